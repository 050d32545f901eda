/*
 * Builds the property panel for figures: a name field with a number-title check box beside it, a
 * colormap chooser, a background color control and an export-setup button. The text, color and
 * boolean controls receive a property name and this panel. The colormap combo box and the export
 * button instead send calls through fMatlab using fObjects, and their completion listeners report
 * a nonzero status through ErrorHandler. The combo box draws each entry with a localized label and
 * an icon that is loaded from the classpath and then cached.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.BooleanControl;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class FigurePropPanel extends PropertyPanel {

    /**
     * Each name is used three ways: as the argument to the colormap call, as the suffix of a
     * "value." resource key for its label, and, lower-cased, inside its icon file name. A new
     * entry therefore needs a matching resource key and icon file.
     */
    protected static String[] CMAP_NAMES = {"Jet", "HSV", "Hot", "Cool", "Spring",
    "Summer", "Autumn", "Winter", "Gray", "Bone", "Copper", "Pink", "Lines"};

    public FigurePropPanel() {

        setLayout( new GridBagLayout() );
        TextControl nameControl = new TextControl("Name", this);
        ColorControl backgroundColorControl = new ColorControl("Color", this,
                ColorPicker.NO_OPTIONS, ColorPicker.FILL_ICON,
                PropertyEditorResources.getBundle().getString("ColorControl.caption.background"));

        MJComboBox colormapControl = new MJComboBox( CMAP_NAMES );
        // Shows every colormap at once, so the list never scrolls.
        colormapControl.setMaximumRowCount( CMAP_NAMES.length );
        colormapControl.setRenderer( new ColormapRenderer(this) );
        // This selection is made before the action listener is added on the next line, so the
        // initial choice sends no colormap call.
        colormapControl.setSelectedItem( CMAP_NAMES[0] );
        colormapControl.addActionListener( fColormapLsnr );
        // A one-cell GridLayout makes the combo box fill this wrapper, whose minimum width is then
        // raised to 150 below.
        MJPanel colormapPanel = new MJPanel( new GridLayout(1,1) );
        colormapPanel.add( colormapControl );


        BooleanControl numberTitleControl =
            new BooleanControl("NumberTitle", this, PropertyEditorResources.getBundle().getString("label.figurenumber"));
        numberTitleControl.setFalseValue( new Integer(0) );
        numberTitleControl.setTrueValue(  new Integer(1) );
        // put figure number check box beside (to right) figure name edit field
            
        nameControl.setWidth( 140 );
        nameControl.setMinimumWidth(20);
        // make sure the colormapPanel has enough room
        colormapPanel.setMinimumSize(new Dimension(150, colormapPanel.getMinimumSize().height));

        // Both constraint objects are reused for every row, so a field changed for one row, such
        // as fill, weightx, gridwidth or insets, stays in effect for later rows unless it is set
        // again.
        GridBagConstraints labelConstraints = PropertyPanel.createLabelGBC();
        GridBagConstraints controlConstraints = PropertyPanel.createControlGBC();
	controlConstraints.gridy = 0;
        labelConstraints.gridy = 0;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.figurename")), labelConstraints);
        controlConstraints.gridx = 1;
        add( nameControl, controlConstraints);

        controlConstraints.gridy = 1;
        labelConstraints.gridy = 1;
	// From this row on, controls keep their natural size instead of stretching, and the colormap
	// panel spans columns 1 and 2.
	controlConstraints.fill = controlConstraints.NONE;
	controlConstraints.weightx = 0.0;
	controlConstraints.gridwidth = 2;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.colormap")), labelConstraints ); 
        controlConstraints.gridx = 1;
        add( colormapPanel, controlConstraints );

        // next set of row controls
        controlConstraints.gridy = 2;
        labelConstraints.gridy = 2;
	// Returns to one column so the color control takes only column 1.
	controlConstraints.gridwidth = 1;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.figurecolor")), labelConstraints );
        controlConstraints.gridx = 1;
        add( backgroundColorControl, controlConstraints );
        controlConstraints.gridx = 2;
        // The inset and row are changed after the color control is added. This places the
        // number-title check box at row 0, column 2, to the right of the name field, with a
        // 10-pixel left gap.
        controlConstraints.insets = new Insets( 0, 10, 0, 0 );
        controlConstraints.gridy = 0;
        add(numberTitleControl, controlConstraints);
           
        // An empty label in row 3, below all the controls, takes the spacer constraints from
        // PropertyPanel.
        GridBagConstraints spacingConstraints = PropertyPanel.createBottomSpacerGBC();
        spacingConstraints.gridx = 0;
        spacingConstraints.gridy = 3;
        add(new MJLabel(""), spacingConstraints);

        GridBagConstraints buttonConstraints = PropertyPanel.createButtonGBC();
        // Column 3 puts the buttons past the check box in column 2.
        buttonConstraints.gridx = 3;
        JPanel buttonPanel = createButtonPanel();
        MJButton button = createButton(PropertyEditorResources.getBundle().getString("button.exportsetup"), "ExportButton");
        button.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.exportsetup"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The wait cursor stays until fExportLsnr resets it when the call completes.
                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                // The whole fObjects array is passed as the argument list in a single call, unlike
                // the colormap listener, which sends one call per object.
                fMatlab.feval("exportsetupdlg", fObjects, 0, fExportLsnr);
            }
        });
        buttonPanel.add(button);

        add(buttonPanel, buttonConstraints);
    }

    /**
     * Resets the cursor before checking the status, so a failed export also leaves the normal
     * cursor.
     */
    private MatlabListener fExportLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent event) {
            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            if (event.getStatus() != 0) {
                ErrorHandler.showMatlabError("exportsetupdlg", event, fMatlab);
            }
        }
    };

    /**
     * Sends one colormap call per element of fObjects, each carrying that object and the selected name. With
     * no objects, nothing is sent.
     */
    private ActionListener fColormapLsnr = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            MJComboBox cbox = (MJComboBox)e.getSource();
            String cmapName = (String)cbox.getSelectedItem();
            for (int i=0; i<fObjects.length; i++) {
                fMatlab.feval("colormap", new Object[] { fObjects[i], cmapName }, 0, changeColormapLsnr );
            }
        }
    };
    /**
     * One shared completion listener for every per-object colormap call, so each failing call
     * shows its own error.
     */
    private MatlabListener changeColormapLsnr = new MatlabListener() {
        public void matlabEvent( MatlabEvent event ) {
            if (event.getStatus() != 0)
                ErrorHandler.showMatlabError("colormap", event, fMatlab);
        }
    };

    static class ColormapRenderer extends BasicComboBoxRenderer {

        /**
         * Maps a colormap name to its icon. Entries are added the first time that name is
         * rendered, so each icon file is read at most once per renderer.
         */
        private Hashtable icons;
	private final FigurePropPanel figurePanel;
        
        ColormapRenderer(FigurePropPanel parent) {
	    figurePanel = parent;
            icons = new Hashtable();         
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
            // Value is cast to String, so entries must be the CMAP_NAMES strings; for example,
            // "Jet" takes its text from the key "value.Jet".
            label.setText( PropertyEditorResources.getBundle().getString("value." + (String)value) );
            label.setIcon( findIconForText( (String)value ) );
            return label;
           
        }

        private ImageIcon findIconForText(String text) {
            ImageIcon img = null; 
            if (icons.containsKey(text)) {
                img = (ImageIcon)icons.get(text);
            } else {
                // For example, "Hot" gives "cmap-hot.gif", which makeImage turns into the resource
                // path under IMAGE_PATH.
                String path = "cmap-" + text.toLowerCase() + ".gif";
                img = new ImageIcon( figurePanel.makeImage(path) );
                icons.put( text, img );
            }
              
            return img;            
        }

    }

    /**
     * Starts with "/", so it is resolved from the classpath root.
     */
    protected static String IMAGE_PATH = "/com/mathworks/page/plottool/resources/";

    /**
     * Class.getResource returns null when no resource exists at the combined path.
     */
    protected URL makeImage(String path) {
	return getClass().getResource(IMAGE_PATH + path);
    }


}
