package com.mathworks.toolbox.instrument;

/**
 * Describes one property of an instrument object: its name, type, constraint and allowed values,
 * default value, when it is read-only ("never", "whileOpen", "whileRecording" or "always"),
 * whether it is specific to the interface (1) or shared by all (0), and its visibility
 * (Instrument.VISIBLE, GRANDFATHERED or HIDDEN). propinfo, set displays and PropertyHelp read
 * these fields.
 */
public class ICProp
{
    public String name;
    public String type;
    public String constraint;
    public Object constraintValue;
    public Object defaultValue;
    public String readOnly;
    public int interfaceSpecific;
    public int hidden;

    public ICProp(String name, String type, String constraint, Object constraintValue,
                  Object defaultValue, String readOnly, int interfaceSpecific, int hidden)
    {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
        this.constraintValue = constraintValue;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
        this.interfaceSpecific = interfaceSpecific;
        this.hidden = hidden;
    }

    public String getName()
    {
        return name;
    }

    public void setDefaultValue(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void setConstraintValue(Object constraintValue)
    {
        this.constraintValue = constraintValue;
    }
}
