/*
 * Builds a tabbed print-options panel for a syntax-highlighted text area and converts between its
 * widgets and one packed int of option bits. The constructor decodes an incoming options word into
 * initial widget states through the private map* methods called with toOption false. getValue
 * re-encodes the current states through the same methods called with toOption true. Bits 1, 4 and
 * 8 hold header, line numbers and wrap, bits 11 and 12 hold syntax highlighting, and the 0xf00000,
 * 0xf000000 and 0xf0000000 nibbles hold layout, border and page numbering. Two nested canvases
 * preview the choices: PagePreviewCanvas reads the owner's checkboxes itself on each repaint,
 * while HeaderPreviewCanvas is pushed a fresh getValue word whenever a header choice changes.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
* Print options panel for a syntax highlighted text area.
* The panel allows for changing the layout of the header and sections
* of the text to be printed.
*/
public class SyntaxAreaPrintPanel extends MWPanel {

    /**
     * Static so the nested static canvas classes can read the same strings; getString throws
     * MissingResourceException for an absent key rather than returning null.
     */
    private static ResourceBundle sRes =
                                        ResourceBundle.getBundle("com.mathworks.ide.widgets.resources.RES_Widgets");

    /**
        *Black & White syntax highlighting.
        */
    public static final int SYNTAX_BW = 0x001<<12;

    /**
        *Color syntax highlighting.
        */
    public static final int SYNTAX_COLOR = 0x001<<11;

    /**
        *Fontstyle syntax highlighting.
        */
    public static final int SYNTAX_STYLE = SYNTAX_COLOR | SYNTAX_BW;

    /**
        *The bit-mask for syntax highlighting.
        */
    public static final int SYNTAX_OPTIONS_MASK =  SYNTAX_STYLE;

    /**
        *The Body font.
        */
    public static final int TEXT_FONT = 0x001<<15;

    /**
        *The Header font.
        */
    public static final int HEADER_FONT = 0x001<<14;

    /**
        *The LineNumber font.
        */
    public static final int LINE_NUMBER_FONT = 0x001<<13;

    /**
        *The font options bitmask.
        */
    public static final int FONT_OPTIONS_MASK = LINE_NUMBER_FONT| HEADER_FONT | TEXT_FONT;

    /**
     * Checked state maps to option bit 1; read both by getValue and directly by
     * PagePreviewCanvas.imagePaint.
     */
    private MWCheckbox   fPrintHeaderCheckbox;
    private MWCheckbox   fPrintLineNumbersCheckbox;
    private MWCheckbox   fWrapLinesCheckbox;
    /**
     * Index 0 is black and white, 1 is color and 2 is style, matching the index numbering that
     * mapSyntaxOptions converts to and from; the three items share one exclusive group.
     */
    private MWCheckbox[] fSyntaxItems;

    /**
     * Each choice's item order matches the index numbering used by its map* method, so reordering
     * items would change which option bits are produced.
     */
    private MWChoice     fBorderChoice;
    private MWChoice     fPageChoice;
    private MWChoice     fLayoutChoice;
    /**
     * Kept as the caller's array reference; getFonts copies the elements into a new array.
     */
    private Font[]       fFonts;

    /**
        *Builds the panel for the specified options.
        *@param options the selected print options
        *@param layoutFour whether to include the fourth layout style
        *@param editorTitle not used
        *@param fonts the text, header and line number fonts, handed back by getFonts
        *@param Title the title shown in the header preview, or null for the default title
        */
    public SyntaxAreaPrintPanel(int options, boolean layoutFour,  String editorTitle, Font[] fonts, String Title) {
        super();
        fFonts = fonts;

        int topInset= 5;
        int previewGap= 6;
        //The panel to build.
        MWTabPanel printPanelTabs = new MWTabPanel();

        int standardWhiteSpace= 2;
        int tabTopMargin = printPanelTabs.getMargins().top;
        int standardSubPanelSpace = printPanelTabs.getMargins().left;

        // Insets are (top, left, bottom, right): the top becomes 2 pixels, the old top margin
        // moves to the bottom and both sides keep the old left margin.
        printPanelTabs.setMargins(new Insets(standardWhiteSpace,standardSubPanelSpace,tabTopMargin,standardSubPanelSpace));
        printPanelTabs.setName("OptionsTab");


        //Options tab panel.
        MWPanel optionLayoutPanel = new MWPanel(new GridBagLayout());
        optionLayoutPanel.setName("LayoutPanel");
        // Column 0 holds the print and syntax groupboxes in rows 0 and 1; these constraints are
        // changed later so the preview sits in column 1 spanning both rows.
        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0;
        lc.gridy = 0;
        lc.gridheight = 1;
        lc.gridwidth = 1;
        lc.weightx = 0;
        lc.weighty = 0;
        lc.anchor = GridBagConstraints.NORTH;
        lc.fill = GridBagConstraints.HORIZONTAL;

        //Print options.
        MWGroupbox printBox = new MWGroupbox(sRes.getString("sapp.print.groupbox"), 0);
        printBox.setName("PrintGroupbox");
        printBox.setLayout(new MWGridLayout(0, 1, 4, 4, 196608, new Float(0), null));
        //The Preview Port.
        final PagePreviewCanvas previewCanvas = new PagePreviewCanvas(this);
        previewCanvas.setName("PagePreviewCanvas");
        //Preview the change immediatly.
        ItemListener optionsListener = new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                previewCanvas.repaint();
            }
        };
        // Option bits 1, 4 and 8 set the initial header, line-number and wrap states; for example
        // options 0x0D checks all three boxes.
        fPrintHeaderCheckbox = new MWCheckbox(sRes.getString("sapp.print.header"),(options & 1) != 0);
        fPrintHeaderCheckbox.setName("PrintHeader");
        fPrintHeaderCheckbox.addItemListener(optionsListener);
        printBox.add(fPrintHeaderCheckbox);
        fPrintLineNumbersCheckbox = new MWCheckbox(sRes.getString("sapp.print.linenumbers"), (options & 4) != 0);
        fPrintLineNumbersCheckbox.setName("PrintLineNumbers");
        fPrintLineNumbersCheckbox.addItemListener(optionsListener);
        printBox.add(fPrintLineNumbersCheckbox);
        fWrapLinesCheckbox = new MWCheckbox(sRes.getString("sapp.print.wraplines"), (options & 8) != 0);
        fWrapLinesCheckbox.setName("WrapLines");
        fWrapLinesCheckbox.addItemListener(optionsListener);
        printBox.add(fWrapLinesCheckbox);
        optionLayoutPanel.add(printBox, lc);
        //SyntaxBox.
        MWGroupbox syntaxBox = new MWGroupbox(sRes.getString("sapp.syntax.groupbox"), 0);
        syntaxBox.setName("SyntaxGroupbox");
        syntaxBox.setLayout(new MWGridLayout(0,1,4,4,196608,new Float(0.0f),null));
        // The exclusive group makes the three checkboxes act as radio buttons, so selecting one
        // clears the others.
        MWExclusiveGroup whiteSpaceHighlighting =new MWExclusiveGroup();
        fSyntaxItems = new MWCheckbox[3];
        fSyntaxItems[0]=new MWCheckbox(sRes.getString("sapp.syntax.bw"),true,whiteSpaceHighlighting);
        fSyntaxItems[0].setName("SyntaxBW");
        fSyntaxItems[0].addItemListener(optionsListener);
        syntaxBox.add(fSyntaxItems[0]);
        fSyntaxItems[1]=new MWCheckbox(sRes.getString("sapp.syntax.color"),false,whiteSpaceHighlighting);
        fSyntaxItems[1].setName("SyntaxColor");
        fSyntaxItems[1].addItemListener(optionsListener);
        syntaxBox.add(fSyntaxItems[1]);
        fSyntaxItems[2]=new MWCheckbox(sRes.getString("sapp.syntax.style"),false,whiteSpaceHighlighting);
        fSyntaxItems[2].setName("SyntaxStyle");
        fSyntaxItems[2].addItemListener(optionsListener);
        syntaxBox.add(fSyntaxItems[2]);
        // Overrides the initial selection of item 0; for example options containing 0x800 select
        // index 1, the color item.
        whiteSpaceHighlighting.setSelectedItem(fSyntaxItems[mapSyntaxOptions(options,false)]);
        lc.gridy = 1;
        optionLayoutPanel.add(syntaxBox, lc);
        //Preview.
        MWPanel previewPanel = new MWPanel(new BorderLayout());
        previewPanel.setName("PagePreviewPanel");
        previewPanel.setInsets(new Insets(topInset,previewGap,0,0));
        previewPanel.add(previewCanvas,BorderLayout.CENTER);
        // The preview spans both rows and takes all spare weight; fill NONE keeps the canvas at
        // its preferred size, centred in that space.
        lc.gridx = 1;
        lc.gridy = 0;
        lc.gridheight = 2;
        lc.weighty = 1;
        lc.weightx = 1;
        lc.fill = GridBagConstraints.NONE;
        lc.anchor = GridBagConstraints.CENTER;
        optionLayoutPanel.add(previewPanel, lc);

        printPanelTabs.addPanel(sRes.getString("sapp.options"),optionLayoutPanel);
        //Header Tab Panel.
        MWPanel headerLayoutPanel = new MWPanel();
        headerLayoutPanel.setLayout(new MWGridLayout(0,1,4,4,131072));
        headerLayoutPanel.setInsets(new Insets(topInset,standardSubPanelSpace,0,standardSubPanelSpace));
        headerLayoutPanel.setName("HeaderPanel");
        //HeaderOptions.
        MWPanel headerOptionsPanel = new MWPanel(new MWGridLayout(0,2,4,4,196608));
        headerOptionsPanel.setName("HeaderOptionsPanel");
        //Pagination options.
        MWLabel pageLabel =new MWLabel(sRes.getString("sapp.page.label"));
        pageLabel.setName("PageLabel");
        fPageChoice =new MWChoice();
        fPageChoice.setName("PageChoice");
        fPageChoice.add(sRes.getString("sapp.page.pagen"));
        fPageChoice.add(sRes.getString("sapp.page.nofn"));
        fPageChoice.add(sRes.getString("sapp.page.novern"));
        // The 0xf0000000 nibble picks the initial page-number item, with 0x20000000 giving index 1
        // and an unset nibble index 0.
        fPageChoice.select(mapPageNumberOptions(options,false));


        //If there is no custom title, use the default title.
        if(Title==null) {
            Title=sRes.getString("sapp.title");
        }
        // Title is no longer null at this point, so the canvas splits it into path and file
        // itself.
        final HeaderPreviewCanvas headerPreviewCanvas = new HeaderPreviewCanvas(this, options, Title);
        headerPreviewCanvas.setName("HeaderPreviewCanvas");
        //Preview the change immediatly.
        ItemListener HeaderListener = new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                headerPreviewCanvas.setOptions(getValue());
            }
        };
        fPageChoice.addItemListener(HeaderListener);
        headerOptionsPanel.add(pageLabel);
        headerOptionsPanel.add(fPageChoice);
        //Border options.
        MWLabel borderLabel =new MWLabel(sRes.getString("sapp.border.label"));
        borderLabel.setName("BorderLabel");
        fBorderChoice= new MWChoice();
        fBorderChoice.setName("BorderChoice");
        fBorderChoice.add(sRes.getString("sapp.border.singleline"));
        fBorderChoice.add(sRes.getString("sapp.border.doubleline"));
        fBorderChoice.add(sRes.getString("sapp.border.box"));
        fBorderChoice.add(sRes.getString("sapp.border.shadedbox"));
        fBorderChoice.add(sRes.getString("sapp.border.none"));
        // The 0xf000000 nibble selects the border item; 0x3000000 selects index 2, the third item.
        fBorderChoice.select(mapBorderOptions(options, false));
        fBorderChoice.addItemListener(HeaderListener);
        headerOptionsPanel.add(borderLabel);
        headerOptionsPanel.add(fBorderChoice);

        //Layout options.
        MWLabel formatLabel =new MWLabel(sRes.getString("sapp.layout.label"));
        formatLabel.setName("LayoutLabel");
        fLayoutChoice= new MWChoice();
        fLayoutChoice.setName("LayoutChoice");
        fLayoutChoice.add(sRes.getString("sapp.layout.layout1"));
        fLayoutChoice.add(sRes.getString("sapp.layout.layout2"));
        fLayoutChoice.add(sRes.getString("sapp.layout.layout3"));
        // Without layoutFour the layout choice holds only three items.
        if (layoutFour)
            fLayoutChoice.add(sRes.getString("sapp.layout.layout4"));
        fLayoutChoice.select(mapLayoutOptions(options, false));
        // Called only after all three choices exist and are selected, because getValue reads every
        // one of them.
        headerPreviewCanvas.setOptions(getValue());
        fLayoutChoice.addItemListener(HeaderListener);
        headerOptionsPanel.add(formatLabel);
        headerOptionsPanel.add(fLayoutChoice);

        headerLayoutPanel.add(headerOptionsPanel);
        //The Preview Port.
        MWGroupbox previewBox = new MWGroupbox(sRes.getString("sapp.preview.groupbox"), 0);
        previewBox.setName("PreviewGroupbox");
        previewBox.setLayout(new BorderLayout());
        previewBox.add(headerPreviewCanvas,BorderLayout.CENTER);
        headerLayoutPanel.add(previewBox);
        printPanelTabs.addPanel(sRes.getString("sapp.header"),headerLayoutPanel);

        //Font card panel: TextFont, HeaderFont, LineNumberFont.
        final CardLayout  fontPanelLayout = new CardLayout();
        final MWPanel     fontPanel = new MWPanel(fontPanelLayout);
        fontPanel.setName("FontCardPanel");


        //Text font.
        MWPanel textFontPanel = new MWPanel(new BorderLayout());
        textFontPanel.setName("TextFontPanel");
        textFontPanel.setInsets(new Insets(standardWhiteSpace,standardSubPanelSpace,0, standardSubPanelSpace));
        //Font Choice.
        MWPanel fontChoicePanel = new MWPanel(new GridBagLayout());
        fontChoicePanel.setName("FontChoicePanel");
        GridBagConstraints lcFontChoice = new GridBagConstraints();
        lcFontChoice.gridx = 0;
        lcFontChoice.gridy = 0;
        lcFontChoice.gridheight = 1;
        lcFontChoice.gridwidth = 1;
        lcFontChoice.weightx = 0;
        lcFontChoice.weighty = 0;
        // Gives the label 3 pixels above, 5 below and 6 to its right (5-2, 5 and previewGap).
        lcFontChoice.insets = new Insets (topInset-standardWhiteSpace,0, topInset,previewGap);
        lcFontChoice.anchor = GridBagConstraints.CENTER;
        lcFontChoice.fill = GridBagConstraints.NONE;
        MWLabel fontLabel =new MWLabel(sRes.getString("sapp.chooseFont"));

        fontChoicePanel.setName("ChooseFontLabel");
        fontChoicePanel.add(fontLabel,lcFontChoice);
        // Choice of which font card to show.

        final MWChoice  fontChoice = new MWChoice();
        fontChoice.setName("FontChoice");
        fontChoice.addItem( sRes.getString("sapp.body") );
        fontChoice.addItem( sRes.getString("sapp.header") );
        fontChoice.addItem( sRes.getString("sapp.lineNumbers") );
        // Shows the card named after the selected item: index 0 shows TextFont, 1 HeaderFont and
        // any other index LineNumberFont.
        fontChoice.addItemListener(
          new ItemListener()
          {
            public void itemStateChanged(ItemEvent evt)
            {
              if (fontChoice.getSelectedIndex()==0)
                fontPanelLayout.show(fontPanel, "TextFont");
              else if  (fontChoice.getSelectedIndex()==1)
                fontPanelLayout.show(fontPanel,"HeaderFont");
              else
                fontPanelLayout.show(fontPanel,"LineNumberFont");
            }});


        // The choice sits in column 1 beside the label and takes the spare width, aligned to the
        // left.
        lcFontChoice.gridx = 1;
        lcFontChoice.weightx = 1;
        lcFontChoice.anchor = GridBagConstraints.WEST;
        fontChoicePanel.add( fontChoice, lcFontChoice );


        //Assemble Font panel.
        textFontPanel.add(fontChoicePanel, BorderLayout.NORTH);

        // Opens on the first tab added, the options tab.
        printPanelTabs.selectPanel(0);
        setLayout(new BorderLayout());
        add(printPanelTabs, BorderLayout.CENTER);

    }

    /**
        *Returns the current Print options.
        *@return the current print options
        */
    public int getValue() {
        // ORs together one contribution per control. Example: header and wrap on, border index 2,
        // page index 0, layout index 1, color syntax gives 1|8|0x3000000|0x10000000|0x200000|0x800
        // = 0x13200809.
        int value=0;
        if (fPrintHeaderCheckbox.getState()) {
            value|=1;
        }
        if (fPrintLineNumbersCheckbox.getState()) {
            value|=4;
        }
        if (fWrapLinesCheckbox.getState()) {
            value|=8;
        }
        value|=mapBorderOptions(fBorderChoice.getSelectedIndex(),true);
        value|=mapPageNumberOptions(fPageChoice.getSelectedIndex(),true);
        value|=mapLayoutOptions(fLayoutChoice.getSelectedIndex(),true);
        // Finds the index of the selected item in the exclusive syntax group, which
        // mapSyntaxOptions then turns into bits.
        int i=0;
        while(!fSyntaxItems[i].getState()) {
            i++;
        }

        value|=mapSyntaxOptions(i,true);

        return value;
    }

    /**
     * Returns the fonts the panel was given.
     * @return an array of fonts, dimension 3: TEXT_FONT, HEADER_FONT, LINE_NUMBER_FONT
     */
    public Font[] getFonts()
    {
        // A fresh three-element array; elements past the supplied array's length, or all of them
        // when no fonts were given, stay null.
        Font fonts[]  = new Font[3];
        if (fFonts != null)
            System.arraycopy(fFonts, 0, fonts, 0, Math.min(3, fFonts.length));

        return fonts;
    }

    /**
     * Converts between a border choice index and the 0xf000000 nibble. Encoding maps indices 1 to
     * 4 onto 0x2000000 to 0x5000000, and anything else onto 0x1000000. Decoding maps those nibbles
     * back to 1 to 4, and any other nibble, an unset one included, to 0. A zero nibble therefore
     * comes back from getValue as 0x1000000.
     */
    private int mapBorderOptions(int index,boolean toOption) {
        int result=0;
        if (toOption) {
            if (index==1) {
                result=0x2000000;
            } else if (index==2) {
                result=0x3000000;
            } else if (index==3) {
                result=0x4000000;
            } else if (index==4) {
                result=0x5000000;
            } else {
                result=0x1000000;
            }
        } else {
            int bits=index&0xf000000;
            if (bits==0x2000000) {
                result=1;
            } else if (bits==0x3000000) {
                result=2;
            } else if (bits==0x4000000) {
                result= 3;
            } else if (bits==0x5000000) {
                result= 4;
            } else {
                result= 0;
            }
        }
        return result;
    }

    /**
     * Same scheme for the page-number nibble. The mask 0xf0000000 is a negative int in Java, but
     * the AND still isolates the top four bits for comparison with the positive constants.
     */
    private int mapPageNumberOptions(int index,boolean toOption) {
        int result=0;
        if (toOption) {
            if (index==1) {
                result=0x20000000;
            } else if (index==2) {
                result=0x30000000;
            } else {
                result=0x10000000;
            }
        } else {
            int bits=index&0xf0000000;
            if (bits==0x20000000) {
                result= 1;
            } else if (bits==0x30000000) {
                result= 2;
            } else {
                result= 0;
            }
        }
        return result;
    }

    /**
     * Unlike the other mappers, an unknown index or nibble defaults to the second layout: index 1
     * and 0x200000. For example an options word with no layout bits preselects the second layout
     * item.
     */
    private int mapLayoutOptions(int index,boolean toOption) {
        int result=0;
        if (toOption) {
            if (index==0) {
                result=0x100000;
            } else if (index==2) {
                result=0x300000;
            } else if (index==3) {
                result=0x400000;
            } else {
                result=0x200000;
            }
        } else {
            int bits=index&0xf00000;
            if (bits==0x100000) {
                result= 0;
            } else if (bits==0x300000) {
                result= 2;
            } else if (bits==0x400000) {
                result= 3;
            } else {
                result= 1;
            }
        }
        return result;
    }

    /**
     * Decoding checks SYNTAX_STYLE as the two bits together (0x1800 gives index 2), so 0x800 alone
     * gives 1 and 0x1000 alone or no bits give 0.
     */
    private int mapSyntaxOptions(int index,boolean toOptions) {
        int result=0;
        if (toOptions) {
            if (index==1) {
                result=SYNTAX_COLOR;
            } else if (index==2) {
                result=SYNTAX_STYLE;
            } else {
                result=SYNTAX_BW;
            }
        } else {
            int bits=index&SYNTAX_OPTIONS_MASK;
            if (bits==SYNTAX_COLOR) {
                result= 1;
            } else if (bits==SYNTAX_STYLE) {
                result= 2;
            } else {
                result= 0;
            }
        }
        return result;
    }

    /**
     * Draws a miniature header from cached strings. setOptions fills the left and right strings
     * for one or two rows from the options word, cacheDimensions measures them for the current
     * font, and paint lays them out inside the chosen border.
     */
    private static class HeaderPreviewCanvas extends MWCanvas {
        private final int INSET=1;
        private final int MARGIN=4;
        private final int BOX_VMARGIN=2;
        private final int BOX_HMARGIN=3;
        private final int FONT_SIZE=12;


        /**
         * Starts at 0, so the first setOptions call with a non-zero page nibble always loads the
         * page string.
         */
        private int fOptions;
        private String fTitle;
        private String fDate;
        private String fShortDate;
        private String fTime;
        private String fShortTime;
        private String fPage;
        private String fLongPage;
        private String fPath;
        private String fFile;
        private int fBaseline;
        private int fHeight;
        /**
         * Pixel width of a sample header string; drives the preferred width.
         */
        private int fMaxTitle=0;
        /**
         * Pixel widths of fRight and fRight2, used to right-align them in paint.
         */
        private int fRm;
        private int fRm2;
        private String fLeft;
        private String fRight;
        private String fLeft2;
        private String fRight2;

        /**
         * Created once, on the first options word with the shaded-box border nibble.
         */
        private Color fBoxColor;
        private final SyntaxAreaPrintPanel owner;

        /**
            *Creates a new instance of the HeaderPreviewCanvas
            *@param panel the owning panel
            *@param options options to display
            *@param title title to display
            */
        public HeaderPreviewCanvas(SyntaxAreaPrintPanel panel, int options, String title) {
            super();
            owner=panel;

            //Parsing the title.
            if (title==null) {
                fPath=sRes.getString("sapp.path");
                fFile=sRes.getString("sapp.filename");
                fTitle=fPath+System.getProperty("file.separator")+fFile;
            } else {
                fTitle=title;
                // Splits at the last '/', or else the last backslash; the path keeps the
                // separator, so "C:\dir\f.m" gives path "C:\dir\" and file "f.m".
                int i=title.lastIndexOf("/");
                //Support file names from c:\path\to\filename.m
                if (i==-1){
                    i=title.lastIndexOf("\\");
                }

                if (i!=-1) {
                    fPath=title.substring(0,i+1);
                    fFile=title.substring(i+1);
                } else {
                    // A title with no separator still displays as given, but path and file fall
                    // back to the resource defaults.
                    fPath=sRes.getString("sapp.path");
                    fFile=sRes.getString("sapp.filename");
                }
            }

            // Must precede setFont, because setFont measures fShortDate, fShortTime, fTitle,
            // fLongPage and fRight, which setOptions fills in.
            setOptions(options);

            setFont(new Font("SansSerif",Font.BOLD,FONT_SIZE));
        }
        /**
            *Toggle the enabled state of the canvas.
            *Intercept to refresh the display.
            *@param enabled pass in true to enable the canvas, false to disable
            */
        public void setEnabled(boolean enabled) {
            // Repaints only on a real change so the disabled colors are applied.
            if (enabled!=isEnabled()) {
                super.setEnabled(enabled);
                repaint();
            }
        }

        /**
            * Sets the font of this component.
            * @param f the font to become this component's font.
            */
        public void setFont(Font f) {
            super.setFont(f);
            // Font metrics change with the font, so baseline, row height and text widths are
            // recomputed.
            cacheDimensions();
        }



        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            return getMaximumSize();
        }

        public Dimension getMaximumSize() {
            // Minimum, preferred and maximum size are the same: the sample width plus 16, and two
            // rows plus 14; for a row height of 16 the height is 46.
            int width=fMaxTitle+4*MARGIN;
            int height=2*fHeight+2*(MARGIN+INSET)+2*BOX_VMARGIN;
            return new Dimension(width,height);
        }

        private void cacheDimensions() {
            FontMetrics fm;
            fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            // Example: max ascent 11 and leading 0 give 11, plus 1 to reach 12, plus 1 for the
            // zero leading, so a baseline of 13; with descent 3 the row height is 16.
            fBaseline=fm.getMaxAscent()+fm.getLeading();
            //Keep the baseline at least FONT_SIZE below the top.
            if (fm.getMaxAscent()<FONT_SIZE) {
                fBaseline+=FONT_SIZE-fm.getMaxAscent();
            }
            if (fm.getLeading()==0) {
                fBaseline+=1;
            }
            fHeight=fBaseline+fm.getMaxDescent();

            // The width is measured on a sample built from the short date and time, title and long
            // page string, not on the strings actually drawn.
            StringBuffer headerString=new StringBuffer();
            headerString.append(fShortDate);
            headerString.append(" ");
            headerString.append(fShortTime);
            headerString.append("  ");
            headerString.append(fTitle);
            headerString.append("   ");
            headerString.append(fLongPage);
            fMaxTitle=fm.stringWidth(headerString.toString());
            if (fRight!=null)
                fRm=fm.stringWidth(fRight);
            if (fRight2!=null)
                fRm2=fm.stringWidth(fRight2);
        }

        /**
         *Set which header options to preview.
         *@param options Options to display
         */
        public void setOptions(int options) {
            // Layout nibble 0x100000 uses a short date, 0x300000 leaves fDate unchanged, and
            // others use a long date; only 0x100000 and 0x200000 format a time (short or medium).
            // The short forms are always refreshed because cacheDimensions measures them.
            Date today=new Date();
            DateFormat df;
            if ((options&0xf00000)!= 0x300000) {
                if ((options&0xf00000)==0x100000) {
                    df = DateFormat.getDateInstance(DateFormat.SHORT);
                } else {
                    df = DateFormat.getDateInstance(DateFormat.LONG);
                }
                df.setTimeZone(TimeZone.getDefault());
                fDate=df.format(today);
            }
            fShortDate = DateFormat.getDateInstance(DateFormat.SHORT).format(today);
            DateFormat tf;
            if ((options&0xf00000)==0x100000 ||(options&0xf00000)==0x200000) {
                if ((options&0xf00000)==0x100000) {
                    tf = DateFormat.getTimeInstance(DateFormat.SHORT);
                } else {
                    tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                }
                tf.setTimeZone(TimeZone.getDefault());
                fTime=tf.format(today);
            }
            fShortTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(today);
            if ((options&0xf000000)==0x4000000&&fBoxColor==null) {
                fBoxColor=new Color(226,226,226);
            }
            // The page string is reloaded only when the page nibble differs from the previous
            // options; an unrecognised nibble leaves it unchanged.
            if ((options&0xf0000000)!=(fOptions&0xf0000000)) {
                switch (options&0xf0000000) {
                case 0x10000000:
                    fPage=sRes.getString("sapp.page.pagenActual");
                    break;
                case 0x20000000:
                    fPage=sRes.getString("sapp.page.nofnActual");
                    break;
                case 0x30000000:
                    fPage=sRes.getString("sapp.page.novernActual");
                    break;
                }
            }
            // Fallbacks so the measured and drawn page strings are never null.
            if (fLongPage==null) {
                fLongPage=sRes.getString("sapp.page.pagenActual");
            }
            if (fPage==null) {
                fPage=sRes.getString("sapp.page.pagenActual");
            }
            fRight=fPage;
            // Chooses what each row shows: 0x100000 puts date, time and title on one row; 0x200000
            // adds date and time on a second row; 0x300000 shows only title; 0x400000 shows file
            // on top and path with date below. The page string is always on the right of the top
            // row.
            switch (options&0xf00000) {
            case 0x100000:
                StringBuffer dateTime= new StringBuffer();
                dateTime.append(fDate);
                dateTime.append(" ");
                dateTime.append(fTime);
                dateTime.append("   ");
                dateTime.append(fTitle);
                fLeft = dateTime.toString();
                fLeft2 =null;
                fRight2=null;
                break;
            case 0x200000:
                fLeft = fTitle;
                fLeft2 = fDate;
                fRight2=fTime;
                break;
            case 0x300000:
                fLeft = fTitle;
                fLeft2 =null;
                fRight2=null;
                break;
            case 0x400000:
                fLeft = fFile;
                fLeft2= fPath;
                fRight2 = fDate;
                break;
            }
            // fHeight is still 0 until setFont has run cacheDimensions, so during construction
            // measuring and repainting are left to that method.
            if (fHeight>0) {
                FontMetrics fm =Toolkit.getDefaultToolkit().getFontMetrics(getFont());
                if (fRight!=null)
                    fRm=fm.stringWidth(fRight);
                if (fRight2!=null)
                    fRm2=fm.stringWidth(fRight2);
                repaint();
            }
            // Stored last so the page-nibble comparison above sees the previous value.
            fOptions=options;
        }

        public void paint(Graphics g) {

            Dimension size = getSize();
            int borderIndent=MARGIN+INSET;
            int topY=INSET;
            // Height of the header block: 1 + row height + 2, plus one more row for layouts with a
            // second row; a row height of 16 with two rows gives 35.
            int height=topY+fHeight+BOX_VMARGIN;
            int topOptions=fOptions&0xf00000;
            if (topOptions==0x200000||topOptions==0x400000)
                height+=fHeight;
            if (isEnabled()) {
                g.setColor(Color.white);
            } else {
                g.setColor(Decorations.getColor(1));
            }
            // Clears the interior inside a one-pixel frame drawn next.
            g.fillRect(INSET,INSET,size.width-2*INSET,size.height-2*INSET);
            if (isEnabled()) {
                g.setColor(Decorations.getColor(9));
            } else {
                g.setColor(Decorations.getColor(15));
            }
            g.drawRect(0,0,size.width-1,size.height-1);

            // When disabled, text and border keep the frame's disabled color.
            if (isEnabled()) {
                g.setColor(Color.black);
            }

            int headerOptions=fOptions&0xf000000;
            // Box styles draw an outline shifted down by MARGIN and indent the text by BOX_HMARGIN
            // inside it; the shaded box fills its interior only while enabled, then restores black
            // for the text.
            if (headerOptions==0x3000000||headerOptions==0x4000000) {
                topY+=MARGIN;
                g.drawRect(borderIndent,topY,size.width-2*borderIndent,height);
                if (headerOptions==0x4000000&&isEnabled()) {
                    g.setColor(fBoxColor);
                    g.fillRect(borderIndent+1,topY+1,size.width-2*borderIndent-1,height-1);
                    g.setColor(Color.black);
                }
                borderIndent+=BOX_HMARGIN;
            } else if (headerOptions==0x2000000) {
                g.drawLine(borderIndent,height,size.width-borderIndent,height);
                g.drawLine(borderIndent,height+2,size.width-borderIndent,height+2);
            } else if (headerOptions==0x1000000) {
                g.drawLine(borderIndent,height,size.width-borderIndent,height);
                g.drawLine(borderIndent,height+1,size.width-borderIndent,height+1);
            }
            // Right strings end borderIndent from the edge; for a width of 300, fRm 60 and indent
            // 5 the string starts at x 235. Second-row strings sit one row height lower.
            if (fLeft!= null)
                Decorations.drawLabel(g,fLeft,borderIndent,fBaseline+topY, false,isEnabled());
            if (fRight!=null)
                Decorations.drawLabel(g,fRight,size.width-fRm-borderIndent,fBaseline+topY, false,isEnabled());
            if (fLeft2!=null)
                Decorations.drawLabel(g,fLeft2,borderIndent,fBaseline+fHeight+topY, false,isEnabled());
            if (fRight2!=null)
                Decorations.drawLabel(g,fRight2,size.width-fRm2-borderIndent,fBaseline+fHeight+topY, false,isEnabled());
        }
    }

    /**
     * Draws a miniature page of sample text that reflects the header, line-number, wrap and syntax
     * checkboxes, painted into an offscreen image before being copied to the screen.
     */
    private static class PagePreviewCanvas extends Canvas {
        private final int PAPER_BORDER=6;
        private final int LINE_WIDTH=6;
        /**
         * Reset to 1 at the start of each imagePaint and advanced only when line numbers are
         * drawn.
         */
        private int fLineNumber;
        private final int PAPER_HEIGHT=176;
        private final int PAPER_WIDTH=135;
        /**
         * Created on the first paint at the size current then and reused on later paints.
         */
        private Graphics fOffScreenGraphics;
        private Image fOffScreenImage;
        private final SyntaxAreaPrintPanel owner;

        private PagePreviewCanvas(SyntaxAreaPrintPanel panel) {
            owner=panel;
        }

        /**
            *Overridden to remove flasing.
            *@param g the graphics to draw
            */
        public void update(Graphics g) {
            // Skipping the default clear avoids flicker, since paint fills the whole buffer
            // itself.
            paint(g); //Don't clear before painting.
        }
        /**
            *Paints the canvas using an offscreen image to prevent flickering.
            @param graphics the graphics to paint
            */
        public void paint(Graphics graphics) {
            Dimension size= getSize();
            if (fOffScreenGraphics == null) {
                fOffScreenImage = createImage(size.width, size.height);
                // createImage returns null while the component is not displayable, so painting is
                // skipped until it is.
                if (fOffScreenImage == null) return;
                fOffScreenGraphics = fOffScreenImage.getGraphics();
            }

            fOffScreenGraphics.setColor(getBackground());
            fOffScreenGraphics.fillRect(0,0,size.width, size.height);

            imagePaint(fOffScreenGraphics);
            graphics.drawImage(fOffScreenImage, 0, 0, this);
        }

        /**
         * Reads the owner's controls directly, so the picture always matches the current checkbox
         * states.
         */
        private void imagePaint(Graphics graphics) {
            fLineNumber=1;
            int paperHeight=PAPER_HEIGHT;
            int paperWidth=PAPER_WIDTH;
            int columnIndent=3;
            boolean printHeader=owner.fPrintHeaderCheckbox.getState();
            boolean printLineNumbers=owner.fPrintLineNumbersCheckbox.getState();
            boolean wrapLines=(owner.fWrapLinesCheckbox.getState());
            boolean printSyntaxBW=owner.fSyntaxItems[0].getState();
            boolean printSyntaxColor=owner.fSyntaxItems[1].getState();
            boolean printSyntaxStyle=owner.fSyntaxItems[2].getState();
            String path="C:/Folder1/Folder2";
            String url="mfile.m";
            String pageString="Page 1 of 14";
            String date="December 6, 2001";
            String time="12:43:36 PM";
            FontMetrics fm;

            Color green=new Color(0,175,0);
            Color blue=java.awt.Color.blue;
            Color black=java.awt.Color.black;
            Color red=java.awt.Color.red;
            Color gray=java.awt.Color.gray;

            //The paper outline.
            graphics.setColor(java.awt.Color.black);
            // Outline at (6,6), 135 by 176; the filled rectangle offset by 4 is then mostly
            // covered by the white paper, leaving a shadow on the right and bottom.
            graphics.drawRect(PAPER_BORDER,PAPER_BORDER, paperWidth, paperHeight);

            //The shadow.
            graphics.fillRect(PAPER_BORDER+4,PAPER_BORDER+4,paperWidth-1,paperHeight);

            //The paper.
            graphics.setColor(java.awt.Color.white);
            graphics.fillRect(PAPER_BORDER+1,PAPER_BORDER+1,paperWidth-1,paperHeight-1);

            //The text.
            graphics.setColor(gray);
            // Text starts 12 pixels inside the paper, at x and baseline 18.
            int leftSideX=PAPER_BORDER+12;
            int topY2=leftSideX;
            int lineSpacing=6;
            String fontName="SansSerif";
            int  fontSize = 4;
            graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
            if (printHeader) {
                fm= graphics.getFontMetrics(graphics.getFont());
                // Right edge for right-aligned header text: 18 + 135 - 24 = 129. Starting at
                // baseline 18, the second row is at 24, the rule at 27 and the body at 34.
                int right=leftSideX+paperWidth-24;
                writeLine(graphics,path+"/"+url,leftSideX, topY2);
                char[]  pageStringChar = (stringToChar(pageString));
                writeLine(graphics,String.valueOf(pageStringChar),right-fm.charsWidth(pageStringChar,0,pageStringChar.length), topY2);
                topY2+=lineSpacing;
                writeLine(graphics,date,leftSideX, topY2);
                char[]  timeChar = (stringToChar(time));
                writeLine(graphics,String.valueOf(timeChar),right-fm.charsWidth(timeChar,0,timeChar.length),topY2);
                topY2+=lineSpacing/2;
                graphics.drawLine(leftSideX,topY2,right,topY2);
                topY2+=lineSpacing+1;
            }
            // Returns the x where the line's text starts, after the number when numbers are shown.
            int x=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);

            // Keyword styling: bold black in style mode, blue in color mode, and plain gray in
            // black and white.
            if (printSyntaxStyle) {
                graphics.setColor(black);
                graphics.setFont(new Font(fontName, Font.BOLD, fontSize));
            } else if (printSyntaxColor) {
                graphics.setColor(blue);
            }

            x= writeLine(graphics,"function ",x,topY2);
            graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
            graphics.setColor(gray);
            writeLine(graphics,"x, y = xfunction(varargin)",x+2,topY2);
            topY2+=lineSpacing;

            int textWidth = paperWidth-36-columnIndent*4;

            String[] commentLines=new String[3];
            commentLines[0]="This is the first line of comments.";
            commentLines[1]="There are no real variables, but if";
            commentLines[2]="they would be described here.";
            // Comment lines are italic in style mode and green in color mode; color and font are
            // reset after each line.
            for (int line=0;line!=3;line++) {
                x=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
                if (printSyntaxStyle) {
                    graphics.setFont(new Font(fontName, Font.ITALIC, fontSize));
                }
                if (printSyntaxColor) {
                    graphics.setColor(green);
                }
                writeLine(graphics,commentLines[line],x,topY2);
                topY2+=lineSpacing;
                graphics.setColor(gray);
                graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
            }

            // A numbered blank line after the comments.
            drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
            topY2+=lineSpacing;
            // Repeats a pattern of comment, keyword, string, long and keyword lines, stopping as
            // soon as the baseline passes 176.
            for (;topY2<paperHeight;topY2+=lineSpacing) {
                //Comment line.
                x=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
                if (printSyntaxStyle) {
                    graphics.setFont(new Font(fontName, Font.ITALIC, fontSize));
                }
                if (printSyntaxColor) {
                    graphics.setColor(green);
                }
                writeLine(graphics,"Rex is the cutest dog in the world!",x,topY2);
                graphics.setColor(gray);
                topY2+=lineSpacing;
                graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
                //Test bounds
                if(topY2>paperHeight) break;

                //Keyword line.
                x=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
                if (printSyntaxStyle) {
                    graphics.setColor(black);
                    graphics.setFont(new Font(fontName, Font.BOLD, fontSize));
                } else if (printSyntaxColor) {
                    graphics.setColor(blue);
                }
                x= writeLine(graphics,"keyw ",x,topY2);
                graphics.setColor(gray);
                graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
                writeLine(graphics,"x ~= 34",x,topY2);
                topY2+=lineSpacing;
                //Test bounds
                if(topY2>paperHeight) break;

                //String line.
                x= writeLine(graphics,"error(",drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers)+8,topY2);
                if (printSyntaxColor) {
                    graphics.setColor(red);
                }
                x= writeLine(graphics,"'Alex made this dialog'",x,topY2);
                graphics.setColor(gray);
                writeLine(graphics,");",x,topY2);
                topY2+=lineSpacing;
                //Test bounds
                if(topY2>paperHeight) break;

                //Long line, wrapped or clipped.
                int lineStart=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
                x=lineStart+8;
                String filler = "Bl x ";
                char[] chars = filler.toCharArray();
                fm = graphics.getFontMetrics(graphics.getFont());
                if (wrapLines) {
                    while (x<leftSideX+paperWidth-24-fm.charsWidth(chars,0,chars.length)){
                        x= writeLine(graphics,filler,x,topY2);
                    }
                    graphics.drawLine(x+4,topY2-2,x+2,topY2);
                    topY2+=lineSpacing;
                    //Test bounds
                    if(topY2>paperHeight) break;
                    x= writeLine(graphics,filler,lineStart,topY2);
                    for (int lines=0;lines!=4;lines++) {
                        if (lines!=3||printLineNumbers) {
                            x= writeLine(graphics,filler,x,topY2);
                        }
                    }
                    topY2+=lineSpacing;
                } else {
                    while (x<leftSideX+paperWidth-12-fm.charsWidth(chars,0,chars.length)){
                        x= writeLine(graphics,filler,x,topY2);
                    }
                    topY2+=lineSpacing;
                }
                //Test bounds
                if(topY2>paperHeight) break;

                //Keyword line.
                x=drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
                if (printSyntaxStyle) {
                    graphics.setColor(black);
                    graphics.setFont(new Font(fontName, Font.BOLD, fontSize));
                } else if (printSyntaxColor) {
                    graphics.setColor(blue);
                }
                writeLine(graphics, "Keyword",x,topY2);
                graphics.setColor(gray);
                graphics.setFont(new Font(fontName, Font.PLAIN, fontSize));
                topY2+=lineSpacing;
                //Test bounds
                if(topY2>paperHeight) break;
                // Numbers the empty row the loop skips over before its next pass.
                drawLineNumber(graphics,columnIndent,leftSideX,topY2,printLineNumbers);
            }
        }

        /**
         * Post-increments the counter, so numbers 1 to 9 get two leading spaces. Returns the x
         * after the number plus the gap, or x unchanged when numbers are off.
         */
        private int drawLineNumber(Graphics graphics,int lineNumberGap,int x,int y,boolean printLineNumber) {
            int result=x;
            if (printLineNumber) {
                String line=String.valueOf(fLineNumber++);
                if (fLineNumber<=10) {
                    line="  "+line;
                }
                result=writeLine(graphics,line,x,y)+lineNumberGap;
            }
            return result;
        }

        /**
         * Draws at baseline y and returns x advanced by the text width, so calls can be chained
         * along a line.
         */
        private int writeLine(Graphics graphics, String str, int x, int y) {
            char[] drawChar = (stringToChar(str));
            graphics.drawChars(stringToChar(str),0,drawChar.length,x,y);
            FontMetrics fm = graphics.getFontMetrics(graphics.getFont());
            return x+fm.charsWidth(drawChar,0,drawChar.length);
        }

        private char[] stringToChar(String str) {
            return str.toCharArray();
        }

        public Dimension getPreferredSize() {
            return getMinimumSize();
        }

        public Dimension getMinimumSize() {
            // 135 + 12 by 176 + 12, which is 147 by 188: the paper plus its border on each side.
            return new Dimension(PAPER_WIDTH+2*PAPER_BORDER, PAPER_HEIGHT+2*PAPER_BORDER);
        }
    }
}
