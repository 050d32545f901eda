// Stand-in for the ICEbrowser SDK (ice.net.CookieManager), which is not served: the cookie store
// for the browser's HTTP connections, on java.net.CookieManager.
package ice.net;

/**
 * Keeps the cookies of HTTP connections.
 */
public class CookieManager extends java.net.CookieManager {
    public CookieManager() {
    }
}
