-- Data stream (t_para_*) and actuator test (t_ioc_*) definitions of the shipped vehicle's ECUs.
-- Replies are laid out from byte 0 of the whole reply: 62 + DID (bytes 0-2), data from byte 3.
-- I/O control requests are 2F + DID + 03 (bytes 0-3), parameters from byte 4.

-- VCU_CAN data stream
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (1, 'VCU_CAN', 'Vehicle speed', '22D001', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (2, 'VCU_CAN', 'Gear position', '22D002', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (3, 'VCU_CAN', 'Ready state', '22D002', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (4, 'VCU_CAN', 'Motor temperature', '22D003', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (5, 'VCU_CAN', 'Odometer', '22D004', '22');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('VCU_CAN', 'Vehicle speed', '3', '2', '0', '16', 'LINEAR', 'A_UINT32', '', '', '0.1', '0');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('VCU_CAN', 'Gear position', '3', '1', '0', '8', 'TEXTTABLE', 'A_UINT32', '', '', '1', '0');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('VCU_CAN', 'Ready state', '4', '1', '0', '1', 'TEXTTABLE', 'A_UINT32', '', '', '1', '0');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('VCU_CAN', 'Motor temperature', '3', '1', '0', '8', 'LINEAR', 'A_UINT32', '', '', '1', '-40');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('VCU_CAN', 'Odometer', '3', '3', '0', '24', 'IDENTICAL', 'A_UINT32', '', '', '1', '0');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('VCU_CAN', 'Vehicle speed', 'km/h', '');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('VCU_CAN', 'Gear position', '', '{"0":"N","1":"D","2":"R"}');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('VCU_CAN', 'Ready state', '', '{"0":"Off","1":"On"}');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('VCU_CAN', 'Motor temperature', '°C', '');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('VCU_CAN', 'Odometer', 'km', '');

-- BMS_CAN data stream
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (6, 'BMS_CAN', 'Battery voltage', '22E001', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (7, 'BMS_CAN', 'State of charge', '22E002', '22');
INSERT INTO t_para_svc (id, ecu_name, para_name, did, mode) VALUES (8, 'BMS_CAN', 'Battery temperature', '22E003', '22');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('BMS_CAN', 'Battery voltage', '3', '2', '0', '16', 'LINEAR', 'A_UINT32', '', '', '0.1', '0');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('BMS_CAN', 'State of charge', '3', '1', '0', '8', 'LINEAR', 'A_UINT32', '', '', '1', '0');
INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor, voffset)
  VALUES ('BMS_CAN', 'Battery temperature', '3', '1', '0', '8', 'LINEAR', 'A_UINT32', '', '', '1', '-40');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('BMS_CAN', 'Battery voltage', 'V', '');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('BMS_CAN', 'State of charge', '%', '');
INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('BMS_CAN', 'Battery temperature', '°C', '');

-- VCU_CAN actuator tests: the cooling fan (one switch), the headlamp (a switch bit and a brightness byte)
-- and the horn (which the vehicle refuses while it is not ready)
INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (1, 'VCU_CAN', 'Cooling fan', 'D101');
INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (2, 'VCU_CAN', 'Headlamp', 'D102');
INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (3, 'VCU_CAN', 'Horn', 'D103');
INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value, max_value, factor, voffset, unit, prase)
  VALUES ('VCU_CAN', 1, 'Cooling fan', '4', '1', '0', '8', 'TEXTTABLE', '0', '1', '1', '0', '', '{"0":"Off","1":"On"}');
INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value, max_value, factor, voffset, unit, prase)
  VALUES ('VCU_CAN', 2, 'Low beam', '4', '1', '0', '1', 'TEXTTABLE', '0', '1', '1', '0', '', '{"0":"Off","1":"On"}');
INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value, max_value, factor, voffset, unit, prase)
  VALUES ('VCU_CAN', 2, 'Brightness', '5', '1', '0', '8', 'LINEAR', '0', '100', '1', '0', '%', '');
INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value, max_value, factor, voffset, unit, prase)
  VALUES ('VCU_CAN', 3, 'Horn', '4', '1', '0', '8', 'TEXTTABLE', '0', '1', '1', '0', '', '{"0":"Off","1":"On"}');

-- BMS_CAN actuator test: the main relay
INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (4, 'BMS_CAN', 'Main relay', 'E101');
INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value, max_value, factor, voffset, unit, prase)
  VALUES ('BMS_CAN', 4, 'Main relay', '4', '1', '0', '8', 'TEXTTABLE', '0', '1', '1', '0', '', '{"0":"Open","1":"Closed"}');
