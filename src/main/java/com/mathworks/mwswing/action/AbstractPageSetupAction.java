/*
 * Abstract base for a Page Setup action whose constructor sets only a label from key
 * action.PageSetup and a component name, with no accelerator or icon.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

public abstract class AbstractPageSetupAction extends MJAbstractAction {

    public AbstractPageSetupAction() {
        super(MJUtilities.intlString("action.PageSetup"));
        setComponentName("PageSetup");
    }
}
