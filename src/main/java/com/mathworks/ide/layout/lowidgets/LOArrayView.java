/*
 * Array view holding an LOEvents created against itself; setEvents unwires the old events before
 * wiring the new ones, and either may be null.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.ide.arrayeditor.ArrayView;

public class LOArrayView extends ArrayView
{
  private LOEvents fEvents = new LOEvents(this);

  public LOArrayView()
  {
    super();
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
