/*
 * Opens the connection browser as a 400 by 240 frame at 80,80 for a source and a target control
 * wrapper. It creates one ConnectLooper, routes window closing to it, adds the browser panel,
 * starts the looper and then shows the frame.
 */
package com.mathworks.ide.layout;

import com.mathworks.ide.layout.lowidgets.LOButton;
import com.mathworks.ide.layout.lowidgets.LOTreeView;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.window.MWWindowResizer;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectDialog extends MWFrame {

    private static class WindowClosing extends WindowAdapter {

        private ConnectLooper fLooper;
        private final ConnectDialog aFrame;

        public void windowClosing(WindowEvent windowEvent) {
            this.fLooper.closeWindow();
        }

        WindowClosing(ConnectDialog dialog, ConnectLooper looper) {
            this.aFrame = dialog;
            this.fLooper = looper;
        }
    }

    ConnectDialog(LayoutArea theLayoutArea, Frame frame, LOControlWrapper sourceWrapper, LOControlWrapper targetWrapper) {
        super("Connection Browser");
        setLocation(80, 80);
        setSize(400, 240);
        // Built before the browser because the browser's constructor reads both beans' BeanInfo
        // from it.
        ConnectLooper looper = new ConnectLooper(theLayoutArea, this, sourceWrapper, targetWrapper);
        addWindowListener(new WindowClosing(this, looper));
        addComponentListener(new MWWindowResizer(350, 150, 30000, 30000));
        add(new ConnectBrowser(looper), "Center");
        looper.start();
        setVisible(true);
    }

    /**
     * Shows the dialog on its own with no layout area, a tree view as the source and a button as
     * the target.
     */
    public static void main(String[] args) {
        new ConnectDialog(null, new Frame(), new LOControlWrapper(new LOTreeView(), false, 0), new LOControlWrapper(new LOButton(LayoutEditor.sLayoutBundle.getString("button.target")), false, 0));
    }
}
