/*
 * Turns files and workspace variables dropped on a component into MATLAB commands. dragOver allows
 * a copy only when the transfer offers a Java file list or a simple variable list. drop checks for
 * the file list first: files ending in .mat are imported into the workspace, and other files are
 * opened. Dropped variables are each passed to openvar; any other drop, or a decoding error, is
 * rejected.
 */
package com.mathworks.mlwidgets.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mwswing.datatransfer.MJDataFlavor;
import com.mathworks.util.StringUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;

public class MatlabDropTargetListener implements DropTargetListener
{
   ///////////////////
   // Data Members //
   /////////////////

   private Matlab fMatlab = null;


   ////////////////////
   // Public Methods //
   ////////////////////

   public MatlabDropTargetListener()
   {
      // One Matlab instance per listener, reused for every command that drops send.
      fMatlab = new Matlab();
   }
    
   public void dragEnter(DropTargetDragEvent dtde) { }
     
   public void dragExit(DropTargetEvent dte) { }
    
   public void dragOver(DropTargetDragEvent dtde)
   {
      if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || dtde.isDataFlavorSupported(MLDataFlavor.simpleVariableListFlavor )) {
         dtde.acceptDrag(DnDConstants.ACTION_COPY);
         return;
      }
      dtde.rejectDrag();
   }
    
   public void drop(DropTargetDropEvent dtde)
   {
      try{
         if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // The drop is accepted before decoding, because the transferable's data is only
            // readable after acceptDrop.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            File [] files = MJDataFlavor.decodeJavaFileListFlavor(dtde.getTransferable());
            for (int i=0; i < files.length; i++) {
               // The test is case-sensitive on the full path, so data.MAT is sent to open rather
               // than imported.
               if (files[i].getAbsolutePath().endsWith(".mat")) {
                  WorkspaceCommands.importData(files[i]);
               } else {
                  // Single quotes in the path are doubled so it stays one MATLAB string literal,
                  // for example it's.m becomes 'it''s.m'.
                  fMatlab.evalConsoleOutput("open('" + StringUtils.quoteSingleQuotes(files[i].getAbsolutePath()) + "');");
               }
            }
            dtde.dropComplete(true);
            return;
         } else if (dtde.isDataFlavorSupported(MLDataFlavor.simpleVariableListFlavor)) {
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            SimpleVariableDefinition[] svdata = MLDataFlavor.decodeSimpleVariableListFlavor(dtde.getTransferable());
            for (int i=0; i < svdata.length; i++) {
               // The name appears twice: quoted as the first argument, and bare as the second,
               // where MATLAB evaluates it to the variable's value.
               fMatlab.evalNoOutput("openvar('" + svdata[i].getVariable() + "', " + svdata[i].getVariable() + ");");
            }
            dtde.dropComplete(true);
            return;
         }
      }
      catch(UnsupportedFlavorException ufe){ ufe.printStackTrace(); }
      catch(IOException ieo){ ieo.printStackTrace(); }
      // Reached when neither flavor is offered or decoding threw; in the second case rejectDrop
      // follows an acceptDrop already made.
      dtde.rejectDrop();
   }
    
   public void dropActionChanged(DropTargetDragEvent dtde){ }
}
