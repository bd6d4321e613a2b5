/*
 * Drives the first step of setting a payment password: it shows the user's stored mobile number,
 * requests an SMS code for it, and checks the entered code with the server. initView binds the
 * widgets, and initAfterUI fills in the number and wires the click handlers and a text watcher.
 * onViewClick routes the two buttons to sendSmsCode and checkPhoneCodeValible. Both requests post
 * a JSON body built from the country code and the phone field. A confirmed code is handed to the
 * host through OnPhoneCheckededListener, which onAttach requires the host context to implement.
 */
package com.welsario.fragment.operative;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsario.base.BaseApplication;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;

/**
 * 发送手机验证码，校验手机验证码
 */

public class SetPayPWDFirstFragment extends BaseFragment
{
    private TextView tv_show_mobile_str;//显示手机号码

    private ClearEditText et_input_sncode;//输入的验证码
    private GetcodeView getSNCode;//发送验证码
    private Button bt_check_sncode;//验证按钮

    /**
     * Set in onAttach from the host context; toNextAction skips the callback while it is null.
     */
    private OnPhoneCheckededListener onPhoneCheckededListener;
    /**
     * Mobile number read once in initAfterUI; both requests and both phone-number checks use this
     * copy.
     */
    private String phone;

    @Override
    protected void initView(LayoutInflater inflater)
    {
        setContentView(R.layout.fragment_set_pay_pwd_first);

        tv_show_mobile_str = (TextView) findViewById(R.id.tv_show_mobile_str);
        et_input_sncode = (ClearEditText) findViewById(R.id.et_input_sncode);
        getSNCode = (GetcodeView) findViewById(R.id.btn_getCode_action);
        bt_check_sncode = (Button) findViewById(R.id.bt_check_sncode);
    }

    @Override
    protected void initAfterUI()
    {
        // Reads the number after the views exist, so initView must already have bound
        // tv_show_mobile_str, which is used just below.
        phone = UserInfoEntity.getInstance().getMobile();
        String phone_format = getResources().getString(R.string.str_fragment_pay_pwd_phone);
        String str_phone = StringUtils.formatPhone(phone);
        // The resource string is a format pattern; the number passes through
        // StringUtils.formatPhone before it is inserted.
        tv_show_mobile_str.setText(String.format(phone_format, str_phone));

        bt_check_sncode.setOnClickListener(this);
        getSNCode.setOnClickListener(this);

        et_input_sncode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimming means a field holding only spaces keeps the check button disabled; any
                // other text enables it whatever its length, because the six-character rule is
                // applied only on click.
                String str = et_input_sncode.getText().toString().trim();
                if (!TextUtils.isEmpty(str))
                {
                    bt_check_sncode.setEnabled(true);
                } else
                {
                    bt_check_sncode.setEnabled(false);
                }
            }
        });
    }

    private void toNextAction(String sncode)
    {
        // Null when no host is attached; in that case a confirmed code goes nowhere.
        if (onPhoneCheckededListener != null)
        {
            onPhoneCheckededListener.onPhoneChecked(true, sncode);
        }
    }

    @Override
    public void onViewClick(View v)
    {
        super.onViewClick(v);

        switch (v.getId())
        {
            case R.id.btn_getCode_action:
                sendSmsCode();
                break;
            case R.id.bt_check_sncode:
                checkPhoneCodeValible();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The host must implement the listener; otherwise the cast fails and is rethrown with
            // the host class name, so the mismatch shows at attach time.
            onPhoneCheckededListener = (OnPhoneCheckededListener) context;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(context.getClass().getName() + "->must implement OnPhoneCheckededListener");
        }
    }


    /**
     * 发送验证码
     */
    private void sendSmsCode()
    {
        // The country code is read fresh on each send, unlike the phone field cached in
        // initAfterUI.
        final String phone_code = UserInfoEntity.getInstance().getCountry_code();

        // An invalid number sends nothing and shows no message.
        if (StringUtils.isPhoneNumber(phone))
        {
            // The code view is started before the request, so it reacts at once; both failure
            // paths below call stop to undo it.
            getSNCode.startGetCode();
            et_input_sncode.requestFocus();

            // Values are inserted with String.format rather than a JSON encoder, so they go into
            // the body exactly as stored.
            String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code, phone);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>()
            {
                @Override
                public void onOk(BaseRespProxy result)
                {

                    // A result code of 0 means the SMS was sent; any other code is handled like a
                    // network error, with stop and the same toast.
                    if (result.getCode() == 0)
                    {
                        final BaseDialog dialog = new BaseDialog.Builder()
                                .setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_mobile_content))
                                .setBtn1Str(getString(R.string.str_sure)).build();
                        UIUtils.showDefaultDialog(dialog);


                    } else
                    {
                        getSNCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onError()
                {
                    super.onError();
                    getSNCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }
            });
        }
    }

    /**
     * 校验手机验证码
     */
    private void checkPhoneCodeValible()
    {
        // Trimmed so that surrounding spaces do not count toward the six characters.
        final String sncode = et_input_sncode.getText().toString().trim();
        final String phone_code = UserInfoEntity.getInstance().getCountry_code();

        if (StringUtils.isPhoneNumber(phone))
        {
            // Only six-character codes are sent; for example, "12345" stops here with a toast and
            // no request.
            if (sncode.length() == 6)
            {
                String json = String.format("{\"lang\":0, \"country_code\":\"%s\",\"mobile\":\"%s\", \"code\":\"%s\"}", phone_code, phone, sncode);

                HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>()
                {

                    @Override
                    public void onOk(CaptchaCheckRespProxy result)
                    {
                        // Two checks must pass: the call returns code 0, and the data reports
                        // is_valid equal to 1; only then is the code forwarded.
                        if (result.getCode() == 0)
                        {
                            if (result.getData().getIs_valid() == 1)
                            {

                                toNextAction(sncode);
                            } else
                            {
                                ToastUtil.showToastSafe("无效验证码!");
                            }

                        }
                    }

                    @Override
                    public void onError()
                    {
                        super.onError();
                    }

                    @Override
                    public void onFailed(CaptchaCheckRespProxy result)
                    {
                        super.onFailed(result);

                        ToastUtil.showToastSafe("验证失败");
                    }
                });
            } else
            {
                ToastUtil.showToastSafe("请输入正确验证码");

            }

        } else
        {
            ToastUtil.showToastSafe("请输入有效手机号");
        }
    }

    /**
     * 手机验证码校验通过后的回调
     */
    public interface OnPhoneCheckededListener
    {
        /**
         * isChecked is always true when called from this class; sncode is the six-character code
         * the server accepted.
         */
        void onPhoneChecked(Boolean isChecked, String sncode);
    }
}
