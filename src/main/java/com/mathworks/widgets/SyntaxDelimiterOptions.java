/*
 * Packs delimiter-matching preferences into one int bit set and decodes them into style codes.
 * Bits 0 and 1 turn matching on while typing and while moving the caret. The bit pairs 12-13,
 * 14-15, 16-17 and 18-19 choose the typing match, typing mismatch, movement match and movement
 * mismatch styles. Each getter masks one pair and maps it to a code from UNDERLINE to NONE.
 */
package com.mathworks.widgets;

public class SyntaxDelimiterOptions {
    public static final int MATCH_DELIMS_WHILE_TYPING = 1;
    public static final int MATCH_DELIMS_WHILE_MOVING = 1 << 1;
    public static final int UNDERSCORE_ON_KEYTYPED_MATCH = 1 << 12;
    public static final int HIGHLIGHT_ON_KEYTYPED_MATCH = 1 << 13;
    /**
     * Both bits of a pair together are not a separate setting; every getter decodes that case the
     * same as no bits.
     */
    public static final int KEYTYPED_MATCH_MASK = UNDERSCORE_ON_KEYTYPED_MATCH |
                                           HIGHLIGHT_ON_KEYTYPED_MATCH;
    public static final int STRIKETHRU_ON_KEYTYPED_ERROR = 1 << 14;
    public static final int IGNORE_KEYTYPED_ERROR = 1 << 15;
    public static final int KEYTYPED_ERROR_MASK = STRIKETHRU_ON_KEYTYPED_ERROR |
                                           IGNORE_KEYTYPED_ERROR;

    public static final int HIGHLIGHT_ON_ARROWKEY_MATCH = 1 << 17;
    /**
     * Bit 16 has no named constant and only widens the mask, so with it set the result is never
     * HIGHLIGHT.
     */
    public static final int ARROWKEY_MATCH_MASK = (1 << 16) | HIGHLIGHT_ON_ARROWKEY_MATCH;

    public static final int BEEP_ON_ARROWKEY_ERROR = 1 << 18;
    public static final int IGNORE_ARROWKEY_ERROR = 1 << 19;
    public static final int ARROWKEY_ERROR_MASK = BEEP_ON_ARROWKEY_ERROR |
                                           IGNORE_ARROWKEY_ERROR;

    /**
     * Style codes use their own numbering, separate from the bits above, so UNDERLINE equals
     * MATCH_DELIMS_WHILE_TYPING by value only.
     */
    public static final int UNDERLINE = 1;
    public static final int HIGHLIGHT = 2;
    public static final int BALANCE = 3;
    public static final int BEEP = 4;
    public static final int STRIKETHRU = 5;
    public static final int NONE = 6;

    public static boolean isDelimMatchingWhileTyping(int value) {
        return ((value & MATCH_DELIMS_WHILE_TYPING) != 0);
    }

    public static boolean isDelimMatchingWhileMousing(int value) {
        return ((value & MATCH_DELIMS_WHILE_MOVING) != 0);
    }

    public static int getDelimMatchTypeWhileTyping(int value) {
        int result = value & KEYTYPED_MATCH_MASK;
        // Example: value 0x1001 masks to 0x1000 and returns UNDERLINE.
        return (result == 0 ? BALANCE :
                result == UNDERSCORE_ON_KEYTYPED_MATCH ? UNDERLINE :
                result == HIGHLIGHT_ON_KEYTYPED_MATCH ? HIGHLIGHT :
                // default
                BALANCE);
    }

    public static int getDelimMismatchTypeWhileTyping(int value) {
        int result = value & KEYTYPED_ERROR_MASK;
        return (result == 0 ? BEEP :
                result == STRIKETHRU_ON_KEYTYPED_ERROR ? STRIKETHRU :
                result == IGNORE_KEYTYPED_ERROR ? NONE :
                // default
                BEEP);
    }

    public static int getDelimMatchTypeWhileMousing(int value) {
        int result = value & ARROWKEY_MATCH_MASK;
        return (result == 0 ? UNDERLINE :
                result == HIGHLIGHT_ON_ARROWKEY_MATCH ? HIGHLIGHT :
                // default
                UNDERLINE);
    }

    public static int getDelimMismatchTypeWhileMousing(int value) {
        int result = value & ARROWKEY_ERROR_MASK;
        // With no bits, the movement mismatch style defaults to STRIKETHRU, unlike the BEEP
        // default for typing.
        return (result == 0 ? STRIKETHRU :
                result == BEEP_ON_ARROWKEY_ERROR ? BEEP :
                result == IGNORE_ARROWKEY_ERROR ? NONE :
                // default
                STRIKETHRU);
    }
}
