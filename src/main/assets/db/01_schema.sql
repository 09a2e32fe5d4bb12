-- Diagnostic database schema (read by com.cfmoto.db.SqliteP on first open).
-- Every query is keyed by the ECU node name (e.g. VCU_CAN); hex (requests, DIDs, DTC codes) is upper case.
-- Layout numbers are byte/bit counts in decimal; para_type TEXTTABLE|IDENTICAL|LINEAR;
-- value_type A_UINT32|A_INT32|A_BYTEFIELD|A_UTF8STRING|other (ASCII); encoding_type BCDP|HEX; display_type HEX|BIT.

-- trouble codes: the code (hex of byte_length bytes), its short name and its text
CREATE TABLE t_dtc (id INTEGER PRIMARY KEY, ecu_name TEXT, dtc_code TEXT, dsp_name TEXT, dtc_name TEXT);
-- the request reading (byte_type readdtc) or clearing (cleardtc) the codes, and the layout of the records in the reply
CREATE TABLE t_dtc_did (id INTEGER PRIMARY KEY, ecu_name TEXT, byte_type TEXT, request TEXT,
  byte_start TEXT, byte_length TEXT, status_length TEXT);

-- ECU information: the item and its full request (e.g. 22F190)
CREATE TABLE t_info_svc (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, did TEXT);
CREATE TABLE t_info_did (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, byte_start TEXT, byte_length TEXT,
  bit_position TEXT, bit_length TEXT, para_type TEXT, value_type TEXT, encoding_type TEXT, display_type TEXT,
  factor TEXT, voffset TEXT);
-- value table of a TEXTTABLE item: JSON object {"<decimal raw value>":"label"}
CREATE TABLE t_info_spec (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, discrete_paese TEXT);

-- freeze frames: the item, its request template and where the DTC goes in it
CREATE TABLE t_freeze_frame_svc (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, did TEXT,
  dtc_field_start_byte TEXT, dtc_field_byte_length TEXT);
CREATE TABLE t_freeze_frame_did (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, did TEXT, byte_start TEXT,
  byte_length TEXT, bit_position TEXT, bit_length TEXT, para_type TEXT, value_type TEXT, encoding_type TEXT,
  display_type TEXT, factor TEXT, voffset TEXT, precision TEXT);
CREATE TABLE t_freeze_frame_spec (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, discrete_paese TEXT);

-- data stream: the parameter and its request
CREATE TABLE t_para_svc (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, did TEXT, mode TEXT);
CREATE TABLE t_para_did (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, byte_start TEXT, byte_length TEXT,
  bit_position TEXT, bit_length TEXT, para_type TEXT, value_type TEXT, encoding_type TEXT, display_type TEXT,
  factor TEXT, voffset TEXT);
CREATE TABLE t_para_spec (id INTEGER PRIMARY KEY, ecu_name TEXT, para_name TEXT, para_unit TEXT, discrete_paese TEXT);

-- actuator tests: a group (its I/O control DID) and the parameters written in it; prase is a JSON object value->label
CREATE TABLE t_ioc_group (id INTEGER PRIMARY KEY, ecu_name TEXT, name TEXT, did TEXT);
CREATE TABLE t_ioc_did (id INTEGER PRIMARY KEY, ecu_name TEXT, group_id INTEGER, para_name TEXT, byte_start TEXT,
  byte_length TEXT, bit_position TEXT, bit_length TEXT, type TEXT, min_value TEXT, max_value TEXT, factor TEXT,
  voffset TEXT, unit TEXT, prase TEXT);
