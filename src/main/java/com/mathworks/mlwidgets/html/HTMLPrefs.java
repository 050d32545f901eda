package com.mathworks.mlwidgets.html;

import com.mathworks.services.Prefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stores and returns HTML preferences.
 */
public class HTMLPrefs {

    /**
     * Every preference key below starts with this prefix, e.g. HTML + USEPROXY gives
     * "HTMLUseProxy".
     */
    public static final String HTML = "HTML";
    
    public static final String USEPROXY = "UseProxy";

    public static final String PROXYHOST = "ProxyHost";

    public static final String PROXYPORT = "ProxyPort";
    
    public static final String MAXFILESIZE = "MaxFileSize";

    // Preference keys are the HTML prefix followed by the setting name.
    public static boolean sUseProxy = Prefs.getBooleanPref(HTML + USEPROXY, false);
    
    public static String sProxyHost = Prefs.getStringPref(HTML + PROXYHOST,"");
    
    public static String sProxyPort = Prefs.getStringPref(HTML + PROXYPORT,"");

    public static Vector sProxyListeners = null;
    
    /**
     * Falls back to 1.5e6 when no value is stored.
     */
    public static double sMaxFileSize = Prefs.getDoublePref(HTML + MAXFILESIZE, 1.5e6);

    // Initialize preferences
    static {
        // This runs after the field initializers, so the stored values are already loaded.
        // sProxyListeners is still null here, so nobody is notified at class load.
        setProxySettings();
    }

    /**
     * Sets the maximum file size to allow to be viewed in the ML HTML browser.
     * @param fileSize The maximum size of a file.
     */
    public static void setMaxFileSize(double fileSize) {
        // The preference is written only when the value actually changes.
        if (fileSize != sMaxFileSize) {
            Prefs.setDoublePref(HTML + MAXFILESIZE, fileSize);
            sMaxFileSize = fileSize;
        }
    }

    /**
     * Returns the maximum file size that may be viewed in the ML HTML browser.
     * @return The maximum file size.
     */
    public static double getMaxFileSize() {
        return sMaxFileSize;
    }

    /**
     * The setters only store values. Call this afterwards to copy them into the JVM system
     * properties and notify listeners. Each event's source is the host string.
     */
    public static void setProxySettings() {
        if (sUseProxy) {
            System.setProperty("http.proxyHost", sProxyHost);
            System.setProperty("http.proxyPort", sProxyPort);
            System.setProperty("http.proxyUse", "true");
        } else {
            // When the proxy is off, the host and port properties are cleared as well.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.setProperty("http.proxyUse", "false");
        }
        if (sProxyListeners != null) {
            for (int i = 0; i < sProxyListeners.size(); i++) {
                ((ActionListener)sProxyListeners.elementAt(i)).
                    actionPerformed(new ActionEvent(sProxyHost,0,"proxy pref changed"));
            }   
        }   
    }

    /**
     * Adds an ActionListener to be notified whenever any proxy preference changes.
     * @param listener the new listener
     */
    public static void addProxyListener(ActionListener listener) {
        // The list is created on first use. Listeners are never removed, and adding one twice
        // means it is notified twice.
        if (sProxyListeners == null) sProxyListeners = new Vector();
        sProxyListeners.addElement(listener);
    }

    /**
     * Enables or disables using a proxy server.
     * @param useProxy Whether or not to use a proxy
     */
    public static void setUseProxy(boolean useProxy) {
        if (useProxy != sUseProxy) {
            sUseProxy = useProxy;
            Prefs.setBooleanPref(HTML + USEPROXY, sUseProxy);
        }
    }

    /**
     * Returns whether or not proxy server setting is used.
     * @return boolean
     */
    public static boolean getUseProxy() {
        return sUseProxy;
    }

    /**
     * Sets the preference for the proxy server host name.
     * @param host The host name for the proxy server.
     */
    public static void setProxyHost(String host) {
        // host must be non-null because equals is called on it. The same rule applies to port
        // below.
        if (!host.equals(sProxyHost)) {
            sProxyHost = host;
            Prefs.setStringPref(HTML + PROXYHOST, sProxyHost);
        }
    }
    
    /**
     * Returns the preference for the proxy server host name.
     * @return The host name for the proxy server.
     */
    public static String getProxyHost() {
        return sProxyHost;
    }

    /**
     * Sets the preference for the proxy server port.
     * @param port The port number for the proxy server.
     */
    public static void setProxyPort(String port) {
        if (!port.equals(sProxyPort)) {
            sProxyPort = port;
            Prefs.setStringPref(HTML + PROXYPORT, sProxyPort);
        }
    }

    /**
     * Returns the preference for the proxy server port.
     * @return The port number for the proxy server.
     */
    public static String getProxyPort() {
        return sProxyPort;
    }
    
}
