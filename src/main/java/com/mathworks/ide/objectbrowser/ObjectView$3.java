package com.mathworks.ide.objectbrowser;

import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.util.PlatformInfo;

class ObjectView$3 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$3(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
      Object[] objects = registryEvent.getObjects();
      Object[] oldParents = registryEvent.getOldParents();
      boolean wasVisible = this.registryHandler.objectView.isVisible();
      // Appearance 0 keeps expanders on parents that become empty; other appearances clear them
      // below.
      boolean defaultAppearance = PlatformInfo.getAppearance() == 0;
      if(wasVisible) {
         this.registryHandler.objectView.setVisible(false);
      }

      int i;
      for(i = 0; i < objects.length; ++i) {
         // This runs once per removed object before the expander pass. That pass relies only on
         // the registry's child counts.
         ObjectView.access$1400(this.registryHandler.objectView, objects[i]);
      }

      if(!defaultAppearance) {
         // old parents left without children lose their expander
         for(i = 0; i < oldParents.length; ++i) {
            if(registryEvent.getObjectRegistry().getChildren(oldParents[i]).size() == 0) {
               int cell = this.registryHandler.objectView.findCell(oldParents[i]);
               // Only parents that still have a cell and are still marked kiddable are changed.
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
