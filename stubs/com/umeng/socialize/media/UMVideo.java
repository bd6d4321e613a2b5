// Stand-in for Umeng share (outside SDK not served here): a video to share, by URL.
package com.umeng.socialize.media;

public class UMVideo {

    private final String mUrl;

    public UMVideo(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}
