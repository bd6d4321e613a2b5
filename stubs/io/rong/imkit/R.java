// Stand-in for Rong IMKit's resource ids (outside SDK not served here). The kit's own strings are not
// present in this build, so this id names no packaged string.
package io.rong.imkit;

public final class R {

    private R() {
    }

    public static final class string {
        public static int rc_notice_download_fail = 0;

        private string() {
        }
    }
}
