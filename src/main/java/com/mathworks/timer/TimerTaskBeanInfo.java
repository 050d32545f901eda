/*
 * Describes TimerTask to JavaBeans introspection under MATLAB-style property names such as Period
 * and ExecutionMode, each bound to a TimerTask accessor. Properties with fixed choices get an
 * EnumEditor and a table of name/value pairs. The four callback properties get a CallbackEditor
 * and rely on the default getX/setX lookup. Every descriptor uses its own name as its sort key,
 * and the bean, editor and enum editor classes are loaded by name on first use and cached in
 * static fields.
 */
package com.mathworks.timer;

import com.mathworks.beans.EnumPair;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.Serializable;

public class TimerTaskBeanInfo extends SimpleBeanInfo implements Serializable {
  public static final String PROP_AVERAGERATE = "AveragePeriod";
  public static final String PROP_OVERRATEACTION = "BusyMode";
  public static final String PROP_COMPLETEFCN = "StopFcn";
  public static final String PROP_ERRORFCN = "ErrorFcn";
  public static final String PROP_TIMERMODE = "ExecutionMode";
  public static final String PROP_INSTANTRATE = "InstantPeriod";
  public static final String PROP_NAME = "Name";
  public static final String PROP_VISIBILITY = "ObjectVisibility";
  public static final String PROP_RATE = "Period";
  public static final String PROP_RUNNING = "Running";
  public static final String PROP_STARTDELAY = "StartDelay";
  public static final String PROP_STARTFCN = "StartFcn";
  public static final String PROP_TAG = "Tag";
  public static final String PROP_TASKEXECUTED = "TasksExecuted";
  public static final String PROP_TASKREPEAT = "TasksToExecute";
  public static final String PROP_TIMERFCN = "TimerFcn";
  public static final String PROP_TYPE  = "Type";
  public static final String PROP_USERDATA = "UserData";

  /**
   * Display name given to the bean descriptor.
   */
  private static String timerName = "Timer_Object";
// Enum pair dictionaries - these give the strings for pairs

  public static final EnumPair modePairs[] = {
    new EnumPair("singleShot", TimerTask.MODE_SINGLESHOT),
    new EnumPair("fixedSpacing", TimerTask.MODE_FIXEDSPACING),
    new EnumPair("fixedDelay", TimerTask.MODE_FIXEDDELAY),
    new EnumPair("fixedRate", TimerTask.MODE_FIXEDRATE)
    };

  /**
   * Values come from MWCallback's OVERRATE constants, so drop, queue and error are the strings
   * BusyMode accepts and shows.
   */
  public static final EnumPair overratePairs[] = {
    new EnumPair("drop", MWCallback.OVERRATE_DROP),
    new EnumPair("queue", MWCallback.OVERRATE_QUEUE),
    new EnumPair("error", MWCallback.OVERRATE_ERROR)
    };

  /**
   * on and off map to the 1 and 0 that getVisibility, setVisibility and isRunning use instead of
   * booleans.
   */
  public static final EnumPair boolPairs[] = {
    new EnumPair("on", new Integer(1)),
    new EnumPair("off", new Integer(0))
    };

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor beanDesc;

    // Loads TimerTask on first use and reuses the cached Class afterwards.
    beanDesc = new BeanDescriptor(timerTaskClass == null ? (timerTaskClass = loadClass("com.mathworks.timer.TimerTask")) : timerTaskClass);
    beanDesc.setDisplayName(timerName);
    beanDesc.setValue("lightweight", new Boolean(true));
    beanDesc.setShortDescription("MATLAB Timer Object.");
    beanDesc.setName("MLTIMER");

    return beanDesc;
  }

  // Set up the properties descriptors.
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor rval[];
    try {
      // A null setter makes a property read-only, as for AveragePeriod, InstantPeriod, Running,
      // TasksExecuted and Type. Callback properties name no accessors, so PropertyDescriptor
      // derives getStopFcn/setStopFcn and the like from the property name.
      rval = new PropertyDescriptor[] {
        property(PROP_AVERAGERATE, "getAverageRate", null),
        property(PROP_OVERRATEACTION, overratePairs, "getOverrateAction", "setOverrateAction"),
        property(PROP_COMPLETEFCN, callbackEditorClass == null ? (callbackEditorClass = loadClass("com.mathworks.timer.CallbackEditor")) : callbackEditorClass),
        property(PROP_ERRORFCN, callbackEditorClass == null ? (callbackEditorClass = loadClass("com.mathworks.timer.CallbackEditor")) : callbackEditorClass ),
        property(PROP_TIMERMODE, modePairs, "getMode", "setMode"),
        property(PROP_INSTANTRATE, "getInstantRate", null),
        property(PROP_NAME, "getName", "setName"),
        property(PROP_VISIBILITY, boolPairs, "getVisibility", "setVisibility"),
        property(PROP_RATE, "getRate", "setRate"),
        property(PROP_RUNNING, boolPairs, "isRunning", null),
        property(PROP_STARTDELAY, "getStartDelay", "setStartDelay"),
        property(PROP_STARTFCN, callbackEditorClass == null ? (callbackEditorClass = loadClass("com.mathworks.timer.CallbackEditor")) : callbackEditorClass ),
        property(PROP_TAG, "getTag", "setTag"),
        property(PROP_TASKEXECUTED, "getTasksExecuted", null),
        property(PROP_TASKREPEAT, "getTaskRepeat", "setTaskRepeat"),
        property(PROP_TIMERFCN, callbackEditorClass == null ? (callbackEditorClass = loadClass("com.mathworks.timer.CallbackEditor")) : callbackEditorClass ),
        property(PROP_TYPE, "getType", null),
        property(PROP_USERDATA, "getUserData", "setUserData"),
      };
    } catch (IntrospectionException e) {
      System.out.println("Oh no - Introspection Error!\n" + e.getMessage()
        + "\n");
      // SimpleBeanInfo returns null here, which makes the Introspector fall back to reflection on
      // TimerTask. A missing class is not caught here, because loadClass throws
      // NoClassDefFoundError rather than IntrospectionException.
      rval = super.getPropertyDescriptors();
    }

    return rval;
  }

  public Image getIcon(int type) {
    // Null means the bean supplies no icon of any kind.
    return null;
  }

  // Utility function - builds a property descriptor for an EnumEditor Property

  private static PropertyDescriptor property(String propName, EnumPair enums[],
    String getName, String setName) throws IntrospectionException {
    // Values of this kind are edited by choosing among enums, and the pairs are stored under
    // EnumTags for the editor to read.
    PropertyDescriptor rval = new PropertyDescriptor(propName,
      timerTaskClass == null ? (timerTaskClass = loadClass("com.mathworks.timer.TimerTask")) : timerTaskClass, getName, setName);
    rval.setPropertyEditorClass(enumEditorClass == null ? (enumEditorClass = loadClass("com.mathworks.beans.editors.EnumEditor")) : enumEditorClass);
    rval.setValue("EnumTags", enums);
    rval.setValue("AbortSetKey",new Boolean(false));
    rval.setValue("BeanUtils.SortKey", propName);
    return rval;
  }

  private static PropertyDescriptor property(String propName, String getName,
      String setName) throws IntrospectionException {
    // Plain descriptor with explicit accessor names and no custom editor.
    PropertyDescriptor rval = new PropertyDescriptor(propName,
      timerTaskClass == null ? (timerTaskClass = loadClass("com.mathworks.timer.TimerTask")) : timerTaskClass, getName, setName);
    rval.setValue("BeanUtils.SortKey", propName);
    return rval;
  }

  private static PropertyDescriptor property(String propName, Class propEd) throws IntrospectionException {
    // Accessors are found by the standard getX/setX naming rule, and the given editor class is
    // attached.
    PropertyDescriptor rval = new PropertyDescriptor(propName,
      timerTaskClass == null ? (timerTaskClass = loadClass("com.mathworks.timer.TimerTask")) : timerTaskClass);
    rval.setValue("BeanUtils.SortKey", propName);
    rval.setPropertyEditorClass(propEd);
    rval.setHidden(false);
    rval.setValue("AbortSetKey",new Boolean(false));
    return rval;
  }

  // Lazily loaded classes used by the descriptors
  static Class timerTaskClass;
  /**
   * Filled in by the first descriptor that needs them; being static, the cache is shared by every
   * BeanInfo instance.
   */
  static Class callbackEditorClass;
  static Class enumEditorClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need no
   * throws clause.
   */
  static Class loadClass(String name) {
    Class ourBeanClass;

    try {
      ourBeanClass = Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }

    return ourBeanClass;
  }
}
