package com.mathworks.widgets.incSearch;

import com.mathworks.mwswing.datatransfer.MJClipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.netbeans.editor.WeakTimerListener;

/**
 * Drives incremental search. Keys edit a search string, a timer groups bursts of typing into one
 * search, and observers receive status text.
 */
public class IncSearch extends MouseAdapter implements KeyListener, ActionListener, FocusListener {

    protected static final int MENU_SHORTCUT_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    // Define the variables
    private boolean fSearchForward = true;
    private ResultObservable fObservable;
    private IncSearchData fLastGoodSearch = null;
    private IncSearchData fLastSearch = null;

    /**
     * Status prefixes for forward, backward and failing searches are loaded once for all
     * instances.
     */
    private static String sFIncSearchString;

    private static String sRIncSearchString;
    private static String sFailingSearchString;

    private IncSearchInterface fIncSearchIf;
    /**
     * Static, so the string is shared by every IncSearch instance, as are the recalled string and
     * the flags below.
     */
    private static String sSearchString = "";
    // last non-empty search, reused when searching again with an empty string
    private static String sLastSearchString = "";

    /**
     * True when the string was recalled from sLastSearchString. The next backspace then clears it
     * whole instead of dropping one character.
     */
    private static boolean sDeleteSearchString = false;

    protected Timer fIncSearchTimer;

    // Indicates that this search is done or is ready to be done
    private static volatile boolean sSearchEnded = true;

    static {
        ResourceBundle bundle = ResourceBundle.getBundle("com.mathworks.widgets.text.resources.RES_text");
        sFIncSearchString = bundle.getString("inc-search-forward");

        // For I18N localization
        sRIncSearchString = bundle.getString("inc-search-backward");
        sFailingSearchString = bundle.getString("inc-search-failing");
    }


    public IncSearch(IncSearchInterface iif, boolean forward) {
        fObservable = new ResultObservable(this);
        fIncSearchIf = iif;
        fSearchForward = forward;
        // Single-shot 200 ms timer, restarted on each change. Typing "abc" quickly runs one
        // search, 200 ms after the "c".
        fIncSearchTimer = new Timer(200, new WeakTimerListener(this));
        fIncSearchTimer.setRepeats(false);
    }

    /**
     * Only timer events run the search. Any other action source starts a new round.
     */
    public void actionPerformed(ActionEvent ae) {
        // do the search only if the timer triggered
        if (ae.getSource() == fIncSearchTimer) {
            // Skips the search if searchDone ran before the timer fired.
            if (!sSearchEnded) {
                fLastSearch = fIncSearchIf.incSearch(sSearchString, fSearchForward);
                // A miss leaves fLastGoodSearch on the last hit, which Ctrl+G reverts to.
                if (fLastSearch.getFoundText()) {
                    fLastGoodSearch = fLastSearch;
                } else {
                    // no more, beep
                    Toolkit.getDefaultToolkit().beep();
                }

                // Uses the dialog to enter the string
                doNotifyObservers(sSearchString);
            }

        } else {
            // start the search
            startIncSearchRunnable();
        }
    }


    /**
     * Clearing fLastSearch drops the failing prefix until the new search returns. Clearing the
     * delete flag makes backspace remove one character again.
     */
    void changeFindWhat() {
        fIncSearchTimer.restart();
        fLastSearch = null;
        sSearchEnded = false;
        sDeleteSearchString = false;
        // Uses the dialog to enter the string
        doNotifyObservers(sSearchString);
    }


    /**
     * Deferred with invokeLater so handling of the current key finishes first.
     */
    private void startIncSearchRunnable() {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        changeFindWhat();
                    }
                });
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
        //We only want to start incremental search runnable if the analyzeKey analyzes the key.
        if (analyzeKey(ke)) startIncSearchRunnable();
    }

    public void keyReleased(KeyEvent ke) {
        //Empty
    }

    /**
     * Analyzes a keystroke and returns true if a search needs to be initiated
     * <p/>
     * Looks at a key pressed and determines if any special actions need to be
     * taken for it.
     *
     * @param e The key that was pressed.
     * @return true if the search string changed and a search should start
     */
    private boolean analyzeKey(KeyEvent e) {

        // Old-style modifier masks: 1 is SHIFT_MASK. Any other Ctrl combination ends the search
        // without consuming the key, so its shortcut still runs.
        int mod = e.getModifiers();
        int code = e.getKeyCode();
        boolean retval = false;

        if ((code == KeyEvent.VK_CONTROL)
                || (code == KeyEvent.VK_META)
                || (code == KeyEvent.VK_ALT)
                || (code == KeyEvent.VK_SHIFT)) {
            /* they just hit modifier key, ignore */
            e.consume();

        } else if ((mod == 0) || (mod == KeyEvent.SHIFT_MASK)) // no modifiers or shift
        {
            switch (code) {
                case KeyEvent.VK_BACK_SPACE:
                    /* Backspace is pressed. */
                    e.consume();

                    // With "ab", backspace leaves "a" and searches. With "a", or with a recalled
                    // string, it clears everything and re-prompts without searching.
                    if (sDeleteSearchString || sSearchString.length() <= 1) {
                        sSearchString = "";
                        sDeleteSearchString = false;
                        fIncSearchIf.clearSearch();
                        initIncSearch(fSearchForward);
                        retval = false;
                    } else {
                        /* wasnt deleted before,delete last char in string */
                        sSearchString = sSearchString.substring(0, sSearchString.length() - 1);
                        retval = true;
                    }

                    // Repaints so the previous highlight is redrawn.
                    fIncSearchIf.getLastActiveComponent().repaint();
                    break;

                case KeyEvent.VK_ESCAPE:
                    searchDone(false);
                    e.consume();
                    break;

                case KeyEvent.VK_ENTER:
                    searchDone(true);
                    e.consume();
                    break;

                // Navigation and function keys end the search, keeping the caret, and are not
                // consumed, so the key still acts.
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_DELETE:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_INSERT:
                case KeyEvent.VK_NUM_LOCK:
                case KeyEvent.VK_SCROLL_LOCK:
                case KeyEvent.VK_F1:
                case KeyEvent.VK_F2:
                case KeyEvent.VK_F3:
                case KeyEvent.VK_F4:
                case KeyEvent.VK_F5:
                case KeyEvent.VK_F6:
                case KeyEvent.VK_F7:
                case KeyEvent.VK_F8:
                case KeyEvent.VK_F9:
                case KeyEvent.VK_F10:
                case KeyEvent.VK_F11:
                case KeyEvent.VK_F12:
                    // Stop searching and do whatever the key
                    // does when not searching!
                    searchDone(true);
                    break;

                // Any other key appends getKeyChar when it is a printable character.
                default:
                    /* printable characters */
                    if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
                        retval = true;
                        sSearchString = sSearchString + e.getKeyChar();
                    }
                    break;
            }

        } else if (mod == KeyEvent.CTRL_MASK) {
            // control shortcuts

            if (code == KeyEvent.VK_S) {
                // On an empty string, Ctrl+S while searching backward only switches direction.
                // Otherwise it searches forward, recalling the last string if empty.
                if (sSearchString.equals("") && !fSearchForward) {
                    fSearchForward = true;
                    initIncSearch(fSearchForward);
                } else {
                    // reuse the last search when the search string is empty
                    if (sSearchString.equals("") &&
                            !sLastSearchString.equals("")) {
                        sSearchString = sLastSearchString;
                        sDeleteSearchString = true;
                    }
                    fSearchForward = true;
                    sSearchEnded = false;
                    fLastSearch = fIncSearchIf.find(sSearchString, fSearchForward);
                    doNotifyObservers(sSearchString);
                }

                e.consume();
            } else if (code == KeyEvent.VK_R) {
                // Mirror of Ctrl+S: on an empty string it only turns a forward search backward.
                if (sSearchString.equals("") && fSearchForward) {
                    fSearchForward = false;
                    initIncSearch(fSearchForward);
                } else {

                    // reuse the last search when the search string is empty
                    if (sSearchString.equals("") &&
                            !sLastSearchString.equals("")) {
                        sSearchString = sLastSearchString;
                        sDeleteSearchString = true;
                    }

                    sSearchEnded = false;
                    fSearchForward = false;
                    fLastSearch = fIncSearchIf.find(sSearchString, fSearchForward);
                    doNotifyObservers(sSearchString);
                }

                e.consume();
            } else if (code == KeyEvent.VK_W) {
                // The client extends the string, for example by the next word, then a search
                // starts.
                sSearchString = fIncSearchIf.incSearchNextWord(sSearchString);
                startIncSearchRunnable();
                fIncSearchIf.getLastActiveComponent().repaint();
                e.consume();

            } else if (code == KeyEvent.VK_G) {

                // Acts only after at least one search and one hit. After a hit it ends the search.
                // After a miss it reverts to the last matching string. Otherwise the key is not
                // consumed.
                if ((fLastGoodSearch != null) && (fLastSearch != null)) {
                    if (fLastSearch.getFoundText()) {
                        searchDone(false);
                    } else { // reset to the last valid search string
                        sSearchString = fLastGoodSearch.getSearchString();
                        startIncSearchRunnable();
                    }
                    e.consume();
                }
            } else {
                /* one of the actual menu shortcuts have been pressed,
                stop searching */
                searchDone(false);
            }
        } else if (mod == KeyEvent.META_MASK) {
            /* This is for Macs: A modifier key has been pressed,
            so let it pass, and let the menu handler deal with it */

            if (code == KeyEvent.VK_Y) {  // YANK!
                // Meta+Y appends clipboard text. A failure is printed and ignored, and the key is
                // consumed either way.
                try {
                    Transferable clipContents = MJClipboard.getMJClipboard().getContents(this);
                    if (clipContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        String text = (String) clipContents.getTransferData(DataFlavor.stringFlavor);
                        sSearchString = sSearchString + text;
                        startIncSearchRunnable();
                    }
                } catch (Exception ex) {
                    System.out.println(" Pasting text exception: " + ex);
                }

                e.consume();
            }
        }

        return retval;
    }

    /**
     * Sets the direction and posts only the bare prompt, with no search text.
     */
    public void initIncSearch(boolean forward) {
        fSearchForward = forward;
        String incString = IncSearch.sFIncSearchString;
        if (!fSearchForward) {
            incString = sRIncSearchString;
        }

        fObservable.notifyRegisteredObservers(incString);

    }


    /**
     * keepPosition chooses endIncSearchMoveCaret over endIncSearch. A non-empty string is kept for
     * Ctrl+S/Ctrl+R recall, and observers then get an empty note.
     */
    public void searchDone(boolean keepPosition) {

        if (keepPosition) {
            fIncSearchIf.endIncSearchMoveCaret();
        } else {
            fIncSearchIf.endIncSearch();
        }

        // cache the last non-empty search, then clear it
        if (!sSearchString.equals("")) {
            sLastSearchString = sSearchString;
        }

        sSearchEnded = true;
        sSearchString = "";

        // this tells the observers to clear out the search message
        doNotifyObservers(sSearchString);
    }

    public void focusGained(FocusEvent e) {
        //Empty
    }

    /**
     * Losing focus ends the search, as does a mouse press.
     */
    public void focusLost(FocusEvent e) {
        searchDone(true);
    }

    public void mousePressed(MouseEvent e) {
        searchDone(true);
    }

    public void mouseReleased(MouseEvent e) {
        //Empty
    }

    public void mouseClicked(MouseEvent e) {
        //Empty
    }

    public void addObserver(Observer o) {
        fObservable.addObserver(o);
    }


    public void removeObserver(Observer o) {
        fObservable.deleteObserver(o);
    }


    public void removeAllObservers() {
        fObservable.deleteObservers();
    }

    /**
     * Notifies all attached observers of the current value
     */
    public void doNotifyObservers(String searchString) {
        // Stays empty once the search has ended. Otherwise a miss on "abc" yields the failing
        // prefix, then the direction prefix, then "abc".
        String note = "";

        if (!sSearchEnded && (searchString != null)) {
            if (fSearchForward) {
                note = sFIncSearchString + searchString;
            } else {
                note = sRIncSearchString + searchString;
            }

            if ((fLastSearch != null) && !fLastSearch.getFoundText()) {
                note = sFailingSearchString + note;
            }
        }

        fObservable.notifyRegisteredObservers(note);
    }


    /**
     * Observable only delivers after setChanged, which is protected, hence this subclass.
     */
    public static class ResultObservable extends Observable {
        private final IncSearch search;

        public ResultObservable(IncSearch search) {
            this.search = search;
        }

        void notifyRegisteredObservers(Object note) {
            // Calling clearChanged afterwards means each note needs a fresh setChanged.
            setChanged();
            notifyObservers(note);
            clearChanged();
        }
    }


}
