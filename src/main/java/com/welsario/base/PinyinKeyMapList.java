/*
 * Groups items into alphabetical sections by the first character of a name. The constructor asks
 * the subclass for each item's name, turns its first character into an uppercase letter and
 * collects the items for each letter in their original order. Chinese characters are mapped by
 * encoding them in GBK and finding the range that their position code falls in. Names it cannot
 * map share one section, which is listed last.
 */
package com.welsario.base;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 getField 取得的名称的拼音首字母把数据分组：
 * getTypes() 为按字母排序的分组键（A-Z，其他字符归入 "#" 排在最后），getIndexList(i) 为第 i 组的数据。
 * 汉字首字母按 GB2312 一级汉字的拼音分区求得。
 */
public abstract class PinyinKeyMapList<T> {
    private static final String OTHER_KEY = "#";
    /**
     * GB2312 一级汉字按拼音排序，各首字母的起始区位码
     */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * There are 23 letters against 24 bounds: letter i covers codes from SEC_POS_VALUES[i] up to,
     * but not including, SEC_POS_VALUES[i + 1], and no range leads to I, U or V.
     */
    private static final char[] FIRST_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private final List<String> mTypes = new ArrayList<String>();
    private final Map<String, List<T>> mMap = new LinkedHashMap<String, List<T>>();

    public PinyinKeyMapList(List<T> datas) {
        Map<String, List<T>> groups = new LinkedHashMap<String, List<T>>();
        if (datas != null) {
            for (T data : datas) {
                // getField runs from the constructor, before subclass fields are set, so it may
                // rely only on the item.
                String key = getKey(getField(data));
                List<T> list = groups.get(key);
                if (list == null) {
                    list = new ArrayList<T>();
                    groups.put(key, list);
                }
                list.add(data);
            }
        }
        List<String> keys = new ArrayList<String>(groups.keySet());
        // The other-key is taken out before sorting because '#' sorts before 'A' and would
        // otherwise come first.
        boolean hasOther = keys.remove(OTHER_KEY);
        Collections.sort(keys);
        if (hasOther) {
            keys.add(OTHER_KEY);
        }
        for (String key : keys) {
            mTypes.add(key);
            mMap.put(key, groups.get(key));
        }
    }

    /**
     * 分组依据的名称
     */
    public abstract String getField(T data);

    public List<String> getTypes() {
        return mTypes;
    }

    public List<T> getIndexList(int index) {
        if (index < 0 || index >= mTypes.size()) {
            return null;
        }
        return mMap.get(mTypes.get(index));
    }

    private static String getKey(String name) {
        if (name == null || name.trim().length() == 0) {
            return OTHER_KEY;
        }
        // Only the first character after trimming decides the group.
        char letter = getFirstLetter(name.trim().charAt(0));
        return letter == 0 ? OTHER_KEY : String.valueOf(letter);
    }

    /**
     * 字符的拼音首字母（大写），英文字母原样转大写，无法识别时返回 0
     */
    public static char getFirstLetter(char c) {
        if (c >= 'a' && c <= 'z') {
            return (char) (c - 'a' + 'A');
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        // Outside this block, only ASCII letters are recognised.
        if (c < 0x4E00 || c > 0x9FA5) {
            return 0;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GBK"));
            if (bytes.length < 2) {
                return 0;
            }
            // Example: bytes 0xB0 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601, which lies in
            // the first range and yields 'A'. Codes at or above the last bound match no range and
            // yield 0.
            int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < FIRST_LETTERS.length; i++) {
                if (secPos >= SEC_POS_VALUES[i] && secPos < SEC_POS_VALUES[i + 1]) {
                    return FIRST_LETTERS[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
