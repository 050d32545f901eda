/*
 * Keeps each added PropertyComponent's panel in the Swing hierarchy and the component itself in a
 * parallel array. Cell editor listeners go to the tracked array only, while property listeners are
 * passed down by walking the Swing children, recursing into nested panels. Static helpers fill
 * GridBagConstraints for a two-column layout of labels and editors.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.Customizer;

import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

/**
 * JPanel that holds PropertyComponents and passes listeners on to them.
 */
public class PropertyPanel
    extends JPanel
    implements Customizer
{
    /**
     * Grown by ensureCapacity; only the first fNComponents entries are live.
     */
    PropertyComponent[]	fComponents = new PropertyComponent[0];
    int fNComponents;

    public PropertyPanel(){
    }

    public void setObject(Object oBean){
	// we can do nothing here
    }

    public void addPropertyComponentListeners(Object[] oListenables){
	Component components[] = getComponents();
	Component c = null;

	for(int i = 0; i < components.length; i++){
	    c = components[i];
	    // Nested PropertyPanels are walked recursively; Inspector children are called without the
	    // listenables.
	    if((Object) c instanceof PropertyComponent){
		((PropertyComponent)(Object)c).addPropertyComponentListeners(oListenables);
	    }else if(c instanceof PropertyPanel){
		((PropertyPanel)c).addPropertyComponentListeners(oListenables);
	    } else if (c instanceof Inspector) {
                ((Inspector)c).addPropertyComponentListeners();
            }
	}
    }

    public void addCellEditorListener(CellEditorListener tcl){
        // Reaches only components added to this panel, not those inside nested panels.
        for(int i = 0; i < fNComponents; i++){
            fComponents[i].addCellEditorListener(tcl);
	}
    }
    public void add(PropertyComponent pc){
	if(pc != null){
	    // The component's panel joins the Swing tree first; the component is then tracked for
	    // listener forwarding.
	    add(pc.getComponentPanel());
	    ensureCapacity(fNComponents + 1);
	    fComponents[fNComponents++] = pc;
	}
    }

    public void add(PropertyComponent pc, int index){
	if(pc != null){
	    add(pc.getComponentPanel(), index);
	    ensureCapacity(fNComponents + 1);
	    fComponents[fNComponents++] = pc;
	}
    }

    public void add(PropertyComponent pc, Object cConstraints){
	if(pc != null){
	    add(pc.getComponentPanel(), cConstraints);
	    ensureCapacity(fNComponents + 1);
	    fComponents[fNComponents++] = pc;
	}
    }

    public void add(PropertyComponent pc, Object cConstraints, int index){
	if(pc != null){
	    add(pc.getComponentPanel(), cConstraints, index);
	    ensureCapacity(fNComponents + 1);
	    fComponents[fNComponents++] = pc;
	}
    }

    protected void ensureCapacity(int i){
	if(i >= fComponents.length){
	    // Growth to 1 + i + i/2: with i = 1 on an empty array the new length is 2.
	    PropertyComponent newComps[] = new PropertyComponent[1 + i + i / 2];
	    System.arraycopy(fComponents, 0, newComps, 0, fNComponents);
	    fComponents = newComps;
	}
    }

    public static void initLabelConstraints(GridBagConstraints gds, int column, int rows){
	initLabelConstraints(gds);
	// column sets gridy and rows sets gridx.
	gds.gridx = rows;
	gds.gridy = column;

    }

    public static void initLabelConstraints(GridBagConstraints gds){
	initComponentConstraints(gds);
	// Labels keep their natural size and align right; weightx 0.1 against 1 for editors gives
	// labels about a tenth as much extra width.
	gds.fill = gds.NONE;
	gds.anchor = gds.EAST;
	gds.weightx = 0.1;
    }

    public static void initComponentConstraints(GridBagConstraints gds, int column, int rows){
	initComponentConstraints(gds);
	gds.gridx = rows;
	gds.gridy = column;
    }

    public static void initComponentConstraints(GridBagConstraints gds){
	gds.gridx = 0;
	gds.gridy = 0;
	// A 5-pixel gap on every side of each cell.
	gds.insets = new Insets(5, 5, 5, 5);
	gds.ipadx = 0;
	gds.ipady = 0;
	gds.fill = gds.HORIZONTAL;
	gds.anchor = gds.NORTH;
	gds.gridwidth = 1;
	gds.weightx = 1;
	gds.gridheight = 1;
	gds.weighty = 0;
    }

}
