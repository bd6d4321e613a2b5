/*
 * Connects the app's backend with the RongIM chat kit. It registers unread-count listeners, loads
 * group and contact data over HTTP, and copies that data into two local database tables and into
 * RongIM's group and user caches. Single lookups check local storage first and fall back to a
 * blocking request whose result is stored for next time. getIMGroupInfoById and getIMUserInfoV2
 * use the database, while getIMUserInfo(String) uses a separately persisted BasicUserInfoList that
 * clearIMUserInfo erases. The remaining methods open customer-service, private or group chat
 * screens. The class keeps no state of its own; everything lives in the database, that persisted
 * list and the RongIM singleton.
 */
package com.welsario.im;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.db.ConversationGropEntity;
import com.welsario.db.ConversationUserInfo;
import com.welsario.httpentity.BasicUserInfoListRespProxy;
import com.welsario.httpentity.BasicUserInfoRespProxy;
import com.welsario.httpentity.GroupRespListProxy;
import com.welsario.httpentity.GroupRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class IMUtils {

    /**
     * Sets up the kit and attaches both unread listeners after a delay. Exceptions are printed and
     * swallowed, so a failed setup is silent to the caller.
     */
    public static void initIM(final RongIM.OnReceiveUnreadCountChangedListener sessionListener, final RongIM.OnReceiveUnreadCountChangedListener publicListener) {
        try {
            // RongContext is only initialised when no instance exists yet, so repeated calls reuse
            // the first context.
            if (RongContext.getInstance() == null)
                RongContext.init(BaseApplication.getCurruntContext());
            RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
            RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
            final Conversation.ConversationType[] conversationTypes = {
                    Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.DISCUSSION,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.SYSTEM,
                    Conversation.ConversationType.PUBLIC_SERVICE,
                    Conversation.ConversationType.APP_PUBLIC_SERVICE
            };
            // new Handler() binds to the calling thread's Looper, so initIM must run on a thread
            // that has one. The listeners are attached 500 ms later, so they are not yet in place
            // when initIM returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // sessionListener covers all six types in conversationTypes,
                    // APP_PUBLIC_SERVICE included, while publicListener is registered for
                    // APP_PUBLIC_SERVICE alone.
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(sessionListener, conversationTypes);

                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(publicListener, Conversation.ConversationType.APP_PUBLIC_SERVICE);

                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Erases the persisted BasicUserInfoList that getIMUserInfo(String) reads and extends. The
     * ConversationUserInfo table filled by getIMUserInfo() is left untouched.
     */
    public static void clearIMUserInfo() {
        BasicUserInfoRespProxy.BasicUserInfoList.clearObject(BasicUserInfoRespProxy.BasicUserInfoList.class);
    }

    /**
     * Returns the stored group whose group_id matches. Otherwise it fetches the group with a
     * blocking request, stores it and returns it. Returns null when neither source has the group,
     * and a database exception is printed and treated like a miss.
     */
    public static ConversationGropEntity getIMGroupInfoById(String groupId) {
        try {
            List<ConversationGropEntity> grouplist = BaseApplication.getDb().selector(ConversationGropEntity.class)
                    .where("group_id", "=", groupId).findAll();
            // Only the first match is used, and a null first element counts as a miss.
            if (grouplist != null && grouplist.size() > 0 && grouplist.get(0) != null)
                return grouplist.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // postSync blocks the calling thread until the response arrives.
        GroupRespProxy groupInfoResult = (GroupRespProxy) HttpUtils.postSync(
                Constant.API_GetIMGroupIdById,
                "",
                "{\"lang\":0,\"group_id\":\"" + groupId + "\"}",
                false,
                GroupRespProxy.class);
        // A code of 0 is treated as success; a null response, any other code or a null data part
        // all lead to the null return.
        GroupRespListProxy.Group groupData = (groupInfoResult != null && groupInfoResult.getCode() == 0) ? groupInfoResult.getData() : null;
        if (groupData != null) {
           // The fetched group is upserted and the built entity is returned, so the next call
           // finds the group locally if the write succeeded.
           return updateLocalGroupData(groupData);
        } else
            return null;
    }

    /**
     * 获取群组信息
     */
    public static void getIMGroupInfo() {
        try {
            // Requests every group for the current user's token; the reply is handled in onOk.
            HttpUtils.post(Constant.API_GetIMGroupId, "{\"lang\":0,\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"}", false, new HttpUtils.HttpCallback<GroupRespListProxy>() {
                        @Override
                        public void onOk(GroupRespListProxy arg0) {
                            // A non-zero code only logs the server message, leaving the group
                            // list, the table and the RongIM cache as they were.
                            if (arg0.getCode() != 0) {
                                LogUtils.e(" >> " + arg0.getMsg());
                            } else {
                                List<GroupRespListProxy.Group> data = arg0.getData();
                                // The whole list is handed to BaseApplication before the loop, so
                                // it is replaced even if a later step fails.
                                BaseApplication.setGroupInfo(data);
                                for (int i = 0; i < data.size(); i++) {
                                    GroupRespListProxy.Group group = data.get(i);

                                    // The alumni icon is used unless it equals the current user's
                                    // own icon, in which case the group's user icon is used. For
                                    // example, with own icon a.png, alumni icon a.png and user
                                    // icon b.png, the group shows b.png. An empty result falls
                                    // back to the default logo.
                                    String user_icon_url = group.getAlumni_user_icon_url();
                                    if (user_icon_url != null && user_icon_url.equals(UserInfoEntity.getInstance().getUser_icon_url())) {
                                        user_icon_url = group.getUser_icon_url();
                                    }
                                    if (StringUtils.isEmpty(user_icon_url))
                                        user_icon_url = "http://source.example/logo120_120.png";

                                    // RongIM group ids are strings, so the numeric id is turned
                                    // into text; 17 becomes "17".
                                    Group imIntoGroup = new Group(group.getId() + "", group.getGroup_name(), Uri.parse(user_icon_url));
                                    RongIM.getInstance().refreshGroupInfoCache(imIntoGroup);

                                    // The database row receives both raw icons from the response,
                                    // not the icon chosen above.
                                    updateLocalGroupData(group);
                                }
                            }
                        }
                    }
                    , false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one group keyed by group_id and stamps it with the current user's uuid. The entity
     * is returned even when the save or update threw, so the caller cannot tell whether it was
     * stored.
     */
    private static ConversationGropEntity updateLocalGroupData(GroupRespListProxy.Group group) {
        DbManager db = BaseApplication.getDb();
        ConversationGropEntity gropEntity = new ConversationGropEntity(group.getId(),
                group.getGroup_name(), group.getAlumni_user_icon_url(), group.getUser_icon_url(),
                group.getStart_time(), group.getEnd_time(), group.getAlumni_token(), group.getClient_token(),
                group.getStatus(), group.getOrder_id(), UserInfoEntity.getInstance().getUuid());
        try {
            List<ConversationGropEntity> searchEntity = db.selector(ConversationGropEntity.class)
                    .where("group_id", "=", gropEntity.getGroup_id())
                    .findAll();
            // Copying the existing row's primary key makes update overwrite that row instead of
            // adding a second one for the same group_id. If duplicates already exist, only the
            // first is reused.
            if (searchEntity != null && searchEntity.size() > 0) {
                gropEntity.setId(searchEntity.get(0).getId());
                db.update(gropEntity);
            } else
                db.save(gropEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gropEntity;
    }

    /**
     * 获取所有联系人信息
     */
    public static void getIMUserInfo() {
        // Fetches all contacts for the current token. Each contact is upserted into the database
        // by user_id and pushed into RongIM's user cache.
        HttpUtils.post(Constant.API_GetALLContractInfo, "{\"lang\":0,\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"}", false,
                new HttpUtils.HttpCallback<BasicUserInfoListRespProxy>() {
                    @Override
                    public void onOk(BasicUserInfoListRespProxy result) {
                        if (result.getCode() != 0) {
                            LogUtils.e(" >> " + result.getMsg());
                        } else {
                            List<BasicUserInfoRespProxy.BasicUserInfo> data = result.getData();
                            // A null or empty list leaves the table and cache as they are, and
                            // contacts missing from the reply are never removed.
                            if (data != null && data.size() > 0) {
                                DbManager db = BaseApplication.getDb();
                                for (int i = 0; i < data.size(); i++) {
                                    BasicUserInfoRespProxy.BasicUserInfo basicInfo = data.get(i);
                                    // The default logo is written into basicInfo itself, so both
                                    // the database row and the RongIM cache receive it.
                                    if (StringUtils.isEmpty(basicInfo.getUser_icon_url())) {
                                        basicInfo.setUser_icon_url("http://source.example/logo120_120.png");
                                    }

                                    ConversationUserInfo userInfo = new ConversationUserInfo(basicInfo.getUser_id() + "", basicInfo.getNick_name(), basicInfo.getUser_icon_url());
                                    // The try covers only the database work, so RongIM's cache is
                                    // still refreshed for this contact when saving fails.
                                    try {
                                        List<ConversationUserInfo> searchEntity = db.selector(ConversationUserInfo.class)
                                                .where("user_id", "=", userInfo.getUser_id())
                                                .findAll();
                                        if (searchEntity != null && searchEntity.size() > 0) {
                                            LogUtils.d("id = " + searchEntity.get(0).getId() + ", name = " + searchEntity.get(0).getNick_name() + ", userid = " + searchEntity.get(0).getUser_id());
                                            // Reusing the found row's id makes update replace that
                                            // row rather than insert a duplicate.
                                            userInfo.setId(searchEntity.get(0).getId());
                                            db.update(userInfo);
                                        } else
                                            db.save(userInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    UserInfo userInfo1 = new
                                            UserInfo(basicInfo.getUser_id() + "", basicInfo
                                            .getNick_name(), Uri.parse(basicInfo
                                            .getUser_icon_url()));
                                    RongIM.getInstance().refreshUserInfoCache(userInfo1);
                                }
                            }
                        }
                    }
                }, false

        );
    }

    /**
     * Resolves a RongIM UserInfo for userId from the database row first. On a miss it uses a
     * blocking request whose result is saved to the table and to RongIM's cache. An empty userId
     * returns null without any lookup.
     */
    public static UserInfo getIMUserInfoV2(String userId) {
        UserInfo resultUserInfo = null;
        if (StringUtils.isEmpty(userId)) {
            //返回空
        } else {
            List<ConversationUserInfo> userInfoList = null;
            BasicUserInfoRespProxy user = null;
            try {
                userInfoList = BaseApplication.getDb()
                        .selector(ConversationUserInfo.class)
                        .where("user_id", "=", userId)
                        .findAll();
                // An empty result or a null first row counts as a miss and triggers the request.
                if (userInfoList == null || userInfoList.size() <= 0 || userInfoList.get(0) == null) {
                    user = (BasicUserInfoRespProxy) HttpUtils.postSync(Constant.API_GetIMUserInfo, "{\"lang\":0,\"user_id\":\"" + userId + "\"}", false, BasicUserInfoRespProxy
                            .class);
                    if (user != null && user.getCode() == 0) {
                        BasicUserInfoRespProxy.BasicUserInfo entity = user.getData();
                        if (StringUtils.isEmpty(entity.getUser_icon_url()))
                            entity.setUser_icon_url("http://source.example/logo120_120.png");
                        LogUtils.e(" >> add user info: " + entity.getNick_name());
                        // A plain save is enough here because no row for this user_id was found
                        // just before.
                        BaseApplication.getDb().save(new ConversationUserInfo(userId + "", entity.getNick_name(), entity.getUser_icon_url()));
                        UserInfo userInfo = new UserInfo(userId, entity.getNick_name(), Uri.parse(entity.getUser_icon_url()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        return userInfo;
                    }
                }
                // Reached on a local hit, and also when the request above did not succeed. In that
                // case the null or empty list makes this line throw, which moves control to the
                // catch block.
                ConversationUserInfo entity = userInfoList.get(0);
                LogUtils.d("返回用户信息,用户名：" + entity.getNick_name());
                return new UserInfo(userId, entity.getNick_name(), Uri.parse(entity.getUser_icon_url()));
            } catch (Exception e) {
                e.printStackTrace();

                // Any exception in the block above, including a failed save, leads here and sends
                // the request once more. A success is put into RongIM's cache but not into the
                // database; a failure falls through to the null return.
                try {
                    user = (BasicUserInfoRespProxy) HttpUtils.postSync(Constant.API_GetIMUserInfo, "{\"lang\":0,\"user_id\":\"" + userId + "\"}", false, BasicUserInfoRespProxy
                            .class);
                    if (user != null && user.getCode() == 0) {
                        BasicUserInfoRespProxy.BasicUserInfo entity = user.getData();
                        if (StringUtils.isEmpty(entity.getUser_icon_url()))
                            entity.setUser_icon_url("http://source.example/logo120_120.png");
                        LogUtils.e(" >> add user info: " + entity.getNick_name());
                        UserInfo userInfo = new UserInfo(userId, entity.getNick_name(), Uri.parse(entity.getUser_icon_url()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        return userInfo;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return resultUserInfo;
    }

    /**
     * Looks uid up in the persisted BasicUserInfoList, then falls back to a blocking request whose
     * result is appended and the whole list saved again. This path never reads the database tables
     * used by getIMUserInfoV2.
     */
    public static BasicUserInfoRespProxy.BasicUserInfo getIMUserInfo(String uid) {
        if (StringUtils.isEmpty(uid)) {
            return null;
        } else {
            BasicUserInfoRespProxy.BasicUserInfoList allUserList = (BasicUserInfoRespProxy.BasicUserInfoList) BasicUserInfoRespProxy.BasicUserInfoList.readObject(BasicUserInfoRespProxy.BasicUserInfoList.class);
            if (allUserList != null && allUserList.getUserList() != null) {
                for (BasicUserInfoRespProxy.BasicUserInfo entity : allUserList.getUserList()) {
                    // Ids are compared as text, so uid "42" matches user_id 42 but "042" does not.
                    if (uid.equals(entity.getUser_id() + "")) {
                        return entity;
                    }
                }
            } else {
                // A missing list or inner list is replaced with empty ones so the add below has a
                // target. When a list exists but lacks uid, the same request path is taken.
                if (allUserList == null) {
                    allUserList = new BasicUserInfoRespProxy.BasicUserInfoList();
                }
                if (allUserList.getUserList() == null) {
                    allUserList.setUserList(new ArrayList<BasicUserInfoRespProxy.BasicUserInfo>());
                }
            }
            BasicUserInfoRespProxy user = null;
            try {
                user = (BasicUserInfoRespProxy) HttpUtils.postSync(Constant.API_GetIMUserInfo, "{\"lang\":0,\"user_id\":\"" + uid + "\"}", false, BasicUserInfoRespProxy
                        .class);
                if (user != null && user.getCode() == 0) {
                    if (StringUtils.isEmpty(user.getData().getUser_icon_url()))
                        user.getData().setUser_icon_url("http://source.example/logo120_120.png");
                    // The entry is appended without checking for an existing one, and saveObject
                    // then writes the whole list back.
                    allUserList.getUserList().add(user.getData());
                    LogUtils.e(" >> add user info: " + user.getData().getNick_name());
                    allUserList.saveObject();
                    return user.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request or a non-zero code returns null and stores nothing, so the next
            // call asks the server again.
            return null;
        }
    }

    /**
     * 联系我们
     */
    public static void connectUs(Context cxt){
        CSCustomServiceInfo.Builder csBuilder=new CSCustomServiceInfo.Builder();
        // The current RongIM user id is passed as the nickname for the customer-service session.
        CSCustomServiceInfo csInfo =csBuilder.nickName(RongIM.getInstance().getCurrentUserId()).build();
        RongIM.getInstance().startCustomerServiceChat(cxt, Constant.CUSTOMER_SERVICE_ID,"在线客服",csInfo);
    }

    public static void callByUserId(String userId){
        // Uses the application context, not an Activity; a null userId becomes the text "null"
        // through the concatenation.
        RongIM.getInstance().startPrivateChat(BaseApplication.getCurruntContext(), userId + "", null);
    }

    /**
     * 前往指定的群聊天界面
     * @param groupId
     */

    public static void gotoGroup(int groupId){
        Bundle bdl = new Bundle();
        // The id travels as an int under the key group_id, so the receiving screen has to read it
        // with that key and type.
        bdl.putInt("group_id",groupId);
        BaseActivity.JumpActivity(IMMainActivity.class, bdl);
    }
}
