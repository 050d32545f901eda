// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.AbstractFormatLayer).
package org.netbeans.editor.ext;

/**
 * Format layer with a name.
 */
public abstract class AbstractFormatLayer implements FormatLayer {

    private final String fName;

    public AbstractFormatLayer(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /**
     * The support the layer formats with; null here, subclasses make theirs.
     */
    protected FormatSupport createFormatSupport(FormatWriter fw) {
        return null;
    }
}
