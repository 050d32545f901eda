/*
 * Shows the session's command history as a selectable list and keeps it in a history file.
 * Commands arrive through the static addLine, which splits them into trimmed lines, filters them
 * by the option bits in fOptions and appends them. The static entry points share one instance,
 * held in sTheHistory, and create it on first use. At construction the tail of the file is loaded;
 * after that the file is either appended to every fSaveLines lines or rewritten whole on quit.
 * Menu, key and context-menu actions reach doCommand through an MWCommandCenter, and selection
 * changes re-enable the commands that need a selection. Find-dialog callbacks search items forward
 * or backward, and printing copies items into a hidden syntax area.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.ide.desktop.DTApplication;
import com.mathworks.ide.desktop.DTMenu;
import com.mathworks.ide.desktop.DTMenuBar;
import com.mathworks.ide.desktop.MLDesktop;
import com.mathworks.ide.widgets.Highlighter;
import com.mathworks.ide.widgets.SyntaxAreaPrintPanel;
import com.mathworks.ide.widgets.SyntaxTextArea;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.dnd.DragItem;
import com.mathworks.mwt.dnd.StringsSelection;
import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.mwt.window.MWWindowHider;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.mwt.window.MWWindowResizer;
import com.mathworks.mwt.window.WindowRegistry;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.services.PrefsAWT;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.Range;
import com.mathworks.util.StringUtils;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.find.FindClientInterface;
import com.mathworks.widgets.find.FindDialog;
import com.mathworks.widgets.find.FindEvent;
import com.mathworks.widgets.find.FindParentListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class CommandHistory
    extends MWPanel
    implements ComponentListener, MWCommandCenterOwner,
               MWCommandTarget, MWWindowOwner, DTApplication,
               FindClientInterface 
{
  /**
   * Loaded once in the static initializer; labels, alert text and MY_NAME all come from it.
   */
  private static ResourceBundle sRes;
  /**
   * Default print option bits, used when the CommandHistoryPrintOptions preference is absent.
   */
  private static final int PRINT_OPTIONS = 286298121;
  /**
   * Sentinel item number meaning "no item"; list navigation returns it at either end, and the
   * match methods return it when nothing matches.
   */
  public static final int NO_ITEM = -1;
  /**
   * Bits of fOptions. With SAVE_ON_QUIT the whole list is rewritten by saveHistory; with
   * SAVE_ON_NLINES lines are appended every fSaveLines additions.
   */
  static final int SAVE_ON_QUIT    = 0x01;
  static final int SAVE_ON_NLINES  = 0x02;
  /**
   * saveHistory writes nothing when neither save mode bit is set.
   */
  static final int SAVE_ON_MASK    = SAVE_ON_QUIT | SAVE_ON_NLINES;
  /**
   * When set, addLine keeps a line equal to the one before it.
   */
  static final int SAVE_DUPLICATES = 0x04;
  /**
   * When set, the commands exit and quit are recorded like any other line.
   */
  static final int SAVE_EXITQUIT   = 0x08;
  static final int SAVE_INPUT      = 0x10;
  /**
   * Lets clickItem start a drag of the selected items.
   */
  static final int ALLOW_DRAG_N_DROP = 0x20;
  static final int SYNTAX_HIGHLIGHT = 0x040;
  static final int VIEW_AS_TREE = 0x080;
  static final int KEY_NAV_SEARCH = 0x0100;
  /**
   * Used when the CommandWindowHistoryOptions preference is missing.
   */
  static final int DEFAULT_OPTIONS = ( SAVE_ON_QUIT | SAVE_INPUT |
					ALLOW_DRAG_N_DROP | SYNTAX_HIGHLIGHT );
  /**
   * Command IDs private to this panel; they are positive, while the shared cut/copy/print commands
   * use negative IDs such as -203.
   */
  private static final int CREATE_MFILE = 100;
  private static final int DELETE_TO_HERE = 102;
  private static final int DELETE_ALL = 103;
  private static final int EVAL_SEL = 104;
  private static final int OPEN_SEL = 105;
  private static final int FIND = 110;
  private static final int FIND_NEXT = 111;
  private static final int FIND_PREVIOUS = 112;
  /**
   * Maximum number of bytes read from the end of the history file at load time.
   */
  private static final int HISTORY_SIZE = 20000;  
  private static final String HISTORY_FILE_NAME = "history.m";
  /**
   * Used for file output and new documents; clipboard text is joined with '\n' instead.
   */
  private static final String NEWLINE = System.getProperty("line.separator");
  private static final String MY_NAME;
  /**
   * Shared instance, assigned at the end of each constructor; the static methods create it on
   * demand and then recurse.
   */
  private static CommandHistory sTheHistory = null;
  /**
   * Static so the search text and options (bit 1 case sensitive, bit 2 wrap, bit 4 whole word)
   * survive across find invocations.
   */
  private static String fFindString = "";
  private static int fFindOptions = 0;
  private FindParentListener fFindListener;
  private String[] fFindRegistration;
  private MWFrame fFrame;
  private HistoryList fHistoryList;
  private MWCommandCenter fCenter;
  /**
   * True until the first paint, which scrolls to the bottom and removes the placeholder line added
   * by loadHistory.
   */
  private boolean fFirstPaint;
  /**
   * Set while evaluating selected items, so the addLine call that echoes them back skips scrolling
   * to the bottom once.
   */
  private boolean fSelfExecuting;
  private MWMenu fContextMenu;
  /**
   * Zero-size text area used only to lay out text for printing; PrintDoneProc empties it
   * afterwards.
   */
  private HighlightArea fSyntaxArea;
  private int fOptions;
  private int fPrintOptions;
  /**
   * Lazily built print fonts: index 0 text, 1 header, 2 line numbers.
   */
  private Font[] fPrintFonts;
  /**
   * Number of added lines after which addLine appends to the file (SAVE_ON_NLINES mode).
   */
  private int fSaveLines;
  /**
   * Lines added since the last write; saveHistory resets it and appendHistory writes that many
   * trailing items.
   */
  private int fSaveCount;
  /**
   * Set when items are removed, so the next write must rewrite the whole file rather than append.
   */
  private boolean fDirtyLines;
  /**
   * Append-mode writer kept open between appendHistory calls; saveHistory closes it before
   * rewriting.
   */
  private FileWriter fWriter;
  private int fSearchPos;
  private int fSearchIndex;
  private String fSearchStr;
  /**
   * When true, the next forward find may restart from the first item; addLine, invokeFind and
   * addFindParentListener set it.
   */
  private boolean fFirstFind;
  /**
   * True when key binding scheme 1 is chosen; it decides whether the save menu item gets a
   * shortcut.
   */
  private boolean fKeyMap;
  private MWMenuItem fSaveItem;
  private FindDialogListener fFindDialogListener;

static 
{
  sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandHistory");
  MY_NAME = sRes.getString("CommandHistory");
}


/**
 * May return null until a constructor has run; the other static methods create the instance
 * instead.
 */
public static CommandHistory getInstance()
{
  return sTheHistory;
}

/**
 * Walks backward for the nearest item starting with str, compared case-sensitively. NO_ITEM as
 * input starts at the last item, otherwise the search starts just before itemNo. With str "plo",
 * "plot(x)" matches but "Plot(x)" does not. An empty str matches the first item examined.
 */
public static int getPriorHistoryMatch(String str, int itemNo)
{
  if (sTheHistory == null) {
    // The constructor stores itself in sTheHistory, so the recursive call then takes the normal
    // path.
    new CommandHistory();
    return getPriorHistoryMatch(str, itemNo);
  }
  
  if (itemNo == NO_ITEM) {
    itemNo = sTheHistory.fHistoryList.getLastItem();
  } else {
    itemNo = sTheHistory.fHistoryList.getPreviousItem(itemNo);
  }
  
  while (itemNo != NO_ITEM && 
	 !(sTheHistory.fHistoryList.getItemString(itemNo)).regionMatches
	 (false, 0, str, 0, str.length()))
  {
    itemNo = sTheHistory.fHistoryList.getPreviousItem(itemNo);
  }
  return itemNo;
}

/**
 * Mirror of getPriorHistoryMatch moving toward newer items, with the same prefix rule.
 */
public static int getNextHistoryMatch(String str, int itemNo)
{
  if (sTheHistory == null) {
    new CommandHistory();
    return getNextHistoryMatch(str, itemNo);
  }
  
  // With no current item there is nothing newer to move to, so the search ends at once.
  if (itemNo == NO_ITEM) {
    return NO_ITEM;
  } else {
    itemNo = sTheHistory.fHistoryList.getNextItem(itemNo);
  }
  
  while (itemNo != NO_ITEM && 
	 !(sTheHistory.fHistoryList.getItemString(itemNo)).regionMatches
	 (false, 0, str, 0, str.length()))
  {
    itemNo = sTheHistory.fHistoryList.getNextItem(itemNo);
  }
  return itemNo;
}

public static String getHistoryLine(int itemNo)
{
  if (sTheHistory == null) {
    new CommandHistory();
    return getHistoryLine(itemNo);
  } else {
    return sTheHistory.fHistoryList.getItemString(itemNo);
  }
}

/**
 * Keeps the newest commands in view whenever the panel becomes visible.
 */
public void componentShown(ComponentEvent event) {
  fHistoryList.showBottom();
}

/**
 * A resize keeps the last selected item visible if there is a selection; otherwise it shows the
 * bottom.
 */
public void componentResized(ComponentEvent event) {
  if (fHistoryList.hasSelection()) {
    fHistoryList.showLastSelectedItem();
  } else {
    fHistoryList.showBottom();
  }
}

public void componentHidden(ComponentEvent event) {}
public void componentMoved(ComponentEvent event) {}
/**
 * Also passes the state to the list, which takes the input events.
 */
public void setEnabled(boolean state) {
  super.setEnabled(state);
  fHistoryList.setEnabled(state);
}

/**
 * Paints directly instead of letting the default update clear the background first.
 */
public void update(Graphics g) {
  paint(g);  
}

public void paint(Graphics g) {
  // On the first paint only, the list scrolls to the bottom and the newest "  " placeholder line,
  // searched for from the end, is removed.
  if (fFirstPaint) {
    fFirstPaint = false;
    fHistoryList.showBottom();
    int itemNo = fHistoryList.getLastItem();
    while (itemNo != NO_ITEM) {
      if ((fHistoryList.getItemString(itemNo)).equals("  ")) {
	fHistoryList.remove(itemNo);
	break;
      }
      itemNo = fHistoryList.getPreviousItem(itemNo);	
    }
  }
  super.paint(g);
}

/**
 * Writes the history through saveHistory if an instance exists; it does nothing otherwise.
 */
public static void quit()
{
  if (sTheHistory != null) {
    sTheHistory.saveHistory();
  }
}

/**
 * Tells the find dialog this client is closing and unregisters it. Clearing the shared search
 * string makes Find Next and Find Previous do nothing until a new search. It always returns 0.
 */
public int closeWindow()
{
  if (fFindListener != null) {
    fFindListener.closing(this);
  }
  
  FindDialog.unregister(this);
  fFindRegistration = null;
  fFindString = "";

  return 0;
}

public void setActive(boolean state)
{
  if (state) {
    fHistoryList.requestFocus();
  }
}

public String getShortName()
{
  return MY_NAME;
}

public String getLongName()
{
  return MY_NAME;
}

public MWCommandCenter getCommandCenter()
{
  return fCenter;
}

public int desktopSaveAction()
{
  return 1;
}

public boolean restoreState(DataInputStream in)
{
  return true;
}

public boolean saveState(DataOutputStream out)
{
  return true;
}

public int getApplicationType()
{
  return 0;
}

/**
 * Adds this panel's commands to the desktop Edit and File menus, matching each menu by its label
 * with or without the ampersand. The Edit and print items are bound to fCenter so doCommand
 * receives them, while the save item stays on the menu's own command center.
 */
public MWMenuBar mergeMenus(MWMenuBar menuBar)
{
  int x = 0;
  while (x < menuBar.getMenuCount()) {
    if (menuBar.getMenu(x) instanceof DTMenu) {
      DTMenu menu = (DTMenu)menuBar.getMenu(x);
      if (menu.getLabel().equals(DTMenuBar.sRes.getString("menu.Edit")) ||
	  menu.getLabel().equals(DTMenuBar.sRes.getString("menu.EditNoAmpersand"))) {
	menu.addMenuItem(fCenter, DTMenuBar.IDCUT);
	menu.addMenuItem(fCenter, DTMenuBar.IDCOPY);
	menu.addMenuItem(fCenter, DTMenuBar.IDSELECTALL);
	menu.addMenuItem(fCenter, DTMenuBar.IDFIND);

      } else {
	if (menu.getLabel().equals(DTMenuBar.sRes.getString("menu.File")) ||
	    menu.getLabel().equals(DTMenuBar.sRes.getString("menu.FileNoAmpersand"))) {
	  // The save item gets a shortcut only under key binding scheme 1; -1 gives no key, matching
	  // what PrefsChangeListener sets when the scheme changes.
	  if (fKeyMap) {
	    fSaveItem = menu.addMenuItem(menu.getCommandCenter(), DTMenuBar.IDSAVEWORKSPACE);
	  } else {
	    fSaveItem = menu.addMenuItem(menu.getCommandCenter(), DTMenuBar.IDSAVEWORKSPACE, -1);
	  }
	  menu.addMenuItem(fCenter, DTMenuBar.IDPAGESETUP);
	  menu.addMenuItem(fCenter, DTMenuBar.IDPRINT);
	  menu.addMenuItem(fCenter, DTMenuBar.IDPRINTSEL);
	}
      }
    }
    x++;
  }
  return menuBar;
}

/**
 * Copies first, then removes the same selection, so a cut with an empty selection changes nothing.
 */
private void doCut()
{
  doCopy();
  doClear();
}

/**
 * Joins the selected item strings with '\n'. Unix systems other than the Mac get the X selection
 * and all others the system clipboard; nothing is set when the joined text is empty.
 */
private void doCopy()
{
  String str = "";
  String items[] = (String[])fHistoryList.getSelectedObjects();
  for (int x=0; x < items.length; x++) {
    str += items[x];
    if (x < (items.length - 1)) 
      str += "\n";
  }
  if (str.length() > 0) {
    if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()) {
      XSelection.setSelection(str);
    } else {
      StringSelection sel = new StringSelection(str);
      getToolkit().getSystemClipboard().setContents(sel, null);
    }
  }
}

/**
 * Removes every selected item and marks the list dirty so the next save rewrites the file rather
 * than appending.
 */
private void doClear()
{
  int deletedItems[] = fHistoryList.getSelectedIds();
  int x;
  for (x=0; x < deletedItems.length; x++) {
    fHistoryList.remove(deletedItems[x]);
  }
  if (x > 0) {
    fDirtyLines = true;
  }
}

/**
 * Opens a new editor document holding the selected lines, joined with the platform line separator.
 */
private void doCreateMFile()
{
  String str = "";
  String items[] = (String[])fHistoryList.getSelectedObjects();
  for (int x=0; x < items.length; x++) {
    str += items[x];
    if (x < (items.length - 1)) 
      str += NEWLINE;
  }
  MLEditorServices.newDocument(str);
}
   
/**
 * Removes every top-level item that comes before the first selected item, in list order. The
 * selected item and everything after it stay.
 */
private void doDeleteToHere()
{
  int itemNo = fHistoryList.getFirstSelectedItem();
  int allItems[] = fHistoryList.getChildren(NO_ITEM);
  for (int x=0; x < allItems.length; x++) {
    if (allItems[x] == itemNo) {
      break;
    }
    fHistoryList.remove(allItems[x]);
    fDirtyLines = true;
  }
}

/**
 * Static entry for the desktop; it creates the instance if needed and still asks for confirmation.
 */
public static void deleteAllHistoryForDesktop()
{
  if (sTheHistory == null) {
    new CommandHistory();
  }

  sTheHistory.doDeleteAll();
}

/**
 * After a YES reply the list is cleared, marked dirty and given a fresh session tag line, so it
 * starts with that line.
 */
private void doDeleteAll()
{
  MWAlert alert = MWAlert.warningAlert
    (getFrame(), MY_NAME, sRes.getString("AreYouSureDeleteEntireHistory"), 3);
  
  if (alert.getReply() == MWAlert.YES) {
    fHistoryList.removeAll();
    fDirtyLines = true;
    addStartingTagLine();
  }
}

/**
 * Uses the list's own iteration cursor: getFirstItem starts it and the argument-free getNextItem
 * advances it.
 */
private void doSelectAll()
{
  int itemNo;
  for (itemNo = fHistoryList.getFirstItem(); itemNo != NO_ITEM; itemNo = fHistoryList.getNextItem()) {
    fHistoryList.selectItem(itemNo);
  }
}

/**
 * Shows a page setup dialog around a SyntaxAreaPrintPanel seeded with the stored options and
 * fonts, with defaults when a font preference is missing. On OK the options are stored, and each
 * font preference is written only when its bit (0x8000 text, 0x4000 header, 0x2000 line numbers)
 * is clear. The preference listener then refreshes fPrintFonts.
 */
private void doPageSetup()
{

  String title = sRes.getString("pagesetup.pagesetup") + getLongName();
   String panelLabel = sRes.getString("pagesetup.fontlabel");

  int options = Prefs.getIntegerPref("CommandHistoryPrintOptions", PRINT_OPTIONS);
 
  Font[] currentFonts = new Font[3];
  
  if (Prefs.exists("CommandHistoryTextFont")) {
    currentFonts[0] = Prefs.getFontPref("CommandHistoryTextFont");
  }
  if (Prefs.exists("CommandHistoryHeaderFont")) { 
    currentFonts[1] = Prefs.getFontPref("CommandHistoryHeaderFont");
   } else {
    currentFonts[1] = new Font("SansSerif", Font.BOLD, 10);
  }
  if (Prefs.exists("CommandHistoryLineNumberFont")) { 
    currentFonts[2] = Prefs.getFontPref("CommandHistoryLineNumberFont");
  } else {
    currentFonts[2] = new Font("Serif", Font.ITALIC, 10);
  }
  
  SyntaxAreaPrintPanel pane =
    new SyntaxAreaPrintPanel(options, false, panelLabel, currentFonts, getLongName());
  
  MWAlert alert =
    new MWAlert((Frame)MWUtils.getTopLevelWindow(this), title, "", 
		2, null, null, pane);
  alert.setVisible(true);
  if (alert.getReply() == MWAlert.OK) {
    options = pane.getValue();
    Prefs.setIntegerPref("CommandHistoryPrintOptions", options);
    currentFonts = pane.getFonts();
    if ((options & 0x8000) == 0) {
      Prefs.setFontPref("CommandHistoryTextFont", currentFonts[0]);
    }
    if ((options & 0x4000) == 0) {
      Prefs.setFontPref("CommandHistoryHeaderFont", currentFonts[1]);
    }
    if ((options & 0x2000) == 0) {
      Prefs.setFontPref("CommandHistoryLineNumberFont", currentFonts[2]);
    }
  }
}

/**
 * Prints either the selected items or the whole list by copying them into fSyntaxArea's model and
 * asking that area to print.
 */
private void doPrint(boolean selDependent)
{
  Range toPrint = null;
  MWStyle styles[] = null;
  // A local copy, so the bits added below never change fPrintOptions.
  int printOptions = fPrintOptions;
  
  // The model is expected to be empty here; PrintDoneProc empties it after each print.
  MWTextModel model = fSyntaxArea.getModel();
  if (selDependent) {
    // The selection is joined with '\n' and toPrint covers all the inserted text; printing
    // everything leaves toPrint null.
    int[] selected = fHistoryList.getSelectedIds();
    if (selected.length > 0) {
      model.insert(0, fHistoryList.getItemString(selected[0]));
    }
    for (int x = 1; x < selected.length; x++) {
      model.insert(model.length(), '\n');
      model.insert(model.length(), fHistoryList.getItemString(selected[x]));
    }
    toPrint = new Range(0, model.length());
  } else {
    int next = fHistoryList.getFirstItem();
    if (next != NO_ITEM) {    
      model.insert(model.length(), fHistoryList.getItemString(next));      
      next = fHistoryList.getNextItem();
    }
    while (next != NO_ITEM) {
      model.insert(model.length(), '\n');
      model.insert(model.length(), fHistoryList.getItemString(next));
      next = fHistoryList.getNextItem();
    }
  }

  // With the text-fill option (not on the Mac), print in this panel's font,
  // two points smaller when it is larger than 8
  Font fontToUse;
  if ((PlatformInfo.isMacintosh() == false) && 
      (printOptions & 0x8000) != 0) {
    Font theSwingFont = getFont();
    int fontSize = theSwingFont.getSize();    
    // For example a 12-point panel font prints at 10 points, while an 8-point one stays at 8.
    if (fontSize > 8) fontSize -= 2;
    fontToUse = new Font(theSwingFont.getName(), theSwingFont.getStyle(), fontSize);
  } else {
    fontToUse = null;
  }

  // On the first print all three fonts are chosen. Later prints only replace the slots driven by
  // option bits, since the preference-based slots are kept current by PrefsChangeListener.
  if (fPrintFonts == null) {
    fPrintFonts = new Font[3];
    if ((printOptions & 0x8000) != 0) {
      fPrintFonts[0] = fontToUse;
    } else if (Prefs.exists("CommandHistoryTextFont")) {
      fPrintFonts[0] = Prefs.getFontPref("CommandHistoryTextFont");
    } 
    if ((printOptions & 0x4000) != 0) {
      fPrintFonts[1] = fPrintFonts[0];
    } else if (Prefs.exists("CommandHistoryHeaderFont")) {
      fPrintFonts[1] = Prefs.getFontPref("CommandHistoryHeaderFont");
    } else {
      fPrintFonts[1] = new Font("SansSerif", Font.BOLD, 10);      
    }
    // The line-number font is chosen only when bit 4 is set. With bit 0x2000 it is the text font
    // in italic, two points smaller: a 10-point text font gives 8-point line numbers.
    if ((printOptions & 4) != 0) {
      if ((printOptions & 0x2000) != 0) {
	if (fPrintFonts[0] != null) {
	  fPrintFonts[2] = new Font(fPrintFonts[0].getName(), Font.ITALIC, fPrintFonts[0].getSize()-2);
	}
      } else if (Prefs.exists("CommandHistoryLineNumberFont")) {
	fPrintFonts[2] = Prefs.getFontPref("CommandHistoryLineNumberFont");
      } else {
	fPrintFonts[2] = new Font("Serif", Font.ITALIC, 10);
      }
    }
  } else {
    if ((printOptions & 0x8000) != 0) {
      fPrintFonts[0] = fontToUse;
    }
    if ((printOptions & 0x4000) != 0) {
      fPrintFonts[1] = fPrintFonts[0];
    }
    if (((printOptions & 4) != 0) &&
	(printOptions & 0x2000) != 0) {
      if (fPrintFonts[0] != null) {
	fPrintFonts[2] = new Font(fPrintFonts[0].getName(), Font.ITALIC, fPrintFonts[0].getSize()-2);
      }
    }
  }
  // When, of the two bits in 0x1800, only 0x0800 is set, bit 2 is added before printing.
  if ((printOptions & 0x1800) == 0x0800) {
    printOptions |= 2;
  }
  
  // Bit 0x10 is always added. PrintDoneProc runs when printing is done and clears the copied text.
  fSyntaxArea.printDocument(getLongName(),
			    printOptions | 0x10,
			    styles, toPrint, fPrintFonts, new PrintDoneProc());
}

// Maps desktop menu command IDs onto this panel's command IDs
private int mapDTCommandID(int commandID)
{
  // Desktop IDs map onto the panel's own: 900 cut, 910 copy, 1060 select all, 551 print, 560 print
  // selection, 550 page setup, 1100 find. Every other ID, and every non-positive one, passes
  // through unchanged.
  if (commandID > 0) {
    if (commandID == DTMenuBar.IDCUT) {
      commandID = -203;
    } else if (commandID == DTMenuBar.IDCOPY) {
      commandID = -204;
    } else if (commandID == DTMenuBar.IDSELECTALL) {
      commandID = -207;
    } else if (commandID == DTMenuBar.IDPRINT) {
      commandID = -109;
    } else if (commandID == DTMenuBar.IDPRINTSEL) {
      commandID = -110;
    } else if (commandID == DTMenuBar.IDPAGESETUP) {
      commandID = -107;
    } else if (commandID == DTMenuBar.IDFIND) {
      commandID = FIND;
    }
  }
  return commandID;
}

/**
 * The enabled check uses the unmapped ID, which is why enableSelectionDependentCommands toggles
 * the desktop IDs too. Every handled command is followed by a refresh of the selection-dependent
 * commands.
 */
public void doCommand(int commandID)
{
  if (fCenter.getCommandEnabled(commandID)) {
    switch (mapDTCommandID(commandID)) {
    case -203: // cut
      doCut();
      break;
    case -204: // copy
      doCopy();
      break;
    case -206: // clear
      doClear();
      break;
    case -207: // select all
      doSelectAll();
      break;
    case -110: // print selection
      doPrint(true); 
      break;
    case -109: // print
      doPrint(false);
      break;
    case -107: // page setup
      doPageSetup();
      break;
    case CREATE_MFILE:
      doCreateMFile();
      break;
    case DELETE_TO_HERE:
      doDeleteToHere();
      break;
    case DELETE_ALL:
      doDeleteAll();
      break;
    case EVAL_SEL:
      evalHistoryItems();
      break;
    case FIND:
      invokeFind();
      break;
    case FIND_NEXT:
      // Find Next and Find Previous do nothing until a search string has been set by the find
      // dialog.
      if (fFindString.length() > 0) {
	doFindAgain(false);
      }
      break;
    case FIND_PREVIOUS:
      if (fFindString.length() > 0) {
	doFindAgainBack();
      }
      break;
    default:
      break;
    }
    enableSelectionDependentCommands();
  }
}

/**
 * Splits str into lines and adds each one that passes the filters, then saves per the options.
 * Runs of '\r' and '\n' count as one break and each line is trimmed, so "a = 1\r\n\r\n  b\n" adds
 * "a = 1" and "b". A line is skipped when empty, when it is exit or quit without SAVE_EXITQUIT, or
 * when it equals the last item without SAVE_DUPLICATES. Null or empty input returns after creating
 * the instance.
 */
public static void addLine(String str)
{
  if (sTheHistory == null) {
    new CommandHistory();
    addLine(str);
    return;
  }
  
  if (str == null || str.length() == 0) {
    return;
  }
  int i = 0;
  int len = str.length();
  String lastItem;
  
  HistoryList list = sTheHistory.fHistoryList;
  int options = sTheHistory.fOptions;
  // The duplicate check starts from the current last item and is updated after each add, so "x\nx"
  // adds one line unless duplicates are kept.
  if (list.getRows() > 0) {
    lastItem = list.getItemString(list.getLastItem());
  } else {
    lastItem = "";
  }

  while (i < len) {
    int begin = i;
    while (i < len && str.charAt(i) != '\n' && str.charAt(i) != '\r') {
      ++i;
    }
    String subStr = str.substring(begin, i).trim();
    while (i < len && (str.charAt(i) == '\n' || str.charAt(i) == '\r')) {
      ++i;
    }
    if (subStr.length() > 0 && 
	((options & SAVE_EXITQUIT) != 0 || 
	 (!(subStr.equals("exit") || subStr.equals("quit"))))
        && ((options & SAVE_DUPLICATES) != 0 || !(subStr.equals(lastItem)))) {
      // After deletions the file no longer matches the list, so it is rewritten whole before any
      // more lines are appended.
      if (sTheHistory.fDirtyLines && (options & SAVE_ON_NLINES) != 0) {
         sTheHistory.saveHistory();
      }
      sTheHistory.fDirtyLines = false;
      list.add(subStr);
      // Counted in every mode; saveHistory also uses this count to decide whether anything needs
      // writing.
      sTheHistory.fSaveCount += 1;
      lastItem = subStr;
    }
  }
  // A new command resets find, so the next forward search may restart from the top.
  sTheHistory.fFirstFind = true;
  if (!sTheHistory.fSelfExecuting) {
    list.showBottom();
  } else {
    sTheHistory.fSelfExecuting = false;
  }
  // Once the pending count reaches fSaveLines, the trailing fSaveCount items are appended. With
  // fSaveLines 3, the third new line writes all three.
  if ((options & SAVE_ON_NLINES) != 0 && sTheHistory.fSaveCount >= sTheHistory.fSaveLines && 
      sTheHistory.fSaveCount > 0) {
    sTheHistory.appendHistory(sTheHistory.fSaveCount);
    sTheHistory.fSaveCount = 0;
  }	
}

/**
 * Joins the selected items, each followed by '\n', and sends them to the command widget to run.
 * They come back through addLine as new history lines.
 */
private void evalHistoryItems()
{
  String items[] = (String[])fHistoryList.getSelectedObjects();
  String str = "";
  for (int x = 0; x < items.length; x++) {
    str = str + items[x] + "\n";
  }
  fSelfExecuting = items.length > 0;
  MatlabCommandWidget.executeCommand(str);
}  

private File getHistoryFile()
{
  return new File(Prefs.getPropertyDirectory(), HISTORY_FILE_NAME);
}

/**
 * The previous preference directory's file is only read, as a fallback in loadHistory; writes
 * always go to getHistoryFile.
 */
private File getOldHistoryFile()
{
  return new File(Prefs.getPreviousPropertyDirectory(), HISTORY_FILE_NAME);
}

/**
 * Loads at most the last HISTORY_SIZE bytes of the current history file, or of the previous one if
 * the current one does not exist. It splits them into items on runs of CR and LF, so blank lines
 * are dropped. A session tag line and a "  " placeholder always follow, even when no file exists
 * or reading fails.
 */
private void loadHistory()
{
  File historyFile = getHistoryFile();
  if (historyFile.exists() == false) {
    historyFile = getOldHistoryFile();
  }

  if (historyFile.exists() == true) {
    try {
      RandomAccessFile file = new RandomAccessFile(historyFile, "r");
      long fileLen = file.length();
      boolean lookForNewLine = false;
      // For a 25000-byte file the read starts at byte 5000 and covers 20000 bytes; the first,
      // partial line is then skipped.
      if (fileLen > HISTORY_SIZE) {
	long seekPos = fileLen - HISTORY_SIZE;
	file.seek(seekPos);
	fileLen = HISTORY_SIZE;
	lookForNewLine = true;
      }
      byte[] readBuf = new byte[(int)fileLen];
      file.read(readBuf);
      file.close();
      int idx = 0;
      int end = readBuf.length;
      int cmdStart, cmdEnd;
      
      if (lookForNewLine) {
	while ( idx < end && readBuf[idx] != '\n' && readBuf[idx] != '\r') {
	  idx++;
	}
	while ( idx < end && (readBuf[idx] == '\n' || readBuf[idx] == '\r')) {
	  idx++;
	}
      }
      cmdStart = idx;
      while (idx < end) {
	while (idx < end && readBuf[idx] != '\n' && readBuf[idx] != '\r') {
	  idx++;
	}
	cmdEnd = idx; 
	fHistoryList.add(new String(readBuf, cmdStart, cmdEnd - cmdStart));
	while (idx < end && (readBuf[idx] == '\n' || readBuf[idx] == '\r')) {
	  idx++;
	}
	cmdStart = idx;
      }
    } catch (Exception e) {
    }
  }  
  addStartingTagLine();
  fHistoryList.add("  ");
}

/**
 * Rewrites the whole history file from the list, tag lines included, unless no save mode is
 * enabled or nothing was added or removed.
 */
private void saveHistory()
{
  try {
    // The append writer is closed first, so the file is not held open while it is deleted and
    // recreated.
    if (fWriter != null) {
      fWriter.close();
      fWriter = null;
    }
    if ((fOptions & SAVE_ON_MASK) == 0 || 
	(fSaveCount == 0 && fDirtyLines == false)) return;
    
    File historyFile = getHistoryFile();
    
    historyFile.delete();
    FileWriter writer = new FileWriter(historyFile);
    int end = fHistoryList.getFirstItem();
    while (end != NO_ITEM) {
      String item = fHistoryList.getItemString(end);
      writer.write(item, 0, item.length());
      writer.write(NEWLINE);
      end = fHistoryList.getNextItem();
    }
    writer.close();
  } catch (Exception e) {
  }
  // Reset even if writing failed, so the same lines are not counted again.
  fSaveCount = 0;
}

/**
 * Appends the last numLines items to the history file. The loop steps back numLines - 1 items from
 * the last one, then writes forward to the end: numLines 3 writes the third-last, second-last and
 * last items, and 1 or less writes only the last.
 */
private void appendHistory(int numLines)
{
  try {
    if (fWriter == null) { 
      File historyFile = getHistoryFile();
      fWriter = new FileWriter(historyFile.getPath(), true);
    }
    String item;
    int itemno = fHistoryList.getLastItem();
    while (--numLines > 0) {
      itemno = fHistoryList.getPreviousItem(itemno);
    }
    while (itemno != NO_ITEM) {
      item = fHistoryList.getItemString(itemno);
      fWriter.write(item);
      fWriter.write(NEWLINE);
      itemno = fHistoryList.getNextItem(itemno);
    }
    // Flushed because the writer stays open for later appends.
    fWriter.flush();
  } catch (Exception e) {
  }
}

/**
 * Adds a "%-- date time --%" line marking a new session. A leading '%' makes drawItem paint it in
 * the comment color.
 */
private void addStartingTagLine()
{
  String date, time;

  Date currentDate = new Date();
  DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  dateFormat.setTimeZone(TimeZone.getDefault());
  date = dateFormat.format(currentDate);
  dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
  dateFormat.setTimeZone(TimeZone.getDefault());
  time = dateFormat.format(currentDate);
  // Pads a 7-character time to 8 so tag lines align: "9:05 AM" becomes " 9:05 AM".
  if (time.length() == 7) {
    time = " " + time;
  }

  fHistoryList.add("%-- " + date + " " + time + " --%");
  // In append mode the tag counts as one pending line. With fSaveLines 1 it is written at once;
  // otherwise the pending count is set to 1, replacing any earlier count.
  if ((fOptions & SAVE_ON_NLINES) != 0) {
    if (fSaveLines == 1) {
      appendHistory(1);
    } else {
      fSaveCount = 1;
    }
  }
}

public void setFont(Font newFont)
{
  super.setFont(newFont);
  fHistoryList.setFont(newFont);
  repaint();
}

/**
 * Popup triggers are checked on both press and release because AWT reports them on different
 * events on different platforms. A double click with only button 1 and no modifiers evaluates the
 * selection.
 */
private class HistoryListMouseAdapter extends MouseAdapter {
  public void mousePressed(MouseEvent me) {
    if (me.isPopupTrigger()) {
      doContextMenu(me);
    }
  }
  public void mouseReleased(MouseEvent me) {
    if (me.isPopupTrigger()) {
      doContextMenu(me);
    } else {
      if (me.getClickCount() == 2 &&
	  me.getModifiers() == MouseEvent.BUTTON1_MASK) {
	evalHistoryItems();
      }
    }
  }
}

/**
 * Each item is a command source on the command center, so its enabled state follows
 * enableSelectionDependentCommands and its action goes through doCommand.
 */
private void createContextMenu()
{
  fContextMenu = new MWMenu(sRes.getString("CommandHistory"));
  
  MWMenuItem item = new MWMenuItem(sRes.getString("Copy"));
  getCommandCenter().addCommandSource(item, -204);
  fContextMenu.add(item);

  item = new MWMenuItem(sRes.getString("EvaluateSelection"));
  getCommandCenter().addCommandSource(item, EVAL_SEL);
  fContextMenu.add(item);

  item = new MWMenuItem(sRes.getString("CreateMFile"));
  getCommandCenter().addCommandSource(item, CREATE_MFILE);
  fContextMenu.add(item);

  fContextMenu.addSeparator();
  
  item = new MWMenuItem(sRes.getString("DeleteSelection"));
  getCommandCenter().addCommandSource(item, -206);
  fContextMenu.add(item);

  item = new MWMenuItem(sRes.getString("DeletetoSelection"));
  getCommandCenter().addCommandSource(item, DELETE_TO_HERE);
  fContextMenu.add(item);

  item = new MWMenuItem(sRes.getString("DeleteEntireHistory"));
  getCommandCenter().addCommandSource(item, DELETE_ALL);
  fContextMenu.add(item);

  fContextMenu.attachTo(this);
}

private void doContextMenu(MouseEvent me)
{
  fContextMenu.show(this, me.getX(), me.getY());
}

/**
 * Both this panel's IDs and the desktop IDs used by mergeMenus are toggled, because doCommand
 * tests the enabled state of the unmapped ID.
 */
private void enableSelectionDependentCommands()
{
  boolean enabled = fHistoryList.hasSelection();
  getCommandCenter().setCommandEnabled(-203, enabled);
  getCommandCenter().setCommandEnabled(-204, enabled);
  getCommandCenter().setCommandEnabled(-206, enabled);
  getCommandCenter().setCommandEnabled(-110, enabled);
  getCommandCenter().setCommandEnabled(EVAL_SEL, enabled);
  getCommandCenter().setCommandEnabled(OPEN_SEL, enabled);
  getCommandCenter().setCommandEnabled(CREATE_MFILE, enabled);
  getCommandCenter().setCommandEnabled(DELETE_TO_HERE, enabled);
  getCommandCenter().setCommandEnabled(DTMenuBar.IDCOPY, enabled);
  getCommandCenter().setCommandEnabled(DTMenuBar.IDCUT, enabled);
  getCommandCenter().setCommandEnabled(DTMenuBar.IDPRINTSEL, enabled);
}

/**
 * Builds the list, the commands and the print area, reads the option preferences, then loads the
 * history. Preferences must come before loadHistory, because addStartingTagLine reads fOptions and
 * fSaveLines. sTheHistory is assigned last; the static methods that create the instance rely on
 * it.
 */
public CommandHistory()
{
  setLayout(new BorderLayout());
  setOpaque(false);
  setName("CommandHistory");
  
  fHistoryList = new HistoryList(this);
  add(fHistoryList, BorderLayout.CENTER);
  fHistoryList.addMouseListener(new HistoryListMouseAdapter());
  fHistoryList.setWholeItemSelect(true);
  fHistoryList.setWholeItemHilite(true);
  fHistoryList.setMultiSelection(true);
  fHistoryList.setImmediateClick(true);
  fHistoryList.setFont(Prefs.getFontPref("GeneralFont", new Font("Monospaced", Font.PLAIN, 10)));
  fHistoryList.addItemListener(new SelChangeListener());
  
  fHistoryList.addComponentListener(this);
  
  fCenter = new MWCommandCenter(this);
  fCenter.addCommand(-203, true, KeyEvent.VK_X);
  fCenter.addCommand(-204, true, KeyEvent.VK_C);
  fCenter.addCommand(-206, true, 0x0C);
  fCenter.addCommand(-109, true, 0);
  fCenter.addCommand(-110, true, 0);
  fCenter.addCommand(-107, true, 0);
  fCenter.addCommand(-207, true, KeyEvent.VK_A);
  fCenter.addCommand(FIND, true, KeyEvent.VK_F);
  fCenter.addCommand(FIND_NEXT, true, 0x80000000 | KeyEvent.VK_F3);
  fCenter.addCommand(FIND_PREVIOUS, true, 0x81000000 | KeyEvent.VK_F3);
  fCenter.addKey(KeyEvent.VK_G, FIND_NEXT);
  fCenter.addKey(0x01000000 | KeyEvent.VK_G, FIND_PREVIOUS);
  if (PlatformInfo.isWindows()) {
    fCenter.addKey(KeyEvent.VK_INSERT, -204);
    fCenter.addKey(0x01000000 | KeyEvent.VK_DELETE, -203);
  }
  
  fSyntaxArea = new HighlightArea(this);
  fSyntaxArea.setFileType("M-code");
  fSyntaxArea.setAutoIndentEnabled(false);
  fSyntaxArea.setSmartIndentEnabled(false);
  add(fSyntaxArea, BorderLayout.NORTH);
  
  // Each value read here is kept current by the PrefsChangeListener registered below.
  fPrintOptions = Prefs.getIntegerPref("CommandHistoryPrintOptions", PRINT_OPTIONS);
  fOptions = Prefs.getIntegerPref("CommandWindowHistoryOptions", DEFAULT_OPTIONS);
  fKeyMap = Prefs.getIntegerPref("CommandWindowKeyBindingScheme", 0) == 1;
  fSaveLines = Prefs.getIntegerPref("CommandHistorySaveLines", 1);
  
  createContextMenu();
  loadHistory();
  
  Matlab.addListener(new QuitListener());  
  PrefsChangeListener prefsChangeListener = new PrefsChangeListener();
  Prefs.addListener(prefsChangeListener, "GeneralFont");
  Prefs.addListener(prefsChangeListener, "CommandWindowHistoryOptions");
  Prefs.addListener(prefsChangeListener, "CommandWindowKeyBindingScheme");
  Prefs.addListener(prefsChangeListener, "CommandHistorySaveLines");
  Prefs.addListener(prefsChangeListener, "CommandHistoryPrintOptions");
  Prefs.addListener(prefsChangeListener, "CommandHistoryTextFont");
  Prefs.addListener(prefsChangeListener, "CommandHistoryHeaderFont");
  Prefs.addListener(prefsChangeListener, "CommandHistoryLineNumberFont");

  sTheHistory = this;
  fFirstPaint = true;
  fSelfExecuting = false;
  enableSelectionDependentCommands();
}

/**
 * Standalone constructor: it reads no option preferences, so fOptions stays 0 and saveHistory
 * never writes. Only the cut, copy and clear commands are registered.
 */
public CommandHistory(MWFrame frame)
{
  // Used for testing outside of Matlab
  setLayout(new BorderLayout());
  setOpaque(false);
  fFrame = frame;
  fFrame.addComponentListener(this);
  fHistoryList = new HistoryList(this);
  add(fHistoryList, BorderLayout.CENTER);

  fHistoryList.addMouseListener(new HistoryListMouseAdapter());
  fHistoryList.setWholeItemSelect(true);
  fHistoryList.setWholeItemHilite(true);
  fHistoryList.setMultiSelection(true);

  fHistoryList.setFont(Prefs.getFontPref("GeneralFont", new Font("Monospaced", Font.PLAIN, 10)));

  fHistoryList.addItemListener(new SelChangeListener());
  fCenter = new MWCommandCenter(this);
  fCenter.addCommand(-203, true, KeyEvent.VK_X);
  fCenter.addCommand(-204, true, KeyEvent.VK_C);
  fCenter.addCommand(-206, true, 0x0C);
  
  createContextMenu();
  loadHistory();

  Matlab.addListener(new QuitListener());  
  Prefs.addListener(new PrefsChangeListener(), "GeneralFont");

  if (fFrame != null) {
    WindowRegistry.getRegistry().register(this);
  }
  sTheHistory = this;

  enableSelectionDependentCommands();
}

/**
 * List that paints session tag lines in the comment color and maps editing keys and mouse clicks
 * to its owner's commands.
 */
private static class HistoryList 
  extends MWTList
  implements PrefListener
{
  private Color fCommentColor;
  CommandHistory fParent;
  
  public HistoryList(CommandHistory parent) {
    fParent = parent;
    fCommentColor = getCommentColorPref();
    Prefs.addListener(this, "Syncolor"+Highlighter.CATEGORIES[2]);
  }
  
  public void beep() {
    fParent.fSyntaxArea.getView().beep();
  }
  
  /**
   * The syntax colour preference for comments, which session tag lines are painted in.
   */
  private Color getCommentColorPref() {
    return PrefsAWT.getColorPref("Syncolor" + Highlighter.CATEGORIES[2], Highlighter.green);
  }
  
  /**
   * Repaints only when the comment color preference actually changed.
   */
  public void prefChanged(PrefEvent event) {
    Color color = getCommentColorPref();
    if (!fCommentColor.equals(color)) {
      fCommentColor = new Color(color.getRGB());
      repaint(5);
    }
  }
  
  /**
   * Backspace and Delete go through doCommand, so they do nothing while clear is disabled. Enter
   * evaluates the selection. Any key pressed with exactly Ctrl held is consumed here; only Ctrl+F
   * does something.
   */
  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiers();
    switch (keyCode) {
      case KeyEvent.VK_BACK_SPACE:
      case KeyEvent.VK_DELETE:
        fParent.doCommand(-206);
        break;
      case KeyEvent.VK_ENTER:
        fParent.evalHistoryItems();
        break;
      default:
        if (modifiers == KeyEvent.CTRL_MASK) {
          if (keyCode == KeyEvent.VK_F) {
            fParent.invokeFind();
          }
        } else {
          super.keyPressed(e);
        }
        break;
    }
  }
  
  /**
   * With drag and drop enabled, pressing on a selected item starts a drag of every selected
   * string. It returns false after starting a drag and in the other non-popup cases.
   */
  public boolean clickItem(MouseEvent e, int itemNo, int clicks, Rectangle b) {
    if (e.isPopupTrigger()) {
      return !PlatformInfo.isUnix();
    }
    
    StringsSelection selection;
    
    if (isSelected(itemNo) &&
        (fParent.fOptions & ALLOW_DRAG_N_DROP) != 0) {
      int[] sel = getSelectedIds();
      if (sel.length > 0) {
        // The drag rectangle takes x and width from the first item and grows vertically to cover
        // all selected rows. Its width is then clipped to the list.
        if (sel.length > 1) {
          Rectangle bounds = new Rectangle(0, 0, 0 ,0);
          String[] strings = new String[sel.length];
          for (int x = 0; x < sel.length; x++) {
            strings[x] = getItemString(sel[x]);
            Rectangle rect = getItemRect(sel[x], 0);
            if (bounds.width == 0) {
              bounds.x = rect.x;
              bounds.y = rect.y;
              bounds.width = rect.width;
              bounds.height = rect.height;
            } else {
              if (rect.y < bounds.y) {
                bounds.y = rect.y;
              }
              if (rect.y + rect.height > bounds.y + bounds.height) {
                bounds.height = (rect.y + rect.height) - bounds.y;
              }
            }
          }
          if (bounds.width > this.getBounds().width) {
            bounds.width = this.getBounds().width;
          }
          selection = new StringsSelection(strings);
          new DragItem(this, bounds, e.getPoint(), selection);
          return false;
        } else {
          // Copied before clipping so the caller's rectangle is not changed.
          b = new Rectangle(b);
          if (b.width > this.getBounds().width) {
            b.width = this.getBounds().width;
          }
          StringSelection sSel = new StringSelection(getItemString(itemNo));
          new DragItem(this, b, e.getPoint(), sSel);
        }
      }
    } else if ((PlatformInfo.getAppearance() != 0) &&
               (fParent.fOptions & ALLOW_DRAG_N_DROP) == 0 &&
               isSelected(itemNo) &&
               (getFirstSelectedItem() != itemNo || getLastSelectedItem() != itemNo) &&
               !e.isShiftDown() && !e.isControlDown() &&
               (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
        // Without drag and drop, a plain button-1 press inside a multi-item selection narrows it
        // to that item, but only when the platform appearance value is non-zero.
        unselectAll();
        selectItem(itemNo);
    }

    return false;
  }
  
  /**
   * Selected items use the decoration selection color and items starting with '%' the comment
   * color; others keep the current graphics color.
   */
  public void drawItem(Graphics g, int itemNo, 
                       int clicks, Rectangle bounds,
                       boolean hasFocus) {
    
    String s = getItemString(itemNo, clicks);
    
    if (isSelected(itemNo)) {
      g.setColor(Decorations.getColor(5, hasFocus, getListBGColor()));
    } else if (s.charAt(0) == '%') {
      g.setColor(fCommentColor);
    }
    int indent = bounds.x;
    FontMetrics metrics = getFontMetrics(getFont());
    // Centers the text in the cell: with cell height 16, ascent 10 and descent 3 the baseline is
    // at bounds.y + 1 + 1 + 10 = bounds.y + 12.
    g.drawString(s, indent,
                 bounds.y + 
                 (getCellHeight() - 
                  metrics.getAscent() - 
                  metrics.getDescent()) / 2 + 1 +
                 metrics.getAscent());
  }

};

/**
 * Sits in the NORTH slot but takes no space because of its zero preferred size; it is used only
 * for printing.
 */
static private class HighlightArea extends SyntaxTextArea {
  CommandHistory fParent;

  private HighlightArea(CommandHistory parent) {
    fParent = parent;
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(0, 0);
  }

};

/**
 * Keeps the list's selection drawn as active while the find dialog's window is active.
 */
private static class FindDialogListener extends WindowAdapter {
  CommandHistory fParent;
  
  private FindDialogListener(CommandHistory parent) {
    fParent = parent;
  }
  
  public void windowActivated(WindowEvent e) {
    fParent.fHistoryList.setSelActiveWhenNoFocus(true);
  }
  
  public void windowDeactivated(WindowEvent e) {
    fParent.fHistoryList.setSelActiveWhenNoFocus(false);
  }
}

/**
 * True when the match at st of length len both starts and ends with a word character (letter,
 * digit or '_') and has no word character directly before or after it. "x_1" at 0 in "x_1 = 2"
 * passes; "max" at 0 in "maxval" fails.
 */
private boolean isWholeWord(String s, int st, int len)
{
  char ch;

  if (st > 0) {
    ch = s.charAt(st - 1);
    if (Character.isLetterOrDigit(ch) || ch == '_') {
      return false;
    }
  }
  ch = s.charAt(st);
  if (!Character.isLetterOrDigit(ch) && ch != '_') {
    return false;
  }
  ch = s.charAt((st + len) - 1);
  if (!Character.isLetterOrDigit(ch) && ch != '_') {
    return false;
  }
  if ((st + len) < s.length()) {
    ch = s.charAt(st + len);
    if (Character.isLetterOrDigit(ch) || ch == '_') {
      return false;
    }
  }
  return true;
}

/**
 * Searches items downward for fFindString and selects the first match, wrapping to the top when
 * that option is set. Restarting from the top happens only when requested and the last item is
 * selected. Otherwise the search starts at the last selected item, or at the first item when
 * nothing is selected.
 */
private void doFindAgain(boolean findFromTop)
{

  boolean caseSensitive = (fFindOptions & 1) != 0;
  boolean wholeWord = (fFindOptions & 4) != 0;
  boolean wrapSearch = (fFindOptions & 2) != 0;

  int lastItem = fHistoryList.getLastItem();
  int itemNo = HistoryList.NO_ITEM;
  int start = 0;
  boolean found = false;
  boolean wrappedOnce = false;
  
  if (findFromTop) {
    if (fHistoryList.isSelected(lastItem)) {
      itemNo = fHistoryList.getFirstItem();
    } else {
      findFromTop = false;
    }
  }
  if (!findFromTop) {
    int[] allSelected = fHistoryList.getSelectedIds();
    if (allSelected.length > 0) {
      itemNo = allSelected[allSelected.length - 1];
      // If the current item already matches, ignoring whole-word, the search moves past it so it
      // is not found again. At the last item it wraps or stops, with a beep.
      found = 
        (StringUtils.indexOf(fHistoryList.getItemString(itemNo), fFindString, start, caseSensitive) != -1);
      if (found && itemNo != lastItem) {
        itemNo = fHistoryList.getNextItem(itemNo);
      } else if (found && itemNo == lastItem) {
        if (wrapSearch) {
          itemNo = fHistoryList.getFirstItem();
        } else {
          itemNo = HistoryList.NO_ITEM;
        }
        fHistoryList.beep();
      }
    } else {
      itemNo = fHistoryList.getFirstItem();
    }
  }

  found = false;
  int firstItem = itemNo;
  int itemsChecked = 0;
  int rows = fHistoryList.getRows();
  while (itemNo != HistoryList.NO_ITEM && !found) {
    String itemStr = fHistoryList.getItemString(itemNo);
    start = StringUtils.indexOf(itemStr, fFindString, 0, caseSensitive);
    found = (start != -1);
    if (found && wholeWord) {
      found = isWholeWord(itemStr, start, fFindString.length());
    }
    if (found) {
      fHistoryList.unselectAll();
      fHistoryList.selectItem(itemNo);
      if (wrappedOnce) {
        fHistoryList.beep();
      }
      fHistoryList.showFirstSelectedItem(false);
    }
    itemsChecked++;
    // Stops after checking as many items as the list has rows, so a wrapping search with no match
    // ends: five rows means five checks, then a beep.
    if (itemsChecked == rows) {
      found = true;
      fHistoryList.beep();
    }
    itemNo = fHistoryList.getNextItem(itemNo);
    if (itemNo == HistoryList.NO_ITEM) {
      if (wrapSearch) {
        itemNo = fHistoryList.getFirstItem();
        wrappedOnce = true;
      } else if (!found) {
        fHistoryList.beep();
      }
    }
  }
}

/**
 * Mirror of doFindAgain moving upward. It starts from the last selected item, or the last item
 * when nothing is selected, and wraps to the bottom.
 */
private void doFindAgainBack()
{
  
  boolean caseSensitive = (fFindOptions & 1) != 0;
  boolean wholeWord = (fFindOptions & 4) != 0;
  boolean wrapSearch = (fFindOptions & 2) != 0;

  int firstItem = fHistoryList.getFirstItem();
  int itemNo;
  int start = 0;
  boolean found = false;
  boolean wrappedOnce = false;
  
  int[] allSelected = fHistoryList.getSelectedIds();
  if (allSelected.length == 0) {
    itemNo = fHistoryList.getLastItem();
  } else {
    itemNo = allSelected[allSelected.length - 1];
    found = 
      (StringUtils.indexOf(fHistoryList.getItemString(itemNo), fFindString, start, caseSensitive) != -1);
    if (found && itemNo != firstItem) {
      itemNo = fHistoryList.getPreviousItem(itemNo);
    } else if (found && itemNo == firstItem) {
      if (wrapSearch) {
        itemNo = fHistoryList.getLastItem();
      } else {
        itemNo = HistoryList.NO_ITEM;
      }
      fHistoryList.beep();
    }
  }

  found = false;
  int itemsChecked = 0;
  int rows = fHistoryList.getRows();
  while (itemNo != HistoryList.NO_ITEM && !found) {
    String itemStr = fHistoryList.getItemString(itemNo);
    start = StringUtils.indexOf(itemStr, fFindString, 0, caseSensitive);
    found = (start != -1);
    if (found && wholeWord) {
      found = isWholeWord(itemStr, start, fFindString.length()); 
    }
    if (found) {
      fHistoryList.unselectAll();
      fHistoryList.selectItem(itemNo);
      if (wrappedOnce) {
        fHistoryList.beep();
      }
      fHistoryList.showFirstSelectedItem(false);
    }
    itemsChecked++;
    if (itemsChecked == rows) {
      found = true;
      fHistoryList.beep();
    }
    itemNo = fHistoryList.getPreviousItem(itemNo);
    if (itemNo == HistoryList.NO_ITEM) {
      if (wrapSearch) {
        itemNo = fHistoryList.getLastItem();
        wrappedOnce = true;
      } else if (!found) {
        fHistoryList.beep();
      }
    }
  }
}

/**
 * Lets the next forward find restart from the top, and opens the dialog with the last used
 * options.
 */
private void invokeFind() 
{
  fFirstFind = true;
  FindDialog.invoke(this, null, fFindOptions);
}

/**
 * Registers with the find dialog at most once, under the short name.
 */
private void registerWithFind()
{
  if (fFindRegistration == null) {
    fFindRegistration = new String[] { getShortName() };
    FindDialog.registerComponent(this, fFindRegistration, 
				 2, getShortName());
  }
}

/**
 * Passes docking changes to the find dialog when one is attached; otherwise it makes sure this
 * panel is registered.
 */
public void docked()
{
  if (fFindListener != null) {
    fFindListener.docked(this);
  } else {
    registerWithFind();
  }
}

public void undocked()
{
  if (fFindListener != null) {
    fFindListener.undocked(this);
  } else {
    registerWithFind();
  }
}

/**
 * Watches the find dialog's top-level window. If the dialog is already active, the activation is
 * applied at once, since no activation event will come.
 */
public void addFindParentListener(FindParentListener parent)
{
  fFindListener = parent;
  fFirstFind = true;
  if (parent instanceof Component) {
    Window topLevel = MWUtils.getTopLevelWindow((Component)parent);
    if (topLevel != null) {
      if (fFindDialogListener == null) {
	fFindDialogListener = new FindDialogListener(this);
      }
      topLevel.addWindowListener(fFindDialogListener);
      if (topLevel instanceof MWDialog && 
	  ((MWDialog)topLevel).isFrameActive()) {
        fFindDialogListener.windowActivated(null);
      }
    }
  }
}
/**
 * Undoes addFindParentListener, and deactivates the selection highlight directly.
 */
public void removeFindParentListener(FindParentListener parent)
{
  if (parent instanceof Component) {
    Window topLevel = MWUtils.getTopLevelWindow((Component)parent);
    if (topLevel != null && fFindDialogListener != null) {
      topLevel.removeWindowListener(fFindDialogListener);
      fFindDialogListener.windowDeactivated(null);
    }
  }
  fFindListener = null;
}
/**
 * The shared string and options are stored before searching; fFirstFind lets only the first
 * forward find after a reset restart from the top.
 */
public void findForward(FindEvent event)
{
  fFindString = event.getFindString();
  fFindOptions = event.getOptions();
  doFindAgain(fFirstFind);
  fFirstFind = false;
}
public void findBack(FindEvent event)
{
  fFindString = event.getFindString();
  fFindOptions = event.getOptions();
  doFindAgainBack();
}
public void replace(FindEvent event)
{}
public void replaceAll(FindEvent event)
{}
public Frame getParentFrame()
{ 
  return (Frame)MWUtils.getTopLevelWindow(this);
}
/**
 * Without a desktop, a hidden frame is shown. Otherwise the desktop is asked to show the client
 * registered under MY_NAME.
 */
public void bringForward()
{
  MLDesktop desktop = MLDesktop.getMLDesktop();
  if (desktop == null && getParentFrame().isVisible() == false) {
    // It is not docked, so we don't have a desktop
    getParentFrame().setVisible(true);
  } else if (this.isShowing() == false) {
    desktop.showClient(MY_NAME);
  }
}

/**
 * Runs the panel in its own frame through the standalone constructor, and only if no instance
 * exists yet.
 */
public static void main(String[] args) 
{
  if (sTheHistory == null) {
    try {
      MWFrame mwframe = new MWFrame(MY_NAME);
      mwframe.setSize(200, 300);
      
      sTheHistory = new CommandHistory(mwframe);
      mwframe.add(sTheHistory, BorderLayout.CENTER);
      
      mwframe.addWindowListener(new MWWindowHider(sTheHistory));
      mwframe.addComponentListener(new MWWindowResizer(100, 100, true));
      mwframe.setVisible(true);
      mwframe.toBack();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
}

/**
 * Updates the cached preference values on change events (type 1). Print fonts are only updated
 * once doPrint has built them; before that, doPrint reads the preferences itself.
 */
private class PrefsChangeListener implements PrefListener {
  public void prefChanged(PrefEvent evt) {
    if ( evt.getEventType() == 1 ) {
      String prefName = evt.getPrefKey(); 
      if ( prefName.equals("GeneralFont") ) {
        setFont(Prefs.getFontPref("GeneralFont"));
      } else if ( prefName.equals("CommandWindowHistoryOptions") ) {
        fOptions = Prefs.getIntegerPref("CommandWindowHistoryOptions");
      } else if ( prefName.equals("CommandWindowKeyBindingScheme") ) {
	boolean oldKeyMap = fKeyMap;
        fKeyMap = Prefs.getIntegerPref("CommandWindowKeyBindingScheme") == 1;
	if (fSaveItem != null && oldKeyMap != fKeyMap) {
	  if (fKeyMap) {
	    fSaveItem.setKey(KeyEvent.VK_S);
	  } else {
	    fSaveItem.setKey(-1);
	  }
	}
      } else if ( prefName.equals("CommandHistorySaveLines") ) { 
        fSaveLines = Prefs.getIntegerPref("CommandHistorySaveLines");
      } else if (prefName.equals("CommandHistoryPrintOptions") ) {
	fPrintOptions = Prefs.getIntegerPref("CommandHistoryPrintOptions");
      } else if (prefName.equals("CommandHistoryTextFont")) {
	if (fPrintFonts != null) {
	  fPrintFonts[0] = Prefs.getFontPref("CommandHistoryTextFont");
	}
      } else if (prefName.equals("CommandHistoryHeaderFont")) {
	if (fPrintFonts != null) {
	  fPrintFonts[1] = Prefs.getFontPref("CommandHistoryHeaderFont");
	}
      } else if (prefName.equals("CommandHistoryLineNumberFont")) {
	if (fPrintFonts != null) {
	  fPrintFonts[2] = Prefs.getFontPref("CommandHistoryLineNumberFont");
	}
      }
    }
  }
}

/**
 * Any selection change re-enables or disables the commands that need a selection.
 */
private class SelChangeListener implements ItemListener {
  public void itemStateChanged(ItemEvent evt) {
    enableSelectionDependentCommands();
  }
}

/**
 * Empties the print area so the next doPrint starts with an empty model.
 */
private class PrintDoneProc implements Runnable {
  public void run() {
    fSyntaxArea.setText("");
  }
}

}
