package com.mathworks.agent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Plays the user of the Download Agent wizard in its own process: starts AgentGUI with
 * -xml map -log file, enters the destination, sets the proxy, answers the create-folder question,
 * confirms, waits for the finish page and clicks Finish (which ends the process with the
 * download status).
 *
 * Arguments: map URL, destination folder, log file, proxy host, proxy port.
 */
public final class AgentWizardDriver {

    public static void main(String[] args) throws Exception {
        AgentGUI.main(new String[] {"-xml", args[0], "-log", args[2]});

        setText(named("destination"), args[1]);
        click(named("button.proxy"));
        setText(named("proxyHost"), args[3]);
        setText(named("proxyPort"), args[4]);
        click(named("OK"));
        click(named("Next >"));
        click(dialogButton("Yes"));
        click(named("Download"));
        click(named("Finish"));
    }

    private static Component find(Container container, Predicate<Component> test) {
        for (Component c : container.getComponents()) {
            if (c.isShowing() && test.test(c))
                return c;
            if (c instanceof Container) {
                Component found = find((Container) c, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static Component waitFor(Supplier<Component> supplier) throws Exception {
        for (int i = 0; i < 300; i++) {
            Component c = supplier.get();
            if (c != null)
                return c;
            Thread.sleep(100);
        }
        throw new IllegalStateException("nothing showed up");
    }

    /** The showing component of the agent's frame with this name. */
    private static Component named(String name) throws Exception {
        return waitFor(() -> find(AgentGUI.fDialog, c -> name.equals(c.getName())));
    }

    /** A button with this text in a showing dialog. */
    private static Component dialogButton(String text) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    Component c = find(w, b -> b instanceof JButton && text.equals(((JButton) b).getText()));
                    if (c != null)
                        return c;
                }
            return null;
        });
    }

    private static void setText(Component field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JTextField) field).setText(text));
    }

    /** Clicks later on the event thread, as a modal dialog may open from the click. */
    private static void click(Component button) {
        SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
    }
}
