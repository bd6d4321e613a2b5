/*
 * Shows the signed-in user's notices, or only system notices when nobody is signed in, from the
 * local xUtils database, and keeps read and deleted state in step with the server. onResume
 * reloads the list through getEnableMsg and starts syncDb once per instance. syncDb sends the
 * local read and unread ids, saves what comes back, and signals a Handler so the list reloads.
 * Deleting and "mark read" only flip flags and save the rows again, so the shared mMsgData list,
 * the adapter and the database must be updated together.
 */
package com.welsario.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.welsario.adapter.NoticeAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.db.MessageEntity;
import com.welsario.httpentity.MessageSyncRespListProxy;
import com.welsario.model.SyncDbRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部消息
 *
 */
public class NoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String NOTIFICATION_ACTION = "notification_action";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String TYPE_NEWS = "type_news";
    public static final String TYPE_SERVICE = "type_service";
    public static final String TYPE_SYSTEM = "type_systems";
    public static final String TYPE_SERVICE_NUM = "10";
    public static final String TYPE_SYSTEM_NUM = "20";
    public static final String NOTIFICATION_TIMESTAMP = "notification_timestamp";
    /**
     * Handler what codes sent by syncDb: SYNC_HAS_DATA after new rows are saved, SYNC_OVER when
     * the request finishes, whatever the outcome.
     */
    public static final int SYNC_HAS_DATA = 17;
    public static final int SYNC_OVER = 18;
    
    @ViewInject(R.id.list_all_notice)
    private SwipeMenuListView mListAllNotice;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvMore;
    @ViewInject(R.id.tv_no_notices)
    private TextView mTvNull;
    /**
     * Current rows shown by the adapter, replaced on every onResume and after a sync; list
     * positions index straight into it.
     */
    private List<MessageEntity> mMsgData;
    private NoticeAdapter mNoticeAdapter;
    /**
     * Set only after a sync returns data, so each resume retries the sync until one succeeds with
     * new messages.
     */
    private boolean isSync = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_notice);
        x.view().inject(this);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.str_notice_info);
        mIvMore.setImageResource(R.drawable.btn_more_orange);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mListAllNotice.setOnItemClickListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // One red delete item per row; the click listener below maps index 0 to it.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // Width scales with the screen ratio from UIUtils: 160 units at ratio 1.
                deleteItem.setWidth((int) (UIUtils.getParamRatio(1) * 160.0F));
                deleteItem.setIcon(R.drawable.img_delete_white);
                menu.addMenuItem(deleteItem);
            }
        };

        mListAllNotice.setMenuCreator(creator);
        mListAllNotice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position comes from the list, which the adapter fills from mMsgData, so it
                // indexes the same entity.
                MessageEntity item = mMsgData.get(position);
                switch (index) {
                    case 0:
                        deleteNotice(item);
                        break;
                }
            }
        });

        mListAllNotice.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });
    }

    /** Shows the list when it holds notices, else the "no messages" line. */
    private void showNoticesOrNull() {
        // An empty list hides the ListView, so swipe and click handlers never see an empty
        // mMsgData.
        if (mMsgData.size() <= 0) {
            mTvNull.setVisibility(View.VISIBLE);
            mListAllNotice.setVisibility(View.GONE);
        } else {
            mTvNull.setVisibility(View.GONE);
            mListAllNotice.setVisibility(View.VISIBLE);
        }
    }

    private void deleteNotice(MessageEntity item) {
        // The in-memory list is updated first, so the row disappears even if the database write
        // below fails.
        mMsgData.remove(item);
        mNoticeAdapter.updateDatas(mMsgData);
        showNoticesOrNull();

        DbManager db = BaseApplication.getDb();
        try {
            // Soft delete: the row stays in the table with its flag set, so getEnableMsg skips it
            // and syncDb still reports its msg_id as read.
            item.setDelete(true);
            db.saveOrUpdate(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteAllNotice() {
        DbManager db = BaseApplication.getDb();
        try {
        // Each row is flagged and saved one by one; the list is cleared and the empty view shown
        // only after every save succeeds.
        for (MessageEntity item : mMsgData) {
            item.setDelete(true);
            db.saveOrUpdate(item);
        }
        mMsgData.clear();
            mNoticeAdapter.updateDatas(mMsgData);

            mTvNull.setVisibility(View.VISIBLE);
            mListAllNotice.setVisibility(View.GONE);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onResume() {
        // Reloaded on each resume so changes made in NoticeDetailActivity, such as the read flag,
        // appear on return.
        mMsgData = getEnableMsg();
        if (LogUtils.DEBUG) {
            LogUtils.d("mMsgData.size() = " + mMsgData.size());
            for (MessageEntity entity: mMsgData) {
                LogUtils.d("id = " + entity.getId() + ", msg_id = " + entity.getMsg_id());
            }
        }
        // A new adapter is built on each resume, so it always wraps the freshly loaded list.
        mNoticeAdapter = new NoticeAdapter(this, mMsgData);
        mListAllNotice.setAdapter(mNoticeAdapter);

        showNoticesOrNull();

        if (!isSync) {
            syncDb(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        // SYNC_OVER falls through to default and is ignored; only a response
                        // carrying data reloads the list from the database.
                        case SYNC_HAS_DATA:
                            mMsgData = getEnableMsg();
                            mNoticeAdapter.updateDatas(mMsgData);
                            showNoticesOrNull();

                            // The one-second delay only affects the debug dump of every stored
                            // row, including deleted ones; it does not touch the UI.
                            UIUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (LogUtils.DEBUG) {
                                        try {
                                            List<MessageEntity> tmpData = BaseApplication.getDb().findAll(MessageEntity.class);
                                            LogUtils.d("3333333mMsgData.size() = " + tmpData.size());
                                            for (MessageEntity entity: tmpData) {
                                                LogUtils.d("3333333id = " + entity.getId() + ", msg_id = " + entity.getMsg_id());
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 1000L);

                            isSync = true;
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        super.onResume();
    }


    /**
     * Static so other screens can call it; a null handler just pushes read state without a UI
     * callback. Does nothing unless a user is signed in.
     */
    public static void syncDb(final Handler handler) {
        if (AppUtils.isUserLogin()) {

            final List<Integer> readList = new ArrayList<>();
            final List<Integer> unReadList = new ArrayList<>();
            final DbManager db = BaseApplication.getDb();

            try {
                // Reads all rows, deleted ones included, so the server learns about deletions as
                // reads.
                List<MessageEntity> findAllData = db.findAll(MessageEntity.class);
                String currntUUid = UserInfoEntity.getInstance().getUuid();
                if (findAllData != null && findAllData.size() > 0) {
                    for (int i = 0; i < findAllData.size(); i ++) {
                        MessageEntity notice = findAllData.get(i);
                        //只同步当前用户的消息
                        if (!StringUtils.isEmpty(notice.getUuid()) && !StringUtils.isEmpty(currntUUid) && notice.getUuid().equals(currntUUid)) {
                            // Deleted and read rows both go to the read list; e.g. ids 5 (read), 6
                            // (deleted) and 7 (unread) give has_read [5, 6] and unread [7].
                            if (notice.isDelete() || notice.isRead()) {
                                readList.add(notice.getMsg_id());
                            } else {
                                unReadList.add(notice.getMsg_id());
                            }
                        }

                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            // Built even if the database read failed, in which case both lists are sent empty.
            SyncDbRequestEntity requstEntity = new SyncDbRequestEntity();
            requstEntity.setToken(UserInfoEntity.getInstance().getToken());
            requstEntity.setLang(0);
            requstEntity.setHas_read_list(readList);
            requstEntity.setUnread_list(unReadList);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(requstEntity);

            HttpUtils.post(Constant.API_GetMsgList, jsonStr, false, new HttpUtils.HttpCallback<MessageSyncRespListProxy>() {
                @Override
                public void onOk(MessageSyncRespListProxy result) {
                    // Only code 0 with a non-empty data list counts as success; anything else just
                    // reaches onFinish.
                    if (result != null && result.getCode() == 0) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<MessageEntity> resultData = result.getData();
                            int size = resultData.size();
                            if (resultData != null && resultData.size() > 0) {
                                // Checked again because the user may have signed out while the
                                // request was in flight; the handler is still signalled either
                                // way.
                                if (AppUtils.isUserLogin()) {
                                    for (int i = 0; i < size; i ++) {
                                        MessageEntity messageEntity = resultData.get(i);
                                        // Tagged with the current uuid so getEnableMsg and the
                                        // next sync treat these rows as the user's own.
                                        messageEntity.setUuid(UserInfoEntity.getInstance().getUuid());
                                        // Stored value is the server value times 1000, e.g.
                                        // 1500000000 becomes 1500000000000, which
                                        // NoticeDetailActivity formats as a millisecond date.
                                        messageEntity.setCreated_at(messageEntity.getCreated_at() * 1000L);
                                        try {
                                            // save inserts each returned entity; a failure is only
                                            // printed and the loop moves on to the next one.
                                            db.save(messageEntity);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = SYNC_HAS_DATA;
                                    // The saved list travels in obj, but the handler in onResume
                                    // reloads from the database instead of reading it.
                                    msg.obj = resultData;
                                    handler.sendMessage(msg);
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (handler != null) {
                        handler.sendEmptyMessage(SYNC_OVER);
                    }
                }
            });
        }
    }

    /**
     * Returns a new list, never null; a database error yields an empty or partly filled list.
     */
    public static List<MessageEntity> getEnableMsg() {
        List<MessageEntity> msgData = new ArrayList<>();
        DbManager db = BaseApplication.getDb();
        try {
            // orderBy with true sorts descending, so the highest ids come first.
            List<MessageEntity> findAllData = db.selector(MessageEntity.class).orderBy("id", true).findAll();
            String currntUUid = UserInfoEntity.getInstance().getUuid();
            if (findAllData != null && findAllData.size() > 0) {
                // Signed in: every non-deleted row is kept except service messages belonging to
                // someone else. Signed out: only system messages are kept.
                if (AppUtils.isUserLogin()) {
                    for (int i = 0; i < findAllData.size(); i++) {
                        MessageEntity notice = findAllData.get(i);
                        if (notice != null && notice.isDelete() != true) {
                            // Both the named and the numeric type strings count as service
                            // messages.
                            if (notice.getType().equals(TYPE_SERVICE) || notice.getType().equals(TYPE_SERVICE_NUM)) {
                                //客服消息只显示当前用户的
                                if (!StringUtils.isEmpty(notice.getUuid()) && !StringUtils.isEmpty(currntUUid) && notice.getUuid().equals(currntUUid)) {
                                    msgData.add(notice);
                                } else {
                                    // Service rows tagged with another user's uuid are only
                                    // hidden; rows with no uuid are flagged deleted for good.
                                    if (StringUtils.isEmpty(notice.getUuid())) {
                                        //没有uuid的客服消息标记为已删除
                                        try {
                                            notice.setDelete(true);
                                            db.saveOrUpdate(notice);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                msgData.add(notice);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < findAllData.size(); i++) {
                        MessageEntity notice = findAllData.get(i);
                        if (notice != null && notice.isDelete() != true) {
                            // Signed-out users see system messages only, whichever uuid the row
                            // has.
                            if (notice.getType().equals(TYPE_SYSTEM) || notice.getType().equals(TYPE_SYSTEM_NUM)) {
                                msgData.add(notice);
                            }
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return msgData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                popMenu();
                break;
            default:
                break;
        }
    }

    private void popMenu() {

        // First listener handles the "delete all" option, second the "mark all read" option.
        UIUtils.popOptionMenu(NoticeActivity.this, "全部删除", "全部已读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgData != null) {
                    deleteAllNotice();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgData != null) {
                    try {
                        // Read flags are saved row by row; the adapter is then refreshed and
                        // syncDb pushes the new read ids with no callback.
                        for (MessageEntity entity : mMsgData) {
                            entity.setRead(true);
                            BaseApplication.getDb().saveOrUpdate(entity);
                        }
                        mNoticeAdapter.updateDatas(mMsgData);
                        syncDb(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back normally when a HomePageActivity is still in the app's activity list;
        // otherwise it opens the home page instead.
        if (isLaunchHome(BaseApplication.getInstance().getList())) {
            finish();
        } else {
            JumpActivity(HomePageActivity.class, true);

        }
    }

    /**
     * 判断主页是否存在栈
     */
    private boolean isLaunchHome(List<Activity> activityList) {
        // An empty or null list gives false, so the home page is opened.
        boolean result = false;
        if (activityList != null && activityList.size() > 0) {
            for (Activity act : activityList) {
                if (act instanceof HomePageActivity) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mMsgData because the adapter was built from it.
        final MessageEntity notificationEntity = mMsgData.get(position);
        notificationEntity.setRead(true);
        try {
            BaseApplication.getDb().saveOrUpdate(notificationEntity);
            if (LogUtils.DEBUG) {
                LogUtils.d("222mMsgData.size() = " + mMsgData.size());
                for (MessageEntity entity: mMsgData) {
                    LogUtils.d("2222id = " + entity.getId() + ", msg_id = " + entity.getMsg_id());
                }
            }
            // The entity is handed over through BaseApplication, keyed by the target class;
            // NoticeDetailActivity reads it back with digShareData using the same key.
            BaseApplication.getInstance().setShareData(NoticeDetailActivity.class, notificationEntity);
            JumpActivity(NoticeDetailActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
