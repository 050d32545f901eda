package com.mathworks.mlwidgets.help;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Simple class which provides help for a JComponent from a specified topicMap/topicKey
 * pair.
 *
 */
public class SimpleContextHelpProvider implements ContextHelpProvider {

    String fTopicMap;
    String fTopicKey;

    /**
     * Either argument may be null, in which case hasHelp reports false.
     */
    public SimpleContextHelpProvider(String mapFilename, String topicKey) {
        fTopicMap = mapFilename;
        fTopicKey = topicKey;
    }

    /**
     * The coordinates are ignored, so the whole component maps to one topic.
     */
    public boolean hasHelp(Component component, int x, int y) {
        return (fTopicMap != null && fTopicKey != null);
    }

    public String getTopicMap(Component component, int x, int y) {
        return fTopicMap;
    }

    public String getTopicKey(Component component, int x, int y) {
        return fTopicKey;
    }

    /**
     * Given a JComponent and a topicmap/topickey pair, set help on that component.
     * <p>
     * If you set a different ContextHelpProvider for this component in the future,
     *  you will overwrite the  effect of this method.
     */
    public static void setHelpForComponent(JComponent component, String mapFilename, String topicKey) {
        // This is stored under the client property "Context Help Provider". Any later put under
        // that key replaces this provider.
        component.putClientProperty("Context Help Provider", new SimpleContextHelpProvider(mapFilename, topicKey));
    }

}
