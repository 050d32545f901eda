/*
 * Creates the printer object used for printing. On Macintosh it is a J2Printer and elsewhere a
 * J2Printer14, each built from the same fixed string, and it is returned as Object, so callers
 * must cast it.
 */
package com.mathworks.mlwidgets.util;

import com.mathworks.util.PlatformInfo;
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2Printer14;

public class MLJ2PrinterFactory
{
   ////////////////////
   // Public Methods //
   ////////////////////

   public static Object getPrinter()
   {
      
      Object printer = null;
      if (PlatformInfo.isMacintosh()) {
        printer = new J2Printer("LICENSE-KEY-PLACEHOLDER");
      } else {
        printer = new J2Printer14("LICENSE-KEY-PLACEHOLDER");
      }
      return printer;
   }

   /**
    * The private constructor keeps the class static-only.
    */
   private MLJ2PrinterFactory() { }

}
