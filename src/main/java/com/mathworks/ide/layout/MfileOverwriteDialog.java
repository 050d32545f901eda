/*
 * A confirmation dialog that asks the user to replace, append or cancel, and keeps the choice for
 * getReply to read. The constructor splits the message into lines and shows each line as a label
 * beside an alert icon, with the three buttons below. It then packs the dialog, places it over the
 * parent or the screen, and fixes its size. actionPerformed stores the reply code of the pressed
 * button and disposes the dialog. The reply starts as REPLACE, and windowClosing disposes the
 * dialog without changing it.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.window.MWWindowResizer;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

public class MfileOverwriteDialog extends MWDialog implements ActionListener {
	static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.layout.resources.RES_Layout");
	final static private String ALERT_ICON = "/com/mathworks/mwt/dialog/resources/alerticon.gif";
	/**
	 * Paints the alert image inset by platform-specific margins. Its preferred size is the image
	 * size plus those margins, or zero by zero when no image path was given.
	 */
	static class IconPanel extends Component {
		private Image fImage;
		private int LEFT_MARGIN;
		private int TOP_MARGIN;

		IconPanel(String alertURL) {
			// Platform 0 uses a 23 by 13 inset, and every other platform uses 15 by 15. paint
			// tests the same platform value again, so these two places must stay in step.
			if (PlatformInfo.getPlatform() == 0) {
			    LEFT_MARGIN = 23;
			    TOP_MARGIN = 13;
			} else {
			    LEFT_MARGIN = 15;
			    TOP_MARGIN = 15;
			}
			if (alertURL != null) {
			    fImage = new MWImageResource(alertURL).getImage(this);
			}
		}
		public Dimension getPreferredSize() {
			if (fImage != null)
				return new Dimension(LEFT_MARGIN + fImage.getWidth(null),
						TOP_MARGIN + fImage.getHeight(null));
			else
				return new Dimension();
		}

		public void paint(Graphics g) {
			if (fImage != null) {
					
				int yLoc;

				if (PlatformInfo.getPlatform() == 0) {
					// line up with the top of the text
					yLoc = TOP_MARGIN;
				} else {
					// Off platform 0 the image is centred in the height left below TOP_MARGIN. For
					// example, with a height of 60, a margin of 15 and an image height of 32: (60
					// - 15 - 32) / 2 + 15 = 21.
					yLoc = (getSize().height - TOP_MARGIN - fImage.getHeight(null))/2 + TOP_MARGIN;
				}
				g.drawImage(fImage, LEFT_MARGIN, yLoc , this);
			}
		}
	}
	/**
	 * Reply codes returned by getReply. Each button press sets one of them.
	 */
	public final static int REPLACE = 1; 
	public final static int APPEND = 2;
	public final static int CANCEL = 4;
	private MWButton fReplace;
	private MWButton fAppend;
	private MWButton fCancel;
	private int fReply;
 
	public MfileOverwriteDialog(Frame parent, String title, String msg) {
		super(parent, title, true);

		setLayout(new BorderLayout());
		IconPanel iconDisplay = new IconPanel(ALERT_ICON);

		/* 
		 * The margins of the panel. The inner margins are applied to the 
		 * button panel, at the bottom. The outer margins are used for
		 * the left and right areas of the upper area, as well 
		 * as the distance from the top and bottom of the dialog 
		 * to the edge of the buttons
		 */
		
		// in this case the button panel is right aligned and the text is
		// bumped in a little
		boolean isRevisedMac = (PlatformInfo.getPlatform() == 0);
		int iInnerMargin;
		int iLeftMargin;
		int iRightMargin;

		if (isRevisedMac) {	
			iInnerMargin = 13;
			// The button row is pushed right by the icon's preferred width plus 23, less the inner
			// margin. With a margin of 13, the left inset is the icon width plus 10.
			iLeftMargin = iconDisplay.getPreferredSize().width + 10 * 2 + 3 - iInnerMargin;
			iRightMargin = 0;
		} else {
			iInnerMargin = 15;
			iLeftMargin = 7;
			iRightMargin = iInnerMargin - 8; // -8 for the button padding
		}

		// The panel for the buttons 
		MWPanel buttonPanel = new MWPanel();
		if (isRevisedMac) {
			// On platform 0 the buttons sit flush right with a 13-pixel gap. Elsewhere they are
			// centred with an 8-pixel gap.
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, (isRevisedMac ? 13 : 8), 0));
		} else {
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 0));
		}
		buttonPanel.setInsets(new Insets(iInnerMargin, iLeftMargin, iInnerMargin, iRightMargin));
		
		add("South", buttonPanel);


		fReplace = new MWButton(sRes.getString("button.replace"));
		fAppend = new MWButton(sRes.getString("button.append"));
		fCancel = new MWButton(sRes.getString("button.cancel")); 

		fReplace.addActionListener(this);
		fAppend.addActionListener(this);
		fCancel.addActionListener(this);

		// This value is what getReply reports if the dialog goes away without any button being
		// pressed.
		fReply = REPLACE;

		// Replace is marked as the default button, in line with the initial reply.
		fReplace.setDefault(true);

		buttonPanel.add(fReplace);
		buttonPanel.add(fAppend);
		buttonPanel.add(fCancel);
		
		// The loop scans back over the trailing CR and LF characters, so that i ends up as the
		// length of the text that is kept. For example, "ab\n\n" gives i = 2. A message made only
		// of line breaks, or an empty message, gives i = 0 and produces one empty label.
		int i = msg.length();			 			// length without trailing line breaks
		while ( (i > 0) ) {
			i--;
			if (msg.charAt(i) != '\n' && msg.charAt(i) != '\r') {
				i++;
				break;
			}
		}
		// A CR directly followed by LF counts as a single break, so "a\r\nb" gives 2 lines. This
		// count must match the split below, or the tokens array would overflow.
		int lineCount = 1;
			
		for (int k = 0; k < i; k++) {
		    if (msg.charAt(k) == '\n') {
			lineCount++;
		    } else if (msg.charAt(k) == '\r') {
			lineCount++;
			if (k < i-1 && msg.charAt(k+1) == '\n')
			    k++;
		    }
		}
	
		String[] tokens = new String[lineCount];			// followings look for newline
		int from = 0;
		int line = 0;
 
		int idx;
		// The loop splits at each break, using the same CRLF rule as the count. For "ab\r\ncd",
		// the CR at index 2 stores "ab", skips the LF and resumes at index 4.
		for ( idx = 0; idx < i; idx++ ) {
		    if (msg.charAt(idx) == '\n' || msg.charAt(idx) == '\r') {
		        tokens[line++] = new String(msg.substring(from,idx));
			from = idx + 1;
			if (msg.charAt(idx) == '\r' && from < i && 
			    msg.charAt(from) == '\n') {
			    from++;
			    idx++;
			}
		    }
		}
		// The text after the last break becomes the final token. After this, line is the index of
		// the last token, so the labels loop uses <= line.
		tokens[line] = msg.substring(from,idx);
 
		MWPanel textPanel = new MWPanel();
		// A one-column grid gives every line its own row of equal height.
		textPanel.setLayout(new GridLayout(0, 1));	// one-column grid
		
		
		if (isRevisedMac) {
			textPanel.setInsets(new Insets(iInnerMargin,23,0, iInnerMargin));
		} else {
			textPanel.setInsets(new Insets(iInnerMargin,20,0, iInnerMargin));
		}
		setFont(Decorations.getFont(0));

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

		int maxLength = 0;
		for ( int k = 0; k <= line; k++ ) {
			MWLabel label = new MWLabel(tokens[k], MWLabel.LEFT);
			label.setFont(getFont());
			if (fm.stringWidth(tokens[k]) > maxLength)
			    maxLength = fm.stringWidth(tokens[k]);
			textPanel.add(label);
		}
	
		MWPanel pUpper = new MWPanel(new BorderLayout());
		pUpper.add(iconDisplay,BorderLayout.WEST);		      // icon
		pUpper.add(textPanel,BorderLayout.CENTER);  
		// Multi-line messages get (innerMargin / 2) - 2 pixels below the text: 4 on platform 0 and
		// 5 elsewhere. A single line gets 3.
		int bottomGap = (line > 0)? (iInnerMargin >> 1) - 2 : 3;

		pUpper.setInsets(new Insets(0,0,bottomGap,0));
		add("Center", pUpper);
		// The dialog is packed first, so that getSize below returns the laid-out size used for
		// placement.
		pack();
 
		// Center on the parent frame if there is one, center on the screen otherwise
		Rectangle r;
		if( parent == null) {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			r = new Rectangle(0, 0, screen.width, screen.height);
		} else {
			r = parent.getBounds();
		}
		Dimension dlgSize = getSize();
		// The dialog is centred horizontally and its centre is placed one third of the way down,
		// clamped at 0. For example, a parent at (100,100) that is 600x300, with a 200x100 dialog,
		// gives (300,150).
		r.x = Math.max(0, r.x + r.width/2  - dlgSize.width/2);
		r.y = Math.max(0, r.y + r.height/3 - dlgSize.height/2);
		this.setBounds(r.x, r.y, dlgSize.width, dlgSize.height);

		// On platform 2 the dialog stays resizable but is held at its packed size.
		if( PlatformInfo.getPlatform() != 2) { 
			setResizable(false);
		} else {
			addComponentListener (new MWWindowResizer(dlgSize.width, dlgSize.height,
								 dlgSize.width, dlgSize.height, false));
		}
	}
 
	public int getReply() {
		return fReply;
	}
 
	/**
	 * Only the three buttons change the reply. Any other source leaves it unchanged, but the
	 * dialog is still disposed.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if( source.equals(fReplace) ) {
			fReply = REPLACE;
		} else if (source.equals(fAppend)) {
			fReply = APPEND;
		} else if( source.equals(fCancel) ) {
			fReply = CANCEL;
		}
		dispose();
	}
 
	public void windowOpened(WindowEvent e) {
		fReplace.requestFocus();		// set initial keyboard focus
	}

	public void windowClosing(WindowEvent e) {
		// Closing the window does not touch fReply, so the caller sees the last value set, which
		// is REPLACE unless a button was pressed.
		dispose();
	}
	/** process raw key events */
	public void processKeyEvent(KeyEvent ev) {
		// An unmodified Left or Up key press that has not been consumed becomes Shift+Tab, and
		// Down or Right becomes Tab. This lets the arrow keys move focus between the buttons
		// before the event reaches the superclass.
		if( ev.getID() == KeyEvent.KEY_PRESSED) {
			if( ev.getModifiers() == 0 && !ev.isConsumed()) {
				switch(ev.getKeyCode()) {
					case KeyEvent.VK_LEFT:
					case KeyEvent.VK_UP:
						ev.setKeyCode(KeyEvent.VK_TAB);
						ev.setModifiers(KeyEvent.SHIFT_MASK);
						break;
					case KeyEvent.VK_DOWN:
					case KeyEvent.VK_RIGHT:
						ev.setKeyCode(KeyEvent.VK_TAB);
				}
			}
		}
		super.processKeyEvent(ev);
	}
}
