// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.studio.propeditors.EnumEditor), which is not served: a property
// editor that picks one constant of an Enum class from a combo box.
package com.mathworks.toolbox.stw.studio.propeditors;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.toolbox.stw.enum_.Enum;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Offers the constants of the value's Enum class, shown by display name.
 */
public class EnumEditor extends PropertyEditorSupport {
    private final MJComboBox fComboBox = new MJComboBox();
    private Class<?> fEnumClass;

    public EnumEditor() {
        final ListCellRenderer renderer = fComboBox.getRenderer();
        fComboBox.setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean hasFocus) {
                Object shown = value instanceof Enum ? ((Enum) value).getDisplayName() : value;
                return renderer.getListCellRendererComponent(list, shown, index, isSelected, hasFocus);
            }
        });
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return fComboBox;
    }

    /** Selects value, first listing the constants of its class if they are not listed yet. */
    public void setValue(Object value) {
        if (value instanceof Enum && value.getClass() != fEnumClass) {
            fEnumClass = value.getClass();
            fComboBox.setModel(new DefaultComboBoxModel(Enum.enum_(fEnumClass)));
        }
        fComboBox.setSelectedItem(value);
        super.setValue(value);
    }

    public Object getValue() {
        return fComboBox.getSelectedItem();
    }
}
