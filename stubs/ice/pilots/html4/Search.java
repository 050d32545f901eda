// Stand-in for the ICEbrowser SDK (ice.pilots.html4.Search), which is not served: finds text in
// the shown page and selects each match in the page view.
package ice.pilots.html4;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Searches the page text from a position. A forward match leaves the position at its end, a
 * backward match at its start; a search that finds nothing leaves the selection and moves the
 * position to the other end of the page, so the next search wraps around.
 */
public class Search {
    private final JTextComponent fView;
    private String fText = "";
    private boolean fMatchCase;
    private int fPosition;

    Search(JTextComponent view) {
        fView = view;
    }

    public void setSearchText(String text) {
        fText = text == null ? "" : text;
    }

    public void setMatchCase(boolean matchCase) {
        fMatchCase = matchCase;
    }

    public void setSearchPosToStart() {
        fPosition = 0;
    }

    public boolean findNext() {
        String page = pageText();
        for (int i = Math.max(0, fPosition); fText.length() > 0 && i + fText.length() <= page.length(); i++) {
            if (page.regionMatches(!fMatchCase, i, fText, 0, fText.length())) {
                select(i);
                fPosition = i + fText.length();
                return true;
            }
        }
        fPosition = 0;
        return false;
    }

    public boolean findPrevious() {
        String page = pageText();
        for (int i = Math.min(fPosition, page.length()) - fText.length(); fText.length() > 0 && i >= 0; i--) {
            if (page.regionMatches(!fMatchCase, i, fText, 0, fText.length())) {
                select(i);
                fPosition = i;
                return true;
            }
        }
        fPosition = page.length();
        return false;
    }

    private String pageText() {
        Document document = fView.getDocument();
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    private void select(int start) {
        fView.select(start, start + fText.length());
        fView.getCaret().setSelectionVisible(true);
        try {
            Rectangle r = fView.modelToView2D(start).getBounds();
            fView.scrollRectToVisible(r);
        } catch (BadLocationException e) {
            // the match is in the document, so it has a place on screen
        }
    }
}
