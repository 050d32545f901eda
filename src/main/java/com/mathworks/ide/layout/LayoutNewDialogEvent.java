/*
 * Event passed to LayoutNewDialogListener; it carries only an integer ID.
 */
package com.mathworks.ide.layout;

public class LayoutNewDialogEvent
{
    public int ID;
    
    public LayoutNewDialogEvent(int id) 
    {
        ID = id;
    }
}
