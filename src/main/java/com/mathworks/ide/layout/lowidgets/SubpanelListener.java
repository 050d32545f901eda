/*
 * Callback interface that receives a SubpanelEvent carrying a subpanel index.
 */
package com.mathworks.ide.layout.lowidgets;

import java.util.EventListener;

//======================================================================
public interface SubpanelListener extends EventListener
{
	void subpanelIndexChanged( SubpanelEvent evt );
}
