package com.mathworks.page.utils;

import com.mathworks.page.propertyeditor.PropEditPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * <P>
 * A simple layout manager to use when space needs to be conservative. This is
 * pretty much the same as using <CODE>GridBagLayout</CODE> with additional
 * functionality to maintain tight horizontal and vertical spacing.
 * </P>
 */
public class MinGridLayout extends GridBagLayout {
    /**
     * fNumCols
     */
    private int fNumCols = 1;

    /**
     * fConstraints
     */
    private GridBagConstraints fConstraints;

    /**
     * fHgap
     */
    private int fHgap = 5;

    /**
     * fVgap
     */
    private int fVgap = 5;

    /**
     * MinGridLayout
     *
     * @param numstrutCols
     *            int
     */
    public MinGridLayout(int numstrutCols) {
        // The gaps come from PropEditPanel's defaults. The three-argument constructor always
        // overwrites the field initialisers.
        this(numstrutCols, PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP);
    }

    /**
     * MinGridLayout
     *
     * @param numstrutCols
     *            int
     * @param hgap
     *            int
     * @param vgap
     *            int
     */
    public MinGridLayout(int numstrutCols,
                         int hgap,
                         int vgap) {
        super();

        fNumCols = numstrutCols;

        fHgap = hgap;

        fVgap = vgap;

        fConstraints = new GridBagConstraints();

        fConstraints.gridx = 0;

        fConstraints.gridy = 0;

        fConstraints.gridwidth = 1;

        fConstraints.gridheight = 1;

        fConstraints.fill = GridBagConstraints.BOTH;

        fConstraints.ipadx = 0;

        fConstraints.ipady = 0;

        fConstraints.insets.bottom = 0;

        fConstraints.insets.right = 0;

        fConstraints.insets.top = 0;

        fConstraints.insets.left = 0;

        fConstraints.anchor = GridBagConstraints.NORTHWEST;

        // Equal weights share extra space evenly among all cells.
        fConstraints.weightx = 1;

        fConstraints.weighty = 1;
    }

    /**
     * getConstraints
     *
     * @return GridBagConstraints
     */
    public GridBagConstraints getConstraints() {
        // This is the live object used for automatic placement. Changes affect only components
        // added afterwards.
        return fConstraints;
    }

    /**
     * setAnchor
     *
     * @param anchor
     *            int
     */
    public void setAnchor(int anchor) {
        fConstraints.anchor = anchor;
    }

    /**
     * setFill
     *
     * @param fill
     *            int
     */
    public void setFill(int fill) {
        fConstraints.fill = fill;
    }

    /**
     * setWeightX
     *
     * @param weightx
     *            double
     */
    public void setWeightX(double weightx) {
        fConstraints.weightx = weightx;
    }

    /**
     * setGridWidth
     *
     * @param gridwidth
     *            int
     */
    public void setGridWidth(int gridwidth) {
        fConstraints.gridwidth = gridwidth;
    }

    /**
     * addLayoutComponent
     *
     * @param name
     *            String
     * @param comp
     *            Component
     */
    public void addLayoutComponent(String name, Component comp) {
        // Adds at the current cursor, then moves it row by row: with three columns, cells go to
        // (0,0), (1,0), (2,0), (0,1). GridBagLayout stores a clone, so moving the shared
        // constraints later does not move components already placed.
        addLayoutComponent(comp, fConstraints);

        // A column count of 1 or less puts every component on its own row.
        if (fConstraints.gridx >= (fNumCols - 1)) {
            fConstraints.gridx = 0;

            fConstraints.gridy++;
        } else {
            fConstraints.gridx++;
        }
    }

    /**
     * addLayoutComponent
     *
     * @param comp
     *            Component
     * @param constr
     *            Object
     */
    public void addLayoutComponent(Component comp, Object constr) {

        if(constr instanceof GridBagConstraints) {
            addLayoutComponent(comp, (GridBagConstraints) constr);
        } else {
            // Container.add without a constraint arrives here with null and gets automatic
            // placement.
            addLayoutComponent("null", comp);
        }
    }

    /**
     * addLayoutComponent
     *
     * @param comp
     *            Component
     * @param constr
     *            GridBagConstraints
     */
    public void addLayoutComponent(Component comp,
                                   GridBagConstraints constr) {
        // Gaps go only between cells: the first column gets no left inset and the first row no top
        // inset. These insets overwrite those in the constraints passed in.
        if (constr.gridx == 0) {
            constr.insets.left = 0;
        } else {
            constr.insets.left = fHgap;
        }

        if (constr.gridy == 0) {
            constr.insets.top = 0;
        } else {
            constr.insets.top = fVgap;
        }

        super.addLayoutComponent(comp, constr);
    }
}
