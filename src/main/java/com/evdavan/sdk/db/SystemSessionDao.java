/*
 * Runs ORMLite queries on the SystemSession table of one ChatDBHelper. ChatDbManager uses it to
 * upsert sessions, update the new-message flag, find a session by id or type, and load all
 * sessions for sorting.
 */
package com.evdavan.sdk.db;

import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 系统会话Dao
 */
public class SystemSessionDao {
    private RuntimeExceptionDao<SystemSession, Long> dao;

    private ChatDBHelper helper;

    public SystemSessionDao(ChatDBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(SystemSession.class);
        }
    }

    public int setHasNewMessage(long sessionId, boolean isHasNewMessage) throws SQLException {
        UpdateBuilder<SystemSession, Long> updateBuilder = dao.updateBuilder();
        updateBuilder.updateColumnValue("isHasNewMessage", isHasNewMessage).where().eq("sessionId", sessionId);
        // Returns the number of matched rows; setSystemSessionHasNewMessage reports it but commits
        // either way.
        return updateBuilder.update();
    }

    public SystemMessage getLastMessageByType(int sessionType) throws SQLException {
        QueryBuilder<SystemSession, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("sessionType", sessionType);
        // Only the first row of this type is used, and with no ordering applied it is whichever
        // the database returns first.
        SystemSession systemSession = queryBuilder.queryForFirst();
        if (systemSession != null) {
            return systemSession.getLastMessage();
        }
        return null;
    }

    public SystemSession getSession(long sessionId) throws SQLException {
        QueryBuilder<SystemSession, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("sessionId", sessionId);
        return queryBuilder.queryForFirst();
    }

    public List<SystemSession> getAll() throws SQLException {
        QueryBuilder<SystemSession, Long> queryBuilder = dao.queryBuilder();
        // Returns every row unordered; getSystemSessions sorts them by last message time.
        return queryBuilder.query();
    }

    public void save(SystemSession systemSession) {
        // Inserts a new row or updates the row with the same id.
        dao.createOrUpdate(systemSession);
    }
}
