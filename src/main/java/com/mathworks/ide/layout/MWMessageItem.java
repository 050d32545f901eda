/*
 * Item listener that posts a new MWMessage of the configured type to the looper, with the stored
 * handler and reply handler, on every item state change.
 */
package com.mathworks.ide.layout;

import com.mathworks.services.message.MWHandler;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MWMessageItem implements ItemListener {

    private MWLooper fLooper;
    private int fType;
    private MWHandler fHandler;
    private MWHandler fReplyHandler;
    
    public MWMessageItem(MWLooper looper, int type) {
        fLooper = looper;
        fType = type;
    }
    
    public MWMessageItem(MWLooper looper, 
    int type, 
    MWHandler handler, 
    MWHandler replyHandler) 
    {
        fLooper = looper;
        fType = type;
        fHandler = handler;
        fReplyHandler = replyHandler;
    }
    
    /**
     * Fires on both selection and deselection, and the same message type is posted either way.
     */
    public void itemStateChanged(ItemEvent evt) {
        fLooper.postMessage(makeMessage(), fHandler, fReplyHandler); 
    }
    
    public MWMessage makeMessage () {
        return new MWMessage(fType);
    }
    
}
