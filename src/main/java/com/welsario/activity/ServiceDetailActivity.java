/*
 * Shows the detail screen for one service. initView scales the views and reads the service id from
 * the intent extra or the action params, finishing the activity when none is found. initAfterUI
 * then posts a JSON request with that id and the user token, and on a zero response code fills in
 * the service, alumni profile, avatar, prices, rating, category tag and order button. The price
 * list is kept so onCheckedChanged can swap the shown price when the offline or online button is
 * checked. onClick stores the loaded detail as application share data before opening the order
 * screen.
 */
package com.welsario.activity;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.Service;
import com.welsario.model.TypeEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.QiniuUtil;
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
public class ServiceDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String KEY_SERVICE_TITLE = "service_title";
    /**
     * Used as the intent extra key and also as the key looked up in the action params map.
     */
    public static final String KEY_SERVICE_ID = "service_id";
    @ViewInject(R.id.iv_btn_order)
    private Button mBtnOrder;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.tv_service_title)
    private TextView mTvServiceTitle;

    @ViewInject(R.id.tv_price)
    private TextView mTvPrice;

    @ViewInject(R.id.tv_hour)
    private TextView mTvHour;

    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;

    @ViewInject(R.id.tv_name)
    private TextView mTvUserName;

    @ViewInject(R.id.tv_school_zh)
    private TextView mTvSchoolName;

    @ViewInject(R.id.tv_degree)
    private TextView mTvDegree;

    @ViewInject(R.id.tv_service_count)
    private TextView mTvServiceCount;

    @ViewInject(R.id.tv_service_score)
    private TextView mTvServiceScore;

    @ViewInject(R.id.tv_tags_name)
    private TextView mTvTagName;

    @ViewInject(R.id.tv_content)
    private TextView mTvContent;

    @ViewInject(R.id.rb_offline)
    private RadioButton mRbOffLine;

    @ViewInject(R.id.rb_online)
    private RadioButton mRbOnLine;

    @ViewInject(R.id.tv_schoolarship_text)
    private TextView mSchoolarShipInfo;

    @ViewInject(R.id.iv_choose_comsulting)
    private ImageView mIvChooseConsulting;

    /**
     * Zero means no id was found; getServiceId treats it as missing.
     */
    private int mServiceId = 0;
    /**
     * Stays null until a response with code 0 arrives; onClick stores it as share data.
     */
    private ServiceDetailRespProxy.ServiceDetail mServiceDetail;
    /**
     * Set only in onOk; onCheckedChanged returns early while it is null or empty.
     */
    private List<Service.ServicePrice> mPriceList;

    @Override
    protected void initView() {
        setContentView(R.layout.act_service_detail);
        x.view().inject(this);

        mIvRight.setVisibility(View.GONE);

        UIUtils.setTextViewMargin(mTvServiceTitle, 33, 0, 0, 30, 0, 1);
        UIUtils.setTextSize(mTvPrice, 40, 1);
        UIUtils.setTextSize(mTvHour, 22, 1);
        UIUtils.setViewLayouParams(mIvIcon, 77, 77, 1);
        UIUtils.setTextSize(mTvUserName, 26, 1);
        UIUtils.setTextSize(mTvSchoolName, 22, 1);
        UIUtils.setTextSize(mTvDegree, 22, 1);
        UIUtils.setTextSize((TextView) findViewById(R.id.tv_choose_consulting), 30, 1);
        UIUtils.setTextSize(mTvServiceScore, 26, 1);
        UIUtils.setTextSize(mTvServiceCount, 26, 1);

        setSchoolarshipText();

        UIUtils.setTextViewLayouParams(mBtnOrder, 358, 74, 30, 1);

        // A false result means finish() has already been called; only a toast is shown and the
        // title is left unset.
        if (getServiceId() == false) {
            ToastUtil.showToastSafe("没有找到这个服务哦~");
        } else {
            mTvTitle.setText(getString(R.string.str_service_detail));
        }

    }

    @Override
    protected void initListener() {
        mBtnOrder.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvChooseConsulting.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The listeners are attached before the request, so setChecked in onOk fires
        // onCheckedChanged, which recolors the button and writes a price.
        mRbOffLine.setOnCheckedChangeListener(this);
        mRbOnLine.setOnCheckedChangeListener(this);

        // The request needs mServiceId set by getServiceId in initView; the token is inserted with
        // %s as it is.
        String jsonStr = String.format("{\"lang\":0, \"service_id\":%d, \"token\":\"%s\"}",
                                         mServiceId, UserInfoEntity.getInstance().getToken());
        HttpUtils.post(Constant.API_GetServiceDetail, jsonStr, false, new HttpUtils.HttpCallback<ServiceDetailRespProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
            }

            @Override
            public void onOk(ServiceDetailRespProxy response) {
                // Any nonzero code leaves the screen unfilled, with no toast.
                if (response.getCode() == 0) {
                    mServiceDetail = response.getData();

                    mTvServiceTitle.setText(mServiceDetail.getService_title());
                    mTvUserName.setText(mServiceDetail.getAlumni().getNick_name());
                    mTvSchoolName.setText(mServiceDetail.getAlumni().getSchool());

                    String thumb = QiniuUtil.getQiniuCenterCutThumbnail(
                            mServiceDetail.getAlumni().getUser_icon_url(),
                            96, 0);

                    ImageOptions option = new ImageOptions.Builder().setCircular(true)
                            .setFailureDrawableId(R.drawable.usericon_default)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    x.image().bind(mIvIcon, thumb, option);
                    mTvDegree.setText(mServiceDetail.getAlumni().getSchool_major());


                    int minPrice = 0;
                    int typeId = 0;
                    mPriceList = mServiceDetail.getService_price();
                    for (int i = 0; i < mPriceList.size(); i++) {
                        // Seeding happens inside the loop: on the first pass minPrice is set to the
                        // first entry. Prices 300 then 200 give minPrice 200 with the second
                        // entry's type. If the first price is 0, minPrice stays 0 and keeps that
                        // entry's type.
                        if (i == 0) {
                            minPrice = mPriceList.get(0).getPrice();
                            typeId = mPriceList.get(0).getService_type_id();
                        }
                        if (minPrice > mPriceList.get(i).getPrice()) {
                            minPrice = mPriceList.get(i).getPrice();
                            typeId = mPriceList.get(i).getService_type_id();
                        }

                        // A radio button is shown only if some price entry has its type; this loop
                        // never hides one.
                        if (mPriceList.get(i).getService_type_id() == 1) {
                            mRbOffLine.setVisibility(View.VISIBLE);
                        }
                        if (mPriceList.get(i).getService_type_id() == 2) {
                            mRbOnLine.setVisibility(View.VISIBLE);
                        }
                    }

                    // With an empty price list typeId stays 0 and neither button is checked.
                    if (typeId == 1) {
                        mRbOffLine.setChecked(true);
                    } else if (typeId == 2) {
                        mRbOnLine.setChecked(true);
                    }

                    // Runs after setChecked, so the minimum replaces the text the listener wrote.
                    // With 300 for type 1 and 200 for type 2, the online button is checked and the
                    // prefix plus 200 is shown.
                    mTvPrice.setText(UIUtils.getString(R.string.str_cell_money) + minPrice); // 默认显示最小的价格，
                    // 点击不同的铵钮后，显示不同的价格。
                    String hourStr = String.format(getString(R.string.str_serve_hour), mServiceDetail.getDuration());
                    mTvHour.setText(hourStr);


                    int serviceCount = mServiceDetail.getAlumni().getService_count();
                    float score = 0;
                    try {
                        // The average score arrives as a string; if it cannot be parsed, score
                        // stays 0 and the not-enough text is used.
                        score = Float.valueOf(mServiceDetail.getAlumni().getAverage_score());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A negative count is shown as 0, so -1 becomes "0" in the meeting text.
                    serviceCount = serviceCount >0 ? serviceCount : 0;
                    String meetingCount = String.format(getString(R.string.str_meetting_num), serviceCount);
                    // Only a score above zero is formatted; 0 or below shows the not-enough
                    // string.
                    String sorceStr = score > 0 ? String.format(getString(R.string.str_score),score) : getString(R.string.str_score_no_enough);
                    mTvServiceCount.setText(meetingCount);
                    mTvServiceScore.setText(sorceStr);

                    mTvContent.setText(mServiceDetail.getService_content());

                    // 获取服务类别
                    List<TypeEntity> typeEntities = HomePageFragment.getHomeType(mContext);
                    // The first type whose id equals the service category sets the tag text
                    // wrapped in # signs and shows the tag. With no match, the tag's visibility is
                    // not changed here.
                    if (typeEntities != null && typeEntities.size() > 0) {
                        for (int i = 0; i < typeEntities.size(); i++) {
                            if (mServiceDetail.getService_category_id() == typeEntities.get(i).getType_id()) {
                                mTvTagName.setText("#" + typeEntities.get(i).getType_name() +"#");
                                mTvTagName.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                    // 隐藏自己的服务的预约
                    if (AppUtils.isUserLogin() && AppUtils.isAlumni() && UserInfoEntity.getInstance().getAlumni_id() == mServiceDetail.getAlumni_id())
                    {
                        // Hidden only when the logged-in user is an alumni whose alumni id equals
                        // the service's; in every other case the button is shown.
                        mBtnOrder.setVisibility(View.GONE);
                    } else {
                        mBtnOrder.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reads the id from the intent extra first and falls back to the action params. A missing or
     * non-numeric param makes parseInt throw, which leaves 0, so "abc" leads to finish() and
     * false. Any nonzero id, negative ones included, returns true.
     */
    private boolean getServiceId() {


        mServiceId =  getIntent().getIntExtra(KEY_SERVICE_ID, 0);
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

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnOrder) {
            if (AppUtils.isUserLogin()) {
                // 记录服务详情
                BaseApplication.getApplication().setShareData(ServiceDetailActivity.class, mServiceDetail);
                JumpActivity(CreateOrderActivity.class);
            } else {
                UIUtils.showNoLoginDialog();
            }
        } else if (view == mIvBack) {
            finish();
        } else if (view == mIvChooseConsulting) {
            // Only shows a dialog with the consulting-way tips; no state changes.
            BaseDialog.Builder dlgBuilder = new BaseDialog.Builder();
            dlgBuilder.setTitleStr(getString(R.string.str_uploade_order_title)).setMsgStr(getString(R.string.str_consulting_way_tips));
            UIUtils.showDefaultDialog(dlgBuilder.build());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
        // The color changes before the early return, so the button that loses its check turns gray
        // while the checked one turns white.
        compoundButton.setTextColor(bChecked ? AppUtils.getColorFromResID(R.color.white) : AppUtils.getColorFromResID(R.color.col_gray));

        if (!bChecked) {
            return;
        }

        // Offline maps to 1 and online to 2, the same ids onOk used to show the buttons; any other
        // button leaves 0.
        int typeId = 0;
        if (bChecked) {
            if (compoundButton == mRbOffLine) {
                typeId = 1;
            } else if (compoundButton == mRbOnLine) {
                typeId = 2;
            }
        }

        if (mPriceList == null || mPriceList.size() <= 0) {
            return;
        }

        // The first entry with the checked type sets the price, so if a type appears twice its
        // later prices are never shown.
        for (int i = 0; i < mPriceList.size(); i++) {
            if (mPriceList.get(i).getService_type_id() == typeId) {
                mTvPrice.setText(UIUtils.getString(R.string.str_cell_money) + mPriceList.get(i).getPrice());
                break;
            }
        }
    }


    public void setSchoolarshipText() {
        String text_info1 = getString(R.string.str_schoolarship_info1);
        String text_info2 = getString(R.string.str_schoolarship_info2);
        String text_url_scheme = getString(R.string.url_scheme_schoolarship);

        // The link target is the scheme string followed by ":". The second text is colored and is
        // the only part that can be tapped.
        String textInfo = "<html><head><body>" + text_info1 + "<a href=" + text_url_scheme + ":>" +
                "<font color=#f0822f>" + text_info2 + "</font></a></body></head></html>";
        mSchoolarShipInfo.setText(Html.fromHtml(textInfo));
        // Without LinkMovementMethod the anchor would look like a link but taps would not open it.
        mSchoolarShipInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
