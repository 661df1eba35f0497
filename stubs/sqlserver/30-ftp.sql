-- The FTP dispatcher's part of the SQL Server stand-in (EdifecsFtpCheck): ftp_file_config_tab,
-- claim_blob_stats_tab and the stored procedures the code calls, for MariaDB. Loaded into edifecs;
-- update_ftp_config_tab_newday_counter lives in database dbo, as the code calls it.
DROP TABLE IF EXISTS ftp_file_config_tab;
CREATE TABLE ftp_file_config_tab (
  ftp_file_config_id INTEGER PRIMARY KEY,
  interface_name VARCHAR(100),
  server VARCHAR(100),
  username VARCHAR(50),
  passwd VARCHAR(50),
  destination VARCHAR(255),
  rename_to VARCHAR(255),
  parameters VARCHAR(255),
  cdate DATETIME,
  counter INTEGER DEFAULT 0,
  success_email VARCHAR(255),
  failure_email VARCHAR(255)
);

-- ETL state of a loaded 837 file, found by its source file name.
DROP TABLE IF EXISTS claim_blob_stats_tab;
CREATE TABLE claim_blob_stats_tab (
  source_file VARCHAR(255),
  caption VARCHAR(50),
  status INTEGER
);

-- One partner for a run (README): the FTP server stand-in on this machine (port 21), user edi,
-- its root folder; mail to the addresses of email.properties.
INSERT INTO ftp_file_config_tab VALUES (1, 'EDI 837 to partner', '127.0.0.1', 'edi', 'edi', '/',
  '%F.%Y%J.%S', NULL, NOW(), 0, 'edi-team@corp.example', 'edi-ops@corp.example');

DROP PROCEDURE IF EXISTS findFiles2FTP;
CREATE PROCEDURE findFiles2FTP()
  SELECT f.ftp_file_id, f.source_file, c.interface_name, f.retry_count AS RETRY_COUNT
  FROM ftp_file_tab f JOIN ftp_file_config_tab c ON c.ftp_file_config_id = f.ftp_file_config_id
  WHERE f.status IN ('New', 'Retry')
  ORDER BY f.ftp_file_id;

DROP PROCEDURE IF EXISTS get_FTP_File_Info;
CREATE PROCEDURE get_FTP_File_Info(IN p_ftp_file_id INTEGER)
  SELECT c.destination AS DESTINATION, c.rename_to AS RENAME_TO, c.parameters AS PARAMETERS,
         c.cdate AS CDATE, c.counter AS COUNTER, c.server AS SERVER, c.username AS USERNAME,
         c.passwd AS PASSWD, c.ftp_file_config_id AS FTP_FILE_CONFIG_ID, c.success_email,
         c.failure_email
  FROM ftp_file_tab f JOIN ftp_file_config_tab c ON c.ftp_file_config_id = f.ftp_file_config_id
  WHERE f.ftp_file_id = p_ftp_file_id;

-- success_date is kept as text like create_date ('yyyy-MM-dd HH:mm:ss:SSS').
DROP PROCEDURE IF EXISTS update_ftp_file_tab_status;
CREATE PROCEDURE update_ftp_file_tab_status(IN p_ftp_file_id INTEGER, IN p_retry_count INTEGER,
    IN p_status VARCHAR(20), IN p_end_file VARCHAR(255), IN p_success_date DATETIME(3))
  UPDATE ftp_file_tab
  SET retry_count = p_retry_count, status = p_status, end_file = p_end_file,
      success_date = LEFT(DATE_FORMAT(p_success_date, '%Y-%m-%d %H:%i:%s:%f'), 23)
  WHERE ftp_file_id = p_ftp_file_id;

DROP PROCEDURE IF EXISTS dbo.update_ftp_config_tab_newday_counter;
CREATE PROCEDURE dbo.update_ftp_config_tab_newday_counter(IN p_ftp_file_config_id INTEGER,
    IN p_counter INTEGER, IN p_cdate DATETIME)
  UPDATE edifecs.ftp_file_config_tab SET counter = p_counter, cdate = p_cdate
  WHERE ftp_file_config_id = p_ftp_file_config_id;

DROP PROCEDURE IF EXISTS checkETLstatus;
CREATE PROCEDURE checkETLstatus(IN p_ftp_file_id INTEGER)
  SELECT s.caption, s.status
  FROM claim_blob_stats_tab s JOIN ftp_file_tab f ON f.source_file = s.source_file
  WHERE f.ftp_file_id = p_ftp_file_id;

DROP PROCEDURE IF EXISTS dupFTPOutfileChk;
CREATE PROCEDURE dupFTPOutfileChk(IN p_end_file VARCHAR(255), OUT p_count INTEGER)
  SELECT COUNT(*) INTO p_count FROM ftp_file_tab WHERE end_file = p_end_file;
