/*
 * Lets the user add a new address or edit an existing one. The mode comes from an int extra under
 * ACTION_FLAG, and edit mode also reads a serializable Address under ADDRESS and prefills the
 * input. As the user types, onTextChanged keeps an "n/40字" counter up to date. Saving sends either
 * an add or an edit request through HttpClient. Both reject blank trimmed input, and edit also
 * rejects unchanged text and resends the original id and default flag. Either request shows a
 * toast and leaves the screen when it succeeds, and shows an error toast in onError.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.Address;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.ClearEditText;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑地址类
 */
public class EditPlaceActivity extends BaseActivity implements TextWatcher {
    /**
     * Callers put one of these two values under BUNDIE_TAKE_PARAM to choose the mode.
     */
    public static final int FLAG_ACTION_ADD = 1;   //添加地址
    public static final int FLAG_ACTION_EDIT = 2;  //编辑地址
    /**
     * Bundle keys that callers must use: ADDRESS carries the Address in edit mode, ACTION_FLAG
     * carries the mode.
     */
    public static final String BUNDLE_TAKE_ADDRESS = "ADDRESS";
    public static final String BUNDIE_TAKE_PARAM = "ACTION_FLAG";

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;

    @ViewInject(R.id.cet_input_addr_text)
    private ClearEditText cet_input_addr_text;
    @ViewInject(R.id.tv_show_text_length)
    private TextView tv_show_text_length;     //显示输入地址的字符数的Textview

    /**
     * Starts in add mode, so an intent with no extras or no flag saves through httpAddAddress.
     */
    private int flag_action = FLAG_ACTION_ADD;
    private Address place;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_place);
        x.view().inject(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            title.setText(R.string.str_title_places_add);
        } else {
            // Only FLAG_ACTION_EDIT gives edit mode; any other value, for example 3, falls to the
            // add branch with flag_action still set to that value.
            flag_action = bundle.getInt(BUNDIE_TAKE_PARAM, FLAG_ACTION_ADD);
            if (flag_action == FLAG_ACTION_EDIT) {
                title.setText(R.string.str_title_places_edit);
                // In edit mode place must hold the Address, since both the prefill here and
                // httpEditAddress read it.
                place = (Address) bundle.getSerializable(BUNDLE_TAKE_ADDRESS);
                String address = place.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    cet_input_addr_text.setText(address);
                    int length = address.length();
                    // Sets the counter for the prefilled text, since onTextChanged has not run
                    // yet; for example, "Room 12" shows "7/40字".
                    tv_show_text_length.setText(length + "/40字");
                }
            } else {
                title.setText(R.string.str_title_places_add);
            }
        }
        tvRight.setText("保存");

    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The activity is its own TextWatcher, and only onTextChanged does any work.
        cet_input_addr_text.addTextChangedListener(this);

    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                saveData();
                break;
        }
    }

    /**
     * 发起请求保存数据
     */
    public void saveData() {
        // Any flag other than FLAG_ACTION_ADD goes to the edit request.
        if (flag_action == FLAG_ACTION_ADD) {
            httpAddAddress();    //发起添加地址请求
        } else {
            httpEditAddress();  //发起修改地址信息请求
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the whole current text, including spaces that the save methods trim off; for
        // example, " ab " shows 4 here but saves "ab".
        int length = s.length();
        tv_show_text_length.setText(length + "/40字");

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 发起添加地址的请求
     */
    public void httpAddAddress() {
        // Input is trimmed before the check, so text made only of spaces counts as empty and no
        // request is sent.
        String address = cet_input_addr_text.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastSafe("请先输入有效地址");
        } else {
            HttpClient.httpAddAddress(address, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    ToastUtil.showToastSafe("添加地址成功");
                    // After a successful add, the screen closes through the normal back path.
                    onBackPressed();
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe("抱歉，添加地址失败了");
                }
            });
        }
    }

    /**
     * 发起编辑地址请求
     */
    public void httpEditAddress() {
        String address = cet_input_addr_text.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastSafe("请先输入有效地址");
        } else {
            String addr_text = place.getAddress();
            // Compares the stored address with the trimmed input. For example, stored "A Rd" and
            // typed "A Rd " are equal after trimming, so no request is sent.
            if (addr_text.equals(address)) {
                ToastUtil.showToastSafe("地址未做修改");
            } else {
                // The original default flag and id are sent back unchanged, so only the address
                // text is edited.
                int is_default = place.getIs_default();  //获取原来地址信息是否为默认地址
                String addr_id = place.getAddress_id();
                HttpClient.httpEditAddress(addr_id, address, is_default, new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        ToastUtil.showToastSafe("修改地址成功");
                        // After a successful edit, the screen closes the same way as after an add.
                        onBackPressed();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.showToastSafe("抱歉，修改地址失败了");
                    }
                });
            }

        }
    }

}
