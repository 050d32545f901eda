// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.studio.Util), which
// is not served: layout, label, error-border and error-dialog helpers for customizer panels.
package com.mathworks.toolbox.stw.studio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Helpers for customizer panels.
 */
public class Util {
    private static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.red);

    private Util() {
    }

    /** Adds component to a GridBagLayout container with these constraints. */
    public static void addComponent(Container container, Component component, int gridx, int gridy,
                                    double weightx, double weighty, int gridwidth, int gridheight,
                                    int fill, Insets insets, int anchor) {
        container.add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                                                        anchor, fill, insets, 0, 0));
    }

    /** A label showing the text of key in bundle. */
    public static JLabel constructLabel(String key, ResourceBundle bundle) {
        return new JLabel(bundle.getString(key));
    }

    /** The border that marks a control whose value is in error. */
    public static Border getErrorBorder() {
        return ERROR_BORDER;
    }

    /** Reports an error: printed, and shown in a dialog over parent when there is a display. */
    public static void showErrDialog(final Throwable error, final Component parent) {
        error.printStackTrace();
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String message = error.getMessage() != null ? error.getMessage() : error.toString();
                    JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
