/*
 * Embeds the ICE browser engine in a Swing panel and connects it to MATLAB. A location goes from
 * setCurrentLocation through SetLocationThread, posted to the event thread, to gotoLocation and
 * MyStormBase.renderContent. That step diverts matlab:, PDF, mail, news, ftp and optionally
 * external web links, and drops any render while fOkToLoadPage is false. MyPropertyChangeListener
 * reacts to engine events by setting the wait cursor, titles, visited links and page-change
 * notices, and by calling finishedLoading, which re-allows loads and refreshes the shared actions.
 * Those actions back the popup menu, shortcuts and Find dialog, and act on the active viewport or
 * else the main one.
 */
package com.mathworks.mlwidgets.html;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractFindAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontListener;
import com.mathworks.services.FontPrefs;
import com.mathworks.util.FileUtils;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.find.FindClientInterface;
import com.mathworks.widgets.find.FindDialog;
import com.mathworks.widgets.find.FindEvent;
import com.mathworks.widgets.find.FindParentListener;
import com.mathworks.widgets.text.html.HTMLKit;

import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.net.proxy.Proxy;
import ice.net.proxy.ProxyManager;
import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.Search;
import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.DocPane;
import ice.storm.HistoryManager;
import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.net.URLStreamHandlerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLCollection;

public class HTMLRenderer extends MJPanel {
    private static int sCurrentStreamingTextId = 0;

    /**
     * Set once the user accepts the security prompt for a matlab: link from a non-local page;
     * being static, that consent covers every renderer for the rest of the session.
     */
    private static boolean sMatlabProtocolOK = false;
    /**
     * Shared handle used to run MATLAB commands asynchronously through evalConsoleOutput.
     */
    private static Matlab sMatlab = new Matlab();
    /**
     * Process-wide proxy manager handed to the ICE HTTP connection class; setProxyForICE rewrites
     * it whenever the proxy preferences change.
     */
    private static ProxyManager sProxyManager;
    
    /**
     * Engine instance; dispose sets it to null, after which getActiveOrDefaultViewport returns
     * null.
     */
    private MyStormBase fStormBase;
	/**
	 * Panel that hosts the main viewport; ICECallback returns it as that viewport's top-level
	 * container.
	 */
	private MJPanel fContainer;
	/**
	 * While true, ICECallback puts any new viewport into fContainer instead of a separate
	 * BrowserFrame; gotoLocation raises it only for the duration of its renderContent call.
	 */
	private boolean fUseToplevelWindow = true;
	/**
	 * Becomes true after the first gotoLocation; until then the first viewport created is taken as
	 * the main one and setHTMLFont does not reload.
	 */
	private boolean fInitialized = false;
    private ActionListener fMouseOverLinkListener;
    /**
     * PageChangedListener instances told the title and canonical URL whenever the main viewport
     * finishes loading.
     */
    private Vector fPageChangedListeners = new Vector();
    /**
     * Text the current fSearch was set up with; a different text restarts the search from the
     * start of the document.
     */
    private String fSearchText = "";
    /**
     * Search object taken from the pilot of fLastSearchViewport; cleared whenever any page
     * finishes loading so the next find binds to the new document.
     */
    private Search fSearch = null;
    private Viewport fLastSearchViewport = null;
    private MyPropertyChangeListener fPropertyChangeListener = null;
    /**
     * Locations loaded or handled so far, keyed by location string with a constant value; used to
     * flag anchors as visited after each load.
     */
    private Hashtable fVisitedLinks = new Hashtable();
    /**
     * Title of the most recently titled page; filled with the canonical URL when a load ends
     * before any title event.
     */
    private String fCurrentTitle = "";
    /**
     * Receives .pdf links; DefaultPDFFileHandler unless addPdfFileHandler replaces it.
     */
    private PDFFileHandler fPdfFileHandler;
    /**
     * Path of the HTML file used as the template for the not-found page.
     */
    private String fFileNotFoundTemplate;
    /**
     * Mac only: selection captured when the popup menu is shown, used when the browser then
     * reports no selection.
     */
    private String fSelectedText = "";
    /**
     * Location last rendered or loaded; an empty value disables reload, print, view source and
     * find.
     */
    private String fCurrentFilename = "";
	/**
	 * Runnable of the latest setCurrentLocation request; waitForLoadingThreadToStop joins it while
	 * it is still alive.
	 */
	private HTMLRenderer.SetLocationThread fSetLocationThread = null;
	private String fHomeUrl;
	private JarFileLinkListener fJarFileLinkListener;
	/**
	 * Location most recently requested through setCurrentLocation; cleared when loading ends or
	 * fails.
	 */
	private String fPendingFilename = null;
	/**
	 * Id of the first viewport the engine created; default target of setHtmlText and
	 * setCurrentLocation.
	 */
	private String fMainViewportId;
	private HTMLFindClientInterface fFindClientInterface;
	private FindParentListener fFindListener;
	/**
	 * Window title under which this renderer is registered with the Find dialog.
	 */
	private String[] fFindRegistration;
	/**
	 * Result of the last search: 0 after a match, -1 after a miss or after a reset by a new
	 * string, a new page or a new location.
	 */
	private int fPrevSearch = -1;
	/**
	 * Find string of the previous doFind; together with fPrevSearchPage it decides whether
	 * fPrevSearch is reset.
	 */
	private String fPrevSearchString;
	private String fPrevSearchPage = "";
	/**
	 * Direction of the last search call, FIND_ACTION forward or FIND_BACK_ACTION back; search uses
	 * it to notice a change of direction.
	 */
	private int fPrevFindAction = FindDialog.FIND_ACTION;

	static {
		// When assistive technology is present, sets a system property read by the ICE HTML pilot
		// before any renderer exists.
		Properties props = System.getProperties();
		if(MJUtilities.isAssistiveTechAvailable()) {
			props.put("ice.pilots.html4.swing.accessible", "jaws");
		}
		System.setProperties(props);
		
		// Routes http and https to the ICE handlers and text to the handler that serves in-memory
		// pages, all through one URLStreamHandlerFactory for the JVM.
		try {
			URLStreamHandlerFactory.addStreamHandler("http", "ice.net.HttpURLStreamHandler");
            URLStreamHandlerFactory.addStreamHandler("https", "ice.https.HttpsURLStreamHandler");
			// The JVM accepts only one factory and throws an Error on a second call, which the
			// catch absorbs so class loading still succeeds.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory());
			URLStreamHandlerFactory.addStreamHandler("text", "com.mathworks.mlwidgets.html.StreamingTextURLStreamHandler");
		}
		
		catch (java.lang.Error e) {
			// ignored
		}
		
		// Installs a global cookie manager and the shared proxy manager for every ICE HTTP
		// connection, applies the current proxy preferences, then keeps them in step through
		// MyProxyListener.
		HttpURLConnection.setGlobalCookieManager(new CookieManager());
        sProxyManager = new ProxyManager();
		HttpURLConnection.setGlobalProxyManager(sProxyManager);
        HTMLRenderer.setProxyForICE();
		HTMLPrefs.addProxyListener(new MyProxyListener());     
	}

    /**
     * Lists, as binary class names, this class's engine subclass and five ICE classes it relies
     * on.
     */
    public static String[] getClassNames() {
        return new String[] {
                "com.mathworks.mlwidgets.html.HTMLRenderer$MyStormBase",
                "ice.storm.StormBase",
                "ice.storm.Viewport",
                "ice.pilots.html4.ThePilot",
                "ice.pilots.html4.CSSLayout",
                "ice.pilots.html4.FontCache"
        };
    }

	/**
	 * Copies HTMLPrefs into the shared proxy manager: with a proxy enabled, host and port become
	 * the global proxy; otherwise proxy use is turned off and every proxy removed.
	 */
	private static void setProxyForICE() {
		if(HTMLPrefs.getUseProxy()) {
			try {
				// A port that is not a number throws NumberFormatException, which leaves the
				// previous proxy settings in place.
				Proxy proxy = new Proxy(HTMLPrefs.getProxyHost(), new Integer(HTMLPrefs.getProxyPort()));
                sProxyManager.setProxyUse(true);
                sProxyManager.setGlobalProxy(proxy);
			} catch(NumberFormatException e) {
				// do nothing
			}
		} else {
            sProxyManager.setProxyUse(false);
			sProxyManager.removeAllProxies();
            sProxyManager.setGlobalProxy(null);
		}
	}

    /**
     * Registered with HTMLPrefs in the static initializer so proxy preference changes take effect
     * at once.
     */
    private static class MyProxyListener implements ActionListener {
		public void actionPerformed(ActionEvent actionEvent) {
			setProxyForICE();
		}
	}
	
    /**
     * Builds a standalone renderer in an 800 by 600 frame at (20, 40) whose title follows the page
     * title through MyPageChangedListener; main uses it.
     */
    public static HTMLRenderer createRenderer() {
        // Without a running MATLAB the application framework is started first.
        boolean needMain = !Matlab.isMatlabAvailable();
        
        if (needMain) {
            // initialize the application when running outside MATLAB
            new MJStartup();
        }
        HTMLRenderer renderer = new HTMLRenderer();
		MJFrame mainFrame = new MJFrame("HTML Renderer");
		PageChangedListener pageChangeListener = new MyPageChangedListener(mainFrame);
		renderer.addPageChangedListener(pageChangeListener);
        mainFrame.getContentPane().setLayout(new BorderLayout());
        mainFrame.getContentPane().add(renderer, BorderLayout.CENTER);
        mainFrame.setSize(800, 600);
        mainFrame.setLocation(20, 40);
        mainFrame.setVisible(true);
        mainFrame.addWindowListener(new WindowActivator(mainFrame));
        return renderer;
	}
	
    /**
     * Field initializers run before this body, so fNavigationEnabled is still true and
     * createActions builds the back and forward actions.
     */
    public HTMLRenderer() {
        fStormBase = new MyStormBase(this);
        fContainer = new MJPanel(new BorderLayout());
        
        // Applies the font preference before anything is loaded; fInitialized is still false, so
        // setHTMLFont does not reload.
        setHTMLFont(FontPrefs.convertJavaToPointFont(FontPrefs.getFontForComponent(HTMLUtils.sRes.getString("html.font_preference_name"))));
        
        setLayout(new BorderLayout());
        add(fContainer, BorderLayout.CENTER);
        
        createActions();

        // Uses a language-specific copy of the not-found template when one exists; see
        // getLocalizedFilename.
        fFileNotFoundTemplate = getLocalizedFilename(Matlab.matlabRoot() + "/toolbox/local/linkerr.html");
        
		fStormBase.setComponentToolkitName("swing");
		fPdfFileHandler = new DefaultPDFFileHandler(this);
		// ICECallback decides whether each new viewport goes into fContainer or a separate
		// BrowserFrame.
		fStormBase.setViewportCallback(new ICECallback());
		// Overrides the field's initial true, so the first viewport the engine creates takes
		// ICECallback's main-viewport branch.
		fUseToplevelWindow = false;
        fFindClientInterface = new HTMLFindClientInterface();
        fFontListener = new HTMLFontListener();
        // The same listener is removed again in dispose.
        FontPrefs.addFontListener(HTMLUtils.sRes.getString("html.font_preference_name"), fFontListener);
    }

    /**
     * Registering needs the enclosing window's title, which exists only once the panel sits in a
     * window hierarchy.
     */
    public void addNotify() {
        super.addNotify();
        registerWithFindDialog();
    }
    
    /**
     * Tells the Find dialog this client is closing and unregisters it before the panel leaves its
     * window.
     */
    public void removeNotify() {
        if(fFindListener != null) {
            fFindListener.closing(fFindClientInterface);
        }
        if(fFindClientInterface != null) {
            FindDialog.unregister(fFindClientInterface);
        }
        super.removeNotify();
    }

    /**
     * When true, each content request clears fOkToLoadPage, so further loads are dropped until
     * finishedLoading runs for the current one.
     */
    public void setIgnoreNewPageWhileBrowserIsBusy(boolean value) {
        fIgnoreNewPageWhileBrowserIsBusy = value;
    }
   	/**
   	 * Keeps a single listener; a later call replaces it. It receives status-line text for
   	 * viewports that are not in a BrowserFrame.
   	 */
   	public void addMouseOverLinkListener(ActionListener listener) {
        fMouseOverLinkListener = listener;
    }
    public void addPageChangedListener(PageChangedListener listener) {
        fPageChangedListeners.addElement(listener);
    }
    /**
     * Removes only the first entry identical (==) to the listener; an unknown listener leaves the
     * list unchanged.
     */
    public void removePageChangedListener(PageChangedListener listener) {
        for (int i = 0; i < fPageChangedListeners.size(); i++) {
            if ((PageChangedListener)fPageChangedListeners.elementAt(i) == listener) {
                fPageChangedListeners.removeElementAt(i);
                break;
            }
        }
    }
    /**
     * Single listener, replaced on each call; maps file: links on pages inside a jar to real
     * files.
     */
    public void addJarFileLinkListener(JarFileLinkListener listener) {
    	fJarFileLinkListener = listener;
    }
    public void addPdfFileHandler(PDFFileHandler pdfFileHandler) {
    	fPdfFileHandler = pdfFileHandler;
    }
    /**
     * Popup menus built after this call omit back and forward, and EnableDisableEvents stops
     * updating those actions.
     */
    public void disableNavigation() {
        fNavigationEnabled = false;
    }

    private class HTMLFontListener implements FontListener {
        /**
         * Called when the HTML font preference changes; applies the new font and reloads the
         * current page.
         */
        public void fontChanged(Font f) {
            HTMLRenderer.this.setHTMLFont(FontPrefs.convertJavaToPointFont(f));
        }
    }
    
    /**
     * Passes the font to the ICE pilot through system properties, with the base size two points
     * smaller: a 12-point preference gives 10.
     */
    private void setHTMLFont(Font f) {
        Properties props = System.getProperties();
        
        props.put("ice.pilots.html4.baseFontSize", new Integer(f.getSize()-2).toString());
        props.put("ice.pilots.html4.baseFontFamily", f.getName());

        // reload the page if one has been loaded already
        if (fInitialized) {
			reload();
        }    
    }

    public void setHtmlText(String htmlText) {
        setHtmlText(null, htmlText, fMainViewportId);
    }
    
    public void setHtmlText(String location, String htmlText) {
        setHtmlText(location, htmlText, fMainViewportId);
    }
    
    public void setHtmlText(String location, String htmlText, String viewportId) {
        if (htmlText == null) {
            htmlText = "";
        }
        URL url = HTMLUtils.getUrlFromLocation(location);
        // The counter advances even when a location URL is used.
        String id = (new Integer(sCurrentStreamingTextId++)).toString();
        if (url == null) {
        	try {
				url = new URL("text://" + id);
			} catch (MalformedURLException e1) {
				System.out.println("Malformed url:" + "text://" + id);
				return;
			}
        }
        StreamingTextCache.saveStreamingText(url.toString(), htmlText);
        // Encoded with the platform default charset.
        ByteArrayInputStream bis = new ByteArrayInputStream(htmlText.getBytes());
        ContentLoader loader = new ContentLoader(url, bis, "text/html");
        fStormBase.renderContent(loader, viewportId);
    }

	   /**
	    * Also enables the Home action, which is created disabled.
	    */
	   public void setHomeUrl(String url) {
        fHomeUrl = url;
        fHomeAction.setEnabled(true);
    }
    public void setCurrentLocation(String location) {
        setCurrentLocation(location, fMainViewportId, null);
    }   
	/**
	 * Loads a page with each keyword wrapped in a highlight class. Keyword i uses the i-th of five
	 * colours and every keyword past the fifth reuses pink: with seven keywords, five style blocks
	 * are emitted and keywords six and seven are pink. The styles are prepended to the raw source,
	 * which is rendered under the original filename so the page keeps its address.
	 */
	public void setCurrentLocationAndHighlightKeywords(String filename, String[] keywords) {
		if (keywords == null || keywords.length == 0) {
			// nothing to highlight
			setCurrentLocation(filename);
			return;
		}
		// Unreadable source (null) shows the not-found page instead.
		String source = getSource(filename);
		if (source != null) {
			StringBuffer sb = new StringBuffer();
			String colors[] = new String[] {"yellow", "lightgreen", "lightblue", "orange", "pink"};
			// Never more style blocks than colours: min(number of keywords, 5).
			int numHighlights = keywords.length <= colors.length ? keywords.length : colors.length;
			for (int i = 0; i < numHighlights; i++) {
				sb.append("<style type=\"text/css\"><!--.highlight" + colors[i] + "{background:" + colors[i] + "; color:black}--></style>\n");
			}
			for (int i = 0; i < keywords.length; i++) {
                String indexColors = "";
                if (i <= 4) {
                    indexColors = colors[i];
                } else {
                    indexColors = colors[4];
                }
                source = replaceStrings(source, keywords[i], indexColors);
			}
			sb.append(source);
            setHtmlText(filename, sb.toString());
		} else {
			showLinkErrPage(filename);
		}
	}
	
	/**
	 * Reads the raw text of a page by scheme: jar entries are read whole from the archive, file:
	 * URLs from disk, text: pages from StreamingTextCache, anything else through a URLConnection.
	 * Returns null when the jar entry is missing or an IOException occurs.
	 */
	private String getSource(String filename) {
		String source = null;
		if (filename.startsWith("jar:")) {
			try {
				setWaitCursor(getActiveOrDefaultViewport(), true);
				String decodedUrl = HTMLUtils.getFilenameFromURL(filename);
				// Skips the first nine characters and the "!/" separator, so for
				// jar:file:/a/b.jar!/doc/x.html the archive is /a/b.jar and the entry doc/x.html.
				String jarFileName = decodedUrl.substring(9, decodedUrl.indexOf("!"));
				String jarEntryName = decodedUrl.substring(decodedUrl.indexOf("!") + 2);
				JarFile jarFile = new JarFile(jarFileName);
				try {
					JarEntry jarEntry = jarFile.getJarEntry(jarEntryName);
					if (jarEntry != null) {
						// The entry's recorded size fixes the buffer, and the loop keeps reading
						// until it is full.
						int length = (int)jarEntry.getSize();
						InputStream is = jarFile.getInputStream(jarEntry);
						try {
							byte buffer[] = new byte[length];
							int offset = 0;
							do {
								offset += is.read(buffer, offset, length - offset);
							} while (offset < length);
							source = new String(buffer);
						} finally {
							is.close();
						}
					}
				} finally {
					jarFile.close();
				}
				// The wait cursor is cleared on both the success path and the IOException path.
				setWaitCursor(getActiveOrDefaultViewport(), false);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setWaitCursor(getActiveOrDefaultViewport(), false);
			}
		} else if (filename.startsWith("file:")) {
            source = FileUtils.getFileContents(FileUtils.fromJavaPath(HTMLUtils.getFilenameFromURL(filename)));
		} else if (filename.startsWith("text:")) {
			source = StreamingTextCache.getStreamingText(filename);
		} else {
            // Other schemes are fetched through a connection; the bytes are decoded with the
            // platform default charset.
            try {
                URL url = new URL(filename);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                FileUtils.copyStream(is, os);
                is.close();
                source = os.toString();
            } catch (IOException e) {
                // unreadable - return null
            }
		}
		return source;
	}
	
	/**
	 * Ignores null or empty input, normalises the location, records it as pending for error
	 * reporting, stops and joins any earlier request, then posts a SetLocationThread with
	 * invokeLater, so its run executes on the Swing event thread.
	 */
	public void setCurrentLocation(String location, String viewportId, String renderer) {
        if(location == null || location.equals("")) return;
		String filename = HTMLUtils.getUrlStringFromLocation(location);
		fPendingFilename = filename;
		waitForLoadingThreadToStop(true);
		fSetLocationThread = new HTMLRenderer.SetLocationThread(this, filename, viewportId, renderer);
		SwingUtilities.invokeLater(fSetLocationThread);
	}
    
    /**
     * Registers with the Find dialog under the title of the enclosing Frame or Dialog; nothing
     * happens when there is no window or its title is null.
     */
    private void registerWithFindDialog() {
        Window f = SwingUtilities.windowForComponent(fContainer);
        if (f != null) {
            String title = "";
            if (f instanceof Frame) {
                title = ((Frame)f).getTitle();
            } else if (f instanceof Dialog) {
                title = ((Dialog)f).getTitle();
            }
            if (title != null) {
                fFindRegistration = new String[] { title };
                if (fFindClientInterface != null) {
                    FindDialog.registerComponent(fFindClientInterface, fFindRegistration, 2, title);
                }
            }
        }
    }
	
    /**
     * Copies each page title into the given frame's title; the location is ignored.
     */
    private static class MyPageChangedListener implements PageChangedListener {
        private MJFrame fFrame;
        public MyPageChangedListener(MJFrame frame) {
            fFrame = frame;
        }
        public void pageChanged(String title, String location) {
            if (fFrame != null) {
                fFrame.setTitle(title);
            }
        }
    }
    
    /**
     * Runnable carrying one navigation request; setCurrentLocation posts it with invokeLater and
     * keeps it in fSetLocationThread.
     */
    private static class SetLocationThread extends Thread {
		private String filename;
		private final HTMLRenderer renderer;
		private String viewportId;
        private String outputString;

        SetLocationThread(HTMLRenderer renderer, String filename, String viewportId, String renderer2) {
			this.renderer = renderer;
			this.filename = filename;
			this.viewportId = viewportId;
            this.outputString = renderer2;
		}
		
		public void run() {
            String decodedFilename = HTMLUtils.getFilenameFromURL(filename);
    
            if (this.renderer.handleUncommonProtocols(decodedFilename, true)) {
                return;
            }
            
			// a name that is neither an existing file, an absolute path nor a URL is taken as a web address
			java.io.File f = new java.io.File(decodedFilename);
			if (!f.exists()) {
                boolean isWindowsStyleFilename = false;
                if (PlatformInfo.isWindows()) {
                    // Windows absolute forms: UNC paths starting with // and drive paths whose
                    // second character is a colon, as in C:/docs.
                    if (decodedFilename.startsWith("//") || (decodedFilename.length() > 1 && (decodedFilename.charAt(1) == ':'))) {
                        isWindowsStyleFilename = true;
                    }
                }
                boolean isUnixStyleFilename = false;
                if (PlatformInfo.isUnix()) {
                    if (decodedFilename.startsWith("/")) {
                        isUnixStyleFilename = true;
                    }
                }
				if (!isWindowsStyleFilename && !isUnixStyleFilename) {
					try {
                        URL url = new URL(decodedFilename);
						url.getProtocol();
					}
					catch (MalformedURLException ee) {
                        // no protocol, assume a web address
                        filename = "http://" + decodedFilename;
					}
				}				
			}
			this.renderer.gotoLocation(filename, viewportId);
            // Backslashes become forward slashes, and fPrevSearch is reset so the next find starts
            // afresh on the new page.
            this.renderer.fCurrentFilename = filename.replace('\\', '/');
            this.renderer.fPrevSearch = -1;
		}
	}
    
	/**
	 * When true, http and https links are sent to the system browser through MATLAB's web command
	 * instead of being rendered here.
	 */
	public void setUseSystemBrowserForExternalLinks(boolean useSystemBrowser) {
		fUseSystemBrowserForExternalLinks = useSystemBrowser;
	}
	
	public HTMLRenderer getRenderer() {
        return this;
    }
    
    /**
     * Disposes the engine and drops the font listener; getActiveOrDefaultViewport returns null
     * from then on.
     */
    public void dispose() {
        fStormBase.dispose();
        fStormBase = null;
        if (fFontListener != null) {
            FontPrefs.removeFontListener(HTMLUtils.sRes.getString("html.font_preference_name"), fFontListener);
        }
    }
    
    public String getCurrentPageTitle() {
        return fCurrentTitle;
    }
	
    /**
     * Location of the active viewport, or of the main one; empty when neither exists.
     */
    public String getCurrentLocation() {
        String currentLocation = "";
		Viewport viewport = fStormBase.findViewportByName(getActiveViewportName());
        if (viewport != null) {
            currentLocation = viewport.getLocation();
        }
        return currentLocation;
    }
    
	/**
	 * Decoded file form of getCurrentLocation; an empty location stays empty.
	 */
	public String getCurrentFilename() {
        String currentLocation = getCurrentLocation();
        if (currentLocation != null && !currentLocation.equals("")) {
            currentLocation = HTMLUtils.getFilenameFromURL(currentLocation);
        }
        return currentLocation;
    }
    
    /**
     * Copies getSelectedText, so on the Mac the popup's saved selection is used when the browser
     * has none.
     */
    private void doCopy() {
        MJClipboard.getMJClipboard().setContents(getSelectedText(), null);
    }
    
    /**
     * Back and forward act on the top-level parent of the active viewport, then refresh the action
     * states.
     */
    private void goBack() {
        fStormBase.getHistoryManager().goBack(getActiveToplevelViewport());
        enableDisableEvents();
    }
    private void goForward() {
        fStormBase.getHistoryManager().goForward(getActiveToplevelViewport());
        enableDisableEvents();
    }
    /**
     * Reloads the active top-level viewport through the history manager.
     */
    private void reload() {
		fStormBase.getHistoryManager().reload(getActiveToplevelViewport());
	}
    /**
     * Does nothing until setHomeUrl has been called.
     */
    private void goHome() {
        if (fHomeUrl != null) {
            setCurrentLocation(fHomeUrl);
        }
    }
    
    /**
     * Runs one find from the dialog. A new string or a different page resets fPrevSearch, and an
     * empty string counts as a miss. On a miss it beeps, then searches once more in the same
     * direction with wrap around, or once in the opposite direction without it; that extra result
     * is not stored in fPrevSearch.
     */
    private void doFind(String findString, int flags, boolean reverse) {
        // Bit 1 of flags means match case and bit 2 wrap around: flags 3 turns both on, flags 1
        // only match case.
        boolean matchCase = (flags & 1) != 0;
        boolean wrapAround = (flags & 2) != 0;
        if (!findString.equals(fPrevSearchString) || !fPrevSearchPage.equals(getCurrentFilename())) {
            fPrevSearch = -1;
            fPrevSearchPage = getCurrentFilename();
        }
        if (findString != null) {
            if (findString.length() == 0) {
                fPrevSearch = -1;
            } else {
                fPrevSearch = search(findString, reverse, matchCase);
            }
            if (fPrevSearch == -1) {
                Toolkit.getDefaultToolkit().beep();
                if (wrapAround) {
                    fPrevSearchString = findString;
                    search(findString, reverse, matchCase);
                } else {
                    search(findString, !reverse, matchCase);
                }
            }
            fPrevSearchString = findString;
        }
    }
    
    /**
     * Searches the active viewport's HTML pilot and returns 0 on a match, -1 otherwise or with no
     * viewport. The pilot's Search object is reused while viewport and text stay the same, so
     * consecutive calls step through matches; new text restarts from the document start. The pilot
     * is cast to ThePilot, so the viewport must show HTML.
     */
    private int search(String text, boolean searchBackwards, boolean matchCase) {
        boolean found = false;
        Viewport viewport = getActiveOrDefaultViewport();
        if (viewport != null) {
            ThePilot pilot = (ThePilot)viewport.getPilot();
            if (fSearch == null || viewport != fLastSearchViewport) {
                fSearch = pilot.getSearch();
                fSearchText = "";
            }
            if (!text.equals(fSearchText)) {
                fSearch.setSearchText(text);
                fSearch.setSearchPosToStart();
            }
            fSearch.setMatchCase(matchCase);
            // When the direction differs from the previous call, a successful first find is
            // followed by a second one in the same direction, and only the second result counts.
            if (searchBackwards) {
					found = fSearch.findPrevious();
                    if (found == true && fPrevFindAction == FindDialog.FIND_ACTION) {
                        found = fSearch.findPrevious();
                    }
				fPrevFindAction = FindDialog.FIND_BACK_ACTION;
            } else {
					found = fSearch.findNext();
                    if (found == true && fPrevFindAction == FindDialog.FIND_BACK_ACTION) {
                        found = fSearch.findNext();
                    }
				fPrevFindAction = FindDialog.FIND_ACTION;
            }
            // Recorded after searching so the next call can tell whether the text or viewport
            // changed.
            fSearchText = text;
            fLastSearchViewport = viewport;
            
            if (found) {
                return 0;
            }
        }
        return -1;
    }
    
    /**
     * Prints the active viewport, titled after the enclosing Frame or Dialog; the main viewport is
     * passed to the job as well.
     */
    public void doPrint() {
        Viewport viewport = getActiveOrDefaultViewport();
        if (viewport != null) {
            String title = "";
            Window f = SwingUtilities.windowForComponent(fContainer);
            if (f instanceof Frame) {
                title = ((Frame)f).getTitle();
            } else if (f instanceof Dialog) {
                title = ((Dialog)f).getTitle();
            }
            HTMLPrinterJob printJob = new HTMLPrinterJob(viewport, title, fStormBase.findViewportByName(fMainViewportId));
            printJob.print();
        } 
    }
    
	/**
	 * Shows the page source in a new read-only frame with HTML syntax colouring, the editor font
	 * and the colour preferences. PreviewKitClass is registered under text/html-MATLAB so that
	 * content type selects an HTMLKit.
	 */
	public void viewSource() {
		Viewport viewport = getActiveOrDefaultViewport();
		String filename = viewport.getLocation();
        if (filename != null) {
            setWaitCursor(viewport, true);
            SyntaxTextPane textPane = new SyntaxTextPane();
            textPane.registerEditorKit("text/html-MATLAB", new HTMLRenderer.PreviewKitClass());
            textPane.setContentType("text/html-MATLAB");
            textPane.setEditable(false);
            textPane.setFont(FontPrefs.getFontForComponent("Editor"), false);
			textPane.setText(getSource(filename));
            textPane.setHTMLSyntaxHighlightingEnabled(true, false);
            textPane.setTextColor(ColorPrefs.getTextColor(), false);
            textPane.setBackgroundColor(ColorPrefs.getBackgroundColor(), false);
            MJScrollPane scrollPane = new MJScrollPane(textPane);
            String title = HTMLUtils.getFilenameFromURL(filename);
            if (title.startsWith("text://")) {
                if (fCurrentTitle.equals(title)) {
                    title = HTMLUtils.sRes.getString("icecontainer.address_box_untitled");
                } else {
                    title = fCurrentTitle;
                }
            }
            final MJFrame frame = new MJFrame(title);
            frame.setDefaultCloseOperation(MJFrame.DISPOSE_ON_CLOSE);
            frame.setName("HelpPageSourceFrame");
            frame.getContentPane().add(scrollPane);
            // Closing hides and disposes the source frame.
            frame.addWindowListener(new WindowAdapter() {
               public void windowClosing(WindowEvent e) {
                  frame.setVisible(false);
                  frame.dispose();
               }
            });
            frame.setSize(800, 600);
            frame.setVisible(true);
            setWaitCursor(viewport, false);
        } else {
            // No location means no source to show, so a warning is displayed instead.
            MJOptionPane.showMessageDialog(this, HTMLUtils.sRes.getString("alert.unable_to_view_source"), HTMLUtils.sRes.getString("alert.alert_title"), JOptionPane.WARNING_MESSAGE);
        }
	}
	
    /**
     * HTMLKit that answers to text/html-MATLAB, the content type viewSource gives its text pane.
     */
    public static class PreviewKitClass extends HTMLKit {
        public String getContentType() {
            return "text/html-MATLAB";
        }
    }
    
    /**
     * Runs the selected text as a command, with the wait cursor set around the call.
     */
    public void doEvalSelection() {
        setWaitCursor(getActiveOrDefaultViewport(), true);
        MLExecuteServices.executeCommand(getSelectedText());
        setWaitCursor(getActiveOrDefaultViewport(), false);
    }
    
    /**
     * Passes the selection to open as a console command, e.g. a selection plot runs open plot;
     * doHelpOnSelection does the same with doc.
     */
    public void doOpenSelection() {
        setWaitCursor(getActiveOrDefaultViewport(), true);
		MLExecuteServices.consoleEval("open " + getSelectedText());
        setWaitCursor(getActiveOrDefaultViewport(), false);
    }
    
    public void doHelpOnSelection() {
        setWaitCursor(getActiveOrDefaultViewport(), true);
		MLExecuteServices.consoleEval("doc " + getSelectedText());
        setWaitCursor(getActiveOrDefaultViewport(), false);
    }
	
    /**
     * Replaces the main viewport's content with the not-found page for filename.
     */
    void showLinkErrPage(String filename) {
        setHtmlText(getFileNotFoundText(filename));
    }
    
    public void setFileNotFoundTemplate(String filename) {
        fFileNotFoundTemplate = filename;
    }
    
    /**
     * Lines of the template are joined without line breaks, the first $toolbox is replaced with
     * the MATLAB root plus /toolbox, and the first ==BROKEN_URL=== with the HTML-escaped filename.
     * With root /opt/m, $toolbox/x.css becomes /opt/m/toolbox/x.css. If the template cannot be
     * read, a minimal page naming the file is returned.
     */
    public String getFileNotFoundText(String filename) {
        FileReader fileReader;
        String output = "";
        try {
            fileReader = new FileReader(fFileNotFoundTemplate);
            BufferedReader br = new BufferedReader(fileReader);
            String s;
            String inputFile = "";
            while ((s = br.readLine()) != null) {
                inputFile += s;
            }
            br.close();

            int idx = inputFile.indexOf("$toolbox");
            if (idx != -1) {
                output = inputFile.substring(0, idx) + Matlab.matlabRoot() + "/toolbox" + inputFile.substring(idx + "$toolbox".length());
            } else {
                output = inputFile;
            }
            String tag = "==BROKEN_URL===";
            idx = output.indexOf(tag);
            if (idx != -1) {
                output = output.substring(0, idx) + StringUtils.escapeHtml(filename) + output.substring(idx + tag.length()); 
            }
        } catch (IOException e) {
            output = "<html><title>File not found</title><body>" + "File " + StringUtils.escapeHtml(filename) + " not found." + "</body></html>";
        }
        return output;
    }
    
    
	/**
	 * A null viewport id means the main viewport. On the first call the page-change listener is
	 * attached to that viewport; later calls set fUseToplevelWindow while rendering so any
	 * viewport created during the call is placed in fContainer. fInitialized is set only after
	 * rendering.
	 */
	private void gotoLocation(String filename, String viewportId) {
        if (viewportId == null) {
            viewportId = fMainViewportId;
        }
        if (fInitialized) {
            fUseToplevelWindow = true;
	    } else {
            if (fPropertyChangeListener == null) {                
                fPropertyChangeListener = new MyPropertyChangeListener(fMainViewportId, fPageChangedListeners);
            }
            fStormBase.addPropertyChangeListener(fPropertyChangeListener, viewportId);
        } 
        
        fStormBase.renderContent(filename, null, viewportId);
		// Cleared so viewports the engine opens later each get their own BrowserFrame.
		fUseToplevelWindow = false;
        fInitialized = true;
    }
    
    /**
     * Engine subclass that gates every render: nothing loads while fOkToLoadPage is false, and
     * string locations pass the special-protocol, system-browser and jar-mapping checks before
     * reaching the engine.
     */
    private static class MyStormBase extends StormBase {
        private final HTMLRenderer renderer;

        private MyStormBase(HTMLRenderer renderer) {
            this.renderer = renderer;
        }

        /**
         * A handled special link is only recorded as visited. Otherwise external http(s) links may
         * go to the system browser, file: links are mapped through the jar listener, and the
         * normalised location is rendered and stored as the current filename.
         */
        public void renderContent(String location, String referrer, String viewportId) {
            
            if (!this.renderer.fOkToLoadPage) {
                return;
            }
            
            if (this.renderer.handleUncommonProtocols(location, true)) {
                if (location != null && !this.renderer.fVisitedLinks.containsKey(location)) {
                    this.renderer.fVisitedLinks.put(location, "visited");
                }
            } else {

                String decodedLocation = HTMLUtils.getUrlStringFromLocation(location);

                if (this.renderer.fUseSystemBrowserForExternalLinks && (decodedLocation.startsWith("http://") || decodedLocation.startsWith("https://"))) {
                    // Issued as a matlab: command with the security check off; single quotes are
                    // doubled for the MATLAB string, so it's becomes it''s.
                    this.renderer.handleUncommonProtocols("matlab:web('" + decodedLocation.replace("'", "''") + "', '-browser');", false);
                    String title = HTMLUtils.sRes.getString("icecontainer.redirect_title");
                    String body = HTMLUtils.sRes.getString("icecontainer.redirect_body");
                    // The redirect notice replaces the content of the main viewport.
                    this.renderer.setHtmlText("<html><title>" + title + "</title><body>" + body + "</body></html>");
                    return;
                }

                Viewport viewport = getActiveViewport();
                if (viewport != null && this.renderer.fJarFileLinkListener != null) {
                    String baseUrl = viewport.getBaseUrl();
                    // Only file: links are mapped, and only when both an active viewport and a jar
                    // listener exist.
                    if (location.startsWith("file:")) {
                        location = this.renderer.fJarFileLinkListener.getRealFilename(baseUrl, location);
                    }
                }

                super.renderContent(HTMLUtils.getUrlStringFromLocation(location), referrer, viewportId);
                this.renderer.fCurrentFilename = location;
            }
       }
        
        /**
         * Same gate for in-memory content; setHtmlText renders through this overload.
         */
        public void renderContent(ContentLoader loader, String viewportID) {
            if (!this.renderer.fOkToLoadPage) {
                return;
            }
            
            super.renderContent(loader, viewportID);
        }
        
        /**
         * Same gate for the Viewport-based overload.
         */
        public void renderContent(String location, String referrer, Viewport current) {
            if (!this.renderer.fOkToLoadPage) {
                return;
            }
            
            super.renderContent(location, referrer, current);
        }
    }
    
	/**
	 * Returns true if everything is ok... otherwise stops loading the page
	 * and redirects to the system browser.
	 */
	private boolean fileSizeOk(Viewport viewport, String filename) {
		// A local file larger than HTMLPrefs.getMaxFileSize stops loading and is opened in the
		// system browser instead. finishedLoading runs before setHtmlText because it sets
		// fOkToLoadPage back to true; MyStormBase would otherwise drop the redirect notice.
		// Non-local or missing files pass.
		boolean ok = true;
        String decodedFilename = HTMLUtils.getFilenameFromURL(filename);
		File f = new File(decodedFilename);
		if (f.exists() && f.length() > HTMLPrefs.getMaxFileSize()) {
            fOkToLoadPage = false;
			fStormBase.stopLoading(viewport.getName());
            finishedLoading(viewport);
            // The browser command is built from fCurrentFilename with single quotes doubled; the
            // observer clears the wait cursor once MATLAB completes it.
            sMatlab.evalConsoleOutput("web('" + HTMLUtils.getFilenameFromURL(fCurrentFilename).replace("'", "''") + "', '-browser')", new SystemBrowserCompletionObserver());
            String title = HTMLUtils.sRes.getString("icecontainer.redirect_title");
            String body = HTMLUtils.sRes.getString("icecontainer.redirect_body_file_size");
            setHtmlText("<html><title>" + title + "</title><body>" + body + "</body></html>");
			ok = false;
		}	
		return ok;
	}
	
	/**
	 * Clears the wait cursor of the active or main viewport when the web command completes.
	 */
	private class SystemBrowserCompletionObserver implements CompletionObserver {
        public void completed(int arg0, Object arg1) {
            setWaitCursor(false);
        }
    }
	/**
	 * If the previous request's runnable is still alive, optionally stops loading in the active
	 * viewport, then blocks until it ends; an interrupt ends the wait silently.
	 */
	private void waitForLoadingThreadToStop(boolean killit) {
		if (fSetLocationThread != null && fSetLocationThread.isAlive()) {
			if (killit) {
				fStormBase.stopLoading(getActiveViewportName());
			}
			try {
				fSetLocationThread.join();
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Wraps occurrences of s1 in a font tag carrying the highlight class for cssName, e.g.
	 * highlightyellow.
	 */
	private String replaceStrings(String source, String s1, String cssName) {
        return StringUtils.surroundText(source, s1, "<font class=\"highlight" + cssName + "\">", "</font>", true, false, true, true);
	}
    
    /**
     * Browser selection, or on the Mac the text saved when the popup opened if the browser reports
     * none; never null.
     */
    String getSelectedText() {
        String selection = getBrowserSelectedText();
        if ((PlatformInfo.isMacintosh() && selection.equals(""))) {
            selection = fSelectedText;
        }
        return selection;
    }
	
	/**
	 * Source of the active page via getSource; null with no viewport, no location or unreadable
	 * content.
	 */
	public String getHtmlText() {
		String htmlText = null;
		Viewport viewport = getActiveOrDefaultViewport();
		if(viewport != null) {
			String filename = viewport.getLocation();
			if(filename != null) {
				htmlText = getSource(filename);
			}
		}
		return htmlText;
	}

	/**
	 * Engine callback that places viewports: the first becomes the main viewport in fContainer,
	 * while later ones created outside gotoLocation each get a BrowserFrame, tracked by viewport
	 * id until the engine disposes them.
	 */
	private class ICECallback implements ViewportCallback {
        private StormBase base;
        private Hashtable fWindows = new Hashtable();
        
        public void init(StormBase base) {
            this.base = base;
        }
        
        public Container createTopLevelContainer(Viewport viewport) {
            if (!fUseToplevelWindow) {
                if (fInitialized) {
                    BrowserFrame bf = new BrowserFrame(HTMLRenderer.this, base, viewport);
                    fWindows.put(viewport.getId(), bf);
                    bf.setVisible(true);
                    return bf.getPanel();
                } else {
                    // main window, use the page-changed listener that's subscribed to it
                    fMainViewportId = viewport.getId();
                    // The id recorded here becomes the default target of setHtmlText and location
                    // loads.
                    fStormBase.addPropertyChangeListener(new MyPropertyChangeListener(fMainViewportId, fPageChangedListeners), fMainViewportId);
                }
            } 
            // Returned for the main viewport and for any viewport created while fUseToplevelWindow
            // is true.
            return fContainer;
        }
        
        /**
         * Only BrowserFrame viewports are tracked, so disposing the main viewport does nothing
         * here.
         */
        public void disposeTopLevelContainer(Viewport viewport) {
            BrowserFrame bf = (BrowserFrame)fWindows.get(viewport.getId());
            if (bf != null) {
                fWindows.remove(viewport.getId());
                bf.setVisible(false);
                bf.dispose();
            }
        }
        
        /**
         * Viewport messages are ignored.
         */
        public void processViewportMessage(Viewport arg0, String arg1, Object arg2, Object arg3) {
        }
    }
    
    /**
     * Separate window for a secondary viewport: a panel for the engine plus a status bar that
     * shows the statusLine text of its page.
     */
    static class BrowserFrame extends MJFrame {
        private MJPanel fPanel;
        private MJStatusBar fStatusBar;
        StormBase fBase;
        Viewport fViewport;
        private final HTMLRenderer renderer;

        public BrowserFrame(HTMLRenderer renderer, StormBase base, Viewport viewport) {
            this.renderer = renderer;
            fBase = base;
            fViewport = viewport;

            fPanel = new MJPanel();
            getContentPane().add(fPanel, BorderLayout.CENTER);
            
            fStatusBar = new MJStatusBar();
            getContentPane().add(fStatusBar, BorderLayout.SOUTH);
            setSize(600, 600);
            
            String vpID = fViewport.getId();
            // Its own listener list holds just a MyPageChangedListener for this frame, so page
            // titles go to this window and not to the renderer's listeners.
            Vector vpChangeListeners = new Vector();
            vpChangeListeners.addElement(new MyPageChangedListener(this));
            fBase.addPropertyChangeListener(renderer.new MyPropertyChangeListener(vpID, vpChangeListeners), vpID);
            setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			// Closing asks the engine to close the viewport, which leads back to
			// disposeTopLevelContainer disposing this frame.
			addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                    fBase.closeViewport(fViewport.getId());
                }
			});
       }
        
        public MJPanel getPanel() {
            return fPanel;
        }
        
        public MJStatusBar getStatusBar() {
            return fStatusBar;
        }
    }
    
    /**
     * Handles the engine's property events. Cursor, visited links and loading state apply to
     * whichever viewport sent the event, but the title, current filename and page-change notices
     * only apply when that viewport's id equals fViewportId.
     */
    private class MyPropertyChangeListener implements PropertyChangeListener {
		private String fViewportId;
        private Vector fLocalPageChangeListeners;
        public MyPropertyChangeListener(String viewportId, Vector pageChangedListeners) {
            fViewportId = viewportId;
            fLocalPageChangeListeners = pageChangedListeners;
        }
        
        /**
         * Any exception is printed and ends loading for the source viewport so the wait cursor and
         * load gate do not stay set.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            try {
				String propertyName = evt.getPropertyName();
				Viewport viewport = (Viewport)evt.getSource();
                String newValue = "";
                if (evt.getNewValue() instanceof String) {
                    newValue = (String)evt.getNewValue();
                }
                // An error value on any property shows the not-found page in the failing viewport,
                // named after the loader's location; an old value that is not a loader is only
                // printed.
                if (newValue.equals("error")) {
                    Object o = evt.getOldValue();
                    String filename = fPendingFilename;
                    if (o instanceof ContentLoader) {
                        ContentLoader loader = (ContentLoader)o;
                        filename = loader.getLocation();
                        fPendingFilename = null;
                        String fileNotFoundText = getFileNotFoundText(HTMLUtils.getFilenameFromURL(filename));
                        finishedLoading(viewport);
                        setHtmlText(null, fileNotFoundText, viewport.getName());
                    } else {
                        System.out.println(o);
                    }
                    return;
                }
                // Once an HTML pilot is ready, Backspace is routed to back, one shared mouse-up
                // listener handles selection and the popup, and each window gets a single tooltip,
                // reused via tooltipForWindow, listening to mouse over, out and move.
                if (propertyName.equals("pilotLoading") && newValue.equals("end")) {
                    if (viewport.getPilot() instanceof ThePilot) {
                        ThePilot pilot = (ThePilot)viewport.getPilot();
                        if (pilot != null) {
                            pilot.setKeyHandler(new HTMLRenderer.HTMLKeyAdapter(HTMLRenderer.this)); 
                        }
                        if (fMouseUpListener == null) {
                            fMouseUpListener = new MouseUpListener();
                        }
                        pilot.addPersistentDOMEventListener("mouseup", fMouseUpListener, true);
                        HTMLTooltip tooltip = null;
                        Container container = viewport.getContainer();
                        if (container != null) {
                            Window f = SwingUtilities.windowForComponent(container);
                            if (f != null) {
                                tooltip = tooltipForWindow(f);
                                if (tooltip == null) {
                                    tooltip = new HTMLTooltip(HTMLRenderer.this, f);
                                    fTooltipVector.addElement(tooltip);
                                }
                            }
                        }
                        if (tooltip != null) {
                            pilot.addPersistentDOMEventListener("mouseover", tooltip, true);
                            pilot.addPersistentDOMEventListener("mouseout", tooltip, true);
                            pilot.addPersistentDOMEventListener("mousemove", tooltip, true);
                        }
                    }
                } else if (propertyName.equals("contentLoading")) {
                    if (newValue.equals("request")) {
                        setWaitCursor(viewport, true);
           
                        if (fIgnoreNewPageWhileBrowserIsBusy) {
                            fOkToLoadPage = false;
                        } 
                        enableDisableEvents();
                        String filename = ((ContentLoader)evt.getOldValue()).getLocation();
                        if (filename != null && !filename.startsWith("text://") ){
                            if (fileSizeOk(viewport, filename) && !fVisitedLinks.containsKey(filename)) {
                                fVisitedLinks.put(filename, "visited");
                            }
                        }
                    }
                    // Load finished: fSearch is dropped so the next find binds to the new
                    // document.
                    if (newValue.equals("end")) {
                        fSearch = null;
                        // For this listener's own viewport the base URL becomes the current
                        // filename and listeners get the title and canonical URL; the title
                        // defaults to that URL when none was set.
                        if ((viewport.getBaseUrl() != null) && (viewport.getId().equals(fViewportId))) {
                            fCurrentFilename = viewport.getBaseUrl().toString(); 
                            if (fCurrentTitle.equals("")) {
                                fCurrentTitle = HTMLUtils.getCanonicalUrl(fCurrentFilename);
                            }
                            if (fLocalPageChangeListeners.size() > 0) {
                                String p = HTMLUtils.getCanonicalUrl(fCurrentFilename);
                                for (int i = 0; i < fLocalPageChangeListeners.size(); i++) {
                                    ((PageChangedListener)fLocalPageChangeListeners.elementAt(i)).pageChanged(fCurrentTitle, p);
                                }
                            }
                        }
                        if (viewport.getPilot() instanceof ThePilot) {
                            DDocument document = ((ThePilot)viewport.getPilot()).getDocument();
                            HTMLCollection links = document.getLinks();
                            // Pages with 1000 or more links skip visited marking; below that, each
                            // anchor whose href was visited is flagged.
                            if (links.getLength() < 1000) {
                                for (int i = 0; i < links.getLength(); i++) {
                                    if (links.item(i) instanceof DAnchorElement) {
                                        DAnchorElement element = (DAnchorElement)links.item(i);
                                        if (fVisitedLinks.containsKey(element.getHref())) {
                                            element.setVisited(true);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-HTML content finishes here; HTML pages finish when
                            // outstandingImages reaches 0.
                            finishedLoading(viewport);
                        }
                        fPendingFilename = null;
                    }
                } else if (propertyName.equals("outstandingImages")) {
                    // All images are in, so loading is over for an HTML page.
                    if (newValue.equals("0")) {
                        finishedLoading(viewport);
                    }
                } else if (propertyName.equals("title") && viewport.getId().equals(fViewportId)) {
                    // Title events only count for this listener's viewport; a BrowserFrame also
                    // shows the title in its title bar.
                    fCurrentTitle = newValue;
                    Container container = viewport.getTopLevelContainer();
                    if (container instanceof BrowserFrame) {
                        ((BrowserFrame)container).setTitle(fCurrentTitle);
                    }
                } else if (propertyName.equals("statusLine")) {
                    // Status text goes to the BrowserFrame status bar when the viewport has one,
                    // an empty value clearing it; otherwise to the mouse-over listener, if any, as
                    // the event's command string.
                    String p = HTMLUtils.getCanonicalUrl(newValue);
                    boolean handled = false;
                    Container container = viewport.getTopLevelContainer();
                    if (container instanceof BrowserFrame) {
                        MJStatusBar sb = ((BrowserFrame)container).getStatusBar();
                        if (p.equals("")) {
                            sb.clearText();
                        } else {
                            sb.setText(p);
                        }
                        handled = true;
                    } 
                    if (fMouseOverLinkListener != null && !handled) {
                        fMouseOverLinkListener.actionPerformed(new ActionEvent(this, 0, p));
                    }
                } else if (propertyName.equals("history")) {
                    // A history change may enable or disable back and forward.
                    if (newValue.equals("modified")) {
                        enableDisableEvents();
                    }

                }
            }
			catch (Exception e) {
				e.printStackTrace();
				finishedLoading((Viewport)evt.getSource());
			}
        }
     }   
    
    /**
     * Ends a load: clears the wait cursor, lifts the load block set by fileSizeOk or
     * fIgnoreNewPageWhileBrowserIsBusy, and refreshes the actions.
     */
    private void finishedLoading(Viewport viewport) {
        setWaitCursor(viewport, false);
        fOkToLoadPage = true;
        enableDisableEvents();
    }
    
    /**
     * Handles locations the engine should not render and returns true when it did: matlab: links
     * run the rest as a MATLAB command, .pdf links go to the PDF handler, and mailto:, news: and
     * ftp: open in the system browser. Anything else returns false.
     */
    private boolean handleUncommonProtocols(String location, boolean checkSecurity) {
        if (location.startsWith("matlab:")) {
            String lastPage = getCurrentLocation();
            // matlab: links from non-local pages prompt for confirmation when checkSecurity is
            // set, until the user accepts once. With no page loaded the location is empty, matches
            // none of the prefixes, and the prompt is shown.
            if (!lastPage.startsWith("file:")
             && !lastPage.startsWith("jar:")
             && !lastPage.startsWith("matlab:")
             && !lastPage.startsWith("linkerr:")
             && !lastPage.startsWith("text:")) {
                if (checkSecurity && !sMatlabProtocolOK) {
                    Window f = SwingUtilities.windowForComponent(fContainer);
                    int result = MJOptionPane.showConfirmDialog(f, HTMLUtils.sRes.getString("alert.security_warning"), HTMLUtils.sRes.getString("alert.security_warning_title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (result != JOptionPane.OK_OPTION) { 
                        // Cancel still returns true: the link counts as handled and nothing runs.
                        return true;
                    } else {
                        sMatlabProtocolOK = true;
                    }
                }
            }
			setWaitCursor(getActiveOrDefaultViewport(), true);
            // Drops the seven-character matlab: prefix.
            String commandToExecute = location.substring(7);
            if (commandToExecute.indexOf('?') != -1) {
                // Only when the command starts with a word followed by ?: doc? becomes doc('?'),
                // while x=doc? is left alone because its match starts at 2.
                if (HTMLRenderer.findPattern("\\w+\\?", commandToExecute) == 0) {
                    // this is a command of the form FOO? so we want to turn it into FOO('?')
                    commandToExecute = commandToExecute.replaceFirst("\\?", "('\\?")+"')";
                }
            }
            // Runs asynchronously; MatlabColonObserver clears the wait cursor on completion.
            sMatlab.evalConsoleOutput(commandToExecute, new MatlabColonObserver());
            return true;
        } else if (location.endsWith(".pdf")) {
			if (fJarFileLinkListener != null) {
				Viewport viewport = fStormBase.getActiveViewport();
				if (viewport != null) {
				    // a file link from a page inside a jar is mapped to the real file
                    String baseUrl = viewport.getBaseUrl();
                    // The link is mapped only when the current page lives in a jar and the link is
                    // a file: URL.
                    if (baseUrl.startsWith("jar:") && location.startsWith("file:")) {
						location = fJarFileLinkListener.getRealFilename(baseUrl, location);
					}
				}
			}
			fPdfFileHandler.open(JOptionPane.getFrameForComponent(fContainer), location);
			return true;
		} else if (location.startsWith("mailto:") 
                 || location.startsWith("news:")
                 || location.startsWith("ftp:")) {
            // Single quotes in the location are doubled for the MATLAB string; no completion
            // observer is used here.
            sMatlab.evalConsoleOutput("web('" + location.replace("'", "''") + "', '-browser')");
            return true;
        }
        return false;
    }
    
    /**
     * Returns the start index of the first match of patternString in input, or -1 when there is
     * none or the pattern fails; failures are logged.
     */
    private static int findPattern(String patternString, CharSequence input) {
        try {
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find(0)) {
                return matcher.start();
            } else {
                return -1;
            }
        } catch (IndexOutOfBoundsException e) {
            Log.logException(e);
            return -1;
        } catch (Exception e) {
            Log.logException(e);
            return -1;
        }
    }
    
    private class MatlabColonObserver implements CompletionObserver {
        public void completed(int arg0, Object arg1) {
            setWaitCursor(getActiveOrDefaultViewport(), false);
        }
        
    }
	
    /**
     * When the default locale's language is not en, prefers a file of the same name in a subfolder
     * named after the language: for ja, /r/toolbox/local/linkerr.html becomes
     * /r/toolbox/local/ja/linkerr.html if that exists. Otherwise the name comes back unchanged.
     */
    public static String getLocalizedFilename(String filename){
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("en")) {
            File f = new File(filename);
            String localizedFilename = f.getParent() + File.separator+ language + File.separator + f.getName();
            if (new File(localizedFilename).exists()) {
                filename = localizedFilename;
            }
        }
        return filename;
    }
    
    public void setWaitCursor(boolean on) {
        setWaitCursor(getActiveOrDefaultViewport(), on);
    }
    
	/**
	 * Must run on the event thread, so calls from other threads are re-posted through
	 * CursorHandler. Sets the cursor on the viewport's HTML pilot, if any, and always on
	 * fContainer.
	 */
	public void setWaitCursor(Viewport viewport, boolean on) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new CursorHandler(viewport, on)); 
		} else {
			Cursor cursor;
            int swingCursor;
            if (on) {
                swingCursor = Cursor.WAIT_CURSOR;
				cursor = Cursor.getPredefinedCursor(swingCursor);
            } else {
                swingCursor = Cursor.DEFAULT_CURSOR;
				cursor = Cursor.getDefaultCursor();
            }
            if (viewport != null) {
                Pilot pilot = viewport.getPilot();
                if (pilot instanceof ThePilot) {
                    ThePilot tpilot = (ThePilot)pilot;
                    if (!on) {
                        // don't set change-able until we've set it to the default cursor. 
                        // that would prevent it from being changed back!
                        tpilot.setCursorChangeable(true);
                    }
                    tpilot.setCursor(swingCursor);
                    if (on) {
                        // set change-able to off after we've set it to the wait cursor
                        // since we don't want the cursor to change back to a default cursor
                        // during page load
					    tpilot.setCursorChangeable(false);
                    }
                }
            }
			fContainer.setCursor(cursor);
		}
	}

	/**
	 * Carries a deferred setWaitCursor call onto the event thread.
	 */
	private class CursorHandler implements Runnable {
		private Viewport fViewport;
		private boolean fOn;
		
		public CursorHandler(Viewport viewport, boolean on) {
			fViewport = viewport;
			fOn = on;
		}
		public void run() {
			setWaitCursor(fViewport, fOn);
		}
	}

	/**
	 * Installed on each HTML pilot; a Backspace key press fires the back action.
	 */
	private static class HTMLKeyAdapter extends KeyAdapter {
        private final HTMLRenderer renderer;

        private HTMLKeyAdapter(HTMLRenderer renderer) {
            this.renderer = renderer;
        }

        public void keyPressed(KeyEvent ke) {
			if (ke.getKeyChar() == '\b') {
				renderer.fGoBackAction.actionPerformed(new ActionEvent(ke.getSource(), 0, ""));
			}
		}
	}
	
	/**
	 * Shared DOM mouse-up handler. DOM button 0 is the primary button: it refreshes the actions
	 * for the new selection and on X Windows copies it into the primary selection. Button 2, or a
	 * control-click on the Mac, opens the popup menu.
	 */
	private class MouseUpListener implements EventListener {
        public void handleEvent(Event event) {
            MouseEvent mouseEvent = (MouseEvent)event;
            if (mouseEvent.getButton() == 0) {
                if (PlatformInfo.isMacintosh()) {
                    // forget the text saved when the popup menu was last shown
                    fSelectedText = "";
                }
                enableDisableEvents();
                if (PlatformInfo.isXWindows()) {
                    MJClipboard.getMJClipboard().setXSelectionContents(getSelectedText());
                }
            }
            if (mouseEvent.getButton() == 2 || (PlatformInfo.isMacintosh() && mouseEvent.getButton() == 0 && mouseEvent.getCtrlKey())) {
                enableDisableEvents();
                showPopupMenu(mouseEvent);
            }
        }
        
	}
	
	/**
	 * Reuses one popup per window. A new menu has no invoker until first shown, so
	 * popupMenuForWindow only finds it after that; the vector keeps every menu created. On the Mac
	 * the selection is saved before the menu appears.
	 */
	private void showPopupMenu(MouseEvent mouseEvent) {
		Viewport viewport = getActiveOrDefaultViewport();
		Window f = SwingUtilities.windowForComponent(viewport.getContainer());
		if (f != null) {
            MJPopupMenu popupMenu = popupMenuForWindow(f);
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
                fPopupMenuVector.addElement(popupMenu);
            }
            if (PlatformInfo.isMacintosh()) {
                fSelectedText = getBrowserSelectedText();
            }

            if (popupMenu != null) {
                // Positioned at the event's client coordinates within the viewport's container.
                popupMenu.show(viewport.getContainer(), mouseEvent.getClientX(), mouseEvent.getClientY());
            }
        }
	}
	
    /**
     * Selection commands first, then navigation (just reload when navigation is disabled), copy,
     * view source and print, with separators between groups; heavyweight popups are forced.
     */
    private MJPopupMenu createPopupMenu() {
        MJPopupMenu popupMenu = new MJPopupMenu();
        popupMenu.add(fEvalSelectionAction);
        popupMenu.add(fOpenSelectionAction);
        popupMenu.add(fHelpSelectionAction);
        popupMenu.addSeparator();

        if (fNavigationEnabled) {
            popupMenu.add(fGoBackAction);
            popupMenu.add(fGoForwardAction);
            popupMenu.add(fReloadAction);
            popupMenu.addSeparator();
        } else {
            popupMenu.add(fReloadAction);
            popupMenu.addSeparator();
        }

        popupMenu.add(fCopyAction);
        popupMenu.addSeparator();
        popupMenu.add(fViewSourceAction);
        popupMenu.addSeparator();
        popupMenu.add(fPrintAction);

        popupMenu.setLightWeightPopupEnabled(false);
        return popupMenu;
    }
	
    /**
     * Back and forward are created only if navigation is enabled at this point, which it is when
     * called from the constructor.
     */
    void createActions() {       
        fEvalSelectionAction = new HTMLRenderer.EvalSelectionAction(this);
        fOpenSelectionAction = new HTMLRenderer.OpenSelectionAction(this);
        fHelpSelectionAction = new HTMLRenderer.HelpSelectionAction(this);
        if (fNavigationEnabled) {
            fGoBackAction = new HTMLRenderer.GoBackAction(this);
            fGoForwardAction = new HTMLRenderer.GoForwardAction(this);
        }
        fReloadAction = new HTMLRenderer.ReloadAction(this);
        fCopyAction = new HTMLRenderer.CopyAction(this);

        fPrintAction = new HTMLRenderer.PrintAction(this);
        fHomeAction = new HTMLRenderer.HomeAction(this);
        fFindAction = new HTMLRenderer.FindAction(this);
        fViewSourceAction = new HTMLRenderer.ViewSourceAction (this);
        
    }
    /**
     * Name of the active or main viewport, or fMainViewportId itself when neither exists.
     */
    private String getActiveViewportName() {
        String name = fMainViewportId;
        Viewport viewport = getActiveOrDefaultViewport();
        if (viewport != null) {
            name = viewport.getName();
        }
        return name;
    }
    /**
     * Active viewport, else the main one looked up by name; null after dispose or before the main
     * viewport exists.
     */
    private Viewport getActiveOrDefaultViewport() {
        Viewport viewport = null;
        if(fStormBase != null) {
            viewport = fStormBase.getActiveViewport();
            if (viewport == null && fMainViewportId != null) {
                viewport = fStormBase.findViewportByName(fMainViewportId);
            }
        } 
        
        return viewport;
    }

    /**
     * Id of the top-level parent of the active viewport, the unit the history manager navigates.
     */
    private String getActiveToplevelViewport() {
        Viewport viewport = getActiveOrDefaultViewport();
        if (viewport != null) {
            viewport = viewport.getTopParent();
        }
        return viewport.getId();
    }
    
    /**
     * Selected text of the HTML pilot with four specific characters replaced by spaces and one
     * trailing line feed removed when more text remains, so abc plus a newline gives abc while a
     * lone newline is kept. Returns empty, never null.
     */
    private String getBrowserSelectedText() {
        String selectedText = null;
        Viewport viewport = getActiveOrDefaultViewport();
        if (viewport != null && viewport.getPilot() instanceof ThePilot) {
            ThePilot pilot = (ThePilot)viewport.getPilot();
            if (pilot != null) {
                selectedText = pilot.getSelectedText();
                if (selectedText != null) {
                    selectedText = selectedText.replace('\u00c3', ' ').replace('\u0082', ' ').replace('\u00c2', ' ').replace('\u00a0', ' ');
                    if (selectedText.length() > 1 && selectedText.charAt(selectedText.length()-1) == 10) {
                        selectedText = selectedText.substring(0, selectedText.length()-1);
                    }
                }
            }
        }
        if (selectedText == null) {
            selectedText = "";
        }
        return selectedText;
    }
    
    /**
     * Action states are changed on the event thread; other threads post the update.
     */
    private void enableDisableEvents() {
        if (SwingUtilities.isEventDispatchThread()) {
            EnableDisableEvents(); 
        } else {
            javax.swing.SwingUtilities.invokeLater(new HTMLRenderer.EnableEventsThread());
        }
    }
    /**
     * Back and forward follow the history and fOkToLoadPage; reload also needs a current filename;
     * the three selection commands need a selection and a running MATLAB; copy needs a selection;
     * print and view source need a filename; find also needs an HTML pilot.
     */
    private void EnableDisableEvents() {
    	if (fNavigationEnabled && fStormBase != null) {
    		HistoryManager hMgr = fStormBase.getHistoryManager();
            if (hMgr != null) {
                fGoBackAction.setEnabled(fOkToLoadPage && hMgr.canGoBack(getActiveToplevelViewport()));
                fGoForwardAction.setEnabled(fOkToLoadPage && hMgr.canGoForward(getActiveToplevelViewport()));
            }
		}
        boolean validFile = true;
        if (fCurrentFilename == null || fCurrentFilename.equals("")) {
            validFile = false;
        }
        fReloadAction.setEnabled(fOkToLoadPage && validFile);

        boolean isSelection = !getSelectedText().equals("");
        fEvalSelectionAction.setEnabled(isSelection && Matlab.isMatlabAvailable());
        fOpenSelectionAction.setEnabled(isSelection && Matlab.isMatlabAvailable());
        fHelpSelectionAction.setEnabled(isSelection && Matlab.isMatlabAvailable());
        fCopyAction.setEnabled(isSelection);
        fPrintAction.setEnabled(validFile);
        fViewSourceAction.setEnabled(validFile);
		boolean showingHTML = false;
		Viewport viewport = getActiveOrDefaultViewport();
		if(viewport != null && viewport.getPilot() instanceof ThePilot) {
			showingHTML = true;
		}
		fFindAction.setEnabled(validFile && showingHTML);
    }
	
    private class EnableEventsThread implements Runnable {
        public void run() {
            EnableDisableEvents();
        }	
    }
 
    /**
     * Scrolls the active HTML page to its maximum vertical offset; the pilot is cast to ThePilot.
     */
    public void scrollToBottom() {
		Viewport viewport = getActiveOrDefaultViewport();
		if(viewport != null) {
			ThePilot pilot = (ThePilot)viewport.getPilot();
			DocPane docPane = pilot.getDocPane();
			docPane.setScrollPosition(0, docPane.getScrollMaxY());
		}
	}
    
	/**
	 * Current vertical offset of the active page, or 0 with no viewport.
	 */
	public int getVerticalScrollPosition() {
		int vertScroll = 0;
		Viewport viewport = getActiveOrDefaultViewport();
		if(viewport != null) {
			ThePilot pilot = (ThePilot)viewport.getPilot();
			DocPane docPane = pilot.getDocPane();
			vertScroll = docPane.getScrollY();
		}
		return vertScroll;
	}
	
	/**
	 * Sets the vertical offset and resets the horizontal one to 0.
	 */
	public void setVerticalScrollPosition(int verticalPosition) {
		Viewport viewport = getActiveOrDefaultViewport();
		if(viewport != null) {
			ThePilot pilot = (ThePilot)viewport.getPilot();
			DocPane docPane = pilot.getDocPane();
			docPane.setScrollPosition(0, verticalPosition);
		}
	}

    /**
     * Evaluates the selection from the menu or with F9; starts disabled until EnableDisableEvents
     * sees a selection.
     */
    private static class EvalSelectionAction extends AbstractAction {
        private final HTMLRenderer renderer;

        public EvalSelectionAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.EvalSelection"));
            this.renderer = renderer;
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            renderer.doEvalSelection();
        }
    }
    
    private static class OpenSelectionAction extends AbstractAction {
        private final HTMLRenderer renderer;

        public OpenSelectionAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.OpenSelection"));
            this.renderer = renderer;
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            renderer.doOpenSelection();
        }
    }
    
    private static class HelpSelectionAction extends AbstractAction {
        private final HTMLRenderer renderer;

        public HelpSelectionAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.HelpSelection"));
            this.renderer = renderer;
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent evt) {
            renderer.doHelpOnSelection();
        }
    }
    
    /**
     * Alt+Left; created disabled and enabled by EnableDisableEvents when history allows. Each of
     * these action constructors overwrites the renderer's accessible name, so after createActions
     * it holds the Home action's text.
     */
    static class GoBackAction extends MJAbstractAction {
        private final HTMLRenderer renderer;

        public GoBackAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.GoBack"));
            this.renderer = renderer;
            setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mlwidgets/html/resources/backarrow.gif")));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));
            setTip(MJUtilities.exciseAmpersand(HTMLUtils.sRes.getString("action.GoBack")));
            setEnabled(false);
            setComponentName("Back");
            renderer.getAccessibleContext().setAccessibleName(HTMLUtils.sRes.getString("action.GoBack"));
        }
        
        public void actionPerformed(ActionEvent e) {
            renderer.goBack();
        }
    }
    
    /**
     * Alt+Right; enabled like the back action.
     */
    static class GoForwardAction extends MJAbstractAction {
        private final HTMLRenderer renderer;

        public GoForwardAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.GoForward"));
            this.renderer = renderer;
            setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mlwidgets/html/resources/forwardarrow.gif")));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));
            setTip(MJUtilities.exciseAmpersand(HTMLUtils.sRes.getString("action.GoForward")));
            setEnabled(false);
            setComponentName("Forward");
            renderer.getAccessibleContext().setAccessibleName(HTMLUtils.sRes.getString("action.GoForward"));
        }
        
        public void actionPerformed(ActionEvent e) {
            renderer.goForward();
        }
    }
    
    /**
     * F5; enabled only with a current filename and while loads are allowed.
     */
    static class ReloadAction extends MJAbstractAction {
        private final HTMLRenderer renderer;

        public ReloadAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.Reload"));
            this.renderer = renderer;
            setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mlwidgets/html/resources/reload.gif")));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            setTip(MJUtilities.exciseAmpersand(HTMLUtils.sRes.getString("action.Reload")));
            setEnabled(false);
            setComponentName("Reload");
            renderer.getAccessibleContext().setAccessibleName(HTMLUtils.sRes.getString("action.Reload"));
        }
        
        /**
         * A listener set with setReloadActionListener takes over reload completely.
         */
        public void actionPerformed(ActionEvent e) {
            if (renderer.fReloadActionListener != null) {
                renderer.fReloadActionListener.actionPerformed(new ActionEvent(this, 0, ""));
            } else {
                renderer.reload();
            }
        }
    }
    /**
     * Optional replacement for the default reload.
     */
    private ActionListener fReloadActionListener = null;
    public void setReloadActionListener(ActionListener listener) {
        fReloadActionListener = listener;
    }
    
    /**
     * Copies getSelectedText to the clipboard.
     */
    private static class CopyAction extends AbstractCopyAction {
        private final HTMLRenderer renderer;

        private CopyAction(HTMLRenderer renderer) {
            this.renderer = renderer;
        }

        public void actionPerformed(ActionEvent e) {
            renderer.doCopy();
        }
    }
    
    /**
     * Prints the active viewport through doPrint.
     */
    static class PrintAction extends AbstractPrintAction {
        private final HTMLRenderer renderer;

        private PrintAction(HTMLRenderer renderer) {
            this.renderer = renderer;
        }

        public void actionPerformed(ActionEvent e) {
            renderer.doPrint();
        }
    }
    
    /**
     * Starts disabled; setHomeUrl enables it.
     */
    static class HomeAction extends MJAbstractAction {
        private final HTMLRenderer renderer;

        public HomeAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.Home"));
            this.renderer = renderer;
            setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mlwidgets/html/resources/home.gif")));
            setTip(HTMLUtils.sRes.getString("action.Home"));
            setEnabled(false);
            setName("HomeButton");
            renderer.getAccessibleContext().setAccessibleName(HTMLUtils.sRes.getString("action.Home"));
        }

        public void actionPerformed(ActionEvent e) {
            renderer.goHome();
        }
    }
    
    private static class ViewSourceAction extends MJAbstractAction {
        private final HTMLRenderer renderer;

        public ViewSourceAction(HTMLRenderer renderer) {
            super(HTMLUtils.sRes.getString("action.ViewSource"));
            this.renderer = renderer;
            setTip(HTMLUtils.sRes.getString("action.ViewSource"));
            setEnabled(false);        
        }

        public void actionPerformed(ActionEvent e) {
            renderer.viewSource();
        }
    }
    
    /**
     * Opens the Find dialog for this renderer, seeded with the current selection.
     */
    static class FindAction extends AbstractFindAction {
        private final HTMLRenderer renderer;

        private FindAction(HTMLRenderer renderer) {
            this.renderer = renderer;
        }

        public void actionPerformed(ActionEvent e) {
            FindDialog.invoke(renderer.fFindClientInterface, renderer.getSelectedText(), 0);

        }
    }

    OpenSelectionAction fOpenSelectionAction;
    HelpSelectionAction fHelpSelectionAction;

    /**
     * Created by createActions; fGoBackAction and fGoForwardAction stay null if navigation was off
     * at that time.
     */
    public EvalSelectionAction fEvalSelectionAction;
    public GoBackAction fGoBackAction;
    public GoForwardAction fGoForwardAction;
    public ReloadAction fReloadAction;
	public CopyAction fCopyAction;
	public PrintAction fPrintAction;
	public FindAction fFindAction;
	public ViewSourceAction fViewSourceAction;
    HomeAction fHomeAction;
    
    /**
     * One listener shared by every HTML pilot, created on first use.
     */
    private MouseUpListener fMouseUpListener;
    /**
     * One tooltip window per browser window, found through tooltipForWindow.
     */
    private Vector fTooltipVector = new Vector();
    /**
     * Popup menus created so far, one per window.
     */
    private Vector fPopupMenuVector = new Vector();
    
    /**
     * The initial true is what createActions sees; disableNavigation only clears it afterwards.
     */
    private boolean fNavigationEnabled = true;
    private HTMLFontListener fFontListener;
	private boolean fUseSystemBrowserForExternalLinks = false;
	/**
	 * Load gate read by MyStormBase; cleared by fileSizeOk or a busy request, set back by
	 * finishedLoading.
	 */
	private boolean fOkToLoadPage = true;
    private boolean fIgnoreNewPageWhileBrowserIsBusy = false;
	
    /**
     * Standalone entry point that opens a renderer in its own frame.
     */
    public static void main(String[] args) {        
        createRenderer();
    }
    
    /**
     * Bridge from the Find dialog: forward and back map to doFind with the dialog's options,
     * replace and replace-all do nothing, and the dialog is parented to this renderer's frame.
     */
    private class HTMLFindClientInterface implements FindClientInterface {
        public void addFindParentListener(FindParentListener findParentListener) {
            fFindListener = findParentListener;
        }

        public void removeFindParentListener(FindParentListener findParentListener) {
            fFindListener = null;
        }

        public void findForward(FindEvent findEvent) {
            String searchString = findEvent.getFindString();
            int options = findEvent.getOptions();
            doFind(searchString, options, false);
        }

        public void findBack(FindEvent findEvent) {
            String searchString = findEvent.getFindString();
            int options = findEvent.getOptions();
            doFind(searchString, options, true);
        }

        public void replace(FindEvent findEvent) {
        }

        public void replaceAll(FindEvent findEvent) {
        }

        public Frame getParentFrame() {
            return JOptionPane.getFrameForComponent(HTMLRenderer.this);
        }

        public void bringForward() {
        }
    }
    
    /**
     * Linear search by owner window; null when none matches.
     */
    private HTMLTooltip tooltipForWindow(Window f) {
        for (int i = 0; i < fTooltipVector.size(); i++) {
            HTMLTooltip tt = (HTMLTooltip)fTooltipVector.elementAt(i);
            if (tt.getParent() == f) {
                return tt;
            }
        }
        return null;
    }
    
    /**
     * Matches menus whose invoker lies in window f; menus never shown have no invoker and are
     * skipped.
     */
    private MJPopupMenu popupMenuForWindow(Window f) {
        for (int i = 0; i < fPopupMenuVector.size(); i++) {
            MJPopupMenu tt = (MJPopupMenu) fPopupMenuVector.elementAt(i);
            if (tt.getInvoker() != null && SwingUtilities.windowForComponent(tt.getInvoker()) == f) {
                return tt;
            }
        }
        return null;
    }
    
    /**
     * Pale yellow window that shows, after a delay, the title or alt text of the element under the
     * mouse.
     */
    private static class HTMLTooltip extends Window implements EventListener {
        private MJLabel myLabel;
        private Node currentTooltipNode;
        private Shower fPendingShower;
        private final HTMLRenderer renderer;

        HTMLTooltip(HTMLRenderer renderer, Window owner) {
            super(owner);
            this.renderer = renderer;
            fPendingShower = null;
            setSize(200, 30);
            setBackground(new Color(255, 255, 225));
            enableEvents(0);
            myLabel = new MJLabel();
            myLabel.setBackground(new Color(255, 255, 225));
            myLabel.setOpaque(true);
            myLabel.setBorder(BorderFactory.createLineBorder(Color.black));
            myLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            add(myLabel);
        }
        
		/**
		 * Dropping the node reference makes any pending Shower find no match and do nothing.
		 */
		public void dispose() {
            currentTooltipNode = null;
            super.dispose();
        }
    
        /**
         * Walks up from the event target to the nearest element with a non-blank title, or alt
         * when title is empty, skipping non-element nodes. Reaching a different element schedules
         * a Shower with a delay argument of 500; no such element hides the tip; further events on
         * the same element only update the pending position.
         */
        public void handleEvent(Event event) {
            MouseEvent mevt = (MouseEvent)event;
            Node node = (Node)mevt.getTarget();
            String s = null;
            // search up from the node for the first "title"
            while (node != null) {
                if (!(node instanceof Element)) {
                    node = node.getParentNode();
                    continue;
                }
                Element element = (Element)node;
                s = element.getAttribute("title");
                if (s == null || s.length() == 0) 
                    s = element.getAttribute("alt");
                if (s != null) {
                    s = s.trim();
                    if (s.length() == 0)
                        s = null;
                    else
                        break;
                }
                node = node.getParentNode();
            }
            if (currentTooltipNode != node) {
                currentTooltipNode = node;
                if (node != null) {
                    fPendingShower = new Shower(this, node, s, mevt.getScreenX(), mevt.getScreenY());
                    renderer.fStormBase.runOnEventThreadLater(fPendingShower, 500);
                } else {
                    setVisible(false);
                    fPendingShower = null;
                }
            } else if (fPendingShower != null) {
                fPendingShower.setLocation(mevt.getScreenX(), mevt.getScreenY());
            }
        }
        
        /**
         * Deferred display of one tooltip; it shows only if the pointer is still over the same
         * node when it runs, so a tip for a node already left is not shown.
         */
        class Shower implements Runnable {
            HTMLTooltip master;
            Node tooltipNode;
            String title;
            int eventX;
            int eventY;
        
            Shower(HTMLTooltip master, Node tooltipNode, String title, int eventX, int eventY) {
                this.master = master;
                this.tooltipNode = tooltipNode;
                this.title = title;
                this.eventX = eventX;
                this.eventY = eventY;
            }
            
            public void setLocation(int eventX, int eventY) {
                this.eventX = eventX;
                this.eventY = eventY;
            }
            
            public void run() {
                if (master.currentTooltipNode == tooltipNode) {
                    master.myLabel.setText(title);
                    master.myLabel.invalidate();
                    master.invalidate();
                    master.pack();
                    // Placed 20 pixels below the last pointer position.
                    master.setLocation(eventX, eventY + 20);
                    master.setVisible(true);
                }
            }
        }    
    }
}
