package com.mathworks.ide.objectbrowser;

import com.mathworks.services.ObjectRegistryEvent;

class ObjectView$4 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$4(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
      Object[] objects = registryEvent.getObjects();
      boolean changed = false;

      for(int i = 0; i < objects.length; ++i) {
         int cell = this.registryHandler.objectView.findCell(objects[i]);
         // Objects with no cell (-1) are ignored. Shown ones get their label and icon re-read from
         // the view.
         if(cell != -1) {
            this.registryHandler.objectView.fList.setItemString(cell, this.registryHandler.objectView.getLabel(objects[i]));
            this.registryHandler.objectView.fList.setItemIcon(cell, this.registryHandler.objectView.getIcon(objects[i]));
            changed = true;
         }
      }

      // A repaint within 5 ms is requested once, and only if at least one cell changed.
      if(changed) {
         this.registryHandler.objectView.fList.repaint(5L);
      }

      return null;
   }

   public void finished(Object result) {
   }
}
