package com.mathworks.page.prefs;

// COListener:
// Interface describing listeners of Color Options
public interface COListener
{
	// Color Options have changed
	public void COChanged(int state);
}
