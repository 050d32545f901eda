/*
 * Keeps HTML text in memory in a static list of (id, text) pairs shared by the whole process,
 * which a URL connection looks up by its URL string.
 */
package com.mathworks.mlwidgets.html;

import java.util.Vector;

class StreamingTextCache {

    private static Vector sStreamingTextVector = new Vector();

    static void saveStreamingText(String id, String text) {
        sStreamingTextVector.addElement(new StreamingTextItem(id, text));
    }

    /**
     * Scans in insertion order, so the first item saved under an id wins and later saves with that
     * id are never returned. An id that was never saved gives null.
     */
    static String getStreamingText(String id) {
        for (int i=0; i<sStreamingTextVector.size(); i++) {
            StreamingTextItem item = (StreamingTextItem)sStreamingTextVector.elementAt(i);
            if (item.getId().equals(id)) {
                return item.getText();
            }
        }
        return null;
    }

    private static class StreamingTextItem {
        private String fId;
        private String fText;
        public StreamingTextItem(String id, String text) {
            fId = id;
            fText = text;
        }
        public String getText() { return fText; }
        public String getId() { return fId; }
    }
}
