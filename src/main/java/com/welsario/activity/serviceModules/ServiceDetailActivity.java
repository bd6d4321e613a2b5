/*
 * Shows one service's details and lets the user start an order for it. initView reads the service
 * id in getServiceId, either from an int extra or from the action params, and finishes the
 * activity when none is found; initAfterUI then fetches the detail over HTTP using that id. The
 * response fills the header, the price radio buttons, the score and the tag, and it stores the
 * detail in mServiceDetail. onClick reads the same field to open the provider's home page or to
 * hand the detail to the order screen, so both actions depend on a response that has already
 * arrived.
 */
package com.welsario.activity.serviceModules;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsario.activity.CreateOrderActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.Service;
import com.welsario.model.TypeEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务详情
 */
@SuppressWarnings("unused")
public class ServiceDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

  /**
   * When the int extra under this key equals WAY_ALUMNI_HOME, getServiceId changes the order
   * button's label.
   */
  public static final String KEY_ENTER_WAY = "enter_way";
  public static final int WAY_ALUMNI_HOME = 34;

  /**
   * The same key is read as an int extra and as a key in the action params map.
   */
  public static final String KEY_SERVICE_ID = "id";
  public static final String KEY_SERVICE_TITLE = "service_title";
  @ViewInject(R.id.iv_back)
  private ImageView mIvBack;
  @ViewInject(R.id.iv_icon)
  private ImageView mIvIcon;
  @ViewInject(R.id.iv_right)
  private ImageView mIvRight;
  @ViewInject(R.id.tv_content)
  private TextView mTvContent;
  @ViewInject(R.id.tv_degree)
  private TextView mTvDegree;
  @ViewInject(R.id.tv_school_zh)
  private TextView mTvSchoolName;

  @ViewInject(R.id.tv_service_count)
  private TextView mTvServiceCount;
  @ViewInject(R.id.tv_service_score)
  private TextView mTvServiceScore;

  @ViewInject(R.id.iv_choose_comsulting)
  private ImageView mIvChooseConsulting;

  @ViewInject(R.id.tv_name)
  private TextView mTvUserName;
  @ViewInject(R.id.rb_online)
  private RadioButton mRbOnLine;
  @ViewInject(R.id.rb_offline)
  private RadioButton mRbOffLine;
  @ViewInject(R.id.iv_btn_order)
  private Button mBtnOrder;
  @ViewInject(R.id.tv_title)
  private TextView mTvTitle;
  @ViewInject(R.id.tv_service_title)
  private TextView mTvServiceTitle;

  /**
   * Each entry's service_type_id chooses its button: 1 is offline and 2 is online.
   */
  private List<Service.ServicePrice> mPriceList;

  /**
   * A value of 0 means no service id was found, and getServiceId treats it that way.
   */
  private int mServiceId = 0;
  @ViewInject(R.id.tv_tags_name)
  private TextView mTvTagName;

  @ViewInject(R.id.tv_schoolarship_text)
  private TextView mSchoolarShipInfo;
  /**
   * This stays null until the first response with code 0, so the alumni click case checks it
   * before use.
   */
  private ServiceDetailRespProxy.ServiceDetail mServiceDetail;

  /**
   * The four header views (icon, name, school, degree) share one case, and each opens the
   * provider's home page.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_icon:
      case R.id.tv_name:
      case R.id.tv_school_zh:
      case R.id.tv_degree:
        if (mServiceDetail != null && mServiceDetail.getAlumni() != null) {
          try {
            Bundle bdl = new Bundle();
            // The user id comes back as a string, so a non-numeric value throws inside the try and
            // the click does nothing.
            bdl.putInt("id", Integer.valueOf(mServiceDetail.getAlumni().getUser_id()));
            JumpActivity(AlumniHomeActivity.class, bdl);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;

      case R.id.iv_choose_comsulting:
        //选择如何预约
        LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "help_serviceDetail", "");
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
            .setTitleStr(getString(R.string.str_uploade_order_title))
            .setMsgStr(getString(R.string.str_consulting_way_tips)).build());
        break;

      case R.id.iv_btn_order:
        LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "order_service", "");
        // Because of short-circuit evaluation, the phone check runs only after the login check
        // passes.
        if (AppUtils.isUserLoginWithDialog() && AppUtils.isHasPhoneToBeAlumni()){
          // The detail object is handed over through application-wide share data keyed by this
          // class, not through the Bundle.
          BaseApplication.getApplication().setShareData(ServiceDetailActivity.class, mServiceDetail);
          Bundle bdl = new Bundle();
          // The type codes match the price list: 1 means offline, 2 means online, and 0 means
          // neither button is checked.
          int type = 0;
          if(mRbOffLine.isChecked()) type = 1;
          else if(mRbOnLine.isChecked()) type = 2;
          bdl.putInt("service_type_id", type);
          JumpActivity(CreateOrderActivity.class, bdl);
        }
        break;

      case R.id.iv_back:
        finish();
        break;

      default:
        break;
    }
  }


  @Override
  protected void initView() {
    setContentView(R.layout.act_service_detail);
    x.view().inject(this);

    mIvRight.setVisibility(View.GONE);
    UIUtils.setTextViewMargin(mTvServiceTitle, 33.0F, 0, 0, 30, 0, 1);
    UIUtils.setViewLayouParams(mIvIcon, 77, 77, 1);
    UIUtils.setTextSize(mTvUserName, 26.0F, 1);
    UIUtils.setTextSize(mTvSchoolName, 22.0F, 1);
    UIUtils.setTextSize(mTvDegree, 22.0F, 1);
    UIUtils.setTextSize((TextView)findViewById(R.id.tv_choose_consulting), 30.0F, 1);
    UIUtils.setTextSize(mTvServiceScore, 26.0F, 1);
    UIUtils.setTextSize(mTvServiceCount, 26.0F, 1);

    // This runs before the id check, so the scholarship link text is set even when no service id
    // is found.
    setSchoolarshipText();
    // When getServiceId fails it has already called finish, and the toast still appears.
    if ( !getServiceId() ) {
      ToastUtil.showToastSafe("没有找到这个服务哦~");
    } else {
      setRadioButtonDrawable();
      mTvTitle.setText(getString(R.string.str_service_detail));
    }
  }
  
  private void setRadioButtonDrawable() {
    Drawable[] cDrawables = null;
    Drawable drawableL = null;
    Drawable drawableR = null;

    // getCompoundDrawables returns the drawables in the order left, top, right, bottom, so index 0
    // is the left one and index 2 the right one. setCompoundDrawables uses the bounds each
    // drawable already has, so the bounds must be set before it is called.
    cDrawables = mRbOffLine.getCompoundDrawables();
    drawableL = cDrawables[0];
    drawableR = cDrawables[2];
    if (drawableL != null && drawableR != null) {
      drawableL.setBounds(0, 0, AppUtils.getDimenFromId(R.dimen.px43), AppUtils.getDimenFromId(R.dimen.px45));
      drawableR.setBounds(0, 0, AppUtils.getDimenFromId(R.dimen.px50), AppUtils.getDimenFromId(R.dimen.px50));
      mRbOffLine.setCompoundDrawables(drawableL, null, drawableR, null);
    }

    cDrawables = mRbOnLine.getCompoundDrawables();
    drawableL = cDrawables[0];
    drawableR = cDrawables[2];
    if (drawableL != null && drawableR != null) {
      drawableL.setBounds(0, 0, AppUtils.getDimenFromId(R.dimen.px32), AppUtils.getDimenFromId(R.dimen.px45));
      drawableR.setBounds(0, 0, AppUtils.getDimenFromId(R.dimen.px50), AppUtils.getDimenFromId(R.dimen.px50));
      mRbOnLine.setCompoundDrawables(drawableL, null, drawableR, null);
      // Only the online button gets this extra padding between its drawables and its text.
      mRbOnLine.setCompoundDrawablePadding(AppUtils.getDimenFromId(R.dimen.px33));
    }
  }

  @Override
  protected void initListener() {
    mBtnOrder.setOnClickListener(this);
    mIvBack.setOnClickListener(this);
    mIvChooseConsulting.setOnClickListener(this);
    mIvIcon.setOnClickListener(this);
    mTvUserName.setOnClickListener(this);
    mTvSchoolName.setOnClickListener(this);
    mTvDegree.setOnClickListener(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The detail is fetched again with the mServiceId already stored; this method does not read
    // the new intent's extras.
    initAfterUI();
  }

  @Override
  protected void initAfterUI() {
    // The listeners are attached before the request, so the setChecked calls in the response also
    // fire onCheckedChanged and log a click event.
    mRbOffLine.setOnCheckedChangeListener(this);
    mRbOnLine.setOnCheckedChangeListener(this);
    HttpClient.httpGetServiceDetailsV2(mServiceId, new HttpUtils.HttpCallback<ServiceDetailRespProxy>() {
      @Override
      public void onOk(ServiceDetailRespProxy arg0) {
        // A response with any code other than 0 leaves the views unchanged and shows no message.
        if (arg0.getCode() == 0) {
          mServiceDetail = arg0.getData();
          //标题
          mTvServiceTitle.setText(mServiceDetail.getService_title());
          //姓名、学校
          mTvUserName.setText(mServiceDetail.getAlumni().getNick_name());
          mTvSchoolName.setText(mServiceDetail.getAlumni().getSchool());

          // A 96-pixel center-cut thumbnail is requested and shown as a circle, with the default
          // user icon while loading and on failure.
          String thumb =
              QiniuUtil.getQiniuCenterCutThumbnail(mServiceDetail.getAlumni().getUser_icon_url(), 96, 0);
          ImageOptions option = new ImageOptions.Builder()
              .setCircular(true)
              .setFailureDrawableId(R.drawable.usericon_default)
              .setLoadingDrawableId(R.drawable.usericon_default)
              .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
              .build();
          x.image().bind(mIvIcon, thumb, option);

          mTvDegree.setText(mServiceDetail.getAlumni().getSchool_major());
          mPriceList = mServiceDetail.getService_price();
          //时间和价格区间
          long durationSeconds = mServiceDetail.getDuration_seconds();
          String hour ;
          // For example, 0 or less falls back to getDuration() in hours, 7200 becomes 2 hours,
          // 1800 becomes 30 minutes, 5400 becomes 5400*1.0/3600 = 1.5 hours, and 90 becomes 1
          // minute by integer division.
          if(durationSeconds <= 0){
            hour = mServiceDetail.getDuration() + "小时";
          }
          else if(durationSeconds%3600==0){
            hour = (durationSeconds)/3600 + "小时";
          }else if(durationSeconds < 3600) {
            hour = durationSeconds/60 + "分钟";
          }
          else {
            hour = durationSeconds*1.0/3600 + "小时";
          }

          // The loop picks the service type of the lowest price, and ties keep the earlier entry.
          // Element 0 seeds min and type on the first pass. For prices [200, 150] the type of the
          // second entry wins. An empty list leaves type 0, so neither button gets checked.
          int min = 0,type = 0;
          for (int i = 0; i < mPriceList.size(); i++) {
            if (i == 0){
              min = mPriceList.get(0).getPrice();
              type = mPriceList.get(0).getService_type_id();
            }
            if(min > mPriceList.get(i).getPrice()){
              min = mPriceList.get(i).getPrice();
              type = mPriceList.get(i).getService_type_id();
            }
            //按服务类型显示价格
            if (mPriceList.get(i).getService_type_id() == 1) {
              mRbOffLine.setVisibility(View.VISIBLE);
              String priceTips = getString(R.string.str_meeting_way) + "  "
                  + getString(R.string.str_cell_money) +
                  mPriceList.get(i).getPrice() + " / " + hour;
              mRbOffLine.setText(StringUtils.getHighLightText(priceTips, AppUtils.getColorFromResID(R.color.col_my_orange),
                  4, priceTips.length()));
            }
            if (mPriceList.get(i).getService_type_id() == 2) {
              mRbOnLine.setVisibility(View.VISIBLE);
              String priceTips = getString(R.string.str_video_chat) + "  "
                  + getString(R.string.str_cell_money)
                  + mPriceList.get(i).getPrice() + " / " + hour;
              mRbOnLine.setText(StringUtils.getHighLightText(priceTips, AppUtils.getColorFromResID(R.color.col_my_orange),
                  4, priceTips.length()));
            }
          }
          // The button of the cheapest type is checked.
          if( type ==1) mRbOffLine.setChecked( true );
          else if( type ==2) mRbOnLine.setChecked( true );

          int serviceCount = mServiceDetail.getAlumni().getService_count();
          float avgScore = 0;
          try {
             avgScore = Float.valueOf(mServiceDetail.getAlumni().getAverage_score());
          } catch (Exception e) {
            e.printStackTrace();
          }
          // A negative count is shown as 0. If the score cannot be parsed it stays 0 and is shown
          // as the not-enough-score text.
          if (serviceCount <= 0) {
            serviceCount = 0;
          }
          String countScore = String.format(getString(R.string.str_meetting_num), serviceCount + "");
          String scoreStr = avgScore <= 0 ? getString(R.string.str_score_no_enough) :
                     String.format(getString(R.string.str_score), avgScore + "");
          mTvServiceCount.setText(countScore);
          mTvServiceScore.setText(scoreStr);

          //服务内容
          mTvContent.setText(mServiceDetail.getService_content());

          // The tag shows the first home type whose id matches the service category; with no match
          // the tag keeps its layout visibility.
          List<TypeEntity> homeType = HomePageFragment.getHomeType(mContext);
          if(homeType != null && homeType.size() > 0){
            int length = homeType.size();
            for (int i = 0; i < length; i++) {
              if (mServiceDetail.getService_category_id() == homeType.get(i).getType_id()) {
                mTvTagName.setText("#" + homeType.get(i).getType_name() + "#");
                mTvTagName.setVisibility(View.VISIBLE);
                break;
              }
            }
          }
          //当前用户是该服务的提供者，不显示约见按钮
          if(AppUtils.isUserLogin() && AppUtils.isAlumni() && UserInfoEntity.getInstance().getAlumni_id() == mServiceDetail.getAlumni_id()){
            mBtnOrder.setVisibility(View.GONE);
          }else {
            mBtnOrder.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onError() {
        // A failure only shows a toast, and the views keep their layout defaults.
        ToastUtil.showToastSafe("获取服务信息失败");
      }
    });
  }

  /**
   * Returns false after calling finish when the action params are null or the id is still 0. A
   * parse failure is caught and leaves 0, so it ends the same way.
   */
  private boolean getServiceId() {
    Intent i = getIntent();
    mServiceId = i.getIntExtra(KEY_SERVICE_ID, 0);
    if (mServiceId == 0) {
      Map<String, String> params = getActionParams();
      if (params == null) {
        finish();
        return false;
      }
      try {
        mServiceId = Integer.parseInt(params.get(KEY_SERVICE_ID));
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (mServiceId == 0) {
        finish();
        return false;
      }
    }

    if (i.getIntExtra(KEY_ENTER_WAY, 0) == ServiceDetailActivity.WAY_ALUMNI_HOME) {
      // mBtnOrder can be used here because initView injects the views before calling this method.
      mBtnOrder.setText(R.string.str_next);
    }

    return true;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Uncheck events return at once, so only the button that becomes checked logs an event.
    if (!isChecked) {
      return;
    }
    if (buttonView == mRbOffLine) {
      LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "servetype_offline", "");
    }else if ( buttonView == mRbOnLine) {
      LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "servetype_online", "");
    }

  }

  public void setSchoolarshipText() {
    String textInfo1 = getString( R.string.str_schoolarship_info1 );
    String textInfo2 = getString( R.string.str_schoolarship_info2 );
    String text_url_scheme =  getString( R.string.url_scheme_schoolarship );
    // The link's href is the scheme string followed by ':', and LinkMovementMethod makes that link
    // clickable in the text view.
    String textHtml = "<html><head><body>" +
        textInfo1 +
        "<a href=" + text_url_scheme + ":><font color=#f0822f>" +
        textInfo2 +
        "</font></a></body></head></html>";
    mSchoolarShipInfo.setText(Html.fromHtml ( textHtml));
    mSchoolarShipInfo.setMovementMethod( LinkMovementMethod.getInstance());
  }
}
