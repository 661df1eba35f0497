-- SQL Server ("Edifecs") objects used by elvivia, for the MariaDB stand-in:
-- Trading_Partner_Tab and the procedures TradingPartnerUpdate calls (insert_Trading_Partner_tab,
-- mlbConnectionProperties), and unique_trans_id_check_tab (MHSSystem.main).
DROP PROCEDURE IF EXISTS insert_Trading_Partner_tab;
DROP PROCEDURE IF EXISTS mlbConnectionProperties;
DROP TABLE IF EXISTS Trading_Partner_Tab;
DROP TABLE IF EXISTS unique_trans_id_check_tab;

CREATE TABLE Trading_Partner_Tab (
  id INTEGER PRIMARY KEY,
  isa06 VARCHAR(15),
  tp_name VARCHAR(50),
  tp_group_id INTEGER NULL,
  tptype VARCHAR(20),
  clrhouseid VARCHAR(2)
);

CREATE TABLE unique_trans_id_check_tab (
  trans_id VARCHAR(50) PRIMARY KEY,
  create_date DATETIME DEFAULT CURRENT_TIMESTAMP
);

DELIMITER //
CREATE PROCEDURE insert_Trading_Partner_tab(IN p_id INTEGER, IN p_isa06 VARCHAR(15),
  IN p_tp_name VARCHAR(50), IN p_tp_group_id INTEGER, IN p_tptype VARCHAR(20), IN p_clrhouseid VARCHAR(20))
BEGIN
  INSERT INTO Trading_Partner_Tab (id, isa06, tp_name, tp_group_id, tptype, clrhouseid)
  VALUES (p_id, p_isa06, p_tp_name, p_tp_group_id, p_tptype, p_clrhouseid);
END //

-- The properties of the calling connection, one name/value row each.
CREATE PROCEDURE mlbConnectionProperties()
BEGIN
  SELECT 'server' AS property, @@hostname AS value
  UNION ALL SELECT 'version', VERSION()
  UNION ALL SELECT 'database', DATABASE()
  UNION ALL SELECT 'user', CURRENT_USER()
  UNION ALL SELECT 'connection_id', CAST(CONNECTION_ID() AS CHAR)
  UNION ALL SELECT 'port', CAST(@@port AS CHAR)
  UNION ALL SELECT 'character_set', @@character_set_connection
  UNION ALL SELECT 'collation', @@collation_connection
  UNION ALL SELECT 'time_zone', @@time_zone;
END //
DELIMITER ;
