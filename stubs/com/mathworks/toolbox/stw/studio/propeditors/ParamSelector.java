// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.studio.propeditors.ParamSelector), which is not served: a property
// editor that picks a variable of the current test from a combo box.
package com.mathworks.toolbox.stw.studio.propeditors;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.param.NullParam;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

/**
 * Offers "no variable" and the current test's variables, or only those of the types given
 * (display name to class); the list follows the test's variables.
 */
public class ParamSelector extends PropertyEditorSupport implements PropertyChangeListener {
    private final MJComboBox fComboBox = new MJComboBox();
    private final Map<String, Class> fTypes;
    private final NullParam fNone = new NullParam();
    private final Test fTest = TestManager.getTestManager().getCurrentTest();

    public ParamSelector() {
        this(null);
    }

    public ParamSelector(Map<String, Class> types) {
        fTypes = types;
        if (fTest != null) {
            fTest.addPropertyChangeListener("variable", this);
        }
        fill();
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return fComboBox;
    }

    /** Selects value, or "no variable" if it is not offered. */
    public void setValue(Object value) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) fComboBox.getModel();
        fComboBox.setSelectedItem(value != null && model.getIndexOf(value) >= 0 ? value : fNone);
        super.setValue(value);
    }

    public Object getValue() {
        return fComboBox.getSelectedItem();
    }

    /** The test's variables changed. */
    public void propertyChange(PropertyChangeEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Object selected = fComboBox.getSelectedItem();
                fill();
                setValue(selected);
            }
        });
    }

    public void destroy() {
        if (fTest != null) {
            fTest.removePropertyChangeListener("variable", this);
        }
    }

    private void fill() {
        List<Object> items = new ArrayList<Object>();
        items.add(fNone);
        if (fTest != null) {
            for (AbstractVariable variable : fTest.getVariables()) {
                if (offered(variable)) {
                    items.add(variable);
                }
            }
        }
        fComboBox.setModel(new DefaultComboBoxModel(items.toArray()));
    }

    private boolean offered(AbstractVariable variable) {
        if (fTypes == null) {
            return true;
        }
        for (Class type : fTypes.values()) {
            if (type.isInstance(variable)) {
                return true;
            }
        }
        return false;
    }
}
