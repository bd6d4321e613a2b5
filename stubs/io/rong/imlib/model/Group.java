// Stand-in for Rong IM (outside SDK not served here): a group's name and portrait as shown in chat.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    private String mId;
    private String mName;
    private Uri mPortraitUri;

    public Group(String id, String name, Uri portraitUri) {
        mId = id;
        mName = name;
        mPortraitUri = portraitUri;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Uri getPortraitUri() {
        return mPortraitUri;
    }
}
