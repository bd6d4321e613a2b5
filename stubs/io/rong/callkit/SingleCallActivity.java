// Stand-in for Rong CallKit's one-to-one call screen (outside SDK not served here): opened by the
// io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO actions with the "targetId" extra, it shows whom the signed-in
// IM user is calling and how, keeps a record of each call placed, and hangs up on "挂断". No media flows.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class SingleCallActivity extends Activity {

    public static final String ACTION_SINGLEAUDIO = "io.rong.intent.action.voip.SINGLEAUDIO";
    public static final String ACTION_SINGLEVIDEO = "io.rong.intent.action.voip.SINGLEVIDEO";

    private static final List<String> sRecorded = new ArrayList<String>();

    /** The calls placed so far, oldest first, as "audio|video <caller IM id> -> <callee IM id>". */
    public static synchronized List<String> getRecorded() {
        return new ArrayList<String>(sRecorded);
    }

    public static synchronized void clearRecorded() {
        sRecorded.clear();
    }

    private static synchronized void record(String call) {
        sRecorded.add(call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra("targetId");
        String caller = RongIMClient.getInstance().getCurrentUserId();
        boolean video = ACTION_SINGLEVIDEO.equals(getIntent().getAction());
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(caller)) {
            finish();
            return;
        }
        record((video ? "video " : "audio ") + caller + " -> " + targetId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(line(name(targetId), 22));
        root.addView(line(video ? "视频通话" : "语音通话", 16));
        root.addView(line("正在呼叫…", 16));
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }

    private TextView line(String text, int size) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }

    private static String name(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info != null && info.getName() != null ? info.getName() : userId;
    }
}
