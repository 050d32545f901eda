/*
 * A single shared Swing page for the instrument control browser shows one selected tree node at a
 * time, with a heading panel above three tabs: Communicate, Configure and Session Log. On each
 * update(node) call, the state of the node being left is copied into its CommunicationInfo:
 * command panel fields, history table data, column widths, selected tab and tooltip. The incoming
 * node's info is then pushed back into the same widgets, so one set of widgets serves every node.
 * Scanned hardware gets a label grid built here, while instrument objects get an
 * InstrumentObjectHeadingPanel that follows property changes. The Configure tab gains a VISA
 * driver selector only for serial or GPIB hardware when the browser supports VISA.
 */
package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.PropertyPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.GPIBObject;
import com.mathworks.toolbox.instrument.browser.objects.SerialObject;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationLabel;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommunicationPage 
    extends InstrumentControlBrowserPage
    implements ChangeListener, ActionListener, MouseListener    
{
    /**
     * These three values describe both the VISA selector that needToAddVISA wants and the one
     * currently shown, held in isVISAAdded; updateConfigurePanelVISAInfo compares the two to
     * decide what to add, relabel or remove.
     */
    private static final int SERIAL_VISA    = 0;
    private static final int GPIB_VISA      = 1;
    private static final int NO_VISA      = 2;

    /**
     * Created lazily by getInstance and cleared by dispose, so the next getInstance after a
     * dispose builds a fresh page.
     */
    private static CommunicationPage communicationPage = null;

    // Info object of the selected instrument object.
    private CommunicationInfo   currentInfo = null;
    
    /**
     * Instrument of the selected info, set by update(node) before update(info) runs;
     * InstrumentObjectHeadingPanel reads it directly through its outer page reference.
     */
    protected com.mathworks.toolbox.instrument.Instrument instrumentObject;

    protected BrowserObject     browserObject;
    protected JTabbedPane       tabPanel;
    protected PropertyPage      propertyPanel;

    protected HistoryTable      table;
    private SyntaxTextPane      MCodeTextArea;
    private JScrollPane         MCodeTextAreaPane;
    private JButton             saveButton;
    private JPanel              communicationTabOuterPanel;
    private CommunicationPanel  communicationPanel;
    /**
     * Grid of the most recently built heading panel that holds the communication label; each info
     * stores it right after building its heading, so later visits can reattach the shared label
     * there.
     */
    private JPanel              centerHeadingPanel = null;

    private InstrumentControlBrowser browser;
    private JLabel              identificationLabel;
    private JLabel              scanDateLabel;
    /**
     * communicationLabel aliases whichever per-type label is active; the two fields below keep one
     * label per info type so each is created once and reused across nodes.
     */
    private CommunicationLabel  communicationLabel;
    private CommunicationLabel  communicationLabelScannedHW;
    private CommunicationLabel  communicationLabelInstrumentObject;
    
    /**
     * Never shown; it only measures text width while getIdentificationLabel shortens the
     * identification string.
     */
    private JLabel              tempIDLabel = new JLabel();

    /**
     * Full identification text plus a flag for whether it was shortened; mouseEntered shows the
     * tooltip only when the flag is set.
     */
    private String              toolTipStr= "";
    private boolean             needToolTip = false;
    
    private JPanel              configurePanel;
    private JRadioButton        visaButton;
    private JRadioButton        nonvisaButton;
    private JComboBox           visaSerialComboBox;
    private JPanel              VISAPanel = null;
    /**
     * Tracks whether the port combo box currently sits in visaRadioButtonPanel, so it is added
     * once for serial and removed again for GPIB.
     */
    private boolean             isSerialComboBoxAdded = false;
    /**
     * Starts at NO_VISA because configurePanel holds no VISA panel until the first update adds
     * one.
     */
    private int                 isVISAAdded = NO_VISA;
    private JPanel              visaRadioButtonPanel = null;

    /**
     * Shared with the PropertyPage built in createConfigurePanel; the selection made in this
     * registry decides which object the Configure tab shows.
     */
    private ObjectRegistry registry;
    

    /**
     * The browser argument is only used when no page exists yet; later calls return the existing
     * page whatever browser they pass.
     */
    public static CommunicationPage getInstance(InstrumentControlBrowser browser) {
        if (communicationPage == null) {
            communicationPage = new CommunicationPage(browser);
        } 
        return communicationPage;
    }

    // Has the Communication Page been loaded into the browser.
    public static boolean hasInstance() {
        return communicationPage != null;
    }
    
    /**
     * layoutPanel builds every tab here, so table, communicationPanel, propertyPanel, saveButton
     * and tabPanel are set once the constructor returns.
     */
    private CommunicationPage(InstrumentControlBrowser browser) {
        this.browser = browser;
        registry = new ObjectRegistry();
        layoutPanel();
    }

    /**
     * Ensure that the distinct objects are set to null to
     * permit garbage collection. Remove listeners that may
     * hold references in static variables.
     */
    public void dispose() {

        // Type 1: instrument object.
        if( (currentInfo != null) && (currentInfo.getType() == CommunicationInfo.INSTRUMENT_OBJECT) ) {
            ((InstrumentObjectHeadingPanel) currentInfo.getHeadingPanel()).cleanup();
        }
        
        // An instrument-object heading registers with Instrument's static listener list in setup,
        // so it is detached above before the rest of the teardown; the calls here rely on the
        // fields the constructor set.
        table.cleanup();

        saveButton.removeActionListener(this);
        tabPanel.removeChangeListener(this);
        communicationPanel.dispose();

        // The VISA widgets exist only once createVISAPanel or configureVISAPanelForSerial has run,
        // hence each null check.
        if (visaSerialComboBox != null) {
            visaSerialComboBox.removeActionListener(this);
        }
        if (visaButton != null) {
            visaButton.removeActionListener(this);
        }
        if (nonvisaButton != null) {
            nonvisaButton.removeActionListener(this);
        }

        if (communicationLabel != null) {
            communicationLabel.dispose();
        }

        // communicationLabel is an alias of one of the two per-type labels, so these identity
        // checks keep a label already disposed through communicationLabel from being disposed a
        // second time.
        if (communicationLabelScannedHW != null && 
            communicationLabelScannedHW != communicationLabel) {
            
            communicationLabelScannedHW.dispose();
        }

        if(communicationLabelInstrumentObject != null &&
           communicationLabelInstrumentObject != communicationLabel) {
            
            communicationLabelInstrumentObject.dispose();
        }

        propertyPanel.cleanup();

        // Get rid of references to distinct objects.
        propertyPanel = null;
        communicationLabel = null;
        communicationLabelScannedHW = null;
        communicationLabelInstrumentObject = null;
        // Clearing the static instance makes the next getInstance call build a new page.
        communicationPage = null;
        tabPanel = null;
        MCodeTextArea.cleanup();
        MCodeTextArea = null;
    }
    
    /**
     * The save block runs only when a node was shown before, so the first call just loads. The
     * node's user data must be a CommunicationInfo or the cast below fails.
     */
    public void update(BrowserTreeNode node) {
        
        if (currentInfo != null) {
            //Remove Heading Panel (and the listener from it)
            remove(currentInfo.getHeadingPanel());
            
            // An instrument-object heading stops listening for Instrument property changes while
            // hidden; update(info) calls setup on it again when it is shown.
            if (currentInfo.getType() == CommunicationInfo.INSTRUMENT_OBJECT) {
                ((InstrumentObjectHeadingPanel) currentInfo.getHeadingPanel()).cleanup();
            }
            
            //Remember selected tab panel          
            currentInfo.setLastSelectedTab(tabPanel.getSelectedIndex());

            //Remember state of tool tip
            currentInfo.setNeedToolTip(needToolTip);
            currentInfo.setToolTipString(toolTipStr);

            //Remember Heading data
            currentInfo.setIdentificationLabel(identificationLabel);
            // The label stays with the info for reuse, but the page stops receiving its mouse
            // events until that info is shown again.
            if(identificationLabel != null) {
                identificationLabel.removeMouseListener(this);
            }

            //Remember the command panel data
            currentInfo.setWritePanelCommandIndex(communicationPanel.getWritePanelCommandIndex());
            currentInfo.setWritePanelFormatIndex(communicationPanel.getWritePanelFormatIndex());
            currentInfo.setWritePanelEvaluateCommand(communicationPanel.getWritePanelEvaluateCommand());
            currentInfo.setWritePanelCommands(communicationPanel.getWritePanelCommands());
            currentInfo.setReadPanelCommandIndex(communicationPanel.getReadPanelCommandIndex());
            currentInfo.setReadPanelFormatIndex(communicationPanel.getReadPanelFormatIndex());
            currentInfo.setReadSize(communicationPanel.getReadSize());
            currentInfo.setResponseText(communicationPanel.getResponseText());

            //Remember Table Data
            currentInfo.setTableData(table.getTableData());
            currentInfo.setCodeBank(table.getCodeBank());
            currentInfo.setTableVariables(table.getVariables());
            currentInfo.setLastCommunicatingWithName(table.getLastCommunicatingWithName());
            currentInfo.setCommands(table.getCommands());

            // Column widths are saved too, so each node keeps its own table layout when the user
            // switches back.
            currentInfo.setActionColumnWidth(table.getActionColumnWidth());
            currentInfo.setCommunicationColumnWidth(table.getCommunicationColumnWidth());
            currentInfo.setSizeColumnWidth(table.getSizeColumnWidth());
            currentInfo.setFormatColumnWidth(table.getFormatColumnWidth());

            // Synchronize with browser. 
            browser.synchronizeCommunicationInfo(currentInfo);

            // Deselect the object in the property view
            Object[] selection = new Object[1];
    	    // The outgoing object is deselected in the same registry that
    	    // updateObjectInPropertyView then uses to register and select the incoming one.
    	    selection[0] = currentInfo.getObject();
            registry.setSelected(selection, false);    	
        }


        // currentInfo is replaced before update(info) runs; that method reads currentInfo for
        // everything but the selected tab, so both refer to the same object here.
        currentInfo = (CommunicationInfo) node.getUserData();
        browserObject = currentInfo.getBrowserObject();
        instrumentObject = currentInfo.getInstrumentObject();
        update(currentInfo);
    }
    
    /** 
     * Update panel with saved state
     */
    private void update(CommunicationInfo info) {
        
        // State is restored in a set order: tooltip and identification, command panel, history
        // table, enabled state, property view, VISA panel, tab selection and finally the heading.
        needToolTip = currentInfo.getNeedToolTip();
        toolTipStr = currentInfo.getToolTipString();
        identificationLabel = currentInfo.getIdentificationLabel();
        if(identificationLabel != null) {
            identificationLabel.addMouseListener(this);
        }

        //Set the command information
        communicationPanel.setWritePanelCommandIndex(currentInfo.getWritePanelCommandIndex());
        communicationPanel.setWritePanelFormatIndex(currentInfo.getWritePanelFormatIndex());
        communicationPanel.setWritePanelEvaluateCommand(currentInfo.getWritePanelEvaluateCommand());
        communicationPanel.setWritePanelCommands(currentInfo.getWritePanelCommands());
        communicationPanel.setReadPanelCommandIndex(currentInfo.getReadPanelCommandIndex());
        communicationPanel.setReadPanelFormatIndex(currentInfo.getReadPanelFormatIndex());
        communicationPanel.setReadSize(currentInfo.getReadSize());
        communicationPanel.setResponseText(currentInfo.getResponseText());

    	//Set the table data
        table.setTableData(currentInfo.getTableData());
        table.setCodeBank(currentInfo.getCodeBank());
        table.setVariables(currentInfo.getTableVariables());
        table.setLastCommunicatingWithName(currentInfo.getLastCommunicatingWithName());
        table.setCommands(currentInfo.getCommands());
        table.setActionColumnWidth(currentInfo.getActionColumnWidth());
        table.setCommunicationColumnWidth(currentInfo.getCommunicationColumnWidth());
        table.setSizeColumnWidth(currentInfo.getSizeColumnWidth());
        table.setFormatColumnWidth(currentInfo.getFormatColumnWidth());
        
    	//Set writePanel enabled state (status 0: not communicating)
        if(currentInfo.getStatus() == Instrument.CLOSED) {
            // Only the CLOSED status disables the command components; every other status enables
            // them.
            communicationPanel.setComponentsEnabled(false);
        } else {
            communicationPanel.setComponentsEnabled(true);
        }

        //Set the object
        communicationPanel.setObject(currentInfo.getInstrumentObject());

        // Put the object in the configure panel view
        updateObjectInPropertyView();
        // Runs after the registry selection so the property page shows the newly selected object.
        propertyPanel.update();

        //Update the JPanels to be displayed
        updateConfigurePanelVISAInfo();
        // setSelectedIndex fires no change event when the index is unchanged, so stateChanged is
        // called directly to refresh the Configure or Session Log tab for the new object; it
        // ignores its argument, which makes null acceptable.
        tabPanel.setSelectedIndex(info.getLastSelectedTab());
        stateChanged(null);

        // Set the headings (type 0: scanned hardware).      
        if(currentInfo.getType() == CommunicationInfo.SCANNED_HW) {
            // The heading comes last because both builders read currentInfo, browserObject and
            // communicationPanel state set above, then add the panel at NORTH where update(node)
            // removed the previous one.
            addHeadingPanelForScannedHW();
        } else {
            addHeadingPanelForInstrumentObject();
        }
        
        // Needed because the NORTH component was swapped, which changes the page layout.
        revalidate();
        repaint();
    }

    	
    /**
     * Register the property panel with the the object and then select
     * the object.
     *
     */
    private void updateObjectInPropertyView() {
    	
    	// Registers the info's browser object with the registry, then marks the info's object as
    	// selected; the PropertyPage built on this same registry displays that selection.
    	registry.register(currentInfo.getBrowserObject(), null);
    	Object[] selection = new Object[1];
    	selection[0] = currentInfo.getObject();
    	registry.setSelected(selection, true);    	
    }
    
    
    /**
     * Layout panels inside jtabbedPanes and add  
     * all tabbed panels to a communicationTabbedPane panel.
     */
    private void layoutPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        
        // Tab order fixes the indices stateChanged switches on: 0 Communicate, 1 Configure, 2
        // Session Log; inserting a tab shifts those cases.
        tabPanel = new JTabbedPane();
        tabPanel.setName("Hardware Tab Panel");
        tabPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        tabPanel.add("Communicate", createCommunicatePanel());
        // Kept in a field so updateConfigurePanelVISAInfo can add or remove the VISA selector at
        // its NORTH position.
        configurePanel = createConfigurePanel();
        tabPanel.add("Configure", configurePanel);
        tabPanel.add("Session Log", createInfoPanel());        
        // The listener is added after every tab exists, so selection changes fired while tabs are
        // being added never reach stateChanged.
        tabPanel.addChangeListener(this);
	add(tabPanel, BorderLayout.CENTER);
    }

    private JPanel createCommunicatePanel() {
            
        communicationTabOuterPanel = new JPanel(new BorderLayout());
        // The same HistoryTable instance is handed to the CommunicationPanel and to each
        // communication label, and update swaps its contents for each node.
        table = new HistoryTable();
        table.setOkToAddCommunicatingWithRow(false);
        
        //Create Table Panel
        JPanel tablePanel = new JPanel(new BorderLayout(0,0));
        JScrollPane tableScroller = new JScrollPane(table);
        tableScroller.setBorder(null);
        tablePanel.add(tableScroller,BorderLayout.CENTER);
        table.setPreferredSize(new Dimension(50, 50));
        tableScroller.setPreferredSize(new Dimension(50, 50));
        
        JPanel communicationTablePanel = new JPanel(new BorderLayout(0,0));
        // The communication panel sits in the NORTH of the table panel, above the scrolled history
        // table in its center.
        tablePanel.add(communicationTablePanel, BorderLayout.NORTH);
        communicationPanel = new CommunicationPanel(table);
        communicationTablePanel.add(communicationPanel,BorderLayout.CENTER);
        
        communicationTabOuterPanel.add(tablePanel, BorderLayout.CENTER);
        
        return communicationTabOuterPanel;
    }

    /**
     * Besides building the panel, this assigns the propertyPanel field, so calling it again would
     * replace the page's PropertyPage. The property view sits at WEST, leaving NORTH free for the
     * VISA selector.
     */
    public JPanel createConfigurePanel() {
        JPanel configureFramePanel = new JPanel(new BorderLayout(0,0));
        configureFramePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 5, 8));
        
        // Configure panel.
        JPanel propertyPanelInner = new JPanel(new BorderLayout(0, 0));
        configureFramePanel.add(propertyPanelInner, BorderLayout.CENTER);
        
        propertyPanel = new PropertyPage(registry);
        propertyPanel.setPreferredSize(new Dimension(420, 50));
        
        JScrollPane propertyScroller = new JScrollPane(propertyPanel);
        propertyPanelInner.add(propertyScroller, BorderLayout.CENTER);
        propertyScroller.setPreferredSize(new Dimension(420, 50));
        propertyScroller.setBorder(null);
        
        // This local shadows the configurePanel field; layoutPanel stores the returned panel into
        // the field.
        JPanel configurePanel = new JPanel(new BorderLayout(0,0));
        configurePanel.add(configureFramePanel, BorderLayout.WEST);
        
        return configurePanel;
    }

    private JPanel createInfoPanel() {
        //Create Info Panel with TextArea/History Table.
        JPanel infoPanelInner = new JPanel(new BorderLayout(0,0));
        infoPanelInner.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        
        //MCode Text Area
        MCodeTextArea = new SyntaxTextPane();
        // Read-only pane using the MATLAB syntax content type; updateMCodeTextArea fills it from
        // the history table's file text.
        MCodeTextArea.setContentType("text/m-MATLAB");
        MCodeTextArea.setPreferredSize(new Dimension(100, 100));
        MCodeTextArea.setName("MCode TextArea");
        MCodeTextAreaPane = new JScrollPane(MCodeTextArea);
        MCodeTextAreaPane.setBorder(BorderFactory.createLoweredBevelBorder());
        MCodeTextArea.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        MCodeTextArea.setEditable(false);
        infoPanelInner.add(MCodeTextAreaPane, BorderLayout.CENTER);
        MCodeTextAreaPane.setPreferredSize(new Dimension(100, 100));
        //Button panel for Save button
        infoPanelInner.add(createButtonPanel(), BorderLayout.SOUTH);
        
        return infoPanelInner;
    }

    private JPanel createButtonPanel() {
        JPanel saveButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JPanel test = new JPanel(new GridLayout(1, 1, 0, 0));
        saveButton = new JButton("Save Session...");
        saveButton.setName("MCode Save Button");
        saveButton.addActionListener(this);
        // The client properties tag the button with the SAVE_COMMUNICATION action and this page;
        // actionPerformed forwards every JButton event to the browser with this button as its
        // source.
        saveButton.putClientProperty("ACTION", new Integer(InstrumentControlBrowser.SAVE_COMMUNICATION));
        saveButton.putClientProperty("PANEL", this);
        test.add(saveButton);
        saveButtonPanel.add(test);
        
        return saveButtonPanel;
    }

    /*
     * Set the heading panel data for the scanned hardware.
     */
    private void addHeadingPanelForScannedHW() {
        // The scanned-hardware label is created once with the table and browser but no object and
        // reused for every scanned node; per-node state is pushed into it on each call through
        // setBrowserObject and setCurrentObject.
        if (communicationLabelScannedHW == null) {
            communicationLabelScannedHW = new BrowserCommunicationLabel(table, 0, null, browser);
            ((BrowserCommunicationLabel)communicationLabelScannedHW).setPanel(communicationPanel);
            ((BrowserCommunicationLabel)communicationLabelScannedHW).setCommunicationPage(this); 
            communicationLabel = communicationLabelScannedHW;
        } else {
            communicationLabel = communicationLabelScannedHW;
        }

        ((BrowserCommunicationLabel)communicationLabel).setBrowserObject(currentInfo.getBrowserObject());

        // Set the desired current object.
        ((BrowserCommunicationLabel) communicationLabel).setCurrentObject(browserObject.getInstrumentObject());
        communicationLabel.updateStateButton(currentInfo.getStatus());
            
        // If there is no heading panel then create the panel otherwise
        // just attach it to the communication Label.
        JPanel p = currentInfo.getHeadingPanel();
        // Heading panels are cached per info; a Swing component has one parent, so on a revisit
        // the shared label is added into this info's own center grid, which removes it from the
        // heading that held it before.
        if(p == null) {            
            // Building the panel sets centerHeadingPanel as a side effect, which is why that field
            // is stored into the info right after.
            p = createHeadingPanelForScannedHW();
   
            // Save the heading panel and heading panel center.
            currentInfo.setHeadingPanel(p);
            currentInfo.setHeadingCenterPanel(centerHeadingPanel);
        } else {
            currentInfo.getHeadingCenterPanel().add(communicationLabel);
        }
        this.add(p, BorderLayout.NORTH);
    }

    /*
     * Set the heading panel data for the instrument object. 
     */
    private void addHeadingPanelForInstrumentObject() {
        // Same caching as the scanned case: a new label gets the current instrumentObject at
        // construction, while a reused one is repointed with setCurrentObject.
        if (communicationLabelInstrumentObject == null) {
            communicationLabelInstrumentObject = new CommunicationLabel(table, 1, instrumentObject, false);
            communicationLabel = communicationLabelInstrumentObject;
        } else {
            communicationLabel = communicationLabelInstrumentObject;
            communicationLabel.setCurrentObject(currentInfo.getInstrumentObject());
        }
        communicationLabel.updateStateButton(currentInfo.getStatus());

        // If there is no heading panel then create the panel otherwise
        // just attach it to the communication Label.
        JPanel p = currentInfo.getHeadingPanel();
        if(p == null) {            
            // The constructor's layout reads communicationLabel and replaces centerHeadingPanel on
            // this page, so communicationLabel must be set before this line. Both paths call
            // setup, matching the cleanup calls in update(node) and dispose.
            p = new InstrumentObjectHeadingPanel(this);
            ((InstrumentObjectHeadingPanel) p).setup();

            // Save the heading panel and heading panel center.
            currentInfo.setHeadingPanel(p);
            currentInfo.setHeadingCenterPanel(centerHeadingPanel);
        } else {
            currentInfo.getHeadingCenterPanel().add(communicationLabel);
            ((InstrumentObjectHeadingPanel) p).setup();
        }
        this.add(p, BorderLayout.NORTH);
    }

    private JPanel createHeadingPanelForScannedHW() {
        JPanel headingPanelOuter = new JPanel(new BorderLayout());
        headingPanelOuter.setBorder(BorderFactory.createEmptyBorder(0,4,4,4));
	JPanel headingPanelInner = new JPanel(new BorderLayout(0, 0));
	headingPanelInner.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
								       BorderFactory.createEmptyBorder(4, 4, 4, 4)));
	
	JPanel westPanel = new JPanel(new BorderLayout(4, 4)); //(object relevant) information panel
	
	// Read as caption and value pairs: even indices go to the left column p0 and odd ones to p1,
	// in grids of length/2 rows; four entries give two rows, captions [0] and [2] beside values
	// [1] and [3].
	String[] browserInfoPair = browserObject.getHeadingInfoColumnOne();
	JPanel p0 = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	p0.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
	westPanel.add(p0, BorderLayout.WEST);
	
	JPanel p1 = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	p1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
	westPanel.add(p1, BorderLayout.CENTER);
	
	for (int i = 0; i < browserInfoPair.length; i += 2) {
	    p0.add(new JLabel(browserInfoPair[i]));
	    p1.add(new JLabel(browserInfoPair[i+1]));
	}	
	
	JPanel centerPanel = new JPanel(new BorderLayout(4, 4));
	JPanel p2 = new JPanel(new GridLayout(3, 1, 0, 2));
	p2.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
	centerPanel.add(p2, BorderLayout.WEST);
	
	// Three rows that line up with the three captions added to p2 below: identification, scan date
	// and communication status.
	centerHeadingPanel = new JPanel(new GridLayout(3, 1, 0, 2));
	centerHeadingPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
	centerPanel.add(centerHeadingPanel, BorderLayout.CENTER);

	// getIdentificationLabel shortens the text and also sets toolTipStr and needToolTip as side
	// effects.
	identificationLabel = new JLabel(getIdentificationLabel(browserObject.getIdentification()));
        identificationLabel.setName("Identification JLabel");

	   // The field is overwritten each time a heading is built, so setScanDate changes only the
	   // most recently built scan date label.
	   scanDateLabel = new JLabel(browserObject.getScanDate());
        scanDateLabel.setName("Scan Data JLabel");
	   
	identificationLabel.addMouseListener(this);
	
	p2.add(new JLabel("Identification:"));
	p2.add(new JLabel("Identified on:"));
	p2.add(new JLabel("Communication status:"));
	
	centerHeadingPanel.add(identificationLabel);
	centerHeadingPanel.add(scanDateLabel);
	centerHeadingPanel.add(communicationLabel);
	
	headingPanelInner.add(westPanel, BorderLayout.WEST);
	
	// The right-aligned flow panel pushes the status block to the right edge while the caption
	// pairs stay at the left.
	JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	p3.add(centerPanel);
	headingPanelInner.add(p3, BorderLayout.CENTER);

	headingPanelOuter.add(headingPanelInner, BorderLayout.CENTER);
	
	return headingPanelOuter;
    }

    /**
     * Add or remove ports depending on the newly selected object and
     * if VISA is available .
     */
    public void updateConfigurePanelVISAInfo() {
        //Determine if we need to add or remove VISA panel for Serial.
        int needToAddVISA = needToAddVISA();
        // Compares the wanted selector with the shown one; when they match, only the serial port
        // selection is refreshed for the new serial object. Moving from a GPIB node to a serial
        // node gives wanted SERIAL_VISA and shown GPIB_VISA, so the panel already at NORTH is only
        // relabeled and gains the port combo box.
        if( needToAddVISA == isVISAAdded ) {
            if (needToAddVISA == SERIAL_VISA) {
                configureSelectedVisaSerialPort((SerialObject) currentInfo.getBrowserObject());
            }
            return;
        } 
        // Built lazily once and kept; later removal only detaches the panel from configurePanel.
        if (VISAPanel == null) {
            VISAPanel = createVISAPanel();
        }
        if (needToAddVISA == SERIAL_VISA && isVISAAdded == NO_VISA) {
            configurePanel.add(VISAPanel, BorderLayout.NORTH);
            configureVISAPanelForSerial();
        } else if (needToAddVISA == SERIAL_VISA && isVISAAdded == GPIB_VISA) {
            configureVISAPanelForSerial();
        } else if (needToAddVISA == GPIB_VISA && isVISAAdded == NO_VISA) {
            configurePanel.add(VISAPanel, BorderLayout.NORTH);
            configureVISAPanelForGPIB();
        } else if (needToAddVISA == GPIB_VISA && isVISAAdded == SERIAL_VISA) {
            configureVISAPanelForGPIB();
        } else if (needToAddVISA == NO_VISA) {
            // Reached when going to NO_VISA from either VISA kind; a serial port combo box stays
            // inside the detached panel, since only configureVISAPanelForGPIB removes it.
            configurePanel.remove(VISAPanel);
        }
        // Records what is now shown, so the next call compares against it.
        isVISAAdded = needToAddVISA;
    }

    private int needToAddVISA() {
        // Instrument objects and missing VISA support take precedence over the hardware class; the
        // GPIB class is checked before the serial class.
        if (currentInfo.getType() == CommunicationInfo.INSTRUMENT_OBJECT) { //instrument object: no VISA option
            return NO_VISA;
        } else if (!browser.isVISASupported()) {
            return NO_VISA;
        }
        if (browserObject instanceof GPIBObject) {
            return GPIB_VISA;
        } else if (browserObject instanceof SerialObject) {
            return SERIAL_VISA;
        }
        return NO_VISA;
    }

    private void configureVISAPanelForSerial() {
        if (visaSerialComboBox == null) {
            // The combo box is built once from the browser's port list and reused for every later
            // serial node.
            visaSerialComboBox = new JComboBox(browser.getVISAPorts());
        }
        visaButton.setText("Use the VISA driver for communicating. Use port: ");
        nonvisaButton.setText("Use the MATLAB serial driver for communicating");
        // The flag keeps the combo box and its action listener from being added twice.
        if(isSerialComboBoxAdded == false) {//Add serial ports to VISA panel only if not already added.
            isSerialComboBoxAdded = true;
            visaRadioButtonPanel.add(visaSerialComboBox);
            visaSerialComboBox.addActionListener(this);
        }
        configureSelectedVisaSerialPort((SerialObject) currentInfo.getBrowserObject());
        updateVISAState();
    }

    /**
     * Configure VISA panel so that the active serial port is selected
     * @param sobj The serial port object currently being displayed in browser.
     */ 
    private void configureSelectedVisaSerialPort(SerialObject sobj) {
        //Fall back to the first port if the index is out of range.
        if(sobj.getIndex() > (visaSerialComboBox.getItemCount()-1) ) {
            visaSerialComboBox.setSelectedIndex(0);
        } else {
            visaSerialComboBox.setSelectedIndex(sobj.getIndex());
        }
        // The chosen port name is written back to the serial object, so an index past the end,
        // such as 5 with three ports, stores the first port's name.
        sobj.setVISAPort((String)visaSerialComboBox.getSelectedItem());
    }

    private void configureVISAPanelForGPIB() {
        //Remove serial ports from VISA panel if present
        if (isSerialComboBoxAdded == true) {
            // The action listener is removed along with the combo box, so it adds no events to
            // actionPerformed while hidden; the box itself is kept for reuse.
            visaRadioButtonPanel.remove(visaSerialComboBox);
            visaSerialComboBox.removeActionListener(this);
            isSerialComboBoxAdded = false;
        }
        visaButton.setText("Use the VISA driver for communicating");
        nonvisaButton.setText("Use the GPIB board driver for communicating");
        updateVISAState();
    }

    private JPanel createVISAPanel() {
        JPanel VISAPanelInner = new JPanel(new BorderLayout(0, 0));
        VISAPanelInner.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Select driver")); 
        JPanel VISAPanelInLine = new JPanel(new BorderLayout(0, 0));
        JPanel radioButtons = new JPanel(new GridLayout(2, 1, 0, 0));
        VISAPanelInner.add(VISAPanelInLine, BorderLayout.CENTER);
        String useVISAWithSerial = "Use the VISA driver for communicating";
        String useSerialDrivers = "Use the GPIB board driver for communicating";
        // Both buttons start with GPIB wording, which configureVISAPanelForSerial replaces; the
        // non-VISA driver is selected first and the ButtonGroup keeps exactly one of the pair
        // selected.
        visaButton = new JRadioButton(useVISAWithSerial); //Initialize with GPIB visa strings.
        nonvisaButton = new JRadioButton(useSerialDrivers);
        nonvisaButton.setSelected(true);
        visaButton.setName("VISA RadioButton");
        nonvisaButton.setName("Non-VISA RadioButton");
        visaButton.addActionListener(this);
        nonvisaButton.addActionListener(this);
        ButtonGroup group = new ButtonGroup();
        group.add(visaButton);
        group.add(nonvisaButton);
        // The VISA radio button and, for serial hardware, the port combo box share this
        // left-aligned row.
        visaRadioButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0)); //Panel for containing the radiobutton and serial port drop down menu
        visaRadioButtonPanel.add(visaButton);
        radioButtons.add(visaRadioButtonPanel);
        radioButtons.add(nonvisaButton); 
        VISAPanelInLine.add(radioButtons, BorderLayout.NORTH);
        return VISAPanelInner;
    }
    
    /**
     * Enable/disable VISA radio buttons.
     */
    private void updateVISAState() {
        // Only an object that exists, is valid and is OPEN locks the driver choice; closed,
        // invalid or missing objects leave it editable.
        if (browser.isVISASupported() == true && isVISAAdded != NO_VISA) {
            Instrument obj = browserObject.getInstrumentObject();
            // Status 1: the object is open.
            if (obj != null && obj.isvalid() == true && obj.getStatus() == Instrument.OPEN) {
                setVISAEnable(false);
            } else { 
                setVISAEnable(true);
            }
        }
    }

    /**
     * Enable or disable the VISA radio buttons and combo box.
     */
    private void setVISAEnable(boolean status) {
        // Before any serial node has been shown the combo box is null; the resulting exception is
        // caught after both radio buttons have already been updated.
        try {
            visaButton.setEnabled(status);
            nonvisaButton.setEnabled(status);
            visaSerialComboBox.setEnabled(status);
        } catch (Exception e){}        
    }
    
    public void actionPerformed(ActionEvent e) {

        // The source type selects the branch: the save button is the only JButton registered here,
        // either radio button sets useVISA from visaButton's state, and the port combo box is the
        // only other component registered.
        if (e.getSource() instanceof JButton) {
            browser.actionPerformed(e);
        } else if (e.getSource() instanceof JRadioButton) {  
            browserObject.setUseVISA(visaButton.isSelected());
        } else { //User selected a different VISA port.
            ((SerialObject)browserObject).setVISAPort((String)visaSerialComboBox.getSelectedItem());
        }
    }

    /**
     * Necessary to set label when selected in browser
     */
    public void setIdentification(String s) {
        // Recomputes the shortened text, which also resets the tooltip text and flag.
        if (identificationLabel != null) {
            identificationLabel.setText(getIdentificationLabel(s));
        }
    }

    /**
     * Necessary to set label when selected in browser.
     */
    public void setScanDate(String s) {
        if (scanDateLabel != null) {
            scanDateLabel.setText(s);
        }
    }
    
    public void stateChanged(ChangeEvent e) {
        // The event is ignored, which lets update(info) call this with null.
        switch (tabPanel.getSelectedIndex()) {
        case 1: // Configure tab
            propertyPanel.update();
            updateVISAState();
            break;
        case 2: // Session Log tab
            updateMCodeTextArea();
            break;
        default: 
            break;
        }
    }
 
    private void updateMCodeTextArea() {
        // The view position is saved and restored so rewriting the whole text does not jump the
        // scroll view.
        Point pos = MCodeTextAreaPane.getViewport().getViewPosition();
        
        String temp = table.getFileText();

        //Show the file text without its first character.
        try {
            // Nonempty text loses its first character and enables Save; empty text leaves the pane
            // empty and disables Save. Any exception from the text pane is swallowed, but the
            // scroll position is still restored.
            MCodeTextArea.delete(0, MCodeTextArea.getLength()); 
            if (temp.length() > 0) {
                MCodeTextArea.insert(0,temp.substring(1, temp.length()));
                saveButton.setEnabled(true);
            } else {
                MCodeTextArea.insert(0,temp);
                saveButton.setEnabled(false);
            }
        } catch (Exception e){}
        
        MCodeTextAreaPane.getViewport().setViewPosition(pos);
    }
	
    private String getIdentificationLabel(String longString) {
        // Drops one character at a time until the text plus "..." fits in 175 pixels, measured on
        // the detached label with its default font. The check includes the ellipsis even for the
        // untrimmed text, so a string just under 175 pixels is still trimmed. If nothing is
        // dropped the original is returned without an ellipsis and no tooltip is needed.
        String label = longString;
        toolTipStr = longString;

        needToolTip = false;
        tempIDLabel.setText(label + "...");
        while (tempIDLabel.getPreferredSize().width > 175) {
            label = label.substring(0, label.length() - 1);
            tempIDLabel.setText(label + "...");
        }
        if (!label.equals(longString)) {
            needToolTip = true;
            label = label + "...";
        }
        return label;
    }

    public void mouseEntered(MouseEvent e) {
        // The tooltip appears only for shortened identifications; mouseExited clears it again.
        if (needToolTip) {
            identificationLabel.setToolTipText(toolTipStr);
        }
    }

    public void mouseExited(MouseEvent e) {
        // Only the current identification label has this listener, so the field refers to the
        // label the mouse left.
        identificationLabel.setToolTipText("");
    }
    
    public void mouseClicked(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    
    /**
     * Display history table in another window.
     */
    public void exportHistoryTable(MJFrame parentFrame) {
        // The dialog wraps the shared history table, showing the currently selected node's data.
        new DataExporter(table).showAsDialog(parentFrame);    
    }

    /**
     * Save the contents of the history table to the given file.
     */
    public void saveHistoryTable(String file) {
        // Writes the currently selected node's history, since the table holds only that node's
        // data.
        table.save(file);
    }





    /**
     * In charge of responding to property changes for the TM object related to
     * this heading panel and updating the heading panel accordingly.
     */
    static class InstrumentObjectHeadingPanel extends JPanel implements PropertyChangedListener {
	/**
	 * Hold the values of the first three caption and value pairs; propertyChanged updates them by
	 * the pair index found in props.
	 */
	private JLabel label1, label2, label3;
        private String[]  props;

        //outer page to modify the outer class state!
        private final CommunicationPage outerPage;
	
	public InstrumentObjectHeadingPanel(CommunicationPage page) {
	    outerPage = page;
	    // props[i] is the normalized caption of pair i, so props[0] pairs with label1; a caption
	    // such as "GPIB Address:" becomes "address".
	    String[] browserInfoPair = page.instrumentObject.getBrowserInfo();

            // Store the properties in lowercase for comparison.
            props = new String[browserInfoPair.length/2];
            // The array has length/2 entries, one per pair.
            for(int i = 0; i < props.length; i++) {
                props[i] = cleanupString(browserInfoPair[i*2]);
            }	
	    layoutPanel();
	}

 	/**
 	 * Registers on Instrument's static listener list, so every Instrument's property changes
 	 * arrive here and propertyChanged filters by source; each setup must be matched by cleanup.
 	 */
 	public void setup() {
            Instrument.addPropertyChangedListener(this);
        }

        public void cleanup() {
            Instrument.removePropertyChangedListener(this); 
        }

	public void layoutPanel() {
	    setLayout(new BorderLayout());
	    setBorder(BorderFactory.createEmptyBorder(0,4,4,4));
	    JPanel headingPanelInner = new JPanel(new BorderLayout(0, 0));
	    headingPanelInner.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
									   BorderFactory.createEmptyBorder(4, 4, 4, 4)));
	    
	    JPanel westPanel = new JPanel(new BorderLayout(4, 4)); //(object relevant) information panel
	    
	    // Read again here rather than taken from the constructor, so the layout uses the same
	    // array shape the constructor stored in props.
	    String[] browserInfoPair = outerPage.instrumentObject.getBrowserInfo();
	    
	    JPanel p0 = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	    p0.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
	    westPanel.add(p0, BorderLayout.WEST);
	    
	    JPanel p1 = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	    p1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
	    westPanel.add(p1, BorderLayout.CENTER);

	    // At most three pairs get labels; later pairs still get props entries, but the switch in
	    // propertyChanged has no case for index 3 or above.
	    if (browserInfoPair.length >= 2) {
	      p0.add(new JLabel(browserInfoPair[0]));
	      label1 = new JLabel(browserInfoPair[1]);
	      p1.add(label1);
	    }

	    if (browserInfoPair.length >= 4) {
	      p0.add(new JLabel(browserInfoPair[2]));
	      label2 = new JLabel(browserInfoPair[3]);
	      p1.add(label2);
	    }

	    if (browserInfoPair.length >= 6) {
	      p0.add(new JLabel(browserInfoPair[4]));
  	      label3 = new JLabel(browserInfoPair[5]);
	      p1.add(label3);	    
	    }

	    JPanel centerPanel = new JPanel(new BorderLayout(4, 4));
	    // The caption grid has length/2 rows even though only the status caption is added.
	    JPanel p2 = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	    p2.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
	    centerPanel.add(p2, BorderLayout.WEST);	    	    
	    
	    // Replaces the outer page's centerHeadingPanel, which addHeadingPanelForInstrumentObject
	    // then stores in the info.
	    outerPage.centerHeadingPanel = new JPanel(new GridLayout(browserInfoPair.length / 2, 1, 0, 2));
	    outerPage.centerHeadingPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
	    centerPanel.add(outerPage.centerHeadingPanel, BorderLayout.CENTER);	    
	    
	    p2.add(new JLabel("Communication status:"));
	    // Uses the outer page's current communicationLabel, which must be set before this panel is
	    // built.
	    outerPage.centerHeadingPanel.add(outerPage.communicationLabel);
	    
	    headingPanelInner.add(westPanel, BorderLayout.WEST);
	    
	    JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	    p3.add(centerPanel);
	    headingPanelInner.add(p3, BorderLayout.CENTER);
	    
	    add(headingPanelInner, BorderLayout.CENTER);
	}      



        // strip everything out and lower case
        private String cleanupString (String s) {
	  // Spaces are removed first, then a trailing colon, then a leading "GPIB": "GPIB Address:"
	  // becomes "GPIBAddress:", "GPIBAddress", "Address" and finally "address".
	  s = TMStringUtil.strrep(s, " ", "");  // whitespace
	  if (s.endsWith(":")) {
            s = s.substring(0, s.length()-1);

          }
          if (s.startsWith("GPIB")) {
            s = s.substring(4, s.length());
          }

          return s.toLowerCase();
        }

	/**
         * Listen for all property changes that have occured in
         * Instrument.
	 */
	public void propertyChanged(final Instrument from, 
                                    final String property, 
                                    final Object value) {
            // Events from every instrument arrive here, so anything not from the page's current
            // instrument is ignored.
            if (from != outerPage.instrumentObject) {
                return;
            } 
            
            // If our property is not set then return.
            int index = isPropertyToListenFor(property);
            if (index == -1) {
                return;
            } 
            
            // Strings pass through unchanged, an Integer 5 becomes "5", a Double 5 becomes "5.0",
            // and any other type becomes an empty string.
            final String strValue = (value instanceof String) ? (String) value :
                (value instanceof Double) ? String.valueOf(((Double) value).doubleValue()): 
                (value instanceof Integer) ? String.valueOf(((Integer) value).intValue()) : "";
            
            // label1, label2 and label3 are used in the user interface.
            switch (index) {
            case 0:
                label1.setText(strValue);
                break;
            case 1:
                label2.setText(strValue);
                break;
            case 2:
                label3.setText(strValue);
                break;
            }
           
	}

        private int isPropertyToListenFor(String p) {
            // Only lowercasing is applied here, so the incoming property name must already match
            // the stripped caption; the first match wins.
            p = p.toLowerCase();

            for(int i = 0; i < props.length; i++) {
                if(p.equals(props[i])) {
                    return i;
                }
            }
            return -1;            
        }
    }
}
