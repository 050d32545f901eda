package com.mathworks.mwswing.binding;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The <code>ActionRegistry</code> class keeps track of Java Swing Actions
 * for the purposes of user interfaces.
 *
 */
public class ActionRegistry {

    private Map fMap;

    private static ActionRegistry sInstance;

    /**
     * The description bundle for the common Swing actions. Their names are also the keys in this
     * bundle.
     */
    private static ResourceBundle sRes =
            ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mwswing"); //NON-NLS

    /**
     * The constructor reads sCommonActions, which is declared further down. This works because
     * getInstance only runs after every static field is initialized.
     */
    private ActionRegistry() {
        fMap = new HashMap();
        for (int i = 0; i < sCommonActions.length; i++) {
            register(sCommonActions[i][0], (ActionCategory)sCommonActions[i][1], sRes);
        }
    }

    /**
     * Return the single instance of <code>ActionRegistry</code>.
     * <p>
     * If the registry is not already created, this method instantiates
     * it and registers Swing's common Actions.
     *
     * @return The instance of the <code>ActionRegistry</code>.
     */
    public static synchronized ActionRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ActionRegistry();
        }
        return sInstance;
    }

    /**
     * Register a Swing <code>Action</code> and modify it to use
     * the specified category and description.
     * <p>
     * Use this method to put an <code>Action</code> into a category.
     *
     * @param actionKey Key for the <code>Action</code>.
     * @param category    Category for the <code>Action</code>.
     * @param descriptionBundle <code>ResourceBundle</code> that contains
     * a description for the <code>Action</code>, as a string that is
     * specified using the key <code>actionKey.toString()</code>.
     */
    public synchronized void register(Object actionKey, ActionCategory category, ResourceBundle descriptionBundle) {
        // An existing entry is updated in place. A description string set earlier stays, and it
        // still takes precedence over this bundle in getDescription.
        ActionData data = getActionData(actionKey);
        // A null category is stored as NONE, so getCategory never returns null.
        data.fCategory = category != null ? category : ActionCategory.NONE;
        data.fDescriptionBundle = descriptionBundle;
    }

    /**
     * Register a Swing <code>Action</code> and set it to use
     * the specified category and description.
     * <p>
     * Use this method to put an <code>Action</code> into a category.
     *
     * @param actionKey Key for the <code>Action</code>.
     * @param category    Category for the <code>Action</code>.
     * @param description Description of the <code>Action</code>.
     */
    public synchronized void register(Object actionKey, ActionCategory category, String description) {
        ActionData data = getActionData(actionKey);
        data.fCategory = category != null ? category : ActionCategory.NONE;
        data.fDescription = description;
    }

    /**
     * Remove <code>Action</code> from the registry.
     *
     * @param actionKey Key for the <code>Action</code>.
     */
    public synchronized void unregister(Object actionKey) {
        // After removal, getCategory reports NONE and getDescription returns null for this key.
        fMap.remove(actionKey);
    }

    /**
     * Return the <code>ActionCategory</code> for the specified Action.
     *
     * @param actionKey Key for the action.
     */
    public synchronized ActionCategory getCategory(Object actionKey) {
        // Unknown keys are reported as NONE rather than null.
        ActionData data = (ActionData)fMap.get(actionKey);
        if (data == null) {
            return ActionCategory.NONE;
        } else {
            return data.fCategory;
        }
    }

    /**
     * Return the description of the specified Action.
     *
     * @param actionKey Key for the action.
     */
    public synchronized String getDescription(Object actionKey) {
        ActionData data = (ActionData)fMap.get(actionKey);
        String description = null;
        if (data != null) {
            // A direct description wins over the bundle. The bundle is looked up with
            // actionKey.toString().
            if (data.fDescription != null) {
                description = data.fDescription;
            } else if (data.fDescriptionBundle != null) {
                try {
                    // A key missing from the bundle yields null instead of an exception.
                    description = data.fDescriptionBundle.getString(actionKey.toString());
                } catch (MissingResourceException e) {
                    // no description available
                }
            }
        }
        return description;
    }

    /**
     * Creates and stores an empty entry when the key is new. Callers hold the registry lock,
     * because every caller is synchronized.
     */
    private ActionData getActionData(Object actionKey) {
        ActionData data = (ActionData)fMap.get(actionKey);
        if (data == null) {
            data = new ActionData();
            fMap.put(actionKey, data);
        }
        return data;
    }

    /**
     * Fields stay null until a register call sets them.
     */
    class ActionData {
        ActionCategory         fCategory;
        String                 fDescription;
        ResourceBundle         fDescriptionBundle;
    }

    /**
     * Each row is {action name, category}. The name is both the registry key and the lookup key in
     * sRes.
     */
    private static final Object[][] sCommonActions = {

        {"caret-backward",           ActionCategory.NAVIGATE},
        {"caret-begin",              ActionCategory.NAVIGATE},
        {"caret-begin-line",         ActionCategory.NAVIGATE},
        {"caret-down",               ActionCategory.NAVIGATE},
        {"caret-end",                ActionCategory.NAVIGATE},
        {"caret-end-line",           ActionCategory.NAVIGATE},
        {"caret-forward",            ActionCategory.NAVIGATE},
        {"caret-next-word",          ActionCategory.NAVIGATE},
        {"caret-previous-word",      ActionCategory.NAVIGATE},
        {"caret-up",                 ActionCategory.NAVIGATE},
        {"copy-to-clipboard",        ActionCategory.EDIT},
        {"cut-to-clipboard",         ActionCategory.EDIT},
        {"delete-next",              ActionCategory.EDIT},
        {"delete-previous",          ActionCategory.EDIT},
        {"insert-break",             ActionCategory.EDIT},
        {"insert-tab",               ActionCategory.EDIT},
        {"page-down",                ActionCategory.NAVIGATE},
        {"page-up",                  ActionCategory.NAVIGATE},
        {"paste-from-clipboard",     ActionCategory.EDIT},
        {"select-all",               ActionCategory.SELECT},
        {"selection-backward",       ActionCategory.SELECT},
        {"selection-begin",          ActionCategory.SELECT},
        {"selection-begin-line",     ActionCategory.SELECT},
        {"selection-down",           ActionCategory.SELECT},
        {"selection-end",            ActionCategory.SELECT},
        {"selection-end-line",       ActionCategory.SELECT},
        {"selection-forward",        ActionCategory.SELECT},
        {"selection-next-word",      ActionCategory.SELECT},
        {"selection-page-down",      ActionCategory.SELECT},
        {"selection-page-left",      ActionCategory.SELECT},
        {"selection-page-right",     ActionCategory.SELECT},
        {"selection-page-up",        ActionCategory.SELECT},
        {"selection-previous-word",  ActionCategory.SELECT},
        {"selection-up",             ActionCategory.SELECT},
        {"unselect",                 ActionCategory.SELECT},
    }; //NON-NLS
}
