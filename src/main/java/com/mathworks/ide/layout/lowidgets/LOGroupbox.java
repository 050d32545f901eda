package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWGroupbox;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

public class LOGroupbox extends MWGroupbox
{
    // These are the numbers that govern the preferred and (to a lesser
    // extent) the minimum sizes of the groupbox.
    private static final int kExtraWidth  = 60;
    private static final int kExtraHeight = 40;

    private static final int kMinWidth  = 8;
    private static final int kMinHeight = 8;

    public LOGroupbox(String label)
    {
        super( label, 0 );
        // With a null layout, children keep the bounds set on them, and nothing repositions them
        // when the groupbox resizes.
        this.setLayout( null );
    }
    
    
    /**
    * @return Returns an appropriate default size for the component.
    * The groupbox is space-hungry horizontally; the calculation is
    * sensitive to the width of the label text.
    */ 
    public Dimension getPreferredSize()
    {
        // Example: side insets of 4 each, top 16, bottom 4, and a 100-pixel label give width 8 +
        // max(104, 60) = 112 and height 20 + 40 = 60. An empty label gives width 68.
        Dimension d;

        // The idea of getting not just the pref width but the insets
        // also is that later on it will permit the addition
        // of groupboxes for title.
        Insets ins = getInsets();

        // Now figure out the length of the text. That could help
        // find out how wide the title should be. The idea here is
        // that the parent uses this size calculation to determine
        // approximate  sizes at creation time.
        int lenLabel = 0;
        String label = getLabel();
        if ( label != null && label.length() > 0 )
        {
            FontMetrics fm = getFontMetrics( getFont() );
            // The label gets 4 extra pixels. Without font metrics the label counts as zero width.
            if ( fm != null )
                 lenLabel = fm.stringWidth(label) + 4;
        }

        // Give the caller a minimum pref width
        d = new Dimension( (ins.left + ins.right) + Math.max(lenLabel, kExtraWidth),
			   (ins.top + ins.bottom) + kExtraHeight );
        return d;
    }
    
    
    /**
    * @return Returns a minimum size that the groupbox is prepared to live with,
    * that's sensitive to the width of its title.
    */
    public Dimension getMinimumSize()
    {
        // Unlike the preferred size, the height ignores the label and uses only the insets,
        // floored at 8. The width is insets plus label, also floored at 8.
        Dimension d;

        // The idea of getting not just the pref width but the insets
        // also is that later on it will permit the addition
        // of groupboxes for title.
        Insets ins = getInsets();

        // Now figure out the length of the text. That could help
        // find out how wide the title should be. The idea here is
        // that the parent uses this size calculation to determine
        // approximate  sizes at creation time.
        int lenLabel = 0;
        String label = getLabel();
        if ( label != null && label.length() > 0 )
        {
            FontMetrics fm = getFontMetrics( getFont() );
            if ( fm != null )
                 lenLabel = fm.stringWidth(label) + 4;
        }

        // Give the caller at least a tiny min width, and enforce a min height.
        d = new Dimension( Math.max((ins.left + ins.right) + lenLabel, kMinWidth),
			   Math.max((ins.top + ins.bottom), kMinHeight) );
        return d;
    }

} // class
