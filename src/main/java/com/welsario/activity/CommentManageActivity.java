/*
 * Lists an alumni entry's comments for management, shows an empty-state layout when there are
 * none, and lets the user reply to a comment. Loading works as in the plain comment list: the id
 * comes from the "id" extra or the action parameters, one POST is sent, and a code-0 result goes
 * to the adapter. Replying takes two steps: showEditView stores the chosen comment in
 * mCrruntItemDate and opens ReplyCommentActivity with a hint. Then any String posted on the
 * default EventBus while this screen is registered is treated as reply text and sent with that
 * comment's id as parent. Registration in initView and unregistration in onDestroy frame this
 * window.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.adapter.CommentManageAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.CommentListProxy;
import com.welsario.model.AlumniRequestEntity;
import com.welsario.model.CommentEntity;
import com.welsario.model.ReplyComment;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentManageActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.list_all_comment)
    private ListView mListAllComment;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.lin_null_data)
    private LinearLayout mLinNullData;
    private int mAlumniId = 0;
    private CommentManageAdapter mAdapter;
    private List<CommentEntity> mCommentDatas;
    public static final int CODE_REPLY = 864;
    /**
     * Holds the comment being replied to. showEditView sets it and onEventMainThread reads it, so
     * a reply goes to the comment last passed to showEditView.
     */
    private CommentEntity mCrruntItemDate;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment_detail);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_manage_detail);
        mIvRight.setVisibility(View.GONE);

        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // On false the activity is already finishing, so nothing is requested.
        if (getAlumniId()) {
            mCommentDatas = new ArrayList<>();
            mAdapter = new CommentManageAdapter(this, mCommentDatas);
            mListAllComment.setAdapter(mAdapter);

            AlumniRequestEntity requestEntity = new AlumniRequestEntity();
            requestEntity.setAlumni_id(mAlumniId);
            requestEntity.setLang(0);

            String requestStr = new Gson().toJson(requestEntity);
            HttpUtils.post(Constant.API_GetAlumniCommentList, requestStr, false, new HttpUtils.HttpCallback<CommentListProxy>() {
                @Override
                public void onOk(CommentListProxy result) {
                    if (result.getCode() == 0) {
                        mCommentDatas = result.getData();
                        mAdapter.updateDatas(mCommentDatas);
                        //更新UI部分
                        if(mCommentDatas != null && mCommentDatas.size() >0){
                            mLinNullData.setVisibility(View.GONE);
                            mListAllComment.setVisibility(View.VISIBLE);
                        }else {
                            mLinNullData.setVisibility(View.VISIBLE);
                            mListAllComment.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }

    /**
     * 发起请求到“UI界面编辑评论”
     */
    public void showEditView(CommentEntity itemDate) {

        if (itemDate != mCrruntItemDate) {   //评论条目发生变化
            mCrruntItemDate = itemDate;
        }
        // The format string gets the commenter's nickname to build the reply hint.
        String reply_hint = AppUtils.getStringFromResID(R.string.str_reply_someone);
        String hint = String.format(reply_hint, itemDate.getUser().getNick_name());

        Bundle bdl = new Bundle();
        bdl.putString("hint", hint);
        // Only the hint travels in the Bundle under "hint"; the comment itself stays in
        // mCrruntItemDate until the reply text comes back.
        JumpActivity(ReplyCommentActivity.class, bdl);
    }

    /**
     * 获取传递进来的ID
     */
    private boolean getAlumniId() {
        /**
         * 获取intent中的上个界面发送过来的数据
         */
        mAlumniId = getIntent().getIntExtra("id", 0);
        // The id is logged here before the fallback lookup and again after it succeeds.
        LogUtils.d("mAlumniId = " + mAlumniId);

        if (mAlumniId == 0) {//没有直接传入时从url参数中获取
            Map<String, String> params = getActionParams();
            if (params == null) {
                finish();
                return false;
            }

            try {
                // A null or non-numeric "id" makes parseInt throw; the id stays 0 and the check
                // below finishes the activity.
                mAlumniId = Integer.parseInt(params.get("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //如果还没获取到，说明传递过来的不是数字或错误url
            if (mAlumniId == 0) {
                finish();
                return false;
            }
        }
        LogUtils.d("mAlumniId = " + mAlumniId);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 收到回复内容后，发起回复当前评论的请求
     *
     * @param message 当前回复的评论的具体消息的内容
     */
    public void onEventMainThread(String message) {
        LogUtils.d("onEventMainThread收到了消息：= " + message);
        // Strings that StringUtils.isEmpty rejects are ignored, so no request is sent for them.
        if (!StringUtils.isEmpty(message)) {//正式发起回复该评论的请求网络
            final String replyStr = message;
            // The target is captured now, so the success callback updates the comment that was
            // current when the request went out, even if mCrruntItemDate changes before the reply
            // arrives.
            final CommentEntity replyTarget = mCrruntItemDate;
            final ReplyComment entity = new ReplyComment();
            entity.setContent(replyStr);
            entity.setToken(UserInfoEntity.getInstance().getToken());  //token
            // parent_id ties the new reply to the selected comment on the server.
            entity.setParent_id(mCrruntItemDate.getComment_id());
            final String requestStr = new Gson().toJson(entity);
            LogUtils.d("请求参数为：" + replyStr);
            HttpUtils.post(Constant.API_reply_comment, requestStr, false, new HttpUtils.HttpCallback<AlumniAuthProxy>() {

                @Override
                public void onOk(AlumniAuthProxy result) {
                    if (result.getCode() == 0) {
                        ToastUtil.showToastSafe("回评成功");
                        //直接更新UI，不需要重新请求网络加载数据
                        CommentEntity replyentity = new CommentEntity();
                        replyentity.setContent(replyStr);
                        replyTarget.setReply_comment(replyentity);
                        mAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onFailed(AlumniAuthProxy msg) {
                    super.onFailed(msg);
                    // The failure result may be null, so the toast with the server message is
                    // shown only when one is present.
                    if(msg != null){
                        ToastUtil.showToastSafe("回评失败：" + msg.getMsg());
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends event delivery to this activity before the base class tears it
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
