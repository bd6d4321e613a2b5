/*
 * Binds school entries into ranked list rows. Each bind restyles the row's views through UIUtils
 * with fixed size numbers, then fills in the name, address, logo, alumni and follower counts, and
 * a follow button whose look depends on is_follow. The isRanking flag, changed through
 * setIsRanking, decides whether rank numbers show at all, and the row position gives the rank.
 * OpFocus posts a follow or unfollow request chosen by is_follow. It flips is_follow only when the
 * server answers code 0, then redraws the whole list so convertView repaints the button.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.HighSchoolProxy;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.model.SchoolFousRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

/**
 * 高中高校列表页适配器
 */
public class HighSchoolAdapter extends CommonAdapter<HighSchoolProxy.HighSchoolEntity> {

    /**
     * Base value for the row's top margin; only a tenth of it is applied, so 52 * 0.1 = 5.2 is
     * truncated to 5 before it is passed to UIUtils.
     */
    private int rankingbgHeight = 52;
    /**
     * False by default, so rank numbers stay hidden until setIsRanking(true) is called.
     */
    private boolean isRanking; // 是否显示关注排行榜

    public HighSchoolAdapter(Context context, List<HighSchoolProxy.HighSchoolEntity> mDatas) {
        super(context, mDatas, R.layout.item_ranking_school);
    }

    /**
     * 设置是否显示关注排行榜
     *
     * @param isRanking
     */
    public void setIsRanking(boolean isRanking) {
        this.isRanking = isRanking;
        // Redraws the visible rows so the new rank visibility takes effect at once instead of
        // waiting for rows to be rebound.
        notifyDataSetChanged();
    }

    @Override
    public void convertView(final ViewHolder viewHolder, final HighSchoolProxy.HighSchoolEntity itemDate, int position) {

        // 主容器
        LinearLayout linInner = viewHolder.getView(R.id.lin_inner);
        // The layout work runs on every bind, not once per created view, so every row gets the
        // same sizes whichever view it reuses.
        UIUtils.setViewLayouParams(linInner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, (int) (rankingbgHeight * 0.1), 0, 0, 1);
        UIUtils.setViewPadding(linInner, 0, 25, 34, 25, 1);

        // 排名
        TextView rankingTop = viewHolder.getView(R.id.tv_ranking_title); // 显示数字
        UIUtils.setTextViewMargin(rankingTop, 19, 20, 0, 0, 0, 1);

        TextView rankingCenter = viewHolder.getView(R.id.tv_ranking_center);
        UIUtils.setTextViewLayouParams(rankingCenter, 31, 65, 19, 1);
        // Positions are zero-based. Positions 0, 1 and 2 show "1", "2" and "3" in the top badge,
        // while position 3 hides the badge and shows "4" in the center view. INVISIBLE keeps the
        // center view's space in the top rows, whereas GONE removes the badge's space.
        if (position <= 2) { // Top 3
            rankingTop.setVisibility(View.VISIBLE);
            rankingCenter.setVisibility(View.INVISIBLE);
            rankingTop.setText(position + 1 + "");
        } else {
            rankingTop.setVisibility(View.GONE);
            rankingCenter.setVisibility(View.VISIBLE);
            rankingCenter.setText(position + 1 + "");
        }

        // 学校logo
        ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(ivIcon, 182, 182, 9, 0, 40, 0, 1);

        // 学校中文名称
        TextView tvSchoolZhName = viewHolder.getView(R.id.tv_school_zh_name);
        UIUtils.setTextSize(tvSchoolZhName, 30, 1);

        // 学校英文名称
        TextView tvSchoolEnName = viewHolder.getView(R.id.tv_school_en_name);
        UIUtils.setTextViewMargin(tvSchoolEnName, 26, 0, 14, 0, 0, 1);

        // 校区
        TextView tvLocation = viewHolder.getView(R.id.tv_school_place);
        UIUtils.setTextViewMargin(tvLocation, 26, 0, 0, 19, 0, 1);
        UIUtils.setTextViewLayouParams(tvLocation, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 26, 0, 0, 19, 0, 1);

        // The 8-unit drawable gap is multiplied by UIUtils.getParamRatio(1) and truncated to whole
        // pixels, so a ratio of 1.5 gives 12.
        tvLocation.setCompoundDrawablePadding((int) (8 * UIUtils.getParamRatio(1)));

        // 校友数量
        TextView tvSchoolmateNum = viewHolder.getView(R.id.tv_schoolmate_num);
        UIUtils.setTextViewMargin(tvSchoolmateNum, 26, 19, 0, 0, 0, 1);

        // 关注学校
        LinearLayout linFocus = viewHolder.getView(R.id.lin_focus);
        UIUtils.setViewLayouParams(linFocus, 132, 56, 1);

        // 关注图标
        ImageView ivLeftIcon = viewHolder.getView(R.id.iv_left_icon);
        UIUtils.setViewLayouParams(ivLeftIcon, 22, 22, 0, 0, 8, 0, 1);

        // 关注文本
        TextView tvFocus = viewHolder.getView(R.id.tv_focus);
        UIUtils.setTextSize(tvFocus, 26, 1);

        // 关注人数
        TextView tvFocusNum = viewHolder.getView(R.id.tv_focus_num);
        UIUtils.setTextViewMargin(tvFocusNum, 26, 0, 35, 0, 0, 1);

        // Placed after the rank branch, so it overrides whatever that branch made visible; with
        // ranking off, no number shows at any position.
        if (!isRanking) {
            rankingTop.setVisibility(View.GONE);
            rankingCenter.setVisibility(View.INVISIBLE);
        }
        viewHolder.getView(R.id.lin_focus_area).setVisibility(View.GONE);

        // A null entry gets only the layout and visibility work above; no text, image or click
        // listener is set.
        if (itemDate != null) {
            x.image().bind(ivIcon, itemDate.getLogo_img_url(), getImageOptions());
            tvSchoolZhName.setText(itemDate.getName_zh());
            tvSchoolEnName.setText(itemDate.getName_en());
            tvLocation.setText(itemDate.getAddress());
            // Zero and non-zero counts go through the same format resource, so a school with no
            // alumni still shows the formatted text with 0.
            if (itemDate.getAlumni_count() != 0) {
                tvSchoolmateNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_schoolmate_num), itemDate.getAlumni_count()));
            } else {
                tvSchoolmateNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_schoolmate_num), 0));
            }
            if (itemDate.getFollow_count() != 0) {
                tvFocusNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_focus_num), itemDate.getFollow_count()));
            } else {
                tvFocusNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_focus_num), 0));
            }

            // Only is_follow == 0 shows the orange follow style with its icon; any other value,
            // not just 1, shows the gray cancel-follow style without the icon.
            if (itemDate.getIs_follow() == 0) {
                ivLeftIcon.setVisibility(View.VISIBLE);
                tvFocus.setText(R.string.str_focus);
                tvFocus.setTextColor(AppUtils.getColorFromResID(R.color.col_my_orange));
                linFocus.setBackgroundResource(R.drawable.btn_orange_kuang);
            } else {
                ivLeftIcon.setVisibility(View.GONE);
                tvFocus.setText(R.string.str_cancel_focus);
                tvFocus.setTextColor(AppUtils.getColorFromResID(R.color.col_gray));
                linFocus.setBackgroundResource(R.drawable.btn_gray_kuang);
            }

            // A click only checks login and, for a guest, shows the login dialog; it does not send
            // a follow request.
            linFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isUserLogin()) {
                        UIUtils.showNoLoginDialog();
                    }
                }
            });
        }
    }

    /**
     * 关注、取消关注接口
     */
    private void OpFocus(final HighSchoolProxy.HighSchoolEntity itemDate) {
        final String schoolName = itemDate.getName_zh();
        String url;
        final String toastMessage;
        // is_follow == 1 selects the unfollow endpoint and message, and every other value,
        // including 0, selects follow. The toast text is formatted now with the Chinese school
        // name, so it names the action requested, not its outcome.
        if (itemDate.getIs_follow() == 1) {
            url = Constant.API_RemoveFollowSchool;
            toastMessage = String.format(AppUtils.getStringFromResID(R.string.str_remove_school_to_focus),
                    schoolName);
        } else {
            url = Constant.API_AddFollowSchool;
            toastMessage = String.format(AppUtils.getStringFromResID(R.string.str_add_school_to_focus),
                    schoolName);
        }

        // The request body carries lang 0, the school id and the logged-in user's token,
        // serialized to JSON by Gson; a null token field is left out, as Gson omits null fields by
        // default.
        SchoolFousRequestEntity entity = new SchoolFousRequestEntity();
        entity.setLang(0);
        entity.setSchool_id(itemDate.getSchool_id());
        entity.setToken(UserInfoEntity.getInstance().getToken());
        String jsonData = new Gson().toJson(entity);

        HttpUtils.post(url, jsonData, true, new HttpUtils.HttpCallback<SchoolInfoProxy>() {

            @Override
            public void onOk(SchoolInfoProxy result) {
                // Only code 0 counts as success. Then is_follow flips from 1 to 0 and from
                // anything else to 1, the prepared toast is shown, and notifyDataSetChanged makes
                // convertView redraw the button from the new value.
                if (result.getCode() == 0) {
                    itemDate.setIs_follow(itemDate.getIs_follow() == 1 ? 0 : 1);
                    ToastUtil.showToastSafe(mContext, 0, toastMessage,
                            2000);
                    notifyDataSetChanged();
                } else {
                    // A non-zero code shows the server's msg and leaves is_follow unchanged.
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onFailed(SchoolInfoProxy result) {
                super.onFailed(result);
                // onFailed may receive null, in which case only the base class handling runs and
                // no message toast appears.
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // is_follow still holds the pre-request value here, since it only flips on
                // success, so the message names the attempted action; with is_follow 1 it reports
                // a failed unfollow of that school.
                String errorStr = "";
                if (itemDate.getIs_follow() == 1) {
                    errorStr = "取消关注" + schoolName + "失败";
                } else {
                    errorStr = "关注" + schoolName + "失败";
                }
                ToastUtil.showToastSafe(mContext, 0, errorStr,
                        2000);
            }
        });
    }
}
