/*
 * Supplies the editor's text tool tip as a read-only, non-focusable monospaced JTextArea. Instead
 * of growing to the size it is offered, the tip shrinks its text to fit. When it is given less
 * room than its preferred size, lines are cut and marked with an ellipsis. If the height does not
 * fit and the placement client property equals AbovePreferred, the placement is cleared instead of
 * resizing. While the watched component has focus, this object listens to its keys and hides the
 * tool tip on any key press.
 */
package com.mathworks.widgets.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.netbeans.editor.PopupManager;
import org.netbeans.editor.ext.ExtEditorUI;
import org.netbeans.editor.ext.ToolTipSupport;

// Tool tip support whose text tool tip abbreviates its text when it has to shrink.
public class MWToolTipSupport extends ToolTipSupport implements KeyListener {
        /**
         * Lazily resolved class of PopupManager.Placement. It is used as the client property key
         * that holds the tip's placement.
         */
        static Class placementClass;

        public MWToolTipSupport(ExtEditorUI eui) {
            super(eui);
        }

    protected JTextArea createTextToolTip() {
        JTextArea tip = new JTextArea() {
            public boolean isFocusTraversable() {
                return false;
            }

            public void setSize(int width, int height) {
                // An empty tip skips shrinking and takes the size as given.
                if (getDocument().getLength() > 0) {
                    // Line wrap is turned off before the preferred size is read.
                    setLineWrap(false);
                    Dimension preferred = getPreferredSize();
                    if (width >= preferred.width)
                        width = preferred.width; // Don't extend fully.
                    else
                        abbreviateWidth(width);
                    // Returns -1 when the tip does not fit and its placement is AbovePreferred.
                    height = getAdjustedHeight(height, preferred.height);
                    }
                // A negative height means no resize: the placement property is set to null and the
                // current size is kept.
                if (height >= 0)
                    super.setSize(width, height);
                else // Resizing not possible - no room.
                    putClientProperty((placementClass == null) ? (placementClass = classForName("org.netbeans.editor.PopupManager$Placement")) : placementClass, null);
                }

            // If the offered height is enough, the preferred height is used. Otherwise an
            // AbovePreferred placement returns -1, and any other placement cuts the text to fit
            // and returns the offered height.
            private int getAdjustedHeight(int possibleHeight, int preferred) {
                if (possibleHeight >= preferred)
                    possibleHeight = preferred; // Don't extend fully.
                else if (this.getClientProperty((placementClass == null) ? (placementClass = classForName("org.netbeans.editor.PopupManager$Placement")) : placementClass).equals(PopupManager.AbovePreferred))
                    possibleHeight = -1; // Use this marker elsewhere
                else
                    abbreviateHeight(possibleHeight);
                return possibleHeight;
            }

            private void abbreviateHeight(int height) {
                // Number of rows that fit. For example, height 50 and row height 16 give 3, since
                // the integer division happens before floor.
                int lines = (int)Math.floor(height / getRowHeight());
                // Keeps the first lines-1 lines and adds an ellipsis line. For example, 3 rows and
                // the text "a\nb\nc\nd" give "a\nb\n...".
                if (lines > 1) {
                    String text = getText();
                    int first = 1;
                    int last = text.indexOf("\n");
                    while (last != -1 && first < lines-1 && last < text.length()-1) {
                        last = text.indexOf("\n", last+1);
                        first++;
                        }
                    setText(getText().substring(0, last) + "\n...");
                    }
                else
                    setText("...");
                }



            // Keeps the first line whole, cuts the following lines to the available
            // number of columns and appends an ellipsis after the first cut line.
            private void abbreviateWidth(int width) {
                int spareEnd = 3;
                // Columns that fit, minus 3 kept for the ellipsis. For example, width 100 and
                // column width 7 give 14 - 3 = 11.
                int maxCharacters = (int)Math.floor(width / getColumnWidth()) - spareEnd;
                String text = getText();
                int start = text.indexOf("\n");
                if ((maxCharacters <= 1) || (start == -1))
                    return; // Give up, ain't enough room, or no 1st line.
                int first = maxCharacters;
                boolean haveElided = true;
                // The first line is copied whole. Each later segment starts at its own newline, so
                // the line breaks are kept.
                String newText = text.substring(0, start);
                int last;
                while (start != -1 && start < text.length()-1) {
                    int lineStart = start;
                    // Each segment runs from its newline to the next newline, capped at first
                    // characters. For example, "head\nabcdefghijklmno" with first = 5 copies
                    // "\nabcd", and the result is "head\nabcd...".
                    if (lineStart + first >= text.length()) {
                        last = text.length();
                        start = -1;
                        }
                    else {
                        start = text.indexOf("\n", start+1);
                        if (start != -1)
                            last = Math.min(start, first + lineStart);
                        else
                            last = first + lineStart;
                        }
                    newText += text.substring(lineStart, last);
                    // The empty branch is for a segment that ended at its newline or at the end of
                    // the text, so it was not cut. Only the first cut segment gets "...".
                    if ((last >= start && start != -1) || last == text.length()) ;
                    else if (haveElided) {
                        newText += "...";
                        haveElided = false;
                        }
                    }
                setText(newText);
                }
            };
        // The font size follows the editor component's font size.
        Font f = new Font("Monospaced", Font.PLAIN, extEditorUI.getComponent().getFont().getSize());
        Color bg = UIManager.getColor("ToolTip.background");
        Color fg = UIManager.getColor("ToolTip.foreground");
        if (f != null) {
            tip.setFont(f);
            }
        if (fg != null) {
            tip.setForeground(fg);
            }
        if (bg != null) {
            tip.setBackground(bg);
            }
        tip.setOpaque(true);
        tip.setEditable(false);
        // The line border takes the tip's foreground color, so it is built after the foreground is
        // set. A 3-pixel empty border pads the left and right sides inside it.
        Border lineBorder = BorderFactory.createLineBorder(tip.getForeground());
        Border emptyBorder = BorderFactory.createEmptyBorder(0,3,0,3);
        Border bothBorders = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
        tip.setBorder(bothBorders);
        // An empty action map gives the tip no key actions of its own.
        tip.setActionMap(new ActionMap());

        return tip;
        }
        /**
         * The key listener is added on focus gain and removed on focus loss, so it stays attached
         * only while the component is focused.
         */
        public void focusGained(FocusEvent e){
            ((JComponent)e.getComponent()).addKeyListener(this);
            super.focusGained(e);
        }

         public void focusLost(FocusEvent e) {
             ((JComponent)e.getComponent()).removeKeyListener(this);
             super.focusLost(e);
        }

       public void keyTyped(KeyEvent e) {
       }

       public void keyPressed(KeyEvent e) {
         // Any key press hides the tool tip.
         setToolTipVisible(false);
       }

       public void keyReleased(KeyEvent e) {
       }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message.
     */
    static Class classForName(String name) {
        try  {
            return Class.forName(name);
            }
        catch (ClassNotFoundException fail) {
            throw new NoClassDefFoundError(fail.getMessage());
            }
        }
    }
