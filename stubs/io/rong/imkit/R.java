// Stand-in for Rong IMKit's resource ids (outside SDK not served here). The kit's own strings are not
// packaged in this build, so its ids point at the app's strings of the same name.
package io.rong.imkit;

public final class R {

    private R() {
    }

    public static final class string {
        public static int rc_notice_download_fail = com.welsario.wxy.R.string.rc_notice_download_fail;

        private string() {
        }
    }
}
