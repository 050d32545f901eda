package com.mathworks.page.propertyeditor;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyPair;

//Implement this interface if the class changes the value of a property
//The properties it changes can be any in the property list
public interface PropertyChanger {

    /**
     * PropertyChangerList calls each changer in turn; an exception from one is reported as status
     * text and the rest still run.
     */
    public void initialize();

    //
    // Receive the values of the properties.
    //
    public void initialize(PropertyPair batch);

    //
    // Tell it to whom it should route changes in property Values, as well
    // as GUI commands. The broker knows who to send property change
    // notifications to, without coupling the classes.

    public void setBroker(PropertyChangerBroker broker);

    // The broker is the one that knows the other objects to be notified about
    // property changes or GUI commands.
    //
    public PropertyChangerBroker getBroker();

    ////////////////////////
    // Graphic Object(s)
    //
    public void setHandle(HGHandle handle);

    public void setHandle(HGHandle handles[]);

    /**
     * PropertyChangerList answers from its broker, or with an empty array when it has none.
     */
    public HGHandle[] getHandle();

    ///////////////////
    // Status Text

    public void setStatusText(String message);

    public void setStatusText();

    ///////////////////
    // Command Enabled

    public void setCommandEnabled(int cmd, boolean enabled);

    //////////////
    // Properties
    //
    public void propertyChanged(PropertyPair changed);

    public void propertyActionPerformed(MLEval command);

    /**
     * PropertyChangerList forwards both forms unchanged to its broker and drops them when no
     * broker is set.
     */
    public void propertyActionPerformed(MLEval command, PropertyPair changed);

    ////////////////////
    // Property List key

    public String getPropertyChangerListKey();
}
