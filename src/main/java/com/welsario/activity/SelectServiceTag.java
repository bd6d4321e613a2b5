/*
 * Lets the user pick up to two service tags from a grid loaded from the server, plus an optional
 * free-text tag, and hands the result back in one of two ways chosen by the request_code extra.
 * With request code 0, which is also the default, the result is written into the ServiceModel
 * shared through BaseApplication under AddServiceAcitivity's class. With request code 39031 the
 * result is returned as Intent extras. Preselected ids come from the tag_id_list extra when
 * present, otherwise from a stored ServiceModel, and are matched against the loaded tags to fill
 * mAddedTagList. Both grids share onItemClick, which keeps each tag's selected flag and
 * mAddedTagList in step.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.adapter.GridTagAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.TagsRespProxy;
import com.welsario.model.ServiceModel;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择标签
 */
public class SelectServiceTag extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Integer extra that decides whether the result goes into the shared model or into Intent
     * extras.
     */
    public static final String KEY_REQUEST_CODE = "request_code";
    /**
     * Read on start as the preselected ids and written on save in the Intent-extra path.
     */
    public static final String KEY_TAG_ID_LIST = "tag_id_list";//保存标签Id列表
    public static final String KEY_TAG_NAME_STR = "tag_name_str";//保存标签名称字符串
    public static final String KEY_TAG_USER_ADD = "tag_user_add";//保存用户自定义标签
    @ViewInject(R.id.gridview_tags)
    private GridView mGridViewTags;
    @ViewInject(R.id.gridview_added_tags)
    private GridView mGridViewAdded;
    @ViewInject(R.id.tv_right)
    private TextView mBtnSave;
    @ViewInject(R.id.iv_back)
    private ImageView mIVBack;
    @ViewInject(R.id.btn_ok)
    private Button mBtnOK;
    @ViewInject(R.id.tv_custom_ok)
    private TextView mTvCustomsOk;
    @ViewInject(R.id.et_custom_tag)
    private EditText mETCustomTag;

    private GridTagAdapter mTagAdapter;
    private List<TagsRespProxy.Tag> mTagList;

    /**
     * Created with the activity so the added-tags grid has an adapter bound to this same list
     * before the tags load.
     */
    private List<TagsRespProxy.Tag> mAddedTagList = new ArrayList<>();
    private GridTagAdapter mAddedTagAdapter = new GridTagAdapter(this, mAddedTagList);
    private ServiceModel mServiceModel;

    /**
     * Preselected ids from the intent; null when the extra is missing, in which case the stored
     * model's ids are used.
     */
    private ArrayList< Integer > mTagIdList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custom_ok:
                // Only marks the custom tag as confirmed visually, with selected state and white
                // text; its text is read again on save.
                if (!StringUtils.isEmpty(StringUtils.getTextStr(mETCustomTag))){
                    mETCustomTag.setSelected(true);
                    mETCustomTag.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_ok:
            case R.id.tv_right:
                // With no picked tags and no custom text the screen closes as cancelled.
                if (mAddedTagList.size() == 0 && StringUtils.isEmpty(StringUtils.getTextStr(mETCustomTag))) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    // A missing extra gives 0, the shared-model path.
                    int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
                    if ( requestCode == 0 ){
                        String tag_names_str = "";
                        // Shared object placed under AddServiceAcitivity's class; the tag ids,
                        // names and custom tag are written into it.
                        Object obj = BaseApplication.getApplication().getShareData(AddServiceAcitivity.class);
                        if (obj != null) {
                            mServiceModel = (ServiceModel) obj;
                        }
                        int size = mAddedTagList.size();
                        List<Integer> tagIdList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            tagIdList.add(mAddedTagList.get(i).getTag_id());
                            // Names are joined with a full-width comma after each one.
                            tag_names_str += mAddedTagList.get(i).getTag_name() + "，";
                        }
                        String userAddTag = StringUtils.getTextStr(mETCustomTag);
                        if (StringUtils.isEmpty(userAddTag)) {
                            userAddTag = "";
                        }
                        mServiceModel.setUser_add_tag(userAddTag);
                        tag_names_str += userAddTag + ",";
                        // Drops the last character, e.g. tags "A", "B" with custom "x" give
                        // "A，B，x," and then "A，B，x"; with only "A" and no custom text, "A，,"
                        // becomes "A，".
                        tag_names_str = tag_names_str.substring(0, tag_names_str.length() - 1);
                        mServiceModel.setService_tag(tagIdList);
                        mServiceModel.setTagNameStr(tag_names_str);
                        setResult(Activity.RESULT_OK);
                    }else if( requestCode == 39031 ){
                        String tag_names_str = "";
                        int size = mAddedTagList.size();
                        ArrayList< Integer > tagIdList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            tagIdList.add(mAddedTagList.get(i).getTag_id());
                            tag_names_str += mAddedTagList.get(i).getTag_name() + "，";
                        }
                        String userAddTag = StringUtils.getTextStr(mETCustomTag);
                        if (StringUtils.isEmpty(userAddTag)) {
                            userAddTag = "";
                        }
                        tag_names_str += userAddTag + ",";
                        tag_names_str = tag_names_str.substring(0, tag_names_str.length() - 1);

                        Intent data = new Intent();
                        data.putExtra(KEY_TAG_NAME_STR, tag_names_str );
                        data.putExtra(KEY_TAG_USER_ADD, userAddTag );
                        data.putIntegerArrayListExtra(KEY_TAG_ID_LIST, tagIdList );
                        setResult(Activity.RESULT_OK, data );
                    }
                }

                // Reached in every save case; if the request code matches neither value, no result
                // is set in that branch.
                finish();
                break;
            case R.id.iv_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_service_tag_add);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_add_tag);
        mBtnSave.setText(R.string.str_sure);

    }

    @Override
    protected void initListener() {
        mGridViewTags.setOnItemClickListener(this);
        mGridViewAdded.setOnItemClickListener(this);
        mIVBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
        mTvCustomsOk.setOnClickListener(this);
        // The custom-tag confirm text is grey and unclickable while the field is empty.
        mETCustomTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0){
                    mTvCustomsOk.setTextColor(getResources().getColor(R.color.col_gray));
                    mTvCustomsOk.setClickable(false);
                }else {
                    mTvCustomsOk.setTextColor(getResources().getColor(R.color.col_my_orange));
                    mTvCustomsOk.setClickable(true);
                }
            }
        });
        // Refocusing the field clears the confirmed look, so further edits appear unconfirmed
        // until confirmed again.
        mETCustomTag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus ) {
                    mETCustomTag.setSelected(false);
                    mETCustomTag.setTextColor(getResources().getColor(R.color.col_text_black));
                }
            }
        });
    }

    @Override
    protected void initAfterUI() {
        // Attaching the added-tags adapter first lets the preselected tags show as soon as they
        // are matched.
        mGridViewAdded.setAdapter(mAddedTagAdapter);

        if( getIntent() != null ){
            mTagIdList = getIntent().getIntegerArrayListExtra(KEY_TAG_ID_LIST);
        }
        loadTagsFromServer();
    }

    private void loadTagsFromServer() {
        // JSON body with lang 0 and the user's token, formatted in.
        String jsonStr = String.format("{\"lang\":0,\"token\":\"%s\"}", UserInfoEntity.getInstance().getToken());
        HttpUtils.post(Constant.API_GetServiceTags, jsonStr, false, new HttpUtils.HttpCallback<TagsRespProxy>() {
            @Override
            public void onOk(TagsRespProxy response) {
                HttpUtils.checkResponse(response);
                if (response.getCode() == 0) {
                    mTagList = response.getData();
                    // The stored model is read every time but its ids are used only when no ids
                    // came with the intent.
                    ServiceModel serviceModel = (ServiceModel) ServiceModel.readObject(ServiceModel.class);
                    List< Integer > tagIdList = serviceModel.getService_tag();
                    if( mTagIdList != null ){
                        tagIdList = mTagIdList;
                    }
                    if ( tagIdList != null && tagIdList.size() > 0 ){
                        mAddedTagList.clear();
                        // For each loaded tag, the first matching id marks the tag selected and is
                        // removed from the id list, so a duplicate id matches only once; added
                        // tags keep server order, e.g. ids [5, 2] with tags ordered 2, 5 give [tag
                        // 2, tag 5].
                        for (int j = 0; j < mTagList.size(); j++) {
                            TagsRespProxy.Tag tag = mTagList.get(j);
                            for (int i = 0; i < tagIdList.size(); i++) {
                                if( tagIdList.get(i) == tag.getTag_id() ){
                                    mAddedTagList.add(tag);
                                    tag.setSelected( true );
                                    tagIdList.remove(i);
                                    break;
                                }
                            }
                        }
                        mAddedTagAdapter.updateDatas(mAddedTagList);
                    }
                    // The main grid's adapter is created only here, after a successful load.
                    mTagAdapter = new GridTagAdapter(SelectServiceTag.this, mTagList);
                    mGridViewTags.setAdapter(mTagAdapter);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shared handler tells the two grids apart by their parent view.
        if (parent == mGridViewTags) {
            TagsRespProxy.Tag tag = mTagList.get(position);
            if (tag.isSelected()) {
                tag.setSelected(false);
                mAddedTagList.remove(tag);
            } else  {
                // At most two tags may be picked; a third pick only shows a toast.
                if(mAddedTagList.size() < 2 ){
                    tag.setSelected(true);
                    mAddedTagList.add(tag);
                }else {
                    ToastUtil.showToastSafe("最多只能选择两个标签哦~");
                }
            }
        } else if (parent == mGridViewAdded) {
            // Tapping an added tag removes it and clears its flag, so the main grid shows it
            // unselected.
            TagsRespProxy.Tag tag = mAddedTagList.get(position);
            tag.setSelected(false);
            mAddedTagList.remove(tag);
        }
        // Both grids are refreshed after every click so their selection states match.
        mTagAdapter.updateDatas(mTagList);
        mAddedTagAdapter.updateDatas(mAddedTagList);
    }
}
