package com.mathworks.page.propertyeditor;

//
//By implementing this Interface a class receives the values it will
// use to set properties, commands, etc... and then communicate the changes
// back via the Broker. Clients using the communication broker don't need
// to know about the existance of the widgets that use those to communicate.
//

public interface PropertyChangerBroker extends PropertyChanger {
    ////////////////////////////////////////////////////////////////////
    // This routine is to extend the propertychanger mechanism
    //
    public void insert(PropertyChanger changer);

}
