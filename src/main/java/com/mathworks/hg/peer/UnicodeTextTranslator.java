package com.mathworks.hg.peer;

import java.awt.Font;

/**
 * Lets text meant for the Symbol font show in a font Java can draw. The engine passes such text
 * in the Symbol font's own encoding (for example "a" for alpha); it is turned into the Unicode
 * characters the encoding stands for, to be drawn in a font that has them. Text in any other
 * font is left as it is.
 */
class UnicodeTextTranslator {

    private static final String SYMBOL_FAMILY = "Symbol";

    /**
     * The Unicode character of each Symbol-encoded character from 0x20 to 0x7E.
     */
    private static final String LOW =
        " !\u2200#\u2203%&\u220B()\u2217+,\u2212./0123456789:;<=>?"
        + "\u2245\u0391\u0392\u03A7\u0394\u0395\u03A6\u0393\u0397\u0399\u03D1\u039A\u039B\u039C\u039D\u039F"
        + "\u03A0\u0398\u03A1\u03A3\u03A4\u03A5\u03C2\u03A9\u039E\u03A8\u0396[\u2234]\u22A5_"
        + "\u203E\u03B1\u03B2\u03C7\u03B4\u03B5\u03C6\u03B3\u03B7\u03B9\u03D5\u03BA\u03BB\u03BC\u03BD\u03BF"
        + "\u03C0\u03B8\u03C1\u03C3\u03C4\u03C5\u03D6\u03C9\u03BE\u03C8\u03B6{|}\u223C";

    /**
     * The Unicode character of each Symbol-encoded character from 0xA0 to 0xFE.
     */
    private static final String HIGH =
        "\u20AC\u03D2\u2032\u2264\u2044\u221E\u0192\u2663\u2666\u2665\u2660\u2194\u2190\u2191\u2192\u2193"
        + "\u00B0\u00B1\u2033\u2265\u00D7\u221D\u2202\u2022\u00F7\u2260\u2261\u2248\u2026\u23D0\u23AF\u21B5"
        + "\u2135\u2111\u211C\u2118\u2297\u2295\u2205\u2229\u222A\u2283\u2287\u2284\u2282\u2286\u2208\u2209"
        + "\u2220\u2207\u00AE\u00A9\u2122\u220F\u221A\u22C5\u00AC\u2227\u2228\u21D4\u21D0\u21D1\u21D2\u21D3"
        + "\u25CA\u2329\u00AE\u00A9\u2122\u2211\u239B\u239C\u239D\u23A1\u23A2\u23A3\u23A7\u23A8\u23A9\u23AA"
        + "\u00F0\u232A\u222B\u2320\u23AE\u2321\u239E\u239F\u23A0\u23A4\u23A5\u23A6\u23AB\u23AC\u23AD";

    private UnicodeTextTranslator() {
    }

    /**
     * @return the strings as they are to be drawn in the font that {@link #deriveFont} gives for
     *         the requested font
     */
    static String[] deriveUnicodeFromFont(String[] strings, Font requestedFont) {
        if (strings == null || !isSymbolFont(requestedFont)) {
            return strings;
        }
        String[] result = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            result[i] = (strings[i] == null) ? null : translate(strings[i]);
        }
        return result;
    }

    /**
     * @return the font to draw with: for the Symbol font a serif font of the same style and size,
     *         which has the Greek letters and mathematical signs; otherwise the font itself
     */
    static Font deriveFont(Font requestedFont) {
        if (!isSymbolFont(requestedFont)) {
            return requestedFont;
        }
        return new Font(Font.SERIF, requestedFont.getStyle(), requestedFont.getSize()).deriveFont(
            requestedFont.getSize2D());
    }

    private static boolean isSymbolFont(Font font) {
        return font != null
            && (SYMBOL_FAMILY.equalsIgnoreCase(font.getFamily()) || SYMBOL_FAMILY.equalsIgnoreCase(font.getName()));
    }

    private static String translate(String s) {
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x20 && c <= 0x7E) {
                out.append(LOW.charAt(c - 0x20));
            } else if (c >= 0xA0 && c <= 0xFE) {
                out.append(HIGH.charAt(c - 0xA0));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
