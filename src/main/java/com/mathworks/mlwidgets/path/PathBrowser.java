/*
 * Shows a window for viewing, reordering, adding and removing the entries of a search path held by
 * PathModel, and keeps only one such window open at a time through the static sThis.
 * getPathBrowser either raises the existing window or runs the constructor, which builds the
 * frame, buttons, list and popup menu, registers model, preference, font and color listeners and
 * then shows the frame. Buttons and popup items send their commands to one action listener, which
 * calls model methods and turns on the busy cursor. The model reports back through
 * recordlistChanged, which updates Revert and Save and clears the cursor, and through action
 * events that it sends itself. Closing may offer to save first; reallyClose then stores the window
 * bounds, removes the listeners and clears sThis.
 */
package com.mathworks.mlwidgets.path;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.dialog.MJFolderChooser;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontListener;
import com.mathworks.services.FontPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.FileUtils;
import com.mathworks.widgets.recordlist.IActionProvider;
import com.mathworks.widgets.recordlist.IRecordlistListener;
import com.mathworks.widgets.recordlist.IRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistList;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PathBrowser implements IRecordlistListener 
{
	/*
	 * Singleton 
	 */
	static private PathBrowser sThis;
	
	//Path data model for recordlist
	private PathModel fPathModel = null;
        
	//"Manage Path" dialog buttons
	private MJButton fAdd;
	private MJButton fAddSubs;
	private MJButton fToTop;
	private MJButton fUp;
	private MJButton fDown;
	private MJButton fToBottom;
	private MJButton fRemove;
	private MJButton fSave;
	private MJButton fRevert;
	private MJButton fHelp;

	/*
	 * Popup Path menu Items
	 */
	private JMenuItem fToTopMenuItem;
	private JMenuItem fUpMenuItem;
	private JMenuItem fDownMenuItem;
	private JMenuItem fToBottomMenuItem;
	private JMenuItem fRemoveMenuItem;
	
	/*
	 * Are we creating Add or Add subfolder path?
	 */
	private volatile boolean fAddRecursive;
	
	//Show confirmation dialogs
	private boolean fShowConfirmations = true;
        
	//manage paths dialog
	private MJFrame fFrame;        
	
	//Recordlist List for Paths
	private PathList fRecordlistList;
    
	//Listeners to respond to other controls
    private PathBrowserActionListener fActionListener;
    private PathBrowserPrefsListener fPrefsListener;
    private PathBrowserFontListener fFontListener;
    
    //Localized strings
    private static ResourceBundle fRes = 
		ResourceBundle.getBundle("com.mathworks.mlwidgets.path.resources.RES_PathBrowser");
    
    /**
     * Preference key for the window rectangle, read in the constructor and written in reallyClose.
     */
    private static final String PATHBROWSER_WINDOWBOUNDS = "PathBrowserWindowBounds";

    
    /*
     * Gets instance of the singleton
     */
    public static PathBrowser getPathBrowser() 
    {
    	final PathBrowser browser;
    	
    	// A browser is already open, so it is raised instead of a second window being built.
    	if (sThis != null)
    	{
    		sThis.fFrame.toFront();
    		browser = sThis;
    	}
    	else
    	{
    		// The constructor stores itself in sThis and shows the frame, so later calls take the
    		// branch above.
    		browser = new PathBrowser();
    	}
    	
    	//Make sure the frame gets focus
    	SwingUtilities.invokeLater(new Runnable(){
    		public void run()
    		{
    		      browser.fFrame.requestFocus();
    		}
    	});

    	return browser;
    }
    
	/*
	 * Constructor
	 */	
    private PathBrowser() 
	{
		// Assigned before any other setup so the static helpers see this instance from the start.
		sThis = this;
		
	    //Create the frame, but don't show it yet.
		fFrame = new MJFrame(fRes.getString("pathbrowser.title"));
		// The close box does nothing by itself; the window listener below sends it through
		// closePathBrowser, which may offer to save before disposing.
		fFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		fFrame.setName("Path Browser");
		fFrame.getAccessibleContext().setAccessibleName(fRes.getString("pathbrowser.title"));
		// Falls back to 50,50 with size 500x400 when no bounds are stored.
		Rectangle bounds = Prefs.getRectanglePref(PATHBROWSER_WINDOWBOUNDS, new Rectangle(50,50,500,400));
		Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		// A stored rectangle that does not overlap the screen at all, for example x=3000 on a
		// 1920-pixel-wide screen, is moved to 50,50; the stored size is kept either way.
		if (bounds.intersects(screenRect)) {
		        fFrame.setLocation(bounds.getLocation());
		} else {
			fFrame.setLocation(50,50);
		}
		fFrame.setSize(bounds.getSize());
	    fFrame.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				closePathBrowser();
			}
	    });

		//Create the path list model
		fPathModel = new PathModel();
        // One listener serves every button and popup item and dispatches on the action command
        // string.
        fActionListener = new PathBrowserActionListener();
        
        Dimension buttonGap = new Dimension(8,8);

		//Top label
		MJPanel labelPanel = new MJPanel();
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.setBorder(new EmptyBorder(6, 6, 8, 0));
        MJLabel label = new MJLabel(fRes.getString("label.immediate"));
        label.setName("ImmediateLabel");
		label.getAccessibleContext().setAccessibleName(fRes.getString("label.immediate"));
        labelPanel.add(label);
		
		//Create Add and Add Subs buttons
		fAdd = new MJButton(fRes.getString("button.add"));
		fAdd.setEnabled(true);
		fAdd.addActionListener(fActionListener);
		fAdd.setActionCommand("Add");
		fAdd.setName("Add");
		fAdd.getAccessibleContext().setAccessibleName(fRes.getString("button.add"));
		fAdd.setDefaultCapable(false);
		
		fAddSubs = new MJButton(fRes.getString("button.addsubs"));
		fAddSubs.setEnabled(true);
		fAddSubs.addActionListener(fActionListener);
		fAddSubs.setActionCommand("AddSubs");
		fAddSubs.setName("AddSubs");
		fAddSubs.getAccessibleContext().setAccessibleName(fRes.getString("button.addsubs"));
		fAddSubs.setDefaultCapable(false);

		// Zero rows and one column make a single column of any length, with 8 pixels between
		// buttons.
		MJPanel addPanel = new MJPanel(new GridLayout(0,1,0,8));
		addPanel.setBorder(new EmptyBorder(5, 5, 8, 5));
		addPanel.add(fAdd);
		addPanel.add(fAddSubs);
		
		//Move buttons
		fToTop = new MJButton(fRes.getString("button.top"));
		fToTop.addActionListener(fActionListener);
		fToTop.setActionCommand("Top");
		// The move buttons start disabled; the selection listener enables them once a row is
		// selected.
		fToTop.setEnabled(false);
		fToTop.setName("Top");
		fToTop.getAccessibleContext().setAccessibleName(fRes.getString("button.top"));
		fToTop.setDefaultCapable(false);
		
		fUp = new MJButton(fRes.getString("button.up"));
		fUp.addActionListener(fActionListener);
		fUp.setActionCommand("Up");
		fUp.setEnabled(false);
		fUp.setName("Up");
		fUp.getAccessibleContext().setAccessibleName(fRes.getString("button.up"));
		fUp.setDefaultCapable(false);
		
		fDown = new MJButton(fRes.getString("button.down"));
		fDown.addActionListener(fActionListener);
		fDown.setActionCommand("Down");
		fDown.setEnabled(false);
		fDown.setName("Down");
		fDown.getAccessibleContext().setAccessibleName(fRes.getString("button.down"));
		fDown.setDefaultCapable(false);
		
		fToBottom = new MJButton(fRes.getString("button.bottom"));
		fToBottom.addActionListener(fActionListener);
		fToBottom.setActionCommand("Bottom");
		fToBottom.setEnabled(false);
		fToBottom.setName("Bottom");
		fToBottom.getAccessibleContext().setAccessibleName(fRes.getString("button.bottom"));
		fToBottom.setDefaultCapable(false);
		
		MJPanel moveButtons = new MJPanel(new GridLayout(0,1,0,8));
		
		moveButtons.add(fToTop);
		moveButtons.add(fUp);
		moveButtons.add(fDown);
		moveButtons.add(fToBottom);
		
		//Path list
		MJPanel listPanel = new MJPanel();
        listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));

		fRecordlistList = new PathList(this,fPathModel);
		fRecordlistList.setName("Path RecordlistList");
		fRecordlistList.getAccessibleContext().setAccessibleName(fRes.getString("label.list"));
	    listPanel.add(new MJScrollPane(fRecordlistList));
        listPanel.add(Box.createRigidArea(buttonGap));
        listPanel.setBorder(BorderFactory.createTitledBorder(new EmptyBorder(0, 0, 0, 3), fRes.getString("label.list")));
		
		//"Remove" button
		fRemove = new MJButton();
		// Remove runs the list's own deletion action rather than the shared listener. The text is
		// set after setAction because setAction copies the action's properties, its text included,
		// onto the button.
		fRemove.setAction(fRecordlistList.getAction(IActionProvider.DELETION));
		fRemove.setText(fRes.getString("button.remove"));
		fRemove.setEnabled(false);
		fRemove.setName("Remove");
		fRemove.getAccessibleContext().setAccessibleName(fRes.getString("button.remove"));
		fRemove.setDefaultCapable(false);
		
		MJPanel remButton = new MJPanel(new GridLayout(0,1,0,8));
		remButton.setBorder(new EmptyBorder(8, 8, 18, 8));
		remButton.add(fRemove);
		
		//Action buttons at bottom of dialog
		MJPanel buttonPanel = new MJPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(4, 8, 8, 8));
                
		fSave = new MJButton(fRes.getString("button.save"));
		fSave.setEnabled(true);
		fSave.addActionListener(fActionListener);
		fSave.setActionCommand("Save");
		fSave.setName("Save");
		fSave.getAccessibleContext().setAccessibleName(fRes.getString("button.save"));
		fSave.setDefaultCapable(false);
		
    	
		MJButton close = new MJButton(fRes.getString("button.close"));
		close.setEnabled(true);
    	close.addActionListener(fActionListener);
    	close.setActionCommand("Close");
		close.setName("Close");
		close.getAccessibleContext().setAccessibleName(fRes.getString("button.close"));
		close.setDefaultCapable(false);
    	
		fRevert = new MJButton(fRes.getString("button.revert"));
    	// Starts disabled; recordlistChanged enables it once the model no longer holds the
    	// original path.
    	fRevert.setEnabled(false);
    	fRevert.addActionListener(fActionListener);
    	fRevert.setActionCommand("Revert");
		fRevert.setName("Revert");
		fRevert.getAccessibleContext().setAccessibleName(fRes.getString("button.revert"));
		fRevert.setDefaultCapable(false);
    	
		MJButton def = new MJButton(fRes.getString("button.default"));
		def.setEnabled(true);
		def.addActionListener(fActionListener);
		def.setActionCommand("Default");
		def.setName("Default");
		def.getAccessibleContext().setAccessibleName(fRes.getString("button.default"));
		def.setDefaultCapable(false);
		
		fHelp = new MJButton(fRes.getString("button.help"));
		fHelp.setEnabled(true);
		fHelp.addActionListener(fActionListener);
		fHelp.setActionCommand("Help");
		fHelp.setName("Help");
		fHelp.getAccessibleContext().setAccessibleName(fRes.getString("button.help"));
		fHelp.setDefaultCapable(false);
		
		buttonPanel.add(fSave);
		buttonPanel.add(Box.createRigidArea(buttonGap));
		buttonPanel.add(close);
		buttonPanel.add(Box.createRigidArea(buttonGap));
		buttonPanel.add(fRevert);
		buttonPanel.add(Box.createRigidArea(buttonGap));
		buttonPanel.add(def);
		buttonPanel.add(Box.createRigidArea(buttonGap));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(fHelp);
		
		MJPanel addPanelCenter = new MJPanel(new MJCenterLayout(0, 6, 0, 6));
		MJPanel movePanelCenter = new MJPanel(new MJCenterLayout(0, 6, 0, 6));
		MJPanel remPanelCenter = new MJPanel(new MJCenterLayout(0, 6, 0, 6));
		
		MJLabel spacer = new MJLabel(" ");
		
		addPanelCenter.add(addPanel);
		movePanelCenter.add(moveButtons);
		remPanelCenter.add(remButton);
		
		//left/center+right page layout	
		MJPanel leftCenterPanel = new MJPanel(new BorderLayout());
		MJPanel leftPanel = new MJPanel(new BorderLayout());

		leftCenterPanel.add(addPanelCenter, BorderLayout.NORTH);
		leftCenterPanel.add(movePanelCenter, BorderLayout.CENTER);
		leftCenterPanel.add(remPanelCenter, BorderLayout.SOUTH);
		leftPanel.add(spacer, BorderLayout.NORTH);
		leftPanel.add(leftCenterPanel, BorderLayout.CENTER);
		
		//Assemble everything
		Container con = fFrame.getContentPane();
		con.setLayout(new BorderLayout());
	    con.add(labelPanel, BorderLayout.NORTH);
	    con.add(leftPanel, BorderLayout.WEST);
	    con.add(listPanel, BorderLayout.CENTER);
	    con.add(buttonPanel, BorderLayout.SOUTH);
	    
	    /*** Final initialisation **/
        
		//Listen to models
		fPathModel.addRecordlistListener(this);    		
		// A second listener instance handles events the model sends itself; actionPerformed tells
		// them apart by checking whether the source is fPathModel.
		fPathModel.addActionListener(new PathBrowserActionListener());
		
		this.fPrefsListener = new PathBrowserPrefsListener();
		// prefChanged acts only on the ColorsText and ColorsBackground keys, so a change to this
		// key leads to no update.
		Prefs.addListener(this.fPrefsListener,"UseDesktopFont");
		this.fFontListener = new PathBrowserFontListener();
		FontPrefs.addFontListener("Current Directory",this.fFontListener);
		// The current font and colors are applied now because the listeners only fire on later
		// changes.
		setPathBrowserFont(FontPrefs.getFontForComponent("Current Directory"));
		ColorPrefs.addColorListener("ColorsText",this.fPrefsListener);
		ColorPrefs.addColorListener("ColorsBackground",this.fPrefsListener);
		setPathBrowserColors();
		
		//setup the recordlist list popup menu
		PathBrowserListPopupMenu();
        
        //update the button states whenever the selection changes
        fRecordlistList.addListSelectionListener(new PathBrowserListSelectionListener());
        
        //set the first path as selected in the recordlist
		fRecordlistList.setSelectedIndex(0);

        
	    //Show the dialog!
	    fFrame.setVisible(true);
    }

	/*
	 * A special subclass for records that prepares the selection tracker whenever
	 * records are to be added. 
	 */
	static class PathList extends RecordlistList 
	{

		private final PathBrowser browser;

		PathList(PathBrowser browser, IRecordlistModel model) 
		{
			super(model);
			this.browser = browser;
		}
		
		/*
		 * Tells the selection tracker to track the current selection, as it currently 
		 * stands, and adjust it only if there are index changes to it.
		 */
		protected void prepSelectionTrackerForCreate() 
		{
			// Delegates unchanged; declaring it in this package lets the static
			// PathBrowser.prepSelectionTrackerForCreate reach a method that is protected in the
			// superclass.
			super.prepSelectionTrackerForCreate();
		}
		
		/**
		 * Selecting all paths is disabled; this does nothing.
		 */
		public void selectAll() 
		{
		}
	}
	
	//Event handler for Action Listener
    private class PathBrowserActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
			String cmd = e.getActionCommand();
			// Events without a command are ignored.
			if (cmd == null)
				return;
			
			// Events from the model carry cursor, save and warning commands and return here, so
			// they never reach the button commands below.
			if (e.getSource() == fPathModel) 
			{
				if (cmd.equals("BUSY_CURSOR")) 
				{
					setBusyCursor(true);
				} 
				else if (cmd.equals("FREE_CURSOR")) 
				{
					setBusyCursor(false);
				}
				else if (cmd.equals("DISABLE_SAVE")) 
				{
					setSaveButtonEnabled(false);
				} 
				else if (cmd.equals("CHANGE_NOTIFICATION_WARNING")) 
				{
			   		PathUtils.showChangeNotificationDialog(fFrame);
				}
									
				return;
			}
			
			// The chosen folder comes back to this same listener; the last branch below treats a
			// command containing '/', '\' or ':' as a folder path.
			if (cmd.equals("Add")) 
			{
				fAddRecursive = false;
				MJFolderChooser.browseForFolder(fAdd, fRes.getString("dialog.add.title"), this);
			} 
			else if (cmd.equals("AddSubs")) 
			{
				fAddRecursive = true;
				MJFolderChooser.browseForFolder(fAdd, fRes.getString("dialog.addsubs.title"), this);	
			} 
			else if (cmd.equals("Top")) 
			{
				// The busy cursor set by each model operation is cleared when recordlistChanged
				// fires after the change.
				setBusyCursor(true);
				fPathModel.prepend();
			}
			else if (cmd.equals("Up")) 
			{
				setBusyCursor(true);
				fPathModel.promote();
			}
			else if (cmd.equals("Down")) 
			{
				setBusyCursor(true);
				fPathModel.demote();
			}
			else if (cmd.equals("Bottom")) 
			{
				setBusyCursor(true);
				fPathModel.append();
			} 
			else if (cmd.equals("Save")) 
			{
			   	fPathModel.saveAs(null);
		    } 
			else if (cmd.equals("Close")) 
			{
			   	closePathBrowser();
		   	}
			else if (cmd.equals("Revert")) 
			{
				setBusyCursor(true);
				fPathModel.revertAllChanges();
			}
			else if (cmd.equals("Default")) 
			{
				setBusyCursor(true);
				fPathModel.restoreDefaultPath();
			} 
			else if (cmd.equals("Help")) 
			{
				MLHelpServices.displayTopic(MLHelpServices.getMapfileName("matlab", "matlab_env"), "matlabenvironment_pathbrowser");
			}
			else if (cmd.indexOf('/') != -1 || cmd.indexOf('\\') != -1 || cmd.indexOf(':') != -1)
			{
			    addPath(FileUtils.toJavaPath(cmd));
			}
        }
    }
    
	/**
	 * Called by the model after each change. Revert is enabled only while the path differs from
	 * the original, Save is enabled through a queued runnable, and the busy cursor set by a move,
	 * add, revert or default command is cleared.
	 */
	public void recordlistChanged(final RecordlistModelEvent e) 
	{
		fRevert.setEnabled(!fPathModel.isOriginalPath());
		setSaveButtonEnabled(true);
		setBusyCursor(false);
	}
    
    //Event handler for selecting a recordlist list item
    private class PathBrowserListSelectionListener implements ListSelectionListener
    {
        /**
         * Remove is enabled on every selection event. Top and Up are disabled when the first row
         * is among the selected rows, and Down and Bottom when the last row is; with 5 records and
         * rows 2 and 4 selected, only Down and Bottom are disabled.
         */
        public void valueChanged(ListSelectionEvent e)
        {
    		fRemove.setEnabled(true);
    		fToTop.setEnabled(!fRecordlistList.isSelectedIndex(0));
    		fUp.setEnabled(!fRecordlistList.isSelectedIndex(0));
    		fDown.setEnabled(!fRecordlistList.isSelectedIndex(fRecordlistList.getRecordCount()-1));
    		fToBottom.setEnabled(!fRecordlistList.isSelectedIndex(fRecordlistList.getRecordCount()-1));
        }
    }
    
    /**
     * Builds the right-click menu, whose items send the same commands to the shared listener as
     * the matching buttons.
     */
    private void PathBrowserListPopupMenu() 
    {
    	//setup the recordlist list popup menu
    	JPopupMenu popup = new JPopupMenu();
    	
    	fToTopMenuItem = new JMenuItem(fRes.getString("button.top"));
        fToTopMenuItem.addActionListener(fActionListener);
		fToTopMenuItem.getAccessibleContext().setAccessibleName(fRes.getString("button.top"));
        fToTopMenuItem.setActionCommand("Top");
        
        fUpMenuItem = new JMenuItem(fRes.getString("button.up"));
        fUpMenuItem.addActionListener(fActionListener);
		fUpMenuItem.getAccessibleContext().setAccessibleName(fRes.getString("button.up"));
        fUpMenuItem.setActionCommand("Up");
        
        fDownMenuItem = new JMenuItem(fRes.getString("button.down"));
        fDownMenuItem.addActionListener(fActionListener);
		fDownMenuItem.getAccessibleContext().setAccessibleName(fRes.getString("button.down"));
        fDownMenuItem.setActionCommand("Down");
        
        fToBottomMenuItem = new JMenuItem(fRes.getString("button.bottom"));
        fToBottomMenuItem.addActionListener(fActionListener);
		fToBottomMenuItem.getAccessibleContext().setAccessibleName(fRes.getString("button.bottom"));
        fToBottomMenuItem.setActionCommand("Bottom");
        
        // Shares the deletion action with the Remove button; as there, the text is set after
        // setAction so the action's own text does not replace it.
        fRemoveMenuItem = new JMenuItem();
        fRemoveMenuItem.setAction(fRecordlistList.getAction(IActionProvider.DELETION));
		fRemoveMenuItem.getAccessibleContext().setAccessibleName(fRes.getString("button.remove"));
		fRemoveMenuItem.setText(fRes.getString("button.remove"));
        
        popup.add(fToTopMenuItem);
        popup.add(fUpMenuItem);
        popup.add(fDownMenuItem);
        popup.add(fToBottomMenuItem);
        popup.addSeparator();
        
        popup.add(fRemoveMenuItem);
        
        PopupListener popupListener = new PopupListener(this, popup);
        fRecordlistList.addMouseListener(popupListener);
    }
    
    private static class PopupListener extends MouseAdapter {
        JPopupMenu popup;
        private final PathBrowser browser;

        PopupListener(PathBrowser browser, JPopupMenu popupMenu) {
        	this.browser = browser;
            popup = popupMenu;
        }

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        /**
         * Called on both press and release because the popup trigger comes on either one,
         * depending on the platform. The item states are recomputed from the selection each time
         * the menu is shown, using the same first-row and last-row rules as the selection
         * listener.
         */
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
        		browser.fToTopMenuItem.setEnabled(!browser.fRecordlistList.isSelectedIndex(0));
    			browser.fUpMenuItem.setEnabled(!browser.fRecordlistList.isSelectedIndex(0));
    			browser.fDownMenuItem.setEnabled(!browser.fRecordlistList.isSelectedIndex(browser.fRecordlistList.getRecordCount()-1));
    			browser.fToBottomMenuItem.setEnabled(!browser.fRecordlistList.isSelectedIndex(browser.fRecordlistList.getRecordCount()-1));
                popup.show(e.getComponent(), e.getX(), e.getY());
                e.consume();
            } else if ((e.getModifiers() == InputEvent.BUTTON1_MASK) && popup.isShowing()) {
                popup.setVisible(false);
            }
        }
    }
    
    /*
     * Handle Cursors from other threads
     */
    private void setBusyCursor(boolean busy) 
    {
        // Off the event thread, the same call is posted through CursorHandler so that Swing
        // components are changed only on the event thread.
        if (!SwingUtilities.isEventDispatchThread())
        { 
        	CursorHandler cursorHandler = new CursorHandler(busy);
            SwingUtilities.invokeLater(cursorHandler);
        } 
        else 
        {
            Cursor cursor;
            if (busy)
            {
            	cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            }
            else
            {
            	cursor = Cursor.getDefaultCursor();
            }

            // Frame and list are given the same cursor; the list can be null after reallyClose.
            fFrame.setCursor(cursor);
            if (fRecordlistList != null)
            {
            	fRecordlistList.setCursor(cursor);
            }
        }
    }
    
    /*
     * Runnable for setting cursor
     */
    class CursorHandler implements Runnable 
    {
        private boolean fBusy;
        
        CursorHandler(boolean busy) 
        {
            this.fBusy = busy;
        }

        public void run() 
        {
        	setBusyCursor(fBusy);
        }
    }
    
    /**
     * Always posted with invokeLater, even on the event thread, so the Save state changes after
     * the event being handled; any exception from posting is swallowed.
     */
    private void setSaveButtonEnabled(boolean lEnableSave)
    {
        try 
        {
	        Runnable enableSaveButton = new SaveButtonSetter(lEnableSave);
	        SwingUtilities.invokeLater(enableSaveButton);
        }
        catch (Exception ignore)
        {       
        }
    }
    
    /*
     * Runnable for setting Save Button
     */
    class SaveButtonSetter implements Runnable 
    {
		private boolean lEnableSave;
		    
        public SaveButtonSetter(boolean lEnableSave) 
        {
        	this.lEnableSave = lEnableSave;
        }

        public void run() 
        {
        	fSave.setEnabled(lEnableSave);
        }
    }
    
	/*
	 * Add's a single path to the master PATH
	 */
	private void addPath(String newString) 
	{
		// The cursor goes back to normal in recordlistChanged once the model reports the change.
		setBusyCursor(true);

		// The model takes an array, so the single folder is wrapped; it is always added at the
		// front of the path, with its subfolders when fAddRecursive is set.
		String[] newStrings = { newString };
		if (fAddRecursive) 
		{
			fPathModel.prependRecursively(newStrings);
		} 
		else 
		{
			fPathModel.prepend(newStrings);
		}
	}
    
	/*
	 * Uitility functions for the singleton instance
	 */
	static int [] getPathSelectedIndices()
	{
		// Like the helpers below, needs an open browser: sThis is null before the first
		// getPathBrowser call and after reallyClose.
		return sThis.fRecordlistList.getSelectedIndices();
	}
	
	static void prepSelectionTrackerForCreate()
	{
		sThis.fRecordlistList.prepSelectionTrackerForCreate();
	}

	public static MJFrame getFrame() 
	{
		return sThis.fFrame;
	}
	
	//Event handler for changes in the font prefs
	private class PathBrowserFontListener implements FontListener
	{
		/*
		 * (non-Javadoc)
		 * @see com.mathworks.services.FontListener#fontChanged(java.awt.Font)
		 */
		public void fontChanged(Font newFont)
		{
			setPathBrowserFont(newFont);
		}
	}
	
	private void setPathBrowserFont(Font newFont)
	{
	    // The list is null after reallyClose.
	    if (fRecordlistList != null)
	    {
	    	fRecordlistList.setFont(newFont);
	    }
	}

	//Event handler for changes to the Preferences
	private class PathBrowserPrefsListener implements PrefListener
	{
		/*
		 * (non-Javadoc)
		 * @see com.mathworks.services.PrefListener#prefChanged(com.mathworks.services.PrefEvent)
		 */
		public void prefChanged(PrefEvent event)
		{
			// Each color key refreshes only its own color; other keys do nothing.
			if (event.getPrefKey().equals("ColorsText")){
				setPathBrowserFgColor();
			} 
			else if (event.getPrefKey().equals("ColorsBackground")) 
			{
				setPathBrowserBgColor();
			}
		}
	}
	
	//update the path browser colors
	private void setPathBrowserColors()
	{
		// Applies both current colors; used once at construction, after which prefChanged updates
		// each one separately.
		setPathBrowserBgColor();
		setPathBrowserFgColor();
	}
	
	//update the path browser foreground color
	private void setPathBrowserFgColor()
	{
		fRecordlistList.setForeground(ColorPrefs.getTextColor());
	}

	//update the path browser background color
	private void setPathBrowserBgColor()
	{
		fRecordlistList.setBackground(ColorPrefs.getBackgroundColor());
	}
	
	/*
	 * Closing the dialog
	 */
	final void closePathBrowser() 
	{
		// The prompt appears only when Save is enabled, the refresh count is above 1 and
		// confirmations are on, since && stops at the first false test. Yes saves and closes
		// through ClosingChangeListener; No, or no prompt at all, closes right away without
		// saving.
		if (fSave.isEnabled() && 
			fPathModel.getRefreshCount() > 1 &&  
			fShowConfirmations &&
			MJOptionPane.showConfirmDialog(fFrame, 
				fRes.getString("dialog.save.message"), 
				fRes.getString("dialog.save.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) 
				{
			// Register a change notifier
			fPathModel.saveAs(null, new ClosingChangeListener());
		} else {
			reallyClose();
		}	
	}

	/**
	 * Applies the setting to both the close prompt here and the model.
	 */
	public void setShowConfirm( boolean lShowConfirmations ) {
		fShowConfirmations = lShowConfirmations;
		fPathModel.setShowConfirm(lShowConfirmations);
	}
    
    /**
     * Called directly by closePathBrowser or, after a confirmed save, by ClosingChangeListener.
     * The bounds are stored before dispose while the frame still has them. Once sThis is cleared,
     * the next getPathBrowser call builds a new browser.
     */
    void reallyClose()
	{
		/*
		 * Persist the frame geometry, removing all listeners.
		 */
		Prefs.setRectanglePref(PATHBROWSER_WINDOWBOUNDS, fFrame.getBounds());

        // Every listener registered in the constructor is removed so the disposed window receives
        // no further model, font or color events.
        fPathModel.removeAllListeners();
    	Prefs.removeListener(fPrefsListener);
    	FontPrefs.removeFontListener("Current Directory",this.fFontListener);
		ColorPrefs.removeColorListener("ColorsText",fPrefsListener);
		ColorPrefs.removeColorListener("ColorsBackground",fPrefsListener);
		fFrame.dispose();
		// Clearing these fields lets setBusyCursor and setPathBrowserFont skip the list if they
		// are still called after closing.
		fRecordlistList = null;
		fPathModel = null;
		sThis = null;
	}
	
	//Closes the browser once the save has finished
	class ClosingChangeListener implements ChangeListener 
	{
	    public void stateChanged(ChangeEvent ae) 
		{
	    	// The only route by which a confirmed save ends with the window closed.
	    	reallyClose();
        }
    }
}
