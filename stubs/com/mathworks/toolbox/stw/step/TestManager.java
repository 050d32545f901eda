// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.step.TestManager),
// which is not served: knows the test being edited and finds its nodes by handle.
package com.mathworks.toolbox.stw.step;

import com.mathworks.toolbox.stw.Node;

/**
 * The one test manager of the host.
 */
public class TestManager {
    private static final TestManager sTestManager = new TestManager();

    private Test fCurrentTest;

    private TestManager() {
    }

    public static TestManager getTestManager() {
        return sTestManager;
    }

    /** The test being edited, or null if there is none. */
    public synchronized Test getCurrentTest() {
        return fCurrentTest;
    }

    public synchronized void setCurrentTest(Test test) {
        fCurrentTest = test;
    }

    /** The node of test (the current test if null) with this handle, or null. */
    public Node findNode(Test test, String handle) {
        Test where = test != null ? test : getCurrentTest();
        if (where == null || handle == null || handle.length() == 0) {
            return null;
        }
        return where.findNode(handle);
    }
}
