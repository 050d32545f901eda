package com.mathworks.widgets.recordlist;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * This class wraps RecordlistModelEvent.showObserverDialog() to pop up the
 * right dialog for observing record creation, deletion, duplication, opening,
 * copying and editing, so that clients need not supply these methods.  
 *
 * This class also takes care of asking the user if they really want to delete the selected records, but you can turn 
 * off this confirmation option.  
 *
 * You can adjust these behaviors by enabling or disabling the relevant dialogs.
 */

public class ObserverAdapter implements ICopyingObserver, ICreationObserver, IDeletionObserver, 
																				IDuplicationObserver, IOpeningObserver, IEditingObserver
{

////////////////////////////////////////////////////////////////////////////////
// Protected Fields, Constructors, and Methods:                               //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Fields:		                                      //
	////////////////////////////////////////////////////////////////

	/**
	 * These fields represent the parent component and dialog title that our dialogs
	 * will belong to.  You can disable all of these, or change the contents of the fields
	 * after you instantiate this class.  If you choose to defeat any of them, you will 
	 * need to write the logic to display the observer's dialog in the failure cases. 
	 */
	protected Component fDeletionConfirmDialogParent = null;
	/**
	 * Each parent and title pair is read when a notification arrives. Enabling or disabling a
	 * dialog after construction therefore takes effect on the next operation. All pairs start
	 * null.
	 */
	protected String fDeletionConfirmDialogTitle = null;
	protected Component fDeletionDialogParent = null;
	protected String fDeletionDialogTitle = null;
	protected Component fDuplicationDialogParent = null;
	protected String fDuplicationDialogTitle = null;
	protected Component fCreationDialogParent = null;
	protected String fCreationDialogTitle = null;
	protected Component fOpeningDialogParent = null;
	protected String fOpeningDialogTitle = null;
	protected Component fCopyingDialogParent = null;
	protected String fCopyingDialogTitle = null;
	protected Component fEditingDialogParent = null;
	protected String fEditingDialogTitle = null;

	/** Localizable record name, singular. */
	protected String fRecordNameSingular;

	/** Localizable record name, plural. */
	protected String fRecordNamePlural;

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/** Create a new observer adapter with the default localized record names. */
	public ObserverAdapter()
	{
		// The default names come from the package resources.
		this(RecordlistResources.getRecordSingular(), RecordlistResources.getRecordPlural());
	}

	/** Create a new observer adapter with specified record names. */
	public ObserverAdapter(IGenericNameSupplier aGenericNameSupplier)
	{
		// aGenericNameSupplier must be non-null. The names are read once here, so later changes in
		// the supplier are not seen.
		this(aGenericNameSupplier.getGenericNameSingular(),
				 aGenericNameSupplier.getGenericNamePlural());
	}

	/** Create a new observer adapter with specified record names. */
	public ObserverAdapter(String aRecordNameSingular, String aRecordNamePlural)
	{
		// There is no null check. The names are used only to fill the deletion confirmation
		// message.
		fRecordNameSingular = aRecordNameSingular;
		fRecordNamePlural = aRecordNamePlural;
	}

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written DeletionFailureDialog Methods:                     //
	////////////////////////////////////////////////////////////////

	/** Enable a specific deletion failure dialog. */
	public void enableDeletionFailureDialog(Component aDialogParent,
																					String aTitle)
	{
		// This only stores the pair. Passing null for both leaves the same state as
		// disableDeletionFailureDialog.
		fDeletionDialogParent = aDialogParent;
		fDeletionDialogTitle = aTitle;
	}

	/** Disable the deletion failure dialog. */
	public void disableDeletionFailureDialog() {
		// Clears both fields. Each operation's enable and disable methods touch only that
		// operation's own pair.
		fDeletionDialogParent = null;
		fDeletionDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written DeletionConfirmDialog Methods:			          //
	////////////////////////////////////////////////////////////////

	/** Enable the deletion confirmation dialog. */
	public void enableDeletionConfirmDialog(Component aDialogParent,
																					String aTitle)
	{
		// Replaces any earlier parent and title. Nothing is shown until deletionStarted runs.
		fDeletionConfirmDialogParent = aDialogParent;
		fDeletionConfirmDialogTitle = aTitle;
	}

	/** Disable deletion confirmation dialog. */
	public void disableDeletionConfirmDialog()
	{
		fDeletionConfirmDialogParent = null;
		fDeletionConfirmDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of IDeletionObserver:               //
	////////////////////////////////////////////////////////////////

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates a
	 * deletion confirmation dialog using the fDeletionConfirmDialogParent field,
	 * and returns SUCCESS if the user approves and CANCELED if the user
	 * disapproves.
	 */
	public int deletionStarted(int[] anIndexes)
	{
		// Starts as SUCCESS. Only a declined confirmation changes it, and it becomes CANCELED
		// rather than FAILURE_GENERIC.
		int returnValue = SUCCESS;

		String singular_or_plural = fRecordNamePlural;
		
		// Zero or one index uses the singular name. One record gives the singular, three give the
		// plural. anIndexes must be non-null.
		if(anIndexes.length < 2) 
			singular_or_plural = fRecordNameSingular;
					
		// The single argument fills placeholder {0} of the localized pattern.
		Object[] messageArguments = {singular_or_plural};

		// MessageFormat treats apostrophes in the pattern as quotes, so the localized text must
		// double any literal apostrophe.
		if(! RecordlistModelEvent.showConfirmationDialog(MessageFormat.format(RecordlistResources.getDeleteConfirmDialog(), messageArguments),
																fDeletionConfirmDialogParent,
																fDeletionConfirmDialogTitle))
			returnValue = CANCELED;
		
		// This method never returns FAILURE_GENERIC.
		return returnValue;
	}

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates a
	 * deletion failure dialog using the fDeletionDialogParent field.
	 */
	public void deletionCompleted(int anErrorCode, String anErrorMessage)
	{
		// Every exit code, SUCCESS included, is forwarded with the message unchanged. Whether a
		// dialog appears is decided by showObserverDialog.
		RecordlistModelEvent.showObserverDialog(anErrorCode, anErrorMessage, fDeletionDialogParent,
											 fDeletionDialogTitle);
	}

	////////////////////////////////////////////////////////////////
	// Written CreationFailureDialog Methods:	                  //
	////////////////////////////////////////////////////////////////

	/** Enable a specific creation failure dialog. */
	public void enableCreationFailureDialog(Component aDialogParent,
																					String aTitle)
	{
		// Only stores the pair that creationCompleted reads.
		fCreationDialogParent = aDialogParent;
		fCreationDialogTitle = aTitle;
	}

	/** Disable the creation failure dialog. */
	public void disableCreationFailureDialog() {
		fCreationDialogParent = null;
		fCreationDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of ICreationObserver:              //
	////////////////////////////////////////////////////////////////

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method simply returns
	 * SUCCESS, since the creation of new records is an inherently non-destructive
	 * activity.
	 */
	public int creationStarted()
	{ return SUCCESS; }

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates a
	 * creation failure dialog using the fCreationDialogParent field.
	 */
	public void creationCompleted(int anErrorCode, String anErrorMessage)
	{
		// Same pass-through as deletionCompleted, using the creation dialog fields.
		RecordlistModelEvent.showObserverDialog(anErrorCode, anErrorMessage, fCreationDialogParent,
											 fCreationDialogTitle);
	}

	////////////////////////////////////////////////////////////////
	// Written DuplicationFailureDialog Methods:                  //
	////////////////////////////////////////////////////////////////

	/** Enable a specific duplication failure dialog. */
	public void enableDuplicationFailureDialog(Component aDialogParent,
																						 String aTitle)
	{
		fDuplicationDialogParent = aDialogParent;
		fDuplicationDialogTitle = aTitle;
	}

	/** Disable the duplication failure dialog. */
	public void disableDuplicationFailureDialog() {
		fDuplicationDialogParent = null;
		fDuplicationDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of IDuplicationObserver:            //
	////////////////////////////////////////////////////////////////

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method simply returns
	 * SUCCESS, since the duplication of records is an inherently non-destructive
	 * activity.
	 */
	public int duplicationStarted(int[] anIndexes)
	{ return SUCCESS; }

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates a
	 * duplication failure dialog using the fDuplicationDialogParent field.
	 */
	public void duplicationCompleted(int anErrorCode, String anErrorMessage)
	{
		// Same pass-through as deletionCompleted, using the duplication dialog fields.
		RecordlistModelEvent.showObserverDialog(anErrorCode, anErrorMessage, fDuplicationDialogParent,
											 fDuplicationDialogTitle);
	}

	////////////////////////////////////////////////////////////////
	// Written OpeningFailureDialog Methods:	                  //
	////////////////////////////////////////////////////////////////

	/** Enable a specific opening failure dialog. */
	public void enableOpeningFailureDialog(Component aDialogParent,
																				 String aTitle)
	{
		fOpeningDialogParent = aDialogParent;
		fOpeningDialogTitle = aTitle;
	}

	/** Disable the opening failure dialog. */
	public void disableOpeningFailureDialog() {
		fOpeningDialogParent = null;
		fOpeningDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of IOpeningObserver:	           	  //
	////////////////////////////////////////////////////////////////

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method simply returns
	 * SUCCESS, since the opening of records is an inherently non-destructive
	 * activity.
	 */
	public int openingStarted(int[] anIndexes)
	{ return SUCCESS; }

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates an
	 * opening failure dialog using the fOpeningDialogParent field.
	 */
	public void openingCompleted(int anErrorCode, String anErrorMessage)
	{
		// Same pass-through as deletionCompleted, using the opening dialog fields.
		RecordlistModelEvent.showObserverDialog(anErrorCode, anErrorMessage, fOpeningDialogParent,
											 fOpeningDialogTitle);
	}

	////////////////////////////////////////////////////////////////
	// Written CopyingFailureDialog Methods:            		      //
	////////////////////////////////////////////////////////////////

	/** Enable a specific copying failure dialog. */
	public void enableCopyingFailureDialog(Component aDialogParent,
																				 String aTitle)
	{
		fCopyingDialogParent = aDialogParent;
		fCopyingDialogTitle = aTitle;
	}

	/** Disable the copying failure dialog. */
	public void disableCopyingFailureDialog() {
		fCopyingDialogParent = null;
		fCopyingDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of ICopyingObserver:		          //
	////////////////////////////////////////////////////////////////

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method simply returns
	 * SUCCESS, since the copying of an existing record is an inherently 
	 * non-destructive activity.
	 */
	public int copyingStarted(int[] anIndexes)
	{ return SUCCESS; }

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates a
	 * copying failure dialog using the fCopyingDialogParent field.
	 */
	public void copyingCompleted(int anErrorCode, String anErrorMessage)
	{
		// Same pass-through as deletionCompleted, using the copying dialog fields.
		RecordlistModelEvent.showObserverDialog(anErrorCode, anErrorMessage, fCopyingDialogParent,
											 fCopyingDialogTitle);
	}

	////////////////////////////////////////////////////////////////
	// Written EditingFailureDialog Methods:	                  //
	////////////////////////////////////////////////////////////////

	/** Enable a specific editing failure dialog. */
	public void enableEditingFailureDialog(Component aDialogParent,
																				 String aTitle)
	{
		fEditingDialogParent = aDialogParent;
		fEditingDialogTitle = aTitle;
	}

	/** Disable the editing failure dialog. */
	public void disableEditingFailureDialog() {
		fEditingDialogParent = null;
		fEditingDialogTitle = null;
	}

	////////////////////////////////////////////////////////////////
	// Written/Implementation of IEditingObserver:                //
	////////////////////////////////////////////////////////////////

	/** 
	 * <code>ObserverAdapter</code>'s implementation of this method simply returns
	 * SUCCESS, since the editing operations are assumed to be non-destructive.
	 */
	public int editingStarted(int[] anIndexes)
	{ return SUCCESS; }

	/**
	 * <code>ObserverAdapter</code>'s implementation of this method initiates an
	 * editing failure dialog using the fEditingDialogParent field.
	 */
	public void editingCompleted(int anError, String anErrorMessage)
	{
		// anError is forwarded unchanged as the exit code, together with the editing dialog
		// fields.
		RecordlistModelEvent.showObserverDialog(anError, anErrorMessage, fEditingDialogParent,
											 fEditingDialogTitle);
	}

}
