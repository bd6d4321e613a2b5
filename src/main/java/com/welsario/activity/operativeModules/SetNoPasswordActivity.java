/*
 * Shows and changes whether small payments can be made without the pay password. initAfterUI reads
 * the current setting to drive the switch image, and onResume rechecks whether a pay password
 * exists. Tapping the switch needs a known password: if none is recorded yet, it asks the server
 * again and only then opens the confirm dialog. Turning the feature on goes through the password
 * check screen and is applied in onActivityResult. Turning it off is sent straight after
 * confirming. Every successful change re-reads the setting so the flag and the image stay in step
 * with the server.
 */
package com.welsario.activity.operativeModules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.wallet.PayPasswordValidateActivity;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 小额免密支付设置 */
public class SetNoPasswordActivity extends BaseActivity {

  /* 成员属性 */
  @ViewInject(R.id.rl_top_bar) private RelativeLayout mRlTopBar;
  @ViewInject(R.id.iv_back) private ImageView mIvLeft;
  @ViewInject(R.id.tv_right) private TextView tv_right;
  @ViewInject(R.id.tv_title) private TextView mTvTitle;
  @ViewInject(R.id.bt_switcher) private Button bt_switcher;
  /**
   * Mirrors the server's password_free_payment value (1 means open), and picks which confirm
   * dialog and which request a tap leads to.
   */
  private boolean is_free_password_open=false;
  /**
   * Mirrors the server's is_password_set flag. It starts false, so a tap before the check returns
   * queries again instead of opening the dialog.
   */
  private boolean if_set_password=false;

  /* 接口方法 */
  @Override protected void initView() {
    setContentView(R.layout.activity_set_no_password);
    x.view().inject(this);
    mTvTitle.setText("小额免密支付");
    tv_right.setText("忘记密码");
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every return to the screen, so a password set in another screen is seen before the
    // next tap.
    httpGetExistPayPassword(false);
  }

  @Override protected void initListener() {
    mIvLeft.setOnClickListener(this);
    tv_right.setOnClickListener(this);
    bt_switcher.setOnClickListener(this);
  }

  @Override protected void initAfterUI() {
    httpCheckIsPasswordFree();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful password check turns the feature on, so backing out of that screen leaves
    // the setting unchanged.
    if(requestCode==PayPasswordValidateActivity.REQUEST_PAY_PASSWORD_CODE
        &&resultCode==PayPasswordValidateActivity.REQUEST_PAY_PASSWORD_OK){
      httpSetIsPasswordFree(1);
    }
  }

  @Override public void onViewClick(View v) {
    super.onViewClick(v);
    switch (v.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.bt_switcher:
        if(!if_set_password){
          // With true, the callback opens the confirm dialog only if a password exists. Otherwise
          // the tap ends without any message.
          httpGetExistPayPassword(true);
        }else {
          setNoPassword();
        }
        break;
      case R.id.tv_right:
        //忘记密码
        startActivity(SetPayPasswordActivity.getIntent(this,false));
        break;
    }
  }

  private void setNoPassword(){
    if(is_free_password_open){
      //准备关闭
      showCloseFreePasswordDialog(false);
    }else{
      //准备开启
      showCloseFreePasswordDialog(true);
    }
  }

  /**
   * Despite its name, this handles both directions: true asks to open the feature, false asks to
   * close it.
   */
  private void showCloseFreePasswordDialog(final boolean flag){
    String s;
    if(flag){
      s="确认开启小额免密支付？";
    }else{
      s="确认关闭小额免密支付？";
    }
    UIUtils.showDefaultDialog(
        new BaseDialog.Builder()
            .setMsgStr(s)
            .setBtn1Str("确定")
            .setBtn1Listener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                UIUtils.closeDialogSafe();
                if(flag){
                  // Opening needs the pay password first, so the request is sent from
                  // onActivityResult rather than here.
                  startActivityForResult(PayPasswordValidateActivity.getIntent(SetNoPasswordActivity.this)
                      ,PayPasswordValidateActivity.REQUEST_PAY_PASSWORD_CODE);
                }else{
                  httpSetIsPasswordFree(0);
                }
              }
            })
            .build()
    );
  }

  /* 类方法 */

  public static Intent getIntent(Activity act) {
    if (act == null) {
      return null;
    }

    return new Intent(act, SetNoPasswordActivity.class);
  }

  /* 成员方法 */

  private void httpCheckIsPasswordFree(){
    HttpClient.httpCheckIsPasswordFree(new HttpUtils.HttpCallback<BaseRespProxy>() {
      @Override public void onOk(BaseRespProxy result) {
        try {
          // The switch image follows the server value, for example 1 shows btn_on and any other
          // number shows btn_off.
          int flag = new JSONObject(result.getRespondStr()).getJSONObject("data").getInt("password_free_payment");
          if(flag==1){
            is_free_password_open=true;
            bt_switcher.setBackgroundResource(R.drawable.btn_on);
          }else{
            is_free_password_open=false;
            bt_switcher.setBackgroundResource(R.drawable.btn_off);
          }
        }catch (Exception e){ToastUtil.showToastSafe("查询用户状态出错，请退出重试!");finish();}
      }

      @Override
      public void onFailed(BaseRespProxy result) {
        super.onFailed(result);
        ToastUtil.showToastSafe(result.getMessage());
        // Failure and error both close the screen for the same reason as a bad reply: no toggle
        // state to show.
        finish();
      }

      @Override
      public void onError() {
        super.onError();
        ToastUtil.showToastSafe("查询用户状态出错，请退出重试!");
        finish();
      }
    });
  }

  private void httpSetIsPasswordFree(int password_free_payment){
    HttpClient.httpSetIsPasswordFree(password_free_payment, new HttpUtils.HttpCallback<BaseRespProxy>() {
      @Override public void onOk(BaseRespProxy result) {
        ToastUtil.showToastSafe("设置成功");
        // Re-reading the setting updates is_free_password_open and the image instead of flipping
        // them locally.
        httpCheckIsPasswordFree();
      }

      @Override
      public void onFailed(BaseRespProxy result) {
        super.onFailed(result);
        // On failure or error nothing is re-read, so the switch keeps showing the old state.
        ToastUtil.showToastSafe(result.getMessage());
      }

      @Override
      public void onError() {
        super.onError();
        ToastUtil.showToastSafe("设置出错！请重试");
      }
    });
  }

  private void httpGetExistPayPassword(final boolean if_need_set){
    HttpClient.httpGetExistPayPassword(new HttpUtils.HttpCallback<BaseRespProxy>() {
      @Override public void onOk(BaseRespProxy result) {
        String data = result.getRespondStr();
        try {
          boolean flag = new JSONObject(data).getJSONObject("data").getBoolean("is_password_set");
          if(flag){
            if_set_password=true;
            if(if_need_set){
              // Continues the tap from onViewClick once a password is known to exist.
              setNoPassword();
            }
          }else{
            if_set_password=false;
          }
        }catch (Exception e){e.printStackTrace();}
      }

      @Override
      public void onError() {
        super.onError();
      }
    });
  }
}
