/*
 * Collects a six-character payment password through six EditTexts and reports it to the host once
 * the last one is filled. initView binds the boxes and applies fragment arguments that may replace
 * the title and clear earlier input. initAfterUI installs the touch, key and text listeners. Taps
 * and most keys send focus to the first empty box, filling a box advances to the next one, and the
 * delete key clears the last filled box and steps back. Filling the sixth box joins all boxes and
 * passes the result to OnInputedPasswordListener, which the host context must implement.
 */
package com.welsario.fragment.operative;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.base.BaseFragment;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

/**
 * 输入密码
 */

public class SetPayPWDSecondFragment extends BaseFragment implements View.OnKeyListener
{
    /**
     * Argument key read in isClearInput; true clears all six boxes when the view is built.
     */
    public static String BUNDLE_KEY_CLEAR_INPUT = "IF_CLEAR_INPUT";
    /**
     * Argument key for a title string that replaces the layout's title; if it is absent or null,
     * the layout text stays.
     */
    public static String BUNDLE_KEY_RESUME_TITLE = "RESUME_TITLE";

    /**
     * Shared by all six boxes; it is built in initAfterUI before setETListener attaches it, so
     * that order must stay.
     */
    private View.OnTouchListener onTouchListener;
    private TableRow tr_input_pwd;
    private TextView tv_title;

    /**
     * Index order is entry order, with index 0 the first character and index 5 the last; getFocus,
     * the watchers and the delete handler all rely on it.
     */
    private EditText[] etPwds;
    private OnInputedPasswordListener onInputedPasswordListener;
    private boolean isClearPwd = false;

    @Override
    protected void initView(LayoutInflater inflater)
    {
        setContentView(R.layout.fragment_set_pay_pwd_second);

        tr_input_pwd = (TableRow) findViewById(R.id.tr_input_pwd);
        tv_title = (TextView) findViewById(R.id.tv_title);
        etPwds = new EditText[6];

        etPwds[0] = (EditText) findViewById(R.id.et_input_pwd_one);
        etPwds[1] = (EditText) findViewById(R.id.et_input_pwd_two);
        etPwds[2] = (EditText) findViewById(R.id.et_input_pwd_three);
        etPwds[3] = (EditText) findViewById(R.id.et_input_pwd_four);
        etPwds[4] = (EditText) findViewById(R.id.et_input_pwd_five);
        etPwds[5] = (EditText) findViewById(R.id.et_input_pwd_six);

        // Runs inside initView because it needs tv_title and etPwds, which are bound just above.
        isClearInput(getArguments());
    }

    @Override
    protected void initAfterUI()
    {
        tr_input_pwd.setOnClickListener(this);

        onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN is consumed; moves and ups return false, so they are not marked
                // as handled.
                boolean b = false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Redirects any tap, even on a later box, to the first empty box, so
                        // characters are entered in order.
                        getFocus();
                        b = true;
                        break;
                }
                return b;
            }
        };
        setETListener();
    }

    @Override
    public void onViewClick(View v)
    {
        super.onViewClick(v);
        switch (v.getId())
        {
            case R.id.tr_input_pwd:
                getFocus();
                break;
        }
    }


    private void isClearInput(Bundle bundle)
    {
        if (bundle != null)
        {
            String resume_title = bundle.getString(BUNDLE_KEY_RESUME_TITLE, null);
            if (resume_title != null)
            {
                tv_title.setText(resume_title);
            }

            // A missing key defaults to false, which keeps whatever the boxes already hold.
            isClearPwd = bundle.getBoolean(BUNDLE_KEY_CLEAR_INPUT, false);

            if (isClearPwd)
            {
                clearInput();
            }

            // Runs whether or not the boxes were cleared; with no arguments at all, no initial
            // focus is set here.
            getFocus();
        }
    }


    private void getFocus()
    {
        // Example: with boxes one and two filled and the rest empty, focus goes to the third box;
        // when all six are filled, the loop finds none and focus falls to the last box.
        for (EditText et : etPwds)
        {
            String str = et.getText().toString().trim();
            if (TextUtils.isEmpty(str))
            {
                et.requestFocus();
                return;
            }
        }
        etPwds[5].requestFocus();
    }

    private void setETListener()
    {
        for (int i = 0; i < 6; i++)
        {
            etPwds[i].setOnKeyListener(this);
            etPwds[i].setOnTouchListener(onTouchListener);
            // Compares view ids to single out the sixth box: boxes 0 to 4 get the advancing
            // watcher, and box 5 gets the completion watcher.
            if (etPwds[i].getId() != etPwds[5].getId())
            {
                // Copy of i captured by the watcher; since i stops at 4 in this branch, j + 1 is
                // at most 5.
                final int j = i;
                etPwds[i].addTextChangedListener(new TextWatcher()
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
                        String str = etPwds[j].getText().toString().trim();
                        if (!TextUtils.isEmpty(str))
                        {
                            // Clearing a box leaves focus where it is; only a non-empty box
                            // advances.
                            etPwds[j + 1].requestFocus();
                        }
                    }
                });
            } else
            {
                etPwds[i].addTextChangedListener(new TextWatcher()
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
                        String code = etPwds[5].getText().toString().trim();
                        if (!StringUtils.isEmpty(code))
                        {
                            // Reports only when the joined text is exactly six characters; for
                            // example, boxes "1" to "6" give "123456", but if an earlier box is
                            // empty the result is too short and nothing is sent.
                            if (validate() && onInputedPasswordListener != null)
                            {
                                onInputedPasswordListener.onInputedPwd(getInputPassword());
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 得到密码
     */
    private String getInputPassword()
    {
        String code1 = etPwds[0].getText().toString().trim();
        String code2 = etPwds[1].getText().toString().trim();
        String code3 = etPwds[2].getText().toString().trim();
        String code4 = etPwds[3].getText().toString().trim();
        String code5 = etPwds[4].getText().toString().trim();
        String code6 = etPwds[5].getText().toString().trim();
        // Trimmed box contents joined in index order; empty boxes add nothing, so the length
        // counts the filled characters.
        return code1 + code2 + code3 + code4 + code5 + code6;
    }

    /**
     * 验证密码
     */
    private boolean validate()
    {
        String code = getInputPassword();
        if (!StringUtils.isEmpty(code) && code.length() == 6)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private void onDeleteInputCode()
    {
        // Scans backward from the sixth box. Example: with boxes 0 to 2 filled, box 2 is cleared
        // and focus moves to box 1; box 0 is cleared without moving focus, and if all boxes are
        // empty nothing happens.
        for (int i = 5; i >= 0; i--)
        {
            final String str = etPwds[i].getText().toString().trim();
            if (TextUtils.isEmpty(str))
            {
                continue;
            } else
            {
                etPwds[i].setText("");
                if (i != 0)
                {
                    etPwds[i - 1].requestFocus();
                }
                break;
            }
        }
    }

    private void clearInput()
    {
        // Guards against a call made before initView creates the array.
        if (etPwds != null)
        {
            for (EditText et : etPwds)
            {
                if (et != null)
                {
                    et.setText("");
                }
            }

            getFocus();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The host must implement the listener; the rethrown exception names the host class.
            onInputedPasswordListener = (OnInputedPasswordListener) context;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(context.getClass().getName() + "->must implement OnInputedPasswordListener");
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean b = true;

        // Delete is acted on only at key-down, and the key is consumed; its key-up falls through
        // to the next branch.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            onDeleteInputCode();
        } else if (keyCode != KeyEvent.KEYCODE_ENDCALL)
        {
            getFocus();
            b = false;
        }

        return b;
    }

    /**
     * 输入了密码
     */
    public interface OnInputedPasswordListener
    {
        /**
         * pwd is the six-character join of the boxes in index order.
         */
        void onInputedPwd(String pwd);
    }
}
