package com.mathworks.ide.objectbrowser;

class ObjectView$7 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$7(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      this.registryHandler.objectView.fTransactionCount--;
      // The count is clamped at zero so an unmatched end cannot drive it negative.
      if(this.registryHandler.objectView.fTransactionCount < 0) {
         this.registryHandler.objectView.fTransactionCount = 0;
      }

      // The view is shown again only when the outermost transaction closes.
      if(this.registryHandler.objectView.fTransactionCount == 0) {
         this.registryHandler.objectView.setVisible(true);
      }

      return null;
   }

   public void finished(Object result) {
   }
}
