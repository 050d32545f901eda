// Stand-in for the old NetBeans editor library (org.netbeans.editor.WeakTimerListener): lets a
// Swing timer call a listener without keeping it alive.
package org.netbeans.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

/**
 * Passes timer events to a weakly held listener; stops the timer once the listener is gone.
 */
public class WeakTimerListener implements ActionListener {

    private final WeakReference fRef;

    public WeakTimerListener(ActionListener source) {
        fRef = new WeakReference(source);
    }

    public void actionPerformed(ActionEvent evt) {
        ActionListener l = (ActionListener) fRef.get();
        if (l != null) {
            l.actionPerformed(evt);
        } else if (evt.getSource() instanceof Timer) {
            Timer timer = (Timer) evt.getSource();
            timer.stop();
            timer.removeActionListener(this);
        }
    }
}
