package com.mathworks.ide.layout;

import com.mathworks.jmi.bean.UDDObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Prototype proxy representation for an ActiveX control in Guide.
 */
class AControlProxy extends MObjectProxy {

    /**
     * ACTIVEX is the only style. STYLE_NUMBER sizes the per-style tables below, and getStyleString
     * indexes CONTROL_STYLE_NAMES by getStyle, so any style must stay below STYLE_NUMBER.
     */
    static final int STYLE_ACTIVEX = 0;
    private static final int STYLE_NUMBER = STYLE_ACTIVEX + 1;
    // field data

    static final String[] CONTROL_STYLE_NAMES = {
        "activex"
    };

    static final String[] CONTROL_STRINGARRAY = new String[STYLE_NUMBER];
    static final int[] CONTROL_STYLES = new int[STYLE_NUMBER];
    static final String[] CONTROL_ICON_NAMES = new String[STYLE_NUMBER];

    static {
        // Each style gets its own number, a label from the layout bundle under "activex.<name>"
        // and an icon path built from the name. For example, "activex" gives
        // ".../resources/activexicon.gif".
        for (int i = STYLE_ACTIVEX; i < STYLE_NUMBER; i++) {
            CONTROL_STYLES[i] = i;
            CONTROL_STRINGARRAY[i] = LayoutEditor.sLayoutBundle
                .getString("activex." + CONTROL_STYLE_NAMES[i]); //$NON-NLS-1$
            CONTROL_ICON_NAMES[i] =
                "/com/mathworks/ide/layout/lowidgets/resources/" //$NON-NLS-1$
                + CONTROL_STYLE_NAMES[i] + "icon.gif"; //$NON-NLS-1$
        }
    }

    private String fProgID;
    private String fName;
    private String fTag;
    /**
     * Shared by all instances, and returned by getPreferredSize until the proxy is fully created.
     */
    private static java.awt.Dimension fMinimumSize = new java.awt.Dimension(100,100);

    /** Create a new instance of AControlProxy */
    public AControlProxy(int style, String[] proxyData, Object bean, double[] cellSizes) {

        // Initialize member fields with default values.
        fProgID = proxyData[0];
        // proxyData must hold at least the ProgID and the name. cellSizes[0] is truncated to an
        // int for the parent height.
        fName = proxyData[1];
        fTag = ""; //$NON-NLS-1$

        // Initialize the size fields.
        fParentHeight = (int) cellSizes[0];

        // Propagate the style (proxy type 6 is ActiveX).
        init(6, style);

        // Called after init, so the base state exists before the bean is applied and its tag read.
        updateProxy(bean);
    }

    /**
     * fProgID starts null, so isProxyCreated is false and the panel paints only its crossed box
     * until setProxyData sets it.
     */
    public AControlProxy(int style) {

        // Initialize member fields with default values.
        fProgID = null;
        fName = ""; //$NON-NLS-1$
        fTag = ""; //$NON-NLS-1$

        // Propagate the style (proxy type 6 is ActiveX).
        init(6, style);
    }

 
    /**
     * Create a proxy representation for a part of the user chrome.  This
     * is the component that will be added to the LayoutArea to represent
     * the user's GUI element.  The proxy component is initialized with proper
     * location, size and border.
     * @return The component that should be painted to represent the user's
     * GUI chrome.
     */
    protected java.awt.Component buildComponent() {
        return new ActiveXPanel(this);
    }

    /** Use this to enforce the PreferredSize as the ProgID and Name. */
    boolean isProxyCreated() {
        // Needs all three: ProgID and name from the proxy data, and fComponent from the base
        // class.
        return fProgID != null && fName != null && fComponent != null;
    }


    /**
     * Get a string that describes the style of this proxy.
     */
    protected String getStyleString() {
        return (CONTROL_STYLE_NAMES[getStyle()]);
    }

    /**
     * Get internal data to archive with the proxy that will be unique for
     * this proxy.
     * @return data required to export at serializable one instance of
     * this proxy type that may not be contained in the UDDObject (pushbutton).
     */
    protected Object[] getProxyData() {
        // Written as {ProgID, name}, the same order setProxyData reads back. The tag is not
        // included because it comes from the bean.
        return (new Object[] {fProgID, fName});
    }

    /**
     * Update the proxy based upon the UDDObject passed in.
     */
    public void updateProxy(Object bean) {
        super.updateProxy(bean);

        // Determine the new tag that we are to use.
        if (bean instanceof UDDObject) {
            updateTag((UDDObject) bean);
        }
    }


    /**
     * Update the internal tag based by checking for a change in the UDDObject.
     */
    private void updateTag(UDDObject obj) {
        // Extract a default value from our internal data.
        String[] theTag = {fTag};

        // Now extract the current tag from the UDDObject...this may be a String
        // or an array of Strings.
        Object prop = obj.getPropertyValue("Tag"); //$NON-NLS-1$
        // Tag may arrive as a String or a String[]. Any other type, including null, keeps the
        // cached tag. For an array, only the first entry is kept.
        if (prop instanceof String) {
            theTag = new String[1];
            theTag[0] = (String) prop;
        }
        if (prop instanceof String[]) {
            theTag = (String[]) prop;
        }

        // Mirror the tag in our local cache.
        fTag = theTag[0];

		// Force the part of the proxy that shows the tag to repaint.
		repaint(5);
    }

    /**
	 * Restrict the proxy size to a pre-defined limit since we cannot determine
	 * what the actual preferred size is before it's created.
	 */
	public java.awt.Dimension getPreferredSize() {
		// Before creation the size is the fixed 100x100.
		if (!isProxyCreated())
            return fMinimumSize;
        else
            return super.getPreferredSize();
	}

    /**
     * Update this proxy, based on data to be imported into this proxy.
     * @param data The internal data to import.
     */
    protected void setProxyData(Object[] data) {
            // Sanity check the inputs.
            if ( (data == null) || (data.length < 2) ) {
                // Null or short data leaves the current ProgID and name unchanged.
                return;
            }
            fProgID = (String) data[0];
            // The casts rely on the {ProgID, name} order written by getProxyData.
            fName = (String) data[1];
    }

    /**
     * A JPanel subclass that the AControlProxy returns as its runtime
     * component.  This is necessary so that we can paint on top of it.
     */
    static class ActiveXPanel extends JPanel {

        /**
         * The proxy's fTag and fName are read on each paint, so a repaint shows their latest
         * values.
         */
        private final AControlProxy proxy;

        public ActiveXPanel(AControlProxy proxy) {
            super();
            this.proxy = proxy;
            setBorder(BorderFactory.createLineBorder(Color.black));
            setBackground(Color.white);
            setOpaque(true);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            Dimension size = this.getSize();
            g.setColor(this.getBackground());
            g.fillRect(0, 0, size.width, size.height);

            g.setColor(Color.black);

            // Crossed diagonals plus a border mark the placeholder. The width-1 and height-1 keep
            // the right and bottom edges inside the component.
            g.drawLine(0, 0, size.width, size.height);
            g.drawLine(0, size.height, size.width, 0);
            g.drawRect(0, 0, size.width - 1, size.height - 1);

            if (proxy.isProxyCreated()) {
                // Text is centered as x = width/2 - textWidth/2. For example, width 100 and a
                // 40-pixel string give x = 30. The tag baseline sits at one third of the height,
                // and the name sits one font height plus 5 pixels lower.
                g.drawString(proxy.fTag,
                           (size.width * 1) / 2 -
                           ((getFontMetrics(getFont()).stringWidth(proxy.fTag)) /
                            2),
                           (size.height * 1) / 3);

                // Format the ProgID for display.
                String progIDText = "( " + proxy.fName + " )";
                g.drawString(progIDText,
                           (size.width * 1) / 2 -
                           ((getFontMetrics(getFont()).stringWidth(progIDText)) /
                            2),
                           (size.height * 1) / 3 +
                           ((getFontMetrics(getFont()).getHeight()) +  5)
                           );
            }
        }
    }
}
