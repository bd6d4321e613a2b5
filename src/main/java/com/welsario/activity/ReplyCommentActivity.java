/*
 * Shows a reply input over a dismissable area and opens the soft keyboard whenever the screen
 * resumes. A sent reply goes to other screens through the default EventBus. The input hint comes
 * from the launching Intent's "hint" extra. Touching the dismiss view or sending closes the
 * keyboard and finishes the screen.
 */
package com.welsario.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welsario.base.BaseActivity;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 回复评论
 */
public class ReplyCommentActivity extends BaseActivity {

    @ViewInject(R.id.view_dismiss)
    private View mDismiss;
    @ViewInject(R.id.et_input)
    private EditText mEtInput;
    @ViewInject(R.id.btn_send)
    private Button mBtnSend;

    @Override
    protected void initView() {
        setContentView(R.layout.view_input_words);
        x.view().inject(this);
        UIUtils.setTextViewMargin(mEtInput, 26.0F, 40, 20, 40, 20, 1);
        UIUtils.setTextViewMargin(mBtnSend, 26.0F, 0, 0, 40, 0, 1);
    }

    @Override
    protected void initListener() {
        Intent i = getIntent();
        if (i != null) {
            String hint = i.getStringExtra("hint");
            mEtInput.setHint(hint);
        }
        mBtnSend.setOnClickListener(this);
        // Finishes on the first touch event of any kind; returning false leaves the event
        // unconsumed.
        mDismiss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.closeKeybord(mEtInput, mContext);
                ReplyCommentActivity.this.finish();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reopens the keyboard.
        UIUtils.openKeybord(mEtInput, mContext);//打开软键盘
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_send:
                String replyStr = StringUtils.FilterEmoji(StringUtils.getTextStr(mEtInput));
                // The emptiness check runs on the text after emoji filtering.
                if (StringUtils.isEmpty(replyStr)) {//如果为空，则直接退出
                    UIUtils.closeKeybord(mEtInput, mContext);
                    LogUtils.d("回复的数据为空");
                    finish();
                } else {//如果不为空，则过滤表情后通过EventBus发出
                    UIUtils.closeKeybord(mEtInput, mContext);
                    LogUtils.d("回复有数据：" + replyStr);
                    // Emoji filtering runs a second time on the already filtered text before
                    // posting.
                    replyStr = StringUtils.FilterEmoji(replyStr);
                    // Posts a bare String, so any subscriber registered for String events receives
                    // the reply.
                    EventBus.getDefault().post(replyStr);
                    finish();
                }
                break;
        }
    }

    public static final String KEY_REPLY_WORDS = "reply_words";
    /**
     * Holds the same string as the literal read in initListener.
     */
    public static final String KEY_HINT = "hint";
}
