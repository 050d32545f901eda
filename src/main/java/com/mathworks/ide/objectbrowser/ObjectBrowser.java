package com.mathworks.ide.objectbrowser;

import com.mathworks.ide.inspector.Inspector;
import com.mathworks.ide.objectbrowser.pathobject.PathObject;
import com.mathworks.ide.objectbrowser.workspaceobject.CellMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.CharMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.FullMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.ObjectMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.SparseMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.StructMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.WorkspaceObject;
import com.mathworks.mlservices.MLArrayEditorServices;
import com.mathworks.mlservices.MLPathBrowserServices;
import com.mathworks.mlservices.MLWorkspaceServices;
import com.mathworks.mwswing.desk.DTWindowHandler;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWPanel;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.widgets.BrowserInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/**
 * This is the top-level panel of the object browser.  It contains an
 * object hierarchy display.
 */
public class ObjectBrowser extends MWPanel
{
    //
    // Main bundle used for resources in this class.
    private static ResourceBundle fObjBrowsBundle =
        ResourceBundle.getBundle("com.mathworks.ide.objectbrowser.resources.RES_ObjBrows");
    
    private ObjectView fObjView; 
    private MWFrame fFrame;
    private FontChangeListener fFontListener;
    
    /**
     * This is the constructor.  it gets initialized and linked to an
     * "object registry" which it manages.  The browser can display, and
     * send messages to, any object in the object registry.
     * @param frame This is the what contains this browser when it is a
     * window.  If the browser is inside something else (like the desktop 
     * tabbed pane) then the frame should be null.
     * @param objreg this is the registry of objects which the browser
     * should display tools for operating on.
     */
    public ObjectBrowser(MWFrame frame, ObjectRegistry objreg)
    {
        MWPanel panel = new MWPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setOpaque(true);

 		// A null frame means the panel is embedded; closeWindow then only detaches the registry.
 		fFrame = frame;
		setOpaque(false);
		setLayout(new BorderLayout());
		fObjView = new ObjectView(objreg);
		fObjView.addActionListener(new ObjectViewHandler());
		// Falls back to plain 10-point Dialog when the GeneralFont preference has no value.
		fObjView.setFont(Prefs.getFontPref("GeneralFont", new Font("Dialog", Font.PLAIN, 10)));
	    add("Center", fObjView);
	    // Keeps the view's font in step with later changes to the GeneralFont preference.
	    fFontListener = new FontChangeListener();
	    Prefs.addListener(fFontListener, "GeneralFont");        
        setName(getWindowTitle());
        
        
        // Only a standalone window gets a WindowHandler, which routes close and activation to this
        // panel.
        if (fFrame != null)
		{
    		fFrame.setName(getName());
    		new WindowHandler(this, fFrame);
		}
    }

    /**
	 * This is a convenient constructor which calls other one.  It is
	 * for the common case which should be used unless there's a special
	 * reason to use another object registry.
	 */
	public ObjectBrowser() {
		this(null, ObjectRegistry.getRegistry());
	}
	
	/**
	 * This returns the state of the object view's auto-expand feature.
	 */
	public boolean getAutoExpand()
	{
		return fObjView.getAutoExpand();
	}
	
	/**
	 * This sets the state of the object view's auto-expand feature.
	 */
	public void setAutoExpand(boolean autoExpand)
	{
		fObjView.setAutoExpand(autoExpand);
	}
	
	/**
	 * This selects the object corresponding to 'label'
	 */
	public void select(Object label)
	{
		fObjView.select(label);
	}
	
	/**
	 * This returns the title of the object browser window,
	 * read from the resource bundle.
	 */
	public String getWindowTitle() {
		return fObjBrowsBundle.getString("title.object_browser");
	}
	
	/**
	 * close window
	 */
	public int closeWindow()
	{
		if (fFrame != null)
		{
			// Closing the shared window saves its bounds for the next createObjectBrowser and
			// clears the statics so the next activation builds a new one.
			if (fFrame == sBrowserWin) {
				sWindowBounds = sBrowserWin.getBounds();
				sBrowserWin = null;
			}
			if (this == sBrowser) {
				sBrowser = null;
			}
			// dispose of the entire thing, as we are not in a tabbed pane
			fFrame.dispose();
		}
		// The registry is detached whether or not there is a frame.
		fObjView.setRegistry(null);
		Prefs.removeListener(fFontListener, "GeneralFont");
		return 0;
	}
	
	/**
	 * Set the objectbrowser "active".
	 * Activating sets the keyboard focus of the object browser. 
	 */
	public void setActive(boolean active)
	{
		// Deactivation does nothing.
		if (active) {
			fObjView.requestFocus();
		}
	}
	
	public void setFont(Font font)
	{
		super.setFont(font);
		fObjView.setFont(font);
		repaint();
	}
	
	private class ObjectViewHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// hand each selected object to the tool that handles its type
			Object[] objects = fObjView.getSelectedObjects();
			boolean do_inspector = false;
			
			// Array checks come first, so an array that is also a WorkspaceObject opens in the
			// array editor; the cast relies on each array type implementing BrowserInfo.
			for (int i=0; i<objects.length; i++)
			{
				if (objects[i] instanceof CellMatrix
						|| objects[i] instanceof CharMatrix
						|| objects[i] instanceof FullMatrix
						|| objects[i] instanceof ObjectMatrix
						|| objects[i] instanceof SparseMatrix
						|| objects[i] instanceof StructMatrix) {
					// activate array editor on this array 
					String arrayLabel = ((BrowserInfo)objects[i]).getBrowserLabel();
					MLArrayEditorServices.openVariable(arrayLabel);
				}
				else if (objects[i] instanceof WorkspaceObject) {
					MLWorkspaceServices.invoke();
				}
				else if (objects[i] instanceof PathObject) {
					MLPathBrowserServices.invoke();
				}
				else {
					// the rest go to the inspector window
					do_inspector = true;
				}
			}
			// The inspector is activated once, however many unmatched objects were selected.
			if (do_inspector)
			{
				Inspector.activateInspector();
			}
		}
	}
    /**
	 * Updates the font when the general font preference changes.
	 */
    private class FontChangeListener implements PrefListener
	{
		public void prefChanged(PrefEvent e)
		{
			// Only events of type 1 change the font.
			if (e.getEventType() == 1)
			{
				setFont(Prefs.getFontPref("GeneralFont"));
			}
		}
	}
    
    private static String LAYOUT_RES =
       "/com/mathworks/ide/objectbrowser/resources/";
    private static Image sBrowserIcon = null;
    private static MWFrame sBrowserWin = null;
    private static ObjectBrowser sBrowser = null;
    private static Rectangle sWindowBounds = null;
    
    /**
     * Builds the object browser window. 
     */ 
    private static  void createObjectBrowser()
    {
        Dimension screenSize, browserSize, inspSize;
        
        // Builds only when either static is null; both are set here and cleared by closeWindow.
        if (sBrowser == null || sBrowserWin == null)
		{
			sBrowserWin = new MWFrame();
			// The shared window shows the layout registry, not the default one.
			sBrowser = new ObjectBrowser(sBrowserWin, ObjectRegistry.getLayoutRegistry());
			sBrowser.setAutoExpand(true);
						
			sBrowserWin.setTitle(sBrowser.getWindowTitle());
			if (sBrowserIcon == null) {
				sBrowserIcon = 
					new MWImageResource(LAYOUT_RES + "objectbrowsericon.gif").getImage();
			}
					
			sBrowserWin.setIconImage(sBrowserIcon);
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			browserSize = sBrowser.getPreferredSize();
			inspSize = Inspector.getInspector().getPreferredSize();
			
			sBrowserWin.add("Center", sBrowser);
			// First time, the window sits 10 px from the right screen edge and 50 px below the
			// inspector's preferred height; a 1280-wide screen, 300-wide browser and 400-tall
			// inspector give (970, 450). Later, the saved bounds are reused.
			if (sWindowBounds == null)
			{
				sBrowserWin.setLocation(screenSize.width - browserSize.width - 10,
						inspSize.height + 50);
				sBrowserWin.setContentSize(new Dimension(browserSize.width, browserSize.height));
			}
			else {
				sBrowserWin.setBounds(sWindowBounds);
			}
		}
    }
    
    /**
     * this returns the current object browser instance, creating it if needed.
     */
	public static ObjectBrowser getObjectBrowser() {
		// Builds the window if needed but does not show it.
		createObjectBrowser();
		return sBrowser;
	}
	
	/**
	 * Brings in front or opens the object browser window.
	 * @see select
	 * @see closeWindow
	 */
	public static void activateObjectBrowser()
	{
		if (sBrowserWin == null || sBrowser == null)
		{
			createObjectBrowser();
		}
		// An already visible window is only brought to the front.
		if (!sBrowserWin.isVisible())
		{
			sBrowserWin.setVisible(true);
		}
		sBrowserWin.toFront();
	}
    
    /**
     * this is strictly for testing.
     * It opens an object browser window.
     */
    public static void main(String args[])
    {
    	// Any failure while opening is printed instead of propagating.
    	try {
    		activateObjectBrowser();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    static class WindowHandler extends DTWindowHandler
	{
    	private final ObjectBrowser objectBrowser;
    	
    	WindowHandler(final ObjectBrowser panel, final Window window) {
    		super(window);
    		this.objectBrowser = panel;
    	}
    	
		public void close()
		{
			objectBrowser.closeWindow();
		}
		public void windowActivated(WindowEvent evt)
		{
			objectBrowser.setActive(true);
		}
		public void windowDeactivated(WindowEvent evt)
		{
			objectBrowser.setActive(false);
		}
	}
    
 // code to see if object browser is open
    
    public static boolean isObjectBrowserOpen(){
        
        // True once the window is built and until it is closed, whether or not it is visible.
        if (sBrowserWin != null && sBrowser != null)
        	return true;
        else return false;
        
    }
    
}
