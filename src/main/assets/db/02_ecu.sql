-- ECU definitions of the shipped vehicle (FA80): trouble codes, ECU information and freeze frames
-- for VCU_CAN, BMS_CAN and TBOX_CAN. res/xml/uds_test.xml answers these requests.

-- DTC requests: ReadDTCInformation by status mask (records of 3 code bytes + 1 status byte after
-- the 3-byte header 59 02 mask) and ClearDiagnosticInformation of all groups
INSERT INTO t_dtc_did (ecu_name, byte_type, request, byte_start, byte_length, status_length) VALUES
  ('VCU_CAN', 'readdtc', '1902FF', '3', '3', '1'),
  ('VCU_CAN', 'cleardtc', '14FFFFFF', '0', '0', '0'),
  ('BMS_CAN', 'readdtc', '1902FF', '3', '3', '1'),
  ('BMS_CAN', 'cleardtc', '14FFFFFF', '0', '0', '0'),
  ('TBOX_CAN', 'readdtc', '1902FF', '3', '3', '1'),
  ('TBOX_CAN', 'cleardtc', '14FFFFFF', '0', '0', '0');

INSERT INTO t_dtc (ecu_name, dtc_code, dsp_name, dtc_name) VALUES
  ('VCU_CAN', 'C07300', 'U0073-00', 'Control module communication bus off'),
  ('VCU_CAN', '0A0A00', 'P0A0A-00', 'High voltage interlock circuit open'),
  ('VCU_CAN', '056200', 'P0562-00', 'System voltage low'),
  ('VCU_CAN', '057100', 'P0571-00', 'Brake switch circuit'),
  ('BMS_CAN', '0AFA00', 'P0AFA-00', 'Battery pack voltage low'),
  ('BMS_CAN', '0A7E00', 'P0A7E-00', 'Battery pack over temperature'),
  ('BMS_CAN', '0AA600', 'P0AA6-00', 'High voltage isolation fault'),
  ('TBOX_CAN', '9A1000', 'B1A10-00', 'GNSS antenna open circuit');

-- ECU information: ReadDataByIdentifier; byte_start counts from the first reply byte (62 DID DID)
INSERT INTO t_info_svc (ecu_name, para_name, did) VALUES
  ('VCU_CAN', 'VIN', '22F190'),
  ('VCU_CAN', 'Software version', '22F195'),
  ('VCU_CAN', 'ECU serial number', '22F18C'),
  ('VCU_CAN', 'Diagnostic session', '22F186'),
  ('VCU_CAN', 'Supply voltage (V)', '22C001'),
  ('VCU_CAN', 'Ready', '22C002'),
  ('BMS_CAN', 'Software version', '22F195'),
  ('BMS_CAN', 'Cell chemistry', '22F1A0'),
  ('TBOX_CAN', 'VINDataIdentifier', '22F190');

INSERT INTO t_info_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type,
  value_type, encoding_type, display_type, factor, voffset) VALUES
  ('VCU_CAN', 'VIN', '3', '17', '0', '136', 'IDENTICAL', 'A_ASCIISTRING', 'ASCII', 'ASCII', '1', '0'),
  ('VCU_CAN', 'Software version', '3', '5', '0', '40', 'IDENTICAL', 'A_ASCIISTRING', 'ASCII', 'ASCII', '1', '0'),
  ('VCU_CAN', 'ECU serial number', '3', '4', '0', '32', 'IDENTICAL', 'A_UINT32', 'HEX', 'DEC', '1', '0'),
  ('VCU_CAN', 'Diagnostic session', '3', '1', '0', '8', 'TEXTTABLE', 'A_UINT32', 'HEX', 'DEC', '1', '0'),
  ('VCU_CAN', 'Supply voltage (V)', '3', '1', '0', '8', 'LINEAR', 'A_UINT32', 'HEX', 'DEC', '0.1', '0'),
  ('VCU_CAN', 'Ready', '3', '1', '2', '1', 'TEXTTABLE', 'A_UINT32', 'HEX', 'DEC', '1', '0'),
  ('BMS_CAN', 'Software version', '3', '5', '0', '40', 'IDENTICAL', 'A_ASCIISTRING', 'ASCII', 'ASCII', '1', '0'),
  ('BMS_CAN', 'Cell chemistry', '3', '1', '0', '8', 'TEXTTABLE', 'A_UINT32', 'HEX', 'DEC', '1', '0'),
  ('TBOX_CAN', 'VINDataIdentifier', '3', '17', '0', '136', 'IDENTICAL', 'A_ASCIISTRING', 'ASCII', 'ASCII', '1', '0');

INSERT INTO t_info_spec (ecu_name, para_name, discrete_paese) VALUES
  ('VCU_CAN', 'Diagnostic session', '{"1":"Default session","2":"Programming session","3":"Extended session"}'),
  ('VCU_CAN', 'Ready', '{"0":"Off","1":"On"}'),
  ('BMS_CAN', 'Cell chemistry', '{"1":"LFP","2":"NMC"}');

-- Freeze frames (VCU_CAN only): ReadDTCInformation 19 04 <DTC> <record 01>; the DTC goes into bytes
-- 2..4 of the request. Each item is found by its DID in the reply; byte_start counts after the DID.
INSERT INTO t_freeze_frame_svc (ecu_name, para_name, did, dtc_field_start_byte, dtc_field_byte_length) VALUES
  ('VCU_CAN', 'Vehicle speed (km/h)', '190400000001', '2', '3'),
  ('VCU_CAN', 'Supply voltage (V)', '190400000001', '2', '3'),
  ('VCU_CAN', 'Drive mode', '190400000001', '2', '3'),
  ('VCU_CAN', 'Odometer (km)', '190400000001', '2', '3');

INSERT INTO t_freeze_frame_did (ecu_name, para_name, did, byte_start, byte_length, bit_position, bit_length,
  para_type, value_type, encoding_type, display_type, factor, voffset, precision) VALUES
  ('VCU_CAN', 'Vehicle speed (km/h)', 'F40D', '0', '1', '0', '8', 'LINEAR', 'A_UINT32', 'HEX', 'DEC', '1', '0', '0'),
  ('VCU_CAN', 'Supply voltage (V)', 'F442', '0', '2', '0', '16', 'LINEAR', 'A_UINT32', 'HEX', 'DEC', '0.1', '0', '1'),
  ('VCU_CAN', 'Drive mode', 'D010', '0', '1', '0', '4', 'TEXTTABLE', 'A_UINT32', 'HEX', 'DEC', '1', '0', '0'),
  ('VCU_CAN', 'Odometer (km)', 'D011', '0', '4', '0', '32', 'LINEAR', 'A_UINT32', 'HEX', 'DEC', '1', '0', '0');

INSERT INTO t_freeze_frame_spec (ecu_name, para_name, discrete_paese) VALUES
  ('VCU_CAN', 'Drive mode', '{"1":"Eco","2":"Normal","10":"Sport"}');
