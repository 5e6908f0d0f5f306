#!/usr/bin/env bash
# Installs (where missing) and starts MariaDB and Redis from Debian's packages,
# then creates the database and user that the services' settings name.
set -euo pipefail
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server redis-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start
fi
if ! redis-cli ping >/dev/null 2>&1; then
    redis-server --daemonize yes --bind 127.0.0.1
fi
for i in $(seq 1 30); do
    mariadb-admin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break
    sleep 1
done
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS sdhxgk DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'sdhxgk'@'localhost' IDENTIFIED BY 'sdhxgk';
CREATE USER IF NOT EXISTS 'sdhxgk'@'127.0.0.1' IDENTIFIED BY 'sdhxgk';
GRANT ALL PRIVILEGES ON sdhxgk.* TO 'sdhxgk'@'localhost';
GRANT ALL PRIVILEGES ON sdhxgk.* TO 'sdhxgk'@'127.0.0.1';
SQL
echo "MariaDB and Redis are up"
