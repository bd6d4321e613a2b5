/*
 * Lets a user write a question, attach tags, and then do one of three things: post it, pay to send
 * it to one chosen answerer, or edit the text of an existing question. The launching bundle sets
 * the mode through eventBundle. initAfterUI applies that mode to the layout, and onClick uses it
 * to pick which request runs. initView also asks the server whether posting is allowed, and closes
 * the screen if it is not. The typed text and the shared tags list feed validate, which turns the
 * submit button on or off. Outside edit mode, the draft text is written to shared preferences on
 * destroy and restored on the next open, unless isNeedSave was cleared first.
 */
package com.welsario.activity.askanswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.QuestionTagProxy;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.BaseDialog;
import com.welsario.model.QuestionEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.PaySelectDialog;
import com.welsario.view.SelectSubmitQuestionStyleDialog;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayFactory;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.WXYPayActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements TextWatcher itself so that each change to the question box updates the character
 * counter and re-runs validate. The tag count label has its own watcher that does the same.
 */
public class SubmitQuestionActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.iv_user_protocol)
    private ImageView iv_user_protocol;
    @ViewInject(R.id.tv_alumni_name)
    private TextView tv_alumni_name;
    @ViewInject(R.id.tv_alumni_price)
    private TextView tv_alumni_price;
    @ViewInject(R.id.tv_resume)
    private TextView tv_resume;
    @ViewInject(R.id.tr_select_tags)
    private TableRow tr_select_tags;
    @ViewInject(R.id.tv_user_tags)
    private TextView tv_user_tags;
    @ViewInject(R.id.bt_to_submit_question)
    private Button bt_to_submit_question;
    @ViewInject(R.id.tv_show_tag_counts)
    private TextView tv_show_tag_counts;
    @ViewInject(R.id.rl_teacher_content)
    private RelativeLayout rl_teacher_content;
    @ViewInject(R.id.et_my_question)
    private EditText et_my_question;
    @ViewInject(R.id.cb_set_secrect)
    private CheckBox cb_set_secrect;
    @ViewInject(R.id.tv_show_text_number)
    private TextView tv_show_text_number;
    @ViewInject(R.id.v_line1)
    private View v_line1;

    /**
     * The help popup is created on the first tap of the right title icon and created again on each
     * later showing. onClick uses its isShowing state to choose between showing and dismissing it.
     */
    private PopupWindow popupWindow;

    public static final String BUNDLE_KEY_QEQUESTION_FLAG = "QUESTION_FLAG";
    public static final String BUNDLE_KEY_QEQUESTION_ALUMNI = "QUESTION_ALUMNI";
    public static final int QUESTION_FLAG_PUBLIC = 1;//主动提问
    public static final int QUESTION_FLAG_SECRET = 2;//提问大V
    public static final int QUESTION_FLAG_EDIT = 3;//编辑问题

    public static final int QUESTION_FLAG_FREEE_TRUE = 1;
    public static final int QUESTION_FLAG_FREEE_FALSE = 2;

    /**
     * Stays public mode when the launching bundle has no flag.
     */
    private int question_flag = QUESTION_FLAG_PUBLIC;
    private AskAnswerAlumni alumni;//提问大V问题对象
    private QuestionEntity question_edit;//编辑问题

    private static final String QUESTION_EDIT_OBJ = "SUBMIT_QUESTION_OBJ";

    public static final int REQUEST_TAGS_CODE = 1;

    public static final String QUESTION_SAVE_STR = "SUBMIT_QUESTION_CONTENT";//暂时保存提问内容的SP Key


    /* 编辑的问题 */
    public static Intent getIntent(Activity ac, QuestionEntity quest_edit) {
        // The question being edited is not put in the intent. It is parked in the application's
        // share data under this class and fetched back in eventBundle, so edit mode only finds its
        // question when launched through this method.
        Intent intent = new Intent(ac, SubmitQuestionActivity.class);
        BaseApplication.getInstance().setShareData(SubmitQuestionActivity.class, quest_edit);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_QEQUESTION_FLAG, QUESTION_FLAG_EDIT);
        intent.putExtras(bundle);
        return intent;
    }

    /* 从约答大V进来，是提问大V问题*/
    public static Intent getIntent(Activity ac, AskAnswerAlumni aksAnswerAlumni) {
        Intent intent = new Intent(ac, SubmitQuestionActivity.class);
        Bundle bundle = new Bundle();
        // The answerer travels as a Serializable extra, so this mode needs AskAnswerAlumni to stay
        // serializable.
        bundle.putSerializable(BUNDLE_KEY_QEQUESTION_ALUMNI, aksAnswerAlumni);
        bundle.putInt(BUNDLE_KEY_QEQUESTION_FLAG, QUESTION_FLAG_SECRET);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Holds the tags currently selected; validate, getTags and the analytics strings read it. The
     * picker reply and the server defaults both replace it with a fresh copy instead of sharing
     * the source list.
     */
    private List<QuestionTag> tags = new ArrayList<QuestionTag>();

    /**
     * Reads the mode, then reads the answerer only in ask-one-answerer mode and the edited
     * question only in edit mode, so the other one stays null. With a null bundle all defaults
     * remain: public mode, no answerer and no question.
     */
    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null) {
            question_flag = bundle.getInt(BUNDLE_KEY_QEQUESTION_FLAG, QUESTION_FLAG_PUBLIC);
            if (question_flag == QUESTION_FLAG_SECRET) {
                alumni = (AskAnswerAlumni) bundle.getSerializable(BUNDLE_KEY_QEQUESTION_ALUMNI);
            } else if (question_flag == QUESTION_FLAG_EDIT) {
                question_edit = (QuestionEntity) BaseApplication.getInstance().digShareData(SubmitQuestionActivity.class);
            }
        }

    }

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_title_arrow)
    private ImageView mIvTitleArrow;
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    /**
     * Injects the views before touching any of them. It then registers on EventBus, which
     * onDestroy undoes. The permission check runs asynchronously, so the screen is already shown
     * when a refusal closes it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_submit_question);
        x.view().inject(this);

        //右边添加问号
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setImageResource(R.drawable.img_help);
        mTvTitle.setText("我要提问");
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mIvTitleArrow.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);
        EventBus.getDefault().register(this);
        checkEnablePostQuestion();
    }

    /**
     * 检查是否允许发布问题
     */
    private void checkEnablePostQuestion() {
        // When data.can_post_question is 0, shows the optional remark and finishes; any other
        // value leaves the screen open. Parse errors, such as a missing data object, are only
        // printed, and the screen then stays open as well.
        HttpUtils.get(Constant.API_ADD_QUESTION_ENABLE, "2.0", null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jsonOb = new JSONObject(result.getRespondStr());
                    jsonOb = jsonOb.getJSONObject("data");
                    int canPostQuestion = jsonOb.getInt("can_post_question");
                    if (canPostQuestion == 0) {
                        //0: 不可以发布，不应该进入这个页面
                        if (jsonOb.has("remark")) {
                            ToastUtil.showToastSafe(jsonOb.getString("remark"));
                        }
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Edit mode hides the answerer panel and the private checkbox, relabels the button and title,
     * and fills in the old text and tags without asking the server for tags. If the question or
     * its text is missing, it returns before filling tags. The other modes restore the saved
     * draft, set up the answerer panel and load default tags.
     */
    @Override
    protected void initAfterUI() {
        if (question_flag == QUESTION_FLAG_EDIT) {
            rl_teacher_content.setVisibility(View.GONE);
            v_line1.setVisibility(View.GONE);
            cb_set_secrect.setVisibility(View.GONE);
            bt_to_submit_question.setText("确认保存");
            mTvTitle.setText("编辑问题");
            if (question_edit != null && !TextUtils.isEmpty(question_edit.getContent())) {
                et_my_question.setText(question_edit.getContent());
            } else {
                return;
            }
            int tags_number = question_edit.getTags() == null ? 0 : question_edit.getTags().size();
            // tags is replaced before the label is set, because setting the label fires its
            // watcher, and validate must then see the new list.
            tags = copyList(question_edit.getTags());
            tv_show_tag_counts.setText(String.valueOf(tags_number));
        } else {
            bt_to_submit_question.setText("发起提问");
            // Setting the restored draft fires afterTextChanged, which updates the counter and
            // runs validate.
            String question_str = AppUtils.getSPString(this, QUESTION_SAVE_STR);
            if (!TextUtils.isEmpty(question_str)) {
                et_my_question.setText(question_str);
            }
            ifShowAlumni();
            httpGetQuestionTags();
        }
    }

    /**
     * When true, onDestroy keeps the typed text as the draft; when false it stores an empty draft.
     * It is set to false by ask-one-answerer mode, by a successful submission and by any pay
     * result.
     */
    private boolean isNeedSave = true;

    /**
     * 如果不是点击了提问+编辑问题，都将内容暂时保存在本地
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Edit mode never touches the draft, so editing an old question does not overwrite a draft
        // written for a new one.
        if (question_flag != QUESTION_FLAG_EDIT) {
            if (isNeedSave) {
                AppUtils.setSPString(this, QUESTION_SAVE_STR, StringUtils.getTextStr(et_my_question));
            } else {
                AppUtils.setSPString(this, QUESTION_SAVE_STR, "");
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes when a posted Message carries an "isFinish" value of -2; any other value is
     * ignored. EventBus delivers it on the main thread because of the onEventMainThread name.
     */
    public void onEventMainThread(Message msg) {
        int result = (int) msg.getData().get("isFinish");
        if (result == -2) {
            finish();
        }
    }

    /**
     * Public mode hides the answerer panel, the private checkbox and the help icon. The other mode
     * shows them and turns off draft saving, so text written for one answerer is not restored on a
     * later open. It fills the panel only when an answerer was passed.
     */
    public void ifShowAlumni() {
        if (question_flag == QUESTION_FLAG_PUBLIC) {
            rl_teacher_content.setVisibility(View.GONE);
            v_line1.setVisibility(View.GONE);
            cb_set_secrect.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.GONE);
        } else {
            isNeedSave = false;
            rl_teacher_content.setVisibility(View.VISIBLE);
            v_line1.setVisibility(View.VISIBLE);
            cb_set_secrect.setVisibility(View.VISIBLE);
            mIvSearch.setVisibility(View.VISIBLE);
            if (alumni != null) {
                upDataAlumni(alumni);
            }
        }
    }


    @Override
    protected void initListener() {
        et_my_question.addTextChangedListener(this);
        tr_select_tags.setOnClickListener(this);
        bt_to_submit_question.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        tv_show_tag_counts.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validate();
            }
        });
    }

    /**
     * A null answerer hides the panel. Otherwise the avatar loads as a circle, showing the default
     * icon while loading and on failure. Name, intro and price are set only when non-empty, so any
     * empty one keeps the layout's text. The price is shown as received, after the yuan sign.
     */
    public void upDataAlumni(AskAnswerAlumni alumni) {
        if (alumni == null){
            rl_teacher_content.setVisibility(View.GONE);
            v_line1.setVisibility(View.GONE);
            cb_set_secrect.setVisibility(View.GONE);
        }else {
            String user_protocol = alumni.getUser_icon_url();
            x.image().bind(iv_user_protocol, user_protocol,
                    new ImageOptions.Builder().setCircular(true).setFailureDrawableId(
                            R.drawable.usericon_default).setLoadingDrawableId(R.drawable.usericon_default).build());

            String user_name = alumni.getUser_name();
            if (!TextUtils.isEmpty(user_name)) {
                tv_alumni_name.setText(user_name);
            }
            String resume = alumni.getQuestion_instro();
            if (!TextUtils.isEmpty(resume)) {
                tv_resume.setText(resume);
            }

            // Joins school, degree and major with " | " and skips the empty ones.
            String ma_str = showResumeMessage(alumni.getSchool(), alumni.getSchool_degree(), alumni.getSchool_major());
            tv_user_tags.setText(ma_str != null ? ma_str : "");

            String price = alumni.getQuestion_price();
            if (!TextUtils.isEmpty(price)) {
                tv_alumni_price.setText("￥" + price);
            }
        }

    }

    /**
     * Joins the non-empty params in order with " | ", with no leading separator. For example,
     * ("X", "", "Z") gives "X | Z" and ("", "Y", "Z") gives "Y | Z". All empty, or no params,
     * gives "", so the result is never null.
     */
    private String showResumeMessage(String... params) {
        String remarke = "";
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {//第一个元素不加分割符
                remarke += TextUtils.isEmpty(params[i]) ? "" : params[i];
            } else {
                if (TextUtils.isEmpty(remarke)) {
                    remarke += TextUtils.isEmpty(params[i]) ? "" : params[i];
                } else {
                    remarke += TextUtils.isEmpty(params[i]) ? "" : " | " + params[i];
                }
            }
        }
        return remarke;
    }

    public void showPopHelpWindow(View view) {
        // Inflates the help layout into a focusable wrap-content popup anchored below the tapped
        // view. The interceptor returns false, so touches reach the popup as usual, and a
        // transparent background drawable is set behind it.
        View conView = LayoutInflater.from(mContext).inflate(R.layout.pop_submit_question_helip_view, null);

        popupWindow = new PopupWindow(conView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back asks for confirmation, and the tag row opens the picker except in edit mode. The
        // submit button edits, offers the free-or-paid choice in public mode, or submits straight
        // to the chosen answerer. The right icon toggles the help popup.
        switch (v.getId()) {
            case R.id.iv_back:
                showBackdialog();
                break;
            case R.id.tr_select_tags:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "askQst_tag", "");
                //编辑问题里面不能修改标签
                if (question_flag == QUESTION_FLAG_EDIT) {
                    ToastUtil.showToastSafe("标签不能修改");
                    return;
                }
                toSelectTags();
                break;
            case R.id.bt_to_submit_question:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "askQst_ask", "");
                if (question_flag == QUESTION_FLAG_EDIT) {
                    httpEditQuestion();
                } else if (question_flag == QUESTION_FLAG_PUBLIC) {
                    showCommitDialog();
                } else {
                    // Ask-one-answerer mode needs an answerer with a non-zero id. The private
                    // checkbox becomes is_secret 1 or 0, and the single id is sent as a
                    // one-element array.
                    if (alumni == null || alumni.getAlumni_id() == 0) {
                        ToastUtil.showToastSafe("没有约答导师信息");
                        return;
                    }
                    int is_secrect = cb_set_secrect.isChecked() ? 1 : 0;
                    httpSubmitQuestions(QUESTION_FLAG_SECRET, new int[]{alumni.getAlumni_id()}, is_secrect);
                }
                break;
            case R.id.iv_right:
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopHelpWindow(v);
                } else {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result code equal to REQUEST_TAGS_CODE is
        // taken as the tag picker's reply. Each of the three pay results clears the draft and
        // opens the question list, whatever the outcome of the payment.
        if (resultCode == REQUEST_TAGS_CODE) {
            if (data != null) {
                Bundle bud = data.getExtras();
                if (bud != null) {
                    List<QuestionTag> tagsDatas = (List<QuestionTag>) bud.getSerializable("tags");
                    // Clearing first means a reply with no "tags" list leaves nothing selected.
                    // showTagsNumber then sets the label, whose watcher re-runs validate.
                    tags.clear();
                    if (tagsDatas != null) {
                        tags = copyList(tagsDatas);
                    }
                    showTagsNumber();
                }
            }
        } else if (resultCode == WXYPayActivity.PAY_RESULT_OK) {
            isNeedSave = false;
            AppUtils.setSPString(this, QUESTION_SAVE_STR, "");
            toSeeQuestion();
        } else if (resultCode == WXYPayActivity.PAY_RESULT_CANCLE) {
            isNeedSave = false;
            AppUtils.setSPString(this, QUESTION_SAVE_STR, "");
            toSeeQuestion();
        } else if (resultCode == WXYPayActivity.PAY_RESULT_FAILED) {
            isNeedSave = false;
            AppUtils.setSPString(this, QUESTION_SAVE_STR, "");
            toSeeQuestion();
        }
    }

    public void toSelectTags() {
        // Sends the current selection under "result" so the picker can start from it; the answer
        // comes back through onActivityResult.
        Intent intent = new Intent(this, SelectTagsActivity.class);
        Bundle bud = new Bundle();
        bud.putSerializable("result", ListToArray(tags));
        intent.putExtras(bud);
        startActivityForResult(intent, REQUEST_TAGS_CODE);
    }

    public void showTagsNumber() {
        // Falls back to 0 for a null or empty list.
        int number = 0;
        if (tags != null && tags.size() > 0) {
            number += tags.size();
        }
        tv_show_tag_counts.setText(String.valueOf(number));

    }

    public ArrayList<QuestionTag> ListToArray(List<QuestionTag> data) {
        // Copies into an ArrayList because putSerializable needs a Serializable type, which the
        // List interface is not. data must be non-null, or the loop throws.
        ArrayList<QuestionTag> data2 = new ArrayList<QuestionTag>();
        for (QuestionTag t : data) {
            data2.add(t);
        }
        return data2;
    }


    /**
     * Enables the button and whitens its text only when the emoji-filtered text is non-empty and
     * at least one tag is chosen. Text that the filter reduces to nothing counts as empty. It runs
     * on every text change and every change of the tag count label.
     */
    public void validate() {
        String text_str = StringUtils.getTextStr(et_my_question);
        text_str = StringUtils.FilterEmoji(text_str);// 屏蔽输入emoji字符

        int tag_number = tags.size();
        if (!TextUtils.isEmpty(text_str) && tag_number > 0) {
            bt_to_submit_question.setEnabled(true);
            bt_to_submit_question.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_to_submit_question.setEnabled(false);
            bt_to_submit_question.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    public List<QuestionTag> copyList(List<QuestionTag> datas) {
        // Makes a shallow copy: a new list holding the same QuestionTag objects. A null input
        // gives an empty list, never null.
        List<QuestionTag> data = new ArrayList<QuestionTag>();
        if (datas != null) {
            for (QuestionTag t : datas) {
                data.add(t);
            }
        }
        return data;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the raw length, emoji included, out of 300; for example, 12 characters show
        // "12/300字". The 300 is only displayed and is not checked here.
        if (TextUtils.isEmpty(editable)) {
            tv_show_text_number.setText("0/300字");
        } else {
            tv_show_text_number.setText(editable.length() + "/300字");
        }


        validate();
    }

    public void showCommitDialog() {
        SelectSubmitQuestionStyleDialog dialog = new SelectSubmitQuestionStyleDialog(this);
        // The free choice submits with flag 1, no answerer and is_secret 0. The paid choice hands
        // off to the invite flow.
        dialog.setOnDialogClickListener(new SelectSubmitQuestionStyleDialog.OnDialogClickListener() {
            @Override
            public void onClickFreePay() {
                LogCollectionUtils.onEvent(SubmitQuestionActivity.this, LogCollectionUtils.EVT_CLICK, "askQst_free", "");
                httpSubmitQuestions(1, null, 0);
            }

            @Override
            public void onNotFreeDialog() {
                //值班方式邀请大V
                LogCollectionUtils.onEvent(SubmitQuestionActivity.this, LogCollectionUtils.EVT_CLICK, "askQst_charge", "");
                toPayForInviteMaster();
            }
        });
        dialog.showPayDialog();
    }

    /**
     * 值班方式邀请大V
     */
    public void toPayForInviteMaster() {
        // Trims before filtering, then makes the same text and tag checks as httpSubmitQuestions.
        // It passes the tag ids, the text, the private checkbox state and the " | "-joined tag
        // names to PayForInviteMastersActivity. In public mode the checkbox is hidden, but its
        // state is still sent.
        String text_str = et_my_question.getText().toString().trim();
        text_str = StringUtils.FilterEmoji(text_str);// 屏蔽输入emoji字符
        if (TextUtils.isEmpty(text_str)) {
            ToastUtil.showToastSafe("请先填写文字问题");
            return;
        }
        int[] tags_ = getTags();
        if (tags_ == null || tags_.length == 0) {
            ToastUtil.showToastSafe("请选择标签");
            return;
        }
        Intent intent = new Intent(this, PayForInviteMastersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntArray("SELECT_TAGS", tags_);
        bundle.putString("QUESTION_CONTENT", text_str);
        bundle.putBoolean("QUESTIOON_SCRECT", cb_set_secrect.isChecked());
        bundle.putString("ZHUGE_TAG_STR", getTagsText(tags));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 选择支付方式后获取支付信息
     *
     * @param question_id
     */
    public void showPayDialog(final int question_id) {
        PaySelectDialog dialog = new PaySelectDialog(this);
        // The left button asks for "alipay" payment info for the question and the right button for
        // "wxpay"; both go through getPayInfo.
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

    // 退出对话框
    public void showBackdialog() {
        // Edit mode leaves without asking, since no draft is kept for it.
        if (question_flag == QUESTION_FLAG_EDIT) {
            onBackPressed();
        } else {
            UIUtils.showDefaultDialog(new BaseDialog.Builder()
                    .setMsgStr(getString(R.string.str_dialog_question_cancle))
                    .setBtn1Str(getString(R.string.str_dialog_question_sure_cancle))
                    .setBtn2Str(getString(R.string.str_dialog_question_not_cancle))
                    .setBtn1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.closeDialogSafe();
                            LogCollectionUtils.onEvent(SubmitQuestionActivity.this, LogCollectionUtils.EVT_CLICK, "askQst_leave", "");
                            onBackPressed();
                        }
                    })
                    .setBtn2Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.closeDialogSafe();
                            LogCollectionUtils.onEvent(SubmitQuestionActivity.this, LogCollectionUtils.EVT_CLICK, "askQst_stay", "");
                        }
                    })
                    .build());
        }
    }

    public void showSuccess() {
        // Casts the toast's default view to LinearLayout to put the check icon in front of its
        // text. It then turns off draft saving and opens the question list. The caller is the one
        // that clears the stored draft.
        Toast toast = Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getApplicationContext());
        imageCodeProject.setImageResource(R.drawable.answer_sure_icon);
        toastView.addView(imageCodeProject, 0);
        toast.show();
        isNeedSave = false;
        toSeeQuestion();
    }

    public int[] getTags() {
        // Returns the tag ids in list order; an empty selection gives an empty array.
        int[] result = new int[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            result[i] = tags.get(i).getQuestion_tag_id();
        }
        return result;
    }

    /**
     * 提问埋点，记下提问内容和标签
     */
    public String getTagsText(List<QuestionTag> tags) {
        // Joins tag names with " | " and no trailing separator; for example, tags A and B give "A
        // | B". A null or empty list gives "".
        String text = "";
        if (null == tags || 0 == tags.size()) {
            return text;
        }
        for (int i = 0; i < tags.size(); i++) {
            if (i == tags.size() - 1) {
                text += tags.get(i).getTag_name();
            } else {
                text += tags.get(i).getTag_name() + " | ";
            }
        }

        return text;
    }

    /**
     * question_flag here is the parameter, which hides the field: it is 1 for a free post and
     * QUESTION_FLAG_SECRET for one answerer. The text and tags are checked again before sending,
     * because the dialog path does not pass through validate.
     */
    public void httpSubmitQuestions(final int question_flag, int[] alumni_id, final int is_secret) {
        final String content = StringUtils.FilterEmoji(StringUtils.getTextStr(et_my_question));// 屏蔽输入emoji字符
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastSafe("请先填写文字问题");
            return;
        }
        int[] tags_ = getTags();
        if (tags_ == null || tags_.length == 0) {
            ToastUtil.showToastSafe("请选择标签");
            return;
        }
        HttpClient.httpSubmitQuestionsV2(question_flag, content, tags_, alumni_id, is_secret, new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                // Success needs code 0 and an empty message; anything else shows the failure toast
                // even though the call itself returned. The draft is cleared at once, before the
                // paid branch knows whether payment is still due.
                if (result.getCode() == 0 && StringUtils.isEmpty(result.getMessage())) {
                    isNeedSave = false;
                    AppUtils.setSPString(SubmitQuestionActivity.this, QUESTION_SAVE_STR, "");
                    if (question_flag == 1) {//免费支付提交成功，无需跳转
                        zhugeAskQuestion(content, getTagStr(tags), "", "免费");
                        showSuccess();
                    } else {//付费
                        String respondStr = result.getRespondStr();
                        try {
                            JSONObject ob = new JSONObject(respondStr);
                            ob = ob.getJSONObject("data");

                            int order_status_code = ob.getInt("order_status_code");
                            int is_free = ob.getInt("is_free");
                            // Status 3 or is_free 1 means nothing is left to pay, so the question
                            // list opens directly. In this branch question_flag is not 1, so the
                            // analytics label is always the paid one.
                            if (order_status_code == 3 || is_free == 1) {
                                // 已支付或免费，无需再去支付
                                AppUtils.setSPString(SubmitQuestionActivity.this, QUESTION_SAVE_STR, "");
                                ToastUtil.showToastSafe("问题发布成功!");
                                String flag = (question_flag == 1) ? "免费" : "付费";
                                zhugeAskQuestion(content, getTagStr(tags), "", flag);
                                toSeeQuestion();
                            } else {
                                // A missing question_id or total_amount throws JSONException and
                                // shows the pay-error toast. An id of 0 or less does nothing.
                                // Otherwise the pay screen gets the server total, or the
                                // answerer's price when total_amount is empty. alumni is set here
                                // because onClick checked it before calling with this flag.
                                int question_id = ob.getInt("question_id");
                                String totalPrice = ob.getString("total_amount");
                                if (question_id > 0) {
                                    LogUtils.d("-------------------------submit question success:" + question_id);
                                    // Request code PAY_REQUEST_CODE is not checked in onActivityResult. The
                                    // pay screen's result is recognised only by its result codes PAY_RESULT_OK,
                                    // PAY_RESULT_CANCLE and PAY_RESULT_FAILED.
                                    startActivityForResult(PayOrderActivity.getIntent(SubmitQuestionActivity.this,
                                            content, 1, alumni.getUser_name(), !StringUtils.isEmpty(totalPrice)? totalPrice :String.valueOf(alumni.getQuestion_price()), question_id),
                                            WXYPayActivity.PAY_REQUEST_CODE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToastSafe("支付出错");
                        }
                    }
                } else {
                    ToastUtil.showToastSafe("提交问题失败!");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                // Shows a generic failure toast, followed by the server's message when a result is
                // present.
                super.onFailed(result);
                ToastUtil.showToastSafe("提交问题失败!");
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("提交问题失败!");
            }
        });
    }

    /**
     * Parses the answerer's price as a float. A null answerer, or a price that does not parse such
     * as "", yields 0.
     */
    public float getPayMoney() {
        float result = 0f;
        if (alumni == null) {
            return result;
        }
        try {
            result = Float.valueOf(alumni.getQuestion_price());
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * payment_info holds a JSON string, which Gson turns into WXYPaymentInfo and hands to the
     * matching channel. Any other pay_text does nothing. A JSON error, a server failure or a
     * network error all send the user to the question list.
     */
    public void getPayInfo(int question_id, final String pay_text) {

        HttpClient.httpGetSubmitQuestionPayInfoV2(question_id, pay_text, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject ob = new JSONObject(result.getRespondStr());
                    ob = ob.getJSONObject("data");
                    String payment_info = ob.getString("payment_info");
                    Gson gson = new Gson();
                    WXYPaymentInfo paymentInfo = gson.fromJson(payment_info, WXYPaymentInfo.class);
                    if (pay_text.equals("alipay")) {
                        WXYPayFactory.getInstance().aliPay(paymentInfo);
                    } else if (pay_text.equals("wxpay")) {
                        WXYPayFactory.getInstance().WXPay(paymentInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toSeeQuestion();
                }

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                toSeeQuestion();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("支付出错!");
                toSeeQuestion();
            }
        });
    }

    public void toSeeQuestion() {
        // Opens the home page through BaseActivity.JumpActivity with key_yueda_my_ask set to true;
        // every submit, pay and edit path ends here.
        Bundle bdl2 = new Bundle();
        bdl2.putBoolean("key_yueda_my_ask", true);
        this.JumpActivity(HomePageActivity.class, bdl2);
    }

    /**
     * 编辑问题
     */
    public void httpEditQuestion() {
        // Needs a loaded question with a positive id and non-empty new text; when either is
        // missing it only logs. Text identical to the old content shows a toast and sends nothing.
        if (null == question_edit || question_edit.getQuestion_id() <= 0) {
            LogUtils.e("null == question_edit || question_edit.getQuestion_id() <= 0");
            return;
        }
        String et_my_questionStr = StringUtils.getTextStr(et_my_question);
        if (StringUtils.isEmpty(et_my_questionStr)) {
            LogUtils.e("null == et_my_question.getText");
            return;
        }

        String que_str = question_edit.getContent();

        if (que_str == null) {
            que_str = "";
        }
        if (que_str.equals(et_my_questionStr)) {
            ToastUtil.showToastSafe("问题没有变化");
            return;
        }
        // Sends the text without emoji filtering, unlike submission. Only the text is sent, so the
        // tags stay as they were.
        HttpClient.httpPutQuestionEdit(String.valueOf(question_edit.getQuestion_id()), et_my_questionStr,
                new HttpUtils.HttpCallback<BaseRespProxy>() {

                    @Override
                    public void onOk(BaseRespProxy result) {
                        ToastUtil.showToastSafe("修改问题成功");
                        toSeeQuestion();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.showToastSafe("修改问题出错");
                    }

                    @Override
                    public void onFailed(BaseRespProxy result) {
                        super.onFailed(result);
                        ToastUtil.showToastSafe("修改问题失败");
                        if (result != null) {
                            ToastUtil.showToastSafe(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Records one analytics event with question, tags, who and type pairs; type holds the free or
     * paid label.
     */
    public static void zhugeAskQuestion(String question, String tags, String who, String type) {
        String[][] params = {
                {"question", question},
                {"tags", tags},
                {"who", who},
                {"type", type},// 免费，付费
        };
        AppUtils.zhugeCollect("提问-生成订单", params);
    }

    /**
     * Joins tag names with commas for analytics; for example, A and B give "A,B". A null or empty
     * list gives "".
     */
    private static String getTagStr(List<QuestionTag> tags) {
        String tagStr = "";
        if (null == tags || 0 == tags.size()) {
            return tagStr;
        }
        for (int i = 0, len = tags.size(); i < len; i++) {
            QuestionTag tag = tags.get(i);
            if (i == len - 1) {
                tagStr += tag.getTag_name();
            } else {
                tagStr += tag.getTag_name() + ",";
            }
        }
        return tagStr;
    }

    public void httpGetQuestionTags() {
        // Defaults apply only if tags is still empty when the reply arrives, so a selection made
        // while the request was running is not overwritten. If there are fewer than four tags in
        // total, getFourTags returns null and copyList turns it into an empty list.
        HttpClient.httpGetQuestionTagsV2(new HttpUtils.HttpCallback<QuestionTagProxy>() {

            @Override
            public void onOk(QuestionTagProxy result) {
                if (StringUtils.isListEmpty(tags)) {
                    QuestionTagProxy.QuestionTagEntity data = result.getData();
                    String[] category = data.getCategory();
                    List<List<QuestionTag>> questionTags = getQuestionTagsList(category, result.getRespondStr());
                    tags = copyList(getFourTags(questionTags));
                    int tags_number = tags == null ? 0 : tags.size();
                    tv_show_tag_counts.setText(String.valueOf(tags_number));
                    validate();
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Each category name is a key under data whose array Gson parses into a list, and the lists
     * keep category order. A null or empty category array gives null. A JSONException stops the
     * loop and returns the lists built so far.
     */
    public static List<List<QuestionTag>> getQuestionTagsList(String[] category, String json) {
        List<List<QuestionTag>> data_list = null;
        if (category == null || category.length == 0) {
            return data_list;
        }
        data_list = new ArrayList<List<QuestionTag>>();
        try {
            JSONObject jsonOb = new JSONObject(json);
            JSONObject data = jsonOb.getJSONObject("data");
            Gson gson = new Gson();
            for (String key : category) {
                JSONArray data2 = data.getJSONArray(key);
                List<QuestionTag> qusetionTags = gson.fromJson(data2.toString(),
                        new TypeToken<List<QuestionTag>>() {
                        }.getType());
                data_list.add(qusetionTags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data_list;
    }

    /**
     * 取前四个标签，不足四个时返回null
     *
     * @param tags
     * @return
     */
    private List<QuestionTag> getFourTags(List<List<QuestionTag>> tags) {
        // Walks the categories in order and stops at the fourth tag. For example, categories of
        // sizes 2 and 3 give both tags of the first and the first two of the second. A null or
        // empty outer list, or fewer than four tags overall, gives null.
        List<QuestionTag> newTags = new ArrayList<>();
        if (StringUtils.isListEmpty(tags)) {
            return null;
        }
        for (List<QuestionTag> taglist : tags) {
            if (!StringUtils.isListEmpty(taglist)) {
                for (QuestionTag tag : taglist) {
                    newTags.add(tag);
                    if (newTags.size() >= 4) {
                        return newTags;
                    }
                }
            }
        }
        return null;
    }
}
