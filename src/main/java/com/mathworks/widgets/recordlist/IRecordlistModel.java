package com.mathworks.widgets.recordlist;

/**
 * Protocol to be implemented by a concrete class interested in modeling a set
 * of records to be displayed in a {@link RecordlistPanel RecordlistPanel}.
 */
public interface IRecordlistModel extends IRecordContainer,
																					IRecordlistFieldConfig
{

////////////////////////////////////////////////////////////////////////////////
// Public Constants:                                                          //
////////////////////////////////////////////////////////////////////////////////

	/** Sort index indicating no field should affect the partial order. */
	public static final int SORT_INDEX_NONE = -1;

	/** Sort order indicating no sorting should occur. */
	public static final int SORT_ORDER_NONE = 0;

	/** Sort order indicating sorting should occur in ascending order. */
	public static final int SORT_ORDER_ASCENDING = 1;

	/** Sort order indicating sorting should occur in descending order. */
	public static final int SORT_ORDER_DESCENDING = -1;

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	// Written Methods:                                              //
	///////////////////////////////////////////////////////////////////

	/** Register a record list listener to receive notifications. */
	public void addRecordlistListener(IRecordlistListener aListener);

	/** Remove a listener from notifications of changes to the model's records. */
	public void removeRecordlistListener(IRecordlistListener aListener);

	/** Returns the value for a field of a particular record identified by index. */
	public Object getValueAt(int anIndex, int aField);

	/**
	 * Returns the field index of the field most critical to record
	 * differentiation.  This field will be used to identify the records
	 * uniquely.
	 */
	public int getPrimaryFieldIndex();

	/**
	 * Returns the field index of the field on which the model is presorted.  A
	 * value of SORT_INDEX_NONE indicates either that the model is not presorted,
	 * or that the model wants it understood that the records are presorted in
	 * the order they are stored.  In either case, the record list should
	 * disable display sorting.
	 */
	public int getPresortFieldIndex();

	/**
	 * Returns the order on the presorted field for interval data.  A value of
	 * SORT_ORDER_NONE indicates either that the model is not presorted, or that
	 * the model wants it understood that the records are presorted in the order
	 * they are stored.  In either case, the record list should disable display
	 * sorting.
	 */
	public int getPresortFieldOrder();

	/**
	 * Returns an object used to synchronize access to the data contained
	 * within the model.
	 */
	public Object getSemaphore();

}
