package com.mathworks.toolbox.instrument.device.guiutil.panels;

/**
 * Told when a property of a device object is queried or configured from a
 * <code>PropertyPanel</code>.
 */
public interface PropertyPanelListener {

    public void propertyGet(String property, String object);

    public void propertySet(String property, String object);
}
