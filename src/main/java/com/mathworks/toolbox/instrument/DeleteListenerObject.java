/*
 * Pairs a callback reference with an optional list of instruments. throwEvent decides whether an
 * instrument's event should reach the callback, and okToDispose reports true once every listed
 * instrument is no longer valid.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

public class DeleteListenerObject {
	private MLArrayRef callback;
	private Vector instruments;
	
	public DeleteListenerObject(MLArrayRef function) {
		callback = function;
		instruments = null;
	}
	
	public DeleteListenerObject(MLArrayRef function,Vector instruments) {
		callback = function;
		this.instruments = instruments;
	}
	
	public boolean throwEvent(Instrument objectHandle) {
		// A null list means the listener matches every instrument.
		if (instruments==null)
			return true;
		return (instruments.contains(objectHandle));
	}
	
	public MLArrayRef getCallback() {
		return callback;
	}
	
	public void cleanup() {
		callback.dispose();
	}
	
	public boolean okToDispose() {
		// Without a list the listener is never reported as disposable.
		if (instruments==null)
			return false;
		else {
			int count = instruments.size();
			for(int i=0;i<count;i++) {
				if (((Instrument)instruments.elementAt(i)).isvalid())
					return false;
			}
		}
		return true;
	}

}
