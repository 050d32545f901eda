/*
 * Hosts two viewers for one variable in a card layout, a table (ArrayView) and a text display
 * (DisplayView), and forwards editing, clipboard and format calls to them. Every ArrayView action
 * event runs refresh, which picks the display viewer for unsupported or non-2-D data and the table
 * otherwise, then asks that viewer to fetch data. showVariableViewer flips the card and makes that
 * viewer the target of the forwarded edit calls. When a command center is given, selection changes
 * in either viewer update which of cut, copy, paste and delete are enabled.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.ide.desktop.DTMenuBar;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.text.MWTextViewAdapter;
import com.mathworks.mwt.text.MWTextViewEvent;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class VariableView extends MWPanel implements ActionListener {
    private ArrayView                                        fArrayView;
    private DisplayView                                      fDisplayView;
    private CardLayout                                       fCardLayout;
    private IVariableViewer                                  fVisibleVariableViewer;
    
    /**
     * Optional; when it is null the table performs clipboard operations itself and command
     * enabling is skipped.
     */
    private MWCommandCenter                                  fCommandCenter = null;
    private MWMenu                                           fPopupMenu;
    
    
    /**
     * Constructor without a command center.
     */
    public VariableView(String aVariableName) {
        this(aVariableName, null);
    }
    
    /**
     * Constructor
     * @param aVariableName    The workspace variable to be displayed
     */

    public VariableView( String aVariableName, MWCommandCenter theCommandCenter ) {
        
        if (theCommandCenter != null) {
            fCommandCenter = theCommandCenter;
        }
        
	/* Set the VariableView layout to cardlayout */
        fCardLayout = new CardLayout();
        this.setLayout(fCardLayout);
	this.setName("VariableView");
        
        // Create an ArrayView
        
        fArrayView = new ArrayView(aVariableName);
	// The table stays the visible viewer until the first refresh decides otherwise.
	fVisibleVariableViewer = fArrayView;
	fArrayView.setName("ArrayView");
	
	fDisplayView = new DisplayView(aVariableName);
	fDisplayView.setName("DisplayView"); 
	
	
	// Clipboard keys do not start cell editing.
	fArrayView.setClipboardKeysTriggerEdit(false);

	//interface to editor actions
        if (theCommandCenter != null) {
	   
	    fArrayView.setCommandCenter(theCommandCenter);
	    
	    fDisplayView.setCommandCenter(theCommandCenter);
        }
	else{
	    //Set the cell selection to perform cut, copy, paste, delete
	    fArrayView.setPerformSelfClipboardOps(true);       
        }
	
	// Cards are keyed by class name, which showVariableViewer relies on, so each viewer must be a
	// distinct class.
	this.add(fArrayView, fArrayView.getClass().getName());
	this.add(fDisplayView, fDisplayView.getClass().getName());
	
	
	// listen to ArrayView events to switch viewers when the data can't be shown as a table
        
        fArrayView.addArrayViewListener(this);
        
	
	// Table item changes and text selection changes both recompute which edit commands apply.
	fArrayView.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		updateCommandCenter();
	    }
	});

	fDisplayView.getView().addTextViewListener(new MWTextViewAdapter() {
	    public void selectionChanged(MWTextViewEvent e) {
		updateCommandCenter();
	    }
	});
	
    }
    
    
    // interface from ActionListener
    
    public void actionPerformed(ActionEvent e) {
	refresh();
    }
    
    
    // to trigger changes to panel
    
    private void refresh() {
	// Every other status, including empty, too large and out of scope, keeps the table as the
	// chosen viewer.
	int status = fArrayView.getStatus();
	if ((status == MatlabVariableData.STATUS_UNSUPPORTED) || 
	    (status == MatlabVariableData.STATUS_NOT_2D)) {
	    fVisibleVariableViewer = fDisplayView;
	} else {
	    fVisibleVariableViewer = fArrayView;
        }
	
	// This only chooses and asks the viewer; the visible card changes only through
	// showVariableViewer.
	fVisibleVariableViewer.fetchNewData(this);
    }
    
    public void showVariableViewer(IVariableViewer viewer) {
	// The viewer must be one of the added cards, since its class name is the card key.
	fCardLayout.show(this, viewer.getClass().getName());
	if (viewer instanceof Component) 
	    ((Component) viewer).requestFocus();
	fVisibleVariableViewer = viewer;
	updateCommandCenter();
    }

    // enables the cut, copy, paste and delete commands for the visible viewer
    final void updateCommandCenter() {
        // Without a command center there is nothing to enable, so the viewer queries are skipped.
        if (fCommandCenter != null) {
            fCommandCenter.setCommandEnabled(DTMenuBar.IDCUT, isCutable());
            fCommandCenter.setCommandEnabled(DTMenuBar.IDCOPY, isCopyable());
            fCommandCenter.setCommandEnabled(DTMenuBar.IDPASTE, isPastable());
            fCommandCenter.setCommandEnabled(DTMenuBar.IDDELETE, isDeletable());
        }
        
    }

    /**
     * These queries and the do methods act on whichever viewer refresh or showVariableViewer chose
     * last.
     */
    public boolean isCutable() {
	return fVisibleVariableViewer.isCutable();
    }

    public boolean isCopyable() {
	return fVisibleVariableViewer.isCopyable();
    }
    
    public boolean isDeletable() {
	return fVisibleVariableViewer.isDeletable();
    }
    
    public void doCopy() {
	fVisibleVariableViewer.doCopy();
    }
    
    public boolean isPastable() {
	return fVisibleVariableViewer.isPastable();
    }
    
    public void doCut() {
	fVisibleVariableViewer.doCut();
    }
    
    public void doDelete() {
	fVisibleVariableViewer.doDelete();
    }
    
    public void doPaste() {
	fVisibleVariableViewer.doPaste();
    }
    
    public void doSelectAll() {
	fVisibleVariableViewer.doSelectAll();
    }
    
    public void doInsertItems() {
	fVisibleVariableViewer.doInsertItems();
    }
    
    public void doDeleteItems() {
	fVisibleVariableViewer.doDeleteItems();
    }

    public void setBorderStyle(int newBorderStyle) {
	// Ignores the requested style and always uses style 0.
        fArrayView.setBorderStyle(0);
    }


    // some ArrayView methods to forward
    
    public void setFormat(int format) {
	fArrayView.setFormat(format);
    }
	
    public int getFormat() {
	return fArrayView.getFormat();
    }
    
    public void addArrayViewListener(ActionListener listener) {
	fArrayView.addArrayViewListener(listener);
    }
    
    public int getVarWidth() {
	return fArrayView.getVarWidth();
    }
    
    public int getVarHeight() {
	return fArrayView.getVarHeight();
    }
    
    public void setVarWidth(int w) {
	fArrayView.setVarWidth(w);
    }
    
    public void setVarHeight(int h) {
	fArrayView.setVarHeight(h);
    }
    
    
    public void setFont(Font f) {
        fArrayView.setFont(f);
        fDisplayView.setFont(f);
    }
    
    public void commitEditingCell() {
	fArrayView.commitEditingCell();
    }
    
    public String getVariableName () {
	return fArrayView.getVariableName();
    }
    
    public String getStack() {
	return fArrayView.getStack();
    }
    
    public int getType() {
	return fArrayView.getType();
    }
    
    public int getStatus() {
	return fArrayView.getStatus();
    }
    
    public void setReturnKeyMode(int mode) {
	fArrayView.getSelectionOptions().setReturnKeyMode(mode);
    }
    
    public void setTabKeyMode(int mode) {
	fArrayView.getSelectionOptions().setTabKeyMode(mode);
    }
    
    public void setVariableName(String s) {
	// Both viewers change together so either card shows the same variable, and refresh then reads
	// the table's status as it stands right after the change.
	fArrayView.setVariableName(s);
	fDisplayView.setVariableName(s);
	refresh();
    }
    
    void releaseViewers() {
	// After this fArrayView and fDisplayView are null, so the forwarding methods must not be
	// called on this panel again.
	fArrayView.removeArrayViewListener(this);
        this.remove(fArrayView);
	this.remove(fDisplayView);
	fArrayView.cleanup();
	fArrayView = null;
	fDisplayView = null;
    }
}
