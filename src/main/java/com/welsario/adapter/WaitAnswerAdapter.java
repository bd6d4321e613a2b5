/*
 * Shows questions waiting for answers. Each row renders the question, a follow heart with a
 * highlighted follower count, and either a horizontal strip of invited alumni avatars or a
 * no-answer notice. Tapping the heart or the count toggles the follow through HttpClient, and only
 * a successful reply flips is_follow and adjusts follow_count on the item, which updateHeatUI then
 * redraws. The nested IconListAdapter fills the avatar strip, and tapping an avatar opens that
 * person's alumni home page.
 */
package com.welsario.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.model.QuestionMastersEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.HorizontalListView;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WaitAnswerAdapter extends CommonAdapter<QuestionAnswerEntity> {

    public WaitAnswerAdapter(Context context, List<QuestionAnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_wait_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final QuestionAnswerEntity itemData, int position) {
        // A null item leaves a recycled row showing whatever it displayed before.
        if (itemData != null) {
            QuestionView questionView = (QuestionView) viewHolder.getView(R.id.view_question);
            final ImageView ivHeart = (ImageView) viewHolder.getView(R.id.iv_heart);
            LinearLayout view = (LinearLayout) viewHolder.getView(R.id.lin_focus_area);
            TextView tvNoAnswer = (TextView) viewHolder.getView(R.id.tv_no_answer);
            RelativeLayout rlBottomsNoAnswer = (RelativeLayout) viewHolder.getView(R.id.rl_bottom_answer_list);
            final TextView tvFocusNum = (TextView) viewHolder.getView(R.id.tv_focus_num);
            TextView tvAnswerAlumniNum = (TextView) viewHolder.getView(R.id.tv_answer_alumni_num);
            HorizontalListView hListIcon = (HorizontalListView) viewHolder.getView(R.id.list_icons);
            questionView.setData(itemData);

            updateHeatUI(itemData, ivHeart, tvFocusNum);


            List<QuestionMastersEntity> iconList = itemData.getInvite_alumni();
            // A non-empty invite list shows the avatar area and hides the notice; null or empty
            // does the reverse.
            if (iconList != null && iconList.size() > 0) {
                rlBottomsNoAnswer.setVisibility(View.VISIBLE);
                tvNoAnswer.setVisibility(View.GONE);
                // A new avatar adapter is built on every bind, for that item's own list.
                hListIcon.setAdapter(new IconListAdapter(mContext, iconList));
            } else {
                rlBottomsNoAnswer.setVisibility(View.GONE);
                tvNoAnswer.setVisibility(View.VISIBLE);
            }

            // A null invite list counts as 0 in the formatted text.
            tvAnswerAlumniNum.setText(String.format(getString(R.string.str_has_selected_alumni_num),
                    iconList == null ? 0 : iconList.size()));

            UIUtils.setListViewHeightBasedOnChildren(hListIcon);

            View.OnClickListener focusListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends true to follow when the item is not currently followed (is_follow !=
                    // 1) and false to unfollow when it is.
                    HttpClient.httpDealQuestionFocusV2(itemData.getIs_follow() != 1, itemData.getQuestion_id(), new HttpUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy result) {
                            // The local state changes only after the server accepts. Example:
                            // is_follow 0 with follow_count 5 becomes is_follow 1 with
                            // follow_count 6.
                            if (itemData.getIs_follow() == 1) {
                                itemData.setIs_follow(0);
                                itemData.setFollow_count(itemData.getFollow_count() - 1);
                            } else {
                                itemData.setIs_follow(1);
                                itemData.setFollow_count(itemData.getFollow_count() + 1);
                            }

                            // Redraws the heart and count views captured when this row was bound.
                            updateHeatUI(itemData, ivHeart, tvFocusNum);

                        }

                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.showToastSafe("关注出错");
                        }

                        @Override
                        public void onFailed(BaseRespProxy result) {
                            super.onFailed(result);
                            ToastUtil.showToastSafe("关注失败");
                            if (result != null) {
                                ToastUtil.showToastSafe(result.getMessage());
                            }
                        }
                    });
                }
            };
            // The count and the heart share one listener, so tapping either triggers the same
            // toggle.
            tvFocusNum.setOnClickListener(focusListener);
            ivHeart.setOnClickListener(focusListener);
        }
    }

    /**
     * Static, so any screen holding these views can redraw them. The heart image follows
     * is_follow, and the formatted follow text is highlighted from index 0 to length - 2. For an
     * 8-character string, characters 0 to 5 take the orange colour and the last two do not.
     */
    public static void updateHeatUI(QuestionAnswerEntity itemData, ImageView mIvHeart, TextView mTvFocusNum) {
        Resources res = BaseApplication.getCurruntContext().getResources();
        if (itemData.getIs_follow() == 1) {
            mIvHeart.setImageResource(R.drawable.icon_alumni_focused);
        } else {
            mIvHeart.setImageResource(R.drawable.icon_alumni_focuse_not);
        }
        String strFocusNum = String.format(res.getString(R.string.str_has_focus_num), ""
                + itemData.getFollow_count());
        mTvFocusNum.setText(StringUtils.getHighLightText(strFocusNum,
                res.getColor(R.color.col_my_orange), 0, strFocusNum.length() - 2));
    }


    /**
     * Fills the horizontal avatar strip for one question's invited alumni.
     */
    public static class IconListAdapter extends CommonAdapter<QuestionMastersEntity> {

        public IconListAdapter(Context context, List<QuestionMastersEntity> mDatas) {
            super(context, mDatas, R.layout.item_img_text);
            // Avatars are cropped to circles, and the default user icon shows while an image loads
            // or when it fails.
            mImgOp = new ImageOptions.Builder()
                    .setCircular(true)
                    .setFadeIn(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setFailureDrawableId(R.drawable.usericon_default)
                    .setLoadingDrawableId(R.drawable.usericon_default)
                    .build();
        }

        @Override
        public void convertView(ViewHolder viewHolder, final QuestionMastersEntity itemData, final int position) {

            TextView tvName = (TextView) viewHolder.getView(R.id.text);
            tvName.setSingleLine();
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            UIUtils.setTextSize(tvName, 22, 1);
            UIUtils.setViewMargin(tvName, 0, 14, 0, 0, 1);
            tvName.setText(itemData.getUser_name());

            ImageView icon = (ImageView) viewHolder.getView(R.id.img);
            UIUtils.setViewLayouParams(icon, 82, 82, 1);
            UIUtils.setViewPadding(icon, 1, 1, 1, 1, 1);
            // The same 82-unit scaled size is used for the view and for the requested thumbnail,
            // so the image is fetched at the size it is drawn.
            int size = (int) (82 * UIUtils.getParamRatio(1));
            String iconUrl = QiniuUtil.getQiniuThumbnail(itemData.getUser_icon_url(), size, size);
            x.image().bind(icon, iconUrl, mImgOp);

            LinearLayout linBg = (LinearLayout) viewHolder.getView(R.id.lin_bg);
            UIUtils.setViewPadding(linBg, 0, 0, 14, 0, 1);
            linBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the user id is null or not numeric, the parse fails, the id stays 0 and
                    // the home page opens with id 0.
                    int u_id = 0;
                    try {
                     u_id = Integer.valueOf(itemData.getUser_id());
                    } catch (Exception e) {
                    }
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", u_id);
                    BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
                }
            });
        }
    }
}
