// Stand-in for Rong IM push (outside SDK not served here): a chat notification handed to the app's receiver.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a conversation type, target, sender and push text, all plain strings set once in the
 * constructor. The parcel writes them in that order, and the creator reads them back in the same
 * order through the constructor.
 */
public class PushNotificationMessage implements Parcelable {

    private String mConversationType;
    private String mTargetId;
    private String mSenderId;
    private String mPushContent;

    public PushNotificationMessage(String conversationType, String targetId, String senderId, String pushContent) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mSenderId = senderId;
        mPushContent = pushContent;
    }

    public String getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getPushContent() {
        return mPushContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConversationType);
        dest.writeString(mTargetId);
        dest.writeString(mSenderId);
        dest.writeString(mPushContent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source.readString(), source.readString(), source.readString(),
                    source.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
