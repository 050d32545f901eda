/*
 * Edits a legend position through a clickable grid of sixteen regions plus three radio buttons for
 * the best, best outside and manual choices. The nested selector holds the value of record, an
 * Integer index into its name table, and getDisplayedValue reads it back. Button clicks push the
 * matching index into the selector through item listeners. Selector changes come back through
 * onValueChanged, which selects the matching button with forwarding switched off so the two sides
 * do not feed each other. A fourth button, never laid out, shares the group so a region choice or
 * a mixed value can leave the three visible buttons unselected.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.event.CellEditorListener;

public class LegendPositionControl extends PropertyControl {
    protected LegendPositionSelector fSelector = new LegendPositionSelector(this);
    protected MJRadioButton fBestBtn = new MJRadioButton(PropertyEditorResources.getBundle().getString("LegendPositionControl.value.best"));      // NOI18N
    protected MJRadioButton fBestOutsideBtn = new MJRadioButton(PropertyEditorResources.getBundle().getString("LegendPositionControl.value.bestoutside"));      // NOI18N
    protected MJRadioButton fManualBtn = new MJRadioButton(PropertyEditorResources.getBundle().getString("LegendPositionControl.value.manual"));      // NOI18N
    /**
     * Joined to the group but not added to the layout; selecting it is how the three visible
     * buttons all get cleared at once, since selecting one group member deselects the rest.
     */
    protected MJRadioButton fSelectorBtn = new MJRadioButton("Selector");      // NOI18N
    protected ButtonGroup fButtonGroup = new ButtonGroup();

    public LegendPositionControl(){
        super();
        constructorHelper();
    }

    public LegendPositionControl(String name, CellEditorListener l) {
        super(name, l);
        constructorHelper();
    }

    /**
     * Cleared by the selector's onValueChanged while it sets buttons, so their listeners do not
     * write the value back into the selector; being a field initializer, it is already true when
     * constructorHelper adds the listeners.
     */
    private boolean forwardEventsToSelector = true;

    /**
     * Shared by both constructors, so the grouping, listeners and layout are the same whichever
     * constructor is used.
     */
    private void constructorHelper(){
        fButtonGroup.add(fBestBtn);
        fButtonGroup.add(fBestOutsideBtn);
        fButtonGroup.add(fManualBtn);
        fButtonGroup.add(fSelectorBtn);

        // Only SELECTED events are forwarded; the DESELECTED event the group fires on the
        // previously selected button is ignored.
        fBestBtn.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if ((e.getStateChange() == ItemEvent.SELECTED) && (forwardEventsToSelector)) {
                    fSelector.setSelectedItem(fSelector.valueFor("Best"));
                }
            }
        });

        fBestOutsideBtn.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if ((e.getStateChange() == ItemEvent.SELECTED) && (forwardEventsToSelector)) {
                    fSelector.setSelectedItem(fSelector.valueFor("BestOutside"));
                }
            }
        });

        fManualBtn.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if ((e.getStateChange() == ItemEvent.SELECTED) && (forwardEventsToSelector)) {
                    // Manual maps to the name none, which is index 18 in the selector's table.
                    fSelector.setSelectedItem(fSelector.valueFor("none"));
                }
            }
        });

        Box bottomBox = Box.createHorizontalBox();
        bottomBox.add(fBestBtn);
        bottomBox.add(Box.createHorizontalStrut(20));
        bottomBox.add(fBestOutsideBtn);
        bottomBox.add(Box.createHorizontalStrut(20));
        bottomBox.add(fManualBtn);

        MJPanel panel = new MJPanel(new BorderLayout());
        panel.add(fSelector, BorderLayout.CENTER);
        panel.add(bottomBox, BorderLayout.SOUTH);

        setCustomEditor(panel);
    }

    public String getName() {
        return fSelector.getName();
    }

    public void setName(String name) {
        fSelector.setName(name);
    }

    /**
     * Routes the selector's action events to the inherited edit-stopped listener.
     */
    public void addEditStoppedSupport() {
        fSelector.addActionListener(action);
    }

    public void setDisplayedValue(Object newValue) {
        // A null value leaves the display as it was.
        if (newValue == null) return;

        if (newValue == MIXED_VALUES) {
            // Mixed values clear the region selection and deselect the visible buttons.
            fSelector.setSelectedItemWithoutEvents(null);
            fSelectorBtn.setSelected(true);
        }
        else if (newValue.equals(fSelector.valueFor("Best"))) {
            // Selecting a visible button fires its item listener with forwarding on, which stores
            // the same index in the selector; if the button is already selected no event fires and
            // the selector is left unchanged.
            fBestBtn.setSelected(true);
        }
        else if (newValue.equals(fSelector.valueFor("BestOutside"))) {
            fBestOutsideBtn.setSelected(true);
        }
        else if (newValue.equals(fSelector.valueFor("none"))) {
            fManualBtn.setSelected(true);
        }
        else {  // newValue is one of the specific positions.
            // Region positions go straight into the selector without events, and the hidden button
            // then clears the visible ones.
            fSelector.setSelectedItemWithoutEvents(newValue);
            fSelectorBtn.setSelected(true);
        }
    }

    public Object getDisplayedValue() {
        // Reads the selector rather than the buttons, which only mirror its state.
        return fSelector.getSelectedItem();
    }


    /**
     * Lays out sixteen 18 by 10 pixel regions on a five-column, seven-row grid and maps position
     * names to Integer indices through valueMap.
     */
    static class LegendPositionSelector extends AbstractPositionSelector {
        private int fRegionWidth;
        private int fRegionHeight;
        // Selected items are the Integer indices of these position names.
        protected String[] valueMap;

        private final LegendPositionControl control;

        public LegendPositionSelector(LegendPositionControl control) {
            // Remember the owning control, then set up the region layout.
            this.control = control;
            fRegionWidth = 18;
            fRegionHeight = 10;
            valueMap = new String[] {"North",       "South",       "East",       "West",
                                     "NorthEast",   "SouthEast",   "NorthWest",  "SouthWest",
                                     "NorthOutside","SouthOutside","EastOutside","WestOutside",
                                     "NorthEastOutside",  "SouthEastOutside",  "NorthWestOutside",  "SouthWestOutside",
                                     "Best", "BestOutside",
                                     "none"};
            // Column x positions: each column is one region width plus an
            // 11 pixel gap to the right of the previous one, starting at 5.
            int x1, x2, x3, x4, x5;
            x1 = 5;
            // With a width of 18 this gives x1 to x5 = 5, 34, 63, 92, 121.
            x2 = x1+11+fRegionWidth;
            x3 = x2+11+fRegionWidth;
            x4 = x3+11+fRegionWidth;
            x5 = x4+11+fRegionWidth;

            // Row y positions, starting at 5.
            int y1=5, y2, y3, y4, y5, y6, y7;
            // Rows are not evenly spaced: the outside-corner rows y2 and y6 sit 6 pixels beyond
            // the inner rows y3 and y5, giving y1 to y7 = 5, 19, 25, 41, 57, 63, 77.
            y2 = y1+4+fRegionHeight;
            y3 = y2+6;
            y4 = y3+6+fRegionHeight;
            y5 = y4+6+fRegionHeight;
            y6 = y5+6;
            y7 = y6+4+fRegionHeight;

            Dimension size = new Dimension(fRegionWidth, fRegionHeight);
            // Columns x2 to x4 and rows y3 to y5 hold the inside positions, which fall within
            // getInnerRect (28,19 to 115,73), while x1, x5, y1, y2, y6 and y7 hold the outside
            // ones; Best, BestOutside and none get no region.
            addRegion(new SelectableRegion(getStr("northoutside"),  valueFor("NorthOutside"),  size, x3, y1));
            addRegion(new SelectableRegion(getStr("northwestoutside"),   valueFor("NorthWestOutside"),  size, x1, y2));
            addRegion(new SelectableRegion(getStr("northwest"),   valueFor("NorthWest"),  size, x2, y3));
            addRegion(new SelectableRegion(getStr("north"),   valueFor("North"),  size, x3, y3));
            addRegion(new SelectableRegion(getStr("northeast"),  valueFor("NorthEast"),  size, x4, y3));
            addRegion(new SelectableRegion(getStr("northeastoutside"), valueFor("NorthEastOutside"), size, x5, y2));
            addRegion(new SelectableRegion(getStr("westoutside"),  valueFor("WestOutside"),  size, x1, y4));
            addRegion(new SelectableRegion(getStr("west"),  valueFor("West"),  size, x2, y4));
            addRegion(new SelectableRegion(getStr("east"),  valueFor("East"),  size, x4, y4));
            addRegion(new SelectableRegion(getStr("eastoutside"), valueFor("EastOutside"), size, x5, y4));
            addRegion(new SelectableRegion(getStr("southwestoutside"), valueFor("SouthWestOutside"), size, x1, y6));
            addRegion(new SelectableRegion(getStr("southwest"), valueFor("SouthWest"), size, x2, y5));
            addRegion(new SelectableRegion(getStr("south"), valueFor("South"), size, x3, y5));
            addRegion(new SelectableRegion(getStr("southeast"), valueFor("SouthEast"), size, x4, y5));
            addRegion(new SelectableRegion(getStr("southeastoutside"), valueFor("SouthEastOutside"), size, x5, y6));
            addRegion(new SelectableRegion(getStr("southoutside"), valueFor("SouthOutside"), size, x3, y7));
        }

        private String getStr(String key) {
            // Uses the same LegendPositionControl.value. key prefix as the button labels.
            return PropertyEditorResources.getBundle().getString("LegendPositionControl.value."+key);
        }

        public Dimension getOverallSize() {
            int preferredWidth;
            int preferredHeight;

            // Fixed size that covers the rightmost column, which ends at 121 + 18 = 139, and the
            // bottom row, which ends at 77 + 10 = 87.
            preferredWidth = 145;
            preferredHeight = 95;

            return new Dimension(preferredWidth, preferredHeight);
        }

        public Rectangle getOuterRect() {
            int left, top, width, height;

            left = 0;
            top = 0;
            width = 143;
            height = 92;

            return new Rectangle(left, top, width, height);
        }

        public Rectangle getInnerRect() {
            int left, top, width, height;

            left = 28;
            top = 19;
            width = 87;
            height = 54;

            return new Rectangle(left, top, width, height);
        }

        protected Integer valueFor(String image) {
            // Linear search of valueMap, so for example valueFor("Best") returns 16; null or an
            // unknown name returns 0, the same index as North.
            if (image == null) return new Integer(0);
            for (int i = 0; i < valueMap.length; i++) {
                if (image.equals(valueMap[i]))
                    return new Integer(i);
            }
            return new Integer(0);
        }

        protected void onValueChanged(Object newValue) {
            // The three special indices select their own button and any region index selects the
            // hidden one. Forwarding is switched off around the setSelected calls because each
            // fires that button's item listener, which would otherwise write the value back into
            // the selector.
            if (newValue == null) return;
            control.forwardEventsToSelector = false;
            if (newValue.equals(valueFor("Best"))) {
                control.fBestBtn.setSelected(true);
            }
            else if (newValue.equals(valueFor("BestOutside"))) {
                control.fBestOutsideBtn.setSelected(true);
            }
            else if (newValue.equals(valueFor("none"))) {
                control.fManualBtn.setSelected(true);
            }
            else {
                control.fSelectorBtn.setSelected(true);
            }
            control.forwardEventsToSelector = true;
        }
    }
}
