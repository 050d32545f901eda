// Stand-in for the ICEbrowser SDK (ice.net.HttpURLConnection), which is not served: the global
// cookie and proxy settings of the browser's HTTP connections, handed on to java.net.
package ice.net;

import ice.net.proxy.ProxyManager;

import java.net.CookieHandler;
import java.net.ProxySelector;

/**
 * Global settings of HTTP connections. The JDK's own HTTP connections are used, so the settings
 * become the JVM's cookie handler and proxy selector.
 */
public final class HttpURLConnection {
    private HttpURLConnection() {
    }

    public static void setGlobalCookieManager(CookieManager manager) {
        CookieHandler.setDefault(manager);
    }

    public static void setGlobalProxyManager(ProxyManager manager) {
        ProxySelector.setDefault(manager);
    }
}
