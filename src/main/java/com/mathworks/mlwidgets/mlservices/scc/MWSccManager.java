package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.mwswing.MJMenu;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Responsible for managing the scc menu and for keeping track of the currently
 * selected files and their status
 */
public class MWSccManager
{
	/**
	 * Values after NOTCONTROLED are powers of two, so they combine as bit flags. INVALID (-1) has
	 * every bit set, so test it by equality, not by masking.
	 */
	public static final int SCC_STATUS_INVALID = -1;    // invalid status
    public static final int SCC_STATUS_NOTCONTROLED  = 0;
    public static final int SCC_STATUS_CONTROLED   = 1;
    public static final int SCC_STATUS_CHECKEDOUT   = 2;
    public static final int SCC_STATUS_OUTOTHER  = 4;
    public static final int SCC_STATUS_OUTEXCLUSIVE   = 8;
    public static final int SCC_STATUS_OUTMUTIPLE = 16;
    public static final int SCC_STATUS_OUTOFDATE = 32;
    public static final int SCC_STATUS_DELETED = 64;
    public static final int SCC_STATUS_LOCKED = 128;
    public static final int SCC_STATUS_MERGED = 256;
    public static final int SCC_STATUS_SHARED = 512;
    public static final int SCC_STATUS_PINNED = 1024;
    public static final int SCC_STATUS_MODIFIED = 2048;
    public static final int SCC_STATUS_OUTBYUSER = 4096;

	/**
	 * Maps each registered SccFileProvider to the MWSccFileListenerImpl created for it.
	 */
	private static Hashtable sSccFileProviders = new Hashtable();

	static public final String DEFAULT_FILE = "DEFAULT_FILE";  //use this if provider is not keeping track of individual file selection state

	public MWSccManager()
	{

	}

    /**
     * Retrieves the revision control menu for a file provider.
     *
     * Default implementation that just gets the scc menu for the provider's default file.
     */
	public static MJMenu getSccMenu(SccFileProvider p)
	{
        // p must already be registered, or the lookup finds no listener to build the menu from.
        return getSccMenu(p, DEFAULT_FILE);
	}

	/**
     * Retrieves the revision control menu for a file provider given a file selection.
     *
     * @param p the provider to retrieve the SCC menu for
     * @param file the file selection to retrieve the SCC menu for
     */
	public static MJMenu getSccMenu(SccFileProvider p, String file)
	{
		//retrieve the SCC menu for the provider / selection
        return ((MWSccFileListenerImpl)sSccFileProviders.get(p)).getSccMenu(file);
	}

	/**
	 * Always reports SCC_STATUS_INVALID; the file argument is never consulted.
	 */
	public static int getFileStatus(String file)
	{
		return SCC_STATUS_INVALID;
	}

	// add the provider as a listener if it has not been registered
    public static void registerSccFileProvider(SccFileProvider p)
	{
        // Registering the same provider twice is a no-op, so its listener is attached only once.
        if(sSccFileProviders.containsKey(p))
            return;

        MWSccFileListenerImpl tmp = new MWSccFileListenerImpl(p);
        sSccFileProviders.put(p, tmp);

        // File events are subscribed only on Windows, but the preference listener is added on
        // every platform.
        if (PlatformInfo.isWindows())
            p.addSccFileListener(tmp);

		Prefs.addListener(tmp, "SourceControlSystem");
	}

  	//remove the provider as a listener if registered
	public static void unregisterSccFileProvider(SccFileProvider p)
	{
        // Providers that were never registered are ignored.
        if(sSccFileProviders.containsKey(p))
		{
			SccFileListener listener = (SccFileListener)sSccFileProviders.get(p);
			p.removeSccFileListener(listener);
			sSccFileProviders.remove(p);
			Prefs.removeListener((PrefListener)listener, "SourceControlSystem");
		}
	}

	//go through all providers and update the state of the SCC menus of the associated SCCFileListenerImpl
 	static void fireSccStatusChange(String files[])
	{
        // The files argument is not used; every registered provider's menus are refreshed.
        Enumeration providers = sSccFileProviders.keys();
        while(providers.hasMoreElements())
        {
            ((MWSccFileListenerImpl)sSccFileProviders.get(providers.nextElement())).setStateOfSCCMenus();
        }

	}
}
