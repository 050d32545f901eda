package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWGroupboxBeanInfo;

/**
* The groupbox has no new properties of its own, so all of its
* bean information is inherited from MWGroupboxBeanInfo.
*
* Do not hand-code the lists of (common) events and properties. They are
* there to be introspected by the implementation.
*/ 
public class LOGroupboxBeanInfo extends MWGroupboxBeanInfo 
{
} // class
