package com.mathworks.ide.objectbrowser;

class ObjectView$6 extends ObjectView.RegistryHandlerWorker {
   private final ObjectView.RegistryHandler registryHandler;

   ObjectView$6(ObjectView.RegistryHandler handler, Object event) {
      handler.objectView.super(event);
      this.registryHandler = handler;
   }

   public Object construct() {
      // Begins nest: each one raises fTransactionCount, and the view stays hidden until the
      // matching end.
      this.registryHandler.objectView.fTransactionCount++;
      if(this.registryHandler.objectView.isVisible()) {
         this.registryHandler.objectView.setVisible(false);
      }

      return null;
   }

   public void finished(Object result) {
   }
}
