/*
 * Keeps a static Hashtable that maps each registered SccFileProvider to an SccFileListenerImpl
 * created for it, and returns that listener's menu for the provider. A provider must be registered
 * before getSccMenu is called for it, since the lookup returns null for an unknown key and the
 * cast-and-call then throws. On Windows the listener is also attached to its provider, and
 * fireSccStatusChange asks every registered listener to refresh its menu state.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.mwt.MWMenu;
import com.mathworks.util.PlatformInfo;

import java.util.Enumeration;
import java.util.Hashtable;

public class SccManager {
    
    // File status
    public static final int SCC_STATUS_INVALID      = -1;
    /**
     * NOTCONTROLED is 0 and each value from CONTROLED on takes its own power-of-two bit.
     */
    public static final int SCC_STATUS_NOTCONTROLED = 0;
    public static final int SCC_STATUS_CONTROLED    = 1;
    public static final int SCC_STATUS_CHECKEDOUT   = 2;
    public static final int SCC_STATUS_OUTOTHER     = 4;
    public static final int SCC_STATUS_OUTEXCLUSIVE = 8;
    public static final int SCC_STATUS_OUTMUTIPLE   = 16;
    public static final int SCC_STATUS_OUTOFDATE    = 32;
    public static final int SCC_STATUS_DELETED      = 64;
    public static final int SCC_STATUS_LOCKED       = 128;
    public static final int SCC_STATUS_MERGED       = 256;
    public static final int SCC_STATUS_SHARED       = 512;
    public static final int SCC_STATUS_PINNED       = 1024;
    public static final int SCC_STATUS_MODIFIED     = 2048;
    public static final int SCC_STATUS_OUTBYUSER    = 4096;
    
    /**
     * Hashtables reject null keys and values, so registering a null provider throws
     * NullPointerException.
     */
    private static Hashtable sSccFileProviders = new Hashtable();
    
    public final static String DEFAULT_FILE = "DEFAULT_FILE";
    
    public static MWMenu getSccMenu(SccFileProvider aSccFileProvider) {
        return getSccMenu(aSccFileProvider, DEFAULT_FILE);
    }

    public static MWMenu getSccMenu(SccFileProvider aSccFileProvider, String aFileName) {
        // Throws NullPointerException for a provider that was never registered or has since been
        // unregistered.
        return ((SccFileListenerImpl) sSccFileProviders.get(aSccFileProvider)).getSccMenu(aFileName);
    }

    public static int getFileStatus(String aFilename) {
        // Reports invalid for every name, whatever file it refers to.
        return SCC_STATUS_INVALID;
    }
    
    public static void registerSccFileProvider(SccFileProvider aSccFileProvider) {
        // Return if the file provider has already been registered.
        if (sSccFileProviders.containsKey(aSccFileProvider)) {
            // Registering twice keeps the first listener, so the provider never gets a second one.
            return;
        }
        
        // Create a provider
        SccFileListenerImpl sfli = new SccFileListenerImpl(aSccFileProvider);
        sSccFileProviders.put(aSccFileProvider, sfli);

        // Listen for status changes
        if (PlatformInfo.isWindows()) {
            // Off Windows the listener stays in the map but is never handed to the provider.
            aSccFileProvider.addSccFileListener(sfli);
        }
    }
    
    public static void unregisterSccFileProvider(SccFileProvider aSccFileProvider) {
        if (sSccFileProviders.containsKey(aSccFileProvider)) {
            // Removes the same listener object that was added, which off Windows was never added
            // at all.
            aSccFileProvider.removeSccFileListener((SccFileListener) sSccFileProviders.get(aSccFileProvider));
            sSccFileProviders.remove(aSccFileProvider);
        }
    }    
    
    /**
     * The filenames argument is not read; the menus of every registered provider are refreshed.
     */
    static void fireSccStatusChange(String[] filenames) {
        for (Enumeration e=sSccFileProviders.keys() ; e.hasMoreElements() ;) {
            ((SccFileListenerImpl) sSccFileProviders.get(e.nextElement())).setStateOfSCCMenus();
        }
    }
}
