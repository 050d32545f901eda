package com.mathworks.mlwidgets.html;

import com.mathworks.mwswing.MJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Creates a window containing an HTMLRenderer for viewing an HTML page located in a file or URL.
 * @see com.mathworks.mlwidgets.html.HTMLRenderer
 */
public class HTMLWindow {
    
    private HTMLRenderer fHtmlPanel;
    
    private MJDialog fDialog;
    
    /**
     * Updated when the dialog closes, so a recreated dialog reopens with the last size and
     * location.
     */
    private Dimension fSize= new Dimension (400,400);
    
    private Point fLocation = new Point(20,40);
    
    /**
     * The dialog is shown immediately on construction.
     */
    private HTMLWindow() {
        fHtmlPanel = new HTMLRenderer();
        fHtmlPanel.addPageChangedListener(new MyPageChangedListener());
        createDialog();
    }

    private void createDialog() {
        fDialog = new MJDialog();
        fDialog.getContentPane().setLayout(new BorderLayout());
        fDialog.getContentPane().add(fHtmlPanel,BorderLayout.CENTER);
        fDialog.setSize(fSize);
        fDialog.setLocation(fLocation);        
        fDialog.setVisible(true);
        fDialog.addWindowListener(new MyWindowAdapter(this));
    }
    
    /**
     * Creates and shows a new HTML window.
     * @return the new window
     */
    public static HTMLWindow createWindow() {
        return new HTMLWindow();
    }
    
    /**
     * Sets size of window.
     * @param width the width of the window
     * @param height the height of the window
     * @see com.mathworks.mwswing.MJDialog
     */
    public void setSize(int width, int height) { 
        // Does nothing while the dialog is closed, and the size is not kept for the next dialog.
        if (fDialog != null) fDialog.setSize(width,height);
    }

    /**
     * Sets location of window.
     * @param xCoord the x coordinate of the window
     * @param yCoord the y coordinate of the window
     * @see com.mathworks.mwswing.MJDialog
     */
    public void setLocation(int xCoord, int yCoord) { 
        if (fDialog != null) fDialog.setLocation(xCoord,yCoord);
    }
    
    /**
     * Sets the current window with the given HTML text.
     * @param html HTML text to set in the window
     * @see com.mathworks.mlwidgets.html.HTMLRenderer
     */    
    public void setHtmlText(String html) {         
        // After a close, a new dialog is created around the same renderer.
        if (fDialog == null) createDialog();
        else fDialog.toFront();
        fHtmlPanel.setHtmlText(html);
    }
    
    /**
     * Sets the current location with a different URL or file.
     * @param location the URL or file name to load in the current location
     */
    public void setCurrentLocation(String location) {
        if (fDialog == null) createDialog();
        else fDialog.toFront();
        fHtmlPanel.setCurrentLocation(location);
    }
    
    private class MyPageChangedListener implements PageChangedListener {
        public void pageChanged(String url, String location) {
            // The title tracks the page's url. Changes are ignored while the dialog is closed.
            if (fDialog != null) fDialog.setTitle(url);
        }
    }
    
    private static class MyWindowAdapter extends WindowAdapter {
        private final HTMLWindow outer;

        private MyWindowAdapter(HTMLWindow htmlWindow) {
            outer = htmlWindow;
        }
        
        public void windowClosing(WindowEvent e) {
            super.windowClosing(e);
            // Geometry must be saved before fDialog is cleared. Null marks the window as closed,
            // so the next set call recreates it.
            outer.fSize = outer.fDialog.getSize();
            outer.fLocation = outer.fDialog.getLocation();
            outer.fDialog = null;
        }
    }
    
}
