package com.mathworks.ide.desktop;

import com.mathworks.ide.objectbrowser.ObjectBrowser;
import com.mathworks.ide.objectbrowser.pathobject.PathObject;
import com.mathworks.ide.objectbrowser.workspaceobject.WorkspaceObject;
import com.mathworks.jmi.Matlab;

/**
 * <b>MLBrowser</b> is the object browser creating the Workspace and Path
 * objects.
 */
public class MLBrowser extends ObjectBrowser
{
	private Matlab fMatlab = null;

	/**
	 * MLBrowser constructor that creates the workspace and path objects.
	 */
	public MLBrowser()
	{
		super();

		fMatlab = new Matlab();

		// Both objects share the one Matlab instance and are created for their construction
		// effects alone; no reference to either is kept.
		new WorkspaceObject(fMatlab);
		new PathObject(fMatlab);
	}
}
