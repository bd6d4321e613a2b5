// Stand-in for Umeng push (outside SDK not served here in the API the code calls): result of register.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
