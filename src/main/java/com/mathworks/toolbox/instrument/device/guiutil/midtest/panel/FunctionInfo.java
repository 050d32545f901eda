/*
 * Holds the settings of one function step and records whether any of them changed. Each setter
 * except setFunctionDefinition passes the old and new value to the updateDirtyFlag overloads in
 * StepInfo before storing, and those mark the step dirty when the two differ. Only function, group
 * and object turn null into "". The dirty flag is cleared nowhere here; setIsNodeDirty in StepInfo
 * is the only way back.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

/**
 * The data of a function step: the function and object to test, the input and output
 * arguments, and the conditions under which the step passes.
 */
public class FunctionInfo extends StepInfo
{
  /**
   * These three start as "" and their setters turn null into "", so getFunction, getGroup and
   * getObject never return null.
   */
  private String function = "";
  private String group = "";
  private String object = "";
  private int functionToTest = 0;
  private int objectToTest = 0;
  /**
   * Shown for the selected function; it comes from the driver, so it does not mark the step
   * dirty.
   */
  private String functionDefinition = "";
  /**
   * Unlike function, group and object, these strings and the two stepPasses strings store a null
   * given to their setters, so their getters can return null; the String updateDirtyFlag compares
   * with a null old value without throwing.
   */
  private String inputArguments = "";
  private String outputArguments = "";

  /**
   * Of the three pass conditions only noErrorStepPass starts true.
   */
  private boolean noErrorStepPass = true;
  private boolean argsStepPass = false;
  private boolean functionStepPass = false;
  private String stepPassesOutputArguments = "";
  private String stepPassesFunction = "";

  public FunctionInfo()
  {
    // setName goes through updateDirtyFlag, and StepInfo's name starts as "", so "" against
    // "Function" differs and every new FunctionInfo starts out dirty.
    setName("Function");
  }

  public void setFunction(String function)
  {
    if (function == null)
      function = "";
    // updateDirtyFlag must read this.function before it is overwritten; swapping the two lines
    // would compare the new value with itself and the step would never be marked dirty.
    updateDirtyFlag(this.function, function);
    this.function = function;
  }

  public String getFunction()
  {
    return function;
  }

  public void setGroup(String group)
  {
    if (group == null)
      group = "";
    updateDirtyFlag(this.group, group);
    this.group = group;
  }

  public String getGroup()
  {
    return group;
  }

  public void setObject(String object)
  {
    if (object == null)
      object = "";
    updateDirtyFlag(this.object, object);
    this.object = object;
  }

  public String getObject()
  {
    return object;
  }

  public void setFunctionToTest(int functionToTest)
  {
    updateDirtyFlag(this.functionToTest, functionToTest);
    this.functionToTest = functionToTest;
  }

  public int getFunctionToTest()
  {
    return functionToTest;
  }

  public void setObjectToTest(int objectToTest)
  {
    updateDirtyFlag(this.objectToTest, objectToTest);
    this.objectToTest = objectToTest;
  }

  public int getObjectToTest()
  {
    return objectToTest;
  }

  public void setFunctionDefinition(String functionDefinition)
  {
    // No updateDirtyFlag call, so filling in the definition leaves the dirty flag as it was.
    this.functionDefinition = functionDefinition;
  }

  public String getFunctionDefinition()
  {
    return functionDefinition;
  }

  public void setInputArguments(String inputArguments)
  {
    updateDirtyFlag(this.inputArguments, inputArguments);
    this.inputArguments = inputArguments;
  }

  public String getInputArguments()
  {
    return inputArguments;
  }

  public void setOutputArguments(String outputArguments)
  {
    updateDirtyFlag(this.outputArguments, outputArguments);
    this.outputArguments = outputArguments;
  }

  public String getOutputArguments()
  {
    return outputArguments;
  }

  public void setNoErrorStepPass(boolean noErrorStepPass)
  {
    updateDirtyFlag(this.noErrorStepPass, noErrorStepPass);
    this.noErrorStepPass = noErrorStepPass;
  }

  public boolean getNoErrorStepPass()
  {
    return noErrorStepPass;
  }

  public void setArgsStepPass(boolean argsStepPass)
  {
    updateDirtyFlag(this.argsStepPass, argsStepPass);
    this.argsStepPass = argsStepPass;
  }

  public boolean getArgsStepPass()
  {
    return argsStepPass;
  }

  public void setFunctionStepPass(boolean functionStepPass)
  {
    updateDirtyFlag(this.functionStepPass, functionStepPass);
    this.functionStepPass = functionStepPass;
  }

  public boolean getFunctionStepPass()
  {
    return functionStepPass;
  }

  public void setStepPassesOutputArguments(String stepPassesOutputArguments)
  {
    updateDirtyFlag(this.stepPassesOutputArguments, stepPassesOutputArguments);
    this.stepPassesOutputArguments = stepPassesOutputArguments;
  }

  public String getStepPassesOutputArguments()
  {
    return stepPassesOutputArguments;
  }

  public void setStepPassesFunction(String stepPassesFunction)
  {
    updateDirtyFlag(this.stepPassesFunction, stepPassesFunction);
    this.stepPassesFunction = stepPassesFunction;
  }

  public String getStepPassesFunction()
  {
    return stepPassesFunction;
  }
}
