package com.mathworks.mwswing;

import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class MJLinkButton extends MJButton
{
    public static final int DEFAULT_HOVER_CURSOR = Cursor.HAND_CURSOR;

    private String fText;
    private String fRegularColor;
    private String fHoverColor;
    private String fFontSize;
    private String fFontName;
    private boolean fItalicize;
    /**
     * Stays null unless setHoverCursor is called, and a null cursor leaves the cursor unchanged on
     * hover. DEFAULT_HOVER_CURSOR is not applied by the constructors.
     */
    private Cursor fHoverCursor;
    /*****************************************************\
     *                                                   *
     *                     MAIN                          *
     *                                                   *
     \*****************************************************/

    public static void main(String[] args)
    {
        // Stand-alone demo that prints a line each time the link is pressed.
        MJLinkButton linkButton = new MJLinkButton("Link Button");
        linkButton.addActionListener(new MyActionListener());
        MJFrame frame = new MJFrame();
        frame.getContentPane().add(linkButton, BorderLayout.CENTER);
        frame.setLocation(20, 40);
        frame.setSize(100, 100);
        frame.setVisible(true);
        frame.addWindowListener(new WindowActivator(frame));
    }

    private static class MyActionListener implements ActionListener
    {
        /**
         * Invoked when an action occurs.
         *
         * @param aEvent the action event
         */
        public void actionPerformed(ActionEvent aEvent)
        {
            System.out.println("Link pressed!");
        }
    }


    /*****************************************************\
     *                                                   *
     *                  CONSTRUCTORS                     *
     *                                                   *
     \*****************************************************/
    /**
     * Creates a link button.  The link is blue, and red while the mouse hovers over it.
     *
     * @param text The text that the button should display.
     */
    public MJLinkButton(String text)
    {
        this(text, false, "1", "SansSerif");
    }

	/**
     * Creates a link button.
     *
     * @param text The text that the button should display.
     * @param italicize Whether the link text is italic.
     * @param fontSize HTML font size, like '1' or '2'.
     * @param fontName Font name, like Courier, Helvetica, etc.
     */
    public MJLinkButton(String text, boolean italicize,
                        String fontSize, String fontName)
    {
        // This initial text is replaced at once by setLinkColor below, which rebuilds it from the
        // fields. The fields keep the defaulted values.
        super("<html>" + getItalicizedStringBeginning(italicize) +
              "<font face=\"" + validateFontName(fontName) + "\">" +
              "<font size=\"" + validateFontSize(fontSize) + "\">" +
              "color=\"blue\"><u>" + validateText(text) + "</u></font>" +
              "</font>" + getItalicizedStringEnd(italicize) + "</html>");

        fItalicize = italicize;
        fFontSize = validateFontSize(fontSize);
        fFontName = validateFontName(fontName);
        fText = validateText(text);
        setLinkColor("blue");
        setHoverLinkColor("red");
        // Turning off the border, focus ring, margin and fill leaves only the underlined text
        // visible.
        setDefaultCapable(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setContentAreaFilled(false);
        // Swaps between the hover and regular colors as the mouse enters and exits.
        addMouseListener(new LinkButtonMouseListener());
    }

    /**
     * The preferred height is the font height; on the Macintosh the preferred width
     * fits the link text.
     *
     * @return The preferred size.
     */
    public Dimension getPreferredSize()
    {
        Dimension preferredSize = super.getPreferredSize();
        // The metrics come from the default toolkit for the component's font.
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

        // The height is the font height alone; the margin and insets add nothing.
        preferredSize.height = fontMetrics.getHeight();
        if (PlatformInfo.isMacintosh())
        {
            // On the Macintosh, the width fits the plain link text, measured without markup, plus
            // 2 pixels.
            preferredSize.width = (int)fontMetrics.getStringBounds(fText, getGraphics()).getWidth() + 2;
        }
        return preferredSize;
    }

    private static String validateFontSize(String value)
    {
        return (value == null) ? "1" : value;
    }


    private static String validateFontName(String value)
    {
        return (value == null) ? "SansSerif" : value;
    }


    private static String validateText(String value)
    {
        return (value == null) ? "" : value;
    }


    private static String getItalicizedStringBeginning(boolean italicize)
    {
        if (italicize)
        {
            return "<i>";
        }
        else
        {
            return "";
        }
    }


    private static String getItalicizedStringEnd(boolean italicize)
    {
        if (italicize)
        {
            return "</i>";
        }
        else
        {
            return "";
        }
    }


    /**
     * Set the link text.
     *
     * @param text The text for this link.
     */
    public void setLinkText(String text)
    {
        fText = text;
        // Rebuilds with the regular color even if the mouse is over the link at the time.
        reformatLink(getLinkColor());
    }


    /**
     * Get the link text.
     *
     * @return The text for this link.
     */
    public String getLinkText()
    {
        return fText;
    }


    /**
     * Set the color of the link text.
     *
     * @param color Any html color name, such as "blue".
     */
    public void setLinkColor(String color)
    {
        fRegularColor = color;
        // The text is rebuilt at once with the new color.
        reformatLink(fRegularColor);
    }


    /**
     * Get the color of the link text.
     *
     * @return Any html color name, such as "blue".
     */
    public String getLinkColor()
    {
        return fRegularColor;
    }


    /**
     * Set the color of the link text that gets painted when the mouse hovers over it.
     *
     * @param color Any html color name, such as "red".
     */
    public void setHoverLinkColor(String color)
    {
        // Only stored here. It takes effect the next time the mouse enters.
        fHoverColor = color;
    }

    public void setHoverCursor(Cursor cursor)
    {
        fHoverCursor = cursor;
    }

    /**
     * Get the color of the link text that gets painted when the mouse hovers over it.
     *
     * @return Any html color name, such as "red".
     */
    public String getHoverLinkColor()
    {
        return fHoverColor;
    }


    /**
     * fText and the other fields are inserted verbatim, so any HTML in the link text is read as
     * markup.
     */
    private void reformatLink(String color)
    {
        if (fItalicize)
        {
            setText("<html><i><font face=\"" + fFontName + "\">" +
                    "<font size=\"" + fFontSize + "\" " +
                    "color=\"" + color + "\"><u>" + fText +
                    "</u></font></font></i></html>");
        }
        else
        {
            setText("<html><font face=\"" + fFontName + "\">" +
                    "<font size=\"" + fFontSize + "\" " +
                    "color=\"" + color + "\"><u>" + fText +
                    "</u></font></font></html>");
        }
    }

    protected void fireActionPerformed(ActionEvent aEvent)
    {
        // Listeners receive a new event with id 0 and the link text as its action command,
        // whatever the original event held.
        super.fireActionPerformed(new ActionEvent(this,0,fText));
    }
    /*****************************************************\
     *                                                   *
     *               LinkButtonMouseListener             *
     *                                                   *
     \*****************************************************/
    private class LinkButtonMouseListener implements MouseListener
    {
        /**
         * Invoked when the mouse enters a component.
         *
         * @param e the mouse event
         */
        public void mouseEntered(MouseEvent e)
        {
            if (fHoverCursor != null)
            {
                setCursor(fHoverCursor);
            }

            reformatLink(getHoverLinkColor());
        }


        /**
         * Invoked when the mouse exits a component.
         *
         * @param e the mouse event
         */
        public void mouseExited(MouseEvent e)
        {
            reformatLink(getLinkColor());
        }


        /**
         * Invoked when a mouse button has been pressed on a component.
         *
         * @param e the mouse event
         */
        public void mousePressed(MouseEvent e)
        {
        }


        /**
         * Invoked when a mouse button has been clicked (pressed and released)
         * on a component.
         *
         * @param e the mouse event
         */
        public void mouseClicked(MouseEvent e)
        {
        }


        /**
         * Invoked when a mouse button has been released on a component.
         *
         * @param e the mouse event
         */
        public void mouseReleased(MouseEvent e)
        {
        }

    }

}
