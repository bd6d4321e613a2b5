/*
 * Shows the user's usable coupons in a RecyclerView and lets them redeem a code or claim a coupon
 * through a share banner. Each load goes through httpGetCouponsList, whose callbacks filter the
 * server list with getValidCoupons, fill the adapter and choose which of the two
 * SwipeRefreshLayouts is visible: srl_refresh around the list, or srl_refresh2 for the empty case.
 * The ad field is replaced on every successful load and is the state that doShare reads. A
 * successful code exchange or bonus claim ends by calling httpGetCouponsList again, so the list is
 * reloaded after each one.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
 *  优惠券列表
 */
public class CouponsActivity extends BaseActivity implements DoleCouponDialog.OnDialogClickListener, SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_add_has_code)
    private TextView tv_add_has_code;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.rl_no_coupons)
    private RelativeLayout rl_no_coupons;

    @ViewInject(R.id.ryl_coupons_list)
    private RecyclerView ryl_coupons_list;
    @ViewInject(R.id.tv_to_see_invalid_coupons)
    private TextView tv_to_see_invalid_coupons;
    @ViewInject(R.id.iv_do_share)
    private ImageView iv_do_share;;
    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;
    @ViewInject(R.id.srl_refresh2)
    private SwipeRefreshLayout srl_refresh2;

    /**
     * Created with null data; each successful load replaces its list, while failed loads keep
     * whatever it already holds.
     */
    private CouponsListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Banner from the last successful list response. Null hides the share icon and makes doShare
     * do nothing.
     */
    private CouponsProxy.BonusHeaderAd ad;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupons);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_title_coupon_mine);
        tv_right.setText(R.string.str_title_coupon_use_rule);
        linearLayoutManager = new LinearLayoutManager(this);
        //竖直转动，不需要其他的
        ryl_coupons_list.setLayoutManager(linearLayoutManager);

        ryl_coupons_list.addItemDecoration(new SpaceItemDecoration(30));

        ryl_coupons_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with a footer, no header and null data, which httpGetCouponsList
        // fills in later.
        adapter = new CouponsListAdapter(this , ryl_coupons_list , null);
        adapter.setIsHasFooter(true);
        adapter.setIsHasHeader(false);
        ryl_coupons_list.setAdapter(adapter);

        srl_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android
                        .R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The progress circle starts at offset 0 and ends 24dp down, converted to pixels for the
        // current screen; at a density of 2.0 that is 48 px. Both layouts get the same look
        // because either one can be the visible one.
        srl_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        srl_refresh2.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh2.setColorSchemeResources(android.R.color.holo_blue_light, android
                        .R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        srl_refresh2.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    protected void initListener() {
        tv_add_has_code.setOnClickListener(this);
        mIvback.setOnClickListener(this);
        tv_to_see_invalid_coupons.setOnClickListener(this);
        iv_do_share.setOnClickListener(this);

        // Both layouts share this activity's onRefresh, so pulling on either the list or the empty
        // view reloads the same data.
        srl_refresh.setOnRefreshListener(this);
        srl_refresh2.setOnRefreshListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // First load once the views exist. Later loads come from pull-to-refresh, a redeemed code
        // or a claimed bonus.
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
                BaseActivity.JumpActivity(InvalidCouponsActivity.class);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The rules page opens in WebViewActivity2, with its address passed under the
                // "urltools.action" key.
                Bundle bdl = new Bundle();
                bdl.putString("urltools.action", Constant.URL_BONUS_USE_RULES);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            default:break;
        }
    }

    //刷新数据
    @Override
    public void onRefresh() {
        // Both spinners are switched on because only one layout is visible at a time; onFinish in
        // httpGetCouponsList switches both off.
        srl_refresh.setRefreshing(true);
        srl_refresh2.setRefreshing(true);
        httpGetCouponsList();
    }

    //兑换对话框
    public void showDoleDialog() {
        DoleCouponDialog dialog = new DoleCouponDialog(this);
        dialog.setOnDialogClickListener(this);
        // Touching outside does not close the dialog. Entered codes come back through
        // onDoleCouponCode.
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDoleDialog();
    }

    //分享领取
    public void doShare() {
        // Nothing happens until a list load has delivered a banner. Type 1 shares, type 2 runs the
        // banner's action, and any other type is ignored.
        if (ad != null) {
            if (ad.getType() == 1) {
                UMImage umImage;
                // Each share field falls back when empty: the image to the local logo file, the
                // title and text to string resources, and the link to a fixed download page.
                if (!StringUtils.isEmpty(ad.getExtra_data())) {
                    umImage = new UMImage(this, ad.getExtra_data());
                } else {
                    umImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
                }
                AppUtils.callShare(umImage,
                        !StringUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : getResources().getString(R.string.str_share_title),
                        !StringUtils.isEmpty(ad.getContent()) ? ad.getContent() :getResources().getString(R.string.str_share_content),
                        !StringUtils.isEmpty(ad.getAction()) ? ad.getAction() :"http://download.example/web/download.html", null,
                        new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Only what == -1 triggers getBonus; 0 and -2 lead to no action.
                                switch (msg.what) {
                                    case 0:
                                        break;
                                    case -1:
                                        getBonus();
                                        break;
                                    case -2:
                                        break;
                                }
                            }
                        });
            } else if (ad.getType() == 2) {
                UrlTools.processAction(ad.getAction());
            }
        }
    }

    //对话框输入兑换码
    @Override
    public void onDoleCouponCode(String code) {
        // Blank codes are dropped without a message. Others are sent together with the app's
        // channel code.
        if (!TextUtils.isEmpty(code)) {
            ToastUtil.showToastSafe("兑换优惠券:" + code);
            httpCodeExchangeCoupon(AppUtils.getChannelCode(this), code);
        }
    }

    //领取优惠券列表,过期需要处理一下
    public void httpGetCouponsList() {
        HttpClient.httpGetCouponsList(1, new HttpUtils.HttpCallback<CouponsProxy>() {
            @Override
            public void onOk(CouponsProxy result) {
                //调出广告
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


                // The server list may be null. In that case getValidCoupons returns null and the
                // empty view is shown below.
                List<Coupon> coupons = result.getData().getBonus();
                //优惠券信息
                List<Coupon> datas = getValidCoupons(coupons);
                // With a null or empty filtered list, the adapter is given an empty list while
                // its layout stays hidden.
                if (datas != null && datas.size() > 0) {
                    // Exactly one refresh layout ends up visible: the list when at least one
                    // usable coupon remains, otherwise srl_refresh2.
                    adapter.setDatas(datas);
                    srl_refresh2.setVisibility(View.GONE);
                    srl_refresh.setVisibility(View.VISIBLE);

                } else {
                    adapter.setDatas(new ArrayList<Coupon>());
                    srl_refresh2.setVisibility(View.VISIBLE);
                    srl_refresh.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(CouponsProxy result) {
                // A failed request keeps the previous adapter data. The share icon is hidden even
                // though ad still holds the last banner.
                super.onFailed(result);
                ToastUtil.showToastSafe("查询优惠券失败!");
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }

                iv_do_share.setVisibility(View.GONE);

                // The layout choice follows what the adapter already holds. For example, after a
                // successful load with two coupons, a later failure still shows those two.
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

                // Same rule as onFailed: earlier data stays on screen, and the empty view appears
                // only if nothing was loaded before.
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
                // Clears both spinners, including the one on the hidden layout, since onRefresh
                // turned both on.
                srl_refresh.setRefreshing(false);
                srl_refresh2.setRefreshing(false);
            }
        });
    }

    //兑换
    public void httpCodeExchangeCoupon(String channel, String code) {
        HttpClient.httpGetCouponsCodeExchange(channel, code, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // This int code shadows the exchange-code parameter inside the callback and holds
                // the server's result code. 2001 shows the server message, or a fallback text when
                // that message is empty.
                int code = result.getCode();

                if (code == 2001 || code == 2001) {//错误
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToastSafe(message);
                    } else {
                        ToastUtil.showToastSafe("兑换出错!");
                    }
                } else {
                    // Any other result code counts as success and reloads the list so the new
                    // coupon appears.
                    ToastUtil.showToastSafe("优惠券兑换成功");
                    httpGetCouponsList();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                // A failure shows a fixed text first, then the server message when a response
                // object exists.
                ToastUtil.showToastSafe("优惠券兑换失败");
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }

            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("优惠券兑换出错");
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void getBonus() {
        // A successful claim reloads the list. A failure shows the server message and an error
        // shows a fixed text.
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
                ToastUtil.showToastSafe("领取出错");
            }
        });
    }

    /**
     * 获取未失效的优惠券
     * @param coupons 优惠券
     * @return
     */
    public List<Coupon> getValidCoupons(List<Coupon> coupons) {
        // Returns null for a null input and a new list otherwise. Expired coupons get status 3 set
        // on the object itself, so the change also remains on the objects passed in.
        List<Coupon> newCoupons = null;
        if (coupons == null) {

        } else {
            newCoupons = new ArrayList<>();
            for (Coupon coupon : coupons) {
                // The end time is multiplied by 1000 before comparing it with
                // System.currentTimeMillis, so it is read as seconds: an end time of 1000 becomes
                // 1,000,000 ms. Because the test is <=, a coupon whose end equals the current time
                // already counts as expired.
                long end_time = coupon.getBonus_available_end_time();
                long nowTime = System.currentTimeMillis();
                if (coupon.getBonus_status() != 3 && end_time * 1000 <= nowTime) {
                    //已超过结束时间，但是服务器仍未置为过期 --> 本地置为过期(不显示)
                    coupon.setBonus_status(3);
                }

                //只显示未使用的
                if (coupon.getBonus_status() == 1) {
                    // Reached only for status 1. Every other status, including a 3 set just above,
                    // is left out.
                    newCoupons.add(coupon);
                }
            }
        }

        return newCoupons;
    }
}
