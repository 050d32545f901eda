/*
 * Builds, for one document range, a list of text rows and the row index where each page begins,
 * then draws one page at a time from that list. print runs layout on its first call and again
 * whenever the imageable size changes. layout reads the print options and header font from
 * PrintSettings and turns the lines from readLines into TextLayout rows, either wrapped to the
 * page width or one row per line. It then fills pages from the top, in the room left below the
 * header. Each page draws its header first through drawHeader, which reads fOptions, fHeaderFont
 * and fHeaderHeight as layout left them, and then draws its rows under a clip.
 */
package com.mathworks.widgets.text.print;

import static com.mathworks.widgets.text.EditorPrefsAccessor.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.print.DocPrintJob;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Prints the lines of a document range, page by page, with the header, border and page
 * numbers of the print options in PrintSettings. Lines longer than the page are wrapped when
 * PrintSettings says so, and cut off otherwise. A PrintableTextDocument hands over its lines
 * colored (and numbered); other documents print as plain text.
 */
public class TextPrintable implements Printable {

    /**
     * Page-number patterns come from this bundle by key; drawHeader fills each one with the page
     * number and the page count.
     */
    private static final ResourceBundle sRes =
            ResourceBundle.getBundle("com.mathworks.widgets.text.resources.RES_text");

    /**
     * Space in pixels between the header's border and the first text row; it is part of
     * fHeaderHeight but not of the drawn box.
     */
    private static final int GAP = 6;
    /**
     * Padding above the header text and, for boxed borders, at its left and right; the header
     * height counts it twice, once above and once below.
     */
    private static final int BOX_MARGIN = 3;

    private final Document fDocument;
    private final int fStart;
    private final int fEnd;
    private final Frame fParent;
    /**
     * Taken once at construction, so every page of one print shows the same date and time.
     */
    private final Date fDate = new Date();

    private int fOptions;
    private Font fHeaderFont;
    /**
     * The imageable size of the current layout; -1 until the first layout, so the size test in
     * print also differs on the first call.
     */
    private double fPageWidth = -1;
    private double fPageHeight = -1;
    /**
     * Pixels taken from the top of every page by the header; zero when no header is printed.
     */
    private int fHeaderHeight;
    /** The printed rows (TextLayouts). */
    private List fRows;
    /** Per page, the index of its first row; one more entry marks the end. */
    private List fPageStarts;

    public TextPrintable(Document doc, int start, int end, Frame parent) {
        this(doc, start, end, parent, null);
    }

    /**
     * @param job the job that prints this; it plays no part in the pages
     */
    public TextPrintable(Document doc, int start, int end, Frame parent, DocPrintJob job) {
        fDocument = doc;
        fStart = start;
        fEnd = end;
        fParent = parent;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) g;
        // The layout is kept between calls, because the printing system may ask for the same page
        // more than once; a new page size redoes it, since wrapping and page breaks depend on that
        // size.
        if (fRows == null || pf.getImageableWidth() != fPageWidth
                || pf.getImageableHeight() != fPageHeight) {
            layout(g2.getFontRenderContext(), pf);
        }
        // fPageStarts ends with an extra marker, so its size minus one is the page count: with
        // starts [0, 42, 80], pages 0 and 1 exist and index 2 returns NO_SUCH_PAGE.
        if (pageIndex >= fPageStarts.size() - 1) {
            return NO_SUCH_PAGE;
        }
        // The header and the rows are drawn in imageable coordinates, with (0, 0) at the top left
        // of the printable area.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        int width = (int) pf.getImageableWidth();
        if ((fOptions & PRINT_HEADER) != 0) {
            drawHeader(g2, width, pageIndex + 1, fPageStarts.size() - 1);
        }
        // The clip keeps unwrapped rows from running past the right edge and keeps rows out of the
        // header area; the old clip is restored afterwards.
        Shape oldClip = g2.getClip();
        g2.clip(new Rectangle(0, fHeaderHeight, width, (int) pf.getImageableHeight()
                - fHeaderHeight));
        float y = fHeaderHeight;
        int first = ((Integer) fPageStarts.get(pageIndex)).intValue();
        int last = ((Integer) fPageStarts.get(pageIndex + 1)).intValue();
        for (int i = first; i < last; i++) {
            TextLayout row = (TextLayout) fRows.get(i);
            // Rows are drawn at their baseline, so y moves down by the ascent first and by the
            // descent plus leading afterwards.
            y += row.getAscent();
            row.draw(g2, 0, y);
            y += row.getDescent() + row.getLeading();
        }
        g2.setClip(oldClip);
        return PAGE_EXISTS;
    }

    /**
     * Reads the lines and breaks them into rows and pages for the page size.
     */
    private void layout(FontRenderContext frc, PageFormat pf) throws PrinterException {
        PrintSettings settings = PrintSettings.getInstance();
        fOptions = settings.getPrintOptions();
        fHeaderFont = settings.getHeaderFont();
        fPageWidth = pf.getImageableWidth();
        fPageHeight = pf.getImageableHeight();
        // Reset so that a layout without a header keeps no height from an earlier layout that had
        // one.
        fHeaderHeight = 0;
        if ((fOptions & PRINT_HEADER) != 0) {
            int style = fOptions & HEADER_STYLE_MASK;
            // Two-row header styles need twice the row height: with a font height of 12 this gives
            // 2 * 12 + 2 * 3 + 6 = 36 pixels, of which 30 are the box.
            int lines = (style == PRINT_HEADER2_STYLE || style == PRINT_HEADER4_STYLE) ? 2 : 1;
            int rowHeight = (int) Math.ceil(fHeaderFont.getLineMetrics("Pg", frc).getHeight());
            fHeaderHeight = lines * rowHeight + 2 * BOX_MARGIN + GAP;
        }

        float width = (float) fPageWidth;
        fRows = new ArrayList();
        List lines = readLines();
        for (int i = 0; i < lines.size(); i++) {
            AttributedCharacterIterator line = (AttributedCharacterIterator) lines.get(i);
            if (settings.isWrap()) {
                LineBreakMeasurer measurer = new LineBreakMeasurer(line, frc);
                // nextLayout takes as much text as fits in width and moves the measurer on, so the
                // loop ends once the whole line is used; a non-empty line gives one or more rows.
                while (measurer.getPosition() < line.getEndIndex()) {
                    fRows.add(measurer.nextLayout(width));
                }
            } else {
                // Without wrapping, each line is one row whatever its width; the clip in print
                // cuts off whatever lies past the right edge.
                fRows.add(new TextLayout(line, frc));
            }
        }

        fPageStarts = new ArrayList();
        fPageStarts.add(Integer.valueOf(0));
        // With room 600 and rows 14 high, 42 rows use 588 and the 43rd would reach 602, so the
        // second page starts at row 42.
        double room = fPageHeight - fHeaderHeight;
        double used = 0;
        for (int i = 0; i < fRows.size(); i++) {
            TextLayout row = (TextLayout) fRows.get(i);
            double h = row.getAscent() + row.getDescent() + row.getLeading();
            // The used > 0 test puts a row taller than the whole room on a page of its own,
            // instead of starting an empty page before it.
            if (used > 0 && used + h > room) {
                fPageStarts.add(Integer.valueOf(i));
                used = 0;
            }
            used += h;
        }
        // Adds the end marker. When there are rows, the last start is always below the row count.
        // When there are none, the starts are [0, 0], which print reads as one page that shows
        // only the header.
        if (fRows.isEmpty() || ((Integer) fPageStarts.get(fPageStarts.size() - 1)).intValue()
                < fRows.size()) {
            fPageStarts.add(Integer.valueOf(fRows.size()));
        }
    }

    private List readLines() throws PrinterException {
        List lines = new ArrayList();
        // A PrintableTextDocument formats its own lines: it is told the range first, then hands
        // out iterators in groups until it returns null.
        if (fDocument instanceof PrintableTextDocument) {
            PrintableTextDocument doc = (PrintableTextDocument) fDocument;
            doc.startingPrinting(fStart, fEnd);
            AttributedCharacterIterator[] batch;
            while ((batch = doc.createPrintIterators(100)) != null) {
                for (int i = 0; i < batch.length; i++) {
                    lines.add(batch[i]);
                }
            }
            return lines;
        }
        String text;
        try {
            // Other documents give the plain text of the range; a BadLocationException becomes a
            // PrinterException so that it fits print's contract.
            text = fDocument.getText(fStart, fEnd - fStart);
        } catch (BadLocationException e) {
            throw new PrinterException(e.getMessage());
        }
        Font font = new Font("Monospaced", Font.PLAIN, 10);
        // The limit of -1 keeps trailing empty strings, so a range that ends in a newline prints a
        // blank last line.
        String[] parts = text.split("\n", -1);
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i].replace('\t', ' ');
            // Each tab becomes a single space. An empty line becomes one space, because a
            // TextLayout can't be made from empty text and the blank row still needs its height.
            AttributedString line = new AttributedString(s.length() == 0 ? " " : s);
            line.addAttribute(TextAttribute.FONT, font);
            line.addAttribute(TextAttribute.FOREGROUND, Color.black);
            lines.add(line.getIterator());
        }
        return lines;
    }

    private String getTitle() {
        // The title is the document's title property, then the parent frame's title, then an empty
        // string, so the header never gets null.
        Object title = fDocument.getProperty(Document.TitleProperty);
        if (title != null) {
            return title.toString();
        }
        return (fParent != null && fParent.getTitle() != null) ? fParent.getTitle() : "";
    }

    /**
     * The header as the print options lay it out (see the header preview of TextPrintPanel),
     * with the border under or around it.
     */
    private void drawHeader(Graphics2D g, int width, int page, int pages) {
        String title = getTitle();
        // Splits at the last slash or backslash: "C:\work\a.m" gives path "C:\work\" and file
        // "a.m". A title with neither gives an empty path and the whole title as the file.
        int cut = Math.max(title.lastIndexOf('/'), title.lastIndexOf('\\'));
        String path = (cut >= 0) ? title.substring(0, cut + 1) : "";
        String file = title.substring(cut + 1);
        int style = fOptions & HEADER_STYLE_MASK;
        // The two-row styles get the long date format; only style 2 gets the medium time format.
        String date = DateFormat.getDateInstance(
                (style == PRINT_HEADER2_STYLE || style == PRINT_HEADER4_STYLE)
                ? DateFormat.LONG : DateFormat.SHORT).format(fDate);
        String time = DateFormat.getTimeInstance((style == PRINT_HEADER2_STYLE) ? DateFormat.MEDIUM
                : DateFormat.SHORT).format(fDate);

        String key;
        // Page-number masks other than styles 2 and 3 fall back to the plain page pattern; {0}
        // receives the page number and {1} the page count.
        switch (fOptions & PAGE_NUMBER_MASK) {
            case PRINT_PAGENUM2_STYLE:
                key = "print.page.nofn";
                break;
            case PRINT_PAGENUM3_STYLE:
                key = "print.page.novern";
                break;
            default:
                key = "print.page.pagen";
                break;
        }
        String pageText = MessageFormat.format(sRes.getString(key),
                new Object[] { Integer.toString(page), Integer.toString(pages) });

        // left is always drawn on the first row; left2 and right2 stay null for the single-row
        // styles, so the second row is skipped.
        String left;
        String left2 = null;
        String right2 = null;
        if (style == PRINT_HEADER2_STYLE) {
            left = title;
            left2 = date;
            right2 = time;
        } else if (style == PRINT_HEADER3_STYLE) {
            left = title;
        } else if (style == PRINT_HEADER4_STYLE) {
            left = file;
            left2 = path;
            right2 = date;
        } else {
            left = date + " " + time + "   " + title;
        }

        g.setFont(fHeaderFont);
        FontMetrics fm = g.getFontMetrics();
        int rowHeight = fm.getHeight();
        // The box spans the header height less GAP, which leaves that gap between the border and
        // the text rows.
        int boxHeight = fHeaderHeight - GAP;
        int border = fOptions & BORDER_MASK;
        int lm = 0;
        g.setColor(Color.black);
        // Boxed borders indent the header text by BOX_MARGIN so that it clears the frame, while
        // line borders leave lm at 0; the shaded box is filled first so that the outline is drawn
        // over the fill.
        if (border == PRINT_BOX || border == PRINT_SHADED_BOX) {
            if (border == PRINT_SHADED_BOX) {
                g.setColor(new Color(226, 226, 226));
                g.fillRect(0, 0, width - 1, boxHeight - 1);
                g.setColor(Color.black);
            }
            g.drawRect(0, 0, width - 1, boxHeight - 1);
            lm = BOX_MARGIN;
        } else if (border == PRINT_DOUBLE_LINE) {
            // Both line borders sit at the bottom of the box: the double line leaves one pixel row
            // between its two lines, and the single line draws two adjacent lines.
            g.drawLine(0, boxHeight - 3, width, boxHeight - 3);
            g.drawLine(0, boxHeight - 1, width, boxHeight - 1);
        } else if (border == PRINT_SINGLE_LINE) {
            g.drawLine(0, boxHeight - 2, width, boxHeight - 2);
            g.drawLine(0, boxHeight - 1, width, boxHeight - 1);
        }
        // The first text baseline sits BOX_MARGIN below the top, and the second row is one font
        // height lower.
        int y = BOX_MARGIN + fm.getAscent();
        // The page text is right-aligned on the first row: its left edge is the width minus the
        // margin minus the text's own width.
        g.drawString(pageText, width - lm - fm.stringWidth(pageText), y);
        g.drawString(left, lm, y);
        if (left2 != null) {
            g.drawString(left2, lm, y + rowHeight);
        }
        if (right2 != null) {
            g.drawString(right2, width - lm - fm.stringWidth(right2), y + rowHeight);
        }
    }
}
