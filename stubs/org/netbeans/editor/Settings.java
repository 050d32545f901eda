// Stand-in for the old NetBeans editor library (org.netbeans.editor.Settings): the global store of
// editor settings, one map per editor kit class, filled by initializers.
package org.netbeans.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editor settings. Each kit class has its own map, filled on first use by all initializers and
 * then by the values set with setValue(). A value is looked up in the map of the kit class, then
 * of its superclasses, and last in the map for the kit class null. A value that is an Evaluator is
 * asked for the real value when it is read.
 */
public class Settings {

    private static final Object NULL_KIT = new Object();

    private static final List sInitializers = new ArrayList();
    private static final Map sKitMaps = new HashMap();
    private static final Map sExplicitValues = new HashMap();
    private static final List sListeners = new ArrayList();
    private static final List sLastListeners = new ArrayList();

    static {
        sInitializers.add(new BaseInitializer());
    }

    private Settings() {
    }

    /**
     * Adds an initializer; one with the same name is replaced. All maps are filled again.
     */
    public static void addInitializer(Initializer initializer) {
        synchronized (Settings.class) {
            removeNamed(initializer.getName());
            sInitializers.add(initializer);
            sKitMaps.clear();
        }
        fireSettingsChange(new SettingsChangeEvent(Settings.class, null, null, null));
    }

    private static void removeNamed(String name) {
        for (Iterator it = sInitializers.iterator(); it.hasNext();) {
            if (((Initializer) it.next()).getName().equals(name)) {
                it.remove();
            }
        }
    }

    /**
     * The map of one kit class (not of its superclasses).
     */
    private static synchronized Map getKitMap(Class kitClass) {
        Object key = (kitClass == null) ? NULL_KIT : kitClass;
        Map map = (Map) sKitMaps.get(key);
        if (map == null) {
            map = new HashMap();
            Initializer[] inits = (Initializer[]) sInitializers.toArray(
                    new Initializer[sInitializers.size()]);
            for (int i = 0; i < inits.length; i++) {
                inits[i].updateSettingsMap(kitClass, map);
            }
            Map explicit = (Map) sExplicitValues.get(key);
            if (explicit != null) {
                map.putAll(explicit);
            }
            sKitMaps.put(key, map);
        }
        return map;
    }

    public static Object getValue(Class kitClass, String settingName) {
        return getValue(kitClass, settingName, true);
    }

    /**
     * The value for the kit class or the nearest superclass that has one.
     */
    public static Object getValue(Class kitClass, String settingName, boolean evaluateEvaluators) {
        Object value = null;
        Class c = kitClass;
        while (true) {
            Map map = getKitMap(c);
            boolean found;
            synchronized (Settings.class) {
                found = map.containsKey(settingName);
                value = map.get(settingName);
            }
            if (found) {
                break;
            }
            if (c == null) {
                return null;
            }
            c = c.getSuperclass();
        }
        if (evaluateEvaluators && value instanceof Evaluator) {
            value = ((Evaluator) value).getValue(kitClass, settingName);
        }
        return value;
    }

    /**
     * Sets a value for one kit class (null: for every kit that has no value of its own) and tells
     * the listeners.
     */
    public static void setValue(Class kitClass, String settingName, Object newValue) {
        synchronized (Settings.class) {
            Object key = (kitClass == null) ? NULL_KIT : kitClass;
            getKitMap(kitClass).put(settingName, newValue);
            Map explicit = (Map) sExplicitValues.get(key);
            if (explicit == null) {
                explicit = new HashMap();
                sExplicitValues.put(key, explicit);
            }
            explicit.put(settingName, newValue);
        }
        fireSettingsChange(new SettingsChangeEvent(Settings.class, kitClass, settingName, newValue));
    }

    /**
     * Listeners are held weakly: the owner of a listener must keep it.
     */
    public static void addSettingsChangeListener(SettingsChangeListener l) {
        synchronized (sListeners) {
            sListeners.add(new WeakReference(l));
        }
    }

    /**
     * Adds a listener that is told after all others.
     */
    public static void addLastSettingsChangeListener(SettingsChangeListener l) {
        synchronized (sListeners) {
            sLastListeners.add(new WeakReference(l));
        }
    }

    public static void removeSettingsChangeListener(SettingsChangeListener l) {
        synchronized (sListeners) {
            removeRef(sListeners, l);
            removeRef(sLastListeners, l);
        }
    }

    private static void removeRef(List list, Object l) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = ((WeakReference) it.next()).get();
            if (o == null || o == l) {
                it.remove();
            }
        }
    }

    private static void fireSettingsChange(SettingsChangeEvent evt) {
        List targets = new ArrayList();
        synchronized (sListeners) {
            collect(sListeners, targets);
            collect(sLastListeners, targets);
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((SettingsChangeListener) it.next()).settingsChange(evt);
        }
    }

    private static void collect(List refs, List targets) {
        for (Iterator it = refs.iterator(); it.hasNext();) {
            Object o = ((WeakReference) it.next()).get();
            if (o == null) {
                it.remove();
            } else {
                targets.add(o);
            }
        }
    }

    /**
     * Fills the settings map of a kit class.
     */
    public interface Initializer {

        String getName();

        /** Puts values for the kit class into its map; called for each class of a kit's lineage. */
        void updateSettingsMap(Class kitClass, Map settingsMap);
    }

    /**
     * Initializer with a name.
     */
    public abstract static class AbstractInitializer implements Initializer {

        private final String fName;

        public AbstractInitializer(String name) {
            fName = name;
        }

        public String getName() {
            return fName;
        }

        public String toString() {
            return fName;
        }
    }

    /**
     * A value that is computed when it is read.
     */
    public interface Evaluator {

        Object getValue(Class kitClass, String settingName);
    }

    /**
     * The defaults of the library, put into the map of BaseKit.
     */
    private static class BaseInitializer extends AbstractInitializer {

        BaseInitializer() {
            super("base-settings-initializer");
        }

        public void updateSettingsMap(Class kitClass, Map map) {
            if (kitClass != BaseKit.class) {
                return;
            }
            SettingsAdapter.setColoring(this, map, SettingsNames.DEFAULT_COLORING,
                    SettingsDefaults.defaultColoring);
            SettingsAdapter.setColoring(this, map, SettingsNames.LINE_NUMBER_COLORING,
                    SettingsDefaults.defaultLineNumberColoring);
            SettingsAdapter.setColoring(this, map, SettingsNames.SELECTION,
                    SettingsDefaults.defaultSelectionColoring);
            SettingsAdapter.setColoring(this, map, SettingsNames.INC_SEARCH,
                    SettingsDefaults.defaultIncSearchColoring);
            SettingsAdapter.setColoring(this, map, SettingsNames.HIGHLIGHT_SEARCH,
                    SettingsDefaults.defaultHighlightSearchColoring);
            map.put(SettingsNames.COLORING_NAME_LIST, new ArrayList(Arrays.asList(new String[] {
                SettingsNames.DEFAULT_COLORING, SettingsNames.LINE_NUMBER_COLORING,
                SettingsNames.SELECTION, SettingsNames.INC_SEARCH,
                SettingsNames.HIGHLIGHT_SEARCH })));
            map.put(SettingsNames.TOKEN_CONTEXT_LIST, new ArrayList());
            map.put(SettingsNames.TAB_SIZE, SettingsDefaults.defaultTabSize);
            map.put(SettingsNames.SPACES_PER_TAB, SettingsDefaults.defaultSpacesPerTab);
            map.put(SettingsNames.INDENT_SHIFT_WIDTH, SettingsDefaults.defaultShiftWidth);
            map.put(SettingsNames.EXPAND_TABS, SettingsDefaults.defaultExpandTabs);
            map.put(SettingsNames.KEY_BINDING_LIST, new ArrayList());
            map.put(SettingsNames.LINE_NUMBER_VISIBLE, SettingsDefaults.defaultLineNumberVisible);
            map.put(SettingsNames.PRINT_LINE_NUMBER_VISIBLE, Boolean.FALSE);
            map.put(SettingsNames.STATUS_BAR_VISIBLE, SettingsDefaults.defaultStatusBarVisible);
            map.put(SettingsNames.TEXT_LIMIT_LINE_VISIBLE,
                    SettingsDefaults.defaultTextLimitLineVisible);
            map.put(SettingsNames.TEXT_LIMIT_LINE_COLOR, SettingsDefaults.defaultTextLimitLineColor);
            map.put(SettingsNames.TEXT_LIMIT_WIDTH, SettingsDefaults.defaultTextLimitWidth);
            map.put(SettingsNames.CARET_BLINK_RATE, SettingsDefaults.defaultCaretBlinkRate);
            map.put(SettingsNames.CARET_COLOR_INSERT_MODE,
                    SettingsDefaults.defaultCaretColorInsertMode);
            map.put(SettingsNames.CARET_COLOR_OVERWRITE_MODE,
                    SettingsDefaults.defaultCaretColorOverwriteMode);
            map.put(SettingsNames.SCROLL_JUMP_INSETS, SettingsDefaults.defaultScrollJumpInsets);
            map.put(SettingsNames.SCROLL_FIND_INSETS, SettingsDefaults.defaultScrollFindInsets);
            map.put(SettingsNames.SCROLL_FIND_BACKWARD_INSETS,
                    SettingsDefaults.defaultScrollFindInsets);
            map.put(SettingsNames.IDENTIFIER_ACCEPTOR, SettingsDefaults.defaultIdentifierAcceptor);
            map.put(SettingsNames.FIND_WHAT, "");
            map.put(SettingsNames.FIND_REPLACE_WITH, "");
            map.put(SettingsNames.FIND_HIGHLIGHT_SEARCH, Boolean.FALSE);
            map.put(SettingsNames.FIND_INC_SEARCH, Boolean.TRUE);
            map.put(SettingsNames.FIND_BACKWARD_SEARCH, Boolean.FALSE);
            map.put(SettingsNames.FIND_WRAP_SEARCH, Boolean.TRUE);
            map.put(SettingsNames.FIND_MATCH_CASE, Boolean.FALSE);
            map.put(SettingsNames.FIND_WHOLE_WORDS, Boolean.FALSE);
        }
    }
}
