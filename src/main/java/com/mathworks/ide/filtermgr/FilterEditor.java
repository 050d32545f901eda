/*
 * Edits one property filter in a two-list panel: the left list holds the sorted bean property
 * names of the filtered class, and the right list holds the filter's entries. Toolbar buttons, the
 * add and remove buttons and the name field send command ids through an MWCommandCenter, and
 * doCommand routes each id to a do method. The filter under edit (fFilter), its position in the
 * manager's list for fClassName (fFilterIndex, NONE when it is not stored yet) and the
 * unsaved-changes flag fDirty are shared by every action. ensureSaved prompts before the editor
 * switches filters or closes. After each change, updateControls rebuilds the filter popup and sets
 * which commands are enabled.
 */
package com.mathworks.ide.filtermgr;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCenterLayout;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.MWTwoColumnLayout;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.mwt.window.WindowRegistry;
import com.mathworks.util.jarloader.SimpleClassLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class FilterEditor extends MWPanel
	implements MWCommandTarget, ItemListener, MWWindowOwner,
	FilterManagerListener {

	/**
	 * These ids share the switch in doCommand with the CMD_ ids, so each value must differ from
	 * all the others.
	 */
	private static final int ADD = 0;
	private static final int REMOVE = 1;
	private static final int DUPLICATE = 3;
	private static final int DELETE = 4;
	private static final int SET_NAME = 5;

	// standard command ids
	private static final int CMD_NEW = -101;
	private static final int CMD_CLOSE = -103;
	private static final int CMD_SAVE = -104;

	private static final String MWT_RES= "/com/mathworks/mwt/resources/";
	private static final String FLT_RES= "/com/mathworks/ide/filtermgr/resources/";

	private static final String MY_NAME = "Filter Editor";  // title of window

	private FilterTList fSrcList;
	private FilterTList fDestList;
	private MWButton fAddButton;
	private MWButton fRemoveButton;
	private MWChoice fFilterPopup;
	private MWToolbar fToolbar;
	private MWTextField fNameField;

	private FilterManager fFilterManager = null;
	private String fClassName;
	/**
	 * Position of fFilter among the manager's filters for fClassName, or NONE while the filter has
	 * not been stored; doSave and updateControls branch on it.
	 */
	private int fFilterIndex = FilterList.NONE;
	/**
	 * A null value means there is nothing to edit, which empties both lists and disables most
	 * commands.
	 */
	private PropertyFilter fFilter;
	private boolean fDirty = false;
	private MWCommandCenter fCommandCenter;
	private MWFrame fFrame;

	public FilterEditor() {
		this(null, null);
	}

	/**
	 * Constructor that takes a manager to broadcast to and a frame 
	 *  if it is to be registered in a window manager.
	 */
	public FilterEditor(FilterManager mgr, MWFrame frame)
	{
		super();

		fFilterManager = mgr;
		if (fFilterManager != null) {
			fFilterManager.addFilterManagerListener(this);
		}
		fFrame = frame;
		
		// Commands from every source registered with this center are delivered to doCommand on
		// this panel.
		fCommandCenter = new MWCommandCenter(this);
		
		setOpaque(false);
		setFont(new Font("SansSerif", Font.PLAIN, 10));
		
		// The toolbar
		fToolbar = new MWToolbar();
		fToolbar.addImageButton(MWT_RES+"new.gif", CMD_NEW, fCommandCenter);	
		fToolbar.addImageButton(MWT_RES+"save.gif", CMD_SAVE, fCommandCenter);
		fToolbar.addSpacer();
		fToolbar.addImageButton(FLT_RES+"duplicatefilter.gif", DUPLICATE, fCommandCenter);	
		fToolbar.addImageButton(FLT_RES+"deletefilter.gif", DELETE, fCommandCenter);	
		fToolbar.addSpacer();
		MWPanel panel = new MWPanel(new FlowLayout(FlowLayout.LEFT,0,3));
		panel.add(new MWLabel("Filter:"));
		panel.add(new MWCanvas(3,3));
		fFilterPopup = new MWChoice();
		fFilterPopup.addItemListener(this);
		panel.add(fFilterPopup);
		fToolbar.addComponent(panel);
	
		// The add/remove buttons between the two filter lists
		MWPanel buttonPanel = new MWPanel(new MWCenterLayout(4));
		MWPanel tmpPanel = new MWPanel(new GridLayout(0, 1, 0, 4));
		buttonPanel.add(tmpPanel);
		fAddButton = buildCommandButton("Add  >>", ADD);
		tmpPanel.add(fAddButton);
		fRemoveButton = buildCommandButton("Remove", REMOVE);
		tmpPanel.add(fRemoveButton);

		// The source list label
		MWPanel labelPanel = new MWPanel(new MWTwoColumnLayout());
		labelPanel.setOpaque(false);
		// The spacer is as wide as the add and remove button column, so the two labels line up
		// over the lists on either side of it.
		labelPanel.add(new MWCanvas(buttonPanel.getPreferredSize().width, 2), "Center");
		labelPanel.add(new MWLabel("Available properties:"), "West");

		// The destination list name field

		tmpPanel = new MWPanel(new BorderLayout(3, 0));
		tmpPanel.setOpaque(false);
		tmpPanel.add(new MWLabel("Filter Name:"), "West");
		// Edits in this field are sent as SET_NAME, and doSetName copies the text into fFilter.
		fNameField = new FilterNameTextField(fCommandCenter, SET_NAME);
		fNameField.setFont(getFont());
		fNameField.setColumns(15);
		tmpPanel.add(fNameField,"Center");
		tmpPanel.add(new MWCanvas(3,3), "North");
		tmpPanel.add(new MWCanvas(3,3), "South");

		labelPanel.add(tmpPanel, "East");

		// The lists
		fSrcList = buildList();
		fDestList = buildList();
	
		// All the material together
		InsetPanel viewPanel = new InsetPanel(0,8,8,8);
		viewPanel.setOpaque(false);
		viewPanel.setLayout(new MWTwoColumnLayout());
		viewPanel.add(labelPanel, "North");
		viewPanel.add(fSrcList, "West");
		viewPanel.add(buttonPanel, "Center");
		viewPanel.add(fDestList, "East");
	
		setLayout(new BorderLayout());
		add(fToolbar, "North");
		add(viewPanel,"Center");

		// The lists are filled before updateControls, because updateControls reads their
		// selections to enable Add and Remove.
		initContents();
		updateControls();

		// Only framed editors are registered with the window registry; closeWindow unregisters
		// them before disposing of the frame.
		if (fFrame != null) {
		    WindowRegistry.getRegistry().register(this);
		}
	}
	
	private FilterTList buildList() {
		
		FilterTList list = new FilterTList();
		list.setFont(getFont());
		list.setMultiSelection(true);
		list.setHiliteItemHilite(true);
		list.setWholeItemSelect(true);
		list.setWholeItemHilite(true);
		list.setDrawRowLines(false);
		list.addItemListener(this);
		
		return list;
	}
	
	private MWButton buildCommandButton(String text, int command){

		MWButton button = new MWButton(text);
		fCommandCenter.addCommandSource(button, command);
		return button;
		
	}	
	
	private void doAdd()
	{
		// fFilter is not null here: the source list only has items when initContents ran with a
		// filter set.
		int item = fSrcList.getFirstSelectedItem();
		boolean visibility = fDestList.isVisible();
		// The destination list is hidden during the bulk change so it is not redrawn once per
		// added row.
		if (visibility)
		    fDestList.setVisible(false);
		while (item != -1)
		{
			String newEntry = fSrcList.getItemString(item);
			// This is a linear scan for an equal string; tmp ends at -1 only when the entry is not
			// yet in the destination list, so duplicates are skipped.
			int tmp = fDestList.getFirstItem();
			while (tmp != -1 && !newEntry.equals(fDestList.getItemString(tmp))) {
				tmp = fDestList.getNextItem();
			}
			if (tmp == -1) {
				fDestList.add(newEntry);
				fFilter.add(newEntry);
			}
			item = fSrcList.getNextSelectedItem(item);
		}
		if (visibility)
		    fDestList.setVisible(true);
		fDirty = true;
		updateControls();
	}

	private void doRemove()
	{
		int item = fDestList.getFirstSelectedItem();
		boolean visibility = fDestList.isVisible();
		if (visibility)
		    fDestList.setVisible(false);
		while (item != -1)
		{
			if (fFilter != null) {
					fFilter.remove(fDestList.getItemString(item));
			}
			fDestList.remove(item);
			// The first selected row is fetched again after each removal, and the loop ends once
			// no selected rows remain.
			item = fDestList.getFirstSelectedItem();
		}
		if (visibility)
		    fDestList.setVisible(true);
		fDirty = true;
		updateControls();
	}
	
	private void doNew()
	{
		if (fFilterManager != null) {
			fFilterManager.editFilter(fClassName, null);
		}
	}

	private void doSave()
	{
		if (fFilter != null) {
			if (fFilterIndex == FilterList.NONE) {
				// A filter not yet stored takes the count before adding as its index; with 3
				// stored filters it becomes index 3.
				int count = fFilterManager.getFilters(fClassName).length;
				fFilterManager.addFilter(fFilter);
				fFilterIndex = count;
			} else {
				fFilterManager.writeFilter(fFilter, fFilterIndex);
			}
		}
		// The dirty flag is cleared even when there was no filter to save.
		fDirty = false;
		updateControls();
	}

	private void doDuplicate()
	{
		// Make sure current filter is saved
		doSave();

		if (fFilter != null) {
			PropertyFilter tmp = new PropertyFilter(fFilter);
			tmp.setName(tmp.getName() + " copy");
			fFilterIndex = FilterList.NONE;
			fFilter = tmp;
			fNameField.setText(fFilter.getName());
			fNameField.getView().setHScrollAmount(0);
			fNameField.getView().bufferSelect();
			fNameField.requestFocus();
			fDirty = true;
			initContents();
			updateControls();
		}
	}

	private void doDelete() 
	{
		// Only a filter stored in the manager can be deleted; this method changes no editor state
		// itself.
		if (fFilterManager != null && fFilter != null && fFilterIndex != FilterList.NONE) {
			fFilterManager.removeFilter(fClassName, fFilterIndex);
		}
	}

	private void doSetName() 
	{
		if (fFilter != null) {
			fFilter.setName(fNameField.getText());
		}
		fDirty = true;
		updateControls();
	}

	private void doClose()
	{
		closeWindow();
	}
	
	public void doCommand(int command)
	{
		// Unknown ids fall through the switch and are ignored.
		switch (command) {
		case CMD_NEW:
			doNew();
			break;
		case CMD_CLOSE:
			doClose();
			break;
		case CMD_SAVE:
			doSave();
			break;
		case ADD:
			doAdd();
			break;
		case REMOVE:
			doRemove();
			break;
		case DUPLICATE:
			doDuplicate();
			break;
		case DELETE:
			doDelete();
			break;
		case SET_NAME:
			doSetName();
			break;
		}
	}

	/**
	 * The popup's parent panel is resized to its preferred size and the toolbar revalidated, so
	 * longer filter names stay visible after the items change.
	 */
	private void growPopup() 
	{
		Component c = fFilterPopup.getParent();
		fFilterPopup.invalidate();
		c.setSize(c.getPreferredSize());
		fToolbar.validate();
		c.repaint(5);
	}

	private void updateControls()
	{
		boolean available = (fFilter != null);
		PropertyFilter[] filters;
		// With no filter the popup is left empty, because fFilterManager and fClassName may not be
		// set.
		if (available) {
			filters = fFilterManager.getFilters(fClassName);
		} else {
			filters = new PropertyFilter[0];
		}
		fFilterPopup.removeAll();
		for (int i = 0; i < filters.length; i++) {
			fFilterPopup.add(filters[i].getName());
		}
		// An unsaved filter is shown as an extra last entry and selected; with 2 stored filters
		// its name sits at position 2.
		if (fFilterIndex == FilterList.NONE) {
			if (available) {
				fFilterPopup.add(fFilter.getName());
				fFilterPopup.select(filters.length);
			}
		} else {
			fFilterPopup.select(fFilterIndex);
		}

		fFilterPopup.setEnabled(available);

		fCommandCenter.setCommandEnabled(CMD_NEW, true);
		fCommandCenter.setCommandEnabled(CMD_SAVE, fDirty && available);
		fCommandCenter.setCommandEnabled(CMD_CLOSE, true);
		// Add and Remove follow the list selections; selection changes in either list reach
		// itemStateChanged, which calls this method again.
		fCommandCenter.setCommandEnabled(ADD, fSrcList.getSelectedIds().length > 0);
		fCommandCenter.setCommandEnabled(REMOVE, fDestList.getSelectedIds().length > 0);
		fCommandCenter.setCommandEnabled(DUPLICATE, available);
		fCommandCenter.setCommandEnabled(DELETE, available);
		fCommandCenter.setCommandEnabled(SET_NAME, available);

		growPopup();
	}

	private void initContents()
	{
		String[] srcStrings;
		String[] destStrings;
		if (fFilter != null) {
			srcStrings = getPropertyNames(fClassName);
			destStrings = fFilter.getEntries();
		} else {
			srcStrings = new String[0];
			destStrings = new String[0];
		}
		fSrcList.removeAll();
		// Only the source names are sorted; the destination list keeps the filter's own entry
		// order.
		sortStringArray(srcStrings);
		for (int i = 0; i < srcStrings.length; i++) {
			fSrcList.add(srcStrings[i]);
		}
		fDestList.removeAll();
		for (int i = 0; i < destStrings.length; i++) {
			fDestList.add(destStrings[i]);
		}
	}

	private String[] getPropertyNames(String className)
	{
		BeanInfo propInfo = null;
		PropertyDescriptor[] properties = null;
		String[] propertyNames = new String[0];
		try {
			// The class is loaded by name through SimpleClassLoader.ourLoader and inspected as a
			// bean; display names, not programmatic names, are collected.
			Class cls = SimpleClassLoader.ourLoader.loadClass(className);
			if (cls != null) {
				propInfo = Introspector.getBeanInfo(cls);
			}
			if (propInfo != null) {
				properties = propInfo.getPropertyDescriptors();
			}
			if (properties != null) {
				propertyNames = new String[properties.length];
				for (int i = 0; i < propertyNames.length; i++) {
					propertyNames[i] = properties[i].getDisplayName();
				}
				// Any failure on the way, from loading to introspection, falls through to the
				// empty array.
				return propertyNames;
			}
		} catch (Exception e) {
			// if an exception is thrown, just return an empty list of names 
		}
		return propertyNames;
	}

	// Selection sort.
	private void sortStringArray(String[] array)
	{
		for (int i = 0; i < array.length; i++) {
			int minPos = i;
			for (int j = i + 1; j < array.length; j++){
				// The order is ascending by String.compareTo, which compares char values, so
				// uppercase names sort before lowercase ones.
				if (array[j].compareTo(array[minPos]) < 0) {
					minPos = j;
				}
			}
			String hold = array[minPos];
			array[minPos] = array[i];
			array[i] = hold;
		}
	}

	/**
	 * If the user cancels the save prompt, the current filter and index stay as they are; a filter
	 * loaded this way starts clean.
	 */
	public void setEditFilter(PropertyFilter filter, int index)
	{
		if (ensureSaved()) {
			fClassName = filter.getClassName();
			fFilterIndex = index;
			fFilter = new PropertyFilter(filter);
			fNameField.setText(fFilter.getName());
			fNameField.getView().setHScrollAmount(0);
			fNameField.getView().bufferSelect();
			fNameField.requestFocus();
			fDirty = false;
			initContents();
			updateControls();
		}
	}
	
	/**
	 * A filter made here exists only in the editor, so it starts dirty and Save is enabled at
	 * once.
	 */
	public void setEditFilter(String className, String filterName, int index)
	{
		if (ensureSaved()) {
			fClassName = className;
			fFilterIndex = index;
			fFilter = new PropertyFilter(className, filterName);
			fNameField.setText(fFilter.getName());
			fNameField.getView().setHScrollAmount(0);
			fNameField.getView().bufferSelect();
			fNameField.requestFocus();
			fDirty = true;
			initContents();
			updateControls();
		}
	}
	
	/**
	 * Returns false only on Cancel; answering No leaves the edits unsaved and lets the caller go
	 * on to replace or close them.
	 */
	private boolean ensureSaved()
	{
		boolean cancel = false;
		if (fDirty) {
			String name = fFilter != null ? fFilter.getName() : "";	
			String message = "Save changes to " + name + "?";
			// 4: yes/no/cancel alert; reply 3 is yes, 2 is cancel
			MWAlert alert = new MWAlert(fFrame, "MATLAB Filter Editor", message, 4);
			int reply = alert.getReply();
			if (reply == MWAlert.CANCEL) {
				cancel = true;
			} else if (reply == MWAlert.YES) {
				doSave();
			}
		}
		return !cancel;
	}
	
	public void filterAdded(FilterManagerEvent e)
	{
		updateControls();
	}

	/**
	 * Unsaved edits are dropped without a prompt: the editor moves to the first stored filter of
	 * the class, or clears itself when none remain.
	 */
	public void filterRemoved(FilterManagerEvent e)
	{
		PropertyFilter[] filters = fFilterManager.getFilters(fClassName);
		if (filters.length > 0) {
			fFilterIndex = 0;
			fFilter = new PropertyFilter(filters[0]);
			fNameField.setText(fFilter.getName());
		} else {
			fFilterIndex = FilterList.NONE;
			fFilter = null;
			fNameField.setText("");
		}
		fNameField.getView().setHScrollAmount(0);
		fNameField.getView().bufferSelect();
		fNameField.requestFocus();
		fDirty = false;
		initContents();
		updateControls();
	}

	public void filterSelected(FilterManagerEvent e) {}

	public void filterChanged(FilterManagerEvent e) {}

	public void itemStateChanged(ItemEvent e)
	{
			// A popup choice loads the stored filter at the chosen index through setEditFilter,
			// which prompts to save the current one first.
			if (e.getSource() == fFilterPopup && fFilter != null) {
				PropertyFilter[] filters = fFilterManager.getFilters(fClassName);
				int index = fFilterPopup.getSelectedIndex();
				setEditFilter(filters[index], index);
			}
			updateControls();
	}

	void makeActive()
	{
		if (fFrame != null) {
		    if (!fFrame.isVisible()) {
			fFrame.setVisible(true);
		    }
		    fFrame.toFront();
		}
	}

	/**
	 * Returns null when the editor has no frame.
	 */
	Rectangle getWindowPosition()
	{
		Rectangle bounds = null;
		if (fFrame != null) {
			bounds = fFrame.getBounds();
		}
		return bounds;
	}

	/**
	 * Listener removal and frame disposal happen only after ensureSaved returns true; a cancelled
	 * close leaves the editor open and registered.
	 */
	public int closeWindow()
	{
		boolean closeOk = ensureSaved();
		if (closeOk) {
			if (fFilterManager != null) {
				fFilterManager.removeFilterManagerListener(this);
				fFilterManager.editorClosed();
			}
			if (fFrame != null) {
			    WindowRegistry.getRegistry().unregister(this);
			    fFrame.dispose();
			}
			return 0;   // closed
		} else {
			return 1;   // cancelled
		}
	}

	public void setActive(boolean active) {}

	public String getShortName() {
		return MY_NAME;
	}

	public String getLongName() {
		return MY_NAME;
	}

	/**
	 * Runs the editor alone, with no manager, so the popup stays empty and New does nothing.
	 */
	public static void main(String[] args){
	
		try {
			MWFrame frame  = new MWFrame("Filter Editor");
			FilterEditor panel = new FilterEditor(null, frame);
			frame.add(panel, "Center");
			frame.addWindowListener(new MWWindowActivater(panel));
			frame.setContentSize(panel.getPreferredSize());
			frame.setVisible(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}	  
	}
}
