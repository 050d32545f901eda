// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.param.NullParam),
// which is not served: the "no variable" value, with an empty name and handle.
package com.mathworks.toolbox.stw.param;

/**
 * No variable.
 */
public class NullParam extends AbstractVariable {
    public String getHandle() {
        return "";
    }
}
