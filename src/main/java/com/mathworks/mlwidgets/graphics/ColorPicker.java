/*
 * Provides a dropdown button whose popup menu shows a fixed grid of color swatches, optional
 * keyword entries such as none, auto, flat, interp and texturemap, and a More Colors entry that
 * opens a JColorChooser. The constructor turns the display option into show* flags and calls
 * setupMenu. setupMenu either reuses the menu of an earlier picker with the same option or builds
 * a new menu and caches this picker. Menu items carry the chosen value in their action command,
 * and shared static listeners pass it to the menu's current picker through setValue as a String or
 * a Color. postMenu points the possibly shared menu at this picker before it shows, and the button
 * icon, wrapped in ColorIcon, paints the current value.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.DropdownButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

////////////////////////////////////////////////////
//
//  Picker Button and Popup Menu
//
////////////////////////////////////////////////////
/**
 *  A color picker component intended to be used along the lines of a color combo
 *  box.
 */
public class ColorPicker extends DropdownButton {
    // Display Options
    public static int NO_OPTIONS = 0;
    /**
     * Display option values compared against fWhichOptions in the constructor; each one selects
     * which keyword entries the menu shows, while NO_OPTIONS or any unmatched value leaves only
     * the swatches and More Colors.
     */
    public static int AUTO = 1;
    public static int MARKER = 2;
    public static int SURFACE_AND_PATCH = 3;
    public static int SURFACE_FACECOLOR = 4;
    public static int SURFACE_MARKER = 5;
    public static int NONE = 6;

    // Icon Options
    public static int NO_ICON = 0;
    /**
     * Icon option values; FILL, LINE and TEXT each load an enabled and a disabled image, while
     * NO_ICON leaves both null so ColorIcon draws a larger swatch on its own.
     */
    public static int FILL_ICON = 1;
    public static int LINE_ICON = 2;
    public static int TEXT_ICON = 3;

    // Used to specify which color options to show
    protected int fWhichOptions;

    // Used to specify which icon to show
    protected int fWhichIcon;

    // Used to specify the name of the object type
    protected String fObjType;

    /**
     * Maps the lowercase names of eight pure colors to their values; createToolTipText shows the
     * name instead of numbers when a swatch equals one of them exactly.
     */
    public static Hashtable BUILTIN_COLORS = new Hashtable();

    static {
        BUILTIN_COLORS.put("white", new Color(255, 255, 255));
        BUILTIN_COLORS.put("black", new Color(0, 0, 0));
        BUILTIN_COLORS.put("yellow", new Color(255, 255, 0));
        BUILTIN_COLORS.put("magenta", new Color(255, 0, 255));
        BUILTIN_COLORS.put("cyan", new Color(0, 255, 255));
        BUILTIN_COLORS.put("red", new Color(255, 0, 0));
        BUILTIN_COLORS.put("green", new Color(0, 255, 0));
        BUILTIN_COLORS.put("blue", new Color(0, 0, 255));
    }

    // These aren't static since they depend on the object type
    private String noColorLabel = null;
    /**
     * Kept per instance because both labels embed fObjType; postMenu writes them into the shared
     * menu items each time the menu is posted.
     */
    private String moreColorsLabel = null;

    ///////////////////  BEGIN SWATCH STUFF //////////////////////////
    protected static int NUM_COLS = 8;
    /**
     * Palette in row-major order with NUM_COLS entries per menu row, so its 72 entries make nine
     * rows; setupMenu inserts separators before index 16 and 32, so reordering entries moves where
     * those separators fall.
     */
    protected static Color COLORS[] =
    {
        // theme colors
        new Color( 0, 0, 0 ),       // black
        new Color( 255, 255, 255 ), // white
        new Color( 240, 240, 240 ), // white 1
        new Color( 212, 208, 200 ), // white 2
        new Color( 204, 204, 204 ), // white 3
        new Color( 128, 128, 128 ), // gray
        new Color( 80, 80, 80 ),    // dark gray
        new Color( 10, 36, 106 ),   // win98 title frame

        new Color( 255, 0, 0 ),     // red
        new Color( 191, 0, 191 ),   // purple
        new Color( 0, 0, 255 ),     // blue
        new Color( 0, 127, 0 ),     // green
        new Color( 0, 191, 191 ),   // aqua
        new Color( 191, 191, 0 ),   // olive
        new Color( 153, 51, 0 ),    // brown
        new Color( 63, 63, 63 ),

        // good colors printed
        new Color( 216, 41, 0 ),  // dark red
        new Color( 255, 0, 255 ), // magenta
        new Color( 122, 16, 228 ),// dark purple
        new Color( 20, 43, 140 ), // dark blue
        new Color( 11, 132, 199 ),// dark aqua
        new Color( 43, 129, 86 ), // dark green
        new Color( 174, 119, 0 ), // mustard
        new Color( 222, 125, 0 ), // orange mustard

        // good colors on screen
        new Color( 255, 153, 200 ), // rose
        new Color( 218, 179, 255 ), // lavendar
        new Color( 179, 199, 255 ), // periwinkle
        new Color( 173, 235, 255 ), // robin's egg
        new Color( 0, 255, 255 ),   // aqua
        new Color( 0, 255, 0 ),     // lime
        new Color( 255, 255, 0 ),   // yellow
        new Color( 255, 177, 100 ), // orange

        // shading on theme colors
        new Color( 248, 248, 248 ), // white 1
        new Color( 238, 238, 238 ), // white 2
        new Color( 231, 231, 231 ), // white 3
        new Color( 220, 220, 220 ), // white 4
        new Color( 126, 126, 126 ), // gray 1
        new Color( 97, 97, 97 ),    // gray 2
        new Color( 80, 80, 80 ),    // dark gray 1
        new Color( 60, 60, 60 ),    // dark gray 2

        // shading on bright colors printed
        new Color( 255, 247, 235 ), // red 1
        new Color( 255, 242, 221 ), // red 2
        new Color( 253, 234, 203 ), // red 3
        new Color( 243, 222, 187 ), // red 4
        new Color( 149, 99, 99 ),   // red 5
        new Color( 135, 81, 81 ),   // red 6
        new Color( 115, 67, 67 ),   // red 7
        new Color( 82, 48, 48 ),    // red 8

        // shading on bright colors on screen
        new Color( 245, 249, 253 ), // blue 1
        new Color( 222, 235, 250 ), // blue 2
        new Color( 205, 224, 247 ), // blue 3
        new Color( 186, 212, 244 ), // blue 4
        new Color( 100, 121, 162 ), // blue 5
        new Color( 78, 101, 148 ),  // blue 6
        new Color( 52, 77, 126 ),   // blue 7
        new Color( 39, 58, 95 ),    // blue 8

        // shading on dark colors printed
        new Color( 251, 247, 247 ), // purple 1
        new Color( 245, 235, 235 ), // purple 2
        new Color( 239, 221, 221 ), // purple 3
        new Color( 236, 214, 214 ), // purple 4
        new Color( 131, 97, 123 ),  // purple 5
        new Color( 120, 78, 114 ),  // purple 6
        new Color( 108, 64, 100 ),  // purple 7
        new Color( 89, 51, 84 ),    // purple 8

        // shading on dark colors on screen
        new Color( 241, 247, 242 ), // green 1
        new Color( 228, 240, 230 ), // green 2
        new Color( 214, 232, 217 ), // green 3
        new Color( 193, 221, 198 ), // green 4
        new Color( 59, 113, 86 ),   // green 5
        new Color( 42, 98, 70 ),    // green 6
        new Color( 27, 79, 53 ),    // green 7
        new Color( 18, 54, 36 ),    // green 8
    };

    // Menus already built, shared between pickers with the same options
    protected static Vector CACHED_MENUS = new Vector();
    /**
     * Holds one shared 14 by 14 icon per palette entry, at the same index as COLORS, reused by
     * every menu that is built.
     */
    protected static ColorSwatch[] COLOR_SWATCHES = new ColorSwatch[ COLORS.length ];

    static {
        for( int i = 0; i < COLORS.length; i++ )
            COLOR_SWATCHES[ i ] = new ColorSwatch( COLORS[ i ] );
    }

    // swatch state info
    protected static ActionListener stringValLsnr = new ActionListener() {
        // Serves entries whose action command is a keyword such as none, auto or flat; the command
        // string itself becomes the picker value.
        public void actionPerformed( ActionEvent e ) {
            final String cmd = e.getActionCommand();
            // Items are added directly to the ColorPickerMenu, so the source's parent is the menu,
            // and the picker it currently holds (set by postMenu) receives the value; this lets
            // one shared menu serve whichever picker opened it.
            ColorPickerMenu menu = ( ColorPickerMenu ) (( Component ) e.getSource()).getParent();
            menu.getColorPicker().setValue( cmd );
        }
    };

    /**
     * Serves the palette swatches by turning the numeric action command back into a Color.
     */
    protected static ActionListener colorValLsnr = new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
            final ColorPicker cp =
                    (( ColorPickerMenu ) (( Component ) e.getSource()).getParent()).getColorPicker();

            String cmd = e.getActionCommand();
            // Only numeric swatch commands are handled; a command that starts with a non-digit is
            // ignored rather than parsed.
            if( !Character.isDigit( cmd.charAt( 0 ) ) )
                return;

            // Command is "red,blue,green"
            StringTokenizer st = new StringTokenizer( cmd, ", " );
            // Tokens arrive in red, blue, green order because setupMenu builds the command that
            // way; palette entry (0, 127, 0) gives the command "0,0,127", so r=0, b=0 and g=127.
            int r = Integer.parseInt( st.nextToken() );
            int b = Integer.parseInt( st.nextToken() );
            int g = Integer.parseInt( st.nextToken() );

            // The arguments are reordered here so Color receives red, green, blue, which turns the
            // earlier example back into (0, 127, 0).
            cp.setValue( new Color( r, g, b ) );
        }
    };

    ///////////////////  END SWATCH STUFF //////////////////////////
    //////////////////  BEGIN MAIN  ///////////////////////////////
    protected boolean showAuto = false;
    /**
     * Set in the constructor from fWhichOptions and read by setupMenu; the menu is built during
     * construction, so these flags must hold their final values before setupMenu runs.
     */
    protected boolean showNone = false;
    protected boolean showImage = false;
    protected boolean showCmapFlat = false;
    protected boolean showCmapInterp = false;
    protected boolean showCmapTexturemap = false;

    protected static ActionListener findFileLsnr = new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
        }
    };

    /**
     * Opens a modal color chooser and applies the result. The chooser starts from the current
     * value when that value is a Color and from no color otherwise; a null result, as on cancel,
     * leaves the value unchanged.
     */
    protected static ActionListener moreColorsLsnr = new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
            final ColorPicker cp =
                    (( ColorPickerMenu ) (( Component ) e.getSource()).getParent()).getColorPicker();

            Color oldColor = null;
            Object oldObj = cp.getValue();

            if (oldObj instanceof Color) {
                oldColor = (Color) oldObj;
            }

            Color color = null;
            try {
                color = JColorChooser.showDialog(SwingUtilities.getWindowAncestor(cp),
                        ColorPickerResources.getBundle().getString("dialog.title"), oldColor);
            } catch (Exception x) {
                // A failure while opening the chooser is only printed, with a localized prefix;
                // color stays null, so nothing is applied.
                System.out.println( ColorPickerResources.getBundle().getString("dialog.error")+ x);
            }
    
            if ( color != null ) {
                cp.setValue( color );
                cp.revalidate();                
            }
        }
    };

    /**
     * A null objType falls back to a localized default, which is then substituted into the none
     * and More Colors labels.
     */
    public ColorPicker( int whichOptions, int whichIcon, String objType ) {
        fWhichOptions = whichOptions;
        fWhichIcon = whichIcon;
        fObjType = objType == null? ColorPickerResources.getBundle().getString("label.defaultstring") : objType;

        setFocusPainted( true );

        // Make sure it looks right
        if( PlatformInfo.getAppearance() == 0 )
            setMargin( new Insets( 8, 6, 6, 6 ) );
        else
            setMargin( new Insets( 3, 3, 2, 3 ) );

        // Localize dynamic labels
        noColorLabel = MessageFormat.format(ColorPickerResources.getBundle().getString("label.nocolor"), fObjType);
        moreColorsLabel = MessageFormat.format(ColorPickerResources.getBundle().getString("label.morecolors"), fObjType);

        // Choose corresponding icon
        ImageIcon icon = null;
        ImageIcon disabledIcon = null;
        // Each icon type loads its images from imagePath through makeImageURL; any other
        // fWhichIcon leaves icon and disabledIcon null.
        if( fWhichIcon == FILL_ICON ) {
            icon = new ImageIcon( makeImageURL( "colorpicker-fill.gif" ));
            disabledIcon = new ImageIcon( makeImageURL( "colorpicker-fill-disabled.gif" ));
        } else if( fWhichIcon == LINE_ICON ) {
            icon = new ImageIcon( makeImageURL( "colorpicker-line.gif" ));
            disabledIcon = new ImageIcon( makeImageURL( "colorpicker-line-disabled.gif" ));
        } else if( fWhichIcon == TEXT_ICON ) {
            icon = new ImageIcon( makeImageURL( "colorpicker-text.gif" ));
            disabledIcon = new ImageIcon( makeImageURL( "colorpicker-text-disabled.gif" ));
        }
        // These calls go through the overriding setIcon and setDisabledIcon, so even a null icon
        // is wrapped in a ColorIcon that shows the current value.
        setIcon( icon );
        setDisabledIcon( disabledIcon );

        // Choose accordingly
        if( fWhichOptions == AUTO ){
            // The option mapping is: AUTO shows auto; NONE shows none; MARKER shows none and auto;
            // SURFACE_AND_PATCH shows none, flat and interp; SURFACE_FACECOLOR adds texturemap to
            // those; SURFACE_MARKER shows none, auto and flat.
            showAuto = true;
        }
        else if( fWhichOptions == NONE ){
            showNone = true;
        }
        else if( fWhichOptions == MARKER ){
            showNone = true;
            showAuto = true;
        }
        else if( fWhichOptions == SURFACE_AND_PATCH ) {
            showNone = true;
            showCmapFlat = true;
            showCmapInterp = true;
        }
        else if( fWhichOptions == SURFACE_FACECOLOR ) {
            showNone = true;
            showCmapFlat = true;
            showCmapInterp = true;
            showCmapTexturemap = true;
        }
        else if( fWhichOptions == SURFACE_MARKER ) {
            showNone = true;
            showAuto = true;
            showCmapFlat = true;
        }

        // This call must follow the flag setup, because both the menu layout and the cache lookup
        // depend on this configuration.
        setupMenu();
    }

    /**
     * Builds or reuses this picker's popup. A cached picker with the same fWhichOptions donates
     * its menu, so pickers for different object types share one menu and postMenu fixes up its
     * labels later. Otherwise a new menu is laid out on a GridBag grid NUM_COLS columns wide, and
     * this picker is added to the cache.
     */
    protected void setupMenu() {
        // Check cache
        for( int i = 0; i < CACHED_MENUS.size(); i++ ) {
            ColorPicker cp = ( ColorPicker ) CACHED_MENUS.get( i );
            // The cache key is fWhichOptions alone; fWhichIcon and fObjType play no part in reuse.
            if( cp.fWhichOptions == fWhichOptions ) {
                menu = cp.menu;
                return;
            }
        }

        // The same picker is passed as the owner and as the first target of selections.
        menu = new ColorPickerMenu( this, this );
        menu.setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets( 2, 2, 2, 2 );

        // "X" button / label for None
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Keyword entries and separators span all NUM_COLS swatch columns, so each one takes a
        // full-width row.
        gbc.gridwidth = NUM_COLS;

        // The context of the menu is large enough to expand
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The none entry, when shown, takes row 0 with the command "none"; each full-width row
        // added afterwards advances gbc.gridy to the next free row.
        if( showNone ) {
            JMenuItem mi = createPanelMenuItem( noColorLabel );
            (( ColorPickerMenu ) menu).setNoColorItem( mi );
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_N );
            mi.setActionCommand( "none" );
            mi.addActionListener( stringValLsnr );
            menu.add( mi, gbc );
            gbc.gridy++;
        }

        // "Auto" button / label
        if( showAuto ) {
            JMenuItem mi = createPanelMenuItem(ColorPickerResources.getBundle().getString("label.automatic"));
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_A );
            mi.setActionCommand( "auto" );
            mi.addActionListener( stringValLsnr );
            menu.add( mi, gbc );
            gbc.gridy++;
        }

        // One sep
        if( showAuto || showNone ){
            // A single separator is added when any keyword entry sits above the swatches.
            menu.add( new JSeparator(), gbc );
            gbc.gridy++;
        }

        //built-in colors
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 1, 1, 1, 1 );

        c.gridx = 0;
        // c.gridy is incremented before the first swatch, so the first swatch row is one below
        // this starting row.
        c.gridy = gbc.gridy;
        c.gridwidth = 1;

        // Separators inside the swatch grid get vertical padding only.
        gbc.insets = new Insets( 3, 0, 3, 0 );

        for(int i = 0; i < COLORS.length; i++) {
            // Every NUM_COLS-th swatch starts a new row at column 0. With the swatch area starting
            // at row k, indices 0 to 7 sit in row k+1 and 8 to 15 in row k+2; index 16 puts a
            // separator in row k+3 and its swatches in k+4, and index 32 does the same at k+6 and
            // k+7, so the last palette row is k+11.
            if(i % NUM_COLS == 0) {
                c.gridy ++;
                c.gridx = 0;

                // This check sits inside the row-start branch, so the separators appear only while
                // 16 and 32 are multiples of NUM_COLS.
                if( i == 16 || i == 32 ) { // theme divisor
                    gbc.gridy = c.gridy;
                    menu.add( new JSeparator(), gbc );
                    c.gridy++;
                }
            }else{
                c.gridx ++;
            }

            JMenuItem mi = createPanelMenuItem( COLOR_SWATCHES[ i ] );
            // The command lists red, blue, green, the order colorValLsnr parses; its leading digit
            // is what makes that listener accept it.
            mi.setActionCommand( String.valueOf(COLORS[i].getRed()) +
                    "," + String.valueOf(COLORS[i].getBlue()) 
                        + "," +  String.valueOf(COLORS[i].getGreen()));
            // The tooltip is either a built-in color name or the normalized channel values.
            mi.setToolTipText( createToolTipText( COLORS[i] ));
            mi.addActionListener( colorValLsnr );
            menu.add( mi, c );
        }

        // Leaves a gap row below the last swatch row before the lower entries.
        gbc.gridy = c.gridy + 2;

        // One more sep
        if( showImage || showCmapFlat || showCmapInterp || showCmapTexturemap){
            // A separator goes before the lower keyword entries only when at least one of them
            // will be shown.
            menu.add( new JSeparator(), gbc );
            gbc.gridy++;
        }

        // More buttons / labels
        gbc.insets = new Insets( 0, 0, 0, 0 );

        // The image entry uses findFileLsnr and sets no action command.
        if( showImage ) {
            JMenuItem mi = createPanelMenuItem(ColorPickerResources.getBundle().getString("label.image"));
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_I );
            mi.addActionListener( findFileLsnr );
            menu.add( mi, gbc );
            gbc.gridy++;
        }

        if( showCmapFlat ) {
            JMenuItem mi = createPanelMenuItem(ColorPickerResources.getBundle().getString("label.flat"));
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_F );
            mi.addActionListener( stringValLsnr );
            mi.setActionCommand( "flat" );
            menu.add( mi, gbc );
            gbc.gridy++;
        }

        if( showCmapInterp ) {
            JMenuItem mi = createPanelMenuItem(ColorPickerResources.getBundle().getString("label.interp"));
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_B );
            mi.addActionListener( stringValLsnr );
            mi.setActionCommand( "interp" );
            menu.add( mi, gbc );
            gbc.gridy++;
        }

        if( showCmapTexturemap ) {
            JMenuItem mi = createPanelMenuItem(ColorPickerResources.getBundle().getString("label.texturemap"));
            mi.setHorizontalAlignment( JMenuItem.CENTER );
            mi.setMnemonic( KeyEvent.VK_T );
            mi.addActionListener( stringValLsnr );
            mi.setActionCommand( "texturemap" );
            menu.add( mi, gbc );
            gbc.gridy++;
        }
        
        // one more sep
        menu.add( new JSeparator(), gbc );
        gbc.gridy++;

        // More Colors... button / label
        JMenuItem mi = createPanelMenuItem( moreColorsLabel );
        (( ColorPickerMenu ) menu).setMoreColorsItem( mi );
        // The More Colors entry and the separator above it are added for every option set, always
        // last.
        mi.setHorizontalAlignment( JMenuItem.CENTER );
        mi.setMnemonic( KeyEvent.VK_M );
        mi.addActionListener( moreColorsLsnr );
        menu.add( mi, gbc );
        gbc.gridy++;

        // The picker itself is registered, not the menu, so later pickers read both its
        // fWhichOptions and its menu field.
        CACHED_MENUS.add( this );
    }

    /**
     * Runs before the menu shows. It retargets the possibly shared menu to this picker so the
     * listeners set this picker's value, and it restores this picker's own labels, which a picker
     * for another object type may have overwritten.
     */
    protected void postMenu() {
        ColorPickerMenu cpMenu = ( ColorPickerMenu ) menu;
        cpMenu.setColorPicker( this );
        // The no-color item exists only when the menu was built with showNone, so it can be null;
        // the More Colors item is always created.
        if( cpMenu.getNoColorItem() != null )
            cpMenu.getNoColorItem().setText( noColorLabel );
        cpMenu.getMoreColorsItem().setText( moreColorsLabel );

        super.postMenu();
    }

    /**
     * The eight built-in colors are searched first, so (0, 0, 255) returns "blue". Otherwise each
     * channel is divided by 255 and shown with at most two fraction digits, so (255, 177, 100)
     * gives "1, 0.69, 0.39". Locale.US keeps the decimal separator a period whatever the default
     * locale is.
     */
    protected String createToolTipText( final Color color ) {
        Enumeration keys = BUILTIN_COLORS.keys();
        String key;
        while( keys.hasMoreElements() ) {
            key = ( String ) keys.nextElement();
            if( color.equals(BUILTIN_COLORS.get(key)) )
                return key;
        }

        NumberFormat nf = NumberFormat.getInstance( Locale.US );
        nf.setMaximumFractionDigits( 2 );
        return
                nf.format(( float ) color.getRed() / 255 ) + ", " +
                        nf.format(( float ) color.getGreen() / 255 ) + ", " +
                        nf.format(( float ) color.getBlue() / 255 );
    }

    /**
     * Every icon given to the button, including null, is wrapped so the current color is drawn
     * with it or in its place.
     */
    public void setIcon( Icon icon ) {
        super.setIcon( new ColorIcon( icon ));
    }

    public void setDisabledIcon( Icon icon ) {
        super.setDisabledIcon( new ColorIcon( icon ));
    }

    /////////////////////  END MAIN //////////////////////
    ///////////////////// BEGIN CLASSES ///////////////////
    static class ColorSwatch implements Icon {
        /**
         * A fixed 14 pixel square icon for one palette color; a null color paints nothing.
         */
        Color color = null;
        int height = 14;
        int width = 14;

        ColorSwatch( Color color ) {
            setColor( color );
        }

        public Color getColor() {
            return color;
        }

        public void setColor( Color color ) {
            this.color = color;
        }

        public int getIconHeight() {
            return height;
        }

        public int getIconWidth() {
            return width;
        }

        public void paintIcon( final Component c, final Graphics g, final int x, final int y ) {
            if( color == null )
                return;

            g.setColor( color );
            // The fill and the outline both use width-1 by height-1, so a 14 pixel swatch becomes
            // a 13 by 13 square with a dark gray border.
            g.fillRect( x, y, width - 1, height - 1 );
            g.setColor( Color.gray.darker() );
            g.drawRect( x, y, width - 1, height - 1 );
        }
    }

    /**
     * Non-static so paintIcon can read the enclosing picker's getValue on every paint, which keeps
     * the button swatch in step with the value without rebuilding the icon.
     */
    class ColorIcon implements Icon {
        protected Icon baseIcon;
        protected int smallSwatchHeight = 5;
        protected int smallSwatchWidth = 17;
        protected int bigSwatchHeight = 12;
        protected int bigSwatchWidth = 17;

        private int swatchWidth;
        private int swatchHeight;

        private int height;
        private int width;
        private int colorX;
        private int colorY;
        private float hsbVals[] = new float[ 3 ];
        private Stroke dottedStroke;

        ColorIcon( Icon icon ) {
            this.baseIcon = icon;

            // Without a base icon, the whole 17 by 12 area is the swatch, shifted one pixel down.
            if( icon == null ) {
                swatchHeight = bigSwatchHeight;
                swatchWidth = bigSwatchWidth;
                height = bigSwatchHeight;
                width = bigSwatchWidth;
                colorX = 0;
                colorY = 1;

            } else {
                // With a base icon, a 17 by 5 strip is placed below it and centered horizontally.
                // For a 16 by 16 base, height = 21, width = max(16, 17) = 17, colorX = 8 - 8 = 0
                // and colorY = 16; for a base 24 pixels wide, colorX = 12 - 8 = 4.
                swatchHeight = smallSwatchHeight;
                swatchWidth = smallSwatchWidth;
                height = icon.getIconHeight() + smallSwatchHeight;
                width = Math.max( icon.getIconWidth(), smallSwatchWidth );
                colorX = icon.getIconWidth() / 2 - smallSwatchWidth / 2;
                colorY = icon.getIconHeight();
            }

            dottedStroke = new BasicStroke( 1.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f,
                    new float[]{ 1.0f, 1.0f }, 1.0f );
        }

        public int getIconHeight() {
            return height;
        }

        public int getIconWidth() {
            return width;
        }

        public void paintIcon( Component c, Graphics g, int x, int y ) {
            if( baseIcon != null )
                baseIcon.paintIcon( c, g, x, y );

            // Draw the background
            Color color = null;
            // This is the enclosing picker's value, which may be a Color, a keyword String or
            // another object.
            Object oldObj = getValue();

            if( oldObj instanceof Color )
                color = ( Color ) oldObj;

            // A Color value fills the swatch in that color, or in gray when the component is
            // disabled.
            if( color != null ) {
                g.setColor( c.isEnabled() ? color : Color.gray );
                g.fillRect( x + colorX, y + colorY, swatchWidth - 1, swatchHeight - 1 );
            } else {
                g.setColor( c.isEnabled() ? Color.black : Color.gray );
                // Any other value draws an empty outline, except the string "auto", which leaves
                // the swatch area blank.
                if (!(oldObj instanceof String) || !(new String("auto")).equals((String)oldObj))
                    g.drawRect( x + colorX, y + colorY, swatchWidth - 1, swatchHeight - 1 );
            }
        }
    }

    //////////////////////// MISC //////////////////////////
    protected static String imagePath = "/com/mathworks/mlwidgets/graphics/resources/";

    /**
     * The name is appended to an absolute classpath path, so the lookup does not depend on the
     * package of the runtime class; Class.getResource returns null when the resource is absent.
     */
    protected URL makeImageURL( String name ) {
        return getClass().getResource( imagePath + name );
    }

    ////////////////////// MISC CLASSES //////////////////////
    static class ColorPickerMenu extends MJPopupMenu {
        /**
         * Holds the picker that the shared listeners update; postMenu replaces it whenever another
         * picker posts this menu.
         */
        private ColorPicker fPicker;
        private JMenuItem fNoColorItem;
        private JMenuItem fMoreColorsItem;

        private final ColorPicker owner;

        public ColorPickerMenu( ColorPicker owner, ColorPicker picker ) {
            this.owner = owner;
            fPicker = picker;
        }

        protected ColorPicker getColorPicker() {
            return fPicker;
        }

        protected void setColorPicker( ColorPicker picker ) {
            fPicker = picker;
        }

        protected JMenuItem getNoColorItem() {
            return fNoColorItem;
        }

        protected void setNoColorItem( JMenuItem item ) {
            fNoColorItem = item;
        }

        protected JMenuItem getMoreColorsItem() {
            return fMoreColorsItem;
        }

        protected void setMoreColorsItem( JMenuItem item ) {
            fMoreColorsItem = item;
        }
    }
}
