/*
 * Collects the second step of publishing a service into one ServiceModel and posts it to the
 * server as JSON. That step covers duration, schedule, offline and online prices, and offline
 * addresses. readSavedData recovers the model from the in-memory shared-data slot keyed by
 * AddServiceAcitivity, or else from its persisted copy, and saveModel copies every widget value
 * back into it before it leaves the page. The schedule is picked in AddScheduleActivity and comes
 * back through the same shared-data mechanism, while addresses are refetched from the server on
 * every onResume. Going back persists the model, going to the previous step hands it over in
 * memory, and a successful submit clears it.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.personModules.PlacesManagerActivity;
import com.welsario.adapter.AddressAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AddServiceRespProxy;
import com.welsario.httpentity.AddressProxy;
import com.welsario.model.Address;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.Service;
import com.welsario.model.ServiceModel;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AddressListView;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明：发布新服务页面
 */
public class AddServiceDetailAcitivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    @ViewInject(R.id.iv_back)
    private ImageView mIVBack;
    @ViewInject(R.id.btn_add_addr)
    private Button mBtnAddAddr;
    @ViewInject(R.id.btn_previous)
    private Button mBtnPrevious;
    @ViewInject(R.id.btn_submit)
    private Button mBtnSubmit;
    @ViewInject(R.id.list_addr)
    private AddressListView mListViewAddrs;
    @ViewInject(R.id.lin_service_duration)
    private LinearLayout mLinDuration;
    @ViewInject(R.id.tv_service_date)
    private TextView mTvDate;
    @ViewInject(R.id.radio_select_date)
    private RadioButton mRadioSelectDate;
    @ViewInject(R.id.radio_select_month)
    private RadioButton mRadioAllMonth;
    @ViewInject(R.id.rb_15_minutes)
    private RadioButton mRb15Minutes;
    @ViewInject(R.id.rb_30_minutes)
    private RadioButton mRb30Minutes;
    @ViewInject(R.id.rb_45_minutes)
    private RadioButton mRb45Minutes;
    @ViewInject(R.id.rb_one_hour)
    private RadioButton mRbOneHour;
    @ViewInject(R.id.rb_1_5_hour)
    private RadioButton mRb_1_5_hour;
    @ViewInject(R.id.ckbox_offline)
    private CheckBox mCheckBoxOffline;
    @ViewInject(R.id.ckbox_online)
    private CheckBox mCheckBoxOnline;
    @ViewInject(R.id.et_service_price)
    private EditText mETOfflinePrice;
    @ViewInject(R.id.et_service_online_price)
    private EditText mETOnlinePrice;
    @ViewInject(R.id.lin_service_addr2)
    private LinearLayout lin_service_addr2;
    @ViewInject(R.id.tv_show_select_address)
    private TextView tv_show_select_address;

    /**
     * Bundle key under which the schedule picker receives the service duration, rounded up to
     * whole hours.
     */
    public static final String KEY_DURATION = "service_duration";

    /**
     * Only saveModel rewrites this, so until the first save the picker gets the half-hour default,
     * which rounds up to 1 hour.
     */
    private long mDurationSeconds = 30 * 60;//默认半小时
    private List<Service.ServicePrice> mServicePrice;
    private AddressAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initAfterUI, so it is filled and cleared
     * in place rather than replaced; both the add-address button and the address reply mutate it.
     */
    private List<Service.ServiceAddress> mAddrListData = new ArrayList<>();
    private SimpleDateFormat mFormater = DateUtils.getSimpleDateFormat("yyyy-MM-dd");
    /**
     * The start and end sentinels sit at opposite extremes, so the first non-empty day in
     * getDuration replaces both. They are reset before each multi-day scan, so every call reflects
     * only the days passed in.
     */
    private Date mStartDay = new Date(Long.MAX_VALUE);
    private Date mEndDay = new Date(0);

    /**
     * 所有输入的内容，都以这个对象的属性方式传给服务器了！
     * 业务就是想操作这个对象的内容，把这个对象，保存在末尾
     */
    private ServiceModel mServiceModel;


    @Override
    public void onClick(View v) {
        // Single click dispatcher for every view registered in initListener.
        switch (v.getId()) {
            case R.id.lin_service_duration:
                // The picker opens only while the pick-dates option is checked; with the
                // whole-month option checked a tap does nothing.
                if (mRadioSelectDate.isChecked()) {
                    // Example: 1800 s gives 0.5 and rounds up to 1 hour; 5400 s gives 1.5 and
                    // rounds up to 2.
                    int duration = (int) Math.ceil(mDurationSeconds * 1.0 / 3600);//结果向上取整
                    Bundle bdl = new Bundle();
                    bdl.putInt(KEY_DURATION, duration);
                    // The picker reads the days picked so far, and returns them, through the shared-data slot under its own class key.
                    BaseApplication.getApplication().setShareData(AddScheduleActivity.class, mServiceModel.getScheduleMap());
                    JumpActivityForResult(AddScheduleActivity.class, 1332, bdl);
                    // The listener is registered again on every tap and reacts only to request
                    // code 1332 with RESULT_OK, so a cancelled picker leaves the previous schedule
                    // and label untouched.
                    setOnActivityResultListener(new OnActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 1332 && resultCode == RESULT_OK) {
                                // Reads back the day-keyed map the picker left in its slot,
                                // replacing the model's map.
                                HashMap<Date, List<ScheduleEntity>> scheduleMap = (HashMap<Date, List<ScheduleEntity>>) BaseApplication.getApplication().digShareData(AddScheduleActivity.class);
                                mServiceModel.setScheduleMap(scheduleMap);
                                // The picker works in milliseconds; service_schedule goes to the server in seconds.
                                List<ScheduleEntity> schedule = new ArrayList<>();
                                for (List<ScheduleEntity> slots : scheduleMap.values()) {
                                    for (ScheduleEntity slot : slots) {
                                        // Example: a slot starting at 1,500,000,000,000 ms is sent
                                        // as 1,500,000,000 s; the status is copied unchanged.
                                        schedule.add(new ScheduleEntity(slot.getService_date() / 1000, slot.getStart_at() / 1000, slot.getEnd_at() / 1000, slot.getStatus()));
                                    }
                                }
                                mServiceModel.setService_schedule(schedule);
                                mTvDate.setText(getDuration(scheduleMap));
                            }
                        }
                    });
                }
                break;
            case R.id.radio_select_date:
                // The two radio buttons are kept exclusive by hand, with each click unchecking the
                // other.
                mRadioAllMonth.setChecked(false);//非全选
                mTvDate.setText(getString(R.string.str_please_select));
                break;
            case R.id.radio_select_month:
                mRadioSelectDate.setChecked(false);
                mTvDate.setText("");
                //清空原有数据
                mServiceModel.setScheduleMap(null);
                mServiceModel.setService_schedule(null);
                break;
            case R.id.btn_add_addr:
                if (mAddrListData != null) {
                    // Appends an empty address entry that the adapter renders for the user to fill
                    // in.
                    mAddrListData.add(new Service.ServiceAddress());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.lin_service_addr2:
                // When this page resumes, onResume refetches addresses, so choices made on the
                // places page show up here.
                JumpActivity(PlacesManagerActivity.class,false);
                break;
            case R.id.btn_previous:
                // The model is saved first, so the previous step receives the current values
                // through the same slot that readSavedData reads from.
                saveModel();
                BaseApplication.getApplication().setShareData(AddServiceAcitivity.class, mServiceModel);
                JumpActivity(AddServiceAcitivity.class, true);
                break;
            case R.id.btn_submit:
                if (checkUserInput()) {
                    // Disabled before the request so repeat taps cannot post twice; the callbacks
                    // re-enable it on error or on a non-null failure, and a success closes the
                    // page.
                    mBtnSubmit.setClickable(false);
                    saveModel();
                    httpSaveService();
                }
                break;
            case R.id.iv_back:
                onBackPressed();//保存一次
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PlacesManagerActivity, so the address
        // list and label follow the server's state.
        httpGetAddressList();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_add_service_detail);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_add_service);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIVBack.setOnClickListener(this);
        mBtnAddAddr.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mLinDuration.setOnClickListener(this);
        mRadioSelectDate.setOnClickListener(this);
        mRadioAllMonth.setOnClickListener(this);
        lin_service_addr2.setOnClickListener(this);
        if (mServiceModel != null) {
            // Reflects a stored duration on the radio buttons; skipped when no model exists yet.
            setDuration(mServiceModel.getDuration_seconds());
        }
        mETOfflinePrice.addTextChangedListener(this);
        mETOnlinePrice.addTextChangedListener(this);
    }

    @Override
    protected void initAfterUI() {
        mAdapter = new AddressAdapter(this, mAddrListData);
        mListViewAddrs.setAdapter(mAdapter);
        readSavedData();
    }

    /**
     * 带先进出用户曾经输入过的值
     */
    protected void readSavedData() {
        // The in-memory slot wins over the persisted copy; it is filled when the neighbouring step
        // hands the model over.
        Object obj = BaseApplication.getApplication().digShareData(AddServiceAcitivity.class);
        if (obj != null) {//逐级返回，不写文件了
            mServiceModel = (ServiceModel) obj;
        } else {
            mServiceModel = (ServiceModel) ServiceModel.readObject(ServiceModel.class);
        }
        mServicePrice = mServiceModel.getService_price();
        if (mServicePrice != null && mServicePrice.size() > 0) {
            for (int i = 0; i < mServicePrice.size(); i++) {
                // Service type 1 maps to the offline box and price field, type 2 to the online
                // ones; other ids are ignored.
                switch (mServicePrice.get(i).getService_type_id()) {
                    case 1:
                        mCheckBoxOffline.setChecked(true);
                        // A zero price leaves the field empty, so the hint shows instead of "0".
                        if (mServicePrice.get(i).getPrice() != 0) {
                            mETOfflinePrice.setText(mServicePrice.get(i).getPrice() + "");
                        }
                        break;
                    case 2:
                        mCheckBoxOnline.setChecked(true);
                        if (mServicePrice.get(i).getPrice() != 0) {
                            mETOnlinePrice.setText(mServicePrice.get(i).getPrice() + "");
                        }
                        break;
                }
            }
        }
        /*-地址来自后台，在onResume()处理-*/
        mServiceModel.getService_address();
    }

    /**
     * 设置服务时长
     */
    private void setDuration(long duration_seconds) {
        // Exact match only: a value that is none of the five durations leaves every radio button
        // as it was.
        if (duration_seconds == 30 * 60) {
            mRb30Minutes.setChecked(true);
        } else if (duration_seconds == 60 * 60) {
            mRbOneHour.setChecked(true);
        } else if (duration_seconds == 60 * 60 * 1.5) {
            mRb_1_5_hour.setChecked(true);
        } else if (duration_seconds == 15 * 60) {
            mRb15Minutes.setChecked(true);
        } else if (duration_seconds == 45 * 60) {
            mRb45Minutes.setChecked(true);
        }
    }

    /**
     * 保存时长,收费
     */
    protected void saveModel() {
        if (mServiceModel != null) {
            // The price list is rebuilt from scratch, so unchecking a box drops that price from
            // the model.
            mServicePrice = new ArrayList<>();
            if (mCheckBoxOffline.isChecked()) {
                Service.ServicePrice type = new Service.ServicePrice();
                type.setService_type_id(1);
                int price = StringUtils.string2int(StringUtils.getTextStr(mETOfflinePrice));
                type.setPrice(price);
                mServicePrice.add(type);
            }
            if (mCheckBoxOnline.isChecked()) {
                Service.ServicePrice type = new Service.ServicePrice();type.setService_type_id(2);
                int price = StringUtils.string2int(StringUtils.getTextStr(mETOnlinePrice));
                type.setPrice(price);
                mServicePrice.add(type);
            }
            mServiceModel.setService_price(mServicePrice);

            //获取服务时长
            if (mRb30Minutes.isChecked()) {
                mDurationSeconds = 30 * 60;//半小时
            } else if (mRbOneHour.isChecked()) {
                mDurationSeconds = 60 * 60;//1小时
            } else if (mRb_1_5_hour.isChecked()) {
                mDurationSeconds = (long) (60 * 60 * 1.5);//1.5小时
            } else if (mRb15Minutes.isChecked()) {
                mDurationSeconds = 15 * 60;//15分钟
            } else if (mRb45Minutes.isChecked()) {
                mDurationSeconds = 45 * 60;//45分钟
            }
            mServiceModel.setDuration_seconds(mDurationSeconds);
            //保存地址
            if (mCheckBoxOffline.isChecked() && !StringUtils.isListEmpty(mAddrListData)) {
                mServiceModel.setService_address(mAddrListData);
            }
        }
    }

    /**
     * 获取服务时长
     */
    private String getDuration(HashMap<Date, List<ScheduleEntity>> scheduleMap) {
        // Returns an empty string for a null or empty map.
        String s = "";
        if (scheduleMap != null && scheduleMap.size() > 0) {
            // One day: if its only slot has status 2, the label is that date plus the all-day
            // text; any other single day falls through and shows the same date as both start and
            // end.
            if (scheduleMap.size() == 1) {
                Iterator iter = scheduleMap.entrySet().iterator();
                Map.Entry entry = (Map.Entry) iter.next();
                Date date = (Date) entry.getKey();
                List<ScheduleEntity> scheduleList = (List<ScheduleEntity>) entry.getValue();
                mStartDay = date;
                mEndDay = date;
                if (scheduleList.size() == 1 && scheduleList.get(0).getStatus() == 2) {
                    String time = mFormater.format(date);//起始日期
                    return time + getString(R.string.str_service_all_day);//全天服务
                }
            } else {
                // Several days: reset the sentinels, then keep the earliest and latest day whose
                // slot list is non-empty. Example: days D1 < D2 < D3 with D3 empty gives D1 to D2.
                mStartDay = new Date(Long.MAX_VALUE);
                mEndDay = new Date(0);
                Iterator iter = scheduleMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Date date = (Date) entry.getKey();
                    List<ScheduleEntity> scheduleList = (List<ScheduleEntity>) entry.getValue();
                    if (scheduleList.size() > 0) {
                        if (mStartDay.after(date)) {//保持着更早的日期
                            mStartDay = date;
                        }
                        if (mEndDay.before(date)) {//保持着更晚的日期
                            mEndDay = date;
                        }
                    }
                }
            }
            // Both ends are formatted as yyyy-MM-dd into the two placeholders of the date-range
            // string.
            s = String.format(getString(R.string.str_service_date),
                    mFormater.format(mStartDay),
                    mFormater.format(mEndDay));
        }
        return s;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //TODO 不能超过某个价格怎么办呢？
        if (s.length() >= 6) {
            ToastUtil.showToastSafe("服务价格不能超过999999哦~");
        }
    }

    /**
     * 检查用户的输入；所有必填的地方都必填哒~
     */
    private boolean checkUserInput() {
        // Checks run in order and stop at the first failure, which has already shown its toast;
        // only a fully valid form returns true.
        boolean result = false;
        /*-再次提醒至少勾上一项-*/
        if (!mCheckBoxOffline.isChecked() && !mCheckBoxOnline.isChecked()) {
            ToastUtil.showToastSafe("请至少选择一种服务方式");
            return result;
        }
        /*------专属于输入了内容的线下见面------*/
        if (mCheckBoxOffline.isChecked()) {
            // An empty price also turns the field's hint orange to point at it.
            if (StringUtils.isEmpty(StringUtils.getTextStr(mETOfflinePrice))) {
                mETOfflinePrice.setHintTextColor(getResources().getColor(R.color.col_my_orange));
                ToastUtil.showToastSafe("请填写见面聊的服务价格");
                return result;
            } else {
                try {
                    // Parsed as a float only to test that it is positive; text that does not parse
                    // returns false with a stack trace and no toast.
                    float v = Float.valueOf(StringUtils.getTextStr(mETOfflinePrice));
                    if (v <= 0) {
                        ToastUtil.showToastSafe("服务价格必须大于0");
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
        }
        /*------专属于输入了内容的语音聊------*/
        if (mCheckBoxOnline.isChecked()) {
            if (StringUtils.isEmpty(StringUtils.getTextStr(mETOnlinePrice))) {
                mETOnlinePrice.setHintTextColor(getResources().getColor(R.color.col_my_orange));
                ToastUtil.showToastSafe("请填写语音聊的服务价格");
                return result;
            } else {
                try {
                    float v = Float.valueOf(StringUtils.getTextStr(mETOnlinePrice));
                    if (v <= 0) {//服务费用必须大于0
                        ToastUtil.showToastSafe("服务价格必须大于0");
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
        }
        /*------专属于选了线下的地点------*/
        if (mCheckBoxOffline.isChecked() && StringUtils.isListEmpty(mAddrListData)) {
            ToastUtil.showToastSafe("请选择服务地点");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 提交服务
     */
    private void httpSaveService() {
        // The token is set just before serializing, so the JSON body carries the current session
        // token.
        mServiceModel.setToken(UserInfoEntity.getInstance().getToken());//确保token有！
        String jsonStr = new Gson().toJson(mServiceModel, ServiceModel.class);
        // The whole model is the request body, posted with the version string "2.0".
        HttpUtils.post(Constant.API_ADD_SERVICE, "2.0"
                , jsonStr, new HttpUtils.HttpCallback<AddServiceRespProxy>() {
                    @Override
                    public void onError() {
                        mBtnSubmit.setClickable(true);
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                    }

                    @Override
                    public void onFailed(AddServiceRespProxy result) {
                        super.onFailed(result);
                        // A null result leaves the button disabled.
                        if (result != null) {
                            ToastUtil.showToastSafe("服务提交失败：" + result.getMessage());
                            mBtnSubmit.setClickable(true);
                        }
                    }

                    @Override
                    public void onOk(AddServiceRespProxy arg0) {
                        // Only code 0 counts as success: the persisted copy is cleared and the
                        // page closes; other codes do nothing here.
                        if (arg0.getCode() == 0) {
                            ToastUtil.showToastSafe("服务发布成功！");
                            mServiceModel.clearObject();
                            mServiceModel = null;
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismisses the wheel dialog whatever the outcome.
                        UIUtils.dismissWheelDialogSafe();
                    }
                });
    }

    @Override
    public void onBackPressed() {//TODO 返回时让用户决定是否保存还是清空？
        // Saving and persisting before finishing lets readSavedData restore the form from the
        // stored copy on the next visit.
        saveModel();//保存一次
        mServiceModel.saveObject();
        finish();
    }

    /**
     * 获取后台已有的地址数据
     */
    public void httpGetAddressList() {
        HttpClient.httpGetAddressList(new HttpUtils.HttpCallback<AddressProxy>() {

            @Override
            public void onOk(AddressProxy result) {
                //在这里做数据处理
                tv_show_select_address.setText("");
                // The list is cleared on every reply and refilled only when the server returns
                // addresses. An empty reply leaves it empty.
                mAddrListData.clear();
                List<Address> addressData = result.getData();
                if (!StringUtils.isListEmpty(addressData)) {//地址一定要有
                    mAddrListData.clear();//清空地址列表
                    List<Address> addr_datas = new ArrayList<>();
                    for (Address address : addressData) {
                        // Only addresses marked default (is_default == 1) are kept, each becoming
                        // a ServiceAddress that carries just the address text.
                        if (address.getIs_default() == 1) {//被服务对象选中的地点
                            addr_datas.add(address);
                            Service.ServiceAddress addr = new Service.ServiceAddress();
                            addr.setAddress(address.getAddress());//做必要的提取
                            //做个地址加进去
                            mAddrListData.add(addr);
                        }
                    }
                    // The label shows the address itself for one match and a count for several;
                    // with no match it stays blank from the reset above.
                    if (addr_datas.size() > 0) {
                        if (addr_datas.size() == 1) {
                            String address = addr_datas.get(0).getAddress();
                            if (!TextUtils.isEmpty(address)) {
                                tv_show_select_address.setText(address);
                            }
                        } else {
                            int size = addr_datas.size();
                            tv_show_select_address.setText("已选择" + size + "个地址");
                        }
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询地址数据失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
