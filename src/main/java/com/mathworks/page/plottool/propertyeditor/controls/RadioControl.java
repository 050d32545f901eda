package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJToggleButton;

import java.awt.Insets;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.CellEditorListener;

/**
 * This general radio control lays out its buttons in a vertical or horizontal
 * box layout, as radio buttons or as toggle buttons with icons. A "mixed" option
 * is added to the button group so it will be possible to tell difference 
 * between selected state and unselected state when using multi-select.
 */
public class RadioControl extends PropertyControl
{
    protected MJPanel fPanel = new MJPanel();
    protected ButtonGroup fBtnGroup;
    protected Icon[] fIcons;
    protected int fOrientation = BoxLayout.Y_AXIS;
    
    public RadioControl()
    {
        setCustomEditor(fPanel);
    }
    
    public RadioControl(String name, CellEditorListener listener)
    {
        super(name, listener);
        setCustomEditor(fPanel);
    }
    
    
    public RadioControl(EnumPair[] p)
    {
        this();
        constructorHelper(p);
    }
    
    /**
     *@param pairs contains the value/name pair of the stuff wanted in the Radio control
     *@param labels each label in this array is a file name for a button icon.
     */
    public RadioControl(String name, CellEditorListener listener,EnumPair[] pairs, String[] labels, int orientation)
    {
        super(name, listener);
        // There must be at least as many labels as pairs, because setOptions reads fIcons by the
        // same index.
        fIcons = new Icon[(labels.length)];
        for(int i = 0; i < labels.length; i++)
            fIcons[i] = createIcon(labels[i]);
        fOrientation = orientation;
        setCustomEditor(fPanel);
        constructorHelper(pairs);
    }

    private void constructorHelper(EnumPair [] p)
    {
        Object[] values = new Object[p.length];
        String[] labels = new String[p.length];
        for(int i = 0; i < p.length; i++)
        {
            values[i] = p[i].getObjectValue();
            labels[i] = p[i].getName();
        }
        setOptions(values,labels);
    }


    public String getName()
    {
        return fPanel.getName();
    }
    
    public void setName(String value)
    {
        fPanel.setName(value);
    }
    
    
    /* When labels are given, each label is registered as the string form of its value. */
    public void setOptions(Object values[],String [] labels)
    {
        fPanel.setLayout(new BoxLayout(fPanel, fOrientation));
        fBtnGroup = new ButtonGroup();
        // The "mixed" button joins the group but is never added to the panel. Selecting it clears
        // the visible buttons, so a mixed multi-selection shows none of them checked.
        fBtnGroup.add(new MJRadioButton("mixed")); // help to show mixed status.
        for (int i = 0;i < values.length;i++)
        {
            AbstractButton btn = null;
            
            String label = null;
            if (labels != null)
            {
                putValueString(labels[i], values[i]);
                label = labels[i];
            }
            else
            {
                label = values[i].toString();
            }
            
            // fIcons is filled only by the five-argument constructor, before constructorHelper, so
            // the icons exist before the buttons are built.
            if(fIcons != null) {
                btn = new MJToggleButton(fIcons[i]);
                btn.setToolTipText(label);
                btn.setMargin(new Insets(2,2,2,2));
                btn.setFocusPainted(false);
            }
            else
                btn = new MJRadioButton(label);
            btn.setActionCommand(label);
            fBtnGroup.add(btn);
            fPanel.add(btn);
        }
    }
    
    public void addEditStoppedSupport()
    {
        for (Enumeration e = fBtnGroup.getElements(); e.hasMoreElements(); ) 
        {
            AbstractButton btn = (AbstractButton)e.nextElement();
            btn.addActionListener(action);
        }
    }
    
    public void setDisplayedValue(Object value)
    {
        String label = "";
        // This compares by reference, so only the shared MIXED_VALUES object selects the mixed
        // button.
        if (value == MIXED_VALUES)
            label = "mixed";// selects the mixed button
        else
            if (valueToString(value) != null)
                label = valueToString(value);
            else
                label = value.toString();
        
        for (Enumeration e = fBtnGroup.getElements(); e.hasMoreElements(); ) 
        {
            JToggleButton btn = (JToggleButton)e.nextElement();
            // If no command matches, the selection is left unchanged. A value labelled "mixed"
            // also matches the hidden button.
            if (btn.getActionCommand().equals(label))
                btn.setSelected(true);
        }
    }
    
    /* @return the value mapped to the selected button, or its action command if none is mapped */
    public Object getDisplayedValue()
    {
        // A button must be selected, because ButtonGroup.getSelection() returns null before any
        // selection is made.
        ButtonModel btnModel = fBtnGroup.getSelection();
        String cmd = btnModel.getActionCommand();
        Object value = stringToValue(cmd);
        
        // An unmapped command is returned as the string itself. Without labels, the commands are
        // the values' toString() forms.
        return value != null ? value : cmd;
    }
        
    private ImageIcon createIcon(String file)
    {
        URL url = getClass().getResource("/com/mathworks/page/plottool/resources/" + file);
        return new ImageIcon(url);
    }

    

    
     
}
