#!/usr/bin/env bash
# Stand-in for the SQL Server ("Edifecs") database: starts MariaDB (Debian's mariadb-server) on
# 127.0.0.1:3306, if it is not up already, and loads every *.sql file beside this script in name
# order. Each file drops and creates its own objects, so it can be loaded again.
# Databases: edifecs (the default one that sqldb.properties names) and dbo. User edi, password edi.
# Table names are case-insensitive, as on SQL Server.
set -e
here=$(cd "$(dirname "$0")" && pwd)
data=${EDI_MARIADB_DATA:-/var/lib/edi-mariadb}
sock=$data/mysqld.sock
if ! mariadb --protocol=socket -S "$sock" -u root -e 'select 1' >/dev/null 2>&1; then
  if [ ! -d "$data/mysql" ]; then
    mkdir -p "$data"
    mariadb-install-db --user=root --datadir="$data" --auth-root-authentication-method=socket \
      --lower-case-table-names=1 >/dev/null
  fi
  (mariadbd --user=root --datadir="$data" --lower-case-table-names=1 --socket="$sock" --bind-address=127.0.0.1 --port=3306 \
     --pid-file="$data/mysqld.pid" --log-error="$data/error.log" >/dev/null 2>&1 &)
  for i in $(seq 1 60); do
    mariadb -S "$sock" -u root -e 'select 1' >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb -S "$sock" -u root <<SQL
CREATE DATABASE IF NOT EXISTS edifecs;
CREATE DATABASE IF NOT EXISTS dbo;
CREATE USER IF NOT EXISTS 'edi'@'127.0.0.1' IDENTIFIED BY 'edi';
CREATE USER IF NOT EXISTS 'edi'@'localhost' IDENTIFIED BY 'edi';
GRANT ALL PRIVILEGES ON *.* TO 'edi'@'127.0.0.1';
GRANT ALL PRIVILEGES ON *.* TO 'edi'@'localhost';
SQL
for f in "$here"/*.sql; do
  [ -e "$f" ] || continue
  mariadb -S "$sock" -u root edifecs < "$f"
done
