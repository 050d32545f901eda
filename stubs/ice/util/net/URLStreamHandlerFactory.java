// Stand-in for the ICEbrowser SDK (ice.util.net.URLStreamHandlerFactory), which is not served:
// the JVM's URL stream handler factory, with handler classes registered per protocol.
package ice.util.net;

import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the URL stream handler registered for a protocol. A protocol with no registered handler,
 * or whose handler class is not present, gets the JDK's own handler.
 */
public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {
    private static final Map<String, String> sHandlers = new HashMap<String, String>();

    public static synchronized void addStreamHandler(String protocol, String className) {
        sHandlers.put(protocol, className);
    }

    public URLStreamHandler createURLStreamHandler(String protocol) {
        String className;
        synchronized (URLStreamHandlerFactory.class) {
            className = sHandlers.get(protocol);
        }
        if (className == null) {
            return null;
        }
        try {
            return (URLStreamHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
