/*
 * Builds the Command Window preferences page, fills it from stored preferences and, when MATLAB is
 * running, from live MATLAB settings, then writes choices back to both. The constructor lays out a
 * group with numeric format and spacing choices, and a group with echo, wrap and eighty-column
 * checkboxes plus a scroll-buffer slider. With MATLAB available, the new panel registers itself in
 * the static sPrefsPanel and sends asynchronous queries. FormatCallback and DoubleCallback apply
 * the answers to that panel's controls. commitPrefsChanges later calls saveOptions, which stores
 * each setting as a preference and, with MATLAB present, also sends the matching set or feature
 * command.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWSlider;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

public class CommandWindowPrefsPanel extends MWPanel
{
    /**
     * Command code given to DoubleCallback to say which checkbox its numeric answer sets; it is
     * the only code the callback handles.
     */
    private static final int EIGHTY_COLS = 0;
    
    /**
     * Panel that callbacks update and commitPrefsChanges saves; set by createPrefsPanel and, when
     * MATLAB is available, inside the constructor before any query is sent.
     */
    private static CommandWindowPrefsPanel sPrefsPanel = null;
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandWindow");
    private MWCheckbox  fEchoOnCheckbox;
    private MWCheckbox  fEightyColsCheckbox;
    private MWChoice    fFormatChoice;
    private MWChoice    fDisplayChoice;
    private MWSlider    fSessionSizeSlider;
    private MWCheckbox  fWrapLinesCheckbox;
    
    /**
     * One shared callback parses every text answer, telling them apart by content rather than by
     * which query produced them.
     */
    private FormatCallback fFormatAnswer;
    /**
     * Null when MATLAB is not available; saveOptions checks it before each MATLAB command, so in
     * that case only preferences are written.
     */
    private Matlab         fMatlab;
    
    public CommandWindowPrefsPanel()
    {
        //
        //  Layout the gui
        //
        MWGroupbox firstGroup = new MWGroupbox(sRes.getString("cwpp.textdisplay.groupbox"));
        firstGroup.setName("DisplayGroupbox");
        firstGroup.setMargins(new Insets(10, 5, 10, 5));
        firstGroup.setLayout(new MWGridLayout(0,
                                              2,
                                              4, 6,
                                              196608,
                                              new Float(0.0),
                                              null));
        
        MWLabel firstLabel = new MWLabel(sRes.getString("cwpp.numericformat.label"));
        firstLabel.setName("FormatLabel");
        fFormatChoice = new MWChoice();
        fFormatChoice.setName("FormatChoice");
        // Item order is the index scheme FormatCallback relies on: 0 short, 1 long, 2 short e, 3
        // long e, 4 short g, 5 long g, 6 hex, 7 bank, 8 +, 9 rational.
        fFormatChoice.add("short");
        fFormatChoice.add("long");
        fFormatChoice.add("short e");
        fFormatChoice.add("long e");
        fFormatChoice.add("short g");
        fFormatChoice.add("long g");
        fFormatChoice.add("hex");
        fFormatChoice.add("bank");
        fFormatChoice.add("+");   
        fFormatChoice.add("rational");
        // Format and spacing are not read from stored preferences; without a MATLAB answer they
        // show short and compact.
        fFormatChoice.select(0);
        
        firstGroup.add(firstLabel);
        firstGroup.add(fFormatChoice);
        
        MWLabel secondLabel = new MWLabel(sRes.getString("cwpp.numericdisplay.label"));
        secondLabel.setName("DisplayLabel");
        // Index 0 is compact and 1 is loose, as FormatCallback assumes when it selects by number.
        fDisplayChoice = new MWChoice();
        fDisplayChoice.setName("DisplayChoice");
        fDisplayChoice.add("compact");
        fDisplayChoice.add("loose");
        fDisplayChoice.select(0);
        
        firstGroup.add(secondLabel);
        firstGroup.add(fDisplayChoice);
        
        MWGroupbox secondGroup = new MWGroupbox(sRes.getString("cwpp.display.groupbox"), 
                                                0);
        secondGroup.setName("EchoGroupbox");
        secondGroup.setLayout(new MWGridLayout(0, 1,
                                               4, 4,
                                               196608,
                                               new Float(0.0),
                                               null));
                                               
        // No preference is read for echo; its state comes only from MATLAB's answer to the Echo
        // query.
        fEchoOnCheckbox = new MWCheckbox(sRes.getString("cwpp.echoon.check"));
        fEchoOnCheckbox.setName("EchoOnCheck");
        secondGroup.add(fEchoOnCheckbox);
        
        fWrapLinesCheckbox = new MWCheckbox(sRes.getString("cwpp.wraplines.check"));
        fWrapLinesCheckbox.setName("WrapLinesCheck");
        fWrapLinesCheckbox.setState(Prefs.getBooleanPref("CommandWindowWrapLines", false));
        secondGroup.add(fWrapLinesCheckbox);
        
        fEightyColsCheckbox = new MWCheckbox(sRes.getString("cwpp.eightycols.check"));
        fEightyColsCheckbox.setName("EightyColsCheck");
        // Wrap lines defaults to off and eighty columns to on when nothing is stored; with MATLAB
        // the eighty-column state may then be replaced by the feature query's answer.
        fEightyColsCheckbox.setState(Prefs.getBooleanPref("GeneralEightyColumns", true));
        secondGroup.add(fEightyColsCheckbox);
        
        secondGroup.add(new MWCanvas(8, 8));
        MWPanel panel = new MWPanel(new BorderLayout(0, 8));
        panel.add(new MWLabel(sRes.getString("cwpp.scrollbuffer.label")), BorderLayout.NORTH);
        
        // The stored session size becomes the slider value, which must lie in the 0 to 4 range
        // given below; it defaults to 0.
        int sliderValue = Prefs.getIntegerPref("CommandWindowSessionSize",
                                               0);
        // A range of 0 to 4 gives five positions, which SessionSizeSlider marks with five ticks.
        fSessionSizeSlider = new SessionSizeSlider(this, 0, sliderValue,
                                               0,
                                               4);
        fSessionSizeSlider.setName("SessionSizeSlider");
        MWPanel sliderPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        sliderPanel.add(new MWLabel(sRes.getString("cwpp.min.label")));
        sliderPanel.add(fSessionSizeSlider);
        sliderPanel.add(new MWLabel(sRes.getString("cwpp.max.label")));
        panel.add(sliderPanel, BorderLayout.CENTER);
        secondGroup.add(panel);
        
        
        if (Matlab.isMatlabAvailable())
        {

            //
            //  if matlab, initialize our info
            //
            fMatlab = new Matlab();
            fFormatAnswer = new FormatCallback();
            
            // request format settings from MATLAB and update our display
            sPrefsPanel = this;
            // Format and spacing are asked through eval and echo through evalStreamOutput, but all
            // three answers reach the same FormatCallback, which sorts them by text.
            fMatlab.eval("disp(get(0, 'Format'))", fFormatAnswer);
            fMatlab.eval("disp(get(0, 'FormatSpacing'))", fFormatAnswer);
            fMatlab.evalStreamOutput("disp(get(0, 'Echo'))", fFormatAnswer);
            
            Object[] params = { "EightyColumns" };
            // feature('EightyColumns') answers with a number; DoubleCallback with EIGHTY_COLS
            // turns 0 into unchecked and any other value into checked.
            fMatlab.feval("feature", params, new DoubleCallback(EIGHTY_COLS));
        }
        setLayout(new MWGridLayout(0, 1, 4, 4, 131072));
        add(firstGroup);
        add(secondGroup);
    }
    

    /**
     * Each call creates a new panel, which replaces any earlier one as the target of callbacks and
     * saves.
     */
    public static MWPanel createPrefsPanel()
    {
        if (sPrefsPanel != null)
        {
            sPrefsPanel = null;
        }
        
        sPrefsPanel = new CommandWindowPrefsPanel();
        return sPrefsPanel;
    }
    
    public static void commitPrefsChanges(boolean commitedChanges)
    {
        // Saves only when commitedChanges is true and a panel exists.
        if (commitedChanges && (sPrefsPanel != null))
        {
            sPrefsPanel.saveOptions();            
        }
    }
    
    /**
     * Writes each control to its preference and, if fMatlab is set, applies the same value in
     * MATLAB; preferences are written even without MATLAB.
     */
    private void saveOptions()
    {
        
        Prefs.setIntegerPref("CommandWindowSessionSize", fSessionSizeSlider.getValue());
        Prefs.setBooleanPref("CommandWindowWrapLines", fWrapLinesCheckbox.getState());
        Prefs.setBooleanPref("GeneralEchoOn", fEchoOnCheckbox.getState());
        if (fMatlab != null)
        {
            String state = fEchoOnCheckbox.getState() ? "on" : "off";
            // The echo command's output also goes to fFormatAnswer, so any on or off text it
            // prints updates the checkbox.
            fMatlab.evalStreamOutput("set(0, 'Echo', '" + state + "')", fFormatAnswer);
        }
    
        String format = fFormatChoice.getSelectedItem();
        Prefs.setStringPref("GeneralNumFormat", format);
        if (fMatlab != null)
        {
            // The selected item text goes into the command unchanged, for example short e gives
            // set(0, 'Format', 'short e').
            fMatlab.evalNoOutput("set(0, 'Format', '" + format + "')");
        }
        
        String display = fDisplayChoice.getSelectedItem();
        Prefs.setStringPref("GeneralNumDisplay", display);
        if (fMatlab != null)
        {
            fMatlab.evalNoOutput("set(0, 'FormatSpacing', '" + display + "')");
        }
        
        Prefs.setBooleanPref("GeneralEightyColumns", fEightyColsCheckbox.getState());
        if (fMatlab != null)
        {
            String state = fEightyColsCheckbox.getState() ? "1" : "0";
            // The checkbox maps to 1 or 0, so a checked box sends feature('EightyColumns', 1);.
            fMatlab.evalNoOutput("feature('EightyColumns', " + state + ");");
        }
    }
    
    /**
     * Parses one line of MATLAB output and selects the matching control; empty answers, or answers
     * arriving with no registered panel, are dropped.
     */
    class FormatCallback implements CompletionObserver
    {
        public void completed(int i, Object obj)
        {
            String str = (String)obj;
                        
            if ((str == null) || (str.length() == 0))
            {
                return;
            }
            
            if (sPrefsPanel == null)
            {
                return;
            }

            // Echo answers are matched by prefix before any format name is tried.
            if (str.startsWith("on"))
            {
                sPrefsPanel.fEchoOnCheckbox.setState(true);
            }
            else if (str.startsWith("off"))
            {
                sPrefsPanel.fEchoOnCheckbox.setState(false);
            }
            else if (str.indexOf("compact") != -1)
            {
                sPrefsPanel.fDisplayChoice.select(0);
            }
            else if (str.indexOf("loose") != -1)
            {
                sPrefsPanel.fDisplayChoice.select(1);
            }
            else if (str.indexOf("shortE") != -1)
            {
                sPrefsPanel.fFormatChoice.select(2);
            }
            else if (str.indexOf("shortG") != -1)
            {
                sPrefsPanel.fFormatChoice.select(4);
            }
            else if (str.indexOf("short") != -1)
            {
                sPrefsPanel.fFormatChoice.select(0);
            }
            else if (str.indexOf("longE") != -1)
            {
                // longE contains no short, so it passes the three short tests and reaches this
                // one, selecting index 3.
                sPrefsPanel.fFormatChoice.select(3);
            }
            else if (str.indexOf("longG") != -1)
            {
                sPrefsPanel.fFormatChoice.select(5);
            }
            else if (str.indexOf("long") != -1)
            {
                sPrefsPanel.fFormatChoice.select(1);
            }
            else if (str.indexOf("hex") != -1)
            {
                sPrefsPanel.fFormatChoice.select(6);
            }
            else if (str.indexOf("bank") != -1)
            {
                sPrefsPanel.fFormatChoice.select(7);
            }
            else if (str.indexOf("+") != -1)
            {
                // An answer that matches none of the tests changes nothing.
                sPrefsPanel.fFormatChoice.select(8);
            }
            else if (str.indexOf("rational") != -1)
            {
                sPrefsPanel.fFormatChoice.select(9);
            }
        }
    }
    
    /**
     * Applies a numeric MATLAB answer to the checkbox named by fCmd; only the first element is
     * read.
     */
    class DoubleCallback implements CompletionObserver
    {
        int fCmd;
        
        public DoubleCallback(int cmd)
        {
            fCmd = cmd;
        }
        
        public void completed(int i, Object obj)
        {
            double[] results = (double[])obj;
                        
            if ((results == null) || (sPrefsPanel == null))
            {
                // abort!
                return;
            }
            
            // Zero means unchecked and any other value checked; for example 1 checks the
            // eighty-column box.
            if (results[0] == 0)
            {
                // set to false
                switch (fCmd)
                {
                    case EIGHTY_COLS:
                        sPrefsPanel.fEightyColsCheckbox.setState(false);
                        break;
                    default:
                }
            }
            else
            {
                // set to true
                switch (fCmd)
                {
                    case EIGHTY_COLS:
                        sPrefsPanel.fEightyColsCheckbox.setState(true);
                        break;
                    default:
                }
            }
        }            
    }
    
    /**
     * Slider whose bottom TICK_AREA_HEIGHT pixels are kept for tick marks; while fIsPainting is
     * set, getSize hides that strip, so the superclass draws and moves the thumb in the area above
     * it.
     */
    private static class SessionSizeSlider extends MWSlider
    {
        private final int TICK_HEIGHT = 4;
        /**
         * The strip is the 4-pixel ticks plus 2 pixels of spacing, 6 pixels in total.
         */
        private final int TICK_AREA_HEIGHT = TICK_HEIGHT + 2;
        
        /**
         * True only during paint, key handling and moveIt, so layout outside those calls still
         * sees the full height.
         */
        private boolean fIsPainting;
        /**
         * Reused on each paint so a new rectangle is not allocated every time.
         */
        private Rectangle fTickArea;
        /**
         * Worked out on the first focused paint and then reused, so a later background change does
         * not alter it.
         */
        private Color fFocusColor;
        
        private final CommandWindowPrefsPanel outerPanel;
        
        public SessionSizeSlider(CommandWindowPrefsPanel parent, int orientation, int value, int minimum, int maximum)
        {
            super(orientation, value, minimum, maximum);
            
            outerPanel = parent;
            // Give the slider the ability to get keyboard focus
            setFocusBehavior(true);
            
            // Use the decorations color for the ticks
            setForeground(Decorations.getColor(11));
        }
        
        /**
         * The flag makes any size the superclass reads while handling the key exclude the tick
         * strip.
         */
        public void processKeyEvent(KeyEvent e)
        {
            // Turn on painting flag
            fIsPainting = true;
            
            // Delegate
            super.processKeyEvent(e);
            
            // Turn off painting flag
            fIsPainting = false;
        }
        
        /**
         * Adds 6 pixels to the superclass height, so the tick strip does not take space from the
         * track.
         */
        public Dimension getPreferredSize()
        {
            // Get the preferred size according to the superclass
            Dimension preferredSize = super.getPreferredSize();
            
            // Keep the width, add room for the tick area to the height
            preferredSize.setSize(preferredSize.width, preferredSize.height + TICK_AREA_HEIGHT);
            
            // Return the new preferred size
            return preferredSize;
        }
        
        public Dimension getSize()
        {
            Dimension size = super.getSize();
            // For example, a slider 30 pixels high reports 24 while the flag is set and 30
            // otherwise.
            if (fIsPainting)
            {
                // Exclude the tick area
                size.height = size.height - TICK_AREA_HEIGHT;
            }
            
            return size;
        }
        
        public void paint(Graphics g)
        {
            // Turn on painting flag
            fIsPainting = true;
            
            // The superclass paints with focus off, and the saved state is restored afterwards, so
            // this method draws its own focus rectangle around the whole slider, ticks included.
            boolean saveFocusState = setFocusState(false);
            
            // Delegate
            super.paint(g);
            
            setFocusState(saveFocusState);
            
            // Turn off painting flag
            fIsPainting = false;
            
            // Cache the tick area
            if (fTickArea == null)
            {
                fTickArea = new Rectangle();
            }
            
            // Get the clip area
            Rectangle clip = g.getClipBounds();
            
            // Get the size
            Dimension size = super.getSize();
            
            // Position and size the tick area
            fTickArea.x = 0;
            // size comes from super.getSize, so it is the full height; the strip starts 7 pixels
            // above the bottom and is cleared before ticks are drawn.
            fTickArea.y = size.height - TICK_AREA_HEIGHT - 1;
            fTickArea.width = size.width;
            fTickArea.height = size.height;
            
            // Check for intersection
            if (fTickArea.intersects(clip))
            {
                // The strip is repainted only when the clip touches it.
                g.clearRect(fTickArea.x, fTickArea.y, fTickArea.width, fTickArea.height);
                
                // Compute the scale
                int scale = getMaximum() - getMinimum();
                
                // Cache the length of the slider thumb
                int len = sliderThumbLength();
                // Ticks are spaced over the track between thumb centres, so half the thumb length
                // is inset at each end.
                int halfLen = len / 2;
                
                // Set color from foreground
                g.setColor(getForeground());
                
                for (int i = 1; i < scale; i++)
                {
                    // With width 100, thumb length 10 and scale 4, interior ticks fall at 5 +
                    // 88*i/4, that is x 27, 49 and 71; the -1 and the +1 that follows cancel.
                    int tx = halfLen + (((size.width - 2 - len) * i) / scale) - 1;
                    tx = tx + 1;
                    // Each tick runs from 5 pixels to 2 pixels above the bottom edge.
                    g.drawLine(tx, (size.height - TICK_HEIGHT) - 1, tx, size.height - 2);
                }
                
                // Handle left edge explicitly
                g.drawLine(halfLen, (size.height - TICK_HEIGHT) - 1, halfLen, size.height - 2);
                
                // Handle right edge explicitly
                int tx = size.width - halfLen - 1 - 2;
                // With the same numbers the edge ticks are at x 5 and 92.
                g.drawLine(tx, (size.height - TICK_HEIGHT) - 1, tx, size.height - 2);
            }
            
            // Paint the focus as a rectangle around the whole slider
            if (saveFocusState)
            {
                if (fFocusColor == null)
                {
                    // The base line colour depends on the platform appearance: black for one
                    // setting, gray for any other.
                    Color bg = getBackground();
                    
                    Color c;
                    
                    // Sort out the color
                    if (PlatformInfo.getAppearance() == 2)
                    {
                        c = Color.black;
                    }
                    else
                    {
                        c = Color.gray;
                    }
                    
                    // If the line color is too close to the background,
                    // use a different gray
                    int dr = Math.abs(c.getRed() - bg.getRed());
                    int dg = Math.abs(c.getGreen() - bg.getGreen());
                    int db = Math.abs(c.getBlue() - bg.getBlue());
                    
                    // For example Color.gray (128, 128, 128) on a (120, 125, 135) background
                    // differs by 8, 3 and 7, so it is replaced by 148 gray.
                    if ((dr < 16) && (dg < 16) && (db < 16))
                    {
                        c = new Color(148, 148, 148);
                    }
                    
                    // Cache the color for next time
                    fFocusColor = c;
                }
                
                // Apply the color
                g.setColor(fFocusColor);
                
                // Paint the focus rectangle
                g.drawRect(0, 0, size.width - 1, size.height - 1);
            }
        }
        
        /**
         * Thumb moves also see the reduced height, matching what paint uses.
         */
        protected void moveIt(Point newLoc)
        {
            // Turn on painting flag
            fIsPainting = true;
            
            // Delegate
            super.moveIt(newLoc);
            
            // Turn off painting flag
            fIsPainting = false;
        }
        
        /**
         * Both increments are 1, so each keyboard or block step moves one position within the 0 to
         * 4 range.
         */
        public int getBlockIncrement()
        {
            return 1;
        }
        
        public int getUnitIncrement()
        {
            return 1;
        }
    }
}
