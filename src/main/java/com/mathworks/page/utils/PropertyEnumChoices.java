package com.mathworks.page.utils;

import com.mathworks.hg.types.HGHandle;

/**
 * A PropertyPair whose values are kept as Object[] choice lists.
 */
public class PropertyEnumChoices
        extends PropertyPair {

    /**
     * PropertyEnumChoices
     */
    public PropertyEnumChoices() {
        super();
    }

    /**
     * PropertyEnumChoices
     *
     * @param handle
     *            HGHandle
     */
    public PropertyEnumChoices(HGHandle [] handle) {
        super(handle);
    }

    /**
     * PropertyEnumChoices
     *
     * @param handles
     *            HGHandle[]
     * @param option
     *            String
     * @param value
     *            Object
     */
    public PropertyEnumChoices(HGHandle [] handles,
                               String option,
                               Object value) {
        super(handles, option, value);
    }

    /**
     * PropertyEnumChoices
     *
     * @param handles
     *            HGHandle[]
     * @param options
     *            String[]
     * @param values
     *            Object[]
     */
    public PropertyEnumChoices(HGHandle [] handles,
                               String [] options,
                               Object [] values) {
        super(handles, options, values);
    }

    /**
     * Put. Values that are not an Object[] are stored as an empty Object[].
     *
     * @param option
     *            String
     * @param value
     *            Object
     * @param flag
     *            boolean
     */
    public void put(String option,
                    Object value,
                    boolean flag) {

        // The flag argument is ignored, and false is always passed on.
        if (value instanceof Object []) {
            super.put(option, value, false);
        } else {
            super.put(option, new Object [] {}, false);
        }
    }

    /**
     * Return the possible values for an enumerated field. If there are no field
     * values or if the field is not an enum, then return an empty Object[].
     *
     * @param optionStr
     *            String
     * @return Object[]
     */
    public Object [] getOptionValues(String optionStr) {

        try {
            // Any exception from the lookup, not only a failed cast, yields an empty array.
            return (Object [])getValue(optionStr);
        } catch (Exception e) {
            /*
             * catches ClassCastException as well, e.g. when the value is not
             * an Object[]; return an empty Object[]
             */
            return new Object [] {};
        }
    }

    /**
     * setProperties; does nothing.
     */
    public void setProperties() {
    }

    /**
     * Returns the MATLAB command used to populate the choices.
     *
     * @return String
     */
    protected String getPopulateCommand() {
        return "jset";
    }
}
