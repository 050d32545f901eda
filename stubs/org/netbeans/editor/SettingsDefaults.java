// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsDefaults): the default
// values of the editor settings.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * Default setting values.
 */
public class SettingsDefaults {

    public static final Font defaultFont = new Font("Monospaced", Font.PLAIN, 12);
    /** Coloring that changes nothing. */
    public static final Coloring emptyColoring = new Coloring();
    public static final Coloring defaultColoring = new Coloring(defaultFont, Color.black,
            Color.white);
    public static final Coloring defaultLineNumberColoring = new Coloring(null, Color.gray,
            new Color(224, 224, 224));
    public static final Coloring defaultSelectionColoring = new Coloring(null, Color.white,
            new Color(51, 102, 204));
    public static final Coloring defaultIncSearchColoring = new Coloring(null, Color.black,
            new Color(255, 200, 0));
    public static final Coloring defaultHighlightSearchColoring = new Coloring(null, Color.black,
            new Color(255, 255, 128));

    public static final Integer defaultTabSize = Integer.valueOf(8);
    public static final Integer defaultSpacesPerTab = Integer.valueOf(4);
    public static final Integer defaultShiftWidth = Integer.valueOf(4);
    public static final Boolean defaultExpandTabs = Boolean.TRUE;
    public static final Boolean defaultLineNumberVisible = Boolean.FALSE;
    public static final Boolean defaultStatusBarVisible = Boolean.TRUE;
    public static final Boolean defaultTextLimitLineVisible = Boolean.FALSE;
    public static final Color defaultTextLimitLineColor = new Color(255, 235, 235);
    public static final Integer defaultTextLimitWidth = Integer.valueOf(80);
    public static final Integer defaultCaretBlinkRate = Integer.valueOf(500);
    public static final Color defaultCaretColorInsertMode = Color.black;
    public static final Color defaultCaretColorOverwriteMode = Color.black;
    /** Negative insets are percents of the visible area. */
    public static final Insets defaultScrollJumpInsets = new Insets(-5, -10, -5, -30);
    public static final Insets defaultScrollFindInsets = new Insets(-10, -10, -10, -10);
    public static final Acceptor defaultIdentifierAcceptor = AcceptorFactory.JAVA_IDENTIFIER;

    protected SettingsDefaults() {
    }
}
