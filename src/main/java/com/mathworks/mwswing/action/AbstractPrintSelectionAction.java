/*
 * Abstract base for a Print Selection action whose constructor sets only a label from key
 * action.PrintSelection and a component name, with no accelerator or icon.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

public abstract class AbstractPrintSelectionAction extends MJAbstractAction {

    public AbstractPrintSelectionAction() {
        super(MJUtilities.intlString("action.PrintSelection"));
        setComponentName("PrintSelection");
    }

}
