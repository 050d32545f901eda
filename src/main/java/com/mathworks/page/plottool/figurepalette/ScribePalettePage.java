/*
 * Builds a palette page of seven annotation buttons: line, arrow, double arrow, text arrow, text
 * box, rectangle and ellipse. Each button is tied to an argument array whose first element names
 * the annotation kind and whose second is the page's figure. A press goes through the base class
 * listener, which stores that array in plotArgs and then calls onButtonPress, so the array is
 * passed unchanged to the MATLAB function startscribeobject. A non-zero status in the reply is
 * shown as a MATLAB error. Check-box items and blank rows can also be added, and each one grows
 * the grid layout by one row.
 */
package com.mathworks.page.plottool.figurepalette;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.SelectionManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScribePalettePage extends AbstractPalettePage {

    public ScribePalettePage(Matlab matlab, Object figure, SelectionManager selectionMgr) {
        super(matlab, figure, selectionMgr);

        // fFigure is read here after the super constructor has set it, so each argument array
        // carries this page's figure.
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.line"), new ImageIcon(makeImage("palette-scribe-line.gif")),
                new Object[] { "line", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.arrow"), new ImageIcon(makeImage("palette-scribe-arrow.gif")),
                new Object[] { "arrow", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.doublearrow"), new ImageIcon(makeImage("palette-scribe-dbl-arrow.gif")),
                new Object[] { "doublearrow", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.textarrow"), new ImageIcon(makeImage("palette-scribe-textarrow.gif")),
                new Object[] { "textarrow", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.textbox"), new ImageIcon(makeImage("palette-scribe-text.gif")),
                new Object[] { "textbox", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.rectangle"),new ImageIcon(makeImage("palette-scribe-rectangle.gif")),
                new Object[] { "rectangle", fFigure, });
        addItem(FigurePaletteResources.getBundle().getString("annotations.item.ellipse"), new ImageIcon(makeImage("palette-scribe-ellipse.gif")),
                new Object[] { "ellipse", fFigure, });
    }

    /** Add an item to this page. */
    public void addSingletonItem(String label, Icon icon, Object[] plotArgs) {
        // Create a button and add it to the page.
        final MJCheckBox itemBtn = new MJCheckBox(label);

        // Other button appearance.
        setupItemButton(itemBtn);

        // Add our item listener
        itemBtn.addItemListener(itemCheckLsnr);

        // Associate the plotting args with this button.
        argsTable.put(itemBtn, plotArgs);

        // Add the item to the panel.
        fGridLayout.setRows(fGridLayout.getRows()+1);
        // The row count was raised by one first, so the grid layout has a cell ready for the new
        // check box.
        fGridPanel.add(itemBtn);
    }

//  starts the scribe object when button clicked
    protected void onButtonPress() {
        // The base listener set plotArgs from argsTable just before this call, so it holds the
        // arguments of the button that was pressed; the completion status goes to
        // startScribeObjectLsnr.
        fMatlab.feval("startscribeobject", plotArgs, 0, startScribeObjectLsnr);
    }
    
    /** Add an empty row to this page. */
    public void addSpace() {
        // An empty label fills the new grid cell, so it shows as a blank row between items.
        fGridLayout.setRows(fGridLayout.getRows()+1);
        fGridPanel.add(new MJLabel(""));
    }

    /** Listener for check box changes. */
    protected ItemListener itemCheckLsnr = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            Object itemSrc =  e.getSource();
            // This writes the same plotArgs field that the base button listener sets; a source
            // that is not in argsTable yields null.
            plotArgs = (Object[])argsTable.get(itemSrc);
            
            if (e.getStateChange() == ItemEvent.SELECTED) {
            }
        }
    };

    // "startscribeobject" MatLab call listener
    private MatlabListener startScribeObjectLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent evt) {
            int status = evt.getStatus();
            // A zero status means startscribeobject succeeded; any other value is passed with the
            // event to ErrorHandler, which shows it.
            if (status != 0)
                ErrorHandler.showMatlabError("startscribeobject", evt, fMatlab);
        }
     };
 
}
