/*
 * Builds a modal message box from an optional icon, a wrapped message label and an optional extra
 * panel, with a row of buttons chosen by the style number. fReply starts as the answer for closing
 * the window, and a button's listener overwrites it before disposing, so getReply reads the final
 * answer once the box has closed. The public constructors and factories all delegate to the
 * private constructor, and only some of them show the box.
 */
package com.mathworks.mwt.dialog;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A modal message box. Its style sets the buttons: 1 OK; 2 OK and Cancel; 3 Yes and No; 4 No,
 * Cancel and Yes; 5 Yes, No and Cancel. The reply is the button pressed: 1 OK, 2 Cancel, 3 Yes,
 * 4 No; closing the window answers Cancel, or No (style 3) or OK (style 1) when there is no
 * Cancel. A message box made with only a font shows itself at once and returns when answered;
 * one made with an icon or an extra panel of controls is shown by the caller.
 */
public class MWAlert extends MWDialog {

    /**
     * Reply codes returned by getReply; they also select each button's label in addButton.
     */
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int YES = 3;
    public static final int NO = 4;

    /**
     * Longest line, in characters, that wrap leaves unbroken.
     */
    private static final int WRAP = 64;

    private int fReply;

    public MWAlert(Frame owner, String title, String message, int style) {
        this(owner, title, message, style, null, (Image) null, null);
        setVisible(true);
    }

    public MWAlert(Frame owner, String title, String message, int style, Font font) {
        this(owner, title, message, style, font, (Image) null, null);
        setVisible(true);
    }

    public MWAlert(Frame owner, String title, String message, int style, Font font,
                   String iconPath) {
        this(owner, title, message, style, font,
             iconPath == null ? null : new MWImageResource(iconPath).getImage(), null);
    }

    public MWAlert(Frame owner, String title, String message, int style, Font font,
                   String iconPath, Component panel) {
        this(owner, title, message, style, font,
             iconPath == null ? null : new MWImageResource(iconPath).getImage(), panel);
    }

    private MWAlert(Frame owner, String title, String message, int style, Font font, Image icon,
                    Component panel) {
        super(owner, title, true);
        // Preset to the answer for closing the window, because the close handler at 918 only
        // disposes and does not set a reply.
        fReply = (style == 1) ? OK : (style == 3) ? NO : CANCEL;
        MWPanel body = new MWPanel(new BorderLayout(12, 8));
        body.setInsets(new Insets(12, 12, 8, 12));
        if (icon != null) {
            body.add(new MWImageCanvas(icon), BorderLayout.WEST);
        }
        if (message != null && message.length() > 0) {
            MWLabel label = new MWLabel(wrap(message));
            if (font != null) {
                label.setFont(font);
            }
            label.setOpaque(false);
            body.add(label, BorderLayout.CENTER);
        }
        if (panel != null) {
            // With no message the panel takes the centre slot; otherwise it sits below the
            // message.
            body.add(panel, (message != null && message.length() > 0) ? BorderLayout.SOUTH
                                                                      : BorderLayout.CENTER);
        }
        add(body, BorderLayout.CENTER);

        MWPanel buttons = new MWPanel(new FlowLayout(FlowLayout.RIGHT, 6, 4));
        int[] replies;
        switch (style) {
        case 2:
            replies = new int[] {OK, CANCEL};
            break;
        case 3:
            replies = new int[] {YES, NO};
            break;
        case 4:
            replies = new int[] {NO, CANCEL, YES};
            break;
        case 5:
            replies = new int[] {YES, NO, CANCEL};
            break;
        default:
            replies = new int[] {OK};
            break;
        }
        // Each style's list holds exactly one OK or Yes, so exactly one button becomes the
        // default.
        for (int i = 0; i < replies.length; i++) {
            MWButton b = addButton(buttons, replies[i]);
            if (replies[i] == OK || replies[i] == YES) {
                setDefaultButton(b);
            }
        }
        add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // The box is packed before being positioned, so the centring over the owner uses its final
        // size.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * The reply is captured per button, so each listener records the answer for its own button; a
     * reply other than OK, Yes or No is labelled Cancel.
     */
    private MWButton addButton(MWPanel buttons, final int reply) {
        String label;
        switch (reply) {
        case OK:
            label = "OK";
            break;
        case YES:
            label = "Yes";
            break;
        case NO:
            label = "No";
            break;
        default:
            label = "Cancel";
            break;
        }
        MWButton b = new MWButton(label);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fReply = reply;
                dispose();
            }
        });
        buttons.add(b);
        return b;
    }

    /**
     * Breaks lines longer than the wrap width at spaces.
     */
    private static String wrap(String message) {
        StringBuffer out = new StringBuffer();
        // CRLF is matched first so it counts as one break, and the limit of -1 keeps trailing
        // empty lines, so blank lines in the message survive.
        String[] lines = message.split("\r\n|\n|\r", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            while (line.length() > WRAP) {
                // The last space at or before index 64 is the cut point. For a 70-character line
                // with a space at 50, the first 50 characters become one line and the trimmed
                // remaining 19 continue. With no usable space, or a space only at index 0, the cut
                // falls hard at 64.
                int cut = line.lastIndexOf(' ', WRAP);
                if (cut <= 0) {
                    cut = WRAP;
                }
                out.append(line.substring(0, cut)).append('\n');
                // Trimming drops the space the line was cut at, so the next line does not start
                // with a blank.
                line = line.substring(cut).trim();
            }
            out.append(line);
            if (i < lines.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The button pressed (see the class comment).
     */
    public int getReply() {
        return fReply;
    }

    /**
     * The icon is taken from the look-and-feel's option-pane icons. The box is shown before it is
     * returned, so the caller reads getReply from the returned box.
     */
    public static MWAlert infoAlert(Frame owner, String title, String message, int style) {
        MWAlert alert = new MWAlert(owner, title, message, style, null,
                                    iconImage("OptionPane.informationIcon"), null);
        alert.setVisible(true);
        return alert;
    }

    public static MWAlert warningAlert(Frame owner, String title, String message, int style) {
        MWAlert alert = new MWAlert(owner, title, message, style, null,
                                    iconImage("OptionPane.warningIcon"), null);
        alert.setVisible(true);
        return alert;
    }

    /**
     * Paints the look-and-feel icon into an ARGB image of the icon's own size; returns null when
     * the look-and-feel has no icon for the key, so the box is then built without one.
     */
    private static Image iconImage(String key) {
        Icon icon = UIManager.getIcon(key);
        if (icon == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                              BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, img.getGraphics(), 0, 0);
        return img;
    }
}
