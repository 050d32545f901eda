// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.InfoCollector),
// which is not served: the tools the host offers (actions that open them), which plug-ins may
// show as buttons.
package com.mathworks.toolbox.stw;

import com.mathworks.mwswing.MJAbstractAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's tool actions; each names its tool with the value "ToolID".
 */
public class InfoCollector {
    private static final List<MJAbstractAction> sToolTypes = new ArrayList<MJAbstractAction>();

    private InfoCollector() {
    }

    /** Offers a tool; the host calls this for each tool it has. */
    public static synchronized void addToolType(MJAbstractAction tool) {
        sToolTypes.add(tool);
    }

    public static synchronized MJAbstractAction[] getAllToolTypes() {
        return sToolTypes.toArray(new MJAbstractAction[sToolTypes.size()]);
    }
}
