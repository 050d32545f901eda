package com.mathworks.toolbox.rptgencore.docbook;

import com.mathworks.xml.DocumentMW;
import com.mathworks.xml.ElementMW;

import org.w3c.dom.Node;

/**
 * Class for Docbook table entries conforming to the CALS subset.
 */
public class CALSEntry extends ElementMW
{
    /** Horizontal alignment options */
  
    public static final String ALIGN_LEFT    = "Left";
    public static final String ALIGN_CENTER  = "Center";
    public static final String ALIGN_RIGHT   = "Right";
    public static final String ALIGN_JUSTIFY = "Justify";
    public static final String ALIGN_CHAR    = "Char";

    /** Vertical alignment options */
  
    public static final String VALIGN_TOP    = "Top"; 
    public static final String VALIGN_MIDDLE = "Middle"; 
    public static final String VALIGN_BOTTOM = "Bottom"; 
    
    /** Docbook element name */
    private static final String ELEMENT_NAME = "entry";

    /**
     * Constructor for an empty entry element
     *
     * @param doc The document to which the new element belongs.
     */
    public CALSEntry(DocumentMW doc)
    {
        super(doc, ELEMENT_NAME); 
    }

    /**
     * Constructor for a text entry element
     *
     * @param doc The document to which the new element belongs.
     * @param text A String containing content for the entry. 
     */
    public CALSEntry(DocumentMW doc, String text)
    {
        this(doc);
        appendChild(text);
    }

    /**
     * Constructor for an entry containing a Node 
     *
     * @param doc The document to which the new element belongs.
     * @param node A Node to be inserted into the element.
     */
    public CALSEntry(DocumentMW doc, Node node)
    {
        this(doc);
        appendChild(node);
    }

    /**
     * Specifies the entry's alignment, one of ALIGN_LEFT, ALIGN_RIGHT, 
     * ALIGN_CENTER, ALIGN_JUSTIFY or ALIGN_CHAR.  Default is ALIGN_LEFT.
     */
    public void setAlign(String align)
    {
        setAttribute("align", align);
    }

    /**
     * Gets the entry's alignment, one of ALIGN_LEFT, ALIGN_RIGHT, 
     * ALIGN_CENTER, ALIGN_JUSTIFY or ALIGN_CHAR.  Default is ALIGN_LEFT.
     */
    public String getAlign()
    {
        return getStringAttribute("align", ALIGN_LEFT);
    }

    /**
     * Specifies the entry's vertical alignment, one of VALIGN_TOP, 
     * VALIGN_MIDDLE, or VALIGN_BOTTOM.
     */
    public void setVAlign(String valign)
    {
        setAttribute("valign", valign);
    }

    /**
     * Gets the entry's vertical alignment, one of VALIGN_TOP, 
     * VALIGN_MIDDLE, or VALIGN_BOTTOM.
     */
    public String getVAlign()
    {
        return getStringAttribute("valign", VALIGN_TOP);
    }

    /** 
     * Specifies whether the entry contents should be rotated.
     */
    public void setRotate(boolean rotate)
    {
        setBooleanAttribute("rotate", rotate);
    }
   
    /** 
     * Determines whether the entry contents should be rotated. Default is
     * <code>false</code>
     */
    public boolean getRotate()
    {
        return getBooleanAttribute("rotate", false);
    }
    
    /** 
     * Specifies whether a vertical rule should be drawn to the 
     * right of this entry. Default is <code>true</code>.
     */
    public void setColsep(boolean sep)
    {
        setBooleanAttribute("colsep", sep);
    }
  
    /** 
     * Determines whether a vertical rule should be drawn to the 
     * right of this entry. 
     */
    public boolean getColsep()
    {
        return getBooleanAttribute("colsep", true);
    }
  
    /** 
     * Specifies whether a horizontal rule should be drawn below 
     * this entry. Default is <code>true</code>.
     */
    public void setRowsep(boolean sep)
    {
        setBooleanAttribute("rowsep", sep);
    }

    /** 
     * Determines whether a horizontal rule should be drawn below 
     * this entry. Default is <code>true</code>.
     */
    public boolean getRowsep()
    {
        return getBooleanAttribute("rowsep", true);
    }
}
