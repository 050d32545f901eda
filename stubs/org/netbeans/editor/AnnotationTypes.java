// Stand-in for the old NetBeans editor library (org.netbeans.editor.AnnotationTypes): here only
// the global switch for the glyph column of the gutter.
package org.netbeans.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Global annotation settings.
 */
public class AnnotationTypes {

    public static final String PROP_SHOW_GLYPH_GUTTER = "showGlyphGutter";

    private static final AnnotationTypes sTypes = new AnnotationTypes();

    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
    private Boolean fShowGlyphGutter = Boolean.TRUE;

    private AnnotationTypes() {
    }

    public static AnnotationTypes getTypes() {
        return sTypes;
    }

    public Boolean isShowGlyphGutter() {
        return fShowGlyphGutter;
    }

    public void setShowGlyphGutter(Boolean show) {
        Boolean old = fShowGlyphGutter;
        fShowGlyphGutter = show;
        fSupport.firePropertyChange(PROP_SHOW_GLYPH_GUTTER, old, show);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        fSupport.addPropertyChangeListener(l);
    }

}
