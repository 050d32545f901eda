/*
 * Builds a scrolling panel with one editing widget per property of a PropertyEnumChoices, choosing
 * each widget's type from the property name and its current value. The widgets are created on the
 * first initialize call, because the choice depends on the values passed in. After that the
 * choices reference is cleared, so later initialize calls only hand values to the inherited group
 * logic. A property whose widget cannot be made is left out and does not stop the build.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWScrollPanel;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.util.QSortAlgorithm;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class InspectorGroup extends PropEditGroup
{
    private PropertyEnumChoices fEnumChoices = null;
    private PropEditPanel fMainPanel = null;
    private MWScrollPanel fScrollPanel = null;

    public InspectorGroup(PropertyEnumChoices pEnum)
    {
        super();
  
        fEnumChoices = pEnum;

        setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP));

        fMainPanel = new PropEditPanel();

        fMainPanel.setBroker(this);
        fMainPanel.setInsets(PropEditPanel.DEFAULT_INSETS);

        fMainPanel.setBackground(Decorations.getColor(1));
        fMainPanel.setOpaque(true);

        // The scroll panel always asks for 400 by 300 pixels and can shrink to 50 by 50, whatever
        // the size of its content.
        fScrollPanel = new MWScrollPanel(fMainPanel) {
            public Dimension getPreferredSize() {
                return new Dimension(400, 300);
            }

            public Dimension getMinimumSize() {
                return new Dimension(50, 50);
            }
            public Dimension getMaximumSize() {
                return new Dimension(400, 300);
            }
        };

        add(fScrollPanel, BorderLayout.CENTER);
    }   

    public void initialize(PropertyPair pInit)
    {
        // fEnumChoices is non-null only until makeControls has run once, so this branch runs on
        // the first call only.
        if (fEnumChoices != null) {
            // Controls are created on the first initialize, once values are known

            makeControls(pInit);
        }

        // The new widgets are already in place when the inherited initialize handles pInit.
        super.initialize(pInit);
    }

    private void makeControls(PropertyPair pInit) {
        // Starts from an empty panel and an empty changer list before any widget is added.
        fMainPanel.removeAll();
        clearPropertyChangerList();
        
        // The names are sorted with QSortAlgorithm before the loop, so the widgets appear in that
        // sorted order.
        String[] groupProps = fEnumChoices.getPropertyList();
        QSortAlgorithm quickSort = new QSortAlgorithm();
        quickSort.sort(groupProps);

        for (int i = 0; i < groupProps.length; i++)
        {
            // An exception for one property, including the one makeWidget throws for excluded
            // names, drops only that property, and the loop moves on.
            try {
                // Names ending in "Color" get a color picker built from the option values; their
                // current value is not consulted.
                if (groupProps[i].endsWith("Color")) {
                    // Color properties use the color picker
                    
                    ColorPickerWidget newWidget = null;
                    newWidget = new ColorPickerWidget(groupProps[i],
                        fEnumChoices.getOptionValues(groupProps[i]));
                    
                    fMainPanel.add(newWidget);
                } else {
                    PropEditWidget newWidget = null;
                    newWidget = makeWidget(groupProps[i],
                        fEnumChoices.getOptionValues(groupProps[i]),
                        pInit.getValue(groupProps[i]));        
                    fMainPanel.add(newWidget);
                }
            } 
            catch (Exception ex)
            {
            }
        }

        fMainPanel.setSize(fMainPanel.getPreferredSize());
        fEnumChoices = null;
    }    

    /**
     * The checks run in a fixed order and the first match wins: excluded names throw, then a
     * "Data" suffix, then an "Alpha" suffix, then the value's type and the number of choices. For
     * example, "FaceAlpha" gets a TransparencyComboboxWidget even when it has choices, and "XData"
     * gets a DataComboboxWidget whatever its value.
     */
    private PropEditWidget makeWidget(String pProp, Object[] pChoices,
                                      Object pInitial)
        throws Exception
    {
        PropEditWidget newWidget = null;
        MatlabData initial = new MatlabData(pInitial);

        if (pProp.equalsIgnoreCase("Parent") ||
            pProp.equalsIgnoreCase("Children") ||
            pProp.equalsIgnoreCase("Children") ||
            pProp.equalsIgnoreCase("UIContextMenu") ||
            pProp.equalsIgnoreCase("UserData"))
        {
            // No widget is made for these properties

            throw(new Exception("Could not create widget"));
        } else if (pProp.endsWith("Data")) {
            newWidget = new DataComboboxWidget(pProp);           
        } else if (pProp.endsWith("Alpha")) {
            // Transparency value
            
            newWidget = new TransparencyComboboxWidget(pProp,
                                                       pChoices);           
        } else if (initial.isDoubleArray()) {
            // A one-element double array gets a spinner; empty or longer arrays get the data
            // combobox.
            if ((initial.makeDoubleArray()).length == 1) {
                newWidget = new DoubleSpinnerWidget(pProp);
            } else {
                newWidget = new DataComboboxWidget(pProp);
            }
        } else if (pChoices.length > 0) {
            // Enumeration
            
            newWidget = new EnumComboboxWidget(pProp, pChoices);
        } else if (initial.isString() || pProp.endsWith("Fcn")) {
            // Strings and callbacks are edited as text
            
            newWidget = new EditfieldWidget(pProp,
                                            1);           
        } else if (initial.isDouble()) {
            // Scalar double- let's spin
            
            newWidget = new DoubleSpinnerWidget(pProp);
        } else {
            newWidget = new DataComboboxWidget(pProp);
        }
        if (newWidget != null) {
            newWidget.setPromptString(pProp);
        }

        return newWidget;
    }
}
