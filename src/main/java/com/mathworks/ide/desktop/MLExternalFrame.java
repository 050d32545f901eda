package com.mathworks.ide.desktop;

import java.awt.Component;

public class MLExternalFrame extends DTExternalFrame
{
	public MLExternalFrame(Desktop doc, String name)
	{
		super(doc, name);
	}

	void restoreMenuBar(DTClient client)
    {
		// Updates are off while the menu bar is rebuilt and on again afterwards.
		fUpdate = false;

		if (client != null)
		{
			// If the client component differs from the one the menu bar was
			// built for, drop the menu bar so a new one is created
			if (fDesktopMenuBar != null)
			{
				Component clientComponent = client.getClientComponent();
				// This cast assumes the menu bar was built by MLMenuBar.
				if (((MLMenuBar)fDesktopMenuBar).isNewComponentDifferent(clientComponent))
					fDesktopMenuBar = null;
			}
		}

		boolean createdMenuBar = false;
    	if (fDesktopMenuBar == null)
    	{
    		fDesktopMenuBar = MLMenuBar.createDesktopMenubar(this, fDesktop, fCenter);
			createdMenuBar = true;
		}
    	else
		{
			fDesktopMenuBar.reset();
		}

        // Tells the merge whether it is working on a new menu bar or one that was reset.
        mergeComponentMenus(client, createdMenuBar);

		fUpdate = true;
    }
}
