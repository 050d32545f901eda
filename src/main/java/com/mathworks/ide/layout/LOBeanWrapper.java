/*
 * Wraps an arbitrary bean for the layout editor. It records whether the bean is an AWT Component,
 * a display name, and a lightweight flag taken from its BeanInfo. Visible lightweight beans paint
 * themselves through the superclass, and everything else is drawn as a labelled placeholder box.
 * Class objects used for type checks are loaded lazily and cached in static fields.
 */
package com.mathworks.ide.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Introspector;

class LOBeanWrapper extends LOControlWrapper {
    private String fName;
    /**
     * The bean targeted
     */
    private Object fBean;
    private boolean fVisible;
    private boolean fLightweight;
    
    LOBeanWrapper(Component control, Object bean, boolean reparenting, 
	    int type) {
        super(control, reparenting, type);
        fBean = bean;
        // fVisible is true only for java.awt.Component instances, so a non-component bean is never
        // drawn as itself.
        fVisible = Beans.isInstanceOf(fBean, 
            (componentClass == null 
            ? (componentClass = loadClass("java.awt.Component")) 
            : componentClass));
        // Any introspection failure is swallowed, leaving fName null (no label drawn) and
        // fLightweight false.
        try {
            BeanInfo info = Introspector.getBeanInfo(fBean.getClass());
            if (info != null) {
                fName = info.getBeanDescriptor().getDisplayName();
                // A "lightweight" value in the bean descriptor takes precedence. Without it, only
                // MWCanvas or MWPanel instances count as lightweight.
                Boolean lightweight = 
                    (Boolean)
                    info.getBeanDescriptor().getValue("lightweight");
                if (lightweight != null) {
		            fLightweight = lightweight.booleanValue();
	                }
                else {
                    fLightweight = 
                        Beans.isInstanceOf
                            (fBean, 
                            (mwCanvasClass == null 
                                ? (mwCanvasClass = loadClass("com.mathworks.mwt.MWCanvas")) 
                                : mwCanvasClass))||
                        Beans.isInstanceOf
                            (fBean, 
                            (mwPanelClass == null 
                                ? (mwPanelClass = loadClass("com.mathworks.mwt.MWPanel")) :
                                mwPanelClass));
	                }
                }
            }
        catch (Exception e) {}
        }

    Object getBean() {
        return(fBean);
        }

    boolean isLightweight() {
        // A non-component bean reports lightweight whatever its flag says.
        return(fLightweight || !fVisible);
        }

    boolean isBean() {
        return(true);
        }
        
    void paint(Graphics g) {
        // The placeholder is drawn unless the bean is both visible and lightweight. Components are
        // filled pink and non-components light blue.
        if (!(fVisible && fLightweight)) {
            int x = getControl().getLocation().x;
            int y = getControl().getLocation().y;
            int width = getControl().getSize().width;
            int height = getControl().getSize().height;
            Color color, fillColor;
            if (fVisible) {
                color = Color.black;
                fillColor = Color.pink;
            	}
            else {
                color = Color.darkGray;
				fillColor = new Color(0xCCCCFF);
                }
            g.setColor(color);
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(fillColor);
            g.fillRect(x+1, y+1, width - 2, height - 2);
            if (fName != null) {
                g.setColor(color);
                Shape clip = g.getClip();
                // The clip is narrowed to the box interior so a long name cannot spill outside it,
                // and the previous clip is restored afterwards.
                g.clipRect(x + 1, y + 1, width - 2, height - 2);
                g.drawString(fName, x + 4, y + 16);
                g.setClip(clip);
                }
     	g.setColor(Color.black);
            if (isSelected()) {
                drawHandles(g);
            }
            }
        else {
			try {
				// visible lightweight beans paint themselves
				super.paint(g);
			} catch (Exception e) {
			} // ignore
		}
        }

    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	    }
	    catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	    }
		}

    /**
     * These are filled on first use by the constructor's type checks and reused after that.
     */
    static Class componentClass;
    static Class mwCanvasClass;
    static Class mwPanelClass;
}
