// Stand-in for Rong IM (outside SDK not served here): what the customer-service desk is told about the user.
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    private String mNickName;

    private CSCustomServiceInfo() {
    }

    public String getNickName() {
        return mNickName;
    }

    public static class Builder {

        private String mNickName;

        public Builder nickName(String nickName) {
            mNickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.mNickName = mNickName;
            return info;
        }
    }
}
