/*
 * Provides a multi-line text editor widget that reuses the parent field widget's text conversion,
 * prompt handling and commit logic, swapping in a text area through the makeTextComponent hook
 * called during construction. Text is committed by Ctrl+Enter through the nested key listener, or
 * by focus loss via the parent's focus listener; the remaining methods pass scroll and size
 * settings to that text area.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWTextArea;
import com.mathworks.mwt.text.MWTextComponent;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class EditareaWidget extends EditfieldWidget
{
    // scroll bar modes
    public static final int SCROLLBAR_ALWAYS = 2;
    public static final int SCROLLBAR_NEVER  = 1;

    public EditareaWidget (String name)
    {
        this (name, TYPE_STRING_VECTOR);
    }

    public EditareaWidget (String name, int dataType)
    {
        super (name, dataType);
    }
    
    protected MWTextComponent makeTextComponent()
    {
        MWTextArea txtArea = new MWTextArea();
        // No action listener is attached here, unlike the parent's single-line field, so
        // Ctrl+Enter is the only key that commits the text.
        txtArea.addKeyListener(new ControlEnterKeyListener(this));
        
        return txtArea;
    }

    public void setVScrollStyle (int vscrollstyle)
    {
        fControl.setVScrollStyle (vscrollstyle);
    }

    public void setHScrollStyle (int hscrollstyle)
    {
        fControl.setHScrollStyle (hscrollstyle);
    }

    /**
     * The cast holds because makeTextComponent above always returns an MWTextArea, unless a
     * subclass overrides it.
     */
    public void setNumColumns (int numcolumns)
    {
        ((MWTextArea)fControl).setColumns (numcolumns);
    }    

    public void setNumRows (int numrows)
    {
        ((MWTextArea)fControl).setRows (numrows);
    }

    // Commits the text when Ctrl+Enter is pressed
    private static class ControlEnterKeyListener extends KeyAdapter {

        private final EditareaWidget widget;

        private ControlEnterKeyListener(EditareaWidget widget)
        {
            this.widget = widget;
        }

        public void keyPressed(KeyEvent event)
        {
            if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_ENTER)
            {
                widget.updateFromText();
            }
        }
    }
}
