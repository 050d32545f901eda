package com.mathworks.mwswing;

import com.mathworks.util.Assert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** 
 *  A horizontal toolbar useful for displaying small fixed width labels and text fields.  
 *  It contains a default "Field" label which occupies the Center part of the
 *  layout.  This "field" is reserved for short messages that display
 *  information to the user.
 *  <P>
 *  You can add additonal LabeledFields to the East side of this status bar  (for example, 
 *  to display cursor position or anything else you require).  LabeledFields are 
 *  blocks containing one or more static labels and one or more short text fields.
 */
public class MJStatusBar extends MJPanel {
    protected Field        fMainField;
    protected Box          fWestBox;
    protected Box          fEastBox;
    
    // protected constants
    protected final static int      X_MARGIN = 4;
    protected final static int      FIELD_GAP = 2;  
    protected final static int      MAIN_FIELD_MIN_WIDTH = 20;
    protected final static String   BLANK = " ";

    /**
     * Built once when the class loads, from whatever UIManager colors are installed then, and
     * shared by every status bar, labeled field and field. Later look-and-feel or system color
     * changes do not reach it.
     */
    protected static final Border BEVEL = new NarrowBevelBorder(
							   BevelBorder.LOWERED,
							   UIManager.getColor("controlLtHighlight"),
							   UIManager.getColor("controlShadow"));
    
    /** 
     *  Creates a new status bar whose main field has no bevel border.
     */
    public MJStatusBar() {
        this(false);
    }

    /** 
     *  Creates a new status bar.  Set the <I>border</I> parameter to true if you 
     *  want the main field of the status bar to have a bevel edge.
     */
    public MJStatusBar(boolean border) {
        // The main field is placed with super.add because this class's own add methods reject
        // CENTER.
        super(new BorderLayout());

        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 2));
        
	    // create main field with a minimum width
	    fMainField = new Field(BLANK, MAIN_FIELD_MIN_WIDTH, border);
        super.add(fMainField, BorderLayout.CENTER);
    }   
    
    /**
     * Changes the font to be used by the message label and any LabeledFields in this
     * status bar.  Alternate font is passed on to children.
     */
    public void setFont(Font font) {
        // This can run before the constructor has assigned the fields, so each one may still be
        // null.
        super.setFont(font);
        if (fMainField != null) {
            fMainField.setFont(font);
        }
        if (fEastBox != null) {
            setFontForChildren(fEastBox, font);
        }
        if (fWestBox != null) {
            setFontForChildren(fWestBox, font);
        }
    }
    
    /**
     * Only direct children of these three types change; struts and other components keep their
     * fonts. A LabeledField passes the font on to its own children.
     */
    static protected void setFontForChildren(Container parent, Font font) {
        for (int i = 0, n = parent.getComponentCount(); i < n; i++) {
            Component child = parent.getComponent(i);
	        if ((child instanceof Field) || 
                (child instanceof LabeledField) ||
                (child instanceof JLabel)) {
                child.setFont(font);
            }
        }
    }

    /** 
     *  Adds an arbitrary component to this status bar.
     *  The component is added to the EAST region.
     */
    public Component	add(Component c) {
    	// Delegates to add(Component, Object), so the component lands in the east box after a gap.
    	add(c, BorderLayout.EAST);
        return c;
    }
    
    // all of these methods are disabled
    public Component	add(String s, Component c) { if (c != null) throw new UnsupportedOperationException(); else return null; }
    /**
     * These overloads would bypass the east and west boxes. A null component returns null without
     * error.
     */
    public Component	add(Component c, int i) { if (c != null) throw new UnsupportedOperationException(); else return null; }
    public void 		add(Component c, Object s, int i) { throw new UnsupportedOperationException(); }
    
    /** 
     *  Adds an arbitrary component to this status bar.<br>
     *  A null or EAST constraint tacks the new component on to the existing
     *  EAST components; a WEST constraint tacks it on to the existing WEST
     *  components.  Any other constraint is rejected.
     */
    public void	add(Component c, Object con) {
        // Constraints are compared by identity first and then with equals, so an equal string
        // built elsewhere is accepted too.
        if (con == null) {
            con = BorderLayout.EAST;
        }
        
        // check for unsupported border positions
    	if (con != BorderLayout.EAST && !con.equals(BorderLayout.EAST)) {
    	    // Boxes are created on first use and added with super.add to skip this override. Every
    	    // later component gets a FIELD_GAP (2 pixel) strut before it, so three east components
    	    // give component, gap, component, gap, component.
    	    if (con == BorderLayout.WEST || con.equals(BorderLayout.WEST)) {
    	        // add extra component to west 
        		if (fWestBox == null) {
        		    fWestBox = Box.createHorizontalBox();
        		    super.add(fWestBox, BorderLayout.WEST);
        		} else {
        		    fWestBox.add(Box.createHorizontalStrut(FIELD_GAP));
        		}
        		
        		fWestBox.add(c);	
    	        
	        } else {
	            // CENTER and any other constraint are refused, because CENTER holds the main
	            // field.
	            throw new IllegalArgumentException("cannot add component: constraint must be BorderLayout.EAST or BorderLayout.WEST (or null)");
	        }
	    } else {
            // add component to east 
    		if (fEastBox == null) {
    		    fEastBox = Box.createHorizontalBox();
    		    super.add(fEastBox, BorderLayout.EAST);
    		} else {
    		    fEastBox.add(Box.createHorizontalStrut(FIELD_GAP));
    		}
    		
    		fEastBox.add(c);
        }
    }    
  
    /**
     * Removing by index is not supported.
     */
    public void remove(int index) {
        throw new UnsupportedOperationException();
    }


    /**
     * Removes the westBox or eastBox component that equals the specified component.
     */
    public void remove(Component c) {
        // Only direct children of the east or west box are removed; anything else is ignored. The
        // strut added before the component stays in the box.
        if (fEastBox != null && c.getParent() == fEastBox) {
            fEastBox.remove(c);
            
        } else if (fWestBox != null && c.getParent() == fWestBox) {
            fWestBox.remove(c);
            
        }
    }

    /**
     *	Clears the message in the primary status field.
     */
    public void clearText() {
        // A single space rather than an empty string, so the field keeps one line of text height
        // when there is no message.
        fMainField.setText(BLANK);
    }

    /**
     *	Sets the message in the primary status field; null clears it.
     */
    public void setText(String message) {
        if (message == null) {
            message = BLANK;
        }
        fMainField.setText(message);
    }
    
    /**
     * If no text is displayed in the primary status field,
     * returns null.  Otherwise, returns the displayed text.
     */
    public String getText() {
        String msg = fMainField.getText();
        return (msg == BLANK) ? null : msg;
    }
    
    
    public static class LabeledField extends JPanel {
        
        protected Field[]   fValueFields;

        /*
         *  Creates a labeled field component with 1 sub-field, having size 
         *  given by the <I>width</I> parameter.
         *  Set <I>border</I> to true to get fancy 
         *  bevel edge around labeled field.
         */
        public LabeledField(String label, int width, boolean border) {
            this(makeArray(label), makeArray(width), border);
        }
        
        static String[] makeArray(String string) {
            return new String[] {string};
        }
        
        static int[] makeArray(int n) {
            return new int[] {n};
        }
        
        /*
         *  Creates a labeled field component having an array
         *  of sub-fields arranged in a horizontal BoxLayout.  Displays label string followed 
         *  by value field.  Labels and value fields alternate throughout full array.  
         *  Set <I>border</I> to true to give whole set of fields 
         *  beautiful bevelled border (sub-fields will have no border).
         */
        public LabeledField(String[] labels, int[] widths, boolean border) {
            // Each sub-field adds four children: strut, label, strut, value field. Two labels give
            // eight children.
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            setHasBorder(border);  // set appearance

            // initialize fields
            Assert._assert(labels.length == widths.length);
            // labels and widths must have the same length. Each value field gets its width as a
            // fixed width and has no border of its own.
            fValueFields = new Field[labels.length];            
             
            // alternate add label and value until no labels left
            for (int i=0; i<labels.length; i++) {
                add(Box.createHorizontalStrut(X_MARGIN));
                JLabel label = new MJLabel(labels[i]);
                label.setOpaque(true);
                add(label);
                add(Box.createHorizontalStrut(X_MARGIN));

                fValueFields[i] = new Field(widths[i], false);
                add(fValueFields[i]);
            }
        }
        
        /**
         * Changes the font used by all permanent labels and values in the 
         * LabeledField. This does not alter the message string label.
         */
        public void setFont(Font font) {
            // Only the children change; the panel's own font is left as it was.
            setFontForChildren(this, font);
        }
        
        /**
         *  Set the style (with or without fancy bevelled border)
         */
        public void setHasBorder(boolean border) {
            if (border) {
                setBorder(BEVEL);

            } else if (getBorder() != null) {
                setBorder(null);
            }
        }
       
        /**
         *  Change the value displayed in a sub-field.
         */
        public void setValue(int iField, String value) {
            // iField must be less than the number of labels.
            Assert._assert(iField < fValueFields.length);
            fValueFields[iField].setText(value);
        }
        
        public void setValue(int iField, int value) {
            setValue(iField, Integer.toString(value));
        }
        
    }
    
    
    
    /**
     *  Fields are very simple labels with fixed or mimimum width that may optionally
     *  have a beveled edge.  There is a little blank space (margin) on the left side
     *  to prevent the text from running right into the bevel.  The text can be
     *  changed using the setText() method.
     *  For all practical purposes, treat this like a Swing JLabel component.
     */
    public static class Field extends JLabel {
        
        // protected
	    
	protected int			fMinWidth;
        protected int                   fFixedWidth;

	/**
	 * A left margin of X_MARGIN (4) pixels and none on the other sides, shared by all fields.
	 */
	protected static final Border MARGINS = BorderFactory.createEmptyBorder(0, X_MARGIN, 0, 0);
	
        
        /**
          *  Creates new field with a minimum width (i.e. it may become bigger
          *  if the text does not fit).  The preferred size may be different
          *  from the actual size, depending on the layout manager.
          *  Every field is either created with the minimum width or with
          *  a fixed width.
          */
         public Field(String message, int width, boolean border) {
             super(message);
             // JLabel is not opaque by default; this makes the field paint its background.
             setOpaque(true);
             setHasBorder(border);
             fMinWidth = width;
         }     
         
         /**
          *  Creates new field with fixed width.  The preferred size may be different
          *  from the actual size, depending on the manger.  Every field is either
          *  created with a  minimum width or with a fixed width.
          */
         public Field(int width, boolean border) {
             // No text. A width of 0 here means no fixed width, so the size follows the text.
             setOpaque(true);
             setHasBorder(border);
             fFixedWidth = width;
         }
          
        /**
         *  Set a bevel edge with margins, or margins only.
         */
        public void setHasBorder(boolean border) {
            if (border) {
                setBorder(BorderFactory.createCompoundBorder(BEVEL, MARGINS));
            } else {
                setBorder(MARGINS);
            }
        }
        
        /* 
         * We don't ever want to become smaller than the value that is
         * returned from the getPreferredSize().
         */
        public Dimension getMinimumSize() {
            // Minimum equals preferred, so layouts cannot squeeze the field below its text or
            // fixed width.
            return getPreferredSize();
        }
        
        /* 
         * We don't ever want to become wider than the value that is
         * returned from the getPreferredSize().
         */
        public Dimension getMaximumSize() {
            // The width is pinned to the preferred width, while the height may stretch up to 1000.
            Dimension d = getPreferredSize();
	        d.height = 1000;
	        return d;
        }
        
        /*
	    * The preferred width is the fixed width if one was given, otherwise at
	    * least the minimum width; if neither applies, the border insets are
	    * added to the calculated width.
	    */
        public Dimension getPreferredSize() {
            // Worked widths: fixed 60 gives 60 whatever the text. Minimum 20 with a computed 14
            // gives 20. Minimum 20 with a computed 35 adds the left and right insets, giving 39
            // with MARGINS alone (4 + 0).
            Dimension d = super.getPreferredSize();
            if (fFixedWidth != 0) {
                d.width = fFixedWidth;  // override calculated size
            } else if (fMinWidth != 0 && fMinWidth > d.width) {
                d.width = fMinWidth;
            } else if (getBorder() != null) {
                d.width += getBorder().getBorderInsets(this).right +
                    getBorder().getBorderInsets(this).left;
            }
            
            return d;
        }
    }
}
