/*
 * Sends menu editor requests to MATLAB through one shared Matlab instance created at class load.
 * Each request method packs a subcommand name and its arguments into an Object array and calls
 * feval or fevalConsoleOutput on "menueditfunc"; doDelete calls "delete" instead. Results come
 * back through CompletionObserver objects, which check the execution status and then call the
 * matching complete method on the MenuEditor with the ids saved when the request was made. If
 * MATLAB was not available when the class loaded, every request method returns without doing
 * anything.
 */
package com.mathworks.ide.layout.menueditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.ObjectRegistry;

//================================================================
public class MenuEditorLooper
{
	/** Indicates if matlab is available at all. */
	private static boolean  sAvailable   = false;

	/** Reference to the global instance of matlab. */
	private static Matlab   sMatlab      = null;

	private static boolean fInspectorFromMenuEditor = false;

	//----------------------------------------------------------------
	// Check for the availability of MATLAB.
	static
	{
		// Checked once at class load, so MATLAB becoming available later is not noticed.
		if ( Matlab.isMatlabAvailable() ) 
		{
			sAvailable = true;
        		sMatlab = new Matlab();
		}
	}

	//----------------------------------------------------------------
	static void doDelete( MenuNode node )
	{
		if ( !sAvailable )
			return;

		// The handle is passed to MATLAB as a Double.
		double hand = node.getHandle();
		Object args[]	= new Object[1];

		int i=0;
		args[i++] = new Double(hand);

		// unregister the node from the registry....
		ObjectRegistry.getLayoutRegistry().unregister(node.getUDDNode());

		// The node is removed from the layout registry before deletion is requested, and with a
		// null observer no outcome is checked.
		sMatlab.feval( "delete", args, (CompletionObserver)null );
	}

	//----------------------------------------------------------------
	static void doNew( MenuEditor editor, int targetType,
			double parentHandle, String callback,
			int parentId, int whichTree )
	{
		if ( !sAvailable )
			return;

		// Three outputs are requested because NewRequestHandler reads result elements 0 to 2.
		int nlhs = 3;
		Object args[] = new Object[3];
		CompletionObserver observer = null;

		int i=0;
		// Target type 2 selects the context-menu subcommand; every other value creates a normal
		// menu.
		if ( targetType == 2 )
			args[i++] = "doNewContextMenu";
		else
			args[i++] = "doNewMenu";
		args[i++] = new Double(parentHandle);
		args[i++] = callback;     

		// Parent id and tree are kept in the handler so the result can be attached to the right
		// place in the editor.
		observer = new NewRequestHandler( editor, parentId, whichTree );
		sMatlab.feval( "menueditfunc", args, nlhs, observer );
	}

	//----------------------------------------------------------------
	private static class NewRequestHandler implements CompletionObserver
	{
		private MenuEditor fEditor;
		private int fParentId;
		private int fWhichTree;

		NewRequestHandler( MenuEditor editor, int pid, int wid )
		{ 
			fEditor = editor; 
			fParentId = pid;
			fWhichTree = wid;
		}

		public void completed( int id, Object result )
		{
			// Nothing happens on failure or a non-array result. Element 0 must be a MenuNode, or
			// the cast throws.
			if ( successful( id ) && 
				(result != null) && (result instanceof Object[]) )
			{
				Object[] obj = (Object[])result;

				// The editor is updated first, then elements 1 and 2 are registered with the
				// layout registry under the editor's layout owner.
				fEditor.completeNew( fParentId, (MenuNode)obj[0], 
					fWhichTree );

				// Register the handle....
				ObjectRegistry.getLayoutRegistry().register( obj[1], obj[2], -1, fEditor.getLayoutOwner(), true );
			}
		}


	}
	
	//----------------------------------------------------------------
	static void doSetProperty( double handle, 
				   String param, Object value,
				   CompletionObserver observer )
	{
		if ( !sAvailable )
			return;

		// No output is requested; the caller's observer, which may be null, learns only the
		// outcome.
		Object args[] = new Object[4];
		int i=0;
		args[i++] = "doSetProperty";
		args[i++] = new Double(handle);
		args[i++] = param;
		args[i++] = value;
		sMatlab.feval( "menueditfunc", args, 0, observer );
	}

	//----------------------------------------------------------------
	static void doGetProperty( double handle, CompletionObserver observer )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[2];
		int i=0;
		args[i++] = "doGetProperty";
		args[i++] = new Double(handle);
		// One output is requested; the caller's observer interprets it.
		sMatlab.feval( "menueditfunc", args, 1, observer );
	}

	//----------------------------------------------------------------
	static void doMoveUp( MenuEditor editor, 
			double mhandle, double nhandle, int myId, int whichTree )
	{
		if ( !sAvailable )
			return;

		// Two handles are sent; this handler and the three other move handlers below ignore the
		// result value and act only on success.
		Object args[] = new Object[3];
		int i=0;
		args[i++] = "doMoveUp";
		args[i++] = new Double(mhandle);
		args[i++] = new Double(nhandle);
		sMatlab.feval( "menueditfunc", args, 1, 
				new MoveUpHandler( editor, myId, whichTree ) );
	}

	//----------------------------------------------------------------
	private static class MoveUpHandler implements CompletionObserver
	{
		private MenuEditor fEditor;
		private int fMyId;
		private int fWhichTree;

		MoveUpHandler( MenuEditor editor, int myId, int which )
		{ 
			fEditor = editor; 
			fMyId = myId;
			fWhichTree = which;
		}

		/**
		 * On failure the editor is not told, so its tree stays as it was.
		 */
		public void completed( int id, Object result )
		{
			if ( successful( id ) )
				fEditor.completeMoveUp( fMyId, fWhichTree );
		}
	}

	//----------------------------------------------------------------
	static void doMoveDown( MenuEditor editor, 
			double mhandle, double nhandle, int myId, int whichTree )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[3];
		int i=0;
		args[i++] = "doMoveDown";
		args[i++] = new Double(mhandle);
		args[i++] = new Double(nhandle);
		sMatlab.feval( "menueditfunc", args, 1, 
				new MoveDownHandler( editor, myId, whichTree ) );
	}

	//----------------------------------------------------------------
	private static class MoveDownHandler implements CompletionObserver
	{
		private MenuEditor fEditor;
		private int fMyId;
		private int fWhichTree;

		MoveDownHandler( MenuEditor editor, int myId, int which )
		{ 
			fEditor = editor; 
			fMyId = myId;
			fWhichTree = which;
		}

		public void completed( int id, Object result )
		{
			if ( successful( id ) )
				fEditor.completeMoveDown( fMyId, fWhichTree );
		}
	}

	//----------------------------------------------------------------
	static void doMoveForward( MenuEditor editor, 
			double mhandle, double nhandle, int myId, int whichTree )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[3];
		int i=0;
		args[i++] = "doMoveForward";
		args[i++] = new Double(mhandle);
		args[i++] = new Double(nhandle);
		sMatlab.feval( "menueditfunc", args, 1, 
				new MoveForwardHandler( editor, myId, whichTree ) );
	}

	//----------------------------------------------------------------
	private static class MoveForwardHandler implements CompletionObserver
	{
		private MenuEditor fEditor;
		private int fMyId;
		private int fWhichTree;

		MoveForwardHandler( MenuEditor editor, int myId, int which )
		{ 
			fEditor = editor; 
			fMyId = myId;
			fWhichTree = which;
		}

		public void completed( int id, Object result )
		{
			if ( successful( id ) )
				fEditor.completeMoveForward( fMyId, fWhichTree );
		}
	}

	//----------------------------------------------------------------
	static void doMoveBackward( MenuEditor editor, 
			double mhandle, double nhandle, int myId, int whichTree )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[3];
		int i=0;
		args[i++] = "doMoveBackward";
		args[i++] = new Double(mhandle);
		args[i++] = new Double(nhandle);
		sMatlab.feval( "menueditfunc", args, 1, 
				new MoveBackwardHandler( editor, myId, whichTree ) );
	}

	//----------------------------------------------------------------
	private static class MoveBackwardHandler implements CompletionObserver
	{
		private MenuEditor fEditor;
		private int fMyId;
		private int fWhichTree;

		MoveBackwardHandler( MenuEditor editor, int myId, int which )
		{ 
			fEditor = editor; 
			fMyId = myId;
			fWhichTree = which;
		}

		public void completed( int id, Object result )
		{
			if ( successful( id ) )
				fEditor.completeMoveBackward( fMyId, fWhichTree );
		}
	}

	//----------------------------------------------------------------
	static void viewCallback( Object whichTree, Object[] nhandles, 
		String prefix, CompletionObserver observer )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[4];

		int i = 0;
		args[i++] = "viewCallback";
		args[i++] = whichTree;
		args[i++] = nhandles;
		args[i++] = prefix;

		// Runs with console output; the handles array and prefix are passed through without
		// changes.
		sMatlab.fevalConsoleOutput( "menueditfunc", args, 0, observer );
	}

	//----------------------------------------------------------------
	static void updateTag( Object[] handles, String value,
		CompletionObserver observer )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[3];

		int i=0;
		args[i++] = "updateTag";
		args[i++] = handles;
		args[i++] = value;

		// Runs with console output and requests no result values.
		sMatlab.fevalConsoleOutput( "menueditfunc", args, 0, observer );
	}

	//----------------------------------------------------------------
	static void invoke( MenuEditor editor )
	{
		if ( !sAvailable )
			return;

		Object args[] = new Object[2];

		int i=0;
		args[i++] = "getMenuStructure";
		args[i++] = new Double(editor.getFigHandle());
		// Four outputs are requested, matching the four elements InvokeRequestHandler reads.
		sMatlab.fevalConsoleOutput( "menueditfunc", args, 4, 
			new InvokeRequestHandler( editor ) );
	}

	//----------------------------------------------------------------
	private static class InvokeRequestHandler implements CompletionObserver
	{
		private MenuEditor fEditor;

		InvokeRequestHandler( MenuEditor editor )
		{ fEditor = editor; }

		public void completed( int id, Object result )
		{
			// On success, element 3 must be a String holding an integer, since new Integer throws
			// NumberFormatException otherwise. Elements 1 and 2 must be MenuNodes. Any failure
			// status closes the editor window.
			if ( successful( id ) )
			{
				Object[] arr = (Object[])result;
				fEditor.completeInvoke( arr[0], 
				      		(MenuNode)arr[1],
				      		(MenuNode)arr[2],
					 	new Integer((String)arr[3]) );
			}
			else
				fEditor.closeWindow();
		}

	}

	//----------------------------------------------------------------
	private static boolean successful( int id )
	{
		// An execution status of 0 is treated as success; any other value counts as failure.
		return (Matlab.getExecutionStatus(id)==0);
	}

}
