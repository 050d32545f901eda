/*
 * Static helpers for the path browser around the change-notification warning: one tests a
 * completion result for the warning text, the other shows a non-modal dialog with OK and Help
 * buttons. showChangeNotificationDialog runs the dialog's run method directly on the Swing event
 * thread or queues it with invokeLater. run builds a second dialog from the same frame, centers it
 * horizontally and places it a third of the way down the frame or screen, then disposes the
 * instance that only carried the frame.
 */
package com.mathworks.mlwidgets.path;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PathUtils {
    
    //Resourcebundle directory
    private final static String RESDIR = "com.mathworks.mlwidgets.path.resources.";
    
    /**
     * Loaded once when the class initializes; the dialog's title, button labels and message all
     * come from it.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle(PathUtils.RESDIR + "RES_PathBrowser");

    private PathUtils() {
        //prevent this class from being instantiated
    }
    
    public static boolean changeNotificationWarningThrown(Object args)
    {
        // Only a String result is checked; any other type, including null, gives false, and the
        // match is a case-sensitive substring search.
        boolean thrown = false;
        if (args instanceof String)
            thrown = ((String)args).indexOf("changeNotification") != -1;

        return thrown;
    }

    /** Display a dialog about the change notification warning, with a button
    * that opens "doc changeNotification"
    * @param fr Frame
    */
    public static void showChangeNotificationDialog(Frame fr) {
        
        ChangeNotificationDialog cnd = new ChangeNotificationDialog(fr);
        // Runs at once when already on the event thread, otherwise queues run so the dialog is
        // shown from the event thread.
        if (SwingUtilities.isEventDispatchThread())
            cnd.run();
        else
            SwingUtilities.invokeLater(cnd);
    }
    
    
    static class ChangeNotificationDialog extends MJDialog implements Runnable {
        
        private MJButton fOKButton;
        private Frame fFrame;
        ChangeNotificationDialog(Frame fr) {
            
            // The third argument false makes the dialog non-modal, so showing it does not block
            // the caller.
            super(fr, PathUtils.sRes.getString("cnd.title"), false);
            
            fFrame = fr;
            
            // One listener handles both buttons by action command and the window close box.
            MyActionListener MyActionListener = new MyActionListener(this);
            addWindowListener(MyActionListener);
            
            getContentPane().setLayout(new BorderLayout(5, 5));
            
            MJButton helpButton = new MJButton(sRes.getString("cnd.help"));
            helpButton.setActionCommand("Help");
            helpButton.setName("Help");
            helpButton.addActionListener(MyActionListener);
            
            fOKButton = new MJButton(sRes.getString("cnd.OK"));
            fOKButton.setActionCommand("OK");
            fOKButton.setName("OK");
            fOKButton.addActionListener(MyActionListener);
            
            MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
            
            // Button order depends on the platform, Help first on Mac and OK first elsewhere;
            // FlowLayout.RIGHT keeps both at the right edge.
            if (PlatformInfo.isMacintosh()) {
                buttonPanel.add(helpButton);
                buttonPanel.add(fOKButton);
            } else {
                buttonPanel.add(fOKButton);
                buttonPanel.add(helpButton);
            }
            
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            
            // Loaded from a file under the MATLAB root rather than from the classpath.
            Icon warningIcon = new ImageIcon(Matlab.matlabRoot() + 
                "/java/src/com/mathworks/mwswing/resources/warningicon.gif");
            
            String message = sRes.getString("cnd.message");
            
            MJLabel label = new MJLabel(message, warningIcon, SwingConstants.LEFT);
            
            label.setIconTextGap(10);
            label.setHorizontalTextPosition(SwingConstants.RIGHT);
            label.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            
            getContentPane().add(label, BorderLayout.CENTER);
            
            // Sized by pack so run can place it from getSize.
            pack();

        }
        
        //-----------------------------------------------------------------------
        void fixFocus() {
            // Called after the dialog is visible so OK takes keyboard focus.
            fOKButton.requestFocus();
        }
        
        
        //-----------------------------------------------------------------------
        //class dealing with button click and dialog exit
        static class MyActionListener extends WindowAdapter implements ActionListener { 
        
            private final  ChangeNotificationDialog dialog;
            
            MyActionListener(ChangeNotificationDialog d){
                dialog = d;
            }
            //-----------------------------------------------------------------------
            public void actionPerformed(ActionEvent e) { 
                
                    if ( e.getActionCommand().equals("Help") ) {
                        Matlab matlab = new Matlab();
                        // Help runs the doc command through MATLAB and leaves the dialog open.
                        matlab.evalNoOutput("doc changeNotification");
                    } else if (e.getActionCommand().equals("OK")) {
                        dialog.dispose();
                }	
            }
            //-----------------------------------------------------------------------    
            public void windowClosing(WindowEvent e) {	
                // Closing the window disposes the dialog, the same as OK.
                dialog.dispose();
            }
        }

        //-----------------------------------------------------------------------
        public void run() {
            
            // A fresh dialog is built here; this instance only supplies fFrame.
            ChangeNotificationDialog dialog = new ChangeNotificationDialog(this.fFrame);
            
            Rectangle r = null;
            
            // With no owner frame the whole screen is the reference area.
            if (fFrame == null) {
                Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
                r = new Rectangle(0, 0, ds.width, ds.height);
            } else r = fFrame.getBounds();
            
            Dimension a = dialog.getSize();
            // Centers horizontally and puts the dialog's middle a third of the way down; for
            // example a 1200x900 frame at (0,0) and a 300x120 dialog give x = 600 - 150 = 450 and
            // y = 300 - 60 = 240.
            r.x += (r.width / 2) - (a.width / 2);
            r.y += (r.height / 3) - (a.height / 2);
            
            dialog.setBounds(r.x, r.y, a.width, a.height);
            dialog.setVisible(true);
            dialog.setResizable(false);
            dialog.fixFocus();
            // This instance only carried the frame, so its window resources are released.
            dispose();
        }    
    }
}
