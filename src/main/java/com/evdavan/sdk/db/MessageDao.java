/*
 * Runs ORMLite queries on the Message table of one ChatDBHelper through a RuntimeExceptionDao.
 * ChatDbManager builds a new instance on every call and uses it for paging, recent history,
 * presence checks, upserts and cleanup.
 */
package com.evdavan.sdk.db;

import com.evdavan.sdk.bean.Message;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 聊天消息Dao
 */
public class MessageDao {
    private RuntimeExceptionDao<Message, Long> dao;

    private ChatDBHelper helper;

    public MessageDao(ChatDBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(Message.class);
        }
    }

    /**
     * 删除不属于给定会话的消息
     */
    public int deleteMessagesNotIn(List<Long> systemSessionIds) throws SQLException {
        // Deletes every message whose sessionId is not in the list and returns the number removed;
        // saveSessions passes the ids of its full chat session list.
        DeleteBuilder<Message, Long> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().notIn("sessionId", systemSessionIds);
        return deleteBuilder.delete();
    }

    public List<Message> getMessagesBefore(long sessionId, long requestId) throws SQLException {
        QueryBuilder<Message, Long> queryBuilder = dao.queryBuilder();
        // Excludes rows with sendState 1 or messageType 1, which getRecentMessages and hasMessages
        // treat the same way.
        Where<Message, Long> where = queryBuilder.where().eq("sessionId", sessionId).and().ne("sendState", 1).and().ne("messageType", 1);
        // A requestId of 0 means the newest page; otherwise only rows strictly older by id.
        // Example: requestId 100 yields ids below 100, at most 20, newest first.
        if (requestId != 0) {
            where.and().lt("messageId", requestId);
        }
        queryBuilder.orderBy("messageId", false).limit(20L);
        return queryBuilder.query();
    }

    public void save(Message message) {
        // createOrUpdate inserts a new row or updates the row with the same id.
        dao.createOrUpdate(message);
    }

    public boolean hasMessages(long sessionId) throws SQLException {
        QueryBuilder<Message, Long> queryBuilder = dao.queryBuilder();
        // Uses the same filters as getMessagesBefore, so it is true exactly when the first page
        // would not be empty.
        queryBuilder.where().eq("sessionId", sessionId).and().ne("sendState", 1).and().ne("messageType", 1);
        Message message = queryBuilder.queryForFirst();
        return message != null;
    }

    public List<Message> getRecentMessages(long sessionId) throws SQLException {
        QueryBuilder<Message, Long> queryBuilder = dao.queryBuilder();
        // The cutoff is now minus 604,800,000 ms, seven days; only sendState 1 rows are kept, the
        // ones the other queries exclude.
        queryBuilder.where().ne("messageType", 1).and().eq("sessionId", sessionId).and().eq("sendState", 1)
                .and().gt("createTime", System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L);
        queryBuilder.orderBy("createTime", true);
        return queryBuilder.query();
    }

    public int deleteMessage(long messageId) throws SQLException {
        DeleteBuilder<Message, Long> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("messageId", messageId);
        // Returns the number of rows deleted, 0 when no message has that id.
        return deleteBuilder.delete();
    }
}
