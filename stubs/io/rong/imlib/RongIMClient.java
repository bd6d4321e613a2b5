// Stand-in for Rong IM's client library (outside SDK not served here). The IM service lives in this process's
// memory: connect(token) signs a user in (the token is the user's IM id, so the backend hands out the user id
// as im_token); a message sent by one user lands in the conversation of the other party (private, customer
// service, system and public-service chats) or of every member (group and discussion chats; a user joins a
// group by sending to it, opening it, or having its info refreshed while signed in). Unread counts are kept per
// user until the conversation is marked read. Callbacks arrive on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        TOKEN_INCORRECT(31004, "token incorrect");

        private final int mCode;
        private final String mMessage;

        ErrorCode(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public int getValue() {
            return mCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    /** Told, on the main thread, whenever the signed-in user's unread count changes. */
    public interface UnreadCountListener {
        void onUnreadCountChanged();
    }

    /** One stored message: who sent it and to which target, as the sender addressed it. */
    private static class Entry {
        int id;
        Conversation.ConversationType type;
        String senderId;
        String targetId;
        MessageContent content;
        long sentTime;
    }

    /** One conversation log, shared by everyone in it. */
    private static class Log {
        final Conversation.ConversationType type;
        final Set<String> members = new HashSet<String>();
        final List<Entry> entries = new ArrayList<Entry>();
        /** How many entries each member has read. */
        final Map<String, Integer> readCount = new HashMap<String, Integer>();

        Log(Conversation.ConversationType type) {
            this.type = type;
        }
    }

    private static final RongIMClient sInstance = new RongIMClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Log> mLogs = new LinkedHashMap<String, Log>();
    private final List<UnreadCountListener> mUnreadListeners = new ArrayList<UnreadCountListener>();
    private String mCurrentUserId;
    private int mNextMessageId = 1;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = sInstance;
        final String userId;
        synchronized (client) {
            // Any non-empty token is accepted as the user id; the real library checks a
            // server-issued token and fails it through onTokenIncorrect.
            userId = TextUtils.isEmpty(token) ? null : token;
            client.mCurrentUserId = userId;
        }
        client.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (userId == null) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onSuccess(userId);
                    }
                }
            }
        });
        client.notifyUnreadChanged();
        return client;
    }

    public synchronized String getCurrentUserId() {
        return mCurrentUserId;
    }

    public void logout() {
        synchronized (this) {
            mCurrentUserId = null;
        }
        notifyUnreadChanged();
    }

    public void disconnect() {
        logout();
    }

    public synchronized void addUnreadCountListener(UnreadCountListener listener) {
        if (!mUnreadListeners.contains(listener)) {
            mUnreadListeners.add(listener);
        }
    }

    /**
     * Sends content from the signed-in user; callback gets the message as stored, or RC_NET_UNAVAILABLE
     * when nobody is signed in.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final ResultCallback<Message> callback) {
        // pushContent and pushData are ignored because nothing is pushed; the real library uses
        // them for the notification that offline recipients see.
        final Message sent;
        synchronized (this) {
            if (mCurrentUserId == null || TextUtils.isEmpty(targetId)) {
                sent = null;
            } else {
                Entry entry = new Entry();
                entry.id = mNextMessageId++;
                entry.type = type;
                entry.senderId = mCurrentUserId;
                entry.targetId = targetId;
                entry.content = content;
                entry.sentTime = System.currentTimeMillis();
                Log log = logFor(type, mCurrentUserId, targetId, true);
                log.members.add(mCurrentUserId);
                log.entries.add(entry);
                log.readCount.put(mCurrentUserId, log.entries.size());
                sent = view(entry, mCurrentUserId);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (sent == null) {
                        callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                    } else {
                        callback.onSuccess(sent);
                    }
                }
            }
        });
        notifyUnreadChanged();
    }

    /** Makes the signed-in user a member of a group-like conversation. */
    public synchronized void joinConversation(Conversation.ConversationType type, String targetId) {
        if (mCurrentUserId != null && !isPairType(type) && !TextUtils.isEmpty(targetId)) {
            logFor(type, mCurrentUserId, targetId, true).members.add(mCurrentUserId);
        }
    }

    /** The last count messages of a conversation of the signed-in user, oldest first. */
    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> messages = new ArrayList<Message>();
        Log log = mCurrentUserId == null ? null : logFor(type, mCurrentUserId, targetId, false);
        if (log != null) {
            int from = Math.max(0, log.entries.size() - count);
            for (int i = from; i < log.entries.size(); i++) {
                messages.add(view(log.entries.get(i), mCurrentUserId));
            }
        }
        return messages;
    }

    /** The signed-in user's conversations that hold messages, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        if (mCurrentUserId == null) {
            return list;
        }
        for (Log log : mLogs.values()) {
            if (!log.members.contains(mCurrentUserId) || log.entries.isEmpty()) {
                continue;
            }
            Entry last = log.entries.get(log.entries.size() - 1);
            Conversation conversation = new Conversation();
            conversation.setConversationType(log.type);
            conversation.setTargetId(targetFor(last, mCurrentUserId));
            conversation.setUnreadMessageCount(unread(log, mCurrentUserId));
            conversation.setLatestMessage(last.content);
            conversation.setSenderUserId(last.senderId);
            conversation.setSentTime(last.sentTime);
            list.add(conversation);
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.valueOf(b.getSentTime()).compareTo(a.getSentTime());
            }
        });
        return list;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Log log = mCurrentUserId == null ? null : logFor(type, mCurrentUserId, targetId, false);
            if (log == null) {
                return false;
            }
            log.readCount.put(mCurrentUserId, log.entries.size());
        }
        notifyUnreadChanged();
        return true;
    }

    /** The signed-in user's unread messages in conversations of these types (all types when none given). */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        if (mCurrentUserId == null) {
            return 0;
        }
        int count = 0;
        for (Log log : mLogs.values()) {
            if (matches(log.type, types) && log.members.contains(mCurrentUserId)) {
                count += unread(log, mCurrentUserId);
            }
        }
        return count;
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        final int count = getUnreadCount();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Chats between exactly two parties, addressed by the other party's id. */
    private static boolean isPairType(Conversation.ConversationType type) {
        return type != Conversation.ConversationType.GROUP
                && type != Conversation.ConversationType.DISCUSSION
                && type != Conversation.ConversationType.CHATROOM;
    }

    private Log logFor(Conversation.ConversationType type, String userId, String targetId, boolean create) {
        String key;
        if (isPairType(type)) {
            boolean userFirst = userId.compareTo(targetId) <= 0;
            key = type.getValue() + ":" + (userFirst ? userId + "|" + targetId : targetId + "|" + userId);
        } else {
            key = type.getValue() + ":" + targetId;
        }
        Log log = mLogs.get(key);
        if (log == null && create) {
            log = new Log(type);
            if (isPairType(type)) {
                log.members.add(userId);
                log.members.add(targetId);
            }
            mLogs.put(key, log);
        }
        return log;
    }

    private static String targetFor(Entry entry, String viewerId) {
        if (isPairType(entry.type) && viewerId.equals(entry.targetId)) {
            return entry.senderId;
        }
        return entry.targetId;
    }

    private static Message view(Entry entry, String viewerId) {
        Message message = Message.obtain(targetFor(entry, viewerId), entry.type, entry.content);
        message.setMessageId(entry.id);
        message.setSenderUserId(entry.senderId);
        message.setSentTime(entry.sentTime);
        return message;
    }

    private static int unread(Log log, String userId) {
        Integer read = log.readCount.get(userId);
        int count = 0;
        for (int i = read == null ? 0 : read; i < log.entries.size(); i++) {
            if (!userId.equals(log.entries.get(i).senderId)) {
                count++;
            }
        }
        return count;
    }

    private void notifyUnreadChanged() {
        final List<UnreadCountListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<UnreadCountListener>(mUnreadListeners);
        }
        if (listeners.isEmpty()) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UnreadCountListener listener : listeners) {
                    listener.onUnreadCountChanged();
                }
            }
        });
    }
}
