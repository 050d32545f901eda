/*
 * Mirrors the graphics selection of one figure on the Java side and hands it to
 * MatlabSelectionListeners and, when it is open, the Inspector. The constructor queues
 * doInitialization for when MATLAB is ready. That step resolves the figure handle, canvas and plot
 * manager, hooks UDD listeners onto the figure and its existing axes, and puts a drop target on
 * the canvas. Selection callbacks store the non-scribe and scribe arrays and then queue
 * doFireEvents on the Swing event thread, which merges them into allSelectedObjs. Child-removed
 * listeners purge removed objects from the stored arrays. The being-destroyed listener sets
 * deleted and later releases the fields. Workspace variables dropped on the canvas become a plot
 * command that MATLAB evaluates.
 */
package com.mathworks.page.plottool;

import com.mathworks.ide.inspector.Inspector;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.graphics.PlotArgDescriptor;
import com.mathworks.mlwidgets.graphics.PlotCommandDescriptor;
import com.mathworks.mlwidgets.graphics.PlotMetadata;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mlwidgets.workspace.WorkspaceFilter;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SelectionManager
{
   /**
    * Gates every console trace in the selection, merge and child-removed paths; while it is false
    * no trace is printed.
    */
   private boolean DEBUG_SELECTION_FLAG = false;
   /**
    * The object passed to the constructor. It is sent unchanged to MATLAB calls, whereas
    * figureHandle is the handle that javaGetHandles returns for it.
    */
   private Object figure;
   /**
    * Set by findFigureHandle and passed to the plottoolfunc queries; doFireEvents also uses it as
    * the selection when nothing else is selected.
    */
   private Object figureHandle;
   private Component fCanvas;
   private Object fPlotMgr;
   private Matlab matlab; 
   /**
    * Latest arrays delivered by the two selection callbacks. They start empty so doFireEvents can
    * run before any callback arrives, and they may later hold null, either from a callback or
    * after destruction.
    */
   private Object[] selectedNonScribeObjs = new Object[0];
   private Object[] selectedScribeObjs    = new Object[0];

   /**
    * Merged selection rebuilt by doFireEvents; getSelectedObjects hands out clones of it.
    */
   private Vector   allSelectedObjs = new Vector();
   /**
    * Set by selectObjs while its setSelection request is pending and cleared by that request's
    * completion callback; in the shown code only the debug trace reads it.
    */
   private boolean  ignoreMatlabEvents = false;
   private Object lastObj;
   /**
    * Written by the destroy listener and checked at the top of the public entry points and in
    * doFireEvents on the event thread; volatile makes the write visible to those other threads
    * without locking.
    */
   private volatile boolean deleted = false;
   /**
    * Kept only so finalize can dispose of it.
    */
   private UDDListener fCloseListener;

   
   public SelectionManager(Object figure)
   {      
      this.figure = figure;
    
      // Without a running MATLAB, initialization is never queued, so the getters for the handle,
      // canvas and plot manager return null.
      matlab = new Matlab();
      
      if(Matlab.isMatlabAvailable())
         matlab.whenMatlabReady(doInitialization);
   }
      
   /**
    * The order matters: each later step passes figureHandle, and setupMatlabFigureDnD needs the
    * fCanvas found by findFigureCanvas. A failing step shows an error and returns, but the steps
    * after it still run.
    */
   private Runnable doInitialization = 
         new Runnable()
         {
            public void run()
            {
               findFigureHandle();
               findFigureCanvas();
               findPlotManager();
               addLsnrsToFigure();
               addTempLsnrsToAxes();
         
               setupMatlabFigureDnD();
            }
         };
   
   
   /**
    * @return copy of the Vector of all selected objects
    */   
   public Vector getSelectedObjects() 
   {
      // Shallow clone, so callers can change the returned Vector without touching internal state;
      // the elements themselves are shared.
      return (Vector) allSelectedObjs.clone();
   }
         
   /**
    * @return handle to the figure
    */
   public Object getFigure() {return figure;}

   /**
    * @return handle to HG figure
    */
   public Object getFigureHandle() {return figureHandle;}

   /**
    * @return handle to figure plot manager
    */
   public Object getPlotManager() {return fPlotMgr;}
  
   /**
    * @return handle to figure canvas 
    */
   public Component getFigureCanvas() {return fCanvas;}


   /**
    * Programatically selects the graphics objects listed.
    * @param objs graphics objects to select 
    */
   public void selectObjs(Vector objs)
   {
      if (deleted) return;
     
      if (DEBUG_SELECTION_FLAG)
         System.out.println("S  SelectionManager.selectObjs: objs = " + objs);      
     
      // The clone fixes the contents sent to MATLAB, so later changes to the caller's Vector do
      // not alter the request.
      Vector objsCopy = null;
      if (objs != null && objs.size() > 0) {
         objsCopy = (Vector) objs.clone();
         
         ignoreMatlabEvents = true;
         
         // Asynchronous call with zero outputs. The callback clears ignoreMatlabEvents whatever
         // the status, so a failed request still resets the flag.
         matlab.feval("plottoolfunc", 
            new Object[] {"setSelection", figure, objsCopy.toArray() },
            0, 
            new MatlabListener()
            {
               public void matlabEvent(MatlabEvent e)
               {
                  ignoreMatlabEvents = false;
               }
            });
      } else {
         // A null or empty Vector selects the figure itself; a nonzero status is reported through
         // selectLastObjLsnr.
         matlab.feval("plottoolfunc", 
               new Object[] {"setSelection", figure, figure},
               0, selectLastObjLsnr); 
      }  
   }

   
   //////////////////////////////////////////////////////////////////////////////
   // MatlabSelectionListener Code
   //////////////////////////////////////////////////////////////////////////////
   
   private Vector listeners = new Vector();
   public void addMatlabSelectionListener(MatlabSelectionListener l) 
   {
      listeners.add(l);
      
      // A new listener receives the current selection at once. This event wraps the live vector
      // rather than a clone.
      MatlabSelectionEvent e = new MatlabSelectionEvent(this, allSelectedObjs);
      l.selectionChanged(e);
   }
   
   public void removeMatlabSelectionListener(MatlabSelectionListener l)
   {
      listeners.remove(l);
   }
   
   
   /**
    * Called when the non-scribe selection of the figure changes.
    */
   public void onNonScribeSelectionChanged(Object[] objs) 
   {
      if (deleted) return;
      
      if (DEBUG_SELECTION_FLAG) {
         if (objs != null && objs.length > 0)
            System.out.println("M  SelectionManager.onNonScribeSelectionChanged:  " + 
               objs[0] + ", ignoreMatlabEvents = " + ignoreMatlabEvents);
         else
            System.out.println("M  SelectionManager.onNonScribeSelectionChanged:  null");
      }
      
      // The array is stored and merging is deferred. Each callback queues its own doFireEvents
      // run, and every run reads whatever arrays are current when it executes.
      selectedNonScribeObjs = objs;
      SwingUtilities.invokeLater(doFireEvents);
   }


   /**
    * Called when the scribe selection of the figure changes.
    */
   public void onScribeSelectionChanged(Object[] objs)
   {
      if (deleted) return;
      
      selectedScribeObjs = objs;
   
      if (DEBUG_SELECTION_FLAG) {
         if (objs != null)
            System.out.println("M  SelectionManager.onScribeSelectionChanged:  " + 
               objs.length + " objects");
         else
            System.out.println("M  SelectionManager.onScribeSelectionChanged:  " + 
                  objs);
      }
      
      SwingUtilities.invokeLater(doFireEvents);
   }

   
   /**
    * Reports only failures (nonzero status); a successful setSelection needs no follow-up here.
    */
   private MatlabListener selectLastObjLsnr = 
      new MatlabListener() 
      {
         public void matlabEvent(MatlabEvent e)
         {
            if (e.getStatus() != 0)
               ErrorHandler.showMatlabError("setSelection", e, matlab);
         }  
      };
      
   private void findFigureHandle()
   {
      try {
         // Synchronous call for one output; the first element of the returned array is the
         // figure's handle object.
         Object[] handles  = 
            (Object[]) matlab.mtFeval("javaGetHandles", new Object[] {figure}, 1); 
         figureHandle = handles[0];
      } catch (Exception e) {
         ErrorHandler.showMatlabError("findFigureHandle", matlab);
         return;
      }
      
      // Seeds the merged selection with the figure, so it is not empty before the first
      // doFireEvents.
      allSelectedObjs.add(figureHandle);
   
      // These listener objects register themselves with the figure when constructed and keep a
      // reference to this manager.
      new UDDFigureChildAddedListener(this, (UDDObject) figureHandle);
      new UDDFigureChildRemovedListener(this, (UDDObject) figureHandle);
      // Only the destroy listener is kept, so that finalize can dispose of it.
      fCloseListener = new UDDFigureBeingDestroyedListener(this, (UDDObject) figureHandle);
   }

   private void findFigureCanvas()
   {
      try {
         // On failure fCanvas stays null.
         fCanvas = (Component) matlab.mtFeval("plottoolfunc", 
            new Object[] {"getAxisCanvas", figureHandle}, 1);
      } catch (Exception e) {
         ErrorHandler.showMatlabError("findFigureCanvas", matlab);
      }
   }

   private void findPlotManager()
   {
      try {
         fPlotMgr = matlab.mtFeval("plottoolfunc", 
            new Object[] {"getPlotManager", figureHandle}, 1);
      } catch (Exception e) {
         ErrorHandler.showMatlabError("findPlotManager", matlab);
      }
   }

   private void addLsnrsToFigure()
   {
      try {
         // Passes this manager itself to MATLAB along with the figure.
         matlab.mtFeval("javaAddLsnrsToFigure", new Object[] {figure, this}, 0);
      } catch (Exception e) {
         ErrorHandler.showMatlabError("addLsnrsToFigure", matlab);
      }
   }

   private void addTempLsnrsToAxes()
   {
      Object[] children;
      try {
         // Axes already in the figure at start-up get their child-removed listeners here; axes
         // added later are caught by UDDFigureChildAddedListener.
         children = (Object[]) matlab.mtFeval("plottoolfunc", 
            new Object[] {"getFigureChildrenList", figureHandle}, 1);
      } catch (Exception e) {
         ErrorHandler.showMatlabError("addTempLsnrsToAxes", matlab);
         return;
      }
      
      // listen for removed children on every axes already in the figure
      for (int i = 0; i < children.length; i++)
         if (children[i].getClass().getName().startsWith("axes"))
            new UDDAxesChildRemovedListener(this, (UDDObject) children[i]);
   }
   
   /**
    * Reacts to the figure's ObjectBeingDestroyed event by shutting the manager down in two stages.
    */
   static class UDDFigureBeingDestroyedListener extends UDDListener
   {
      private final SelectionManager manager;

      UDDFigureBeingDestroyedListener(SelectionManager manager, UDDObject target)
      {
         super(target, target, "ObjectBeingDestroyed", true);
         this.manager = manager;
      }
      
      public synchronized void execute(UDDObject source, UDDObject args)
      {
         // The drop target is detached at once, so no further drops start plotting into a figure
         // that is going away.
         if (manager.fCanvas != null)
            manager.fCanvas.setDropTarget(null);
         // Set before the fields are cleared, so the entry points and any already queued
         // doFireEvents see it and return early.
         manager.deleted = true;

         // The fields are released on the event thread, after any doFireEvents already running
         // there.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               // Runs on the event thread after runs queued earlier; those see deleted and return
               // before touching the fields nulled here.
               manager.figure = null;
               manager.figureHandle = null;
               manager.matlab = null;
               
               manager.selectedNonScribeObjs = null;
               manager.selectedScribeObjs = null;
               manager.allSelectedObjs = null;
               manager.lastObj = null;
      
               // Drop all selection listeners
               manager.listeners.clear();
               manager.listeners = null;
            }
         });
      }
   }

   /**
    * When the manager is collected, the figure's destroy listener is disposed of.
    */
   protected void finalize() throws Throwable
   {
      if (fCloseListener != null)
         fCloseListener.dispose();
   }
   
   private void setupMatlabFigureDnD()
   {
      // The DropTarget attaches itself to fCanvas, so no reference needs to be kept here.
      new DropTarget(fCanvas, new DropListener());
   }
   /**
    * Turns workspace variables dropped on the figure canvas into a MATLAB plot command; drop is
    * the only callback that does any work.
    */
   class DropListener implements DropTargetListener
   {
      public void dragEnter(DropTargetDragEvent dtde)
      { }
   
      public void dragExit(DropTargetEvent dte)
      { }
         
      public void dragOver(DropTargetDragEvent dtde)
      { }
         
      public void dropActionChanged(DropTargetDragEvent dtde)
      { }   
         
      // non-scalars
      public void drop(DropTargetDropEvent dtde)
      {
         // Drops of any other flavor are rejected.
         if (!dtde.isDataFlavorSupported(MLDataFlavor.simpleVariableListFlavor)) {
            dtde.rejectDrop();
            return;
         }
                
         // The drop is accepted as a copy before decoding. Each later failure path therefore ends
         // it with dropComplete(false) instead of rejecting it.
         dtde.acceptDrop(DnDConstants.ACTION_COPY);
         Transferable t = dtde.getTransferable();
         SimpleVariableDefinition[] varList;
         try {
            varList = MLDataFlavor.decodeSimpleVariableListFlavor(t);
         } catch (Exception e) {
            ErrorHandler.showJavaException("SelectionManager.DropListener.drop", e);
            dtde.dropComplete(false);
            return;
         }
   
         // An empty list ends the drop as failed, and the block below is skipped because its
         // length test is false.
         if (varList.length == 0)
            dtde.dropComplete(false);
         if (varList.length > 0) {
            Vector possVectArgsVect = new Vector();
            PlotArgDescriptor[] possVectArgs;
            for (int i = 0; i < varList.length; i++) {
               String name = varList[i].getVariable();
               // Variables rated 0 (scalars, char arrays and other shapes) are skipped. For
               // example, x of size 1x10 and M of size 5x5 become descriptors with dims {1} and
               // {2}.
               int dims = getDimsForVar(name);
               if (dims > 0) 
                  possVectArgsVect.add(new PlotArgDescriptor(name, new int[] {dims}));
            }
            
            if (possVectArgsVect.size() == 0) {
               dtde.dropComplete(false);
               return;
            }
            possVectArgs = new PlotArgDescriptor[possVectArgsVect.size()];
            possVectArgsVect.copyInto(possVectArgs);
            
            // PlotMetadata proposes the commands that can plot this set of arguments; if it
            // proposes none, the drop fails.
            PlotCommandDescriptor[] cmds = 
               PlotMetadata.possibleCommandsForData(possVectArgs);
               
            if (cmds.length == 0) {
               dtde.dropComplete(false);
               return;
            }

            // The drop point, in canvas pixel coordinates, is converted to a double pair for
            // MATLAB.
            Point p = dtde.getLocation();
            double[] pt = {p.x, p.y};
            // Success is reported before any plotting happens, so a later MATLAB failure appears
            // as an error dialog rather than as the drop's status.
            dtde.dropComplete(true);
   
            // Asks for two outputs: an object handle first and a boolean array whose first element
            // says whether the view is fairly two-dimensional.
            matlab.feval("plottoolfunc", 
               new Object[] {"prepareAxesForDnD", figureHandle, pt}, 2,
               new MatlabListener()
               {
                  public void matlabEvent(MatlabEvent e) 
                  {
                     if (e.getStatus() != 0) {
                        ErrorHandler.showMatlabError("prepareAxesForDnD", e, matlab);
                        return;
                     }
                     Object[] retArgs = (Object[]) e.getResult();
                     Object h = retArgs[0];
                     boolean isFairlyTwoD = ((boolean[]) retArgs[1])[0];
                     String cmd = null;
                     
                     // When the flag is set, the first SURF candidate wins; otherwise the first
                     // candidate is used. For example, with cmds [plot, surf], a true flag gives
                     // surf's command and a false flag gives plot's.
                     if (isFairlyTwoD) {
                        for (int i = 0; i < cmds.length; i++)
                           if (cmds[i].getType().equals(PlotCommandDescriptor.SURF)) {
                              cmd = cmds[i].getMatlabCmd();
                              break;
                           }
                     }
                        
                     if (cmd == null)
                        cmd = cmds[0].getMatlabCmd();
                        
                     // The command is evaluated asynchronously, and plotCmdListener reports its
                     // textual result.
                     matlab.eval(cmd, plotCmdListener);                 
                  }
               });
         }
      }   
   }
 
   /**
    * @param name
    * @returns 0 for scalar or char, 1 for 1xM or Nx1 vector or unknown variable, 2 for NxM matrix
    */
   private MatlabWorkspaceModel fModel = new MatlabWorkspaceModel();
   /**
    * Finds the Size and Class columns by case-insensitive name, then the variable's row by
    * matching column 0. An unknown name rates 1 and a char array rates 0 whatever its size.
    * Otherwise the 2-D filter rates 2 and the row or column filters rate 1, so a 5x5 double rates
    * 2 and a 1x10 double rates 1.
    */
   private int getDimsForVar(String name)
   {
      int rowCount = fModel.getRecordCount();
      int i, sizeFieldIdx, classFieldIdx;
      
      for (sizeFieldIdx = 0; sizeFieldIdx < fModel.getFieldCount(); sizeFieldIdx++)
         if (fModel.getFieldName(sizeFieldIdx).equalsIgnoreCase("Size")) break;
      
      for (classFieldIdx = 0; classFieldIdx < fModel.getFieldCount(); classFieldIdx++)
         if (fModel.getFieldName(classFieldIdx).equalsIgnoreCase("Class")) break;
            
      for (i = 0; i < rowCount; i++)
         if (((String) fModel.getValueAt(i, 0)).equals(name)) break;
      if (i == rowCount) return 1; // default to vector
      
      String size = ((String) fModel.getValueAt(i, sizeFieldIdx));
      String thisClass = (String) fModel.getValueAt(i, classFieldIdx);
      if ("char".equals( thisClass )) {
		  	return 0;
  	  } else if (WorkspaceFilter.get2DFilter().accept(size)) 
         return 2;
      else if (WorkspaceFilter.getRowFilter().accept(size) || 
               WorkspaceFilter.getColumnFilter().accept(size))
         return 1;
      else 
         return 0;
   }
   
   /**
    * A non-empty String result is shown as an error dialog unless it contains "Warning", so
    * warnings from the plot command are not shown.
    */
   private MatlabListener plotCmdListener = 
      new MatlabListener()
      {
         public void matlabEvent(MatlabEvent e)
         {
            Object result = e.getResult();
            if (result != null && result instanceof String && 
                !(((String) result).equals("")) && 
                ((String) result).indexOf("Warning") == -1)
               JOptionPane.showMessageDialog(null, (String) result, 
                  "MATLAB Plot Error", JOptionPane.ERROR_MESSAGE);
         }   
      };
    
   /**
    * Runs on the event thread. It rebuilds the merged selection with non-scribe objects first and
    * scribe objects after them, then notifies listeners and the Inspector. For example, non-scribe
    * [line1] and scribe [text1] give [line1, text1], and two empty arrays give [figureHandle].
    */
   private Runnable doFireEvents = 
      new Runnable()
      {
         public void run()
         {
            if (deleted) return;
            
            allSelectedObjs.clear();
    
            // The field is read once into a local, so a child-removed listener swapping in a new
            // array cannot change which array this loop walks.
            Object[] nonScribeObjs = selectedNonScribeObjs;
            if (nonScribeObjs != null)
               for (int i = 0; i < nonScribeObjs.length; i++) {
                  allSelectedObjs.add(nonScribeObjs[i]);
                  if (DEBUG_SELECTION_FLAG)
                     System.out.println("S     adding " + nonScribeObjs[i] + " to allSelectedObjs");
               }
               
            Object[] scribeObjs = selectedScribeObjs;
            if (scribeObjs != null)
               for (int i = 0; i < scribeObjs.length; i++) {
                  allSelectedObjs.add(scribeObjs[i]);
                  if (DEBUG_SELECTION_FLAG)
                     System.out.println("S     adding " + scribeObjs[i] + " to allSelectedObjs");
               }

            if (allSelectedObjs.size() == 0)
               allSelectedObjs.add(figureHandle);
            
            if (DEBUG_SELECTION_FLAG)
               System.out.println("S  SelectionManager.doFireEvents:  " + allSelectedObjs);
            
            // returns a cloned copy of the vector
            fireSelectionChanged(getSelectedObjects());
            
            // An open Inspector is pointed at the same merged selection that listeners have just
            // received.
            if (Inspector.isInspectorOpen()) {
                com.mathworks.ide.inspector.Inspector inspector = 
                      com.mathworks.ide.inspector.Inspector.getInspector();
                      
                inspector.getRegistry().setSelected(allSelectedObjs.toArray(), true);
            }
         }     
      };
   
   /**
    * Every listener receives the same event object; null entries are skipped. Iteration holds the
    * listeners' lock, so add and remove calls on the Vector wait until it finishes.
    */
   protected void fireSelectionChanged(Vector selection)
   {
      if (deleted) return;
      if (DEBUG_SELECTION_FLAG)
         System.out.println("S  SelectionManager.fireSelectionChanged to:  " + listeners);
         
      MatlabSelectionEvent e = new MatlabSelectionEvent(this, selection);
      synchronized (listeners) {
         if (listeners == null) return;
         
         for (int i = 0; i < listeners.size(); i++) {
            MatlabSelectionListener l = (MatlabSelectionListener) listeners.get(i);
         
            if (l != null)
               l.selectionChanged(e);
         }
      }   
   }
       
   /**
    * Purpose:  This class listens to the ChildAdded event on the figure and
    * attaches a child-removed listener to every new axes.
    */
   static class UDDFigureChildAddedListener extends UDDListener
   {
      private final SelectionManager manager;

      UDDFigureChildAddedListener(SelectionManager manager, UDDObject src)
      {
         // Watches the figure's ObjectChildAdded event so that axes created after start-up also
         // get a child-removed listener.
         super( src, src, "ObjectChildAdded", true );
         this.manager = manager;
      }
      
      public void execute(UDDObject src, UDDObject event)
      {
         String propertyName = "Child";
         UDDObject child = 
            (UDDObject) event.getPropertyValue(propertyName);
            
         if (child == null) return;
         
         // An axes is recognised by its class name prefix; other children are ignored.
         if (manager.isAxes(child)) {
            if (manager.DEBUG_SELECTION_FLAG)
               System.out.println("New axes:  " + child.getClass().getName());
            new UDDAxesChildRemovedListener(manager, child);
         }         
      }
   }
   
   /**
    * Purpose:  This class listens to the ChildRemoved event on the figure.
    * Removed children are taken out of our selection lists so they are not
    * returned if queried.
    */
   static class UDDFigureChildRemovedListener extends UDDListener
   {
      private final SelectionManager manager;
      
      UDDFigureChildRemovedListener(SelectionManager manager, UDDObject src)
      {
         super(src, src, "ObjectChildRemoved", true);
         this.manager = manager;
      }
      
      /**
       * Purges each removed child from both stored arrays except context menus. No doFireEvents is
       * queued, so allSelectedObjs changes only at the next selection callback.
       */
      public void execute(UDDObject src, UDDObject event)
      {
         String propertyName = "Child";
         UDDObject child = 
            (UDDObject) event.getPropertyValue(propertyName);
            
         if (manager.DEBUG_SELECTION_FLAG)
            System.out.println("M  SelectionManager.UDDFigureChildRemoved: child = " + child);
         
         if (child == null) return;
     
         // We care only if the object is not a context menu
         if (!(manager.isContextMenu(child))) {
            manager.selectedNonScribeObjs = 
                manager.purgeObjectFromArray(child, manager.selectedNonScribeObjs);
           
            manager.selectedScribeObjs = 
               manager.purgeObjectFromArray(child, manager.selectedScribeObjs);
         }
      }
   }
   
   /**
    * Purpose:  This class listens to the ChildRemoved event on the Axes.
    * Removed children are taken out of our selection lists so they are not
    * returned if queried.
    */
   static class UDDAxesChildRemovedListener extends UDDListener
   {
      private final SelectionManager manager;

      UDDAxesChildRemovedListener(SelectionManager manager, UDDObject src)
      {
         super(src, src, "ObjectChildRemoved", true);
         this.manager = manager;
      }
       
      /**
       * Purges both stored arrays without a context-menu test. As with the figure listener, the
       * merged vector is not rebuilt here.
       */
      public void execute(UDDObject src, UDDObject event)
      {
         String propertyName = "Child";
         UDDObject child = 
            (UDDObject) event.getPropertyValue(propertyName);
            
         if (manager.DEBUG_SELECTION_FLAG)
            System.out.println("M  SelectionManager.UDDAxesChildRemoved: child = " + child);
               
         if (child == null) return;
         
         manager.selectedNonScribeObjs = 
            manager.purgeObjectFromArray(child, manager.selectedNonScribeObjs);
        
         manager.selectedScribeObjs = 
            manager.purgeObjectFromArray(child, manager.selectedScribeObjs);
      }
   }
      
   private boolean isAxes(Object obj)
   {
      return obj.getClass().getName().startsWith("axesBeanAdapter") ? true : false;
   }
      
   private boolean isContextMenu(Object obj)
   {
      return obj.getClass().getName().startsWith("uicontextmenu") ? true : false;
   }
      
   /**
    * Returns the same array when a is null or when o is absent. Otherwise it returns a new array
    * one element shorter, holding the entries not equal to o in their original order, which
    * assumes o appears once. For example, purging b from [a, b, c] gives [a, c].
    */
   private Object[] purgeObjectFromArray(Object o, Object[] a)
   {
      if (a == null) return a;
      boolean found = false;
      int j = 0;
      Object[] newArray = a;
      
      for (int i = 0; i < a.length; i++)
         if (a[i].equals(o)) {
            found = true;
            break;
         }

      if (found) {
         newArray = new Object[a.length - 1];
         for (int i = 0; i < a.length; i++) {
            if (!a[i].equals(o))
               newArray[j++] = a[i];
         }
      }
    
      return newArray;
   }
}
