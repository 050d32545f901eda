// Stand-in for the ICEbrowser SDK (ice.storm.ContentLoader), which is not served: one piece of
// content to show, given as a stream or read from its location.
package ice.storm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Content for a viewport: a location plus either a stream given by the caller or the data read
 * from that location.
 */
public class ContentLoader {
    private final String fLocation;
    private final URL fUrl;
    private InputStream fStream;
    private final boolean fGiven;
    private String fContentType;

    public ContentLoader(URL url, InputStream stream, String contentType) {
        fUrl = url;
        fLocation = url == null ? null : url.toString();
        fStream = stream;
        fGiven = stream != null;
        fContentType = contentType;
    }

    ContentLoader(String location) {
        fLocation = location;
        fUrl = toUrl(location);
        fGiven = false;
    }

    public String getLocation() {
        return fLocation;
    }

    URL getUrl() {
        return fUrl;
    }

    /** True when the caller gave the content as a stream. */
    boolean isGiven() {
        return fGiven;
    }

    String getContentType() {
        return fContentType;
    }

    /** Reads the whole content; a given stream is read once. */
    byte[] read() throws IOException {
        InputStream in = fStream;
        fStream = null;
        if (in == null) {
            if (fUrl == null) {
                throw new IOException("Cannot open " + fLocation);
            }
            URLConnection connection = fUrl.openConnection();
            in = connection.getInputStream();
            if (fContentType == null) {
                String type = connection.getContentType();
                if (type != null && !type.startsWith("content/unknown")) {
                    fContentType = type;
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            if (fContentType == null && fLocation != null) {
                fContentType = URLConnection.guessContentTypeFromName(fLocation.replaceFirst("[#?].*$", ""));
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static URL toUrl(String location) {
        if (location == null) {
            return null;
        }
        try {
            return new URL(location);
        } catch (MalformedURLException e) {
            File file = new File(location);
            try {
                return file.exists() ? file.toURI().toURL() : null;
            } catch (MalformedURLException e2) {
                return null;
            }
        }
    }
}
