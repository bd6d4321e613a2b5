/*
 * Shows all comments for one alumni entry in a list. The entry id comes first from the "id" intent
 * extra, then from the "id" action parameter, and the activity finishes when neither gives a
 * nonzero id. Once an id is found, initAfterUI binds an adapter to an empty list and posts one
 * JSON request for the comments. When the response code is 0, the server's list is handed to the
 * adapter. The injected views are null until initView runs, so the other methods depend on it
 * running first.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.adapter.AlumniCommentAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.CommentListProxy;
import com.welsario.model.AlumniRequestEntity;
import com.welsario.model.CommentEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 所有评论列表
 */
public class CommentListActivity extends BaseActivity {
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

    /**
     * Here 0 means "no id": getAlumniId fills this and treats 0 as failure, so an entry whose id
     * is 0 can never be loaded.
     */
    private int mAlumniId = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment_detail);
        // Fills the @ViewInject fields from the layout just set, so it must come after
        // setContentView and before any field is used.
        x.view().inject(this);

        mTvTitle.setText(R.string.str_all_comment);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // The back arrow is the only view routed to onClick here.
        mIvBack.setOnClickListener(this);
    }

    private AlumniCommentAdapter mAdapter;
    private List<CommentEntity> mCommentDatas;

    @Override
    protected void initAfterUI() {
        // When this returns false, getAlumniId has already called finish, so no adapter is built
        // and no request is sent.
        if (getAlumniId()) {
            mCommentDatas = new ArrayList<>();
            // The ListView is bound to an empty list at once, so it shows nothing until the reply
            // arrives.
            mAdapter = new AlumniCommentAdapter(this, mCommentDatas, true);
            mListAllComment.setAdapter(mAdapter);

            AlumniRequestEntity requestEntity = new AlumniRequestEntity();
            requestEntity.setAlumni_id(mAlumniId);
            requestEntity.setLang(0);
            String requestStr = new Gson().toJson(requestEntity);

            HttpUtils.post(Constant.API_GetAlumniCommentList, requestStr, false, new HttpUtils.HttpCallback<CommentListProxy>() {
                @Override
                public void onOk(CommentListProxy result) {
                    if (result.getCode() == 0) {
                        // The field is replaced by the server's list, so the adapter is told of it
                        // through updateDatas; a nonzero code leaves the empty list on screen.
                        mCommentDatas = result.getData();
                        mAdapter.updateDatas(mCommentDatas);
                    }
                }
            });
        }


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
     * Returns true with mAlumniId set, or calls finish and returns false. For example, extra 15
     * returns true at once; no extra and params {"id":"abc"} makes parseInt throw, the id stays 0,
     * and the activity finishes.
     */
    private boolean getAlumniId() {
        /**
         * 获取intent中的上个界面发送过来的数据
         */
        mAlumniId = getIntent().getIntExtra("id", 0);

        if (mAlumniId == 0) {//没有直接传入时从url参数中获取
            /**
             * 获取intent中的url的参数
             */
            Map<String, String> params = getActionParams();
            if (params == null) {
                finish();
                return false;
            }

            // parseInt throws on a missing or non-numeric value; the catch keeps the id at 0 so
            // the check below ends the screen.
            try {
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
}
