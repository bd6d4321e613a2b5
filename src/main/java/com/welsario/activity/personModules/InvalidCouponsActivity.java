/*
 * Loads the user's coupon list from the server, keeps only the coupons that are marked invalid or
 * whose end time has passed, and shows them in a RecyclerView. Two swipe-refresh containers swap
 * visibility: srl_refresh shows when there is something to list, and srl_refresh2 shows the empty
 * hint. initView builds the list and styles both refresh layouts, and initListener routes clicks
 * and pull gestures back to this activity. initAfterUI starts the first load. Pulling to refresh,
 * a successful code exchange and a successful bonus claim all reload through httpGetCouponsList.
 * The header ad that comes with the list is kept in the ad field and drives the share image and
 * doShare.
 */
package com.welsario.activity.personModules;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.WebViewActivity2;
import com.welsario.adapter.CouponsListAdapter;
import com.welsario.adapter.SpaceItemDecoration;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CouponsProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.model.Coupon;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.view.DoleCouponDialog;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the listener for the code-exchange dialog and as the single refresh listener for both
 * swipe layouts.
 */
public class InvalidCouponsActivity extends BaseActivity implements DoleCouponDialog.OnDialogClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;//使用优惠券规则
    @ViewInject(R.id.ryl_coupons_list)
    private RecyclerView ryl_coupons_list;//优惠券列表

    @ViewInject(R.id.tv_add_has_code)
    private TextView tv_add_has_code;//兑换按钮
    @ViewInject(R.id.iv_do_share)
    private ImageView iv_do_share;//分享图片


    @ViewInject(R.id.rl_no_coupons)
    private RelativeLayout rl_no_coupons;//没有优惠券提示
    @ViewInject(R.id.tv_no_coupons_img_info)
    private TextView tv_no_coupons_img_info;//无可用优惠券信息提示
    @ViewInject(R.id.tv_to_see_invalid_coupons)
    private TextView tv_to_see_invalid_coupons;//查看已失效的优惠券

    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;//下拉刷新控件
    /**
     * Shown instead of srl_refresh when there is nothing to list. It has its own pull gesture, so
     * the user can still reload from the empty state.
     */
    @ViewInject(R.id.srl_refresh2)
    private SwipeRefreshLayout srl_refresh2;//下拉刷新控件

    private LinearLayoutManager linearLayoutManager;//线性布局管理器
    private CouponsListAdapter adapter;//列表适配器

    /**
     * Header ad from the latest successful load, or null if that load returned none. The failure
     * callbacks hide the share image but leave this field unchanged.
     */
    private CouponsProxy.BonusHeaderAd ad;

    @Override
    protected void initView() {
        // The @ViewInject fields are resolved from the inflated layout, so inject must run after
        // setContentView or they stay null.
        setContentView(R.layout.activity_coupons);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_title_coupon_invalid);
        tv_right.setText(R.string.str_title_coupon_use_rule);


        linearLayoutManager = new LinearLayoutManager(this);
        ryl_coupons_list.setLayoutManager(linearLayoutManager);

        ryl_coupons_list.addItemDecoration(new SpaceItemDecoration(30));

        // The adapter starts with no data and only receives coupons through setDatas. The footer
        // is turned off because the whole list arrives in one request.
        adapter = new CouponsListAdapter(this, ryl_coupons_list, null);
        adapter.setIsHasFooter(false);
        ryl_coupons_list.setAdapter(adapter);

        //下拉刷新
        srl_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels, so it sits at the same visual
        // depth on every screen density. For example, at density 3.0 this gives 72px.
        srl_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //下拉刷新
        srl_refresh2.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh2.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Same styling as srl_refresh, so the spinner looks identical whichever container is
        // visible.
        srl_refresh2.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener, and onViewClick dispatches on the view id.
        tv_add_has_code.setOnClickListener(this);
        mIvback.setOnClickListener(this);
        tv_to_see_invalid_coupons.setOnClickListener(this);
        iv_do_share.setOnClickListener(this);

        // Both layouts share onRefresh, so a pull on either one reloads the same list.
        srl_refresh.setOnRefreshListener(this);
        srl_refresh2.setOnRefreshListener(this);

        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Clears this link's text on this screen, since the shared empty-state views are reused
        // here.
        tv_to_see_invalid_coupons.setText("");
        Drawable drawable = getResources().getDrawable(
                R.drawable.img_no_coupons_invalid);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum dimensions and placed in the top slot above the hint text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_no_coupons_img_info.setCompoundDrawables(null, drawable, null, null);


        httpGetCouponsList();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_add_has_code:

                showDoleDialog();
                break;
            case R.id.iv_do_share:

                doShare();
                break;
            case R.id.tv_to_see_invalid_coupons:

                JumpActivity(InvalidCouponsActivity.class);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                Bundle bdl = new Bundle();
                // WebViewActivity2 reads the page to open from the "urltools.action" key, here the
                // coupon-use rules URL.
                bdl.putString("urltools.action", Constant.URL_BONUS_USE_RULES);
                JumpActivity(WebViewActivity2.class, bdl);

                break;
        }
    }

    @Override
    public void onRefresh() {

        // Both spinners are switched on because only one layout is visible at a time. onFinish
        // switches both off.
        srl_refresh.setRefreshing(true);
        srl_refresh2.setRefreshing(true);
        httpGetCouponsList();
    }

    //兑换优惠码
    public void showDoleDialog() {
        DoleCouponDialog dialog = new DoleCouponDialog(this);
        dialog.setOnDialogClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDoleDialog();
    }

    @Override
    public void onDoleCouponCode(String code) {
        // A null or empty code sends no request.
        if (!TextUtils.isEmpty(code)) {
            ToastUtil.showToastSafe("兑换优惠券:" + code);

            // The app's channel code is sent along with the user's code.
            httpCodeExchangeCoupon(AppUtils.getChannelCode(this), code);
        }
    }

    public void doShare() {
        // Does nothing before an ad has loaded. Type 1 opens a share, type 2 hands the ad's action
        // to UrlTools, and any other type is ignored.
        if (ad != null) {
            if (ad.getType() == 1) {
                UMImage umImage;
                // Shares the image at extra_data when it is set, otherwise the local logo file.
                if (!StringUtils.isEmpty(ad.getExtra_data())) {
                    umImage = new UMImage(this,
                            ad.getExtra_data());
                } else {
                    umImage = new UMImage(this,
                            new File(FileUtils.getLogoUrl()));
                }
                // Each of title, content and link falls back to a default when the ad's field is
                // empty.
                AppUtils.callShare(umImage, !StringUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : getResources().getString(R.string.str_share_title), !StringUtils.isEmpty(ad
                                .getContent()) ? ad.getContent() : getResources().getString(R.string.str_share_content),
                        !StringUtils.isEmpty(ad.getAction()) ? ad.getAction() : "http://source.example/web/download.html", null, new Handler() {
                            // A message with what == -1 from callShare triggers a bonus claim.
                            // Every other message is ignored.
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case -1:
                                        getBonus();
                                        break;
                                }
                            }
                        });
            } else if (ad.getType() == 2) {
                UrlTools.processAction(ad.getAction());
            }
        }


    }

    private void getBonus() {
        // On success the list is reloaded so that any new coupon state appears on screen.
        HttpClient.httpGetBonus(40, new HttpUtils.HttpCallback<GetBonusProxy>() {
            @Override
            public void onOk(GetBonusProxy result) {
                ToastUtil.showToastSafe("领取成功\n^_^");

                httpGetCouponsList();
            }

            @Override
            public void onFailed(GetBonusProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("领取成功出错");
            }
        });

    }

    //查询用户优惠券列表
    public void httpGetCouponsList() {
        // On success: refresh the ad and share image, filter the coupons, choose the visible
        // container and redraw. For example, if 5 coupons come back and 2 are invalid, the list
        // shows 2 and srl_refresh is visible.
        HttpClient.httpGetCouponsList(2, new HttpUtils.HttpCallback<CouponsProxy>() {
            @Override
            public void onOk(CouponsProxy result) {
                // getData() is used without a null check on both this line and the next.
                ad = result.getData().getAd();
                if (ad != null) {
                    iv_do_share.setVisibility(View.VISIBLE);
                    x.image().bind(iv_do_share, ad.getImg_url(), new ImageOptions.Builder()
                            .setFailureDrawableId(R.drawable.bg_master_top)
                            .setLoadingDrawableId(R.drawable.bg_master_top)
                            .build());
                } else {
                    iv_do_share.setVisibility(View.GONE);
                }
                List<Coupon> coupons = result.getData().getBonus();
                // getInvalidCoupons returns null for a null list. Both null and an empty result go
                // to the empty-hint branch.
                List<Coupon> datas = getInvalidCoupons(coupons);
                if (datas != null && datas.size() > 0) {
                    adapter.setDatas(datas);
                    srl_refresh2.setVisibility(View.GONE);
                    srl_refresh.setVisibility(View.VISIBLE);
                } else {
                    // Sets an empty list instead of keeping the old one, so stale entries leave
                    // the screen along with the switch to the hint.
                    adapter.setDatas(new ArrayList<Coupon>());
                    srl_refresh2.setVisibility(View.VISIBLE);
                    srl_refresh.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(CouponsProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("查询优惠券失败!");
                iv_do_share.setVisibility(View.GONE);

                // On failure the list from the last successful load stays on screen. The empty
                // hint appears when that load had no invalid coupons or nothing has loaded yet.
                List<Coupon> coupons = adapter.getDatas();
                if (coupons != null && coupons.size() > 0) {
                    srl_refresh2.setVisibility(View.GONE);
                    srl_refresh.setVisibility(View.VISIBLE);
                } else {

                    srl_refresh2.setVisibility(View.VISIBLE);
                    srl_refresh.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询优惠券出错!");
                iv_do_share.setVisibility(View.GONE);

                // Same handling as onFailed: whatever the adapter already holds decides which
                // container shows.
                List<Coupon> coupons = adapter.getDatas();
                if (coupons != null && coupons.size() > 0) {
                    srl_refresh2.setVisibility(View.GONE);
                    srl_refresh.setVisibility(View.VISIBLE);
                } else {
                    srl_refresh2.setVisibility(View.VISIBLE);
                    srl_refresh.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                srl_refresh.setRefreshing(false);
                srl_refresh2.setRefreshing(false);
            }
        });
    }

    public void httpCodeExchangeCoupon(String channel, String code) {
        HttpClient.httpGetCouponsCodeExchange(channel, code, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // This local code shadows the method's code parameter and holds the server's
                // response code.
                int code = result.getCode();
                // A response code of 2001 is treated as a failure: the server's message is shown,
                // or a fallback if it is empty. Any other code counts as success and reloads the
                // list.
                if (code == 2001 || code == 2001) {
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToastSafe(message);
                    } else {
                        ToastUtil.showToastSafe("兑换出错!");
                    }
                } else {
                    ToastUtil.showToastSafe("优惠券兑换成功");
                    httpGetCouponsList();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("优惠券兑换失败");
                // result can be null here, so the message is read only after this check. When
                // present, it follows the generic failure toast.
                if (result != null)
                    ToastUtil.showToastSafe(result.getMessage());

            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("优惠券兑换出错");
            }
        });
    }

    /**
     * Changes each Coupon in place and returns the coupons with status 3, in their original order.
     * Returns null only for null input; otherwise the list may be empty.
     */
    public List<Coupon> getInvalidCoupons(List<Coupon> coupons) {

        List<Coupon> newCoupons = null;
        if (coupons == null) {
            return newCoupons;
        } else {
            newCoupons = new ArrayList<>();
            for (Coupon coupon : coupons) {
                // The end time is in seconds, so it is multiplied by 1000 before comparing with
                // milliseconds. For example, an end time of 1,700,000,000 becomes
                // 1,700,000,000,000 ms, and if now is 1,700,000,000,500 ms the coupon is marked 3
                // and kept.
                long end_time = coupon.getBonus_available_end_time();
                // The clock is read again for each coupon, so one call can use slightly different
                // times.
                long nowTime = System.currentTimeMillis();
                if (coupon.getBonus_status() != 3 && end_time * 1000 <= nowTime) {
                    coupon.setBonus_status(3);//将优惠券状态改为已失效
                }
                // Keeps both the coupons that were already status 3 and the ones just marked. All
                // others are dropped.
                if (coupon.getBonus_status() == 3)
                    newCoupons.add(coupon);
            }
        }


        return newCoupons;
    }

}
