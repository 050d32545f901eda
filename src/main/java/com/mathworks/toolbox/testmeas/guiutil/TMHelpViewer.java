package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays a help viewer panel with interactive elements.
 * <code>getInstance()</code> returns the single instance of the class,
 * creating it on first use. <code>getNewInstance()</code> creates a new,
 * separate instance of the class.
 * <code>addToFrame()</code> adds the panel to the frame. The class manages
 * the frame associated with the panel.
 * <code>addToDialog()</code> adds the panel to a dialog. The dialog is managed
 * internally.
 * <code>update()</code> updates the html text from the given file name.
 *
 */
public class TMHelpViewer extends JPanel {
    /**
     * Shared instance created on first call to getInstance, with no locking.
     */
    private static TMHelpViewer viewer = null; // main instance
    private HelpPanel helpView;
    private MJFrame jframe;
   	private MJDialog dialog;
   	private MJFrame dialogFrame;
    private String frameTitle;

    /**
    * Creates the panel and lays out its components.
    */
    private TMHelpViewer() {
        super();

        //add elements
        layoutPanel();
    }

    /**
    * Returns the single instance of the <code>TMHelpViewer</code> class.
    *
    * @return the single instance of the TMHelpViewer class
    */
    public static TMHelpViewer getInstance() {
        if (viewer == null)
            viewer = new TMHelpViewer();

        return viewer;
    }

    /**
    * Creates a new instance of <code>TMHelpViewer</code>.
    *
    * @return The <code>TMHelpViewer</code> instance
    */
    public static TMHelpViewer getNewInstance() {
        // This instance is not stored in viewer and does not replace the shared one.
        return new TMHelpViewer();
    }

    /**
    * Layout all the components onto the main pane. Uses a
    * BorderLayout to place stuff.
    */
    private void layoutPanel() {
        setLayout(new BorderLayout(0, 0));

       	helpView = new HelpPanel();
        helpView.setName("Help Area");
        JScrollPane scrollpane = new JScrollPane(helpView);
        scrollpane.setBorder(BorderFactory.createLoweredBevelBorder());

        this.add(scrollpane, BorderLayout.CENTER);
    } // end layoutPanel

    /**
    * Updates the Help viewer with the given html file
    *
    */
    public void update(String project, String subdirectory, String title) {
        helpView.showHelpPage(project, subdirectory);
    	// The title is kept for addToFrame and addToDialog, and it is applied now only if the
    	// frame already exists.
    	frameTitle = title;
    	if (jframe != null)
    	    jframe.setTitle(frameTitle);
    }

    /**
    * Updates the Help viewer with the given html string
    *
    */
    public void update(String htmlText, String title) {
        helpView.setHtmlText(htmlText);
    	frameTitle = title;
    	if (jframe != null)
    	    jframe.setTitle(frameTitle);
    }

    /**
    * Adds the help panel to a new JFrame.
    */
    public void addToFrame() {
        // The frame is created once, and the 600x400 size is set only at that point.
        if (jframe == null) {
        	jframe = new MJFrame();
        	jframe.setSize(600, 400);
        }
     	// A Swing component has only one parent, so adding it here takes the panel out of the
     	// dialog if it was there.
     	jframe.getContentPane().add(this);
     	jframe.setTitle(frameTitle);
        jframe.setVisible(true);
    }

    /**
    * Adds the help panel to a new JDialog.
    */
    public void addToDialog() {
        if (dialogFrame == null) {
	        dialogFrame = new MJFrame();
	        dialogFrame.setSize(600, 400);
        }
    	if (dialog == null) {
	        // Modal dialog owned by dialogFrame, a frame that is never shown.
	        dialog = new MJDialog(dialogFrame, frameTitle, true);
	        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	        dialog.setSize(600, 400);
    	}

        dialog.getContentPane().add(this);
        
        // Location of parent frame may have moved.
        // If it exists, match that parent position
        if (jframe != null && jframe.isVisible() ) {
        	Point newLocation = jframe.getLocation();
        	dialog.setLocation(newLocation.x, newLocation.y);
            dialogFrame.setSize(jframe.getSize());
        	dialog.setSize(jframe.getSize());
        }
        else { // use dialogFrame
        	Point newLocation = dialogFrame.getLocation();
           	dialog.setLocation(newLocation.x, newLocation.y);
        }

        dialog.setTitle(frameTitle);

        // The frame is hidden first, because showing a modal dialog blocks until it closes, so it
        // must be the last step.
        if (jframe != null)
        	jframe.setVisible (false);

        dialog.setVisible(true);
    }

    public HelpPanel getHelpPanel() {
        return helpView;
    }

    // for dev testing
	public static void main(String args[]) {
	    TMHelpViewer viewer = getNewInstance();
	    viewer.update("instrument", "instrcomm_csh\\instrcomm.html", "Instrcomm Help");

        MJFrame frame = new MJFrame();
        frame.setSize(600, 400);
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
     	frame.getContentPane().add(viewer);
     	frame.setTitle("Instrcomm Help");
        frame.setVisible(true);
    }

}
