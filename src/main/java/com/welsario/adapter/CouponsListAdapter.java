/*
 * Shows a list of coupons in a RecyclerView, with a footer that opens InvalidCouponsActivity. For
 * each row, MyViewHolder.bindData first calls showViewData to draw the coupon, then restores its
 * usage-notes panel from openedPosition, and in select mode shows the check mark only on
 * select_position. A row tap updates select_position and selectCoupon, calls notifyDataSetChanged
 * so every row rebinds, and then passes the tap to OnItemClickListener. A tap on the notes text
 * view opens or closes the panel and records that row in openedPosition. setDatas and
 * setSelectPosition keep selectCoupon on the coupon at select_position, and getSelectCoupon
 * reports it unless the selection was cleared to -1.
 */
package com.welsario.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.activity.personModules.InvalidCouponsActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.model.Coupon;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends BaseRecyclerAdapter<List<Coupon>> {
    private RecyclerView rlv;
    /**
     * When true, rows hide the use-now button and show the check mark only on select_position, and
     * tapping a row toggles the selection.
     */
    private boolean ifSelect = false;
    /**
     * Index of the selected coupon; -1 means a tap cleared the selection. It starts at 0, so the
     * first coupon counts as selected before any tap.
     */
    private int select_position = 0;
    /**
     * Kept in step with select_position by setDatas, setSelectPosition and the row click handler.
     */
    private Coupon selectCoupon;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds positions rather than coupons, so after the list changes an entry applies to whatever
     * coupon now sits at that index; bindData reads it to reopen panels on recycled holders.
     */
    private List<Integer> openedPosition;//存放已经点击使用说明的情况


    /**
     * Only this constructor stores rlv; the other one leaves it null.
     */
    public CouponsListAdapter(Context context, RecyclerView rlv, List<Coupon> datas) {
        super(context, datas);
        LogUtils.d("----------------datas.size():" + (datas != null ? datas.size() : 0));
        openedPosition = new ArrayList<>();
        this.rlv = rlv;
    }

    public CouponsListAdapter(Context context, List<Coupon> datas) {
        super(context, datas);
        openedPosition = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * After new data arrives, the old index is kept and selectCoupon is refreshed to whatever
     * coupon now sits there. A negative or out-of-range index is reset to the first coupon. On a
     * null or empty list, selectCoupon keeps its previous value.
     */
    @Override
    public void setDatas(List<Coupon> datas) {
        super.setDatas(datas);
        if (select_position >= 0 && (datas == null || select_position < datas.size())) {
            if (datas != null && datas.size() > 0) {
                selectCoupon = datas.get(select_position);
            }
        } else {
            if (datas != null && datas.size() > 0) {
                select_position = 0;
                selectCoupon = datas.get(select_position);
            }
        }
    }

    public void setIfSelect(boolean ifSelect) {
        this.ifSelect = ifSelect;

    }

    /**
     * A negative position becomes 0 when data exists, e.g. -1 turns into 0 and selectCoupon into
     * the first coupon. With null or empty data the given value stays and selectCoupon is
     * untouched.
     */
    public void setSelectPosition(int position) {
        this.select_position = position;

        if (select_position >= 0) {
            if (datas != null && datas.size() > 0) {
                selectCoupon = datas.get(select_position);
            }
        } else {
            if (datas != null && datas.size() > 0) {
                select_position = 0;
                selectCoupon = datas.get(select_position);
            }
        }

    }

    /**
     * Returns null whenever select_position is negative, which happens after a tap on the already
     * checked row, or after setSelectPosition gets a negative index while the list is null or
     * empty.
     */
    public Coupon getSelectCoupon() {


        return select_position < 0 ? null : selectCoupon;
    }


    @Override
    public int getHeaderView() {
        return -1;
    }

    @Override
    public int getFooterView() {
        return R.layout.item_coupons_footer_view;
    }

    @Override
    public int getContentView() {
        return R.layout.item_coupons_view;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }


    /**
     * Footer row, holder type HOLDER_TYPE_FOOTER. Its link opens InvalidCouponsActivity.
     */
    class FooterViewHolder extends MyRecyclerViewHolder {

        private TextView tv_check_unuse_coupons;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getHolderType() {
            return HOLDER_TYPE_FOOTER;
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);
            tv_check_unuse_coupons = (TextView) itemView.findViewById(R.id.tv_check_unuse_coupon);

            tv_check_unuse_coupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.JumpActivity(InvalidCouponsActivity.class);
                }
            });

        }
    }

    /**
     * Content row holder. bindView finds the views and attaches listeners. Those listeners read
     * the row position back from the view tags that bindData sets, so a recycled holder always
     * acts on the row it currently shows.
     */
    class MyViewHolder extends MyRecyclerViewHolder {
        private Animation myAnimationIn;
        private Animation myAnimationGone;
        private LinearLayout ll_coupons_content;
        private RelativeLayout rl_coupon_content;

        private TextView tv_coupon_name, tv_coupon_time, tv_coupon_resume, tv_coupon_money,
                tv_coupon_money_resume;
        private ImageView iv_show_consume;

        private RelativeLayout rl_show_details;//展开使⽤用说明部分
        private TextView tv_show_details;//使用说明内容
        private Button bt_use_it_now;//立即使用按钮
        private ImageView iv_selecct_icon;//勾选▲标


        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {


            // Slide-in and slide-out animations that showOpened and disOpened play on the notes
            // panel.
            myAnimationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_list);
            myAnimationGone = AnimationUtils.loadAnimation(context, R.anim.slide_gone_list);

            ll_coupons_content = (LinearLayout) itemView.findViewById(R.id.ll_coupons_content);
            rl_coupon_content = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_content);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_coupon_time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            tv_coupon_resume = (TextView) itemView.findViewById(R.id.tv_coupon_resume);
            tv_coupon_money = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            tv_coupon_money_resume = (TextView) itemView.findViewById(R.id.tv_coupon_money_resume);
            iv_show_consume = (ImageView) itemView.findViewById(R.id.iv_show_consume);

            rl_show_details = (RelativeLayout) itemView.findViewById(R.id.rl_show_details);//展开使⽤用说明部分
            tv_show_details = (TextView) itemView.findViewById(R.id.tv_show_details);//使用说明内容
            bt_use_it_now = (Button) itemView.findViewById(R.id.bt_use_it_now);//立即使用按钮
            iv_selecct_icon = (ImageView) itemView.findViewById(R.id.iv_selecct_icon);//勾选▲标


            // Every tap passes the key view_position with the value 2 to HomePageActivity,
            // whatever coupon the row shows.
            bt_use_it_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bdl = new Bundle();
                    bdl.putInt("view_position", 2);
                    BaseActivity.JumpActivity(HomePageActivity.class, bdl);
                }
            });


            ll_coupons_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindData set this tag, so the index matches the row this holder shows right
                    // now.
                    int position = (int) ll_coupons_content.getTag();
                    Coupon coupon = datas.get(position);
                    if (ifSelect) {
                        // The check mark's visibility tells whether this row is selected. A hidden
                        // mark selects the row; a visible one clears the selection to -1 and null.
                        if (iv_selecct_icon.getVisibility() == View.GONE) {
                            select_position = position;
                            selectCoupon = coupon;
                        } else {
                            select_position = -1;
                            selectCoupon = null;
                        }

                        // Rebinds all rows so the previously checked row loses its mark, leaving
                        // at most one row with the check shown.
                        notifyDataSetChanged();
                    }
                    // Called in both select and normal mode, after the selection has been updated.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, coupon);
                    }
                }
            });
            tv_coupon_resume.setOnClickListener(new View.OnClickListener() {//判断当前使⽤用说明
                // 是否有数据内容，有则有下拉箭头可以查看，反之则无
                @Override
                public void onClick(View v) {

                    int position = (int) tv_coupon_resume.getTag();
                    Coupon coupon = datas.get(position);
                    if (coupon.getBonus_status() != 2) {//已被使用的优惠券不展开使用说明
                        // The panel's current visibility decides the direction. An open panel is
                        // closed and its position removed from openedPosition; a closed one is
                        // opened and its position added, so a later rebind restores the same
                        // state.
                        if (rl_show_details.getVisibility() == View.VISIBLE) {//当前使⽤用说明是显示状态时
                            if (openedPosition != null && openedPosition.size() > 0 && openedPosition.contains(position)) {
                                // Integer.valueOf makes remove drop the element equal to position,
                                // instead of the element at that index.
                                openedPosition.remove(Integer.valueOf(position));
                            }
                            disOpened();

                        } else {
                            if (openedPosition != null && !openedPosition.contains(position)) {
                                openedPosition.add(position);
                            }
                            showOpened();
                        }

                    }

                }
            });

        }

        @Override
        public void bindData(int position) {
            LogUtils.d("--------------------position:" + position);
            // Both tags carry the position that the click listeners in bindView read.
            tv_coupon_resume.setTag(position);
            ll_coupons_content.setTag(position);
            Coupon coupon = datas.get(position);

            // Must run before the panel logic below. It fills tv_show_details, whose text
            // showOpened checks, and it may switch an ended coupon to status 3, which the status
            // test below then sees.
            showViewData(coupon);
            if (ifSelect) {
                bt_use_it_now.setVisibility(View.GONE);
                if (select_position == position) {
                    iv_selecct_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_selecct_icon.setVisibility(View.GONE);
                }
            }


            // Every row's panel is closed first, so a recycled holder never keeps the previous
            // row's expanded state; non-used rows then reopen it if openedPosition holds them.
            rl_show_details.setVisibility(View.GONE);
            if (coupon.getBonus_status() != 2) {//已被使用的优惠券不展开使用说明
                if (openedPosition != null && openedPosition.size() > 0) {
                    if (openedPosition.contains(position)) {
                        showOpened();
                    } else {
                        disOpened();
                    }
                } else {
                    disOpened();
                }

                // disOpened always sets the down arrow, so the arrow is worked out again here: up
                // when the panel is open, down when closed, and btn_white_no_coner when the coupon
                // has no notes.
                String details = coupon.getNotice();
                if (!TextUtils.isEmpty(details)) {//使用说明内容不为空，存在可顶开查看详细信息
                    if (rl_show_details.getVisibility() == View.VISIBLE) {//当前是显示状态时
                        setDrawableRight(tv_coupon_resume, R.drawable.btn_details_up);
                    } else {
                        setDrawableRight(tv_coupon_resume, R.drawable.btn_details_down);
                    }
                } else {
                    setDrawableRight(tv_coupon_resume, R.drawable.btn_white_no_coner);
                }

            }

        }

        /**
         * Draws one coupon: its name, end date, status colors and badge, value text and notes
         * text. A null coupon returns at once and leaves the views as they were.
         */
        public void showViewData(Coupon coupon) {


            if (coupon == null) return;


            String title = coupon.getBonus_name();
            if (!TextUtils.isEmpty(title)) {
                tv_coupon_name.setText(title);
            } else {
                tv_coupon_name.setText("");
            }
            int status = coupon.getBonus_status();//优惠劵可使⽤用状态：1-可使⽤用、2-已被使⽤用、3-过期失效


            // end_time is in seconds; multiplying by 1000l gives milliseconds in long arithmetic,
            // both for DateUtils and for the comparison with currentTimeMillis.
            long end_time = coupon.getBonus_available_end_time();
            String endTimeStr = DateUtils.getStringDateShort(String.valueOf(end_time * 1000l));

            tv_coupon_time.setText("有效期至" + endTimeStr);

            long nowTime = System.currentTimeMillis();
            // A coupon whose end time has passed is turned into status 3, both in the local value
            // and in the model, so later binds and the notes click see the new status. An end_time
            // of 0 always counts as passed.
            if (status != 3 && end_time * 1000l <= nowTime) {
                status = 3;
                coupon.setBonus_status(3);
            }

            if (status == 1) {// 1未使用

                iv_show_consume.setImageResource(R.drawable.icon_coupons_will_expired);
                setDrawableRight(tv_coupon_resume, R.drawable.btn_details_down);
                bt_use_it_now.setVisibility(View.VISIBLE);
                // Types 10 and 20 share the blue background and a visible button, type 30 uses
                // orange and hides the button, and any other type only hides the button.
                int type = coupon.getBonus_type();
                if (type == 10) {//蓝⾊色底纹
                    rl_coupon_content.setBackgroundResource(R.drawable.bg_coupons_blue);
                    tv_coupon_resume.setTextColor(context.getResources().getColor(R.color.col_my_blue));
                    bt_use_it_now.setBackgroundResource(R.drawable.bg_corner_blue);
                    bt_use_it_now.setVisibility(View.VISIBLE);
                } else if (type == 20) {//蓝⾊色底纹
                    rl_coupon_content.setBackgroundResource(R.drawable.bg_coupons_blue);
                    tv_coupon_resume.setTextColor(context.getResources().getColor(R.color.col_my_blue));
                    bt_use_it_now.setBackgroundResource(R.drawable.bg_corner_blue);
                    bt_use_it_now.setVisibility(View.VISIBLE);
                } else if (type == 30) {//橙色底纹
                    rl_coupon_content.setBackgroundResource(R.drawable.bg_coupons_yellow);
                    tv_coupon_resume.setTextColor(context.getResources().getColor(R.color.orange));
                    bt_use_it_now.setBackgroundResource(R.drawable.bg_corner_yellow);
                    bt_use_it_now.setVisibility(View.GONE);
                } else {
                    bt_use_it_now.setVisibility(View.GONE);
                }

                if (end_time > 0) {
                    // wei is the time left until one second after the end time, minus seven days.
                    // Example: with end_time 1000000 and now at (1000000 - 518400) * 1000 ms, six
                    // days before the end, wei = 1000 + 518400000 - 604800000 = -85799000, so the
                    // badge shows.
                    long wei = (end_time + 1) * 1000l - nowTime - 7 * 24 * 3600 * 1000l;

                    if (wei <= 0) {//七天内到期
                        iv_show_consume.setVisibility(View.VISIBLE);
                    } else {
                        iv_show_consume.setVisibility(View.GONE);
                    }

                }


            } else if (status == 2 || status == 3) {// 2已使用 3过期
                // Status 2 and status 3 get the same gray look. The -1 drawable id makes
                // setDrawableRight fall into its catch, which removes the arrow.
                bt_use_it_now.setVisibility(View.GONE);
                rl_coupon_content.setBackgroundResource(R.drawable.bg_coupons_expired);
                iv_show_consume.setVisibility(View.GONE);
                tv_coupon_resume.setTextColor(context.getResources().getColor(R.color.group_list_gray));
                setDrawableRight(tv_coupon_resume, -1);//箭头消失
            }


            String typeName = coupon.getType_name();
            if (!TextUtils.isEmpty(typeName)) {
                tv_coupon_resume.setText(typeName);
            } else {
                tv_coupon_resume.setText("使用说明");
            }

            String money = "0";

            try {
                // The value is cut to a whole number, e.g. 12.9 gives "12". If the conversion
                // throws, money stays "0".
                money = "" + Float.valueOf(coupon.getBonus_value()).intValue();
            } catch (Exception e) {

            }

            if (!TextUtils.isEmpty(money)) {
                // Type 10 shows 一次 instead of an amount; every other type shows ￥ and the number,
                // e.g. ￥12.
                if (coupon.getBonus_type() == 10) {
                    money = "一次";
                } else {
                    money = "￥" + money;
                }
                tv_coupon_money.setText(money);
            }

            // Sets tv_show_details before bindData calls showOpened, which opens the panel only
            // when this text is non-empty.
            String details = coupon.getNotice();
            if (!TextUtils.isEmpty(details)) {//使用说明内容不为空，存在可顶开查看详细信息
                tv_show_details.setText(details);
                if (rl_show_details.getVisibility() == View.VISIBLE) {//当前是显示状态时
                    setDrawableRight(tv_coupon_resume, R.drawable.btn_details_up);
                } else {
                    setDrawableRight(tv_coupon_resume, R.drawable.btn_details_down);
                }
            } else {
                tv_show_details.setText("");
                setDrawableRight(tv_coupon_resume, R.drawable.btn_white_no_coner);
            }


        }

        /**
         * 设置使用说明点击按钮，右侧摁下及弹起状态
         *
         * @param tv      TextView
         * @param imsgeId 状态图片资源ID
         */
        public void setDrawableRight(TextView tv, int imsgeId) {
            try {
                // Any failure here, including the -1 id used to hide the arrow, leaves the text
                // view with no compound drawables.
                Drawable drawable = context.getResources().getDrawable(imsgeId);
                // setCompoundDrawables draws with the bounds as given, so they are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, drawable, null);
            } catch (Exception e) {
                tv.setCompoundDrawables(null, null, null, null);
            }
        }

        /**
         * 打开操作
         */
        public void showOpened() {
            // Reads the text view rather than the coupon, so showViewData must already have set
            // it. With empty notes, the panel and the arrow stay as they are.
            String details = tv_show_details.getText().toString().trim();
            if (!TextUtils.isEmpty(details)) {//将使用说明内容不为空，存在可顶开查看详细信息
                setDrawableRight(tv_coupon_resume, R.drawable.btn_details_up);
                rl_show_details.setVisibility(View.VISIBLE);
                rl_show_details.startAnimation(myAnimationIn);

            }


        }

        /**
         * 关闭操作
         */
        public void disOpened() {
            // Unlike showOpened, this always acts, setting the down arrow even for coupons without
            // notes.
            setDrawableRight(tv_coupon_resume, R.drawable.btn_details_down);
            rl_show_details.setVisibility(View.GONE);
            rl_show_details.startAnimation(myAnimationGone);
        }

    }

    /**
     * 接口：响应子项点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's position and its coupon.
         */
        void onItemClick(int position, Coupon coupon);
    }
}
