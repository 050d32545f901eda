package com.mathworks.services.message;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class MWMessage allows messages to be passed around between classes.
 * A message has an integer type that identifies what kind of message it is,
 * and carries data stored under string keys.
 * <p>
 * For a description of how messages are dispatched, read the
 * {@link MWLooper} description.
 *
 * @see MWLooper
 */
public final class MWMessage
    implements Serializable
{
   /**
    * Number of key/data pairs stored in the arrays before the message
    * switches to a hash table.
    */
   private static final int kBaseKeys = 4;

   /**
    * Type of this message.  The type is used to identify what kind of message
    * is being received, so that we can parse the message correctly.  It is
    * specified during construction.
    */
   private int fType;

   /**
    * Associated objects, parallel to fKeys.  Only used while the message has
    * not switched over to the fData table.
    */
   private Object[] fObjects;

   /**
    * Keys corresponding to the associated objects.  An entry is associated
    * with an object by placing the key in the appropriate entry.
    */
   private String[] fKeys;

   /**
    * Number of keys presently in the key/object arrays.  The arrays are
    * filled from zero up.
    */
   private int fCount;

   /**
    * Data populated into this table.  String keys map onto object data.  If
    * a key is overwritten, the data is replaced.  This field is used instead
    * of fKeys and fObjects once there are more than kBaseKeys entries.
    */
   private Hashtable fData;

   /**
    * Handler this message is addressed to.  Set by the looper when the
    * message is posted.
    */
   private transient MWHandler fHandler;

   /**
    * Reply handler that was associated with this message.
    */
   private transient MWHandler fReplyHandler;


   /**
    * Constructor associates a message with type.  Note that the type cannot
    * be modified later.
    *
    * @param aType         Type of the message.
    */
   public MWMessage(int aType)
   {
      fType = aType;
   }


   /**
    * This method returns the type of this message.  It is set during
    * construction of the object, and therefore can not be changed later.
    * You will want to use this to switch in your receiving object and handle
    * the messages appropriately.
    *
    * @return          Type of the message.
    */
   public int getType()
   {
      return(fType);
   }


   /**
    * This method sets the MWHandler this message is addressed to.
    *
    * @param aHandler      Handler associated with this message
    */
   public void setHandler(MWHandler aHandler)
   {
      // fHandler and fReplyHandler are transient, so a serialized message carries no addressing.
      fHandler = aHandler;
   }


   /**
    * This method pulls the MWHandler associated with this object.  Generally
    * this should be done by the target Looper, but may be utilized by a
    * MWHandler to forward objects on.
    *
    * @return MWHandler    Destination handler associated with this message
    */
   MWHandler getHandler()
   {
      return(fHandler);
   }


   /**
    * This method sets the MWHandler to which replies to this message are
    * delivered.
    *
    * @param aHandler      Reply handler for this message
    */
   public void setReplyHandler(MWHandler aHandler)
   {
      fReplyHandler = aHandler;
   }


   /**
    * Returns the reply handler of this message.
    *
    * @return MWHandler    Reply handler associated with this message
    */
   public MWHandler getReplyHandler()
   {
      return(fReplyHandler);
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aKey          Key to attempt to retrieve this value again
    * @param aData         Data to assign to the message
    * @see #addBoolean
    * @see #addInteger
    */
   public void addObject(String aKey, Object aData)
   {
      // Nulls are rejected before any state changes, which also matches Hashtable, since it cannot
      // hold null keys or values.
      if ((aKey == null) || (aData == null))
         throw new NullPointerException();

      // If we're already in the table.  Once it's been switched over, it's
      // in the table for good.
      if (fData != null)
      {
         fData.put(aKey, aData);
         // getKey may have built a key snapshot in fKeys. Clearing it here makes the next getKey
         // rebuild it, so the new key gets indexed.
         fCount = 0;
         fKeys = null;
      }

      // Must be a keys and object set message, and we now need to add to it.
      else
      {
         // If there are no arrays yet, create them.
         if (fKeys == null)
         {
            fObjects = new Object[kBaseKeys];
            fKeys = new String[kBaseKeys];
         }

         // Run the list to make sure we don't have an existing key to replace.
         int i = 0;
         // On a match, i is set to fCount and the loop's increment then makes it fCount+1, so the
         // append below is skipped. A miss leaves i equal to fCount.
         for (int s = fCount; i < s; i++)
         {
            if (fKeys[i].equals(aKey))
            {
               fObjects[i] = aData;
               i = fCount;
            }
         }

         if (i == fCount)
         {
            // If there's still space in the arrays, put it in there and
            // increment count.
            if (i < kBaseKeys)
            {
               fObjects[i] = aData;
               fKeys[i] = aKey;
               fCount++;
            }

            // The arrays are full, so switch over to a hash table.
            else
            {
               // Generate a new table based on whatever size we've now got
               // to use.  Add the key/object pairs to the hash table.
               fData = new Hashtable(i+1, 0.1f);
               for (int j = 0; j < fCount; j++)
                  fData.put(fKeys[j], fObjects[j]);

               // Reset the arrays and set count to zero, then add the new
               // pair to the table.
               fKeys = null;
               fObjects = null;
               fCount = 0;
               // fCount is now 0 and becomes meaningful again only when getKey rebuilds the
               // snapshot. countKeys uses fData.size() in the meantime.
               fData.put(aKey, aData);
            }
         }
      }
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aKey          Key to attempt to retrieve this value again
    * @param aData         Data to assign to the message
    * @see #addBoolean
    * @see #addInteger
    */
   public void addData(String aKey, Object aData)
   {
      addObject(aKey, aData);
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aName         Key to attempt to retrieve this value again
    * @param aData         Data to assign to the message
    * @see #addInteger
    * @see #addObject
    */
   public void addBoolean(String aName, boolean aData)
   {
      // Values are stored as wrapper objects, so findData returns a Boolean that the caller must
      // cast and unwrap.
      addObject(aName, new Boolean(aData));
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aName         Key to attempt to retrieve this value again
    * @param aData         Data to assign to the message
    * @see #addBoolean
    * @see #addObject
    */
   public void addInteger(String aName, int aData)
   {
      addObject(aName, new Integer(aData));
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aName    Key to attempt to retrieve this value again
    * @param aData    Data to assign to the message
    * @see #addBoolean
    * @see #addObject
    */
   public void addFloat(String aName, float aData)
   {
      addObject(aName, new Float(aData));
   }


   /**
    * This method allows you to add a data object to an MWMessage.  It
    * simply bundles up the data with a key for later retrieval.
    *
    * @param aName    Key to attempt to retrieve this value again
    * @param aData    Data to assign to the message
    * @see #addBoolean
    * @see #addObject
    */
   public void addDouble(String aName, double aData)
   {
      addObject(aName, new Double(aData));
   }


   /**
    * This method allows you to extract a data object out of the message.
    * It operates in slightly different ways depending upon whether the data
    * is stored in a hashtable or in the key/object arrays.
    *
    * @param aKey          Key to use for object extraction
    * @param aType         Unused.
    * @return Object       Value associated with supplied key
    */
   public Object findData(String aKey, Class aType)
   {
      // aType is ignored, and a missing key gives null. A null key gives null in array mode, but
      // Hashtable.get throws NullPointerException in table mode.
      Object lData = null;

      // No table yet, so search the key/object arrays.
      if (fData == null)
      {
         // Loop through the immediate data we've got, looking keys.
         for (int i = 0, s = fCount; i < s; i++)
         {
            // If we've got this key, fetch it out.
            if (fKeys[i].equals(aKey))
            {
               lData = fObjects[i];
               // Setting i to fCount ends the loop at the first match. Keys are unique because
               // addObject replaces existing ones.
               i = fCount;
            }
         }
      }

      // The table is set up, so this is trivial.
      else
         lData = fData.get(aKey);

      // If data is null (not found) return it.
      return(lData);
   }


   /**
    * This method returns either (a) the number of keys in the supplied
    * hashtable or (b) the number of keys using key/data pairs.
    *
    * @return int          Number of fields stored in this table
    */
   public int countKeys()
   {
      // If we're using the hash method, pull the size of the table.  If not,
      // pull the number of entries.
      return((fData != null) ? fData.size() : fCount);
   }


   /**
    * This methods returns the table key associated with a particular index.
    * If we're reading the sizing in hash table mode, then convert the
    * enumeration to an indexable table when we build count again.
    *
    * @param aIndex        Index of the key to retrieve.
    * @return                 Associated field key.
    */
   public String getKey(int aIndex)
   {
      // A negative index, or one at or beyond countKeys(), returns null.
      String lKey = null;

      // If the value's not negative, look it up.
      if (aIndex >= 0)
      {
         // If we're using a hash table as our source, we've got to build the
         // key array first and fill in the count in that case.
         if ((fData != null) && (fKeys == null))
         {
            // Generate a table of the proper size, and fill it from the
            // enumeration.
            fCount = fData.size();
            // In table mode, keys follow Hashtable enumeration order, not insertion order. In
            // array mode they keep insertion order. The snapshot is reused until the next
            // addObject clears it.
            fKeys = new String[fCount];
            Enumeration e = fData.keys();
            for (int i = 0; e.hasMoreElements(); i++)
               fKeys[i] = (String)e.nextElement();
            e = null;
         }

         // If the entry is less than the count, return the index'th item.
         if (aIndex < fCount)
            lKey = fKeys[aIndex];
      }

      // Return the key we've found to the caller.
      return(lKey);
   }


   /**
    * This method returns the keys and data stored in a MWMessage in string
    * format, which is handy when reading it in a debugger.
    *
    * @return String       Data in the MWMessage format
    */
   public String toString()
   {
      StringBuffer aString = new StringBuffer();

      // Pull the count to use for parsing, and print out the preliminary
      // Header string to make sure our format gets in there.
      int lCount = countKeys();
      aString.append("Keys:\n");

      // Print out each of the keys first.
      for (int i = 0; i < lCount; i++)
      {
         aString.append(getKey(i));
         aString.append('\n');
      }

      // Now print out the data references.
      aString.append("\nData:\n");
      for (int i = 0; i < lCount; i++)
      {
         // findData does not use its type argument, so null is passed.
         aString.append(findData(getKey(i), null));
         aString.append('\n');
      }

      // Return the string version of the message.
      return(aString.toString());
   }
}
