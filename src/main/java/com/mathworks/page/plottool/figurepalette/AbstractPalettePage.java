package com.mathworks.page.plottool.figurepalette;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.SelectionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Base for palette pages: a single-column list of flat item buttons, each mapped to its argument
 * array. A press stores that array in plotArgs before calling onButtonPress, so subclasses read
 * the field rather than a parameter.
 */
public abstract class AbstractPalettePage extends MJPanel {

    protected Matlab fMatlab;
    protected Object fFigure;

    protected SelectionManager fSelectionMgr;

    /** The panel to which item buttons are added. */
    protected MJPanel fGridPanel;
    /** Controls the layout of the FigurePalette */
    protected GridLayout fGridLayout;

    public AbstractPalettePage(Matlab matlab, Object figure, SelectionManager selectionMgr) {
        fMatlab = matlab;
        fFigure = figure;
        fSelectionMgr = selectionMgr;

        // Set our layout
        this.setLayout(new BorderLayout());

        // Create the grid of item buttons.
        fGridPanel = createGridPanel();

        // Add the grid panel to this panel with a slight amount of indent.
        final MJPanel contentPanel = new MJPanel(new BorderLayout());
        // NORTH keeps the grid at its preferred height instead of stretching the buttons over the
        // whole page.
        contentPanel.add(fGridPanel, BorderLayout.NORTH);
        contentPanel.setBackground(UIManager.getColor("List.background"));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        this.add(contentPanel, BorderLayout.CENTER);
    }

    /** Add an item to this page. */
    public void addItem(String label, Icon icon, Object[] plotArgs) {
        // Create a button and add it to the page.
        final MJButton itemBtn = new MJButton(label, icon);
        // Show a hand cursor over the selectable items.
        itemBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Setup appearance & default behaviors for the item button
        setupItemButton(itemBtn);

        // Add our action listener
        itemBtn.addActionListener(itemBtnLsnr);

        // Associate the plotting args with this button.
        argsTable.put(itemBtn, plotArgs);

        // Add the item to the panel.
        fGridLayout.setRows(fGridLayout.getRows()+1);
        // Rows start at 1 and grow by one per item, so they stay one ahead of the item count and
        // GridLayout keeps a single column; for example, two items give three rows.
        fGridPanel.add(itemBtn);
    }

    /** Clean up references helping the GC. */
    public void cleanup() {
        // Subclass handlers use both fields, so call this only when the page will take no more
        // presses.
        fFigure = null;
        fMatlab = null;
    }

    /** Override this method to do something */
    protected abstract void onButtonPress();

    // Mappings from button component to its associated plotting arguments.
    protected Hashtable argsTable = new Hashtable();

    // The plotting arguments for the most recently pressed button.
    protected Object[] plotArgs;

    /** Listener for button press. */
    protected ActionListener itemBtnLsnr = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Cause the item button to act the way a normal button normally.
            final Object itemSrc = e.getSource();
            // This is null when the source was never registered in argsTable.
            plotArgs = (Object[])argsTable.get(itemSrc);
            onButtonPress();
            // Make sure the figure canvas has the focus
            Component figCanvas = fSelectionMgr.getFigureCanvas();
            // The canvas can be absent. Focus goes back to it so that key input reaches the figure
            // rather than the palette button.
            if (figCanvas != null)
                figCanvas.requestFocusInWindow();
        }
    };

    /** Creates the panel that holds the page's grid of item buttons. */
    protected MJPanel createGridPanel() {
        fGridLayout = new GridLayout(1,1);
        fGridPanel = new MJPanel(fGridLayout);
        Color bg = UIManager.getColor("List.background");
        fGridPanel.setBackground(bg);
        return fGridPanel;
    }

    // Margin around button labels
    private static Insets insets = new Insets(2,0,2,0);

    /** Common layout for item buttons */
    protected static void setupItemButton(final AbstractButton itemBtn) {
        // Make the item button appear flat.
        final Color bg = UIManager.getColor("List.background");
        final Color fg = UIManager.getColor("List.foreground");
        // Only a black foreground gets a blue hover colour. Any other theme keeps its own colour,
        // so hover shows no change there.
        final Color hoverFg = fg.equals(Color.black) ? Color.blue : fg;
        itemBtn.setHorizontalAlignment(SwingConstants.LEFT);
        itemBtn.setMargin(insets);
        itemBtn.setFocusPainted(false);
        itemBtn.setBorderPainted(false);
        itemBtn.setContentAreaFilled(false);
        itemBtn.setBackground(bg);
        itemBtn.setForeground(fg);

        // Allow us to find this button again
        itemBtn.setName(itemBtn.getText());
        // Keeps the item from becoming the root pane's default button and firing on Enter.
        if (itemBtn instanceof JButton)
            ((JButton) itemBtn).setDefaultCapable(false);

        // Change the appearance of the button on hover
        itemBtn.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {itemBtn.setForeground(hoverFg);}
            public void mouseExited(MouseEvent e) { itemBtn.setForeground(fg);}
        });
    }

    /**
     * The leading slash makes getResource resolve from the classpath root rather than the
     * subclass's package.
     */
    protected static String IMAGE_PATH =
        "/com/mathworks/page/plottool/resources/";

    protected URL makeImage(String imageFileName) {
        return this.getClass().getResource(IMAGE_PATH + imageFileName);
    }

}
