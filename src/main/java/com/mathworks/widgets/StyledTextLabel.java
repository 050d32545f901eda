package com.mathworks.widgets;

import com.mathworks.mwt.MWComponent;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.util.IntBuffer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;

/**
 * A label that wraps its text into lines fitting its width and aligns them horizontally and vertically.
 */
public class StyledTextLabel extends MWComponent {

    // these are the acceptable alignment settings
    public static final int LEFT = 0;
    /**
     * TOP and LEFT share 0, and BOTTOM and RIGHT share 2, so CENTER serves both axes and either
     * setter accepts any of these constants.
     */
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 0;
    public static final int BOTTOM = 2;

    // settings that affect text appearance on the screen
    private int fHorizontalAlignment = LEFT;
    private int fVerticalAlignment = TOP;

    // the text data
    private char[] fStoredText = null; // text as it came in
    private String[] fWrappedText = null; // text as it will be displayed

    // data structure for layout computations
    private Dimension fCachedSize = null;

    public StyledTextLabel(String s) {
        // nothing special to instantiate. my invariants hold true regardless of the given string
        setText(s);
        setFont(new Font(Font.DIALOG, Font.PLAIN, 10));
    }

    public Dimension getPreferredSize() {
        // ask for the minimum amount of room this component needs. the blank component
        // has a minimum width of 0.  in this case, prefer a roughly square combination of dimensions
        Dimension result = getMinimumSize();
        // Before the first layout the width is 0, so a roughly square shape is estimated from the
        // text instead.
        if (result.width < 1) {
            FontMetrics fm = getFontMetrics(getFont());
            if (fm != null) {
                // The text is wrapped at 1024 pixels only to count lines. The buffer holds a start
                // and a length per line.
                IntBuffer wrappedText = wrapText(fStoredText, 1024, fm);
                int lines = wrappedText.length() / 2; // two items per pair of endpoints
                int lineHeight = fm.getMaxAscent() + fm.getMaxDescent() + fm.getLeading();
                int height = lines * lineHeight;
                if (lines != 0) {
                    int unwrappedWidth = fm.charsWidth(fStoredText, 0, fStoredText.length);
                    int area = lineHeight * unwrappedWidth;
                    // Example: lineHeight 15 and unwrappedWidth 600 give area 9000 and sqrt(4500)
                    // = 67. One line then gets height 67 and width 9000 / 67 = 134.
                    height = Math.max(height, (int) Math.sqrt(area / 2));
                    int width = area / height;
                    result.height = height;
                    result.width = width;
                }
            }
        }
        return result;
    }

    public Dimension getMinimumSize() {
        // ask for the minimum amount of room
        final int rightBorder = 5; // in pixels, offset from abutted
        // The width is the current width. Only the height is recomputed from the wrapped text.
        Dimension result = getSize();

        if (result.width > 0) { // optimization
            // ask for enough height to display the text wrapped at the current width
            FontMetrics fm = getFontMetrics(getFont());
            // Five pixels are held back on the right so wrapped text does not touch the edge.
            IntBuffer wrappedText = wrapText(fStoredText, result.width - rightBorder, fm);
            int lines = wrappedText.length() / 2; // two items per pair of endpoints
            int height = (fm.getMaxAscent() + fm.getMaxDescent() + fm.getLeading()) * lines;
            result.height = height;
        }
        return result;
    }

    public void setFont(Font f) {
        super.setFont(f);
        // invalidate the cached layout information
        fCachedSize = null;
    }

    // setters and getters for the alignment
    public int getHAlignment() {
        return fHorizontalAlignment;
    }

    public void setHAlignment(int index) {
        // Unknown values fall back to LEFT. Because the constants share values, passing TOP here
        // means LEFT.
        switch (index) {
            case LEFT:
            case CENTER:
            case RIGHT:
                fHorizontalAlignment = index;
                break;
            default:
                fHorizontalAlignment = LEFT;
            	break;
        }
        repaint();
    }
	
    public int getVAlignment() {
        return fVerticalAlignment;
    }

    public void setVAlignment(int index) {
        // Unknown values fall back to TOP, and passing LEFT here means TOP.
        switch (index) {
            case TOP:
            case CENTER:
            case BOTTOM:
                fVerticalAlignment = index;
                break;
            default:
                fVerticalAlignment = TOP;
            	break;
        }
        repaint();
	
    }

    public String getText() {
        return new String(fStoredText);
    }

    public void setText(String str) {
        // A null string throws here.
        fStoredText = str.toCharArray();
        // invalidate the cached layout information
        fWrappedText = null;
        fCachedSize = null;
    }

    public void paint(Graphics g) {
        int initialY = 0;
        int x = 0; // initial position
        int y = 0;

        Dimension size = getSize();
        Font font = getFont();
        FontMetrics fontMetrics = getFontMetrics(font);

        // cached layout optimization (keyed on size parameter)
        if (!size.equals(fCachedSize) || fWrappedText == null) {
            IntBuffer wrappedEndPoints = wrapText(fStoredText, size.width - 5, fontMetrics);
            int lines = wrappedEndPoints.length() / 2;
            fWrappedText = new String[lines];
            for (int i = 0; i < lines; i++) {
                // The odd entries are lengths, not end indices, which matches the String(char[],
                // offset, count) constructor.
                fWrappedText[i] = new String(fStoredText, wrappedEndPoints.getAt(i * 2), wrappedEndPoints.getAt(i * 2 + 1));
            }
            fCachedSize = size;
            // The line count may change the minimum height, so the layout is invalidated.
            invalidate(); // may have changed in content
        }

        int lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
        int lines = fWrappedText.length;
        if (lines == 0) {
            return;
        }

        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);

        g.setFont(font);
        g.setColor(getForeground());
        switch (getVAlignment()) {
            case TOP:
                y = fontMetrics.getMaxAscent();
                break;
            case CENTER:
                // Example: height 100, lineHeight 15 and 3 lines put the first baseline at 50 - 22
                // + maxAscent.
                y = (size.height / 2) - ((lineHeight * lines) / 2) + fontMetrics.getMaxAscent();
                break;
            case BOTTOM:
                // This puts the last baseline one max descent above the bottom. Height 100,
                // lineHeight 15, 3 lines and descent 3 give 67, so the last baseline is at 97.
                y = size.height - lineHeight * (lines - 1) - fontMetrics.getMaxDescent();
                break;
        }
        for (int i = 0; i < lines; i++) {
            int width = fontMetrics.stringWidth(fWrappedText[i]);
            switch (getHAlignment()) {
                case LEFT:
                    x = initialY;
                    break;
                case RIGHT:
                    x = size.width - width;
                    break;
                case CENTER:
                    x = (size.width / 2) - (width / 2);
                    break;
            }
            g.drawString(fWrappedText[i], x, y);
            y += lineHeight; // for next iteration
        }
    } //paint

    private static final void STATIC_________() {
    }

    //--------------------------------------------------------------//

    public static IntBuffer wrapText(char[] sequence, int widthLimit, FontMetrics measure) {
        // return a buffer of fenceposts enclosing the words that fit within the given width limit
        int lastSpot = 0;
        int nextSpot = 0;
        IntBuffer fenceposts = new IntBuffer();        
        if( measure != null )
        {
            // When measure is non-null there is always at least one start/length pair, even for
            // empty text. A null measure yields an empty buffer.
            nextSpot = getLineLength(sequence, lastSpot, widthLimit, measure);
	        fenceposts.append(lastSpot);
	        fenceposts.append(stripTrailingLineFeeds(sequence, lastSpot, nextSpot));
	        // The test uses the unstripped length, so the scan moves past any line feed that was
	        // cut from the line.
	        while (lastSpot + nextSpot < sequence.length) 
	        {
		        // Spaces and tabs at the start of a continued line are dropped.
		        lastSpot = skipLeadingWhiteSpace(sequence, lastSpot+nextSpot);
		        nextSpot = getLineLength(sequence, lastSpot, widthLimit, measure);
		        fenceposts.append(lastSpot);
		        fenceposts.append(stripTrailingLineFeeds(sequence, lastSpot, nextSpot));
	        }
        }
        return fenceposts;
    }

    // returns the number of characters from startAt that fit on one line within the given limit
    private static final int getLineLength(char[] txt, int startAt, int limit, FontMetrics fm) 
    {
	
        int thisWidth = 0;
        int len = 0;
        int spot = startAt;
        int lastBreakSpot = startAt;
        int lastBreakWidth = 0;
        boolean last = false;
        boolean current = false;
        boolean end = false;
        
        for (int i = startAt; i < txt.length; i++) 
        {
	        len++;
	        current = isWhiteSpace(txt[i]);
	        // A newline, a carriage return not followed by a newline, or the last character ends
	        // the line regardless of width.
	        end = (i == txt.length-1) || (txt[i] == '\n') || (txt[i] == '\r' && txt[i+1] != '\n');
	        // A word ends at the first space or tab after a non-blank character, and the measured
	        // width includes that blank.
	        if ( ( current && ! last ) || end ) 
	        {
		        // at the end of a word
		        thisWidth = fm.charsWidth(txt, startAt, len);
		        if( thisWidth > limit ) { // this space is beyond safe limits
		            if( lastBreakSpot != startAt ) { // not first
		                // Break before the last blank that still fit. That blank is excluded here
		                // and skipped as leading white space on the next line.
		                return lastBreakSpot-startAt;
		            }
		            else { // only one word on this line
		                // while we're not even a single character thick
		                while( thisWidth > limit && len>1 ) { // trim from right
		                    // A lone word wider than the limit is cut character by character but
		                    // keeps at least one, so each line advances the scan.
		                    len--;
		                    thisWidth = fm.charsWidth( txt, startAt, len );
		                }
		                return len;
		            }
		        }
		        else if (end) { // failed to find an upcoming boundary
		            return len;
		        }
		        else {
		            lastBreakSpot = i;
		            lastBreakWidth = thisWidth;
		        }
	        }
	        last = current;
	        // we're still inside a word
        }
        // Reached only when startAt is at or past the end, and then it returns 0.
        return len;
    }

    private static final boolean isWhiteSpace(char c) {
        // just these standard for now plus tab
        // newline & carriage return are trapped in getLineLength() since not white space per se
        return c == ' ' || c == '\t';
    }

    private static final int skipLeadingWhiteSpace(char[] txt, int startAt) {
        int end = startAt;
        while (end < txt.length && isWhiteSpace(txt[end])) {
            end++;
        }
        return end;
    }

    private static final int stripTrailingLineFeeds(char[] txt, int startAt, int len) {
        int result = len;

        int end = startAt + len - 1; // relative to indexing in txt not to length of hypothetical line of text
        // Stops at the start of the span, so a span of only line feeds becomes length 0.
        while (result > 0 // stop once the whole span is stripped
                && end < txt.length // bounds check
                && (txt[end] == '\r' || txt[end] == '\n')) {
            result--;
            end--;
        }
        return (result > 0) ? result : 0;
    }

    //--------------------------------------------------------------//
    public static void main(String[] arguments) {
        // A demo showing all nine alignment combinations in a 3x3 grid, each with the same mix of
        // line feeds, spaces, tabs and a long word.
        Frame f = new Frame("Alert Frame");
        MWWindowActivater wActivater = new MWWindowActivater(f);
        f.setBounds(50, 50, 500, 500);

        String ss = "Hi, this sentence should start on a new line (one CR) and be followed by a blank line (CR CR):\n\n"
                + "4 Spaces (    ) in middle, and at line's end:    \n"
                + "Tab (\t) in middle, and at line's end:\t\n"
                + "Finally, a very long word like antidisestablishementarianism. Oh, and lets not forget the case of (3) trailing spaces   ";

        StyledTextLabel one = new StyledTextLabel("TOP-LEFT\n" + ss);
        one.setBackground(Color.white);
        StyledTextLabel two = new StyledTextLabel("TOP-CENTER\n" + ss);
        two.setHAlignment(CENTER);
        two.setBackground(Color.white);
        StyledTextLabel three = new StyledTextLabel("TOP-RIGHT\n" + ss);
        three.setHAlignment(RIGHT);
        three.setBackground(Color.white);

        StyledTextLabel one1 = new StyledTextLabel("LEFT-CENTER\n" + ss);
        one1.setVAlignment(CENTER);
        one1.setBackground(Color.white);
        StyledTextLabel two2 = new StyledTextLabel("CENTER-CENTER\n" + ss);
        two2.setVAlignment(CENTER);
        two2.setHAlignment(CENTER);
        two2.setBackground(Color.yellow);
        two2.setForeground(Color.blue);
        two2.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 12));
        StyledTextLabel three3 = new StyledTextLabel("RIGHT-CENTER\n" + ss);
        three3.setVAlignment(CENTER);
        three3.setHAlignment(RIGHT);
        three3.setBackground(Color.white);

        StyledTextLabel onee = new StyledTextLabel(ss + "\nBOTTOM-LEFT");
        onee.setVAlignment(BOTTOM);
        onee.setBackground(Color.white);
        StyledTextLabel twoo = new StyledTextLabel(ss + "\nBOTTOM-CENTER");
        twoo.setVAlignment(BOTTOM);
        twoo.setHAlignment(CENTER);
        twoo.setBackground(Color.white);
        StyledTextLabel threee = new StyledTextLabel(ss + "\nBOTTOM-RIGHT");
        threee.setVAlignment(BOTTOM);
        threee.setHAlignment(RIGHT);
        threee.setBackground(Color.white);

        GridLayout layout = new GridLayout(3, 3, 10, 10);
        f.setLayout(layout);

        f.add(one);
        f.add(two);
        f.add(three);
        f.add(one1);
        f.add(two2);
        f.add(three3);
        f.add(onee);
        f.add(twoo);
        f.add(threee);
        Dimension dim = layout.preferredLayoutSize(f);
        f.invalidate();
        f.setBounds(50, 50, dim.width, dim.height);
        f.setBackground(Color.gray);
        f.setVisible(true);
        f.repaint();
    }

}
