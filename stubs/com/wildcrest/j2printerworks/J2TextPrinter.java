// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks.J2TextPrinter), which is not served:
// prints a text component through its own getPrintable, page by page inside J2Printer's
// margins; with helpers that build styled text.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The text of a text component as pages.
 */
public class J2TextPrinter extends PageBody {
    private final JTextComponent fText;
    private Printable fPrintable;
    private final PageFormat fPageFormat = new PageFormat();

    public J2TextPrinter(JTextComponent text) {
        fText = text;
    }

    /**
     * Character and paragraph attributes: font name, style ("", "Bold", "Italic" or
     * "BoldItalic"), size in points, paragraph alignment (a StyleConstants ALIGN_ value) and
     * colour.
     */
    public static SimpleAttributeSet makeSimpleAttributeSet(String fontName, String style, int size,
                                                            int alignment, Color color) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, fontName);
        StyleConstants.setBold(attributes, style != null && style.indexOf("Bold") >= 0);
        StyleConstants.setItalic(attributes, style != null && style.indexOf("Italic") >= 0);
        StyleConstants.setFontSize(attributes, size);
        StyleConstants.setAlignment(attributes, alignment);
        StyleConstants.setForeground(attributes, color);
        return attributes;
    }

    /** Adds text with these attributes at the end of the pane's document. */
    public static void appendStyledText(JTextPane pane, String text, AttributeSet attributes) {
        if (text == null) {
            return;
        }
        StyledDocument document = pane.getStyledDocument();
        int start = document.getLength();
        try {
            document.insertString(start, text, attributes);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e.toString());
        }
        document.setParagraphAttributes(start, text.length(), attributes, false);
    }

    int layout(double width, double height) {
        Paper paper = new Paper();
        paper.setSize(width, height);
        paper.setImageableArea(0, 0, width, height);
        fPageFormat.setPaper(paper);
        fPageFormat.setOrientation(PageFormat.PORTRAIT);
        fPrintable = fText.getPrintable(null, null);
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        try {
            while (true) {
                Graphics2D g = scratch.createGraphics();
                try {
                    if (fPrintable.print(g, fPageFormat, pages) != Printable.PAGE_EXISTS) {
                        break;
                    }
                } finally {
                    g.dispose();
                }
                pages++;
            }
        } catch (PrinterException e) {
            throw new IllegalStateException(e.toString());
        }
        return pages;
    }

    void paint(Graphics2D g, int page) {
        try {
            fPrintable.print(g, fPageFormat, page);
        } catch (PrinterException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
