/*
 * Keeps chat sessions, chat messages, system sessions and system messages for one account at a
 * time. Every public method first calls initDaos with the account, which picks or creates the
 * ChatDBHelper for that account's database name and rebuilds the four DAO fields and the shared
 * database handle against it. Because those fields are shared and overwritten on each call, the
 * account passed to the latest initDaos decides which database the next DAO call uses. Multi-step
 * writes run their DAO calls inside a transaction on database, mark it successful only when their
 * conditions hold, and close it in finally through endTransaction. Failures are printed and turned
 * into null, false, 0 or an empty list instead of being thrown.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.manager.AppPreferences;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天Db管理类
 */
public class ChatDbManager {
    /**
     * Created lazily by getInstance and then reused; its context is replaced on every getInstance
     * call.
     */
    private static ChatDbManager instance;
    private Context appContext;
    /**
     * Maps a database name to a weakly held helper, so an unused helper can be collected and is
     * rebuilt on the next initDaos for that name. The current DAOs each keep a strong reference to
     * their helper, so the active account's helper stays alive while they exist.
     */
    private Map<String, WeakReference<ChatDBHelper>> dbHelperCache = new HashMap<String, WeakReference<ChatDBHelper>>();
    /**
     * These four DAO fields are replaced on every initDaos and always point at the helper of the
     * most recent account.
     */
    private MessageDao messageDao;
    private SessionDao sessionDao;
    private SystemSessionDao systemSessionDao;
    private SystemMessageDao systemMessageDao;

    /**
     * Writable database of the most recent account's helper; here it only begins, marks and ends
     * transactions around DAO calls.
     */
    private SQLiteDatabase database;

    /**
     * 获取单例
     */
    public synchronized static ChatDbManager getInstance(Context context) {
        // Creation happens under the class lock, so concurrent first calls still produce a single
        // instance.
        if (instance == null) {
            instance = new ChatDbManager();
        }
        // Runs on every call, not just the first; context must be non-null, and only its
        // application context is kept.
        instance.setContext(context);
        return instance;
    }

    /**
     * Ends a transaction only if one is open, so finally blocks can call it even when initDaos
     * threw before beginTransaction ran or database is still null.
     */
    private void endTransaction() {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }

    private void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 初始化
     */
    private synchronized void initDaos(Account account) throws Exception {
        // Each user id maps through DbNameUtil to its own database name, so accounts never share a
        // helper or its tables.
        String dbName = DbNameUtil.getDbName(account.getUserId());
        WeakReference<ChatDBHelper> dbHelperWeakReference = dbHelperCache.get(dbName);
        // A cached reference whose referent has been collected counts as a miss, the same as no
        // entry.
        ChatDBHelper dbHelper = dbHelperWeakReference != null ? dbHelperWeakReference.get() : null;
        if (dbHelper == null) {
            dbHelper = new ChatDBHelper(appContext, dbName);
            dbHelperWeakReference = new WeakReference<ChatDBHelper>(dbHelper);
            dbHelperCache.put(dbName, dbHelperWeakReference);
        }
        // After the block above dbHelper is always non-null, so the DAOs and database are rebuilt
        // on every call, even for the same account.
        if (dbHelper != null) {
            database = dbHelper.getWritableDatabase();
            sessionDao = new SessionDao(dbHelper);
            messageDao = new MessageDao(dbHelper);
            systemSessionDao = new SystemSessionDao(dbHelper);
            systemMessageDao = new SystemMessageDao(dbHelper);
        }
    }

    /**
     * 获取系统最后一条消息的ID
     */
    public long getSystemLastMessageId(Account account, int sessionType) {
        // Stays 0 when account is null, no system session of that type exists, that session has no
        // last message, or any step fails.
        long lastId = 0;
        if (account != null) {
            try {
                initDaos(account);
                // Reads the last message stored on the first system session of this type, not a
                // query over the message table.
                SystemMessage m = systemSessionDao.getLastMessageByType(sessionType);
                if (m != null) {
                    lastId = m.getMessageId();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastId;
    }

    /**
     * 获取系统会话
     */
    public SystemSession getSystemSession(Account account, long sessionId) {
        if (account != null) {
            try {
                initDaos(account);
                return systemSessionDao.getSession(sessionId);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取聊天列表
     */
    public List<Session> getSessions(Account account) {
        if (account != null) {
            try {
                initDaos(account);
                // Returns only sessions whose isTop is false; pinned ones come from
                // getTopSessions, so a full list needs both calls.
                return sessionDao.getUntopSessions();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取聊天消息
     */
    public List<Message> getMessages(Account account, Session session, long lastRequestId) {
        if (account != null && session != null) {
            try {
                initDaos(account);
                // The DAO returns at most 20 messages, newest first, below lastRequestId when it
                // is nonzero; the sort below flips them to ascending messageId. Example: ids 30,
                // 29, 28 come back as 28, 29, 30.
                final List<Message> messages = messageDao.getMessagesBefore(session.getSessionId(), lastRequestId);
                if (messages != null) {
                    Collections.sort(messages, new Comparator<Message>() {
                        public int compare(Message o1, Message o2) {
                            // Compares explicitly instead of casting a long difference to int,
                            // which could overflow and give the wrong sign.
                            if (o1.getMessageId() > o2.getMessageId()) {
                                return 1;
                            } else if (o1.getMessageId() < o2.getMessageId()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                return messages;
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取系统消息
     */
    public List<SystemMessage> getSystemMessages(Account account, SystemSession systemSession) {
        if (account != null && systemSession != null) {
            try {
                initDaos(account);
                return systemMessageDao.getMessages(systemSession.getSessionId());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存消息
     */
    public void saveMessage(Account account, Message message) {
        if (account != null && message != null) {
            try {
                initDaos(account);
                messageDao.save(message);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存会话
     */
    public void saveSession(Account account, Session session) {
        if (account != null && session != null) {
            try {
                initDaos(account);
                // Opened after initDaos so the read of the stored row and the save below run in
                // one transaction on the same database.
                database.beginTransaction();
                /**
                 * 如果数据库中有置顶数据，则直接使用置顶数据
                 */
                Session sess = sessionDao.getSession(session.getSessionId());
                if (sess != null) {
                    session.setTop(sess.isTop());
                    session.setTopTime(sess.getTopTime());
                }
                sessionDao.save(session);
                // Reached only when nothing threw; otherwise endTransaction ends the transaction
                // without success and the save is rolled back.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }

        }
    }

    /**
     * 保存会话
     */
    public void saveSessions(Account account, List<Session> sessions) {
        // Treats the list as the complete session set: it restores the stored pin data on each
        // item, deletes messages and sessions whose ids are absent, then upserts every item, all
        // in one transaction.
        if (account != null && sessions != null) {
            try {
                initDaos(account);
                database.beginTransaction();
                // Filled during the first pass so the deletions below keep exactly the incoming
                // sessions.
                List<Long> sessionIds = new ArrayList<Long>();
                for (Session sess : sessions) {
                    /**
                     * 如果数据库中有置顶数据，则直接使用置顶数据
                     */
                    Session session = sessionDao.getSession(sess.getSessionId());
                    if (session != null) {
                        sess.setTop(session.isTop());
                        sess.setTopTime(session.getTopTime());
                    }
                    sessionIds.add(sess.getSessionId());
                }
                // Messages go before sessions, and both deletions share the transaction, so a
                // later failure rolls back both. Example: stored sessions 1, 2, 3 and incoming 1,
                // 3 remove session 2 and its messages.
                messageDao.deleteMessagesNotIn(sessionIds);
                sessionDao.deleteSessionsNotIn(sessionIds);
                // Saves happen after the deletions and carry the pin data restored in the first
                // loop.
                for (Session session : sessions) {
                    sessionDao.save(session);
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }

        }
    }

    /**
     * 保存会话和消息
     *
     * @param account 帐号信息
     * @param session 会话
     * @param message 消息
     */
    public boolean saveLastMessage(Account account, Session session, Message message) {
        // Upserts the session, then writes the message as JSON into its lastMessage column. The
        // transaction is committed only when that update touched at least one row; with n equal to
        // 0 the session save is rolled back too and the method returns false.
        boolean b = false;
        if (account != null && session != null && message != null) {
            try {
                initDaos(account);
                database.beginTransaction();
                sessionDao.save(session);
                /**
                 * 更新最后消息
                 */
                Gson gson = new Gson();
                int n = sessionDao.updateLastMessage(session.getSessionId(), gson.toJson(message));
                b = n > 0;
                if (b) {
                    database.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // The explicit false returns still run finally, so the open transaction is ended
                // without success.
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                endTransaction();
            }
        }
        return b;
    }

    /**
     * 修改有无未读信息状态
     */
    public boolean setSessionHasNewMessage(Account account, Session session, boolean isHasNewMessage) {
        // Sets the flag on the object, upserts it, then updates the isHasNewMessage column by id.
        // It commits and returns true only when the column update matched at least one row;
        // otherwise both writes are rolled back.
        boolean b = false;
        if (account != null && session != null) {
            try {
                initDaos(account);
                database.beginTransaction();
                session.setHasNewMessage(isHasNewMessage);
                sessionDao.save(session);
                int n = sessionDao.setHasNewMessage(session.getSessionId(), isHasNewMessage);
                b = n > 0;
                if (b) {
                    database.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                endTransaction();
            }
        }
        return b;
    }

    /**
     * 修改有无未读信息状态
     */
    public boolean setSystemSessionHasNewMessage(Account account, SystemSession systemSession, boolean isHasNewMessage) {
        boolean b = false;
        if (account != null && systemSession != null) {
            try {
                initDaos(account);
                database.beginTransaction();
                systemSession.setHasNewMessage(isHasNewMessage);
                systemSessionDao.save(systemSession);
                int n = systemSessionDao.setHasNewMessage(systemSession.getSessionId(), isHasNewMessage);
                b = n > 0;
                // Unlike setSessionHasNewMessage, this commits whatever n is; the returned value
                // only reports whether the column update matched a row.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                endTransaction();
            }
        }
        return b;
    }

    /**
     * 获取系统消息
     */
    public SystemMessage getSystemMessage(Account account, long messageId) {
        if (account != null) {
            try {
                initDaos(account);
                return systemMessageDao.getMessage(messageId);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取置顶会话
     */
    public List<Session> getTopSessions(Account account) {
        if (account != null) {
            try {
                initDaos(account);
                return sessionDao.getTopSessions();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除消息
     */
    public void deleteMessage(Account account, Message message) {
        if (account != null && message != null) {
            try {
                initDaos(account);
                messageDao.deleteMessage(message.getMessageId());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量存储消息
     */
    public void saveMessages(Account account, List<Message> messages) {
        if (account != null && messages != null) {
            try {
                initDaos(account);
                for (Message message : messages) {
                    messageDao.save(message);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断会话是否存在消息
     */
    public boolean hasMessages(Account account, Session session) {
        if (account != null && session != null) {
            try {
                initDaos(account);
                return messageDao.hasMessages(session.getSessionId());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 判断系统消息是否有未读
     */
    public boolean hasUnreadSystemMessages(Account account, SystemSession systemSession) {
        if (account != null && systemSession != null) {
            try {
                initDaos(account);
                return systemMessageDao.hasUnread(systemSession.getSessionId());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置阅读状态
     */
    public boolean setSystemMessagesRead(Account account, SystemSession systemSession, boolean read) {
        // Runs without a transaction and updates the isRead column of every message in the
        // session; true when at least one row was updated.
        boolean b = false;
        if (account != null && systemSession != null) {
            try {
                initDaos(account);
                int n = systemMessageDao.setRead(systemSession.getSessionId(), read);
                b = n > 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 获取全部系统会话
     */
    public List<SystemSession> getSystemSessions(Account account) {
        // Unlike the other getters, this returns an empty list, not null, when account is null,
        // the DAO returns null, or a query fails.
        List<SystemSession> systemSessions = new ArrayList<SystemSession>();
        if (account != null) {
            try {
                initDaos(account);
                List<SystemSession> allSystemSessions = systemSessionDao.getAll();
                if (allSystemSessions != null) {
                    /**
                     * 按系统会话最新消息降序排列
                     */
                    Collections.sort(allSystemSessions, new Comparator<SystemSession>() {
                        public int compare(SystemSession o1, SystemSession o2) {
                            SystemMessage m1 = o1.getLastMessage();
                            SystemMessage m2 = o2.getLastMessage();
                            // Sessions without a last message sort after those with one; the rest
                            // go by their last message's createTime, newest first. Example: times
                            // 100, 300 and none sort as 300, 100, none.
                            if (m1 == null && m2 == null) {
                                return 0;
                            } else {
                                if (m1 == null) {
                                    return 1;
                                }
                                if (m2 == null) {
                                    return -1;
                                }
                            }
                            if (m1.getCreateTime() < m2.getCreateTime()) {
                                return 1;
                            } else if (m1.getCreateTime() > m2.getCreateTime()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    return allSystemSessions;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemSessions;
    }

    /**
     * 获取最近一周聊天信息
     */
    public List<Message> getSessionMessages(Account account, Session session) {
        if (account != null && session != null) {
            try {
                initDaos(account);
                // Unlike getMessages, the DAO keeps only sendState 1 messages from the last seven
                // days, in ascending createTime order.
                return messageDao.getRecentMessages(session.getSessionId());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存所有系统会话
     */
    public void saveSystemSessions(Account account, List<SystemSession> systemSessions) {
        // For each incoming system session with messages, it decides whether the session counts as
        // new, saves the session with its first message as lastMessage, then saves every message
        // under the session id. If any saved session is flagged new, the global system-new-message
        // state is set to true.
        if (account != null && systemSessions != null) {
            try {
                initDaos(account);
                database.beginTransaction();
                boolean hasNewSystemSession = false;
                for (SystemSession systemSession : systemSessions) {
                    List<SystemMessage> systemMessageList = systemSession.getSysMessageList();
                    // Sessions arriving with no messages are skipped and not saved at all.
                    if (systemMessageList == null || systemMessageList.isEmpty()) {
                        continue;
                    }
                    boolean isNewSystemSession = false;
                    // getSystemSession, getSystemMessage and hasUnreadSystemMessages each run
                    // initDaos again for the same account while the transaction is open, and
                    // swallow their own exceptions, returning null or false.
                    SystemSession currentSystemSession = getSystemSession(account, systemSession.getSessionId());
                    // New when the session is not stored yet, brings more than one message, or
                    // brings a single message that is not stored yet or the stored session already
                    // has unread messages. Example: a stored session with one known message and no
                    // unread rows is not new.
                    if (currentSystemSession == null) {
                        isNewSystemSession = true;
                    } else if (systemMessageList.size() > 1) {
                        isNewSystemSession = true;
                    } else if (systemMessageList.size() == 1) {
                        SystemMessage systemMessage = getSystemMessage(account, systemMessageList.get(0).getMessageId());
                        if (systemMessage == null || hasUnreadSystemMessages(account, systemSession)) {
                            isNewSystemSession = true;
                        }
                    }
                    if (isNewSystemSession) {
                        systemSession.setHasNewMessage(true);
                    }
                    // hasNewMessage may already be true on the incoming object even when the
                    // checks above did not mark it new.
                    if (systemSession.isHasNewMessage()) {
                        hasNewSystemSession = true;
                    }
                    // The first element of the incoming list becomes the stored last message,
                    // which getSystemSessions sorts on.
                    systemSession.setLastMessage(systemMessageList.get(0));
                    systemSessionDao.save(systemSession);
                    for (SystemMessage message : systemMessageList) {
                        // Stamping the session id lets getMessages, hasUnread and setRead find
                        // these rows by sessionId.
                        message.setSessionId(systemSession.getSessionId());
                        // Messages are forced unread only when the session is flagged new;
                        // otherwise the read value from the incoming object is saved as is.
                        if (systemSession.isHasNewMessage()) {
                            message.setRead(false);
                        }
                        systemMessageDao.save(message);
                    }
                }
                if (hasNewSystemSession) {
                    // This method only ever sets the flag to true; nothing here clears it.
                    AppPreferences.getInstance().getMessageStore().setSystemNewMessageState(appContext, true);
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }
}
