/*
 * Runs ORMLite queries on the SystemMessage table of one ChatDBHelper. ChatDbManager uses it to
 * upsert messages, list a session's messages, check for unread ones, mark a session's messages
 * read or unread, and find a message by id.
 */
package com.evdavan.sdk.db;

import com.evdavan.sdk.bean.SystemMessage;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 系统消息Dao
 */
public class SystemMessageDao {
    private RuntimeExceptionDao<SystemMessage, Long> dao;

    private ChatDBHelper helper;

    public SystemMessageDao(ChatDBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(SystemMessage.class);
        }
    }

    public int setRead(long sessionId, boolean isRead) throws SQLException {
        UpdateBuilder<SystemMessage, Long> updateBuilder = dao.updateBuilder();
        updateBuilder.updateColumnValue("isRead", isRead).where().eq("sessionId", sessionId);
        // Sets isRead on every message of the session at once and returns the number of rows
        // updated.
        return updateBuilder.update();
    }

    public List<SystemMessage> getMessages(long sessionId) throws SQLException {
        QueryBuilder<SystemMessage, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("sessionId", sessionId);
        // Newest createTime first.
        queryBuilder.orderBy("createTime", false);
        return queryBuilder.query();
    }

    public void save(SystemMessage systemMessage) {
        dao.createOrUpdate(systemMessage);
    }

    public boolean hasUnread(long sessionId) throws SQLException {
        QueryBuilder<SystemMessage, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("sessionId", sessionId).and().eq("isRead", false);
        // Stops at the first unread row, so a single match is enough to return true.
        SystemMessage systemMessage = queryBuilder.queryForFirst();
        return systemMessage != null;

    }

    public SystemMessage getMessage(long messageId) throws SQLException {
        QueryBuilder<SystemMessage, Long> queryBuilder = dao.queryBuilder();
        // Returns the first row with this messageId, or null when none exists.
        queryBuilder.where().eq("messageId", messageId);
        return queryBuilder.queryForFirst();
    }
}
