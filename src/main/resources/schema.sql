-- MariaDB schema of the framework database, with the seed rows the first login needs.
-- Safe to load again: tables are created only when missing and seed rows are inserted with IGNORE.
SET NAMES utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user (
	user_id VARCHAR(64) NOT NULL,
	user_name VARCHAR(100),
	tel VARCHAR(50),
	first_login_time DATETIME,
	last_login_time DATETIME,
	PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- roles and functions are comma-joined lists; a functions entry is "menuId" or "menuId.functionId"
CREATE TABLE IF NOT EXISTS user_right (
	user_id VARCHAR(64) NOT NULL,
	roles VARCHAR(1000),
	functions TEXT,
	PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS role (
	role_id VARCHAR(20) NOT NULL,
	role_name VARCHAR(100),
	functions TEXT,
	PRIMARY KEY (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- parent_id "0" marks a root; is_delete "0" live, "1" deleted
CREATE TABLE IF NOT EXISTS department (
	id VARCHAR(32) NOT NULL,
	name VARCHAR(100),
	description VARCHAR(500),
	parent_id VARCHAR(32) NOT NULL DEFAULT '0',
	is_delete CHAR(1) NOT NULL DEFAULT '0',
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- id: 8 digits, two per level (01000000 > 01020000 > 01020300 > 01020304); parent_id "0" marks a root
CREATE TABLE IF NOT EXISTS menu (
	id VARCHAR(8) NOT NULL,
	sys_id VARCHAR(32),
	cname VARCHAR(100),
	path VARCHAR(500),
	parent_id VARCHAR(8) NOT NULL DEFAULT '0',
	is_leaf INT NOT NULL DEFAULT 0,
	PRIMARY KEY (id),
	KEY idx_menu_parent (parent_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS menu_function (
	menu_id VARCHAR(8) NOT NULL,
	function_id VARCHAR(50) NOT NULL,
	function_name VARCHAR(100),
	description VARCHAR(500),
	PRIMARY KEY (menu_id, function_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_info (
	sys_id VARCHAR(32) NOT NULL,
	sys_name VARCHAR(100),
	PRIMARY KEY (sys_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_config (
	config_key VARCHAR(200) NOT NULL,
	config_value VARCHAR(4000),
	description VARCHAR(500),
	create_user VARCHAR(64),
	create_time DATETIME,
	last_update_user VARCHAR(64),
	last_update_time DATETIME,
	PRIMARY KEY (config_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS code_type (
	id VARCHAR(20) NOT NULL,
	name VARCHAR(100),
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS code_info (
	id BIGINT NOT NULL AUTO_INCREMENT,
	code_type_id VARCHAR(20) NOT NULL,
	code1 VARCHAR(50),
	code2 VARCHAR(50),
	code3 VARCHAR(50),
	code4 VARCHAR(50),
	name VARCHAR(200),
	ename VARCHAR(200),
	code_level VARCHAR(10),
	reserve1 VARCHAR(500),
	reserve2 VARCHAR(500),
	reserve3 VARCHAR(500),
	reserve4 VARCHAR(500),
	reserve5 VARCHAR(500),
	extend VARCHAR(2000),
	descript VARCHAR(1000),
	stage VARCHAR(10),
	is_deleted CHAR(1) NOT NULL DEFAULT '0',
	last_update_user VARCHAR(64),
	last_update_time DATETIME,
	PRIMARY KEY (id),
	KEY idx_code_info_type (code_type_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Constants.UserRole: "00" guest (the fallback of users without rights), "01" super user
INSERT IGNORE INTO role (role_id, role_name, functions) VALUES ('00', '访客', '');
INSERT IGNORE INTO role (role_id, role_name, functions) VALUES ('01', '超级用户', '');
-- admin is an account of the sign-in stand-in (stubs/src/main/resources/sso-accounts.properties)
INSERT IGNORE INTO sys_user (user_id, user_name) VALUES ('admin', '系统管理员');
INSERT IGNORE INTO user_right (user_id, roles, functions) VALUES ('admin', '01', '');
