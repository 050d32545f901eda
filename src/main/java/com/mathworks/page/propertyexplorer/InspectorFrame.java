/*
 * A top-level window that shows an Inspector for the given beans and becomes visible from the
 * constructor. Its size is a sixth of the screen in each direction, but at least 300 by 500
 * pixels. For example, a 1920x1080 screen gives max(300, 320) = 320 wide and max(500, 180) = 500
 * high.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JToolBar;

public class InspectorFrame extends JFrame {

    private JToolBar fToolbar = new JToolBar();
    private Inspector fInspector = null;

    public InspectorFrame(Object[] beans) {
        super();
        Dimension d0 = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d1 = new Dimension(Math.max(300, d0.width / 6),
                Math.max(500, d0.height / 6));

        fInspector = new Inspector();
        fInspector.addInspectObject(beans);
        // This must follow addInspectObject so the listeners reach the rows built for the beans.
        fInspector.addPropertyComponentListeners();
        setTitle("Inspector");
        getContentPane().add(fInspector);
        setSize(d1);
        show();
    }

    public void initToolbar() {
        // The toolbar appears only when this method is called.
        getContentPane().add(fToolbar, BorderLayout.NORTH);
    }

}
