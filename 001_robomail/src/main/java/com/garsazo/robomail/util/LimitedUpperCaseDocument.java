/*
 * Plain text document for text fields that can cap the total length and force input to upper case.
 * Typed and pasted text both arrive through insertString, so both are checked.
 */
package com.garsazo.robomail.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document with an optional length limit and optional upper-case conversion
 */
public class LimitedUpperCaseDocument extends PlainDocument {

    /**
     * 0 means no limit; the single-argument constructor leaves it at 0.
     */
    private int maxLength = 0;
    private boolean upperCase = false;

    public LimitedUpperCaseDocument(boolean upperCase) {
        super();

        this.upperCase = upperCase;
    }

    public LimitedUpperCaseDocument(int maxLength, boolean upperCase ) {
        super();

        this.maxLength = maxLength;
        this.upperCase = upperCase;
    }

    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        if (str == null) {
            return;

        } else if (this.maxLength != 0) {

            // An insertion that would exceed the limit is dropped whole, not truncated: with
            // maxLength 5 and 3 characters present, pasting "abc" inserts nothing.
            if ((getLength() + str.length()) <= this.maxLength) {

                if (upperCase) {
                    str = str.toUpperCase();
                }

                super.insertString(offs, str, a);
            }

        } else {

            if (upperCase) {
                str = str.toUpperCase();
            }

            super.insertString(offs, str, a);
        }
    }
}
