package com.mathworks.ide.objectbrowser;

import java.awt.event.ItemEvent;

class ObjectView$1 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$1(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      ItemEvent itemEvent = (ItemEvent)this.fRegistryEvent;
      Object[] items = (Object[])itemEvent.getItem();
      // getStateChange() returns ItemEvent.SELECTED (1) when items are selected; any other value
      // is treated as a deselection.
      boolean selected = itemEvent.getStateChange() == 1;
      boolean wasVisible = this.registryHandler.objectView.isVisible();
      // The view stays hidden while cells change and is shown again only if it was visible before.
      if(wasVisible) {
         this.registryHandler.objectView.setVisible(false);
      }

      for(int i = 0; i < items.length; ++i) {
         int cell = this.registryHandler.objectView.findCell(items[i]);
         // Objects without a cell (-1) are skipped, and cells already in the requested state are
         // left alone.
         if(cell != -1 && this.registryHandler.objectView.fList.isSelected(cell) != selected) {
            if(selected) {
               this.registryHandler.objectView.fList.selectItem(cell);
            } else {
               this.registryHandler.objectView.fList.unselectItem(cell);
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
