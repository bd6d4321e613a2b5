// Stand-in for Rong IM (outside SDK not served here): one message in a conversation, as the signed-in user
// sees it (the target of a private message is the other person). Parcelable, so screens can pass it on.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one message's id, conversation type, target, sender, body and sent time. obtain fills
 * only target, type and body, leaving id 0, sender null and time 0. The parcel stores the type as
 * its number, with 0 written for a null type and read back as null, so a message without a type
 * survives the round trip.
 */
public class Message implements Parcelable {

    private int mMessageId;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mSenderUserId;
    private MessageContent mContent;
    private long mSentTime;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.mTargetId = targetId;
        message.mConversationType = type;
        message.mContent = content;
        return message;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        mConversationType = conversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public void setContent(MessageContent content) {
        mContent = content;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMessageId);
        dest.writeInt(mConversationType == null ? 0 : mConversationType.getValue());
        dest.writeString(mTargetId);
        dest.writeString(mSenderUserId);
        dest.writeParcelable(mContent, flags);
        dest.writeLong(mSentTime);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            Message message = new Message();
            message.mMessageId = source.readInt();
            int type = source.readInt();
            message.mConversationType = type == 0 ? null : Conversation.ConversationType.setValue(type);
            message.mTargetId = source.readString();
            message.mSenderUserId = source.readString();
            message.mContent = source.readParcelable(MessageContent.class.getClassLoader());
            message.mSentTime = source.readLong();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
