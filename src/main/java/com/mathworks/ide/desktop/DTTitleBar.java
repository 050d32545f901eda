package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ResourceBundle;

/**
 * <code>DTTitleBar</code> functions as the title bar of a DTClientFrame.
 */
class DTTitleBar extends MWPanel {
    /**
     * Loaded once at class initialization. A missing bundle fails class loading; a missing tooltip
     * key makes getString throw in the constructor.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

    /**
     * Selects the glyph DTButton.paint draws; any other value leaves the button without a glyph.
     */
    static final int CLOSE_STYLE    = 0;
    static final int MINIMIZE_STYLE = 1;
    static final int MAXIMIZE_STYLE = 2;
    static final int POPOUT_STYLE   = 3;

    // These are used by XP_COLORS to select the array for a given state
    static final int NORMAL         = 0;
    /**
     * NORMAL to DISABLED index the second dimension of both the colour and border tables, and the
     * border tables hold only these four states. WHITE and the later values exist only in
     * XP_COLORS and XP_RED rows.
     */
    static final int PRESSED        = 1;
    static final int ROLLOVER       = 2;
    static final int DISABLED       = 3;
    static final int WHITE          = 4;
    static final int PRESSED_WHITE  = 5;
    static final int DISABLED_WHITE = 6;

    // The Colors used for pressed, highlighted or disabled buttons
    // XP_COLORS[type_of_theme][ NORMAL, PRESSED, ROLLOVER, DISABLED,
    //                           WHITE, PRESSED_WHITE, DISABLED_WHITE ]
    static final Color[][] XP_COLORS = { {
        // Blue
        new Color( 33, 116, 247 ),          // NORMAL
        new Color(  0,  93, 194 ),          // PRESSED
        new Color( 52, 167, 255 ),          // ROLLOVER
        new Color( 108, 140, 234 ),         // DISABLED
        Color.white,                        // WHITE
        new Color( 120, 162, 216 ),         // PRESSED_WHITE
        new Color( 188, 196, 239 ),         // DISABLED_WHITE
    },
    {
        // Green
        new Color( 145, 157, 104 ),           // NORMAL
        new Color( 114, 119, 86 ),          // PRESSED
        new Color( 179, 196, 126 ),         // ROLLOVER
        new Color( 201, 213, 177 ),         // DISABLED
        Color.white,                        // WHITE
        new Color( 120, 162, 216 ),         // PRESSED_WHITE
        Color.white,                        // DISABLED_WHITE
    },
    {
        // Other
        new Color( 220, 219, 231 ),         // NORMAL
        new Color( 186, 187, 206 ),         // PRESSED
        new Color( 250, 249, 254 ),         // ROLLOVER
        new Color( 220, 222, 229 ),         // DISABLED
        new Color( 110, 109, 143 ),         // WHITE
        new Color( 110, 109, 143 ),         // PRESSED_WHITE
        new Color( 169, 173, 185 ),         // DISABLED_WHITE
    } };

    // Colors used on window XP to draw the border around the button.
    // XP_BORDERS[type_of_theme][ NORMAL, PRESSED, ROLLOVER, DISABLED ]
    // This is an array of 4 colors, since we have to draw 4 sides.
    static final Color[][][] XP_BORDERS = { {
        // Blue
        { new Color( 137, 170, 249 ),
          new Color(  77, 126, 246 ),
          new Color(  22,  95, 231 ),
          new Color(  15,  71, 192 ) },

        { new Color(   0,  57, 123 ),
          new Color(   0,  45, 103 ),
          XP_COLORS[0][PRESSED],   XP_COLORS[0][PRESSED] },

        { new Color( 153, 186, 255 ),
          new Color(  85, 142, 255 ),
          new Color(  37, 129, 241 ),
          new Color(  24,  93, 204 ) },

        { XP_COLORS[0][DISABLED], XP_COLORS[0][DISABLED],
          XP_COLORS[0][DISABLED], XP_COLORS[0][DISABLED] },
    },
    {
        // Green
        { new Color( 163, 178, 136 ),
          new Color( 152, 167, 123 ),
          new Color( 135, 150,  97 ),
          new Color( 118, 135,  83 ) },

        { new Color(  86,  91, 71 ),
          new Color(  78,  81, 64 ),
          XP_COLORS[1][PRESSED],   XP_COLORS[1][PRESSED]  },

        { new Color( 231, 241, 207 ),
          new Color( 199, 218, 160 ),
          new Color( 163, 182, 112 ),
          new Color( 154, 174, 105 ) },

        { new Color( 232, 242, 216 ),
          new Color( 209, 221, 189 ),
          new Color( 188, 200, 163 ),
          new Color( 166, 179, 144 ) },
    },
    {
        // Other
        { new Color( 242, 241, 247 ),
          new Color( 216, 216, 229 ),
          new Color( 156, 158, 190 ),
          new Color( 156, 158, 190 ) },

        { new Color( 141, 144, 174 ), // PRESSED (dark shadow)
          new Color( 178, 180, 205 ), // PRESSED (light shadow)
          Color.white,              // PRESSED (lights)
          Color.white },            // PRESSED (lights)

        { Color.white,              // ROLLOVER  (lights)
          new Color( 213, 215, 236 ), // ROLLOVER (light shadow)
          new Color( 176, 177, 205 ), // ROLLOVER (dark shadow)
          new Color( 162, 164, 198 ) }, // ROLLOVER (dark shadow)

        { new Color( 243, 242, 246 ), // DISABLED (light shadow)
          new Color( 220, 222, 229 ), // DISABLED (dark shadow)
          new Color( 220, 222, 229 ), // DISABLED
          new Color( 220, 222, 229 ) }, // DISABLED
    } };

    // Close button colors for red theme
    static final Color[][] XP_RED = { {
        // Blue
        new Color(229, 87,  44 ),           // NORMAL
        new Color(197, 67,  31 ),           // PRESSED
        new Color(225, 131, 105),           // ROLLOVER
        new Color(175, 111, 132),           // DISABLED
        Color.white,                        // WHITE
        new Color(223, 154, 136),           // PRESSED_WHITE
        Color.white,                        // DISABLED_WHITE
    },
    {
        // Green
        new Color( 212, 103, 60 ),           // NORMAL
        new Color( 188, 82, 40 ),          // PRESSED
        new Color( 242, 134, 82 ),         // ROLLOVER
        new Color( 188, 152, 150 ),         // DISABLED
        Color.white,                        // WHITE
        new Color( 223, 154, 136 ),         // PRESSED_WHITE
        Color.white,                        // DISABLED_WHITE
    },
    {
        // Other
        new Color( 224, 106, 104),         // NORMAL
        new Color( 253, 126, 102 ),         // PRESSED
        new Color( 251, 128, 107 ),         // ROLLOVER
        new Color( 227, 174, 173),         // DISABLED
        Color.white,                        // WHITE
        Color.white,                        // PRESSED_WHITE
        new Color( 193, 144, 149),         // DISABLED_WHITE
    } };

    // red borders
    static final Color[][][] XP_RED_BORDERS = { {
        // Blue
        { new Color( 238, 157,  137 ),
          new Color( 230, 106,  77 ),
          new Color( 215, 66,  22 ),
          new Color( 178, 49,  15 ) },

        { new Color( 156, 49,  22 ),
          new Color( 115, 37,   17 ),
          XP_RED[0][PRESSED],   XP_RED[0][PRESSED] },

        { new Color( 255, 176,  166 ),
          new Color( 255, 123, 108 ),
          new Color( 245, 110,  82 ),
          new Color( 216, 79,  67 ) },

        { new Color( 178, 149,  177 ),
          new Color( 175, 125, 148 ),
          new Color( 168, 100,  122 ),
          new Color( 149, 91,  118 ) },
    },
    {
        // Green
        { new Color( 228, 165,  145 ),
          new Color( 216, 121, 91 ),
          new Color( 196, 94,  59 ),
          new Color( 162, 64,  29 ) },

        { new Color( 155, 100,  68 ),
          new Color( 135, 82,  52 ),
          XP_RED[1][PRESSED],   XP_RED[1][PRESSED] },

        { new Color( 242, 134,  82 ),
          new Color( 242, 120, 78 ),
          new Color( 233, 116,  60 ),
          new Color( 208, 87,  39 ) },

        { new Color( 194, 176,  187 ),
          new Color( 189, 160, 163 ),
          new Color( 183, 144,  142 ),
          new Color( 169, 135,  138 ) },
    },
    {
        // Other
        { new Color( 242, 184, 158),
          new Color( 219, 100, 100 ),
          new Color( 198, 85,  92 ),
          new Color( 170, 60,  85 ) },

        { new Color( 194, 63,  75 ),
          new Color( 242, 117, 98 ),
          new Color( 255, 203, 164 ),
          new Color( 250, 203,  164 ) },

        { new Color( 255, 203, 164 ),
          new Color( 240, 112, 96 ),
          new Color( 223, 97,  87 ),
          new Color( 194, 63,  75 ) },

        { new Color( 240, 214, 203),
          new Color( 222, 168, 168 ),
          new Color( 212, 161,  164 ),
          new Color( 195, 146,  157 ) },
    } };

    static final Color XP_DOT       = new Color( 225, 225, 225 );
    // Silver with red undertones -- The background color for close buttons on Silver
    static final Color XP_SILVER_RED = new Color( 166, 57, 68 );

    private MWButton    fCloseButton = null;
    private MWButton    fPopOutButton = null;
    private MWLabel     fTitleBarLabel = null;
    private DTClientFrame   fClientFrame = null;
    /**
     * Read by DTButton to choose the NORMAL or DISABLED face when the mouse is outside it.
     */
    private boolean     fActive = false;

    // Record two background colors for each two parallelogram buttons.
    private static Color sBkColor1;
    /**
     * Static, so shared by every title bar. Slot 1 holds the first label background a button
     * paints on, slot 2 the first different one, and the Lt fields hold the matching corner
     * colours. Nothing here resets them.
     */
    private static Color sBkColor2;
    private static Color sBkColor1Lt;
    private static Color sBkColor2Lt;

    /**
     * Creates an instance of <code>DTTitleBar</code>.
     * @param dtOwner the <code>DTClientFrame</code> that owns this title bar
     */
    public DTTitleBar(DTClientFrame dtOwner) {
        super();

        // With a null layout, children are placed only by layout(width, height), which setBounds
        // and setSize call.
        setLayout(null);
        // The one-pixel bottom inset is where paint draws the separator line.
        setInsets(new Insets(0, 0, 1, 0));
        setOpaqueInsets(false);

        fClientFrame = dtOwner;

        // set up the title bar label
        fTitleBarLabel = new MWLabel();

        add(fTitleBarLabel);
        if (PlatformInfo.getAppearance() != 0)
            fTitleBarLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        else
            fTitleBarLabel.setFont(new Font("SansSerif", Font.BOLD, 10));

        // set up the popout button
        fPopOutButton = new DTButton(this, POPOUT_STYLE);
        fPopOutButton.setActionCommand("pop out");
        // The owning frame receives the actions of both buttons, with "pop out" and "close" as
        // their command strings.
        fPopOutButton.addActionListener(dtOwner);
        fPopOutButton.setFocusBehavior(false);
        fPopOutButton.setName("popoutbutton");
        add(fPopOutButton);

        // The tooltip area takes the button's size with its origin moved to 0,0, so it is in the
        // button's own coordinates.
        Rectangle r = fPopOutButton.getBounds();
        r.y = 0;
        r.x = 0;
        MWToolTip t = new MWToolTip(fPopOutButton,
                sRes.getString("tooltip.UndockfromDesktop"), r);

        // set up the close button
        fCloseButton = new DTButton(this, CLOSE_STYLE);

        fCloseButton.setActionCommand("close");
        fCloseButton.addActionListener(dtOwner);
        fCloseButton.setFocusBehavior(false);
        fCloseButton.setName("closebutton");
        add(fCloseButton);

        r = fCloseButton.getBounds();
        r.y = 0;
        r.x = 0;
        t = new MWToolTip(fCloseButton, sRes.getString("tooltip.Close"), r);

        // Must follow creation of the label, whose colours setActive sets; it also clears fActive.
        setActive(false);
    }

    /**
     * <code>DTButton</code> constitutes the widget used inside
     * the popout, maximize etc... buttons on the title bar
     */
    static class DTButton extends MWButton {
        private final int           MIN_WIDTH;
        private final int           MIN_HEIGHT;
        private int         BEVEL_SIZE;
        private int         BORDER_MARGIN;

        private int         fStyle;
        private final DTTitleBar    titleBar;

        public DTButton(DTTitleBar titleBar, int style) {
            super();

            this.titleBar = titleBar;
            // The glyph area is at least 9 by 9; getMinimumSize adds bevel and margin on each
            // side.
            MIN_WIDTH = 9;
            MIN_HEIGHT = 9;
            if (PlatformInfo.isWindowsXP()) {
                BEVEL_SIZE = 1;
                BORDER_MARGIN = 1;
            }
            else {
                BEVEL_SIZE = 2;
                BORDER_MARGIN = 2;
            }
            fStyle = style;
        }

        public Dimension getPreferredSize() {
            return getMinimumSize();
        }

        public Dimension getMinimumSize() {
            Dimension d = new Dimension(MIN_WIDTH, MIN_HEIGHT);
            // Worked example: XP gives 9 + 2 * (1 + 1) = 13 square, other platforms 9 + 2 * (2 +
            // 2) = 17.
            int bb = BEVEL_SIZE + BORDER_MARGIN;
            d.width += 2 * bb;
            d.height += 2 * bb;
            return d;
        }

        // Calculate the shadow color of button for diagonal line.
        private Color calcDiagonalColor(final Color color) {
            // Pulls the channel average toward 182. Darker colours are lightened by the full gap,
            // brighter ones darkened by a quarter of it. For (33, 116, 247) the average is 132 and
            // diff is 50, giving (83, 166, 255) after the cap. No channel goes below zero: an
            // average above 182 means every channel is at least 39, while the darkening is at most
            // 18.
            int diff = 182 - (color.getRed() + color.getGreen() + color.getBlue()) / 3;
            if (diff < 0)
                diff /= 4;
            return new Color(
                Math.min(color.getRed() + diff, 255),
                Math.min(color.getGreen() + diff, 255),
                Math.min(color.getBlue() + diff, 255));
        }

        private int getXPThemeIndex() {
            int xpColor = 0;        // index for the color array.

            // Scheme 1 maps to row 1 and scheme 2 to row 2. Every other value falls back to row 0,
            // so the index always fits the three-row colour tables.
            int themeStyle = PlatformInfo.getWindowsXPScheme();
            if (themeStyle == 1)
                xpColor = 1;
            else if (themeStyle == 2)
                xpColor = 2;
            return xpColor;
        }

        // Draw button style for Window XP theme.
        private void drawXPButton3(final Graphics g,
                                   final Dimension bounds,
                                   final Color[][] xpColors,
                                   final Color[][][] xpBorders) {
            // Paints the whole XP face: outline, corners, fill and border. The state comes from
            // the mouse and the title bar's active flag. It returns with the Graphics colour set
            // for the glyph, which the caller draws next. Both tables need three theme rows.
            int xpColor = getXPThemeIndex();
            int xpState;
            if (isMouseIn()) {
                if (isTracking())
                    xpState = PRESSED;
                else
                    xpState = ROLLOVER;
            } else {
                if (titleBar.fActive)
                    xpState = NORMAL;
                else
                    xpState = DISABLED;
            }

            // Draw the white 3D window region outline
            if (xpState == DISABLED)
                g.setColor(xpColors[xpColor][DISABLED_WHITE]);
            else if (xpColors == XP_RED && xpColor == 2)
                g.setColor(XP_SILVER_RED);
            else
                g.setColor(xpColors[xpColor][WHITE]);

            // Top
            g.drawLine(2, 0, bounds.width - 3, 0);
            // Left
            g.drawLine(0, 2, 0, bounds.height - 3);
            // Right
            g.drawLine(bounds.width - 1, 2, bounds.width - 1, bounds.height - 3);
            // Bottom
            g.drawLine(2, bounds.height - 1, bounds.width - 3, bounds.height - 1);

            // Top-Left
            g.drawLine(1, 1, 1, 1);
            // Top-Right
            g.drawLine(bounds.width - 2, 1, bounds.width - 2, 1);
            // Bottom-Left
            g.drawLine(1, bounds.height - 2, 1, bounds.height - 2);
            // Bottom-Right
            g.drawLine(bounds.width - 2, bounds.height - 2, bounds.width - 2, bounds.height - 2);

            // Get the background color of the title bar
            g.setColor(titleBar.fTitleBarLabel.getBackground());
            // The four corner pixels take the title bar background so the corners look cut off.
            g.drawLine(0, 0, 0, 0);
            g.drawLine(0, bounds.height - 1, 0, bounds.height - 1);
            g.drawLine(bounds.width - 1, bounds.height - 1, bounds.width - 1, bounds.height - 1);
            g.drawLine(bounds.width - 1, 0, bounds.width - 1, 0);

            // Draw appropriate border colors for diagonal line.
            Color color = titleBar.fTitleBarLabel.getBackground();
            // Initialize the current shadow color for title bar.
            if (sBkColor1 == null) {
                // First background seen. In theme row 2 the corner colour is the theme's white or
                // disabled white as of this first paint, taken from XP_COLORS even when a red
                // button paints first, since red buttons use XP_SILVER_RED below. Other themes
                // derive it with calcDiagonalColor.
                sBkColor1 = color;
               if (xpColor == 2) {
                       sBkColor1Lt = (xpState == DISABLED) ? XP_COLORS[xpColor][DISABLED_WHITE]
                              : XP_COLORS[xpColor][WHITE];
               }
               else
                   sBkColor1Lt = calcDiagonalColor(color);
            }
            else if ((sBkColor2 == null) && !sBkColor1.equals(color)) {
                // The second distinct background, such as the other of the active and inactive
                // colours, fills slot 2. Any later different background also uses slot 2's corner
                // colour.
                sBkColor2 = color;
                if (xpColor == 2) {
                       sBkColor2Lt = (xpState == DISABLED) ? XP_COLORS[xpColor][DISABLED_WHITE]
                              : XP_COLORS[xpColor][WHITE];
                }
                else
                   sBkColor2Lt = calcDiagonalColor(color);
            }

            // Red button in Office Get the parallelogram region background color
            Color colorDiagnoal;
            // Red buttons in theme row 2 bypass the cached corner colours.
            if ((xpColor == 2) && (xpColors == XP_RED))
                colorDiagnoal = (xpState == DISABLED) ? xpColors[xpColor][DISABLED_WHITE] : XP_SILVER_RED;
            else
                colorDiagnoal = color.equals(sBkColor1) ? sBkColor1Lt : sBkColor2Lt;
            g.setColor(colorDiagnoal);
            g.drawLine(1, 0, 1, 0);
            g.drawLine(0, 1, 0, 1);
            // The eight pixels next to the corners soften the rounding. On a 13 by 13 button they
            // are (1,0), (0,1), (11,0), (12,1), (0,11), (12,11), (1,12) and (11,12).
            int right = bounds.width - 2;
            g.drawLine(right, 0, right, 0);
            right ++;
            g.drawLine(right, 1, right, 1);
            int bottom = bounds.height - 2;
            g.drawLine(0, bottom, 0, bottom);
            g.drawLine(right, bottom, right, bottom);
            bottom ++;
            g.drawLine(1, bottom, 1, bottom);
            right --;
            g.drawLine(right, bottom, right, bottom);

            // Draw the main background.
            g.setColor(xpColors[xpColor][xpState]);
            // The fill leaves three pixels on every side for the outline and borders; a 13-wide
            // button gets a 7-wide fill.
            g.fillRect(3, 3, bounds.width - 6, bounds.height - 6);

            // Draw border for different xp xpColor schemes.
            // The solid border of the button
            if (PlatformInfo.getWindowsXPScheme() == 2) {
                // Draw horizontal line
                // Row 1
                g.setColor(xpBorders[xpColor][xpState][0]);
                // Theme row 2 border: colour 0 for the two top rows, 1 for both pairs of side
                // columns, 2 and 3 for the two bottom rows. This scheme test matches xpColor == 2
                // from getXPThemeIndex.
                g.drawLine(2, 1, bounds.width - 3, 1);
                // Row 2
                g.drawLine(2, 2, bounds.width - 4, 2);

                // Draw slant lines
                // Column 1 and 2
                g.setColor(xpBorders[xpColor][xpState][1]);
                g.drawLine(1, 2, 1, bounds.height - 3);
                g.drawLine(2, 2, 2, bounds.height - 3);
                // Column n - 3 and n - 2
                g.drawLine(bounds.width - 3, 2, bounds.width - 3, bounds.height - 3);
                g.drawLine(bounds.width - 2, 2, bounds.width - 2, bounds.height - 3);

                // Draw bottom line
                // Row n - 3
                g.setColor(xpBorders[xpColor][xpState][2]);
                g.drawLine(3, bounds.height - 3, bounds.width - 4, bounds.height - 3);
                // Row n - 2
                g.setColor(xpBorders[xpColor][xpState][3]);
                g.drawLine(2, bounds.height - 2, bounds.width - 3, bounds.height - 2);
            }
            else {                  // Other xpColor schemes.
                // The three solid lines around button
                // Top.
                g.setColor(xpBorders[xpColor][xpState][0]);
                // Other themes: colour 0 is the outer top and left edge, 1 the inner top and left,
                // 2 the inner right and bottom, 3 the outer right and bottom.
                g.drawLine(2, 1, bounds.width - 3, 1);
                // Left.
                g.drawLine(1, 2, 1, bounds.height - 3);

                // The lines with two different colors from top left to right bottom.
                g.setColor(xpBorders[xpColor][xpState][1]);
                // Row 2.
                g.drawLine(2, 2, bounds.width - 4, 2);
                // Column 2.
                g.drawLine(2, 2, 2, bounds.height - 3);

                // The lines with two different colors from top-right to bottom-right,
                // The shorter and longer line respectively.
                g.setColor(xpBorders[xpColor][xpState][2]);
                g.drawLine(bounds.width - 3, 2, bounds.width - 3, bounds.height - 3);
                g.drawLine(3, bounds.height - 3, bounds.width - 3, bounds.height - 3);
                g.setColor(xpBorders[xpColor][xpState][3]);
                g.drawLine(bounds.width - 2, 2, bounds.width - 2, bounds.height - 3);
                g.drawLine(2, bounds.height - 2, bounds.width - 3, bounds.height - 2);
            }

            // Set the color for drawing the button.
            if (xpState == PRESSED)
                g.setColor(xpColors[xpColor][PRESSED_WHITE]);
            else
                g.setColor(xpColors[xpColor][WHITE]);
        }

        // Draw close style
        private void drawCloseStyle(Graphics g, final Dimension bounds) {
            // On XP the face and glyph colour come from drawXPButton3 with the red tables.
            // Elsewhere MWButton has already painted the button, and only the glyph colour is set
            // here.
            if (PlatformInfo.useWindowsXPAppearance())
                drawXPButton3(g, bounds, XP_RED, XP_RED_BORDERS);
            else
                g.setColor(Decorations.getColor(11));

            int x, y;
            if (PlatformInfo.useWindowsXPAppearance()){
                // Centres the glyph in the space left after bevel and margin, halved by >> 1.
                // Non-XP example for the 17 by 15 button that layout gives at height 20: x = 2 +
                // ((17 - 4 - 8) >> 1) = 4, y = 2 + ((15 - 4 - 7) >> 1) = 4. XP subtracts 7 rather
                // than the cross's 8-pixel width, which moves it one pixel right when the leftover
                // is odd.
                x = BEVEL_SIZE +
                    ((bounds.width - BEVEL_SIZE - BORDER_MARGIN - 7) >> 1);
                y = BEVEL_SIZE +
                    ((bounds.height - BEVEL_SIZE - BORDER_MARGIN - 7) >> 1);

            }
            else{
                x = BEVEL_SIZE +
                    ((bounds.width - BEVEL_SIZE - BORDER_MARGIN - 8) >> 1);
                y = BEVEL_SIZE +
                    ((bounds.height - BEVEL_SIZE - BORDER_MARGIN - 7) >> 1);
            }
            // draw the x
            g.drawLine(x, y, x + 6, y + 6);
            // Each diagonal is drawn twice, one pixel apart, so the cross is two pixels thick, 8
            // wide and 7 tall.
            g.drawLine(x + 1, y, x + 7, y + 6);

            g.drawLine(x + 6, y, x, y + 6);
            g.drawLine(x + 7, y, x + 1, y + 6);

        }
        // Draw maximize style
        private void drawMaximize(Graphics g, final Dimension bounds) {
            if (PlatformInfo.useWindowsXPAppearance())
                drawXPButton3(g, bounds, XP_COLORS, XP_BORDERS);
            else
                g.setColor(Decorations.getColor(11));

            int x, y;
            // A 9 by 9 window outline: two top rows, sides on the next six rows, one bottom row.
            x = BEVEL_SIZE +
                ((bounds.width - BEVEL_SIZE - BORDER_MARGIN - 9) >> 1);
            y = BEVEL_SIZE +
                ((bounds.height - BEVEL_SIZE - BORDER_MARGIN - 9) >> 1);

            g.drawLine(x, y, x + 8, y);
            y++;
            g.drawLine(x, y, x + 8, y);
            y++;
            g.drawLine(x, y, x, y + 5);
            g.drawLine(x + 8, y, x + 8, y + 5);
            y += 6;
            g.drawLine(x, y, x + 8, y);
        }
        // Draw minimize style
        private void drawMinimize(Graphics g, final Dimension bounds) {
            if (PlatformInfo.useWindowsXPAppearance())
                drawXPButton3(g, bounds, XP_COLORS, XP_BORDERS);
            else
                g.setColor(Decorations.getColor(11));

            int x, y;
            x = BEVEL_SIZE +
                ((bounds.width - BEVEL_SIZE - BORDER_MARGIN - 6) >> 1);
            y = BEVEL_SIZE +
                ((bounds.height - BEVEL_SIZE - BORDER_MARGIN - 9) >> 1);

            // Two 6-pixel rows at the bottom of a 9-row cell, at offsets 7 and 8.
            y += 7;
            g.drawLine(x, y, x + 5, y);
            y++;
            g.drawLine(x, y, x + 5, y);
        }
        // Draw popout style
        private void drawPopoutStyle(Graphics g, final Dimension bounds) {
            if (PlatformInfo.useWindowsXPAppearance())
                drawXPButton3(g, bounds, XP_COLORS, XP_BORDERS);
            else
                g.setColor(Decorations.getColor(11));

            int x, y;
            // The arrow glyph is 5 wide and 7 tall. The + 1 rounds an odd leftover toward the
            // right, so a leftover of 7 gives 4, not 3.
            x = BEVEL_SIZE +
                ((bounds.width - BEVEL_SIZE - BORDER_MARGIN - 5 + 1) >> 1);
            y = BEVEL_SIZE +
                ((bounds.height - BEVEL_SIZE - BORDER_MARGIN - 7) >> 1);

            g.drawLine(x, y, x + 4, y);
            y++;
            g.drawLine(x + 2, y, x + 4, y);
            y++;
            g.drawLine(x + 1, y, x + 4, y);
            y++;
            g.drawLine(x, y, x + 2, y);
            g.drawLine(x + 4, y, x + 4, y + 1);
            y++;
            g.drawLine(x, y, x + 1, y);
            y++;
            g.drawLine(x, y, x, y);
            y++;
            g.drawLine(x + 1, y, x + 1, y);
        }
        public void paint(final java.awt.Graphics g) {
            // On XP drawXPButton3 paints the whole face, so MWButton's own painting is skipped.
            if (!PlatformInfo.useWindowsXPAppearance())
                super.paint(g);

            Dimension bounds = getSize();

            switch (fStyle) {
            case CLOSE_STYLE:
                drawCloseStyle(g, bounds);
                break;

            case MAXIMIZE_STYLE:
                drawMaximize(g, bounds);
                break;

            case MINIMIZE_STYLE:
                drawMinimize(g, bounds);
                break;

            case POPOUT_STYLE:
                drawPopoutStyle(g, bounds);
                break;
            }
        }
    }

    /**
     * The dock manager gets mouse and motion events from both the label and the bar around it.
     * Nothing happens without a frame or a manager; the frame's container must not be null.
     */
    public void addDockListeners() {
        if (null != fClientFrame) {
            DTDockManager mgr = fClientFrame.getDTContainer().getDTDockManager();

            if (null != mgr) {
                fTitleBarLabel.addMouseListener(mgr);
                fTitleBarLabel.addMouseMotionListener(mgr);

                // this is added so we can still drag when the mouse is over the
                // title bar (but not the title label)
                addMouseListener(mgr);
                addMouseMotionListener(mgr);
            }
        }
    }

    /**
     * Detaches whatever manager the container returns now, from the same four listener slots that
     * addDockListeners used.
     */
    public void removeDockListeners() {
        if (null != fClientFrame) {
            DTDockManager mgr = fClientFrame.getDTContainer().getDTDockManager();

            if (null != mgr) {
                fTitleBarLabel.removeMouseListener(mgr);
                fTitleBarLabel.removeMouseMotionListener(mgr);

                removeMouseListener(mgr);
                removeMouseMotionListener(mgr);
            }
        }
    }

    /**
     * Sets the TitleBar to active color.
     * @param value <code>boolean</code> the active state. If true, the title bar will be
     * drawn in the active color.
     */
    public void setActive(boolean value) {
        // Panel and label share one background so the label blends into the bar. DTButton reads
        // that background for its corner pixels and fActive for its idle state. Decorations
        // colours 16 and 17 serve as the active background and text, 18 and 19 as the inactive
        // ones.
        if (value) {
            Color color = Decorations.getColor(16);
            super.setBackground(color);
            fTitleBarLabel.setBackground(color);
            fTitleBarLabel.setForeground(Decorations.getColor(17));
            fActive = true;
        }
        else {
            Color color = Decorations.getColor(18);
            super.setBackground(color);
            fTitleBarLabel.setBackground(color);
            fTitleBarLabel.setForeground(Decorations.getColor(19));
            fActive = false;
        }

        repaint();
    }

    public Dimension getPreferredSize() {
        // Fixed at 100 by 20, whatever the title length.
        return new Dimension(100, 20);
    }

    public void setTitle(String title) {
        fTitleBarLabel.setText(title);
        repaint();
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

    // Children are repositioned on every resize because the layout is null.
    layout(width, height);
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);

    layout(width, height);
    }

    /**
     * Keeps two buttons, each height - 3 wide, at the right and gives the label the rest, with
     * 3-pixel margins. At 200 by 20 the label sits at (3, 3) sized 151 by 11. The pop-out and
     * close buttons sit at (162, 2) and (181, 2), both 17 by 15. A width of 2 * height + 9 or less
     * leaves the label no width.
     */
    private void layout(int width, int height) {
        // only the size matters here; the x and y of setBounds are not used

        fTitleBarLabel.setBounds(3, 3, width - height - height - 3 - 3 - 3, height - 3 - 3 - 3);
        fPopOutButton.setBounds(width - height - height + 2, 2, height - 3, height - 5);
        fCloseButton.setBounds(width - height + 1, 2, height - 3, height - 5);
    }

    public void paint(java.awt.Graphics g) {
        super.paint(g);

        Dimension dim = getSize();
        g.setColor(Decorations.getColor(6));
        // Bottom separator in the inset row the constructor reserves; the end x of dim.width is
        // one past the edge and is clipped.
        g.drawLine(0, dim.height - 1, dim.width, dim.height - 1);
    }
}
