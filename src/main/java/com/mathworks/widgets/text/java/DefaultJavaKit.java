/*
 * Concrete Java kit; it only adds the content type it reports.
 */
package com.mathworks.widgets.text.java;

public final class DefaultJavaKit extends JavaKit {

    public String getContentType() {
        return "text/java-MATLAB";
    }
}
