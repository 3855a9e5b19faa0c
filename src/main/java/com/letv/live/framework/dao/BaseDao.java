/*
 * Base for every DAO here: it holds the SqlMapClient that each subclass runs its mapped statements
 * through, and turns any SQLException into an unchecked ProgramException. Subclasses catch
 * SQLException and throw whatever processSqlException returns, so callers never see checked SQL
 * errors.
 */
package com.letv.live.framework.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.letvcloud.saas.exception.DuplicateException;
import com.letvcloud.saas.exception.ProgramException;
import com.letvcloud.saas.exception.TransactionTimeoutException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDao {
    private static final Logger logger = LoggerFactory.getLogger(BaseDao.class);
    /**
     * Set once by the container through the setter below and read by subclasses through
     * getSqlMapClient.
     */
    protected SqlMapClient sqlMapClient;

    public SqlMapClient getSqlMapClient() {
        return this.sqlMapClient;
    }

    /**
     * Injected by bean name, so a SqlMapClient bean must be registered under exactly this name.
     */
    @Resource(name = "letvMsSqlmapClient")
    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * Checks run in order: a MySQL integrity-constraint violation as the cause wins, then the lock
     * wait timeout text in the message, then a plain ProgramException. The exception is returned,
     * not thrown, so each caller writes throw.
     */
    protected ProgramException processSqlException(SQLException e) {
        if (e.getCause() instanceof MySQLIntegrityConstraintViolationException) {
            logger.error(e.getCause().getMessage());
            return new DuplicateException("违反MySQL数据库约束。", e);
        }
        if (e.getMessage().indexOf("Lock wait timeout exceeded") > -1) {
            logger.error(e.getMessage());
            return new TransactionTimeoutException("事务超时了，请稍后重新尝试。", e);
        }
        return new ProgramException(e.getMessage(), e);
    }
}
