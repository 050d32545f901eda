package com.mathworks.toolbox.rptgencore.docbook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 *  Class used to build lists for DocBook documents.
 */

public class ListMaker{

    public static final String LIST_TYPE_ITEMIZED = "itemizedlist";
    public static final String LIST_TYPE_ORDERED = "orderedlist";
    public static final String LIST_TYPE_SIMPLE = "simplelist";

    /**
     * The defaults give a compact ordered list with arabic numbering that restarts and ignores
     * parent numbering.
     */
    private String fListType = LIST_TYPE_ORDERED;

    public static final String NUMERATION_TYPE_ARABIC = "arabic";
    public static final String NUMERATION_TYPE_LOWERALPHA = "loweralpha";
    public static final String NUMERATION_TYPE_UPPERALPHA = "upperalpha";
    public static final String NUMERATION_TYPE_LOWERROMAN = "lowerroman";
    public static final String NUMERATION_TYPE_UPPERROMAN = "upperroman";

    private String fNumerationType = NUMERATION_TYPE_ARABIC; 

    public static final String INHERITNUM_TYPE_INHERIT = "inherit";
    public static final String INHERITNUM_TYPE_IGNORE = "ignore";

    private String fInheritnumType = INHERITNUM_TYPE_IGNORE;
    public static final String CONTINUATION_TYPE_CONTINUES = "continues";
    public static final String CONTINUATION_TYPE_RESTARTS = "restarts";

    private String fContinuationType = CONTINUATION_TYPE_RESTARTS;
    private static final String SPACING_TYPE_COMPACT = "compact";
    private static final String SPACING_TYPE_NORMAL = "normal";

    private String fSpacingType = SPACING_TYPE_COMPACT;

    private String fListTitle = null;
    private Object[] fListContent = null;


    /**
     *  Optional constructor accepting Object as an argument.  It is recommended
     *  that this is used only for single item lists.
     */
    public ListMaker(Object content){
        if (content instanceof Object[]){
            // The caller's array is stored, not copied, so later changes to it show up in the next
            // createList call.
            fListContent = (Object[])content;
        }else{
            // Any other value, including a String or Node typed as Object, becomes a one-item
            // list.
            fListContent = new Object[] {content};
        }
    }

    /**
     *  Optional constructor accepting an Object[] as an argument.
     */
    public ListMaker(Object[] content){
        fListContent = content;
    }
    
    /**
     * Optional constructor accepting a String[] as an argument.
     */
    public ListMaker(String[] content){
        fListContent = content;
    }

    /**
     * Optional constructor accepting a Node[] as an argument.
     */
    public ListMaker(Node[] content){
        fListContent = content;
    }

    /**
     * Optional constructor accepting a Node as an argument.  It is recommended
     * that this is used only for single item lists.
     */
    public ListMaker(Node content){
        Node[] tmp = new Node[1];
        tmp[0] = content;
        fListContent = tmp;
    }

    /**
     *  Sets the content for the list to be made.  This content can be
     * any XML fragment or document, a Text node, a String, or an
     *  Object[] for nested items.
     */
    public void setContent(Object[] content){
        fListContent = content;
    }

    /**
     *  Returns the Object[] which is the content of the list.
     */
    public Object[] getContent(){
        return fListContent;
    }

    /**
     *  Sets the list title to be added to the list.
     */
    public void setTitle(String title){
        fListTitle = title;
    }

    public String getTitle(){
        return fListTitle;
    }
    /**
     *  Sets the list type to be made.  Available list types are:
     * orderedlist, itemizedlist, and simplelist.  Setting this attribute
     * will determine what optional attributes are able to be set.
     *
     * Default: orderedlist
     */
    public void setListType(String type){
        // Lower-casing lets mixed-case names match the list type constants. A null type throws
        // NullPointerException.
        fListType = type.toLowerCase();
    }

    public String getListType(){
        return fListType;
    }

    /**
     *  Sets the numberation type attribute for an orderedlist.  If this
     * is set while the list type is set for anything but orderedlist there
     * will be no effect when calling createList().
     *
     * Default: arabic
     */
    public void setNumerationType(String type){
        fNumerationType = type;
    }

    public String getNumerationType(){
        return fNumerationType;
    }

    /**
     *  Sets the inheritnum type attribute (see DTD for more information).
     *  This is only valid when making orderedlists.
     *
     * Default: ignore
     */
    public void setInheritnumType(String type){
        fInheritnumType = type;
    }

    public String getInheritnumType(){
        return fInheritnumType;
    }

    /**
     *  Sets the continuation type for an orderedlist.  This sets whether
     * the current list in which this operation is occuring will be a new
     * list or a continuation of an existing list.  If the value is set to
     * continues, then the current list will appear to be a continuation of the
     * previous list defined in the doc next to the current list.  This attribute
     * is only valid in orderedlist elements. 
     *
     * Default: restarts
     */ 
    public void setContinuationType(String type){
        fContinuationType = type;
    }

    public String getContinuationType(){
        return fContinuationType;
    }

    /**
     *  Sets the spacing type.  The valid values are compact and normal
     *  (see DTD for more information).
     *  This is valid for orderedlist and itemizedlists.
     *
     *  Default value: compact
     */
    public void setSpacingType(String type){
        fSpacingType = type;
    }

    public String getSpacingType(){
        return fSpacingType;
    }

    /**
     *  Creates a orderedlist, itemizedlist, simplelist, etc. node based on all the attributes used by this class. 
     */
    public Node createList (Document doc){
        // With no content the result is a DOM comment rather than an element, so callers must not
        // cast it to Element.
        if (fListContent == null){
            return doc.createComment("List is empty");
        }

        // The stored type is used as the element name as is. A type other than the three constants
        // gets no attributes and uses listitem children.
        Element newList = doc.createElement(fListType);

        String listItemTag = "listitem";

        if (fListType.equals(LIST_TYPE_ORDERED)){
            newList.setAttribute("numeration",fNumerationType);
            newList.setAttribute("inheritnum",fInheritnumType);
            newList.setAttribute("continuation",fContinuationType);
            newList.setAttribute("spacing",fSpacingType);
        }else if (fListType.equals(LIST_TYPE_ITEMIZED)){
            //No numeration tag, inheritnum tag, or continuation tag.
            newList.setAttribute("spacing",fSpacingType);
        }else if (fListType.equals(LIST_TYPE_SIMPLE)){
            //Now we must set the member tag as opposed to listitem.
            //Only one column can be put in at a time.
            newList.setAttribute("columns","1");
            listItemTag = "member";
        }

        // An empty title adds no title element, the same as null.
        if(fListTitle != null && fListTitle.length() > 0){
            Element title = doc.createElement("title");
            title.appendChild(doc.createTextNode(fListTitle));
            newList.appendChild(title);
        }

        if (fListContent == null){
            return newList;
        }

        // The first item exists before the loop, so an empty content array still yields one empty
        // item.
        Element currentListItem = doc.createElement(listItemTag);
        newList.appendChild(currentListItem);

        //Now we add the content.
        for (int i = 0; i < fListContent.length; i++){
            // The checks run in this order: String, Text, other Node, nested array, then
            // toString(). A String[] element matches Object[] and so becomes a nested list.
            if (fListContent[i] instanceof String){
                Element newPara = doc.createElement("para");
                currentListItem.appendChild(newPara);
                newPara.appendChild(doc.createTextNode((String)(fListContent[i])));
            }else if (fListContent[i] instanceof Text){
                Element newPara = doc.createElement("para");
                currentListItem.appendChild(newPara);
                // The Text node itself is moved under the para, so it leaves any earlier parent
                // and must belong to doc.
                newPara.appendChild((Text)(fListContent[i]));
            }else if (fListContent[i] instanceof Node){
                // Other nodes are added without a para wrapper, so they must already be valid item
                // content.
                currentListItem.appendChild((Node)(fListContent[i]));
            }else if (fListContent[i] instanceof Object[]){
                //We need to add a list!
                currentListItem.appendChild(makeNestedList((Object[])(fListContent[i]),doc));
            }else{
                Element newPara = doc.createElement("para");
                currentListItem.appendChild(newPara);
                newPara.appendChild(doc.createTextNode((fListContent[i].toString())));
            }
            // A new item opens only between elements and not before an Object[], so a nested list
            // lands in the preceding item. For example, {"a", {"b","c"}, "d"} gives item(para a,
            // nested list) and then item(para d).
            if(i != fListContent.length - 1){
                //Don't create a new list item if nested list
                if( i < fListContent.length - 1 && fListContent[i + 1] instanceof Object[]){
                    /* Do Nothing */
                }else{
                    currentListItem = doc.createElement(listItemTag);
                    newList.appendChild(currentListItem);
                }
            }
        }

        return newList;
    }

    /**
     * Builds a nested list by swapping this instance's fields, calling createList recursively,
     * then restoring the fields. Because of this, one instance must not build lists from two
     * threads at once.
     */
    private Node makeNestedList(Object[] source,Document doc){
        //Set variables to nested list variables
        Object[] tmpListContent = fListContent;
        // Only content, title and continuation are saved. The nested list reuses the list type,
        // numeration, inheritnum and spacing of the outer list.
        String tmpListTitle = fListTitle;
        String tmpContinuationType = fContinuationType;
        fListContent = source;
        fListTitle = null;
        // A nested list always restarts numbering and never carries the outer title.
        fContinuationType = CONTINUATION_TYPE_RESTARTS;
        //Build the nested list with the same settings.
        Node nestedList = createList(doc);
        //Set variables back to what they were
        fListContent = tmpListContent;
        // Restoring these fields lets the outer loop continue with its own content and title.
        fListTitle = tmpListTitle;
        fContinuationType = tmpContinuationType;
        return nestedList;
    }
}

//EOF
