package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.WindowsTextMetric;
import com.mathworks.mwswing.MJTextPane;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Java Swing label that displays multiple lines of labels text
 * Uses MJTextPane internally so things like word wrapping are made easy.
 */
public class MJMultilineText extends MJTextPane {

	DefaultStyledDocument doc = null;
    Style fTextStyle = null;

    Color fFgColor;

    public MJMultilineText()
    {
        this("", true);
    }

    public MJMultilineText(String text)
    {
        this(text, true);
    }

    public MJMultilineText(boolean doWrap)
    {
        this("", doWrap);
    }
        
    public MJMultilineText(String text, boolean doWrap) {
        super();

        StyleContext sc = new StyleContext();
        doc = new DefaultStyledDocument(sc);
        setDocument(doc);

        // Alignment and space below are kept on this one style and reapplied, so later changes
        // stay in a single place.
        fTextStyle = sc.addStyle("MultilineLabelStyle", sc.getStyle(StyleContext.DEFAULT_STYLE));

        StyleConstants.setAlignment(fTextStyle, StyleConstants.ALIGN_CENTER);
        // The logical style at offset 0 covers the first paragraph; setHorizontalAlignment
        // reapplies it after changing the style.
        doc.setLogicalStyle(0, fTextStyle);                       

        setText(text);
        setWrapping(doWrap);

        fFgColor = getForeground();
    }

    /**
     * Set the font for the text.
     * On Windows, this will also force the font's leading (via SpaceBelow) to match the native
     * text renderer (this eliminates small differences that occur in the
     * appearance of multiline text).
     * On other platforms, this method will behave the same as the inherited method.
     */
    public void setFont(Font font) {
        super.setFont(font);
        makeLeadingMatchNative(font);
    }

    /*
     * Makes the leading match the native GDI text renderer's text metric.
     * No-op if not Windows.
     */
    private void makeLeadingMatchNative(Font font) {
        // The null checks cover calls that arrive before the constructor has assigned fTextStyle,
        // and a null font.
        if (PlatformInfo.isWindows()
                && fTextStyle != null
                && font != null) {
            // If this throws IllegalStateException, the spacing keeps its previous value.
            try {
                WindowsTextMetric tm = new WindowsTextMetric(NativeJava.hWndFromComponent(MJMultilineText.this), font);
                FontMetrics javaFontMetrics = getFontMetrics(font);
                // Java line height minus native height: ascent 12, descent 4, leading 2 against
                // tmHeight 16 gives 2, so SpaceBelow becomes -2.
                int javaLeading = javaFontMetrics.getMaxAscent()
                    + javaFontMetrics.getMaxDescent() + javaFontMetrics.getLeading() - tm.tmHeight();
                StyleConstants.setSpaceBelow(fTextStyle, -javaLeading);
            } catch (IllegalStateException e) {
                // Leave the spacing unchanged
            }
        }
    }

    /**
     * When added to a container, makes sure that the
     * Java client area is in sync with the native Win32 GDI text client area.
     */
    public void addNotify() {
        super.addNotify();
        // Recomputed after super.addNotify because the call from setFont may have run before the
        // component was added to a container.
        makeLeadingMatchNative(getFont());
    }

    /**
     * Default is centered; takes a StyleConstants alignment value.
     */
    public void setHorizontalAlignment(int horizontalAlignment)
    {
        StyleConstants.setAlignment(fTextStyle, horizontalAlignment);
        doc.setLogicalStyle(0, fTextStyle);  
    }
    
    /**
     * Set the text to be enabled or disabled.
     */
    public void setEnabled(boolean bEnable) {
        if (bEnable) {
            if (!isEnabled())
                super.setForeground(fFgColor);
        } else {
            // While disabled, fFgColor holds the color to restore; setForeground only updates it,
            // and enabling puts it back.
            if (isEnabled())
                fFgColor = getForeground();
            super.setForeground(getDisabledTextColor());
        }
        super.setEnabled(bEnable);
    }
    
    /**
     *  Set the current foreground color.
     */
    public void setForeground(Color resetColor) {
        // A color set while disabled is stored and shown only once the text is enabled again.
        if (isEnabled())
            super.setForeground(resetColor);
        else
            fFgColor = resetColor;
    }
}
