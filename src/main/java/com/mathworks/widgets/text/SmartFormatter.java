package com.mathworks.widgets.text;

/**
 * Lets a caller set and read a formatting type named by a string.
 */
public interface SmartFormatter
{
    public void setFormattingType(String type);
    public String getFormattingType();
}
