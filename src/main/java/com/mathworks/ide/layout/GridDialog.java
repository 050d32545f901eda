/*
 * Shows a settings panel for rulers, guides, grid display, grid size and snap-to-grid on a
 * LayoutArea, and applies each change to the area and both rulers as soon as a control changes.
 * updateState copies the current settings into the f...State fields and sets the controls to
 * match. Cancel reverts to the values updateState last recorded, so calling it before each showing
 * gives Cancel a current snapshot. OK only hides the window. The panel also registers with the
 * grid so that snap-to-grid changes made elsewhere update its checkbox.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GridDialog extends MWPanel implements ActionListener, ItemListener, LayoutGridTarget {
    
	/**
	 * Read once from the resource bundle, then used both as the panel's component name and as the
	 * value getWindowTitle returns.
	 */
	private static final String GRID_DLG_WIND_TITLE = LayoutEditor.sLayoutBundle.getString("frame.grid_and_rulers");
	
	private LayoutArea	fLayoutArea;
	private LayoutRuler	fHRuler;
	private LayoutRuler	fVRuler;
	private MWButton    fOKButton;
	private MWButton    fCancelButton;
	private MWCheckbox	fShowGridCB;
	private MWCheckbox  fSnapGridCB;
	private MWCheckbox	fShowRulersCB;
	private MWCheckbox	fShowGuidesCB;
	private MWChoice	fGridPopup;
	/**
	 * These snapshot fields are written only by updateState and read only by the Cancel branch of
	 * actionPerformed to roll back live changes.
	 */
	private boolean		fShowRulersState;
	private boolean		fShowGridState;
	private boolean		fShowGuidesState;
	private int			fGridWidthState;
	private boolean     fSnapGridState;
	
	protected GridDialog(LayoutArea layoutArea) {
		super();
		fLayoutArea = layoutArea;
		fHRuler = fLayoutArea.getHRuler();
		fVRuler = fLayoutArea.getVRuler();
		this.setLayout(new BorderLayout());
		
		/*
		 *  create the buttons panel.
		 */
		MWPanel buttonPanel = new ButtonPanel();
		// ButtonPanel reports a preferred width a quarter wider than FlowLayout computes, which
		// leaves extra room around the right-aligned buttons.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		/*
		 *  create the buttons and add them to the button panel.
		 */    
		String label = LayoutEditor.sLayoutBundle.getString("button.cancel");
		fCancelButton = new MWButton(label);
		fCancelButton.setName(label);
		fCancelButton.addActionListener(this);
		fCancelButton.setActionCommand("Cancel");

		label = LayoutEditor.sLayoutBundle.getString("button.ok");
		fOKButton = new MWButton(label);
		fOKButton.setName(label);
		fOKButton.addActionListener(this);
		fOKButton.setActionCommand("OK");
		// When the appearance value is 0, Cancel is placed before OK; any other value reverses the
		// order. The action commands stay the same either way.
		if (PlatformInfo.getAppearance() == 0) {
		    buttonPanel.add(fCancelButton);
		    buttonPanel.add(fOKButton);
		}
		else {
		    buttonPanel.add(fOKButton);
		    buttonPanel.add(fCancelButton);
		}
		
		/*
		 *  put the button panel in the south region.
		 */
		this.add(buttonPanel, BorderLayout.SOUTH);

		MWPanel checkboxPanel = new MWPanel(new RaggedLayout(12));
		label = LayoutEditor.sLayoutBundle.getString("checkbox.show_rulers");
		fShowRulersCB = new MWCheckbox(label);
		fShowRulersCB.setName(label);
	    fShowRulersCB.addItemListener(this);
		checkboxPanel.add(fShowRulersCB);    
		label = LayoutEditor.sLayoutBundle.getString("checkbox.show_guides");
		fShowGuidesCB = new MWCheckbox(label);
		fShowGuidesCB.setName(label);
		fShowGuidesCB.addItemListener(this);
		checkboxPanel.add(fShowGuidesCB);
		label = LayoutEditor.sLayoutBundle.getString("checkbox.show_grid");
		fShowGridCB = new MWCheckbox(label);
		fShowGridCB.setName(label);
		fShowGridCB.addItemListener(this);
		checkboxPanel.add(fShowGridCB);
		label = LayoutEditor.sLayoutBundle.getString("label.grid_size");
		// use flow layout so label/popup don't stretch
		MWPanel tempPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 4, 0)); 
		tempPanel.add(new MWLabel(label));
		fGridPopup = new MWChoice();
		fGridPopup.setName(label);
		buildPopup();
		// This selects the entry whose text equals the current grid width. A width that is not one
		// of the listed multiples of 10 leaves the selection where it was.
		fGridPopup.select(Integer.toString(fLayoutArea.getGrid().getGridWidth()));
		fGridPopup.addItemListener(this);
		tempPanel.add(fGridPopup);
		checkboxPanel.add(tempPanel);
		label = LayoutEditor.sLayoutBundle.getString("checkbox.snap_to_grid");
		fSnapGridCB = new MWCheckbox(label);
		fSnapGridCB.setName(label);
		fSnapGridCB.addItemListener(this);
		checkboxPanel.add(fSnapGridCB);

		setName(GRID_DLG_WIND_TITLE);
		this.add(checkboxPanel, BorderLayout.CENTER);
		
		// Registering lets the grid call snapToGridChanged, which keeps the snap checkbox
		// consistent with changes not made through this panel.
		fLayoutArea.getGrid().addLayoutGridTarget(this);
	}

	void updateState() {
		// Ruler visibility and grid width are read from the horizontal ruler only, on the
		// assumption that both rulers are always set together, as itemStateChanged and
		// actionPerformed do.
		fShowRulersState = fHRuler.getRulerState();
		fShowRulersCB.setState(fShowRulersState);
		fShowGridState = fLayoutArea.getGrid().getShowGrid();
		fShowGridCB.setState(fShowGridState);
		fShowGuidesState = fLayoutArea.getGrid().getShowGuides();
		fShowGuidesCB.setState(fShowGuidesState);
		fGridWidthState = fHRuler.getGridWidth();
		// Converts the width to a popup index using the order built by buildPopup. For example, a
		// width of 30 gives 30/10 - 1 = 2, the "30" entry.
		fGridPopup.select((fGridWidthState/10)-1);
		fSnapGridState = fLayoutArea.getGrid().getSnapToGrid();
		fSnapGridCB.setState(fSnapGridState);
	}
	
	String getWindowTitle() {
		return GRID_DLG_WIND_TITLE;
	}
	
	/**
	 * Builds exactly 20 entries, from 10 to 200 in steps of 10, so index i holds (i+1)*10. The
	 * index arithmetic in updateState and itemStateChanged depends on this order and step.
	 */
	private void buildPopup() {
	    fGridPopup.removeAll();
	    fGridPopup.add("10");
	    fGridPopup.add("20");
	    fGridPopup.add("30");
	    fGridPopup.add("40");
	    fGridPopup.add("50");
	    fGridPopup.add("60");
	    fGridPopup.add("70");
	    fGridPopup.add("80");
	    fGridPopup.add("90");
	    fGridPopup.add("100");
	    fGridPopup.add("110");
	    fGridPopup.add("120");
	    fGridPopup.add("130");
	    fGridPopup.add("140");
	    fGridPopup.add("150");
	    fGridPopup.add("160");
	    fGridPopup.add("170");
	    fGridPopup.add("180");
	    fGridPopup.add("190");
	    fGridPopup.add("200");
	}

	/*
	 * Invoked when an item has been selected or deselected.
	 */
	public void itemStateChanged (ItemEvent e) {
	    ItemSelectable item = e.getItemSelectable();
	    int stateChange = e.getStateChange();
	    if (item instanceof MWCheckbox) {
	        MWCheckbox cb = (MWCheckbox) item;
	        if (cb == fShowRulersCB) {
	            // Both rulers take the same checkbox state so they stay in step. The scroller is
	            // then resized because the rulers' visibility has changed.
	            fHRuler.setRulerState(fShowRulersCB.getState());
	            fVRuler.setRulerState(fShowRulersCB.getState());
	            fLayoutArea.resizeScroller();
	        }
	        else if (cb == fShowGridCB) {
	            fLayoutArea.getGrid().setShowGrid(fShowGridCB.getState());
	            fLayoutArea.repaint(2);
	        }
	        else if (cb == fShowGuidesCB) {
	            fLayoutArea.getGrid().setShowGuides(fShowGuidesCB.getState());
	            fLayoutArea.repaint(2);
	        }
	        else if (cb == fSnapGridCB) {
	            fLayoutArea.getGrid().setSnapToGrid(fSnapGridCB.getState());
	        }
	    }
	    else if (item instanceof MWChoice) {
	        // Derives the width from the selected index instead of parsing the item text. For
	        // example, index 4 gives (4+1)*10 = 50, which is pushed to both rulers and the grid
	        // before they repaint.
	        int width = (fGridPopup.getSelectedIndex() + 1) * 10;
	        fHRuler.setGridWidth(width);
	        fVRuler.setGridWidth(width);
	        fLayoutArea.getGrid().setGridWidth(width);
	        fLayoutArea.repaint(2);
	        fHRuler.repaint(2);
	        fVRuler.repaint(2);
	    }
	}
	
	/*
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    // No settings are applied here, because every control change was already applied live in
	    // itemStateChanged.
	    if (cmd == "OK") {
	        MWUtils.getTopLevelWindow(this).setVisible(false);
	    }
	    else if (cmd == "Cancel") {
	        // The window is hidden first. Each setting is then restored only if its live value
	        // differs from the snapshot, and flags collect which refreshes are needed.
	        MWUtils.getTopLevelWindow(this).setVisible(false);
	        boolean repaintLayoutArea = false;
	        boolean repaintRulers = false;
	        boolean resizeScroller = false;
	        // check to see if anything actually changed
	        if (fShowRulersState != fHRuler.getRulerState()) {
	            fHRuler.setRulerState(fShowRulersState);
	            fVRuler.setRulerState(fShowRulersState);
	            resizeScroller = true;
	        }
	        if (fShowGridState != fLayoutArea.getGrid().getShowGrid()) {
	            fLayoutArea.getGrid().setShowGrid(fShowGridState);
	            repaintLayoutArea = true;
	        }
	        if (fShowGuidesState != fLayoutArea.getGrid().getShowGuides()) {
	            fLayoutArea.getGrid().setShowGuides(fShowGuidesState);
	            repaintLayoutArea = true;
	        }
	        if (fGridWidthState != fHRuler.getGridWidth()) {
	            fHRuler.setGridWidth(fGridWidthState);
	            fVRuler.setGridWidth(fGridWidthState);
	            fLayoutArea.getGrid().setGridWidth(fGridWidthState);
	            repaintLayoutArea = true;
	            repaintRulers = true;
	        }
	        if (fSnapGridState != fLayoutArea.getGrid().getSnapToGrid()) {
	            fLayoutArea.getGrid().setSnapToGrid(fSnapGridState);
	        }
	        // A scroller resize takes priority. When it runs, the separate repaint calls for the
	        // area and rulers are skipped.
	        if (resizeScroller) {
	            fLayoutArea.resizeScroller();
	        }
	        else {
	            if (repaintLayoutArea) {
	                fLayoutArea.repaint(2);
	            }
	            if (repaintRulers) {
	                fHRuler.repaint(2);
	                fVRuler.repaint(2);
	            }   
	        }
	    }
	}
	
	/**
	 * Callback from the grid. It updates only the checkbox, not fSnapGridState, so Cancel still
	 * reverts to the value captured by the last updateState.
	 */
	public void snapToGridChanged(boolean snapToGrid) {
		fSnapGridCB.setState(snapToGrid);
	}
	
	private static class ButtonPanel extends MWPanel {
	    public Dimension getPreferredSize() {
	        Dimension pref = super.getPreferredSize();
	        // Integer scaling by 5/4. For example, a computed width of 160 becomes 200, and 161
	        // becomes 805/4 = 201.
	        pref.width = (pref.width*5)/4;
	        return pref;
	    }
	}

}
