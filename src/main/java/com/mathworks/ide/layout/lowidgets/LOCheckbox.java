/*
 * Checkbox that owns an LOEvents object; setEvents unwires the current one before wiring its
 * replacement, and passing null simply drops it.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWCheckbox;

public class LOCheckbox extends MWCheckbox
{
  private LOEvents fEvents = new LOEvents(this);


  public LOCheckbox(String label)
  {
      super(label);
  }


  public LOEvents getEvents()
  {
      return fEvents;
  }


  public void setEvents(LOEvents events)
  {
      if (fEvents != null)
          fEvents.unwireEvents();

      fEvents = events;

      if (fEvents != null)
          fEvents.wireEvents();
  }
}
