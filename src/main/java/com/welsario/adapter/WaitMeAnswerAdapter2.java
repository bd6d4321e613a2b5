package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 等我去答的 可以忽略
 */

public class WaitMeAnswerAdapter2 extends CommonAdapter<QuestionAnswerEntity> {
    public WaitMeAnswerAdapter2(Context context, List<QuestionAnswerEntity> data) {
        // The row layout is handed to CommonAdapter, which inflates it and supplies the ViewHolder
        // passed to convertView.
        super(context, data, R.layout.item_wait_me_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final QuestionAnswerEntity itemData, int position) {
        // A null entry sets nothing, so a recycled row keeps whatever the previous entry left in
        // it.
        if (itemData != null){
            QuestionView view_question = (QuestionView) viewHolder.getView(R.id.view_question);
            TextView tv_has_answer_num = (TextView) viewHolder.getView(R.id.tv_has_answer_num);
            TextView tv_has_focus_num = (TextView) viewHolder.getView(R.id.tv_has_focus_num);
            TextView tv_ignore = (TextView) viewHolder.getView(R.id.tv_ignore);
            TextView tv_i_answer = (TextView) viewHolder.getView(R.id.tv_i_answer);
            View view_bottom = viewHolder.getView(R.id.view_bottom);
            LinearLayout lin_no_data = (LinearLayout) viewHolder.getView(R.id.lin_no_data);
            LinearLayout lin_has_data = (LinearLayout) viewHolder.getView(R.id.lin_has_data);
            LinearLayout lin_guest_i_like = (LinearLayout) viewHolder.getView(R.id.lin_guest_i_like);
            TextView mTvInviteMe = (TextView) viewHolder.getView(R.id.tv_invite_me);
            TextView mTvEffectiveDate = (TextView) viewHolder.getView(R.id.tv_effective_data);

            // The section flag is tested first, so an entry that is both a section and empty shows
            // the section block.
            if (itemData.isSection()){
                lin_has_data.setVisibility(View.GONE);
                lin_guest_i_like.setVisibility(View.VISIBLE);
                lin_no_data.setVisibility(View.GONE);
            }else if (itemData.isEmpty()) {
                lin_has_data.setVisibility(View.GONE);
                lin_guest_i_like.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            } else {
                lin_has_data.setVisibility(View.VISIBLE);
                lin_no_data.setVisibility(View.GONE);
                lin_guest_i_like.setVisibility(View.GONE);
                // Only content rows are bound to the question view, and its time display is hidden
                // here.
                view_question.setData(itemData);
                view_question.hideTime();
            }
            // The invitation block is set for every mode, so placeholder and section rows also get
            // it cleared or shown.
            if (itemData.isWaitMeAnswer()){
                mTvEffectiveDate.setVisibility(View.VISIBLE);
                // The expiry is in seconds and the long literal makes the product a long, e.g.
                // 1500000000 becomes 1500000000000 ms before formatting.
                String effectiveDate = String.format(getString(R.string.str_effective_data), DateUtils.getFormatedTimeStr(itemData.getInvite_expired_at()*1000l, null));
                mTvEffectiveDate.setText(effectiveDate);
                mTvInviteMe.setVisibility(View.VISIBLE);
            }else {
                mTvEffectiveDate.setVisibility(View.GONE);
                mTvInviteMe.setVisibility(View.GONE);
            }
            view_bottom.setVisibility(View.GONE);// 目前要去掉
            //有人回答了多少人
            if (itemData.getAnswer_count()>0){
                String formatWord = String.format(getString(R.string.str_has_answered_alumni_num), itemData.getAnswer_count());
                // The highlight starts one past the last "有" and ends at the last "位" in the
                // formatted text, so only the text between them, the count, is coloured.
                tv_has_answer_num.setText(StringUtils.getHighLightText(formatWord,getColor(R.color.col_my_orange),formatWord.lastIndexOf("有")+1, formatWord.lastIndexOf("位")));
            }else {
                tv_has_answer_num.setText(R.string.str_has_no_master_answer);
            }
            //有多少人关注了
            if (itemData.getFollow_count()>0){
                String formatWord = String.format(getString(R.string.str_focus_num), itemData.getFollow_count());
                // The highlight runs from the start of the text up to the last "人".
                tv_has_focus_num.setText(StringUtils.getHighLightText(formatWord,getColor(R.color.col_my_orange),0, formatWord.lastIndexOf("人")));
            }else {
                tv_has_focus_num.setText(R.string.str_has_no_focus);
            }
            // One listener serves both views and dispatches on the clicked view's id; it captures
            // this row's entry, so it is rebuilt on every bind.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bdl;
                    switch (v.getId()) {
                        case R.id.lin_has_data:
                            bdl = new Bundle();
                            bdl.putInt("id", itemData.getQuestion_id());
                            BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
                            break;
                        case R.id.tv_ignore://忽略问题
                            ignoreQuestion(itemData);
                            break;
                    }
                }
            };
            tv_ignore.setOnClickListener(listener);
            lin_has_data.setOnClickListener(listener);
        }
    }
    /**
     * 忽略问题
     */
    private void ignoreQuestion(final QuestionAnswerEntity itemData) {
        // A null entry is logged and no request is sent.
        if (null == itemData) {
            LogUtils.d("null == itemData");
            return;
        }
        // The question id forms the path segment ahead of "/ignore".
        String url = Constant.API_QUESTION_V2 + "/" + itemData.getQuestion_id() + "/ignore";
        HttpUtils.post(url, "2.0", null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // Removal uses the entry's equality and runs only after the server confirms.
                mDatas.remove(itemData);
                // Without an invited or placeholder entry left, an empty entity is added so the
                // no-data layout appears.
                if (checkHasInvite() == false){
                    QuestionAnswerEntity entity = new QuestionAnswerEntity();
                    entity.setEmpty(true);
                    mDatas.add(entity);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("忽略问题失败");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                // Server-side failures include the returned message; transport errors show only
                // the fixed text.
                ToastUtil.showToastSafe("忽略问题失败:" + result.getMessage());
            }
        });
    }
    /**
     * 检测数据源中是否还有未回答问题或者 无未回答问题的view
     *
     * @return
     */
    private boolean checkHasInvite() {
        // Returns true at the first entry that is waiting for an answer or is a placeholder; with
        // no data list it returns false.
        boolean hasInvite = false;
        if (getDatas() != null) {
            for (QuestionAnswerEntity entity : mDatas) {
                if (entity.isWaitMeAnswer() || entity.isEmpty()) {
                    hasInvite = true;
                    break;
                }
            }
        }
        return hasInvite;
    }
}
