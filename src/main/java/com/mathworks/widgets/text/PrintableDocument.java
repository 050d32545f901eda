/*
 * Extends the NetBeans BaseDocument with three extra draw layers, chunked printing and buffered
 * edit groups. Printing is a two-step protocol: startingPrinting fixes an inclusive line range,
 * then each createPrintIterators call renders the next run of lines and advances a cursor until it
 * returns null. setHighlightedLines and setBoldLines replace the marks of their layer and fire one
 * CHANGE event over the old and new range. Between startEditGrouping and endEditGrouping the
 * document holds its atomic lock, and insertString and remove only record edits in fEditMap;
 * endEditGrouping applies them with replace and releases the lock, so the two calls must be
 * paired.
 */
package com.mathworks.widgets.text;

import com.mathworks.widgets.text.print.PrintableTextDocument;
import com.mathworks.widgets.text.print.TextPrintContainer;

import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseDocumentEvent;
import org.netbeans.editor.Utilities;

public class PrintableDocument extends BaseDocument implements PrintableTextDocument {

    /**
     * Recorded edits keyed by Integer offset; each value is a String to insert, an Integer length
     * to remove, or a LinkedList of these when several edits share an offset.
     */
    private HashMap fEditMap = new HashMap();
    /**
     * True between startEditGrouping and endEditGrouping; while set, insertString and remove
     * record their edits instead of applying them.
     */
    private boolean fBlocking = false ;
    /**
     * Largest end offset (offset + len) of any removal recorded in the current group, or -1 when
     * there is none; it stretches the range endEditGrouping rewrites past the last key.
     */
    private int fLastIndex = -1;
    
    /**
     * Span in characters above which endEditGrouping splits its rewrite into several replace
     * calls.
     */
    private static int sBlockEditSize = 50000;

    /**
     * Next line to print; createPrintIterators moves it forward, and once it passes fPrintEndLine
     * printing is finished.
     */
    private int fPrintCurrentLine;
    /**
     * Last line to print, inclusive.
     */
    private int fPrintEndLine;
    
    /**
     * Row-start offsets of the first and last highlighted line from the previous call, or null;
     * merged into the next change event so that rows losing their highlight are covered too.
     */
    private int[] fPrevHighlightedLines;
    private ClearableMarkChain fHighlightedLines;
    private static final int HIGHLIGHT_LINES_LAYER = 1001;
    
    private int[] fPrevBoldLines;
    private ClearableMarkChain fBoldLines;
    private static final int BOLD_LINES_LAYER = 1002;

    private static final int JAPANESE_INPUT_LAYER = 1003;

    /**
     * Every document event this class creates, including the CHANGE events fired by updateLines,
     * is an MWDocumentEvent.
     */
    protected BaseDocumentEvent createDocumentEvent(final int offset, final int length,
                                                    final DocumentEvent.EventType type) {
        
        return new MWDocumentEvent(this, offset, length, type);
    }

    public PrintableDocument(final Class kitClass, final boolean addToRegistry) {
        super(kitClass, addToRegistry);

        // Each of the first two layers gets a ClearableMarkChain that updateLines fills with
        // row-start marks; the third layer gets none here.
        addLayer(new MWDrawLayerFactory.HighlightLinesLayer(), HIGHLIGHT_LINES_LAYER);
        fHighlightedLines = new ClearableMarkChain(this, "highlight-lines-layer");

        addLayer(new MWDrawLayerFactory.BoldLinesLayer(), BOLD_LINES_LAYER);
        fBoldLines = new ClearableMarkChain(this, "bold-lines-layer");

        addLayer(new MWDrawLayerFactory.JapaneseInputLayer(), JAPANESE_INPUT_LAYER);

    }

    public void startingPrinting(final int startLine, final int endLine) {
        try {
            fPrintCurrentLine = Utilities.getLineOffset(this, startLine);
            fPrintEndLine = Utilities.getLineOffset(this, endLine);
        } catch (BadLocationException e) {
            e.printStackTrace();
            fPrintCurrentLine = 0;
            fPrintEndLine = Utilities.getRowCount(this) - 1;
        }
    }

    /**
     * Returns null once the range is used up, or on a bad location, which also ends the run by
     * moving the cursor past the end.
     */
    public AttributedCharacterIterator[] createPrintIterators(int lineCount) {
        if (fPrintCurrentLine > fPrintEndLine) {
            return null;
        }
        
        TextPrintContainer container = new TextPrintContainer();
        try {
            int newLine = Math.min(fPrintCurrentLine + lineCount - 1, fPrintEndLine);
            int start = Utilities.getRowStartFromLineOffset(this, fPrintCurrentLine);
            // The end offset is the end of the chunk's last row, so that line is printed whole.
            int end = Utilities.getRowEnd(this,
                                          Utilities.getRowStartFromLineOffset(this, newLine));
            print(container, start, end);

            fPrintCurrentLine = newLine + 1;
            return container.getIterators();
        } catch (BadLocationException e) {
            e.printStackTrace();
            fPrintCurrentLine = fPrintEndLine + 1;
            return null;
        }
    }

    /**
     * Replaces all marks of changeLayer with the row starts of the given lines and fires one
     * CHANGE event spanning the previous range and the new one. It returns {first row start, last
     * row start} of the new lines, or null when lines is null or empty, and the caller passes this
     * back as prevLines next time. Only the first and last elements of lines shape the range.
     */
    private int[] updateLines(int[] prevLines, int[] lines,
                              ClearableMarkChain changeLayer) {
        int[] updateLines = null;

        if (lines != null && lines.length != 0) {
            updateLines = new int[2];
        }

        // Start with an inverted range (length down to 0), so that with no previous and no new
        // lines the length comes out negative and no event fires.
        int startPos = getLength();
        int endPos = 0;
    
        if (prevLines != null && prevLines.length == 2) {
            startPos = prevLines[0];
            endPos = prevLines[1];
        }
    
        // Clearing first drops the marks of lines that are no longer in the set.
        changeLayer.clearAll();
        if (lines != null) {
            for (int k = 0; k != lines.length; ++k) {
                int pos = Utilities.getRowStartFromLineOffset(this, lines[k]);
    
                try {
                    if (pos != -1) {
                        changeLayer.addMark(pos);
                    }
                } catch (BadLocationException e) {
                    // Do nothing -- we check the offset value above, but...
                }
    
                // Example: prevLines {100, 400} and lines whose row starts are 30 and 90 give
                // startPos 30 and endPos 400, so the event spans offsets 30 to 400 and {30, 90} is
                // returned.
                if (k == 0) {
                    startPos = Math.min(startPos, pos);
                    updateLines[0] = pos;
                }
                if (k == lines.length - 1) {
                    endPos = Math.max(endPos, pos);
                    updateLines[1] = pos;
                }
            }
        }

        int changeLength = endPos - startPos;
        // A zero length still fires, for example when a single line is set and there is no
        // previous range.
        if (changeLength >= 0) {
            fireChangedUpdate(createDocumentEvent(startPos, changeLength,
                                                  DocumentEvent.EventType.CHANGE));
        }

        return updateLines;
    }

    public void setHighlightedLines(int[] lines) {
        fPrevHighlightedLines = updateLines(fPrevHighlightedLines, lines,
                                            fHighlightedLines);
    }

    public void setBoldLines(int[] lines) {
        fPrevBoldLines = updateLines(fPrevBoldLines, lines, fBoldLines);
    }

    /**
     * The removal and insertion that replace performs run under the atomic lock, so they form one
     * atomic change.
     */
    public void replace(int offset, int len, String str, AttributeSet attributeSet)
        throws BadLocationException {
        atomicLock();
        try {
            super.replace(offset, len, str, attributeSet);
        } finally {
            atomicUnlock();
        }
    }

    /**
     * Takes the atomic lock and keeps it until endEditGrouping releases it, so every call must be
     * matched by one. From here on, insertString and remove only record their edits, and
     * endEditGrouping reads each recorded offset against the text as it stood before any of them.
     */
    public void startEditGrouping(){
        atomicLock();
        fEditMap.clear();
        fBlocking = true;
        fLastIndex = -1;
    }

    public void endEditGrouping() throws BadLocationException {
        // Cleared first so that the replace calls below change the document instead of being
        // recorded.
        fBlocking = false;

        try {
            if (fEditMap.size()>0){
                // Sorting the offsets lets the rewrite walk the buffer from left to right.
                TreeSet setset = new TreeSet(fEditMap.keySet());
                int currentDelta = 0;
                int offset = ((Integer)setset.first()).intValue();
                // The rewritten range runs from the smallest key to past the last key or to the
                // furthest removal end, capped at the document length. Example: inserts at 10 and
                // 25 and a removal of 5 at 30 give keys {10, 25, 30}, fLastIndex 35 and the range
                // 10 to 35.
                int end = Math.min(Math.max(((Integer)setset.last()).intValue() + 1,
                                            fLastIndex), getLength());
                
                // If the range is larger than sBlockEditSize, replace it in pieces
                if ((end - offset) > sBlockEditSize) {
                    
                    // Keep grouping edits until the set is empty
                    while (setset.size() > 0) {
                        
                        // Grab the edits that fit in the current block size
                        Iterator setIt = setset.iterator();
                        // Takes keys in order while they lie within sBlockEditSize of this chunk's
                        // start; the first key beyond that becomes the chunk end and the next
                        // chunk's start, and after the last key the end stretches to fLastIndex.
                        TreeSet tempSet = new TreeSet();
                        int thisEnd = end;
                        while (setIt.hasNext()) {
                            Integer i = (Integer)setIt.next();
                            if (i.intValue() - offset > sBlockEditSize) {
                                thisEnd = i.intValue();
                                break;
                            }
                            tempSet.add(i);
                            setIt.remove();
                            if (!setIt.hasNext()) {
                                thisEnd = Math.max(i.intValue(), fLastIndex);
                            }
                        }
                        
                        // Perform the replace on the current group
                        currentDelta = replaceSection(offset + currentDelta, 
                                                      thisEnd + currentDelta, 
                                                      tempSet.iterator(), 
                                                      currentDelta);
                        // Earlier chunks shifted the text by currentDelta, so the call above adds
                        // it to both ends; the next chunk starts at this chunk's unshifted end.
                        offset = thisEnd;
                    }
                } else {
                    // A range within the size limit is rewritten with a single replace call.
                    replaceSection(offset, end, setset.iterator(), currentDelta);
                }
            }
        } finally {
            // The map is cleared and the lock released even if a replace fails.
            fEditMap.clear();
            atomicUnlock();
        }
    }
    
    /**
     * Copies the document text from offset to end into a buffer, applies the given keys' edits
     * there and writes the buffer back with one replace. Each key minus offset gives its place in
     * the copied text; processValue then adds the running delta, which starts as the caller's
     * shift and so cancels the shift already contained in offset. Returns the delta after this
     * section.
     */
    private int replaceSection(int offset, int end, Iterator setIt, int currentDelta) 
    throws BadLocationException {
        StringBuffer sb = new StringBuffer(getText(offset, end - offset));
        while(setIt.hasNext()){
            Integer o = (Integer)setIt.next();
            Object v = fEditMap.get(o);
    
            // At one offset, all insertions are applied first, in recorded order, and taken out of
            // the list so that the second pass applies only the removals, which then delete text
            // just after what was inserted.
            if (v instanceof List){
                Iterator iter = ((List)v).iterator();
                while (iter.hasNext()){
                    Object value = iter.next();
                    if (value instanceof String) {
                        currentDelta = processValue(value, o.intValue() - offset, currentDelta, sb);
                        iter.remove();
                    }
                }
                    
                Iterator it = ((List)v).iterator();
                while(it.hasNext()){
                    Object value = it.next();
                    currentDelta = processValue(value, o.intValue() - offset, currentDelta, sb);
                }
            } else {
                currentDelta = processValue(v, o.intValue() - offset, currentDelta, sb);
            }
        }
        replace(offset, (end - offset), new String(sb), null);
        return currentDelta;
    }

    /**
     * Applies one edit at idx shifted by the delta of earlier edits, and returns the new delta.
     * Example: in "abcdef", inserting "XY" at 1 gives "aXYbcdef" and delta 2; removing 2 at 3 then
     * deletes at 5, the original "de", leaving "aXYbcf" and delta 0.
     */
    private int processValue(Object v, int idx, int currentDelta, StringBuffer sb) {
        idx += currentDelta;
        if (v instanceof Integer) {
            int value = ((Integer)v).intValue();
            sb.delete(idx, idx + value);
            currentDelta -= value;
        } else {
            String value = (String)v;
            sb.insert(idx, value);
            currentDelta += value.length();
        }
        return currentDelta;
    }

    public void insertString(int offset, String str, AttributeSet attributeSet)
            throws BadLocationException {
        // While grouping, the text is recorded under its offset and the attribute set is dropped.
        if (fBlocking){
            addElement(new Integer(offset), str, fEditMap);
        } else {
            super.insertString(offset, str, attributeSet);
        }
    }
    
    /**
     * The first value for a key is stored bare; a second value turns the entry into a LinkedList
     * that keeps later values in call order.
     */
    private static void addElement(Object key, Object value, HashMap map) {
        if (map.containsKey(key)) {
            Object v = map.get(key);
            if (v instanceof List) {
                ((List)v).add(value);
            } else {
                List l = new LinkedList();
                l.add(v);
                l.add(value);
                map.put(key, l);
            }
        } else {
            map.put(key, value);
        }
    }

    public void remove(int offset, int len) throws BadLocationException {
        // Recorded as an Integer length, which processValue treats as a removal.
        if (fBlocking){
            addElement(new Integer(offset), new Integer(len), fEditMap);
            fLastIndex = Math.max(fLastIndex, offset + len);
        } else {
            super.remove(offset, len);
        }
    }
    
    /**
     * Sets the chunk threshold that endEditGrouping uses, shared by all instances.
     */
    private static void setBlockEditSize(int newBlock) {
        sBlockEditSize = newBlock;
    }
}
