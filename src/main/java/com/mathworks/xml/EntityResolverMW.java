package com.mathworks.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
   EntityResolverMW is a wrapper for the org.xml.sax EntityResolver. It allows
   the use of relocated namespace URLs. To use this feature, set both the
   world and the local namespace with the static setters.
*/
public class EntityResolverMW implements EntityResolver {
    private static boolean sShowResolverMessages = true;
    private static String  sWorldNamespace       = null;
    private static String  sLocalNamespace       = null;

    /**
       org.xml.sax.EntityResolver interface - implement EntityResolver.
       publicId is ignored - this method relocates DTD namespace and
       opens an InputStream for the SAXReader.
    */
    public InputSource resolveEntity(String publicId, String systemId) 
	throws SAXException, IOException {
	if (sShowResolverMessages)
	    System.out.println("Validating against: " +
			       replace(systemId, "\\", "/"));

	String url = systemId;
	if ((getLocalNamespace() != null) && (getWorldNamespace() != null)) {
	    // Redirecting local namespace for validation.
	    url = replace(url, getWorldNamespace(), getLocalNamespace());
	    if (sShowResolverMessages)
		System.out.println("Using local copy: " + replace(url, "\\", "/"));
	}
	return urlToInputSource(new URL(url));
    }
    
    /** Convert URL to an InputSource used by the SAX parser. */
    private static InputSource urlToInputSource(URL url) throws IOException {
	try {
	    InputStream in = url.openStream();
	    InputSource source = new InputSource(in);
	    source.setSystemId(url.toExternalForm());
	    return source;
	} catch (NullPointerException e) {
	    throw new IOException("Could not open " + url);
	}
    }    

    /** Replace all instances of old with new. */
    private String replace(String str, String old, String nee) {
	if (str == null)
	    return null;

	StringBuffer buffer = new StringBuffer("");
	int oldLen = old.length();
	int strLen = str.length();
	int index, begin = 0;
	while ((index = str.indexOf(old, begin)) >= 0) {
	    buffer.append(str.substring(begin, index));
	    buffer.append(nee);
	    begin = index + oldLen;
	}
	if (begin < strLen)
	    buffer.append(str.substring(begin, strLen));
	return buffer.toString();
    }

    /* Static getters and setters. */
    public static String getWorldNamespace() {
	return sWorldNamespace;
    }
    public static String getLocalNamespace() {
	return sLocalNamespace;
    }
    public static void setWorldNamespace(String worldNs) {
	sWorldNamespace = worldNs;
    }
    public static void setLocalNamespace(String localNs) {
	sLocalNamespace = localNs;
    }
    public static void setResolverMessages(boolean showMessages) {
	sShowResolverMessages = showMessages;
    }

    public static void main(String[] args) {}
}
