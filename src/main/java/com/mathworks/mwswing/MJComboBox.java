/*
 * Combo box that installs its own renderer and editor, both padded by a shared empty border, and
 * swaps in custom Windows, Motif or Metal UIs whose popups may grow wider than the box. The custom
 * UIs' createPopup stores the popup in fPopup, which getPopupScrollPane reads while the popup is
 * showing. When MJUtilities reports threading checks enabled, construction adds listeners on the
 * model, items and properties, and setModel moves the model listener to each new model.
 */
package com.mathworks.mwswing;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MJComboBox extends JComboBox {

    private ListDataListener fModelSafetyListener;
    /**
     * Package-visible so the nested UI classes can read it; false by default, which lets the popup
     * widen to the box's preferred width.
     */
    boolean fConstrainPopupWidth;
    private BasicComboPopup fPopup;

    /**
     * Shared by every renderer and editor: 1 pixel top and bottom, 4 pixels left and right.
     */
    private static Border sWiderBorder = new EmptyBorder(1, 4, 1, 4);

    public MJComboBox() {
        super();
        doDefaultSetup();
    }

    public MJComboBox(ComboBoxModel dataModel) {
        super(dataModel);
        doDefaultSetup();
    }

    public MJComboBox(Object[] items) {
        super(items);
        doDefaultSetup();
    }

    public MJComboBox(Vector<?> items) {
        super(items);
        doDefaultSetup();
    }

    public void updateUI() {
        /* Installs a custom UI for the known combo box UI classes,
         * otherwise falls back to the default.
         */
        Object o = UIManager.get("ComboBoxUI");
        // The look and feel's UI class name is compared as a string; any other UI falls back to
        // the default, and then fPopup is never set, so getPopupScrollPane returns null.
        if (o.equals("com.sun.java.swing.plaf.windows.WindowsComboBoxUI")) {
            setUI(new CustomWindowsUI(this));
        } else if (o.equals("com.sun.java.swing.plaf.motif.MotifComboBoxUI")) {
            setUI(new CustomMotifUI(this));
        } else if (o.equals("javax.swing.plaf.metal.MetalComboBoxUI")) {
            setUI(new CustomMetalUI(this));
        } else {
            super.updateUI();
        }
    }
    
    /**
     * Run by every constructor after the superclass constructor has built the model and UI.
     */
    private void doDefaultSetup() {
        addSafetyListeners();
        BasicComboBoxRenderer defaultRenderer = 
            new DefaultBorderRenderer(this);
        setRenderer(defaultRenderer);
        setEditor(new DefaultEditor());
    }

    public void setConstrainPopupWidth (boolean b) {
        fConstrainPopupWidth = b;
    }


    public boolean isPopupWidthConstrained () {
        return fConstrainPopupWidth;
    }

    
    /** We override the minimum size here so that the minimum width
     * is always 20 pixels.
*/
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        // Only the width is forced; the height comes from the superclass.
        d.width = 20;
        return d;
    }

    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            fModelSafetyListener = new ModelSafetyListener();
            // Attached to the model present at construction; setModel carries it over on
            // replacement.
            getModel().addListDataListener(fModelSafetyListener);
            addItemListener(new ItemSafetyListener(this));
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    public void setEditable(boolean b) {
        super.setEditable(b);

        /* Wire up the accessible name off of the parent for easier access.  */
        if (b) {
            // Runs only when turning editable, and an accessible name already set on the editor
            // component is kept.
            AccessibleContext ac = getEditor().getEditorComponent().getAccessibleContext();
            if (ac.getAccessibleName() == null) {
                ac.setAccessibleName(getAccessibleContext().getAccessibleName());
            }
        }
    }

    public void setModel(ComboBoxModel newModel) {
        // The listener must leave the old model before super.setModel replaces it; with checks
        // disabled the field is null and nothing moves.
        if (fModelSafetyListener != null) {
            getModel().removeListDataListener(fModelSafetyListener);
            newModel.addListDataListener(fModelSafetyListener);
        }
        super.setModel(newModel);
    }
       
    private class ModelSafetyListener implements ListDataListener {
        public void intervalAdded(ListDataEvent e) {
        	/*
        	 * Verification is skipped if not visible yet.
        	 */
            if (isShowing()) {
            	// The thread assertion runs only once the box is showing, so a model filled before
            	// display does not trip it.
            	MJUtilities.assertIsEventThread();
            }
        }
        public void intervalRemoved(ListDataEvent e) {
            if (isShowing()) {
            	MJUtilities.assertIsEventThread();
            }
        }
        public void contentsChanged(ListDataEvent e) {
            if (isShowing()) {
            	MJUtilities.assertIsEventThread();
            }
        }
    }

    public static class DefaultBorderRenderer extends BasicComboBoxRenderer {
        private final MJComboBox box;

        /**
         * Setting the border here replaces the inherited one for every cell this renderer returns.
         */
        public DefaultBorderRenderer(final MJComboBox box) {
            this.box = box;
            // This renderer uses the wider border in place of the inherited no-focus border, which
            // also pads every cell.
            setBorder(sWiderBorder);
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component c =
                super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            /*
             * Under the Motif look and feel, unselected cells of an editable
             * combo box are painted with the text field background.
             */
            if (!isSelected
                    && box.isEditable()
                    && (UIManager.getLookAndFeel().getClass().getName()
                        .equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))) {
                // Applies only to unselected cells of an editable box under the Motif look and
                // feel, matched by its class name.
                c.setBackground(UIManager.getColor("TextField.background"));
            }
            
            return c;
        }
    }

    public static class DefaultEditor extends BasicComboBoxEditor {
        public DefaultEditor(int size) {
            // Replaces the superclass's protected editor field with a text field of the given
            // column count, 9 by default.
            editor = new BorderTextField("", size);
            editor.setBorder(sWiderBorder);
        }

        public DefaultEditor() {
            this(9);
        }

        static class BorderTextField extends MJTextField {
            public BorderTextField(String value, int columns) {
                super(value, columns);
            }
            public void setText(String string) {
                // Setting identical text is skipped, so rewriting the same value does not replace
                // the document content; a null argument never equals the current text and still
                // reaches super.setText.
                if (getText().equals(string)) {
                    return;
                }
                super.setText(string);
            }
        }
    }

    static class CustomWindowsUI extends WindowsComboBoxUI {
        final MJComboBox box;

        CustomWindowsUI (final MJComboBox box) {
            this.box = box;
        }
        
        protected ComboPopup createPopup() {
            BasicComboPopup p = new BasicComboPopup(comboBox) {
                            protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                                // Unless constrained, the popup is at least as wide as the box's
                                // preferred width; for example, preferred width 150 and proposed
                                // width 120 give 150, while 200 stays 200.
                                if (!box.fConstrainPopupWidth) pw = Math.max(comboBox.getPreferredSize().width, pw);
                                return super.computePopupBounds(px, py, pw, ph);
                            }
                };
            // Makes the popup report the combo box as its accessible parent.
            p.getAccessibleContext().setAccessibleParent(comboBox);
            // Each new popup replaces the stored one, so fPopup always refers to the latest UI's
            // popup.
            box.fPopup = p;
            return p;
        }
    }

    static class CustomMotifUI extends MotifComboBoxUI {
        final MJComboBox box;

        CustomMotifUI(final MJComboBox box) {
            this.box = box;
        }
        
        /**
         * Same widening popup as the Windows variant, on the Motif base UI.
         */
        protected ComboPopup createPopup() {
            BasicComboPopup p = new BasicComboPopup(comboBox) {
                protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                    if (!box.fConstrainPopupWidth) pw = Math.max(comboBox.getPreferredSize().width, pw);
                    return super.computePopupBounds(px, py, pw, ph);
                }
            };
            p.getAccessibleContext().setAccessibleParent(comboBox);
            box.fPopup = p;
            return p;
        }
    }
    
    static class CustomMetalUI extends MetalComboBoxUI {
        final MJComboBox box;

        CustomMetalUI(final MJComboBox box) {
            this.box = box;
        }
        
        /**
         * Same widening popup as the Windows variant, on the Metal base UI.
         */
        protected ComboPopup createPopup() {
            BasicComboPopup p = new BasicComboPopup(comboBox) {
                protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                    if (!box.fConstrainPopupWidth) pw = Math.max(comboBox.getPreferredSize().width, pw);
                    return super.computePopupBounds(px, py, pw, ph);
                }
            };
            p.getAccessibleContext().setAccessibleParent(comboBox);
            box.fPopup = p;
            return p;
        }
    }
    
    /**
     * Returns null unless a custom UI built the popup and it is visible now.
     */
    JScrollPane getPopupScrollPane() {
        if ((fPopup != null) && isPopupVisible()) {
            // Only the popup's first child is checked; anything other than a JScrollPane gives
            // null.
            Component c = fPopup.getComponent(0);
            if (c instanceof JScrollPane) return (JScrollPane)c;
        }
        return null;
    }

	
}
