package com.mathworks.page.plottool.figurepalette;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDimensionPicker;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.SelectionManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public class AxesPalettePage extends AbstractPalettePage {

    /**
     * Counts subplots from this page. It is incremented per addsubplot request, replaced by width
     * times height after a grid pick, and used as the picker's occupancy.
     */
    int fNumSubplots = 0;

    public AxesPalettePage(Matlab matlab, Object figure, SelectionManager selectionMgr) {
        super(matlab, figure, selectionMgr);
        // Element 0 is the object type and the rest are property/value pairs, the shape
        // createDimensionPicker expects.
        addItem(FigurePaletteResources.getBundle().getString("axes.item.2d"), new ImageIcon(makeImage("palette-subplot-plot.gif")),
                new Object[] { "axes", "View", new double[] { 0, 90 }, "XGrid",
                        "off", "YGrid", "off", "ZGrid", "off" });
        addItem(FigurePaletteResources.getBundle().getString("axes.item.3d"), new ImageIcon(makeImage("palette-subplot-3d.gif")),
                new Object[] { "axes", "View", new double[] { -37.5, 30 },
                        "XGrid", "on", "YGrid", "on", "ZGrid", "on" });
    }

    /** Add an item to this page. */
    public void addItem(String label, Icon icon, Object[] plotArgs) {
        // Create a button and add it to the page.
        final MJButton itemBtn = new MJButton(label, icon);

        // Setup appearance & default behaviors for the item button
        AbstractPalettePage.setupItemButton(itemBtn);

        // Order matters: argsTable must hold this button's args before createItemWithArrow runs,
        // because its dimension picker reads them from there.
        itemBtn.setToolTipText(FigurePaletteResources.getBundle().getString("axes.button.tooltip"));

        // Add our action listener
        itemBtn.addActionListener(itemBtnLsnr);

        // Associate the plotting args with this button.
        argsTable.put(itemBtn, plotArgs);

        // Add an arrow button
        JComponent comp = createItemWithArrow(itemBtn);
        // The hand cursor goes on the panel holding the button and arrow, so it covers both.
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Add the item to the panel.
        fGridLayout.setRows(fGridLayout.getRows()+1);
        fGridPanel.add(comp);
    }

    //plots subplot when button clicked
    protected Cursor fPrevCursor;
    protected String fPlotLoc;

    /**
     * Builds the figure, then the location, then the item args, so the 9-element 2-D array becomes
     * 11. The wait cursor is restored in addSubplotLsnr. The count grows when the request is sent,
     * whether or not it succeeds.
     */
    protected void onButtonPress() {
        fPlotLoc = "Bottom";
        // Set the cursor to the busy state
        if (this.getCursor().getType() != Cursor.WAIT_CURSOR)
            fPrevCursor = this.getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Plot
        Object[] newArgs = new Object[plotArgs.length+2];
        newArgs[0] = fFigure;
        newArgs[1] = fPlotLoc;
        System.arraycopy(plotArgs, 0, newArgs, 2, plotArgs.length);
        fMatlab.feval("addsubplot", newArgs, 0, addSubplotLsnr);

        // Keep a count of the subplots we've added
        fNumSubplots++;
    }

    // Add subplot MatLab call listener
    private MatlabListener addSubplotLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent evt) {
            int status = evt.getStatus();
            // Any nonzero status is reported; the cursor is restored either way.
            if (status != 0)
                ErrorHandler.showMatlabError("addsubplot", evt, fMatlab);
            // Release the cursor.
            setCursor(fPrevCursor);
        }
     };


    private MatlabListener makeSubplotGridLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent evt) {
            int status = evt.getStatus();
            if (status != 0)
                ErrorHandler.showMatlabError("makeSubplotGrid", evt, fMatlab);
            // Release the cursor.
            setCursor(fPrevCursor);
        }
    };

    protected JComponent createItemWithArrow(final MJButton itemBtn) {
        JComponent comp;

        final MJDimensionPicker picker = createDimensionPicker(itemBtn);

        // Create arrow button
        MJButton arrowBtn = new MJButton(new ImageIcon(makeImage("right-arrow.gif")));
        arrowBtn.addMouseListener(new MouseInputAdapter() {
            public void mousePressed(MouseEvent evt) {
                final Component src = evt.getComponent();
                final Rectangle rect = src.getBounds();
                // Refreshed on every press so the picker reflects the current count.
                picker.setOccupancy(fNumSubplots);

                picker.show(src, rect.width, rect.y);
            }
        });

        arrowBtn.setToolTipText(FigurePaletteResources.getBundle().getString("axes.pullright.tooltip"));

        // Tweak some properties to make ourselves look like a normal button
        AbstractPalettePage.setupItemButton(arrowBtn);
        arrowBtn.setMargin(new Insets(0,2,0,5));
        // Names are derived from the item text so each arrow and picker can be found by name.
        arrowBtn.setName(itemBtn.getText() + "PullrightButton");

        // Lay out a panel with the arrow washed up against the right side of the item
        MJPanel arrowPane = new MJPanel(new BorderLayout());
        comp = arrowPane;
        arrowPane.add(itemBtn, BorderLayout.CENTER);
        arrowPane.add(arrowBtn, BorderLayout.EAST);

        // Set the backgrounds
        arrowPane.setBackground(UIManager.getColor("List.background"));

        return comp;

    }

    /** Create the dimension picker for this kind of plot. */
    private MJDimensionPicker createDimensionPicker(MJButton itemBtn) {
        // The args must already be in argsTable. Dropping element 0, the object type, leaves the
        // property/value pairs; for example, the 9-element 2-D array gives 8.
        final Object[] originalArgs =  (Object[])argsTable.get(itemBtn);
        // Strip off the MATLAB command name
        Object[] strippedArgs = new Object[originalArgs.length-1];
        System.arraycopy(originalArgs, 1, strippedArgs, 0, originalArgs.length-1);
        final Object[] pvArgs = strippedArgs;

        MJDimensionPicker dimPicker = new MJDimensionPicker(new Dimension(4,5));
        dimPicker.setName(itemBtn.getText() + "DimensionPicker");

        dimPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComponent src = (JComponent)e.getSource();
                Dimension size = ((MJDimensionPicker)src).getSelectedSize();
                // Fake the rest of the click handling
                fNumSubplots = (size.width*size.height);

                // Note feval requires Integers.
                Object[] newArgs = new Object[] { "makeSubplotGrid",
                                                  fFigure,
                                                  new Integer(size.width),
                                                  new Integer(size.height),
                                                  pvArgs };

                fMatlab.feval("plottoolfunc", newArgs, 0,
                              makeSubplotGridLsnr);
                // Retake focus
                Component figCanvas = fSelectionMgr.getFigureCanvas();
                if (figCanvas != null)
                    figCanvas.requestFocusInWindow();
            }
        });

        return dimPicker;
    }

}
