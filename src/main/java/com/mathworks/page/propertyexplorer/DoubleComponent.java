/*
 * Number editor whose document admits only digits, '.' and '-'. Its value parses to a Double, or
 * to a Float once setDouble(false) is called.
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleComponent extends NumberComponent
{
    boolean mbDouble = true;
    
	public DoubleComponent()
	{
		super();
	}

	public void initDocument()
	{
		if( this.mdocNumber == null)
		{
			this.mdocNumber = new DoubleDocument();
		}
	}
	
	protected boolean getParseIntegerOnly()
	{
		return false;
	}

	protected int getMinimumFractionDigits()
	{
		return 2;
	}
	
	protected int getMaximumFractionDigits()
	{
		return 3;
	}
	
	protected void setDouble( boolean bDouble )
	{
	    mbDouble = bDouble;
	}

	public Object getDisplayedValue()
	{
		Number objReturn = null;
		
		// Text that does not parse, such as "", "-" or "1-2", returns null instead of throwing.
		try{
			if( mbDouble == true )
		        objReturn = new Double( this.mtxtNumber.getText());
			else
			    objReturn = new Float( this.mtxtNumber.getText());
		}catch( NumberFormatException nfe){} 
		return objReturn;
	}

	public static class DoubleDocument extends PlainDocument
	{
		public DoubleDocument()
		{
			super();
		}
		
		public void insertString( int nOffset, String szStr, AttributeSet objAttrs)
			throws BadLocationException
		{
			char[] pchInsertion = szStr.toCharArray();
			char[] pchVerify = new char[ pchInsertion.length];
			char ch = '\0';

			// Only insert digits, the decimal point and the minus sign
			int nVChar = 0,
				nLength = this.getLength();
			
			// The length is read once, before the loop, so the 10-character limit only blocks
			// input when the document already holds 10 or more; with 8 held, pasting "12345" keeps
			// all five, giving 13. Other characters are dropped, so "1a2" inserts "12".
			for( int nInChar = 0; ( nInChar < pchInsertion.length) && ( nLength < 10); nInChar++)
			{
				ch = pchInsertion[ nInChar];
				if( Character.isDigit( ch) || ( ch == '.') || ( ch == '-'))
				{
					pchVerify[ nVChar++] = ch;
				}
			}

			// Insert the modified string
			super.insertString( nOffset, new String( pchVerify, 0, nVChar), objAttrs);
		}
	}
}
