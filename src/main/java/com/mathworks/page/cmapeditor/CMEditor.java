/*
 * Builds and owns the colormap editor. init creates the frame, the model and the view, registers
 * the view as the model's observer, creates the MLQue and places the view in a scroll pane inside
 * the frame. The other classes reach each other through the getters here. The frame, the scroll
 * pane and main's instance are static, so init must run before setVisible, getFrame or close, and
 * a later init replaces them for every instance.
 */
package com.mathworks.page.cmapeditor;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CMEditor {
    private CMEditModel model;
    private CMEditView view;
    private MLQue mlq;
    /**
     * Static, so all CMEditor instances share it; init sets it.
     */
    private static CMEditFrame win;
    private static CMEditor editor;
    private static JScrollPane spane;
    private boolean autoUpdate = true;

    /**
     * Loaded when the class is first used, and it supplies the frame title.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.page.cmapeditor.resources.RES_CMEdit");

    public static void main(String[] args) {
        editor = new CMEditor();
        editor.init();
        editor.setVisible();
    }

    /**
     * The look and feel is set before any component is built. If it cannot be loaded, the
     * exception is ignored and the default look stays.
     */
    public void init() {
        try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (UnsupportedLookAndFeelException e) {}
        catch (ClassNotFoundException  e) {}
        catch (InstantiationException e) {}
        catch (IllegalAccessException e) {}

        win = new CMEditFrame(sRes.getString("cmedit.cmapeditor"), this);
        win.setName("cmedit.cmapeditor");
        win.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        model = new CMEditModel(this);
        view = new CMEditView(this);
        model.addObserver(view);

        mlq = new MLQue(this);

        spane = new JScrollPane(view);

        win.getContentPane().add(spane, BorderLayout.CENTER);

        InputMap inputMap = spane.getInputMap();

        // keep the arrow keys away from the scroll pane so the view receives them
        KeyStroke stroke1  = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false);
        KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false);
        inputMap.remove(stroke1);
        inputMap.remove(stroke2);
        // Condition 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, the map that applies while
        // a component inside the pane, such as the view, has focus.
        spane.setInputMap(1, inputMap);

        spane.setBorder(BorderFactory.createLoweredBevelBorder());
        win.focusOnOk();
        win.setMinimumSize();
    }

    public void setVisible() {
        win.setVisible(true);
    }

    public CMEditFrame getFrame() {
        return win;
    }

    public CMEditModel getModel() {
        return model;
    }

    public CMEditView getView() {
        return view;
    }

    public JScrollPane getScrollPane() {
        return spane;
    }

    public MLQue getMatlabQue() {
        return mlq;
    }

    /**
     * Only stored here; other classes read it through getAutoUpdate. It starts as true.
     */
    public void setAutoUpdate(boolean b) {
        autoUpdate = b;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void close() {
        win.dispose();
    }

    public void bringToFront(int index) {
        getFrame().requestFocus();
        switch(index) {
            default:
                break;
        }
    }

    public void printstring(String prstr) {
        System.out.println(prstr);
    }
}
