/*
 * Collects null-tolerant string helpers: emptiness checks that treat whitespace-only text as
 * empty, regex checks for email, digit-only phone and printable-ASCII password input, cutting
 * around a separator, colour spans for highlighting, masking of phones and emails, emoji
 * filtering, and lenient number parsing that falls back to 0. Most methods return the input
 * unchanged or a neutral value on null or empty input instead of throwing. The patterns are
 * compiled once as static fields and reused.
 */
package com.welsario.utils;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * The domain must end in a dot and at least two letters; the local part allows letters, digits
     * and the characters . _ % + -.
     */
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    // 手机号只含数字，国家代码单独选择
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\d{6,15}$");
    // 密码由可见的ASCII字符组成（不含空格）
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]+$");

    /**
     * Whitespace-only text counts as empty, so "  " is empty here, unlike TextUtils.isEmpty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isEmpty(TextView tv) {
        return tv == null || isEmpty(tv.getText());
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 三个字符串都不为空且相等
     */
    public static boolean isEquals(String str1, String str2, String str3) {
        // A null str1 gives false; a null str2 or str3 also gives false through equals.
        return str1 != null && str1.equals(str2) && str1.equals(str3);
    }

    /**
     * 获取TextView中去掉首尾空格的文本
     */
    public static String getTextStr(TextView tv) {
        if (tv == null || tv.getText() == null) {
            return "";
        }
        return tv.getText().toString().trim();
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        // Example: an 11-digit string matches; one containing + or a space fails, since only 6 to
        // 15 digits are allowed.
        return !isEmpty(phone) && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean isLegalPassWord(String password) {
        // Unlike the email and phone checks, the password is not trimmed, so any space, including
        // leading or trailing ones, makes it fail.
        return !isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 截取分隔符左边的字符串，找不到分隔符时返回原字符串
     *
     * @param isLast true时以最后一个分隔符为准
     */
    public static String getSubStringLeft(String str, String separator, boolean isLast) {
        // A null str or an empty or blank separator returns str unchanged. Example: ("a?b?c", "?",
        // false) gives "a"; with isLast true it gives "a?b".
        if (str == null || isEmpty(separator)) {
            return str;
        }
        int index = isLast ? str.lastIndexOf(separator) : str.indexOf(separator);
        if (index < 0) {
            return str;
        }
        return str.substring(0, index);
    }

    /**
     * 截取分隔符右边的字符串，找不到分隔符时返回原字符串
     *
     * @param isLast true时以最后一个分隔符为准
     */
    public static String getSubStringRight(String str, String separator, boolean isLast) {
        if (str == null || isEmpty(separator)) {
            return str;
        }
        int index = isLast ? str.lastIndexOf(separator) : str.indexOf(separator);
        if (index < 0) {
            return str;
        }
        // Skips the whole separator. Example: ("a.b.c", ".", true) gives "c"; ("a::b", "::",
        // false) gives "b".
        return str.substring(index + separator.length());
    }

    /**
     * 把start到end（不含）之间的文字设为指定颜色
     */
    public static SpannableString getHighLightText(String str, int color, int start, int end) {
        SpannableString span = new SpannableString(str == null ? "" : str);
        int len = span.length();
        // Bounds are clamped to the text; an empty or reversed range, or a start past the end,
        // adds no span instead of throwing.
        if (start < 0) {
            start = 0;
        }
        if (end > len) {
            end = len;
        }
        if (start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 把文本中出现的所有关键字（不区分大小写）设为指定颜色
     */
    public static SpannableString getHighLightAndBindText(String str, String key, int color) {
        SpannableString span = new SpannableString(str == null ? "" : str);
        if (isEmpty(str) || isEmpty(key)) {
            return span;
        }
        // Matching runs on lower-cased copies and the offsets found are applied to the span built
        // from str.
        String lowerStr = str.toLowerCase();
        String lowerKey = key.toLowerCase();
        int index = lowerStr.indexOf(lowerKey);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Search resumes after the end of each match, so matches never overlap: key "aa" in
            // "aaaa" colours 0-2 and 2-4.
            index = lowerStr.indexOf(lowerKey, index + lowerKey.length());
        }
        return span;
    }

    /**
     * TextView的文字是否超过指定行数（或最后一行被省略）
     */
    public static boolean isEllipsis(TextView tv, int lines) {
        if (tv == null) {
            return false;
        }
        Layout layout = tv.getLayout();
        // getLayout stays null until the view has been laid out, so calling this too early returns
        // false.
        if (layout == null) {
            return false;
        }
        int lineCount = layout.getLineCount();
        if (lineCount > lines) {
            return true;
        }
        // Within the line limit, the text still counts as cut when the last line ends in an
        // ellipsis.
        return lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0;
    }

    /**
     * 处理描述文本：把服务端返回的转义换行变为真正的换行，去掉首尾空白
     */
    public static String dealDesc(String desc) {
        if (desc == null) {
            return "";
        }
        // Order matters: the escaped backslash-r backslash-n pair is replaced before the escaped
        // backslash-n, otherwise a literal backslash-r would remain; real CRLF endings are then
        // normalised to a single newline.
        return desc.replace("\\r\\n", "\n").replace("\\n", "\n").replace("\r\n", "\n").trim();
    }

    /**
     * 过滤emoji表情等非BMP字符和常见符号表情
     */
    public static String FilterEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        StringBuilder buf = new StringBuilder(source.length());
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            // Every surrogate half is dropped, removing all characters outside the Basic
            // Multilingual Plane, which covers most emoji.
            if (Character.isSurrogate(c)) {
                continue;
            }
            // Also drops U+2600 to U+27BF (miscellaneous symbols and dingbats), variation
            // selector-16 and the zero-width joiner used to build emoji sequences.
            if ((c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D) {
                continue;
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * 手机号中间四位显示为*
     */
    public static String formatPhone(String phone) {
        if (isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Example: an 11-digit number keeps its first 3 and last 4 digits, as in 138****5678;
        // strings shorter than 7 come back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 邮箱@前只显示前两位（不足时显示第一位），其余显示为*
     */
    public static String formatEmail(String email) {
        if (isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = at > 2 ? 2 : 1;
        StringBuilder sb = new StringBuilder(email.substring(0, keep));
        for (int i = keep; i < at; i++) {
            sb.append('*');
        }
        sb.append(email.substring(at));
        return sb.toString();
    }

    /**
     * 浮点数四舍五入保留小数
     *
     * @param scale 保留的小数位数，null时保留两位
     */
    public static float fomatFloatValue(Integer scale, float value) {
        int s = scale == null ? 2 : scale;
        // Going through Float.toString avoids the float's binary error: 2.675f becomes "2.675" and
        // rounds half up to 2.68, whereas its exact binary value would round to 2.67.
        return new BigDecimal(Float.toString(value)).setScale(s, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double getDouble(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same as getDouble: blank or unparsable text gives 0.
     */
    public static double string2Double(String str) {
        return getDouble(str);
    }

    public static int string2int(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            // A decimal such as "3.9" fails int parsing and is truncated toward zero through
            // getDouble to 3; a number beyond int range saturates to Integer.MAX_VALUE or
            // MIN_VALUE, and unparsable text gives 0.
            return (int) getDouble(str);
        }
    }
}
