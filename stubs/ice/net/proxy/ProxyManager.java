// Stand-in for the ICEbrowser SDK (ice.net.proxy.ProxyManager), which is not served: chooses the
// proxy for the browser's connections, as a java.net.ProxySelector.
package ice.net.proxy;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Sends HTTP and HTTPS connections through the global proxy while proxies are in use; otherwise
 * the selector that was the JVM's default when this manager was made decides.
 */
public class ProxyManager extends java.net.ProxySelector {
    private final java.net.ProxySelector fFallback = java.net.ProxySelector.getDefault();
    private boolean fProxyUse;
    private Proxy fGlobalProxy;

    public ProxyManager() {
    }

    public void setProxyUse(boolean use) {
        fProxyUse = use;
    }

    public void setGlobalProxy(Proxy proxy) {
        fGlobalProxy = proxy;
    }

    public void removeAllProxies() {
        fGlobalProxy = null;
    }

    public List<java.net.Proxy> select(URI uri) {
        String scheme = uri.getScheme();
        if (fProxyUse && fGlobalProxy != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return Collections.singletonList(fGlobalProxy.toJavaProxy());
        }
        return fFallback != null ? fFallback.select(uri) : Collections.singletonList(java.net.Proxy.NO_PROXY);
    }

    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        if (fFallback != null) {
            fFallback.connectFailed(uri, address, e);
        }
    }
}
