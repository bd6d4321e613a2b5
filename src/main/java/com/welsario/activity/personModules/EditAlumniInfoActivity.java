/*
 * Edits the nickname, area and one-line intro, each prefilled from bundle values read in
 * eventBundle. Saving requires all three fields to be non-empty and at least one to differ from
 * the received values. The three are then posted together to the same endpoint the about-me screen
 * uses. On success the local user record stores the new address and nickname and saves itself, and
 * the screen closes with RESULT_OK.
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
import com.welsario.model.UserInfoEntity;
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
 * 编辑: 昵称/活动地区/一句话介绍
 */
public class EditAlumniInfoActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.et_nick_name)
    private EditText mEtNickName;
    @ViewInject(R.id.et_loacation)
    private EditText mEtLocation;
    @ViewInject(R.id.et_one_word_desc)
    private EditText mEtOneWordDesc;
    @ViewInject(R.id.tv_right)
    private TextView mTvSave;
    /**
     * Values received through the bundle. They become null when the bundle lacks a key, which
     * TextUtils.isEmpty and TextUtils.equals both accept.
     */
    private String mNickName = "";
    private String mLocation = "";
    private String mOneWordDesc = "";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_alumni_info);
        x.view().inject(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑我的主页");
        mTvSave.setText("保存");
    }



    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        // The watchers are attached before the fields are prefilled below, so those setText calls
        // run afterTextChanged and show the save button.
        mEtNickName.addTextChangedListener(this);
        mEtLocation.addTextChangedListener(this);
        mEtOneWordDesc.addTextChangedListener(this);

        // These fields hold bundle values only once eventBundle has filled them; otherwise they
        // are still "" and nothing is prefilled.
        if(!TextUtils.isEmpty(mNickName)){
            mEtNickName.setText(mNickName);
        }
        if(!TextUtils.isEmpty(mLocation)){
            mEtLocation.setText(mLocation);
        }
        if(!TextUtils.isEmpty(mOneWordDesc)){
            mEtOneWordDesc.setText(mOneWordDesc);
        }

    }

    @Override
    protected void initAfterUI() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                if(!isDataComplete()){
                    ToastUtil.showToastSafe("请将信息填写完全");

                }else {
                    // isDataModify returns true when all three fields still equal the received
                    // values, so true here means nothing changed.
                    if(isDataModify()){
                        ToastUtil.showToastSafe("未做改变");
                    }else {
                        updateAlumniInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isDataModify()
    {
        // True only when every field matches its received value. Editing just the area makes it
        // false and lets the save go through.
        return  TextUtils.equals(mNickName, StringUtils.getTextStr(mEtNickName))&&
                TextUtils.equals(mLocation, StringUtils.getTextStr(mEtLocation))&&
                TextUtils.equals(mOneWordDesc, StringUtils.getTextStr(mEtOneWordDesc));
    }
    private boolean isDataComplete()
    {
        // All three fields must pass, so one empty field blocks the save.
        return  !StringUtils.isEmpty(mEtNickName)&&
                !StringUtils.isEmpty(mEtLocation)&&
                !StringUtils.isEmpty(mEtOneWordDesc);
    }
    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // getString returns null for a missing key, which replaces the "" default.
        mNickName = bundle.getString("alumni_nick_name");
        LogUtils.d("----------------mNickName:"+mNickName);
        mLocation = bundle.getString("alumni_location");
        LogUtils.d("----------------mLocation:"+mLocation);
        mOneWordDesc = bundle.getString("alumni_one_word");
        LogUtils.d("----------------mOneWordDesc:"+mOneWordDesc);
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
     */
    public void updateAlumniInfo() {
        // Checked again here because this public method can be called without onClick's checks.
        if(!isDataComplete()){
            ToastUtil.showToastSafe("请将资料填写完全哦~");
            LogUtils.d("-----------------传递参数不合法(all is empty)");
        }else {
            JSONObject jsonObject = null;
            try {
                // The three values go under the keys "address", "nick_name" and "question_instro",
                // posted with version "2.0".
                jsonObject = new JSONObject()
                        .put("address", StringUtils.getTextStr(mEtLocation))
                        .put("nick_name", StringUtils.getTextStr(mEtNickName))
                        .put("question_instro", StringUtils.getTextStr(mEtOneWordDesc));
                String jsonStr = jsonObject.toString();
                HttpUtils.post(Constant.API_ModifyBaseInfoV2, "2.0", jsonStr, new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        ToastUtil.showToastSafe("修改成功");
                        // Only the address and nickname are copied into the shared UserInfoEntity
                        // before saveObject; the one-line intro goes to the server only.
                        UserInfoEntity entity = UserInfoEntity.getInstance();
                        entity.setAddress(StringUtils.getTextStr(mEtLocation));
                        entity.setNick_name(StringUtils.getTextStr(mEtNickName));
                        entity.saveObject();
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
        // All three fields share this watcher, so the button follows whichever field was edited
        // last: clearing the nickname hides it even if the other two have text.
        if(s==null||s.length()<=0){
            mTvSave.setVisibility(View.GONE);
        }else {
            mTvSave.setVisibility(View.VISIBLE);
        }
    }
}
