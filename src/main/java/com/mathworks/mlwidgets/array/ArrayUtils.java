package com.mathworks.mlwidgets.array;

import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 *
 * <p>
 * This class holds static members for utility methods used by the Array editor.
 */
class ArrayUtils
{
   /**
    * This private constructor should never be used to create an ArrayUtils
    * instance because this class is intended to be used as an instance-less utility class.
    */
   private ArrayUtils()
   {
   }


   private static final String RES = "com.mathworks.mlwidgets.array.resources.RES_Array";
   private static final String NEWLINE = System.getProperty("line.separator");

   private static ResourceBundle sBundle = null;
   private static MessageFormat sFormat = null;


    /**
     * 
     * Get the localized resource string based on the specified key from the resource bundle.
     *
     * @param id the key to identify the specific localized string.
     *
     * @return the localized string.
     */
   protected static String getResource(String id)
   {
      String result = null;
      // The bundle is loaded on first use and then kept for every later lookup. An unknown key
      // makes getString throw MissingResourceException.
      if (sBundle == null)
         sBundle = ResourceBundle.getBundle(RES);
      if (sBundle != null)
         result = sBundle.getString(id);
      return result;
   }


   /**
    * Get the localized resource string for the key, formatted with the given argument.
    *
    * @param id
    * @param inputString
    *
    */
   protected static String getResource(String id, String inputString)
   {
      String result = getResource(id);
      if (result != null)
      {
         if (sFormat == null)
            sFormat = new MessageFormat("");
         Object[] args = { inputString };
         // Fills placeholder {0} with inputString; for example, "Save {0}?" with "x" gives "Save
         // x?".
         result = MessageFormat.format(result, args);
      }
      return result;
   }


   /**
    * static helper method for array
    * get the workspace name associated with this stack index
    * (handles nulls and such)
    * @param varName
    */
   protected static String getCurrentStack(String varName)
   {
      // "Base" is returned when there is no stack info, and "<Base>" is shown as "Base".
      String ws = "Base"; // default;
      MatlabDebugServices.StackInfo stackInfo = MatlabDebugServices.createStackInfo(varName);
      if (stackInfo != null)
      {
         String[] stacks = stackInfo.getWorkspaceNames();
         ws = stacks[stackInfo.getCurrentEntryIndex()];
         if (ws.equals("<Base>"))
            ws = "Base";
      }
      return ws;
   }


   /**
    * ask user for input
    */
   protected static boolean askUser(Frame frame, String message)
   {
      String title = getResource("alert.Title");
      int option = MJOptionPane.showConfirmDialog(frame, message, title,
                                                 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      // Only an explicit Yes returns true; No or closing the dialog returns false.
      return (option == JOptionPane.YES_OPTION);
   }


   /**
    * alert the user with the message, trailing newlines removed
    */
   protected static void arrayViewAlert(Frame frame, String message)
   {
      // Turning CR into LF lets the loop below also strip CRLF endings, so "Error\r\n" becomes
      // "Error". CRs inside the message become LFs as well.
      message = message.replace('\r', '\n');
      while (message.endsWith("\n"))
      {
         message = message.substring(0, message.length() - 1);
      }
      String errMsgTitle = getResource("alert.Title");
      MJOptionPane.showMessageDialog(frame, message, errMsgTitle, JOptionPane.WARNING_MESSAGE);
   }


   // array to matlab constuctor
   static String numericArrayToMatlabConstructor(Object data[][])
   {
      return arrayToMatlabConstructor("[", data, "]");
   }


   // array to matlab constuctor
   static String cellArrayToMatlabConstructor(Object data[][])
   {
      return arrayToMatlabConstructor("{", data, "}");
   }


   /**
    * Cells are joined by "," and every row, including the last, ends with ";". Null cells leave an
    * empty slot, so {{1,2},{3,null}} gives "[1,2;3,;]" and an empty array gives "[]".
    */
   private static String arrayToMatlabConstructor(String startChar, Object data[][],
                                                  String endChar)
   {
      StringBuffer sb = new StringBuffer(startChar);
      for (int row = 0; row < data.length; row++)
      {
         Object[] rowData = data[row];
         for (int col = 0; col < rowData.length; col++)
         {
            Object cellData = rowData[col];
            if (cellData != null)
            {
               sb.append(cellData);
            }
            if (col < rowData.length - 1)
            {
               sb.append(",");
            }
         }
         sb.append(";");
      }
      sb.append(endChar);
      return sb.toString();
   }
}
