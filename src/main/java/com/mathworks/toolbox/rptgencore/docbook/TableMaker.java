package com.mathworks.toolbox.rptgencore.docbook;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 *  Utility class that encapsulates the construction of DocBook tables. 
 *  This class builds DocBook table structures and makes some simplifying 
 *  assumptions about the structure of the table. 
 */

public class TableMaker{

    //Private Members
    private DocbookDocument fOwnerDoc = null;
    private CALSEntry[] fTableContent = null;
    private int fNumCols = 1;
    private String[] fColWidths = null;
    private Node fTableTitle = null;
    private String fGroupAlign = "left";
    private boolean fBorder = true;
    private boolean fPgWide = true;
    private int fNumHeadRows = 1;
    private int fNumFootRows = 0;

    private Element fCurrentTable = null;
    private Element fCurrentGroup = null;
    private Element fCurrentHead = null;
    private Element fCurrentBody = null;
    private Element fCurrentFoot = null;


    /**
     *  Constructor using default valued attributes.
     */
    public TableMaker(DocbookDocument doc){
        //Set the owner document
        fOwnerDoc = doc;
    }

    /**
     * The column count follows the length of colWidths.
     */
    public TableMaker(DocbookDocument doc,
            int[] colWidths) {
        this(doc);
        this.setColWidths(colWidths);
    }

    /**
     *  Sets the contents of the table cells.  This input must be an array of
     * CALSEntry objects.
     */
    public void setContent(CALSEntry[] content){
        fTableContent = content;
    }

    /**
     *  Gets the contents of the table cells as CALSEntry objects.
     */
    public CALSEntry[] getContent(){
        return fTableContent;
    }


    /**
     * Sets the contents of the table cells.  This is just a notional "array"
     * of the cells that fill the table.  For example:  A two row, four column
     * table would have the array form:
     *
     *       1 2 3 4 
     *       a b c d
     *
     * {"1","2","3","4","a","b","c","d"} is the array.
     *
     */
    public void setContent(String[] content){
        if(content != null){
            fTableContent = new CALSEntry[content.length]; 
            for (int i = 0; i < fTableContent.length; i++){
                // Each string becomes its own cell. Cells fill rows left to right in array order.
                fTableContent[i] = new CALSEntry(fOwnerDoc,content[i]);
            }   
        }else{
            fTableContent = null;
        }
    }

    public void setContent(Node content){
        if (content == null){
            fTableContent = null;
        }else{
            Node[] tmpContent = new Node[1];
            tmpContent[0] = content;
            // A single node gives a one-cell table.
            setContent(tmpContent);
        }
    }

    public void setContent(Node[] content){
        if(content == null){
            fTableContent = null; 
        }else{
            fTableContent = new CALSEntry[content.length];
            for(int i = 0; i < fTableContent.length; i++){
                fTableContent[i] = new CALSEntry(fOwnerDoc,content[i]);
            }
        }
    }

    /**
     * Sets the property for the number of columns.  If this is set to one
     * the table will render as a vertical list.
     *
     * Default value:  1
     */
    public void setNumCols(int numCols){
        fNumCols = numCols;
        // setColWidths also overwrites fNumCols from its array length, so call setNumCols before
        // it, never after.
        fColWidths = null;//This invalidates the column widths
        //A repeat call to setColWidths for accurate column widths
        //will be required.
    }

    /**
     *  Gets the property for the number of columns. 
     */
    public int getNumCols(){
        return fNumCols;
    }

    /**
     *  Sets a title node for all of the tables made with this class.  
     *  If this method is called with a non-null argument the default table
     *  type will be "table"  if a null is given then the table type is
     *  "informaltable"
     */
    public void setTitle(Node title){
        fTableTitle = title;
    }

    /**
     *  Gets the title Node for the table.
     */
    public Node getTitle(){
        return fTableTitle;
    }

    /**
     *  Sets a title string for the table created by this class.  This
     *  method automatically turns the string into a Node.
     *  See the setTitle(Node title) method's notes for more information.
     */
    public void setTitle(String title){
        if ((title == null) || (title.length() == 0)){
            fTableTitle = null;
        }else{
            // The text node is created in the owner document. An empty string clears the title,
            // giving an informaltable.
            fTableTitle = fOwnerDoc.createTextNode(title);
        }
    }

    /**
     * Set this property to true if you wish to have all column 
     * dividing lines and frames around the entire table to be rendered. 
     * The table will be "boxed".
     */
    public void setBorder(boolean border){
        fBorder = border;
    }

    /**
     *  Gets the property for the presence of a border.
     */
    public boolean getBorder(){
        return fBorder;
    }

    /**
     *  This property sets up the table to have the attribute "pgwide" that
     *  in the DocBook format tells renderers to set the table width 
     *  occupying the entire page.
     */
    public void setPageWide(boolean pgWide){
        fPgWide= pgWide;
    }

    /**
     *  Gets the property for the page wide flag.
     */
    public boolean getPageWide(){
        return fPgWide;
    }

    /**
     *  Sets the number of header rows.  Setting this property will change
     *  the markup style of this many rows from the top of the table.
     *  This property can be used to create column headings, etc.  If this
     *  property is set to zero then there will be no header rows created.
     */
    public void setNumHeadRows(int heads){
        fNumHeadRows = heads;
    }

    /**
     *  Gets the property for the number of header rows.
     */
    public int getNumHeadRows(){
        return fNumHeadRows;
    }

    /**
     *  Sets the number of footer rows.  Setting this number will designate
     *  DocBook markup tags on these rows of the table.  If this property is
     *  set to zero then  there will be no footer rows created.  See setNumHeadRows
     *  for more details on this property.
     */
    public void setNumFootRows(int foots){
        fNumFootRows = foots;
    }

    /**
     *  Gets the property for the number of footer rows.
     */

    public int getNumFootRows(){
        return fNumFootRows;
    }

    /**
     * Sets the group alignment value.  The acceptable values are:
     *
     *       left
     *       center
     *       right
     *
     * Default value:  left
     */
    public void setGroupAlign(String align){
        fGroupAlign = align;
    }

    /**
     *  Gets the alignment setting for the table.
     */
    public String getGroupAlign(){
        return fGroupAlign;
    }

    /**
     *  <p> This method is used to set up the column width array.  
     *  The input array determins the relative widths of each column.
     *  Widths less than 1 are raised to 1.</p>
     * Example:  column width array looks like this: </p>
     *
     * int[] i = {4,8,4}
     *
     * Then the middle column will appear twice as wide as the first and
     * third columns.  All of this 
     * occurs whether or not content is placed within the columns.</p>
     */
    public void setColWidths(int[] colWidths){
        fColWidths = new String[colWidths.length];
        for (int i = 0; i < colWidths.length; i++){
            // Widths below 1 are raised to 1. For example, {0,3,-2} gives "1","3","1".
            fColWidths[i] = Integer.toString(Math.max((colWidths[i]),1));
        }
        fNumCols = colWidths.length;
    }
    
    /**
     *  <p> This method is used to set up the column width array.  
     *  The parameter determines percentage of the width of each column</p>
     * 
     * Example:  column width array looks like this: </p>
     *
     * double[] percent = {30,20,50};
     *
     * Then the three columns will appear in relative widths of 
     * 30%, 20% and 50%. </p>
     */    
    public void setColWidthsPercent(double[] percent){
    	fColWidths = new String[percent.length];
    	double sum = 0;
    	for (int i = 0; i < percent.length; i++){
    		// Each value is raised to at least 0.01 before summing, so the sum is never zero.
    		sum = sum +Math.max(percent[i],0.01);
    	}

    	for (int i = 0; i < percent.length; i++){
    		// Each share is rounded separately. For example, {30,20,50} gives 30%,20%,50%, while
    		// {1,1,1} gives 33% three times, totalling 99.
    		fColWidths[i] = new StringBuffer()
    		.append(Long.toString(Math.round(100 * Math.max(percent[i],0.01)/sum)))
    		.append("%")
    		.toString();
    	}

    	// Like setColWidths, this replaces the column count.
    	fNumCols = percent.length;
    }

    public String[] getColWidths(){
        return fColWidths;
    }

    /**
     *  Return the table that has been built as a node.
     */
    public Node createTable() throws Exception{

        //Make sure there is some content in the table
        if ((fTableContent == null) ||
                (fTableContent.length == 0)){
            // With no content the result is a DOM comment, not an element.
            return fOwnerDoc.createComment("Table contains no content");
        }


        // A title makes a formal table; without one an informaltable is made.
        if (fTableTitle == null){
            fCurrentTable = fOwnerDoc.createElement("informaltable");
        }else{
            fCurrentTable = fOwnerDoc.createElement("table");
            Element titleSection = fOwnerDoc.createElement("title");
            fCurrentTable.appendChild(titleSection);
            titleSection.appendChild(fTableTitle);
        }

        // The border flag drives frame, colsep and rowsep together.
        if(fBorder){
            fCurrentTable.setAttribute("frame","all");
            fCurrentTable.setAttribute("colsep","1");
            fCurrentTable.setAttribute("rowsep","1");
        }else{
            fCurrentTable.setAttribute("frame","none");
            fCurrentTable.setAttribute("colsep","0");
            fCurrentTable.setAttribute("rowsep","0");
        }

        if (fPgWide){
            fCurrentTable.setAttribute("pgwide","1");
        }else{
            fCurrentTable.setAttribute("pgwide","0");
        }

        fCurrentGroup = 
            fOwnerDoc.createElement("tgroup");

        fCurrentGroup.setAttribute("cols",Integer.toString(fNumCols));

        fCurrentTable.appendChild(fCurrentGroup);


        for( int colNumber = 0; colNumber < fNumCols; colNumber++){
            Element newCol = 
                fOwnerDoc.createElement("colspec");

            newCol.setAttribute("colnum",Integer.toString( colNumber + 1));

            // Columns beyond the width array get width "1", and widths beyond fNumCols are
            // ignored.
            String tmpWidth = "1";
            if(fColWidths != null){
                if(colNumber < fColWidths.length){
                    tmpWidth = fColWidths[colNumber];
                }
            }

            // Widths become proportional values. For example, {4,8,4} gives 4*, 8*, 4*.
            newCol.setAttribute("colwidth",
                    new StringBuffer()
                    .append(tmpWidth.endsWith("%") ? tmpWidth.substring(0, tmpWidth.length() - 1) : tmpWidth)
                    .append("*")
                    .toString());

            fCurrentGroup.appendChild(newCol);
        }

        //Initialize the current table variables
        int col = fNumCols + 1;
        // col starts past the last column, so the first cell opens row 1. Rows are counted from 1.
        int row = 0; 
        // A last, partly filled row counts as a row: 7 cells in 3 columns give 3 rows. fNumCols
        // of 0 throws ArithmeticException.
        int totalNumRows = (fTableContent.length + fNumCols - 1)/fNumCols;
        //Row 0 is never reached, so no head rows are designated then
        int startHeadRows = fNumHeadRows > 0 ? 1 : 0;
        int startBodyRows;
        int startFootRows;
        // Body rows exist only when rows remain after the head and foot rows. A start of -2 can
        // never equal a row number.
        if(totalNumRows > fNumHeadRows + fNumFootRows){
            startBodyRows = fNumHeadRows + 1;
        }else{
            //DON'T DESIGNATE ANY BODY ROWS
            startBodyRows = -2;
        }

        if(fNumFootRows > 0){
            // For example, 5 rows with 2 foot rows start the foot at row 4.
            startFootRows = (totalNumRows + 1) - fNumFootRows;
        }else{
            //DON'T DESIGNTE ANY FOOT ROWS
            startFootRows = totalNumRows + 1;
        }

        Element newRow = null;
        Element sectionRoot = null;
        fCurrentHead = null;
        fCurrentBody = null;
        fCurrentFoot = null;
        //Begin placing the array elements into the table as determined by
        //the attributes of this class
        for (int arrayIndex = 0; arrayIndex < fTableContent.length;
                arrayIndex++){
            if (col > fNumCols){
                col = 1;
                row++;

                //It's time for a new row
                //Decide what tag to add it to
                if (row == startHeadRows){
                    //New Header Row
                    fCurrentHead = fOwnerDoc.createElement("thead");
                    // Only the first row of each section creates the section element. Later rows
                    // reuse sectionRoot, so every row joins the section opened most recently. For
                    // example, 4 rows with 1 head and 1 foot row give row 1 thead, rows 2–3 tbody
                    // and row 4 tfoot.
                    sectionRoot = fCurrentHead;
                }else if (row == startBodyRows){
                    //New Body Row
                    fCurrentBody = fOwnerDoc.createElement("tbody");
                    sectionRoot = fCurrentBody;
                }else if (row == startFootRows){
                    //New Foot Row
                    fCurrentFoot = fOwnerDoc.createElement("tfoot");
                    sectionRoot = fCurrentFoot;
                }

                //Create the current row
                newRow = fOwnerDoc.createElement("row");
                sectionRoot.appendChild(newRow);

                //DONE CREATING NEW ROW IF IT WAS NECESSARY
            }//END OF (COL > FNUMCOlS)
            //Add the element to the current row
            Node nodeToAdd = fTableContent[arrayIndex];
            // Appending moves the entry node into this row.
            newRow.appendChild(nodeToAdd);
            col++;
        }

        // The order thead, tfoot, tbody follows the DocBook tgroup content model, which puts tfoot
        // before tbody.
        if (fCurrentHead != null){
            fCurrentGroup.appendChild(fCurrentHead);
        }

        if (fCurrentFoot != null){
            fCurrentGroup.appendChild(fCurrentFoot);
        }

        if(fCurrentBody != null){
            fCurrentGroup.appendChild(fCurrentBody);
        }

        return fCurrentTable;
    }

    /**
     * Used to reformat known DocBook tables that have two columns and cause
     * them to use the centered alignment style.
     */
    public void applyStyleCenterAlign(){
        // Alternates Right/Left by array position, which lines up with columns only for a
        // two-column table. With an odd cell count the last cell gets only Right.
        for (int i = 0; i < fTableContent.length; i++){
            //Every two cells should be treated like this
            //First cell
            (fTableContent[i]).setAlign("Right");

            //Second cell
            i++;
            if (i < fTableContent.length){
                (fTableContent[i]).setAlign("Left");
            }
        }
    }

    /**
     *  ONLY for use when the fNumColumns = 1 
     */
    public void applyStyleSingleRule(){
        //Set no rulings for the inside of the table.
        setBorder(false);

        // The column count here comes from fNumCols.
        // The loop covers only the cells of the last head row. For example, 2
        // head rows with 1 column touch index 1 only.
        if(fNumHeadRows > 0){
            //Head rows must have a bottom rule
            for (int i = ((fNumHeadRows -1)* (fNumCols)); 
                    i < ((fNumHeadRows) * (fNumCols));
                    i++){
                // With the border off, the row rule on these cells is the only line under the
                // heading.
                fTableContent[i].setColsep(false);
                //We don't need to worry about side ruling we assume 1 column.
                //In this case every cell should have the ruling property
                fTableContent[i].setRowsep(true);
            }
        }
    }

    private String getRowTagName(int rowNumber, int totalRows){
        String ans = "tbody";
        if (rowNumber <= fNumHeadRows){
            ans = "thead";
        }else if (rowNumber > (totalRows - fNumFootRows)){
            ans = "tfoot";
        }

        return ans;
    }
}
