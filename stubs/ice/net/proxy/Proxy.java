// Stand-in for the ICEbrowser SDK (ice.net.proxy.Proxy), which is not served: an HTTP proxy
// host and port.
package ice.net.proxy;

import java.net.InetSocketAddress;

/**
 * An HTTP proxy.
 */
public class Proxy {
    private final java.net.Proxy fProxy;

    public Proxy(String host, Integer port) {
        fProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port.intValue()));
    }

    java.net.Proxy toJavaProxy() {
        return fProxy;
    }
}
