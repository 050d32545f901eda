/*
 * Keeps a single static list of windows, without duplicates, that windows add themselves to and
 * remove themselves from, and that callers can walk through windows(). The Frame and Dialog
 * overloads do the same as the Window ones.
 */
package com.mathworks.mwswing.window;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>MJFullWindowRegistry</code> allows an Action to discover a list
 * of Windows which that Action might iterate for matching criteria.
 */
public class MJFullWindowRegistry {
   private static Vector sWindows = new Vector();

   /**
    * contains compares with equals, so registering a window that is already listed leaves the list
    * unchanged.
    */
   public static void register(Window frame) {
       if (!sWindows.contains(frame)) {
           sWindows.addElement(frame);
       }
   }

   public static void register(Frame frame) {
       if (!sWindows.contains(frame)) {
           sWindows.addElement(frame);
       }
   }

   public static void register(Dialog frame) {
       if (!sWindows.contains(frame)) {
           sWindows.addElement(frame);
       }
   }

   public static void unregister(Window frame) {
       if (sWindows.contains(frame)) {
           sWindows.removeElement(frame);
       }
   }

   public static void unregister(Frame frame) {
       if (sWindows.contains(frame)) {
           sWindows.removeElement(frame);
       }
   }

   public static void unregister(Dialog dialog) {
       if (sWindows.contains(dialog)) {
           sWindows.removeElement(dialog);
       }
   }

   /**
    * Vector's enumeration reads the live list, so a register or unregister call made while
    * iterating shows up in what is returned next.
    */
   public static Enumeration windows() {
       return sWindows.elements();
   }
}
