package com.mathworks.toolbox.instrument.device.guiutil.panels;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Base of the property and function panels of a device object.
 */
public class DevicePanel extends JPanel {

    /**
     * Returns a new panel holding top above bottom with the given vertical gap. The new panel's
     * south is left free for a panel added later.
     */
    public JPanel add(JPanel top, JPanel bottom, int gap) {
        JPanel panel = new JPanel(new BorderLayout(0, gap));
        panel.add(top, BorderLayout.NORTH);
        panel.add(bottom, BorderLayout.CENTER);
        return panel;
    } // add
} // DevicePanel
