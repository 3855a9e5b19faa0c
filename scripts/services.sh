#!/bin/sh
# Brings up what the application and its tests need on this machine: MariaDB with the framework
# database and user (schema loaded), Redis, and the CAS stand-in of stubs/cas (log: /tmp/cas-stub.log).
set -e
cd "$(dirname "$0")/.."
SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO=sudo
if ! command -v mysqld >/dev/null 2>&1 && ! [ -x /usr/sbin/mariadbd ] || ! command -v redis-server >/dev/null 2>&1; then
	$SUDO apt-get update -q
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server redis-server
fi
if ! $SUDO mysqladmin ping >/dev/null 2>&1; then
	$SUDO service mariadb start || $SUDO service mysql start
fi
if ! redis-cli ping >/dev/null 2>&1; then
	$SUDO service redis-server start || redis-server --daemonize yes
fi
$SUDO mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS framework DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'framework'@'localhost' IDENTIFIED BY 'framework';
GRANT ALL ON framework.* TO 'framework'@'localhost';
SQL
mysql -uframework -pframework framework < src/main/resources/schema.sql
if ! curl -s -o /dev/null http://localhost:8089/ 2>/dev/null; then
	nohup java stubs/cas/CasServer.java 8089 stubs/cas/tickets.txt >/tmp/cas-stub.log 2>&1 &
	for i in 1 2 3 4 5 6 7 8 9 10; do
		curl -s -o /dev/null http://localhost:8089/ && break
		sleep 1
	done
fi
