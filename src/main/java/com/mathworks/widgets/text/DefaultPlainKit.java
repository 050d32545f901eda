/*
 * Plain-text editor kit tied to the MATLAB plain-text content type.
 */
package com.mathworks.widgets.text;

public final class DefaultPlainKit extends PlainKit {
    public DefaultPlainKit() {
    }

    public String getContentType() {
        return "text/txt-MATLAB";
    }
}
