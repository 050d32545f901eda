package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.types.MatlabSliderUI;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;

/**
 * Shows a slider as a JScrollBar. Double values, range and steps are scaled to the scrollbar's
 * ints by fEnlargeFactor, and a vertical bar stores its value mirrored.
 */
public class SliderPeer  extends AbstractUicontrolPeer {
    // inner class for our MATLAB slider
    private static class MLScrollBar extends JScrollBar {
        private final SliderPeer peer;

        public MLScrollBar(SliderPeer slider) {
            // Horizontal, value 0, extent 10000, range 0 to 110000. With the initial factor of
            // 100000 these decode to a range of 0 to 1, which createComponent reads back when it
            // applies its default steps.
            super(JScrollBar.HORIZONTAL, 0, 100 * 100, 0, 110000);
            peer = slider;
            // allow the scrollbar to take focus
            MLScrollBar.this.setRequestFocusEnabled(true);
        }

        @Override
        public boolean isFocusTraversable() {
            return true;
        }

        // for inf slider throw away drag events
        public void processEvent(AWTEvent e) {
            // With an infinite step the thumb fills the track, so dropping drags keeps it from
            // moving.
            if(peer.fInfSlider && e.getID() == MouseEvent.MOUSE_DRAGGED) {
                return;
            }
            // Only fEnable == 1 gets the scrollbar's own handling; any other state hands the event
            // to the peer instead.
            if(peer.fEnable == 1) {
                super.processEvent(e);
            } else {
                peer.doProcessEvent(e);
            }
        }

        public void updateUI()  {
            if (PlatformInfo.isWindows()) {
                setUI(new MatlabSliderUI());
            } else {
                super.updateUI();
            }
        }
    }

    // inner class for the slider listeners
    private static class SliderUicontrolActionListener extends MouseAdapter implements MouseMotionListener, AdjustmentListener{
        private final SliderPeer peer;

        private SliderUicontrolActionListener(SliderPeer slider) {
            peer = slider;
        }

        public void mousePressed(MouseEvent e) {
            // Marks a press so that an adjusting change caused by it is settled at once (see
            // adjustmentValueChanged).
            peer.fFireCallback = true;
            peer.fSlider.setValueIsAdjusting(true);
        }

        public void mouseReleased(MouseEvent e) {
            peer.fSlider.setValueIsAdjusting(false);
        }

        public void mouseDragged(MouseEvent e) {
            peer.fSlider.setValueIsAdjusting(true);
            // A drag clears the press mark, so intermediate values fire only the user action; the
            // full callbacks wait until release settles the value.
            peer.fFireCallback = false;
            peer.fireUicontrolUserAction(new UicontrolUserEvent(peer, e.getSource()));
            peer.refreshUicontrol();
        }

        public void mouseMoved(MouseEvent e) {
            //   Do Nothing, needed for interface completeness
        }


        public void adjustmentValueChanged(AdjustmentEvent e) {
            if(((JScrollBar)e.getSource()).getValueIsAdjusting()) {
                if(peer.fFireCallback != false) {
                    // In Swing, clearing the adjusting flag fires another adjustment event with
                    // the flag off, so a change made by a press on the track or an arrow reaches
                    // the settled branch immediately.
                    peer.fSlider.setValueIsAdjusting(false);
                }
            }
            else {
                // value settled, fire the callbacks
                peer.fFireCallback = false;

                peer.fireUicontrolAction(new UicontrolEvent(peer, e.getSource()));
                peer.fireUicontrolUserAction(new UicontrolUserEvent(peer, e.getSource()));
                peer.refreshUicontrol();
            }
        }
    }


    MLScrollBar fSlider;
    // context for callbacks
    SliderUicontrolActionListener fListener;
    // flag to indicate if a callback should fire on adjustment
    boolean fFireCallback;
    // keep our own copy of the steps since default scrollbar uses visible amount + steps
    double[] fSliderSteps;
    // keep our own copy of the value since default scrollbar uses visible + blocks
    double[] fSliderValue;
    // true when the major slider step is infinite
    boolean fInfSlider = false;

    // exchange factor between doubles and the integers used by the scrollbar
    private double fEnlargeFactor = 100000;

    /** Index of first method define by this class */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

    /** Index of setControlSliderStep method */
    protected static final int sSetControlSliderStep = sFirstMethodIndex;

    /** Index of last method define by this class */
    private static final int sLastMethodIndex = sSetControlSliderStep;

    /** Method user-readable descriptions */
    private static final String[] sLogMessages = new String[] { "setControlSliderStep" };

    public SliderPeer() {
        fType = 1;
    }


    @Override
    public String getUserMethodDescription(final int methodIndex) {
        String msg = null;
        // IDs in this class's range map onto sLogMessages; all others go to the superclass.
        if(methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex) {
            msg = sLogMessages[methodIndex - sFirstMethodIndex];
        } else {
            msg = super.getUserMethodDescription(methodIndex);
        }
        return msg;
    }


    @Override
    protected void createComponent() {

        fSlider = new MLScrollBar(this);
        fComponent = fSlider;

        // default values (creator only)
        fSliderValue = new double[1];
        fSliderSteps = new double[2];
        fSliderSteps[0] = .01;
        fSliderSteps[1] = .1;

        // apply the default values
        this.doSetSliderStep(fSliderSteps);
        // The steps are applied first, then this value over 0 to 1 is mapped using them.
        this.doSetValue(new double[] {0.0}, 1.0, 0.0);
    }


    @Override
    protected void doSetPosition(double xLeft, double yBottom,
            double width, double height) {
        super.doSetPosition(xLeft, yBottom, width, height);

        // detach the listeners while the orientation is adjusted
        removeUicontrolActionListeners();

        // wider than tall: horizontal, otherwise vertical
        if(width >= height && fSlider.getOrientation() != JScrollBar.HORIZONTAL) {
            fSlider.setOrientation(JScrollBar.HORIZONTAL);
            // Mirroring twice gives back the original, so the same call serves a switch in either
            // direction.
            fSlider.setValue((int)convertValue(fSlider.getValue()));
        } else if(width < height) {
            if(fSlider.getOrientation() != JScrollBar.VERTICAL) {
                fSlider.setOrientation(JScrollBar.VERTICAL);
                fSlider.setValue((int)convertValue(fSlider.getValue()));
            }
        }

        // re-attach the listeners if they existed
        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    protected void addUicontrolActionListeners() {
        // The listener is created once and reused, so each remove/add pair always detaches and
        // reattaches the same object.
        if(fListener == null) {
            fListener = new SliderUicontrolActionListener(this);
        }

        // slider specific code
        fSlider.addAdjustmentListener(fListener);
        fSlider.addMouseListener(fListener);
        fSlider.addMouseMotionListener(fListener);
    }

    protected void removeUicontrolActionListeners() {
        if(fListener == null) {
            return;
        }

        fSlider.removeAdjustmentListener(fListener);
        fSlider.removeMouseListener(fListener);
        fSlider.removeMouseMotionListener(fListener);
    }

    @Override
    protected boolean doPreSetValue(final double[] value, final double ymax, final double ymin) {
        // Logs the call and always lets the value be set.
        addLogMessage(sSetControlValueMaxMin);
        return true;
    }


    // store the value for later max / min use
    @Override
    protected void doSetValue(final double[] value, final double ymax, final double ymin) {
        // A non-positive range or an empty value is ignored and leaves the slider unchanged.
        if(ymax - ymin > 0 && value != null && value.length > 0) {
            fSliderValue[0] = value[0];

            adjustMaxMinValueSteps(ymax, ymin, fSliderValue, fSliderSteps);

        }
    }


    // map the range, value and steps onto the integer scrollbar
    private void adjustMaxMinValueSteps(final double ymax, final double ymin, final double[] value, final double[] steps) {
        // detach the listeners while the scrollbar is adjusted
        removeUicontrolActionListeners();

        // pick a power of ten so the range fits into the integer scrollbar
        fEnlargeFactor = Math.pow(10,8-(int)(Math.log(Math.max(Math.max(Math.abs(ymax), Math.abs(ymin)),Math.max(ymax-ymin, Math.min(steps[1], 1000)*(ymax-ymin))))/Math.log(10)));

        // major steps above 1000 are treated as infinite
        steps[1] = steps[1]>1000 ? Double.POSITIVE_INFINITY : steps[1];

        // set if this should be an infinite slider block step
        fInfSlider = Double.isInfinite(steps[1]);

        // scaled range and the extra space reserved for the visible amount
        double movingVisible = (ymax-ymin)*fEnlargeFactor;
        // For a range of 0 to 1 with steps {0.01, 0.1}: the factor is 10^8, movingVisible is 1e8
        // and the thumb is 1e7, so the maximum is 1.1e8, the unit increment 1e6 and the block
        // increment 1e7.
        double visibleAmount = fInfSlider ? 0 : movingVisible*steps[1];
        // An infinite step gets a thumb one unit short of the whole range, so it fills the track.
        double scrollVisibleAmount = fInfSlider ? movingVisible + visibleAmount - 1 : visibleAmount;

        // Swing lets the value reach only maximum minus visible amount, so the thumb size is added
        // to let the value reach ymax.
        fSlider.setMaximum((int)(ymax*fEnlargeFactor+visibleAmount));
        fSlider.setMinimum((int)(ymin*fEnlargeFactor));
        // initalize to minimum if infinite slider
        fSlider.setValue((int)(ymin*fEnlargeFactor));
        // The value was moved to the minimum first so that this extent is not clipped against an
        // old value near the maximum.
        fSlider.setVisibleAmount((int)(scrollVisibleAmount));

        /* specify a value within range *factor */
        double vvalue = (value[0] > ymax ? ymax : (value[0] < ymin ? ymin : value[0]))*fEnlargeFactor;

        // if vertical do an inverse on value
        if(JScrollBar.VERTICAL == fSlider.getOrientation()) {
            // Swing puts a vertical bar's minimum at the top, so the value is mirrored to put ymax
            // there.
            vvalue = convertValue(vvalue);
        }

        fSlider.setValue((int)(fInfSlider ? fSlider.getMinimum() : vvalue));
        fSlider.setUnitIncrement((int)(fInfSlider ? 0 : steps[0]*movingVisible));
        fSlider.setBlockIncrement((int)(fInfSlider ? 0 : steps[1]*movingVisible));

        // re-attach the listeners if they existed
        if(null != fListener) {
            addUicontrolActionListeners();
        }
    }



    @Override
    protected double[] doGetValue() {
        double[] value = new double[1];
        value[0] = fSlider.getValue();

        // if vertical do an inverse on value
        if(JScrollBar.VERTICAL == fSlider.getOrientation()) {
            value[0] = convertValue(value[0]);
        }

        // Mirroring is undone before scaling, reversing the order used in adjustMaxMinValueSteps.
        value[0] /= fEnlargeFactor;

        return value;
    }


    /**
     * Method used to set Sliderstep value.
     *
     * @param value the slider step
     */
    public final void setControlSliderStep(final double[] value) {
        if (doPreSetSliderStep(value)) {
            // The array is read when the runnable runs, so changes made to it before then are
            // applied.
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlSliderStep) {
                public void run() {
                    doSetSliderStep(value);
                }
            });
        }
    }

    protected boolean doPreSetSliderStep(double[] sliderSteps){
        addLogMessage(sSetControlSliderStep);
        return true;
    }

    protected void doSetSliderStep(double sliderSteps[]){
        // check arguments
        if(sliderSteps == null || sliderSteps.length != 2) {
            return;
        }

        // The current range is recovered from the scrollbar using the old step: a finite step
        // added the thumb size to the maximum, an infinite one did not. This must run before
        // fSliderSteps is overwritten below. A step over 1000 comes back as infinity in
        // sliderSteps and is stored that way.
        adjustMaxMinValueSteps(Double.isInfinite(fSliderSteps[1]) ? fSlider.getMaximum()/fEnlargeFactor : (fSlider.getMaximum()-fSlider.getVisibleAmount())/fEnlargeFactor, fSlider.getMinimum()/fEnlargeFactor, fSliderValue, sliderSteps);

        fSliderSteps[0] = sliderSteps[0];
        fSliderSteps[1] = sliderSteps[1];
    }

    protected void doSetInactive() {
        super.doSetInactive();
        // if this was sent before enable - update
        if(fEnable == 1) {
            // Reapplying the steps restores the unit increment that was zeroed while disabled.
            this.doSetSliderStep(fSliderSteps);
        }
        else {
            // if this is being diabled inc = 0
            fSlider.setUnitIncrement(0);
        }
    }

    @Override
    public void addLogMessage(final int methodID) {
        // Logs only with a debug parent figure and an ID up to this peer's last one; lower IDs go
        // to the superclass.
        if ((null==fParentFigure) || !fParentFigure.isDebug() || methodID>getUserLastMethodID()) {
            return;
        }
        if (methodID<sFirstMethodIndex) {
            super.addLogMessage(methodID);
        } else {
            fParentFigure.logMessage(32, getClass().getName()+ "." +
                    getUserMethodDescription(methodID));
        }
    }

    // invert our values
    private double convertValue(final double value) {
        // Mirrors within the reachable values: (max - extent) + min - v. With 0 to 1.1e8 and
        // extent 1e7, 0 maps to 1e8 and 1e8 maps to 0.
        return (fSlider.getMaximum()-fSlider.getVisibleAmount()) + fSlider.getMinimum() - value;
    }
}
