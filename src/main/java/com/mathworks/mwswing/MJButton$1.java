package com.mathworks.mwswing;

/**
 * Declares no fields or methods.
 */
class MJButton$1
{
	
} // end class MJButton$1
