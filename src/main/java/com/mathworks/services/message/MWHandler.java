package com.mathworks.services.message;

/**
 * Class MWHandler allows you to handle the messages received by a
 * {@link MWLooper}.  Generally speaking, you subclass MWHandler, and
 * override messageReceived() to handle incoming messages.  You may also
 * postMessage() back to the looper to trigger further work at a later time.
 * <p>
 * Objects mark themselves as handlers (or subclass MWHandler), and receive
 * calls to messageReceived() as appropriate.  More than one MWHandler can be
 * attached to a looper, and the MWMessage filtering can be used to identify
 * message destinations.
 *
 * @see MWLooper
 * @see MWMessage
 */
public class MWHandler
{
   /**
    * When the handler is attached to a looper, this is set to reference the
    * associated MWLooper.
    */
   private MWLooper fLooper;

   /**
    * If the preferred handler won't catch the message, it can be forwarded
    * to the next handler.  If non-null, this variable points to the next
    * MWHandler in the list.
    */
   private MWHandler fNextHandler;

   /**
    * This function is called, indicating that a message has been received.
    * It can be overridden so that you can handle it correctly.
    * <p>
    * The default implementation forwards the message to the next handler,
    * if there is one.  Subclasses that do not handle a message can call
    * super.messageReceived(aMessage) to pass it along.
    *
    * @param aMessage   The message to be received
    */
   protected void messageReceived(MWMessage aMessage)
   {
      // The chain must not lead back to this handler, or this recursion never ends. A handler
      // attached with MWLooper.addHandler forwards to its looper.
      if (fNextHandler != null)
         fNextHandler.messageReceived(aMessage);
   }

   /**
    * Set by the looper when this handler is attached to it or removed
    * from it.
    */
   void setLooper(MWLooper aLooper)
   {
      // MWLooper sets this in its constructor, addHandler and removeHandler. It is null once the
      // handler has been removed.
      fLooper = aLooper;
   }


   /**
    * Returns the MWLooper that is associated with this handler.  Handlers can
    * be moved between loopers, so ask the MWHandler for its looper before
    * attempting to post a message.
    *
    * @return MWLooper   The looper associated with this handler.
    */
   public final MWLooper getLooper()
   {
      return fLooper;
   }


   /**
    * Returns the next MWHandler in the list.  This time it's possible for the
    * programmer to manually forward the MWMessage onto the next handler.
    *
    * @return MWHandler  The next handler associated with this object.
    */
   public final MWHandler getNextHandler()
   {
      return fNextHandler;
   }


   /**
    * Sets the next MWHandler in the list.
    *
    * @param aHandler      Next handler in the chain (null if last)
    */
   public void setNextHandler(MWHandler aHandler)
   {
      // MWLooper.addHandler overwrites this with the looper, so set it after attaching to change
      // where unhandled messages go.
      fNextHandler = aHandler;
   }
}
