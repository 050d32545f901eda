package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.BooleanEditor;
import com.mathworks.beans.editors.CallbackEditor;
import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.jmi.bean.UDDArrayEditor;
import com.mathworks.jmi.bean.UDDArrayIndexedEditor;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * One row of the property inspector, showing one named property of a target. Child rows are built
 * by expand and dropped by collapse. The click, mouse and edit hooks here do nothing and return
 * false; subclasses override them.
 */
class PropertyCell {
    private static final int NAME_COLUMN = 0;
    private static final int VALUE_COLUMN = 1;
    private static final int DEFAULT_PRECISION = 3;
    private static final int NO_INDEX = -1;
    
    protected PropertyViewList fView;
    private NamedEditor fEditor;
    private PropertyTarget fTarget;
    private PropertyTarget fChildTarget;	// target of the expanded children
    private int fItemId;
    private int fIndex;
    private int fIndexCount;
    private Vector fCells;
    protected static Image sReadOnlyIcon = null;
	
    PropertyCell(PropertyViewList view, PropertyTarget target, int parentId, int itemId, NamedEditor editor) {
        // Both columns start empty. drawName and drawValue paint the real text, so the view row
        // needs no strings.
        String[] names = {"", ""}; 
        this.fView = view;
        fItemId = itemId;
        fEditor = editor;
        fTarget = target;
        fChildTarget = null;
        fIndex = NO_INDEX;
        fCells = new Vector();
        /*
         * Insert a blank line in the view.  The name and value will be filled in later.
         */
        boolean expandable = MWPropertyEditorUtils.canExpand(fEditor.getEditor());
        // The row is inserted during construction, so every cell made by makePropertyCell already
        // occupies a row under parentId.
        fView.add(parentId, fItemId, names, null, expandable);
        initIcons();
    }
    
    /*
     * This node is "Indexed" if the Editor is a UDDArrayEditor.
     */
    private boolean isIndexedPropertyCell() {
        if (fEditor.getEditor() instanceof UDDArrayEditor) {
            return true;
        }
        return false;
    }
    
    /*
     * This cell is expanding.  If it is an indexed editor, then add one subnode for each
     * index.  If it is any other type of editor, then iterate over children in the normal manner.
     */
    Vector expand() {
        Vector cells = new Vector();
        PropertyTarget tgt = null;
        // Child ids come from a block derived from this id: item 3 gives children 4000, 4001 and
        // so on. Ids stay distinct only while each cell has fewer than 1000 children.
        int itemId = 1000 * (fItemId + 1);
        
        boolean visible = fView.isVisible();
        
        /*
         * If the view is visible, hide it until all children are inserted via the
         * iteration below, then turn visibility back on, so the view is redrawn once
         * rather than once per added child.
         */
        if (visible) {
            fView.setVisible(false);
        }
        
        // An array property gets one child per element. All children share this cell's name and
        // target, and each gets its own UDDArrayIndexedEditor. setIndex marks the child as an
        // element.
        if (isIndexedPropertyCell()) {
            fIndexCount = fTarget.getIndexCount(fEditor.getName());
            for (int i = 0; i < fIndexCount; i++) {
                NamedEditor editor = new NamedEditor(fEditor.getName(), new UDDArrayIndexedEditor(), true);
                PropertyCell cell = makePropertyCell(fView, fTarget, fItemId, itemId++, editor);
                cell.setIndex(i);
                cells.addElement(cell);
            }
            
        } else {
        	
            // An element row reads the values of its own element. Every other row reads the whole
            // property.
            if (fIndex != NO_INDEX) {
                tgt = fTarget.getValues(fEditor.getName(),fIndex);
            } else {
                tgt = fTarget.getValues(fEditor.getName());
            }
            // Kept so refreshChildren can compare the objects before and after a refresh. It is
            // null when the property has no child values.
            fChildTarget = tgt;
            if (tgt != null) {
                
                while (tgt.hasMoreProperties()) {
                    
                    NamedEditor editor = tgt.nextProperty();
                    
                    if (editor != null) {
                        // A read-only parent makes all of its children read-only.
                        if (!fEditor.isEditable()) {
                            editor.setParentReadOnly();
                        }
                        
                        // && binds tighter than ||. A child shows if it has an editor and is
                        // editable, or whenever read-only properties are shown, even with no
                        // editor. makePropertyCell then returns null, so fCells can hold nulls.
                        if (editor.getEditor() != null && editor.isEditable() ||
                           (fView.getShowReadOnly())) {
                            PropertyCell cell = makePropertyCell(fView, tgt, fItemId, itemId++, editor);
                            cells.addElement(cell);
                        }
                    }
                }
            }
        }
        
        /*
         * Restore the visibility of the view now that all children are inserted.
         */
        if (visible) {
            fView.setVisible(true);
        }
        
        fCells = cells; 
        
    	return cells;
    }
    
    /**
     * Drops the child target and the child list and removes every descendant row. A later expand
     * rebuilds them from scratch.
     */
    void collapse() {
        fChildTarget = null;
        fCells.removeAllElements();
        fView.removeDescendants(fItemId);
    }

    /*
     * This method calls itself recursively on all children of the current cell.  If a change
     * in the objects (instances are no longer of same type) is detected, then cells are 
     * deleted and removed.
     */
    void refreshChildren() {
        if (fChildTarget != null) {
            // The objects are read before and after refreshValues so the two arrays can be
            // compared slot by slot.
            Object[] objects = fChildTarget.getObjects();
            fChildTarget.refreshValues();
            Object[] newObjects = fChildTarget.getObjects();
            // A rebuild is needed when the count differs, when a slot switches between null and
            // non-null, or when its class changes. A new object of the same class keeps the
            // subtree.
            boolean rebuild = (objects.length != newObjects.length);
            if (!rebuild) {
                for (int i = 0; i < objects.length; i++) {
                    Object obj1 = objects[i];
                    Object obj2 = newObjects[i];
                    /*
                     * Compare the "old" object with the new one.  If they both are not
                     * null, then check if they are the same type of object.  If they are
                     * non-null and not of the same type, rebuild.
                     */
                    if (obj1 != null && obj2 == null) {
                        rebuild = true;
                    } else if (obj1 == null && obj2 != null) {
                        rebuild = true;
                    } else if (obj1 != null && obj2 != null) {
                        if (obj1.getClass() != obj2.getClass()) {
                            rebuild = true;
                        }
                    }
                }
            }
            /*
             * The instance targets have changed.  Delete the entire subtree and rebuild it.
             */
            if (rebuild) {
                // collapse drops the old rows, and the view's expand builds new ones from the
                // current objects and registers them, so the loop below visits the new children.
                collapse();
                fView.expand(this);
            }
        }
        
        // Null entries left by expand are skipped.
        for (int i = 0; i < fCells.size(); i++) {
            if (fCells.elementAt(i) != null) {
                ((PropertyCell)fCells.elementAt(i)).refreshChildren();
            }
        }
    }
    
    void dispose() {
        // For subclasses to implement.
    }
    
    void customEditorClosed() {
        // For subclasses to implement.
    }
    
    boolean isTracking() {
        return false;
    }

    void updateBounds() {
        // For subclasses to implement.
    }    
    
    boolean isEditable() {
        return fEditor.isEditable();
    }
    
    boolean isEditInProgress() {
        // For subclasses to implement.
        return false;
    }
    
    void finishEdit() {
        // For subclasses to implement.
    }
    
    PropertyEditor getEditor() {
        return fEditor.getEditor();
    }
    
    String getName() {
        return fEditor.getName();
    }
    
    PropertyViewList getView() {
        return fView;
    }

    int getIndex() {
        return fIndex;
    }
    
    void setIndex(int index) {
        fIndex = index;
    }
    
    int getItemId() {
        return fItemId;
    }
    
    private Color textColor(int column, boolean hasFocus) {
        Color color;
        if (column == VALUE_COLUMN && !isEditable()) {
            color = Decorations.getColor(9);  
        } else if (column == NAME_COLUMN && fView.isSelected(fItemId)) {
            color = Decorations.getColor(5, hasFocus, null);
        } else {
            color = Color.black;
        }
        return color;
    }

    void drawName(Graphics g, Rectangle rect, boolean hasFocus) {
        Point pos = textPos(g, rect);
        Color gridColor = Decorations.getColor(2);
        
        if (fView.isSelected(fItemId)) {
            g.setColor(Decorations.getColor(4, hasFocus, gridColor));
            g.fillRect(rect.x, rect.y+1, rect.width, rect.height-1);
        }
        g.setColor(textColor(NAME_COLUMN, hasFocus));
        if (fIndex != NO_INDEX) {
            // Element rows show a 1-based position instead of the name: index 0 is drawn as "1".
            g.drawString(Integer.toString(fIndex+1), pos.x, pos.y);
        } else {
            g.drawString(fEditor.getName(), pos.x, pos.y);
        }
    }

    void drawValue(Graphics g, Rectangle rect) {
        // Gray out the value text if editing is disabled.
        Decorations.getColor(2);
        // A square of side rect.height-1 on the left holds the read-only icon, and the value text
        // starts to its right. For example, a row 20 high gives a 19x19 square, and the text
        // starts 19 px further right.
        Rectangle b1 = new Rectangle(rect.x, rect.y+1, 
                                     rect.height-1, rect.height-1);
        Rectangle value = new Rectangle(b1.x + b1.width, b1.y, 
                                        rect.width - b1.width, b1.height);
        g.setColor(textColor(VALUE_COLUMN, true));
		if ( !(fEditor.isMixed()) ) {
            if (fEditor.getEditor().isPaintable()) {
				fEditor.getEditor().paintValue(g, value);
            } else if (fEditor.getEditor().getAsText() != null) {
                Point pos = textPos(g, value);
                String text = fEditor.getEditor().getAsText();
                // Doubles are formatted with the US locale, one to three fraction digits and no
                // grouping: 2 becomes "2.0" and 1234.56789 becomes "1234.568".
                if (fEditor.getEditor().getValue() instanceof Double) {
                    NumberFormat nf = NumberFormat.getInstance(Locale.US);
                    nf.setParseIntegerOnly(false);
                    nf.setMinimumFractionDigits(1);
                    nf.setMaximumFractionDigits(DEFAULT_PRECISION);
                    nf.setGroupingUsed(false);
                    text = nf.format(fEditor.getEditor().getValue());
                }
                g.drawString(text, pos.x, pos.y);
            }
		} else {
            // This sets the font on g itself, so it stays in effect for anything drawn later with
            // the same Graphics.
            g.setFont(new Font("SansSerif", Font.ITALIC, 9));
            Point pos = textPos(g, value);
            g.drawString("Mixed", pos.x, pos.y);
		}
        if (!isEditable()) {
            if (sReadOnlyIcon != null) {
                g.drawImage(sReadOnlyIcon,b1.x+1,b1.y+1, fView);
            }
        }
    }

    boolean clickName(Point pos, Rectangle rect) {
        // For subclasses to implement.
        return false;
    }

    boolean clickValue(Point pos, Rectangle rect) {
        // For subclasses to implement.
        return false;
    }

    boolean mouseReleased(Point pos) {
        // For subclasses to implement.
        return false;
    }

    boolean mouseDragged(Point pos) {
        // For subclasses to implement.
        return false;
    }

    /**
     * The text starts 3 px in from the left edge. The baseline centres max ascent plus max descent
     * vertically. For example, y 10, height 20, ascent 12 and descent 4 give y = 10 + 12 + (20 -
     * 16) / 2 = 24.
     */
    Point textPos(Graphics g, Rectangle rect) {
        FontMetrics fm = g.getFontMetrics();
        Point p = new Point();
        int ascent = fm.getMaxAscent();
        int textHeight = ascent + fm.getMaxDescent();
        p.x = rect.x + 3;
        p.y = rect.y + ascent + (rect.height - textHeight) / 2;
        return p;
    }

    private void initIcons() {
        // The icon is shared by all cells and loaded by the first cell constructed.
        if (sReadOnlyIcon == null) {
         	sReadOnlyIcon = (new MWImageResource
                             ("/com/mathworks/page/ide/inspector/resources/readonlyicon.gif")).getImage();
        }
    }
    
    /*
     * Static factory to make new property cells.
     */
    static PropertyCell makePropertyCell(PropertyViewList view, PropertyTarget target, 
                                         int parentId, int itemId, NamedEditor editor) {
        // Order matters. Custom-editor support is checked first, so a callback or boolean editor
        // that also supports a custom editor gets a custom cell. Returns null when the NamedEditor
        // has no PropertyEditor.
        PropertyCell cell = null;
        
        PropertyEditor pe = editor.getEditor();
        if (pe != null) {
            if (pe.supportsCustomEditor()) {
                if( pe.getTags() != null ){
                    cell = new PropertyCellCustomEnum(view, target, parentId, itemId, editor);
                } else if (MWPropertyEditorUtils.supportsInPlaceEditing(pe)) {
                    cell = new PropertyCellCustomEdit(view, target, parentId, itemId, editor);
                } else {
                    cell = new PropertyCellCustom(view, target, parentId, itemId, editor);
                }
            } else if (pe instanceof CallbackEditor) {
                cell = new PropertyCellCallback(view, target, parentId, itemId, editor);
            } else if (pe instanceof BooleanEditor) {
                cell = new PropertyCellBoolean(view, target, parentId, itemId, editor);
            } else if(pe.getTags() != null) {
                cell = new PropertyCellEnum(view, target, parentId, itemId, editor);
            } else {
                cell = new PropertyCellEditField(view, target, parentId, itemId, editor);
            } 
        }
        return cell;
    }
}
