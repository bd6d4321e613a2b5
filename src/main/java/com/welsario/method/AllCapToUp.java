/*
 * Changes only how an EditText shows its text: each lower-case ASCII letter is drawn as the
 * upper-case letter at the same index, e.g. 'c' at index 2 shows as 'C', while the stored text
 * keeps what was typed.
 */
package com.welsario.method;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters typed into an EditText as upper case.
 */
public class AllCapToUp extends ReplacementTransformationMethod {

    /**
     * Both arrays must stay the same length and aligned by index.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
