/*
 * Builds a source control menu for each open file and keeps its items enabled or disabled to match
 * the status that MATLAB's verctrl function reports back asynchronously. Selected commands also
 * run through MATLAB. getSccMenu caches one SccCommandCenter per file name in menusHash, and file
 * close, delete and rename events drop or re-key those entries. On Windows, setStateOfSCCMenus
 * first loads the capability bitmask into the static sccCapability while it is 0, then asks
 * verctrl for the status of the selected files for every cached menu; MenuStatusCmpObsr turns the
 * combined status bits into item states through isCommandEnabled. Other platforms get three
 * commands that only ever follow setFactoryMenuStates. Command results arrive in
 * ReloadCommandObsr, which may reload files and then refreshes all menus.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.services.FileEvent;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Receives editor file events and SourceControlSystem preference changes, and owns both the menus
 * and the command target that runs the chosen action.
 */
class SccFileListenerImpl implements SccFileListener, PrefListener {
	/* Source Control menu command ids	*/

	public static final int SCC_UNIX_CMD_CHECKIN		= 450;
	/**
	 * Command ids used only when the platform is not Windows; buildMenu and doCommand switch on
	 * these instead of the PC ids.
	 */
	public static final int SCC_UNIX_CMD_CHECKOUT		= 451;
	public static final int SCC_UNIX_CMD_UNCHECKOUT		= 452;


	/**
	 * Windows command ids; each is both the menu item id given to addMenuItem and the key that
	 * isCommandEnabled and doCommand switch on.
	 */
	public static final int SCC_PC_CMD_GET				= 400;
	public static final int SCC_PC_CMD_CHECKOUT			= 401;
	public static final int SCC_PC_CMD_CHECKIN			= 402;
	public static final int SCC_PC_CMD_UNCHECKOUT		= 403;
	public static final int SCC_PC_CMD_ADD				= 404;
	public static final int SCC_PC_CMD_REMOVE			= 405;
	public static final int SCC_PC_CMD_DIFF				= 406;
	public static final int SCC_PC_CMD_HISTORY			= 407;
	public static final int SCC_PC_CMD_PROPERTIES		= 409;
	public static final int SCC_PC_CMD_OPTION			= 410;
	public static final int SCC_PC_CMD_START_SCC		= 411;
	
	// capability Flags
	public static final long SCC_CAP_REMOVE				= 	0x00000001L;
	/**
	 * Bits of the mask that verctrl CAPABILITY returns; of these, only REMOVE, DIFF, HISTORY,
	 * PROPERTIES and RUNSCC are tested in isCommandEnabled.
	 */
	public static final long SCC_CAP_RENAME				= 	0x00000002L;
	public static final long SCC_CAP_DIFF				= 	0x00000004L;
	public static final long SCC_CAP_HISTORY			= 	0x00000008L;
	public static final long SCC_CAP_PROPERTIES			= 	0x00000010L;
	public static final long SCC_CAP_RUNSCC				= 	0x00000020L;
	public static final long SCC_CAP_GETCOMMANDOPTIONS	= 	0x00000040L;
	public static final long SCC_CAP_QUERYINFO			= 	0x00000080L;
	public static final long SCC_CAP_GETEVENTS			= 	0x00000100L;
	public static final long SCC_CAP_GETPROJPATH		= 	0x00000200L;
	public static final long SCC_CAP_ADDFROMSCC		= 	0x00000400L;
	public static final long SCC_CAP_COMMENTCHECKOUT	= 	0x00000800L;
	public static final long SCC_CAP_COMMENTCHECKIN		= 	0x00001000L;
	public static final long SCC_CAP_COMMENTADD			= 	0x00002000L;
	public static final long SCC_CAP_COMMENTREMOVE		= 	0x00004000L;
	public static final long SCC_CAP_TEXTOUT			= 	0x00008000L;
	public static final long SCC_CAP_ADD_STORELATEST	= 	0x00200000L;
	public static final long SCC_CAP_HISTORY_MULTFILE	= 	0x00400000L;
	public static final long SCC_CAP_IGNORECASE			=	0x00800000L;
	public static final long SCC_CAP_IGNORESPACE		=	0x01000000L;
	public static final long SCC_CAP_POPULATELIST		=	0x02000000L;
	public static final long SCC_CAP_COMMENTPROJECT		=   0x04000000L;
	public static final long SCC_CAP_DIFFALWAYS			=	0x10000000L;
	public static final long SCC_CAP_GET_NOUI			=	0x20000000L;
	public static final long SCC_CAP_REENTRANT			=   0x40000000L;


	/**
	 * Static, so every instance shares one mask. 0 makes setStateOfSCCMenus query verctrl again,
	 * so a system that reports no capabilities is asked again on each refresh. The int is widened
	 * to long when masked; for example 0x25 sets REMOVE, DIFF and RUNSCC.
	 */
	private static int sccCapability = 0;

	/**
	 * Shared MATLAB handle for status queries and user commands; setStateOfSCCMenus and
	 * prefChanged create their own instances instead.
	 */
	private Matlab 					fMatlab = new Matlab();
	private SccFileProvider 		fFileProvider;
	private static ResourceBundle 		fResources = ResourceBundle.getBundle("com.mathworks.mlwidgets.mlservices.scc.resources.RES_MWSCC");
	/**
	 * File name to SccCommandCenter; all menu refreshes iterate over these entries, so a stale
	 * entry keeps receiving status updates until removed.
	 */
	private Hashtable menusHash = new Hashtable();

	/**
	 * 
	 * @param fileProvider	file provider
	 */
	public SccFileListenerImpl(SccFileProvider fileProvider){
		// Registration means prefChanged runs whenever the chosen source control system changes.
		fFileProvider = fileProvider;
		Prefs.addListener(this ,"SourceControlSystem");
	}

	/**
	 * Returns the same menu for repeated calls with one file name. A newly built menu starts in
	 * factory state and only shows real status after the next setStateOfSCCMenus.
	 */
	public MWMenu getSccMenu(String fileName){


		if  (menusHash.containsKey(fileName)){
			SccCommandCenter sccCommandCenter = (SccCommandCenter)menusHash.get(fileName);
			return sccCommandCenter.getMenu();
		}

		SccCommandCenter sccCommandCenter = new SccCommandCenter(new SccCommandTarget());
		MWMenu menu = buildMenu(sccCommandCenter);
		sccCommandCenter.setMenu(menu);
		menusHash.put(fileName,sccCommandCenter);
		return menu;
	}


	public void fileOpened(FileEvent e) { }
	/**
	 * Dropping the entry means a later getSccMenu for that name builds a fresh command center and
	 * menu.
	 */
	public void fileClosed(FileEvent e) { 
		if  (menusHash.containsKey(e.getFilename()))
			menusHash.remove(e.getFilename());
	}

	
	/**
	 * Same cleanup as fileClosed, keyed by the buffer's name.
	 */
	public void untitledBufferClosed(FileEvent e) { 
		if  (menusHash.containsKey(e.getFilename()))
			menusHash.remove(e.getFilename());
	}
	
	public void fileChanged(FileEvent e) { }
	public void fileSaved(FileEvent e) { }

	/**
	 * Besides dropping the menu, notifies SccManager, because deleting a file changes the status
	 * of the selection.
	 */
	public void fileDeleted(FileEvent e) { 
		if  (menusHash.containsKey(e.getFilename()))
			menusHash.remove(e.getFilename());
		fireFileStatusChangeEvent();
	}

	/**
	 * Moves the existing command center to the new key so the menu object already shown keeps
	 * working; nothing happens unless both names are present.
	 */
	public void fileRenamed(FileEvent e) { 
		if((e.getFilename() != null) && (e.getNewname() != null)) {
			if  (menusHash.containsKey(e.getFilename())){
				menusHash.put(e.getNewname(), menusHash.get(e.getFilename()));
				menusHash.remove(e.getFilename());

			}
			setStateOfSCCMenus();	
		}
	}
	
	/**
	 * Each selection change triggers a full refresh of every cached menu.
	 */
	public void fileSelectionChanged(FileEvent e) {
		setStateOfSCCMenus();	
	}

	/**
	 * On Windows, with no capability mask yet, a missing, empty or default system (compared
	 * ignoring case) leaves the mask at 0 and refreshes at once. Otherwise the refresh is deferred
	 * to SccCapCmpObsr after verctrl CAPABILITY returns, so menu states never use a stale mask.
	 */
	void setStateOfSCCMenus() {
		if(PlatformInfo.isWindows()&& (sccCapability == 0)) {
			String sccSystem = Prefs.getStringPref("SourceControlSystem", fResources.getString("prefs.defaultsystem"));
			if((sccSystem == null) || sccSystem.equals("") || sccSystem.equalsIgnoreCase(fResources.getString("prefs.defaultsystem"))) {
				sccCapability = 0;
				setCurrentStateOfAllSCCMenus();
			}
			else {
				Matlab matlab = new Matlab();
				matlab.feval("verctrl",new String[] {new String("CAPABILITY")}, 1, new SccCapCmpObsr());
			}

		}
		else {
			setCurrentStateOfAllSCCMenus();
		}

	}

	// private classes 
	class SccCapCmpObsr implements CompletionObserver {
		/**
		 * Takes the first element of the double array as the mask, and uses 0 for an empty array
		 * or failed call. For example [37.0] gives 37, that is 0x25; the refresh follows either
		 * way.
		 */
		public void completed(int id, Object result) {
			if (Matlab.getExecutionStatus(id) == 0) {
				double[] returnValue = (double[])result;
				sccCapability = returnValue.length > 0 ? (int)returnValue[0] : 0;
			}
			else sccCapability = 0;
			setCurrentStateOfAllSCCMenus();
		}
	}
	/**
	 * On Windows this issues one verctrl status call per cached menu, each for the same current
	 * selection, and each reply updates only its own command center.
	 */
	private void setCurrentStateOfAllSCCMenus() {
		for (Enumeration e = menusHash.keys();e.hasMoreElements();) {
			String key = (String)e.nextElement();
			MWCommandCenter menuCommandCenter = (MWCommandCenter)menusHash.get(key);
			if (PlatformInfo.isWindows())
				setCurrentStateOfSCCMenus(menuCommandCenter);
			else
				setFactoryMenuStates(menuCommandCenter);
		}
	}

	private void setCurrentStateOfSCCMenus(MWCommandCenter menuCommandCenter) {
		// The status query covers whatever the provider reports as selected, not the file the menu
		// was created for.
		String[] commandTargets = fFileProvider.getSelectedFiles();
		String sccSystem = Prefs.getStringPref("SourceControlSystem", fResources.getString("prefs.defaultsystem"));

		// No selection, or the system string equal to the default, gives factory states without
		// asking MATLAB.
		if (commandTargets == null || commandTargets.length == 0 || sccSystem.equals(fResources.getString("prefs.defaultsystem"))) {
			setFactoryMenuStates(menuCommandCenter);
			return;
		}

		boolean untitledFileFlag = false;

		// A selected name with no file on disk, such as an untitled buffer, puts the menu in
		// factory state and skips the query; null names are passed over.
		for (int i = 0; i<commandTargets.length; i++) {
			if( (commandTargets[i] != null) && (!FileUtils.fileExists(commandTargets[i])) ) {
				untitledFileFlag = true;
				setFactoryMenuStates(menuCommandCenter);
				break;
			}
		}

		if(!untitledFileFlag) {
			// verctrl receives the native handle of the first file's window, or 0 when the
			// provider has no frame for it.
			Frame firstFrame = fFileProvider.getFrame((commandTargets.length > 0) ? commandTargets[0] : null);
			int hWnd = (firstFrame == null) ? 0 :  NativeJava.hWndFromComponent(firstFrame);
			Integer integerHWnd = new Integer(hWnd);
			// Asynchronous; the observer holds this command center so the reply updates the
			// matching menu.
			fMatlab.feval("verctrl", new Object[] {"status", commandTargets, integerHWnd}, 1, new MenuStatusCmpObsr(menuCommandCenter));
		}
	}


	// private classes 
	class MenuStatusCmpObsr implements CompletionObserver {
		/**
		 * Command center whose items this reply updates.
		 */
		private MWCommandCenter commandCenter;
		public MenuStatusCmpObsr(MWCommandCenter menuCommandCenter) {
			commandCenter = menuCommandCenter;
		}
		/**
		 * Status arrives as int[] or double[] with one word per file and is combined by bitwise
		 * AND, so a bit survives only if every file has it; for example [0x03, 0x01] gives 0x01.
		 * Any other result type leaves flag 0, which still enables Add and leaves Start to the
		 * capability mask. A failed call restores factory states.
		 */
		public void completed(int id, Object result) {
			if (Matlab.getExecutionStatus(id) == 0) {
				int flag = 0;
				if (result instanceof int[]) {
					int[] returnArr = (int[]) result;

					flag = returnArr[0];
					for (int jj = 0; jj < returnArr.length; jj++) flag &= returnArr[jj];
				}
				else if (result instanceof double[]) {
					double[] returnArr = (double[]) result;
					flag = (int)returnArr[0];
					for (int jj = 0; jj < returnArr.length; jj++) flag &= (int) returnArr[jj];
				}
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_REMOVE,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_REMOVE));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_ADD,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_ADD));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_GET,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_GET));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_CHECKOUT,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_CHECKOUT));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_CHECKIN,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_CHECKIN));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_UNCHECKOUT,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_UNCHECKOUT));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_HISTORY,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_HISTORY));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_DIFF,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_DIFF));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_PROPERTIES,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_PROPERTIES));
				commandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_START_SCC,isCommandEnabled(flag, SccFileListenerImpl.SCC_PC_CMD_START_SCC));	
			}
			else
				setFactoryMenuStates(commandCenter);
		}

	}

	// flag1 holds the status bits reported by verctrl, ANDed over all selected files
	private boolean isCommandEnabled(int flag1,int cmdId) {
		// Tests bits 0x01, 0x02, 0x04, 0x40 and 0x80 of the combined status; REMOVE, DIFF,
		// HISTORY, PROPERTIES and START_SCC also need their capability bit in sccCapability.
		boolean cmdEnable = false;
		switch(cmdId) {
		case SccFileListenerImpl.SCC_PC_CMD_GET: 
			// Get needs 0x01 set with 0x02 and 0x40 clear; for example flag 0x01 enables it and
			// 0x03 does not.
			cmdEnable = ((flag1 & 0x01) == 0x01) && ((flag1 & 0x02) != 0x02) && ((flag1 & 0x40) != 0x40);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_CHECKIN:
			// Checkin and Uncheckout use the same test, so they are always enabled or disabled
			// together.
			cmdEnable = ((flag1 & 0x01) == 0x01) && ((flag1 & 0x02) == 0x02);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_CHECKOUT:
			// Checkout is the strictest test: 0x01 set and all of 0x02, 0x04, 0x40 and 0x80 clear.
			cmdEnable = ((flag1 & 0x01) == 0x01) && ((flag1 & 0x02) != 0x02) && ((flag1 & 0x04) != 0x04)
					&& ((flag1 & 0x80) != 0x80) && ((flag1 & 0x40) != 0x40);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_UNCHECKOUT:
			cmdEnable = ((flag1 & 0x01) == 0x01) && ((flag1 & 0x02) == 0x02);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_ADD:
			// With 0x01 clear Add is always enabled; with 0x01 set it needs 0x40. For example 0x41
			// enables Add but disables Get.
			cmdEnable = ((flag1 & 0x01) == 0x01) ? ((flag1 & 0x40) == 0x40) : true;
			break;
		case SccFileListenerImpl.SCC_PC_CMD_REMOVE:
			cmdEnable = ((sccCapability & SCC_CAP_REMOVE) == SCC_CAP_REMOVE) && ((flag1 & 0x01) == 0x01) && ((flag1 & 0x40) != 0x40);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_DIFF:
			cmdEnable = ((sccCapability & SCC_CAP_DIFF) == SCC_CAP_DIFF) && ((flag1 & 0x01) == 0x01) && ((flag1 & 0x40) != 0x40);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_HISTORY:
			cmdEnable = ((sccCapability & SCC_CAP_HISTORY) == SCC_CAP_HISTORY) && ((flag1 & 0x01) == 0x01);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_PROPERTIES:
			cmdEnable = ((sccCapability & SCC_CAP_PROPERTIES) == SCC_CAP_PROPERTIES) && ((flag1 & 0x01) == 0x01);
			break;
		case SccFileListenerImpl.SCC_PC_CMD_START_SCC:			
			// Depends only on the capability mask, not on the selection.
			cmdEnable = ((sccCapability & SCC_CAP_RUNSCC) != SCC_CAP_RUNSCC) ? false : true;
			break;
		case SccFileListenerImpl.SCC_PC_CMD_OPTION:
		}
		// OPTION and any unknown id fall through and stay disabled.
		return cmdEnable;
	}


	private void setFactoryMenuStates(MWCommandCenter menuCommandCenter) {
		// Fallback for every empty, missing or failed case and the initial state of a new menu.
		String sccSystem = Prefs.getStringPref("SourceControlSystem", fResources.getString("prefs.defaultsystem"));
		// Same test as setStateOfSCCMenus: null, empty or the default name ignoring case means no
		// registered system.
		final boolean haveRegisteredSccSystem = (sccSystem == null) || sccSystem.equals("") || sccSystem.equalsIgnoreCase(fResources.getString("prefs.defaultsystem")) ? false : true;

		// Every per-file Windows command is disabled.
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_GET,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_CHECKOUT,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_CHECKIN,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_UNCHECKOUT,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_ADD,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_REMOVE,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_HISTORY,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_DIFF,false);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_PROPERTIES,false);

		// Only the start command and the three Unix commands can be enabled here, and only when a
		// system is registered.
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_PC_CMD_START_SCC,haveRegisteredSccSystem);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_UNIX_CMD_CHECKOUT,haveRegisteredSccSystem);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_UNIX_CMD_CHECKIN,haveRegisteredSccSystem);
		menuCommandCenter.setCommandEnabled(SccFileListenerImpl.SCC_UNIX_CMD_UNCHECKOUT,haveRegisteredSccSystem);
	}


	private MWMenu buildMenu(MWCommandCenter menuCommandCenter){

		// Both branches share this one command center, so later setCommandEnabled calls reach the
		// items added below.
		MWMenu menu = new MWMenu(fResources.getString("action.scc"),menuCommandCenter);

		// Windows menu in groups separated by separators: fetch and lock commands, add and remove,
		// then history, diff, properties and start.
		if (PlatformInfo.isWindows()) {
			menu.addMenuItem(fResources.getString("action.scc.get"),SccFileListenerImpl.SCC_PC_CMD_GET);
			menu.addMenuItem(fResources.getString("action.scc.co"),SccFileListenerImpl.SCC_PC_CMD_CHECKOUT);
			menu.addMenuItem(fResources.getString("action.scc.ci"),SccFileListenerImpl.SCC_PC_CMD_CHECKIN);
			menu.addMenuItem(fResources.getString("action.scc.unco"),SccFileListenerImpl.SCC_PC_CMD_UNCHECKOUT);
			menu.addSeparator();
			//add remove
			menu.addMenuItem(fResources.getString("action.scc.add"),SccFileListenerImpl.SCC_PC_CMD_ADD);
			menu.addMenuItem(fResources.getString("action.scc.remove"),SccFileListenerImpl.SCC_PC_CMD_REMOVE);
			menu.addSeparator();
			//history && diff
			menu.addMenuItem(fResources.getString("action.scc.history"),SccFileListenerImpl.SCC_PC_CMD_HISTORY);
			menu.addMenuItem(fResources.getString("action.scc.diff"),SccFileListenerImpl.SCC_PC_CMD_DIFF);
			//properties
			menu.addMenuItem(fResources.getString("action.scc.prop"),SccFileListenerImpl.SCC_PC_CMD_PROPERTIES);
			//run scc
			menu.addMenuItem(fResources.getString("action.scc.scc"),SccFileListenerImpl.SCC_PC_CMD_START_SCC);
		}
		else {

			// Non-Windows menu holds checkin, checkout and undo checkout, using the Unix ids.
			menu.addMenuItem(fResources.getString("action.scc.ci"),SccFileListenerImpl.SCC_UNIX_CMD_CHECKIN);
			menu.addMenuItem(fResources.getString("action.scc.co"),SccFileListenerImpl.SCC_UNIX_CMD_CHECKOUT);
			menu.addMenuItem(fResources.getString("action.scc.unco"),SccFileListenerImpl.SCC_UNIX_CMD_UNCHECKOUT);

		}

		// Applied last so a fresh menu never shows every item enabled before a status refresh.
		setFactoryMenuStates(menuCommandCenter);

		return menu;
	}



	/**
	 * After the new system is chosen, verctrl is cleared in MATLAB. The mask is reset and the
	 * menus refreshed only inside the completion callback, so the new capability query runs after
	 * the clear has finished.
	 */
	public void prefChanged(PrefEvent e) {
		if(e.getPrefKey().equals("SourceControlSystem")) {
			Matlab matlab = new Matlab();
			matlab.feval ("clear", new Object[] {"verctrl"}, new CompletionObserver() {
				public void completed(int id, Object result) {
					sccCapability = 0;
					setStateOfSCCMenus();
				}});
		}
	} 




	/**
	 * Windows only; passes the current selection, not the files a command ran on.
	 */
	private void fireFileStatusChangeEvent() {
		if (PlatformInfo.isWindows()) {
			com.mathworks.mlwidgets.mlservices.scc.SccManager.fireSccStatusChange(fFileProvider.getSelectedFiles());
		}
	}



	//  private classes


	class SccCommandTarget implements MWCommandTarget {

		/**
		 * Works on the current selection; an empty or null selection does nothing, and the first
		 * file picks the owning frame.
		 */
		public void doCommand(int action) {
			final String[] commandTargets = fFileProvider.getSelectedFiles();
			if (commandTargets == null || commandTargets.length == 0) {
				return;
			}

			final Frame frame = fFileProvider.getFrame(commandTargets[0]);
			if (PlatformInfo.isWindows()) {
				// The window handle is handed to verctrl as a one-element double array.
				final double hwnd = (double)NativeJava.hWndFromComponent(frame);


				//Need to pass the HWND of the app.
				final double[] h = new double[1];
				h[0] = hwnd;
				switch(action) {
				case SCC_PC_CMD_GET:
					fMatlab.feval("verctrl", new Object[] {"GET",commandTargets,h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
					break;
				case SCC_PC_CMD_CHECKOUT:
					// Checkout asks for confirmation if any selected file is dirty. After the
					// first dirty file the ternary stops calling isDocumentDirty, and only answer
					// 0 (YES_OPTION) proceeds.
					boolean isDirty = false;
					// Declared here because the switch shares one scope; the Checkin and Add cases
					// reassign it.
					boolean allSaved = false;
					for(int loop1=0; loop1 < commandTargets.length; loop1++) {
						isDirty = isDirty==false ? fFileProvider.isDocumentDirty(commandTargets[loop1]) : true;
					}
					if(isDirty) {
						final int userResponse = JOptionPane.showConfirmDialog(frame,fResources.getString("question.co.dirty.msg"),
								fResources.getString("question.dialog.title"),JOptionPane.YES_NO_OPTION);
						if(userResponse == 0 ) {
							fMatlab.feval("verctrl", new Object[] {"CHECKOUT",commandTargets, h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
						}
					}
					else
						fMatlab.feval("verctrl", new Object[] {"CHECKOUT",commandTargets, h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
					break;
				case SCC_PC_CMD_UNCHECKOUT:
					fMatlab.feval("verctrl", new Object[] {"uncheckout",commandTargets,h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
                    break;
				case SCC_PC_CMD_CHECKIN:
					// Dirty files are saved before checkin. If any save fails nothing is checked
					// in and the failed names are listed one per line. For example, with a and b
					// dirty and b failing, str is "b\n" and a stays saved.
					String str = new String();
					final String[] lastCommandTargets = commandTargets;
					allSaved = true;
					for(int loop1=0; loop1 < lastCommandTargets.length; loop1++) {
						if(fFileProvider.isDocumentDirty(lastCommandTargets[loop1])) {
							boolean isSaveSuccessful = fFileProvider.save(lastCommandTargets[loop1]);
							allSaved = allSaved ? isSaveSuccessful : false;
							if(!isSaveSuccessful) str = str + lastCommandTargets[loop1] + "\n";
						}
					}
					if(allSaved) {
						fMatlab.feval("verctrl", new Object[] {"CHECKIN",lastCommandTargets, h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
					}
					else {
						JOptionPane.showMessageDialog(frame, fResources.getString("error.checkin_save.msg") + str , fResources.getString("error.dialog.title"),JOptionPane.WARNING_MESSAGE);				
					}

					break;
				case SCC_PC_CMD_ADD:
					// Same save-first rule as Checkin, using its own list of failed names for the
					// add warning.
					allSaved = true;
					String str1 = new String();
					for(int loop1=0; loop1 < commandTargets.length; loop1++) {
						if(fFileProvider.isDocumentDirty(commandTargets[loop1])) {
							boolean isSaveSuccessful = fFileProvider.save(commandTargets[loop1]);
							allSaved = allSaved ? isSaveSuccessful : false;
							if(!isSaveSuccessful) str1 = str1 + commandTargets[loop1] + "\n";
						}
					}
					if(allSaved) {
						fMatlab.feval("verctrl", new Object[] {"add",commandTargets,h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
					}
					else {
						JOptionPane.showMessageDialog(frame, fResources.getString("error.add_save.msg") + str1 , fResources.getString("error.dialog.title"),JOptionPane.WARNING_MESSAGE);				
					}

					break;
				case SCC_PC_CMD_REMOVE:
					fMatlab.feval("verctrl", new Object[] {"remove",commandTargets, h,"FRAME",frame},1,new ReloadCommandObsr(frame,commandTargets));
					break;
				case SCC_PC_CMD_DIFF:
					// Diff uses only the first selected file, saving it first if dirty; a failed
					// save shows a warning instead.
					String[] ct = commandTargets;

					if(fFileProvider.isDocumentDirty(commandTargets[0])) {
						boolean isSaveSuccessful = fFileProvider.save(commandTargets[0]);
						if(isSaveSuccessful) {
							fMatlab.feval("verctrl", new Object[] {"showdiff",ct[0],h,"FRAME",frame}, new ReloadCommandObsr(frame,commandTargets));
						}
						else {
							JOptionPane.showMessageDialog(frame, fResources.getString("error.diff_save.msg") , fResources.getString("error.dialog.title"),JOptionPane.WARNING_MESSAGE);
						}
					}
					else 
						fMatlab.feval("verctrl", new Object[] {"showdiff",ct[0],h,"FRAME",frame}, new ReloadCommandObsr(frame,commandTargets));
					break;
				case SCC_PC_CMD_HISTORY:
					fMatlab.feval("verctrl", new Object[] {"history",commandTargets, h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));

					break;
				case SCC_PC_CMD_PROPERTIES:
					// Properties uses only the first selected file.
					fMatlab.feval("verctrl", new Object[] {"properties",commandTargets[0], h,"FRAME",frame}, 1, new ReloadCommandObsr(frame,commandTargets));
					break;
				case SCC_PC_CMD_START_SCC:
					// Starts the source control tool with just the window handle; no file names
					// are passed.
					fMatlab.feval("verctrl", new Object[] {"runscc",h}, new ReloadCommandObsr(frame,commandTargets));
					break;

				}
			}
			else {
				// Non-Windows commands act on the first selected file only.
				switch(action)  {
				case	SCC_UNIX_CMD_CHECKOUT:
					fMatlab.feval("checkoutwin", new Object[] {commandTargets[0],new Boolean(false)}, new ReloadCommandObsr(frame,commandTargets));
					break;
				case	SCC_UNIX_CMD_CHECKIN:
					fMatlab.feval("checkinwin", new Object[] {commandTargets[0],new Boolean(false)}, new ReloadCommandObsr(frame,commandTargets));
					break;
				case	SCC_UNIX_CMD_UNCHECKOUT:
					fMatlab.feval("undocheckout", new Object[] {commandTargets[0]}, new ReloadCommandObsr(frame,commandTargets));
					break;
				}

			}
		}
	}



	/**
	 * Keeps the frame and file list from when the command ran, so reloads and error dialogs use
	 * those files even if the selection changes later.
	 */
	class ReloadCommandObsr implements CompletionObserver {
		protected Frame frame;
		protected String[] fileNames;

		public ReloadCommandObsr(Frame frame,String[] fileNames) {
			this.frame = frame;
			this.fileNames = fileNames;
		}

		/**
		 * On success with a non-null result, the first boolean decides whether to reload. Menus
		 * are refreshed and the status event fired either way, but a null result skips both. A
		 * failed call shows MATLAB's last error.
		 */
		public void completed( int id, Object result ) {

			int status = Matlab.getExecutionStatus(id);
			if (status == 0) {
				if(result != null) {
					if(((boolean[])result)[0]) {
						reloadFiles();
					}
					setCurrentStateOfAllSCCMenus();
					fireFileStatusChangeEvent();

				}
			}
			else 
				showLasterr();
		}


		/**
		 * Fetches the lasterr text asynchronously and shows it; if that call fails too, a generic
		 * message is shown.
		 */
		protected void showLasterr(){
			fMatlab.feval("lasterr",null, new CompletionObserver() {
				public void completed(int id, Object result) {
					if (Matlab.getExecutionStatus(id) == 0) {
						JOptionPane.showMessageDialog(frame, (String)result, fResources.getString("error.dialog.title"), JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(frame, fResources.getString("error.genericmsg"), fResources.getString("error.dialog.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
			});


		}

		/**
		 * Reloads every captured file, but only on Windows, so the Unix commands never reload even
		 * when the result asks for it.
		 */
		protected void reloadFiles() {

			if (PlatformInfo.isWindows()) {
				for (int i=0;i<fileNames.length;i++) 
					fFileProvider.reload(fileNames[i]);

			}

		}


	}





}
