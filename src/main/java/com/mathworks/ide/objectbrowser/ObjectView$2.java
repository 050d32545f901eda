package com.mathworks.ide.objectbrowser;

import com.mathworks.services.ObjectRegistryEvent;

class ObjectView$2 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$2(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
      Object[] objects = registryEvent.getObjects();
      Object parent = registryEvent.getParent();
      int parentCell = this.registryHandler.objectView.findCell(parent);
      int position = registryEvent.getPosition();
      boolean wasVisible = this.registryHandler.objectView.isVisible();
      if(wasVisible) {
         this.registryHandler.objectView.setVisible(false);
      }

      // When the parent has a cell, it is given an expander first. It is then either
      // auto-expanded, reopened because it was remembered as expanded, or given the new cells
      // directly if it is already open.
      if(parentCell != -1) {
         if(!this.registryHandler.objectView.fList.isItemKiddable(parentCell)) {
            this.registryHandler.objectView.fList.setItemKiddable(parentCell, true);
         }

         if(this.registryHandler.objectView.fAutoExpand && !this.registryHandler.objectView.fList.isItemTwisted(parentCell)) {
            // This check keeps each parent in fExpandedNodes at most once.
            if(!this.registryHandler.objectView.fExpandedNodes.contains(parent)) {
               this.registryHandler.objectView.fExpandedNodes.addElement(parent);
            }

            this.registryHandler.objectView.fList.setItemTwisted(parentCell, true);
            this.registryHandler.objectView.expand(parentCell);
         } else if(!this.registryHandler.objectView.fAutoExpand && this.registryHandler.objectView.fExpandedNodes.contains(parent)) {
            // Without auto-expand, only parents already recorded in fExpandedNodes are reopened.
            this.registryHandler.objectView.fList.setItemTwisted(parentCell, true);
            this.registryHandler.objectView.expand(parentCell);
         } else if(this.registryHandler.objectView.fList.isItemTwisted(parentCell)) {
            int i;
            // A position of -1 appends. Otherwise the objects take consecutive slots, so position
            // 2 with three objects fills 2, 3 and 4.
            if(position != -1) {
               for(i = 0; i < objects.length; ++i) {
                  this.registryHandler.objectView.insertCell(objects[i], parentCell, position + i);
               }
            } else {
               for(i = 0; i < objects.length; ++i) {
                  this.registryHandler.objectView.addCell(objects[i], parentCell);
               }
            }
         }
      } else if(parent == null) {
         // A null parent means top-level objects: each is recorded as expanded and added at the
         // root (-1).
         for(int i = 0; i < objects.length; ++i) {
            this.registryHandler.objectView.fExpandedNodes.addElement(objects[i]);
            this.registryHandler.objectView.addCell(objects[i], -1);
         }
      } else if(this.registryHandler.objectView.fAutoExpand) {
         // A parent without a cell is only reached through auto-expand; otherwise this event
         // changes no cells.
         this.registryHandler.objectView.expandToHere(parent);
      }

      if(wasVisible) {
         this.registryHandler.objectView.setVisible(true);
      }

      return null;
   }

   public void finished(Object result) {
   }
}
