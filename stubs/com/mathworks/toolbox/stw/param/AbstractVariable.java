// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.param.AbstractVariable), which is not served: a variable of a test;
// steps use it by name in the code they generate.
package com.mathworks.toolbox.stw.param;

import com.mathworks.toolbox.stw.Node;

/**
 * A test variable; its string form is its name.
 */
public abstract class AbstractVariable extends Node {
}
