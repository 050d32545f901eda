/*
 * Keeps the registry's list of path directories in step with a MATLAB session. When MATLAB is
 * available, the constructor registers an interest callback, and each completion of that callback
 * calls refresh. refresh evaluates matlabpath asynchronously, and the reply text is parsed into
 * PathDirectory entries, always led by a working directory item. Those entries replace this
 * object's registered children within one registry transaction.
 */
package com.mathworks.ide.objectbrowser.pathobject;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.ObjectRegistry;

public class PathObject {
   private static final int INTEREST_REPLY = 1;
   private static final int PATH_REPLY = 2;
   private Matlab fMatlab;
   private PathObject.PathCallback fInterestCallback;
   private PathObject.PathCallback fPathCallback;
   private static PathObject sPathObject;

   /**
    * Creates the shared instance only on the first call; later calls ignore their argument.
    */
   public static void initializePathObject(Matlab matlab) {
      if(sPathObject == null) {
         sPathObject = new PathObject(matlab);
      }

   }

   /**
    * A null reply only clears the old children. Otherwise the header line is skipped, and each
    * line up to the first blank line becomes an entry with its leading spaces and tabs trimmed.
    */
   private void pathReply(String reply) {
      int transaction = ObjectRegistry.getRegistry().beginTransaction();
      ObjectRegistry.getRegistry().unregisterChildren(this, transaction);
      if(reply == null) {
         ObjectRegistry.getRegistry().endTransaction(transaction);
      } else {
         int length = reply.length();

         // skip the header line and the line breaks after it
         int pos;
         // Starting at index 1 treats character 0 as part of the header even when it is a line
         // break.
         for(pos = 1; pos < length && reply.charAt(pos) != '\n' && reply.charAt(pos) != '\r'; ++pos) {
            ;
         }

         while(pos < length && (reply.charAt(pos) == '\n' || reply.charAt(pos) == '\r')) {
            ++pos;
         }

         // count the path lines up to the first blank line
         int lineCount = 0;

         int scan;
         for(scan = pos; scan < length; ++scan) {
            if(reply.charAt(scan) == '\n' || reply.charAt(scan) == '\r') {
               ++lineCount;
               // Two break characters in a row end the count, and a CR followed by an LF counts as
               // such a pair.
               if(scan + 1 < length && (reply.charAt(scan + 1) == '\n' || reply.charAt(scan + 1) == '\r')) {
                  break;
               }
            }
         }

         // A last line with no break after it still needs its own slot.
         if(scan == length && length > pos && reply.charAt(length - 1) != '\n' && reply.charAt(length - 1) != '\r') {
            ++lineCount;
         }

         // Slot 0 holds the working directory item, so the array has one more slot than the number
         // of lines counted.
         Object[] entries = new Object[lineCount + 1];
         entries[0] = new PathDirectory("Current Working Directory");
         int entryIndex = 1;
         // If there is no text after the header, only the working directory item is registered.
         if(pos >= length) {
            ObjectRegistry.getRegistry().register(entries, this, -1, null, false, transaction);
            ObjectRegistry.getRegistry().endTransaction(transaction);
            return;
         }

         while(true) {
            while(pos < length && (reply.charAt(pos) == 32 || reply.charAt(pos) == 9)) {
               ++pos;
            }

            scan = pos;

            while(pos < length && reply.charAt(pos) != '\n' && reply.charAt(pos) != '\r') {
               ++pos;
            }

            String directory = reply.substring(scan, pos);
            entries[entryIndex] = new PathDirectory(directory);
            ++entryIndex;
            // Steps over the single break that ends this line. For "H\na\nb\n\n", the loop yields
            // the working directory item, a, and b.
            ++pos;
            if(pos >= length || reply.charAt(pos) == '\n' || reply.charAt(pos) == '\r') {
               ObjectRegistry.getRegistry().register(entries, this, -1, null, false, transaction);
               ObjectRegistry.getRegistry().endTransaction(transaction);
               return;
            }
         }
      }
   }

   /**
    * The reply reaches pathReply through fPathCallback. This does nothing once finish has run, or
    * when MATLAB was unavailable.
    */
   public void refresh() {
      if(this.fMatlab != null) {
         this.fMatlab.eval("matlabpath", this.fPathCallback);
      }

   }

   /**
    * Drops all MATLAB registrations and then removes the children before removing this object;
    * refresh does nothing after this.
    */
   public void finish() {
      if(this.fMatlab != null) {
         this.fMatlab.unregisterAll();
         this.fMatlab = null;
      }

      ObjectRegistry.getRegistry().unregisterChildren(this);
      ObjectRegistry.getRegistry().unregister(this);
   }

   /**
    * Without MATLAB, fMatlab stays null and no callbacks exist, so the object is registered with
    * no children.
    */
   public PathObject(Matlab matlab) {
      if(Matlab.isMatlabAvailable()) {
         if(matlab == null) {
            matlab = new Matlab();
         }

         this.fMatlab = matlab;
         this.fPathCallback = new PathObject.PathCallback(2);
         this.fInterestCallback = new PathObject.PathCallback(1);
         this.fMatlab.registerInterest(2, -2147483648, this.fInterestCallback);
      }

      ObjectRegistry.getRegistry().register(this, null, -1, null, true);
      this.refresh();
   }

   public PathObject() {
      this(null);
   }

   public static void main(String[] args) {
      new PathObject();
   }

   /**
    * Routes each completed MATLAB request by reply type: type 1 runs refresh again, and any other
    * type treats the result as path text.
    */
   class PathCallback implements CompletionObserver {
      int fReplyType;

      public PathCallback(int replyType) {
         this.fReplyType = replyType;
      }

      public void completed(int status, Object result) {
         if(this.fReplyType == 1) {
            PathObject.this.refresh();
         } else {
            PathObject.this.pathReply((String)result);
         }

      }
   }
}
