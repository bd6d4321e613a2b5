// Stand-in for Zhuge analytics (outside SDK not served here): records init and the user identities it is given.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ZhugeSDK {

    private static final ZhugeSDK sInstance = new ZhugeSDK();

    private final List<String> mRecorded = new ArrayList<String>();

    public static ZhugeSDK getInstance() {
        return sInstance;
    }

    /** The calls received so far, oldest first. */
    public synchronized List<String> getRecorded() {
        return new ArrayList<String>(mRecorded);
    }

    public synchronized void init(Context context) {
        mRecorded.add("init " + context.getClass().getName());
    }

    public synchronized void identify(Context context, String userId, JSONObject properties) {
        mRecorded.add("identify " + userId + " " + properties);
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        mRecorded.add("track " + eventName + " " + properties);
    }
}
