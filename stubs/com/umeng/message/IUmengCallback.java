// Stand-in for Umeng push (outside SDK not served here in the API the code calls): result of enable/disable.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
