package com.mathworks.page.propertyeditor;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyPair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Class for supporting addressing based on property names

public class PropertyChangerList extends Hashtable implements PropertyChangerBroker {
    /**
     * While null, forwarded calls are dropped and getHandle returns an empty array.
     */
    private PropertyChangerBroker fBroker = null;
    private PropertyChanger fExcludeItem = null;

    ////////////////////////////////////////////////////
    // Broker for setting properties and getting results
    //
    public PropertyChangerList() {
    }

    // The group is not used
    public PropertyChangerList(PropEditGroup group) {
    }

    public PropertyChangerBroker getBroker() {
        return fBroker;
    }

    public void setBroker(PropertyChangerBroker broker) {
        fBroker = broker;
    }

    // an interface to add to list
    public void insert(PropertyChanger newItem) {
        // The list becomes the changer's broker, so the changer's changes and status text pass
        // through to this list's own broker.
        newItem.setBroker(this);
        put(newItem);
    }

    ////////////////////////////////
    // an interface to remove from list
    public void uninsert(PropertyChanger newItem) {
        newItem.setBroker(null);
        // Drops only this item from its key's Vector; the entry goes once no changer is left.
        Vector v = (Vector) get(newItem.getPropertyChangerListKey());
        if (v != null) {
            // By identity, as in initializeExclude: a list is a Hashtable, so two lists are equal
            // while their contents are.
            for (int i = v.size() - 1; i >= 0; i--) {
                if (v.elementAt(i) == newItem) {
                    v.removeElementAt(i);
                }
            }
            if (v.isEmpty()) {
                remove(newItem);
            }
        }
    }

    ////////////////////////////////
    // Item skipped by initializeExclude
    public void setExcludeItem(PropertyChanger pc) {
        fExcludeItem = pc;
    }

    ////////////////////////////////
    // Adds the changer under the given key
    public void put(String key, PropertyChanger changer) {
        // Each key maps to a Vector of changers. Several changers may share a key, and a changer
        // added twice is stored, and later initialized, twice.
        Vector v = (Vector) get(key);

        if (v == null) {
            v = new Vector();
        }

        v.addElement(changer);

        // For a new key this stores the Vector; for an existing key it stores the same Vector
        // again.
        super.put(key, v);
    }

    // Adds the changer under its own key
    public void put(PropertyChanger changer) {
        // The key comes from the changer itself; changers reporting the same key share one Vector.
        put(changer.getPropertyChangerListKey(), changer);
    }

    // Adds the changer under each of the keys
    public void put(String[] keys, PropertyChanger changer) {
        for (int i = 0; i < keys.length; i++) {
            put(keys[i], changer);
        }
    }

    // Removes all changers stored under the changer's key
    public void remove(PropertyChanger changer) {
        // Removes the whole entry, including any other changers stored under that key.
        remove(changer.getPropertyChangerListKey());
    }

    ///////////////////////////////
    // Get widgets related to a given matlab and handlegraphics property name
    public PropertyChanger[] getChangers(String key) {

        // Returns a new array; an unknown key gives an empty array, never null.
        if (containsKey(key)) {
            Vector v = ((Vector) get(key));
            Enumeration e = v.elements();
            PropertyChanger[] pc = new PropertyChanger[v.size()];
            int i = 0;

            while (e.hasMoreElements()) {
                pc[i++] = (PropertyChanger) e.nextElement();
            }

            return pc;
        }

        return new PropertyChanger[]{};
    }

    public void setEnabled(String key, boolean enabled) {
        PropertyChanger[] pc = getChangers(key);
        for (int i = 0; i < pc.length; i++) {
            // Only PropEditWidget changers can be enabled or disabled; others under the key are
            // left alone.
            if (pc[i] instanceof PropEditWidget) {
                ((PropEditWidget) pc[i]).setEnabled(enabled);
            }
        }
    }

    ////////////////////////////////////////
    // Initialize arbitrary source(s) with necessary data
    //
    public void initialize() {

        // For every recievers...
        Enumeration tabPanels = elements();

        // Hashtable enumeration order is unspecified, so changers under different keys are
        // initialized in no fixed order.
        while (tabPanels.hasMoreElements()) {

            Enumeration objs = ((Vector) tabPanels.nextElement()).elements();

            while (objs.hasMoreElements()) {

                try {
                    ((PropertyChanger) objs.nextElement()).initialize();
                }
                catch (Exception e) {
                    // A failing changer does not stop the rest; the message reaches the status
                    // line only when a broker is set.
                    setStatusText("Could not initialize panel");
                }
            }
        }
    }

    public void initialize(PropertyPair pair) {

        Enumeration tabPanels = elements();

        while (tabPanels.hasMoreElements()) {

            Enumeration objs = ((Vector) tabPanels.nextElement()).elements();

            while (objs.hasMoreElements()) {

                try {
                    ((PropertyChanger) objs.nextElement()).initialize(pair);
                }
                catch (Exception e) {
                    setStatusText("Could not initialize panel");
                }
            }
        }
    }

    /////////////////////
    // Initialize every changer except the exclude item
    public void initializeExclude(PropertyPair values) {

        Enumeration tabPanels = elements();

        while (tabPanels.hasMoreElements()) {

            Enumeration objs = ((Vector) tabPanels.nextElement()).elements();

            while (objs.hasMoreElements()) {

                PropertyChanger pc = (PropertyChanger) objs.nextElement();

                // Identity test: a distinct changer that is equal is still initialized. A null
                // exclude item skips nothing.
                if (pc != fExcludeItem) {

                    try {
                        pc.initialize(values);
                    }
                    catch (Exception e) {
                        setStatusText("Could not initialize panel");
                    }
                }
            }
        }
    }

    ///////////////////////////
    // Pass the handle to every changer
    //
    public void setHandle(HGHandle handle) {
        // For every widget...
        Enumeration tabPanels = elements();

        while (tabPanels.hasMoreElements()) {

            Enumeration objs = ((Vector) tabPanels.nextElement()).elements();

            while (objs.hasMoreElements()) {

                try {
                    ((PropertyChanger) objs.nextElement()).setHandle(handle);
                }
                catch (Exception e) {
                    setStatusText("Could not set handle");
                }
            }
        }
    }

    ////////////////////////////////
    // Set multiple
    //
    public void setHandle(HGHandle handle[]) {

        Enumeration tabPanels = elements();

        while (tabPanels.hasMoreElements()) {

            Enumeration objs = ((Vector) tabPanels.nextElement()).elements();

            while (objs.hasMoreElements()) {

                try {
                    ((PropertyChanger) objs.nextElement()).setHandle(handle);
                }
                catch (Exception e) {
                    setStatusText("Could not set handle");
                }
            }
        }
    }

    ////////////////////////////////////////
    // The methods below forward to the broker
    ////////////////////////////////////////
    public void propertyActionPerformed(MLEval command) {
        // Without a broker the command is dropped.
        if (getBroker() != null) {
            getBroker().propertyActionPerformed(command);
        }
    }

    ////////////////////////////////////////////
    // The client does the set and then returns
    // the values so they immediatly update in the recievers
    //
    public void propertyActionPerformed(MLEval command, PropertyPair returned) {
        if (getBroker() != null) {
            getBroker().propertyActionPerformed(command, returned);
        }
    }

    ////////////////////////////////////////////
    public HGHandle[] getHandle() {
        if (getBroker() != null) {
            return getBroker().getHandle();
        }

        return new HGHandle[]{};
    }

    ////////////////////////////////////////////
    // Let arbitrary sender(s) transmit their new values
    ////////////////////////////////////////////
    public void propertyChanged(PropertyPair values) {
        if (getBroker() != null) {
            getBroker().propertyChanged(values);
        }
    }

    ////////////////////////////////
    // Set multiple enabled/disabled states
    public void setCommandEnabled(int cmd, boolean enabled) {
        if (getBroker() != null) {
            getBroker().setCommandEnabled(cmd, enabled);
        }
    }

    public void setStatusText() {
        if (getBroker() != null) {
            getBroker().setStatusText();
        }
    }

    public void setStatusText(String message) {
        if (getBroker() != null) {
            getBroker().setStatusText(message);
        }
    }

    public String getPropertyChangerListKey() {
        // Every list reports this same key, so lists inserted into another list all share one
        // entry there.
        return "PropertyChangerList";
    }
}
