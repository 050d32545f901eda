/*
 * Parses one line of the downloaded product list into a product number, name and version. The
 * constructor splits the line on whitespace and takes the first three tokens in order; the first
 * must be an integer, and the name has underscores turned into spaces. fIsValid becomes true only
 * when all three tokens were read; extra tokens are ignored.
 */
package com.mathworks.ide.updates;

import java.util.StringTokenizer;

public class WebItem {

    /**
     * Stays 0 when the first token is missing or not an integer.
     */
    private int productNo;
    private String Name;
    private String version;
    /**
     * Set only at the end of the constructor; any failed step returns early and leaves it false.
     */
    public boolean fIsValid = false;
    
    /*******************************************************************************
		@ 			WebItem
		-----------------------------------------------------------------
		Creates new WebItem object:
		A single product item from website's table.

		------------------------------------------------------------------------------*/
    public WebItem(String theLine) {

        int anIndex;
        
	// Default delimiters are whitespace, so a name must be one token and names with spaces must be
	// written with underscores in the list.
	StringTokenizer aStringTokenizer =
            new StringTokenizer(theLine);

	
	try {
            //product #
            String tok = aStringTokenizer.nextToken();
            // A non-integer token such as a header word makes the Integer constructor throw
            // NumberFormatException, and the catch returns early.
            productNo = (new Integer(tok)).intValue();
        } catch (Exception e) {
            fIsValid = false;
            return;
	}
        
        String prod;
	try {
            String tok = aStringTokenizer.nextToken();
            // product name
            prod = new String( tok );
        } catch (Exception e) {
            fIsValid = false;
            return;
	}

        if ((anIndex = prod.indexOf("&")) > -1) {
            Name = prod.substring(0, Math.max(0, anIndex - 2)) + " & " + prod.substring(Math.min(prod.length(), anIndex + 2));
        }
        // Turn underscores into spaces, e.g. "stateflow_&_stateflow_coder" into "stateflow & stateflow coder"
        Name = prod.replace('_', ' ');
        
        try {
            // Kept as raw text; compareVersions interprets it only when versions are compared.
            String tok = aStringTokenizer.nextToken();
            // version
            version = new String ( tok );
        } catch (Exception e) {
            fIsValid = false;
            return;
	}
        
	fIsValid = true;
    }

    /******************************************************************************
		@ 			getNumber
		-----------------------------------------------------------------
		Returns int productNo
    *******************************************************************************/
    public int getNumber()
    {
	return productNo;
    } // end getNumber

    /******************************************************************************
		@ 			getName
		-----------------------------------------------------------------
		Returns String productName
    *******************************************************************************/
    public String getName()
    {
	return Name;
    } // end getName

    /******************************************************************************
		@ 			getVersion
		-----------------------------------------------------------------
		Returns String version
		------------------------------------------------------------------------------*/
    public String getVersion()
    {
	return version;
    } // end getVersion

}
