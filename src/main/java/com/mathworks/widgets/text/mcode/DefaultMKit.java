package com.mathworks.widgets.text.mcode;

public final class DefaultMKit extends MKit
{
    /**
     * return the content type that this EditorKit supports
     */
    public String getContentType() 
    {
        // The content type this kit reports for m-code documents.
        return "text/m-MATLAB";
    }
}
