package com.mathworks.toolbox.rptgencore.docbook;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.concurrent.atomic.AtomicLong;

public class GraphicMaker
{
    private static final String TAG_GRAPHIC = "graphic";
    private static final String TAG_INLINE_GRAPHIC = "inlinegraphic";
    private static final String TAG_FIGURE = "figure";

    private boolean fIsInline = false;
    private String  fTitle    = null;
    private String  fFileRef  = null;
    private String  fCaption  = null;
    private String  fAlign    = null;
    private String  fHeight   = null;
    private String  fWidth    = null;

    private Element fAreaList = null;

    private String  fAreaIDPrefix = null;
    private int     fAreaIDCounter = 0;
    private static final AtomicLong sAreaIDPrefixCounter = new AtomicLong();

    private Element fCalloutList = null;

    private Document fParentDocument = null;

    public GraphicMaker(Document docObj, String fileName)
    {
        fParentDocument = docObj;
        fFileRef = fileName;
    }

    public void setInline(boolean isInline)
    {
        fIsInline = isInline;
    }

    public boolean getInline()
    {
        return fIsInline;
    }

    public void setTitle(String text)
    {
        fTitle = text;
    }

    public String getTitle()
    {
        return fTitle;
    }

    public void setFile(String fileName)
    {
        fFileRef = fileName;
    }

    public String getFile()
    {
        return fFileRef;
    }

    public void setCaption(String text)
    {
        fCaption = text;
    }

    public String getCaption()
    {
        return fCaption;
    }

    public void setWidth(int width)
    {
        fWidth = Integer.toString(width);
    }

    public void setWidth(String width)
    {
        fWidth = width;
    }

    public String getWidth()
    {
        return fWidth;
    }

    public void setHeight(String height)
    {
        fHeight = height;
    }

    public void setHeight(int height)
    {
        fHeight = Integer.toString(height);
    }

    public String getHeight()
    {
        return fHeight;
    }

    public void setAlign(String align)
    {
        if ( (align != null) && (!align.equalsIgnoreCase("auto")) )
            fAlign = align;
    }

    public String getAlign()
    {
        return fAlign;
    }

    /**
     * Adds an &lt;area&gt; element for a callout.  The arguments
     * correspond to the attributes of the &lt;area&gt; element.
     *
     * @param id      The id for the &lt;area&gt; element.
     * @param otherUnits Indicates the type of coord string
     * @param coords  The coordinates that define the linked area.
     * @param linkEnds  The linkends for the area.
     */
    public void addArea(String id, String otherUnits, String coords,
            String linkEnds)
    {
        Element area = fParentDocument.createElement("area");
        area.setAttribute("id", id);
        area.setAttribute("otherunits", otherUnits);
        area.setAttribute("coords", coords);
        area.setAttribute("linkends", linkEnds);

        if (fAreaList == null)
            fAreaList = fParentDocument.createElement("areaspec");

        fAreaList.appendChild(area);
    }

    /**
     * Adds an &lt;area&gt; element for a callout or link.  The area is
     * assigned an automatic ID.  The given ID for that area is
     * returned, for use in a &lt;callout&gt; or &lt;calloutlist&gt;
     * element.
     *
     * @param otherUnits Indicates the type of coord string
     * @param coords  The coordinates that define the linked area.
     * @param linkEnds  The linkends for the area.
     */
    public String addArea(String otherUnits, String coords, String linkEnds)
    {
        // build unique id from time stamp
        if (fAreaIDCounter == 0)
            fAreaIDPrefix = Long.toString(System.currentTimeMillis()) + "-"
                    + Long.toString(sAreaIDPrefixCounter.getAndIncrement());

        String id = fAreaIDPrefix + "-" + Integer.toString(fAreaIDCounter);
        fAreaIDCounter++;

        addArea(id, otherUnits, coords, linkEnds);

        return id;
    }

    /**
     * Adds an &lt;area&gt; element for a callout or link.  The
     * arguments correspond to the attributes of the &lt;area&gt;
     * element.  The coords will be assigned automatically based on
     * the number of int values.  The area is assigned an automatic
     * ID.  The given ID for that area is returned, for use in a
     * &lt;callout&gt; or &lt;calloutlist&gt; element.
     *
     * @param coords  An int array containing values for the coordinates 
     *      that define the linked area. Three values give a circle,
     *      four a rectangle, any other count a polygon.
     * @param linkEnds  The linkends for the area.
     */
    public String addArea(int[] coords, String linkEnds)
    {
        String otherUnits;
        if ( coords.length == 3 ) 
            otherUnits = "circle";
        else if ( coords.length == 4 )  
            otherUnits = "rect";
        else 
            otherUnits = "polygon";

        String strCoords ="";
      
        for ( int i = 0; i < coords.length-1; i++ ) 
            strCoords += Integer.toString(coords[i]) + ",";
      
        strCoords += Integer.toString(coords[coords.length-1]);
      
        return addArea(otherUnits, strCoords, linkEnds);
    }

    /**
     * Adds a &lt;callout&gt; element in a &lt;calloutlist&gt; output
     * in a &lt;graphicco&gt; element.
     *
     * @param refs      Used to link this call out with one or more elements in the
     *                  information set.
     * @param text      The text of the content for the &lt;callout&gt; element.
     */
    public void addCallout(String refs, String text)
    {
        if (text != null && text.length() > 0)
            addCallout(refs, fParentDocument.createTextNode(text));
    }

    /**
     * Adds a &lt;callout&gt; element in a &lt;calloutlist&gt; output
     * in a &lt;graphicco&gt; element.
     *
     * @param refs      Used to link this call out with one or more elements in the
     *                  information set.
     * @param node      A Node containing the content for the &lt;callout&gt; element.
     */
    public void addCallout(String refs, Node node)
    {
        if (node==null)
            return;

        if (fCalloutList == null) 
            fCalloutList = fParentDocument.createElement("calloutlist");
      
        Element para = fParentDocument.createElement("para");
        para.appendChild(node);
      
        Element callOut = fParentDocument.createElement("callout");
            
        if ( refs != null && refs.length() > 0 ) 
            callOut.setAttribute("arearefs",  refs);
       
        callOut.appendChild(para);
      
        fCalloutList.appendChild(callOut);
    }

    public Node createGraphic()
    {

        // if inline and has no title and no callouts
        String graphicTag = TAG_GRAPHIC;
        if (fIsInline)
            if ((fTitle==null || fTitle.length()==0) && fAreaList==null)
                graphicTag = TAG_INLINE_GRAPHIC;

        // create image element, and add fileref attribute
        Element img = fParentDocument.createElement(graphicTag);
        img.setAttribute("fileref", fFileRef);

        if (fHeight != null && fHeight.length() > 0)
            img.setAttribute("depth", fHeight);
        if (fWidth != null && fWidth.length() > 0) 
            img.setAttribute("width", fWidth);
        if (fAlign != null && fAlign.length() > 0) 
            img.setAttribute("align", fAlign);

        return addCaption(makeFigure(makeGraphicCO(img)),graphicTag);
    }


    /**
     * Creates a &lt;graphicco&gt; element including the
     * &lt;areaspec&gt; and, if present, the &lt;calloutlist&gt;.
     *
     * @return A &lt;graphicco&gt; element, or just the graphic
     *   element if there are no areas.
     */
    private Element makeGraphicCO(Element img)
    {
        // If there are no areas, just return img.
        if (fAreaList == null)
            return img;

        // Wrap areas, graphic and callouts.
        Element mycoElement = fParentDocument.createElement("graphicco");
        mycoElement.appendChild(fAreaList);
        mycoElement.appendChild(img);
        if (fCalloutList != null)
            mycoElement.appendChild(fCalloutList);

        return mycoElement;
    }

    private Element makeFigure(Element graphicCO)
    {
        // If no title, then do not add unneeded "figure" wrapper
        if (fTitle == null || fTitle.length() == 0)
            return graphicCO;

        // Wrap in a figure.
        Element figElement = fParentDocument.createElement(TAG_FIGURE);

        // add title
        Element titleElement = fParentDocument.createElement("title");
        titleElement.appendChild(fParentDocument.createTextNode(fTitle));
        figElement.appendChild(titleElement);

        // add graphic or graphicco
        figElement.appendChild(graphicCO);

        return figElement;
    }

    /**
     * May be overridden in subclass to add &lt;graphicco&gt;
     * references around an img.
     */
    protected Node addCallouts(Node img)
    {
        // If there are no areas, just return the img element
        if (fAreaList == null)
            return img;

        Element mycoElement = fParentDocument.createElement("graphicco");
        mycoElement.appendChild(fAreaList);
        mycoElement.appendChild(img);

        return mycoElement;
    }

    protected Node addCaption(Node imgElement, String graphicTagName)
    {
        // If no caption wanted, just return the img element
        if (fCaption==null || fCaption.length()==0)
            return imgElement;

        // tag to wrap caption with, by default a <para> element,
        // contained by a blockquote element
        String captionTag = "para"; // default (i.e. wrapper)
        boolean isEmbedded = true; // is tag contained by a blockquote
        boolean preserve = false;

        // inline graphics get an <emphasis> caption, and multi-line
        // captions use <programlisting> to preserve whitespace
        if (graphicTagName.equals(TAG_INLINE_GRAPHIC))
        {
            captionTag = "emphasis";
            isEmbedded = false;
        }
        else if (fCaption.lastIndexOf("\n") > -1)
        {
            captionTag = "programlisting";
            preserve = true;
        }

        // create structure
        DocumentFragment figureFrag = fParentDocument.createDocumentFragment();
        figureFrag.appendChild(imgElement);

        Element captionElement = fParentDocument.createElement(captionTag);
        captionElement.appendChild(fParentDocument.createTextNode(fCaption));
        if (preserve)
            captionElement.setAttribute("xml:space", "preserve");

        if (isEmbedded)
        {
            Element blockQuote = fParentDocument.createElement("blockquote");
            blockQuote.appendChild(captionElement);
            figureFrag.appendChild(blockQuote);
        }
        else
        {
            figureFrag.appendChild(captionElement);
        }

        return figureFrag;
    }

}
