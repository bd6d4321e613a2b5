/*
 * Shows the user's coupons from the server, keeps only those usable right now, and hands the
 * chosen one back to the calling screen as an activity result. A caller builds the launch intent
 * with getIntent; eventBundle reads the enable type and optional bonus type back out, and
 * initAfterUI starts the first fetch. Each successful fetch runs the list through getValidCoupons,
 * preselects the first entry, and shows either the list layout or the empty layout. When the
 * response carries a share ad, a share icon appears. A completed share calls getBonus, which
 * reloads the list on success.
 */
package com.welsario.activity.askanswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.WebViewActivity2;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.adapter.CouponsListAdapter;
import com.welsario.adapter.SpaceItemDecoration;
import com.welsario.base.BaseActivity;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.constant.Constant;
import com.welsario.httpentity.CouponsProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.model.Coupon;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectCouponsActivity extends BaseActivity implements CouponsListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    
	/**
	 * Passed to setResult instead of RESULT_OK, so the caller's onActivityResult must compare
	 * resultCode against this value.
	 */
	public static final int BUNDLE_RESULT_CODE = 1 ;
	public static final String BUNDLE_RESULT_PARAM = "SELECT_COUPON";
	public static final String BUNDLE_ENABLE_TYPE = "enable_type";
	public static final String BUNDLE_BONUS_TYPE = "bonus_type";
	public static final String BUNDLE_IS_SHOW_SHARE = "is_show_share";

    @ViewInject(R.id.iv_back)
    private ImageView       mIvback;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout  mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView        mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView  		tv_right;
    
    @ViewInject(R.id.rcy_coupons_list)
    private RecyclerView 	rcy_coupons_list;
    @ViewInject(R.id.bt_sure_select)
    private Button  		bt_sure_select;
    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout  srlRefresh;
    /**
     * Wraps the empty-state view; after each load exactly one of srlRefresh and srlRefresh2 is
     * visible, and both can start a refresh.
     */
    @ViewInject(R.id.srl_refresh2)
    private SwipeRefreshLayout  srlRefresh2;	
    @ViewInject(R.id.rl_no_coupons)
    private RelativeLayout rl_no_coupons;
    @ViewInject(R.id.iv_do_share)
    private ImageView  iv_do_share;	

	private SyLinearLayoutManager          linearLayoutManager;	    //系统列表布局

	private CouponsListAdapter       adapter;    
	/**
	 * Sent unchanged to the server on every fetch; it is 0 when the launch bundle omits it.
	 */
	private int mEnableType;
	/**
	 * -1 means no type filter in getValidCoupons; any other value keeps only coupons whose bonus
	 * type equals it.
	 */
	private int mBonusType = -1;
	
	/**
	 * Replaced on every successful fetch and read later by doShare; when it is null the share icon
	 * is hidden and doShare does nothing.
	 */
	private CouponsProxy.BonusHeaderAd ad;  //分享广告
	
	@Override
	protected void initView() {
	    setContentView(R.layout.activity_select_coupons_view);
	    x.view().inject(this);
	
	    mTvTitle.setText(R.string.str_title_coupon_mine);
	    tv_right.setText(R.string.str_title_coupon_use_rule);
	    
        linearLayoutManager = new SyLinearLayoutManager(this);
		rcy_coupons_list.setLayoutManager(linearLayoutManager);
		rcy_coupons_list.addItemDecoration(new SpaceItemDecoration(30)); 
		rcy_coupons_list.setItemAnimator(new DefaultItemAnimator());		
		
		// Selection mode is turned on so the adapter tracks a selected coupon, which onBackSetData
		// reads back through getSelectCoupon.
		adapter = new CouponsListAdapter(this, rcy_coupons_list,null);
		adapter.setIsHasFooter(false);
		adapter.setIsHasHeader(false);
		adapter.setIfSelect(true);
		rcy_coupons_list.setAdapter(adapter);		
		
		srlRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
		srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);		
		// Converts 24dp to pixels for the spinner's resting offset; on a screen with density 3
		// that is 72 px.
		srlRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		
		srlRefresh2.setProgressBackgroundColorSchemeResource(android.R.color.white);
		srlRefresh2.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);		
		srlRefresh2.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		
	}

	/**
	 * Pass -1 as bonusType to accept coupons of any type; eventBundle reads both values back under
	 * the same keys.
	 */
	public static Intent getIntent(Activity act,int enableType,int bonusType){
		Intent intent = new Intent(act,SelectCouponsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_ENABLE_TYPE, enableType);
		bundle.putInt(BUNDLE_BONUS_TYPE, bonusType);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	public void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		if(bundle != null){
			// Falls back to 0 and -1 when a key is absent, and a null bundle leaves the field
			// defaults in place.
			mEnableType = bundle.getInt(BUNDLE_ENABLE_TYPE, 0);
			mBonusType = bundle.getInt(BUNDLE_BONUS_TYPE, -1);
		}
	}
	
	@Override
	protected void initListener() {
		// Uses the adapter built in initView, so this registration relies on initView having run
		// first.
		mIvback.setOnClickListener(this);
		bt_sure_select.setOnClickListener(this);
		adapter.setOnItemClickListener(this);
		srlRefresh.setOnRefreshListener(this);
		srlRefresh2.setOnRefreshListener(this);	
		tv_right.setOnClickListener(this);
		iv_do_share.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		httpGetCouponsList(mEnableType);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.iv_do_share:
			doShare();
			break;	
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_sure_select:  //点击选择 
			onBackSetData();
			break;
		case R.id.tv_right:
			// WebViewActivity2 receives the rules page under the key "urltools.action".
			Bundle bdl = new Bundle();
			bdl.putString("urltools.action", Constant.URL_BONUS_USE_RULES);
			JumpActivity(WebViewActivity2.class, bdl);
			break;	
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Both spinners are started because either layout may be the one on screen; onFinish stops
		// them both.
		srlRefresh.setRefreshing(true);
		srlRefresh2.setRefreshing(true);
    	httpGetCouponsList(mEnableType);
	}

	@Override
	public void onItemClick(int position, Coupon coupon) {
	}

	private void checkEnable(Coupon selectCoupon) {
		if(selectCoupon != null){
			bt_sure_select.setEnabled(true);
		}else {
			bt_sure_select.setEnabled(false);
		}
	}
	
	
	/**
	 * 获取优惠券列表
	 */
	public void httpGetCouponsList(int enableType) {
		HttpClient.httpGetCouponsList(enableType, new HttpUtils.HttpCallback<CouponsProxy>() {
			@Override
			public void onOk(CouponsProxy result) {
			 	ad = result.getData().getAd();
			 	
			 	if(ad != null){
			 		iv_do_share.setVisibility(View.VISIBLE);
			 		x.image().bind(iv_do_share, ad.getImg_url(), new ImageOptions.Builder().setFailureDrawableId(R.drawable.bg_master_top)
			 				.setLoadingDrawableId(R.drawable.bg_master_top).build());	
			 	}else {
			 		iv_do_share.setVisibility(View.GONE);
			 	}
				
				// A missing bonus list becomes an empty list, so filtering still runs and the
				// empty layout is shown.
				List<Coupon> coupons = result.getData().getBonus() != null ? result.getData().getBonus() : new ArrayList<Coupon>();
				LogUtils.d("coupons.size = "+ coupons.size());    		
				List<Coupon> datas = getValidCoupons(coupons);
				LogUtils.d("datas.size = " + datas.size());
				adapter.setDatas(datas);
				// Preselects the first coupon so that confirming without tapping returns it; the
				// empty onItemClick call does nothing.
				adapter.setSelectPosition(0);
				onItemClick(0, adapter.getSelectCoupon());
		    	adapter.notifyDataSetChanged();
				if(StringUtils.isListEmpty(datas)){
					srlRefresh.setVisibility(View.GONE);
					srlRefresh2.setVisibility(View.VISIBLE);
				}else {
					srlRefresh.setVisibility(View.VISIBLE);
					srlRefresh2.setVisibility(View.GONE);					
				}
			}
		
			@Override
			public void onFailed(CouponsProxy result){
				super.onFailed(result);
				// A generic failure toast is shown first, followed by the server's own message
				// when a result object is present.
				ToastUtil.showToastSafe("查询优惠券失败!");
				if(result != null){
					ToastUtil.showToastSafe(result.getMessage());
				}
			}
		
		    @Override
		    public void onError() {
			    super.onError();
			    ToastUtil.showToastSafe("查询优惠券出错!");
		    }
		    
			@Override
			public void onFinish() {
				super.onFinish();
				// Clears both spinners once the request ends, whether the load came from
				// initAfterUI, onRefresh or getBonus.
				srlRefresh.setRefreshing(false);
				srlRefresh2.setRefreshing(false);
			}		    
		});
	}	
	
	/*
	 * 筛选符合条件的优惠券
	 */
	public List<Coupon> getValidCoupons(List<Coupon> coupons){
		List<Coupon> newCoupons ;
		// Returns a new list every time, never the input list; a null input gives an empty list.
		if(coupons == null){
			newCoupons = new ArrayList<Coupon>();
		}else{
			//1.0 先判断包括优惠券状态 1 有效
			//2.0 判断是否在有效期内(开始日期结束日期) 
			//3.0 去除不符合条件的
			//4.0匹配优惠券类型
			newCoupons = new ArrayList<Coupon>();
			LogUtils.d("mBonusType = "+ mBonusType);
			// The current time is read once, so every coupon in the loop is judged against the
			// same instant.
			long nowTime = System.currentTimeMillis();
			for(Coupon coupon : coupons){      
				LogUtils.d("coupon.getBonus_status = " + coupon.getBonus_status() + ">>>>>  coupon.getBonus_type() = "+ coupon.getBonus_type());
				// Start and end times are in seconds and are scaled to milliseconds; with a start
				// of 100 and an end of 200, a coupon is kept only when 100000 <= now < 200000, so
				// the end instant itself is excluded.
				if(coupon.getBonus_status() == 1 && coupon.getBonus_available_end_time()*1000L > nowTime 
						&& coupon.getBonus_available_start_time()*1000L <= nowTime){    //1.0 与 2.0
					// 只有当存在指定的类型时 才进行判断；否则只进行1.0和2.0的判断 
					if(mBonusType == -1){     
						newCoupons.add(coupon);    
					}else{  //判断4.0
						if(mBonusType == coupon.getBonus_type()){
							newCoupons.add(coupon);
						}
					}
				}
			}
		}
	    return newCoupons;		
		
	}
	
	/*
	 * 分享广告
	 */
	public void doShare(){
		// Type 1 shares the ad, type 2 runs its action through UrlTools, and any other type is
		// ignored.
		if(ad != null){
			if(ad.getType() == 1){
				
				UMImage umImage ;
				// Uses the ad's extra_data as the image URL when present; otherwise it uses the
				// local logo file from FileUtils.
				if(!StringUtils.isEmpty(ad.getExtra_data())){
					umImage = new UMImage(this, ad.getExtra_data());
				}else {
					umImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
				}
				
				// The title, content and link each fall back to a default when the ad field is
				// empty: the title and content to string resources, the link to a fixed download
				// page.
				AppUtils.callShare(umImage, (!StringUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : this.getResources().getString(R.string.str_share_title)), 
					(!StringUtils.isEmpty(ad.getContent()) ? ad.getContent() : this.getResources().getString(R.string.str_share_content)), (!StringUtils.isEmpty(ad.getAction()) ? ad.getAction() : "http://download.example/web/download.html"), null, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// A message code of -1 from the share callback is treated as a completed
						// share and claims a bonus; all other codes are ignored.
						switch (msg.what) {
						case -1:    //分享
							getBonus();
							break;

						default:
							break;
						}
					}				
				});
				
			}else if(ad.getType() == 2){
				UrlTools.processAction(ad.getAction());
			}
		}
	}	
	
	private void getBonus() {   
		// On success this reloads the coupon list with the current enable type, so a newly granted
		// coupon shows up without a manual refresh.
		HttpClient.httpGetBonus(40, new HttpUtils.HttpCallback<GetBonusProxy>() {

			@Override
			public void onOk(GetBonusProxy result) {
				ToastUtil.showToastSafe("领取成功\n^_^");
				httpGetCouponsList(mEnableType);
			}
			
			@Override
			public void onFailed(GetBonusProxy result) {
			    super.onFailed(result);
				if(result != null){
					ToastUtil.showToastSafe(result.getMessage());
				}
			}

			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("领取出错");
			}

		});
	}	
	
    /**
     * 回传参数
     */
    public void onBackSetData(){
    	Coupon coupon = adapter.getSelectCoupon();
		// The intent only carries the result data; setResult does not start PayOrderActivity.
		Intent intent = new Intent(this,PayOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_RESULT_PARAM, coupon);
		intent.putExtras(bundle);
		setResult(BUNDLE_RESULT_CODE, intent);
		// Finishing through onBackPressed delivers the result set just above; the coupon stored
		// under SELECT_COUPON is whatever the adapter reports as selected.
		onBackPressed();
    }
}
