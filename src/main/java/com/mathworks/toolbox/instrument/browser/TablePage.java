/*
 * Base for browser pages that share one static TMTable and rebuild plain Object arrays when rows
 * or values are added or removed. The first page constructed creates the table. setup and cleanup
 * pass through to it, and dispose drops it so that the next page constructed makes a new one.
 * configureTable switches the shared table between column layouts, and the appendData and
 * removeData helpers return new arrays rather than changing the ones passed in.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.toolbox.testmeas.guiutil.TMTable;

import javax.swing.table.TableColumn;

public abstract class TablePage extends InstrumentControlBrowserPage
{
	//References this same table on every page
    protected static TMTable table = null;
	protected String[] headings = {"Temp1","Temp2","Temp3"};
	protected Object[][] data;

	/**
	 * Field initializers run before this body, so the table gets the placeholder headings and a
	 * null data, which no subclass constructor has set yet.
	 */
	public TablePage()
	{
		if(table == null)
		{
			table = new TMTable(this.data,this.headings);
			table.setName("Instrument Table");
		}
	}

	public void setup()
	{
		table.setup();
	}

	public void cleanup()
	{
		table.cleanup();
	}

	public void dispose()
	{
		table = null;
	}

	/**
	 * Adds or removes one column at position 2, which covers switching between two and three
	 * columns; e.g. going from 2 to 3 adds a column bound to model index 2. widths needs an entry
	 * for each name.
	 */
	protected void configureTable(String[] columnNames,int[] widths)
	{
		int newColumns = columnNames.length;
		int oldColumns = table.getColumnCount();

		if(newColumns > oldColumns)
		{
			TableColumn column = new TableColumn();
			column.setModelIndex(2);
			table.getColumnModel().addColumn(column);
		}
		else if(newColumns < oldColumns)
		{
			table.getColumnModel().removeColumn(table.getColumnModel().getColumn(2));
		}

		for(int i=0;i<columnNames.length;i++)
		{
			table.getColumnModel().getColumn(i).setHeaderValue(columnNames[i]);
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}

		table.setColumnNames(columnNames);
		this.repaint();
	}

    /**
     * Existing rows are copied for newRow.length columns only, so they need at least that many.
     * E.g. 2 rows of 3 plus a row of 3 give a 3 by 3 array; a null existingData gives a 1 by 3
     * array.
     */
    public Object[][] appendData(Object[][] existingData,Object[] newRow)
    {
       Object[][] newData;

       if(existingData == null)
       {
          newData = new Object[1][newRow.length];

          for(int i=0;i<newRow.length;i++)
          {
          	newData[0][i] = newRow[i];
          }

          return newData;
       }
       else
       {
          int rowCount = existingData.length+1;
          newData = new Object[rowCount][newRow.length];

          for(int i=0;i<rowCount-1;i++)
          {
             for(int j=0;j<newRow.length;j++)
             {
                newData[i][j] = existingData[i][j];
             }
          }

          for(int i=0;i<newRow.length;i++)
          {
          	newData[rowCount-1][i] = newRow[i];
          }

          existingData = null;
          return newData;
       }
    }

	public Object[] appendData(Object[] existingData,Object newValue)
	{
		//If existingData == null then create an array of size 1
		//with newValue being the value in the array
        if(existingData == null)
        {
        	Object[] newData;
            newData =  new Object[1];
            newData[0] = newValue;

            return newData;
        }
        else
        {
            int newDim = existingData.length+1;
            Object[] newData = new Object[newDim];

            //Copy the values from existingData to newData
            for(int i=0;i<newDim-1;i++)
            {
            	newData[i] = existingData[i];
            }

            //Append newValue to newData
            newData[newDim-1] = newValue;

            existingData = null;

            return newData;
        }
	}

	/**
	 * Copies rowSize columns per row and skips rowIndex, e.g. 4 rows with rowIndex 1 give rows 0,
	 * 2 and 3; rowIndex must be a valid row.
	 */
	public Object[][] removeData(Object[][] existingData,int rowIndex,int rowSize)
	{
	   int rowCount = existingData.length;
	   Object[][] newData = new Object[rowCount-1][rowSize];
	   int i;
	   int j;

	   //Copy the values of existingData to newData
	   for(i=0;i<rowIndex;i++)
	   {
	      for(j=0;j<rowSize;j++)
	      {
	      	 newData[i][j] = existingData[i][j];
	      }
	   }

	   //Remove the deleted row and compact the data in newData
	   for(i=rowIndex;i<rowCount-1;i++)
	   {
	      for(j=0;j<rowSize;j++)
	      {
	      	 newData[i][j] = existingData[i+1][j];
	      }
	   }

	   return newData;
	}

	/**
	 * Returns an array one shorter without the value at index, e.g. {a, b, c} with index 2 gives
	 * {a, b}.
	 */
	public Object[] removeData(Object[] existingData,int index)
	{
		int newDim = existingData.length-1;
		Object[] newData = new Object[newDim];

		//Copy the values of existingData to newData
		for(int i=0;i<index;i++)
		{
			newData[i] = existingData[i];
		}

		//Shift the remaining values of existingData down one index
		for(int i=index;i<newDim;i++)
		{
			newData[i] = existingData[i+1];
		}

		return newData;
	}
}
