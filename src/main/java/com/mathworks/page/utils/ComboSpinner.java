/*
 * Combines a text field and a small up/down spinner into one panel that edits a single number,
 * either a double or an int, kept between a minimum and a maximum. Typing flows through
 * textValueChanged into setTextValue, whose validation accepts partial or parseable text and
 * stores the parsed number as the pending next value. Enter or losing focus commits that pending
 * value through setSpinValue, which clamps it, stores it, rewrites the text in canonical form and
 * reports whether it changed. Spinner arrows add or subtract the unit increment from the pending
 * value and commit it the same way. Listeners are told only when one of these user-driven commits
 * changes the value, not by the public setters.
 */
package com.mathworks.page.utils;

import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWSpinner;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class ComboSpinner extends MWPanel
{
    /**
     * getInsets returns these, leaving a 2-pixel border on every side for the bevel frame that
     * paint draws.
     */
    private static final Insets INSETS = new Insets(2, 2, 2, 2);
    private static final int EDITBOX_SIZE = 6;

    private MWTextField fEditbox = new MWTextField(EDITBOX_SIZE);
    /**
     * The spinner sizes itself from fEditbox, so it is built with a reference to this panel.
     */
    private MiniSpinner fSpin = new MiniSpinner(this);

    /**
     * Last text accepted by validateTextValue; the edit box is forced back to it whenever typed
     * text is rejected.
     */
    private String fTextValue = "";
    /**
     * Pending values parsed from text but not yet committed; commits and arrow steps start from
     * these rather than from the committed value.
     */
    private double fNextDoubleValue = 0d;
    private int fNextIntegerValue = 0;

    /**
     * Committed value, bounds and step for integer mode; the double fields below do the same in
     * double mode, and the getters read only the set chosen by fIsDoubleMode.
     */
    private int fIntegerValue = -1;
    private int fIntegerMin = -1;
    private int fIntegerMax = -1;
    private int fIntegerIncrement = -1;

    private double fDoubleValue = -1d;
    private double fDoubleMin = -1d;
    private double fDoubleMax = -1d;
    private double fDoubleIncrement = -1d;

    /**
     * In double mode the spinner runs on this fixed 1..16 scale and only shows position: SPIN_MIN
     * at or below the minimum, SPIN_MAX at or above the maximum, SPIN_MID anywhere between.
     * Integer mode instead gives the spinner the real bounds and step.
     */
    private final static int SPIN_MIN = 1;
    private final static int SPIN_MID = 8;
    private final static int SPIN_MAX = 16;
    private final static int SPIN_INC = 1;

    private static final double MAX_DOUBLE = Double.POSITIVE_INFINITY;
    private static final double MIN_DOUBLE = Double.NEGATIVE_INFINITY;
    private static final int MIN_INTEGER = Integer.MIN_VALUE;
    private static final int MAX_INTEGER = Integer.MAX_VALUE;

    private boolean fIsDoubleMode = true;

    private ActionListener fValueChangedListener = null;

    /**
     * Static, so it is shared by every ComboSpinner and applyPattern on any instance changes
     * formatting and parsing for all of them. The default pattern shows two decimals, so 3.14159
     * displays as "3.14"; the US English locale keeps '.' as the decimal separator that the
     * partial-entry checks expect.
     */
    private static DecimalFormat fDecimalFormat;
    static
    {
        fDecimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        if (fDecimalFormat == null)
            fDecimalFormat = (DecimalFormat) NumberFormat.getInstance();
        fDecimalFormat.applyPattern("###0.00");
    }

    private boolean fIsSpinnerVisible = true;

    // -------------------------------------------------------------------------

    public ComboSpinner()
    {
        this(true);
    }

    public ComboSpinner(boolean isDoubleMode)
    {
        // Chains to the double constructor first so startup runs once; integer mode then replaces
        // the bounds with the full int range, step 1 and value 0.
        this(0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        fIsDoubleMode = isDoubleMode;
        if (!isDoubleMode)
        {
            setMinimum(MIN_INTEGER);
            setMaximum(MAX_INTEGER);
            setUnitIncrement(1);
            setValue(0);
        }
    }

    public ComboSpinner(double value)
    {
        this(value, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public ComboSpinner(double min, double max)
    {
        // The start value is the midpoint, e.g. min 0 and max 10 give 5 with an automatic step of
        // min(1, 10/10) = 1.
        this((min + max) / 2, min, max);
    }

    public ComboSpinner(double value, double min, double max)
    {
        this(value, min, max, getAutoIncrement(min, max));
    }

    public ComboSpinner(double value, double min, double max, double inc)
    {
        fIsDoubleMode = true;
        setMinimum(min);
        setMaximum(max);
        setUnitIncrement(inc);
        setValue(value);
        startup();
    }

    public ComboSpinner(int value)
    {
        this(value, MIN_INTEGER, MAX_INTEGER);
    }

    public ComboSpinner(int min, int max)
    {
        // Integer division truncates the midpoint, so min 0 and max 9 start at 4.
        this(new Double((min + max) / 2).intValue(), min, max);
    }

    public ComboSpinner(int value, int min, int max)
    {
        this(value, min, max, getAutoIncrement(min, max));
    }

    public ComboSpinner(int value, int min, int max, int inc)
    {
        fIsDoubleMode = false;
        setMinimum(min);
        setMaximum(max);
        setUnitIncrement(inc);
        setValue(value);
        startup();
    }

    /**
     * Wires one shared EventHandler to the edit box's action, focus, text and key events and to
     * the spinner's adjustment events, then places the spinner east of the edit box.
     */
    private void startup()
    {
        final EventHandler handler = new EventHandler();
        setLayout(new BorderLayout(0, 0));
        setInsets(new Insets(0, 0, 0, 0));
        fEditbox.setBevelOn(false);
        fEditbox.addActionListener(handler);
        fEditbox.addFocusListener(handler);
        fEditbox.addTextListener(handler);
        fEditbox.addKeyListener(handler);
        fSpin.setOrientation(0);
        fSpin.addAdjustmentListener(handler);

        add(fSpin, BorderLayout.EAST);
        add(fEditbox, BorderLayout.CENTER);
    }

    public synchronized void addActionListener(ActionListener l)
    {
        fValueChangedListener = AWTEventMulticaster.add(fValueChangedListener, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        fValueChangedListener = AWTEventMulticaster.remove(fValueChangedListener, l);
    }

    /**
     * The step is a tenth of the range but never more than 1: 0..5 gives 0.5, while an unbounded
     * range gives min(1, infinity) = 1.
     */
    private static double getAutoIncrement(double min, double max)
    {
        double res = (max - min) / 10;
        return Math.min(1, res);
    }

    private static int getAutoIncrement(int min, int max)
    {
        long res = ((long) max - min) / 10;
        return (int) Math.max(1, Math.min(1, res));
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        fEditbox.setFont(f);
    }

    /**
     * Children are painted first, then the bevel frame is drawn over the outer edge, in the border
     * kept free by getInsets.
     */
    public void paint(Graphics g)
    {
        int w = getSize().width;
        int h = getSize().height;
        super.paint(g);
        Decorations.drawBevelFrame(g, 0, 0, w, h);
    }

    /**
     * Keeps the preferred height but lets the panel shrink to half its preferred width.
     */
    public Dimension getMinimumSize()
    {
        Dimension wPreferredSize = this.getPreferredSize();
        wPreferredSize.width /= 2;
        return wPreferredSize;
    }

    public Insets getInsets()
    {
        return INSETS;
    }

    /**
     * Changes the shared static format for every instance; the shown text is not reformatted until
     * the next commit.
     */
    public void applyPattern(String pattern)
    {
        fDecimalFormat.applyPattern(pattern);
    }

    public boolean getSpinnerVisible()
    {
        return fIsSpinnerVisible;
    }

    /**
     * Adds or removes the spinner and revalidates the parent so the edit box takes the freed
     * width; the panel must already be inside a container, as getParent() is used directly.
     */
    public void setSpinnerVisible(boolean visible)
    {
        if (visible != getSpinnerVisible())
        {
            fIsSpinnerVisible = visible;
            if (visible)
                add(fSpin, BorderLayout.EAST);
            else
                remove(fSpin);
            invalidate();
            getParent().validate();
        }
    }

    public void setEnabled(boolean enabled)
    {
        fEditbox.setEnabled(enabled);
        fSpin.setEnabled(enabled);
    }

    public void setColumns(int columns)
    {
        fEditbox.setColumns(columns);
    }

    // ------------------------------------------------------------------

    public String getText()
    {
        return fEditbox.getText();
    }

    // ------------------------------------------------------------------

    public double getMaximum()
    {
        if (fIsDoubleMode)
            return fDoubleMax;
        else
            return new Double(fIntegerMax).intValue();
    }

    /**
     * Double mode stores the real bound here but keeps the spinner on its fixed scale;
     * setSpinValue compares against fDoubleMax.
     */
    public void setMaximum(double max)
    {
        if (fDoubleMax != max)
            fDoubleMax = max;
        if (fSpin.getMaximum() != SPIN_MAX)
            fSpin.setMaximum(SPIN_MAX);
    }

    /**
     * Integer mode mirrors the bound into the spinner so its own range matches the value range.
     */
    public void setMaximum(int max)
    {
        if (fIntegerMax != max)
            fIntegerMax = max;
        if (fSpin.getMaximum() != fIntegerMax)
            fSpin.setMaximum(fIntegerMax);
    }

    // ------------------------------------------------------------------

    public double getUnitIncrement()
    {
        if (fIsDoubleMode)
            return fDoubleIncrement;
        else
            return new Double(fIntegerIncrement).intValue();
    }

    /**
     * Recomputes the step from the current bounds of the active mode.
     */
    public void setUnitIncrement()
    {
        if (fIsDoubleMode)
            setUnitIncrement(getAutoIncrement(fDoubleMin, fDoubleMax));
        else
            setUnitIncrement(getAutoIncrement(fIntegerMin, fIntegerMax));
    }

    /**
     * adjustmentValueChanged applies this real double step; the spinner itself is kept moving by
     * SPIN_INC.
     */
    public void setUnitIncrement(double increment)
    {
        if (fDoubleIncrement != increment)
            fDoubleIncrement = increment;
        if (fSpin.getUnitIncrement() != SPIN_INC)
            fSpin.setUnitIncrement(SPIN_INC);
    }

    public void setUnitIncrement(int increment)
    {
        if (fIntegerIncrement != increment)
            fIntegerIncrement = increment;
        if (fSpin.getUnitIncrement() != fIntegerIncrement)
            fSpin.setUnitIncrement(fIntegerIncrement);
    }

    // ------------------------------------------------------------------

    public double getMinimum()
    {
        if (fIsDoubleMode)
            return fDoubleMin;
        else
            return new Double(fIntegerMin).intValue();
    }

    public void setMinimum(double min)
    {
        if (fDoubleMin != min)
            fDoubleMin = min;
        if (fSpin.getMinimum() != SPIN_MIN)
            fSpin.setMinimum(SPIN_MIN);
    }

    public void setMinimum(int min)
    {
        if (fIntegerMin != min)
            fIntegerMin = min;
        if (fSpin.getMinimum() != fIntegerMin)
            fSpin.setMinimum(fIntegerMin);
    }

    // ------------------------------------------------------------------

    public double getValue()
    {
        if (fIsDoubleMode)
            return fDoubleValue;
        else
            return new Double(fIntegerValue).intValue();
    }

    public void setValue(double value)
    {
        setSpinValue(value);
    }

    /**
     * Shows the marker text without changing the stored value; while it is shown, commits and
     * arrow steps do nothing, and the first key press clears it.
     */
    public void setMultipleValue()
    {
        setTextValue("-- mixed values --");
    }

    public boolean isMultipleValue()
    {
        // Reads the edit box rather than fTextValue and ignores case.
        return fEditbox.getText().equalsIgnoreCase("-- mixed values --");
    }

    // returns true if the value actually changed.
    private boolean setSpinValue(double value)
    {
        boolean res = false;
        // The spinner position stays in the middle unless the value is clamped, and a value equal
        // to a bound counts as clamped; with range 0..10, 12 becomes 10 and the spinner moves to
        // SPIN_MAX.
        int newval = SPIN_MID;

        if (value <= fDoubleMin)
        {
            value = fDoubleMin;
            newval = SPIN_MIN;
        }
        if (value >= fDoubleMax)
        {
            value = fDoubleMax;
            newval = SPIN_MAX;
        }

        if (fSpin.getValue() != newval)
        {
            fSpin.setValue(newval);
        }

        if (fDoubleValue != value)
        {
            // The value is stored only if the hook accepts it; otherwise the old value stays and a
            // beep sounds.
            if (validateSpinValue(value))
            {
                fDoubleValue = value;
                fNextDoubleValue = fDoubleValue;
                res = true;
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        // Runs even when the value did not change, so typed "2.5" is rewritten as "2.50" on
        // commit.
        if (!getTextValue().equals(fDecimalFormat.format(fDoubleValue).toString()))
        {
            setTextValue(fDecimalFormat.format(fDoubleValue).toString());
            // Setting the text just made validateTextValue parse it into the pending value, and
            // formatting can round, e.g. 3.14159 shows as "3.14" and parses back as 3.14, so the
            // pending value is reset to the exact committed one.
            fNextDoubleValue = fDoubleValue;
        }

        return res;
    }

    public void setValue(int value)
    {
        setSpinValue(value);
    }

    private boolean setSpinValue(int value)
    {
        boolean res = false;

        // Out-of-range values are clamped rather than rejected; the spinner moves only when the
        // stored value changes, and the text is rewritten whenever it differs from the plain
        // decimal form, e.g. "007" becomes "7".
        if (value < fIntegerMin)
        {
            value = fIntegerMin;
        }
        if (value > fIntegerMax)
        {
            value = fIntegerMax;
        }

        if (fIntegerValue != value)
        {
            if (validateSpinValue(value))
            {
                fIntegerValue = value;
                fNextIntegerValue = fIntegerValue;
                res = true;
                fSpin.setValue(fIntegerValue);
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        if (!getTextValue().equals(Integer.toString(fIntegerValue)))
        {
            setTextValue(Integer.toString(fIntegerValue));
        }

        return res;
    }

    private void setValue()
    {
        // Re-commits the current value through the active mode, which re-clamps it and refreshes
        // the text.
        if (fIsDoubleMode)
            setValue(fDoubleValue);
        else
            setValue(fIntegerValue);
    }

    /**
     * Gate for both committed values and pending values parsed from text; false keeps the old
     * value. It is package-private, so only a subclass in this package can override it.
     */
    boolean validateSpinValue(double value)
    {
        return true; // Default is no special validation required.
    }

    boolean validateSpinValue(int value)
    {
        return true; // Default is no special validation required.
    }


    // This method is called whenever the value changes
    public void sendValueChangedMessage()
    {
        // Within this class it is called only by the event handler after a user commit that
        // changed the value; the multicaster hands one ActionEvent with command "ValueChanged" to
        // every registered listener.
        if (fValueChangedListener != null)
        {
            ActionEvent levent = new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, "ValueChanged");
            fValueChangedListener.actionPerformed(levent);
        }
    }

    // ------------------------------------------------------------------

    public void setValue(String svalue)
    {
        // Accepted text commits the pending value parsed from it, without notifying listeners:
        // "2.5" commits 2.5 and the box then shows "2.50". Partial text such as "-" parses
        // nothing, so the previous pending value is committed instead.
        if (setTextValue(svalue))
        {
            if (fIsDoubleMode)
                setSpinValue(fNextDoubleValue);
            else
                setSpinValue(fNextIntegerValue);
        }
    }

    // returns true if the value changed
    private boolean setTextValue(String value)
    {
        boolean res = false;

        if (!fTextValue.equals(value))
        {
            if (validateTextValue(value))
            {
                fTextValue = value;
                res = true;
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        // Forces the edit box to match fTextValue, which undoes a rejected keystroke already shown
        // in the box.
        if (!fTextValue.equals(fEditbox.getText()))
        {
            fEditbox.setText(fTextValue);
        }

        return res;
    }

    private String getTextValue()
    {
        return fTextValue;
    }

    private boolean validateTextValue(String value)
    {
        // Decides whether text may stand in the box and, as a side effect, stores any fully parsed
        // number the hook allows as the pending value; it neither clamps nor commits.
        boolean res;

        // Always allow a return to where we came from:
        if (fTextValue.equals(value))
        {
            res = true;
        }
        else if (value.equals("-- mixed values --"))
        {
            res = true;
        }
        // Allow anything that *might* get us to a number:
        else if (value.equals("") || value.equals(".")
                || value.equals("-") || value.equals("-."))
        {
            res = true;
        }
        // Refuse direct entry of d or f for double and single respectively:
        else if (value.toLowerCase().indexOf("d") > 0
                || value.toLowerCase().indexOf("f") > 0)
        {
            res = false;
        }
        else
        {
            if (fIsDoubleMode)
            {
                String newValue = value.trim();
                // Allow strings like "1.0 MHz".
                // Note that "10 MHz" will be allowed as long as the string
                // started with something valid. For example, "1.0z MHz"
                // will be rejected as "1.0z" is not valid.
                if (newValue.indexOf(" ") > 0)
                    newValue = newValue.substring(0, newValue.indexOf(" "));
                // The parse must consume the whole text before the first space: "1.5 MHz" yields
                // 1.5, while "1.5x" stops at index 3 of 4 and is rejected.
                ParsePosition pos = new ParsePosition(0);
                Number n = fDecimalFormat.parse(newValue, pos);
                if (n != null && pos.getIndex() == newValue.length())
                {
                    double d = n.doubleValue();
                    // The text is accepted even when the hook refuses the number; the pending
                    // value just stays as it was.
                    if (validateSpinValue(d))
                        fNextDoubleValue = d;
                    res = true;
                }
                else
                {
                    res = false;
                }
            }
            else
            {
                try
                {
                    // Integer mode takes plain decimal integers only, so "1.5" or "1 MHz" throw
                    // and are rejected.
                    int val = new Integer(value).intValue();
                    if (validateSpinValue(val))
                        fNextIntegerValue = val;
                    res = true;
                }
                catch (NumberFormatException e)
                {
                    res = false;
                }
            }
        }

        return res;
    }

    // ------------------------------------------------------------------

    private class EventHandler implements ActionListener, AdjustmentListener,
            FocusListener, TextListener, KeyListener
    {
        /**
         * Commits the pending value and notifies listeners only if it changed; while the
         * mixed-values marker is shown nothing is committed.
         */
        private void broadcastValue()
        {
            boolean valueChanged = false;

            if (!isMultipleValue())
            {
                if (fIsDoubleMode)
                    valueChanged = setSpinValue(fNextDoubleValue);
                else
                    valueChanged = setSpinValue(fNextIntegerValue);
            }

            if (valueChanged)
                sendValueChangedMessage();
        }

        public void actionPerformed(ActionEvent evt)
        {
            broadcastValue();
        }

        public void focusLost(FocusEvent evt)
        {
            broadcastValue();
        }

        public void focusGained(FocusEvent evt)
        {
            // Selecting all text on focus lets the next keystroke replace the whole value.
            fEditbox.selectAll();
        }

        public void textValueChanged(TextEvent evt)
        {
            // Every edit is validated at once, so a rejected keystroke is undone before any commit
            // can see it.
            setTextValue(fEditbox.getText());
        }

        public void adjustmentValueChanged(AdjustmentEvent evt)
        {
            // Steps start from the pending value: with 2.5 typed but not committed and a step of
            // 1, the up arrow commits 3.5. TRACK and other adjustment types change nothing.
            boolean valueChanged = false;

            if (!isMultipleValue())
            {
                if (fIsDoubleMode)
                {
                    switch (evt.getAdjustmentType())
                    {
                        case AdjustmentEvent.UNIT_INCREMENT:
                            valueChanged = setSpinValue(fNextDoubleValue + fDoubleIncrement);
                            break;
                        case AdjustmentEvent.UNIT_DECREMENT:
                            valueChanged = setSpinValue(fNextDoubleValue - fDoubleIncrement);
                            break;
                        case AdjustmentEvent.TRACK:
                            break;
                    }
                }
                else
                {
                    switch (evt.getAdjustmentType())
                    {
                        case AdjustmentEvent.UNIT_INCREMENT:
                            valueChanged = setSpinValue(fNextIntegerValue + fIntegerIncrement);
                            break;
                        case AdjustmentEvent.UNIT_DECREMENT:
                            valueChanged = setSpinValue(fNextIntegerValue - fIntegerIncrement);
                            break;
                        case AdjustmentEvent.TRACK:
                            break;
                    }
                }
            }

            if (valueChanged)
                sendValueChangedMessage();
        }

        public void keyPressed(KeyEvent e)
        {
            if (isMultipleValue())
            {
                // The "-- mixed values --" string disappears as soon as any
                // usable key is pressed. Otherwise it is extremely hard to
                // delete through editing the string manually.
                fEditbox.setText("");
            }
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
        }
    }

    // ------------------------------------------------------------------

    private static class MiniSpinner extends MWSpinner
    {
        private Dimension fPrefSize;

        private final ComboSpinner owner;

        private MiniSpinner(ComboSpinner owner_)
        {
            owner = owner_;
        }

        public Dimension getPreferredSize()
        {
            // The height matches the edit box and the width is two thirds of it with integer
            // division, e.g. 21 high gives 14 wide; one Dimension object is refilled and returned
            // on each call.
            if (fPrefSize == null)
            {
                fPrefSize = new Dimension();
            }
            fPrefSize.height = owner.fEditbox.getPreferredSize().height;
            fPrefSize.width = 2 * fPrefSize.height / 3;
            return fPrefSize;
        }
    }
}
