// Stand-in for Rong IM (outside SDK not served here): the body of a message (text, image, ...).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
