/*
 * Concrete HTML kit; it only adds the content type it reports.
 */
package com.mathworks.widgets.text.html;

public final class DefaultHTMLKit extends HTMLKit {

    public String getContentType() {
        return "text/html-MATLAB";
    }
}
