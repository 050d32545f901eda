package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.toolbox.testmeas.device.InstrumentDriver;

/**
 * Holds an instrument driver together with a type string.
 */
public class MultipleConstraintEditorDriver{
    
    /**
     * Stays null until setDriver is called, so getDriver returns null before then.
     */
    private InstrumentDriver driver;
    private String type;
    
    /**
     * Create an instance of this class.
     * @param newtype the type
     */
    public MultipleConstraintEditorDriver(String newtype){
        // The type is set only here; there is no setter.
        type=newtype;
    }
    
    /**
     * Set the driver.
     * @param d the new driver
     */
    public void setDriver(InstrumentDriver d){
        driver=d;
    }
    
    /**
     * Get the current driver
     * @return the driver
     */
    public InstrumentDriver getDriver(){
        return driver;
    }
    
    /**
     * Get the type.
     * @return the type.
     */
    public String getType(){
        return type;
    }
}
