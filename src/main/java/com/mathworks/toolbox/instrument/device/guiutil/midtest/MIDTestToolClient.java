/*
 * Runs a tree-based editor for tests of a MATLAB instrument driver. The root node holds the setup
 * settings. Its children are ordered test steps, each carrying a StepInfo as user data and all
 * shown through one shared StepPanel. Menu items, toolbar buttons and right-click items each store
 * an Integer action code under the ACTION client property, and actionPerformed switches on that
 * code. Tests are written to XML by saveTest and read back by loadTest, while the recent-file list
 * and test options also go to the browser config through save/load. Running generates M-code with
 * a shared CodeGenerator and hands it to MIDTestExecuter on the MATLAB thread. The menu and
 * toolbar fields are only created in getMenus and addToolbarButtons, so those must run before any
 * method that enables or disables them.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.FunctionInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertyInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.PropertySweepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.SetupPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileWriter;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.instrument.guiutil.ToolboxHelpRunnable;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileReader;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeViewEditorListener;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIDTestToolClient
   extends BaseBrowserClient
   implements MatlabListener, BrowserClient, ActionListener, WindowListener,
              TreeViewEditorListener, Runnable
{
   /**
    * Icons are loaded once per class from resources beside MIDTestTool. They are static, so every
    * client instance shares them, and STEP_ICONS below reuses them.
    */
   public static  ImageIcon  startImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/start.gif"));
   public static  ImageIcon  stopImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/stop.gif"));
   public static  ImageIcon  propImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/properties.gif"));
   public static  ImageIcon   fcnImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/functions.gif"));
   public static  ImageIcon sweepImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/propertysweep.gif"));
   
   public  static  ImageIcon   optionsImage = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/preferences.gif"));
   public  static  ImageIcon   upImage       = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/move_up.gif"));
   public  static  ImageIcon   downImage     = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/move_down.gif"));
   public  static  ImageIcon   deleteImage   = new ImageIcon(MIDTestTool.class.getResource("/com/mathworks/toolbox/instrument/device/guiutil/midtest/resources/delete.gif"));
   
   /**
    * Client-property key under which every menu item, toolbar button and popup item stores its
    * Integer action code. actionPerformed unboxes it without a null check, so any component that
    * registers this class as listener must carry one.
    */
   public static  final  String    ACTION             = "ACTION";
   
   /**
    * Action codes read back in actionPerformed. Each value must stay distinct because the switch
    * there picks the handler by value alone.
    */
   public static  final  int   ICHELP           = 0;
   public static  final  int   ICABOUT          = 1;
   public static  final  int   CLOSE            = 2;
   public static  final  int   RUN_THIS_STEP    = 3;
   public static  final  int   RUN_FROM_HERE    = 4;
   public static  final  int   TEST_OPTIONS     = 5;
   public static  final  int   START_TEST       = 6;
   public static  final  int   STOP_TEST        = 7;
   public static  final  int   EDIT_DRIVER      = 8;
   public static  final  int   DELETE_NODE      = 9;
   public static  final  int   RENAME_NODE      = 10;
   public static  final  int   DUPLICATE_NODE   = 11;
   public static  final  int   SAVE             = 12;
   public static  final  int   SAVE_AS          = 13;
   public static  final  int   OPEN             = 14;
   public static  final  int   NEW              = 15;
   /**
    * Shared by all recent-file menu items, which tell themselves apart by the path stored under
    * their "FILENAME" client property.
    */
   public static  final  int   OPEN_FILENAME    = 16;
   public static  final  int   SAVE_AS_MCODE    = 17;
   public static  final  int   EXPORT           = 18;
   public static  final  int   PRINT_RESULTS    = 19;
   public static  final  int   SAVE_RESULTS     = 20;
   public static  final  int   SAVE_WITH_DRIVER = 21;
   public static  final  int   UP               = 22;
   public static  final  int   DOWN             = 23;
   public static  final  int   DELETE           = 24;
   /**
    * Popup variants of RUN_THIS_STEP and RUN_FROM_HERE. They act on rightClickNode instead of
    * selectedNode, since a right click need not change the selection.
    */
   public static  final  int   RUN_THIS_STEP_RC = 25;
   public static  final  int   RUN_FROM_HERE_RC = 26;
   
   /**
    * Static and created lazily by whichever method first needs code generation. closeWindow nulls
    * it, so the next window builds a fresh generator bound to its own client.
    */
   public         static  CodeGenerator  codeGenerator = null;
   
   /**
    * Values of runMode. start() runs every step under RUN_ALL and only the selected step
    * otherwise.
    */
   public static final int RUN_ALL      = 0;
   public static final int RUN_CURRENT  = 1;
   
   /**
    * Values of failAction. They are only stored, persisted and handed out through getFailAction
    * here.
    */
   public static final int CONTINUE    = 0;
   public static final int RESET       = 1;
   public static final int STOP        = 2;
   public static final int STOP_RESET  = 3;

   public static final String  MID          = "MATLAB interface object";
   public static final String  VXIPNP       = "MATLAB VXIplug&play";
   public static final String  IVI_C        = "MATLAB IVI-C";
   public static final String  IVI_COM      = "MATLAB IVI-COM";
   
   // The step types are used as indexes into the arrays below
   public static final int  PROPERTY_SWEEP = 0;
   public static final int  PROPERTY_SET   = 1;
   public static final int  PROPERTY_GET   = 2;
   public static final int  FUNCTION       = 3;
   /**
    * ROOT lies past the end of the four step-indexed arrays, so code must test for ROOT before
    * indexing them; getBrowserDecorationLabel does so.
    */
   public static final int  ROOT           = 4;
   
   public static final String[]  STEP_NAMES = {"Properties Sweep", "Set Property",
                                               "Get Property", "Function"};
   
   /**
    * Used as XML element names for steps in saved test files. loadTest matches element names
    * against these exact strings, so renaming one makes steps already written under the old name
    * load as nothing.
    */
   public static final String[]  SAVE_NAMES = {"PropertySweep", "SetProperty",
                                               "GetProperty", "Function"};
   
   public static final ImageIcon[]  STEP_ICONS = {sweepImage, propImage,
                                                  propImage, fcnImage};

   public static final String[]  HELP_NAMES =
                                 {"sweep.html", "setproperty.html", "getproperty.html", "function.html"};
   
   /**
    * Path of the parsed driver file. An empty string means no driver, which menuSelected and
    * windowActivated test before touching the file.
    */
   protected   String         driverName = "";
   /**
    * Modification time recorded when the driver was last parsed. hasDriverUpdated compares it with
    * the file's current time.
    */
   protected   long           driverLastModified = 0;
   protected   Parser         parser = null;
   
   /**
    * The single root node. It is never removed, so every step is one of its direct children.
    */
   private   BrowserTreeNode  rootNode = new BrowserTreeNode("Unnamed test", this);
   private   BrowserTreeNode  selectedNode = rootNode;
   /**
    * Set whenever a popup is built and cleared after the chosen popup action or after a rename
    * ends. It lets those handlers know which node was clicked.
    */
   private   BrowserTreeNode  rightClickNode = null;
   
   private   MIDTestTool     midTester;
   
   /**
    * The four test options. They are edited through TestOptionsDialog, saved both in the test file
    * and the browser config, and read by the run code.
    */
   private   int runMode             = RUN_ALL;
   private   int failAction          = CONTINUE;
   private   String noErrorMessage   = "+0,\"No error\"";
   private   String numDoubleValues  = "4";
   
   // File Menu Items
   private   JMenuItem saveMenuItem;
   private   JMenuItem saveAsMCodeItem;
   private   JMenuItem saveResultsWithDriverItem;
   private   JMenuItem editMenuItem;
   private   JMenuItem startMenuItem;
   private   JMenuItem stopMenuItem;
   private   JMenuItem exportMenuItem;
   private   JMenuItem saveResultsMenuItem;
   private   JMenuItem printResultsMenuItem;
   
   // Tool Bar Items
   private   MJButton startToolbarButton;
   private   MJButton stopToolbarButton;
   private   MJButton optionsToolbarButton;
   private   MJButton upToolbarButton;
   private   MJButton downToolbarButton;
   private   MJButton deleteToolbarButton;

   // Step Panel
   private   StepPanel  stepPanel;
   // SetupPanel
   private   SetupPanel setupPanel;
   
   // Right Click Menu Items
   private   JMenuItem runThisStepOnly = new JMenuItem("Run this step only");
   private   JMenuItem runFromHere = new JMenuItem("Run test starting from this step");
   private   JMenuItem renameNode = new JMenuItem("Rename");
   private   JMenuItem duplicateNode = new JMenuItem("Duplicate");
   private   JMenuItem deleteNode = new JMenuItem("Delete");
   
   /**
    * Path and bare name of the current test file. Empty strings mean the test has not been saved
    * yet, which makes save() ask for a location.
    */
   private   String        fileNameWithPath = "";
   private   String        fileName = "";
   /**
    * Recent test paths, newest first, holding at most numOfFileNamesToKeep entries. The same count
    * of menu items is prebuilt in recentFileNameMenus, and numOfMenusInserted says how many of
    * them are currently placed in the File menu.
    */
   private   Vector        recentFileNames = new Vector();
   private   int           numOfFileNamesToKeep = 4;
   private   int           numOfMenusInserted = 0;
   private   Vector        recentFileNameMenus = new Vector();
   
   /**
    * Set for structural edits such as adding, moving or removing steps and for option changes.
    * needToSave() also consults the panels' and steps' own dirty flags.
    */
   private   boolean  needToSave = false;
   /**
    * Static, so the running state is shared by all instances and can be read through the static
    * isTestRunning.
    */
   private   static boolean    isRunning = false;
   
   private   MIDTestExecuter        testExecuter = new MIDTestExecuter(this);
   /**
    * Filled during a run through assignVariableInformation and assignVariable, cleared at each
    * start, and handed to MIDTestExporter for Export.
    */
   private   Vector                 testResultInfo = new Vector();
   private   Vector                 variables = new Vector();

   private   MIDGlassPane           glassPane = null;
   
   private   SaveTestWithDriverDialog  saveTestWithDriverDialog = null;
   
   /**
    * Set by setDriverName when parsing fails. loadTest clears it before setupPanel.load and checks
    * it afterwards to decide whether the saved steps are worth reading.
    */
   private   boolean  errorParsingDriver = false;
   
   private   ToolboxHelpRunnable    toolboxHelpRunnable = null;
   private   CleanupRunnable        cleanupRunnable = null;
   
   /**
    * Builds the setup panel for the root and the one StepPanel shared by all steps, wires the
    * popup items, prebuilds the recent-file menu items and registers for MATLAB events;
    * closeWindow removes that registration.
    */
   public void init()
   {
      setupPanel = new SetupPanel(this, rootNode);
      
      rootNode.setPanel(setupPanel);
      rootNode.setType(ROOT);
      rootNode.setEditable(true);
      rootNode.setHelpDirectoryAndPage("instrument", "midtest_csh\\starting.html");
      
      stepPanel = new StepPanel(this);
      
      initRightClickMenuItems();

      // various stuff for handling recent file names menu items
      for (int i = 0; i < numOfFileNamesToKeep; i++)
      {
         JMenuItem fileNameMenuItem = new JMenuItem();
         fileNameMenuItem.putClientProperty(ACTION, new Integer(OPEN_FILENAME));
         recentFileNameMenus.addElement(fileNameMenuItem);
      }
      
      Matlab.addListener(this);
   }
   
   public void cleanup()
   {
      // Detaches this client from the frame's window events. It does not undo the MATLAB listener,
      // which closeWindow removes.
      this.getBrowserFrame().removeWindowListener(this);
   }
   
   public BrowserTreeNode  getRootNode()
   {
      return null;
   }
   
   public BrowserTreeNode[]  getLevelOneNodes()
   {
      return null;
   }

   public void  setMIDTester(MIDTestTool tester)
   {
      midTester = tester;
   }
   
   public BrowserTreeNode  getSelectedNode()
   {
      return selectedNode;
   }

   /**
    * When the same node is clicked again, this only refreshes its panel, shows the settings tab
    * and returns null so the view stays put. Otherwise it forces a full panel update when the move
    * involves the root, and a light update between steps.
    */
   public  JPanel  getPanel(BrowserTreeNode currentSelectedNode,
                            BrowserTreeNode previousSelectedNode,
                            BrowserTreeNode[] selectedNodes)
   {
      if ( previousSelectedNode != null && previousSelectedNode.equals(currentSelectedNode) )
      {
         currentSelectedNode.updatePanel(false);
         midTester.showSettingsTab();
         return null; // no panel change occurs
      }
      
      // if not going to or from root node then
      // only need to make standard update (don't clear array)
      if ( previousSelectedNode == null ||
           previousSelectedNode.getType() == ROOT ||
           currentSelectedNode.getType()  == ROOT )
         currentSelectedNode.updatePanel(true); // force update
      else
         currentSelectedNode.updatePanel(false);
      
      // if step panel update callback list
      // need to do this before selectedNode gets updated
      if ( previousSelectedNode != null && previousSelectedNode.getPanel() instanceof StepPanel )
         ((StepPanel) previousSelectedNode.getPanel()).cleanup(previousSelectedNode);
      
      // need to do this on the currentSelectedNode
      if ( currentSelectedNode.getPanel() instanceof StepPanel )
         ((StepPanel) currentSelectedNode.getPanel()).update(currentSelectedNode);
      
      // The new selection is stored only after the panel work above, because cleanup and update
      // rely on it still being the previous node.
      selectedNode = currentSelectedNode;
      nodeSelected(selectedNode); // update tool bar
      
      midTester.setBrowserDecorationText(getBrowserDecorationLabel(currentSelectedNode), currentSelectedNode.getIcon());
      return currentSelectedNode.getPanel();
   }
   
   /**
    * Reuses getPanel's same-node branch to refresh the panel of the current node without a
    * selection change.
    */
   public void  reClickOnNode(BrowserTreeNode currentSelectedNode)
   {
      getPanel(currentSelectedNode, currentSelectedNode, null);
   }
   
   /**
    * Enables Up, Down and Delete for steps only. It then disables Up on the first step and Down on
    * the last, based on the tree row of the current selection.
    */
   public void  nodeSelected(BrowserTreeNode newNode)
   {
      midTester.showSettingsTab();
      if ( newNode.getType() == ROOT )
      {
         upToolbarButton.setEnabled(false);
         downToolbarButton.setEnabled(false);
         deleteToolbarButton.setEnabled(false);
      }
      else
      {
         upToolbarButton.setEnabled(true);
         downToolbarButton.setEnabled(true);
         deleteToolbarButton.setEnabled(true);
         
         // method can get called before these are initialized so check
         int[] selectionRows = midTester.getTreeSelectionRows();
         if ( selectionRows == null)
            return;
         
         // Row 0 is the root, so row 1 is the first step. For example, with three steps the rows
         // are 0 to 3, and selecting row 3 equals getTreeRowCount() - 1, which disables Down.
         int row_num = selectionRows[0];
         if ( row_num == 1 )
            upToolbarButton.setEnabled(false);
         if ( row_num == midTester.getTreeRowCount() - 1 )
            downToolbarButton.setEnabled(false);
      }
   }
   
   /**
    * The root shows its bare name. A step named "Read" of type FUNCTION shows "Read (Function Test
    * Step)".
    */
   public String  getBrowserDecorationLabel(BrowserTreeNode currentNode)
   {
      if ( currentNode.getType() == ROOT )
         return currentNode.getName();
      else
         return new StringBuffer().append(currentNode.getName()).append(" (").append(STEP_NAMES[currentNode.getType()]).append(" Test Step)").toString();
   }
   
   /**
    * The three short overloads pass rootNode.getChildCount() + 1 as the index and/or true for
    * showStep. Placement of that index is left to postNodeAddedEvent.
    */
   protected  BrowserTreeNode  addStep(int type)
   {
      return addStep(type, true, rootNode.getChildCount() + 1);
   }
   
   protected  BrowserTreeNode  addStep(int type, int newIndex)
   {
      return addStep(type, true, newIndex);
   }
   
   protected  BrowserTreeNode  addStep(int type, boolean showStep)
   {
      return addStep(type, showStep, rootNode.getChildCount() + 1);
   }
   
   /**
    * Builds a step node whose name, icon, help page and StepInfo come from the type, so type must
    * be 0 to 3. It attaches the shared stepPanel, posts the add and marks the test as needing a
    * save.
    */
   protected  BrowserTreeNode  addStep(int type, boolean showStep, int newIndex)
   {
      String  name = STEP_NAMES[type];
      BrowserTreeNode node = new BrowserTreeNode(name, this);
      node.setType(type);
      node.setIcon(STEP_ICONS[type]);
      node.setPanel(stepPanel);
      node.setUserData(createUserData(type));
      node.setEditable(true);
      node.setHelpDirectoryAndPage("instrument", "midtest_csh\\" + HELP_NAMES[type]);
      
      postNodeAddedEvent(rootNode, node, showStep, newIndex);
      stepPanel.cleanupLowerPanel(node);
      
      needToSave = true;
      return node;
   }
   
   /**
    * The copy is added without being shown, filled from the original by the step panel, and then
    * the original is reselected.
    */
   protected  void  duplicateStep(BrowserTreeNode nodeToDup)
   {
      BrowserTreeNode  newNode = addStep(nodeToDup.getType(), false);
      stepPanel.duplicateNode(newNode, nodeToDup);
      
      postNodeSelectedEvent(nodeToDup);
   }
   
   /**
    * Moves a step by removing it and re-adding it at newIndex. Unlike moveStepUp and moveStepDown
    * it leaves needToSave untouched.
    */
   protected  void  moveStep(BrowserTreeNode node, int newIndex)
   {
      postNodeRemovedEvent(rootNode, node);
      postNodeAddedEvent(rootNode, node, true, newIndex);
   }
   
   /**
    * Set and Get steps share PropertyInfo and are told apart only by the name given here. ROOT, or
    * any other type, gets null.
    */
   protected  StepInfo  createUserData(int type)
   {
      switch ( type )
      {
         case PROPERTY_SWEEP:
            return new PropertySweepInfo();
         case PROPERTY_SET:
            return new PropertyInfo(STEP_NAMES[PROPERTY_SET]);
         case PROPERTY_GET:
            return new PropertyInfo(STEP_NAMES[PROPERTY_GET]);
         case FUNCTION:
            return new FunctionInfo();
         default:
            return null;
      }
   }
   
   /**
    * The index comes from the selected tree path. For example, a step at index 2 is re-added at 1.
    * nodeSelected disables Up on the first step, which keeps toolbar moves from going below the
    * first position.
    */
   protected  void  moveStepUp(BrowserTreeNode node, int index)
   {
      postNodeRemovedEvent(rootNode, node);
      postNodeAddedEvent(rootNode, node, true, index - 1);
      
      needToSave = true;
   }
   
   protected  void  moveStepDown(BrowserTreeNode node, int index)
   {
      postNodeRemovedEvent(rootNode, node);
      postNodeAddedEvent(rootNode, node, true, index + 1);
      
      needToSave = true;
   }
   
   /**
    * The previous sibling must be read before the removal, because afterwards the node is no
    * longer a child. Removing the first step leaves no previous sibling, so the root gets
    * selected.
    */
   protected  void  removeStep(BrowserTreeNode node)
   {
      BrowserTreeNode prevSibling = (BrowserTreeNode) rootNode.getChildBefore(node);
      
      postNodeRemovedEvent(rootNode, node);
      if ( prevSibling != null )
         postNodeSelectedEvent(prevSibling);
      else
         postNodeSelectedEvent(rootNode);

      needToSave = true;
   }
   
   /**
    * Renames the node in the tree and updates the header label in one step, so both stay in
    * agreement.
    */
   public void  updateNodeName(BrowserTreeNode node, String name)
   {
      node.setName(name);
      postNodeUpdatedEvent(node);
      midTester.setBrowserDecorationText(getBrowserDecorationLabel(node), node.getIcon());
   }
   
   public  String  getToolTipString(BrowserTreeNode node) { return null; }
   
   /**
    * Names the root after the driver. The renaming marks the setup panel dirty, so its flag is
    * reset afterwards to keep a fresh test clean.
    */
   public  void  createEmptyTest(String driver)
   {
      setupPanel.updateNameField(driver);
      updateNodeName(rootNode, driver);
      
      // changing name does not make it dirty
      setupPanel.resetDirtyFlag();
   }
   
   /**
    * Stores the clicked node for the action handlers. The root only gets Rename, and steps get
    * run, rename, duplicate and delete entries. It returns true for every node.
    */
   public boolean defineRightClickMenuItems(BrowserTreeNode node, JPopupMenu popupMenu)
   {
      rightClickNode = node;
      switch ( node.getType() )
      {
         case ROOT:
            popupMenu.add(renameNode);
            return true;
         default:
            popupMenu.add(runThisStepOnly);
            popupMenu.add(runFromHere);
            popupMenu.addSeparator();
            popupMenu.add(renameNode);
            popupMenu.add(duplicateNode);
            popupMenu.addSeparator();
            popupMenu.add(deleteNode);
            return true;
      }
   }
   
   /**
    * Each popup item shares the same listener and is told apart only by its action code.
    */
   private void  initRightClickMenuItems()
   {
      runThisStepOnly.addActionListener(this);
      runThisStepOnly.putClientProperty(ACTION, new Integer(RUN_THIS_STEP_RC));
      
      runFromHere.addActionListener(this);
      runFromHere.putClientProperty(ACTION, new Integer(RUN_FROM_HERE_RC));
      
      renameNode.addActionListener(this);
      renameNode.putClientProperty(ACTION, new Integer(RENAME_NODE));
      
      duplicateNode.addActionListener(this);
      duplicateNode.putClientProperty(ACTION, new Integer(DUPLICATE_NODE));
      
      deleteNode.addActionListener(this);
      deleteNode.putClientProperty(ACTION, new Integer(DELETE_NODE));
   }
   
   public  ImageIcon  getNodeIcon(BrowserTreeNode node)
   {
      return node.getIcon();
   }
   
   /**
    * Refreshes File menu items just before display: Edit needs a driver, Save needs unsaved
    * changes, result items need output text, and M-code and driver-function saves need a runnable
    * setup. Other menus are ignored.
    */
   public void  menuSelected(String menuName, JMenu menu, BrowserTreeNode currentNode)
   {
      if ( ! menuName.equals("File") )
         return;

      if ( driverName == null || driverName.equals("") )
         editMenuItem.setEnabled(false);
      else
         editMenuItem.setEnabled(true);
      
      // needToSave() also flushes the current step's renderer into its StepInfo, so opening the
      // menu commits edits still in progress.
      saveMenuItem.setEnabled(needToSave());
      
      exportMenuItem.setEnabled(midTester.hasOutputText());
      saveResultsMenuItem.setEnabled(midTester.hasOutputText());
      printResultsMenuItem.setEnabled(midTester.hasOutputText());
      
      saveAsMCodeItem.setEnabled(setupPanel.okToRunTest());
      saveResultsWithDriverItem.setEnabled(setupPanel.okToRunTest());

      if (recentFileNames.size() == 0 )
         return;
      
      updateFileNameMenus(menu);
   }
   
   /**
    * First drops entries whose file no longer exists. It then adds or removes prebuilt menu items
    * until numOfMenusInserted equals the list size, and finally relabels every item with its
    * position and path.
    */
   private void  updateFileNameMenus(JMenu menu)
   {
      // file may have been moved, renamed, deleted, so remove if necessary
      for ( int i = recentFileNames.size() - 1; i >= 0; i-- )
         if ( ! new File((String) recentFileNames.elementAt(i)).exists() )
            recentFileNames.removeElementAt(i);
      
      // getMenus ends with a separator and Close. This inserts a second separator just before
      // Close, and the file items are then kept between the two separators.
      if ( numOfMenusInserted == 0 && recentFileNames.size() > 0 )
         menu.insertSeparator(menu.getItemCount() - 1);
      
      // if there was a new file added then need to add menu item
      if ( numOfMenusInserted < recentFileNames.size() )
         for ( int i = numOfMenusInserted; i < recentFileNames.size(); i++ )
         {
            JMenuItem fileNameMenuItem = (JMenuItem) recentFileNameMenus.elementAt(i);
            fileNameMenuItem.removeActionListener(this);
            fileNameMenuItem.addActionListener(this);
            // Inserting at count - 2 places the item right before the new separator, after any
            // file items already there. For example, the first file lands between the original
            // separator and the new one.
            menu.add(fileNameMenuItem, menu.getItemCount() - 2);// size = count - seperator - close
         }

      // if a file was deleted as well then need to remove a menu item
      if ( numOfMenusInserted > recentFileNames.size() )
      {
         int diff = numOfMenusInserted - recentFileNames.size();
         for ( int i = 0; i < diff; i++ )
            menu.remove(menu.getItemCount() - 3); // last file item, before separator and close
         
         if ( recentFileNames.size() == 0 )
            menu.remove(menu.getItemCount() - 2); // separator before close
      }
      
      // update the names of menu items and the filenames
      for ( int i = 0; i < recentFileNames.size(); i++ )
      {
         JMenuItem menuItem = (JMenuItem) recentFileNameMenus.elementAt(i);
         String filename = (String) recentFileNames.elementAt(i);
         // actionPerformed reads this property for OPEN_FILENAME, so the label and the opened path
         // always come from the same list entry.
         menuItem.putClientProperty("FILENAME", filename);
         menuItem.setText(new StringBuffer().append(i + 1).append(": ").append(getFileNameMenuName(filename)).toString());
      }
      
      numOfMenusInserted = recentFileNames.size();
   }
   
   /**
    * Paths shorter than 25 characters are shown whole. Longer ones keep their first 3 and last 19
    * characters around "...", so a 40-character path becomes 25 characters.
    */
   private String  getFileNameMenuName(String recentFileName)
   {
      if ( recentFileName.length() < 25 )
         return recentFileName;
      else
         return new StringBuffer().append(recentFileName.substring(0, 3)).append("...").append(recentFileName.substring(recentFileName.length() - 19)).toString();
   }
   
   /**
    * Builds the File, Run and Help menus and keeps handles to the items whose enabled state
    * changes later. The File menu must end with a separator and Close, because updateFileNameMenus
    * positions recent files by counting back from the end.
    */
   public JMenu[] getMenus()
   {
      // File Menu
       JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic(KeyEvent.VK_F);

        JMenuItem newMenuItem = new JMenuItem("New");
         JMenuItem openTestMenuItem = new JMenuItem("Open...");

      saveMenuItem = new JMenuItem("Save");
         JMenuItem saveAsMenuItem = new JMenuItem("Save As...");
      
      saveAsMCodeItem = new JMenuItem("Save Test as M-Code...");
      saveResultsWithDriverItem = new JMenuItem("Save Test as Driver Function...");
      editMenuItem = new JMenuItem("Edit MATLAB Instrument Driver...");
         
         JMenuItem prefsMenuItem = new JMenuItem("Test Preferences...");
         
      exportMenuItem = new JMenuItem("Export Test Results...");
      saveResultsMenuItem = new JMenuItem("Save Test Results...");
      printResultsMenuItem = new JMenuItem("Print Test Results...");

         JMenuItem closeMenuItem = new JMenuItem("Close");
      
      fileMenu.add(newMenuItem);
      fileMenu.add(openTestMenuItem);
      fileMenu.addSeparator();
      fileMenu.add(saveMenuItem);
      fileMenu.add(saveAsMenuItem);
      fileMenu.add(saveAsMCodeItem);
      fileMenu.add(saveResultsWithDriverItem);
      fileMenu.addSeparator();
      fileMenu.add(editMenuItem);
      fileMenu.addSeparator();
      fileMenu.add(prefsMenuItem);
      fileMenu.addSeparator();
      fileMenu.add(exportMenuItem);
      fileMenu.add(saveResultsMenuItem);
      fileMenu.add(printResultsMenuItem);
      fileMenu.addSeparator();
      fileMenu.add(closeMenuItem);
      
      // These start disabled and are refreshed by menuSelected each time the File menu opens.
      editMenuItem.setEnabled(false);
      exportMenuItem.setEnabled(false);
      saveResultsMenuItem.setEnabled(false);
      printResultsMenuItem.setEnabled(false);
      
      newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
      openTestMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
      saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
      
      newMenuItem.putClientProperty(ACTION, new Integer(NEW));
      newMenuItem.addActionListener(this);
      
      openTestMenuItem.putClientProperty(ACTION, new Integer(OPEN));
      openTestMenuItem.addActionListener(this);
      
      saveMenuItem.putClientProperty(ACTION, new Integer(SAVE));
      saveMenuItem.addActionListener(this);
      
      saveAsMenuItem.putClientProperty(ACTION, new Integer(SAVE_AS));
      saveAsMenuItem.addActionListener(this);
      
      saveAsMCodeItem.putClientProperty(ACTION, new Integer(SAVE_AS_MCODE));
      saveAsMCodeItem.addActionListener(this);
      
      saveResultsWithDriverItem.putClientProperty(ACTION, new Integer(SAVE_WITH_DRIVER));
      saveResultsWithDriverItem.addActionListener(this);
      
      editMenuItem.putClientProperty(ACTION, new Integer(EDIT_DRIVER));
      editMenuItem.addActionListener(this);
      
      prefsMenuItem.putClientProperty(ACTION, new Integer(TEST_OPTIONS));
      prefsMenuItem.addActionListener(this);
      
      exportMenuItem.putClientProperty(ACTION, new Integer(EXPORT));
      exportMenuItem.addActionListener(this);
      
      printResultsMenuItem.putClientProperty(ACTION, new Integer(PRINT_RESULTS));
      printResultsMenuItem.addActionListener(this);
      saveResultsMenuItem.putClientProperty(ACTION, new Integer(SAVE_RESULTS));
      saveResultsMenuItem.addActionListener(this);
      
      closeMenuItem.putClientProperty(ACTION, new Integer(CLOSE));
      closeMenuItem.addActionListener(this);
      
      // Run Menu
      JMenu runMenu = new JMenu("Run");
      runMenu.setMnemonic(KeyEvent.VK_R);
      startMenuItem = new JMenuItem("Start");
      stopMenuItem = new JMenuItem("Stop");
      runMenu.add(startMenuItem);
      runMenu.add(stopMenuItem);
      // Stop stays disabled until setIsTestRunning enables it for a run.
      stopMenuItem.setEnabled(false);
      
      startMenuItem.putClientProperty(ACTION, new Integer(START_TEST));
      startMenuItem.addActionListener(this);
      
      stopMenuItem.putClientProperty(ACTION, new Integer(STOP_TEST));
      stopMenuItem.addActionListener(this);
      
      // Help Menu
      JMenu helpMenu = new JMenu("Help");
      helpMenu.setMnemonic(KeyEvent.VK_H);
        JMenuItem helpInstrumentControlToolboxMenuItem = new JMenuItem("Instrument Control Toolbox");
        JMenuItem helpAboutInstrumentControlMenuItem = new JMenuItem("About Instrument Control Toolbox");
      
      helpMenu.add(helpInstrumentControlToolboxMenuItem);
      helpMenu.addSeparator();
      helpMenu.add(helpAboutInstrumentControlMenuItem);
      
      helpInstrumentControlToolboxMenuItem.putClientProperty(ACTION, new Integer(ICHELP));
      helpInstrumentControlToolboxMenuItem.addActionListener(this);
      
      helpAboutInstrumentControlMenuItem.putClientProperty(ACTION, new Integer(ICABOUT));
      helpAboutInstrumentControlMenuItem.addActionListener(this);
      
      JMenu[] menuArray = new JMenu[3];
      menuArray[0] = fileMenu;
      menuArray[1] = runMenu;
      menuArray[2] = helpMenu;
      
      return menuArray;
   }
   
   public  JMenuItem  getHelpMenuItem()
   {
      return new JMenuItem("Instrument Control Toolbox");
   }

   public  JMenuItem  getAboutMenuItem()
   {
      return new JMenuItem("About Instrument Control");
   }
   
   /**
    * Creates the toolbar buttons, which nodeSelected, setIsTestRunning and showGlassPane use
    * afterwards, so this must run before any of those. Stop and the step-editing buttons start
    * disabled until a run starts or a step is selected.
    */
   public void addToolbarButtons(MJToolBar toolbar)
   {
      toolbar.setBorder(null);
      
      // Create these only once
      startToolbarButton   = createToolbarButton(startImage, "Start");
      stopToolbarButton    = createToolbarButton(stopImage, "Stop");
      optionsToolbarButton = createToolbarButton(optionsImage, "Configure Test Preferences");
      upToolbarButton      = createToolbarButton(upImage, "Up");
      downToolbarButton    = createToolbarButton(downImage, "Down");
      deleteToolbarButton  = createToolbarButton(deleteImage, "Delete");
      
      stopToolbarButton.setEnabled(false);
      upToolbarButton.setEnabled(false);
      downToolbarButton.setEnabled(false);
      deleteToolbarButton.setEnabled(false);

      startToolbarButton.putClientProperty(ACTION, new Integer(START_TEST));
      startToolbarButton.addActionListener(this);
      
      stopToolbarButton.putClientProperty(ACTION, new Integer(STOP_TEST));
      stopToolbarButton.addActionListener(this);
      
      optionsToolbarButton.putClientProperty(ACTION, new Integer(TEST_OPTIONS));
      optionsToolbarButton.addActionListener(this);
      
      upToolbarButton.putClientProperty(ACTION, new Integer(UP));
      upToolbarButton.addActionListener(this);
      
      downToolbarButton.putClientProperty(ACTION, new Integer(DOWN));
      downToolbarButton.addActionListener(this);
      
      deleteToolbarButton.putClientProperty(ACTION, new Integer(DELETE));
      deleteToolbarButton.addActionListener(this);
      
      toolbar.add(startToolbarButton);
      toolbar.add(stopToolbarButton);
      toolbar.addSeparator();
      
      toolbar.add(optionsToolbarButton);
      
      toolbar.addSeparator();
      
      toolbar.add(upToolbarButton);
      toolbar.add(downToolbarButton);
      toolbar.add(deleteToolbarButton);
   }
   
   public  String  getToolboxVersion()
   {
   // Returns jarVersion with its first eight characters dropped. substring throws if that string
   // is shorter than eight characters.
   return Instrument.jarVersion().substring(8);
   }

   public  String  getToolboxName()
   {
      return "Instrument Control Toolbox";
   }
   
   /**
    * Dispatches on the source's ACTION code. Codes with no case are ignored.
    */
   public void actionPerformed(ActionEvent e)
   {
      JComponent srcComponent = (JComponent) e.getSource();
      switch ( ((Integer) srcComponent.getClientProperty(ACTION)).intValue() )
      {
         case ICHELP:
            if ( toolboxHelpRunnable == null )
               toolboxHelpRunnable = new ToolboxHelpRunnable();
            Matlab.whenMatlabReady(toolboxHelpRunnable);
            break;
         case ICABOUT:
            new AboutWindow(AboutWindow.INSTRUMENT_CONTROL, getBrowserFrame());
            break;
         case CLOSE:
            closeWindow();
            break;
         case RUN_THIS_STEP:
            // Runs only the selected step, using the same start and end index.
            int index = rootNode.getIndex(selectedNode);
            start(index, index);
            break;
         case RUN_FROM_HERE:
            start(rootNode.getIndex(selectedNode), (rootNode.getChildCount() - 1));
            break;
         case TEST_OPTIONS:
            new TestOptionsDialog(this, runMode, failAction, noErrorMessage, numDoubleValues).showAsDialog(getBrowserFrame());
            break;
         case START_TEST:
            start();
            break;
         case STOP_TEST:
            stop();
            break;
         case SAVE:
            save();
            break;
         case SAVE_AS:
            saveas();
            break;
         case SAVE_AS_MCODE:
            generateMCode();
            break;
         case OPEN:
            load();
            break;
         case NEW:
            newTest();
            break;
         case OPEN_FILENAME:
            // Clearing the current test first may prompt to save. A Cancel answer leaves
            // everything untouched and skips the open.
            if ( newTest() == JOptionPane.CANCEL_OPTION ) // remove any previous openened test
               break;
            showGlassPane(true); // loadTest may take a few seconds
            fileNameWithPath = (String) srcComponent.getClientProperty("FILENAME");
            fileName = new File(fileNameWithPath).getName();
            loadTest();
         // The glass pane stays up when the setup panel still has to create its object, so the UI
         // remains blocked until that finishes elsewhere.
         if ( ! setupPanel.needToCreateObject() )
               showGlassPane(false); // turn off glass pane, test probably ready to run
            break;
         case EDIT_DRIVER:
            MIDTool.openDocument(driverName);
            break;
         case EXPORT:
            new MIDTestExporter(testResultInfo, variables).showAsDialog(getBrowserFrame());
            break;
         case PRINT_RESULTS:
            midTester.printOutput();
            break;
         case SAVE_RESULTS:
            midTester.saveOutput();
            break;
         case SAVE_WITH_DRIVER:
            saveDriverMethodCode();
            break;
         case UP:
            // Up, Down and Delete from the toolbar act on the tree's selected path, not on
            // selectedNode.
            moveStepUp((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent(),
                       midTester.getSelectedTreePathIndex());
            break;
         case DOWN:
            moveStepDown((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent(),
                         midTester.getSelectedTreePathIndex());
            break;
         case DELETE:
            removeStep((BrowserTreeNode) midTester.getSelectedTreePath().getLastPathComponent());
            break;
         case RUN_THIS_STEP_RC:
            index = rootNode.getIndex(rightClickNode);
            start(index, index);
            rightClickNode = null;
            break;
         case RUN_FROM_HERE_RC:
            index = rootNode.getIndex(rightClickNode);
            start(index, (rootNode.getChildCount() - 1));
            rightClickNode = null;
            break;
         case RENAME_NODE:
            midTester.editNode(rightClickNode); // edits node name
            rightClickNode = null;
            break;
         case DUPLICATE_NODE:
            duplicateStep(rightClickNode);
            rightClickNode = null;
            break;
         case DELETE_NODE:
            removeStep(rightClickNode);
            rightClickNode = null;
            break;
      }
   }
   
   /**
    * Checks the driver file's time stamp whenever the window regains focus. hasDriverUpdated
    * records the new stamp, so one edit prompts only once. The prompt is deferred through
    * invokeLater, so it runs after this event has been handled.
    */
   public void  windowActivated(WindowEvent e)
   {
      if ( driverName == null || driverName.equals("") )
         return;
      
      if ( ! hasDriverUpdated() )
         return;
      
      SwingUtilities.invokeLater(this);
   }
   
   /**
    * When the answer is No, the driver is left as it is. Any other answer re-parses it and marks
    * every step to refresh from the new driver.
    */
   public void  run()
   {
      if ( TMStringUtil.confirm(getBrowserFrame(),
                                "Update MATLAB Instrument Driver Testing Tool",
                                "The driver has been modified. Would you like to reload the driver?") == JOptionPane.NO_OPTION )
         return;
      
      // The old parser is disposed and dropped before setDriverName builds a new one from the same
      // path, which also stores the fresh time stamp.
      parser.dispose();
      parser = null;
      setDriverName(driverName); // uses new date stamp on driver file

      // Every step is flagged to refresh from the new driver, not only the visible one. Steps not
      // shown refresh later from this flag.
      for ( int i = 0; i < rootNode.getChildCount(); i++ )
         ((StepInfo) ((BrowserTreeNode) rootNode.getChildAt(i)).getUserData()).setNeedsToUpdate(true);
      
      if ( selectedNode == rootNode )
         return;
      
      stepPanel.updateAfterDriverReload(selectedNode);
   }
   
   /**
    * If the test is already unsaved the new options are simply stored. Otherwise needToSave is set
    * only when some value differs, so reopening the dialog and pressing OK with the same values
    * keeps the test clean.
    */
   protected  void  updateTestOptions(int newRunMode, int newFailAction,
                                       String newNoErrorMessage,
                                       String newNumDoubleValues)
   {
      if ( needToSave )
      {
         runMode           = newRunMode;
         failAction        = newFailAction;
         noErrorMessage    = newNoErrorMessage;
         numDoubleValues   = newNumDoubleValues;
         return;
      }
      
      if ( runMode          != newRunMode         ||
           failAction       != newFailAction      ||
           ! noErrorMessage.equals(newNoErrorMessage) ||
           ! numDoubleValues.equals(newNumDoubleValues) )
         needToSave = true;

      runMode           = newRunMode;
      failAction        = newFailAction;
      noErrorMessage    = newNoErrorMessage;
      numDoubleValues   = newNumDoubleValues;
   }
   
   public void  windowClosing(WindowEvent e)
   {
      closeWindow();
   }
   
   /**
    * Yes saves, and the close is abandoned if the test is still dirty afterwards, for instance
    * when the save dialog was cancelled. No closes without saving, and Cancel aborts. It then
    * releases the parser, closes the tool, cleans both panels, drops the shared generator and the
    * MATLAB listener, and queues the MATLAB cleanup.
    */
   private void  closeWindow()
   {
      if ( needToSave() )
         switch ( askUserIfWantToSave() )
         {
            case  JOptionPane.YES_OPTION:
               save();
               if ( needToSave() )
                  return;
               break;
            case  JOptionPane.CANCEL_OPTION:
               return;
         }
      
      if ( parser != null )
         parser.dispose();
      
      midTester.closeWindow();
      
      setupPanel.cleanup();
      stepPanel.cleanup();
      
      codeGenerator = null;
      
      Matlab.removeListener(this);
      
      if ( cleanupRunnable == null )
         cleanupRunnable = new CleanupRunnable();
      Matlab.whenMatlabReady(cleanupRunnable);
   }
    
    /**
     * Calls the MATLAB function instrgate with the two strings in args and asks for no outputs.
     * Any exception is swallowed so closing finishes regardless.
     */
    public class CleanupRunnable implements Runnable
    {
       private Object[] args = new Object[] {"privateMIDTestToolHelper", "cleanup"};
       
       public void run()
       {
          try
          {
             Matlab.mtFeval("instrgate", args, 0);
          }
          catch (Exception ex)
          {}
       }
    }
   
   /**
    * Reacts only to event type 1, and then only when there are unsaved changes, by offering to
    * save.
    */
   public void  matlabEvent(MatlabEvent event)
   {
      if ( event.getEventType() != 1 )
         return;

      if ( ! needToSave() )
         return;
   
      if ( TMStringUtil.confirm(getBrowserFrame(), "Save Test File", "Save changes to the test?") ==
           JOptionPane.OK_OPTION )
         save();
   }
   
   public void  windowClosed(WindowEvent e) {}
   /**
    * Flushes the visible step's renderer when the window loses focus, so edits in progress reach
    * the step's StepInfo.
    */
   public void  windowDeactivated(WindowEvent e)
   {
      if ( selectedNode != rootNode) // clean up previous tools renderer
         stepPanel.cleanupLowerPanel(selectedNode);
   }
   public void  windowDeiconified(WindowEvent e) {}
   public void  windowIconified(WindowEvent e) {}
   public void  windowOpened(WindowEvent e) {}
   
   /**
    * Returns the user's save choice, or 0 when nothing needed saving. Cancel, or a save that did
    * not happen, leaves the test untouched and returns CANCEL_OPTION.
    */
   public int newTest()
   {
      int status = 0;
      if ( needToSave() )
         switch ( (status = askUserIfWantToSave()) )
         {
            case  JOptionPane.YES_OPTION:
               save();
               if ( needToSave() )
                  return JOptionPane.CANCEL_OPTION;
               break;
            case  JOptionPane.CANCEL_OPTION:
               return status;
         }
   
      // Steps are removed from the front until none remain, then the root is selected so the setup
      // panel is shown.
      while ( rootNode.getChildCount() > 0 )
         postNodeRemovedEvent(rootNode, (BrowserTreeNode) rootNode.getChildAt(0));
      
      postNodeSelectedEvent(rootNode);
      
      setupPanel.reset();
      midTester.reset();
      midTester.clearOutput();

      fileNameWithPath = "";
      fileName = "";
      
      needToSave = false;
   
      // Clearing the driver also stops windowActivated from checking a driver file for changes.
      driverName = "";
      driverLastModified = 0;
      
      return status;
   }
   
   /**
    * A test never saved asks for a location. For a saved test, checkFilePermissions may return a
    * different path, which is adopted only when non-empty. ICSaveDialog.reset() clears its stored
    * path first, so a path left from an earlier dialog is not mistaken for a new one.
    */
   public void  save()
   {
      if ( fileNameWithPath.equals("") )
      {
         if ( ! ICSaveDialog.save(".xml", "Save MATLAB Instrument Driver Test File",
                                  "MATLAB Instrument Driver Test File(*.xml)",
                                  getBrowserFrame() ) )
            return;
         fileNameWithPath = ICSaveDialog.getFileNameWithPath();
         fileName = ICSaveDialog.getFileName();
      }
      else // file exists
      {
         ICSaveDialog.reset();
         if ( ! ICSaveDialog.checkFilePermissions(fileNameWithPath, ".xml",
                                                  "Save MATLAB Instrument Driver Test File",
                                                  "MATLAB Instrument Driver Test File(*.xml)",
                                                  getBrowserFrame()) )
            return;
         if ( ! ICSaveDialog.getFileNameWithPath().equals("") )
         {
            fileNameWithPath = ICSaveDialog.getFileNameWithPath();
            fileName =  ICSaveDialog.getFileName();
         }
      }

      saveTest();
   }
   
   /**
    * Refuses to save without a driver, then always asks for a new location before writing.
    */
   public void  saveas()
   {
      if ( setupPanel.getDriverName() == null || setupPanel.getDriverName().length() == 0 )
      {
         MJOptionPane.showMessageDialog(setupPanel, "You must specify a driver to save the test.",
                                        "Invalid Driver", JOptionPane.ERROR_MESSAGE);
         return;
      }
      
      if ( ! ICSaveDialog.save(".xml", "Save MATLAB Instrument Driver Test File",
                               "MATLAB Instrument Driver Test File(*.xml)",
                               getBrowserFrame() ) )
         return;
      fileNameWithPath = ICSaveDialog.getFileNameWithPath();
      fileName = ICSaveDialog.getFileName();
      saveTest();
   }
   
   /**
    * Writes TestOptions, OutputPanel, Root and Steps in that order, under the element names
    * loadTest looks up. Each step becomes an element named by SAVE_NAMES for its type. It ends by
    * clearing every dirty flag.
    */
   private void  saveTest()
   {
      // The path goes to the head of the recent list before writing, so a freshly saved file shows
      // first in the File menu.
      updateMostRecentFileNamesList();
         
      MIDTestToolFileWriter fileWriter = null;
      if ( ! fileNameWithPath.equals("") )
         fileWriter = new MIDTestToolFileWriter(fileNameWithPath);

         Element  optionsNode = fileWriter.addNode("TestOptions");
         fileWriter.addNode(optionsNode, "RunMode", String.valueOf(runMode));
         fileWriter.addNode(optionsNode, "FailAction", String.valueOf(failAction));
         fileWriter.addNode(optionsNode, "NoErrorMessage", noErrorMessage);
         fileWriter.addNode(optionsNode, "NumDoubleValues", numDoubleValues);
         
         Element  outputPanelNode = fileWriter.addNode("OutputPanel");
         fileWriter.addNode(outputPanelNode, "Verbosity", midTester.getOutputVerbosity());
         // finished adding test options and output verbosity
         
      Element  rootNodeElement = fileWriter.addNode("Root");
      setupPanel.save(fileWriter, rootNodeElement);
      
      // The renderer is flushed before steps are written, so a value still being edited is saved
      // too.
      if ( selectedNode != rootNode) // clean up to save current renderers values
         stepPanel.cleanupLowerPanel(selectedNode);

         Element  stepsNode = fileWriter.addNode("Steps");
         for ( int i = 0; i < rootNode.getChildCount(); i++)
         {
            BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
            Element  stepNode = fileWriter.addNode(stepsNode, SAVE_NAMES[node.getType()]);
            stepPanel.save(fileWriter, stepNode, node);
         }
         
      fileWriter.saveToFile();
      
      resetDirtyFlag();;
   }
   
   /**
    * launchLoadDialog stores the chosen path in fileNameWithPath. The old path is put back while
    * newTest runs, so its save prompt names the current test. The new path is restored only once
    * the reset has gone ahead.
    */
   public void  load()
   {
      String oldFileNameWithPath = fileNameWithPath;
      if ( launchLoadDialog() == JFileChooser.CANCEL_OPTION )
         return;
      
      showGlassPane(true); // loadTest may take a few seconds
      
      // add in code to help go back if new test fails to load for some reason
      String newFileNameWithPath = fileNameWithPath;
      fileNameWithPath = oldFileNameWithPath;
      fileName = (new File(fileNameWithPath)).getName();
      
      if ( newTest() == JOptionPane.CANCEL_OPTION ) // reset current test, uses fileNameWithPath to update menu items
      {
         showGlassPane(false);
         return;
      }
      fileNameWithPath = newFileNameWithPath;
      fileName = (new File(fileNameWithPath)).getName();
      loadTest();
      if ( ! setupPanel.needToCreateObject() )
         showGlassPane(false); // turn off glass pane, test probably ready to run
   }
   
   /**
    * Loads a test from a given path. Glass-pane errors are swallowed so a failure there never
    * stops the load itself. A Cancel on the save prompt keeps the current test.
    */
   public void  loadTest(String newFileNameWithPath)
   {
      try
      {
         showGlassPane(true); // loadTest may take a few seconds
      }
      catch ( Exception e ) {}
      
      if ( newTest() == JOptionPane.CANCEL_OPTION ) // reset current test, uses fileNameWithPath to update menu items
      {
         try
         {
            showGlassPane(false);
         }
         catch ( Exception ec ) {}
         return;
      }
      fileNameWithPath = newFileNameWithPath;
      fileName = (new File(fileNameWithPath)).getName();
      loadTest();
      try
      {
         if ( ! setupPanel.needToCreateObject() )
            showGlassPane(false); // turn off glass pane, test probably ready to run
      }
      catch ( Exception ec ) {}
   }
   
   /**
    * Reads the file fileNameWithPath names, back into options, output verbosity, setup and steps.
    * Any exception, such as a non-integer RunMode, ends in one generic error dialog, with whatever
    * had loaded so far left in place.
    */
   private void loadTest()
   {
      try
      {
         // The step panel is told to re-link to the setup panel before any step is loaded.
         stepPanel.updateAfterDriverReload(); // force step panel to reset its referece to setup panel

      updateMostRecentFileNamesList();
      
      MIDTestToolFileReader fileReader = null;
      if ( ! fileNameWithPath.equals("") )
         fileReader = new MIDTestToolFileReader(fileNameWithPath);
         
         NodeList  optionsNodeList = fileReader.getNode("TestOptions").getChildNodes();
         for ( int i = 0; i < optionsNodeList.getLength(); i++ )
         {
            String nodeName = optionsNodeList.item(i).getNodeName();
            NodeList nodeValue = optionsNodeList.item(i).getChildNodes();
            // Option elements with no text child are skipped, so their current values are kept.
            if ( nodeValue.getLength() == 0 )
               continue;
            
            if ( nodeName.equals("RunMode") )
               runMode = new Integer(nodeValue.item(0).getNodeValue()).intValue();
            else if ( nodeName.equals("FailAction") )
               failAction = new Integer(nodeValue.item(0).getNodeValue()).intValue();
            else if ( nodeName.equals("NoErrorMessage") )
               noErrorMessage = nodeValue.item(0).getNodeValue();
            else if ( nodeName.equals("NumDoubleValues") )
               numDoubleValues = nodeValue.item(0).getNodeValue();
         }
         
         NodeList outputPanelNodeList = fileReader.getNode("OutputPanel").getChildNodes();
         for ( int i = 0; i < outputPanelNodeList.getLength(); i++ )
         {
            String nodeName = outputPanelNodeList.item(i).getNodeName();
            NodeList nodeValue = outputPanelNodeList.item(i).getChildNodes();
            if ( nodeValue.getLength() == 0 )
               continue;
            
            if ( nodeName.equals("Verbosity") )
               midTester.setOutputVerbosity(nodeValue.item(0).getNodeValue());
         }
         
         // This local rootNode is a DOM node that hides the field of the same name, so the tree
         // root is reached through this.rootNode below.
         Node  rootNode = fileReader.getNode("Root");
         
         errorParsingDriver = false;
         setupPanel.load(fileReader, rootNode);
         
         // if there was an error parsing the driver then exit now, remaining info is useless
         // Don't need to postNodeRemovedEvent here since rootNode is never removed
         if ( errorParsingDriver )
         {
            postNodeSelectedEvent(this.rootNode);
            midTester.expandAll(this.rootNode);
            midTester.resetDirtyFlag();
            midTester.setBrowserDecorationText(this.rootNode.getName(), null);
            needToSave = false;
            return;
         }
         
         Node  stepsNode = fileReader.getNode("Steps");
         if ( stepsNode == null )
            return;
            
         NodeList  stepNodeList = stepsNode.getChildNodes();
         for ( int i = 0; i < stepNodeList.getLength(); i++ )
         {
            String nodeName = stepNodeList.item(i).getNodeName();
            // Empty step elements and element names outside SAVE_NAMES, such as whitespace text
            // nodes, add nothing.
            if ( stepNodeList.item(i).getChildNodes().getLength() == 0 )
               continue;
            
            if ( nodeName.equals(SAVE_NAMES[PROPERTY_SWEEP]) )
            {
               // Steps are added without being shown and keep file order, because each is added
               // one past the current child count.
               BrowserTreeNode node = this.addStep(PROPERTY_SWEEP, false);
               stepPanel.load(stepNodeList.item(i), node);
            }
            else if ( nodeName.equals(SAVE_NAMES[PROPERTY_SET]) )
            {
               BrowserTreeNode node = this.addStep(PROPERTY_SET, false);
               stepPanel.load(stepNodeList.item(i), node);
            }
            else if ( nodeName.equals(SAVE_NAMES[PROPERTY_GET]) )
            {
               BrowserTreeNode node = this.addStep(PROPERTY_GET, false);
               stepPanel.load(stepNodeList.item(i), node);
            }
            else if ( nodeName.equals(SAVE_NAMES[FUNCTION]) )
            {
               BrowserTreeNode node = this.addStep(FUNCTION, false);
               stepPanel.load(stepNodeList.item(i), node);
            }
         }
         
         // The root is selected and the tree expanded once all steps exist. needToSave is cleared
         // last, because addStep set it for every step loaded.
         postNodeSelectedEvent(this.rootNode);
         midTester.expandAll(this.rootNode);
         
         midTester.resetDirtyFlag();
         midTester.setBrowserDecorationText(this.rootNode.getName(), null);
   
         needToSave = false;
      }
      catch (Exception e)
      {
         TMStringUtil.error(getBrowserFrame(), "Load Error", "An error occurred while loading the test. The test may be invalid.");
      }
   }
   
   /**
    * Flushes the visible step's renderer, then reports unsaved work if any source is dirty: the
    * structural flag, the tool window, the setup panel or any step's StepInfo. It stops at the
    * first one found.
    */
   private boolean  needToSave()
   {
      if ( selectedNode != rootNode )
         stepPanel.cleanupLowerPanel(selectedNode);// save current renderer's value
      
      if ( needToSave ) // added a new node or deleted another or moved node up/down
         return true;
      
      if ( midTester.isDirty() )
         return true;
         
      if ( setupPanel.isNodeDirty() )
         return true;
      
      for ( int i = 0; i < rootNode.getChildCount(); i++ )
      {
         BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
         if ( ((StepInfo) node.getUserData()).getIsNodeDirty() )
            return true;
      }
      
      return false;
   }
   
   /**
    * Clears every dirty source checked by needToSave(), so a check right after a save returns
    * false.
    */
   private void resetDirtyFlag()
   {
      midTester.resetDirtyFlag();
      setupPanel.resetDirtyFlag();
      
      for ( int i = 0; i < rootNode.getChildCount(); i++ )
      {
         BrowserTreeNode node = (BrowserTreeNode) rootNode.getChildAt(i);
         ((StepInfo) node.getUserData()).setIsNodeDirty(false);
      }
      
      needToSave = false;
   }
   
   /**
    * Writes the preferences to the browser config: options as attributes of TestOptions, and
    * recent files as attributes File0, File1 and so on, in list order.
    */
   public  void  save(BrowserConfigFileWriter fileWriter, Element rootNode)
   {
      Element  nodeElement = fileWriter.addNode(rootNode, "TestOptions");
      nodeElement.setAttribute("RunMode", String.valueOf(runMode));
      nodeElement.setAttribute("FailAction", String.valueOf(failAction));
      nodeElement.setAttribute("NoErrorMessage", noErrorMessage);
      nodeElement.setAttribute("NumDoubleValues", numDoubleValues);
      
      nodeElement = fileWriter.addNode(rootNode, "TestFiles");
      for ( int i = 0; i < recentFileNames.size(); i++ )
         nodeElement.setAttribute(new StringBuffer().append("File").append(i).toString(), (String) recentFileNames.elementAt(i));
   }
   
   /**
    * Reads what save(BrowserConfigFileWriter, Element) wrote. RunMode and FailAction must be
    * integer strings or new Integer throws. Only File0 up to File3 are read, and empty ones are
    * skipped, which keeps the list within its prebuilt menu items.
    */
   public  void  load(BrowserConfigFileReader fileReader, Node rootNode)
   {
      if ( rootNode == null )
         return;
      
      NodeList nodeList = rootNode.getChildNodes();
      for ( int i = 0; i < nodeList.getLength(); i++ )
      {
         String nodeName = nodeList.item(i).getNodeName();
         if ( nodeName.equals("TestOptions") )
         {
            Element  optionsNode = (Element) nodeList.item(i);
            runMode = new Integer(optionsNode.getAttribute("RunMode")).intValue();
            failAction = new Integer(optionsNode.getAttribute("FailAction")).intValue();
            noErrorMessage = optionsNode.getAttribute("NoErrorMessage");
            numDoubleValues = optionsNode.getAttribute("NumDoubleValues");
         }
         else if ( nodeName.equals("TestFiles") )
         {
            Element  testFilesNode = (Element) nodeList.item(i);
            String recentFileName;
            for ( int j = 0; j < numOfFileNamesToKeep; j++ )
            {
               recentFileName = testFilesNode.getAttribute(new StringBuffer().append("File").append(j).toString());
               if ( recentFileName != null && ! recentFileName.equals("") )
                  recentFileNames.addElement(recentFileName);
            }
         }
      }
   }

   /**
    * Type 1 is passed straight to TMFileDialog.showDialog.
    */
   private int launchLoadDialog()
   {
      return launchDialog(1, "Load MATLAB Instrument Driver Test File");
   }

   /**
    * Opens in the SaveDirectory preference. On approval it stores the chosen path and name and
    * writes the file's folder back to SaveDirectory. Any exception, for example while reading the
    * preference, counts as a cancel.
    */
   private int launchDialog(int type, String title)
   {
      try 
      {
         TMFileDialog dialog = new TMFileDialog(title, "xml", "MATLAB Instrument Driver Test File(*.xml)");
         
         dialog.setCurrentDirectory(new File(Instrument.getPreferenceFile().read("SaveDirectory")));
         int status = dialog.showDialog(type, getBrowserFrame());
         if ( status == JFileChooser.APPROVE_OPTION)
         {
            fileNameWithPath = dialog.getSelectedFile().getAbsolutePath();
            fileName = (new File(fileNameWithPath)).getName();
            
            // save the directory for reference by other tools
           Instrument.getPreferenceFile().update("SaveDirectory", dialog.getSelectedFile().getParentFile().getPath());
         }
         return status;
      }
      catch ( Exception e )
      {
         return JFileChooser.CANCEL_OPTION;
      }
   }

   /**
    * Keeps the list ordered most recent first. With [a,b,c,d], saving e gives [e,a,b,c] and drops
    * d, while saving c gives [c,a,b,d].
    */
   private void  updateMostRecentFileNamesList()
   {
      switch ( recentFileNames.indexOf(fileNameWithPath) )
      {
         case -1: // not in the list, add it to head of list
            recentFileNames.insertElementAt(fileNameWithPath, 0);
            if ( recentFileNames.size() > numOfFileNamesToKeep )
               recentFileNames.removeElementAt(numOfFileNamesToKeep);
            break;
         case 0: // file is at head of list, do nothing
            break;
         default: // file is in list, but not as head, change to head
            recentFileNames.removeElement(fileNameWithPath);
            recentFileNames.insertElementAt(fileNameWithPath, 0);
            break;
      }
   }
   
   // returns the user's choice to save, not save or cancel
   private int askUserIfWantToSave()
   {
      // Names the file when the test has one, otherwise asks about "the test".
      String fileToSave = new StringBuffer().append("Save changes to ").append(fileName).append("?").toString();
      if ( fileName.equals("") )
         fileToSave = "Save changes to the test?";
      
      return TMStringUtil.confirmWithCancel(getBrowserFrame(), "Save Confirmation", fileToSave);
   }
   
   private void  parseDriver() throws Exception
   {
      parser = new Parser(driverName);
      parser.parse();
   }
   
   public Parser  getParser()
   {
      return parser;
   }
   
   // modification date of the currently parsed driver file
   public long  getDriverDate()
   {
      return driverLastModified;
   }
   
   // parses the given driver
   // updates status bar and if there is an error then pops up its own message
   public  String  setDriverName(String newDriverName)
   {
      driverName = newDriverName;
      
      // The status text is set before parsing and cleared on both paths, so it never outlives the
      // parse.
      postStatusBarUpdateEvent("Reading driver");

      try
      {
         parseDriver();
      }
      catch ( Exception e )
      {
         postStatusBarUpdateEvent("");
         errorParsingDriver = true;
         TMStringUtil.error(getBrowserFrame(), "Invalid Driver", "An error occurred while parsing the selected driver.");
         return null;
      }

      driverLastModified = (new File(driverName)).lastModified();
      
      stepPanel.updateAfterDriverReload();
      
      midTester.enableStepPanel(true);
      postStatusBarUpdateEvent(""); // erases previous message from status bar

      return parser.getDriverType();
   }

   public boolean  hasDriverUpdated()
   {
      // File.lastModified returns 0 for a missing file, so deleting the driver also counts as a
      // change. The new time is stored, so the same change is reported only once.
      long modDate = (new File(driverName)).lastModified();
      
      if ( modDate == driverLastModified )
         return false;
      
      driverLastModified = modDate;
      return true;
   }
   
   public void  nodeEditingStopped(ChangeEvent e, BrowserTreeNode node)
   {
      // Stop and cancel are handled alike, because the tree has already applied the edited name by
      // then.
      nodeEditingCanceled(e, node);
   }
   
   public void  nodeEditingCanceled(ChangeEvent e, BrowserTreeNode node)
   {
      // must keep track of which node was selected via the right click menu

      if ( node == rootNode )
      {
         setupPanel.updateNameField(node.getName());
         midTester.setBrowserDecorationText(node.getName(), null);
         rightClickNode = null;
         return;
      }
      
      // get appropriate name and update step's userData name
      String name;
      String browserLabel;
      StepInfo userData;
      
      // A rename from the popup targets rightClickNode, which may differ from the selection.
      // Otherwise the selected node was edited directly in the tree.
      if ( rightClickNode == null )
      {
         userData = (StepInfo) selectedNode.getUserData();
         name = selectedNode.getName();
         browserLabel = getBrowserDecorationLabel(selectedNode);
      }
      else
      {
         userData = (StepInfo) rightClickNode.getUserData();
         name = rightClickNode.getName();
         browserLabel = getBrowserDecorationLabel(rightClickNode);
      }
      
      userData.setName(name);
      // The step panel's name field only shows the selected step, so it is updated only when the
      // renamed node is that step.
      if ( rightClickNode == selectedNode || rightClickNode == null )
         stepPanel.updateNameField(name);
      rightClickNode = null; // visit nodeEditingStopped first then this method
      
      // set parents text decoration and icon
      midTester.setBrowserDecorationText(browserLabel, node.getIcon());
   }
   
   /**
    * The pane is built once, on first use, and needs the frame. The stop button and the HTML
    * output renderer are passed as components that stay usable while everything else is blocked.
    * Before a frame exists the call does nothing.
    */
   public void showGlassPane(boolean show)
   {
      if ( getBrowserFrame() == null )
         return;
      
      if ( glassPane == null )
      {
         JComponent[] enabledComponents = new JComponent[2];
         enabledComponents[0] = stopToolbarButton;// this button changes enabled/diabled state and must be visible
         enabledComponents[1] = midTester.getHTMLRenderer();// renderer is full of buttons that must be visible
         
         glassPane = new MIDGlassPane(getBrowserFrame(), enabledComponents);
         getBrowserFrame().setGlassPane(glassPane);
      }
      
      glassPane.setVisible(show);
   }

   /**
    * RUN_ALL runs indices 0 to childCount - 1. Any other mode runs only the selected step and
    * rejects the root with an error.
    */
   public void  start()
   {
      if ( runMode == RUN_ALL )
         start(0, rootNode.getChildCount() - 1);
      else
      {
         if ( selectedNode.equals(rootNode) )
         {
            TMStringUtil.error(getBrowserFrame(), "Start Error",
                               new StringBuffer().append("The Run Mode is 'Run current step only'. ").append(TMStringUtil.LINESEP).append("The current step cannot be the root node. Select another node.").append(TMStringUtil.LINESEP).append("To change the Run Mode, go to the File -> Test Preferences menu item.").toString());
            return;
         }
      
         int index = rootNode.getIndex(selectedNode);
         start(index, index);
      }
   }
   
   /**
    * Requires a runnable setup. It blocks the UI, flushes the visible step, marks the run as
    * started, clears the previous results and output, and queues the generated M-code for the
    * steps from startIndex to endIndex to run when MATLAB is ready.
    */
   public void  start(int startIndex, int endIndex)
   {
      if ( ! setupPanel.okToRunTest() )
      {
         TMStringUtil.error(getBrowserFrame(), "Start Error", "The driver and interface must be specified before running the test.");
         return;
      }

      showGlassPane(true);
      if ( selectedNode != rootNode) // clean up current renderer
         stepPanel.cleanup(selectedNode);
      
      postStatusBarUpdateEvent("Running test");
      setIsTestRunning(true);
      
      testResultInfo.removeAllElements();
      variables.removeAllElements();
      
      midTester.clearOutput();
      midTester.showOutputWindow();
      
      testExecuter.assignCode(generateMCodeForTestRun(startIndex, endIndex));
      Matlab.whenMatlabReady(testExecuter);
   }

   /**
    * Resets the running state, clears the status bar and removes the glass pane.
    */
   public void  stop()
   {
      setIsTestRunning(false);
      postStatusBarUpdateEvent(" ");
      
      showGlassPane(false);
   }

   /**
    * Start and Stop in the menu and toolbar always hold opposite enabled states.
    */
   private void  setIsTestRunning(boolean running)
   {
      isRunning = running;

      startToolbarButton.setEnabled(! running);
      startMenuItem.setEnabled(! running);
      stopToolbarButton.setEnabled(running);
      stopMenuItem.setEnabled(running);
   }
   
   public static boolean  isTestRunning()
   {
      return isRunning;
   }
   
   /**
    * Builds the shared generator on first use and returns the M-code for the chosen range of
    * steps.
    */
   public  String  generateMCodeForTestRun(int startIndex, int endIndex)
   {
      if ( codeGenerator == null )
         codeGenerator = new CodeGenerator(this);
      
      return codeGenerator.generateMCodeForTestRun(startIndex, endIndex);
   }
   
   /**
    * Builds the shared generator on first use and lets it produce the M-code for the whole test.
    */
   public  void  generateMCode()
   {
      if ( codeGenerator == null )
         codeGenerator = new CodeGenerator(this);
      
      codeGenerator.generateMCode();
   }
   
   /**
    * Collects result details during a run, and start clears them first, so Export only ever sees
    * the latest run.
    */
   public  void  assignVariableInformation(Object info)
   {
      testResultInfo.addElement(info);
   }
   
   public  void  assignVariable(Object variable)
   {
      variables.addElement(variable);
   }
   
   /**
    * Asks for a method name, shown next to the driver's existing "parent" methods, and returns on
    * cancel. It then rebuilds the driver model from the parser, adds an M-code function holding
    * the generated test code, and writes the driver to its path or to another one chosen in the
    * permissions dialog.
    */
   public  void  saveDriverMethodCode()
   {
      if ( saveTestWithDriverDialog == null )
         saveTestWithDriverDialog = new SaveTestWithDriverDialog();
      
      saveTestWithDriverDialog.update(parser.getMethods("parent"));
      saveTestWithDriverDialog.showAsDialog(getBrowserFrame());
      
      if ( saveTestWithDriverDialog.isCancelled() )
         return;
      
      if ( codeGenerator == null )
         codeGenerator = new CodeGenerator(this);
      
      String newMethod = saveTestWithDriverDialog.getMethodName();
      DriverModel model = (new DriverFileReader(parser)).parserToModel();
      DriverFunction dF = new DriverFunction(newMethod, "parent");
      
      dF.setCodeType(DriverFunction.sMCodeType);
      dF.setMCodeToEvaluate(codeGenerator.generateDriverMethodCode(newMethod));
      
      model.add(dF);
      
      DriverFileWriter dW = new DriverFileWriter(model);
      
      ICSaveDialog.reset();
      if ( ! ICSaveDialog.checkFilePermissions(driverName, ".mdd",
                                               "Save MATLAB Instrument Driver",
                                               "MATLAB Instrument Driver (*.mdd)",
                                               getBrowserFrame()) )
         return;
      // When the file goes to a new path the stored time stamp is reset to 0. The new file's real
      // time then differs from it, so the next windowActivated offers to reload the driver.
      if ( ! ICSaveDialog.getFileNameWithPath().equals("") )
      {
         driverName = ICSaveDialog.getFileNameWithPath();
         driverLastModified = 0;
      }
      
      dW.writeXML(driverName);
   }
   
   protected  SetupPanel  getSetupPanel()
   {
      return setupPanel;
   }
   
   protected  StepPanel  getStepPanel()
   {
      return stepPanel;
   }
   
   protected  int  getFailAction()
   {
      return failAction;
   }
   
   protected  String  getNoErrorMessage()
   {
      return noErrorMessage;
   }
   
   /**
    * Clears the root's icon each time before handing it out.
    */
   public  BrowserTreeNode  getRoot()
   {
      rootNode.setIcon(null);
      return rootNode;
   }

   public boolean  reportWarnings()
   {
      return midTester.reportWarnings();
   }
   
   /**
    * Parses the stored option text, which defaults to "4" and gives 4. new Integer throws if the
    * text is not an integer.
    */
   public  int  getNumberOfDoublesToTest()
   {
      return new Integer(numDoubleValues).intValue();
   }
}
