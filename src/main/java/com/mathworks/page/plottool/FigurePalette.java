package com.mathworks.page.plottool;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.desk.DTTitleBar;
import com.mathworks.page.plottool.figurepalette.AbstractPalettePage;
import com.mathworks.page.plottool.figurepalette.AxesPalettePage;
import com.mathworks.page.plottool.figurepalette.FigurePaletteResources;
import com.mathworks.page.plottool.figurepalette.ScribePalettePage;
import com.mathworks.page.plottool.figurepalette.VarsPalettePage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A Figure palette containing convenience GUI components for editing plots
 *
 */
public class FigurePalette extends MJPanel {

    /**
     * The SelectionManager that this Figure Palette is associated with.
     */
    protected SelectionManager fSelectionMgr;

    /**
     * The main panel where the palette pages will be stored 
     */
    protected MJPanel fInnerPanel;

    /**
     * A scrollpane that wraps the main panel 
     */
    protected MJScrollPane fSp;

    /**
     * A vector of Figure palette pages
     */
    private Vector fPages = new Vector();

    /**
     * A vector of Figure palette titles
     */
    private Vector fPageTitles = new Vector();

    /**
     * A vector of buttons used in opening and closing palette pages
     */
    private Vector fPageArrows = new Vector();

    /** Lower level listener that can be disposed. */
    private UDDListener fCloseListener;

    /**
     * Main public constructor.
     *
     * @param theFigure handle to the parent figure
     * @param selMan    selection manager associated with the specified
     *                  parent figure
     */
    public FigurePalette(Object theFigure, SelectionManager selMan) {
        fSelectionMgr = selMan;

        // create MATLAB connection
        final Matlab matlab = new Matlab();

        // set up MATLAB callbacks
        final Object figureFinal = theFigure;

        // release the pages and their references when the figure is destroyed
        Object figHandle = fSelectionMgr.getFigureHandle();
        // No close listener is registered when the selection manager has no figure handle. In that
        // case the pages are never cleaned up when the figure is destroyed, and finalize has
        // nothing to dispose. A non-null handle must be a UDDObject.
        if (figHandle != null) {
            fCloseListener = new UDDFigureBeingDestroyedListener(this, (UDDObject) figHandle);
        }

        // set the cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // main panel where all of the palette pages will go
        fInnerPanel = new MJPanel();
        // Pages stack top to bottom in the order addPage is called, so page indices follow that
        // order.
        fInnerPanel.setLayout(new BoxLayout(fInnerPanel, BoxLayout.Y_AXIS));

        // create a container for the main panel; used to control the scrollpane's behavior
        MJPanel containerPanel = new MJPanel(new BorderLayout());
        // NORTH keeps the pages at their preferred height at the top of the viewport instead of
        // stretching them to fill it.
        containerPanel.add(fInnerPanel, BorderLayout.NORTH);
        containerPanel.setBackground(UIManager.getColor("List.background"));

        // tuck the container panel into a scrollpane
        fSp = new MJScrollPane(containerPanel);
        // With no horizontal scrollbar, content wider than the viewport cannot be scrolled
        // sideways.
        fSp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Each unit step, such as an arrow click, scrolls 10 pixels.
        fSp.getVerticalScrollBar().setUnitIncrement(10);

        setLayout(new BorderLayout());
        add(fSp, BorderLayout.CENTER);
        setBorder(BorderFactory.createEtchedBorder());

        // title bar for the Figure Palette
        final DTTitleBar titleBar = new DTTitleBar();
        titleBar.setTitle(FigurePaletteResources.getBundle().getString("title"));       
        add(titleBar, BorderLayout.NORTH);
        titleBar.setActive(true);

        // reports a failure of the MATLAB call that hides the palette
        final MatlabListener hideLsnr = new MatlabListener() {
            public void matlabEvent(MatlabEvent event) {
                // A nonzero status marks a failed call; a successful call is silent.
                if (event.getStatus() != 0) {
                    String command = "figurepalette('off')";
                    ErrorHandler.showMatlabError(command, event, matlab);
                }
            }
        };

        // close button for the title bar
        final ActionListener closeListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The feval waits until MATLAB is ready, so the click handler returns at once.
                // MATLAB's figurepalette(fig, 'off') does the hiding, not this panel.
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        Object[] args = new Object[]{figureFinal, "off"};
                        matlab.feval("figurepalette", args, 0, hideLsnr);
                    }
                });
            }
        };
        titleBar.setCloseListener(closeListener);

        // adding the actual pages
        addPage(FigurePaletteResources.getBundle().getString("axes.title"), new AxesPalettePage(matlab, figureFinal, fSelectionMgr));
        addPage(FigurePaletteResources.getBundle().getString("variables.title"), new VarsPalettePage(matlab, figureFinal, fSelectionMgr));
        addPage(FigurePaletteResources.getBundle().getString("annotations.title"), new ScribePalettePage(matlab, figureFinal, fSelectionMgr));

        // by default, open all of the pages
        openPage(0);
        openPage(1);
        openPage(2);

        // make everything look right
        revalidate();

    }

    /**
     * May be called off the event dispatch thread; in that case the
     * call is posted to the event dispatch thread.
     */
    public void setVisible (final boolean setVisible) {
        // Off the event dispatch thread the change is posted, so it has not yet happened when this
        // returns.
        if (SwingUtilities.isEventDispatchThread()) {
            super.setVisible(setVisible);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // FigurePalette.super is required, since plain super here would name the
                    // anonymous Runnable's superclass.
                    FigurePalette.super.setVisible(setVisible);
                }
            });
        }
    }

    /**
     * Add a new page with the specified title
     * appended to the end of the list of pages.
     *
     * @param pageTitle
     * @param pageContents
     */
    public void addPage(String pageTitle, JComponent pageContents) {

        // The button is the page header, and its selection state shows or hides pageContents.
        PaletteArrowButton pageArrow = new PaletteArrowButton(this, pageContents, pageTitle);

        // a panel to put the button in; makes the button look nicer
        MJPanel arrowPanel = new MJPanel(new BorderLayout());
        arrowPanel.add(pageArrow, BorderLayout.CENTER);
        arrowPanel.setBorder(BorderFactory.createEtchedBorder());

        MJPanel newPage = new MJPanel(new BorderLayout());
        newPage.add(arrowPanel, BorderLayout.NORTH);
        newPage.add(pageContents, BorderLayout.CENTER);

        fInnerPanel.add(newPage);

        // update lists
        fPages.add(pageContents);
        fPageTitles.add(pageTitle);
        fPageArrows.add(pageArrow);
    }

    /**
     * Expand the page with the specified index
     * @param pageIndex
     */
    public void openPage(int pageIndex) {
        ((PaletteArrowButton) fPageArrows.get(pageIndex)).setSelected(true);
    }

    /**
     * Collapse the page with the specified index
     * @param pageIndex
     */
    public void closePage(int pageIndex) {
        ((PaletteArrowButton) fPageArrows.get(pageIndex)).setSelected(false);
    }

    /**
     * Show the page with the specified index
     * @param pageIndex
     */
    public void showPage(int pageIndex) {
        ((PaletteArrowButton) fPageArrows.get(pageIndex)).setVisible(true);
        ((JComponent) fPages.get(pageIndex)).setVisible(true);

    }

    /**
     * Hide the page with the specified index
     * @param pageIndex
     */
    public void hidePage(int pageIndex) {
        ((PaletteArrowButton) fPageArrows.get(pageIndex)).setVisible(false);
        ((JComponent) fPages.get(pageIndex)).setVisible(false);

    }

    /**
     * A button used to expand/collapse the panels in the Figure Palette.
     */
    static class PaletteArrowButton extends MJCheckBox {

        /** Enclosing FigurePalette */
        private final FigurePalette palette;

        /**
         * Content shown while this button is selected and hidden while it is not.
         */
        private JComponent pageToHide;

        /** Arrow icons. */
        private ImageIcon rightArrow, downArrow;

        /**
         * Action listener that sets the state of this button
         * and expands/collapses the palette page
         */
        protected ActionListener arrowBtnLsnr;

        /**
         * Main public constructor.
         *
         * @param theme
         * @param pageToHide the content for the page with which this button is associated
         * @param name
         */
        public PaletteArrowButton(FigurePalette theme, JComponent pageToHide, String name) {
            super(name);

            palette = theme;

            // A click changes only the button model. Routing it through the overridden setSelected
            // also updates page visibility and the arrow icon.
            arrowBtnLsnr = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    PaletteArrowButton.this.setSelected(PaletteArrowButton.this.isSelected());
                }
            };

            this.pageToHide = pageToHide;
            rightArrow = palette.makeImage("medium-right-arrow.gif");
            downArrow = palette.makeImage("medium-down-arrow.gif");

            setFocusPainted(false);
            setBorderPainted(false);
            // Starts with the collapsed arrow, but the page's own visibility is set only once
            // setSelected is called.
            setIcon(rightArrow);
            setMargin(new Insets(0, 0, 0, 0));
            setName(name);

            addActionListener(arrowBtnLsnr);
        }

        /**
         * Sets this button to be selected or not
         *
         * @param sel
         */
        public void setSelected(boolean sel) {
            super.setSelected(sel);

            // Selected shows the page with the down arrow; unselected hides it with the right
            // arrow.
            pageToHide.revalidate();
            pageToHide.setVisible(sel);

            setIcon(sel ? downArrow : rightArrow);
        }
    }

    /**
     * Path for images
     */
    protected static String IMAGE_PATH = "/com/mathworks/page/plottool/resources/";

    /**
     * Method to load images for the palette components
     *
     * @param path
     */
    protected ImageIcon makeImage(String path) {
        // The absolute path is resolved through this class's loader, and getResource returns null
        // when the file is absent.
        return new ImageIcon(getClass().getResource(IMAGE_PATH + path));
    }

    /**
     * @return the preferred size for this panel
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        // keep a thin strip when the scrollpane is hidden
        d.width = fSp.isVisible() ? 180 : 6;
        return d;
    }

    static class UDDFigureBeingDestroyedListener extends UDDListener {

        private final FigurePalette palette;

        UDDFigureBeingDestroyedListener(FigurePalette theme, UDDObject target) {
            super(target, target, "ObjectBeingDestroyed", true);
            palette = theme;
        }

        /**
         * Runs when the figure is destroyed. Every page must be an AbstractPalettePage, since each
         * one is cast for cleanup.
         */
        public void execute(UDDObject src, UDDObject evd) {

            // Break the link to the selection manager and hence
            // to the figure
            palette.fSelectionMgr = null;

            // Clean up child pages
            for (int i = 0; i < palette.fPages.size(); i++) {
                ((AbstractPalettePage) palette.fPages.get(i)).cleanup();
            }

            // Once these vectors are null, openPage, closePage, showPage and hidePage must not be
            // called on this palette.
            palette.fPages.clear();
            palette.fPages = null;
            palette.fPageTitles.clear();
            palette.fPageTitles = null;
            palette.fPageArrows.clear();
            palette.fPageArrows = null;
            
        }
    }

    /**
     * Only disposes the close listener, which exists only when the figure handle was non-null.
     */
    protected void finalize() throws Throwable {
        if (fCloseListener != null) {
            fCloseListener.dispose();
        }
    }
}
