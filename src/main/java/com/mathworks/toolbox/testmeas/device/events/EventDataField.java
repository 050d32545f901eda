package com.mathworks.toolbox.testmeas.device.events;

/*
 * Base class for the data carried in the Data field of an Event.
 */

public class EventDataField 
{}
