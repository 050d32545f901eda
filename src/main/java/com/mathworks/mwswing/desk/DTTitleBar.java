/*
 * Draws and manages a custom title bar with optional dock, minimize, maximize and close buttons,
 * each backed by a listener the owner supplies. The bar hands sizing, button layout and painting
 * to one of three nested ComponentUI classes, chosen by platform and by the external flag and
 * registered in UIDefaults when the class loads. Setters change the shared state (title, icon,
 * active, showing) and push it to the existing buttons, and createButton copies it into new ones.
 * Layout sets the horizontal limits that painting uses to trim the title, and the trimmed result
 * stays cached until the title or layout changes. Double clicks become close or maximize actions,
 * and the context menu mirrors the buttons plus items added by ancestor containers.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SimpleStringTrimmer;
import com.mathworks.mwswing.StringTrimmer;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Desktop-specific variant of TitleBar class.
 */
public class DTTitleBar extends JComponent implements MouseListener {

    /**
     * Painted at (2,1) by the external and internal UIs; fIconRect mirrors that spot for hit
     * tests.
     */
    protected Icon fIcon;
    protected String fTitle;
    protected String fShortTitle;
    /**
     * Cache of fTitle as shortened by fTrimmer to fit the current limits. It is null when stale;
     * setTitle and doLayout clear it and the paint code refills it.
     */
    protected String fTrimmedTitle;
    protected boolean fIsActive;
    /**
     * When false, the buttons are hidden and the internal and Mac UIs shrink to
     * MIN_UNTITLED_HEIGHT and paint only the background.
     */
    protected boolean fIsTitleShowing = true; // true if the title bar should look normal

    /**
     * Left x bound for the title. Only MacUI.doLayout sets it, because that layout puts the
     * buttons on the left.
     */
    protected int fTitleLowerLimit;
    /**
     * Right x bound for the title, set by doLayout. The trimming width is measured up to this
     * value.
     */
    protected int fTitleUpperLimit;
    /**
     * -1 means the title font has not been measured yet; updateFont replaces it once the bar is
     * displayable and a Graphics is available.
     */
    protected int fFontHeight = -1;
    protected Font fTitleFont;
    /**
     * Null when there is no icon. mousePressed and checkContextTriggers test clicks against it.
     */
    protected Rectangle fIconRect;

    protected DTTitleButton fDockButton;
    protected DTTitleButton fMinimizeButton;
    protected DTTitleButton fMaximizeButton;
    protected DTTitleButton fCloseButton;

    /**
     * Selects ExternalUI over InternalUI in getUIClassID; it must be set before updateUI runs.
     */
    protected boolean fExternalLook;
    /**
     * Low-profile look: InternalUI installs SINGLETON_BORDER, uses a larger minimum height and
     * paints with "control" colors when inactive.
     */
    protected boolean fSingletonLook;
    /**
     * Set while a single click on the icon waits to see whether a second click follows.
     * mousePressed stops it and sets it to null on a double click, which the timer's action
     * checks.
     */
    protected Timer fContextDelayTimer;
    /**
     * The press that started the delayed menu, kept so the menu can open at its position once the
     * timer fires.
     */
    protected MouseEvent fPendingContextEvent;

    protected StringTrimmer fTrimmer = new SimpleStringTrimmer();

    /**
     * One-entry cache for fade, shared by every title bar: the last input color and its result.
     */
    protected static Color sLastColorToFade;
    protected static Color sLastFadedColor;


    /**
     * The four translucent colors feed INTERNAL_BUTTON_BORDER so internal buttons blend with
     * whatever background the bar paints. ALPHA_HIGHLIGHT has zero alpha and draws nothing.
     */
    protected static final Color ALPHA_LIGHT_HIGHLIGHT = new Color(1.0f, 1.0f, 1.0f, 0.75f);
    protected static final Color ALPHA_HIGHLIGHT = new Color(0.5f, 0.5f, 0.5f, 0.0f);
    protected static final Color ALPHA_SHADOW = new Color(0.5f, 0.5f, 0.5f, 0.75f);
    protected static final Color ALPHA_DARK_SHADOW = new Color(0.0f, 0.0f, 0.0f, 0.75f);

    protected static final Color MAC_ACTIVE_MIDDLE_COLOR = new Color(165, 174, 189);
    protected static final Color MAC_ACTIVE_BOTTOM_COLOR = new Color(235, 243, 255);
    protected static final Border SINGLETON_BORDER = new SingletonBorder();
    protected static final Border MAC_BORDER = new MacBorder();
    protected static final Border INTERNAL_BUTTON_BORDER = new BasicBorders.ButtonBorder(ALPHA_SHADOW, ALPHA_DARK_SHADOW, ALPHA_HIGHLIGHT, ALPHA_LIGHT_HIGHLIGHT);

    /**
     * Minimum heights in pixels. The untitled minimum applies when there is no title or the title
     * is hidden, and the button minimum clamps the button size in BasicUI.doLayout.
     */
    protected static final int MIN_UNTITLED_HEIGHT = 6;
    protected static final int MIN_SINGLETON_HEIGHT = 18;
    protected static final int MIN_TITLED_HEIGHT = 16;
    protected static final int MIN_BAR_HEIGHT = 18;
    protected static final int MIN_BAR_WIDTH = 100;
    protected static final int MIN_BUTTON_HEIGHT = 14;
    protected static final int DRAG_BAR_THICKNESS = 5;

    /**
     * Standard look-and-feel keys for internal frame titles, reused so the bar matches the current
     * look and feel.
     */
    protected static final String ACTIVE_BACKGROUND = "InternalFrame.activeTitleBackground";
    protected static final String ACTIVE_TEXT = "InternalFrame.activeTitleForeground";
    protected static final String ACTIVE_GRADIENT = "InternalFrame.activeTitleGradient";
    protected static final String INACTIVE_BACKGROUND = "InternalFrame.inactiveTitleBackground";
    protected static final String INACTIVE_TEXT = "InternalFrame.inactiveTitleForeground";
    protected static final String INACTIVE_GRADIENT = "InternalFrame.inactiveTitleGradient";
    protected static final String TITLE_FONT = "InternalFrame.titleFont";

    /**
     * Custom UI class IDs; getUIClassID returns one of these and the static block maps each to a
     * nested class.
     */
    protected static final String EXTERNAL_UI_CLASS_ID = "ExternalTitleBarUI";
    protected static final String INTERNAL_UI_CLASS_ID = "InternalTitleBarUI";
    protected static final String MAC_UI_CLASS_ID = "MacTitleBarUI";

    static {
        // Registers the nested UI classes so UIManager.getUI can find them by ID and call their
        // static createUI. It runs at class load, before any constructor calls updateUI.
        UIDefaults lDefaults = UIManager.getDefaults();
        lDefaults.put(EXTERNAL_UI_CLASS_ID, DTTitleBar.class.getName() + "$ExternalUI");
        lDefaults.put(INTERNAL_UI_CLASS_ID, DTTitleBar.class.getName() + "$InternalUI");
        lDefaults.put(MAC_UI_CLASS_ID, DTTitleBar.class.getName() + "$MacUI");
    }

    public DTTitleBar() {
        // Default bar: low profile and internal, with no buttons.
        this(true, false);
    }

    public DTTitleBar(boolean aUseLowProfile, boolean aExternal) {
        this(null, null, null, null, aUseLowProfile, aExternal);
    }

    public DTTitleBar(ActionListener aDockListener,
                      ActionListener aMinimizeListener,
                      ActionListener aMaximizeListener,
                      ActionListener aCloseListener) {

        // A bar built with listeners but no flags is external and not low profile.
        this(aDockListener, aMinimizeListener, aMaximizeListener, aCloseListener, false, true);
    }

    public DTTitleBar(ActionListener aDockListener,
                      ActionListener aMinimizeListener,
                      ActionListener aMaximizeListener,
                      ActionListener aCloseListener,
                      boolean aUseLowProfile) {

        this(aDockListener, aMinimizeListener, aMaximizeListener, aCloseListener, aUseLowProfile, false);
    }

    public DTTitleBar(ActionListener aDockListener,
                      ActionListener aMinimizeListener,
                      ActionListener aMaximizeListener,
                      ActionListener aCloseListener,
                      boolean aUseLowProfile,
                      boolean aExternal) {

        super();
        setName("DesktopTitleBar");
        setLayout(null);
        // The title font is taken from the look and feel in bold. updateFont later compares
        // against this to detect a look-and-feel change.
        fTitleFont = UIManager.getFont(TITLE_FONT).deriveFont(Font.BOLD);
        // Both flags are set before updateUI because getUIClassID and InternalUI.installUI read
        // them.
        fExternalLook = aExternal;
        fSingletonLook = aUseLowProfile;
        updateUI();

        // Buttons are created only after updateUI, since getUI().createButton depends on the
        // installed UI; InternalUI styles its buttons differently.
        if (aDockListener != null) {
            // A bar starts undocked-looking (DOCK type) and unmaximized (MAXIMIZE type);
            // setIsDocked and setIsMaximized switch the types later.
            addDockButton(aDockListener, false);
        }
        if (aMinimizeListener != null) {
            addMinimizeButton(aMinimizeListener);
        }
        if (aMaximizeListener != null) {
            addMaximizeButton(aMaximizeListener, false);
        }
        if (aCloseListener != null) {
            addCloseButton(aCloseListener);
        }

        // The bar listens to its own mouse events for double clicks and the context menu.
        addMouseListener(this);
    }

    public BasicUI getUI() {
        return (BasicUI)ui;
    }

    public String getUIClassID() {
        // Mac takes priority, so the external flag has no effect on macOS.
        if (PlatformInfo.isMacintosh()) {
            return MAC_UI_CLASS_ID;
        } else if (fExternalLook) {
            return EXTERNAL_UI_CLASS_ID;
        } else {
            return INTERNAL_UI_CLASS_ID;
        }
    }

    public void updateUI() {
        // Resolves the UI through the IDs registered in the static block; installUI of the chosen
        // class runs as part of setUI.
        setUI(UIManager.getUI(this));
    }

    /**
     * isDock true means the bar is currently docked, so the button offers UNDOCK. Adding the
     * button puts it in the child list; its position waits for the next doLayout.
     */
    private void addDockButton(ActionListener listener, boolean isDock) {
        if (isDock) {
            fDockButton = getUI().createButton(this, DTTitleButton.UNDOCK, listener);
        } else {
            fDockButton = getUI().createButton(this, DTTitleButton.DOCK, listener);
        }
        add(fDockButton);
    }

    private void addMinimizeButton(ActionListener listener) {
        fMinimizeButton = getUI().createButton(this, DTTitleButton.MINIMIZE, listener);
        add(fMinimizeButton);
    }

    /**
     * isRestore true means the panel is maximized, so the button offers RESTORE.
     */
    private void addMaximizeButton(ActionListener listener, boolean isRestore) {
        if (isRestore) {
            fMaximizeButton = getUI().createButton(this, DTTitleButton.RESTORE, listener);
        } else {
            fMaximizeButton = getUI().createButton(this, DTTitleButton.MAXIMIZE, listener);
        }
        add(fMaximizeButton);
    }

    private void addCloseButton(ActionListener listener) {
        fCloseButton = getUI().createButton(this, DTTitleButton.CLOSE, listener);
        add(fCloseButton);
    }

    public void setIcon(Icon aIcon) {
        if (this.fIcon != aIcon) {
            this.fIcon = aIcon;
            // The rectangle matches where ExternalUI and InternalUI paint the icon, so a click hit
            // test agrees with what is drawn.
            fIconRect = (aIcon == null) ? null : new Rectangle(2, 1, aIcon.getIconWidth(), aIcon.getIconHeight());
            if (isShowing()) {
                repaint();
            }
        }
    }

    public String getTitle() {
        return fTitle;
    }

    public void setTitle(String aTitle) {
        // Compares by reference, so an equal but distinct string still resets the cache and
        // tooltip.
        if (this.fTitle != aTitle) {
            this.fTitle = aTitle;
            // The trimmed text depends on the title, so the cache is cleared and the next paint
            // re-trims.
            fTrimmedTitle = null;
            // Registers the bar with the tooltip manager; the text actually shown comes from the
            // getToolTipText override.
            setToolTipText(aTitle);
            if (isShowing()) {
                // Revalidate is needed because the internal and Mac preferred heights change when
                // the title goes from null to non-null.
                revalidate();
                repaint();
            }
        }
    }

    public String getShortTitle() {
        return fShortTitle;
    }

    public void setShortTitle(String aShortTitle) {
        // The short title names the target in each button; buttons created later get it through
        // createButton.
        if (this.fShortTitle != aShortTitle) {
            this.fShortTitle = aShortTitle;
            if (fDockButton != null) {
                fDockButton.setTargetName(aShortTitle);
            }
            if (fMinimizeButton != null) {
                fMinimizeButton.setTargetName(aShortTitle);
            }
            if (fMaximizeButton != null) {
                fMaximizeButton.setTargetName(aShortTitle);
            }
            if (fCloseButton != null) {
                fCloseButton.setTargetName(aShortTitle);
            }
        }
    }

    public StringTrimmer getTrimmer() {
        return fTrimmer;
    }

    public void setTrimmer(StringTrimmer aTrimmer) {
        if (aTrimmer == null) {
            // A null trimmer falls back to a new SimpleStringTrimmer. A current
            // SimpleStringTrimmer with direction BACKWARD and start index -1 is kept as is.
            if (!(this.fTrimmer instanceof SimpleStringTrimmer) ||
                    ((SimpleStringTrimmer)this.fTrimmer).getDirection() != SimpleStringTrimmer.BACKWARD ||
                    ((SimpleStringTrimmer)this.fTrimmer).getStartIndex() != -1) {
                this.fTrimmer = new SimpleStringTrimmer();
            }
        } else {
            this.fTrimmer = aTrimmer;
        }
    }

    public void setActive(boolean aIsActive) {
        // Nothing happens when the state is unchanged, so repeated calls are cheap.
        if (this.fIsActive != aIsActive) {
            this.fIsActive = aIsActive;

            if (fDockButton != null) {
                fDockButton.setActive(aIsActive);
            }
            if (fMinimizeButton != null) {
                fMinimizeButton.setActive(aIsActive);
            }
            if (fMaximizeButton != null) {
                fMaximizeButton.setActive(aIsActive);
            }
            if (fCloseButton != null) {
                fCloseButton.setActive(aIsActive);
            }

            if (isShowing()) {
                repaint();
            }
        }
    }

    public boolean isActive() {
        return fIsActive;
    }

    public void setTitleShowing(boolean aShowTitle) {
        // New buttons take this visibility from createButton, so the state stays consistent when
        // listeners are swapped later.
        if (fIsTitleShowing != aShowTitle) {
            fIsTitleShowing = aShowTitle;
            if (fDockButton != null) {
                fDockButton.setVisible(aShowTitle);
            }
            if (fMinimizeButton != null) {
                fMinimizeButton.setVisible(aShowTitle);
            }
            if (fMaximizeButton != null) {
                fMaximizeButton.setVisible(aShowTitle);
            }
            if (fCloseButton != null) {
                fCloseButton.setVisible(aShowTitle);
            }
            // Revalidates even when not showing, since the preferred height depends on this flag.
            revalidate();
            repaint();
        }
    }

    public boolean isTitleShowing() {
        return fIsTitleShowing;
    }

    public void setIsDocked(boolean aIsDocked) {
        // Only the button type changes; with no dock button this does nothing.
        if (fDockButton != null) {
            fDockButton.setType(aIsDocked ? DTTitleButton.UNDOCK : DTTitleButton.DOCK);
        }
    }

    public void setIsMaximized(boolean aIsMaximized) {
        if (fMaximizeButton != null) {
            fMaximizeButton.setType(aIsMaximized ? DTTitleButton.RESTORE : DTTitleButton.MAXIMIZE);
        }
    }

    public void setDockListener(ActionListener listener, boolean isDock) {
        // The old button is always removed and a fresh one is created for a non-null listener, so
        // the new button is always a new reference and relayout follows. When there was no button
        // and the listener is null, nothing is relaid.
        DTTitleButton oldButton = fDockButton;
        if (fDockButton != null) {
            remove(fDockButton);
        }
        if (listener == null) {
            fDockButton = null;
        } else {
            addDockButton(listener, isDock);
        }
        if (oldButton != fDockButton) {
            revalidate();
            repaint();
        }
    }

    public void setMinimizeListener(ActionListener listener) {
        DTTitleButton oldButton = fMinimizeButton;
        if (fMinimizeButton != null) {
            remove(fMinimizeButton);
        }
        if (listener == null) {
            fMinimizeButton = null;
        } else {
            addMinimizeButton(listener);
        }
        if (oldButton != fMinimizeButton) {
            revalidate();
            repaint();
        }
    }

    public void setMaximizeListener(ActionListener listener, boolean isRestore) {
        DTTitleButton oldButton = fMaximizeButton;
        if (fMaximizeButton != null) {
            remove(fMaximizeButton);
        }
        if (listener == null) {
            fMaximizeButton = null;
        } else {
            addMaximizeButton(listener, isRestore);
        }
        if (oldButton != fMaximizeButton) {
            revalidate();
            repaint();
        }
    }

    public void setCloseListener(ActionListener listener) {
        DTTitleButton oldButton = fCloseButton;
        if (fCloseButton != null) {
            remove(fCloseButton);
        }
        if (listener == null) {
            fCloseButton = null;
        } else {
            addCloseButton(listener);
        }
        if (oldButton != fCloseButton) {
            revalidate();
            repaint();
        }
    }

    public String getToolTipText() {
        // No tooltip while the full title is drawn: either not yet trimmed or the trimmer returned
        // the same String object. When the title is hidden or shortened, the full title is the
        // tooltip. Example: "Command Window" trimmed to "Comm..." gives a tooltip of "Command
        // Window".
        return (fTrimmedTitle == null || fTrimmedTitle == fTitle) && fIsTitleShowing ? null : fTitle;
    }

    public void doLayout() {
        // The UI places the buttons and sets the title limits. The trimmed cache is then cleared
        // because the available width may have changed.
        getUI().doLayout(this);
        fTrimmedTitle = null;
    }

    public void mousePressed(MouseEvent e) {
        // Any left press with a click count above one counts, so triple clicks also act.
        if (e.getClickCount() > 1 && SwingUtilities.isLeftMouseButton(e)) {
            // Cancels the pending icon menu from the first click so the double click acts instead
            // of opening the menu.
            if (fContextDelayTimer != null) {
                fContextDelayTimer.stop();
                fContextDelayTimer = null;
            }
            // A double click on the icon fires the close listener directly, as if the close button
            // were pressed. Elsewhere on the bar it fires the maximize listener. With no matching
            // button nothing happens and the event is not consumed.
            if (fIconRect != null && fIconRect.contains(e.getX(), e.getY())) {
                if (fCloseButton != null) {
                    // The event's source is the mouse event's source (this bar), not the button;
                    // the command and modifiers come from the button and the press.
                    ActionEvent L_evt = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                                                        fCloseButton.getActionCommand(), e.getModifiers());
                    fCloseButton.getActionListener().actionPerformed(L_evt);
                    e.consume();
                }
            } else if (fMaximizeButton != null) {
                ActionEvent L_evt = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                                                    fMaximizeButton.getActionCommand(), e.getModifiers());
                fMaximizeButton.getActionListener().actionPerformed(L_evt);
                e.consume();
            }
        } else {
            checkContextTriggers(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Popup triggers come on press on some platforms and on release on others, so both
        // handlers check for one.
        if (e.isPopupTrigger()) {
            showContextMenu(e);
            e.consume();
        }
    }

    void checkContextTriggers(MouseEvent e) {
        // A popup trigger opens the menu at once. A plain left press on the icon defers the menu
        // by the double-click interval so that a second click can close the panel instead.
        if (e.isPopupTrigger()) {
            showContextMenu(e);
            e.consume();
        } else if (SwingUtilities.isLeftMouseButton(e) && fIconRect != null && fIconRect.contains(e.getX(), e.getY())) {
            // delay the menu so that a double click on the icon can still close instead:
            fPendingContextEvent = e;
            // A new one-shot timer replaces any earlier one each time the icon is pressed. The
            // field check inside the action lets mousePressed cancel it by setting the field to
            // null.
            fContextDelayTimer = new Timer(MJUtilities.getDoubleClickInterval(),
                                           new ActionListener() {
                                               public void actionPerformed(ActionEvent aE) {
                                                   if (fContextDelayTimer != null) {
                                                       showContextMenu(fPendingContextEvent);
                                                   }
                                               }
                                           });
            fContextDelayTimer.setRepeats(false);
            fContextDelayTimer.start();
            // Consumed so other listeners on the bar do not also treat this press as a drag or
            // click.
            e.consume();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Show the title bar context menu.
     *
     * @param aTrigger mouse event that triggered the menu.
     */
    private void showContextMenu(MouseEvent aTrigger) {
        // The timer may fire after the bar has been hidden or removed, so no menu is shown in that
        // case.
        Component L_src = (Component) aTrigger.getSource();
        if (!L_src.isShowing()) {
            return;
        }
        MJPopupMenu L_menu = new MJPopupMenu();
        JMenuItem L_mi;
        // Items follow the button order and each item's icon reflects the button's current type,
        // for example UNDOCK_ICON when the dock button offers undock.
        if (fDockButton != null) {
            L_mi = createMenuItemFromButton(fDockButton, fDockButton.getType() == DTTitleButton.DOCK ? Desktop.DOCK_ICON : Desktop.UNDOCK_ICON);
            L_menu.add(L_mi);
        }
        if (fMinimizeButton != null) {
            L_mi = createMenuItemFromButton(fMinimizeButton, Desktop.MINIMIZE_ICON);
            L_menu.add(L_mi);
        }
        if (fMaximizeButton != null) {
            L_mi = createMenuItemFromButton(fMaximizeButton, fMaximizeButton.getType() == DTTitleButton.MAXIMIZE ? Desktop.MAXIMIZE_ICON : Desktop.RESTORE_ICON);
            L_menu.add(L_mi);
        }
        if (fCloseButton != null) {
            L_mi = createMenuItemFromButton(fCloseButton, Desktop.CLOSE_ICON);
            L_menu.add(L_mi);
        }
        // Walks every ancestor outward from the nearest, and each DTMenuContributor can add its
        // own items after the button items.
        for (Container L_p = getParent(); L_p != null; L_p = L_p.getParent()) {
            if (L_p instanceof DTMenuContributor) {
                ((DTMenuContributor) L_p).contributeToMenu(L_menu, aTrigger);
            }
        }
        // An empty menu (no buttons, no contributions) is not shown at all.
        if (L_menu.getComponentCount() > 0) {
            L_menu.show(L_src, aTrigger.getX(), aTrigger.getY());
        }
    }


    /**
     * Create menu item from title bar button.
     *
     * @param aButton the button.
     * @param aIcon the icon of the menu item.
     * @return the menu item.
     */
    private JMenuItem createMenuItemFromButton(JButton aButton, Icon aIcon) {
        // The button's tooltip becomes the label, and sharing its listener and action command
        // makes the item fire exactly what a click on the button would.
        MJMenuItem L_mi = new MJMenuItem(aButton.getToolTipText());
        L_mi.addActionListener(((DTTitleButton) aButton).getActionListener());
        L_mi.setActionCommand(aButton.getActionCommand());
        L_mi.setIcon(aIcon);
        return L_mi;
    }

    public static class BasicUI extends ComponentUI {
        /**
         * Copies the bar's current short title, look, active state and visibility into the new
         * button so it matches buttons made earlier.
         */
        DTTitleButton createButton(DTTitleBar aTitleBar, int aButtonType, ActionListener aListener) {
            DTTitleButton L_button = new DTTitleButton(aButtonType, aTitleBar.fShortTitle, aTitleBar.fExternalLook);
            L_button.addActionListener(aListener);
            L_button.setActive(aTitleBar.fIsActive);
            L_button.setVisible(aTitleBar.fIsTitleShowing);
            return L_button;
        }

        /**
         * Places buttons right to left: close, a 2-pixel gap, maximize, minimize, another 2-pixel
         * gap, then dock. L_by holds the running x position and L_bx the shared y. Example: width
         * 200, height 20, bottom inset 2 gives bh 16, bw 18, y 1, close at x 180, maximize 160,
         * minimize 142, dock 122, so fTitleUpperLimit is 121.
         */
        void doLayout(DTTitleBar aTitleBar) {
            Dimension L_size = aTitleBar.getSize();
            Insets L_insets = aTitleBar.getInsets();
            int L_bh = L_size.height - 4;
            // Bars shorter than 18 pixels still get 14-pixel buttons, which then overhang the bar.
            if (L_bh < MIN_BUTTON_HEIGHT) {
                L_bh = MIN_BUTTON_HEIGHT;
            }
            int L_bw = L_bh + 2;
            int L_by = L_size.width - 2;
            // Centers the buttons vertically, shifted up by half the bottom inset so they sit
            // above the border's separator.
            int L_bx = ((L_size.height - L_bh) >> 1) - (L_insets.bottom >> 1);
            int L_bc = 0;
            if (aTitleBar.fCloseButton != null) {
                L_by -= L_bw;
                aTitleBar.fCloseButton.setBounds(L_by, L_bx, L_bw, L_bh);
                L_by -= 2;
                L_bc++;
            }
            if (aTitleBar.fMaximizeButton != null) {
                L_by -= L_bw;
                aTitleBar.fMaximizeButton.setBounds(L_by, L_bx, L_bw, L_bh);
                L_bc++;
            }
            if (aTitleBar.fMinimizeButton != null) {
                L_by -= L_bw;
                aTitleBar.fMinimizeButton.setBounds(L_by, L_bx, L_bw, L_bh);
                L_bc++;
            }
            // This gap is always taken, so the dock button sits apart from the other three.
            L_by -= 2;
            if (aTitleBar.fDockButton != null) {
                L_by -= L_bw;
                aTitleBar.fDockButton.setBounds(L_by, L_bx, L_bw, L_bh);
                L_bc++;
            }
            if (L_bc > 0) {
                aTitleBar.fTitleUpperLimit = L_by - 1;
            } else {
                // With no buttons the title may run to 3 pixels from the right edge.
                aTitleBar.fTitleUpperLimit = L_size.width - 3;
            }
        }

        void updateFont(DTTitleBar aTitleBar) {
            Font f = UIManager.getFont(TITLE_FONT).deriveFont(Font.BOLD);
            // Measures only when displayable and only when the height is unknown or the
            // look-and-feel font changed. If getGraphics returns null the font is still stored,
            // but the height stays as it was.
            if (aTitleBar.isDisplayable() && (aTitleBar.fFontHeight == -1 || !f.equals(aTitleBar.fTitleFont))) {
                aTitleBar.fTitleFont = f;
                Graphics L_g = aTitleBar.getGraphics();
                if (L_g != null) {
                    FontMetrics L_fm = L_g.getFontMetrics(f);
                    aTitleBar.fFontHeight = L_fm.getHeight();
                    L_g.dispose();
                }
            }
        }

        /**
         * Trims once per cache lifetime to the space from aLeft up to fTitleUpperLimit and draws
         * at the given baseline. It returns the drawn width so callers can place anything after
         * the text.
         */
        int drawTitleString(DTTitleBar aTitleBar, Graphics g, FontMetrics aFm, int aLeft, int aBaseline) {
            if (aTitleBar.fTrimmedTitle == null) {
                int L_maxWidth = aTitleBar.fTitleUpperLimit - aLeft;
                aTitleBar.fTrimmedTitle = aTitleBar.fTrimmer.shortenString(aTitleBar.fTitle, aFm, L_maxWidth);
            }
            int L_width = aFm.stringWidth(aTitleBar.fTrimmedTitle);
            g.drawString(aTitleBar.fTrimmedTitle, aLeft, aBaseline);
            return L_width;
        }
    }

    public static class ExternalUI extends BasicUI {
        public static ComponentUI createUI(JComponent aComponent) {
            return new ExternalUI();
        }

        /**
         * Height is the font height plus one, at least 18. Example: font height 15 gives 16, which
         * is raised to 18. Before measurement fFontHeight is -1, which gives 0 and is also raised
         * to 18.
         */
        public Dimension getPreferredSize(JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            updateFont(L_titleBar);
            int L_height = L_titleBar.fFontHeight + 1;
            if (L_height < MIN_BAR_HEIGHT) {
                L_height = MIN_BAR_HEIGHT;
            }
            // Under the Windows XP look the bar must also hold the close button with 2 pixels
            // above and below; a 16-pixel button forces 20.
            if (PlatformInfo.useWindowsXPAppearance() && L_titleBar.fCloseButton != null) {
                int bh = L_titleBar.fCloseButton.getPreferredSize().height;
                if (L_height < bh + 4) {
                    L_height = bh + 4;
                }
            }
            // Width is only a minimum; the layout manager of the parent is expected to stretch it.
            return new Dimension(MIN_BAR_WIDTH, L_height);
        }

        public void paint(Graphics g, JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            Graphics2D L_g2d = (Graphics2D)g;
            int L_xPos = 2;
            int L_width = aComponent.getWidth();
            int L_height = aComponent.getHeight();
            String L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_BACKGROUND : INACTIVE_BACKGROUND;

            Color L_base = UIManager.getColor(L_colorKey);
            // Desktop property reported by Windows. When absent the default false gives a flat
            // fill.
            Boolean L_gradientsOn = (Boolean)LookAndFeel.getDesktopPropertyValue(
                    "win.frame.captionGradientsOn", Boolean.valueOf(false));
            if (L_gradientsOn.booleanValue()) {
                L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_GRADIENT : INACTIVE_GRADIENT;
                Color L_color2 = UIManager.getColor(L_colorKey);
                Paint L_oldPaint = L_g2d.getPaint();
                GradientPaint L_gradientPaint;
                // The XP look uses a vertical cyclic gradient starting 15% down (y 3 for a
                // 20-pixel bar); otherwise it runs left to right over the first 75% of the width.
                if (PlatformInfo.useWindowsXPAppearance()) {
                    L_gradientPaint = new GradientPaint(0, L_height * 0.15f, L_base, 0, L_height, L_color2, true);
                } else {
                    L_gradientPaint = new GradientPaint(0, 0, L_base, (int)(L_width * 0.75), 0, L_color2);
                }
                L_g2d.setPaint(L_gradientPaint);
                L_g2d.fillRect(0, 0, L_width, L_height);
                // Restores the paint so later painting of children is not tinted.
                L_g2d.setPaint(L_oldPaint);
            } else {
                L_g2d.setColor(L_base);
                L_g2d.fillRect(0, 0, L_width, L_height);
            }

            if (L_titleBar.fIcon != null) {
                L_titleBar.fIcon.paintIcon(aComponent, g, L_xPos, 1);
                L_xPos += L_titleBar.fIcon.getIconWidth() + 2;
            }
            if (L_titleBar.fTitle != null) {
                Font L_oldFont = g.getFont();
                updateFont(L_titleBar);
                g.setFont(L_titleBar.fTitleFont);
                L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_TEXT : INACTIVE_TEXT;
                g.setColor(UIManager.getColor(L_colorKey));
                FontMetrics L_fm = g.getFontMetrics();
                // Centers the font box vertically; the baseline then adds leading and ascent.
                // Example: height 18, font height 15 gives top 1.
                int L_top = (L_height - L_fm.getHeight()) >> 1;
                drawTitleString(L_titleBar, g, L_fm, L_xPos, L_top + L_fm.getLeading() + L_fm.getAscent());
                g.setFont(L_oldFont);
            }
        }
    }

    public static class InternalUI extends BasicUI {
        public static ComponentUI createUI(JComponent aComponent) {
            return new InternalUI();
        }

        /**
         * Only the low-profile look gets a border; otherwise whatever border is already set stays.
         */
        public void installUI(JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            if (L_titleBar.fSingletonLook) {
                aComponent.setBorder(SINGLETON_BORDER);
            }
        }

        DTTitleButton createButton(DTTitleBar aTitleBar, int aButtonType, ActionListener aListener) {
            DTTitleButton L_button = super.createButton(aTitleBar, aButtonType, aListener);
            // Internal buttons are flat, transparent and only show their border on fly-over.
            // updateIcons runs last so the icons match the new settings.
            L_button.setFlyOverAppearance(true);
            L_button.setBackground(new Color(0, 0, 0, 0));
            L_button.setOpaque(false);
            L_button.setBorder(INTERNAL_BUTTON_BORDER);
            L_button.updateIcons();
            return L_button;
        }

        public Dimension getPreferredSize(JComponent aComponent) {
            DTTitleBar fTitleBar = (DTTitleBar)aComponent;
            int L_height;
            // A hidden or missing title collapses the bar to a thin 6-pixel strip.
            if (fTitleBar.fTitle == null || !fTitleBar.fIsTitleShowing) {
                L_height = MIN_UNTITLED_HEIGHT;
            } else {
                updateFont(fTitleBar);
                Insets L_insets = aComponent.getInsets();
                // The -2 lets the title overlap the insets slightly. Example: font height 16,
                // insets 0 and 2 gives 16, raised to 18 for the low-profile look.
                L_height = fTitleBar.fFontHeight + L_insets.top + L_insets.bottom - 2;
                int L_minHeight = (fTitleBar.fSingletonLook) ? MIN_SINGLETON_HEIGHT : MIN_TITLED_HEIGHT;
                if (L_height < L_minHeight) {
                    L_height = L_minHeight;
                }
            }
            // A visible icon needs 2 pixels above and below; a 16-pixel icon forces height 20.
            if (fTitleBar.fIcon != null && fTitleBar.fIsTitleShowing) {
                if (L_height < fTitleBar.fIcon.getIconHeight() + 4) {
                    L_height = fTitleBar.fIcon.getIconHeight() + 4;
                }
            }

            return new Dimension(MIN_BAR_WIDTH, L_height);
        }

        public void paint(Graphics g, JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            int L_width = aComponent.getWidth();
            int L_height = aComponent.getHeight();
            int L_xPos = 2;

            // basic title bar background:
            Color L_color;
            if (L_titleBar.fSingletonLook) {
                // Low-profile bars use the plain "control" color when inactive, so they blend with
                // the surrounding panel.
                String L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_BACKGROUND : "control";
                L_color = UIManager.getColor(L_colorKey);
            } else {
                String L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_BACKGROUND : INACTIVE_BACKGROUND;
                L_color = UIManager.getColor(L_colorKey);
                Boolean L_gradientsOn = (Boolean)LookAndFeel.getDesktopPropertyValue(
                        "win.frame.captionGradientsOn", Boolean.valueOf(false));
                boolean L_isGradientSupported = L_gradientsOn.booleanValue();
                if (L_isGradientSupported) {
                    L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_GRADIENT : INACTIVE_GRADIENT;
                    Color L_color2 = UIManager.getColor(L_colorKey);
                    // With gradients enabled the two gradient colors are averaged into one flat
                    // fill. Example: (0,0,128) and (128,128,255) give (64,64,191).
                    L_color = new Color((L_color.getRed() + L_color2.getRed()) >> 1,
                                        (L_color.getGreen() + L_color2.getGreen()) >> 1,
                                        (L_color.getBlue() + L_color2.getBlue()) >> 1);
                } else if (L_titleBar.fIsActive && !PlatformInfo.isMacintosh()) {
                    // Without gradients, the active color is softened by fade off the Mac.
                    L_color = fade(L_color);
                }
            }
            g.setColor(L_color);
            g.fillRect(0, 0, L_width, L_height);

            // A hidden title still paints the background strip, but no icon or text.
            if (!L_titleBar.fIsTitleShowing) {
                // avoid drawing icon, only basic background needed
                return;
            }

            if (L_titleBar.fIcon != null) {
                L_titleBar.fIcon.paintIcon(aComponent, g, L_xPos, 1);
                L_xPos += L_titleBar.fIcon.getIconWidth() + 2;
            }
            if (L_titleBar.fTitle != null) {
                Font L_oldFont = g.getFont();
                updateFont(L_titleBar);
                g.setFont(L_titleBar.fTitleFont);
                String L_colorKey = (L_titleBar.fIsActive) ? ACTIVE_TEXT
                        : (L_titleBar.fSingletonLook) ? "textInactiveText" : INACTIVE_TEXT;
                g.setColor(UIManager.getColor(L_colorKey));
                FontMetrics L_fm = g.getFontMetrics();
                int L_top = (L_height - L_fm.getHeight()) >> 1;
                // One extra pixel of space separates the icon from the text.
                L_xPos++;

                // The baseline sits one pixel higher than centered.
                L_xPos += drawTitleString(L_titleBar, g, L_fm, L_xPos, L_top + L_fm.getLeading() + L_fm.getAscent() - 1) + 4;

                g.setFont(L_oldFont);
            }
        }
    }

    public static class MacUI extends BasicUI {
        public static ComponentUI createUI(JComponent aComponent) {
            return new MacUI();
        }

        /**
         * Always installs MAC_BORDER, giving a 1-pixel bottom separator.
         */
        public void installUI(JComponent aComponent) {
            aComponent.setBorder(MAC_BORDER);
        }

        public Dimension getPreferredSize(JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            int L_height;
            if (L_titleBar.fTitle == null || !L_titleBar.fIsTitleShowing) {
                L_height = MIN_UNTITLED_HEIGHT;
            } else {
                updateFont(L_titleBar);
                // Two pixels of padding around the font, with a floor of 18.
                L_height = L_titleBar.fFontHeight + 2;
                if (L_height < MIN_BAR_HEIGHT) {
                    L_height = MIN_BAR_HEIGHT;
                }
            }
            return new Dimension(MIN_BAR_WIDTH, L_height);
        }

        /**
         * Places the buttons left to right from x 6, 4 pixels apart, then gives the title the rest
         * of the width. Example: height 20, bottom inset 1 gives bh 16, bw 18, y 2, and close,
         * minimize, maximize and dock at x 6, 28, 50 and 72, so fTitleLowerLimit is 94.
         */
        void doLayout(DTTitleBar aTitleBar) {
            Dimension L_size = aTitleBar.getSize();
            Insets L_insets = aTitleBar.getInsets();
            // Unlike BasicUI there is no minimum clamp here, so a short bar gives small or
            // negative button sizes.
            int L_bh = L_size.height - 4;
            int L_bw = L_bh + 2;
            int L_bx = 6;
            int L_by = 2 - (L_insets.bottom >> 1);
            int L_bc = 0;
            if (aTitleBar.fCloseButton != null) {
                aTitleBar.fCloseButton.setBounds(L_bx, L_by, L_bw, L_bh);
                L_bx += L_bw + 4;
                L_bc++;
            }
            if (aTitleBar.fMinimizeButton != null) {
                aTitleBar.fMinimizeButton.setBounds(L_bx, L_by, L_bw, L_bh);
                L_bx += L_bw + 4;
                L_bc++;
            }
            if (aTitleBar.fMaximizeButton != null) {
                aTitleBar.fMaximizeButton.setBounds(L_bx, L_by, L_bw, L_bh);
                L_bx += L_bw + 4;
                L_bc++;
            }
            if (aTitleBar.fDockButton != null) {
                aTitleBar.fDockButton.setBounds(L_bx, L_by, L_bw, L_bh);
                L_bx += L_bw + 4;
                L_bc++;
            }
            aTitleBar.fTitleLowerLimit = L_bx;
            aTitleBar.fTitleUpperLimit = L_size.width - 2;
        }

        public void paint(Graphics g, JComponent aComponent) {
            DTTitleBar L_titleBar = (DTTitleBar)aComponent;
            int L_width = aComponent.getWidth();
            int L_height = aComponent.getHeight();
            int L_iconWidth = (L_titleBar.fIcon == null) ? 0 : L_titleBar.fIcon.getIconWidth();

            if (!L_titleBar.fIsActive) {
                g.setColor(UIManager.getColor("control"));
                g.fillRect(0, 0, L_width, L_height);
            } else {
                Graphics2D L_g2d = (Graphics2D) g;
                // The gradient begins 40% down and cycles, so the top and bottom fade toward the
                // light color around a darker middle.
                int L_gradientStart = (4 * L_height) / 10;
                Paint L_oldPaint = L_g2d.getPaint();
                GradientPaint L_gradientPaint =
                        new GradientPaint(0, L_gradientStart, MAC_ACTIVE_MIDDLE_COLOR, 0,
                                          L_height, MAC_ACTIVE_BOTTOM_COLOR, true);
                L_g2d.setPaint(L_gradientPaint);
                L_g2d.fillRect(0, 0, L_width, L_height);
                L_g2d.setPaint(L_oldPaint);
            }

            if (!L_titleBar.fIsTitleShowing) {
                // avoid drawing title and icon, basic background painting done above
                return;
            }

            int L_xPos;
            if (L_titleBar.fTitle == null) {
                // With no title the icon is centered between the title limits.
                L_xPos = (L_titleBar.fTitleUpperLimit + L_titleBar.fTitleLowerLimit - L_iconWidth) >> 1;
            } else {
                Font L_oldFont = g.getFont();
                updateFont(L_titleBar);
                g.setFont(L_titleBar.fTitleFont);
                g.setColor((L_titleBar.fIsActive ? Color.black : UIManager.getColor("textInactiveText")));
                FontMetrics L_fm = g.getFontMetrics();
                int L_top = (L_height - L_fm.getHeight() - 1) >> 1;
                if (L_titleBar.fTrimmedTitle == null) {
                    // The space left after the buttons, the icon and a 4-pixel gap. Example:
                    // limits 94 and 298 with a 16-pixel icon give 184.
                    int L_maxWidth = L_titleBar.fTitleUpperLimit - L_titleBar.fTitleLowerLimit - L_iconWidth - 4;
                    L_titleBar.fTrimmedTitle = L_titleBar.fTrimmer.shortenString(L_titleBar.fTitle, L_fm, L_maxWidth);
                }
                // The title is centered in the whole bar width, not just the free space. It is
                // pushed right to just past the icon when it was shortened or would overlap the
                // buttons. Example: width 300, text 100 gives x 100, moved to 94 + 16 + 4 = 114.
                L_xPos = (L_width - L_fm.stringWidth(L_titleBar.fTrimmedTitle)) >> 1;
                if (L_titleBar.fTitle != L_titleBar.fTrimmedTitle ||
                        L_xPos < L_titleBar.fTitleLowerLimit + L_iconWidth + 4) {
                    L_xPos = L_titleBar.fTitleLowerLimit + L_iconWidth + 4;
                }
                g.drawString(L_titleBar.fTrimmedTitle, L_xPos, L_top + L_fm.getLeading() + L_fm.getAscent());
                // The icon is drawn just left of the text, so it moves with the centered title.
                L_xPos -= L_iconWidth + 4;
                g.setFont(L_oldFont);
            }
            if (L_titleBar.fIcon != null) {
                L_titleBar.fIcon.paintIcon(aComponent, g, L_xPos, 1);
            }
        }
    }

    /**
     * Provide a subdued version of a background color, caching the last result.
     *
     * @param aColor original background color.
     * @return adjusted, subdued color.
     */
    static Color fade(Color aColor) {
        // Equal colors reuse the cached result, so repeated paints with the same look and feel
        // skip the HSB math.
        if (!aColor.equals(sLastColorToFade)) {
            sLastColorToFade = aColor;
            float[] L_hsb =
                Color.RGBtoHSB(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), null);
            // Saturation is capped at 0.4 and brightness floored at 0.75. Example: pure blue
            // (0,0,255) has saturation 1 and brightness 1, and becomes (153,153,255).
            if (L_hsb[1] >= .4f) {
                L_hsb[1] = .4f;
            }
            if (L_hsb[2] < .75f) {
                L_hsb[2] = .75f;
            }
            sLastFadedColor = Color.getHSBColor(L_hsb[0], L_hsb[1], L_hsb[2]);
        }
        return sLastFadedColor;
    }

    static class SingletonBorder extends AbstractBorder {
        /**
         * A separator is drawn unless the bar sits in a DTInternalFrame with no visible toolbar,
         * no top-separator request from its client, and a reported toolbar. When no toolbar is
         * reported, the frame's whole component tree is searched for one.
         */
        boolean needSeparator(Component aComp) {
            Container L_con = aComp.getParent();
            if (!(L_con instanceof DTInternalFrame)) {
                return true;
            }
            DTInternalFrame L_df = (DTInternalFrame) L_con;
            if (L_df.isAnyToolBarVisible()) {
                return true;
            }
            if (L_df.getClient().wantsTopSeparator()) {
                return true;
            } else if (L_df.hasToolBar()) {
                return false;
            } else {
                // no toolbar reported, but check anyway:
                return containsToolBar(L_df);
            }
        }

        /**
         * Searches depth first through all descendants of aComp, not aComp itself, and stops at
         * the first JToolBar found.
         */
        static boolean containsToolBar(Component aComp) {
            if (aComp instanceof Container) {
                Container L_con = (Container) aComp;
                int L_ncomps = L_con.getComponentCount();
                for (int i = 0; i < L_ncomps; i++) {
                    Component L_kid = L_con.getComponent(i);
                    if (L_kid instanceof JToolBar || containsToolBar(L_kid)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * Resets every field of the passed Insets first, since callers may reuse the object. The
         * bottom inset matches what paintBorder draws: one line under Motif, two elsewhere.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.bottom = 0;
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            if (needSeparator(c)) {
                insets.bottom = (UIManager.getLookAndFeel().getClass().getName()
                        .equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel") ? 1 : 2);
            }
            return insets;
        }

        public void paintBorder(Component aComp, Graphics aGraphics, int x, int y, int width, int height) {
            if (needSeparator(aComp)) {
                Color L_oldColor = aGraphics.getColor();
                aGraphics.setColor(UIManager.getColor("controlShadow"));
                // The shadow line sits on the second-to-last row and the highlight on the last
                // row; Motif gets only the shadow line.
                aGraphics.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
                if (!UIManager.getLookAndFeel().getClass().getName()
                        .equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
                    aGraphics.setColor(UIManager.getColor("controlLtHighlight"));
                    aGraphics.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
                }
                aGraphics.setColor(L_oldColor);
            }
        }
    }

    static class MacBorder extends AbstractBorder {
        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * Reserves only the bottom row for the separator line drawn by paintBorder.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = 1;
            return insets;
        }

        public void paintBorder(Component aComp, Graphics aGraphics, int x, int y, int width, int height) {
            Color L_oldColor = aGraphics.getColor();
            aGraphics.setColor(UIManager.getColor("controlShadow"));
            // Draws a shadow-colored line along the component's bottom row.
            aGraphics.drawLine(0, height - 1, x + width - 1, height - 1);
            aGraphics.setColor(L_oldColor);
        }
    }
}
