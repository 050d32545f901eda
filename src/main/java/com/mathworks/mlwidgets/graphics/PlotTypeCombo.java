/*
 * A non-editable combo box listing plot signatures, each drawn with its large icon, followed by a
 * final catalog entry. Choosing the catalog entry opens a modal catalog dialog instead of passing
 * the selection on to listeners. A type chosen there is inserted just above the catalog entry and
 * selected, while a cancel reselects the type in prevPlotType, which fireItemStateChanged updates
 * on each deselection. Icons are cached per signature in a table that the addItem and insertItemAt
 * overloads fill and the renderer reads. When the appearance value is 1, a Windows combo UI is
 * installed whose layout keeps the arrow button a fixed 17 pixels wide inside the insets.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class PlotTypeCombo extends MJComboBox
{
    /**
     * Each entry is looked up by command name when the class is initialized; the array is static
     * and shared by every combo built with the no-argument constructor.
     */
    protected static PlotSignature [] DEFAULT_PLOT_TYPES = new PlotSignature [] { PlotMetadata.getPlotSignature("plot"),
                                                                                  PlotMetadata.getPlotSignature("bar"),
                                                                                  PlotMetadata.getPlotSignature("scatter"),
                                                                                  PlotMetadata.getPlotSignature("contour"),
                                                                                  PlotMetadata.getPlotSignature("imagesc"),
                                                                                  PlotMetadata.getPlotSignature("surf"),
                                                                                  PlotMetadata.getPlotSignature("mesh")
                                                                                };

    /**
     * Localized text used as the last item; fireActionEvent and fireItemStateChanged compare items
     * against it with equals to tell it apart from plot types.
     */
    protected static final String CATALOG_ITEM = PlotWidgetsResources.getBundle().getString("PlotTypeCombo.catalogitem");
        
    /**
     * Created lazily on the first catalog launch and then reused, so the panel keeps its state
     * between launches.
     */
    protected PlotCatalogPanel fPlotCatalog = null;
    
    
    
    /**
     * Keyed by PlotSignature; since PlotSignature does not override equals or hashCode, a lookup
     * only finds the same instance that was added.
     */
    private Hashtable icons = new Hashtable();
    /**
     * Target of the revert when the catalog is cancelled; it starts as the plot signature so that
     * a cancel before any other deselection still has a value.
     */
    private PlotSignature prevPlotType = PlotMetadata.getPlotSignature("plot");
    
    public PlotTypeCombo()
    {
        this(DEFAULT_PLOT_TYPES);
    }
    
    public PlotTypeCombo(PlotSignature [] types)
    {
        int lookAndFeel = PlatformInfo.getAppearance();
        if (lookAndFeel == 1)
        {
            setUI(new ThinArrowWindowsComboBoxUI());
        }
        
        setEditable(false);
        // Eight rows fit the seven default types plus the catalog entry without scrolling.
        setMaximumRowCount(8);
        setRenderer(new PlotTypeComboRenderer(this));
        
        for (int i = 0; i < types.length; i++)
        {
            addItem(types[i]);
        }
        
        // A String argument resolves to the inherited addItem(Object), not the PlotSignature
        // overload, so the catalog entry gets no cached icon and renders with a blank one.
        addItem(CATALOG_ITEM);
    }
    
    

    
    /**
     * The cached icon is built from the large icon URL, so each added signature is expected to
     * carry one.
     */
    public void addItem(PlotSignature type)
    {
        super.addItem(type);
        
        URL urlLarge = type.getLargeIconURL();
        icons.put(type, new ImageIcon(urlLarge));
    }
    
    public void insertItemAt(PlotSignature type, int index)
    {
        super.insertItemAt(type, index);
        
        URL urlLarge = type.getLargeIconURL();
        icons.put(type, new ImageIcon(urlLarge));
    }
    
        
    protected void fireItemStateChanged(ItemEvent ie)
    {        
        // When the selection moves from a plot type to the catalog entry, the old plot type
        // arrives here as DESELECTED and is remembered; deselecting the catalog entry itself is
        // ignored, so it can never become the revert target.
        if (ie.getStateChange() == ItemEvent.DESELECTED &&
            !ie.getItem().equals(CATALOG_ITEM))
        {
            prevPlotType = (PlotSignature) ie.getItem();   
        }
       
        super.fireItemStateChanged(ie);
    }
        
    protected void fireActionEvent()
    {
        // Runs for every action event; the catalog branch returns without calling super, so
        // listeners never see the catalog entry as the selection.
        if (getSelectedItem().equals(CATALOG_ITEM))
        {
            // Hide the popup while we show the Catalog dialog
            setPopupVisible(false);
            
            PlotSignature type = launchCatalog();
            if (type != null)
            {
                handleCatalogResults(type);
            }
            else
            {
                // Revert to the previous selection
                setSelectedItem(prevPlotType);
            }
            return;
        }
        
        // After a catalog choice or cancel, the setSelectedItem call above has already notified
        // listeners of the real plot type, so only plot type selections reach this point.
        super.fireActionEvent();
    }
    
    
    /**
     * Returns the type picked when OK is pressed, or null for cancel, for closing the dialog, or
     * in a headless environment.
     */
    protected PlotSignature launchCatalog()
    {
        if (fPlotCatalog == null)
        {
            // The wait cursor covers construction of the catalog panel, which happens only once.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
            fPlotCatalog = new PlotCatalogPanel();
            
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        // The two option labels become the dialog buttons, with OK as the initial value; their
        // order defines the indices checked below, 0 for OK and 1 for cancel.
        MJOptionPane pane = new MJOptionPane(
            fPlotCatalog,
            JOptionPane.PLAIN_MESSAGE,
            JOptionPane.YES_NO_OPTION,
            null,
            new Object [] {
                PlotWidgetsResources.getBundle().getString("PlotTypeCombo.catalog.button.ok"),
                PlotWidgetsResources.getBundle().getString("PlotTypeCombo.catalog.button.cancel") },
                PlotWidgetsResources.getBundle().getString("PlotTypeCombo.catalog.button.ok"));            
        
        JDialog d;
        try
        {
            d = pane.createDialog(getTopLevelAncestor(), PlotWidgetsResources.getBundle().getString("PlotTypeCombo.catalog.title"));
        }
        catch (HeadlessException e)
        {
            // unable to launch catalog
            return null;
        }
        d.setResizable(true);
        // Because the dialog is modal, show blocks until the user picks a button or closes it, so
        // the value is read only after it returns.
        d.setModal(true);
        d.pack();

        // Launch the dialog        
        d.show();
        d.dispose();
        
        // Validate value
        int result = -1;
        String value = (String) pane.getValue();
        Object [] options = pane.getOptions();
        for (int i = 0; i < options.length; i++)
        {
            if (options[i].equals(value))
            {
                result = i;
                break;
            }
        }
        
        
        PlotSignature type = null;
        // Only index 0 (OK) yields a type; index 1 (cancel) and -1 fall through to null.
        switch (result)
        {
        case 0:
            type = fPlotCatalog.getPlotType();
            break;  
        }
        
        return type;
    }
    
    protected void handleCatalogResults(PlotSignature type)
    {
        if (!containsPlotType(type))
        {
            // The catalog entry is always last, so index getItemCount()-1 places the new type
            // directly above it: with 7 types plus the catalog, the new type lands at index 7 and
            // the catalog moves to 8.
            insertItemAt(type, getItemCount()-1);
        }
        
        setSelectedItem(type);
    }
    
    /**
     * equals here is PlotSignature's inherited identity test, and the catalog String never equals
     * a signature, so a type is found only if the same instance is already listed.
     */
    protected boolean containsPlotType(PlotSignature type)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getItemAt(i).equals(type))
            {
                return true;
            }
        }
        return false;
    }
    
    public void updateUI()
    {
        ComboBoxUI ui = null;
        int lookAndFeel = PlatformInfo.getAppearance();
        // Appearance value 1 gets the thin-arrow Windows UI; any other value uses the default
        // delegate from the superclass.
        if (lookAndFeel == 1)
        {
            setUI(new ThinArrowWindowsComboBoxUI());
        }
         else 
         {
             super.updateUI();
         }
    }

      
    /**
     * Adds the cached icon to the default label rendering and pads each cell with an empty border
     * of 3 pixels top and bottom and 5 pixels left and right.
     */
    static class PlotTypeComboRenderer extends BasicComboBoxRenderer
    {
        private final PlotTypeCombo combo;
                
        public PlotTypeComboRenderer(final PlotTypeCombo combo)
        {
            this.combo = combo;
            this.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
        }
        
        public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
        {
            // The base renderer configures and returns this same label, so setting the icon on
            // this below changes the returned component.
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Get the icon
            
            Icon icon = (Icon) combo.icons.get(value);
            if (icon == null)
            {
                // No icon - use blank
                icon = new BlankIcon(60, 46);
            }
            this.setIcon(icon);
            return c;
        }

    }
    
    
    /**
     * An implementation of the WindowsComboBoxUI class that restricts the arrow button to the look and feel boundary, i.e. INSETS
     */
    static class ThinArrowWindowsComboBoxUI extends WindowsComboBoxUI
    {
        /**
         * Swapping in a custom layout manager is the only change in behaviour; the other methods
         * expose protected fields of the UI delegate to the nested layout manager.
         */
        protected LayoutManager createLayoutManager()
        {
            return new ThinArrowLayoutManager(this);
        }
    
        protected JComboBox localGetComboBox()
        {
            return comboBox;
        }
    
        protected JButton localGetArrowButton()
        {
            return arrowButton;
        }
    
        protected Component localGetEditor()
        {
            return editor;
        }
    
        protected Rectangle localGetRectangleForCurrentValue()
        {
            return this.rectangleForCurrentValue();
        }
        
        public static class ThinArrowLayoutManager extends BasicComboBoxUI.ComboBoxLayoutManager 
        {
            // We need a reference to the UI Delegate in order to access protected fields
            private final ThinArrowWindowsComboBoxUI ui;
            public ThinArrowLayoutManager(final ThinArrowWindowsComboBoxUI ui)
            {
                // ComboBoxLayoutManager is an inner class of BasicComboBoxUI, so its constructor
                // needs an enclosing UI instance, which the qualified super call supplies.
                ui.super();
                this.ui = ui;
            }
            public void layoutContainer(Container parent) 
            {
                JComboBox cb = (JComboBox)parent;
                int width = cb.getWidth();
                int height = cb.getHeight();

                Insets insets = ui.localGetComboBox().getInsets();
                // The arrow width is fixed, and its height fills the combo minus the top and
                // bottom insets; for example, a 24-pixel combo with 2-pixel insets gives a 17 by
                // 20 button.
                int buttonSize = 17;
                int buttonHeight = height - (insets.top + insets.bottom);
                JButton arrowButton = ui.localGetArrowButton();
                if (arrowButton != null) 
                {
                    if (cb.getComponentOrientation().isLeftToRight()) 
                    {
                        // Left-to-right puts the button against the right inset, so width 120 with
                        // a right inset of 2 places it at x = 101; right-to-left places it against
                        // the left inset.
                        arrowButton.setBounds(width - (insets.right + buttonSize), insets.top,
                                buttonSize, buttonHeight);
                    }
                    else 
                    {
                        arrowButton.setBounds(insets.left, insets.top,
                            buttonSize, buttonHeight);
                    }
                }
                Component editor = ui.localGetEditor();
                if (editor != null) 
                {
                    // The editor, when present, takes the value area that the delegate computes.
                    editor.setBounds(ui.localGetRectangleForCurrentValue());
                }
            } 
        } 
        
        
    }

        /**
         * Takes up a fixed width and height but paints nothing; the default size is 20 wide and 0
         * high.
         */
        public static class BlankIcon implements Icon
        {
            private int fWidth;
            private int fHeight;
            
            public BlankIcon(int width, int height)
            {
                fWidth = width;
                fHeight = height;                
            }
            
            public BlankIcon()
            {
                this(20, 0);
            }

            public int getIconHeight()
            {
                return fHeight;
            }
            
            public int getIconWidth()
            {
                return fWidth;
            }

            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                // Do nothing                
            }
            
        }

}
