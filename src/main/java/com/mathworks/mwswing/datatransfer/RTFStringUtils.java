/*
 * Converts styled text from attributed character iterators into one RTF document string, and wraps
 * an RTF string as a clipboard Transferable. Conversion makes two passes over the iterators. The
 * first pass collects the distinct foreground colors and fonts of every attribute run, and these
 * become the font table and color table, each entry with a tag. The second pass writes one
 * paragraph per iterator and one brace group per run, looking up each run's tags in the maps built
 * by the first pass. Both passes move the iterators, so each pass rewinds them with first().
 */
package com.mathworks.mwswing.datatransfer;

import com.mathworks.mwswing.MJUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.Transferable;
import java.awt.font.TextAttribute;
import java.io.ByteArrayInputStream;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RTFStringUtils
{
    /**
     * Encodes the string with the platform default charset and offers the bytes under the RTF data
     * flavor.
     */
    public static Transferable getTransferable(String strRTF)
    {
        return new MJTransferable(new ByteArrayInputStream(strRTF.getBytes()), MJDataFlavor.RTF_FLAVOR);
    }

    /**
     * Converts everything: start 0 and the last string's end index bound the range. The array must
     * hold at least one iterator, because its last element is read here.
     */
    public static String convertCharsToRTF(AttributedCharacterIterator[] strings)
    {
        return convertCharsToRTF(strings, 0, strings[strings.length-1].getEndIndex());
    }

    /**
     * start is compared only with positions in the first string and end only with positions in the
     * last, each counted from zero within its own string; strings in between are copied whole.
     */
    public static String convertCharsToRTF(AttributedCharacterIterator[] strings, int start, int end)
    {
        // Sets keep each color and font once by equals, so runs sharing a style share one table
        // entry.
        Set colors = new HashSet();
        Set fonts = new HashSet();

        int numStrings = strings.length;

        for(int i=0; i<numStrings; i++)
        {
            char c = strings[i].first();
            while(c != CharacterIterator.DONE)
            {
                int pos = strings[i].getIndex();
                int runLimit = strings[i].getRunLimit() - pos;
                // A run limit at or before the current index would leave the advance loop below
                // doing nothing and never reaching DONE, so at least one step is taken.
                runLimit = (runLimit < 1 ? 1 : runLimit);

                colors.add(strings[i].getAttribute(TextAttribute.FOREGROUND));
                fonts.add(strings[i].getAttribute(TextAttribute.FONT));

                for(int count=0; count != runLimit; count++)
                    c = strings[i].next();
            }
        }

        StringBuffer rtf = new StringBuffer("{\\rtf1\\ansi{\\fonttbl");
        Iterator fontIterator = fonts.iterator();
        int fontCount = 0;
        Map fontMap = new HashMap();

        // Fonts are tagged \f0, \f1 and so on in set iteration order, and the tag is stored so the
        // second pass can refer to each run's font.
        while(fontIterator.hasNext())
        {
            String fontName;
            Font currentFont = (Font)fontIterator.next();

            // Under a Japanese default locale each font entry also carries \fnil and \fcharset128
            // before the OS font name.
            if (Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage())) {
                fontName = "\\fnil\\fcharset128 " + MJUtilities.getOSFontName(currentFont.getName());
            } else {
                fontName = " " + MJUtilities.getOSFontName(currentFont.getName());
            }
            String tag = "\\f"+fontCount++;

            rtf.append("{"+tag+fontName+";}");
            fontMap.put(currentFont, tag);
        }
        // The semicolon right after \colortbl writes an empty entry 0, which is why real colors
        // are tagged from \cf1.
        rtf.append("}{\\colortbl;");

        Iterator colorIterator = colors.iterator();
        int colorCount = 1; // colorTbl actually starts at 1
        Map colorMap = new HashMap();

        while(colorIterator.hasNext())
        {
            Color currentColor = (Color)colorIterator.next();
            String tag = "\\cf"+colorCount++;

            rtf.append("\\red"+currentColor.getRed()+
                   "\\green"+currentColor.getGreen()+
                   "\\blue"+currentColor.getBlue()+
                   ";");
            colorMap.put(currentColor, tag);
        }

        rtf.append("}");
        for(int i=0; i<numStrings; i++)
        {
            char c = strings[i].first();
            rtf.append("\\pard\\plain ");
            int charPos = 0; // position of c within the current string
            while(c != CharacterIterator.DONE)
            {
                rtf.append("{");

                int pos = strings[i].getIndex();
                int runLimit = strings[i].getRunLimit() - pos;
                runLimit = (runLimit < 1 ? 1 : runLimit);

                Color fg = (Color)strings[i].getAttribute(TextAttribute.FOREGROUND);
                Font f = (Font)strings[i].getAttribute(TextAttribute.FONT);

                // RTF sizes are in half points, so a 12-point font writes \fs24.
                rtf.append("\\fs"+f.getSize()*2+" ");

                if(f.isBold()) rtf.append("\\b");
                if(f.isItalic()) rtf.append("\\i");

                rtf.append(fontMap.get(f));
                rtf.append(colorMap.get(fg));
                rtf.append(" ");

                // Every run still gets its brace group and formatting, even when the range checks
                // skip all of its characters.
                for(int count=0; count != runLimit; count++)
                {
                    // Example with two strings, start 3 and end 2: the first string keeps
                    // positions 3 onward and the second keeps positions 0 and 1. With a single
                    // string both bounds apply, so start 3 and end 5 keep positions 3 and 4.
                    if(i == 0) // first string
                    {
                        if(i == numStrings-1) // and, last string
                        {
                            if(charPos >= start && charPos < end)
                                addChar(rtf, c);
                        }
                        else // and, not last string
                        {
                            if(charPos >= start)
                                addChar(rtf, c);
                        }
                    }
                    else // not first string
                    {
                        if(i == numStrings-1) // but, last string
                        {
                            if(charPos < end)
                                addChar(rtf, c);
                        }
                        else // not first nor last
                            addChar(rtf, c);
                    }

                    c = strings[i].next();
                    charPos++;
                }

                rtf.append("}");
            }

            rtf.append("\\par ");
        }

        rtf.append("}");

        return rtf.toString();
    }

    /**
     * Braces and backslash are RTF syntax, so each gets a backslash prefix, turning { into \{;
     * other characters go out unchanged.
     */
    private static void addChar(StringBuffer buffer, char c)
    {
        if(c == '{' || c == '}' || c == '\\')
            buffer.append("\\");

        buffer.append(c);
    }
}
