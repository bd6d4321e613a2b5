/*
 * Lets the user pick paid masters to answer a question, shows the running price, submits the
 * question and hands off to payment. eventBundle takes the tags, question text, anonymous flag and
 * tag string from the launch bundle. initAfterUI loads the first page of masters for those tags,
 * and the adapter's callbacks drive paging (onLoadMore) and the price footer
 * (selectMasterChanged). Masters picked on the search screen come back through onActivityResult
 * and are merged into the list. The pay button submits the question, and the server reply decides
 * between going straight to my questions and opening PayOrderActivity, whose result also ends in
 * toSeeMyQuestions.
 */
package com.welsario.activity.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.adapter.MyQuestionAdapter;
import com.welsario.adapter.SelectPayForMasterAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.SearchMastersEntityProxy;
import com.welsario.httpentity.WXYPaymentInfoProxy;
import com.welsario.model.QuestionMastersEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.PaySelectDialog;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayFactory;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.WXYPayActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as both the selection-change and load-more listener of
 * SelectPayForMasterAdapter in initListener.
 */
public class PayForInviteMastersActivity extends BaseActivity implements SelectPayForMasterAdapter.OnSelectMasterChangeListener , SelectPayForMasterAdapter.OnLoadMoreListener{
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack; //顶部返回
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle; //标题
    @ViewInject(R.id.iv_title_arrow)
    private ImageView mIvTitleArrow; //标题的箭头
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;//搜索图标
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.cb_set_secrect)
    private CheckBox cb_set_secrect;//是否匿名

    @ViewInject(R.id.srl_refresh_my_service_order)
    private SwipeRefreshLayout srl_refresh_my_service_order;//刷新的控件
    @ViewInject(R.id.rl_masters_list)
    private RecyclerView rl_masters_list;
    /**
     * Holds the shown masters and the selection; getSelectResult feeds the price, the count, the
     * alumni ids and the submission check.
     */
    private SelectPayForMasterAdapter adapter;
    /**
     * Kept as a field so a second tap on the help icon can find and dismiss the open popup.
     */
    private PopupWindow popupWindow;
    /**
     * Used both as the request code for the search screen and as the result code that screen must
     * return.
     */
    public static final int BUNDLE_RESULT_CODE = 222;//页面回传
    /**
     * Extra holding a serialized List<QuestionMastersEntity>; onActivityResult casts it back
     * without checking.
     */
    public static final String BUNDLE_RESULT_MASTERS = "RESULT_MASTERS";//返回列表,用于标注选中导师
    public static final String BUNDLE_PUT_PARAM_TAG = "SELECT_TAGS";//获取问题的标签
    public static final String BUNDLE_PUT_PARAM_QUESTION_CONTENT = "QUESTION_CONTENT";//问题的文字
    public static final String BUNDLE_PUT_PARAM_QUESTION_SCRECT = "QUESTIOON_SCRECT";//问题是否匿名
    public static final String BUNDLE_PUT_PARAM_ZHUGE_TAGSTR = "ZHUGE_TAG_STR";//tag的集合
    /**
     * Tag ids from the launch bundle; null skips the first load and makes submission stop with a
     * toast.
     */
    private int[] tags;
    @ViewInject(R.id.tv_to_pay)
    private TextView tv_to_pay;
    @ViewInject(R.id.tv_show_money)
    private TextView tv_show_money;
    @ViewInject(R.id.tv_text_show)
    private TextView tv_text_show;
    @ViewInject(R.id.rl_to_search_masters)
    private RelativeLayout rl_to_search_masters;//到搜索页面


    /**
     * Both page values come from the response header via setPageDatas; onLoadMore stops once they
     * are equal.
     */
    private int pageCount = 0;//总分页
    private int currentPage = 0;//当前页
    private String question_content;
    /**
     * Passed unchanged to SubmitQuestionActivity.zhugeAskQuestion after a successful submit.
     */
    String tag_str = "";
    private boolean isScrect = false;//是否匿名
    /**
     * Set true after a successful submit or a PAY_RESULT_OK payment, so onDestroy empties the
     * saved draft under SUBMIT_QUESTION_CONTENT once more.
     */
    private boolean ifClearQuestion = false;

    @Override
    protected void initView() {
        // The layout must be set before x.view().inject, or the @ViewInject fields would not
        // resolve.
        this.setContentView(R.layout.activity_select_answer_master);
        x.view().inject(this);
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setImageResource(R.drawable.img_help);
        mTvTitle.setText("指定约答导师");
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mIvTitleArrow.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);
        rl_masters_list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; httpGetAskMasters or refreshMastList fill it later.
        adapter = new SelectPayForMasterAdapter(this,null);
        rl_masters_list.setAdapter(adapter);
        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Places the refresh spinner 24dp down, converted to pixels with the screen density.
        srl_refresh_my_service_order.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        cb_set_secrect.setChecked(isScrect);//初始化一下状况

    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null) {
            tags = bundle.getIntArray(BUNDLE_PUT_PARAM_TAG);
            question_content = bundle.getString(BUNDLE_PUT_PARAM_QUESTION_CONTENT);
            isScrect = bundle.getBoolean(BUNDLE_PUT_PARAM_QUESTION_SCRECT, false);
            tag_str = bundle.getString(BUNDLE_PUT_PARAM_ZHUGE_TAGSTR);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ifClearQuestion)
        AppUtils.setSPString(this, "SUBMIT_QUESTION_CONTENT", "");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        rl_to_search_masters.setOnClickListener(this);
        tv_to_pay.setOnClickListener(this);
        adapter.setOnSelectMasterChangeListener(this);
        adapter.setOnLoadMoreListener(this);
        // Pull-to-refresh only hides the spinner again; it does not reload masters.
        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                srl_refresh_my_service_order.setRefreshing(false);
            }
        });

        //添加匿名的监听事件
        cb_set_secrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCollectionUtils.onEvent(PayForInviteMastersActivity.this, LogCollectionUtils.EVT_CLICK,"recmdTc_private","");
            }
        });


    }

    @Override
    protected void initAfterUI() {
        // Any non-null array, even an empty one, triggers the page 0 request.
        if (tags != null && tags.length >= 0) {
            httpGetAskMasters(tags,0);
        }
        // Runs once with no selection so the footer shows "0.00", zero masters and the grey
        // button.
        selectMasterChanged();//默认为 0 执行一次
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_to_search_masters:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"recmd_search","");
                Intent search_master = new Intent(this,SearchAnswerMastersActivity.class);
                // The result lands in onActivityResult under BUNDLE_RESULT_CODE.
                startActivityForResult(search_master,BUNDLE_RESULT_CODE);
                break;
            case R.id.tv_to_pay:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"recmdTc_pay","");
                httpSubmitQuestions();//提交问题
                break;
            case R.id.iv_right://查看帮助
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"recmdTc_help","");
                // Tapping the help icon toggles the popup: dismiss if showing, otherwise create
                // and show a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopHelpWindow(v);
                }
                break;
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("----------------------------resultCode = " + resultCode);
        LogUtils.d("----------------------------requestCode = " + requestCode);
        switch (requestCode) {
            case BUNDLE_RESULT_CODE://导师页面
                // Both the request and result codes must be 222 and data non-null before the
                // returned masters are read.
                if (resultCode == BUNDLE_RESULT_CODE && null != data) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<QuestionMastersEntity> resultMaster = (List<QuestionMastersEntity>) bundle.getSerializable(BUNDLE_RESULT_MASTERS);
                        refreshMastList(resultMaster);
                    }
                }
                break;


            // PAY_REQUEST_CODE is the request code used when PayOrderActivity is started in
            // httpSubmitQuestions. Both outcomes lead to my questions, but only PAY_RESULT_OK clears
            // the draft and shows the success toast.
            case WXYPayActivity.PAY_REQUEST_CODE://支付订单页面
                if(resultCode == WXYPayActivity.PAY_RESULT_OK){
                    ifClearQuestion = true;
                    AppUtils.setSPString(this,"SUBMIT_QUESTION_CONTENT","");//支付成功拼内容清空
                    ToastUtil.showToastSafe("问题发布成功!");
                    toSeeMyQuestions();
                }else{
                    toSeeMyQuestions();
                }
                break;
        }
    }
    @Override
    public void selectMaster() {

    }

    @Override
    public void removeMaster() {

    }

    @Override
    public void onLoadMore() {
        LogUtils.d("------------------currentPage:" +currentPage);
        LogUtils.d("------------------pageCount:" +pageCount);
        // Example: pageCount 3 and currentPage 3 gives the "no more" toast; currentPage 1 requests
        // page 2, and setPageDatas then stores the new page.
        if(currentPage == pageCount){
            ToastUtil.showToastSafe("后面没有了");
        }else{
            httpGetAskMasters(tags, currentPage+1);
        }
     }

    //选中了导师
    @Override
    public void selectMasterChanged() {
        // Recomputes the footer from the adapter's selection, e.g. prices 19.9 and 30 show "49.90"
        // and "已选2位导师". The button turns orange when at least one master is selected and grey
        // otherwise.
        List<QuestionMastersEntity> result = adapter.getSelectResult();
        float payPrice = getInviteTotalPrice(result);
        tv_show_money.setText(String.format("%.2f", payPrice));
        tv_text_show.setText("已选" + result.size() + "位导师");
        if (result == null || result.size() == 0) {
            tv_to_pay.setBackgroundColor(getResources().getColor(R.color.col_gray_bg));
            tv_to_pay.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            tv_to_pay.setBackgroundColor(getResources().getColor(R.color.col_my_orange));
            tv_to_pay.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 获取总价格
     * @param result
     */
    public float getInviteTotalPrice( List<QuestionMastersEntity> result) {
        float price = 0.0f;
        if (result == null || result.size() == 0) {
            return price;
        } else {
            try {
                for (QuestionMastersEntity mas : result) {
                    price += Float.valueOf(mas.getQuestion_price());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }


    /**
     * Shallow copy into a new ArrayList: later adds don't touch the source list, but the entity
     * objects are shared.
     */
    public List<QuestionMastersEntity> copyMastersDatas(List<QuestionMastersEntity> newMasters) {
        List<QuestionMastersEntity> mas = new ArrayList<>();
        for (QuestionMastersEntity master : newMasters) {
            mas.add(master);
        }
        return mas;
    }

    /**
     * Merges masters returned from search into the current selection, then shows exactly that
     * merged set, all marked selected. Example: selected A,B and returned B,C gives A,B,C. A null
     * argument changes nothing.
     */
    public void refreshMastList(List<QuestionMastersEntity> newMasters) {
        if (newMasters != null) {
            List<QuestionMastersEntity> oldMasters = copyMastersDatas(adapter.getSelectResult());
            if (oldMasters == null) {
                adapter.setMasterDatas(newMasters);
                adapter.setHasSelected(newMasters);
            } else {
                // Duplicate check uses contains, so it depends on QuestionMastersEntity.equals.
                for (QuestionMastersEntity master : newMasters) {
                    if (!oldMasters.contains(master)) {
                        oldMasters.add(master);
                    }
                }
                // Separate copies keep the adapter's data list and selected list independent of
                // each other and of oldMasters.
                adapter.setMasterDatas(copyMastersDatas(oldMasters));
                adapter.setHasSelected(copyMastersDatas(oldMasters));
            }
            // Clears the adapter's has-pages flag, since the list now holds only the merged
            // selection.
            adapter.setIsHasPages(false);
            adapter.notifyDataSetChanged();
            selectMasterChanged();

        }
    }

    /**
     * 显示帮助页面
     * @param view
     */
    public void showPopHelpWindow(View view) {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_submit_question_helip_view, null);
        popupWindow = new PopupWindow(contentView,
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.showAsDropDown(view);
    }


    /**
     * Left button asks for "alipay" payment info and right button for "wxpay", both through
     * getPayInfo for the given question id.
     */
    public void showPayDialog(final int question_id) {
        PaySelectDialog dialog = new PaySelectDialog(this);
        dialog.setOnDialogClickListener(new PaySelectDialog.OnDialogClickListener() {
            @Override
            public void leftClickListener() {
                getPayInfo(question_id, "alipay");
            }

            @Override
            public void rightClickListener() {
                getPayInfo(question_id, "wxpay");
            }
        });
        dialog.showPayDialog();
    }


    //获取选中的导师id
    public int[] getSelectAlumniIds(){
        List<QuestionMastersEntity>  masters = adapter.getSelectResult();
        int[] ms = new int[masters.size()];
        for(int i = 0; i<masters.size();i++){
            ms[i] = masters.get(i).getAlumni_id();
        }
        return ms;
    }

    /**
     * Fetches one page of masters for the tags and appends it to what the adapter already shows,
     * then updates paging from the response header.
     */
    public void httpGetAskMasters(final int[] tag, int page) {

        HttpClient.httpSearchNormalMastersV2(tag, page, new HttpUtils.HttpCallback<SearchMastersEntityProxy>() {
            @Override
            public void onOk(SearchMastersEntityProxy result) {
                List<QuestionMastersEntity> mastersData = result.getData();
                // getNewMastersData concatenates the old and new lists without removing
                // duplicates.
                adapter.setMasterDatas(getNewMastersData(adapter.getmMstersDatas(), mastersData));
                adapter.notifyDataSetChanged();
                // The header's total count is stored as the page count that onLoadMore compares
                // against.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish hides the refresh spinner on both success and error.
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });
    }

    /**
     * The parameter shadows the field, so the check uses the new value. Example: total 3 and
     * current 1 shows the load-more footer; total 0 or current equal to total hides it.
     */
    public void setPageDatas(int totalPage, int currentPage) {
        this.pageCount = totalPage;
        this.currentPage = currentPage;
        if (pageCount > 0 && currentPage != pageCount) {
            adapter.setIsHasPages(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setIsHasPages(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks question text, then tags, then the master selection, stopping at the first failure
     * with a toast. It sends the anonymous checkbox as 1 or 0 together with the selected alumni
     * ids.
     */
    public void httpSubmitQuestions(){
        if(TextUtils.isEmpty(question_content)){
            ToastUtil.showToastSafe("请先填写问题");
            return;
        }
        if(tags == null || tags.length == 0){
            ToastUtil.showToastSafe("没有选择标签");
            return;
        }
        List<QuestionMastersEntity> ms = adapter.getSelectResult();
        if (ms == null || ms.size() == 0) {
            ToastUtil.showToastSafe("请先选择导师");
            return;
        }
        boolean ifScrect = cb_set_secrect.isChecked();
        int i = 0;
        if(ifScrect)
        i = 1;

        HttpClient.httpSubmitQuestionsV2(2, question_content, tags, getSelectAlumniIds(), i
                , new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // A reply counts as success only when the code is 0 and the message is empty;
                // anything else gives the failure toast.
                if(result.getCode() == 0 && StringUtils.isEmpty(result.getMessage())){
                    SubmitQuestionActivity.zhugeAskQuestion(question_content, tag_str, getMastersStr(adapter.getSelectResult()) , "付费");
                    ifClearQuestion = true;
                    AppUtils.setSPString(PayForInviteMastersActivity.this,"SUBMIT_QUESTION_CONTENT","");//清空保存的问题内容

                    // Parses the raw reply text again to read the order fields under "data".
                    String jsonStr = result.getRespondStr();
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        JSONObject json2 = json.getJSONObject("data");
                        int is_free = json2.getInt("is_free");//1 表示免费， 0表示收费
                        int order_status_code = json2.getInt("order_status_code");//3 已支付 或 不用支付
                        //免费情况1|已支付情况3
                        if(order_status_code == 3 || is_free == 1){
                            toSeeMyQuestions();

                        }else{//未支付
                            int question_id = json2.getInt("question_id");//问题的id
                            String totalPrice = json2.getString("total_amount");
                            // Only a positive question id opens PayOrderActivity. Otherwise
                            // nothing further happens, although the draft is already cleared.
                            if(question_id>0){
                                LogUtils.d("-------------------------submit question success:"+question_id);
                                // Uses the server's total_amount when it is non-empty, falling
                                // back to the local sum from getInviteTotalPrice.
                                startActivityForResult(PayOrderActivity.getIntent(PayForInviteMastersActivity.this,question_content,adapter.getSelectResult().size()
                                        , MyQuestionAdapter.getInviteAlumniNames(adapter.getSelectResult()),!StringUtils.isEmpty(totalPrice)? totalPrice:String.valueOf(getInviteTotalPrice(adapter.getSelectResult())),question_id),WXYPayActivity.PAY_REQUEST_CODE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToastSafe("支付出错");
                    }
                }else{
                    ToastUtil.showToastSafe("提交问题失败!");
                }

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                // Shows the generic failure toast, then the server's message when a response
                // object exists.
                super.onFailed(result);
                ToastUtil.showToastSafe("提交问题失败!");
                if(result!=null)
                ToastUtil.showToastSafe(result.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("提交问题失败!");
            }
        });
    }


    /**
     * 支付接口
     * @param question_id
     * @param pay_text
     */
    public void getPayInfo(final int question_id, final String pay_text) {
        HttpClient.httpGetSubmitQuestionPayInfoV2(question_id, pay_text, new HttpUtils.HttpCallback<WXYPaymentInfoProxy>() {
            @Override
            public void onOk(WXYPaymentInfoProxy result) {
                WXYPaymentInfoProxy.WXYPaymentDetailEntity payDetails = result.getData();
                WXYPaymentInfo paymentInfo = payDetails.getPayment_info();
                LogUtils.d("------------------paymentInfo:" +paymentInfo.toString());
                if (pay_text.equals("alipay")) {
                    WXYPayFactory.getInstance().aliPay(paymentInfo);
                } else if (pay_text.equals("wxpay")) {
                    WXYPayFactory.getInstance().WXPay(paymentInfo);
                }
            }

            @Override
            public void onFailed(WXYPaymentInfoProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("支付失败!");
                toSeeMyQuestions();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("支付出错!");
                toSeeMyQuestions();
            }
        });
    }

    /**
     * Posts a Message with "isFinish" = -2 on the EventBus default instance, then opens
     * HomePageActivity with key_yueda_my_ask true. Every submission and payment path ends here.
     */
    public void toSeeMyQuestions() {
        Message message = new Message();
        message.getData().putInt("isFinish", -2);
        EventBus.getDefault().post(message);
        Bundle bdl2 = new Bundle();
        bdl2.putBoolean("key_yueda_my_ask", true);
        JumpActivity(HomePageActivity.class, bdl2);
    }


    /**
     * Returns old plus new in that order, e.g. [A,B] and [C] gives [A,B,C]. A null new list
     * returns the old list itself; a null old list returns the new list unchanged, possibly null.
     */
    public List<QuestionMastersEntity> getNewMastersData(List<QuestionMastersEntity> oldMasters, List<QuestionMastersEntity> newMasters) {
        if (oldMasters != null) {
            if (newMasters == null) {
                newMasters = oldMasters;
            } else {
                List<QuestionMastersEntity> masters = new ArrayList<>();
                for (QuestionMastersEntity master : oldMasters) {
                    masters.add(master);
                }
                for (QuestionMastersEntity master : newMasters) {
                    masters.add(master);
                }
                newMasters = masters;
            }
        }
        return newMasters;
    }

    /**
     * Joins user names with commas and no trailing comma, e.g. a,b,c; null or empty input gives
     * "".
     */
    private static String getMastersStr(List<QuestionMastersEntity> master) {
        String text = "";
        if (master != null && master.size() != 0) {
            for (int i = 0; i < master.size(); i++) {
                if (i == master.size() - 1) {
                    text += master.get(i).getUser_name();
                } else {
                    text += master.get(i).getUser_name() + ",";
                }
            }
        }
        return text;
    }

}
