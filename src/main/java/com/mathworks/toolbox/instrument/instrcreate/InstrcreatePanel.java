package com.mathworks.toolbox.instrument.instrcreate;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserListener;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Creation tool window: object browser on the left, Configure and Identify tabs on the right,
 * Export/Close/Help buttons below. It keeps a per-type object list for export.
 */
public class InstrcreatePanel extends JPanel implements ActionListener, FocusListener, InstrumentObjectBrowserListener, WindowListener, ChangeListener, InstrumentObjectListener
{
	
	/* Resource Bundle */
	private static ResourceBundle RES = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.instrcreate.resources.RES_Instrcreate");
	
	/**
	 * Stored as each button's ACTION client property and switched on in actionPerformed.
	 */
	private static final int EXPORT = 0; 		// Export the instrument objects.
	private static final int CLOSE = 1; 		// Close the frame.
	private static final int HELP = 2;  		// View `Instrument Control Creation Tool' help section.
	private static final String ACTION =  "ACTION"; 	/* String identifier. */
	
	/**
	 * Tab indices. They must match the order in which createTabPanel adds the tabs.
	 */
	private static final int CONFIGURE = 0; 	/* PropertyPanel */
	private static final int IDENTIFY = 1; 		/* IdentifyPanel */
	
	/* GUI objects */
	private static MJFrame frame;
	private JTabbedPane tabPane;
	private ObjectBrowserPanel objectBrowser;
	private InstrumentObjectBrowserClient browserClient;
	
	private PropertyPanel propertyPanel;
	private IdentifyPanel identifyPanel; 
	private JButton exportButton;
	
	/**
	 * Number of tracked objects. Export is enabled only while it is above zero.
	 */
	private int numOfObjects; 
	/**
	 * Every tracked object. setup compares it with the live object list.
	 */
	private Vector allObjects; 
	private Instrument currentObject;
	
	private Vector serialObjects;
	private Vector gpibObjects;
	private Vector visaObjects;
	private Vector tcpipObjects;
	private Vector udpObjects;
	
	/**
	 * Set by windowClosing. The next windowActivated then resyncs and registers listeners again.
	 */
	private boolean isClosed;

	/**
	 * InstrcreatePanel constructor.
	 */	
	public InstrcreatePanel() {
		super();
		
		/* Initialize the fields. */
		numOfObjects = 0; 
		allObjects = new Vector(); 
		currentObject = null;
		
		serialObjects = new Vector(); 
		gpibObjects = new Vector(); 
		visaObjects = new Vector(); 
		tcpipObjects = new Vector(); 
		udpObjects = new Vector();
		
		isClosed = false; 
		
		/* Properties of the InstrcreatePanel. */
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
		
		/* Sets up the initial objects if any of the objects are present. */
		Vector nonLockedObjects = Instrument.getNonLockedObjects();
		
		// Runs before layoutPanel, so exportButton is still null here. The null check in
		// instrumentObjectAdded covers this.
		if (nonLockedObjects != null && nonLockedObjects.size() > 0) {
			for (int i=0; i<nonLockedObjects.size(); i++) {
				Instrument obj = (Instrument)nonLockedObjects.elementAt(i);
				instrumentObjectAdded(obj, obj.getType(), obj.getName());
			}
			// The last non-locked object starts as the selection.
			currentObject = (Instrument)nonLockedObjects.elementAt(nonLockedObjects.size()-1);
		}
		
		/* Sets up all the components in this panel. */
		layoutPanel();
		
		// Listeners are registered only after layout, so no event reaches sub-panels that do not
		// exist yet.
		Instrument.addInstrumentObjectListener(this); 
		InstrumentObjectBrowserClient.addInstrumentObjectBrowserListener(this);
		
	}
	
	/** 
	 * getInstrcreatePanelFrame
	 * 
	 * 
	 */
	public static MJFrame getInstrcreatePanelFrame() {
		return frame; 
	}
	
	/**
	 * Set up the available adaptors list. 
	 * 
	 */
	public void setAvailableHardware(Object[] serialCell, Object[] gpibCell, Object[] visaCell, Object[] tcpipCell) {
		objectBrowser.setAvailableHardware(serialCell, gpibCell, visaCell, tcpipCell);
	}
	
	/**
	 * layoutPanel
	 * Organize and layout the components of this panel.
	 * 
	 */
	private void layoutPanel() {
		/* Create a panel for holding the browser and "Tab" panels. */
		JPanel outerPanel = new JPanel(new BorderLayout(0, 0));
		
        // The sub-panels are built from the count and selection gathered in the constructor.
        objectBrowser = new ObjectBrowserPanel(numOfObjects, currentObject);
		propertyPanel = new PropertyPanel(currentObject);
		identifyPanel = new IdentifyPanel(numOfObjects, currentObject); 
		
		browserClient = objectBrowser.getBrowserClient();
		
		/* Components of the outerPanel. */
		JSplitPane splitPane = new JSplitPane(); 
		splitPane.setLeftComponent(objectBrowser);
		splitPane.setRightComponent(createTabPanel()); 
       
		outerPanel.add(splitPane, BorderLayout.CENTER);
    		
		/* Layout the InstrcreatePanel. */
		add(outerPanel, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * createTabPanel
	 * Set up the instrument configuration and identification tab panels.
	 * 
	 */
	private JTabbedPane createTabPanel() {
	    tabPane = new JTabbedPane();
		
		/* First tab: "Instrument Configuration" Tab. */
		tabPane.addTab(RES.getString("tab.label1"), propertyPanel);
		
		/* Second tab: "Instrument Identification" Tab */
		tabPane.addTab(RES.getString("tab.label2"), identifyPanel);
		
		/* Select the property tab first. */
		tabPane.setSelectedIndex(CONFIGURE);
		tabPane.setName("Instrcreate TabPane");
		tabPane.addChangeListener(this);
		
		return tabPane;
	}
	
	/**
	 * createButtonPanel
	 * Set up the button panel.
	 * 
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		
		/* Set up the second layer panel. */
		JPanel innerPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		
		/* "Export" button. */
		JPanel exportButtonPanel = new JPanel(new BorderLayout());
		
		/* "Close" button. */
		JPanel closeButtonPanel = new JPanel(new BorderLayout());
		
		/* "Help" button. */
		JPanel helpButtonPanel = new JPanel(new BorderLayout());
		
		/* Creation of buttons. */
        exportButton = new JButton(RES.getString("button.export"));
        exportButton.addActionListener(this);
        exportButton.putClientProperty(ACTION, new Integer(EXPORT));
        exportButton.setName("Export Button");
        exportButton.removeNotify();
        exportButton.addFocusListener(this);
		
        /* Disable the Export button when no objects exist. */
        if (numOfObjects == 0) exportButton.setEnabled(false);
        
		JButton closeButton = new JButton(RES.getString("button.close"));
		closeButton.addActionListener(this);
		closeButton.putClientProperty(ACTION, new Integer(CLOSE));
		closeButton.setName("Close Button");
		closeButton.addFocusListener(this);
		
		JButton helpButton = new JButton(RES.getString("button.help"));
		helpButton.addActionListener(this);
		helpButton.putClientProperty(ACTION, new Integer(HELP));
		helpButton.setName("Help Button");
		helpButton.addFocusListener(this);
		
        /* Layout. */
        exportButtonPanel.add(exportButton, BorderLayout.NORTH);
        innerPanel.add(exportButtonPanel);
        closeButtonPanel.add(closeButton, BorderLayout.NORTH);
        innerPanel.add(closeButtonPanel);
        helpButtonPanel.add(helpButton, BorderLayout.NORTH);
        innerPanel.add(helpButtonPanel);
        buttonPanel.add(innerPanel);
        
		return buttonPanel; 
	}
	
	/**
	 * addToFrame
	 * 
	 * Adds this panel to a new frame and shows it. 
	 * 
	 */
	public void addToFrame() {
		frame = new MJFrame();
		frame.getContentPane().add(this);
		frame.setTitle(RES.getString("frame.title"));
		frame.pack();
		// Setting the size after pack overrides the packed size, giving 635 by 480.
		frame.setSize(635, 480);
		/* Show frame */
		frame.show();
		
		/* Add listeners to the frame. */
		frame.addWindowListener(this);
		
		objectBrowser.setFrame(frame);
		/* Update property panels. */
		propertyPanel.selectedObjectUpdated(currentObject, null);
	}
	
	/**
	 * getFrame
	 * Returns the frame in which 'this' component is added to.
	 * 
	 */
    public MJFrame getFrame(){
		return frame;
    }
    
    /**
     * getFrameSize 
     * Return the size of the frame. 
     * 
     * 
     */
    public Dimension getFrameSize() {
    	return frame.getSize(); 
    }
	
	/**
	 * InstrumentObjectListener methods.
	 * 
	 */
	public void instrumentObjectAdded(Instrument obj, String t, String a) {
		// The type string picks the per-type list that receives the object.
		numOfObjects++;
		getVector(t).addElement(obj);
		// Export is enabled only on the change from 0 to 1 objects. exportButton is null while the
		// constructor is running.
		if (numOfObjects == 1 && exportButton != null) exportButton.setEnabled(true);
		allObjects.addElement(obj);
	}
	
	public void instrumentObjectDeleted(Instrument obj, String t, String a) {
		numOfObjects--;
		getVector(t).removeElement(obj);
		if (numOfObjects == 0) exportButton.setEnabled(false);
		allObjects.removeElement(obj);
	}
	
	private Vector getVector(String type) {
		if (type.equals("serial")) return serialObjects;
		if (type.equals("gpib")) return gpibObjects;
		// Prefix match, so every type that begins with "visa" shares one list.
		if (type.startsWith("visa")) return visaObjects;
		if (type.equals("tcpip")) return tcpipObjects;
		if (type.equals("udp")) return udpObjects;
		return null;
	}
	
	
	/**
	 * ActionListener's method.
	 * 
	 * 
	 */
	public void actionPerformed(ActionEvent event) {
		// Every button registers an Integer ACTION property, so the source can be cast to JButton
		// here.
		switch (((Integer)( ((JButton)event.getSource()).getClientProperty(ACTION) )).intValue()) {
			case EXPORT:
				new InstrumentObjectExporter(serialObjects, gpibObjects, visaObjects, tcpipObjects, udpObjects, numOfObjects).showAsDialog(frame); 
				break;
				
			case CLOSE:
				// Close runs the same cleanup as closing the window, then hides the frame. The
				// static frame is kept and resynced on the next activation.
				windowClosing(null);
				frame.hide();
				break; 
				
			case HELP:
				/* Open the help viewer system and show the relevant help topic.  */
				TMHelpViewer viewer = TMHelpViewer.getInstance(); 
				viewer.update("instrument", "instrcreate_csh\\instrcreate.html", "Instrument Control Creation Tool Help");
				viewer.addToFrame();
				break; 
				
			default:			
				break;
		}
		
		// Clears the default button after every button action.
		frame.getRootPane().setDefaultButton(null);
	}
	
	/******************************************************************** 
	 * FocusListener's methods
	 ********************************************************************/
	public void focusGained(FocusEvent e) {
		/* Do nothing. */
	}
	
	public void focusLost(FocusEvent e) {
		frame.getRootPane().setDefaultButton(null);
	}
	
	
	/**
	 * stateChanged
	 * When the tab is changed, the component in the new tab is
	 * updated.
	 * 
	 */
	public void stateChanged(ChangeEvent event) {
		// Only the Configure tab is refreshed when the tab changes.
		switch (tabPane.getSelectedIndex()) {
			case CONFIGURE:
				propertyPanel.update();
				break;
				
			default:
				break;
		}
	}
	
		
	
	/**
	 * InstrumentObjectBrowserClient's methods.
	 * 
	 */
	public void selectedObjectUpdated(Instrument newSelectedObject, InstrumentObjectBrowserClient client) {
		// Events from any other browser client are ignored.
		if (client != browserClient) return; 
		objectBrowser.selectedObjectUpdated(newSelectedObject, client);
		propertyPanel.selectedObjectUpdated(newSelectedObject, client);		
		identifyPanel.selectedObjectUpdated(newSelectedObject, client);
	}
	
	public void objectVisibilityUpdated(Instrument changedObject, InstrumentObjectBrowserClient client) {
		if (client != browserClient) return;
		// A newly visible object is counted as added here before the event is passed to the
		// sub-panels.
		instrumentObjectAdded(changedObject, changedObject.getType(), changedObject.getName());
		objectBrowser.objectVisibilityUpdated(changedObject, client);
		propertyPanel.objectVisibilityUpdated(changedObject, client);
		identifyPanel.objectVisibilityUpdated(changedObject, client);
	}
	
	
	
	/**
	 * WindowListener's methods
	 * 
	 */
	public void windowActivated(WindowEvent e) {
		// Activation does nothing unless the window was closed before.
		if (!isClosed) return;
		isClosed = false; 
		
		// The object lists are resynced before listening resumes.
		setup();
	
		Instrument.addInstrumentObjectListener(this); 
		InstrumentObjectBrowserClient.addInstrumentObjectBrowserListener(this); 
		
		objectBrowser.setup();
		propertyPanel.setup(); 
		identifyPanel.setup();
		tabPane.setSelectedIndex(CONFIGURE); 
		propertyPanel.repaint();
		propertyPanel.validate(); 
	}
	
	/**
	 * setup
	 * Synchronize the object lists with the current instrument objects.
	 * 
	 */
	public void setup() {			
		Vector nonLockedObjects = Instrument.getNonLockedObjects();
		// Iterates over a copy, because instrumentObjectDeleted removes from allObjects during the
		// loop.
		Vector oldObjects = (Vector)allObjects.clone(); 
		
		/* Check whether new objects are added. */
		for (int i=0; i<nonLockedObjects.size(); i++) { 
			Instrument obj = (Instrument)nonLockedObjects.elementAt(i);
			// Objects already tracked are skipped, so they are not counted twice.
			if (oldObjects.contains(obj)) continue;
			instrumentObjectAdded(obj, obj.getType(), obj.getName());
		}
		
		/* Check whether objects are deleted or not. */
		for (int i=0; i<oldObjects.size(); i++) { 
			Instrument obj = (Instrument)oldObjects.elementAt(i);
			// Objects that are no longer valid or no longer visible are dropped.
			if (!obj.isvalid() || !obj.getObjectVisibility()) {
				instrumentObjectDeleted(obj, obj.getType(), obj.getName());
			}
		}
	}
	

	public void windowClosed(WindowEvent e) {
		// Do nothing
	}
	
	/**
	 * Listeners stay removed while the window is closed. windowActivated adds them back.
	 */
	public void windowClosing(WindowEvent e) {
		isClosed = true; 
		
		Instrument.removeInstrumentObjectListener(this); 
		InstrumentObjectBrowserClient.removeInstrumentObjectBrowserListener(this); 
		
		objectBrowser.cleanup(); 
		propertyPanel.cleanup(); 
		identifyPanel.cleanup();
	}
	
	public void windowDeactivated(WindowEvent e) {
		// Do nothing
	}
	
	public void windowDeiconified(WindowEvent e) {
		// Do nothing
	}
	
	public void windowIconified(WindowEvent e) {
		// Do nothing
	}
	
	public void windowOpened(WindowEvent e) {
		// Do nothing
	}
}
