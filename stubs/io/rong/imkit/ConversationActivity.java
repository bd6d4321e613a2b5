// Stand-in for Rong IMKit's chat screen (outside SDK not served here): a plain screen, built in code, that
// lists a conversation's messages (marking them read), hands a tapped message to the app's
// RongIM.ConversationBehaviorListener, and sends text typed by the user. Opened by
// RongIM.startConversation with a rong://<package>/conversation/<type>?targetId=..&title=.. address.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationActivity extends Activity {

    private static final int SHOWN_MESSAGES = 100;

    private Conversation.ConversationType mType;
    private String mTargetId;
    private TextView mTitleView;
    private LinearLayout mMessageList;
    private ScrollView mScroll;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            mType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            mTargetId = uri.getQueryParameter("targetId");
        }
        if (mType == null || TextUtils.isEmpty(mTargetId)) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitleView = new TextView(this);
        mTitleView.setTextSize(18);
        mTitleView.setPadding(24, 24, 24, 24);
        root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mScroll = new ScrollView(this);
        mMessageList = new LinearLayout(this);
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        mScroll.addView(mMessageList);
        root.addView(mScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        mInput = new EditText(this);
        inputRow.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        mTitleView.setText(title(uri.getQueryParameter("title")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().joinConversation(mType, mTargetId);
        RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
        showMessages();
    }

    private String title(String given) {
        if (!TextUtils.isEmpty(given)) {
            return given;
        }
        if (mType == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(mTargetId);
            return group != null && group.getName() != null ? group.getName() : mTargetId;
        }
        return senderName(mTargetId);
    }

    private String senderName(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info != null && info.getName() != null ? info.getName() : userId;
    }

    private void showMessages() {
        mMessageList.removeAllViews();
        for (final Message message : RongIMClient.getInstance().getLatestMessages(mType, mTargetId, SHOWN_MESSAGES)) {
            TextView line = new TextView(this);
            line.setPadding(24, 12, 24, 12);
            line.setText(senderName(message.getSenderUserId()) + ": " + body(message.getContent()));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's boolean result is ignored here, so a tap the app leaves
                    // unhandled does nothing; the real kit handles the tap itself when
                    // onMessageClick returns false.
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onMessageClick(ConversationActivity.this, v, message);
                    }
                }
            });
            mMessageList.addView(line);
        }
        mScroll.post(new Runnable() {
            @Override
            public void run() {
                mScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private static String body(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "";
    }

    private void send() {
        String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        RongIMClient.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(text), text, null,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        mInput.setText("");
                        showMessages();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(ConversationActivity.this, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
