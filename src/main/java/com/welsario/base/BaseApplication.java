/*
 * Application subclass that, on start, records itself as the process-wide instance, initialises
 * xUtils and registers the RongIM user, group and message-click hooks. Activities add and remove
 * themselves in a list, and that list also decides which screen counts as current. Static getters
 * expose that context, a main-thread Handler, a lazily opened xUtils database and the IM
 * connection. Screens hand data to each other through a map keyed by the target class.
 */
package com.welsario.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welsario.activity.HomePageActivity;
import com.welsario.db.ConversationGropEntity;
import com.welsario.httpentity.GroupRespListProxy;
import com.welsario.im.IMUtils;
import com.welsario.im.PhotoActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.task.UpdateDbTask;
import com.welsario.utils.LogUtils;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * 应用入口：保存当前界面、已打开的界面列表、界面间传递的数据、数据库和IM连接
 */
public class BaseApplication extends Application {
    /**
     * Raising DB_VERSION above an existing database's version makes xUtils call the upgrade
     * listener set in getDb.
     */
    private static final String DB_NAME = "wxy.db";
    private static final int DB_VERSION = 1;

    private static BaseApplication sInstance;
    /**
     * Holds the activity passed to setCurruntContext; removeActivity clears or replaces it so that
     * a closed screen is not returned.
     */
    private static Context sCurruntContext;
    private static Handler sMainHandler;
    private static DbManager sDb;
    private static List<GroupRespListProxy.Group> sGroupInfo;

    /**
     * 注册成功后是否需要在个人中心弹出运营图
     */
    public static boolean IS_SHOW_REGISTER_OK = false;
    /**
     * 首页运营弹窗每次启动只显示一次
     */
    public static boolean IF_SHOW_OPRATIVE_DIALOG = true;

    /**
     * Entries stay in registration order, so the last one is the most recently added screen that
     * has not been removed.
     */
    private final List<Activity> mActivityList = new ArrayList<Activity>();
    private final Map<Class<?>, Object> mShareData = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first because getDb, getStatusBarHeight and getCurruntContext read
        // sInstance.
        sInstance = this;
        sMainHandler = new Handler(Looper.getMainLooper());
        // xUtils has to be initialised before getDb calls x.getDb.
        x.Ext.init(this);
        initIMInfoProvider();
    }

    /**
     * IM 界面需要的联系人和群组信息：先查本地缓存，没有再向服务器取
     */
    private void initIMInfoProvider() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return IMUtils.getIMUserInfoV2(userId);
            }
        }, true);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                ConversationGropEntity group = IMUtils.getIMGroupInfoById(groupId);
                if (group == null) {
                    return null;
                }
                String icon = group.getAlumni_user_icon_url();
                // When the stored alumni icon is the logged-in user's own avatar, the group shows
                // the entry's user icon instead, so the picture is not the user's own.
                if (icon != null && icon.equals(UserInfoEntity.getInstance().getUser_icon_url())) {
                    icon = group.getUser_icon_url();
                }
                // A null icon becomes Uri.parse of an empty string rather than a null argument.
                return new Group(group.getGroup_id(), group.getGroup_name(), Uri.parse(icon == null ? "" : icon));
            }
        }, true);
        // 会话里点击图片消息时全屏显示该图片
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                if (message.getContent() instanceof ImageMessage) {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("message", message);
                    context.startActivity(intent);
                    // Returning true marks the click as handled; other message types return false
                    // and keep RongIM's default handling.
                    return true;
                }
                return false;
            }
        });
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static BaseApplication getApplication() {
        return sInstance;
    }

    /**
     * 当前显示的界面，没有时返回应用本身
     */
    public static Context getCurruntContext() {
        // Because sInstance is set in onCreate, callers get a non-null Context from then on even
        // when no screen is registered.
        return sCurruntContext != null ? sCurruntContext : sInstance;
    }

    public static void setCurruntContext(Activity activity) {
        sCurruntContext = activity;
    }

    /**
     * 主线程 Handler
     */
    public static Handler getMainHandler() {
        // The Handler is also created lazily, in case this is called before onCreate has run.
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public void addActivity(BaseActivity activity) {
        // Duplicate registrations are ignored, so each activity appears at most once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        mActivityList.remove(activity);
        // 关闭的界面不再作为当前界面
        if (sCurruntContext == activity) {
            // Example: with A, B and C registered and C current, removing C makes B current.
            // Removing the last screen sets the current screen to null, so getCurruntContext
            // returns the Application.
            sCurruntContext = mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
        }
    }

    public List<Activity> getList() {
        return mActivityList;
    }

    /**
     * 首页是否已经打开
     */
    public boolean isHomeLaunch() {
        for (Activity activity : mActivityList) {
            // Activities that are already finishing are not counted as open.
            if (activity instanceof HomePageActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以目标界面的类为键，暂存传给该界面的数据
     */
    public void setShareData(Class<?> key, Object data) {
        // There is one slot per class, so a second put for the same class replaces the first
        // value.
        mShareData.put(key, data);
    }

    /**
     * 取出并移除暂存的数据
     */
    public Object digShareData(Class<?> key) {
        // Returns null when nothing was stored, and because the value is removed, a second call
        // also returns null.
        return mShareData.remove(key);
    }

    /**
     * 读取暂存的数据，数据继续保留
     */
    public Object getShareData(Class<?> key) {
        return mShareData.get(key);
    }

    public static DbManager getDb() {
        // The database is opened on first use and then reused for the life of the process.
        if (sDb == null) {
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // The upgrade task runs synchronously on the thread that opened the
                            // database and gets the underlying database handle.
                            new UpdateDbTask(sInstance, db.getDatabase()).run();
                        }
                    });
            sDb = x.getDb(config);
        }
        return sDb;
    }

    /**
     * 用登录用户的 IM token 连接融云
     */
    public static void connectIM() {
        // This needs the IM token of the logged-in user, so call it only after the login data has
        // been stored in UserInfoEntity.
        RongIM.connect(UserInfoEntity.getInstance().getIm_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.e("IM token 无效");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.d("IM 连接成功, userId = " + userId);
                // 更新联系人的昵称和头像
                IMUtils.getIMUserInfo();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.e("IM 连接失败: " + errorCode);
            }
        });
    }

    public static void setGroupInfo(List<GroupRespListProxy.Group> groupInfo) {
        sGroupInfo = groupInfo;
    }

    public List<GroupRespListProxy.Group> getGroupInfo() {
        return sGroupInfo;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system resource is absent, in which case the reported
        // height stays 0.
        int resourceId = sInstance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = sInstance.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
