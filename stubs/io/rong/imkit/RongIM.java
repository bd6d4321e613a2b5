// Stand-in for Rong IMKit (outside SDK not served here): the kit's entry point, over the in-memory
// RongIMClient stand-in (connect also announces SDK_CONNECTED, see RongContext). Keeps the user and group info caches, reports unread counts to listeners (at once
// when set, then on every change) and opens the stand-in ConversationActivity for a chat, which hands a tapped
// message to the app's ConversationBehaviorListener.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Told when the user taps a message in a chat; true when the app has handled the tap. */
    public interface ConversationBehaviorListener {
        /**
         * Only onMessageClick exists in this stub; the real listener also has callbacks for
         * portrait taps, long presses and link taps.
         */
        boolean onMessageClick(Context context, View view, Message message);
    }

    private static final RongIM sInstance = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static GroupInfoProvider sGroupInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> mUserCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> mGroupCache = new HashMap<String, Group>();
    private final Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> mUnreadListeners =
            new LinkedHashMap<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]>();
    private boolean mNewComingMessageIcon;
    private boolean mUnreadMessageIcon;

    private RongIM() {
        RongIMClient.getInstance().addUnreadCountListener(new RongIMClient.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged() {
                Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> listeners;
                synchronized (RongIM.this) {
                    listeners = new LinkedHashMap<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]>(
                            mUnreadListeners);
                }
                for (Map.Entry<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> entry
                        : listeners.entrySet()) {
                    entry.getKey().onMessageIncreased(RongIMClient.getInstance().getUnreadCount(entry.getValue()));
                }
            }
        });
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Only sets up RongContext here; the real kit also reads the app key from the manifest and
     * starts the IM connection service.
     */
    public static void init(Context context) {
        RongContext.init(context);
    }

    /** Signs in; the token is the user's IM id (see RongIMClient). */
    public static RongIMClient connect(String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                RongContext context = RongContext.getInstance();
                if (context != null) {
                    context.announce("io.rong.intent.action.SDK_CONNECTED");
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * isCacheUserInfo is ignored: getUserInfo always caches what the provider returns, while the
     * real kit caches only when it is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored, and getGroupInfo always caches a non-null group, unlike the
     * real kit.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    /**
     * logout and disconnect both just sign the user out here; in the real kit disconnect keeps
     * push notifications coming and logout stops them.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /**
     * Both icon flags are only stored; the stub chat screen never reads them.
     */
    public synchronized void enableNewComingMessageIcon(boolean enable) {
        mNewComingMessageIcon = enable;
    }

    public synchronized void enableUnreadMessageIcon(boolean enable) {
        mUnreadMessageIcon = enable;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            mUserCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** Caches the group and, as the server lists only the user's own groups, makes the signed-in user a member. */
    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        synchronized (this) {
            mGroupCache.put(group.getId(), group);
        }
        // The real kit only refreshes its cache here and does not change group membership.
        RongIMClient.getInstance().joinConversation(Conversation.ConversationType.GROUP, group.getId());
    }

    /** From the cache, else from the provider (and then cached), else null. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = mUserCache.get(userId);
            if (cached != null || sUserInfoProvider == null) {
                return cached;
            }
        }
        UserInfo info = sUserInfoProvider.getUserInfo(userId);
        refreshUserInfoCache(info);
        return info;
    }

    /** From the cache, else from the provider (and then cached), else null. */
    public Group getGroupInfo(String groupId) {
        synchronized (this) {
            Group cached = mGroupCache.get(groupId);
            if (cached != null || sGroupInfoProvider == null) {
                return cached;
            }
        }
        Group group = sGroupInfoProvider.getGroupInfo(groupId);
        if (group != null) {
            synchronized (this) {
                mGroupCache.put(groupId, group);
            }
        }
        return group;
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        return RongIMClient.getInstance().getUnreadCount(types);
    }

    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                      final Conversation.ConversationType... types) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            mUnreadListeners.put(listener, types);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(RongIMClient.getInstance().getUnreadCount(types));
            }
        });
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /**
     * The CSCustomServiceInfo is ignored; the chat opens like any other conversation.
     */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    /** Opens the chat screen on rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setClass(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
