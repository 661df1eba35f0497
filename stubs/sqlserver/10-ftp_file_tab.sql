-- FTP_FILE_TAB of the SQL Server stand-in: the files waiting to be sent by FTP and their outcome.
-- create_date is text, as MHSSystem.insertForFTP binds it ('yyyy-MM-dd HH:mm:ss:SSS').
DROP TABLE IF EXISTS ftp_file_tab;
CREATE TABLE ftp_file_tab (
  ftp_file_id INTEGER AUTO_INCREMENT PRIMARY KEY,
  ftp_file_config_id INTEGER,
  source_file VARCHAR(255),
  end_file VARCHAR(255),
  retry_count INTEGER DEFAULT 0,
  status VARCHAR(20),
  file_size BIGINT,
  create_date VARCHAR(30),
  success_date VARCHAR(30)
);
