/*
 * Shows the current working directory in an editable combo box whose list holds recently visited
 * directories, most recent first. The constructor reads the history file from the preferences
 * directory, or from the previous preferences directory when the first is missing, then puts the
 * user.dir property and the directory MatlabPath reports on top; removeNotify writes the top
 * entries back. Choosing or typing an entry is queued on the event thread and sent to
 * MatlabPath.setCWD, and a nonzero execution status brings up a warning dialog. MatlabPath
 * "CWD_CHANGE" events and permanent focus loss both call refresh, which moves the real directory
 * to the top and notifies the single optional path-change listener. A static list of weak
 * references lets clearCwdDisplays empty the list of every display still alive.
 */
package com.mathworks.mlwidgets.cwd;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.LabelWithMnemonic;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

public class CwdDisplay extends MJPanel
{
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.cwd.resources.RES_Cwd");
    /**
     * Name of the history file; it holds one directory per line, most recent first.
     */
    private static final String HISTORY_FILE_NAME = "cwdhistory.m";
    /**
     * Displays are added in the constructor, held only weakly, so clearCwdDisplays reaches every
     * display still in use and displays no longer used can be collected.
     */
    private static Vector sCwdDisplays = new Vector();
    private PathAction fPathAction;
    private MJComboBox fCombo;
    private MJButton fLabel;
    private boolean fShowLabel;
    private CwdActionListener fActionListener;
    private DefaultComboBoxModel fComboModel;
    /**
     * Set when the last setCWD request ended with a nonzero status; cleared by refresh and before
     * each new request.
     */
    private boolean fLastChangeFailed;
    /**
     * True when the editor had focus as the combo action was handled; with fLastChangeFailed it
     * stops PathAction from refreshing over a typed entry that failed.
     */
    private boolean fIsEditingEntry;
    /**
     * True only around the warning dialog call, so FocusTracker does not refresh when the dialog
     * takes focus.
     */
    private boolean fShowingWarningDialog;
    /**
     * Only one listener is held; addPathChangeListener replaces any earlier one.
     */
    private ActionListener fPathChangeListener;
    
    /**
     * Shows one display without a label in its own frame.
     */
    public static void main(String[] args)
    {
        MJFrame frame = new MJFrame("Current Working Directory");
        frame.setSize(200, 100);
        CwdDisplay cwdDisplay = new CwdDisplay();
        frame.getContentPane().add(cwdDisplay, BorderLayout.CENTER);
        frame.addWindowListener(new WindowActivator(cwdDisplay));
        frame.setVisible(true);
    }
    
    public CwdDisplay()
    {
        this(false);
    }

    /**
     * Order matters here: fActionListener is still null while the history and the start directory
     * are added, so addItem neither removes nor adds it and seeding never calls setCWD.
     */
    public CwdDisplay(boolean showLabel)
    {
        // Add me to the list of all displays
        addDisplay(this);
        
        fComboModel = new DefaultComboBoxModel();
        fCombo = new CustomComboBox(this);
        fCombo.getAccessibleContext().setAccessibleName(sRes.getString("CurrentDirectoryTitle"));
        fCombo.setEditable(true);
        fCombo.setModel(fComboModel);
        fCombo.setMaximumRowCount(16);
        fCombo.setName("Current Directory History");
        
        // If showLabel is true, then create a label to the left side.
        // doLayout takes care of what to do when the size of the jframe
        // gets too small.
        fShowLabel = showLabel;
        this.setLayout(new BorderLayout());

        if (fShowLabel)
        {
            fLabel = new LabelWithMnemonic (sRes.getString("CurrentDirectoryLabel")+" ");
            fLabel.setName("Current Directory Label");
            fLabel.setMargin(new Insets(0,0,0,0));
            fLabel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    getEditorComponent().requestFocus();
                }
            });
            add(fLabel, BorderLayout.WEST);
        }
        add(fCombo, BorderLayout.CENTER);

        // The history is read first so that the directories added after it land on top of the
        // list.
        loadCwdHistory();
        String currentDir = System.getProperty("user.dir");
        if (currentDir != null && !currentDir.equals(""))
        {
            getCwdReply(currentDir);
        }
        // The combo action listener is attached only after the list is seeded.
        fActionListener = new CwdActionListener();
        fCombo.addActionListener(fActionListener);
        getEditorComponent().addFocusListener(new FocusTracker());
        
        fPathAction = new PathAction();
        MatlabPath.addActionListener(fPathAction);
        
        // Puts the directory MatlabPath reports on top, above user.dir when the two differ.
        this.refresh();
    }

    /**
     * Unregisters from MatlabPath and saves the history each time the display leaves its container
     * hierarchy; clearing fPathAction tells addNotify to register again.
     */
    public void removeNotify()
    {
        super.removeNotify();
        MatlabPath.removeActionListener(fPathAction);
        fPathAction = null; // Clear reference
        saveCwdHistory();
    }

    public void addNotify()
    {
        super.addNotify();
        // Only a display that was removed registers again, so the constructor's registration is
        // not doubled when the display is first added.
        if (fPathAction == null)
        {
            fPathAction = new PathAction();
            MatlabPath.addActionListener(fPathAction);
        }
        this.refresh();
    }

    Component getEditorComponent()
    {
        return fCombo.getEditor().getEditorComponent();
    }
    
    public Dimension getMaximumSize()
    {
        return this.getPreferredSize();
    }
    
    /**
     * Example: panel width 250, combo preferred width 200, label width 80; 250 < 280, so the combo
     * is moved left to the label's x, widened by 80, and the label shrinks to 0 by 0.
     */
    public void doLayout()
    {
        super.doLayout();
        // When the panel is too narrow, give the label's space to the combo box
        if (fShowLabel && this.getSize().width < fCombo.getPreferredSize().width + fLabel.getWidth()){
            Rectangle newBounds = fCombo.getBounds();
            newBounds.x = fLabel.getX();
            newBounds.width += fLabel.getWidth();
            fCombo.setBounds(newBounds);
            fLabel.setSize(0,0);
        }
    }

    /**
     * Clears both flags so the next CWD_CHANGE event refreshes, then shows MatlabPath's current
     * directory.
     */
    public void refresh()
    {
        this.fIsEditingEntry = false;
        this.fLastChangeFailed = false;
        this.getCwdReply(MatlabPath.getCWD());
    }
    
    // Defers handling of the combo box action to the event queue.
    private class CwdActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The handling runs later on the event queue instead of inside the combo's own event.
            SwingUtilities.invokeLater(new ComboboxActionPerformedThread());
        }
    }
    
    private class ComboboxActionPerformedThread implements Runnable
    {
        public void run()
        {
            // Actions fired while the popup is open are ignored, so no change is requested until
            // the popup has closed.
            if(!fCombo.isPopupVisible())
            {
                fLastChangeFailed = false;
                // Records whether the user was typing in the editor; PathAction reads this.
                fIsEditingEntry = getEditorComponent().hasFocus();
                MatlabPath.setCWD((String)fCombo.getSelectedItem(), new CwdCompletionObserver());
            }
        }
    }

    private class CwdCompletionObserver implements CompletionObserver
    {
        public void completed(int reqid, Object reqattachment)
        {
            int i = Matlab.getExecutionStatus(reqid);
            // A nonzero status means setCWD failed; reqattachment is shown as the dialog message.
            if (i != 0)
            {
                fLastChangeFailed = true;
                fShowingWarningDialog = true;
                MJOptionPane.showMessageDialog(CwdDisplay.this, reqattachment, sRes.getString("CurrentDirectoryTitle"),
                                               MJOptionPane.WARNING_MESSAGE);
                fShowingWarningDialog = false;
            }
        }
    }
    
    /**
     * Moves text to the top of the list: an equal entry is removed first, and it is selected and
     * shown in the editor. Example on Windows, with the list ["C:\Work", "C:\Temp"] and text
     * "c:\temp": "C:\Temp" is removed and the list becomes ["c:\temp", "C:\Work"]. The action
     * listener is detached meanwhile so these model changes do not send setCWD.
     */
    private void addItem(String text)
    {
        if (fActionListener != null)
        {
            fCombo.removeActionListener(fActionListener);
        }
        // Windows paths compare ignoring case and only the first match is removed; elsewhere
        // removeElement needs an exact match.
        if (PlatformInfo.isWindows())
        {
            int modelSize = fComboModel.getSize();
            for (int i = 0; i < modelSize; i++)
            {
                String model = (String) fComboModel.getElementAt(i);
                if (model.toLowerCase().equals(text.toLowerCase()))
                {
                    fComboModel.removeElement(model);
                    break;
                }
            }
        }
        else
        {
            fComboModel.removeElement(text);
        }
        fComboModel.insertElementAt(text, 0);
        fCombo.getEditor().setItem(text);
        fCombo.setSelectedItem(text);
        if (fActionListener != null)
        {
            fCombo.addActionListener(fActionListener);
        }
    }

    /**
     * Null or empty input changes nothing. On Unix a blank string trims to "" and becomes "/",
     * e.g. "  " gives "/". The listener hears the new directory before the list changes.
     */
    private void getCwdReply(String message)
    {
        if ((message == null) || (message.length() == 0))
        {
            return;
        }
        message = message.trim();
        if (PlatformInfo.isUnix() && message.equals(""))
        {
            message = "/";
        }
        
        // Notify anyone who cares
        if (this.fPathChangeListener != null)
            this.fPathChangeListener.actionPerformed(new ActionEvent(this,0,message));
        
        addItem(message);
    }
    
    private File getCwdFile()
    {
        return new File(Prefs.getPropertyDirectory(), HISTORY_FILE_NAME);
    }

    private File getOldCwdFile()
    {
        return new File(Prefs.getPreviousPropertyDirectory(), HISTORY_FILE_NAME);
    }

    /**
     * Lines are appended in file order through the combo; a read error keeps the lines read so
     * far.
     */
    private void loadCwdHistory()
    {
        File cwdHistoryFile = getCwdFile();
        if (!cwdHistoryFile.exists())
        {
            cwdHistoryFile = getOldCwdFile();
        }

        if (cwdHistoryFile.exists())
        {
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(cwdHistoryFile));
                String s = null;
                while((s = in.readLine()) != null)
                {
                    fCombo.addItem(s);
                }
            }
            catch (Exception e)
            {
                // File IO problems, we've failed to load, no big deal.
            }
            finally
            {
                if (in != null) try { in.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * Deletes and rewrites the file with the first min(preference count, list size) entries; e.g.
     * a preference of 20 with 5 entries writes 5 lines. Errors are swallowed, so the file can end
     * up missing or partial.
     */
    public void saveCwdHistory()
    {
        File cwdHistoryFile = getCwdFile();
        BufferedWriter out = null;
        try
        {
            cwdHistoryFile.delete();
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cwdHistoryFile)));
            int numToWrite = CwdDisplayPrefs.getNumDirectoriesToSave();
            int itemCount = this.fComboModel.getSize();
            if (numToWrite>itemCount)
            {
                numToWrite = itemCount;
            }
            for (int i = 0;i<numToWrite;i++)
            {
                out.write((String)this.fComboModel.getElementAt(i));
                out.newLine();
            }
        }
        catch(Exception e) {
            // File IO problems, we've failed to save, no big deal.
        }
        finally
        {
            if (out != null) try { out.close(); } catch (Exception e) { }
        }
    }
    
    public void clearCwdHistory()
    {
        // Only the list is emptied; the file changes at the next save.
        this.fCombo.removeAllItems();
    }
    
    /**
     * Collected entries are skipped here; addDisplay is what removes them.
     */
    public static void clearCwdDisplays()
    {
        for (int i=0; i < sCwdDisplays.size(); i++)
        {
            CwdDisplay cwdDisplay = (CwdDisplay) ((WeakReference) sCwdDisplays.elementAt(i)).get();
            if (cwdDisplay != null)
            {
                cwdDisplay.clearCwdHistory();
            }
        }
    }

    // keeps only weak references so displays that are no longer used can be collected
    private static void addDisplay(CwdDisplay display)
    {
        // Walks backwards so removing an element does not shift the ones still to be checked.
        for (int i = sCwdDisplays.size() - 1; i >= 0; i--)
        {
            if (((WeakReference) sCwdDisplays.elementAt(i)).get() == null)
            {
                sCwdDisplays.removeElementAt(i);
            }
        }
        sCwdDisplays.addElement(new WeakReference(display));
    }
    
    private class PathAction implements ActionListener
    {
        /**
         * Only "CWD_CHANGE" commands are handled; others are ignored.
         */
        public void actionPerformed(ActionEvent cwdEvent)
        {
            String command = cwdEvent.getActionCommand();
            if (command != null && command.equals("CWD_CHANGE"))
            {
                // Refresh is skipped only when a typed entry failed, so the user's text stays in
                // the editor to be corrected.
                if (!fIsEditingEntry || !fLastChangeFailed)
                {
                    refresh();
                }

                // After a change that did not fail while the editor owns focus, focus goes back to
                // the component CwdDisplayPanel recorded.
                if (!fLastChangeFailed && getEditorComponent().isFocusOwner())
                {
                    Container parent = getParent();
                    if (parent instanceof CwdDisplayPanel)
                    {
                        ((CwdDisplayPanel)parent).relinquishFocus();
                    }
                }
            }
        }
    }

    /* Custom ComboBox class that ignores contentsChanged events */
    private static class CustomComboBox extends MJComboBox
    {

        private final CwdDisplay owner;

        private CustomComboBox(final CwdDisplay owner)
        {
            this.owner = owner;
        }

        public void contentsChanged(ListDataEvent e)
        {
        }

        /**
         * Reports one pixel more width than the superclass.
         */
        public Dimension getPreferredSize()
        {
            final Dimension size = super.getPreferredSize();
            size.width++;
            return size;
        }
    }
    
    /**
     * ActionListener will get notified when the CWD changes.  The {@link ActionEvent#getActionCommand} will be the new CWD.
     * @param l ActionListener
     */
    public void addPathChangeListener(ActionListener l)
    {
        this.fPathChangeListener = l;
    }
    
    /**
     * Remove the current {@link #addPathChangeListener(ActionListener)}
     */
    public void removePathChangeListener()
    {
        this.fPathChangeListener = null;
    }
    
    private class FocusTracker implements FocusListener
    {
        public void focusGained(FocusEvent e)
        {
            // Selecting all text lets typing replace the shown directory.
            if (fCombo != null && fCombo.getEditor() != null)
            {             
                fCombo.getEditor().selectAll();
            }
        }

        public void focusLost(FocusEvent e)
        {
            // Temporary losses and losses to the warning dialog keep the editor's text; any other
            // loss discards an unconfirmed edit by showing the real directory.
            if (!fShowingWarningDialog && !e.isTemporary())
            {
                refresh();
            }
        }
    }
}
