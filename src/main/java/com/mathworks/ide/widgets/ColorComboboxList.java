/*
 * A drop-down list panel for a ColorCombobox. It keeps ColorComboboxItem entries in a Vector,
 * draws a window of them through an offscreen buffer, and reports a clicked entry back to its
 * owner. fitOnScreen sizes and places the panel above or below the owner inside the enclosing
 * window, and sets fLinesVis and the scrollbar range. paint draws fLinesVis rows, so nothing is
 * drawn until fitOnScreen has run. Mouse tracking updates fSelectedIndex and repaints; a click
 * copies the entry's color and text to the owner, fires its action and collapses. fSelectionType
 * switches between highlighted text rows and framed color swatches.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.MWScrollbar;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.floater.Floater;
import com.mathworks.mwt.floater.FloaterOwner;
import com.mathworks.util.Offscreen;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class ColorComboboxList
    extends Panel
    implements MouseListener,
               MouseMotionListener,
               AdjustmentListener,
               Floater
{
    private Offscreen fOffscreen;  // used for flicker-free display
    private Vector    fItems;
    private ColorCombobox   fOwner;        // my owner
    private MWScrollbar fScrollbar;    // the scrollbar to adjust the list

    private int fLinesVis;       // number of lines visible in the list
    /**
     * Starts at 0; select sets it to -1 when no item matches, and fitOnScreen and mouseClicked
     * treat -1 as no selection.
     */
    private int fSelectedIndex;  // zero-based index of the selected line
    private int fSelectionType = 1; // 1 = text only, otherwise color swatches
    /**
     * When false, fitOnScreen widens the list to at least the owner's preferred width instead of
     * keeping the combobox width.
     */
    private boolean fRestrictWidth = true;

    ColorComboboxList(ColorCombobox combobox)
    {
        super();
        // No layout manager, because positionScrollbar places the scrollbar by hand against the
        // right edge.
        setLayout(null);
        fItems = new Vector();
        fOwner = combobox;

        fScrollbar = new MWScrollbar();

        fOffscreen = new Offscreen(this);

        add(fScrollbar);
        fScrollbar.addAdjustmentListener(this);

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    ColorComboboxItem[] getItems()
    {
        ColorComboboxItem[] items = new ColorComboboxItem[fItems.size()];

        for(int i = 0; i < fItems.size(); i++)
        {
          items[i] = (ColorComboboxItem)fItems.elementAt(i);
        }

        return(items);
    }

    void setItems(String[] items)
    {
        removeAllItems();
        for(int i = 0; i < items.length; i++)
        {
          // Text-only items are given the list background color, so their color part matches the
          // list itself.
          addItem(new ColorComboboxItem(items[i], ColorCombobox.fListBackgroundColor));
        }
    }


    void setItems(Color[] items)
    {
        removeAllItems();
        for(int i = 0; i < items.length; i++)
        {
          // Color-only items get empty text, so in swatch mode just the swatch shows.
          addItem(new ColorComboboxItem("", items[i]));
        }
    }

    void setItems(ColorComboboxItem[] items)
    {
        removeAllItems();
        for(int i = 0; i < items.length; i++)
        {
          addItem(items[i]);
        }
    }

    public void setSelectionType(int type)
    {
      fSelectionType = type;
    }

    /**
     * Text mode uses the panel's own font. Swatch mode uses a font two points larger, which makes
     * every row taller so the swatch has room, and falls back to plain Dialog 12 when no font is
     * set.
     */
    private Font getAdjustedFont()
    {
      if(fSelectionType == 1)
      {
        return super.getFont();
      }
      else
      {
        Font f = getFont();
        if (f == null)
            return new Font("Dialog", Font.PLAIN, 12);
        else
        {
            return new Font(f.getFamily(),f.getStyle(),f.getSize()+2);
        }
      }
    }

    /**
     * Must run before the list is shown, because it sets fLinesVis, the scrollbar range and the
     * panel bounds. Coordinates are relative to the window's content area, which is why the insets
     * are subtracted.
     */
    void fitOnScreen()
    {
        Rectangle listArea = new Rectangle();
        Rectangle comboboxArea = fOwner.getBoundsInWindow();
        Rectangle windowArea = fOwner.getEnclosingWindow().getBounds();
        Insets    windowInsets = fOwner.getEnclosingWindow().getInsets();
        int lineHeight = getFontMetrics(getAdjustedFont()).getHeight();
        int area_above;
        int area_below;
        int tmp;

        if(!fRestrictWidth)
          comboboxArea.width = Math.max(comboboxArea.width, fOwner.getPreferredSize().width);

        windowArea.x = 0;
        windowArea.y = 0;
        windowArea.width -= (windowInsets.left + windowInsets.right);
        windowArea.height -= (windowInsets.top + windowInsets.bottom);

        // Space above the combobox and below it, inside the window's content area.
        area_above = comboboxArea.y - windowInsets.top;
        area_below = windowArea.height - area_above - comboboxArea.height;

        // get the initial canditates for the map area
        int height = 2 + lineHeight * fItems.size();
        // The extra 2 pixels in height are for the one-pixel border at the top and bottom; all
        // items are visible until the loops below trim rows.
        fLinesVis = fItems.size();
        listArea.x = comboboxArea.x;
        listArea.width = comboboxArea.width;

        // take a guess at placing in the area below...
        if (height < area_below)
        {
            // Everything fits below, so the list drops down under the combobox.
            listArea.y = comboboxArea.y + comboboxArea.height;
            listArea.height = height;
        }
        // have to take a different tack
        else if (height >= area_above)
        {
            // The list fits neither side, so it goes on the larger side and drops whole rows until
            // it fits. Example: lineHeight 16 and 10 items give 162; with 130 below and 100 above,
            // it is trimmed to 146 and then 130, which leaves 8 rows.
            if (area_below > area_above) // area below wins
            {
                while (height > area_below)
                {
                    height -= lineHeight;
                    fLinesVis--;
                }
                listArea.y = comboboxArea.y + comboboxArea.height;
                listArea.height = height;
            }
            else               // area above wins
            {
                while (height > area_above)
                {
                    height -= lineHeight;
                    fLinesVis--;
                }
                listArea.y = comboboxArea.y - height;
                listArea.height = height;
            }
        }
        // tack worked
        else
        {
            // Too tall for below but it fits above, so its bottom edge sits on the combobox top.
            // Example: height 162 and combobox y 250 give list y 88.
            listArea.y = comboboxArea.y - height;
            listArea.height = height;
        }

        // setup and position the scrollbar
        fScrollbar.setVisibleAmount(fLinesVis);
        // Scrollbar units are rows, and its value is the index of the first visible item. Example:
        // 10 items with 8 visible give a maximum of 2.
        fScrollbar.setBlockIncrement(fLinesVis);
        fScrollbar.setMinimum(0);
        fScrollbar.setMaximum(Math.max(0, fItems.size() - fLinesVis));

        // Scrolls so the selected item is the top row where possible, clamped to the maximum so
        // the last page stays full.
        if (fSelectedIndex == -1) // item is not in the list
            fScrollbar.setValue(0);
        else
            fScrollbar.setValue(Math.min(fSelectedIndex,
                                         fScrollbar.getMaximum()));

        // With every item visible, minimum and maximum are both 0 and the scrollbar is hidden.
        if (fScrollbar.getMinimum() == fScrollbar.getMaximum())
            fScrollbar.setVisible(false);
        else
            fScrollbar.setVisible(true);

        setBounds(listArea.x, listArea.y, listArea.width, listArea.height);

        // Runs after setBounds, because positionScrollbar reads the new size.
        positionScrollbar();
    }

    public void show(Component c, int x, int y)
    {
    }

    public boolean getAutoCollapse()
    {
        return true;
    }

    public void collapse()
    {
        fOwner.hidePopup();
    }

    /**
     * Owners that are not a ColorCombobox are ignored, and the previous owner is kept.
     */
    public void setFloaterOwner(FloaterOwner owner)
    {
        if (owner instanceof ColorCombobox)
            fOwner = (ColorCombobox)owner;
    }

    public FloaterOwner getFloaterOwner()
    {
        return fOwner;
    }

    /**
     * Scrolling changes which items fill the rows, so the list area is repainted.
     */
    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        updateListArea();
    }

    public void mousePressed(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    public void mouseReleased(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    /**
     * selectAtPoint ignores the border and the scrollbar, so a click there commits whatever row
     * was last highlighted. The list collapses even when nothing is selected.
     */
    public void mouseClicked(MouseEvent event)
    {
        ColorComboboxItem item;
        selectAtPoint(event.getPoint());
        if(fSelectedIndex != -1)
        {
          item = (ColorComboboxItem)fItems.elementAt(fSelectedIndex);
          fOwner.setColor(item.getColor());
          fOwner.setText(item.getText());
          fOwner.fireAction();
        }
        collapse();
    }

    public void mouseEntered(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    public void mouseExited(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    public void mouseMoved(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    public void mouseDragged(MouseEvent event)
    {
        selectAtPoint(event.getPoint());
    }

    public void paint(Graphics g)
    {
        // get offscreen graphics and exit if unavailable
        Graphics o = fOffscreen.startRender(g);
        // Without an offscreen buffer nothing is drawn this time.
        if (o == null) return;

        FontMetrics fm = getFontMetrics(getAdjustedFont());
        int ascent = fm.getAscent();
        // offset is the text baseline of the current row; the first row starts one pixel down to
        // clear the top border.
        int offset = ascent + 1;
        int lineHt = fm.getHeight();
        ColorComboboxItem item;
        String text;

        int w = getSize().width;
        int h = getSize().height;

        // paint over the background leaving room for
        // the scrollbar and a 1 pixed margin on each side
        o.setFont(getFont());
        o.setColor(Color.black);
        // One-pixel black border around the whole panel.
        o.drawRect(0, 0, w - 1, h - 1);

        // draw the selected item as inverse video and the
        // other items as normal
        if (fScrollbar.isVisible())
            w = fScrollbar.getLocation().x - 1;
        else
            w -= 2;
        // Rows are filled up to just left of the scrollbar, or up to the right border when it is
        // hidden.
        for (int i = 0; i < fLinesVis; i++)
        {
            // Maps a visible row to an item index. Example: scrollbar value 2 and row 0 give item
            // 2.
            int currentItem = i + fScrollbar.getValue();
            // Text mode marks the selection by filling its whole row with a different decoration
            // color.
            if(fSelectionType == 1)
            {
              if(currentItem == fSelectedIndex)
                o.setColor(Decorations.getColor(4));
              else
                o.setColor(Decorations.getColor(2));
              o.fillRect(1, offset - ascent, w, lineHt);
            }
            else
            {
              // Swatch mode keeps every background plain and outlines the selected row instead.
              o.setColor(Decorations.getColor(2));
              o.fillRect(1, offset - ascent, w, lineHt);
              if(currentItem == fSelectedIndex)
              {
                o.setColor(Decorations.getColor(4));
                o.drawRect(2, offset - ascent, w-3, lineHt-1);
              }
            }
            item = (ColorComboboxItem)fItems.elementAt(currentItem);
            text = item.getText();

            if(fSelectionType == 1)
            {
              if(currentItem == fSelectedIndex)
                o.setColor(Decorations.getColor(5));
              else
                o.setColor(SystemColor.textText);
              o.drawString(text, 3, offset);
            }
            else
            {
              // A black frame inset from the row, filled one pixel inside with the item's color.
              // Any text is drawn in black over the swatch.
              o.setColor(Color.black);
              o.drawRect(5, offset - ascent + 2, w-9, lineHt - 5);
              o.setColor(item.getColor());
              o.fillRect(6, offset - ascent + 3, w-10, lineHt-6);
              o.setColor(Color.black);
              o.drawString(text, 12, offset);
            }
            offset += lineHt;
        }

        // this will only draw the scrollbar since we are
        // overriding the paint() method
        super.paint(o);

        // blit our offscreen buffer onto the screen
        fOffscreen.finishRender(g);
    }

    /**
     * Appearance 0 puts the scrollbar flush against the right edge at full height; any other
     * appearance leaves a one-pixel margin so the border stays visible.
     */
    private void positionScrollbar()
    {
        if (fScrollbar.isVisible())
        {
            int w = getSize().width;
            int h = getSize().height;
            int sw = fScrollbar.getPreferredSize().width;

            if (PlatformInfo.getAppearance() != 0)
                fScrollbar.setBounds(w - sw - 1, 1, sw, h - 2);
            else
                fScrollbar.setBounds(w - sw, 0, sw, h);
        }
    }

    /**
     * Only points strictly inside the border and left of the scrollbar count. Row = scrollbar
     * value + (y - 1) / lineHeight. Example: y 40, line height 16 and value 2 give 2 + 39/16 = 4.
     * It repaints only when the index changes.
     */
    private void selectAtPoint(Point location)
    {
        Font f = getAdjustedFont();
        FontMetrics fm = getFontMetrics(f);
        int lineHeight = fm.getHeight();
        int listWidth = fScrollbar.isVisible() ?
                        fScrollbar.getLocation().x : getSize().width;
        int listHeight = getSize().height;

        if (location.y > 0 && location.y < listHeight - 1 &&
            location.x > 0 && location.x < listWidth - 1)
        {
            int newSelection = fScrollbar.getValue() +
                               (location.y - 1) / lineHeight;
            if (newSelection != fSelectedIndex)
            {
                fSelectedIndex = newSelection;
                updateListArea();
            }
        }
    }

    // This repaints the region corresponding to the list.
    // It leaves room for the scrollbar to the right and
    // leaves room for a 1 pixle margin on all sides
    private void updateListArea()
    {
        // The first argument is the repaint delay in milliseconds; the region starts inside the
        // border at (1, 1).
        repaint(5, 1, 1,
                fScrollbar.isVisible() ?
                fScrollbar.getLocation().x - 1 : getSize().width - 1,
                getSize().height - 2);
    }

    /**
     * An item matches when both its text and color are equal. When several match, the last one
     * wins; when none match, the index stays -1.
     */
    void select(ColorComboboxItem item)
    {
      ColorComboboxItem citem;
      int i;

      fSelectedIndex = -1;
      for(i = 0; i < fItems.size(); i++)
      {
        citem = (ColorComboboxItem)fItems.elementAt(i);
        if((citem.getText().equals(item.getText())) &&
           (citem.getColor().equals(item.getColor())))
        {
          fSelectedIndex = i;
        }
      }
    }

    void addItem(ColorComboboxItem item)
    {
      fItems.addElement(item);
    }

    /**
     * Removes every match. The i-- makes the loop check the element that shifts into the freed
     * slot.
     */
    void removeItem(ColorComboboxItem item)
    {
      ColorComboboxItem citem;
      int i;

      for(i = 0; i < fItems.size(); i++)
      {
        citem = (ColorComboboxItem)fItems.elementAt(i);
        if((citem.getText().equals(item.getText())) &&
           (citem.getColor().equals(item.getColor())))
        {
          fItems.removeElementAt(i--);
        }
      }
    }

    /**
     * Same as removeItem, but the text comparison ignores case.
     */
    void removeItemIgnoreCase(ColorComboboxItem item)
    {
      ColorComboboxItem citem;
      int i;

      for(i = 0; i < fItems.size(); i++)
      {
        citem = (ColorComboboxItem)fItems.elementAt(i);
        if((citem.getText().equalsIgnoreCase(item.getText())) &&
           (citem.getColor().equals(item.getColor())))
        {
          fItems.removeElementAt(i--);
        }
      }
    }

    void removeAllItems()
    {
      fItems.removeAllElements();
    }

    void setRestrictWidth(boolean val)
    {
      fRestrictWidth = val;
    }

}

/* set emacs indentation style */
/*
* Local Variables:
* c-indent-level: 4
* end:
*/
