// Stand-in for Umeng share (outside SDK not served here): a piece of music to share, by URL.
package com.umeng.socialize.media;

public class UMusic {

    private final String mUrl;

    public UMusic(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}
