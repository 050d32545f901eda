// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsUtil): typed reading of
// settings, colorings, list settings and the token coloring initializer.
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers for reading and filling settings.
 */
public class SettingsUtil {

    private SettingsUtil() {
    }

    public static Coloring getColoring(Class kitClass, String coloringName, boolean printingSet) {
        return getColoring(kitClass, coloringName, printingSet, true);
    }

    /**
     * The coloring stored under the name plus "-coloring" (or "-print-coloring" for printing; a
     * name without a printing coloring prints with its screen coloring).
     */
    public static Coloring getColoring(Class kitClass, String coloringName, boolean printingSet,
            boolean evaluateEvaluators) {
        Object value = null;
        if (printingSet) {
            value = Settings.getValue(kitClass,
                    coloringName + SettingsNames.COLORING_NAME_PRINT_SUFFIX, evaluateEvaluators);
        }
        if (value == null) {
            value = Settings.getValue(kitClass, coloringName + SettingsNames.COLORING_NAME_SUFFIX,
                    evaluateEvaluators);
        }
        return (value instanceof Coloring) ? (Coloring) value : null;
    }

    public static int getInteger(Class kitClass, String settingName, int defaultValue) {
        Object value = Settings.getValue(kitClass, settingName);
        return (value instanceof Integer) ? ((Integer) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(Class kitClass, String settingName, boolean defaultValue) {
        Object value = Settings.getValue(kitClass, settingName);
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : defaultValue;
    }

    public static String getString(Class kitClass, String settingName, String defaultValue) {
        Object value = Settings.getValue(kitClass, settingName);
        return (value instanceof String) ? (String) value : defaultValue;
    }

    /**
     * A copy of the list stored under the name in a settings map (empty when there is none).
     */
    public static List getClonedList(Map settingsMap, String settingName) {
        Object value = settingsMap.get(settingName);
        return (value instanceof List) ? new ArrayList((List) value) : new ArrayList();
    }

    /**
     * Adds the elements that are not in it yet to the list stored under the name in the map.
     */
    public static void updateListSetting(Map settingsMap, String settingName, Object[] addToList) {
        if (settingsMap == null || addToList == null) {
            return;
        }
        List list = getClonedList(settingsMap, settingName);
        for (int i = 0; i < addToList.length; i++) {
            if (!list.contains(addToList[i])) {
                list.add(addToList[i]);
            }
        }
        settingsMap.put(settingName, list);
    }

    /**
     * Every coloring of a kit by name: the names in the coloring name list and the full names of
     * all tokens and categories of the token contexts in the token context list.
     */
    public static Map getColoringMap(Class kitClass, boolean printingSet,
            boolean evaluateEvaluators) {
        Map result = new HashMap();
        List names = new ArrayList();
        Object list = Settings.getValue(kitClass, SettingsNames.COLORING_NAME_LIST);
        if (list instanceof List) {
            names.addAll((List) list);
        }
        Object contexts = Settings.getValue(kitClass, SettingsNames.TOKEN_CONTEXT_LIST);
        if (contexts instanceof List) {
            for (Iterator it = ((List) contexts).iterator(); it.hasNext();) {
                Object tc = it.next();
                if (tc instanceof TokenContext) {
                    addTokenNames((TokenContext) tc, names);
                }
            }
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            Coloring c = getColoring(kitClass, name, printingSet, evaluateEvaluators);
            if (c != null) {
                result.put(name, c);
            }
        }
        return result;
    }

    private static void addTokenNames(TokenContext tc, List names) {
        TokenContextPath[] paths = tc.getAllContextPaths();
        TokenCategory[] cats = tc.getTokenCategories();
        TokenID[] ids = tc.getTokenIDs();
        for (int i = 0; i < paths.length; i++) {
            for (int j = 0; j < cats.length; j++) {
                names.add(paths[i].getFullTokenName(cats[j]));
            }
            for (int j = 0; j < ids.length; j++) {
                names.add(paths[i].getFullTokenName(ids[j]));
            }
        }
    }

    /**
     * Puts the screen and printing colorings of every token category and token ID of a token
     * context into a settings map.
     */
    public abstract static class TokenColoringInitializer extends Settings.AbstractInitializer {

        private final TokenContext fTokenContext;

        public TokenColoringInitializer(TokenContext tokenContext) {
            super(tokenContext.getNamePrefix() + "token-coloring-initializer");
            fTokenContext = tokenContext;
        }

        public void updateSettingsMap(Class kitClass, Map settingsMap) {
            TokenContextPath[] paths = fTokenContext.getAllContextPaths();
            TokenCategory[] cats = fTokenContext.getTokenCategories();
            TokenID[] ids = fTokenContext.getTokenIDs();
            for (int i = 0; i < paths.length; i++) {
                for (int j = 0; j < cats.length; j++) {
                    put(settingsMap, paths[i], cats[j]);
                }
                for (int j = 0; j < ids.length; j++) {
                    put(settingsMap, paths[i], ids[j]);
                }
            }
        }

        private void put(Map map, TokenContextPath path, TokenCategory cat) {
            String name = path.getFullTokenName(cat);
            Object screen = getTokenColoring(path, cat, false);
            if (screen != null) {
                map.put(name + SettingsNames.COLORING_NAME_SUFFIX, screen);
            }
            Object print = getTokenColoring(path, cat, true);
            if (print != null) {
                map.put(name + SettingsNames.COLORING_NAME_PRINT_SUFFIX, print);
            }
        }

        /**
         * The coloring (or an Evaluator that gives it) of a token or category; null for none.
         */
        public abstract Object getTokenColoring(TokenContextPath tokenContextPath,
                TokenCategory tokenIDOrCategory, boolean printingSet);
    }
}
