/*
 * Binds ranked school entries to list rows and lets a logged-in user follow or unfollow a school
 * from its row. convertView first applies scaled sizes and margins, then picks a rank label by
 * position, and then fills in the text, logo and follow-button state from the entity. The
 * isRanking flag hides both rank labels when it is false. Tapping the follow area calls OpFocus,
 * which posts to the add or the remove endpoint. When the server answers with code 0, it flips
 * is_follow, moves follow_count by one and refreshes the whole list.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.model.SchoolFousRequestEntity;
import com.welsario.model.SchoolListProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class RankingSchoolAdapter extends CommonAdapter<SchoolListProxy.RankingSchoolEntity> {
    /**
     * Only a tenth of this value is used, as the inner layout's top margin: 52 times 0.1 is 5.2,
     * which int truncation turns into 5.
     */
    private int rankingbgHeight=52;
    /**
     * False by default, so rank numbers stay hidden until setIsRanking(true) is called.
     */
    private boolean isRanking;
    public RankingSchoolAdapter(Context context, List<SchoolListProxy.RankingSchoolEntity> mDatas) {
        super(context, mDatas, R.layout.item_ranking_school);
        initImgOp(R.drawable.school_default,R.drawable.school_default);
    }
    public void setIsRanking(boolean b){
        isRanking=b;
        // Refreshes immediately so that every visible row redraws with or without its rank labels.
        notifyDataSetChanged();
    }
    @Override
    public void convertView(ViewHolder viewHolder, final SchoolListProxy.RankingSchoolEntity itemDate, int position) {
        LinearLayout linInner=((LinearLayout)viewHolder.getView(R.id.lin_inner));
        UIUtils.setViewLayouParams(linInner,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0,(int)(rankingbgHeight*0.1),0,0, 1);
        UIUtils.setViewPadding(linInner,0,25,34,25,1);
        TextView rankingTop=(TextView) viewHolder.getView(R.id.tv_ranking_title);
        UIUtils.setTextViewMargin(rankingTop,19,20,0,0,0,1);
        TextView rankingCenter=(TextView) viewHolder.getView(R.id.tv_ranking_center);

            UIUtils.setTextViewLayouParams(rankingCenter,31,65,19,1);

        // The first three positions use the top label and all others use the centre label. The
        // unused label is GONE in one case and INVISIBLE in the other, so the row layout differs.
        if(position<=2){
            rankingTop.setVisibility(View.VISIBLE);
            rankingCenter.setVisibility(View.INVISIBLE);
            // This position-based number is only provisional: for a non-null item, both labels are
            // overwritten below with the entity's own ranking.
            rankingTop.setText(""+(position+1));
        }else {
            rankingTop.setVisibility(View.GONE);
            rankingCenter.setVisibility(View.VISIBLE);
            rankingCenter.setText(""+(position+1));
        }
        ImageView ivIcon=(ImageView) viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(ivIcon,182,182,9,0,15,0,1);
        TextView tvSchoolZhName=(TextView) viewHolder.getView(R.id.tv_school_zh_name);
        UIUtils.setTextSize(tvSchoolZhName,30,1);
        TextView tvSchoolEnName=(TextView) viewHolder.getView(R.id.tv_school_en_name);
        UIUtils.setTextViewMargin(tvSchoolEnName,26,0,14,0,0,1);
        TextView tvLocation=(TextView) viewHolder.getView(R.id.tv_school_place);
        UIUtils.setTextViewMargin(tvLocation,26,0,0,19,0,1);
        UIUtils.setTextViewLayouParams(tvLocation, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,26,0,0,19,0,1);
        tvLocation.setCompoundDrawablePadding((int)(8*UIUtils.getParamRatio(1)));
        TextView tvSchoolmateNum=(TextView) viewHolder.getView(R.id.tv_schoolmate_num);
        UIUtils.setTextViewMargin(tvSchoolmateNum,26,19,0,0,0,1);
        LinearLayout linFocus=(LinearLayout) viewHolder.getView(R.id.lin_focus);
        UIUtils.setViewLayouParams(linFocus,132,56,1);
        ImageView ivLeftIcon=(ImageView) viewHolder.getView(R.id.iv_left_icon);
        UIUtils.setViewLayouParams(ivLeftIcon,22,22,0,0,8,0,1);
        TextView tvFocus=(TextView) viewHolder.getView(R.id.tv_focus);
        UIUtils.setTextSize(tvFocus,26,1);
        TextView tvFocusNum=(TextView) viewHolder.getView(R.id.tv_focus_num);
        UIUtils.setTextViewMargin(tvFocusNum,26,0,35,0,0,1);
        // Runs after the position branch and overrides it. With ranking off, no row shows a
        // number, but the centre label still keeps its space because it is INVISIBLE.
        if(!isRanking){
            rankingTop.setVisibility(View.GONE);
            rankingCenter.setVisibility(View.INVISIBLE);
        }
        if(itemDate!=null){
            rankingTop.setText(""+itemDate.getRanking());
            rankingCenter.setText(""+itemDate.getRanking());
            x.image().bind(ivIcon,itemDate.getLogo_img_url(),mImgOp);
            tvSchoolZhName.setText(itemDate.getSchool_name_zh());
            tvSchoolEnName.setText(itemDate.getSchool_name_en());
            tvLocation.setText(itemDate.getSchool_addr());
            // Any non-zero alumni count is shown as it is, including a negative one, while follow
            // counts below are shown only when positive. For example, a follow_count of -1
            // displays as 0.
            if(itemDate.getAlumni_count()!=0){
                tvSchoolmateNum.setText(String.format( AppUtils.getStringFromResID(R.string.str_schoolmate_num),itemDate.getAlumni_count()));
            }else {
                tvSchoolmateNum.setText(String.format( AppUtils.getStringFromResID(R.string.str_schoolmate_num),0));
            }
            if(itemDate.getFollow_count()>0){
                tvFocusNum.setText(String.format( AppUtils.getStringFromResID(R.string.str_focus_num),itemDate.getFollow_count()));
            }else {
                tvFocusNum.setText(String.format( AppUtils.getStringFromResID(R.string.str_focus_num),0));
            }
            // An is_follow of 0 gives the orange follow style with the leading icon. Any other
            // value gives the gray unfollow style.
            if(itemDate.getIs_follow()==0){
                ivLeftIcon.setVisibility(View.VISIBLE);
                tvFocus.setText(R.string.str_focus);
                tvFocus.setTextColor(AppUtils.getColorFromResID(R.color.col_my_orange));
                linFocus.setBackgroundResource(R.drawable.btn_orange_kuang);
            }else {
                ivLeftIcon.setVisibility(View.GONE);
                tvFocus.setText("取消关注");
                tvFocus.setTextColor(AppUtils.getColorFromResID(R.color.col_gray));
                linFocus.setBackgroundResource(R.drawable.btn_gray_kuang);

            }
            // The listener captures this row's entity. A logged-out user sees the login dialog,
            // and no request is sent.
            linFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isUserLogin()){
                        OpFocus(itemDate);
                    }else {
                        UIUtils.showNoLoginDialog();
                    }
                }
            });
        }
    }
    /**
     * Sends one follow toggle for a school as JSON carrying lang 0, the school id and the current
     * user's token.
     */
    private void OpFocus(final SchoolListProxy.RankingSchoolEntity itemDate){
        String url;
        // Only an is_follow of exactly 1 selects the remove endpoint. Every other value selects
        // the add endpoint.
        if(itemDate.getIs_follow()==1){
            url=Constant.API_RemoveFollowSchool;
        }else {
            url=Constant.API_AddFollowSchool;
        }
        SchoolFousRequestEntity entity=new SchoolFousRequestEntity();
        entity.setLang(0);
        entity.setSchool_id(itemDate.getSchool_id());
        entity.setToken(UserInfoEntity.getInstance().getToken());
        String jsonData=new Gson().toJson(entity);
        HttpUtils.post(url, jsonData, true, new HttpUtils.HttpCallback<SchoolInfoProxy>() {
            @Override
            public void onFailed(SchoolInfoProxy result) {
                super.onFailed(result);
                // A toast is shown only when a failure result was produced. With a null result,
                // only the base callback's behaviour applies.
                if(result!=null){
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onOk(SchoolInfoProxy result) {
                // Local state changes only after the server returns code 0. For example, a
                // follow_count of 10 with is_follow 0 becomes 11 with is_follow 1.
                if(result.getCode()==0){
                    // is_follow is read again when the response arrives, so the toggle is relative
                    // to the entity's state at that moment.
                    if(itemDate.getIs_follow()==1){
                        itemDate.setIs_follow(0);
                        itemDate.setFollow_count(itemDate.getFollow_count()-1);
                    }else {
                        itemDate.setIs_follow(1);
                        itemDate.setFollow_count(itemDate.getFollow_count()+1);
                    }
                    // Redraws all rows, which re-runs convertView to restyle the button and the
                    // count text.
                    notifyDataSetChanged();
                }else {
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }
        });
    }
}
