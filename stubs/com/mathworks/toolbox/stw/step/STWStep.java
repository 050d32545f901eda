// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.step.STWStep), which
// is not served: a step of a test, which writes its part of the test's generated code.
package com.mathworks.toolbox.stw.step;

import com.mathworks.toolbox.stw.Node;

import java.io.IOException;
import java.io.Writer;

/**
 * A test step.
 */
public abstract class STWStep extends Node {
    /** Writes the code that performs this step. */
    public abstract void writeSequenceCode(Writer writer) throws IOException;
}
