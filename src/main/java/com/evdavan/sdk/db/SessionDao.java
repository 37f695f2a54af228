/*
 * Runs ORMLite queries and column updates on the Session table of one ChatDBHelper. ChatDbManager
 * uses it to upsert sessions, update single columns by id, drop sessions outside a given set, and
 * list pinned and unpinned sessions apart.
 */
package com.evdavan.sdk.db;

import com.evdavan.sdk.bean.Session;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 聊天会话Dao
 */
public class SessionDao {
    private RuntimeExceptionDao<Session, Long> dao;

    private ChatDBHelper helper;

    public SessionDao(ChatDBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(Session.class);
        }
    }

    public int updateLastMessage(long sessionId, String lastMessage) throws SQLException {
        UpdateBuilder<Session, Long> updateBuilder = dao.updateBuilder();
        // Overwrites lastMessage on rows matching sessionId and returns how many matched;
        // saveLastMessage commits only when this is above 0.
        updateBuilder.updateColumnValue("lastMessage", lastMessage).where().eq("sessionId", sessionId);
        return updateBuilder.update();
    }

    public int setHasNewMessage(long sessionId, boolean isHasNewMessage) throws SQLException {
        UpdateBuilder<Session, Long> updateBuilder = dao.updateBuilder();
        // Returns the number of matched rows; setSessionHasNewMessage commits only when it is
        // above 0.
        updateBuilder.updateColumnValue("isHasNewMessage", isHasNewMessage).where().eq("sessionId", sessionId);
        return updateBuilder.update();
    }

    public int deleteSessionsNotIn(List<Long> sessionIds) throws SQLException {
        DeleteBuilder<Session, Long> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().notIn("sessionId", sessionIds);
        // Deletes every session whose id is absent from the list and returns the number removed.
        return deleteBuilder.delete();
    }

    public Session getSession(long sessionId) throws SQLException {
        QueryBuilder<Session, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("sessionId", sessionId);
        // Returns the first matching row, or null when none exists.
        return queryBuilder.queryForFirst();
    }

    public List<Session> getUntopSessions() throws SQLException {
        QueryBuilder<Session, Long> queryBuilder = dao.queryBuilder();
        // No ordering is applied, so unpinned sessions come back in database order.
        queryBuilder.where().eq("isTop", false);
        return queryBuilder.query();
    }

    public void save(Session session) {
        dao.createOrUpdate(session);
    }

    public List<Session> getTopSessions() throws SQLException {
        QueryBuilder<Session, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("isTop", true);
        // Pinned sessions come back with the largest topTime first.
        queryBuilder.orderBy("topTime", false);
        return queryBuilder.query();
    }
}
