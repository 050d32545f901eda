/*
 * A panel with three stacking layers that keeps its own name and title and passes name, title and
 * bounds changes on to the owning LayoutEditor. Each owner call is guarded, so without an owner
 * the bounds getter returns null and setDocumentBounds and setRuntimeBounds do nothing.
 */
package com.mathworks.ide.layout;

import java.awt.Rectangle;

/**
* A panel for holding the components of the Layout Area.
*/
public class RuntimeArea extends StackingPanel {

    private LayoutEditor fOwner;
    private String fTitle;
    private boolean fInRuntimeResize;

    RuntimeArea(LayoutEditor owner) {
        // Three layers, so StackingPanel maps TOP_LAYER to index 0 and BOTTOM_LAYER to index 2.
        super(3);
        fOwner = owner;
        fInRuntimeResize = false;
    }// RuntimeArea()

    public final LayoutEditor getLayoutEditor() {
        return fOwner;
    }// getLayoutEditor()

    public LayoutArea getLayoutArea() {
        if (fOwner != null)
            return fOwner.getLayoutArea();
        else
            return null;
    }// getLayoutArea()

    public void setName(String name) {
        // The new name is stored before the owner is told, and it is kept even when there is no
        // owner.
        super.setName(name);
        if (fOwner != null)
            fOwner.nameChanged();
    }// setName(String)

    public String getTitle() {
        return fTitle;
    }// getTitle

    public void setTitle(String value) {
        fTitle = value;
        if (fOwner != null)
            fOwner.titleChanged();
    }// setTitle(String)

    public java.awt.Rectangle getDocumentBounds() {
        if (fOwner != null)
            return fOwner.getDocumentBounds();
        else
            return null;
    }// getDocumentBounds()

    public void setDocumentBounds(Rectangle bounds) {
        if (fOwner != null)
            fOwner.setDocumentBounds(bounds);
    }// setDocumentBounds(Rectangle)

    public void setRuntimeBounds(Rectangle bounds) {
        if (fOwner != null)
            fOwner.setRuntimeBounds(bounds);
    }// setRuntimeBounds(Rectangle)

    /**
     * Nothing in this class reads the flag apart from isInRuntimeResize.
     */
    void setInRuntimeResize(boolean value) {
        fInRuntimeResize = value;
    }// setInRuntimeResize(boolean)

    boolean isInRuntimeResize() {
        return fInRuntimeResize;
    }// isInRuntimeResize()

}// class RuntimeArea
