package com.mathworks.ide.objectbrowser;

import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.util.PlatformInfo;

class ObjectView$5 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$5(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
      Object[] objects = registryEvent.getObjects();
      Object[] oldParents = registryEvent.getOldParents();
      int parentCell = this.registryHandler.objectView.findCell(registryEvent.getParent());
      int position = registryEvent.getPosition();
      // Holds one flag per moved object, indexed like objects.
      boolean[] selection = new boolean[objects.length];
      boolean wasVisible = this.registryHandler.objectView.isVisible();
      // Appearance 0 keeps expanders on former parents; other appearances clear them at the end.
      boolean defaultAppearance = PlatformInfo.getAppearance() == 0;
      boolean addCells = true;
      if(wasVisible) {
         this.registryHandler.objectView.setVisible(false);
      }

      // remember the selection state before the cells are removed
      int i;
      for(i = 0; i < objects.length; ++i) {
         selection[i] = registryEvent.getObjectRegistry().isSelected(objects[i]);
         ObjectView.access$1400(this.registryHandler.objectView, objects[i]);
      }

      if(this.registryHandler.objectView.fAutoExpand) {
         // When expandToHere returns true, the cells are not added below.
         addCells = !this.registryHandler.objectView.expandToHere(registryEvent.getParent());
      }

      // Cells are added only at the root (parentCell -1) or under a parent already twisted open,
      // so a collapsed parent gets none.
      if(addCells && (parentCell == -1 || this.registryHandler.objectView.fList.isItemTwisted(parentCell))) {
         for(i = 0; i < objects.length; ++i) {
            if(position != -1) {
               this.registryHandler.objectView.insertCell(objects[i], parentCell, position + i);
            } else {
               this.registryHandler.objectView.addCell(objects[i], parentCell);
            }
         }
      }

      // Selection is reapplied only after the cells are back, using the flags saved before
      // removal.
      for(i = 0; i < objects.length; ++i) {
         Object[] single = new Object[]{objects[i]};
         registryEvent.getObjectRegistry().setSelected(single, selection[i], false);
      }

      // Same rule as for removal: former parents with no children left lose their expander.
      if(!defaultAppearance) {
         for(i = 0; i < oldParents.length; ++i) {
            if(registryEvent.getObjectRegistry().getChildren(oldParents[i]).size() == 0) {
               int cell = this.registryHandler.objectView.findCell(oldParents[i]);
               if(cell != -1 && this.registryHandler.objectView.fList.isItemKiddable(cell)) {
                  this.registryHandler.objectView.fList.setItemKiddable(cell, false);
               }
            }
         }
      }

      if(wasVisible) {
         this.registryHandler.objectView.setVisible(true);
      }

      return null;
   }

   public void finished(Object result) {
   }
}
