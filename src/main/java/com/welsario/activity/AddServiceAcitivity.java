/*
 * Runs the first step of adding a service, where the user enters a title, picks a category, picks
 * tags and writes a description. One ServiceModel draft holds these values. It is taken from the
 * application's shared data, or else read back with ServiceModel.readObject, or else created new,
 * and it is then stored in shared data under this class. onResume fills the text fields from the
 * draft, and saveModel copies them back and persists it. Saving happens on pause, on back, before
 * opening the tag screen and before moving to the detail step. A server check can close the screen
 * if posting is not allowed.
 */
package com.welsario.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.ServiceModel;
import com.welsario.model.TypeEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddServiceAcitivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    /**
     * The working draft for the form; it is the same instance that initAfterUI stores in shared
     * data under AddServiceAcitivity.class.
     */
    private ServiceModel mServiceModel;

    @ViewInject(R.id.et_service_title)
    private EditText mETTitle;

    @ViewInject(R.id.et_service_type)
    private EditText mETType;

    @ViewInject(R.id.tv_select_type)
    private TextView mTVSelectType;

    @ViewInject(R.id.et_service_tag)
    private EditText mETTags;

    @ViewInject(R.id.tv_select_tag)
    private TextView mTVSelectTag;

    @ViewInject(R.id.et_service_desc)
    private EditText mETDesc;

    @ViewInject(R.id.btn_next)
    private Button mBtnNext;

    /**
     * The category list, used both to look up the saved category's name and to supply the rows of
     * the selection popup.
     */
    private List<TypeEntity> homeTypeList;
    /**
     * Starts at 0 and is replaced by the draft's category id. saveModel writes it back, so a
     * category chosen in the popup survives a pause.
     */
    int mSelectCategoryId = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.act_add_service);
        // xUtils resolves the @ViewInject fields from the content view, so this must come after
        // setContentView or those fields stay null.
        x.view().inject(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.str_add_service);
        findViewById(R.id.iv_right).setVisibility(View.GONE);

        UIUtils.setViewPadding(findViewById(R.id.lin_input_area), 40, 0, 40, 0, 1);
        UIUtils.setTextSize((TextView) findViewById(R.id.tv_service_title), 26, 1);
        UIUtils.setTextViewLayouParams(mETTitle, -1, 90, 26, 50, 0, 0, 0, 1);
        UIUtils.setTextSize((TextView) findViewById(R.id.tv_type), 26, 1);
        UIUtils.setTextViewLayouParams(mETType, 1333, 90, 26, 50, 0, 30, 0, 1);
        TextView select = (TextView) findViewById(R.id.tv_select_type);
        UIUtils.setTextSize(select, 26, 1);
        // The 30-unit padding is scaled by the layout ratio and truncated to whole pixels by the
        // int cast.
        select.setCompoundDrawablePadding((int) (30 * UIUtils.getParamRatio(1)));

        UIUtils.setTextSize((TextView) findViewById(R.id.tv_tag), 26, 1);
        UIUtils.setTextViewLayouParams(mETTags, 1333, 90, 26, 50, 0, 30, 0, 1);
        select = (TextView) findViewById(R.id.tv_select_tag);
        UIUtils.setTextSize(select, 26, 1);
        select.setCompoundDrawablePadding((int) (30 * UIUtils.getParamRatio(1)));

        UIUtils.setTextViewMargin((TextView) findViewById(R.id.tv_service_desc), 26, 0, 30, 0, 0, 1);
        UIUtils.setTextViewMargin(mETDesc, 26, 0, 30, 0, 50, 1);
        UIUtils.setViewPadding(mETDesc, 30, 30, 30, 30, 1);

        UIUtils.setTextViewLayouParams(mBtnNext, 358, 74, 30, 0, 80, 0, 0, 0);

    }

    @Override
    protected void initListener() {
        mTVSelectTag.setOnClickListener(this);
        mTVSelectType.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The draft comes from three sources in turn: the in-memory shared copy, then the
        // persisted copy, then a fresh object, so mServiceModel is never null after this block.
        mServiceModel = (ServiceModel) BaseApplication.getApplication().digShareData(AddServiceAcitivity.class);
        if (mServiceModel == null) {
            mServiceModel = (ServiceModel) ServiceModel.readObject(ServiceModel.class);
        }
        if (mServiceModel == null) {
            mServiceModel = new ServiceModel();
        }
        // The chosen draft is registered back into shared data, so later lookups under this class
        // return this same instance.
        BaseApplication.getApplication().setShareData(AddServiceAcitivity.class, mServiceModel);

        homeTypeList = HomePageFragment.getHomeType(mContext);
        // The category field only shows a name if some type's id equals the saved id. With id 0
        // and no type numbered 0, the field stays empty and isInfoComplete will block Next until a
        // category is picked.
        mSelectCategoryId = mServiceModel.getService_category_id();
        if (homeTypeList != null) {
            for (int i = 0; i < homeTypeList.size(); i++) {
                if (mSelectCategoryId == homeTypeList.get(i).getType_id()) {
                    mETType.setText(homeTypeList.get(i).getType_name());
                    break;
                }
            }
        }
        // The form stays usable while this request is pending; it can still be closed afterwards.
        checkAddServiceEnable();
    }


    private void checkAddServiceEnable() {
        // This sends a GET with no parameters. If data.can_post_service is 0, it shows data.remark
        // when present and closes the screen. Any other value leaves the screen open. A parse
        // error or missing key is caught and printed, which also leaves the screen open.
        HttpUtils.get(Constant.API_ADD_SERVICE_ENABLE, "2.0", (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                JSONObject data;
                try {
                    data = new JSONObject(result.getRespondStr()).getJSONObject("data");
                    if (data.getInt("can_post_service") == 0) {
                        if (data.has("remark")) {
                            ToastUtil.showToastSafe(data.getString("remark"));
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the category popup as a full-width bottom menu whose list is backed by homeTypeList.
     */
    private void popSelectMenu() {
        UIUtils.popOptionMenu(this, R.layout.view_bottom_select, new UIUtils.ViewInitCallback() {
            @Override
            public void onViewInit(final AlertDialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = UIUtils.getScreenWidth();
                dialog.getWindow().setAttributes(lp);

                UIUtils.setViewLayouParams(dialog.findViewById(R.id.rl_bottom), -1, 162, 1);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                UIUtils.setTextViewMargin(tvTitle, 30, 0, 29, 0, 0, 1);
                tvTitle.setText(R.string.str_service_type);

                ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
                UIUtils.setViewLayouParams(close, 30, 30, 0, 29, 35, 0, 1);
                final View dissmiss = dialog.findViewById(R.id.view_dissmiss);

                UIUtils.setTextViewMargin((TextView) dialog.findViewById(R.id.tv_please_choose), 30, 48, 110, 0, 0, 1);


                ListView listview = (ListView) dialog.findViewById(R.id.list_data);
                // The position indexes homeTypeList directly, which matches because the adapter is
                // built from that same list. A pick updates the field text, the selected id and
                // the draft, then closes the dialog.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mETType.setText(homeTypeList.get(position).getType_name());
                        mSelectCategoryId = homeTypeList.get(position).getType_id();
                        mServiceModel.setService_category_id(mSelectCategoryId);
                        dialog.dismiss();
                    }
                });
                CommonAdapter<TypeEntity> adapter = new CommonAdapter<TypeEntity>(mContext, homeTypeList, R.layout.item_single_text) {
                    @Override
                    public void convertView(ViewHolder viewHolder, TypeEntity itemDate, int position) {
                        TextView name = viewHolder.getView(R.id.text);
                        UIUtils.setTextViewLayouParams(name, -1, -2, 25, 50, 25, 0, 25, 1);
                        name.setText(itemDate.getType_name());
                    }
                };
                listview.setAdapter(adapter);
                listview.setAdapter(adapter);
                // More than five categories gives the list a fixed scaled height of 420 so it
                // scrolls; five or fewer wrap to content. For example, 8 types gives 420 and 3
                // types wraps.
                if (adapter.getCount() > 5) {
                    UIUtils.setViewLayouParams(listview, -1, 420, 1);
                } else {
                    UIUtils.setViewLayouParams(listview, -1, -2, 1);
                }


                // Both the outside overlay view and the close icon cancel the dialog without
                // changing the selection.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.view_dissmiss:
                            case R.id.iv_close:
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                };
                dissmiss.setOnClickListener(clickListener);
                close.setOnClickListener(clickListener);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_type:
                popSelectMenu();
                break;
            case R.id.tv_select_tag:
                // Saving first puts the current field values into the draft and on disk before
                // another activity covers this one.
                saveModel();
                // The listener is set before the jump so the result can be handled. Only request
                // code 39059 with RESULT_OK refreshes the tag field, and it reads the tag string
                // from the shared draft, not from the returned Intent.
                setOnActivityResultListener(new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 39059) {
                            if (resultCode == RESULT_OK) {
                                mETTags.setText(mServiceModel.getTagNameStr());
                            }
                        }
                    }
                });
                JumpActivityForResult(SelectServiceTag.class, 39059);
                break;
            case R.id.btn_next:
                // The screen moves on only when every check passes; the draft is saved first so
                // the next step sees the same values.
                if (isInfoComplete()) {
                    saveModel();
                    JumpActivity(AddServiceDetailAcitivity.class, true);
                }
                break;
            case R.id.iv_back:
                saveModel();
                finish();
                break;
        }
    }

    /**
     * The checks run in order and only the first failure shows a toast. The title must be
     * non-empty with at least 5 characters, the category text must be non-empty, and the
     * description must have at least 20 characters. For example, the title "abcd" fails the second
     * check, and an empty description has length 0 and fails the last one.
     */
    private boolean isInfoComplete() {
        boolean isComplete = false;
        if (StringUtils.isEmpty(StringUtils.getTextStr(mETTitle))) {
            ToastUtil.showToastSafe("请输入您的服务题目哦~");
        } else if (StringUtils.getTextStr(mETTitle).length() < 5) {
            ToastUtil.showToastSafe("服务题目字数至少要5个字哦~");
        } else if (StringUtils.isEmpty(StringUtils.getTextStr(mETType))) {
            ToastUtil.showToastSafe("请选择您的服务类别哦~");
        } else if (StringUtils.getTextStr(mETDesc).length() < 20) {
            ToastUtil.showToastSafe("请至少输入20字的服务描述哦~");
        } else {
            isComplete = true;
        }
        return isComplete;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mServiceModel != null) {
            // The category field is not refilled here; it is set only in initAfterUI and by the
            // popup.
            mETTitle.setText(mServiceModel.getService_title());
            mETTags.setText(mServiceModel.getTagNameStr());
            mETDesc.setText(mServiceModel.getService_content());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every time the screen leaves the foreground, the edits are persisted.
        if (mServiceModel != null) {
            saveModel();
        }
    }

    /**
     * Copies the title, category id, tag string and description into the draft, then persists it
     * with saveObject. It dereferences mServiceModel without a check.
     */
    protected void saveModel() {
        mServiceModel.setService_title(StringUtils.getTextStr(mETTitle));
        mServiceModel.setService_category_id(mSelectCategoryId);
        mServiceModel.setTagNameStr(StringUtils.getTextStr(mETTags));
        mServiceModel.setService_content(StringUtils.getTextStr(mETDesc));
        mServiceModel.saveObject();
    }

    /**
     * The system back key behaves the same as the back icon: save, then close.
     */
    @Override
    public void onBackPressed() {
        saveModel();
        finish();
    }

}
