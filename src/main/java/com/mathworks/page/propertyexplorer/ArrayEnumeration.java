package com.mathworks.page.propertyexplorer;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
	* An Enumeration that iterates over an array of elements.
	*/
public class ArrayEnumeration implements Enumeration
{
	/**
		* Array and element range to iterate over.
		*/
	protected Object[] fArray;
	protected int fStart = 0;
	protected int fEnd;

	/**
	 * start is inclusive and end exclusive, and neither is checked. With an array of five, start 1
	 * and end 3, elements 1 and 2 are returned.
	 */
	public ArrayEnumeration(Object[] array, int start, int end)
	{
		fArray = array;
		fStart = start;
		fEnd = end;
	}

	public ArrayEnumeration(Object[] array)
	{
		fArray = array;
		fStart = 0;
		fEnd = array.length;
	}

	/**
		* Tests if this enumeration contains more elements.
		*
		* @return  <code>true</code> if and only if this enumeration object
		*           contains at least one more element to provide; <code>false</code>
		*          otherwise.
		*/
	public boolean hasMoreElements()
	{
		return fStart < fEnd;
	}

	/**
		* Returns the next element of this enumeration if this enumeration
		* object has at least one more element to provide.
		*
		* @return     the next element of this enumeration.
		*/
	public Object nextElement()
	{
		if (fStart < fEnd)
			return fArray[fStart++];
		else
			throw new NoSuchElementException();
	}
}
