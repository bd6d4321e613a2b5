/*
 * Shows the mentor centre screen. Each onResume asks the IM client for the total unread
 * conversation count and asks the server for a count summary, then writes the results into
 * counters and badges. Clicks are handled in onViewClick, the click hook overridden from
 * BaseActivity. For most entries it records an analytics event and then opens the matching screen,
 * often only after AppUtils.isUserLoginWithDialog returns true. The three order entries all open
 * MyServiceOrdersActivity and differ only in the "order_type" extra: 0 means waiting for
 * confirmation, 1 means in progress and 2 means finished.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.CommentManageActivity;
import com.welsario.activity.ScheduleManageActivity;
import com.welsario.activity.album.MasterAlbumsActivity;
import com.welsario.activity.askanswer.AskAnswerSettingActivity;
import com.welsario.activity.askanswer.InvitedMeAnswerActivity;
import com.welsario.activity.askanswer.MyAnswerActivity;
import com.welsario.activity.serviceModules.MyServiceOrdersActivity;
import com.welsario.activity.serviceModules.ServiceConfigActivity;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 导师中心首页
 */
public class MasterCenterActivity extends BaseActivity {
    /**
     * tv_title:标题
     */
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * tv_right:右边的title
     */
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * iv_back:返回
     */
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    /**
     * Top-row shortcut to the finished orders (order_type 2). It opens the same list as
     * tv_service_has_done but logs a different event name.
     */
    @ViewInject(R.id.ll_order_done)
    private LinearLayout ll_order_done;

    /**
     * Opens MyAnswerActivity without a login check, the same target as tr_my_answer.
     */
    @ViewInject(R.id.ll_my_answer)
    private LinearLayout ll_my_answer;

    /**
     * Opens CommentManageActivity, passing the current user's alumni id as "id".
     */
    @ViewInject(R.id.ll_rated)
    private LinearLayout ll_rated;

    /**
     * tv_service_wait_confirm:待确认的服务
     */
    @ViewInject(R.id.tv_service_wait_confirm)
    private TextView tv_service_wait_confirm;

    /**
     * rl_service_ongoing:正在进行的服务
     */
    @ViewInject(R.id.rl_service_ongoing)
    private RelativeLayout rl_service_ongoing;

    /**
     * tv_service_has_done:已完成的服务
     */
    @ViewInject(R.id.tv_service_has_done)
    private TextView tv_service_has_done;

    /**
     * bumber_text0"等待确认"旁边的数字
     */
    @ViewInject(R.id.tv_bumber_text0)
    private TextView tv_bumber_text0;

    /**
     * bumber_text1"正在服务"旁边的数字
     */
    @ViewInject(R.id.tv_bumber_text1)
    private TextView tv_bumber_text1;

    /**
     * tv_service_talk_history:与服务对象的对话记录
     */
    @ViewInject(R.id.tv_service_talk_history)
    private TextView tv_service_talk_history;

    /**
     * Always shows a number, filled by showCount1 from finishedOrderCount.
     */
    @ViewInject(R.id.tv_done_order_count)
    private TextView tv_done_order_count;//服务订单

    /**
     * tr_my_date:我的档期
     */
    @ViewInject(R.id.tr_my_date)
    private TableRow tr_my_date;

    /**
     * tr_service_manager:服务管理
     */
    @ViewInject(R.id.tr_service_manager)
    private TableRow tr_service_manager;

    /**
     * tr_my_album:我的作品集
     */
    @ViewInject(R.id.tr_my_album)
    private TableRow tr_my_album;

    /**
     * tv_conversation_num:会话消息计数
     */
    @ViewInject(R.id.tv_conversation_num)
    private TextView mTvConversationNum;

    /**
     * 回答中心part
     */
    @ViewInject(R.id.tr_my_answer)
    private TableRow tr_my_answer;

    /**
     * 回答中心part
     */
    @ViewInject(R.id.tr_manager_answer)
    private TableRow tr_manager_answer;

    /**
     * Filled by showCount1 from answerCount, so it reads "0" rather than being hidden.
     */
    @ViewInject(R.id.tv_my_answer_count)
    private TextView tv_my_answer_count;//回答数量

    /**
     * Filled by showCount1 from commentCount.
     */
    @ViewInject(R.id.tv_rate_me_count)
    private TextView tv_rate_me_count;//评价我的数量

    /**
     * Clickable entry to InvitedMeAnswerActivity. No count is written into it here.
     */
    @ViewInject(R.id.tv_answer_invite_me)
    private TextView tv_answer_invite_me;//邀请我回答


    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;//顶部bar

    @Override
    protected void initView() {
        // The layout must be set before injection, otherwise the @ViewInject fields have no views
        // to bind and stay null.
        setContentView(R.layout.activity_master_center);

        // Binds every @ViewInject field. It must run before any of these fields is dereferenced,
        // including the listener setup in initListener.
        x.view().inject(this);

        this.mTvTitle.setText("导师中心");
        this.tv_right.setText("个人主页");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both refreshes run on every resume, so unread and order counts changed in screens opened
        // from here show up when the user returns.
        checkUnReadMsg();
        httpGetMasterCenterCount();
    }

    @Override
    protected void initListener() {
        this.mIvback.setOnClickListener(this);
        this.tv_right.setOnClickListener(this);
        this.ll_order_done.setOnClickListener(this);
        this.ll_my_answer.setOnClickListener(this);
        this.ll_rated.setOnClickListener(this);
        this.tv_service_wait_confirm.setOnClickListener(this);
        this.rl_service_ongoing.setOnClickListener(this);
        this.tv_service_has_done.setOnClickListener(this);
        this.tv_service_talk_history.setOnClickListener(this);
        this.tr_my_date.setOnClickListener(this);
        this.tr_service_manager.setOnClickListener(this);
        tv_answer_invite_me.setOnClickListener(this);
        this.tr_my_answer.setOnClickListener(this);
        this.tr_manager_answer.setOnClickListener(this);
        this.tr_my_album.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // A single Bundle variable is shared by the switch cases, and each case that uses it
        // creates a fresh instance. The ll_rated case uses its own bd2 instead.
        Bundle bd;
        switch (v.getId()) {
            case R.id.ll_order_done: //服务订单已完成
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "finishedOd_top_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    bd = new Bundle();
                    // order_type 2 selects the finished-orders view, the same value the
                    // tv_service_has_done case sends.
                    bd.putInt("order_type", 2);
                    JumpActivity(MyServiceOrdersActivity.class, bd);
                }
                break;

            case R.id.ll_my_answer: //我的回答
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "myAnswer_top_alc", "");
                JumpActivity(MyAnswerActivity.class);
                break;
            case R.id.ll_rated: //评价我的
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "mycomment_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    Bundle bd2 = new Bundle();
                    // The id comes from the UserInfoEntity singleton, so it reflects whichever
                    // user is currently stored there.
                    bd2.putInt("id", UserInfoEntity.getInstance().getAlumni_id());
                    JumpActivity(CommentManageActivity.class,bd2);
                }
                break;
            case R.id.tv_service_wait_confirm://等待确认
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "waitingConfirmOd_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    bd = new Bundle();
                    bd.putInt("order_type", 0);
                    JumpActivity(MyServiceOrdersActivity.class, bd);
                }
                break;
            case R.id.rl_service_ongoing://正在进行的服务
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "ordering_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    bd = new Bundle();
                    bd.putInt("order_type", 1);
                    JumpActivity(MyServiceOrdersActivity.class, bd);
                }
                break;
            case R.id.tv_service_has_done: //已完成的服务
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "finishedOd_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    bd = new Bundle();
                    bd.putInt("order_type", 2);
                    JumpActivity(MyServiceOrdersActivity.class, bd);
                }
                break;
            case R.id.tv_service_talk_history://与服务对象的对话记录
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "chatRecord_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    JumpActivity(IMMainActivity.class);
                }
                break;
            case R.id.tr_my_date://我的档期
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "myschedule_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    JumpActivity(ScheduleManageActivity.class);
                }
                break;
            case R.id.tr_service_manager://服务管理
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "configService_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    JumpActivity(ServiceConfigActivity.class);
                }
                break;
            // Unlike most entries, this one neither logs an event nor checks login.
            case R.id.tv_answer_invite_me://邀请我的回答
                JumpActivity(InvitedMeAnswerActivity.class);
                break;

            case R.id.tr_my_answer://学生端－我的回答
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "myAnswer_alc", "");
                JumpActivity(MyAnswerActivity.class);
                break;
            case R.id.tr_manager_answer://回答管理
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "setAnswer_alc", "");
                JumpActivity(AskAnswerSettingActivity.class);
                break;
            case R.id.tr_my_album://我的作品集
                // The album screen supplies its own Intent through MasterAlbumsActivity.getIntent
                // instead of going through JumpActivity.
                startActivity(MasterAlbumsActivity.getIntent(this));
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right://个人主页
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "myhomepage_alc", "");
                if (AppUtils.isUserLoginWithDialog()) {
                    JumpActivity(AlumniPersonActivity2.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the dashboard counts asynchronously. onOk parses the raw response string and reads
     * five integers from its "data" object in a fixed order, writing each one into its view as
     * soon as it is read. A missing key or malformed JSON throws inside the try block and shows an
     * error toast, but counters written before the failing key keep their new values. Example: for
     * data
     * {"answerCount":3,"commentCount":0,"finishedOrderCount":7,"inProgressOrderCount":0,"waitConfirmOrderCount":2},
     * the answer count reads "3", the comment count "0", finished "7", the in-progress badge is
     * hidden and the waiting badge shows "2".
     */
    private void httpGetMasterCenterCount() {
        HttpClient.httpGetMasterCenterCount(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String jsonStr = result.getRespondStr();
                LogUtils.d("------------jsonStr:" + jsonStr);

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject objData = jsonObj.getJSONObject("data");

                    int answerCount = objData.getInt("answerCount");
                    showCount1(answerCount, tv_my_answer_count);

                    int commentCount = objData.getInt("commentCount");
                    showCount1(commentCount, tv_rate_me_count);

                    int finishedOrderCount = objData.getInt("finishedOrderCount");
                    showCount1(finishedOrderCount, tv_done_order_count);

                    int inProgressOrderCount = objData.getInt("inProgressOrderCount");
                    // In-progress and waiting counts use showCount2, so their badges disappear at
                    // zero instead of showing "0".
                    showCount2(inProgressOrderCount, tv_bumber_text1);

                    int waitConfirmOrderCount = objData.getInt("waitConfirmOrderCount");
                    showCount2(waitConfirmOrderCount, tv_bumber_text0);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastSafe("查询服务订单数量出错!");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                // The server message is shown only when a response object was delivered. A null
                // result produces no toast.
                super.onFailed(result);
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询服务订单数量出错!");
            }
        });
    }

    /**
     * Always shows a number, clamping non-positive values to "0". For example, 5 gives "5", while
     * 0 or -1 gives "0".
     */
    private void showCount1(int count, TextView tv) {
        if (count > 0) {
            tv.setText(String.valueOf(count));
        } else {
            tv.setText("0");
        }
    }

    /**
     * Shows positive counts and hides the badge otherwise. INVISIBLE keeps the badge's layout
     * space, and the old text is not cleared, so it reappears with the next positive count. For
     * example, 4 shows "4" and 0 hides the badge.
     */
    private void showCount2(int count, TextView tv) {
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(count));
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检测未读会话记录消息数量
     */
    private void checkUnReadMsg() {
        LogUtils.d("开始检测会话记录消息数量");
        // The unread total arrives asynchronously from the IM client. On error nothing happens, so
        // the badge keeps whatever state it had before.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                setTalkNotice(integer.intValue());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 显示未读会话记录消息数量
     *
     * @param noticeNum
     */
    public void setTalkNotice(int noticeNum) {
        // Guards against the badge view not being bound yet, since this method is public and may
        // be called from outside.
        if (mTvConversationNum != null) {
            if (noticeNum > 0) {
                mTvConversationNum.setVisibility(View.VISIBLE);
                mTvConversationNum.setText("" + noticeNum);
            } else {
                // GONE collapses the badge's space, unlike showCount2, and the text is cleared as
                // well.
                mTvConversationNum.setVisibility(View.GONE);
                mTvConversationNum.setText("");
            }
        }
    }
}
