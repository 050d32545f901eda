package com.mathworks.mlwidgets.workspace.util;

import javax.swing.ImageIcon;

/**
 * Class defining static methods for returning common icons.
 * Icons other than the numeric one are loaded on first use and
 * then shared.
 * <p>This class looks in the workspace resources directory for the
 * following icons:
 * <ul>
 *  <li> matrixicon.gif
 *  <li> stringicon.gif
 *  <li> cellicon.gif
 *  <li> structicon.gif
 *  <li> sparseicon.gif
 *  <li> objecticon.gif
 *  <li> logicalicon.gif
 * </ul>
 */
public final class WorkspaceIcon {

  private static final String RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
  /**
   * Loaded when the class initializes and shared with getDefaultIcon, unlike the lazily loaded
   * icons below.
   */
  private static final ImageIcon sNumericIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "matrixicon.gif"));
  private static ImageIcon sCharIcon, sCellIcon, sStructureIcon,
          sObjectIcon, sSparseIcon, sLogicalIcon;

  /**
   * Returns the icon for a numeric variable.
   * @return An ImageIcon instance for the double, matrixicon.gif resource.
   */
  public static final ImageIcon getNumericIcon() {
    return sNumericIcon;
  }

  /**
   * Returns the icon for a String (char) variable.
   * @return An ImageIcon instance for the char, stringicon.gif resource.
   */
  public static final ImageIcon getCharIcon() {
    if (sCharIcon == null) {
      sCharIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "stringicon.gif"));
    }
    return sCharIcon;
  }

  /**
   * Returns the icon for a Cell (Cell) variable.
   * @return An ImageIcon instance for the cellicon.gif resource.
   */
  public static final ImageIcon getCellIcon() {
    if (sCellIcon == null) {
      sCellIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "cellicon.gif"));
    }
    return sCellIcon;
  }

  /**
   * Returns the icon for a Structure (struct) variable.
   * @return An ImageIcon instance for the structicon.gif resource.
   */
  public static final ImageIcon getStructureIcon() {
    if (sStructureIcon == null) {
      sStructureIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "structicon.gif"));
    }
    return sStructureIcon;
  }

  /**
   * Returns the icon for a Sparse matrix.
   * @return An ImageIcon instance for the sparseicon.gif resource.
   */
  public static final ImageIcon getSparseIcon() {
    if (sSparseIcon == null) {
      sSparseIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "sparseicon.gif"));
    }
    return sSparseIcon;
  }

  /**
   * Returns the icon for an object variable,
   * loading and caching it only as necessary.
   * @return An ImageIcon instance for the objecticon.gif resource.
   */
  public static final ImageIcon getObjectIcon() {
    if (sObjectIcon == null) {
      sObjectIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "objecticon.gif"));
    }
    return sObjectIcon;
  }

  /**
   * Returns the icon for a Logical (Boolean, 1-bit) variable.
   * @return An ImageIcon instance for the logicalicon.gif resource.
   */
  public static final ImageIcon getLogicalIcon() {
    if (sLogicalIcon == null) {
      sLogicalIcon = new ImageIcon(WorkspaceIcon.class.getResource(RESDIR + "logicalicon.gif"));
    }
    return sLogicalIcon;
  }

  /**
   * Returns the icon for unknown variable's class.
   * @return An ImageIcon instance for the default, matrixicon.gif resource.
   */
  public static final ImageIcon getDefaultIcon() {
    return sNumericIcon;
  }

  /**
   * Returns the icon for the indicated String class-name,
   * loading and caching instances of each one as necessary.
   * @param classString A String containing one of the known
   * classes, returned from whos or by other means.
   * @return The ImageIcon for a known class, <code>getObjectIcon()</code>
   * for unknown single-word class names, otherwise the numeric icon.
   */
  public static final ImageIcon getIcon(String classString) {
    // Order matters: a class ending in "(sparse)" gets the sparse icon before any prefix test, and
    // " object" is tested before the integer and single names.
    if (classString == null) {
      return getNumericIcon();
    }
    else if (classString.endsWith("(sparse)")) {
      return getSparseIcon();
    }
    else if (classString.equals("double") || classString.startsWith("double ")) {
      return getNumericIcon();
    }
    else if (classString.length() == 0) {
      return getNumericIcon();
    }
    else if (classString.equals("char") || classString.startsWith("char ")) {
      return getCharIcon();
    }
    else if (classString.equals("logical") || classString.startsWith("logical ")) {
      return getLogicalIcon();
    }
    else if (classString.equals("cell") || classString.startsWith("cell ")) {
      return getCellIcon();
    }
    else if (classString.equals("struct") || classString.startsWith("struct ")) {
      return getStructureIcon();
    }
    else if (classString.indexOf(" object") != -1) {
      return getObjectIcon();
    }
    else if (classString.equals("uint8") || classString.startsWith("uint8 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("uint16") || classString.startsWith("uint16 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("uint32") || classString.startsWith("uint32 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("int8") || classString.startsWith("int8 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("int16") || classString.startsWith("int16 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("int32") || classString.startsWith("int32 ")) {
      return getNumericIcon();
    }
    else if (classString.equals("single") || classString.startsWith("single ")) {
      return getNumericIcon();
    }
    else if (classString.indexOf(" ") == -1) {
      return getObjectIcon();
    }
    return getNumericIcon();
  }

  /**
   * Returns the maximum height of the icons.
   * @return The icon height in pixels
   */
  public static int getMaxIconHeight() {
    // A fixed value, not measured from the loaded images.
    return 16;
  }

  // No construction allowed.
  private WorkspaceIcon() {
  }
}
