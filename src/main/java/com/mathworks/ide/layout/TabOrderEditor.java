package com.mathworks.ide.layout;

import com.mathworks.hg.util.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.Style;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * The panel used to invoke the display and selection of uicontrols and
 * the editing of tab order.
 */

public class TabOrderEditor extends MWPanel
    implements ActionListener {
  static String LAYOUT_RES = "/com/mathworks/ide/layout/lowidgets/resources/";

  private static int COMMAND_UP = 0;
  private static int COMMAND_DOWN = 1;
  private static int COMMAND_BACK = 2;
  private static int COMMAND_FRONT = 3;
  

  private LayoutArea fLayoutArea;
  private ObjectRegistry fRegistry;
  private RegistryHandler fRegHandler;
  private Object fFigureHandle; // handle to the root object
  private Object fCurrentParent; // the parent that currently controls the list contents

  private MWListbox fListBox;
  private ListHandler fListHandler;
  /**
   * True only while ListHandler pushes a list selection into the registry, so RegistryHandler
   * keeps the row the user just picked.
   */
  private boolean amSendingEvent;

  private MWButton fButtonUp;
  private MWButton fButtonDown;

  /**
   * fChildVector holds every child of fCurrentParent in registry order, fUiobjectVector the
   * uiobject subset, and fTabableItems the tabable subset shown as list rows. All three are
   * rebuilt together under the fTabableItems lock.
   */
  private Vector fChildVector;
  private Vector fUiobjectVector;

  private Image[] fUiobjectIcons = new Image[15];

  private Vector fTabableItems = new Vector();

  /**
   * The objects behind the rows currently shown in fListBox, in row order; set by finished.
   */
  private Vector fListedItems = new Vector();

  /**
   * Create a TabOrderEditor and associate it with the LayoutArea.
   */
    public TabOrderEditor(LayoutArea layoutArea) {
      super();
      fLayoutArea = layoutArea;

      this.setName(LayoutEditor.sLayoutBundle.getString("string.tabordereditortitle"));

      // With no root object no UI or listeners are created; doActualCreation is public so it can
      // be run later.
      fFigureHandle = fLayoutArea.getRootObject();
      if (fFigureHandle != null) {
	doActualCreation();
      }
    }

    /**
     * Build and initialize the list of controls in the target panel.
     */
    public void doActualCreation() {
      this.setLayout(new BorderLayout());

      // Order matters: the list and buttons must exist before the first update fills rows and sets
      // button states. addListeners sets fRegistry, and without it the update worker returns
      // nothing.
      buildList();		// build the listbox from the string data
      createImageArray();
      buildToolbar();
      addListeners();

      updateChildList();
    }

    void closeWindow() {
	// Only valid after doActualCreation has registered the listeners.
	removeListeners();
    }

    /**
     * Build the toolbar
     */
    private void buildToolbar() {
      MWToolbar lToolbar = new MWToolbar();

      fButtonUp = lToolbar.addImageButton("/com/mathworks/ide/layout/menueditor/resources/moveup.gif", COMMAND_UP, LayoutEditor.sLayoutBundle.getString("string.Up"));
      fButtonUp.setCommand(COMMAND_UP);
      fButtonUp.addActionListener(this);
      fButtonUp.setEnabled(false);

      fButtonDown = lToolbar.addImageButton("/com/mathworks/ide/layout/menueditor/resources/movedown.gif", COMMAND_DOWN, LayoutEditor.sLayoutBundle.getString("string.Down"));
      fButtonDown.setCommand(COMMAND_DOWN);
      fButtonDown.addActionListener(this);
      fButtonDown.setEnabled(false);

      this.add(lToolbar, BorderLayout.NORTH);
      lToolbar.setOpaqueInsets(false);

      // Only appearances 0 and 1 adjust the insets; any other value keeps the toolbar defaults.
      switch (PlatformInfo.getAppearance()) {
	case 0: {
	  lToolbar.setBottomInset(2);
	  break;}
	case 1: {
	  lToolbar.setTopInset(2);
	  lToolbar.setBottomInset(0);
	  break;}
      }
    }

    /**
     * Create the necessary event handlers to monitor and react
     * to changes in the selected objects
     */
    private void addListeners() {
      fRegistry = ObjectRegistry.getLayoutRegistry();
      fRegHandler = new RegistryHandler(this);

      fRegistry.addObjectRegistryListener(fRegHandler);
      fRegistry.addItemListener(fRegHandler);
    }

    void removeListeners() {
	fRegistry.removeObjectRegistryListener(fRegHandler);
	fRegistry.removeItemListener(fRegHandler);
    }

    /**
     * Build the list box to be used for user interaction.
     */
    private void buildList() {
      fListBox = new MWListbox();
      fListBox.getData().setWidth(1); // only one column

      fListBox.getColumnOptions().setHeaderVisible(false);
      fListBox.getColumnOptions().setResizable(true);

      fListBox.getTableStyle().setCustomHilite(false);
      fListBox.getSelectionOptions().setMode(3);

      // don't allow list rows to be vertically compressed
      if (fListBox.getRowOptions().getDefaultHeight() < 19)
	fListBox.getRowOptions().setDefaultHeight(19);

      Style lStyle1 = new Style(416);
      Style lStyle2 = new Style(416);
      lStyle2.setHAlignment(1);

      fListBox.setColumnStyle(0, lStyle1);
      fListBox.setCellStyle(-1, 1, lStyle2);


      fListBox.setHeaderVisible(false);

      fListBox.setMultiSelection(false);

      fListHandler = new ListHandler(this);
      fListBox.addItemListener(fListHandler);

      this.add(fListBox, BorderLayout.CENTER);
    }

  private void buildStackPanel() {
    MWPanel panel = new MWPanel();
    MWPanel tempPanel = new MWPanel();
    MWLabel label1 = new MWLabel(LayoutEditor.sLayoutBundle.getString("TabOrderEditorCol2"), MWLabel.CENTER);
    MWLabel lowestStackLabel = new MWLabel("\n" +
                                           LayoutEditor.sLayoutBundle.getString("string.LowerInStack"), MWLabel.CENTER);
    MWLabel highestStackLabel = new MWLabel(LayoutEditor.sLayoutBundle.getString("string.HigherInStack") + "\n ", MWLabel.CENTER);

    label1.setVerticalAlignment(SwingConstants.CENTER);
    tempPanel.setLayout(new BorderLayout());
    tempPanel.add(label1, BorderLayout.NORTH);
    tempPanel.add(lowestStackLabel, BorderLayout.SOUTH);
    panel.setLayout(new BorderLayout());
    panel.add(tempPanel, BorderLayout.NORTH);
    panel.add(highestStackLabel, BorderLayout.SOUTH);

    this.add(panel, BorderLayout.EAST);
  }

    /**
     * Handle the behavior of the triggered button.
     */
    public void actionPerformed(ActionEvent lEvent) {
      int lCommand = ((MWButton) lEvent.getSource()).getCommand();
      int lIndex;
      Vector clone;
      Vector stackClone; // clone of fChildVector
      Vector uiobjectClone;  // clone of fUiobjectVector

      lIndex = fListBox.getSelectedIndex();

      // The rows are the objects the list shows, so lIndex matches them. The update worker
      // replaces the stack and uiobject vectors under this lock, so they are copied together.
      synchronized (fTabableItems) {
	clone = (Vector) fListedItems.clone();
	stackClone = (Vector) fChildVector.clone();
	uiobjectClone = (Vector) fUiobjectVector.clone();
      }

      if (lIndex >= 0) {
	Object lTarget = clone.elementAt(lIndex);
	// Tab order follows the stacking order of the children, so a move is made by stepping the
	// selected object through the stack.
	int lStackIndex = stackClone.indexOf(lTarget);

	if ((lCommand == COMMAND_UP) && // move this item up in tab order
	    (lIndex > 0)) {
	  Object lAbove = clone.elementAt(lIndex-1);
	  int lStackAbove = stackClone.indexOf(lAbove);
	  // One MoveBackward runs for each uiobject from the stack slot of the row above up to the
	  // target; children that are not uiobjects are skipped. E.g. stack [A, B, C], rows [A, C], B
	  // a non-tabable uiobject: moving C up runs j = 0, 1 and steps back twice.
	  for (int j=lStackAbove; j<lStackIndex; j++)
	    if (uiobjectClone.indexOf(stackClone.elementAt(j)) >= 0)
	      fLayoutArea.MoveBackward();
	}
	else if ((lCommand == COMMAND_DOWN) && // move target down in tab order
		 (lIndex+1 < clone.size())) {
	  Object lBelow = clone.elementAt(lIndex+1);
	  int lStackBelow = stackClone.indexOf(lBelow);
	  // Mirror of the up case: one MoveForward runs for each uiobject from the target's stack slot
	  // up to the stack slot of the row below.
	  for (int k=lStackIndex; k<lStackBelow; k++)
	    if (uiobjectClone.indexOf(stackClone.elementAt(k)) >= 0)
	      fLayoutArea.MoveForward();
	}
	else if (lCommand == COMMAND_BACK) {
	  fLayoutArea.MoveToBack();
	}
	else if (lCommand == COMMAND_FRONT) {
	  fLayoutArea.MoveToFront();
	}
      }
    }

    /**
     * Create a MatlabWorker to do the actual update of the list
     */
    void updateChildList() {
	((MatlabWorker) new UpdateListWorker(this)).start();
    }

    private static class UpdateListWorker extends MatlabWorker {

	/**
	 * icons and labels run parallel to fTabableItems: entry i of each describes row i.
	 */
	Vector icons;
	Vector labels;
	private final TabOrderEditor editor;

	private UpdateListWorker(TabOrderEditor editor) {
	    this.editor = editor;
	    icons = new Vector();
	    labels = new Vector();
	}

	public Object construct() {
	    Object lReturnObject = null;

	    synchronized (editor.fTabableItems) {
		// Without a registry, or with no target parent, construct returns null and finished leaves
		// the list as it is.
		if (editor.fRegistry != null) {
		  editor.fTabableItems.removeAllElements();

		    editor.fCurrentParent = editor.getTargetParent();

		    if (editor.fCurrentParent != null) {
			editor.fChildVector = editor.fRegistry.getChildren(editor.fCurrentParent);
			int listSize;

			if (editor.fUiobjectVector != null)
			    editor.fUiobjectVector.removeAllElements();
			else
			    editor.fUiobjectVector = new Vector();

			listSize = editor.fChildVector.size();

			for (int i=0; i<listSize; i++) {
			    Object nextObject = editor.fChildVector.elementAt(i);

			    if (editor.isUiobject(nextObject)) {
				editor.fUiobjectVector.addElement(nextObject);
				if (editor.isTabAble(nextObject)) {
				    editor.fTabableItems.addElement(nextObject);
				    icons.addElement(editor.getIcon(nextObject));
				    labels.addElement(editor.getLabel(nextObject));
				}
			    }
			}
			// A copy is returned so finished works on a fixed snapshot while later updates rebuild
			// fTabableItems.
			lReturnObject = editor.fTabableItems.clone();
		    }
		}
	    }
	    return lReturnObject;
	}

	public void finished(Object lReturnObject) {

	    if ((lReturnObject == null) || (editor.fRegistry == null))
		return;

	    Vector lData = (Vector) lReturnObject;
	    int lSelectIndex = -1;
	    // A row is selected only when exactly one object is selected in the registry and it is one
	    // of the listed rows.
	    Object[] lSelected = editor.fRegistry.getSelectedObjects();

	    editor.fListedItems = lData;
	    editor.fListBox.removeAllItems();

	    editor.fListBox.getData().addRows(0, lData.size());

	    for (int i=0; i<lData.size(); i++) {
		editor.fListBox.setCellData(i, 0, new LabeledImageResource((Image) icons.elementAt(i), (String) labels.elementAt(i)));
		if ((lSelected != null) && (lSelected.length == 1)&&
		    (lSelected[0].equals(lData.elementAt(i)))) {
		    lSelectIndex = i;
		}
	    }
          // if the item selected in the layout editor was clicked, then
          // highlight the row in the tabordereditor and make it visible
	    if (lSelectIndex >= 0) {
		// The handler is detached while selecting, so this programmatic selection is not sent back
		// to the registry through ListHandler.
		editor.fListBox.removeItemListener(editor.fListHandler);
		editor.fListBox.setSelectedIndex(lSelectIndex);
		editor.fListBox.scrollToCell(lSelectIndex, 0);
		editor.fListBox.addItemListener(editor.fListHandler);
	    }
	    editor.updateToolbar();
	}
    }

    /**
     * Load the icons shown next to each Uiobject in the list.
     */
    private void createImageArray() {

//create pushbutton icon
      MWImageResource bigLabel = new MWImageResource(LAYOUT_RES +"buttonicon.gif");
      // A uicontrol's Style value is used directly as the slot index; getIcon maps uicontainer to
      // 11, uipanel to 12, button group to 13 and any other class to 14. Slots 6 and 12 load the
      // same image.
      fUiobjectIcons[0] = bigLabel.getImage();

//create scrollbar icon   
      bigLabel = new MWImageResource(LAYOUT_RES+"scrollbaricon.gif");
      fUiobjectIcons[1] = bigLabel.getImage();
   
//create radiobutton icon
      bigLabel = new MWImageResource(LAYOUT_RES+"radiobuttonicon.gif");
      fUiobjectIcons[2] = bigLabel.getImage();

//create checkbox icon
      bigLabel = new MWImageResource(LAYOUT_RES+"checkboxicon.gif");
      fUiobjectIcons[3] = bigLabel.getImage();

//create edittext icon
      bigLabel = new MWImageResource(LAYOUT_RES+"edittexticon.gif");
      fUiobjectIcons[4] = bigLabel.getImage();

//create text icon
      bigLabel = new MWImageResource(LAYOUT_RES+"texticon.gif");
      fUiobjectIcons[5] = bigLabel.getImage();

//create panel icon
      bigLabel = new MWImageResource(LAYOUT_RES+"panelicon.gif");
      fUiobjectIcons[6] = bigLabel.getImage();

//create popupmenu icon
      bigLabel = new MWImageResource(LAYOUT_RES+"popupmenuicon.gif");
      fUiobjectIcons[7] = bigLabel.getImage();

//create listbox icon
      bigLabel = new MWImageResource(LAYOUT_RES+"listboxicon.gif");
      fUiobjectIcons[8] = bigLabel.getImage();

//create togglebutton icon
      bigLabel = new MWImageResource(LAYOUT_RES+"togglebuttonicon.gif");
      fUiobjectIcons[9] = bigLabel.getImage();

//create axes icon
      bigLabel = new MWImageResource(LAYOUT_RES+"axesicon.gif");
      fUiobjectIcons[10] = bigLabel.getImage();

//create container icon
      bigLabel = new MWImageResource(LAYOUT_RES+"containericon.gif");
      fUiobjectIcons[11] = bigLabel.getImage();

//create panel icon
      bigLabel = new MWImageResource(LAYOUT_RES+"panelicon.gif");
      fUiobjectIcons[12] = bigLabel.getImage();

//create button group icon
      bigLabel = new MWImageResource(LAYOUT_RES+"buttongroupicon.gif");
      fUiobjectIcons[13] = bigLabel.getImage();

//create default (unknown) icon
      bigLabel = new MWImageResource("/com/mathworks/ide/resources/unknownicon.gif");
      fUiobjectIcons[14] = bigLabel.getImage();
  }
    protected String getWindowTitle() {
	return (LayoutEditor.sLayoutBundle.getString("string.tabordereditortitle"));
    }
    public Dimension getPreferredSize() {
	Dimension d = super.getPreferredSize();
	// Always reports 400 by 300, whatever the contents ask for.
	d.setSize(400,300);
	return d;
    }

    private class ListHandler implements ItemListener {
	TabOrderEditor fLocalTabEditor;
	Object[] objects;

	ListHandler(TabOrderEditor parent) {
	    fLocalTabEditor = parent;
	}

	public void itemStateChanged(ItemEvent e) {
	    e.getItemSelectable();
	    // Row indexes equal positions in fListedItems because finished builds one row per
	    // element.
	    int[] lIndex = fListBox.getSelectedIndexes();

	    if ((lIndex.length > 0) && (lIndex[0] >= 0))
		getObjects(lIndex);

	    updateToolbar();
	}

	void getObjects(int[] index) {
	    objects = new Object[index.length];

	    synchronized (fTabableItems) {
		for (int i=0; i<index.length; i++) {
		    objects[i] =  fListedItems.elementAt(index[i]);
		}
	    }

	    // Set around the call so that any resulting RegistryHandler.itemStateChanged keeps the
	    // list selection.
	    amSendingEvent = true;
	    fLocalTabEditor.fRegistry.setSelected(objects, true, true);
	    amSendingEvent = false;
	}

    }

    private class RegistryHandler implements ObjectRegistryListener, ItemListener {
	TabOrderEditor fLocalTabEditor;

	RegistryHandler(TabOrderEditor parent) {
	    fLocalTabEditor = parent;
	}

	public void itemStateChanged(ItemEvent e) {

	    // A selection made outside this list clears the row; the list is rebuilt only when the
	    // target parent changes.
	    if (!amSendingEvent)
		fListBox.deselectAll();

	    if ((getTargetParent() != fCurrentParent))
		fLocalTabEditor.updateChildList();
	    else
		updateToolbar();
	}

	public void objectChanged(ObjectRegistryEvent e) {
	    // this could be a visibility switch, so put in a new list of children
	  fLocalTabEditor.updateChildList();
	}

	/**
	 * Moves, like registration changes, can alter the child order, so the list is rebuilt.
	 */
	public void objectMoved(ObjectRegistryEvent e) {
	  fLocalTabEditor.updateChildList();

	}
	public void objectRegistered(ObjectRegistryEvent e) {
	    // put in a new list of children
	  fLocalTabEditor.updateChildList();


	}
	public void objectUnregistered(ObjectRegistryEvent e) {
	  fLocalTabEditor.updateChildList();

	}

	public void transactionStarted(ObjectRegistryEvent e) {
	}
	public void transactionEnded(ObjectRegistryEvent e) {
	}
    }

    /**
     * Return the correct icon for the Uiobject
     * @param item the Uiobject of interest
     */
  private Image getIcon(Object item) {
    Image icon = null;
    UDDObject uddOb = (UDDObject) item;

    try {
      BeanInfo lInfo = Introspector.getBeanInfo(uddOb.getClass());
      String lClassName = lInfo.getBeanDescriptor().getDisplayName();
      Integer lStyleInteger;
      // The code must stay within fUiobjectIcons. On IntrospectionException the icon is null.
      if (lClassName.equals("uicontrol"))
        lStyleInteger = (Integer) uddOb.getPropertyValue("Style");
      else if (lClassName.equals("uipanel"))
        lStyleInteger = new Integer(12);
      else if (lClassName.equals("uitools.uibuttongroup"))
        lStyleInteger = new Integer(13);
      else if (lClassName.equals("uicontainer"))
        lStyleInteger = new Integer(11);
      else
        lStyleInteger = new Integer(14);
      
      int lStyle = lStyleInteger.intValue();
      icon = fUiobjectIcons[lStyle];
    }
    catch (IntrospectionException ee) {
    }

    return icon;
  }

  private String getLabel(Object item) {
    // Builds "displayname (tag "text")". E.g. a uicontrol with Tag push1 and String {"OK"} gives
    // uicontrol (push1 "OK"); with no text it gives uicontrol (push1 ).
    String strLabel = "";
    String newLabel = "";
    String[] lText = null;

    // get the type string, i.e. uicontrol / uipanel / uicontainer
    UDDObject uddOb = (UDDObject) item;
    String lTag = "";
    try {
      BeanInfo lInfo = Introspector.getBeanInfo(uddOb.getClass());
      strLabel = lInfo.getBeanDescriptor().getDisplayName();
    }
    catch (IntrospectionException ee) {
      ee.printStackTrace();
    }
    lTag = (String) uddOb.getPropertyValue("Tag");

    // add the label string
    if (strLabel.compareTo("uicontrol") == 0) {
      lText = (String[]) uddOb.getPropertyValue("String");
    }
    else if (strLabel.compareTo("uipanel") == 0) {
      lText = (String[]) uddOb.getPropertyValue("Title");
    }
    else if (strLabel.compareTo("uitools.uibuttongroup") == 0) {
      lText = (String[]) uddOb.getPropertyValue("Title");
    }

    // put strings on either side of the label
    if ((lText == null) || (lText.length ==0)) {
      String[] lTemp = {""};
      lText = lTemp;
    }
    // Only the first string of a multi-entry value is shown.
    if (lText[0].length() != 0)
      lText[0] = "\"" + lText[0] + "\"";
    newLabel = strLabel + " (" + lTag + " " + lText[0] + ")";

    return newLabel;
  }

  private boolean isUiobject(Object item) {
    boolean isUiobject = false;
    UDDObject uddOb = (UDDObject) item;
    try {
      BeanInfo lInfo = Introspector.getBeanInfo(uddOb.getClass());
      String lClassName = lInfo.getBeanDescriptor().getDisplayName();
      // Only these four display names count; every other child is left out of fUiobjectVector.
      isUiobject = (lClassName.equals("uicontrol") || lClassName.equals("uipanel") || lClassName.equals("uicontainer") || lClassName.equals("uitools.uibuttongroup"));
    }
    catch (IntrospectionException ee) {
    }
    return isUiobject;
  }

  private boolean isTabAble(Object item) {
    boolean isTabable = false;
    UDDObject uddOb = (UDDObject) item;
    try {
      BeanInfo lInfo = Introspector.getBeanInfo(uddOb.getClass());
      String lClassName = lInfo.getBeanDescriptor().getDisplayName();
      // Same mapping as getIcon except that unknown classes get 10; GObjectProxy.isTabable decides
      // from the code.
      Integer lStyleInteger;
      if (lClassName.equals("uicontrol"))
        lStyleInteger = (Integer) uddOb.getPropertyValue("Style");
      else if (lClassName.equals("uipanel"))
        lStyleInteger = new Integer(12);
      else if (lClassName.equals("uitools.uibuttongroup"))
        lStyleInteger = new Integer(13);
      else if (lClassName.equals("uicontainer"))
        lStyleInteger = new Integer(11);
      else
        lStyleInteger = new Integer(10);
      isTabable = GObjectProxy.isTabable(lStyleInteger);
    }
    catch (IntrospectionException ee) {
    }
    return isTabable;
  }

  /**
   *
   * Get the target panel in which the LayoutEditor is working
   */
  private Object getTargetParent() {
    // Falls back to the current parent when nothing is selected or the selection's top-level
    // ancestor is not this figure.
    Object lReturnObject = fCurrentParent;
    Object[] lTargets = fRegistry.getSelectedObjects();
    Object lParentObject;

    if ((lTargets != null) && (lTargets.length > 0)) {
      if (lTargets[0] != fFigureHandle) {
	lParentObject = fRegistry.getParent(lTargets[0]); // parent of the selection
	// Walks up to the top-level ancestor to tell whether the selection lives in this figure.
	while (fRegistry.getParent(lParentObject) != null)
	  lParentObject = fRegistry.getParent(lParentObject);

	if (lParentObject == fFigureHandle) { // if the selection belongs to this figure
	  // A single selected object that can have children becomes the new parent; otherwise the list
	  // shows the selection's siblings.
	  if ((lTargets.length == 1) && (fRegistry.isParental(lTargets[0]))) // & can have children
	    lReturnObject = lTargets[0]; // then set the focus to this new object
	  else
	    lReturnObject = fRegistry.getParent(lTargets[0]);
	}
      }
      else
	lReturnObject = fFigureHandle;
    }

    return lReturnObject;
  }

    /**
     * Turn the buttons on or off based on what is currently selected.
     */
    private void updateToolbar() {
	// The first row disables Up, the last row disables Down, and no selection disables both; a
	// list of one row therefore disables both.
	int lIndex = fListBox.getSelectedIndex();

	if (lIndex < 0) {
	  this.fButtonDown.setEnabled(false);
	  this.fButtonUp.setEnabled(false);
	}
	else {
          synchronized (fTabableItems) {
	    if (lIndex == fTabableItems.size()-1) /* at the bottom, no down */
	      this.fButtonDown.setEnabled(false);
	    else
	      this.fButtonDown.setEnabled(true);
          }
	  if (lIndex == 0)    /* at the top, no up  */
	    this.fButtonUp.setEnabled(false);
	  else
	    this.fButtonUp.setEnabled(true);
	}
    }
}
