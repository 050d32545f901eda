// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.param.AbstractResource), which is not served: a test variable that
// stands for an outside resource, such as an instrument.
package com.mathworks.toolbox.stw.param;

/**
 * A variable that refers to a resource.
 */
public abstract class AbstractResource extends AbstractVariable {
}
