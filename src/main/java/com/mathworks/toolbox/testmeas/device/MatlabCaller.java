/*
 * Queues a MATLAB function call: runAction stores the name, arguments and output count in fields,
 * then hands this object to whenMatlabReady, which later invokes run to evaluate them.
 */
package com.mathworks.toolbox.testmeas.device;

/** Runs a MATLAB function once MATLAB is ready. */

public class MatlabCaller implements Runnable
{

	private String matlabFcn;
	private Object matlabArgs[];
	private int numOfOutput;
	 	
	public MatlabCaller(){
		// Do nothing
	}
	
	public void runAction(String action, Object[] actionArg)
	{
		runAction(action, actionArg, 0);
	}
	public void runAction(String action, Object[] actionArg, int ret)
	{
		matlabFcn = action;
		matlabArgs = actionArg;
		numOfOutput = ret;
		com.mathworks.jmi.Matlab.whenMatlabReady(this);
	}

	public void run()
	{
		try{
		// Failures are printed and swallowed, so callers get no result or error back.
		com.mathworks.jmi.Matlab.mtFeval(matlabFcn, matlabArgs, numOfOutput);
		} catch (Exception ex) {
		   System.out.println("Exception: " + ex.getMessage());
		}
	};	

};
