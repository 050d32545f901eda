/*
 * Action listener that, on every action event, posts a new MWMessage of the configured type to the
 * looper, along with the handler and reply handler given at construction.
 */
package com.mathworks.ide.layout;

import com.mathworks.services.message.MWHandler;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MWMessageAction implements ActionListener {

    private MWLooper fLooper;
    private int fType;
    private MWHandler fHandler;
    private MWHandler fReplyHandler;
    
    /**
     * This constructor leaves both handlers null, and they are passed to postMessage as they are.
     */
    public MWMessageAction(MWLooper looper, int type) {
        fLooper = looper;
        fType = type;
    }
    
    public MWMessageAction(MWLooper looper, 
    int type, 
    MWHandler handler, 
    MWHandler replyHandler) 
    {
        fLooper = looper;
        fType = type;
        fHandler = handler;
        fReplyHandler = replyHandler;
    }
    
    public void actionPerformed(ActionEvent evt) {
        fLooper.postMessage(makeMessage(), fHandler, fReplyHandler); 
    }
    
    /**
     * A new message is built for each event and carries only the type; nothing from the event is
     * included.
     */
    public MWMessage makeMessage () {
        return new MWMessage(fType);
    }
    
}
