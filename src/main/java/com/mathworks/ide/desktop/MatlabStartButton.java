/*
 * Implements the desktop Start button, a toggle button that pops up a menu built from the info.xml
 * files MATLAB reports on its path, followed by fixed desktop, web, preferences, help and demo
 * entries. The constructor shows a quick menu from a cached file list if one exists, then asks
 * MATLAB for the current list; WhichAllCallback receives the answer and compareXmlLists calls
 * createMenu only when the lists differ. createMenu parses each file through sortXMLFiles and the
 * DOM helpers and groups products into five families. It registers each item's MATLAB callback in
 * fMenuItems under a numeric key, which MyAction looks up and evaluates. The listener classes
 * share fPressed, fMouseInBounds and fInternalDismiss to decide when to release the button and
 * close the menu, and closing the top-level window writes the cache file that the next
 * construction reads.
 */
package com.mathworks.ide.desktop;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.services.Prefs;
import com.mathworks.util.StringUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Implements ErrorHandler so that the parser created in getDomDocument reports its diagnostics
 * through the error, fatalError and warning methods below.
 */
public class MatlabStartButton extends MWButton implements ErrorHandler
{
    /**
     * Localized strings for the button title, menu titles and item labels; unwrapMenu also
     * compares against its "start.More" entry to recognise wrap-generated submenus.
     */
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop"); 
    /**
     * Base name of the cache file; readCachedFile and saveCacheFile both append ".txt" and place
     * the file in the preferences directory.
     */
    private static final String sPrefFileName = "launchpad_cache";

    /**
     * Paths that start with "$toolbox" are resolved against the MATLAB root by loadIcon, which
     * turns every '$' in them into '/'.
     */
    private static final String sMLImagePath   = "$toolbox/matlab/icons/matlabicon.gif";
    private static final String sSLImagePath   = "$toolbox/simulink/simulink/simulinkicon.gif";
    private static final String sUnknownImagePath   = "$toolbox/matlab/icons/unknownicon.gif";
    private static final String sGuiIconPath = "$toolbox/matlab/icons/figureicon.gif";
	private static final String sHelpImagePath = "$toolbox/matlab/icons/book_mat.gif";
	private static final String sDemoImagePath = "$toolbox/matlab/icons/demoicon.gif";
	private static final String sWebImagePath = "$toolbox/matlab/icons/webicon.gif";
    private static final String sProtoImagePath = "$toolbox/mwtools/prototype.gif";
    /**
     * Global key counter for menu items, shared by all instances and only ever incremented, so
     * each registered item gets a key not used before in fMenuItems.
     */
    private static int sHashCounter = 0;
    private static ImageIcon sUnknownIcon;
    /**
     * These three are classpath resources loaded through MWImageResource, not files under the
     * MATLAB root.
     */
    private static final String sEditorImagePath = "/com/mathworks/ide/resources/editor16.gif";
    private static final String sPrefImagePath = "/com/mathworks/ide/desktop/resources/preferences.gif";
    private static final String sToolsImagePath = "/com/mathworks/ide/desktop/resources/tools.gif";
    /**
     * Most recently constructed button; the static refresh() acts only on this instance.
     */
    private static MatlabStartButton sButton;

	/**
	 * Root directory of the MATLAB installation, read once per instance and used to resolve every
	 * icon path.
	 */
	private String fMatlabRoot = Matlab.matlabRoot(); 
	private Matlab fMatlab = null;
	/**
	 * Current popup menu; replaced on every rebuild and null between refreshMenu and the next
	 * createMenu.
	 */
	private MJPopupMenu fMenu; 
	private Font theFont; 
    /**
     * Latest list of info.xml paths reported by MATLAB; saveCacheFile writes it out when the
     * window closes.
     */
    private Vector fXmlFileVector;
    /**
     * List read from the cache file, or null; compareXmlLists compares it with fXmlFileVector to
     * decide whether a rebuild is needed.
     */
    private Vector fPredictFileVector;
    /**
     * One list per product family, indexed 0 matlab, 1 toolbox, 2 simulink, 3 blockset, 4
     * prototype; allocated and released inside createMenu.
     */
    private Vector [] fSortedVectors = new Vector[5];
    /**
     * Names of all products whose info.xml parsed with a type and a name; menu item dependencies
     * are checked against this list.
     */
    private Vector fInstalledProducts = new Vector ();

    /**
     * Maps the decimal string of an item's key to the StartMenuItem that holds its MATLAB
     * callback.
     */
    private Hashtable fMenuItems;
    /**
     * Flips on item state changes so that a change which opened the menu is not followed by
     * another open on the next change.
     */
    private boolean fPrevButtonState = false;
    /**
     * True while a mouse button is held down on the Start button.
     */
    private boolean fPressed = false;
    /**
     * Non-null only during paint and processMouseEvent, when getBounds and getSize report a height
     * two pixels shorter than the real one.
     */
    private Rectangle fPaintBounds = null;
    /**
     * Parser created lazily by getDomDocument and dropped at the end of createMenu.
     */
    private DocumentBuilder fDocBuilder;
    private DeactivateHandler fDeactivateHandler;
    /**
     * True while the pointer is over a start submenu or menu item; updated through
     * notifyMouseEntered.
     */
    private boolean fMouseInBounds; 

	/**
	 * Guards against dismissing the menu twice when focus loss and popup hiding happen together.
	 */
	private boolean fInternalDismiss = false;
	

  
     /**
      * Registers this as the static instance and adds the listeners, sets up font and image, and
      * leaves the button disabled until a menu exists.
      */
     public MatlabStartButton()
     {
       super (sRes.getString("start.ButtonTitle"));
       
       sButton = this;
       
       addKeyListener(new MyKeyListener(this));

		//  Create a Matlab object to allow for callbacks for the menu
		//     items.
		// 
		if (fMatlab == null)
			fMatlab = new Matlab ();

       //  load small main start button icon 
       // --------------------------------------------------------------
       loadMyImage (sMLImagePath);

       loadIcon (sUnknownImagePath);

       // Initial capacity of the key-to-callback table, which gains one entry for every menu item
       // added.
       fMenuItems = new Hashtable (501);

       MWImageResource res=new MWImageResource("/com/mathworks/ide/desktop/resources/matlab_small.gif");
       setBehavior (3);
       setImageResource(res);
       // Stays disabled until createMenu finishes building a menu.
       setEnabled (false);

       theFont = getFont ();
       // Japanese locales keep the default font style; all others switch to bold at the same size.
       if ( !Locale.getDefault().getLanguage().equals("ja") ) // all except kanji in Japanese
       {
           String tmpFontName = theFont.getName();
           Font tmpFont = theFont;
           theFont = new Font(tmpFontName, Font.BOLD, theFont.getSize());
       }

       setFont (theFont);
       setTextPlacement (4);
       setName ("Matlab Start Button");
       addItemListener(new MyItemListener ());

       addFocusListener(new MyFocusListener(this));
       addMouseListener(new MyMouseListener(this));
     
	   //  Build a quick start menu from the cached file list if there is one,
	   //       then ask MATLAB for the current list of info.xml files.
	   //   --------------------------------------------------------------
       Vector quickXmlVector = readCachedFile ();
		// Without a cache the menu appears only after MATLAB answers; with one, the cached menu is
		// shown first and the answer may replace it.
		if ( quickXmlVector == null)
			 fMatlab.eval("which -all info.xml", new WhichAllCallback ());
		else
		{
			 //  Remember the cached list to compare it with the current one
			 fPredictFileVector = quickXmlVector;

			 createMenu (quickXmlVector);
			 // WhichAllCallback receives the result and compares the fresh list with
			 // fPredictFileVector set just above.
			 fMatlab.eval("which -all info.xml", new WhichAllCallback ());
		}
	 }


  
    /**
	 *  Receives the output of "which -all info.xml" and rebuilds the
	 *       menu when the list of files has changed.
     */
    private class WhichAllCallback implements CompletionObserver
    {
        public WhichAllCallback ()
        {
        }
        
        /**
		 *       The result lists all of the info.xml files on the
		 *       		MATLAB path, one per line.
         */
        public void completed ( int arg , Object result)
        {
         // Splits the result into lines: start marks the beginning of the current line and end
         // scans for the newline that closes it. For "a/info.xml\nb/info.xml\n" two entries are
         // added; text after the last newline is never added, because only a newline triggers an
         // add.
         int start =  0;
         int end = 0;
         Vector fileVector = new Vector ();
		 String temp2 = (String) result;

		 while (end < temp2.length()  )
		 {
			  if (temp2.charAt(end) == '\n')
			  {
				   //  Cut the line at the first '%' after its start, if any.
				   //   
				   int percent = 37;
				   
				   // The search starts one past the line start, so a '%' in the first column does
				   // not cut the line.
				   int ii = start+1;
				   while ( ii < end )
				   {
						if (temp2.charAt(ii) == percent)
						   break;
						else
						   ii++;
				   }

				   // The text before the cut goes through StringUtils.getLocalizedFilename and is
				   // trimmed, so spaces in front of a '%' are dropped.
				   fileVector.addElement (StringUtils.getLocalizedFilename (temp2.substring(start, ii)).trim ());
				   // The next line begins just after this newline.
				   start = end + 1;
			  }
			  end++;
		 }

		 //  Store the current list and rebuild the menu if it differs
		 //       from the cached one.
		 //   ----------------------------------------------------------------
		 fXmlFileVector = fileVector;

		 compareXmlLists ();
	}
	
	}

/**
 * Decides whether to rebuild: a missing prediction or a size difference triggers createMenu, and
 * with equal sizes so does any current path absent from the cached list. Example: cached [a, b]
 * and current [b, a] keep the menu; current [a, c] forces a rebuild.
 */
private void compareXmlLists ()
{
		 //  Compare fXmlFileVector with fPredictFileVector.  If these two differ, 
		 //       we will need to update the menu.
		 //   ----------------------------------------------------------------

		 int flag = 0;
		 int ii;
		 if (fPredictFileVector == null)
			 flag = 1;
		 else
		 {
			 if (fXmlFileVector.size() != fPredictFileVector.size())
				   flag = 1;
			 else 
			 {
				 //  Lists have the same size.
				 // Go check out what files don't match
				 for (ii=0; ii < fXmlFileVector.size(); ii++)
				 {
					 if (!fPredictFileVector.contains( (String) fXmlFileVector.elementAt(ii)))
					 {
						 flag = 1;
					 }
				 }
			 }
		 }

		 if (flag == 1)
			 createMenu (fXmlFileVector);
}

/**
 * Rebuilds the whole popup from the given info.xml paths. It parses and sorts them and adds family
 * submenus and their items. It then appends the fixed desktop, web, preferences, help and demo
 * entries, re-enables the button and releases the sorting data and parser.
 */
private void createMenu (Vector files)
{

     	// Closes any open menu path before the menu object is replaced.
     	if ((fMenu != null) && fMenu.isShowing())
     		MenuSelectionManager.defaultManager().clearSelectedPath();
     	if (isEnabled())
     		setEnabled (false);
     	
     	// modify start from files discovered
     	fSortedVectors[0] = new Vector ();
     	fSortedVectors[1] = new Vector ();
     	fSortedVectors[2] = new Vector ();
     	fSortedVectors[3] = new Vector ();
        fSortedVectors[4] = new Vector ();
     	// Cleared before parsing because sortXMLFiles refills it, and the dependency checks below
     	// must see only the products of this build.
     	fInstalledProducts.removeAllElements ();
     	// Must run before the loop below, which reads both the sorted lists and
     	// fInstalledProducts.
     	sortXMLFiles (files);
     	
        // newMenuOK is never changed, so products named matlab, simulink or prototype always put
        // their items straight into the family menu.
        boolean newMenuOK = true;
     	// Reset to true after each unsatisfied item, so one failed dependency hides only that
     	// item.
     	boolean satisfied = true;
        String theString;
     	IndexFileObject infoFileObject = null;
     	File infoFile = null;
     	
             
     	fMenu = new MJPopupMenu ();
     	fMenu.setName("StartMainMenu");
     	fMenu.setLightWeightPopupEnabled(false); 
     	// The listener releases the button and hands focus on when the menu closes.
     	fMenu.addPopupMenuListener( new MyPopupListener() );
     	
     	MyWrappingMenu desktopMenu = new MyWrappingMenu(this, sRes.getString ("start.DesktopTools") );
     	desktopMenu.setName("start_DesktopMenu");
     	
     	MyWrappingMenu matlabMenu = new MyWrappingMenu(this, sRes.getString ("start.Matlab") );
     	matlabMenu.setName("start_MatlabMenu");
     	matlabMenu.setIcon (loadIcon (sMLImagePath));
     	MyWrappingMenu toolboxMenu = new MyWrappingMenu(this, sRes.getString ("start.Toolboxes") );
     	toolboxMenu.setName("start_toolboxMenu");
     	toolboxMenu.setIcon (loadIcon (sMLImagePath));
     	MyWrappingMenu simulinkMenu = new MyWrappingMenu(this, sRes.getString ("start.Simulink") );
     	simulinkMenu.setName("start_simulinkMenu");
     	simulinkMenu.setIcon (loadIcon (sSLImagePath));
     	MyWrappingMenu blocksetMenu = new MyWrappingMenu(this, sRes.getString ("start.Blocksets") );
     	blocksetMenu.setName("start_blocksetMenu");
     	blocksetMenu.setIcon (loadIcon (sSLImagePath));
        MyWrappingMenu protoMenu = new MyWrappingMenu(this, sRes.getString ("start.Prototypes") );
        protoMenu.setName("start_protoMenu");
        protoMenu.setIcon (loadIcon( sProtoImagePath));
     	
     	// These flags will determine of a MATLAB, Simulink, toolbox, or blockset was added to te start menu
     	boolean mlAdded = false;
     	boolean slAdded = false;
     	boolean tbAdded = false;
     	boolean bsAdded = false;
        boolean protoAdded = false;
     	for (int vect = 0; vect < 5; vect++)
     	{
     			for (int ii=0; ii<fSortedVectors[vect].size(); ii++)
     			{
     				infoFileObject = (IndexFileObject) fSortedVectors[vect].elementAt(ii);
     				theString = infoFileObject.getName ();
     				if (theString==null)
     					continue;
     				//----------------  Do basic parsing of info.xml file ----------------------------
     				//
     				// first get IndexItem (from info.xml page, and find connections for menu items)
     				String itemString = infoFileObject.getArea ().toLowerCase(); 
     				
     				// Areas that are not recognized go to the toolbox menu
     				
     				MyWrappingMenu tmpMenu = null;
     				String tmpName;
     				// The area is the parent label chosen in sortXMLFiles, lowercased so that it
     				// matches these cases.
     				if (itemString.equals ("matlab"))
     				{
     					if (!mlAdded)
     					{
     						fMenu.add (matlabMenu);
     						mlAdded = true;
     					}
     					tmpMenu = matlabMenu;
     				}
     				else if (itemString.equals ("simulink"))
     				{
     					if (!slAdded)
     					{
     						fMenu.add (simulinkMenu);
     						slAdded = true;
     					}
     					tmpMenu = simulinkMenu;
                    }
     				else if (itemString.equals ("toolbox"))
     				{
     					if (!tbAdded)
     					{
     						fMenu.add (toolboxMenu);
     						tbAdded = true;
     					}
     					tmpMenu = toolboxMenu;
     				}
     				else if (itemString.equals ("blockset"))
     				{
     					if (!bsAdded)
     					{
     						fMenu.add (blocksetMenu);
     						bsAdded = true;
     					}
     					tmpMenu = blocksetMenu;
     				}
                    else if (itemString.equals ("prototype"))
                    {
                        if (!protoAdded)
                        {
                           fMenu.add (protoMenu);
                           protoAdded = true;
                        }
                        tmpMenu = protoMenu;
                    }
                    else
                    {
                        if (!tbAdded)
                        {
                            fMenu.add (toolboxMenu);
                            tbAdded = true;
                        }
                        tmpMenu = toolboxMenu;                           
                    }		  
     				
     				// If this toolbox contains a startmenu with several listitems, build a submenu
     				tmpName = theString;
     				MyWrappingMenu tmpSubMenu = new MyWrappingMenu (this, theString);
     				tmpSubMenu.setName ("start_" + tmpName);
     				// Only products not named matlab, simulink or prototype (ignoring case) get
     				// their own submenu inside the family menu.
     				if (!tmpName.toLowerCase().equals ("matlab") && !tmpName.toLowerCase().equals("simulink") && 
							(!tmpName.toLowerCase().equals ("prototype") || !newMenuOK))
     				{
						if (tmpMenu != null)
							tmpMenu.add (tmpSubMenu);
     				}
     				
     				//---------------  Work with the icons on the main start menu  -------------
     				//
     				infoFile = new File (infoFileObject.getFilename());
     				// Resolution tries the icon path as given, then relative to the info.xml
     				// file's directory, then falls back to the unknown icon.
     				ImageIcon icon = loadIcon (infoFileObject.getImageLocation(), infoFile.getParent());
     				
     					tmpSubMenu.setIcon (icon);
     				
         			//---------------   Work on submenu for subtoolboxes with several menu item -------------
     				//
         			Vector items = infoFileObject.getStartMenuItems ();
     				infoFile = new File (infoFileObject.getFilename ());
     				int length = items.size();
     				
     				for (int jj=0; jj < length; jj++)
     				{
         				//  See which dependencies are satisfied here .  See what Core/MATLAB
                         //     products are installed to see if the file works or not.
                         //  ------------------------------------------------------------
                         StartMenuItem tmp = (StartMenuItem) items.elementAt(jj);
                         
                         // Dependencies are a comma-separated list of product names; each is
                         // trimmed, lowercased and must match a parsed product, so "A, B" needs
                         // both A and B.
                         if (tmp.getDependency() != null )
                         {
                             StringTokenizer st = new StringTokenizer (tmp.getDependency (), ",");
                             while (st.hasMoreTokens())
                             {
                                 if (isProductInstalled ((st.nextToken ()).trim ().toLowerCase ()) == false)
                                     satisfied = false;
                             }
                         }
                         
                         //  We need to see if we have all the parts here.
     					if (satisfied)
     					{
         					// Products named matlab, simulink or prototype add their items
         					// directly to the family menu; all others fill their own submenu.
         					if ( tmpName.toLowerCase().equals ("matlab") && newMenuOK)
         					{
         					    addMenuItem (matlabMenu, tmp.getLabel(), tmp.getCallback(), sHashCounter, loadIcon (tmp.getIcon(), infoFile.getParent ()));
         					}
         					else if ( tmpName.toLowerCase().equals ("simulink") && newMenuOK)
         					{
         						addMenuItem (simulinkMenu, tmp.getLabel(), tmp.getCallback(), sHashCounter, loadIcon (tmp.getIcon(), infoFile.getParent ()));
         					}
         					else if ( tmpName.toLowerCase().equals ("prototype") && newMenuOK)
         					{
            					    addMenuItem (protoMenu, tmp.getLabel(), tmp.getCallback(), sHashCounter, loadIcon (tmp.getIcon(), infoFile.getParent ()));
         					}
         					else
         					{
         					    addMenuItem (tmpSubMenu, tmp.getLabel(), tmp.getCallback(), sHashCounter, loadIcon (tmp.getIcon(), infoFile.getParent ()));
         					}
         				}
                         else
                             satisfied = true;
     				}  // finished with that toolbox
     			}   // done with this object
     	}
        
        // The fixed entries follow the product menus, after a separator.
        fMenu.addSeparator();
        
        MWImageResource mwImageRes;
        
        ImageIcon figIcon = loadIcon (sGuiIconPath);
        
        sUnknownIcon = loadIcon (sUnknownImagePath);
        mwImageRes = new MWImageResource (sToolsImagePath);
        desktopMenu.setIcon (new ImageIcon (mwImageRes.getImage ()));
        
        // Command History opens by evaluating a Java call from MATLAB, with the localized client
        // title as argument.
        String tmpString2 = "com.mathworks.ide.desktop.MLDesktop.getMLDesktop.showClientNoResult('";
        tmpString2 += sRes.getString ("CommandHistory") + "');";
        addMenuItem (desktopMenu, sRes.getString ("CommandHistory"), tmpString2, sHashCounter, figIcon);
        // The remaining desktop items run plain MATLAB commands by name.
        addMenuItem (desktopMenu, sRes.getString ("CurrentDirectory"), "filebrowser", sHashCounter, figIcon);
        mwImageRes = new MWImageResource (sEditorImagePath);
        addMenuItem (desktopMenu, sRes.getString ("start.Editor"), "edit", sHashCounter, new ImageIcon (mwImageRes.getImage ()));
        addMenuItem (desktopMenu, sRes.getString ("start.Path"), "pathtool", sHashCounter, figIcon);
        addMenuItem (desktopMenu, sRes.getString ("Workspace"), "workspace", sHashCounter, figIcon);
        fMenu.add (desktopMenu);
        
        ImageIcon webIcon = loadIcon (sWebImagePath);
        MyWrappingMenu webMenu = new MyWrappingMenu (this, sRes.getString("start.Web"));
        webMenu.setName ("start_webMenu");
        webMenu.setIcon (webIcon);
        
        String webCommand1 = "web http://www.vendor.example -browser;"; 
        String webCommand2 = "web http://www.vendor.example/matlabcentral_redirect -browser;"; 
        String webCommand3 = "web http://www.vendor.example/fileexchange_redirect -browser;";
        String webCommand4 = "web http://www.vendor.example/newsreader_redirect -browser;";
        String webCommand5 = "com.mathworks.ide.updates.UpdateCheck.invoke(com.mathworks.ide.desktop.MLDesktop.getMLDesktop.getMainFrame);";
        String webCommand6 = "web http://www.vendor.example/products -browser;";
        String webCommand7 = "web http://www.vendor.example/membership -browser;";
        String webCommand11 = "web http://www.vendor.example/student -browser;";
        String webCommand8 = "web http://www.vendor.example/support -browser;";
        
        addMenuItem (webMenu, sRes.getString("start.Mathworks"), webCommand1, sHashCounter, webIcon);
        webMenu.addSeparator ();
        addMenuItem (webMenu, sRes.getString("start.MatlabCentral"), webCommand2, sHashCounter, webIcon);
        addMenuItem (webMenu, sRes.getString("start.FileExchange"), webCommand3, sHashCounter, webIcon);
        addMenuItem (webMenu, sRes.getString("start.Newsgroup"), webCommand4, sHashCounter, webIcon);
        webMenu.addSeparator ();
        addMenuItem (webMenu, sRes.getString("menuitem.CheckForUpdates"), webCommand5, sHashCounter, webIcon);
        addMenuItem (webMenu, sRes.getString("menuitem.Products"), webCommand6, sHashCounter, webIcon);
        // Student versions get a registration entry in place of the membership entry.
        if (Matlab.isStudentVersion()) {
            addMenuItem (webMenu, sRes.getString("menuitem.StudentVersionRegistration"), webCommand11, sHashCounter, webIcon);
        }
        else {
            addMenuItem (webMenu, sRes.getString("menuitem.Membership"), webCommand7, sHashCounter, webIcon);
        }
        
        webMenu.addSeparator ();
        addMenuItem (webMenu, sRes.getString("start.HelpMe"), webCommand8, sHashCounter, webIcon);
        fMenu.add (webMenu);
        
        mwImageRes = new MWImageResource (sPrefImagePath);
        // Preferences, Help and Demos go directly on the top-level popup, below the submenus.
        addPopupMenuItem (fMenu, sRes.getString("start.Prefs"), "preferences", sHashCounter, new ImageIcon (mwImageRes.getImage ()));
        addPopupMenuItem (fMenu, sRes.getString("start.Help"), "helpbrowser", sHashCounter, loadIcon (sHelpImagePath));
        addPopupMenuItem (fMenu, sRes.getString("start.Demos"), "demo", sHashCounter, loadIcon (sDemoImagePath));
        //------------------------------------------------------------------
     	setEnabled (true);
     	repaint ();
     	//////////////////////////////////////////////
     	//  Release the temporary sorting data.
     	fSortedVectors[0] = null;
     	fSortedVectors[1] = null;
     	fSortedVectors[2] = null;
     	fSortedVectors[3] = null;
        fSortedVectors[4] = null;
        // With the parser dropped, the next build makes getDomDocument create a new one.
        fDocBuilder = null;
}



/**
 * Registers the callback under the decimal string of commandNumberKey and adds an item whose
 * action looks it up when chosen. Callers pass sHashCounter, which is incremented afterwards, so
 * keys run 0, 1, 2 and on across all builds.
 */
private void addMenuItem (MJMenu menu, String label, String theCallback, int commandNumberKey, ImageIcon icon)
{
     String actionKeyString = "";
     actionKeyString = Integer.toString ( commandNumberKey );
     
     fMenuItems.put(actionKeyString, new StartMenuItem (label, theCallback, null, null));
     MyAction action = new MyAction (this, label, commandNumberKey);
     MyMenuItem menuItem = new MyMenuItem(this, action);
     // The component name joins the parent menu's name and the label, such as "start_webMenu_"
     // followed by the label.
     menuItem.setName(menu.getName() + "_" + label);

     
     //---- Set the normal icon here .. 
     
     menuItem.setIcon (icon);
	
     menu.add(menuItem);
     sHashCounter++;
}

/**
 * Same registration as addMenuItem but adds to a popup menu; both share the counter, so their keys
 * never collide.
 */
private void addPopupMenuItem (MJPopupMenu menu, String label, String theCallback, int commandNumberKey, ImageIcon icon)
{
     String actionKeyString = "";
     actionKeyString = Integer.toString ( commandNumberKey );
     
     fMenuItems.put(actionKeyString, new StartMenuItem (label, theCallback, null, null));
     MyAction action = new MyAction (this, label, commandNumberKey);
     MyMenuItem menuItem = new MyMenuItem(this, action);
     menuItem.setName(menu.getName() + "_" + label);
     
     //---- Set the normal icon here .. 
     menuItem.setIcon (icon);
     
     menu.add(menuItem);
     sHashCounter++;
}

/**
 * Returns the current popup, which is null while a refresh is pending.
 */
public final Object getPopupForQE ()
{
	return fMenu;
}

/**
 * Listens on the top-level window for deactivation and closing, so the button must already sit
 * inside that window here.
 */
public void addNotify ()
{
	MWUtils.getTopLevelWindow (this).addWindowListener (fDeactivateHandler = new DeactivateHandler(this));
    super.addNotify(); 
}

/**
 * Unregisters from the top-level window found at this moment, which must be the same window used
 * in addNotify.
 */
public void removeNotify ()
{
	MWUtils.getTopLevelWindow (this).removeWindowListener (fDeactivateHandler);
	fDeactivateHandler = null;
	super.removeNotify (); 
}


/**
 * Menu action that stores only the numeric key; the callback text is looked up in fMenuItems when
 * the item is chosen.
 */
private static class MyAction extends AbstractAction
{
    /**
     * Key into fMenuItems for this item's callback.
     */
    int fCommandNumberKey;
    private final MatlabStartButton fButton;

    public MyAction (MatlabStartButton button, String label, int commandNumberKey)
    {
        super (label);
        fButton = button;
        fCommandNumberKey = commandNumberKey; 
    }
    
    /**
     * Releases the button, shows a wait cursor on the button and its grandparent container, and
     * evaluates the callback with console output; CallbackCompletionObserver restores both cursors
     * when MATLAB finishes.
     */
    public void actionPerformed (ActionEvent ae)
    {
		fButton.setState(false);
		fButton.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		// Requires the button to sit at least two containers deep.
		fButton.getParent().getParent().setCursor 
			(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		
        String command = null;
        String actionKeyString = "";
        actionKeyString = Integer.toString (fCommandNumberKey);

         
        command = ((StartMenuItem) fButton.fMenuItems.get (actionKeyString)).getCallback ();
        fButton.fMatlab.evalConsoleOutput(command, fButton.new CallbackCompletionObserver ());
    }
}

/**
 * Load an icon
 * @param path File path to the icon
 * @return ImageIcon
 */
private ImageIcon loadIcon (String path)
{
    return loadIcon (path, fMatlabRoot);
}


/**
 * Resolves an icon path: a "$toolbox" prefix becomes the MATLAB root plus the path with every '$'
 * turned into '/', and a "$matlabroot" prefix is replaced by the root. Example:
 * "$toolbox/matlab/icons/x.gif" becomes root + "/toolbox/matlab/icons/x.gif".
 */
private ImageIcon loadIcon (String path, String relativePath)
{
	String theString = path;
	
	if (theString.startsWith ("$toolbox"))
	{
		theString = fMatlabRoot + theString.replace ('$', '/');
	}
	
	if (theString.startsWith ("$matlabroot"))
	{
		theString = StringUtils.replaceAllStrings(theString, "$matlabroot", "/");
		theString = fMatlabRoot + theString;
	}

    ImageIcon icon = new ImageIcon (theString);
    
   	// A load that does not reach COMPLETE, such as a missing file, falls through to the next
   	// attempt.
   	if (icon.getImageLoadStatus() == MediaTracker.COMPLETE)
   	    return icon;
   	
   	// The second attempt prefixes relativePath: the info.xml file's directory for product icons,
   	// or the MATLAB root in the one-argument form.
   	theString = relativePath + "/" + theString;
    icon = new ImageIcon (theString);
   	if (icon.getImageLoadStatus() == MediaTracker.COMPLETE)
       	return icon;
  
    //----  The icon has not completed.  We now want to load
    //          the default icon.
   	theString = fMatlabRoot + sUnknownImagePath.replace ('$', '/');
   	// The fallback icon is returned whatever its load status.
   	icon = new ImageIcon (theString);
    return icon;
}


/**
 * Returns the cached list of info.xml paths, or null when there is no cache file or the user name
 * is "batserve"; a null result makes the constructor wait for MATLAB's list.
 */
private Vector readCachedFile ()
{
   FileInputStream fis;
   InputStreamReader isr;
   BufferedReader br=null;
   Vector list = new Vector ();

   String propLocation = Prefs.getPropertyDirectory ();
   File file = new File (propLocation, sPrefFileName + ".txt");
   if (!file.exists ())
		return null;
  
   // If user bat server, then return null
   String user = System.getProperties().getProperty ("user.name");
   
   if (user != null && user.equals ("batserve"))
       return null;
   
   try
   {
   		fis = new FileInputStream (file);
   		isr = new InputStreamReader (fis);
   		br = new BufferedReader (isr);
   		
   		if (br != null)
   		{
   			//  Read the header for these files here.
   			 br.readLine ();
   			 br.readLine ();
   			 br.readLine ();

   			 // Paths that no longer exist on disk are dropped, so a removed product does not come
   			 // back from the cache.
   			 do {
                String myString = br.readLine ();
                if (myString != null)
                {
                    File tmpFile = new File (myString);
	                         if (tmpFile.exists())
	                             list.addElement (myString);
                }
                        else
                            break;
            	} while (true);
   			
   			if (br != null)
   				br.close ();
   			
   			if (null != fis)
   				fis.close ();
   		}
   		
   		return list;
   }
   catch (Exception ex)
   {
	   // On a read error the paths read so far are returned instead of null, so a partly read
	   // cache still builds a menu.
	   ex.printStackTrace();
	   try
	   {
		   if (br != null)
			   br.close ();
	   }
	   catch (Exception closeEx)
	   {
	   }
	   return list;
   }
}


    /**
     * Parses each path and files the result into one of the five family lists. Files that cannot
     * be parsed, or that lack a type/area or a name, are skipped and do not count as installed
     * products.
     */
    private void sortXMLFiles(Vector newXMLVector)
    {
        IndexFileObject infoFileObject = null;
         
         int length = newXMLVector.size();
         
         for (int ii=0; ii < length; ii++)
         {
                String filename = (String) newXMLVector.elementAt(ii);

                Document infoDoc = getDomDocument(filename);   
                if (infoDoc == null)
                    continue;
                
                String[] itemInfo = findDocumentInfo(infoDoc);
                if (itemInfo == null)
                    continue;
                
                String className = (String)null;
                
                // Class names are matched case-sensitively; any unrecognised value is filed as a
                // toolbox.
                className = itemInfo[0];
                String name = itemInfo[1];
                String iconName = itemInfo[2];
                
                // add name icon and xmlfile
                if (className.equals("matlab"))
                {
                    // The parent label passed here becomes the object's area, which createMenu
                    // lowercases to pick the family submenu.
                    infoFileObject = addToSortedVector (0, "MATLAB", name, filename, iconName);
                }
                else if (className.equals("toolbox"))
                    infoFileObject = addToSortedVector(1, "toolbox", name, filename, iconName);
                else if (className.equals("simulink"))
                    infoFileObject = addToSortedVector(2, "Simulink", name, filename, iconName);
                else if (className.equals("blockset"))
                    infoFileObject = addToSortedVector(3, "blockset", name, filename, iconName);
                else if (className.equals("prototype"))
                    infoFileObject = addToSortedVector(4, "prototype", name, filename, iconName);
                else
                    infoFileObject = addToSortedVector(1, "toolbox", name, filename, iconName);
                // now get items from lists
                int itemlen = getNumberListItemNodes(infoDoc);
                String[] listInfo;
                
                for (int jj=0; jj < itemlen; jj++)
                {
                    listInfo = getNodeInfo(jj, infoDoc);
                    // Items missing a label, callback or icon come back null and are skipped.
                    if (listInfo != null)
                    {
                        // A missing dependency becomes an empty string, which yields no tokens and
                        // so counts as satisfied.
                        if (listInfo[3] == null)   // no dependency
                            listInfo[3] = "";
                        infoFileObject.addStartMenuItem(new StartMenuItem (listInfo[0], // label
                                                                       listInfo[1],   // callback
                                                                       listInfo[2],  // icon
                                                                       listInfo[3])); // dependencies
                    }
                }
                
                //  If we get to this point, then we know that the info.xml file here doesn't
                //   have any fatal errors.  This can get installed products..
                //
                fInstalledProducts.addElement (name);
            }
        }
    
        /**
         * Inserts a new object in ascending name order within its family and returns it. An object
         * whose name equals the parent label goes to the front, and nothing is inserted ahead of
         * such an entry. Example: with "Beta" present, "Alpha" goes before it and "Gamma" is
         * appended.
         */
        private IndexFileObject addToSortedVector(int fam, String parent, String name, String filename, String iconName)
        {
             IndexFileObject obj = new IndexFileObject(name, filename, parent, iconName);
        	 
        	 if (!name.equals(parent))
        	 {
        	 boolean objAdded = false;
        	 
        	 for (int ii = 0; ii < fSortedVectors[fam].size(); ii++ )
        	 {
        		 IndexFileObject tmp = (IndexFileObject) fSortedVectors[fam].elementAt(ii);
        		 String nameElement = tmp.getName();
        		 
        		 // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        		 if (nameElement.compareTo (name) > 0)
        		    {
        					    if (!nameElement.equals(parent))
        					    {
                                    fSortedVectors[fam].insertElementAt (obj, ii);
                                    objAdded = true;
                                    break;
        					    }
                     }
        	 }
        	 if (objAdded == false)
        	 	fSortedVectors[fam].addElement(obj);
        	 
        	 return obj;
     	}
        	else
        	{
        		fSortedVectors[fam].insertElementAt (obj, 0);
        		return obj;
        	}
        }


   /**
    * Called by start submenus and items on mouse enter and exit; the focus and window handlers
    * read the flag so they do not close the menu while the pointer is over it.
    */
   public void notifyMouseEntered(boolean inBounds)
   {
	   fMouseInBounds = inBounds;
   }
   
    /**
     * Holds one entry's label, MATLAB callback, icon path and dependency list; entries stored in
     * fMenuItems carry only label and callback.
     */
    private class StartMenuItem
    {
        private String fLabel;
        private String fCallback;
        private String fIcon;
        private String fDepen;
        public StartMenuItem(String label, String callback, String icon, String depen)
        {
            fLabel = label;
            fCallback = callback;
            fIcon = icon;
            fDepen = depen;
        }
        
        public String getLabel()
        {
            return fLabel;
        }
        
        public String getCallback()
        {
            return fCallback;
        }
        
        public String getIcon()
        {
            return fIcon;
        }
        
        public String getDependency()
        {
            return fDepen;
        }
    }
    /**
     * Describes one parsed info.xml file: product name, file path, family label as area, icon
     * path, and its start menu entries in document order.
     */
    private class IndexFileObject  
    {
   
        private String fName;
        private String fFilename;
        private String fArea;
        private String fImageLoc;
        private Vector fItems;
        
        IndexFileObject(String name, String filename, String area, String icon)
        {
            fName = name;
            fFilename = filename;
            fArea = area;
            fImageLoc = icon;
            fItems = new Vector();
        }
        
        public String   getName ()
        {
            return fName;
        }
        
        public String getFilename()
        {
            return fFilename;
        }
        
        public String getArea ()
        {
            return fArea;
        }
        
        public String getImageLocation()
        {
            return fImageLoc;
        }
        
        public Vector getStartMenuItems()
        {
            return fItems;
        }
        /**
         * Null items are ignored.
         */
        public void addStartMenuItem(StartMenuItem item)
        {
            if (item != null)
                fItems.addElement(item);
        }
   }
  
    /**
     * Compares each parsed product name, lowercased, with desiredProduct, which must already be
     * lowercase, as createMenu supplies it; the whole list is scanned even after a match.
     */
    private boolean isProductInstalled (String desiredProduct)
    {
        int ii;
        boolean fileFound = false;
        
        for (ii = 0; ii < fInstalledProducts.size(); ii++ )
        {
            String availFile = (String) fInstalledProducts.elementAt(ii);
            
            if (availFile.toLowerCase().equals (desiredProduct))
                fileFound = true;
        }
   
        return fileFound;
    }

    /**
     * Parses a file into a DOM document, creating and configuring the shared parser on first use;
     * returns null when the file is missing, cannot be parsed, or any other exception occurs.
     */
    private Document getDomDocument(String absoluteFilename)
    {
        Document doc = null;
        try
        {
            if (fDocBuilder == null)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or load external DTDs from the parsed files
                try
                {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                }
                catch (ParserConfigurationException pce)
                {
                    // The parser does not know these features; keep its defaults.
                }
                fDocBuilder = factory.newDocumentBuilder();
                // Parser diagnostics go to the ErrorHandler methods of this class, which print the
                // message.
                fDocBuilder.setErrorHandler(this);
            }
            
            try
            {
                doc = fDocBuilder.parse(new InputSource(new FileReader(absoluteFilename)));
            }
            catch (SAXParseException se)
            {
                // A parse failure is reported on standard output, and the null result makes
                // sortXMLFiles skip the file.
                System.out.println ("Could not parse " + absoluteFilename);
                doc = null;
            }
            catch (FileNotFoundException fe)
            {
                doc = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return doc;
    }

    /**
     * Returns {type, name, icon} from the first matching elements anywhere in the document, or
     * null when type or name is empty. A "type" element takes precedence and "area" is used only
     * when none exists. An element with no text child raises an exception, which also yields null.
     */
    private String[] findDocumentInfo(Document doc)
    {
        String[] rStr = new String[3];
        String elementName = new String();
        String elementNameNoC = new String();
        String filename = new String();

        try
        {
            Element rootEl = doc.getDocumentElement();
            NodeList nl = (NodeList) null;
            
            nl = rootEl.getElementsByTagName ("type");
            if (nl.item(0) == null)
                nl = rootEl.getElementsByTagName ("area");
            
            if (nl.item(0) != null)
                elementName = nl.item(0).getFirstChild().getNodeValue();

            nl = rootEl.getElementsByTagName ("name");

            if (nl.item (0) != null)
                elementNameNoC = nl.item(0).getFirstChild().getNodeValue();
            
            nl = rootEl.getElementsByTagName ("icon");
            if (nl.item (0) != null)
                filename = nl.item(0).getFirstChild().getNodeValue();

            
            
            // The icon may be empty; only type and name are required.
            if ( elementName.length() != 0 && elementNameNoC.length() != 0)
            {
                rStr[0] = elementName;
                rStr[1] = elementNameNoC;
                rStr[2] = filename;
            }
            else
                rStr = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            rStr = null;
        }
        
        return rStr;
    }

    /**
     * Returns {label, callback, icon, dependency} for the listIndex-th "listitem" element, counted
     * in document order across the whole document.
     */
    private String[] getNodeInfo(int listIndex, Document infoDoc)
    {
        // If an item lacks label, callback or icon, null is returned.
        String[] rStr = new String[4];
        String label = new String();
        String callback = new String();
        String icon = new String();
        String dep = new String();
        
        try
        {
            if (infoDoc != null)
            {
                Element rootEl = infoDoc.getDocumentElement();
                NodeList nl = (NodeList) null;
                
                nl = rootEl.getElementsByTagName ("listitem");
                nl = ((Element) nl.item(listIndex)).getElementsByTagName("label");
                label = nl.item(0).getFirstChild().getNodeValue();
                
                nl = rootEl.getElementsByTagName ("listitem");
                nl = ((Element) nl.item(listIndex)).getElementsByTagName("callback");
                callback = nl.item(0).getFirstChild().getNodeValue();
                             
                nl = rootEl.getElementsByTagName ("listitem");
                nl = ((Element) nl.item(listIndex)).getElementsByTagName("icon");
                icon = nl.item(0).getFirstChild().getNodeValue(); 
                
                nl  = rootEl.getElementsByTagName ("listitem");
                // The dependency is optional; its absence is reported as null, which sortXMLFiles
                // turns into an empty string.
                nl = ((Element) nl.item(listIndex)).getElementsByTagName("dependency");
                if (nl.item(0) != null)
                    dep =  nl.item(0).getFirstChild().getNodeValue();
                else
                    dep = null;
            }
            
            rStr[0]=label;
            rStr[1]=callback;
            rStr[2]=icon;
            rStr[3]=dep;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            rStr = null;
        }
        
        return rStr;
    }
    /**
     * Counts all "listitem" elements anywhere in the document, nested ones included; returns 0 for
     * a null document or on error.
     */
    private int getNumberListItemNodes(Document doc)
    {
        int len = 0;
        try
        {
            if (doc != null)
            {
                Element rootEl = doc.getDocumentElement();
                NodeList nl = rootEl.getElementsByTagName ("listitem");
                len = nl.getLength();
            }
            else
                len = 0;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return len;
    }

/**
 * A leading '$' marks a path under the MATLAB root; every '$' then becomes '/' before the image is
 * loaded through MWImageResource.
 */
private Image loadMyImage (String filename)
{
	String theString = filename;

	
    if (theString.startsWith ("$") )
    {
      	theString = fMatlabRoot + theString.replace ('$', '/');
    }
      
    MWImageResource res = new MWImageResource(theString);

    return res.getImage ();
}


   /**
    * Opens the popup above the button when the menu is hidden and the previous change did not open
    * it.
    */
   private class MyItemListener implements ItemListener 
   {
   		/***
   		 * Service a menu button click event
   		 */
       public void itemStateChanged (ItemEvent e) 
       {
           if (fMenu.isVisible() == false && fPrevButtonState == false )
           {
           	fPrevButtonState = true;
 			// Places the menu so its bottom sits two pixels below the button top, in top-level
 			// window coordinates: with the button at y=500 and a 300-pixel menu, y = 500 + 2 - 300
 			// = 202.
 			int x = MWUtils.boundsInTopLevelWindow (MatlabStartButton.this).getLocation ().x;
 			int y = MWUtils.boundsInTopLevelWindow (MatlabStartButton.this).getLocation().y + 2 -
 			fMenu.getPreferredSize().height;
	
 			fMenu.show (MWUtils.getTopLevelWindow (MatlabStartButton.this), x, y);
           }
           else
             fPrevButtonState = false;         
       }
   }

/**
 * Rebuilds the menu of the most recently constructed button, if there is one.
 */
static void refresh()
{
    if (sButton != null)
        sButton.refreshMenu();
}
/**
 * Discards the current menu and prediction so the next MATLAB answer always triggers createMenu;
 * the button stays disabled until then.
 */
void refreshMenu()
{
    if (fMenu != null)
        fMenu.removeAll();
    fMenu = null;
    setEnabled (false);
    // With no prediction, compareXmlLists rebuilds whatever the list contains.
    fPredictFileVector = null;
    fMatlab.eval("which -all info.xml", new WhichAllCallback ());
}


/**
 * Writes three '%%' header lines followed by one path per line. readCachedFile skips exactly three
 * lines, so the header length must match. Nothing is written for the "batserve" user or when the
 * path list is null or empty, which leaves any existing cache file untouched.
 */
private void saveCacheFile ()
{
   String propLocation = Prefs.getPropertyDirectory ();
  
   // if user == bat server, then just return
   String user = System.getProperties().getProperty ("user.name");
   
   if (user != null && user.equals ("batserve"))
   	return;
   	
   // If there aren't any xml files, don't create a cache file
   if (fXmlFileVector == null)
       return;
   else
   if (fXmlFileVector.size() == 0)
       return;
   
   // Any exception while opening or writing ends the method without a report.
   try
   {
        File file = new File (propLocation, sPrefFileName + ".txt");
        FileOutputStream fos = new FileOutputStream (file);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter bw = new BufferedWriter (osw);
   		
   		if (bw != null)
   		{
   			bw.write ("%% This is a cache file only.  To add your product to the Launch Pad");
   			bw.newLine();
   			bw.write ("%% you must ensure that your info.xml file is on the path.");   
   			bw.newLine ();
   			bw.write ("%% ------------------------------------------------------------------");
   			bw.newLine();
   			
   			for (int ii=0; ii < fXmlFileVector.size(); ii++)
   			{
   			    bw.write ((String) fXmlFileVector.elementAt(ii));
   			    bw.newLine ();
   			}
   					
   			if (bw != null)
   			{
   				bw.close ();
   			}
                   
   			if (null != fos)
   			{
   				fos.close ();
   			}
   		}
   		
   		return;
   }
   catch (Exception ex)
   {
   		
	   // Write failures are ignored silently.
	   return;
   }
}

/**
 * The three ErrorHandler callbacks only print the message; getDomDocument handles any exception
 * the parser then throws.
 */
public void error (SAXParseException e)
{
    System.out.println (e.getLocalizedMessage ());
}

public void fatalError (SAXParseException e)
{
    System.out.println (e.getLocalizedMessage ());
}

public void warning (SAXParseException e)
{
    System.out.println (e.getLocalizedMessage ());
}

/**
 * getMinimumSize
 * @return Dimension
 */
public Dimension getMinimumSize()
{
   Dimension size = super.getMinimumSize ();
   size.width = 4 + size.width;
   // Width gains four pixels and the height is fixed at 21, whatever the font.
   size.height = 20 + 1;
   return size;
}

/**
 * getPreferredSize
 * @return Dimension
 */
public Dimension getPreferredSize()
{
   // The preferred size equals the minimum size.
   return getMinimumSize ();
}

/**
 * getBounds
 * @return Rectangle
 */
public Rectangle getBounds()
{
   // During paint and mouse handling the stored bounds, two pixels shorter, are reported instead
   // of the real ones.
   if (this.fPaintBounds != null)
      return this.fPaintBounds;
   else
      return super.getBounds ();
}

/**
 * Draws a two-pixel strip at the top, one line in a decoration color and one in the parent's
 * background. It then paints the button shifted down two pixels, while getBounds and getSize
 * report the reduced height.
 */
public void paint (Graphics g)
{
   getSize ();
   this.fPaintBounds = getBounds ();
   this.fPaintBounds.height = this.fPaintBounds.height - 2;
   
   int width = this.fPaintBounds.width;
   g.setColor (Decorations.getColor(7));
   g.drawLine (0, 0, width - 1, 0);
   g.setColor (getParent().getBackground ());
   g.drawLine (0, 1, width - 1, 1);
   g.translate (0, 2);
   super.paint (g);
   // Cleared before the translation is undone, so later calls see the real bounds.
   this.fPaintBounds = null;
   g.translate (0, 0 - 2);
}

/**
 * getSize
 * @return Dimension
 */
public Dimension getSize()
{
   Dimension size = super.getSize ();
   if (null != this.fPaintBounds)
      size.height = this.fPaintBounds.height;
   return size;
}

public void processMouseEvent (MouseEvent e)
{
   // Shifts the event up two pixels to match the painting offset, so clicks hit the area that was
   // drawn.
   e.translatePoint (0, 0 - 2);
   this.fPaintBounds = getBounds (); 
   this.fPaintBounds.height = this.fPaintBounds.height - 2;
   super.processMouseEvent (e);
   this.fPaintBounds = null;
}

/**
 * Restores the default cursor on the button and its grandparent after a menu callback finishes,
 * undoing the wait cursor set by MyAction.
 */
private class CallbackCompletionObserver implements CompletionObserver
{
	public CallbackCompletionObserver ()
	{
		
	}

	public void completed (int arg, Object callbackResult)
	{
		setCursor (Cursor.getDefaultCursor ());
		getParent().getParent().setCursor (Cursor.getDefaultCursor ());
	}
}

private class MyPopupListener implements PopupMenuListener
{
	/**
	 * A canceled popup releases the toggle button.
	 */
	public void popupMenuCanceled (PopupMenuEvent e)
	{
		MatlabStartButton.this.setState (false);
	}
	
	public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
	{
		// Focus leaves the button once per dismissal; the flag stops MyFocusListener from clearing
		// the menu path again during that transfer.
		if (!fInternalDismiss)
		{
			fInternalDismiss = true;
			MatlabStartButton.this.transferFocus();
		}
		
		// The pointer can no longer be over a menu that is closing, and the guard is reset for the
		// next dismissal.
		MatlabStartButton.this.fMouseInBounds = false; 
		MatlabStartButton.this.fInternalDismiss = false;
	}
	public void popupMenuWillBecomeVisible (PopupMenuEvent e) 
	{
	}
}

/**
 * Closes the menu on Escape; the key code is recorded on press because keyTyped events carry no
 * key code.
 */
private static class MyKeyListener extends KeyAdapter
{
	private int fLastKeyCode;
	private final MatlabStartButton fButton;

	private MyKeyListener (MatlabStartButton button)
	{
		fButton = button;
	}

    public void keyPressed(KeyEvent ke) 
    {
    	fLastKeyCode = ke.getKeyCode();
    }
    
    public void keyReleased(KeyEvent ke) 
	{
    }

    public void keyTyped(KeyEvent ke) 
    {
    	if (fLastKeyCode == KeyEvent.VK_ESCAPE)
    	{
	        fButton.setState(false);
    		MenuSelectionManager.defaultManager().clearSelectedPath();    	            	   	
    	}
    }
}

private static class MyFocusListener extends FocusAdapter
{
	private final MatlabStartButton fButton;

	private MyFocusListener (MatlabStartButton button)
	{
		fButton = button;
	}
	
    /**
     * When focus leaves a pressed-in button while no mouse button is held, the button is released.
     * The menu is also closed unless the pointer is over it or a dismissal is under way.
     */
    public void focusLost(FocusEvent fe)
    {
		if (fButton.fPressed || !fButton.getState())
			; //  Do nothing
		else
		{
			fButton.setState(false);
			if (fButton.fMouseInBounds == false &&
             	fButton.fMenu != null &&
   				fButton.fMenu.isShowing() &&
   				fButton.fInternalDismiss == false)
			{
   				fButton.fInternalDismiss = true;
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		}
			
	   // The guard is always cleared here, ending any dismissal begun here or in MyPopupListener.
	   fButton.fInternalDismiss = false;
     } 
}

private static class MyMouseListener extends MouseAdapter
{
	private final MatlabStartButton fButton;
	
	private MyMouseListener (MatlabStartButton button)
	{
		fButton = button;
	}

	/**
	 * fPressed lets the focus and window handlers tell a click in progress from a real loss of
	 * focus.
	 */
	public void mousePressed(MouseEvent e) 
	{
		fButton.fPressed = true; 
	}
	
	public void mouseReleased(MouseEvent e) 
	{
		fButton.fPressed = false;
	}
}

/**
 * Submenu that reports pointer entry and exit to the button and, when its popup would not fit on
 * the screen, moves the overflow into a "More" submenu.
 */
private static class MyWrappingMenu extends MJMenu implements MouseListener
{
	/**
	 * Screen height captured once at construction.
	 */
	private final int screenHeight;
	/**
	 * Bottom edge of the top-level window when the popup was last shown; -1 until the first show.
	 */
	private int fLastDesktopY;
	private final MatlabStartButton fButton;

	public MyWrappingMenu(MatlabStartButton button)
	{
		fButton = button;
		screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		fLastDesktopY = -1;
		addMouseListener(this);
	}
	
	public MyWrappingMenu(MatlabStartButton button, String title)
	{
		super(title);
		fButton = button;
		screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		fLastDesktopY = -1;
		addMouseListener(this);
	}

	public void mouseEntered(MouseEvent e)
	{
		fButton.notifyMouseEntered(true);
	}

	public void mouseExited(MouseEvent e)
	{
		fButton.notifyMouseEntered(false);
	}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}


       
	public void setPopupMenuVisible(boolean b)
	{
	  Rectangle desktopBounds = MWUtils.getTopLevelWindow(fButton).getBounds();
		
        // The first call records the current bottom edge, so no unwrap happens on the first show.
        if (fLastDesktopY == -1)
            fLastDesktopY = desktopBounds.y + desktopBounds.height;
            
        if (b)
		{
			JPopupMenu p = getPopupMenu();
			int menuY = getPopupMenu().getInvoker().getLocationOnScreen().y; 
			int newDesktopY = desktopBounds.y + desktopBounds.height;
			
	         if (newDesktopY != fLastDesktopY)
	         {
	            //  Clear out the current menu and revert back to 
	            //    the "default" structure when the position of
	            //    the top menu is changed.
	            //-------------------------------------------------
	            unwrapMenu (this);
	         }
			
            //  Height of the popup menu
            //
			int popupHeight = p.getPreferredSize().height;
	         
            //  Update the fLastDesktopY
            //
	         fLastDesktopY = newDesktopY;
	         
            // overrun means the popup does not fit between the invoker's screen y and the bottom
            // of the screen.
            boolean overrun = screenHeight - menuY <= popupHeight;
            // menuTopY is where the popup's top would be if lifted above the invoker; a negative
            // value means it would also leave the top of the screen.
            int menuTopY = menuY - popupHeight;

            int maxItems;
			// maxItems estimates how many items fit above the invoker from the average item
			// height: with menuY 600, a 1000-pixel popup and 50 items, each item is 20 pixels and
			// maxItems is 600 / 20 = 30.
			if (getItemCount() != 0)
				maxItems = menuY / (popupHeight / getItemCount());
			else
				maxItems = 0;
			
			////  Still overrun even if lifted 
            if (menuTopY < 0 && getItemCount() > maxItems && overrun )
			{
                // Menu needs to be wrapped to preserve items
				Component length[] = getMenuComponents();
				// The first maxItems - 1 entries are re-added to this popup, "More" follows them,
				// and the rest go into "More".
				MyWrappingMenu more = new MyWrappingMenu(fButton, sRes.getString ("start.More") );
					  
               	//  keep the first items in this menu and move the rest to "More"
               	//-----------------------------------------------------
				for (int ii=0; ii < maxItems - 1; ii++ )
				{
					if (length[ii] instanceof MyWrappingMenu)
					    p.add ( (MyWrappingMenu) length[ii]);
					else if (length[ii] instanceof MyMenuItem)
					    p.add ( (MyMenuItem) length[ii]);
					else if (length[ii] instanceof JPopupMenu.Separator)
					    p.addSeparator ();
				}
					  
				p.add (more);
					  
               	// Adding to "More" takes the remaining components out of this popup, since a
               	// component has one parent; with maxItems 30 and 50 entries, indexes 29 to 49
               	// move.
               	for (int ii = maxItems-1; ii < length.length; ii++)
				{
					if (length[ii] instanceof MyWrappingMenu)
						more.add ((MyWrappingMenu) length[ii]);
					else if (length[ii] instanceof MJMenu)
						more.add ((MJMenu) length[ii]);
					else if (length[ii] instanceof MyMenuItem)
						more.add ((MyMenuItem) length[ii]);
					else if (length[ii] instanceof JPopupMenu.Separator)
					    more.addSeparator ();
				}
	         }
            
            p.setBounds(0, 0, 0, 0);
	    }
		
        // Layout is invalidated so the popup is sized for its current contents before it is shown.
        revalidate();
        getPopupMenu().invalidate();
            
		super.setPopupMenuVisible(b);
	}
	
        
	/**
     * Converts the menu back to a mirror image of the default.
     * @param menu Menu to convert back to a default version.
	 */
	private void unwrapMenu (MyWrappingMenu menu)
		{
     	 // Each component is removed and re-added, and submenus are flattened recursively.
     	 // Submenus titled with the "More" label are treated as wrap-generated and are not
     	 // re-added; their items move to the parent menu.
     	 Component length[] = menu.getMenuComponents ();
     	 menu.removeAll ();
         
         for (int ii=0; ii < length.length; ii++)
         {
        	 if (length[ii] instanceof MyWrappingMenu)
        	 {
        		 unwrapMenu ((MyWrappingMenu) length[ii]);
     	         
        		 //  Don't add "More" to be the menu.  It was created
        		 //        when the menu was wrapped.
        		 //--------------------------------------------------
        		 if (!((MyWrappingMenu) length[ii]).getText ().equals (sRes.getString ("start.More")) )
        			 menu.add ( length[ii] );
        		 else
        		 {
        			 Component moreItems[] = ((MyWrappingMenu) length[ii]).getMenuComponents ();
        			 for (int jj=0; jj < moreItems.length; jj++)
        				 menu.add ( moreItems[jj] );
        		 }
        	 }
        	 else if (length[ii] instanceof MyMenuItem)
        		 menu.add ( (MyMenuItem) length[ii] );
        	 else if (length[ii] instanceof JPopupMenu.Separator)
        		 menu.addSeparator ();
         }
     }
}

/**
 * Menu item that reports pointer entry and exit, so the focus and deactivation handlers keep the
 * menu open while it is under the mouse.
 */
private static class MyMenuItem extends MJMenuItem implements MouseListener 
{
	private final MatlabStartButton fButton;
	
	public MyMenuItem(MatlabStartButton button, Action a)
	{
		super(a);
		fButton = button;
		addMouseListener(this); 
	}
 
	public void mouseEntered(MouseEvent e)
	{
		fButton.notifyMouseEntered(true);
	}
 
	public void mouseExited(MouseEvent e)
      {
		fButton.notifyMouseEntered(false);
    	}
    	
	public void mousePressed(MouseEvent e) { }
	public void mouseClicked(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
}
			  
/**
 * Window listener on the top-level window that closes the menu when the window loses activation
 * and saves the cache file when the window is closing.
 */
private static class DeactivateHandler extends WindowAdapter
{
	private final MatlabStartButton fButton;

	private DeactivateHandler (MatlabStartButton button)
	{
		fButton = button;
	}

	public void windowDeactivated(  WindowEvent e ) 
	{
		// Nothing happens while the pointer is over a start submenu or item.
		if (fButton.fMouseInBounds == false)
		{
			//  if the button is not being pressed, turn it off
			if (!fButton.fPressed)
				fButton.setState (false);
			
			// Clear the path if the menu is visible!
			//---------------------------------------
			if (fButton.fMenu != null && fButton.fMenu.isVisible() )
				MenuSelectionManager.defaultManager().clearSelectedPath();    	            	   	
				
		}
	}
	
	public void windowClosing (WindowEvent e)
	{
		// The cache written here is read by readCachedFile at the next construction.
		fButton.saveCacheFile ();
	}
}

}
