/*
 * Wires one text model to one view, fills the component with that view, and passes the model's and
 * view's activity on to listeners added to the component. Each text change the model reports
 * through textChanged becomes an AWT text event. A Relay re-sources and re-positions each key,
 * mouse and focus event of the view for the component's own listeners, then restores the event.
 * Printing hands the printing system a TextPrinter, which splits the text into rows on its first
 * page call and draws page after page from that cached layout.
 */
package com.mathworks.mwt.text;

import com.mathworks.mwt.MWContainer;
import com.mathworks.util.Range;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The base of the kit's text widgets: a {@link MWTextModel} shown and edited by a
 * {@link MWTextView}. Every change of the text fires a text event. Mouse, focus and key listeners
 * added to the component hear the view's events with the component as their source.
 */
public class MWTextComponent extends MWContainer {
    private MWTextModel fModel;
    private MWTextView fView;
    /**
     * An AWTEventMulticaster chain, null while no listener is added. It is read into a local
     * before firing, so a removal on another thread between the null check and the call cannot
     * leave a null to call.
     */
    private TextListener fTextListeners;
    private KeyListener fKeyListeners;
    private MouseListener fMouseListeners;
    private FocusListener fFocusListeners;

    public MWTextComponent() {
        fModel = new MWTextModel();
        fView = new MWTextView(fModel);
        setLayout(new BorderLayout());
        add(fView, BorderLayout.CENTER);
        // These listeners are added to the view, so they hear only events the view itself
        // receives.
        Relay relay = new Relay();
        fView.addKeyListener(relay);
        fView.addMouseListener(relay);
        fView.addFocusListener(relay);
        // Only textChanged is overridden, so style changes fire no text event. The model sends
        // textChanged after each insertion and deletion, and only while its text events are not
        // suspended.
        fModel.addTextListener(new MWTextAdapter() {
            public void textChanged(MWTextEvent e) {
                TextListener l = fTextListeners;
                if (l != null) {
                    l.textValueChanged(new TextEvent(MWTextComponent.this,
                                                     TextEvent.TEXT_VALUE_CHANGED));
                }
            }
        });
    }

    public synchronized void addTextListener(TextListener l) {
        fTextListeners = AWTEventMulticaster.add(fTextListeners, l);
    }

    /**
     * With addTextListener, what makes "text" an event set of the widgets' bean infos.
     */
    public synchronized void removeTextListener(TextListener l) {
        fTextListeners = AWTEventMulticaster.remove(fTextListeners, l);
    }

    public MWTextModel getModel() {
        return fModel;
    }

    public MWTextView getView() {
        return fView;
    }

    public String getText() {
        return fModel.getText();
    }

    /**
     * Replaces the whole text, forgets the undo history and puts the caret at the end.
     */
    public void setText(String text) {
        // The model's methods are synchronized on the model, so holding its lock keeps other
        // threads from editing between the replace and clearing the history. Clearing afterwards
        // also drops the "Replace" step just recorded, so setText cannot be undone.
        synchronized (fModel) {
            fModel.replace(0, fModel.length(), text == null ? "" : text);
            fModel.clearUndoHistory();
        }
        fView.setSel(fModel.length());
    }

    public String getSelText() {
        return fView.getSelText();
    }

    public void setSel(int start, int end) {
        fView.setSel(start, end);
    }

    public void selectAll() {
        fView.bufferSelect();
    }

    public void setEditable(boolean editable) {
        fView.setEditable(editable);
    }

    public boolean isEditable() {
        return fView.isEditable();
    }

    public void setHScrollStyle(int style) {
        fView.setHScrollStyle(style);
    }

    public int getHScrollStyle() {
        return fView.getHScrollStyle();
    }

    public void setVScrollStyle(int style) {
        fView.setVScrollStyle(style);
    }

    public int getVScrollStyle() {
        return fView.getVScrollStyle();
    }

    /**
     * See {@link MWTextView#setCRMode}.
     */
    public void setCRMode(boolean crMode) {
        fView.setCRMode(crMode);
    }

    public MWTextView.KeyMap getKeyMap() {
        return fView.getKeyMap();
    }

    public void setGutterWidth(int width) {
        fView.setGutterWidth(width);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // fView is assigned in the constructor, so this check covers a call made before that
        // assignment.
        if (fView != null) {
            fView.setFont(font);
        }
    }

    public Dimension getPreferredSize() {
        // A size set explicitly wins; otherwise the view's preferred size is the component's.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return fView.getPreferredSize();
    }

    public void requestFocus() {
        fView.requestFocus();
    }

    public synchronized void addMouseListener(MouseListener l) {
        // These listener fields override the Component ones, so listeners go here rather than into
        // AWT's own lists. They hear only what Relay passes on from the view.
        fMouseListeners = AWTEventMulticaster.add(fMouseListeners, l);
    }

    public synchronized void removeMouseListener(MouseListener l) {
        fMouseListeners = AWTEventMulticaster.remove(fMouseListeners, l);
    }

    public synchronized void addKeyListener(KeyListener l) {
        fKeyListeners = AWTEventMulticaster.add(fKeyListeners, l);
    }

    public synchronized void removeKeyListener(KeyListener l) {
        fKeyListeners = AWTEventMulticaster.remove(fKeyListeners, l);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The view receives the input, so it is enabled and disabled together with the component.
        fView.setEnabled(enabled);
    }

    public synchronized void addFocusListener(FocusListener l) {
        fFocusListeners = AWTEventMulticaster.add(fFocusListeners, l);
    }

    public synchronized void removeFocusListener(FocusListener l) {
        fFocusListeners = AWTEventMulticaster.remove(fFocusListeners, l);
    }

    public void printDocument(String title, int options, MWStyle[] styles, Range range,
                              Font[] fonts) {
        printDocument(title, options, styles, range, fonts, null);
    }

    /**
     * Prints the text, or the given range of it, after the print dialog. Options: 1 a header
     * with the title, page and date; 2 in colour; 4 line numbers; 8 long lines wrapped. Fonts:
     * text, header and line numbers; a missing one is the text font. The text is printed in its
     * own styles; styles is not used. done, if given, runs afterwards whether or not anything
     * printed.
     */
    public void printDocument(String title, int options, MWStyle[] styles, Range range,
                              Font[] fonts, Runnable done) {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setJobName(title);
            job.setPrintable(new TextPrinter(title, options, range, fonts));
            // printDialog returns false when the user cancels; then nothing prints, but the
            // finally block still runs done.
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            // A printing failure, or printDialog in a headless environment, ends in a beep instead
            // of an exception to the caller.
            fView.beep();
        } catch (java.awt.HeadlessException e) {
            fView.beep();
        } finally {
            if (done != null) {
                done.run();
            }
        }
    }

    /**
     * Hands each key, mouse and focus event of the view to the listeners added to this component,
     * with this component as its source and a mouse point in its coordinates.
     */
    private class Relay implements KeyListener, MouseListener, FocusListener {
        public void keyPressed(KeyEvent e) { relay(e); }
        public void keyReleased(KeyEvent e) { relay(e); }
        public void keyTyped(KeyEvent e) { relay(e); }
        public void mouseClicked(MouseEvent e) { relay(e); }
        public void mousePressed(MouseEvent e) { relay(e); }
        public void mouseReleased(MouseEvent e) { relay(e); }
        public void mouseEntered(MouseEvent e) { relay(e); }
        public void mouseExited(MouseEvent e) { relay(e); }
        public void focusGained(FocusEvent e) { relay(e); }
        public void focusLost(FocusEvent e) { relay(e); }

        private void relay(AWTEvent e) {
            // Offsets from view to component coordinates: the view's position plus its gutter
            // width. With the view at (0,0) and a gutter of 20, a view point (5,10) reaches the
            // listeners as (25,10).
            int dx = fView.getX() + fView.getGutterWidth();
            int dy = fView.getY();
            if (e instanceof MouseEvent) {
                ((MouseEvent) e).translatePoint(dx, dy);
            }
            // The source and the point are restored after dispatch, because the same event object
            // goes on being handled by the view.
            e.setSource(MWTextComponent.this);
            KeyListener k = fKeyListeners;
            MouseListener m = fMouseListeners;
            FocusListener f = fFocusListeners;
            // Any event id not listed falls through, and no listener is called for it.
            switch (e.getID()) {
            case KeyEvent.KEY_PRESSED: if (k != null) k.keyPressed((KeyEvent) e); break;
            case KeyEvent.KEY_RELEASED: if (k != null) k.keyReleased((KeyEvent) e); break;
            case KeyEvent.KEY_TYPED: if (k != null) k.keyTyped((KeyEvent) e); break;
            case MouseEvent.MOUSE_CLICKED: if (m != null) m.mouseClicked((MouseEvent) e); break;
            case MouseEvent.MOUSE_PRESSED: if (m != null) m.mousePressed((MouseEvent) e); break;
            case MouseEvent.MOUSE_RELEASED: if (m != null) m.mouseReleased((MouseEvent) e); break;
            case MouseEvent.MOUSE_ENTERED: if (m != null) m.mouseEntered((MouseEvent) e); break;
            case MouseEvent.MOUSE_EXITED: if (m != null) m.mouseExited((MouseEvent) e); break;
            case FocusEvent.FOCUS_GAINED: if (f != null) f.focusGained((FocusEvent) e); break;
            case FocusEvent.FOCUS_LOST: if (f != null) f.focusLost((FocusEvent) e); break;
            }
            e.setSource(fView);
            if (e instanceof MouseEvent) {
                ((MouseEvent) e).translatePoint(-dx, -dy);
            }
        }
    }

    /**
     * Lays the text out in rows on pages and prints them.
     */
    private class TextPrinter implements Printable {
        private String fTitle;
        private int fOptions;
        private int fStart;
        private int fEnd;
        private Font fTextFont;
        private Font fHeaderFont;
        private Font fNumberFont;
        /**
         * Formatted once, when the printer is made, so every page header shows the same time.
         */
        private String fDate = DateFormat.getDateTimeInstance().format(new Date());
        private Vector fRows;
        private int fRowsPerPage;

        TextPrinter(String title, int options, Range range, Font[] fonts) {
            fTitle = title == null ? "" : title;
            fOptions = options;
            fStart = range == null ? 0 : range.getMin();
            // Without a range the whole text is printed; a range gives its min and max as
            // positions.
            fEnd = range == null ? fModel.length() : range.getMax();
            fTextFont = font(fonts, 0, fModel.getDefaultFont());
            fHeaderFont = font(fonts, 1, fTextFont);
            // The header and number fonts fall back to the text font, and the text font falls back
            // to the model's default font.
            fNumberFont = font(fonts, 2, fTextFont);
        }

        private Font font(Font[] fonts, int i, Font dflt) {
            return fonts != null && fonts.length > i && fonts[i] != null ? fonts[i] : dflt;
        }

        /**
         * The printing system may ask for a page more than once. The layout is therefore built on
         * the first call, from that call's metrics and page format, and reused for every page
         * after.
         */
        public int print(Graphics g, PageFormat pf, int page) {
            FontMetrics fm = g.getFontMetrics(fTextFont);
            FontMetrics nm = g.getFontMetrics(fNumberFont);
            FontMetrics hm = g.getFontMetrics(fHeaderFont);
            int lh = fm.getHeight();
            int x0 = (int) pf.getImageableX();
            int y0 = (int) pf.getImageableY();
            int width = (int) pf.getImageableWidth();
            // The header takes the height of two header-font lines: the title line and space below
            // it, where a rule is drawn.
            int header = (fOptions & 1) != 0 ? hm.getHeight() * 2 : 0;
            // Line numbers reserve a column as wide as "00000 " in the number font; row widths are
            // reduced by it.
            int numbers = (fOptions & 4) != 0 ? nm.stringWidth("00000 ") : 0;
            if (fRows == null) {
                fRows = layoutRows(fm, width - numbers);
                // At least one row per page. For example, an imageable height of 700, a header of
                // 30 and a line height of 14 give 670 / 14 = 47 rows.
                fRowsPerPage = Math.max(((int) pf.getImageableHeight() - header) / lh, 1);
            }
            int first = page * fRowsPerPage;
            // An empty text still yields page 0, so a blank page with its header is printed.
            if (first >= fRows.size() && !(page == 0 && fRows.isEmpty())) {
                return NO_SUCH_PAGE;
            }
            // Rounds up. For example, 100 rows at 47 per page give (100 + 46) / 47 = 3 pages.
            int pages = Math.max((fRows.size() + fRowsPerPage - 1) / fRowsPerPage, 1);
            if (header > 0) {
                g.setFont(fHeaderFont);
                g.setColor(Color.black);
                int y = y0 + hm.getAscent();
                g.drawString(fTitle, x0, y);
                String right = (page + 1) + "/" + pages + "  " + fDate;
                g.drawString(right, x0 + width - hm.stringWidth(right), y);
                g.drawLine(x0, y0 + hm.getHeight() + 2, x0 + width, y0 + hm.getHeight() + 2);
            }
            char[] buf = fModel.getRawCharBuf();
            MWStyle[] styles = fModel.getStyles();
            int y = y0 + header;
            for (int i = first; i < Math.min(first + fRowsPerPage, fRows.size()); i++) {
                int[] row = (int[]) fRows.elementAt(i);
                // row[0] is -1 for the continuation rows of a wrapped line, so only a line's first
                // row is numbered, counting from 1. The number is drawn on the text font's
                // baseline so that it lines up with the text.
                if (row[0] >= 0 && numbers > 0) {
                    g.setFont(fNumberFont);
                    g.setColor(Color.black);
                    g.drawString(Integer.toString(row[0] + 1), x0, y + fm.getAscent());
                }
                int x = x0 + numbers;
                for (int p = row[1]; p < row[2]; p++) {
                    MWStyle style = styles[p];
                    int bits = style.getStyle();
                    // Hidden characters are skipped without moving x.
                    if ((bits & 2) != 0) {
                        continue;
                    }
                    Font f = fTextFont;
                    // The bold bit (0x80) and the italic bit (0x40) derive a styled text font;
                    // otherwise the plain text font is used.
                    if ((bits & 0xc0) != 0) {
                        f = f.deriveFont(((bits & 0x80) != 0 ? Font.BOLD : 0)
                            | ((bits & 0x40) != 0 ? Font.ITALIC : 0));
                    }
                    g.setFont(f);
                    // Colour comes from the style only with option 2, and a null foreground prints
                    // black. Backgrounds are not painted.
                    Color c = (fOptions & 2) != 0 ? style.getForeground() : null;
                    g.setColor(c != null ? c : Color.black);
                    // A tab prints as one space, so tab stops are not kept on paper.
                    char ch = buf[p] == '\t' ? ' ' : buf[p];
                    g.drawChars(new char[] {ch}, 0, 1, x, y + fm.getAscent());
                    // x advances by the width of the character in the font just set, so bold text
                    // takes its own width.
                    x += g.getFontMetrics().charWidth(ch);
                }
                y += lh;
            }
            return PAGE_EXISTS;
        }

        /**
         * Splits the lines of the range into printed rows {line or -1, start, end}.
         */
        private Vector layoutRows(FontMetrics fm, int width) {
            Vector rows = new Vector();
            synchronized (fModel) {
                // An empty or inverted range gives no rows; print then treats the text as empty.
                if (fStart >= fEnd) {
                    return rows;
                }
                int firstLine = fModel.lineFromPos(fStart);
                int lastLine = fModel.lineFromPos(Math.max(fEnd - 1, fStart));
                char[] buf = fModel.getRawCharBuf();
                for (int line = firstLine; line <= lastLine; line++) {
                    int start = Math.max(fModel.getLineStart(line), fStart);
                    // The terminator is left out of the row, so it is never drawn.
                    int end = Math.min(fModel.getLineEndNoEOL(line), fEnd);
                    int number = line;
                    if ((fOptions & 8) != 0) {
                        int w = 0;
                        int rowStart = start;
                        // Widths add up character by character. When a character would overflow,
                        // the row is cut before it and a new row starts with that character's
                        // width. The check p > rowStart keeps at least one character per row, so
                        // even a character wider than the page still makes progress. With a width
                        // of 100 and 30-wide characters, the fourth character makes 120, so the
                        // row ends after three characters.
                        for (int p = start; p < end; p++) {
                            w += fm.charWidth(buf[p]);
                            if (w > width && p > rowStart) {
                                rows.addElement(new int[] {number, rowStart, p});
                                number = -1;
                                rowStart = p;
                                w = fm.charWidth(buf[p]);
                            }
                        }
                        // The characters left after the last cut form the line's final row, or the
                        // whole line when there is no wrapping.
                        start = rowStart;
                    }
                    rows.addElement(new int[] {number, start, end});
                }
            }
            return rows;
        }
    }
}
