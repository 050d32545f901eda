/*
 * Adds a context-help mode to a Swing frame or dialog: Shift+F1 or the toggle action turns it on,
 * and Escape, a mouse press or leaving the window turns it off. While the mode is on, a
 * transparent panel installed as the glass pane catches mouse events. Heavyweight components and
 * their descendants get the same listeners and the help cursor, since the glass pane does not see
 * events over them. Mouse movement walks from the component under the pointer up through its
 * ancestors, looking for a ContextHelpProvider that the component implements or stores as a client
 * property, and swaps the cursor to show whether help exists there. A press asks the same
 * providers for a topic map and key, passes them to MLHelpServices and leaves the mode; setActive
 * undoes on deactivation what it changed on activation.
 */
package com.mathworks.mlwidgets.help;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ComponentInputMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class ContextHelpDispatcher extends MouseInputAdapter
{
    /**
     * Only one of fFrame and fDialog is set, by whichever constructor ran; each window-specific
     * step checks fFrame first and falls back to fDialog.
     */
    JFrame fFrame;
    JDialog fDialog;
    private MJAbstractAction fToggleAction;
    private InputMap fInputMap;
    private JComponent fGlassPane;
    private Component fContentPane;
    /**
     * The glass pane and its visibility as they were before activation, put back on deactivation.
     */
    private Component fSaveGlassPane;
    private boolean fIsActive;
    private boolean fHelpFound;
    private boolean fSaveGlassVisible;
    private boolean fAnyHeavyweights;
    /**
     * Cursors saved in depth-first order by addHeavyweightListeners; removeHeavyweightListeners
     * reads them back through fCursorsIterator in the same walk order, so each cursor is matched
     * to a component by its position in that order.
     */
    private List fSavedCursors;
    private Iterator fCursorsIterator;
    private WindowAdapter fWindowAdapter;
    /**
     * Loaded on first use and shared by every dispatcher.
     */
    private static Cursor sHelpCursor;
    private static Cursor sHelpFoundCursor;
    private static Icon sHelpIcon;

    // The keystroke that activates context help (Shift+F1)
    private static final KeyStroke ACTIVATION_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK);

    // The keystroke that shuts off context help
    private static final KeyStroke DEACTIVATION_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * Links the keystroke entry in fInputMap to the entry in the root pane's action map.
     */
    private static final String TOGGLE_HELP_ACTION = "toggle-help-action";

    /**
     * Only binds the activation key; the dispatcher starts inactive.
     */
    public ContextHelpDispatcher(JFrame frame)
    {
        fFrame = frame;
        addKeyBindings(frame.getRootPane());
    }

    public ContextHelpDispatcher(JDialog dialog)
    {
        fDialog = dialog;
        addKeyBindings(dialog.getRootPane());
    }

    private void addKeyBindings(JComponent rootPane)
    {
        InputMap existingInputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Chain our own input map in front of the existing one so the toggle
        // keystrokes can be swapped without touching the original bindings.
        fInputMap = new ComponentInputMap(rootPane);
        // Keystrokes not bound in fInputMap fall through to the parent, so the window's existing
        // bindings keep working.
        fInputMap.setParent(existingInputMap);
        fInputMap.put(ACTIVATION_STROKE, TOGGLE_HELP_ACTION);
        rootPane.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, fInputMap);
        // Calling getToggleAction here creates the shared toggle action at construction, so key
        // presses and any button using it drive the same instance.
        rootPane.getActionMap().put(TOGGLE_HELP_ACTION, getToggleAction());
    }

    public void setActive(boolean b)
    {
        // Makes repeated calls harmless; for example a window deactivation after a press has
        // already turned help off does nothing.
        if (b == fIsActive)
            return;

        if (b) {
            // Set the cursor and the glass pane
            fInputMap.remove(ACTIVATION_STROKE);
            // Only one toggle stroke is bound at a time: Escape while active and Shift+F1 while
            // inactive, both mapped to the same action.
            fInputMap.put(DEACTIVATION_STROKE, TOGGLE_HELP_ACTION);

            // Make sure the help state is turned off when the window is deactivated.
            WindowAdapter windowAdapter = new WindowAdapter()
            {
                public void windowDeactivated(WindowEvent e)
                {
                    // setActive(false) already removes the listener held in fWindowAdapter, so the
                    // removal below then finds nothing to remove.
                    setActive(false);
                    if (fFrame != null)
                        fFrame.removeWindowListener(this);
                    else if (fDialog != null)
                        fDialog.removeWindowListener(this);
                }
            };

            fWindowAdapter = windowAdapter;
            if (fFrame != null)
                fFrame.addWindowListener(windowAdapter);
            else if (fDialog != null)
                fDialog.addWindowListener(windowAdapter);

            // Save and set the glass pane.
            if (fFrame != null)
                fSaveGlassPane = fFrame.getGlassPane();
            else if (fDialog != null)
                fSaveGlassPane = fDialog.getGlassPane();

            if (null != fSaveGlassPane)
                fSaveGlassVisible = fSaveGlassPane.isVisible();

            // The panel is created once per dispatcher and reused on later activations; being
            // non-opaque it lets the window show through.
            if (fGlassPane == null) {
                fGlassPane = new JPanel();
                fGlassPane.setOpaque(false);
                fGlassPane.addMouseListener(this);
                fGlassPane.addMouseMotionListener(this);
            }
            if (fFrame != null) {
                fFrame.setGlassPane(fGlassPane);
                fContentPane = fFrame.getContentPane();
            } else if (fDialog != null) {
                fDialog.setGlassPane(fGlassPane);
                fContentPane = fDialog.getContentPane();
            }
            fGlassPane.setVisible(true);
            fGlassPane.setCursor(getHelpCursor());

            // Starting from "no help" means the first mouseMoved switches the cursor only if it
            // finds help.
            fHelpFound = false;

            // The walk starts at the content pane with no heavyweight parent, so only heavyweights
            // and what lies beneath them are changed.
            fAnyHeavyweights = addHeavyweightListeners(fContentPane, false);

        } else {
            // Reset the glass pane
            fInputMap.remove(DEACTIVATION_STROKE);
            fInputMap.put(ACTIVATION_STROKE, ContextHelpDispatcher.TOGGLE_HELP_ACTION);

            if (fFrame != null)
                fFrame.removeWindowListener(fWindowAdapter);
            else if (fDialog != null)
                fDialog.removeWindowListener(fWindowAdapter);
            fWindowAdapter = null;

            // Deactivation reverses activation in the same sequence: key bindings, window
            // listener, glass pane, then heavyweight cursors.
            if (fFrame != null)
                fFrame.setGlassPane(fSaveGlassPane);
            else if (fDialog != null)
                fDialog.setGlassPane(fSaveGlassPane);

            if (fSaveGlassPane != null) {
                fSaveGlassPane.setVisible(fSaveGlassVisible);
                fSaveGlassPane = null;
            }

            // Reset the cursors for all heavy weight components
            if (fAnyHeavyweights) {
                // A fresh iterator is needed so the saved cursors are read from the first one
                // saved.
                fCursorsIterator = fSavedCursors.iterator();
                removeHeavyweightListeners(fContentPane, false);
                // Emptied so the next activation starts a new list instead of appending to the old
                // one.
                fSavedCursors.clear();
            }
        }
        fIsActive = b;

        // Update the button state
        if (fToggleAction != null)
            fToggleAction.setSelected(b);
    }

    public boolean isActive()
    {
        return fIsActive;
    }

    public MJAbstractAction getToggleAction()
    {
        // Created lazily, one per dispatcher.
        if (fToggleAction == null)
            fToggleAction = new ToggleAction(this);
        return fToggleAction;
    }

    /*
     * Recursively adds mouse listeners and the help cursor to heavyweight
     * components and everything beneath them, since the glass pane does not
     * receive events over heavyweights. The previous cursors are saved so
     * they can be restored later. Returns true if any component was handled.
     */
    private boolean addHeavyweightListeners(Component component,
                                            boolean parentIsHeavyweight)
    {
        // 1 for a component with a native peer, 0 for a lightweight one.
        int heavyweight = component.isLightweight() ? 0 : 1;
        boolean foundAtLeastOneHeavyweight = false;
        // Once a heavyweight is found, parentIsHeavyweight stays true for its whole subtree. For
        // example, a heavyweight panel holding a JButton gets listeners and the help cursor on
        // both, and the button's nearest heavyweight ancestor is disabled.
        if (heavyweight != 0 || parentIsHeavyweight) {
            component.addMouseListener(this);
            component.addMouseMotionListener(this);

            if (fSavedCursors == null)
                fSavedCursors = new ArrayList();
            fSavedCursors.add(component.getCursor());
            component.setCursor(getHelpCursor());
            if (heavyweight == 0) {
                // Disable the heavyweight ancestor of this lightweight component
                Container parent = getHeavyAncestor(component);
                // Re-enabled by removeHeavyweightListeners.
                parent.setEnabled(false);
            }

            foundAtLeastOneHeavyweight = true;
            parentIsHeavyweight = true;
        }
        // Recursion also goes through lightweight containers, because a heavyweight can be nested
        // at any depth.
        if (component instanceof Container) {
            Container container = (Container) component;
            int componentCount = container.getComponentCount();
            Component[] components = container.getComponents();
            for (int i = 0; i < componentCount; i++) {
                if (addHeavyweightListeners(components[i],
                        parentIsHeavyweight))
                    foundAtLeastOneHeavyweight = true;
            }
        }
        return foundAtLeastOneHeavyweight;
    }

    /**
     * Must be called with fCursorsIterator set and pointing at the first saved cursor, as
     * setActive does.
     */
    private void removeHeavyweightListeners(Component component,
                                            boolean parentIsHeavyweight)
    {
        Cursor cursor;
        int heavyweight = component.isLightweight() ? 0 : 1;
        if (heavyweight != 0 || parentIsHeavyweight) {
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            // With no saved cursor left, the component keeps its current cursor.
            if (fCursorsIterator.hasNext()) {
                cursor = (Cursor) fCursorsIterator.next();
                // A saved help cursor is replaced by null, which in AWT makes the component
                // inherit its parent's cursor rather than keep the help cursor.
                if ((cursor == sHelpCursor) ||
                        (cursor == sHelpFoundCursor))
                    cursor = null;
                component.setCursor(cursor);
            }
            if (heavyweight == 0) {
                Container parent = getHeavyAncestor(component);
                parent.setEnabled(true);
            }
            parentIsHeavyweight = true;
        }
        if (component instanceof Container) {
            Container container = (Container) component;
            int componentCount = container.getComponentCount();
            Component[] components = container.getComponents();
            for (int i = 0; i < componentCount; i++) {
                removeHeavyweightListeners(components[i],
                        parentIsHeavyweight);
            }
        }
    }

    private Container getHeavyAncestor(Component component)
    {
        Container parent = component.getParent();
        // Climbs parents until it reaches a heavyweight container.
        while (parent.isLightweight() && parent != null)
            parent = parent.getParent();
        return parent;
    }

    // Overridden MouseInputAdapter methods

    public void mouseMoved(MouseEvent e)
    {
        boolean gpesource;
        // Events from the glass pane carry glass-pane coordinates and the glass pane as source, so
        // they are retargeted to the real component beneath.
        gpesource = e.getComponent() == fGlassPane;
        MouseEvent me = gpesource ? translateEvent(e) : e;

        // See if there is a context sensitive help string here
        // (i.e. does the component or any of its ancestors
        // implement ContextHelpProvider?)
        boolean helpFound = false;
        // A provider answering false does not stop the search; outer ancestors are still asked,
        // and the first true answer ends the loop.
        for (Component source = me.getComponent();
             source != null && !helpFound;
             source = source.getParent()) {
            if (source instanceof ContextHelpProvider) {
                helpFound = ((ContextHelpProvider) source).hasHelp(
                        me.getComponent(), me.getX(), me.getY());
            } else if (source instanceof JComponent) {
                Object o = ((JComponent) source).getClientProperty(
                        ContextHelpProvider.PROPERTY_KEY);
                if (o instanceof ContextHelpProvider) {
                    helpFound = ((ContextHelpProvider) o).hasHelp(
                            me.getComponent(), me.getX(), me.getY());
                }
            }
        }

        // The cursor is only set when the answer changes, not on every movement.
        if (helpFound != fHelpFound) {
            fHelpFound = helpFound;

            // Change the cursor so that the user knows whether he/she can click
            // on something for help.
            if (gpesource) {
                fGlassPane.setCursor(helpFound ? getHelpFoundCursor()
                        : getHelpCursor());
            } else {
                // Set the cursor on the component directly.
                me.getComponent().setCursor(helpFound ? getHelpFoundCursor()
                        : getHelpCursor());
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
        MouseEvent me = e.getComponent() == fGlassPane ?
                translateEvent(e) : e;

        // Find the topic map and key from the component or its ancestors.
        String topicMap = null;
        String topicKey = null;
        // A provider sets both values at once, so if it returns a map but a null key, the next
        // provider up overwrites both.
        for (Component source = me.getComponent();
             source != null && (topicMap == null || topicKey == null);
             source = source.getParent()) {
            if (source instanceof ContextHelpProvider) {
                ContextHelpProvider provider = ((ContextHelpProvider) source);
                topicMap = provider.getTopicMap(
                        me.getComponent(), me.getX(), me.getY());
                topicKey = provider.getTopicKey(
                        me.getComponent(), me.getX(), me.getY());
            } else if (source instanceof JComponent) {
                Object o = ((JComponent) source).getClientProperty(
                        ContextHelpProvider.PROPERTY_KEY);
                if (o instanceof ContextHelpProvider) {
                    ContextHelpProvider helpProvider = (ContextHelpProvider) o;
                    topicMap = helpProvider.getTopicMap(me.getComponent(),
                            me.getX(), me.getY());
                    topicKey = helpProvider.getTopicKey(me.getComponent(),
                            me.getX(), me.getY());
                }
            }
        }

        // Only display a topic when both the map and the key were found
        if (topicMap != null && topicKey != null)
            MLHelpServices.cshDisplayTopic(
                    SwingUtilities.windowForComponent(me.getComponent()),
                    topicMap, topicKey);

        // Don't allow the event to propagate (e.g. after a button click)
        e.consume();

        // And turn help off
        setActive(false);
    }


    MouseEvent translateEvent(MouseEvent me)
    {
        Point pt = me.getPoint();
        // For example, if the content pane starts 20 pixels below the top of the glass pane, a
        // glass-pane point (50, 40) becomes (50, 20) here.
        Point tpt = SwingUtilities.convertPoint(fGlassPane, pt, fContentPane);
        Component component = SwingUtilities.getDeepestComponentAt(fContentPane,
                tpt.x, tpt.y);
        // Returns a new event whose source is the deepest component and whose coordinates are
        // relative to it.
        me = SwingUtilities.convertMouseEvent(fGlassPane, me, component);
        return me;
    }

    private static Cursor getHelpCursor()
    {
        if (sHelpCursor == null) {
            ImageIcon icon = new ImageIcon(ContextHelpDispatcher.class.getResource("resources/help_cursor.gif"));
            Image image = icon.getImage();
            Toolkit tk = Toolkit.getDefaultToolkit();
            // The hotspot (0, 0) is the image's top-left pixel.
            sHelpCursor = tk.createCustomCursor(image, new Point(0, 0), "Help Cursor");
        }
        return sHelpCursor;
    }

    private static Cursor getHelpFoundCursor()
    {
        if (sHelpFoundCursor == null) {
            ImageIcon icon = new ImageIcon(ContextHelpDispatcher.class.getResource("resources/help_found_cursor.gif"));
            Image image = icon.getImage();
            Toolkit tk = Toolkit.getDefaultToolkit();

            sHelpFoundCursor = tk.createCustomCursor(image, new Point(0, 0), "Help Found Cursor");
        }
        return sHelpFoundCursor;
    }

    /**
     * A toggle whose selected state mirrors fIsActive: setActive updates it, and a press flips the
     * dispatcher's state.
     */
    private static class ToggleAction extends MJAbstractAction
    {

        private final ContextHelpDispatcher dispatcher;

        ToggleAction(ContextHelpDispatcher dispatcher)
        {
            super(ResourceBundle.getBundle("com.mathworks.mlwidgets.help.resources.RES_HelpInfo").getString("action.ContextSensitiveHelp"));
            this.dispatcher = dispatcher;
            if (sHelpIcon == null) {
                ImageIcon icon = new ImageIcon(ContextHelpDispatcher.class.getResource("resources/context_help.gif"));
                sHelpIcon = icon;
            }
            setButtonOnlyIcon(sHelpIcon);
            // Starts in the dispatcher's current state, so a button made later still shows the
            // right selection.
            setSelected(dispatcher.fIsActive);
        }

        public void actionPerformed(ActionEvent e)
        {
            // Goes through setActive, so this action's selected state is updated there as well.
            dispatcher.setActive(!dispatcher.fIsActive);
        }
    }

}
