package com.mathworks.mlwidgets.html;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler that opens connections to streaming HTML text held in
 * memory rather than on disk.
 */

public class StreamingTextURLStreamHandler extends URLStreamHandler {

    /**
     * Every URL handled here reads from StreamingTextCache. No network or file access happens.
     */
    protected URLConnection openConnection(URL url) throws IOException {
        return new StreamingTextURLConnection(url);
    }

}
