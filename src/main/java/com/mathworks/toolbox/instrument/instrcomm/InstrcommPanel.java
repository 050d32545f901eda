/*
 * Builds and runs a Swing window for talking to instruments: an object browser on the left of a
 * split pane, and a communication label, communication panel and history table on the right, with
 * Close and Help buttons and File and Help menus. The constructor takes its starting object count
 * and current object from Instrument.getNonLockedObjects, then registers for instrument add/delete
 * events and browser events. Those events keep the count, allObjects, the Export Object menu item
 * and the two child panels in step. addToFrame must be called after construction to build the menu
 * bar and show the frame. Every button and menu item is handled by actionPerformed through an
 * Integer client property, and closing the window or choosing Close runs windowClosing, which
 * unregisters listeners, releases children and persists the save directory.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserListener;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserPanel;
import com.mathworks.toolbox.testmeas.browser.GlassPane;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class is the main panel for instrcomm.
 */

public class InstrcommPanel extends JPanel implements ActionListener, MenuListener, WindowListener,
                                                      InstrumentObjectListener,
                                                      InstrumentObjectBrowserListener {

   // Button constants.
   private static final int CREATE_OBJECT = 0;
   private static final int EXPORT_HISTORY = 1;
   private static final int EXPORT_OBJECT = 2;
   private static final int SAVE_HISTORY = 3;
   private static final int HELP_INSTRCOMM = 4;
   private static final int HELP_TOOLBOX = 5;
   private static final int DEMOS = 6;
   private static final int ABOUT = 7;
   private static final int CLOSE = 8;
   private static final int HELP = 9;
   /**
    * Client-property key under which each button and menu item stores its action code;
    * actionPerformed reads it back and switches on it, so any component wired to this listener
    * must set it.
    */
   private static final String ACTION = "ACTION";
   
   // Frame holding the panel.
   private static MJFrame frame;

   // GUI objects.
   private MJMenuBar menubar;
   private CommunicationPanel communicationPanel;
   private CommunicationLabel communicationLabel;
   private HistoryTable historyTable;
   private InstrumentObjectBrowserPanel objectBrowser;
   private InstrumentObjectBrowserClient browserClient;
   private MJMenu export;
   private MJMenuItem exportObject, exportHistory, saveHistory;

   /**
    * Set by createSaveDialog to the chosen path, or null when the dialog is cancelled or an
    * overwrite is declined; SAVE_HISTORY checks for null before saving.
    */
   private static String filename; // Save file name.
   /**
    * Static, so it is shared by all panels; getDirectoryName reloads it from the SaveDirectory
    * preference, and saveDirectoryName writes it back only when it is non-empty.
    */
   private static String directoryName = ""; // Save location path.

   // Available objects in the chooser dialog.
   private Object[] availableSerialPorts;
   private Object[] availableGpibVendors;
   private Object[] availableVisaVendors;
   private Object[] availableVisaRsrcNames;

   // Make the call to Matlab.
   private MatlabCaller matlabCaller = new MatlabCaller();
   /**
    * Shared two-slot buffer holding the helper name and the command; both slots are overwritten
    * before each MatlabCaller action.
    */
   private Object[] args = new Object[2]; // Used by matlabCaller.

   // Used for determining UI updates.
   private int numOfObjects = 0;
   /**
    * Replaced in the constructor by the non-locked object list, then grown and shrunk by the
    * add/delete events; the object exporter receives this same Vector.
    */
   private Vector allObjects = new Vector();

   /**
    * Last non-locked object at construction, or null when there is none; it is passed to the label
    * and panel as their starting selection.
    */
   private Instrument initCurrentObject = null;

   /** Default constructor. */
   public InstrcommPanel() {
      setLayout(new BorderLayout(0,0));

      // Find existing objects.
      allObjects = Instrument.getNonLockedObjects();
      // The null case and the empty case both leave numOfObjects at 0 and initCurrentObject null,
      // so Export Object starts disabled. For example, three existing objects give a count of 3
      // and the element at index 2 as the current object.
      if (allObjects != null) {
         if (allObjects.size() > 0) {
            numOfObjects = allObjects.size();
            // Set the current object to the last constructed object.
            initCurrentObject = (Instrument) allObjects.elementAt(allObjects.size() - 1);
         }
      }

      // Must follow the object scan, because layoutPanel passes numOfObjects and initCurrentObject
      // to the label and panel constructors.
      layoutPanel();
      // Registered only after the children exist, since browser events are forwarded into
      // communicationLabel and communicationPanel.
      Instrument.addInstrumentObjectListener(this);
      InstrumentObjectBrowserClient.addInstrumentObjectBrowserListener(this);
      directoryName = getDirectoryName();
   }

   /**
    * Get instrcomm frame.
    *
    * @return MJFrame frame.
    */
   public static MJFrame getInstrcommPanelFrame() {
      // Static, so it holds the frame of the most recently shown panel; it is null before
      // addToFrame and after windowClosing.
      return frame;
   }

   /**
    * Populate hardware arrays used by the new object dialog.
    */
   public void setAvailableHardware(Object[] availableSerialPorts,
                                    Object[] availableGpibVendors,
                                    Object[] availableVisaVendors,
                                    Object[] availableVisaRsrcNames)
   {
      // The arrays are stored by reference, so when windowClosing later nulls their elements, the
      // caller's arrays are emptied as well.
      this.availableSerialPorts = availableSerialPorts;
      this.availableGpibVendors = availableGpibVendors;
      this.availableVisaVendors = availableVisaVendors;
      this.availableVisaRsrcNames = availableVisaRsrcNames;
   }

   /** Layout the main panel. */
   private void layoutPanel() {
      JSplitPane middle = new JSplitPane();

      // Created first because both the label and the panel take it in their constructors.
      historyTable = new HistoryTable();

      JPanel right = new JPanel(new BorderLayout(0,3));
      JPanel leftBoxHolder = new JPanel(new BorderLayout(0,0));

      communicationLabel = new CommunicationLabel(historyTable, numOfObjects,
                                                  initCurrentObject);

      JPanel leftBoxHolderInner = new JPanel(new BorderLayout(0,0));

      communicationPanel = new CommunicationPanel(historyTable, numOfObjects,
                                                  initCurrentObject);

      leftBoxHolderInner.add(communicationPanel,BorderLayout.NORTH);

      leftBoxHolder.add(communicationLabel,BorderLayout.NORTH);
      leftBoxHolder.add(leftBoxHolderInner,BorderLayout.CENTER);

      right.add(leftBoxHolder,BorderLayout.NORTH);
      right.add(historyTable,BorderLayout.CENTER);

      // The inner panel and the scroll pane get the same 458x300 preferred size, so scroll bars
      // appear only when the window shrinks the viewport below that size.
      right.setPreferredSize(new Dimension(458,300));
      JScrollPane rightScroll = new JScrollPane(right);
      rightScroll.setPreferredSize(new Dimension(458,300));

      middle.setRightComponent(rightScroll);

      JPanel listPanelHolder = new JPanel(new BorderLayout(0,0));

      objectBrowser = new InstrumentObjectBrowserPanel();
      objectBrowser.setBorder(BorderFactory.createEtchedBorder());
      // This client is what the browser listener callbacks compare against, so that events from
      // other browsers are ignored.
      browserClient = objectBrowser.getInstrumentObjectBrowserClient();
      // Set the browser to open the editor window on right click of a row.
      objectBrowser.setRightClickEditProperties(true);
      // Set the browser to open the editor window on double click of a row.
      objectBrowser.setOkToDoubleClick(true);

      JScrollPane objListScrollPane = new JScrollPane(objectBrowser);

      objListScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                 "Instrument Object Browser"));

      listPanelHolder.add(objListScrollPane,BorderLayout.CENTER);
      middle.setLeftComponent(listPanelHolder);

      // Starts the object browser at 160 pixels wide.
      middle.setDividerLocation(160);

      add(middle,BorderLayout.CENTER);
      add(createButtonPanel(),BorderLayout.SOUTH);
   }

   /**
    * Create the bottom button panel.
    *
    * @returns buttonPanel (JPanel)
    */
   private JPanel createButtonPanel() {
      // The one-row, two-column grid with a 5-pixel gap gives Close and Help equal widths. Each
      // button sits at NORTH in its own BorderLayout panel, which keeps the button at its
      // preferred height.
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
      JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));

      JPanel leftPanel = new JPanel(new BorderLayout());
      JPanel rightPanel = new JPanel(new BorderLayout());

      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(this);
      closeButton.putClientProperty(ACTION,new Integer(CLOSE));
      closeButton.setName("Close Button");

      JButton helpButton = new JButton("Help");
      helpButton.addActionListener(this);
      helpButton.putClientProperty(ACTION,new Integer(HELP));
      helpButton.setName("Help Button");

      leftPanel.add(closeButton,BorderLayout.NORTH);
      panel.add(leftPanel);
      rightPanel.add(helpButton,BorderLayout.NORTH);
      panel.add(rightPanel);

      buttonPanel.add(panel);
      return buttonPanel;
   }

   /** Create the menu bar. */
   private void createMenuBar() {
      // saveHistory, export, exportHistory and exportObject are kept as fields because
      // menuSelected and the object-count handlers enable and disable them later; the other items
      // are locals.
      menubar = new MJMenuBar();

      MJMenu fileMenu = new MJMenu("File");
      fileMenu.setMnemonic(KeyEvent.VK_F);
      menubar.add(fileMenu);

      MJMenuItem newObject = new MJMenuItem("Create New Object...");
      newObject.putClientProperty(ACTION, new Integer(CREATE_OBJECT));
      newObject.addActionListener(this);

      saveHistory = new MJMenuItem("Save Session Log...");
      saveHistory.putClientProperty(ACTION, new Integer(SAVE_HISTORY));
      saveHistory.addActionListener(this);

      export = new MJMenu("Export");
      MJMenuItem close = new MJMenuItem("Close");
      close.putClientProperty(ACTION, new Integer(CLOSE));
      close.addActionListener(this);

      fileMenu.add(newObject);
      fileMenu.addSeparator();
      fileMenu.add(saveHistory);
      fileMenu.add(export);
      fileMenu.addSeparator();
      fileMenu.add(close);

      exportHistory = new MJMenuItem("Instrument Response(s)...");
      exportHistory.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));
      exportHistory.addActionListener(this);

      exportObject = new MJMenuItem("Instrument Object...");
      exportObject.putClientProperty(ACTION, new Integer(EXPORT_OBJECT));
      exportObject.addActionListener(this);

      export.add(exportHistory);
      export.add(exportObject);
      // The Export submenu and the File menu both report to menuSelected when opened, so item
      // enablement is recomputed from the history table each time.
      export.addMenuListener(this);

      fileMenu.addMenuListener(this);

      MJMenu helpMenu = new MJMenu("Help");
      helpMenu.setMnemonic(KeyEvent.VK_H);
      menubar.add(helpMenu);

      MJMenuItem instrcommHelp = new MJMenuItem("Instrcomm");
      instrcommHelp.putClientProperty(ACTION, new Integer(HELP_INSTRCOMM));
      instrcommHelp.addActionListener(this);

      MJMenuItem toolboxHelp = new MJMenuItem("Instrument Control Toolbox");
      toolboxHelp.putClientProperty(ACTION,new Integer(HELP_TOOLBOX));
      toolboxHelp.addActionListener(this);

      MJMenuItem demos = new MJMenuItem("Demos");
      demos.putClientProperty(ACTION,new Integer(DEMOS));
      demos.addActionListener(this);

      MJMenuItem about = new MJMenuItem("About Instrument Control Toolbox");
      about.putClientProperty(ACTION,new Integer(ABOUT));
      about.addActionListener(this);

      helpMenu.add(instrcommHelp);
      helpMenu.add(toolboxHelp);
      helpMenu.addSeparator();
      helpMenu.add(demos);
      helpMenu.addSeparator();
      helpMenu.add(about);
   }

   /**
    * Create the GUI for the application.
    */
   public void addToFrame() {
      // Replaces the static frame. DISPOSE_ON_CLOSE only disposes the window; the panel's own
      // cleanup happens in windowClosing through the listener added below.
      frame = new MJFrame();
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      createMenuBar();
      // Must follow createMenuBar, because updateMenuBar uses exportObject.
      updateMenuBar();

      frame.getContentPane().add(this);

      // The glass pane is installed hidden.
      GlassPane pane = new GlassPane(frame);
      frame.setGlassPane(pane);
      pane.setVisible(false);

      frame.addWindowListener(this);
      frame.setJMenuBar(menubar);

      frame.setTitle("Instrument Control Communication Tool");
      // setSize after pack overrides the packed size with a fixed 750x440.
      frame.pack();
      frame.setSize(750,440);
      frame.show();
   }

   /** Update menubar based on context. */
   public void updateMenuBar() {
      // Only disables the item; it is enabled again in instrumentObjectAdded when the count
      // reaches 1.
      if (numOfObjects == 0)
         exportObject.setEnabled(false);
   }

   /**
    * Select the given object in the object browser.
    *
    * @param obj the instrument to select
    */
   public void setCurrentObject(Instrument obj) {
      browserClient.selectInstrument(obj);
   }

   /** Listen to object browser and update children. */
   public void selectedObjectUpdated(Instrument selectedObj,
                                     InstrumentObjectBrowserClient client) {
      // Ignores events from any browser client other than this panel's own.
      if (client != browserClient)
         return;
       communicationLabel.selectedObjectUpdated(selectedObj);
       communicationPanel.selectedObjectUpdated(selectedObj);
   }

   public void objectVisibilityUpdated(Instrument obj,
                                       InstrumentObjectBrowserClient client) {
      if (client != browserClient)
         return;
       // A visibility change is counted like an added object: numOfObjects goes up, obj is
       // appended to allObjects, and Export Object may become enabled.
       instrumentObjectAdded(obj, obj.getType(), obj.getName());
       communicationLabel.objectVisibilityUpdated(obj);
       communicationPanel.objectVisibilityUpdated(obj);
   }

   /**
    * Track the object count and enable the export object menu item
    * when the first object appears.
    */
   public void instrumentObjectAdded(Instrument obj, String type, String name) {
      // For example, going from 0 to 1 object enables Export Object. exportObject is null until
      // addToFrame builds the menu, which is why the null check is needed.
      numOfObjects++;
      if (numOfObjects == 1 && exportObject != null)
         exportObject.setEnabled(true);
      allObjects.addElement(obj);
   }

   public void instrumentObjectDeleted(Instrument obj, String type, String name) {
      // Going from 1 to 0 disables Export Object. removeElement drops only the first matching
      // entry and leaves the Vector unchanged if obj is absent.
      numOfObjects--;
      if (numOfObjects == 0 && exportObject != null)
         exportObject.setEnabled(false);
      allObjects.removeElement(obj);
   }

   /** Action handler. */
   public void actionPerformed(ActionEvent event) {
      JComponent jc = (JComponent) event.getSource();
      // The source must be a JComponent carrying an Integer under ACTION; every component this
      // class registers as a source sets one.
      int whatIs = ((Integer)jc.getClientProperty(ACTION)).intValue();
      TMHelpViewer helpBrowser;
      switch (whatIs) {

         case CREATE_OBJECT:
            // The hardware arrays from setAvailableHardware are passed as they are, so they are
            // null if that method was never called.
            new NewObjectDialog(availableSerialPorts, availableGpibVendors,
                                availableVisaVendors, availableVisaRsrcNames).showAsDialog(frame);
            break;

         case EXPORT_HISTORY:
            new DataExporter(historyTable).showAsDialog(frame);
            break;

         case EXPORT_OBJECT:
            new InstrumentObjectExporter(allObjects).showAsDialog(frame);
            break;

         case SAVE_HISTORY:
            createSaveDialog();
            // createSaveDialog leaves filename null after a cancel or a declined overwrite, so
            // nothing is saved in those cases.
            if (filename == null)
               return;
            historyTable.save(filename);
            break;

         case HELP_INSTRCOMM:
         // The Help menu item and the Help button share one handler.
         case HELP:
            helpBrowser = TMHelpViewer.getInstance();
            helpBrowser.update("instrument",
                            "instrcomm_csh\\instrcomm.html",
                            "Instrument Control Communication Tool Help");
            helpBrowser.addToFrame();
            break;

         case HELP_TOOLBOX:
            args[0] = "privateInstrcommHelper";
            args[1] = "doc";
            matlabCaller.runAction(MatlabCaller.DOC,args);
            break;

         case DEMOS:
            args[0] = "privateInstrcommHelper";
            args[1] = "demo";
            matlabCaller.runAction(MatlabCaller.DEMO,args);
            break;

         case ABOUT:
            new AboutWindow(AboutWindow.INSTRUMENT_CONTROL,frame);
            break;

         case CLOSE:
            // Reuses the close cleanup and passes null, since windowClosing does not read its
            // event.
            windowClosing(null); // Do some cleanup.
            break;

         default:
            break;
      }
   }

   /**
    * Creates a save dialog.
    */
   private void createSaveDialog() {
      TMFileDialog fc = new TMFileDialog("Export to M-File", TMFileDialog.M);

      // getDirectoryName also re-reads the preference into directoryName, so the
      // setCurrentDirectory call below uses the fresh value. An empty value instead passes null,
      // which leaves the starting folder to the dialog.
      if (!getDirectoryName().equals("")) {
         fc.setCurrentDirectory(new File(directoryName));
         fc.setSelectedFile(new File("untitled.m"));
      } else {
         fc.setCurrentDirectory(null);
         fc.setSelectedFile(new File("untitled.m"));
      }

      if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
         File file = fc.getSelectedFile();
         // The directory is remembered even if the overwrite is later declined, but it is
         // persisted only when a filename survives.
         directoryName = fc.getCurrentDirectory().getAbsolutePath();
         filename = file.getPath();
         // Sets up confirm dialog if neccesary, for filenames that will
         // not be automatically appended.
         if (file.getName().indexOf(".") == -1) {
            if ((new File(filename + ".m")).exists()) {
               if (TMStringUtil.confirm(frame,"Save Confirmation",
                                 "File " + file.getName() +
                                 ".m already exists. Overwrite it?") == 0)
                  filename = filename + ".m";
               else
                  filename = null;
            }
         } else if (file.exists()) {
            // A name with a dot that already exists is kept when confirm returns 0 and dropped
            // otherwise.
            if (TMStringUtil.confirm(frame,"Save Confirmation",
                              "File " + file.getName() +
                              " already exists. Overwrite it?") == 0)
               ; // Confirmed save.
            else
               filename = null; // Cancel save.
         }
      } else
         filename = null;
      // The directory preference is written only when a save will actually happen.
      if (filename != null)
         saveDirectoryName();
   }

   /** Get saved directory name. */
   public String getDirectoryName() {
      // Side effect: each call overwrites the shared directoryName with the stored preference.
      directoryName = Instrument.getPreferenceFile().read("SaveDirectory");
      return directoryName;
   }

   /** Save directory name. */
   public void saveDirectoryName() {
      // An empty path is never written, so a stored directory is not cleared by it.
      if (!directoryName.equals(""))
         Instrument.getPreferenceFile().update("SaveDirectory",directoryName);
   }

   /** Menu listener to disable items as necessary. */
   public void menuSelected(MenuEvent event) {
      // Save Session Log needs at least one history row, and the Instrument Response(s) export
      // needs at least one history variable.
      if (historyTable.getRowCount() == 0)
         saveHistory.setEnabled(false);
      else
         saveHistory.setEnabled(true);
      if (historyTable.getVariables().size() == 0)
         exportHistory.setEnabled(false);
      else
         exportHistory.setEnabled(true);
   }

   public void menuCanceled(MenuEvent event) {}

   public void menuDeselected(MenuEvent event) {}

   /** Default window listener call. */
   public void windowOpened(WindowEvent event) {}

   /** Default window listener call. */
   public void windowActivated(WindowEvent event) {}

   /** Default window listener call. */
   public void windowDeactivated(WindowEvent event) { }

   /** Default window listener call. */
   public void windowIconified(WindowEvent event) { }

   /** Default window listener call. */
   public void windowDeiconified(WindowEvent event) { }

   /** Default window listener call. */
   public void windowClosed(WindowEvent event) { }

   /** Perform some cleanup. */
   public void windowClosing(WindowEvent event) {
      // Children are released first. Both listeners are then removed before the fields are nulled,
      // so later instrument or browser events no longer reach this panel.
      communicationLabel.dispose();
      communicationPanel.dispose();
      historyTable.cleanup();
      browserClient.cleanup();
      InstrumentObjectBrowserClient.removeInstrumentObjectBrowserListener(this);
      Instrument.removeInstrumentObjectListener(this);
      // Persists the directory chosen during this session, if it is non-empty.
      saveDirectoryName();
      // Clears the shared hardware arrays element by element, then drops this panel's references
      // to them.
      cleanupObjectArray(availableSerialPorts);
      cleanupObjectArray(availableGpibVendors);
      cleanupObjectArray(availableVisaVendors);
      cleanupObjectArray(availableVisaRsrcNames);
      communicationLabel = null;
      communicationPanel = null;
      historyTable = null;
      browserClient = null;
      menubar = null;
      frame.dispose();
      frame = null;
      availableSerialPorts = null;
      availableGpibVendors = null;
      availableVisaVendors = null;
      availableVisaRsrcNames = null;
   }

   /**
    * Clear every element of the array so the referenced objects
    * can be released.
    */
   public void cleanupObjectArray(Object[] array) {
      // A null array is ignored, and an empty array leaves the loop with nothing to do. Elements
      // are cleared in place, so every holder of the same array sees nulls.
      if (array == null)
         return;
      for (int i=0; i<array.length; i++)
         array[i] = null;
   }
}
