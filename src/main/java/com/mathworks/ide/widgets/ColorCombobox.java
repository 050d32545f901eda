package com.mathworks.ide.widgets;

import com.mathworks.mwt.MWBorderLayout;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.floater.Floater;
import com.mathworks.mwt.floater.FloaterOwner;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Array;

/**
 * ColorCombobox implements a multicolored combobox.<br>
 *
 * It provides a simple interface:
 * <li> getText/setText methods allows to query and set the currently selected
 * item, whether it is present in the current combobox list of items or not.
 * <li> addItem/removeItem allows to manage the items available in the combobox
 * list.
 * <li> contains method allows to query if an item is included in the list and
 * then to easily fill combobox with no redundancies.<br>
 * <br>
 *
 * <li> "setEnabled" method is used to change the state of the combobox. It
 * allows to disable/enable combobox features at runtime.
 */
public class ColorCombobox extends MWPanel
    implements MouseListener, FloaterOwner {
    /**
     * Inset in pixels between the outer control edge and the label field.
     */
    private static final int BEVEL_SIZE = 2;
    /**
     * Space between the label and the drop button, used only when the appearance is not 1.
     */
    private static final int GAP = 2;

    public static final int STANDARD_SELECTION = 1;
    public static final int RING_SELECTION = 2;

    private MWLabel fLabelField;
    private ColorComboboxList fList;

    /**
     * -1 means no minimum. Any value at or below the width computed from the items has no effect.
     */
    private int fMinimumWidth = -1;

    private EscapeHandler fEscapeHandler;
    private DeactivateHandler fDeactivateHandler;

    private ActionListener fActionListener;
    private String fActionCommand;

    private transient boolean fHasRollover;                 // true if the mouse is over the combobox
    private transient Rectangle fButtonRect;

    /**
     * Holds the label color saved when the control is disabled, so getColor can keep reporting it.
     * It stays null until the first disable.
     */
    private Color fColorWhileDisabled = null;

    /**
     * Default background for items that have no color of their own. It is static, so all
     * comboboxes share it, and it is read once when the class loads.
     */
    protected static Color fListBackgroundColor = com.mathworks.mwt.decorations.Decorations.getColor(0);

    public ColorCombobox(String label, String[] items) {
        this(label, (Color) null, items, (Color[]) null);
    }

    public ColorCombobox(Color label, Color[] colorItems) {
        this((String) null, label, (String[]) null, colorItems);
    }

    /**
     * At least one of items and colorItems must be given. The missing one is filled with empty
     * strings or the default list background. Lengths are checked only when Assert is enabled, and
     * with both arrays null a NullPointerException comes from colorItems.length.
     */
    public ColorCombobox(String label, Color background,
                         String[] items, Color[] colorItems) {
        super();

        if (items == null) {
            if (Assert.isEnabled() && ((colorItems == null) || (colorItems.length < 0))) {
                throw new IllegalArgumentException();
            }
            String[] tempItems = new String[colorItems.length];
            for (int loopCount = 0; loopCount < colorItems.length; loopCount++) {
                tempItems[loopCount] = "";
            }
            items = tempItems;

        }
        if (colorItems == null) {
            if (Assert.isEnabled() && ((items == null) || (items.length < 0))) {
                throw new IllegalArgumentException();
            }
            Color[] tempItems = new Color[items.length];
            for (int loopCount = 0; loopCount < items.length; loopCount++) {
                tempItems[loopCount] = fListBackgroundColor;
            }
            colorItems = tempItems;
        }
        if (Assert.isEnabled() && (items.length != colorItems.length)) {
            throw new IllegalArgumentException();
        }

        if (label == null) {
            label = "";
        }
        // With no layout manager, doLayout places the label by hand.
        setLayout(null);
        setOpaque(false);

        fLabelField = new MWLabel(label);
        if (background != null) {
            fLabelField.setBackground(background);
        }

        // Clicks on the label open the popup just like clicks on the panel.
        fLabelField.addMouseListener(this);

        fList = new ColorComboboxList(this);
        // The list stays hidden and outside any window until mousePressed adds it.
        fList.setVisible(false);

        fEscapeHandler = new EscapeHandler(this);

        addMouseListener(this);
        addKeyListener(fEscapeHandler);
        fLabelField.addKeyListener(fEscapeHandler);

        // Made in addNotify, once an enclosing window can be found.
        fDeactivateHandler = null;

        // Must come after the label and list exist, because the overridden setFont forwards to
        // both.
        setFont(fLabelField.getFont());

        add(fLabelField);

        for (int loopCount = 0; loopCount < items.length; loopCount++) {
            fList.addItem(new ColorComboboxItem(items[loopCount], colorItems[loopCount]));
        }

        // The label shows the initial text even if it is not in the list. The background is
        // applied only when it is not null.
        selectItem(label, background);
    }

    public ColorCombobox() {
        this("", new String[0]);
    }

    public Object getPopupForQE() {
        return fList;
    }

    public void setFont(Font font) {
        super.setFont(font);

        fLabelField.setFont(font);
        fList.setFont(font);
    }

    public void setSelectionType(int selectionType) {
        fList.setSelectionType(selectionType);
    }

    public void setMinimumWidth(int minWidth) {
        fMinimumWidth = minWidth;
    }

    public String getText() {
        return fLabelField.getText();
    }

    /**
     * Sets the shown text whether or not a matching item exists.
     */
    public void setText(String text) {
        fLabelField.setText(text);
    }

    /**
     * Each added item gets the shared default background.
     */
    public void addItem(String item) {
        fList.addItem(new ColorComboboxItem(item, fListBackgroundColor));
    }

    /**
     * Removal builds a probe item with the default background. Which entries match is decided by
     * ColorComboboxList.
     */
    public void removeItem(String item) {
        fList.removeItem(new ColorComboboxItem(item, fListBackgroundColor));
    }

    public void removeItemIgnoreCase(String item) {
        fList.removeItemIgnoreCase(new ColorComboboxItem(item, fListBackgroundColor));
    }

    public void setRestrictWidth(boolean restrictWidth) {
        fList.setRestrictWidth(restrictWidth);
    }

    /**
     * Set the combo box to enabled or disabled
     *
     * @param enableIt true for enabled, false for disabled
     */
    public void setEnabled(boolean enableIt) {
        //makes sure we are not enabling it twice
        //or disabling it twice
        if (enableIt != isEnabled()) {
            //disable the combo box
            if (!enableIt) {
                //save the label field color so that getColor
                //returns it while the combo box is disabled
                fColorWhileDisabled = getColor();
                //set it to the disabled look and feel
                fLabelField.setBackground(com.mathworks.mwt.decorations.Decorations.getColor(1));
                //set the label field to disabled
                fLabelField.setEnabled(false);
                // Disabling saves the current label color before swapping in the disabled
                // background, so getColor still reports the old color.
                fLabelField.repaint();
                //set the combo box to disabled
                super.setEnabled(enableIt);
                //removes the mouse listeners from the combo box
                removeMouseListener(this);
                //removes the mouse listeners from the label field
                fLabelField.removeMouseListener(this);
                //removes the key listener from the combo box
                removeKeyListener(fEscapeHandler);
                //removes the key listener from the label field
                fLabelField.removeKeyListener(fEscapeHandler);
            } else {
                //make the combo box enabled

                //only restore the color if one was saved
                if (fColorWhileDisabled != null) {
                    //sets the label field accordingly
                    fLabelField.setBackground(fColorWhileDisabled);
                }
                //enable the label field
                fLabelField.setEnabled(true);
                // Listeners are added back only after a real state change, thanks to the isEnabled
                // guard. A second add would register each listener twice, and one click would then
                // open and close the popup.
                fLabelField.repaint();
                //enable the combo box
                super.setEnabled(enableIt);
                //adds the mouse listeners into the combo box
                addMouseListener(this);
                //adds the mouse listeners onto the label field
                fLabelField.addMouseListener(this);
                //adds the key listeners onto the combo box
                addKeyListener(fEscapeHandler);
                //adds the key listeners onto the label field
                fLabelField.addKeyListener(fEscapeHandler);
            }
        }
    }

    public void removeAllItems() {
        fList.removeAllItems();
    }

    /**
     * While disabled, this changes only the label. getColor keeps returning the saved color, and
     * enabling again restores that saved color over this one.
     */
    public void setColor(Color newColor) {
        //setColor directly sets the color of the label field
        fLabelField.setBackground(newColor);
    }

    /**
     * While disabled, returns the color saved at disable time.
     */
    public Color getColor() {
        //if we have been disabled
        if (!isEnabled()) {
            //check to see if a color was saved
            if (fColorWhileDisabled != null) {
                //return cached color from before we were disabled
                return fColorWhileDisabled;
            }
        }
        //return the label field color
        return fLabelField.getBackground();
    }

    /**
     * An item matches only when both its text and its color are equal. With duplicates the first
     * match wins, and -1 means none. While disabled, the compared color is the saved one.
     */
    public int getSelectedIndex() {
        //get the list of current items
        ColorComboboxItem[] items = fList.getItems();
        //create a dummy item
        ColorComboboxItem compareItem = new ColorComboboxItem(getText(), getColor());
        //loop for the whole length
        for (int loopCount = 0; loopCount < items.length; loopCount++) {
            //if our combo box item is equal to the current item;
            if ((items[loopCount].getText().equals(compareItem.getText())) &&
                (items[loopCount].getColor().equals(compareItem.getColor()))) {
                //return the current index
                return loopCount;
            }
        }
        //return -1 because we don't have an index
        return -1;
    }

    /**
     * index must be within the current item list, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void selectItem(int index) {
        //get the list of current items
        ColorComboboxItem[] items = fList.getItems();
        selectItem(items[index].getText(), items[index].getColor());
    }

    /**
     * A null color keeps the current background.
     */
    public void selectItem(String text, Color itemColor) {
        setText(text);
        if (itemColor != null) {
            setColor(itemColor);
        }
    }

    public void selectItem(String text) {
        setText(text);
    }

    public String[] getItems() {
        return getTextItems();
    }

    public String[] getTextItems() {
        //get the list of current items
        ColorComboboxItem[] items = fList.getItems();
        String[] returnStrings = new String[items.length];
        for (int loopCount = 0; loopCount < items.length; loopCount++) {
            returnStrings[loopCount] = items[loopCount].getText();
        }
        return returnStrings;
    }

    public Color[] getColorItems() {
        ColorComboboxItem[] items = fList.getItems();
        // Array.getLength gives the same value as items.length here.
        Color[] returnColors = new Color[Array.getLength(items)];
        for (int loopCount = 0; loopCount < returnColors.length; loopCount++) {
            returnColors[loopCount] = items[loopCount].getColor();
        }
        return returnColors;
    }

    /**
     * Replaces every item. Each one gets the shared default background.
     */
    public void setItems(String[] list) {
        ColorComboboxItem[] comboBoxList = new ColorComboboxItem[list.length];
        for (int loopCount = 0; loopCount < list.length; loopCount++) {
            comboBoxList[loopCount] = new ColorComboboxItem(list[loopCount], fListBackgroundColor);
        }
        fList.setItems(comboBoxList);
    }

    /**
     * Color-only items get empty text.
     */
    public void setItems(Color[] list) {
        ColorComboboxItem[] comboBoxList = new ColorComboboxItem[list.length];
        for (int loopCount = 0; loopCount < list.length; loopCount++) {
            comboBoxList[loopCount] = new ColorComboboxItem("", list[loopCount]);
        }
        fList.setItems(comboBoxList);
    }

    public void setItems(ColorComboboxItem[] list) {
        fList.setItems(list);
    }

    /**
     * Exact, case-sensitive match on the item text only.
     */
    public boolean contains(String item) {
        // get the list of items
        String[] items = getTextItems();
        for (int loopCount = 0; loopCount < items.length; loopCount++) {
            if (items[loopCount].equals(item)) {
                // required item was found, return
                return true;
            }
        }
        // no matched items were found, return
        return false;
    }

    public boolean containsIgnoreCase(String item) {
        // get the list of items
        String[] items = getTextItems();
        for (int loopCount = 0; loopCount < items.length; loopCount++) {
            if (items[loopCount].equalsIgnoreCase(item)) {
                // required item was found, return
                return true;
            }
        }
        // no matched items were found, return
        return false;
    }

    /**
     * Width is the widest item text plus 5, raised to fMinimumWidth, plus a square button as wide
     * as the text height. Example: font height 12 and widest item 40 give 45. Appearance 1 makes
     * that 61 x 16, and any other appearance makes it 59 x 16. The current label text counts only
     * if it is also an item.
     */
    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        String[] items = getTextItems();
        if (getFont() != null) {
            FontMetrics fm = getFontMetrics(getFont());
            size.height = fm.getHeight();

            size.width = 0;
            for (int loopCount = 0; loopCount < items.length; loopCount++) {
                size.width = Math.max(size.width, fm.stringWidth(items[loopCount]));
            }
        }

        size.width += 5;
        if (size.width < fMinimumWidth) {
            size.width = fMinimumWidth;
        }

        switch (PlatformInfo.getAppearance()) {
        case 1:
            size.width += 4 + size.height;
            size.height += 4;
            break;

        default:
            size.width += size.height + GAP;
            size.height += 4;
            break;
        }

        return size;
    }

    /**
     * Layouts never shrink the control below what its items need.
     */
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        Dimension size = this.getPreferredSize();
        // Width can grow without practical limit, while height stays at the preferred value.
        size.width = 32768 - 1;
        return size;
    }

    public void print(Graphics g) {
        bufferedPaint(g);
    }

    public void bufferedPaint(Graphics g) {
        Rectangle rect = new Rectangle(0, 0, getSize().width, getSize().height);

        g.setColor(getBackground());
        // The control is drawn pressed exactly while the popup is visible.
        Decorations.drawComboControl(g, rect, fList.isVisible(), isEnabled(), fHasRollover);

        if (PlatformInfo.getAppearance() != 1) {
            Rectangle labelRect = fLabelField.getBounds();
            // Grown by BEVEL_SIZE so the frame sits just outside the label bounds.
            labelRect.grow(BEVEL_SIZE, BEVEL_SIZE);
            Decorations.drawBevelFrame(g, labelRect.x, labelRect.y, labelRect.width, labelRect.height);
        }

        // Drawn last so the label paints over the frame and control.
        super.bufferedPaint(g);
    }

    /**
     * The label is inset by BEVEL_SIZE on all sides, and a square the height of the inset area is
     * left on the right for the button. Example: 100 x 20 gives a label at (2,2) of 80 x 16 for
     * appearance 1, or 78 x 16 with GAP.
     */
    public void doLayout() {
        Rectangle rect = new Rectangle(0, 0, getSize().width, getSize().height);

        if (PlatformInfo.getAppearance() == 1) {
            rect.grow(-BEVEL_SIZE, -BEVEL_SIZE);
            rect.width -= rect.height;
        } else {
            rect.grow(-BEVEL_SIZE, -BEVEL_SIZE);
            rect.width -= rect.height + GAP;
        }

        fLabelField.setBounds(rect);
    }

    /**
     * Escape acts only while the popup is open. It collapses the popup and moves focus on.
     */
    private static class EscapeHandler extends KeyAdapter {
        private final ColorCombobox owner;

        private EscapeHandler(ColorCombobox owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            if (owner.fList.isVisible() && (event.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                owner.fList.collapse();
                owner.transferFocus();
            }
        }
    }

    public void floaterAutoCollapsed(Floater floater) {

    }

    /**
     * Besides hiding the list, this removes it from the window and paints the window background
     * over the list's old area at once, so it vanishes before the queued repaints run.
     */
    public void hidePopup() {
        Window myWindow = getEnclosingWindow();
        // Read before hiding and removal, while the bounds still describe the popup area.
        Rectangle bounds = fList.getBounds();

        fList.setVisible(false);
        if (myWindow != null) {
            myWindow.remove(fList);

            Graphics g = myWindow.getGraphics();
            if ((g != null) && (myWindow.getBackground() != null)) {
                g.setColor(myWindow.getBackground());
                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            if (g != null) {
                // Graphics from getGraphics must be disposed here.
                g.dispose();
            }

            myWindow.repaint(5, bounds.x, bounds.y, bounds.width, bounds.height);
        }

        this.repaint(5);
    }


    /**
     * Toggles the popup. The control must be inside a Window, because getLayout is called on it
     * without a null check.
     */
    public void mousePressed(MouseEvent complexEvent) {
        Window myWindow = getEnclosingWindow();
        LayoutManager layout = myWindow.getLayout();

        if (fList.isVisible()) {
            fList.collapse();
            transferFocus();
        } else {
            if (layout instanceof MWBorderLayout) {
                // Index 0 puts the list first in the child order, which AWT paints on top of the
                // other children.
                myWindow.add(fList, "Floating", 0);
                // select the current combobox value
                ColorComboboxItem selectedItem = new ColorComboboxItem(fLabelField.getText(), fLabelField.getBackground());
                // Highlights the entry matching both the current text and the current background.
                fList.select(selectedItem);

                // Placed on screen before it is shown, so it never appears off screen.
                fList.fitOnScreen();

                fList.setVisible(true);
                // Focus goes to the combobox so EscapeHandler receives Escape.
                requestFocus();

                this.repaint(5);
            } else {
                // Without MWBorderLayout nothing opens; only this console message appears.
                System.out.println("The window containing this component must have");
                System.out.println("an MWBorderLayout for this component to function.");
                System.out.println("It is recommended that you use MWFrame or MWDialog.");
            }
        }
    }

    public void mouseReleased(MouseEvent complexEvent) {
    }

    public void mouseEntered(MouseEvent complexEvent) {
        fHasRollover = true;
        // Rollover is always tracked but only redrawn under the XP appearance.
        if (PlatformInfo.useWindowsXPAppearance() && isEnabled()) {
            repaint();
        }
    }

    public void mouseExited(MouseEvent complexEvent) {
        fHasRollover = false;
        if (PlatformInfo.useWindowsXPAppearance() && isEnabled()) {
            repaint();
        }
    }

    public void mouseClicked(MouseEvent complexEvent) {
    }


    /**
     * Collapses the popup when the enclosing window loses activation.
     */
    private static class DeactivateHandler extends WindowAdapter {
        private final ColorCombobox owner;

        private DeactivateHandler(ColorCombobox owner) {
            this.owner = owner;
        }

        public void windowDeactivated(WindowEvent event) {
            owner.fList.collapse();
        }
    }

    public void addNotify() {
        // A new handler is made on every addNotify, and removeNotify drops it, so repeated add and
        // remove cycles do not pile up listeners.
        fDeactivateHandler = new DeactivateHandler(this);

        // Requires an enclosing window at this point, or a NullPointerException is thrown.
        getEnclosingWindow().addWindowListener(fDeactivateHandler);
        super.addNotify();
    }

    public void removeNotify() {
        getEnclosingWindow().removeWindowListener(fDeactivateHandler);
        fDeactivateHandler = null;

        super.removeNotify();
    }

    /**
     * Walks up the parent chain and returns null when the control is not inside any Window.
     */
    Window getEnclosingWindow() {
        Container scan;
        for (scan = getParent(); (scan != null) && !(scan instanceof Window); scan = scan.getParent()) {
            ;
        }

        return (Window) scan;
    }

    /**
     * Registers the specified action listener to receive action events from this
     * combobox.
     *
     * @param actionListener the listener to add.
     */
    public synchronized void addActionListener(ActionListener actionListener) {
        // Add and remove are synchronized, so concurrent changes to the multicaster chain are not
        // lost.
        fActionListener = AWTEventMulticaster.add(fActionListener, actionListener);
    }

    /**
     * Removes the specified action listener so that it no longer receives action
     * events from this combobox.
     *
     * @param actionListener the listener to remove.
     */
    public synchronized void removeActionListener(ActionListener actionListener) {
        fActionListener = AWTEventMulticaster.remove(fActionListener, actionListener);
    }

    public void processActionEvent(ActionEvent event) {
        // With no listeners registered, the event is silently dropped.
        if (fActionListener != null) {
            fActionListener.actionPerformed(event);
        }
    }

    /**
     * Fires an action with the current action command.
     */
    void fireAction() {
        // The command is null unless setActionCommand was called.
        processActionEvent(new ActionEvent(this,
                                           0,
                                           getActionCommand()));
    }

    /**
     * Returns the action command that will be included in any action events caused
     * by the combobox.
     *
     * @return the action command.
     */
    public String getActionCommand() {
        return fActionCommand;
    }

    /**
     * Set the command string that will be included in any action events caused by
     * the combobox.
     *
     * @param actionCommand the action command.
     */
    public void setActionCommand(String actionCommand) {
        fActionCommand = actionCommand;
    }

    public static void main(String[] args) {
        new Test();
    }

    /**
     * Demo frame; the second combobox starts disabled to show the disabled look.
     */
    private static class Test extends MWFrame {
        public Test() {
            super("Combobox Example");

            addWindowListener(new MWWindowActivater(this));

            MWPanel main = new MWPanel();

            setLayout(new MWBorderLayout());
            add(main, "North");

            main.setLayout(new MWBorderLayout());

            String[] items = {"One", "Two", "Three"};
            main.add(new ColorCombobox("One", items), "North");

            ColorCombobox combobox = new ColorCombobox("Two", items);
            main.add(combobox, "South");

            combobox.setEnabled(false);

            setSize(300, 300);

            this.setVisible(true);
        }
    }

}
