/*
 * Carries MATLAB preference changes into editor Settings for the MATLAB, Java, C/C++ and HTML
 * editor kits. A single instance is created while the class initializes. It registers one listener
 * object for preference keys, the editor font and three color groups. Each event is dispatched by
 * its key to a method that reads the current value through EditorPrefsAccessor and writes a
 * coloring or value through SettingsAdapter for the matching kit class. Kit classes are loaded by
 * name on first use and cached in static fields shared by the manager and its nested classes.
 * PrintColoringEvaluator builds printing colorings on demand from the pane colorings, the default
 * font and the stored print options, which updatePrintOptions keeps current.
 */
package com.mathworks.widgets;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontListener;
import com.mathworks.services.FontPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.MWSettingsInitializer;
import com.mathworks.widgets.text.ccode.CPPLayerTokenContext;
import com.mathworks.widgets.text.ccode.CPPTokenContext;
import com.mathworks.widgets.text.mcode.MTokenContext;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ResourceBundle;

import org.netbeans.editor.AnnotationTypes;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsAdapter;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.ext.html.HTMLTokenContext;
import org.netbeans.editor.ext.java.JavaLayerTokenContext;
import org.netbeans.editor.ext.java.JavaTokenContext;

/***
 * This is a singleton class which manages much of the interaction with the Matlab
 * prefences mechanism for the STP.
 */

public class STPPrefsManager {

/**
 * The one listener registered for every preference key and color group in the constructor, and
 * also for font changes.
 */
private STPPrefsListener fPrefListener;
/**
 * Must be initialized before sInstance, because the constructor below reads the editor name from
 * this bundle while the class is still initializing.
 */
private static ResourceBundle sRes = ResourceBundle.getBundle
    ("com.mathworks.widgets.text.resources.RES_text");
/**
 * Running getInstance from a static initializer means the listeners are registered as soon as the
 * class loads, before any caller asks for the instance. The evaluator field below is still null at
 * that moment, so the constructor must not use it.
 */
private static STPPrefsManager sInstance = getInstance();    // ensure initialization.
/**
 * Passed to every SettingsAdapter.setColoring call that installs syntax colorings, so printing
 * colorings are derived by this evaluator.
 */
private final static PrintColoringEvaluator sPrintColoringEvaluator = new PrintColoringEvaluator();

/**
 * Constructs an instance and establishes listeners for Matlab's preferences system.
 */
private STPPrefsManager() {
    // Ensure initialization of the EditorPrefsAccessor
    try {
        // Calls every public zero-argument method whose signature mentions the
        // com.mathworks.widgets.text package, so EditorPrefsAccessor has read its preferences
        // before any listener can fire.
        EditorPrefsAccessor editorPrefsAccessor = new EditorPrefsAccessor();
        Method[] methods = editorPrefsAccessor.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            // indexOf must be greater than zero, so the package name has to appear after the start
            // of the signature text, for example in the return type or declaring class of "public
            // static java.awt.Color
            // com.mathworks.widgets.text.EditorPrefsAccessor.getTextColor()".
            if (method.getParameterTypes().length == 0 &&
                    method.toString().indexOf("com.mathworks.widgets.text") > 0) {
                // The receiver and argument array are both null, so only static methods can be
                // invoked here. Any exception lands in the empty catch below, so listener
                // registration still goes ahead.
                method.invoke(null, null);
            }
        }
    } catch (Exception e) {}

    // The listener is created before any registration, because every addListener call below
    // receives this same object.
    fPrefListener = new STPPrefsListener();
    // Each key registered here must also have a matching branch in STPPrefsListener.prefChanged,
    // or its change arrives and is ignored.
    Prefs.addListener(fPrefListener, "EditorSyntaxHighlighting");
    Prefs.addListener(fPrefListener, "EditorJavaSyntaxHighlighting");
    Prefs.addListener(fPrefListener, "EditorHTMLSyntaxHighlighting");
    Prefs.addListener(fPrefListener, "EditorXMLSyntaxHighlighting");
    Prefs.addListener(fPrefListener, "EditorCSyntaxHighlighting");
    // Per-language token keys are built as "Editor" plus a language prefix plus the accessor
    // constant. prefChanged builds the same strings to compare against, so the two places must
    // stay in step.
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_CHAR_COLOR);
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_STRING_COLOR);
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_COMMENT_COLOR);
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_ERROR_COLOR);
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_KEYWORD_COLOR);
    Prefs.addListener(fPrefListener, "Editorjava-" +
                      EditorPrefsAccessor.JAVA_METHOD_TYPE);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_CHAR_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_STRING_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_COMMENT_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_ERROR_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_KEYWORD_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_PREPROCESSOR_COLOR);
    Prefs.addListener(fPrefListener, "Editorc-" +
                      EditorPrefsAccessor.C_METHOD_TYPE);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_TAG_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_CHAR_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_ARGUMENT_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_COMMENT_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_ERROR_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_VALUE_COLOR);
    Prefs.addListener(fPrefListener, "Editorhtml-" +
                      EditorPrefsAccessor.HTML_DECLARATION_COLOR);
    // Keys from here to the end of the list map to plain Settings values or to printing and
    // highlight colorings, not to syntax colors.
    Prefs.addListener(fPrefListener, "EditorKeyBindingScheme");
    Prefs.addListener(fPrefListener, "EditorShowLineNumbers");
    Prefs.addListener(fPrefListener, "EditorSpacesPerTab");
    Prefs.addListener(fPrefListener, "EditorSpacesPerIndent");
    Prefs.addListener(fPrefListener, "EditorIndentMode");
    Prefs.addListener(fPrefListener, "EditorMFunctionIndentType");
    Prefs.addListener(fPrefListener, "EditorJavaIndentMode");
    Prefs.addListener(fPrefListener, "EditorCIndentMode");
    Prefs.addListener(fPrefListener, "EditorTabToSpaces");
    Prefs.addListener(fPrefListener, "EditorEmacsTab");
    Prefs.addListener(fPrefListener, "EditorDelimMatching");
    Prefs.addListener(fPrefListener, "EditorRightTextLineLimit");
    Prefs.addListener(fPrefListener, "EditorRightTextLineVisible");
    Prefs.addListener(fPrefListener, "EditorPrintOptions");
    Prefs.addListener(fPrefListener, "EditorTextFont");
    Prefs.addListener(fPrefListener, "Editorhighlight-lines");

    // The font listener is keyed by the editor name read from the resource bundle, which is why
    // sRes has to be initialized first.
    FontPrefs.addFontListener(sRes.getString("editor.name"), fPrefListener);
    // These three color groups reach prefChanged as the keys "Colors_M_", "ColorsText" and
    // "ColorsBackground".
    ColorPrefs.addColorListener("Colors_M_", fPrefListener);
    ColorPrefs.addColorListener("ColorsText", fPrefListener);
    ColorPrefs.addColorListener("ColorsBackground", fPrefListener);
}

/**
 * Returns the STPPrefsManager instance, creating it (and thereby establishing the links
 * to MATLAB preferences) if necessary.
 */
public static STPPrefsManager getInstance() {
    // Because the static initializer already calls this, sInstance is normally non-null by the
    // time any outside caller gets here.
    if (sInstance == null) {
        sInstance = new STPPrefsManager();
    }
    return sInstance;
}

/**
 * This method will be called from the PrefListener when it detects an alteration
 * to the EditorSyntaxHighlighting or Colors_M_ preferences.
 */
protected void setMHighlightColors(final boolean setToSyntaxHighlightingColors, final Class kitClass) {
    Color color = null;
    // Index i selects both the color and the preference name of one MATLAB syntax category, so
    // each category is written with its own color. The loop count is taken from
    // ColorPrefs.M_CATEGORIES.
    for (int i = 0; i < ColorPrefs.M_CATEGORIES.length; i++) {
        color = EditorPrefsAccessor.getSyntaxCatColorFromIndex(i);
        setMSyntaxColor(EditorPrefsAccessor.getSyntaxCatPrefName(i), color, kitClass,
            setToSyntaxHighlightingColors);
    }
}

/**
 * This method will be called from the PrefListener when it detects an alteration
 * to the Java syntax highlighting preferences.
 */
protected void setJavaHighlightColors(final boolean setToSyntaxHighlightingColors,
                                      final Class kitClass) {
    // The five Java token colors are written one after another. Each call covers every context
    // path of the Java token context for the given kit class.
    setSyntaxColor(EditorPrefsAccessor.JAVA_KEYWORD_COLOR,
                   EditorPrefsAccessor.getJavaKeywordsColor(),
                   kitClass, setToSyntaxHighlightingColors, JavaTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.JAVA_ERROR_COLOR, EditorPrefsAccessor.getJavaErrorsColor(),
                   kitClass, setToSyntaxHighlightingColors, JavaTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.JAVA_STRING_COLOR,
                   EditorPrefsAccessor.getJavaStringColor(),
                   kitClass, setToSyntaxHighlightingColors, JavaTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.JAVA_CHAR_COLOR,
                   EditorPrefsAccessor.getJavaCharColor(),
                   kitClass, setToSyntaxHighlightingColors, JavaTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.JAVA_COMMENT_COLOR,
                   EditorPrefsAccessor.getJavaCommentColor(),
                   kitClass, setToSyntaxHighlightingColors, JavaTokenContext.context);
}

/**
 * This method will be called from the PrefListener when it detects an alteration
 * to the C syntax highlighting preferences.
 */
protected void setCHighlightColors(final boolean setToSyntaxHighlightingColors,
                                      final Class kitClass) {
    // Writes the six C/C++ token colors, preprocessor included, into every context path of the C++
    // token context.
    setSyntaxColor(EditorPrefsAccessor.C_KEYWORD_COLOR,
                   EditorPrefsAccessor.getCKeywordsColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.C_ERROR_COLOR,
                   EditorPrefsAccessor.getCErrorsColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.C_STRING_COLOR,
                   EditorPrefsAccessor.getCStringColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.C_CHAR_COLOR,
                   EditorPrefsAccessor.getCCharColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.C_COMMENT_COLOR,
                   EditorPrefsAccessor.getCCommentColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.C_PREPROCESSOR_COLOR,
                   EditorPrefsAccessor.getCPreprocessorColor(),
                   kitClass, setToSyntaxHighlightingColors, CPPTokenContext.context);
}

/**
 * This method will be called from the PrefListener when it detects an alteration
 * to the HTML syntax highlighting preferences.
 */
protected void setHTMLHighlightColors(final boolean setToSyntaxHighlightingColors,
                                      final Class kitClass) {
    // Writes the seven HTML token colors into every HTML context path.
    setSyntaxColor(EditorPrefsAccessor.HTML_ARGUMENT_COLOR,
                   EditorPrefsAccessor.getHTMLArgumentColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_ERROR_COLOR,
                   EditorPrefsAccessor.getHTMLErrorsColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_DECLARATION_COLOR,
                   EditorPrefsAccessor.getHTMLDeclarationColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_CHAR_COLOR,
                   EditorPrefsAccessor.getHTMLCharColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_COMMENT_COLOR,
                   EditorPrefsAccessor.getHTMLCommentColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_TAG_COLOR,
                   EditorPrefsAccessor.getHTMLTagColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
    setSyntaxColor(EditorPrefsAccessor.HTML_VALUE_COLOR,
                   EditorPrefsAccessor.getHTMLValueColor(),
                   kitClass, setToSyntaxHighlightingColors, HTMLTokenContext.context);
}

/**
 * General method for setting token colors when the Syntax Highlighting preferences has
 * been altered.  This is a helper method to setMHighlightColors, setJavaHighlightColors,
 * setCHighlightColors and setHTMLHighlightColors.
 *
 * @param colorName   The string comprising the actual name of the coloring added at the
 *                    end of 'Editor' in syntax highlighting preferences.
 * @param color       The color to be set if highlighting is to be enabled.
 * @param kitClass    The Class associated with the EditPane being affected.
 * @param hlightState Whether or not the affected settings will be set to the input
 *                    color (hlightState == true) or set with no fore color (hlightState ==
 *                    false)
 */
private void setSyntaxColor(String colorName, Color color, Class kitClass,
                            boolean hlightState, TokenContext tokenContext) {
    // Stays null until it is set, either once for the disabled case or once per path for the
    // enabled case.
    Coloring coloring = null;
    // False means SettingsUtil returns null for token names without their own coloring instead of
    // falling back to a default. Those names are skipped below.
    final boolean returnDefault = false;
    // Make a coloring for every context path
    TokenContextPath ctxPath[] = tokenContext.getAllContextPaths();
    // Set the proper color into them
    if (!hlightState) {
        // When highlighting is off, one shared coloring with no font and no colors is installed
        // for every path, which removes the syntax color.
        coloring = new Coloring(null, null, null);
    }
    // A context with, say, two paths produces two full token names from one colorName, and each is
    // handled on its own.
    for (int i = 0; i < ctxPath.length; i++) {
        // The path supplies the prefix that turns the short colorName into the full token name the
        // Settings store uses.
        String fullTokenName = ctxPath[i].getFullTokenName(colorName);
        Coloring unadulteratedColoring = SettingsUtil.getColoring(kitClass,
                                                                 fullTokenName, returnDefault, true);
        // Only names that already have a coloring for this kit are rewritten, so this method never
        // adds new token names.
        if (unadulteratedColoring != null) {
            // Set the color into it and install them
            if (hlightState) {
                // Only the foreground is replaced, so the existing font and background of that
                // token survive.
                coloring = Coloring.changeForeColor(unadulteratedColoring, color);
            }
            // Installing with the print evaluator lets the matching "-print-coloring" setting be
            // derived from this new coloring.
            SettingsAdapter.setColoring(this, kitClass, fullTokenName, coloring, sPrintColoringEvaluator);
        }
    }
}

/**
 * Installs the same coloring for every context path that already has a coloring. Unlike
 * setSyntaxColor, the existing coloring only serves as a presence check and is not merged into the
 * result.
 */
private void setMethodColoring(String colorName, Coloring newColoring, Class kitClass,
                                                          TokenContext tokenContext) {
    final boolean returnDefault = false;
    // Make a coloring for every context path
    TokenContextPath ctxPath[] = tokenContext.getAllContextPaths();
    // Each path gets the same newColoring object.
    for (int i = 0; i < ctxPath.length; i++) {
        String fullTokenName = ctxPath[i].getFullTokenName(colorName);
        Coloring unadulteratedColoring = SettingsUtil.getColoring(kitClass,
                                                                 fullTokenName, returnDefault, true);
        if (unadulteratedColoring != null) {
            // Install new settings provided by preferences
            SettingsAdapter.setColoring(this, kitClass, fullTokenName, newColoring,
                                        sPrintColoringEvaluator);
        }
    }
}

/**
 * Thin wrappers that fix the token context for one language and delegate to setSyntaxColor.
 */
protected void setMSyntaxColor(String colorName, Color color, Class kitClass,
                               boolean hlightState) {
    setSyntaxColor(colorName, color, kitClass, hlightState, MTokenContext.context);
}

protected void setJavaSyntaxColor(String colorName, Color color, Class kitClass,
                                  boolean hlightState) {
    setSyntaxColor(colorName, color, kitClass, hlightState, JavaTokenContext.context);
}

protected void setCSyntaxColor(String colorName, Color color, Class kitClass,
                                  boolean hlightState) {
    setSyntaxColor(colorName, color, kitClass, hlightState, CPPTokenContext.context);
}

protected void setHTMLSyntaxColor(String colorName, Color color, Class kitClass,
                                  boolean hlightState) {
    setSyntaxColor(colorName, color, kitClass, hlightState, HTMLTokenContext.context);
}

/**
 * Method names for Java use the layer token context, not the plain Java token context used for the
 * other Java colors.
 */
protected void setJavaMethodType(String methodType, Class kitClass) {
    setMethodColoring(EditorPrefsAccessor.JAVA_METHOD_TYPE, getMethodColoring(methodType), kitClass,
                       JavaLayerTokenContext.context);
}

/**
 * C method names likewise use the C++ layer token context.
 */
protected void setCMethodType(String methodType, Class kitClass) {
    setMethodColoring(EditorPrefsAccessor.C_METHOD_TYPE, getMethodColoring(methodType), kitClass,
                       CPPLayerTokenContext.context);
}

/**
 * Builds the coloring for method names: bold or italic default font for "bold" and
 * "italic", otherwise an empty coloring.
 */
private Coloring getMethodColoring(String methodType) {
    Coloring methodColoring;
    // methodType must not be null, since equals is called on it. Any value other than "bold" or
    // "italic" yields an empty coloring.
    if (methodType.equals("bold")) {
        // Only the style is taken from the derived font, because the FONT_MODE_APPLY_STYLE mode is
        // passed below. For example, "bold" makes method names bold in whatever font the pane
        // already uses.
        Font methodFont = SettingsDefaults.defaultFont.deriveFont(Font.BOLD);
        methodColoring = new Coloring(methodFont, Coloring.FONT_MODE_APPLY_STYLE, null, null);
    } else if (methodType.equals("italic")) {
        Font methodFont = SettingsDefaults.defaultFont.deriveFont(Font.ITALIC);
        methodColoring = new Coloring(methodFont, Coloring.FONT_MODE_APPLY_STYLE, null, null);
    } else {
        // An empty coloring clears any bold or italic on method names.
        methodColoring = new Coloring(null, null, null);
    }
    return methodColoring;
}

/**
 * This is a general helper method for setting colors when a font or color
 * alteration occurs.
 *
 * @param name The coloring that is to be handled (which may be 'default' , which may
 *             affect multiple colorings).
 * @param back A boolean indicating whether to change the back color.  If true, the background
 *             color will be changed, if false, the foreground color will be altered.
 */
protected void handleColorChange(String name, boolean back) {
    final boolean returnDefault = false;
    // The lazy kit-class expression loads MWKit on first use and reuses the cached class
    // afterwards. The same pattern appears in every method below.
    Coloring coloring = SettingsUtil.getColoring((mwKitClass == null ? (mwKitClass
                        = loadClass("com.mathworks.widgets.text.MWKit")) : mwKitClass), name,
                        returnDefault);
    Coloring newColoring = null;
    // Exactly one of background or foreground is changed per call. The background comes from
    // ColorPrefs and the foreground from the editor text color.
    if (back) {
        newColoring = Coloring.changeBackColor(coloring, ColorPrefs.getBackgroundColor());
    } else {
        newColoring = Coloring.changeForeColor(coloring, EditorPrefsAccessor.getTextColor());
    }
    // For a foreground change, both caret colors follow the new text color, so the caret stays
    // visible against the text it sits in.
    if (!back) {
        SettingsAdapter.setValue(this, (mwKitClass == null ? (mwKitClass = loadClass
            ("com.mathworks.widgets.text.MWKit")) : mwKitClass), "caret-color-overwrite-mode",
                                 newColoring.getForeColor());
        SettingsAdapter.setValue(this, (mwKitClass == null ? (mwKitClass = loadClass
            ("com.mathworks.widgets.text.MWKit")) : mwKitClass), "caret-color-insert-mode",
                                 newColoring.getForeColor());
    }
    // Installed without the print evaluator, unlike the syntax colorings.
    SettingsAdapter.setColoring(this, (mwKitClass == null ? (mwKitClass = loadClass
        ("com.mathworks.widgets.text.MWKit")) :
            mwKitClass), name, newColoring);
}

/**
 * All prefs-driven coloring pairs go to MWKit. fontChanged passes the new screen coloring and the
 * printing coloring, and updatePrintOptions passes the unchanged current "default" coloring and a
 * new printing one.
 */
void setPrefColoring(String coloringName, Coloring originalColoring, Coloring newColoring) {
    // Pass on to the SettingsAdapter, specifying the MWKit class.
    SettingsAdapter.setColoring(this, (mwKitClass == null ? (mwKitClass
        = loadClass("com.mathworks.widgets.text.MWKit")) : mwKitClass), coloringName,
        originalColoring, newColoring);
}

// This is a shortcut method, allowing the caller to avoid having to specify the Class of the edit pane
void setPrefValue(String settingsName, Object newValue) {
    // Routes the value to MWKit. Settings meant for a particular language kit must use the
    // three-argument form.
    setPrefValue(settingsName, newValue, (mwKitClass == null ? (mwKitClass
        = loadClass("com.mathworks.widgets.text.MWKit")) : mwKitClass));
}

/**
 * Writes a single named setting for the given kit class, with this manager as the source.
 */
void setPrefValue(String settingsName, Object newValue, Class kit) {
    // Pass on to the SettingsAdapter for the given kit class.
    SettingsAdapter.setValue(this, kit, settingsName, newValue);
}

/**
 * Called for both "EditorPrintOptions" and "EditorTextFont". Only the former changes the stored
 * print options, but both rebuild the printing default coloring from printFont.
 */
public void updatePrintOptions(int options, String preference, Font printFont) {
    // Updating the evaluator first means colorings derived afterwards see the new options.
    if (preference.equals("EditorPrintOptions")) {
        PrintColoringEvaluator.printOptionsChanged(options);
    } // else the font must have changed

    Coloring defaultColoring = computePrintingColoring(printFont);

    // The current "default" coloring is read with the fallback disabled and passed unchanged next
    // to the new printing coloring.
    setPrefColoring("default",
        SettingsUtil.getColoring((mwKitClass == null ? (mwKitClass
                = loadClass("com.mathworks.widgets.text.MWKit")) : mwKitClass),
            "default", false), defaultColoring);
}

/**
 * Takes the MWKit "default" coloring, with default fallback enabled, and swaps in printFont while
 * keeping its colors. For example, a 10-point screen default with a 12-point print font yields the
 * same colors at 12 points.
 */
private Coloring computePrintingColoring(Font printFont) {
    return Coloring.changeFont(SettingsUtil.getColoring
        ((mwKitClass == null ? (mwKitClass = loadClass("com.mathworks.widgets.text.MWKit"))
            : mwKitClass), "default", true), printFont);
}

/*
 * Listens for preference, color and font changes and applies them to the editor settings.
 */
private class STPPrefsListener implements PrefListener, FontListener {
    /**
     * Holds no state of its own. It reads the outer manager's fields and methods.
     */
    STPPrefsListener() { }

    /** Used to notify the STP of alterations to Matlab general editor preferences. */
    public void prefChanged(PrefEvent pe) {

    // One chain of key comparisons dispatches the event. Keys that match no branch are ignored.
    String key = pe.getPrefKey();
        // This test is separate from the else-if chain below. Neither key matches any later
        // branch, so for these keys only the printing update runs.
        if (key.equals("EditorPrintOptions") ||
            key.equals("EditorTextFont")) {
            updatePrintOptions(EditorPrefsAccessor.getPrintOptions(), key,
                              EditorPrefsAccessor.getPrintingBodyFont());
        }
        // A change to the enable flag reapplies every MATLAB category color, or clears them all
        // when highlighting is now off.
        if (key.equals("EditorSyntaxHighlighting")) {
            boolean hlightState = EditorPrefsAccessor.isMSyntaxHighlightingEnabled();
            setMHighlightColors(hlightState, (mwKitClass == null ?
                (mwKitClass = loadClass("com.mathworks.widgets.text.MWKit"))
                    : mwKitClass));
        }
        else if (key.equals("EditorJavaSyntaxHighlighting")) {
            boolean hlightState = EditorPrefsAccessor.isJavaSyntaxHighlightingEnabled();
            setJavaHighlightColors(hlightState, (javaKitClass
                == null ? (javaKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "java.JavaKit")) : javaKitClass));
        }
        else if (key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_CHAR_COLOR) ||
                 key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_STRING_COLOR) ||
                 key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_COMMENT_COLOR) ||
                 key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_ERROR_COLOR) ||
                 key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_KEYWORD_COLOR)) {
            // Any single Java token color change rewrites all five Java colors, gated by the
            // current Java highlighting flag.
            boolean hlightState = EditorPrefsAccessor.isJavaSyntaxHighlightingEnabled();
            setJavaHighlightColors(hlightState, (javaKitClass
                == null ? (javaKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "java.JavaKit")) : javaKitClass));
        }
        else if (key.equals("Editorjava-" +
                            EditorPrefsAccessor.JAVA_METHOD_TYPE)) {
                // Method-name style is not gated by the highlighting flag. It is always applied.
                setJavaMethodType(EditorPrefsAccessor.getJavaMethodType(),
                                  (javaKitClass == null ? (javaKitClass
                                      = loadClass("com.mathworks.widgets.text." +
                                                  "java.JavaKit")) : javaKitClass));
        }
        else if (key.equals("EditorCSyntaxHighlighting")) {
            // C highlighting settings are written to the CPPKit class, not MWKit.
            boolean hlightState = EditorPrefsAccessor.isCSyntaxHighlightingEnabled();
            setCHighlightColors(hlightState, (cppKitClass
                == null ? (cppKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "ccode.CPPKit")) : cppKitClass));
        }
        else if (key.equals("Editorc-" +
                            EditorPrefsAccessor.C_CHAR_COLOR) ||
                 key.equals("Editorc-" +
                            EditorPrefsAccessor.C_STRING_COLOR) ||
                 key.equals("Editorc-" +
                            EditorPrefsAccessor.C_COMMENT_COLOR) ||
                 key.equals("Editorc-" +
                            EditorPrefsAccessor.C_ERROR_COLOR) ||
                 key.equals("Editorc-" +
                            EditorPrefsAccessor.C_KEYWORD_COLOR) ||
                 key.equals("Editorc-" +
                            EditorPrefsAccessor.C_PREPROCESSOR_COLOR)) {
            // One changed C color rewrites all six C colors.
            boolean hlightState = EditorPrefsAccessor.isCSyntaxHighlightingEnabled();
            setCHighlightColors(hlightState, (cppKitClass
                == null ? (cppKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "ccode.CPPKit")) : cppKitClass));
        }
        else if (key.equals("Editorc-" + EditorPrefsAccessor.C_METHOD_TYPE)) {
                // Method style uses the C layer token context, through setCMethodType.
                setCMethodType(EditorPrefsAccessor.getCMethodType(),
                                  (cppKitClass == null ? (cppKitClass
                                      = loadClass("com.mathworks.widgets.text." +
                                                  "ccode.CPPKit")) : cppKitClass));
        }
        else if (key.equals("EditorHTMLSyntaxHighlighting")) {
            // HTML colorings go to HTMLKit.
            boolean hlightState = EditorPrefsAccessor.isHTMLSyntaxHighlightingEnabled();
            setHTMLHighlightColors(hlightState, (htmlKitClass
                == null ? (htmlKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "html.HTMLKit")) : htmlKitClass));
        }
        else if (key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_TAG_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_CHAR_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_ARGUMENT_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_COMMENT_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_ERROR_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_VALUE_COLOR) ||
                 key.equals("Editorhtml-" +
                            EditorPrefsAccessor.HTML_DECLARATION_COLOR)) {
            // One changed HTML color rewrites all seven HTML colors.
            boolean hlightState = EditorPrefsAccessor.isHTMLSyntaxHighlightingEnabled();
            setHTMLHighlightColors(hlightState, (htmlKitClass
                == null ? (htmlKitClass = loadClass("com.mathworks.widgets.text."
                                                    + "html.HTMLKit")) : htmlKitClass));
        }
        else if (key.equals("ColorsBackground")) {
            // A background change alters only the "default" coloring's back color and leaves the
            // caret colors untouched.
            handleColorChange("default", true);
        }
        else if (key.equals("ColorsText")) {
            // The following line handles changes to the foreground color of the default coloring.
            handleColorChange("default", false);
        }
        else if (key.equals("Colors_M_")) {
            // A change in the MATLAB color group is handled exactly like toggling MATLAB syntax
            // highlighting.
            boolean hlightState = EditorPrefsAccessor.isMSyntaxHighlightingEnabled();
            setMHighlightColors(hlightState, (mwKitClass == null ?
                (mwKitClass = loadClass("com.mathworks.widgets.text.MWKit"))
                    : mwKitClass));
        }
        else if (key.equals("EditorKeyBindingScheme")) {
            // Any value other than 1, 2 or 3 throws out of this listener call.
            setKeyBindingScheme(EditorPrefsAccessor.getKeyBindingScheme());
        }
        else if (key.equals("EditorShowLineNumbers")) {
            // Line numbers and the glyph gutter are switched together from one preference.
            boolean showLineNumbers = EditorPrefsAccessor.getShowLineNumbers();
            setPrefValue("line-number-visible", new Boolean(showLineNumbers));
            // The glyph gutter follows the line number setting
            AnnotationTypes.getTypes().setShowGlyphGutter(new Boolean(showLineNumbers));
        }
        else if (key.equals("EditorSpacesPerTab")) {
            // One preference feeds two settings. For example, 4 sets both "tab-size" and
            // "spaces-per-tab" to 4.
            int spacesPerTab = EditorPrefsAccessor.getSpacesPerTab();
            setPrefValue("tab-size", new Integer(spacesPerTab));
            setPrefValue("spaces-per-tab", new Integer(spacesPerTab));
        }
        else if (key.equals("EditorSpacesPerIndent")) {
            int spacesPerIndent = EditorPrefsAccessor.getSpacesPerIndent();
            // The indent width is written to MWKit and is independent of the tab size above.
            setPrefValue("indent-shift-width", new Integer(spacesPerIndent));
        }
        else if (key.equals("EditorIndentMode")) {
            // The general indent mode goes to MWKit, while the Java and C modes below go to their
            // own kits under the same "indenting-type" name.
            String indentType = EditorPrefsAccessor.getMFormattingType();
            setPrefValue("indenting-type", indentType);
        } else if (key.equals("EditorMFunctionIndentType")) {
            // Function indenting is written only to the MKit class.
            String indentType = EditorPrefsAccessor.getMFunctionIndentMode();
            setPrefValue("function-indenting-type", indentType, (mKitClass == null ?
                (mKitClass = loadClass("com.mathworks.widgets.text.mcode.MKit"))
                    : mKitClass));
        }
        else if (key.equals("EditorJavaIndentMode")) {
            String indentType = EditorPrefsAccessor.getJavaFormattingType();
            // The same setting name as the MATLAB branch, scoped to JavaKit so the two values do
            // not collide.
            setPrefValue("indenting-type", indentType, (javaKitClass == null ?
                (javaKitClass = loadClass("com.mathworks.widgets.text.java.JavaKit"))
                    : javaKitClass));
        }
        else if (key.equals("EditorCIndentMode")) {
            String indentType = EditorPrefsAccessor.getCFormattingType();
            setPrefValue("indenting-type", indentType, (cppKitClass == null ?
                (cppKitClass = loadClass("com.mathworks.widgets.text.ccode.CPPKit"))
                    : cppKitClass));
        }
        else if (key.equals("EditorTabToSpaces")) {
            // Both tab behaviors are stored as Boolean settings on MWKit.
            boolean expandTabs = EditorPrefsAccessor.isTabChangedToSpaces();
            setPrefValue("expand-tabs", new Boolean(expandTabs));
        }
        else if (key.equals("EditorEmacsTab")) {
            boolean emacsTab = EditorPrefsAccessor.isEmacsStyleTab();
            setPrefValue("emacs-smart-tab", new Boolean(emacsTab));
        }
        else if (key.equals("EditorDelimMatching")) {
            // Delimiter matching maps to six settings: the on/off flag while typing and while
            // moving the caret, then the match and mismatch types for each.
            setPrefValue("mw-highlight-match-brace",
                         new Boolean(EditorPrefsAccessor.isDelimMatchingWhileTyping()));
            setPrefValue("mw-highlight-match-brace-on-arrow",
                         new Boolean(EditorPrefsAccessor.isDelimMatchingWhileMousing()));
            setPrefValue("mw-bracematch-key",
                         new Integer(EditorPrefsAccessor.getDelimMatchTypeWhileTyping()));
            setPrefValue("mw-bracematch-arrow",
                         new Integer(EditorPrefsAccessor.getDelimMatchTypeWhileMousing()));
            setPrefValue("mw-bracemismatch-key",
                         new Integer(EditorPrefsAccessor.getDelimMismatchTypeWhileTyping()));
            setPrefValue("mw-bracemismatch-arrow",
                         new Integer(EditorPrefsAccessor.getDelimMismatchTypeWhileMousing()));
        }
        else if (key.equals("EditorRightTextLineLimit")) {
            // The right-hand text limit column and its visibility come from two separate
            // preference keys.
            setPrefValue("text-limit-width",
                            new Integer(EditorPrefsAccessor.getTextLimit()));
        }
        else if (key.equals("EditorRightTextLineVisible")) {
            setPrefValue("text-limit-line-visible",
                        new Boolean(EditorPrefsAccessor.isTextLimitOn()));
        }
        else if (key.equals("Editorhighlight-lines")) {
            // Only the background is set, from the highlighting color. The same coloring is passed
            // in both positions.
            Coloring coloring = new Coloring(null, null, EditorPrefsAccessor.getHighlightingColor());
            setPrefColoring("highlight-lines",  coloring, coloring);
        }
    }

    /*
     * Used to notify the STP of alterations to the basic font settings.
     */
    public void fontChanged(Font f) {
        // Reads without fallback, so currentColoring is the MWKit "default" coloring as stored.
        final boolean returnDefault = false;
        // Pass on the edit pane specific colorings
        Coloring currentColoring =SettingsUtil.getColoring((mwKitClass == null ? (mwKitClass
                    = loadClass("com.mathworks.widgets.text.MWKit")) : mwKitClass),
                    "default", returnDefault);
        // The new font replaces the old one while the default colors are kept.
        Coloring newColoring = Coloring.changeFont(currentColoring, f);
        // The printing font comes from its own preference, not from f, so a screen font change
        // does not resize printed text.
        Font printFont = EditorPrefsAccessor.getPrintingBodyFont();
        final Coloring printColoring = computePrintingColoring(printFont);
        // Screen and printing default colorings are installed together in one call.
        setPrefColoring("default", newColoring, printColoring);
    }

    /**
     * Switches the initializer to the chosen binding set before reading its bindings, so the list
     * fetched next belongs to that set.
     */
    private void setKeyBindingScheme(int schemeType) {

        // Only the values 1, 2 and 3 are accepted.
        if ((schemeType == 2) ||
            (schemeType == 3) ||
            (schemeType == 1)) {
            MWSettingsInitializer.setBindingSet(schemeType);
            List _newBind = MWSettingsInitializer.getBindings();
            // The whole binding list is replaced on MWKit in one setting.
            setPrefValue("key-bindings", _newBind);
        }
        else {
            // This propagates out of prefChanged to whatever delivered the preference event.
            throw new IllegalArgumentException("Invalid scheme type passed"
                                               + " to setKeyBindingScheme.");
        }
    }

}

/**
 * Exposes the shared evaluator, the same object passed to SettingsAdapter when syntax colorings
 * are installed.
 */
public static PrintColoringEvaluator getPrintColoringEvaluator() {
    return sPrintColoringEvaluator;
}

/**
 * Turns a "<name>-print-coloring" setting request into a coloring derived from the pane's "<name>"
 * coloring and the current print options. The one instance is created by STPPrefsManager.
 */
public static class PrintColoringEvaluator implements Settings.Evaluator {
    /**
     * Read once when the class initializes. After that it changes only through
     * printOptionsChanged.
     */
    private static int sPrintOptions = EditorPrefsAccessor.getPrintOptions();

    // This method is for internal use only.
    private static void printOptionsChanged(int newPrintOptions) {
        // The new options are stored when their stylized flag or colored flag differs from the
        // stored value. If both flags match, the stored value stays as it is.
        if (TextPrintPanel.isStylized(newPrintOptions) !=
            TextPrintPanel.isStylized(sPrintOptions)) {
            sPrintOptions = newPrintOptions;
        } else if (TextPrintPanel.isColored(newPrintOptions) !=
                   TextPrintPanel.isColored(sPrintOptions)) {
            sPrintOptions = newPrintOptions;
        }
    }
    private PrintColoringEvaluator() {}

    /**
     * Starts from the default coloring's font, applies the parts of the token's own font that its
     * font mode selects, then for black-and-white printing forces black on white with optional
     * italic comments and bold keywords. A null coloring is returned unchanged.
     */
    protected Coloring getPrintColoring(Class kitClass, String coloringName,
                                        Coloring coloring) {
        // The input is returned as is when it is null.
        Coloring printColoring = coloring;

        if (coloring != null) {
            // The fallback is enabled here, so the kit's "default" coloring supplies the base
            // print font.
            Coloring defColoring = SettingsUtil.getColoring(kitClass,
                                              "default",
                                              true);
            Font printFont = defColoring.getFont();
            // A token coloring without its own font keeps the default font unchanged.
            if (coloring.getFont() != null) {
                int fontMode = coloring.getFontMode();
                // The mode bits are applied in order: name, then style, then size. For example, a
                // default of Monospaced plain 10 and a token font of Serif bold 14 with only
                // APPLY_STYLE set gives Monospaced bold 10.
                if ((fontMode & Coloring.FONT_MODE_APPLY_NAME) != 0) {
                    printFont = new Font(coloring.getFont().getName(),
                                         printFont.getStyle(),
                                         printFont.getSize());
                }
                // deriveFont with an int sets the style only.
                if ((fontMode & Coloring.FONT_MODE_APPLY_STYLE) != 0) {
                    printFont = printFont.deriveFont(coloring.getFont().getStyle());
                }
                // deriveFont with a float sets the size only.
                if ((fontMode & Coloring.FONT_MODE_APPLY_SIZE) != 0) {
                    printFont = printFont.deriveFont(coloring.getFont().getSize2D());
                }
            }
            printColoring = Coloring.changeFont(coloring, printFont);

            // Without the colored option, all print colorings lose their style and their colors.
            if (!TextPrintPanel.isColored(sPrintOptions)) { // B/W
                // The plain font is also the base for the comment and keyword styles below, so a
                // token never keeps its own style in black-and-white output.
                Font defaultPrintFont = printFont.deriveFont(Font.PLAIN);
                printColoring = Coloring.changeFont(printColoring,
                                                    defaultPrintFont);
                // Set all colorings to black on white
                if (printColoring.getBackColor() != null) {
                    printColoring = Coloring.changeBackColor(printColoring,
                                                                Color.white);
                }
                if (printColoring.getForeColor() != null) {
                    printColoring = Coloring.changeForeColor(printColoring,
                                                                Color.black);
                }
                // Stylized black-and-white printing marks comments in italic and keywords in bold,
                // so they stay distinguishable without color.
                if (TextPrintPanel.isStylized(sPrintOptions)) {// Stylized
                    if (isCommentColor(kitClass, coloringName)) {
                        printColoring = Coloring.changeFont(printColoring,
                                                            defaultPrintFont.
                                                            deriveFont(Font.ITALIC));
                    } else if (isKeywordColor(kitClass, coloringName)) {
                            printColoring = Coloring.changeFont(printColoring,
                                                                defaultPrintFont.
                                                                deriveFont(Font.BOLD));
                    }
                }
            }
        }
        return printColoring;
    }

    /**
     * Matches when the kit is MKit, JavaKit, CPPKit or HTMLKit, or a subclass of one, and the full
     * coloring name ends with that language's comment token name. endsWith allows for the
     * context-path prefix.
     */
    private boolean isCommentColor(Class kitClass, String coloringName) {
        // For the MATLAB kit, category index 1 of ColorPrefs.M_CATEGORIES is the one treated as
        // comments.
        if ((mKitClass == null ? (mKitClass = loadClass("com.mathworks.widgets.text.mcode.MKit"))
                : mKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(ColorPrefs.M_CATEGORIES[1])) {
            return true;
        }
        if ((javaKitClass == null ? (javaKitClass = loadClass("com.mathworks.widgets.text.java.JavaKit"))
                : javaKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.JAVA_COMMENT_COLOR)) {
            return true;
        }
        if ((cppKitClass == null ? (cppKitClass = loadClass("com.mathworks.widgets.text.ccode.CPPKit"))
                : cppKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.C_COMMENT_COLOR)) {
            return true;
        }
        if ((htmlKitClass == null ? (htmlKitClass = loadClass("com.mathworks.widgets.text.html.HTMLKit"))
                : htmlKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.HTML_COMMENT_COLOR)) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isCommentColor. MATLAB uses category index 0, and HTML treats the tag color as its
     * keyword color.
     */
    private boolean isKeywordColor(Class kitClass, String coloringName) {
        // Each check may load its kit class on first use. A missing class ends the check with
        // NoClassDefFoundError.
        if ((mKitClass == null ? (mKitClass = loadClass("com.mathworks.widgets.text.mcode.MKit"))
                : mKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(ColorPrefs.M_CATEGORIES[0])) {
            return true;
        }
        if ((javaKitClass == null ? (javaKitClass = loadClass("com.mathworks.widgets.text.java.JavaKit"))
                : javaKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.JAVA_KEYWORD_COLOR)) {
            return true;
        }
        if ((cppKitClass == null ? (cppKitClass = loadClass("com.mathworks.widgets.text.ccode.CPPKit"))
                : cppKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.C_KEYWORD_COLOR)) {
            return true;
        }
        if ((htmlKitClass == null ? (htmlKitClass = loadClass("com.mathworks.widgets.text.html.HTMLKit"))
                : htmlKitClass).isAssignableFrom(kitClass) &&
                    coloringName.endsWith(EditorPrefsAccessor.HTML_TAG_COLOR)) {
            return true;
        }
        return false;
    }
    public Object getValue(Class kitClass, String settingName) {
        Object returnVal = null;
        // Only names ending in "-print-coloring" are handled. Every other setting yields null.
        if (settingName.endsWith("-print-coloring")) {
            // Strips the suffix. For example, "default-print-coloring" becomes "default", the pane
            // coloring actually looked up.
            String coloringName = settingName.substring(0, settingName.length() -
                                                        "-print-coloring".length());
            // No default fallback, so a name without a pane coloring reaches getPrintColoring as
            // null and the result is null.
            Coloring paneColoring = SettingsUtil.getColoring(kitClass,
                                                             coloringName,
                                                             false);
            returnVal = getPrintColoring(kitClass, coloringName, paneColoring);
        }
        return returnVal;
    }
}

// Lazily loaded kit classes
static Class mwKitClass;
/**
 * Each kit field starts null and is filled by the lazy expressions at its first use, then reused
 * by the manager and both nested classes.
 */
static Class javaKitClass;
static Class cppKitClass;
static Class htmlKitClass;
static Class mKitClass;

/*
 * Static helper method for loading classes with the default class loader.
 *
 * @param  className  The class to be loaded.
 * @return Class      The loaded class; a NoClassDefFoundError is thrown if it
 *                    could not be found.
 */
static Class loadClass(String className) {
    // Class.forName uses the loader of this class, so the kit classes must be reachable from it.
    try {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        // ClassNotFoundException is checked, while NoClassDefFoundError is an Error. This lets the
        // lazy kit expressions call this inline without try blocks.
        throw new NoClassDefFoundError(e.getMessage());
    }
}
}
