/*
 * Shows a two-level chooser of plotting commands: a list of named categories, a list of the plot
 * types in the chosen category drawn with large icons, and a help pane that loads the page for the
 * chosen command. The constructor fills the category model first and only then builds the lists,
 * so categories exist before any selection is made. The plot type model stores no rows of its own;
 * it reads the category list's selected row on every call, so the two lists stay linked through
 * that selection. Selection listeners keep fCurrentSelection and the help page in step, and
 * getPlotType and getPlotCommand hand that selection to callers. Two small buttons remove and
 * restore the help pane, narrowing or widening the enclosing window by the pane's width.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Panel for creating or selecting from the plot catalog.
 */
public class PlotCatalogPanel extends MJPanel {

    /**
     * Preferred height in pixels given to the category pane, the plot type pane and the help pane
     * at the end of createUI; being static and not final, a change affects every panel built
     * afterwards.
     */
    protected static int DEFAULT_HEIGHT = 400;
    /**
     * Holds Category entries in the order createModel adds them; its selected row decides what the
     * plot type list shows.
     */
    protected CategoryListModel fCategoryModel = new CategoryListModel(this);
    /**
     * Given this panel so it can reach fCategoryList; it must not be asked for rows until that
     * list exists and has a selected category.
     */
    protected PlotTypeListModel fPlotTypeModel = new PlotTypeListModel(this,
            fCategoryModel);
    protected MJList fCategoryList;
    protected MJList fPlotTypeList;
    protected HelpPanel fDocPanel;
    /**
     * Width of the help area recorded at the last hide, so showing it again grows the window by
     * the same amount; it is 0 until the first hide, but the show button stays hidden until then.
     */
    private int fDocWidth;

    // *** fields for tracking the current selection ****

    protected PlotSignature fCurrentSelection;

    // ********************************************************************
    // CONSTRUCTORS
    // ********************************************************************

    public PlotCatalogPanel() {
        // createModel must run first, because createUI builds the lists on the category model and
        // selects its row 0, which needs at least one category.
        createModel();
        createUI();
    }

    // ********************************************************************
    // METHODS
    // ********************************************************************

    protected void createModel() {
        // Each call appends one category and list order follows call order, so line plots are row
        // 0 and its first signature is the default selection.
        addCategory(PlotWidgetsResources.getBundle().getString("PlotCatalog.category.lineplots"), //$NON-NLS-1$
                new PlotSignature[] { PlotMetadata.getPlotSignature("plot"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("plotyy"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("semilogx"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("semilogy"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("loglog"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("area"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("errorbar"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("plot3"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("comet") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.stemandstairplots"), //$NON-NLS-1$
                new PlotSignature[] { PlotMetadata.getPlotSignature("stem"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("stairs"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("stem3") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.barplots"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("bar"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("barh"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("bar (stacked)"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("barh (stacked)"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("hist"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("pareto"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("plotmatrix") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.scatterplots"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("scatter"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("scatter3"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("spy"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("plotmatrix") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.piecharts"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("pie"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("pie3") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.histograms"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("hist"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("rose") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.polarplots"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("polar"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("rose"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("compass") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.contourplots"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("contour"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("contourf"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("contour3"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("contourslice") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.images"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("image"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("imagesc"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("pcolor") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.3dsurfaces"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("surf"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("surfc"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("surfl"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("mesh"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("meshc"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("meshz"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("waterfall"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ribbon"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("contour3") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.volumetrics"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("slice"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("contourslice"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamslice"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamline"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamribbon"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamtube"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("coneplot") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.vectorfields"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("feather"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("compass"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("quiver"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("quiver3"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamslice"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamline"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamribbon"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("streamtube"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("coneplot") }); //$NON-NLS-1$

        addCategory(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.category.analyticplots"), new PlotSignature[] { //$NON-NLS-1$
                PlotMetadata.getPlotSignature("ezplot"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezplot3"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezpolar"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezcontour"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezcontourf"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezsurf"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezsurfc"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezmesh"), //$NON-NLS-1$
                        PlotMetadata.getPlotSignature("ezmeshc") }); //$NON-NLS-1$
    }

    /**
     * Building the Category also loads a large icon for each of its signatures into fIcons, so
     * icons are ready before the plot type list renders.
     */
    protected void addCategory(String name, PlotSignature[] selections) {
        fCategoryModel.addElement(new Category(name, selections));
    }

    protected void createUI() {

        // *** Create lists ***

        // create the category list

        fCategoryList = new MJList(fCategoryModel);
        // Single selection matters because both listeners and the plot type model work from one
        // selected index.
        fCategoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fCategoryList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Acts only once the selection has settled, skipping the intermediate events sent
                // while a change is still in progress.
                if (e.getValueIsAdjusting() != true) {
                    // on a category selection change, update the plot type
                    // model
                    // and select the first plot type

                    int index = fCategoryList.getSelectedIndex();
                    // The plot type model reads this list's selected row on every call, so a
                    // cleared selection is put back on the event's row instead of being left at
                    // -1.
                    if (index < 0) {
                        fCategoryList.setSelectedIndex(e.getFirstIndex());
                        return;
                    }
                    // Tells the plot type list that rows 0 to length minus 1 of the new category
                    // changed; for the stem and stair category, with three signatures, that is
                    // rows 0 to 2.
                    fPlotTypeModel.categorySelectionChanged(index);
                    // If row 0 was already selected, this call changes nothing and the plot type
                    // listener receives no event, which is why the current selection and help page
                    // are also set directly below.
                    fPlotTypeList.setSelectedIndex(0);

                    // the above triggers a selection change in the plot type
                    // list,
                    // so update fCurrentSelection and the doc pane

                    fCurrentSelection = (PlotSignature) fPlotTypeModel
                            .getElementAt(0);
                    showDocForCommand(fCurrentSelection.getCommand());
                }
            }
        });

        // create the plot type list

        fPlotTypeList = new MJList(fPlotTypeModel);
        // The renderer looks up each row's icon in fIcons, keyed by the PlotSignature that the
        // model returns for that row.
        fPlotTypeList.setCellRenderer(new PlotTypeCellRenderer(this));
        fPlotTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fPlotTypeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                if (e.getValueIsAdjusting() != true) {
                    // on a plot type selection change, update the
                    // fCurrentSelection field and the displayed doc

                    int index = fPlotTypeList.getSelectedIndex();
                    // A cleared selection is restored to its row, since an index of -1 would make
                    // the model's array access throw.
                    if (index < 0) {
                        fPlotTypeList.setSelectedIndex(e.getFirstIndex());
                        return;
                    }
                    // The model resolves this index against the currently selected category, so
                    // the signature always comes from the category on screen.
                    fCurrentSelection = (PlotSignature) fPlotTypeModel
                            .getElementAt(index);
                    showDocForCommand(fCurrentSelection.getCommand());
                }
            }
        });

        // create the 'pretty' documentation pane

        fDocPanel = new HelpPanel();

        // create the control button's for showing and hiding the doc panel

        final MJButton showDescBtn = createShowHideButton(">>"); //$NON-NLS-1$
        showDescBtn.setToolTipText(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.tooltip.show")); //$NON-NLS-1$
        // Hidden at first because the help pane starts visible; the two action listeners keep
        // exactly one of the two buttons showing.
        showDescBtn.setVisible(false);

        final MJButton hideDescBtn = createShowHideButton("<<"); //$NON-NLS-1$
        hideDescBtn.setToolTipText(PlotWidgetsResources.getBundle().getString(
                "PlotCatalog.tooltip.hide")); //$NON-NLS-1$

        // *** assemble the list panels with their borders and labels ***

        // assemble the scroll panes

        MJScrollPane categoryScrollPane = new MJScrollPane(fCategoryList);

        MJScrollPane plotTypeScrollPane = new MJScrollPane(fPlotTypeList);

        // put the category panel together

        MJPanel categoriesPanel = new MJPanel(new BorderLayout(5, 5));

        MJLabel categoriesLabel = new MJLabel(PlotWidgetsResources.getBundle()
                .getString("PlotCatalog.label.categories")); //$NON-NLS-1$

        categoriesPanel.add(categoriesLabel, BorderLayout.NORTH);
        categoriesPanel.add(categoryScrollPane, BorderLayout.CENTER);

        // put the plottype panel together

        MJPanel plotTypesPanel = new MJPanel(new BorderLayout(5, 5));

        MJPanel plotTypesHeader = new MJPanel(new BorderLayout());
        MJLabel plotTypesLabel = new MJLabel(PlotWidgetsResources.getBundle()
                .getString("PlotCatalog.label.plottypes")); //$NON-NLS-1$
        plotTypesHeader.add(plotTypesLabel, BorderLayout.WEST);
        plotTypesHeader.add(showDescBtn, BorderLayout.EAST);

        plotTypesPanel.add(plotTypesHeader, BorderLayout.NORTH);
        plotTypesPanel.add(plotTypeScrollPane, BorderLayout.CENTER);

        // put the documentation area together

        final MJPanel docPanel = new MJPanel(new BorderLayout(5, 5));

        MJPanel descriptionHeader = new MJPanel(new BorderLayout());
        MJLabel descriptionLabel = new MJLabel(PlotWidgetsResources
                .getBundle().getString("PlotCatalog.label.description")); //$NON-NLS-1$
        descriptionHeader.add(descriptionLabel, BorderLayout.WEST);
        descriptionHeader.add(hideDescBtn, BorderLayout.EAST);

        docPanel.add(descriptionHeader, BorderLayout.NORTH);
        docPanel.add(fDocPanel, BorderLayout.CENTER);

        // *** assemble the above into this component ***

        MJSplitPane listSplitPane = new InvisibleSplitPane(this,
                JSplitPane.HORIZONTAL_SPLIT, true, categoriesPanel,
                plotTypesPanel);
        // The outer split holds both lists on the left and the help area on the right; setting its
        // right component to null is how the help area is hidden.
        final MJSplitPane bigSplitPane = new InvisibleSplitPane(this,
                JSplitPane.HORIZONTAL_SPLIT, true, listSplitPane, docPanel);
        // Split pane borders are cleared here, while InvisibleSplitPane clears the divider border.
        listSplitPane.setBorder(null);
        bigSplitPane.setBorder(null);

        // listen for button presses to show/hide doc panel

        hideDescBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Width is read before the area leaves the split, then the window shrinks by it; a
                // 250-pixel help area narrows a 700-pixel window to 450.
                fDocWidth = docPanel.getSize().width;

                bigSplitPane.setRightComponent(null);
                showDescBtn.setVisible(true);
                changeWindowWidth(0 - fDocWidth);
            }
        });

        showDescBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Puts the same help panel back and grows the window by the width recorded at hide
                // time, returning the 450-pixel window to 700.
                bigSplitPane.setRightComponent(docPanel);
                showDescBtn.setVisible(false);
                changeWindowWidth(fDocWidth);
            }
        });

        setLayout(new BorderLayout());
        add(bigSplitPane, BorderLayout.CENTER);

        // *** finishing touches ***

        fCategoryList.setSelectedIndex(0);
        // Repeats the row 0 selection; when the category listener already chose it, no new event
        // fires.
        fPlotTypeList.setSelectedIndex(0);

        // Widths are each list's own preferred width plus 50 or 80 pixels of padding, measured
        // after row 0 is selected so the plot type list is sized from the first category's
        // entries.
        categoryScrollPane.setPreferredSize(new Dimension(fCategoryList
                .getPreferredSize().width + 50, DEFAULT_HEIGHT));

        plotTypeScrollPane.setPreferredSize(new Dimension(fPlotTypeList
                .getPreferredSize().width + 80, DEFAULT_HEIGHT));

        fDocPanel.setPreferredSize(new Dimension(250, DEFAULT_HEIGHT));

    }

    /**
     * Builds a flat text button with a 3-pixel margin, no border and no filled background; it
     * cannot become the default button and shows a hand cursor while the pointer is over it.
     */
    private MJButton createShowHideButton(String label) {
        final MJButton button = new MJButton(label);
        button.setMargin(new Insets(3, 3, 3, 3));
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setDefaultCapable(false);
        button.addMouseListener(new MouseAdapter() {
            private Cursor prevCursor;

            @Override
            public void mouseEntered(MouseEvent e) {
                // Saves the panel's cursor, not the button's, on entry; mouseExited then puts that
                // saved cursor on the button.
                prevCursor = PlotCatalogPanel.this.getCursor();
                button.setCursor(Cursor
                        .getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                button.setCursor(prevCursor);
            }
        });
        return button;
    }

    /**
     * Resizes the top-level window horizontally by amount, negative to shrink, keeping its height;
     * the panel must already sit in a top-level container because the ancestor is used directly.
     * Invalidating then validating makes the window lay out again at the new size.
     */
    private void changeWindowWidth(int amount) {
        Container ancestor = this.getTopLevelAncestor();
        Dimension size = ancestor.getSize();
        ancestor.setSize(new Dimension(size.width + amount, size.height));
        ancestor.invalidate();
        ancestor.validate();
    }

    // ********************************************************************
    // CALLBACK INTERFACE
    // ********************************************************************

    /**
     * Returns the PlotType that is currently selected in the list.
     * 
     * @return The currently selected PlotType.
     */
    public PlotSignature getPlotType() {
        // Null until a plot type has been selected; the initial selection made in createUI fills
        // it.
        return fCurrentSelection;
    }

    /**
     * Returns the command that would create the currently selected PlotType.
     * 
     * @return The command associated with the currently selected PlotType.
     */
    public String getPlotCommand() {
        // Needs a current selection, since fCurrentSelection is dereferenced directly.
        return fCurrentSelection.getCommand();
    }

    // ********************************************************************
    // UTILITY METHODS
    // ********************************************************************

    protected void showDocForCommand(String command) {
        // Builds a page path from the command and asks the help panel for it under "matlab"; for
        // the command plot the path is graphics_csh/plot_catalog/catlg_plot.html.
        fDocPanel.showHelpPage("matlab", "graphics_csh/plot_catalog/catlg_" + //$NON-NLS-1$ //$NON-NLS-2$
                command + ".html"); //$NON-NLS-1$
    }

    // ********************************************************************
    // INNER CLASSES
    // ********************************************************************

    static class PlotTypeCellRenderer extends DefaultListCellRenderer {
        private final PlotCatalogPanel panel;

        public PlotTypeCellRenderer(PlotCatalogPanel panel) {
            this.panel = panel;
            setIconTextGap(8);
        }

        /**
         * DefaultListCellRenderer returns itself, so setting the icon and border on this changes
         * the component returned. The icon comes from the panel's fIcons table; a signature with
         * no entry gets a null icon and shows text only.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            this.setIcon((ImageIcon) panel.fIcons.get((PlotSignature) value));
            this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            return component;
        }
    }

    /**
     * Plain list model of Category objects; the category list shows each one through
     * Category.toString, which returns its name.
     */
    static class CategoryListModel extends DefaultListModel {
        private final PlotCatalogPanel panel;
        CategoryListModel(PlotCatalogPanel panel) {
            this.panel = panel;
        }
    }

    /**
     * Presents the plot types of whichever category is selected in the category list, answering
     * size and element queries from that Category's array instead of storing rows.
     */
    static class PlotTypeListModel extends DefaultListModel {
        protected PlotCatalogPanel.CategoryListModel categoryModel;
        private final PlotCatalogPanel panel; 

        PlotTypeListModel(PlotCatalogPanel panel,
                PlotCatalogPanel.CategoryListModel model) {
            this.panel = panel;
            categoryModel = model;
        }

        /**
         * index is a row in the selected category's array; a category selection of -1 would make
         * the get call fail, which is why both listeners restore a cleared selection.
         */
        public Object getElementAt(int index) {
            return ((Category) categoryModel.get(this.panel.fCategoryList.getSelectedIndex())).plotTypes[index];
        }

        public int getSize() {
            return ((Category) categoryModel.get(this.panel.fCategoryList.getSelectedIndex())).plotTypes.length;
        }

        /**
         * index is the newly selected category; the event spans its rows so the list reloads them
         * through getElementAt and getSize.
         */
        public void categorySelectionChanged(int index) {
            fireContentsChanged(this, 0, ((Category) categoryModel.get(index)).plotTypes.length - 1);
        }
    }

    /**
     * Maps each PlotSignature to its large ImageIcon. Though declared after the models, it is
     * still initialized before the constructor body runs, so it exists when createModel builds
     * categories.
     */
    private Hashtable fIcons = new Hashtable();

    /**
     * Non-static so its constructor can fill the enclosing panel's fIcons; toString supplies the
     * name shown in the category list.
     */
    class Category {

        public String name;
        public PlotSignature[] plotTypes;

        Category(String name, PlotSignature[] plotTypes) {
            this.name = name;
            this.plotTypes = plotTypes;
            // A signature listed in several categories, such as plotmatrix or rose, is put again
            // each time, and the newer ImageIcon replaces the one stored under an equal key.
            for (int i = 0; i < plotTypes.length; i++) {
                fIcons.put(plotTypes[i], new ImageIcon(plotTypes[i]
                        .getLargeIconURL()));
            }
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Split pane whose divider border is removed when the look and feel supplies a
     * BasicSplitPaneUI; other UIs keep their divider as is.
     */
    static class InvisibleSplitPane extends MJSplitPane {
        private final PlotCatalogPanel panel;
        public InvisibleSplitPane(PlotCatalogPanel panel, int orientation,
                boolean continuousLayout, Component left,
                Component right) {
            super(orientation, continuousLayout, left, right);
            this.panel = panel;
            if (this.getUI() instanceof BasicSplitPaneUI) {
                ((BasicSplitPaneUI) this.getUI()).getDivider().setBorder(null);
            }
        }
    }
}
