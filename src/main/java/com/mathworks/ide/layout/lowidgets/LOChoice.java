/*
 * Popup-menu choice that always starts with one item, the constructor's label, and owns an
 * LOEvents object that setEvents swaps. setItemCount pads the list with generated names or trims
 * it from the end, keeping at least one item. getLabels copies out every item, and setLabels
 * rewrites existing items in place and then appends or trims to match the array's length.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWChoice;
import com.mathworks.util.PlatformInfo;

public class LOChoice extends MWChoice
{
  private LOEvents fEvents;


  public LOChoice(String label)
  {
    super();
    // The first item is added before anything else, so a new choice is never empty.
    addItem(label);

    // set the events (has a pointer to this in it)
    fEvents = new LOEvents(this);
  }


  /**
   * Gives the selectedIndex bean property a setter by delegating to select.
   */
  public void setSelectedIndex(int index)
  {
    select(index);
  }


  public LOEvents getEvents()
  {
      return fEvents;
  }


  public void setEvents(LOEvents events)
  {
    if (fEvents != null)
    {
      fEvents.unwireEvents();
    }

    fEvents = events;

    if (fEvents != null)
    {
      fEvents.wireEvents();
    }
  }


  /**
   * Example: with 2 items, newCount 4 appends "popup3" and "popup4". A newCount of 0 is raised to
   * 1, so 3 items are trimmed to 1.
   */
  public void setItemCount(int newCount)
  {
    int count = this.getItemCount();

    // if selected = 0 we need at least this one. Should be a static constant.
    if (newCount < 1)
      newCount = 1;

    // compare to real count
    if (newCount == count)
      return;

    if (newCount > count)
    {
      for (int i = count; i < newCount; ++i)
      {
        this.addItem("popup" + (i + 1));
      }
    }
    else
    {
      // Removes from the end backwards, so the indexes of items still to remove stay valid.
      for (int i = count - 1; i >= newCount; --i)
      {
        this.remove(i);
      }
    }
  }


  public synchronized String[] getLabels()
  {
    int count = this.getItemCount();
    String[] choices = new String[count];

    for (int index = 0; index < count; ++index)
    {
      choices[index] = this.getItem(index);
    }

    return choices;
  }


  // on the Microsoft VM (non-basic appearance) items are removed and
  // re-inserted instead of being set in place
  public synchronized void setLabels(String[] choices)
  {
    // A null array throws NullPointerException here. An empty array takes the shorter branch and
    // removes every item.
    int newCount = choices.length;
    int count = this.getItemCount();

    // Holds only on the Microsoft VM when the appearance is not 1. In that case each item is
    // removed and reinserted at the same index instead of being set in place.
    boolean resetItems = (PlatformInfo.isMicrosoftVM()) &&
      (PlatformInfo.getAppearance() != 1);

    if (newCount == count)
    {
      for (int index = 0; index < newCount; ++index)
      {
        if (resetItems)
        {
          this.remove(index);
          this.insert(choices[index], index);
        }
        else
        {
          this.setItem(choices[index], index);
        }
      }
    }
    else
    {
      if (newCount > count)
      {
        for (int index = 0; index < count; ++index)
        {
          if (resetItems)
          {
            this.remove(index);
            this.insert(choices[index], index);
          }
          else
          {
            this.setItem(choices[index], index);
          }
        }

        // Items beyond the old count have no slot to replace, so they are appended in order.
        for (int index = count; index < newCount; ++index)
        {
          this.addItem(choices[index]);
        }
      }
      else
      {
        if (newCount < count)
        {
          for (int index = 0; index < newCount; ++index)
          {
            if (resetItems)
            {
              this.remove(index);
              this.insert(choices[index], index);
            }
            else
            {
              this.setItem(choices[index], index);
            }
          }

          for (int index = count - 1; index >= newCount; --index)
          {
            this.remove(index);
          }
        }
      }
    }
  }
}
