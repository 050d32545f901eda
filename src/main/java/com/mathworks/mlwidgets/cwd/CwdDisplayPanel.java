/*
 * Builds a toolbar holding a CwdDisplay, a browse button and a go-up button, and makes keyboard
 * focus enter and leave it like one field. The same focus and key handlers sit on the editor and
 * both buttons: they record the component that had focus before the toolbar, let the buttons take
 * focus only while the toolbar holds it, and hand focus back on Escape or Ctrl+Tab; CwdDisplay's
 * PathAction also calls relinquishFocus after a successful change. The path-change listener
 * disables the go-up action at a Unix root, a Windows drive root or a top-level UNC path. On
 * Macintosh a traversal policy sends focus straight back to the recorded component.
 */
package com.mathworks.mlwidgets.cwd;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.dialog.MJFolderChooser;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

public class CwdDisplayPanel extends MJToolBar
{
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.cwd.resources.RES_Cwd");
    
    private CwdDisplay fCwdDisplay;
    private MJButton fBrowseButton;
    private MJButton fGoUpButton;
    private GoUpAction fGoUpAction;
    
    /* Component that had focus before the toolbar took it. */
    private Component fPreviousFocusOwner;
    
    public CwdDisplayPanel(boolean createInternal)
    {
        setName(sRes.getString("CurrentDirectoryTitle"));
        setBorderPainted(false);
        setMorePopupEnabled(false);
        
        final CustomFocusHandler focusHandler = new CustomFocusHandler(this);
        final CustomKeyHandler keyHandler = new CustomKeyHandler(this);
        
        // createInternal is passed on as CwdDisplay's showLabel flag.
        fCwdDisplay = new CwdDisplay(createInternal);
        fCwdDisplay.setName("CwdDisplay");
        fCwdDisplay.addPathChangeListener(new MyPathChangeListener());
        // Sharing one focus and key handler across the editor and both buttons lets each focus
        // move inside the toolbar be seen.
        fCwdDisplay.getEditorComponent().addFocusListener(focusHandler);
        fCwdDisplay.getEditorComponent().addKeyListener(keyHandler);
        add(fCwdDisplay);
        addGap();
        
        //
        // Add the browse button
        //
        fBrowseButton = new MJButton(new FolderChooserAction(this));

        // Give the browse button an accessible name
        fBrowseButton.getAccessibleContext().setAccessibleName(sRes.getString("BrowseforFolder"));
        
        if (PlatformInfo.useWindowsXPAppearance())
        {
            fBrowseButton.setMargin(new Insets(0, 2, 0, 2));
            Box b = Box.createHorizontalBox();
            b.add(fBrowseButton);
            add(b);
        }
        else
        {
            fBrowseButton.setMargin(new Insets(0, 0, 0, 0));
            add(fBrowseButton);
        }
        fBrowseButton.addFocusListener(focusHandler);
        fBrowseButton.addKeyListener(keyHandler);
        addGap();


        //
        // Add the "Go Up" button
        //
        fGoUpAction = new GoUpAction(this);
        if (PlatformInfo.useWindowsXPAppearance())
        {
            fGoUpButton = new MJButton(fGoUpAction);
            fGoUpButton.hideText();
            fGoUpButton.setMargin(new Insets(1,1,1,1));
            fGoUpButton.setFlyOverAppearance(true);
            Box b = Box.createHorizontalBox();
            b.add(fGoUpButton);
            add(b);
        }
        else
        {
            fGoUpButton = (MJButton) add(fGoUpAction);
        }
        fGoUpButton.addFocusListener(focusHandler);
        fGoUpButton.addKeyListener(keyHandler);

        // Ctrl+Tab is taken out of the toolbar's forward traversal keys so it can reach
        // CustomKeyHandler, which uses it to leave the toolbar.
        Set forwardKeys = getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        
        /* Must put back focus to component which had it before the toolbar. */
        if (PlatformInfo.isMacintosh())
        {
            setFocusTraversalPolicy(new FocusReturnPolicy(this));
        }
    }
    
    public CwdDisplay getCwdDisplay()
    {
        return fCwdDisplay;
    }
    
    private static class FolderChooserAction extends MJAbstractAction
    {

        private final CwdDisplayPanel owner;

        public FolderChooserAction(final CwdDisplayPanel owner)
        { 
            super(sRes.getString("BrowseforFolder"));
            this.owner = owner;
            setName("...");
            setTip(sRes.getString("BrowseforFolder"));
        }

        /**
         * A command equal to "..." opens the folder chooser with this action passed to it; any
         * other command longer than one character is taken as a folder path and sent to setCWD,
         * and shorter ones are ignored.
         */
        public void actionPerformed(ActionEvent event)
        {    
            String command = event.getActionCommand();
            if (command.equals("..."))
            {
                MJFolderChooser.browseForFolder(((Component) event.getSource()), sRes.getString("SelectDirectory"), this);
            }
            else if ((null != command ) && (command.length() > 1))
            {
                MatlabPath.setCWD(command);
            }
        }
    }

    static class GoUpAction extends MJAbstractAction
    {
        private final CwdDisplayPanel owner;

        public GoUpAction(final CwdDisplayPanel owner)
        {
            super(sRes.getString("GoUpaDirectory"));
            this.owner = owner;
            setButtonOnlyIcon(new ImageIcon(this.getClass().getResource("/com/mathworks/mwswing/resources/upfolder.gif")));
            setTip(sRes.getString("GoUpaDirectory"));
        }

        /**
         * Asks MatlabPath for the parent directory, then refreshes the display so its top entry
         * shows the directory MatlabPath now reports.
         */
        public void actionPerformed(ActionEvent event)
        {
            MatlabPath.setCWD("..");
            owner.fCwdDisplay.refresh();
        }
    }
    
    class MyPathChangeListener implements ActionListener
    {
        /**
         * Runs for each directory CwdDisplay shows. Examples: "/" on Unix disables; "C:\" on
         * Windows has length 3 and ends with ":\" so it disables; "C:\Work" enables.
         */
        public void actionPerformed(ActionEvent event)
        {
            final String cwd = event.getActionCommand();

            // Disable going up at the root directory
            if (PlatformInfo.isUnix() && cwd.equals("/"))
            {
                fGoUpAction.setEnabled(false);
            }
            else if (PlatformInfo.isWindows() && 
                     ((  cwd.length()==3 && cwd.endsWith(":\\") ) || isTopOfUNCPath(cwd) ))
            {
                fGoUpAction.setEnabled(false);
            }
            else
            {
                fGoUpAction.setEnabled(true);
            }
        }

        /**
         * Example: for "\\server\share" the first backslash after index 2 is at 8, and none
         * follows index 9, so it is the top; "\\server\share\dir" has one more and is not.
         */
        private boolean isTopOfUNCPath(String aPath)
        {
            if (!aPath.startsWith("\\\\"))
            {
                return false;
            }
            int searchIdx = aPath.indexOf("\\", 2);
            return aPath.indexOf("\\", searchIdx+1) == -1;
        }
    }

    /**
     * Does nothing when no owner is recorded; clearing the record lets the next entry into the
     * toolbar record a new one.
     */
    void relinquishFocus()
    {
        if (null != fPreviousFocusOwner)
        {
            fPreviousFocusOwner.requestFocus();
            fPreviousFocusOwner = null;
        }
    }
    
    /**
     * Being a focus cycle root keeps Tab traversal inside the toolbar, where FocusReturnPolicy
     * applies on Macintosh.
     */
    public boolean isFocusCycleRoot()
    {
        return true;
    }
        
    /**
     * Buttons can take focus and act as default only while the toolbar holds focus; on Macintosh
     * they are left as they are.
     */
    private void setButtonFocusEnabled(boolean enabled)
    {
        if (!PlatformInfo.isMacintosh())
        {
            fBrowseButton.setFocusTraversable(enabled);
            fBrowseButton.setDefaultCapable(enabled);
            fGoUpButton.setFocusTraversable(enabled);
            fGoUpButton.setDefaultCapable(enabled);
        }
    }

    private static class CustomFocusHandler extends FocusAdapter
    {

        private final CwdDisplayPanel owner;

        private CustomFocusHandler(final CwdDisplayPanel owner)
        {
            this.owner = owner;
        }

        /**
         * The first outside component is kept while focus moves among the toolbar's children; a
         * JRootPane or a component in another window is never recorded.
         */
        public void focusGained(FocusEvent e)
        {
            Component oppositeComp = e.getOppositeComponent();
            if (null != oppositeComp)
            {   
                if (null == owner.fPreviousFocusOwner)
                {
                    if (!(oppositeComp instanceof JRootPane))
                    {
                        if (SwingUtilities.windowForComponent(oppositeComp) == SwingUtilities.windowForComponent(e.getComponent()))
                            owner.fPreviousFocusOwner = oppositeComp;
                    }
                }
            }
            owner.setButtonFocusEnabled(true);
        }

        public void focusLost(FocusEvent e)
        {
            // A temporary loss, or a permanent one to any descendant of the toolbar, keeps the
            // record; a permanent loss outside clears it and stops the buttons taking focus.
            if (!e.isTemporary())
            {
                // Opposite may be a child, not necessarily a direct child
                if (SwingUtilities.isDescendingFrom(e.getOppositeComponent(), owner))
                    return; // focus is still on cwd, do nothing
                
                owner.fPreviousFocusOwner = null;
                owner.setButtonFocusEnabled(false);
            }
        }
    }

    /**
     * FocusReturnPolicy returns the saved "previous" focus owner when focus transfers away.
     * When there is no saved focus owner, this works the same as LayoutFocusTraversalPolicy.
     */
    static class FocusReturnPolicy extends LayoutFocusTraversalPolicy
    {
        private final CwdDisplayPanel owner;

        FocusReturnPolicy(final CwdDisplayPanel owner)
        {
            this.owner = owner;
        }

        public Component getComponentAfter(final Container aContainer, final Component aComponent)
        {
            if (owner.fPreviousFocusOwner != null) {
                return owner.fPreviousFocusOwner;
            }
            return super.getComponentAfter(aContainer, aComponent);
        }

        public Component getComponentBefore(final Container aContainer, final Component aComponent)
        {
            if (owner.fPreviousFocusOwner != null) {
                return owner.fPreviousFocusOwner;
            }
            return super.getComponentBefore(aContainer, aComponent);
        }
    }
    
    private static class CustomKeyHandler extends KeyAdapter
    {

        private final CwdDisplayPanel owner;

        private CustomKeyHandler(final CwdDisplayPanel owner)
        {
            this.owner = owner;
        }

        /**
         * Escape or Ctrl+Tab returns focus to the recorded component. Enter in the editor only
         * stops the buttons taking focus; focus comes back after a successful change through
         * CwdDisplay's PathAction.
         */
        public void keyPressed(KeyEvent e)
        {
            int keyCode = e.getKeyCode();
            
            if (keyCode == KeyEvent.VK_ESCAPE ||
                (keyCode == KeyEvent.VK_TAB && e.isControlDown()))
            {
                owner.relinquishFocus();
                owner.setButtonFocusEnabled(false);
            }
            else if (keyCode == KeyEvent.VK_ENTER)
            {
                if (e.getSource() == owner.fCwdDisplay.getEditorComponent()) {
                    owner.setButtonFocusEnabled(false);
                }
            }           
        }
    }
}
