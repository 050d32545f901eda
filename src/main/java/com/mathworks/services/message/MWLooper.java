package com.mathworks.services.message;

import com.mathworks.util.PlatformInfo;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Class MWLooper runs a message loop on its own thread.  Messages posted to
 * the looper are queued and, once the looper is started, dispatched one at a
 * time to the appropriate handler.
 * <p>
 * Messages addressed to no handler go to the preferred handler.  Messages
 * addressed to a handler that is not attached to this looper are dropped.
 *
 * @see MWMessage
 */
public class MWLooper
    extends MWHandler
    implements Runnable
{
   /**
    * Number of unnamed constructor calls so far.  The purpose is to provide a
    * unique identifier for all unnamed loopers.
    */
   private static int sNullConstructorCount;

   /**
    * Messages waiting to be dispatched.  (Ordering: head -> tail)
    */
   private transient Vector fQueue = new Vector();

   /**
    * The message currently being dispatched, or null if none.
    */
   private transient MWMessage fCurrentMessage;

   /**
    * When quit is called, we set this to true.  This causes the runBridge()
    * loop to complete.  There's no going back.
    */
   private transient boolean fQuitting = false;

   /**
    * The current thread used for this looper.
    */
   private Thread fThread;

   /**
    * Handlers associated with this object.  Only messages addressed to one of
    * these handlers (or to no handler) are dispatched.
    */
   private Vector fHandlers = new Vector(1);

   /**
    * Handler that receives messages not addressed to a specific handler.
    * Defaults to this object.
    */
   private MWHandler fPreferredHandler = this;

   /**
    * Name associated with this looper.
    */
   private String fName = null;

   /**
    * Handlers can establish message filters on this looper.  If established,
    * only messages which pass the filters will be handed back to the other
    * method.  The rest will sit patiently until messages which can be
    * retrieved arrive.
    */
   private MWMessageFilter fFilter;


   /**
    * Creates a new unnamed MWLooper object which will generate a message loop
    * when started.  Generally you'd subclass this object to use it, but you
    * can create and use it directly for standard message queue/handling
    * behavior.
    * <p>
    * The name is derived from the class that created the looper, followed by
    * a sequence number.
    */
   public MWLooper()
   {
      // The counter is bumped here, and validateName reads sNullConstructorCount-1, so both use
      // the same number. The first unnamed looper is passed "Unknown-0", the count becomes 1, and
      // validateName appends 0.
      this("Unknown-" + sNullConstructorCount++);
   }


   /**
    * Creates a new MWLooper object which will generate a message loop when
    * started.  Generally you subclass the MWLooper object to use it, but you
    * can create and use it directly for standard message queue/handling
    * behavior.
    *
    * @param aName         Name associated with this looper
    */
   public MWLooper(String aName)
   {
      super();
      // validateName rewrites only null names and names starting with "Unknown-". Any other name
      // is used as given.
      String lName = validateName(aName);

      // Add myself as a handler.
      fHandlers.addElement(this);

      // Generate a thread name and set the looper's name for later lookup.
      fName = "Looper-" + lName;
      // The looper is its own first handler and its own looper, so messages addressed to it pass
      // the membership check in dispatchMessage.
      setLooper(this);
   }


   /**
    * This method returns the string name associated with this unnamed object.
    * If the entry is null or starts with unknown, then we associate it with
    * the name of the object that was instantiated, followed by a sequence
    * number.
    *
    * @param aName         Valid object name
    */
   private String validateName(String aName)
   {
      String lName = aName;

      // Ignore this in the SGI VM.
      if (PlatformInfo.isSgiVM())
         return(lName);

      // If we're unnamed, we need to get our type.
      if ((lName == null) || lName.startsWith("Unknown-"))
      {
         // Get the current exception stack trace.
         Throwable lThrowable = new Throwable();

         // The name is recovered by parsing printed stack trace text, whose frames read "at
         // package.Class.method(File.java:N)".
         CharArrayWriter lArrayWriter = new CharArrayWriter();
         lThrowable.printStackTrace(new PrintWriter(lArrayWriter));
         String lTrace = lArrayWriter.toString();

         // Find the last of the first two constructor frames.
         int from = lTrace.indexOf("<init>");
         // The first "<init>" is the MWLooper(String) frame. A second one, from MWLooper() or a
         // subclass constructor, is preferred. indexOf gives -1 when absent, and 0 cannot occur
         // because the trace starts with the exception class name.
         if (from > 0)
         {
            int from1 = lTrace.indexOf("<init>", from+1);
            if (from1 > 0)
               from = from1;
         }

         if (from > 0)
         {
            // Find the start of the creating class name in the following
            // frame.  The += 3 below completes skipping "com.mathworks."
            // or skips "at ".
            int lBase = lTrace.indexOf("com.mathworks.", from);
            // 11 plus the 3 added below is 14, the length of "com.mathworks.", so that prefix is
            // dropped. For other packages only "at " is skipped.
            if (lBase > 0)
               lBase += 11;
            else
               lBase = lTrace.indexOf("at ", from);

            // Make sure we've got something.
            if (lBase > 0)
            {
               lBase += 3;

               // Look for the opening parenthesis after the method name and
               // catch the case where the method is a constructor.
               int lOpenBracket = lTrace.indexOf('(', lBase);
               // Example: "at com.mathworks.ide.Foo.<init>(Foo.java:10)" gives "ide.Foo", because
               // the cut moves back to the '<' and then drops the dot before it. "at
               // com.mathworks.ide.Foo.run(" gives "ide.Foo.run".
               if (lOpenBracket > lBase)
               {
                  int lInner = lTrace.lastIndexOf('<', lOpenBracket);
                  if (lInner > lBase)
                     lOpenBracket = lInner;

                  // If we've got trailing dots... trim them off.
                  if (lTrace.charAt(lOpenBracket-1) == '.')
                     lOpenBracket--;

                  // If we've got an unknown name, we'll name the unnamed type,
                  // otherwise use the best known value.
                  if (lName == null)
                     lName = lTrace.substring(lBase, lOpenBracket) + "-" + sNullConstructorCount++;
                  else
                  {
                     // The no-arg constructor has already consumed its number, so count-1 reuses
                     // it rather than taking a new one.
                     lName = lTrace.substring(lBase, lOpenBracket) + "-" + (sNullConstructorCount-1);
                  }
               }
            }
         }
      }
      return(lName);
   }


   /**
    * Start the message looper.  This creates and starts a new thread that
    * runs run(), which loops and dispatches messages to the handlers.
    */
   public synchronized void start()
   {
      // Calling start again is a no-op while the thread exists, and after quit() the looper cannot
      // be started at all.
      if ((fThread == null) && !fQuitting)
      {
         fThread = new Thread(this, fName);

         // Without a name, fall back to the class part of toString().
         if (fName == null)
         {
            // Gather the last piece from any dots.
            String lName = toString();
            int lLastDot = lName.lastIndexOf('$');
            if (lLastDot == -1)
               lLastDot = lName.lastIndexOf('.');

            if (lLastDot != -1)
               lName = lName.substring(lLastDot+1);

            fThread.setName(lName);
         }

         // The new thread blocks on this object's monitor in runBridge until start returns and
         // releases it.
         fThread.start();
      }
   }


   /**
    * This method will stop a runBridge() in progress.
    */
   public final synchronized void quit()
   {
      // Set quit to true.  Notify the condition so the waiting loop wakes up
      // and exits.
      fQuitting = true;
      // If quit() comes before start(), fThread stays null, and fQuitting alone stops any later
      // start. Messages still queued when the loop ends are never dispatched, and a dispatch
      // already in progress runs to completion.
      if (fThread != null)
      {
         fThread = null;
         notifyAll();
      }
   }


   /**
    * This method allows you to post a message to your looper.  The message
    * is queued and later dispatched by the looper to the specified handler.
    * <p>
    * Note that if a null MWHandler is specified for the actual message
    * delivery, the preferred handler for the looper will be used.
    *
    * @param aMessage      Message to send
    * @param aDstHandler   Handler to which the message is delivered
    * @param aReplyHandler Handler to which replies are delivered
    * @see MWMessage
    */
   public final synchronized void postMessage(MWMessage aMessage,
         MWHandler aDstHandler,
         MWHandler aReplyHandler)
   {
      // Address the message and add it to the queue.
      aMessage.setHandler(aDstHandler);
      // These overwrite any earlier addressing, so posting the same message object twice leaves
      // both queue entries with the last destination.
      aMessage.setReplyHandler(aReplyHandler);
      fQueue.addElement(aMessage);

      // Wake up the looper so it processes the new message.
      notifyAll();
   }


   /**
    * This method allows you to post a message to your looper.  The message
    * is delivered to the preferred handler.
    *
    * @param aMessage      Message to send
    * @see MWMessage
    */
   public final void postMessage(MWMessage aMessage)
   {
      // A null destination is resolved to the preferred handler at dispatch time, not now, so a
      // later setPreferredHandler call also affects messages already queued.
      postMessage(aMessage, null, null);
   }


   /**
    * This method creates a message of the given type and posts it to your
    * looper.
    *
    * @param aMessage      Type of the message to send
    * @param aDstHandler   Handler to which the message is delivered
    * @param aReplyHandler Handler to which replies are delivered
    * @see MWMessage
    */
   public final void postMessage(int aMessage,
         MWHandler aDstHandler,
         MWHandler aReplyHandler)
   {
      postMessage(new MWMessage(aMessage), aDstHandler, aReplyHandler);
   }


   /**
    * This method creates a message of the given type and posts it to your
    * looper for the preferred handler.
    *
    * @param aMessage      Type of the message to send
    * @see MWMessage
    */
   public final void postMessage(int aMessage)
   {
      postMessage(new MWMessage(aMessage), null, null);
   }


   /**
    * This method configures the handler preferred to receive messages.  A null
    * value, or a handler not attached to this looper, makes this looper the
    * preferred handler.
    *
    * @param aHandler      Handler to set as preferred, null is ourselves.
    */
   public void setPreferredHandler(MWHandler aHandler)
   {
      // Membership uses equals, like the checks in dispatchMessage and removeHandler.
      if ((aHandler == null) || !fHandlers.contains(aHandler))
         aHandler = this;
      fPreferredHandler = aHandler;
   }


   /**
    * Fetches the preferred handler on this looper.  Messages addressed to null
    * will go to the preferred handler.
    *
    * @return       Handler which should receive the messages
    */
   public final MWHandler getPreferredHandler()
   {
      return(fPreferredHandler);
   }


   /**
    * This method delivers a message to its handler.  Messages without a
    * handler go to the preferred handler; messages for a handler not
    * attached to this looper are dropped.
    *
    * @param aMessage      Message to dispatch
    */
   private void dispatchMessage(MWMessage aMessage)
   {
      // Get the correct message handler.  Make sure the message is for
      // someone we know.
      MWHandler lDstHandler = aMessage.getHandler();

      // If the destination is null, send it to the preferred handler.
      if (lDstHandler == null)
         lDstHandler = fPreferredHandler;

      // Otherwise, check to make sure the handler exists.  If it was
      // removed, ignore the message.
      else if (!fHandlers.contains(lDstHandler))
         return;

      // This runs on the looper thread without the lock held, so a handler may post to this looper
      // without blocking. A handler that throws is caught in runBridge.
      lDstHandler.messageReceived(aMessage);
   }


   /**
    * This method attaches an MWHandler to this looper.  The handler's next
    * handler is set to this looper.
    *
    * @param aHandler      Handler to add to handling list
    */
   public void addHandler(MWHandler aHandler)
   {
      // There is no duplicate check, so a handler added twice needs two removeHandler calls to
      // detach it. Its next handler is replaced with this looper, so unhandled messages fall
      // through to the looper.
      fHandlers.addElement(aHandler);
      aHandler.setLooper(this);
      aHandler.setNextHandler(this);
   }


   /**
    * This method detaches an MWHandler from this looper.
    *
    * @param aHandler      Handler to remove from the list
    */
   public void removeHandler(MWHandler aHandler)
   {
      if ((fHandlers == null) || !fHandlers.contains(aHandler))
         return;

      // If we're removing the preferred handler, set me as the preferred
      // handler.
      if (aHandler == fPreferredHandler)
         fPreferredHandler = this;

      // Remove the handler and set the looper and next handler to null.
      fHandlers.removeElement(aHandler);
      // After removal, getLooper on the handler returns null, so it no longer finds a looper to
      // post to.
      aHandler.setLooper(null);
      aHandler.setNextHandler(null);
   }


   /**
    * This method fetches the current message.  It is only available while a
    * message is being dispatched.  Otherwise it returns null.
    *
    * @return MWMessage    Message currently referenced
    */
   public final MWMessage getCurrentMessage()
   {
      // This is written by the looper thread in runBridge. It is reliably non-null only when read
      // by a handler during dispatch.
      return(fCurrentMessage);
   }


   /**
    * Fetches the name of the looper as established in the constructor,
    * prefixed with Looper-.  The looper thread uses this name.
    * 
    * @return String       Name of the looper
    */
   public String getName()
   {
      return(fName);
   }


   /**
    * This method finds the first message in the queue that passes the filter.
    * If we do not have filtering turned on, the filter is null, so just grab
    * the front of the queue.  If the filter is set, we need to apply it
    * against all of the messages to pick out the correct one.
    *
    * @return MWMessage    Next message in the queue (null if none)
    */
   private MWMessage nextMessage()
   {
      MWMessage lMessage = null;

      // If nothing's in the queue, get out of here.
      if (fQueue.isEmpty())
         return(lMessage);

      // If the filter is null, just return the current message.
      if (fFilter == null)
         lMessage = ((MWMessage)fQueue.firstElement());

      // Run through the list until we find a message that gets passed.  If
      // none exists, return null.
      else
      {
         // With a filter set, every queued message may be tested on each pass. Messages that fail
         // stay queued, in order, until a later pass lets them through.
         for (int i = 0, s = fQueue.size(); i < s; i++)
         {
            lMessage = ((MWMessage)fQueue.elementAt(i));
            switch(fFilter.filterMessage(lMessage))
            {
               // Only a result of 1 releases a message. Any other value holds it in the queue.
               case 1:
                  // The filter passes this message.
                  return(lMessage);

               default:
                  // Keep looking.  Don't pass it yet.
                  lMessage = null;
                  break;
            }
         }
      }

      return(lMessage);
   }


   /**
    * This method allows you to associate a filter with this looper.  Only
    * messages that pass the filter will be dispatched.  The others are held
    * in the queue until the filter passes them or is removed.
    *
    * @param aFilter       Filter to apply to message processing
    */
   protected void setFilter(MWMessageFilter aFilter)
   {
      // A looper blocked in wait() re-runs the filter only when notified, so it is woken here and
      // a new filter takes effect at once.
      synchronized(this)
      {
         fFilter = aFilter;
         notifyAll();
      }
   }


   /**
    * This method just overrides the Runnable run().  run() always gets
    * dispatched within the looper thread.
    */
   public final void run()
   {
      runBridge();
   }


   /**
    * This method waits for messages and dispatches them to the proper
    * handler, one at a time, until quit() is called.
    */
   protected void runBridge()
   {
      // The inner loop re-checks fQuitting under the lock, so a quit() during the wait ends the
      // loop once notifyAll wakes it.
      while (!fQuitting)
      {
         synchronized(this)
         {
            // While we're continuing and we don't have a message, keep waiting.
            while (!fQuitting && ((fCurrentMessage = nextMessage()) == null))
            {
               // Interrupts and other exceptions from wait are ignored, and the condition is
               // simply tested again.
               try{wait();}
               catch(Exception e){}
            }
            // MWMessage does not override equals, so this removes the first queue entry holding
            // this same object.
            if (fCurrentMessage != null)
               fQueue.removeElement(fCurrentMessage);
         }

         // Dispatch the message outside of the synchronization block.
         if (fCurrentMessage != null)
         {
            // Catching Throwable keeps one failing handler from ending the looper thread.
            try{dispatchMessage(fCurrentMessage);}
            catch(Throwable t)
            {
               // Report the failure and keep looping.
               t.printStackTrace();
            }
            // This is cleared so getCurrentMessage returns null between dispatches.
            fCurrentMessage = null;
         }
      }
   }
}
