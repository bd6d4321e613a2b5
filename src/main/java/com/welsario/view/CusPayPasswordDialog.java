/*
 * Collects a payment password in six input boxes, checks it with the server and reports the result
 * to a listener. Text typed into a box moves focus to the next box. When the last box gets text
 * and the trimmed contents of all six boxes join to exactly six characters, the joined string is
 * sent by httpChangePayPassword. Touches, clicks on the row and ordinary keys send focus to the
 * first empty box through getFocus, and the delete key clears the rightmost filled box. A valid
 * answer dismisses the dialog and calls onValidateSuccess; every other outcome calls
 * onValidateFailed, and all except onFailed clear the boxes.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableRow;

import com.welsario.httpentity.BaseRespProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.json.JSONObject;

public class CusPayPasswordDialog extends Dialog implements View.OnClickListener,
		View.OnKeyListener {
	/**
	 * Boxes in entry order; only the watcher on index 5 can trigger the server check.
	 */
	private EditText[] etPwds;
	private TableRow tr_input_pwd;
	private OnInputedPasswordListener onInputedPasswordListener;
	/**
	 * Shared by all six boxes: ACTION_DOWN moves focus to the first empty box and consumes the
	 * touch, so a tap cannot put the cursor into a later box; other actions pass through.
	 */
	private View.OnTouchListener onTouchListener;
	private Context context;

	public CusPayPasswordDialog(Context context ) {
		super(context, R.style.Custom_Progress);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_pay_password);
		intitView();
		initListener();
	}

	/**
	 * Gravity and dim are applied after show, once the window exists; 0.8 darkens the content
	 * behind heavily.
	 */
	public void showDialog() {
		this.show();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.8f;
		dialogWindow.setAttributes(lp);
	}

	public void setOnInputedPassword(OnInputedPasswordListener onInputedPasswordListener) {
		this.onInputedPasswordListener = onInputedPasswordListener;
	}

	private void intitView() {

		tr_input_pwd = (TableRow) this.findViewById(R.id.tr_input_pwd);

		etPwds = new EditText[6];
		etPwds[0] = (EditText) findViewById(R.id.et_input_pwd_one);
		etPwds[1] = (EditText) findViewById(R.id.et_input_pwd_two);
		etPwds[2] = (EditText) findViewById(R.id.et_input_pwd_three);
		etPwds[3] = (EditText) findViewById(R.id.et_input_pwd_four);
		etPwds[4] = (EditText) findViewById(R.id.et_input_pwd_five);
		etPwds[5] = (EditText) findViewById(R.id.et_input_pwd_six);

		onTouchListener=new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getFocus();
					consumed=true;
					break;
				default:
					consumed=false;
					break;
				}
				return consumed;
			}

		};

	}

	private void initListener() {
		tr_input_pwd.setOnClickListener(this);
		for (int i = 0; i < 6; i++) {
			etPwds[i].setOnKeyListener(this);
			etPwds[i].setOnTouchListener(onTouchListener);
			// Boxes 0 to 4 get a watcher that moves focus forward; box 5 gets the one that
			// submits.
			if (etPwds[i].getId() != etPwds[5].getId()) {
				// A final copy of i, because the anonymous watcher cannot capture the changing
				// loop variable.
				final int j = i;
				etPwds[i].addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Focus moves only when the box now has text, so clearing a box, as
						// onDeleteInputCode does, fires this watcher but keeps focus where it is.
						String str = etPwds[j].getText().toString().trim();
						if (!TextUtils.isEmpty(str)) {
							etPwds[j + 1].requestFocus();
						}
					}
				});
			} else {
				etPwds[i].addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// validate joins all six boxes again: boxes "1","2","","4","5","6" give
						// "12456", length 5, so nothing is sent even though the last box is
						// filled.
						String code = etPwds[5].getText().toString().trim();
						// 只有最后一个输入框不为空且验证通过之后才能提交
						if (!StringUtils.isEmpty(code)&&CusPayPasswordDialog.this.validate()) {
							httpChangePayPassword(CusPayPasswordDialog.this.getInputPassword());
						}
					}
				});
			}
		}

	}

	/** 获取到焦点 */
	private void getFocus() {
		// Focuses the first empty box in order; if all six have text, the last box gets focus.
		for (EditText et : etPwds) {
			String str = et.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				et.requestFocus();
				return;
			}
		}
		etPwds[5].requestFocus();
	}

	/** 获取输入的密码 */
	private String getInputPassword() {
		// Each box is trimmed before joining, so blank boxes add nothing and make the result
		// shorter than six.
		String code1 = etPwds[0].getText().toString().trim();
		String code2 = etPwds[1].getText().toString().trim();
		String code3 = etPwds[2].getText().toString().trim();
		String code4 = etPwds[3].getText().toString().trim();
		String code5 = etPwds[4].getText().toString().trim();
		String code6 = etPwds[5].getText().toString().trim();
		return code1 + code2 + code3 + code4 + code5 + code6;
	}

	/** 验证输入的密码是否合格 */
	private boolean validate() {
		String code = getInputPassword();
		// The joined string is valid only at exactly six characters.
		return !StringUtils.isEmpty(code) && code.length() == 6;
	}

	/**
	 * Scans from the last box backward and clears the first filled one, then focuses the box to
	 * its left unless it was box 0. With boxes 0 to 2 filled, it clears box 2 and focuses box 1.
	 */
	private void onDeleteInputCode() {
		for (int i = 5; i >= 0; i--) {
			String str = etPwds[i].getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				continue;
			} else {
				etPwds[i].setText("");
				if (i != 0) {
					etPwds[i - 1].requestFocus();
				}
				break;
			}
		}
	}

	/**
	 * Does nothing before onCreate has built the boxes; afterwards it empties them all and returns
	 * focus to box 0.
	 */
	public void clearInput() {
		if (etPwds != null) {
			for (EditText et : etPwds) {
				if (et != null) {
					et.setText("");
				}
			}
			getFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tr_input_pwd:
			getFocus();
			break;

		}
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a delete key-down and the end-call key are consumed. Every other key, including a
		// delete key-up, refocuses the first empty box and passes on, so that box still receives
		// the typed character.
		boolean consumed = true;
		if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction()==KeyEvent.ACTION_DOWN){//回删键的处理
			this.onDeleteInputCode();
		}else if(keyCode!=KeyEvent.KEYCODE_ENDCALL){
			getFocus();
			consumed = false;
		}
		return consumed;
	}
	
	
	private void httpChangePayPassword(String old_password) {
		HttpClient.httpCheckPayPassword(old_password,new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
				public void onOk(BaseRespProxy result) {
					try {
						// The result is read from data.is_password_valid in the raw response; bad
						// JSON or a missing field goes to the catch and is treated like a wrong
						// password.
						JSONObject object = new JSONObject(result.getRespondStr());
						JSONObject data = object.getJSONObject("data");
						boolean is_password_valid=data.getBoolean("is_password_valid");
						if(is_password_valid){
							// The dialog is dismissed before the listener is told of success.
							CusPayPasswordDialog.this.dismiss();
							if (CusPayPasswordDialog.this.onInputedPasswordListener!=null) {
								CusPayPasswordDialog.this.onInputedPasswordListener.onValidateSuccess();
							}
						}else{
							ToastUtil.showToastSafe("密码错误,请重新输入");
							clearInput();
							if (CusPayPasswordDialog.this.onInputedPasswordListener!=null) {
								CusPayPasswordDialog.this.onInputedPasswordListener.onValidateFailed();
							}
						}
					} catch (Exception e) {
						ToastUtil.showToastSafe("验证密码错误,请重新输入");
						clearInput();
						if (CusPayPasswordDialog.this.onInputedPasswordListener!=null) {
							CusPayPasswordDialog.this.onInputedPasswordListener.onValidateFailed();
						}
					}
				}

				@Override
				public void onFailed(BaseRespProxy result) {
					// Shows the server's message but, unlike the other failure paths, leaves the
					// typed digits in place.
					super.onFailed(result);
					ToastUtil.showToastSafe(result.getMessage());
					if (CusPayPasswordDialog.this.onInputedPasswordListener!=null) {
						CusPayPasswordDialog.this.onInputedPasswordListener.onValidateFailed();
					}
				}
				@Override
				public void onError() {
					super.onError();
					ToastUtil.showToastSafe("密码错误,请重新输入密码");
					clearInput();
					if (CusPayPasswordDialog.this.onInputedPasswordListener!=null) {
						CusPayPasswordDialog.this.onInputedPasswordListener.onValidateFailed();
					}
				}
			});
	}
	

	/** 输入密码确认的接口回调 */
	public interface OnInputedPasswordListener {
		public void onValidateSuccess();
		public void onValidateFailed();
	}


}
