/*
 * Shows a fixed contact page. Tapping an entry copies its text to the clipboard and shows a toast,
 * except the phone number, which opens a confirmation dialog before placing a call. Each value is
 * read from its TextView at tap time, so the numbers and names come from whatever the layout
 * displays. No network request is made.
 */
package com.welsario.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.model.BaseDialog;
import com.welsario.utils.AppUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联系我们
 **/
public class ContactUsActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_wechat_name)
    private TextView mTvWechatName;
    @ViewInject(R.id.tv_qq_num)
    private TextView mTvQQNum;
    @ViewInject(R.id.tv_email_name)
    private TextView mTvEmailName;
    @ViewInject(R.id.tv_web_name)
    private TextView mTvWebName;
    @ViewInject(R.id.tv_tel_num)
    private TextView mTvTelNum;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_contact_us);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_contract_us);
        // The right-hand icon has no injected field, so it is looked up directly and hidden.
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // The back arrow and all five contact entries share onClick, which picks the action by
        // view id.
        mIvBack.setOnClickListener(this);
        mTvTelNum.setOnClickListener(this);
        mTvQQNum.setOnClickListener(this);
        mTvWechatName.setOnClickListener(this);
        mTvEmailName.setOnClickListener(this);
        mTvWebName.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat_name:   //点击复制微信公众号
                AppUtils.copy(StringUtils.getTextStr(mTvWechatName));
                ToastUtil.showToastSafe("已经将微信号复制了，快到微信公众号里面寻找我吧~");
                break;
            case R.id.tv_tel_num:   //点击拨打电话
                // The number is read from the displayed text each time, and the dialog listener
                // below uses this local.
                String telNO = StringUtils.getTextStr(mTvTelNum);
                // The first button starts the call. The cancel button gets no listener here, and
                // the message formats the number into str_call_or_not.
                UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr(getString(R.string.str_uploade_order_title))
                        .setMsgStr(String.format(getString(R.string.str_call_or_not), telNO))
                        .setBtn1Str("呼叫").setBtn2Str(getString(R.string.str_cancel_value))
                        .setBtn1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到电话
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNO));
                                startActivity(intent);
                            }
                        }).build());
                break;
            case R.id.tv_qq_num:        //点击复制QQ号
                AppUtils.copy(StringUtils.getTextStr(mTvQQNum));
                ToastUtil.showToastSafe("已经将QQ号复制了，快到QQ里面寻找我吧~");
                break;
            case R.id.tv_email_name:     //点击复制公邮号
                AppUtils.copy(StringUtils.getTextStr(mTvEmailName));
                ToastUtil.showToastSafe("已经将邮件地址复制了，快给我发邮件吧~");
                break;
            case R.id.tv_web_name:      //点击复制网站地址
                AppUtils.copy(StringUtils.getTextStr(mTvWebName));
                ToastUtil.showToastSafe("已经将网站地址复制了，快打开浏览器搜索我们吧~");
                break;
            case R.id.iv_back:
                // Back goes through onBackPressed, so the normal back-navigation path runs.
                onBackPressed();
                break;
        }
    }
}
