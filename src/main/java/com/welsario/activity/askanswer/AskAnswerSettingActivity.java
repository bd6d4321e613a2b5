/*
 * Lets a user configure their paid question-answering profile: an on/off switch, a price, a
 * one-line introduction and a set of expertise tags. initAfterUI loads the current values from the
 * server and fills the form. Every edit, switch toggle or return from SelectExpertiseAreasActivity
 * goes through updateButton, which enables saving only while checkComplete passes. Tags travel to
 * and from the picker through BaseApplication's share-data store keyed by this class, and mTagList
 * holds the selection used by the count label, the check and the save payload. save posts the form
 * as JSON and closes with RESULT_OK on success.
 */
package com.welsario.activity.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AskAnswerAlumniProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 应该根据服务器的值设置转态
 */
public class AskAnswerSettingActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.cb_ask_answer_switch)
    private CheckBox mCbAskSwitch;

    @ViewInject(R.id.rl_open_ask_answer)
    private RelativeLayout mRlOpenAskAnswer;

    @ViewInject(R.id.btn_save)
    private Button mBtnSave;

    @ViewInject(R.id.et_should_pay)
    private EditText mEtShouldPay;

    @ViewInject(R.id.et_one_word_introduce)
    private EditText mEtOneWordIntroduce;

    @ViewInject(R.id.rl_expertise)
    private RelativeLayout mRlExpertise;

    @ViewInject(R.id.tv_selected_tag_num)
    private TextView mTvSelectedTagNum;

    public final String KEY_SELECT_TGAS = "key_selected_tags";

    private List<QuestionTag> mTagList;

    /**
     * Request code for the tag picker; onActivityResult matches on it to recognise that result.
     */
    private final int EXPERTISE_AREA = 2245;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ask_answer_setting);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_ask_answer_setting);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        // Starts disabled until the loaded or typed values pass checkComplete; updateButton
        // changes this later.
        mBtnSave.setClickable(false);
        mRlOpenAskAnswer.setOnClickListener(this);
        mRlExpertise.setOnClickListener(this);
        mEtShouldPay.addTextChangedListener(this);
        mEtOneWordIntroduce.addTextChangedListener(this);
        mCbAskSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Fetches the user's current settings with no query parameters; the form is filled only in
        // onOk.
        HttpUtils.get(Constant.API_GET_USER_ALUMNI_INFO_V2, "2.0", (String[][]) null, new HttpUtils.HttpCallback<AskAnswerAlumniProxy>() {
            @Override
            public void onOk(AskAnswerAlumniProxy result) {
                AskAnswerAlumni alumni = result.getData();
                LogUtils.d("alumni = " + result.toString());
                mEtOneWordIntroduce.setText(alumni.getQuestion_instro());
                try {
                    // The price is shown as a whole number: the double from string2Double is cast
                    // to int, which drops the fraction, so 12.5 shows as 12. If this throws, the
                    // price field is left as it was.
                    String priceInt = String.valueOf((int) StringUtils.string2Double(alumni.getQuestion_price()));
                    mEtShouldPay.setText(priceInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A question_active of 1 means the service is on; the row that toggles the switch
                // is then hidden, and any other value shows it.
                mCbAskSwitch.setChecked(alumni.getQuestion_active() ==1);
                mRlOpenAskAnswer.setVisibility(alumni.getQuestion_active()==1 ? View.GONE: View.VISIBLE);

                mTagList = alumni.getQuestion_tag();
                // A null tag list counts as zero selected tags for the label.
                int tagNum = mTagList == null ? 0 : mTagList.size();
                mTvSelectedTagNum.setText(String.format(getString(R.string.str_already_selected_tags), tagNum + ""));
                // Setting the texts and checkbox above already fired updateButton, but before
                // mTagList was assigned, so the button state is recomputed here with the loaded
                // tags.
                updateButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_open_ask_answer:
                // Flipping the checkbox fires onCheckedChanged, which refreshes the save button.
                mCbAskSwitch.setChecked(!mCbAskSwitch.isChecked());
                break;
            case R.id.rl_expertise:
                //选择标签
                Bundle bdl = new Bundle();
                // Only a non-empty selection is handed to the picker through the shared store; the
                // Bundle itself carries nothing.
                if (mTagList != null && mTagList.size() > 0) {
                    BaseApplication.getInstance().setShareData(AskAnswerSettingActivity.class, mTagList);
                }
                JumpActivityForResult(SelectExpertiseAreasActivity.class, EXPERTISE_AREA, bdl);
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Does nothing when the form is incomplete; otherwise builds an object with introduction,
     * price (the field text as typed), tags as an array of tag ids, and active as 1 or 0.
     */
    private void save() {
        if (checkComplete()) {
            String postJson = "";
            try {
                JSONArray jsonArray = new JSONArray();
                // mTagList is non-null and non-empty here because checkComplete requires at least
                // one tag.
                for (QuestionTag i : mTagList) {
                    jsonArray.put(i.getQuestion_tag_id());
                }
                JSONObject obj = new JSONObject();
                obj.put("introduction", StringUtils.getTextStr(mEtOneWordIntroduce));
                obj.put("price", StringUtils.getTextStr(mEtShouldPay));
                obj.put("tags", jsonArray);
                obj.put("active", mCbAskSwitch.isChecked() ? 1 : 0);
                postJson = obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string means building the JSON threw, so the user is told and nothing is
            // posted.
            if (TextUtils.isEmpty(postJson)) {
                ToastUtil.showToastSafe("提交问题出错");
            } else {
                HttpUtils.post(Constant.API_ACTIVE_ALUMNI_V2, "2.0", postJson, new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        ToastUtil.showToastSafe("保存成功");
                        // RESULT_OK tells the calling screen the settings were saved before this
                        // one closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Passes only when the switch is on, the introduction is not empty, at least one tag is
     * selected and the price is non-empty and not negative; e.g. switch on, intro "Hi", two tags
     * and price "0" passes, while price "-1" or the switch off fails.
     */
    private boolean checkComplete() {
        if (mCbAskSwitch.isChecked() && !StringUtils.isEmpty(StringUtils.getTextStr(mEtOneWordIntroduce)) && mTagList != null && mTagList.size() > 0) {
            String price = StringUtils.getTextStr(mEtShouldPay);
            return !StringUtils.isEmpty(price) && !(StringUtils.string2Double(price) < 0);
        }
        return false;
    }

    private void updateButton() {
        if (checkComplete()) {
            mBtnSave.setClickable(true);
            mBtnSave.setBackgroundResource(R.drawable.act_general_btnorange);
        } else {
            mBtnSave.setClickable(false);
            mBtnSave.setBackgroundResource(R.drawable.act_general_btn_gray);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXPERTISE_AREA && resultCode == RESULT_OK) {
            // Replaces the selection with whatever the picker left in the shared store; if that is
            // null the label keeps its old count, and updateButton then disables saving.
            mTagList = (List<QuestionTag>) BaseApplication.getInstance().digShareData(AskAnswerSettingActivity.class);
            if (mTagList != null) {
                mTvSelectedTagNum.setText(String.format(getString(R.string.str_already_selected_tags), mTagList.size() + ""));
            }
            updateButton();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard for both text fields before normal
        // handling.
        UIUtils.closeKeybord(mEtOneWordIntroduce, this);
        UIUtils.closeKeybord(mEtShouldPay, this);
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated after each edit of either field, so the save button follows the typed
        // values.
        updateButton();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateButton();
    }
}
