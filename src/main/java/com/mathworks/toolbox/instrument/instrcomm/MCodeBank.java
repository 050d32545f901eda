/*
 * Collects a Vector of code-row objects from instrument events: each object creation or deletion
 * adds a row, and property changes add rows while the property listener is registered. The
 * constructor registers only for creation and deletion. addPropertyListener or setup adds the
 * property listener, and cleanup removes both listeners.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;

import java.util.Vector;

public class MCodeBank implements PropertyChangedListener, InstrumentObjectListener {

   private Vector code;

   public MCodeBank() {
      code = new Vector();
      Instrument.addInstrumentObjectListener(this);
   }

   public void addPropertyListener() {
      Instrument.addPropertyChangedListener(this);
   }

   public void removePropertyListener() {
      Instrument.removePropertyChangedListener(this);
   }

   public void cleanup() {
      Instrument.removePropertyChangedListener(this);
      Instrument.removeInstrumentObjectListener(this);
   }

   public void setup() {
      Instrument.addPropertyChangedListener(this);
      Instrument.addInstrumentObjectListener(this);
   }

   public void addLineOfCode(MCode line) {
      code.add(line);
   }

   /**
    * Returns the live Vector rather than a copy, so callers see later additions.
    */
   public Vector getCode() {
      return code;
   }

   public void propertyChanged(Instrument object, String property, Object value) {
      // Status and RecordStatus changes are skipped, so only other property changes become rows.
      if (property.equals("Status"))
         return;
      if (property.equals("RecordStatus"))
         return;
      addLineOfCode(new PropertyChangedRow(object, property, value));
   }

   public void instrumentObjectAdded(Instrument obj, String type, String name) {
      code.add(new ObjectCreatedRow(obj));
   }

   public void instrumentObjectDeleted(Instrument obj, String type, String name) {
      code.add(new ObjectDeletedRow(obj));
   }
}
