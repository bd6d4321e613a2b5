/*
 * Empty subclass of WBShareCallBackActivity from the Umeng socialize library; it adds no behavior
 * of its own.
 */
package com.welsario.wxy;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
