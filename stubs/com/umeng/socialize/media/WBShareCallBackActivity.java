// Stand-in for Umeng share's Weibo callback screen (outside SDK not served here): Weibo returns here after
// a share; no Weibo app answers in this build, so the screen only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
