package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartWidget;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Combobox with a list of the various MATLAB colormaps.
 * It may also be used to brighten and darken the current colormap.
 */
public class ColormapWidget extends TwoPartWidget implements PropertyChanger, ActionListener {

    // Resources
    protected static ResourceBundle fRes =
            ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");
    private static final String INIT_STRING =  fRes.getString("colormap.initstring");

    // Constants
    public static final int NAME_SHORT = 1, NAME_LONG = 2;

    // references for broker
    private PropertyChangerBroker fBroker = null;
    private boolean fHasPrompt = true;

    // colormaps names
    private static String[] COLORMAPS = { "hsv", "hot", "gray", "bone", "copper",
                                       "pink", "white", "flag", "lines", "colorcube",
                                       "vga", "jet", "prism", "cool", "autumn",
                                       "spring", "winter", "summer"};

    // Controls
    protected MWCombobox fControl = null;
    protected MWLabel fPrompt = null;

    /**
     * swap is NAME_SHORT or NAME_LONG. The controls must exist before items are set, and the panel
     * is filled last.
     */
    public ColormapWidget(int swap){
        makeControls();
        setEnumNameType(swap);
        fillPanel();
    }

    public ColormapWidget(){
        // The default shows the raw MATLAB colormap names.
        this(ColormapWidget.NAME_SHORT);
    }

    protected void makeControls(){
        fPrompt = PropEditWidget.MakeLabel(getPromptName());
        fControl = new MWCombobox();
        // Monospaced at the same point size as the prompt label.
        Font doppelgenger = new Font("monospaced", Font.PLAIN, fPrompt.getFont().getSize());
        fControl.setFont(doppelgenger);

        // A combobox that cannot be edited.
        fControl.setTextEditable(false);
        fControl.addActionListener(this);
    }

    public Component getWidget(){
        return fControl;
    }

    public String getPromptName() { return fRes.getString("colormap.prompt"); }
    public Component getPrompt() { return fPrompt; }

    public boolean isHasPrompt() { return fHasPrompt; }
    public void setHasPrompt(boolean newVal) { fHasPrompt = newVal; }

    public void setPromptString(String s){
        fPrompt.setText(s);
    }

    /**
     * Items are the COLORMAPS in order, then brighten, then darken. updateFromControlString
     * depends on this: with 18 maps, index 18 is brighten and 19 is darken. Every map needs a
     * "colormap.mapname.<name>" resource, or getString throws MissingResourceException.
     */
    public void setEnumNameType(int nameType){
        if (nameType == NAME_LONG) {
            String[] uiLaneNames = new String[COLORMAPS.length];
            for(int i = 0; i < uiLaneNames.length; i++)
                uiLaneNames[i] = fRes.getString("colormap.mapname." + COLORMAPS[i]);
            fControl.setItems(uiLaneNames);
        } else {
            fControl.setItems(COLORMAPS);
        }
        // Appended after each setItems call, so the two actions always follow the map names.
        fControl.addItem(fRes.getString("colormap.brighten"));
        fControl.addItem(fRes.getString("colormap.darken"));
    }

// When combo-box launches an action, parse its intention and pass to broker.
    public void actionPerformed(ActionEvent e) {
        updateFromControlString();
    }

    protected void updateFromControlString(){
        int eventIndex = fControl.getSelectedIndex();
        // -1 means no item is selected; nothing is sent, but the text is still reset.
        if(eventIndex != -1) {
            if(eventIndex == COLORMAPS.length)                  // brighten
                propertyActionPerformed(new MLEval("brighten", new Object[] {new Double(.25)}, 0));
            else if(eventIndex == COLORMAPS.length + 1)         // darken
                propertyActionPerformed(new MLEval("brighten", new Object[] {new Double(-.25)}, 0));
            else                                                // one of the colormap by name
                propertyActionPerformed(new MLEval("colormap", new Object[] {COLORMAPS[eventIndex]}, 0));
        }
        // If the previous action came from a menu, this will set the right value back.
        fControl.setText(INIT_STRING);
    }

    public void initialize(){
        fControl.setText(INIT_STRING);
    }
    /**
     * pp is ignored; this widget shows no current value.
     */
    public void initialize(PropertyPair pp) {
        initialize();
    }

    /*-----------------------------------------------------------------------

        PropertyChanger interface implementation.

    ------------------------------------------------------------------------*/

    /**
     * Allow changer to have a broker, the "advisor" that communicates with its
     * changee. Implement recursive passing of procedures.
     */
    public void setBroker( PropertyChangerBroker advisor ){
        // fBroker starts null; every forwarding method below throws NullPointerException until a
        // broker is set.
        fBroker = advisor;
    }

    /**
     * Return pointer to broker (if none, then return null pointer)
     */
    public PropertyChangerBroker getBroker(){
        return fBroker;
    }

    /**
     * Not stored here; handles are taken from the broker.
     */
    public void setHandle( HGHandle new_handle ) {}

    /**
     * Not stored here; handles are taken from the broker.
     */
    public void setHandle( HGHandle new_handles[] ) {
    }

    /**
     * Get current selection's handles from parent viewer.
     */
    public HGHandle[] getHandle(){
        return getBroker().getHandle();
    }

    /**
     * Set explanatory text on the broker's status bar.
     */

    public void setStatusText(String s){
        getBroker().setStatusText(s);
    }

    public void setStatusText(){
        getBroker().setStatusText();
    }

    /** Approve/disable a command, such as menu entry or toolbar button. */
    public void setCommandEnabled(int id, boolean enabled){
         getBroker().setCommandEnabled(id, enabled);
    }

    // Viewer sends an ML command to the HG
    public void propertyChanged(PropertyPair pp){
        getBroker().propertyChanged(pp);
    }

    // Viewer sends an action to execute
    public void propertyActionPerformed(MLEval ml){
        getBroker().propertyActionPerformed(ml);
    }

    // Viewer sends an ML command/property change
    public void propertyActionPerformed(MLEval ml, PropertyPair pp){
        getBroker().propertyActionPerformed(ml, pp);
    }

    /* Return identifier under which this property is stored in propedit */
    public String getPropertyChangerListKey(){
        // A fixed key: every ColormapWidget is listed under the same "!Colormap!Editor!" entry.
        return "!Colormap!" + "Editor" + "!";
    }

}
