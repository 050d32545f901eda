// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.studio.DefaultCustomizer), which is not served: the panel that
// edits a node. It shows the node's icon and name in its first two grid rows; plug-ins add their
// own rows below and register it for the node's property changes.
package com.mathworks.toolbox.stw.studio;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.stw.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Edits a node's name. With complete true it also fills the rest of the panel, for nodes that
 * add nothing of their own.
 */
public class DefaultCustomizer extends MJPanel implements PropertyChangeListener {
    private final Node fNode;
    private final JLabel fTitle = new JLabel("Name:");
    private final MJTextField fNameField;

    public DefaultCustomizer(Node node, boolean complete) {
        super(new GridBagLayout());
        fNode = node;
        fTitle.setIcon(node.getIcon());
        fNameField = new MJTextField(node.getName());
        fNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fNode.setName(fNameField.getText());
            }
        });
        fNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                fNode.setName(fNameField.getText());
            }
        });
        Util.addComponent(this, fTitle, 0, 0, 0.0, 0.0, 1, 1, GridBagConstraints.NONE,
                          new Insets(3, 0, 0, 0), GridBagConstraints.WEST);
        Util.addComponent(this, fNameField, 0, 1, 1.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL,
                          new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
        if (complete) {
            Util.addComponent(this, new MJPanel(), 0, 2, 1.0, 1.0, 1, 1, GridBagConstraints.BOTH,
                              new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
        }
    }

    /** Follows the node's name and state. */
    public void propertyChange(PropertyChangeEvent e) {
        if ("name".equals(e.getPropertyName()) && !fNameField.getText().equals(fNode.getName())) {
            fNameField.setText(fNode.getName());
        }
        fTitle.setIcon(fNode.getIcon());
    }

    /** Stops following the node. */
    public void destroy() throws Throwable {
        fNode.removePropertyChangeListener(this);
    }
}
