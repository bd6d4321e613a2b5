/*
 * Lets the user edit a personal introduction, prefilled from the "alumni_about_me" bundle value,
 * and posts it as the "resume" field. The save button is visible only while the box has text. A
 * click checks that the text is non-empty and differs from the original, then updateAlumniInfo
 * requires at least 20 characters before sending. A successful post returns RESULT_OK and closes
 * the screen.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑: 个人简介
 */
public class EditAlumniAboutMeActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_right)
    private TextView mTvSave;
    @ViewInject(R.id.et_alumni_info_text)
    private EditText etInfoText;
    /**
     * Original text from the bundle. It stays "" when the bundle has none, so the equals check in
     * onClick never sees null.
     */
    private String edit_text = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_alumni_about_me);
        x.view().inject(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.str_about_me);
        mTvSave.setText("保存");
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The watcher is added before the text is set, so prefilled text fires afterTextChanged
        // and shows the save button.
        etInfoText.addTextChangedListener(this);
        if (!TextUtils.isEmpty(edit_text)) {
            etInfoText.setText(edit_text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                String data = StringUtils.getTextStr(etInfoText);
                if (TextUtils.isEmpty(data)) {
                    ToastUtil.showToastSafe("请输入介绍信息");
                    break;
                } else if (edit_text.equals(data)) {
                    ToastUtil.showToastSafe("未做改变");
                    break;
                }

                updateAlumniInfo(data);
                break;
            default:
                break;
        }
    }


    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        String bundletext = bundle.getString("alumni_about_me");
        LogUtils.d("----------------bundletext:" + bundletext);
        if (!TextUtils.isEmpty(bundletext)) {
            edit_text = bundletext;
        }
    }

    /**
     * 返回上一界面
     */
    public void backToLastActivity() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 更新信息
     *
     * @param resume 自我介绍
     */
    public void updateAlumniInfo(String resume) {
        if (TextUtils.isEmpty(resume)) {
            ToastUtil.showToastSafe("请填写您的自我介绍哦~");
            LogUtils.d("-----------------传递参数不合法(all is empty)");
        } else if (resume.length() < 20) {
            ToastUtil.showToastSafe("至少要写20个字的自我介绍哦~");
            LogUtils.d("-----------------传递参数不合法(all is empty)");
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject()
                        .put("resume", resume);
                String jsonStr = jsonObject.toString();
                // Only onOk is handled here. On success the caller receives RESULT_OK through
                // backToLastActivity.
                HttpUtils.post(Constant.API_ModifyBaseInfoV2, "2.0", jsonStr, new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        ToastUtil.showToastSafe("修改成功");
                        backToLastActivity();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the save button, so it cannot be clicked with nothing to save.
        if (s == null || s.length() <= 0) {
            mTvSave.setVisibility(View.GONE);
        } else {
            mTvSave.setVisibility(View.VISIBLE);
        }
    }
}
