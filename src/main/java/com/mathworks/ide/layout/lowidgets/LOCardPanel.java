package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWGroupbox;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Card panel whose LOTabLayer children are shown one at a time through a CardLayout. At least one
 * subpanel always exists.
 */
public class LOCardPanel extends MWGroupbox implements SubpanelOwner
{
  private CardLayout  fLayout;

  /**
   * For each position, the numeric suffix of that subpanel's card name ("subpanel" + id). Ids only
   * grow, so removing a middle panel shifts the rest down without renaming any card.
   */
  private int[]       fTable;
  private int         fLastID;
  private int         fPanelCount;                    // number of subpanels
  private int         fValue;                         // index of subpanel being shown

  private SubpanelListener fSubpanelListener;         // listener for subpanel events

  private static final String kPanelString = "subpanel";
  private static final int kIncrement = 5;            // table growth increment
  private static final int kMinWidth = 40;
  private static final int kMinHeight = 40;


  public LOCardPanel()
  {
    // initialize the groupbox
    super();
    // Style 4 is the "Simple" entry in LOCardPanelBeanInfo's style tags.
    setStyle(4);

    // set the layout to CardLayout
    fLayout = new CardLayout();
    this.setLayout(fLayout);

    fTable = new int[kIncrement];

    // start with one panel
    addPanel();
  }

  public Dimension getPreferredSize()
  {
    // Keeps whatever size it already has, but never reports less than 40 x 40.
    Dimension size = this.getSize();
    return new Dimension(Math.max(size.width, kMinWidth),
                         Math.max(size.height, kMinHeight));
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(kMinWidth, kMinHeight);
  }

  public int getSubpanelCount()
  {
    return fPanelCount;
  }

  public void setSubpanelCount(int newCount)
  {
    int count = fPanelCount;

    if (newCount > count)
    {
      // add panels
      for (int i = count; i < newCount; i++)
        addPanel();
    }
    else
    {
      if (newCount < count)
      {
        // remove panels (going backwards)
        // note: should not remove all panels
        if (newCount <= 0)
          return;

        // Removes from the end so lower positions, and their ids, stay in place.
        for (int i = count - 1; i >= newCount; i--)
          removePanel(i);
      }
    }
  }

  public int getSubpanelIndex()
  {
    return fValue;
  }

  public void setSubpanelIndex(int index)
  {
    // An unchanged or out-of-range index is ignored and fires no event.
    if (index == fValue || index < 0 || index >= fPanelCount)
      return;

    fLayout.show(this, kPanelString + fTable[index]);

    fValue = index;
    fireSubpanelIndexChangedEvent();
  }

  public synchronized String[] getLabels()
  {
    boolean needLabels = false;
    int count = getSubpanelCount();
    String[] labels = new String[count];

    // test if we need to send the list of labels
    for (int i = 0; i < count; ++i)
    {
      // Child order matches fTable order because panels are appended at the end and removed by
      // position.
      labels[i] = getSubpanel(i).getName();

      // labels that still have their default names don't need to be sent
      if (!labels[i].equals(kPanelString + fTable[i]))
      {
        needLabels = true;
      }
    }

    // Null means every subpanel still has its default card name, e.g. "subpanel0", "subpanel1".
    return ( (needLabels) ? labels : null);
  }

  public synchronized void setLabels(String[] labels)
  {
    int newCount = labels.length;
    // An empty array leaves the panel count unchanged, since a count of zero is ignored.
    this.setSubpanelCount(newCount);

    for (int index = 0; index < newCount; ++index)
    {
      LOTabLayer subpanel = this.getSubpanel(index);
      subpanel.setName(labels[index]);
    }
  }

  public void nextPanel()
  {
    // Stops at the last panel; there is no wraparound.
    if (fValue < fPanelCount - 1)
    {
      fValue++;
      fLayout.show(this, kPanelString + fTable[fValue]);
      fireSubpanelIndexChangedEvent();
    }
  }

  public void previousPanel()
  {
    if (fValue > 0)
    {
      fValue--;
      fLayout.show(this, kPanelString + fTable[fValue]);
      fireSubpanelIndexChangedEvent();
    }
  }

  public LOTabLayer getSubpanel( int panelIndex)
  {
    // returns null for an index out of range
    if (( panelIndex >= 0) && (panelIndex < fPanelCount))
      return (LOTabLayer) getComponent( panelIndex);
    else
      return null;
  }

  public void changePanelName( int index, String name)
  {
  }

  public synchronized void addSubpanelListener(SubpanelListener listener)
  {
    // accepts only one listener
    fSubpanelListener = listener;
  }

  public synchronized void removeSubpanelListener(SubpanelListener listener)
  {
    // only set to null if the passed-in listener was previously added
    if (fSubpanelListener == listener)
    {
      fSubpanelListener = null;
    }
  }

  private void fireSubpanelIndexChangedEvent()
  {
    // Read once so a concurrent removeSubpanelListener cannot null it between the check and the
    // call.
    SubpanelListener listener = fSubpanelListener;

    if (listener != null)
    {
      SubpanelEvent evt = new SubpanelEvent(this, fValue);
      listener.subpanelIndexChanged(evt);
    }
  }

  private void addPanel()
  {
    ensureCapacity(fPanelCount + 1);

    if (fPanelCount == 0)
    {
      // 0 is always first
      fTable[0] = 0;
    }
    else
    {
      // One past the last id, so a new card name never repeats an existing one. Example: ids 0,1,2
      // become 0,2 after removing position 1, and the next id is 3.
      fTable[fPanelCount] = fTable[fPanelCount - 1] + 1;
    }

    // index is fPanelCount
    String name = kPanelString + fTable[fPanelCount];
    LOTabLayer subpanel = new LOTabLayer(this, name);
    this.add(subpanel, name);
    fPanelCount++;
  }

  private void removePanel(int index)
  {
    // make sure we have at least one panel (should not try to remove them all)
    if ( (index < 0) || (index >= fPanelCount) || (fPanelCount <= 1))
      return;

    // remove the component
    Component comp = getComponent(index);
    this.remove(comp);

    // update table
    if (index < fPanelCount - 1)
    {
      System.arraycopy(fTable, index + 1, fTable, index, fPanelCount - index - 1);
    }

    fPanelCount--;

    if (index == fValue)
    {
      // removed the one that was showing
      if (index == fPanelCount)
      {
        // and it was the last panel -- show 'previous'
        index--;
        fValue = index;
      }

      // Shows the panel that moved into the removed slot, or the new last panel when the removed
      // one was last.
      fLayout.show(this, kPanelString + fTable[index]);
    }
  }

  private void ensureCapacity(int size)
  {
    int bufferSize = fTable.length;

    if (size <= bufferSize )
    {
       return;
    }

    // resize it in smallish chunks
    int remainder = size % kIncrement;

    if (remainder != 0)
    {
      // Rounds up to a multiple of 5, e.g. a size of 6 becomes 10 and 11 becomes 15.
      size += kIncrement - remainder;
    }

    int[] newTable = fTable;
    fTable = new int[size];
    // Old entries keep their positions; the new tail stays zero until addPanel fills it.
    System.arraycopy(newTable, 0, fTable, 0, newTable.length);
  }
}
