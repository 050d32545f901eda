package com.mathworks.mlwidgets.html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * URLConnection class used to download streaming html text that is parsed and never saved to
 * disk.
 */
public class StreamingTextURLConnection extends URLConnection {
    URL fUrl;

    public StreamingTextURLConnection(URL url) {
        super(url);
        fUrl = url;
    }

    /**
     * connect required by URLConnection class - not used since never actually
     * connect to anything when we use this to open an input stream.
     */
    public void connect() throws IOException {
        // There is nothing to open. The text is read from StreamingTextCache in getInputStream.
        return;
    }

    public URL getURL() {
        return fUrl;
    }

    /**
     * Returns valid InputStream for usage by calling program.
     * @return data stored for this URL if present, empty stream otherwise.
     */
    public InputStream getInputStream() throws IOException {
        // An unknown URL yields an empty stream rather than an error.
        ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
        // The key is the full URL string, so it must match the saved id exactly, anchor included.
        String text = StreamingTextCache.getStreamingText(fUrl.toString());
        if (text != null) {
            // The text is encoded with the platform default charset.
            inputStream = new ByteArrayInputStream(text.getBytes());
        }
        return inputStream;
    }
}
