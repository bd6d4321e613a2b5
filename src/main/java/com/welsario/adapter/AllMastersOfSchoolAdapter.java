/*
 * Renders a recycler list of alumni entries, each with a circular avatar, a name, a
 * school/degree/major line, a signature and a follow button, plus a footer row that asks for more
 * data whenever it is bound. Content rows read the adapter's shared datas list, and the click
 * handlers find their row through the view tag set during binding, because holders are reused
 * across positions. Tapping the avatar opens AlumniHomeActivity with the entry's user id. Tapping
 * the follow button sends POST to follow or DELETE to unfollow; on success it flips is_follow
 * locally and redraws the list, and on failure it shows a toast.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.MastersOfSchoolProxy;
import com.welsario.interfaces.OnLoadMoreListener;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AllMastersOfSchoolAdapter extends BaseRecyclerAdapter<List<MastersOfSchoolProxy.MastersOfSchool>> {
    /**
     * Invoked every time the footer row is bound, so scrolling to the end of the list requests the
     * next page; while null, the footer triggers nothing.
     */
    private OnLoadMoreListener onLodMoreListener;

    public AllMastersOfSchoolAdapter(Context context, List<MastersOfSchoolProxy.MastersOfSchool> datas) {
        super(context, datas);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLodMoreListener) {
        this.onLodMoreListener = onLodMoreListener;
    }

    @Override
    public int getHeaderView() {
        // Returns -1 where the footer and content getters return layout ids, and
        // getHeaderViewHolder returns null to match, so this adapter supplies no header row.
        return -1;
    }

    @Override
    public int getFooterView() {
        return R.layout.list_footer_view_refresh;
    }

    @Override
    public int getContentView() {
        return R.layout.item_all_masters_of_school;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new ContentViewHolder(view);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    private class FooterViewHolder extends MyRecyclerViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            // bindData runs each time the footer is bound again, so onLoadMore can fire several
            // times for the same page; the listener has to ignore calls while a load is already
            // running.
            super.bindData(position);
            if (onLodMoreListener != null) {
                onLodMoreListener.onLoadMore();
            }
        }
    }

    private class ContentViewHolder extends MyRecyclerViewHolder {
        private ImageView iv_masters_protocol;
        private TextView tv_master_name;
        private TextView tv_master_resume;
        private TextView tv_master_word;
        private LinearLayout lin_focus_btn2;
        private ImageView iv_left_icon;
        private TextView tv_focus2;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);
            iv_masters_protocol = (ImageView) itemView.findViewById(R.id.iv_masters_protocol);
            tv_master_name = (TextView) itemView.findViewById(R.id.tv_master_name);
            tv_master_resume = (TextView) itemView.findViewById(R.id.tv_master_resume);
            tv_master_word = (TextView) itemView.findViewById(R.id.tv_master_word);
            lin_focus_btn2 = (LinearLayout) itemView.findViewById(R.id.lin_focus_btn2);
            iv_left_icon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            tv_focus2 = (TextView) itemView.findViewById(R.id.tv_focus2);
            // Listeners are attached once per holder in bindView, not per bind, so they must look
            // up the current row through the tag instead of capturing a position.
            iv_masters_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the Integer stored by bindData, so bindData must have run on this
                    // holder before any click.
                    int position = (int) iv_masters_protocol.getTag();
                    MastersOfSchoolProxy.MastersOfSchool data = datas.get(position);
                    if (data != null) {
                        LogUtils.d("--------------跳转");
                        Bundle bdl = new Bundle();
                        bdl.putInt("id", data.getUser_id());
                        BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
                    }
                }
            });
            lin_focus_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) lin_focus_btn2.getTag();
                    MastersOfSchoolProxy.MastersOfSchool data = datas.get(position);
                    if (data != null) {
                        int user_id = data.getUser_id();
                        int isFollow = data.getIs_follow();
                        // Any nonzero is_follow counts as already followed, which makes the
                        // request an unfollow.
                        OpWantSeeV2(user_id, isFollow != 0, position);
                    }
                }
            });
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            MastersOfSchoolProxy.MastersOfSchool data = datas.get(position);
            // Tags are rewritten on every bind because a recycled holder may now stand for a
            // different index.
            lin_focus_btn2.setTag(position);
            iv_masters_protocol.setTag(position);
            if (data != null) {
                String photo_path = data.getUser_icon_url();
                x.image().bind(iv_masters_protocol, photo_path,
                        new ImageOptions.Builder().setCircular(true).setFailureDrawableId(
                                R.drawable.usericon_default).setLoadingDrawableId(
                                R.drawable.usericon_default).build());
                String master_name = data.getUser_name();
                // An empty name, resume or signature clears the view's current text.
                if (!TextUtils.isEmpty(master_name)) {
                    tv_master_name.setText(master_name);
                } else {
                    tv_master_name.setText("");
                }
                String school_name = data.getSchool();
                String school_degree = data.getSchool_degree();
                String school_major = data.getSchool_major();
                String tag_str;
                // Example: school "A", empty degree, major "B" gives "A | B"; a null school blanks
                // the whole line even when degree and major are set.
                if (school_name == null) {
                    tag_str = "";
                } else {
                    tag_str = school_name +
                            (StringUtils.isEmpty(school_degree) ? "" : " | " + school_degree) +
                            (StringUtils.isEmpty(school_major) ? "" : " | " + school_major);
                }
                if (!TextUtils.isEmpty(tag_str)) {
                    tv_master_resume.setText(tag_str);
                } else {
                    tv_master_resume.setText("");
                }
                String instro = data.getUser_signature();
                if (!TextUtils.isEmpty(instro)) {
                    tv_master_word.setText(instro);
                } else {
                    tv_master_word.setText("");
                }
                // Nonzero selects the gray followed style, zero the orange follow style.
                int is_follow = data.getIs_follow();
                switchFollow(is_follow != 0);
            }
        }

        /**
         * true shows the already-followed label in gray and hides the left icon, and false shows
         * the follow label in orange with the icon. Both branches set all four views, so a
         * recycled row keeps no stale style.
         */
        private void switchFollow(boolean b) {
            if (b) {
                tv_focus2.setText(R.string.str_focus_already);
                tv_focus2.setTextColor(context.getResources().getColor(R.color.col_text_gray));
                iv_left_icon.setVisibility(View.GONE);
                lin_focus_btn2.setBackgroundResource(R.drawable.btn_gray_kuang);
            } else {
                tv_focus2.setText(R.string.str_focus);
                tv_focus2.setTextColor(context.getResources().getColor(R.color.col_my_orange));
                iv_left_icon.setVisibility(View.VISIBLE);
                lin_focus_btn2.setBackgroundResource(R.drawable.btn_orange_kuang);
            }
        }

        /**
         * isFollow is the state before the tap, and position is the row index read from the tag at
         * tap time.
         */
        private void OpWantSeeV2(int user_id, final boolean isFollow, int position) {

            HttpMethod method;
            // Not yet following maps to POST, which creates the follow; already following maps to
            // DELETE, which removes it.
            if (!isFollow) {
                method = HttpMethod.POST;
            } else {
                method = HttpMethod.DELETE;
            }
            // The URL is the base constant followed by the user id and "/follow"; for example,
            // user_id 42 yields API_OP_Focus_Alumni_V2 + "42/follow".
            HttpUtils.request(method, Constant.API_OP_Focus_Alumni_V2 + user_id + "/follow", "2.0", 15000, true, "", new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    // Uses the index captured when the request was sent, so the list must not be
                    // reordered or shrunk while a request is in flight.
                    MastersOfSchoolProxy.MastersOfSchool data = datas.get(position);
                    // Inverts the pre-tap state: a follower becomes 0 and a non-follower becomes
                    // 1. notifyDataSetChanged then rebinds, and switchFollow restyles the button.
                    data.setIs_follow(isFollow ? 0 : 1);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    // The wording depends on the pre-tap state; the server message from result is
                    // appended after the colon.
                    if (!isFollow) {
                        ToastUtil.showToastSafe("关注失败：" + result.getMessage());
                    } else {
                        ToastUtil.showToastSafe("取消关注失败：" + result.getMessage());
                    }
                }

                @Override
                public void onError() {
                    // No response object is available here, so the toast carries only the fixed
                    // text.
                    super.onError();
                    if (!isFollow) {
                        ToastUtil.showToastSafe("关注失败");
                    } else {
                        ToastUtil.showToastSafe("取消关注失败");
                    }
                }
            });
        }

    }
}
