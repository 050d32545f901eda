/*
 * Builds a tabbed Swing panel for editing text-printing options that are packed into a single int
 * of bit flags, and reads the user's choices back into that same int. The constructor decodes the
 * incoming flags into checkboxes, radio buttons, combo boxes and two font pickers through the
 * private map*Options helpers called with dir=false. getValue re-encodes the controls through the
 * same helpers called with dir=true. Two nested canvases draw live previews: PagePreviewCanvas
 * repaints a miniature page from the owner's control states, and HeaderPreviewCanvas is handed a
 * fresh flag set from getValue whenever a header combo box changes.
 */
package com.mathworks.widgets;

import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.widgets.text.EditorPrefsAccessor;

import java.awt.BorderLayout;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.EmptyBorder;

/**
 * Hosts three tabs (layout options, header settings, fonts) whose controls stay in fields, so that
 * getValue, getFonts and the page preview canvas can read their current state at any time after
 * construction.
 */
public class TextPrintPanel extends MJPanel
{
    /** intl rsrcs */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.widgets.text.resources.RES_text");

    /**
     * The syntax bits occupy positions 11 and 12: black and white is 4096, color is 2048, and
     * style sets both bits, giving 6144. A value must be masked with SYNTAX_OPTIONS_MASK and
     * compared for equality, because testing a single bit cannot tell style apart from color or
     * black and white.
     */
    public static final int SYNTAX_BW = 1 << 12;
    public static final int SYNTAX_COLOR = 1 << 11;
    public static final int SYNTAX_STYLE = (1 << 11) | (1 << 12);
    public static final int SYNTAX_OPTIONS_MASK = (1 << 11) | (1 << 12);

    /**
     * Each of these bits is set when the matching font picker is told to use the desktop font. The
     * font mask also spans bit 13, which no constant in this class names.
     */
    public static final int TEXT_FONT = (1 << 15);
    public static final int HEADER_FONT = (1 << 14);
    public static final int FONT_OPTIONS_MASK = (1 << 15) | (1 << 14) | (1 << 13);

    /**
     * Both canvases and getValue read these controls directly, so they must all be assigned before
     * the first preview paint or options change.
     */
    private MJCheckBox fPrintHeaderCheckbox;
    private MJCheckBox fPrintLineNumbersCheckbox;
    private MJCheckBox fWrapLinesCheckbox;
    /**
     * Holds exactly three radio buttons in the order black and white, color, style; that index
     * order is the contract used by mapSyntaxOptions, by getValue and by the page preview.
     */
    private MJRadioButton fSyntaxItems[];
    private MJComboBox fBorderChoice;
    private MJComboBox fPageChoice;
    private MJComboBox fLayoutChoice;
    private DesktopFontPicker fTextFontPicker;
    private DesktopFontPicker fHeaderFontPicker;

    /**
     * prOptions seeds every control; moreLayouts adds a fourth header layout choice; desktopLabel
     * captions the text font picker's desktop-font option; fonts holds the initial text font at
     * index 0 and the header font at index 1; and fileName is shown in the header preview, with a
     * localized title used when it is null.
     */
    public TextPrintPanel(final int prOptions,
                          final boolean moreLayouts,
                          final String desktopLabel,
                          final Font fonts[],
                          final String fileName)
    {
        // These padding values are reused across all three tabs, so changing them shifts the
        // spacing of every tab together.
        final int PREF_HEIGHT = 5;
        final int PREF_WIDTH = 6;

        MJTabbedPane options = new MJTabbedPane();
        final int TOP_ADJUST = 2;
        int top = options.getInsets().top;
        int left = options.getInsets().left;
        // The top inset is replaced by TOP_ADJUST, and the tab pane's original top inset is used
        // for the bottom padding instead.
        options.setBorder(BorderFactory.createEmptyBorder(TOP_ADJUST, left, top, left));
        options.setName("OptionsTab");        //NON-NLS (unlocalized internal name)

        final MJPanel layoutPanel = new MJPanel(new GridBagLayout());
        layoutPanel.setName("LayoutPanel");   //NON-NLS (unlocalized internal name)

        // The layout tab is a two-column grid: column 0 stacks the print group (row 0) above the
        // syntax group (row 1), and column 1 holds the page preview spanning both rows.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0d;
        gbc.weighty = 0.0d;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        MJPanel printBox = new MJPanel();
        printBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                            sRes.getString("sapp.print.groupbox")));
        printBox.setName("PrintGroupbox");    //NON-NLS (unlocalized internal name)
        printBox.setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.GRID_VARIABLE, new Float(0.0f), null));

        // Created before the controls so the shared listener below can capture it; the canvas
        // draws straight from this panel's controls.
        final PagePreviewCanvas paper = new PagePreviewCanvas(this);
        paper.setName("PagePreviewCanvas");   //NON-NLS (unlocalized internal name)

        // Shared by every checkbox and syntax radio button, so any change to them redraws the page
        // preview. The header preview does not listen to these controls.
        ActionListener printListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                paper.repaint();
            }
        };

        // Each checkbox starts selected only when its flag bit is set in prOptions.
        fPrintHeaderCheckbox = new MJCheckBox(sRes.getString("sapp.print.header"), ((prOptions & EditorPrefsAccessor.PRINT_HEADER) != 0));
        fPrintHeaderCheckbox.setName("PrintHeader");     //NON-NLS (unlocalized internal name)
        fPrintHeaderCheckbox.addActionListener(printListener);
        printBox.add(fPrintHeaderCheckbox);

        fPrintLineNumbersCheckbox = new MJCheckBox(sRes.getString("sapp.print.linenumbers"), ((prOptions & EditorPrefsAccessor.PRINT_LINE_NUMBERS) != 0));
        fPrintLineNumbersCheckbox.setName("PrintLineNumbers");     //NON-NLS (unlocalized internal name)
        fPrintLineNumbersCheckbox.addActionListener(printListener);
        printBox.add(fPrintLineNumbersCheckbox);

        fWrapLinesCheckbox = new MJCheckBox(sRes.getString("sapp.print.wraplines"), ((prOptions & EditorPrefsAccessor.PRINT_LINE_WRAP) != 0));
        fWrapLinesCheckbox.setName("WrapLines");     //NON-NLS (unlocalized internal name)
        fWrapLinesCheckbox.addActionListener(printListener);
        printBox.add(fWrapLinesCheckbox);

        layoutPanel.add(printBox, gbc);


        MJPanel syntaxBox = new MJPanel();
        syntaxBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                             sRes.getString("sapp.syntax.groupbox")));
        syntaxBox.setName("SyntaxGroupbox");    //NON-NLS (unlocalized internal name)
        syntaxBox.setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.GRID_VARIABLE, new Float(0.0f), null));

        // The ButtonGroup keeps at most one syntax style selected. Because mapSyntaxOptions with
        // dir=false can only return 0, 1 or 2, exactly one of the three buttons below starts
        // selected, and getValue depends on that.
        ButtonGroup syntaxGroup = new ButtonGroup();
        fSyntaxItems = new MJRadioButton[3];
        final int prSyntax = mapSyntaxOptions(prOptions, false);

        fSyntaxItems[0] = new MJRadioButton(sRes.getString("sapp.syntax.bw"),
                                            (prSyntax == 0));
        syntaxGroup.add(fSyntaxItems[0]);
        fSyntaxItems[0].setName("SyntaxBW");    //NON-NLS (unlocalized internal name)
        fSyntaxItems[0].addActionListener(printListener);
        syntaxBox.add(fSyntaxItems[0]);

        fSyntaxItems[1] = new MJRadioButton(sRes.getString("sapp.syntax.color"),
                                            (prSyntax == 1));
        syntaxGroup.add(fSyntaxItems[1]);
        fSyntaxItems[1].setName("SyntaxColor");    //NON-NLS (unlocalized internal name)
        fSyntaxItems[1].addActionListener(printListener);
        syntaxBox.add(fSyntaxItems[1]);

        fSyntaxItems[2] = new MJRadioButton(sRes.getString("sapp.syntax.style"),
                                            (prSyntax == 2));
        syntaxGroup.add(fSyntaxItems[2]);
        fSyntaxItems[2].setName("SyntaxStyle");    //NON-NLS (unlocalized internal name)
        fSyntaxItems[2].addActionListener(printListener);
        syntaxBox.add(fSyntaxItems[2]);

        // Reuses the same constraints object, so only the row changes and the syntax group lands
        // directly below the print group.
        gbc.gridy = 1;
        layoutPanel.add(syntaxBox, gbc);

        MJPanel pagePanel = new MJPanel(new BorderLayout());
        pagePanel.setName("PagePreviewPanel");    //NON-NLS (unlocalized internal name)
        pagePanel.setBorder(new EmptyBorder(PREF_HEIGHT, PREF_WIDTH, 0, 0));
        pagePanel.add(paper, "Center");   //NON-NLS (unlocalized internal name)

        // Weights of 1.0 give the preview cell all spare space, while fill NONE with CENTER
        // anchoring keeps the canvas at its fixed preferred size, centred in that cell.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.weighty = 1.0d;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        layoutPanel.add(pagePanel, gbc);

        options.add(sRes.getString("sapp.options"), layoutPanel);

        // ----------------------------------------------------

        MJPanel headerPanel = new MJPanel();
        // The header tab stacks the combo box grid above the preview group box.
        headerPanel.setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.ROW_VARIABLE));
        headerPanel.setBorder(new EmptyBorder(PREF_HEIGHT, left, 0, left));
        headerPanel.setName("HeaderPanel");    //NON-NLS (unlocalized internal name)

        // A two-column grid that pairs each label with its combo box, one row for each header
        // setting.
        MJPanel chooser = new MJPanel(new MGridLayout(0, 2, 4, 4, MGridLayout.GRID_VARIABLE));
        chooser.setBorder(new EmptyBorder(PREF_HEIGHT, PREF_WIDTH, 0, PREF_WIDTH));
        chooser.setName("HeaderOptionsPanel");    //NON-NLS (unlocalized internal name)

        MJLabel pageLabel = new MJLabel(sRes.getString("sapp.page.label"));
        pageLabel.setName("PageLabel");    //NON-NLS (unlocalized internal name)

        fPageChoice = new MJComboBox();
        fPageChoice.setName("PageChoice");    //NON-NLS (unlocalized internal name)
        // The item order must match the index mapping in mapPageNumberOptions: 0, 1 and 2 stand
        // for the three page-number styles in the order they are added.
        fPageChoice.addItem(sRes.getString("sapp.page.pagen"));
        fPageChoice.addItem(sRes.getString("sapp.page.nofn"));
        fPageChoice.addItem(sRes.getString("sapp.page.novern"));

        fPageChoice.setSelectedIndex(mapPageNumberOptions(prOptions, false));

        // A null file name is replaced with the localized title string, so the header preview is
        // always given a non-null name from here.
        String fileNameToUse = fileName;
        if (fileName == null)
        {
            fileNameToUse = sRes.getString("sapp.title");      //NON-NLS
        }

        final HeaderPreviewCanvas header = new HeaderPreviewCanvas(this, prOptions, fileNameToUse);
        header.setName("HeaderPreviewCanvas");    //NON-NLS (unlocalized internal name)

        // Any header combo box change rebuilds the whole flag set through getValue and passes it
        // to the header preview. The preview then recomputes its strings and repaints.
        ActionListener optionsListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                header.setOptions(getValue());
            }
        };

        // The listener is attached after the initial selection is set, so setting the selection
        // during construction does not trigger a preview update.
        fPageChoice.addActionListener(optionsListener);

        chooser.add(pageLabel);
        chooser.add(fPageChoice);

        // ----------

        MJLabel borderLabel = new MJLabel(sRes.getString("sapp.border.label"));
        borderLabel.setName("BorderLabel");    //NON-NLS (unlocalized internal name)

        fBorderChoice = new MJComboBox();
        fBorderChoice.setName("BorderChoice");    //NON-NLS (unlocalized internal name)
        fBorderChoice.addItem(sRes.getString("sapp.border.singleline"));
        fBorderChoice.addItem(sRes.getString("sapp.border.doubleline"));
        fBorderChoice.addItem(sRes.getString("sapp.border.box"));
        fBorderChoice.addItem(sRes.getString("sapp.border.shadedbox"));
        fBorderChoice.addItem(sRes.getString("sapp.border.none"));

        fBorderChoice.setSelectedIndex(mapBorderOptions(prOptions, false));
        fBorderChoice.addActionListener(optionsListener);

        chooser.add(borderLabel);
        chooser.add(fBorderChoice);

        // -----------

        MJLabel lineLabel = new MJLabel(sRes.getString("sapp.layout.label"));
        lineLabel.setName("LayoutLabel");    //NON-NLS (unlocalized internal name)

        fLayoutChoice = new MJComboBox();
        fLayoutChoice.setName("LayoutChoice");    //NON-NLS (unlocalized internal name)
        // Items 0 to 2 correspond to header styles 1 to 3 in mapLayoutOptions. The fourth style
        // can be chosen only when moreLayouts adds a fourth item.
        fLayoutChoice.addItem(sRes.getString("sapp.layout.layout1"));
        fLayoutChoice.addItem(sRes.getString("sapp.layout.layout2"));
        fLayoutChoice.addItem(sRes.getString("sapp.layout.layout3"));
        if (moreLayouts)
        {
            fLayoutChoice.addItem(sRes.getString("sapp.layout.layout4"));
        }

        // mapLayoutOptions treats unrecognised layout bits as index 1, so a flag set with no
        // recognised layout bits opens on the second layout rather than the first.
        fLayoutChoice.setSelectedIndex(mapLayoutOptions(prOptions, false));
        fLayoutChoice.addActionListener(optionsListener);

        chooser.add(lineLabel);
        chooser.add(fLayoutChoice);

        headerPanel.add(chooser);

        MJPanel previewBox = new MJPanel();
        previewBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                              sRes.getString("sapp.preview.groupbox")));
        previewBox.setName("PreviewGroupbox");    //NON-NLS (unlocalized internal name)

        previewBox.setLayout(new BorderLayout());
        previewBox.add(header, "Center");
        headerPanel.add(previewBox);

        options.add(sRes.getString("sapp.header"), headerPanel);

        // The font tab swaps between the text and header font pickers with a CardLayout. The card
        // names added below must exactly match the names the font selector shows.
        final CardLayout clayout = new CardLayout();
        final MJPanel cards = new MJPanel(clayout);
        cards.setBorder(new EmptyBorder(0, PREF_WIDTH, PREF_HEIGHT, PREF_WIDTH));
        cards.setName("FontCardPanel");    //NON-NLS (unlocalized internal name)

        // sized like the layout tab
        MJPanel fontPanel = new MJPanel(new BorderLayout())
        {
            public Dimension getPreferredSize()
            {
                return layoutPanel.getPreferredSize();                    
            }

            public Dimension getMinimumSize()
            {
                return layoutPanel.getMinimumSize();                    
            }
            
        };
        fontPanel.setName("TextFontPanel");    //NON-NLS (unlocalized internal name)
        fontPanel.setBorder(new EmptyBorder(TOP_ADJUST, left, 0, left));

        // Both font pickers get this same padding, so they line up when the cards are switched.
        Insets adjust = new Insets(TOP_ADJUST, left, 0, left);

        MJPanel chooseFontPanel = new MJPanel(new GridBagLayout());
        chooseFontPanel.setBorder(new EmptyBorder(PREF_HEIGHT, PREF_WIDTH, 0, PREF_WIDTH));
        chooseFontPanel.setName("FontChoicePanel");    //NON-NLS (unlocalized internal name)
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridheight = 1;
        gbc2.gridwidth = 1;
        gbc2.weightx = 0.0d;
        gbc2.weighty = 0.0d;
        // The top inset is reduced by TOP_ADJUST: with PREF_HEIGHT 5 and TOP_ADJUST 2, the label
        // row starts 3 pixels down and has 5 pixels below it and 6 to its right.
        gbc2.insets = new Insets(PREF_HEIGHT - TOP_ADJUST, 0, PREF_HEIGHT, PREF_WIDTH);
        gbc2.anchor = GridBagConstraints.CENTER;
        gbc2.fill = GridBagConstraints.NONE;

        MJLabel chooseLabel = new MJLabel(sRes.getString("sapp.chooseFont"));
        chooseLabel.setName("ChooseFontLabel");    //NON-NLS (unlocalized internal name)
        chooseFontPanel.add(chooseLabel, gbc2);

        final MJComboBox fontChoice = new MJComboBox();
        fontChoice.setName("FontChoice");    //NON-NLS (unlocalized internal name)
        fontChoice.addItem(sRes.getString("sapp.body"));
        fontChoice.addItem(sRes.getString("sapp.header"));
        // Index 0 shows the text font card and index 1 the header font card. Any other index
        // leaves the current card unchanged.
        fontChoice.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (fontChoice.getSelectedIndex() == 0)
                {
                    clayout.show(cards, "TextFont");    //NON-NLS (unlocalized internal value)
                }
                else if (fontChoice.getSelectedIndex() == 1)
                {
                    clayout.show(cards, "HeaderFont");    //NON-NLS (unlocalized internal value)
                }
            }
        });

        gbc2.gridx = 1;
        gbc2.weightx = 1.0d;
        gbc2.anchor = GridBagConstraints.WEST;
        chooseFontPanel.add(fontChoice, gbc2);

        fontPanel.add(chooseFontPanel, "North");
        // A missing or empty font array leaves the text picker with a null font. A non-null entry
        // at index 0 is used as given.
        Font fontToUse = (fonts != null && fonts.length >= 1 ? fonts[0] : null);
        fTextFontPicker = new DesktopFontPicker((prOptions & TEXT_FONT) != 0, fontToUse);
        fTextFontPicker.setUseDesktopFontLabel(desktopLabel);
        fTextFontPicker.setBorder(BorderFactory.createEmptyBorder(adjust.top,
                                                                  adjust.left,
                                                                  adjust.bottom,
                                                                  adjust.right));
        fTextFontPicker.setName("TextFont");    //NON-NLS (unlocalized internal name)
        cards.add("TextFont", fTextFontPicker);    //NON-NLS (unlocalized internal value)
        // The text font card is shown first, matching the fontChoice combo box, which starts on
        // its first item.
        clayout.show(cards, "TextFont");    //NON-NLS (unlocalized internal value)

        // The header font falls back to bold 10-point SansSerif when the array is null, shorter
        // than two entries, or holds null at index 1.
        Font fontToUse2 = (fonts != null && fonts.length >= 2 && fonts[1] != null ? fonts[1] : new Font("SansSerif", Font.BOLD, 10));  //NON-NLS (unlocalized value)
        fHeaderFontPicker = new DesktopFontPicker((prOptions & HEADER_FONT) != 0, fontToUse2);
        // For the header picker, the desktop-font option is captioned as reusing the text font
        // instead of using the caller's desktopLabel.
        fHeaderFontPicker.setUseDesktopFontLabel(sRes.getString("sapp.usetextfont"));
        fHeaderFontPicker.setBorder(BorderFactory.createEmptyBorder(adjust.top,
                                                                    adjust.left,
                                                                    adjust.bottom,
                                                                    adjust.right));
        fHeaderFontPicker.setName("HeaderFont");    //NON-NLS (unlocalized internal name)
        cards.add("HeaderFont", fHeaderFontPicker);    //NON-NLS (unlocalized internal value)

        fontPanel.add(cards, "Center");

        options.add(sRes.getString("sapp.fonts"), fontPanel);

        this.setLayout(new BorderLayout());
        this.add(options, "Center");   //NON-NLS (unlocalized internal value)
    }

    /**
     * Reassembles the option int by OR-ing together the bits for each checkbox, the translated
     * index of each combo box and syntax button, and the two desktop-font bits. For example, with
     * the header box ticked, the double line border, the color syntax button and the text picker
     * on the desktop font, the result contains PRINT_HEADER, PRINT_DOUBLE_LINE, SYNTAX_COLOR
     * (2048) and TEXT_FONT (32768), plus the page-number and layout bits.
     */
    public int getValue()
    {
        int prFlags = 0;
        if (fPrintHeaderCheckbox.isSelected())
        {
            prFlags |= EditorPrefsAccessor.PRINT_HEADER;
        }
        if (fPrintLineNumbersCheckbox.isSelected())
        {
            prFlags |= EditorPrefsAccessor.PRINT_LINE_NUMBERS;
        }
        if (fWrapLinesCheckbox.isSelected())
        {
            prFlags |= EditorPrefsAccessor.PRINT_LINE_WRAP;
        }

        // Each combo box index is mapped back to its flag constant; the three groups are combined
        // with OR, so the result depends on them occupying separate bits.
        int combos = mapBorderOptions(fBorderChoice.getSelectedIndex(), true) |
                mapPageNumberOptions(fPageChoice.getSelectedIndex(), true) |
                mapLayoutOptions(fLayoutChoice.getSelectedIndex(), true);
        prFlags |= combos;

        // Scans for the selected syntax button. The loop always finds one, because the constructor
        // selects exactly one button and a ButtonGroup never deselects the last selection on a
        // user click.
        int index = 0;
        while (!fSyntaxItems[index].isSelected())
        {
            index++;
        }

        prFlags |= mapSyntaxOptions(index, true);
        prFlags |= (fTextFontPicker.getUseDesktopFont() ? TEXT_FONT : 0);
        prFlags |= (fHeaderFontPicker.getUseDesktopFont() ? HEADER_FONT : 0);

        return prFlags;
    }

    /**
     * Masks both syntax bits before comparing, so a value with only the color bit set, for example
     * 2048, is not treated as stylized, while 6144 is.
     */
    public static boolean isStylized(int prOptions)
    {
        return ((prOptions & SYNTAX_OPTIONS_MASK) == SYNTAX_STYLE);
    }

    /**
     * Equality after masking means the style value 6144, which also contains the color bit,
     * returns false here.
     */
    public static boolean isColored(int prOptions)
    {
        return ((prOptions & SYNTAX_OPTIONS_MASK) == SYNTAX_COLOR);
    }

    /**
     * Index 0 holds the text picker's selection and index 1 the header picker's. The array is
     * sized to three, so index 2 is left null.
     */
    public Font[] getFonts()
    {
        Font[] toReturn = new Font[3];
        toReturn[0] = fTextFontPicker.getSelectedFont();
        toReturn[1] = fHeaderFontPicker.getSelectedFont();
        return toReturn;
    }

    /**
     * With dir true, index is a combo box position and the method returns the matching border
     * flag. With dir false, index is a whole option int, whose border bits are masked and turned
     * into a combo box position. Unknown input falls back to the single-line border in both
     * directions, so a round trip always produces a valid selection.
     */
    private int mapBorderOptions(int index, boolean dir)
    {
        int combo;

        if (dir)
        {
            if (index == 1)
            {
                combo = EditorPrefsAccessor.PRINT_DOUBLE_LINE;
            }
            else if (index == 2)
            {
                combo = EditorPrefsAccessor.PRINT_BOX;
            }
            else if (index == 3)
            {
                combo = EditorPrefsAccessor.PRINT_SHADED_BOX;
            }
            else if (index == 4)
            {
                combo = EditorPrefsAccessor.PRINT_BORDER_NONE;
            }
            else
            {
                combo = EditorPrefsAccessor.PRINT_SINGLE_LINE;
            }
        }
        else
        {
            // Only the border bits are compared, so other options in the same int never affect the
            // chosen position.
            int masked = index & EditorPrefsAccessor.BORDER_MASK;
            if (masked == EditorPrefsAccessor.PRINT_DOUBLE_LINE)
            {
                combo = 1;
            }
            else if (masked == EditorPrefsAccessor.PRINT_BOX)
            {
                combo = 2;
            }
            else if (masked == EditorPrefsAccessor.PRINT_SHADED_BOX)
            {
                combo = 3;
            }
            else if (masked == EditorPrefsAccessor.PRINT_BORDER_NONE)
            {
                combo = 4;
            }
            else
            {
                combo = 0;
            }
        }

        return combo;
    }

    /**
     * Follows the same two-way pattern as mapBorderOptions. Position 0 and any unknown value map
     * to the first page-number style: for example, position 5 returns PRINT_PAGENUM1_STYLE, and an
     * int with no recognised page bits returns 0.
     */
    private int mapPageNumberOptions(int index, boolean dir)
    {
        int combo;
        if (dir)
        {
            if (index == 1)
            {
                combo = EditorPrefsAccessor.PRINT_PAGENUM2_STYLE;
            }
            else if (index == 2)
            {
                combo = EditorPrefsAccessor.PRINT_PAGENUM3_STYLE;
            }
            else
            {
                combo = EditorPrefsAccessor.PRINT_PAGENUM1_STYLE;
            }
        }
        else
        {
            int masked = index & EditorPrefsAccessor.PAGE_NUMBER_MASK;
            if (masked == EditorPrefsAccessor.PRINT_PAGENUM2_STYLE)
            {
                combo = 1;
            }
            else if (masked == EditorPrefsAccessor.PRINT_PAGENUM3_STYLE)
            {
                combo = 2;
            }
            else
            {
                combo = 0;
            }
        }

        return combo;
    }

    /**
     * Follows the same two-way pattern, but the fallback is the second header style and position
     * 1, not position 0. For example, position 7 yields PRINT_HEADER2_STYLE, and option bits
     * matching no known style give position 1.
     */
    private int mapLayoutOptions(int index, boolean dir)
    {
        int combo;
        if (dir)
        {
            if (index == 0)
            {
                combo = EditorPrefsAccessor.PRINT_HEADER1_STYLE;
            }
            else if (index == 2)
            {
                combo = EditorPrefsAccessor.PRINT_HEADER3_STYLE;
            }
            else if (index == 3)
            {
                combo = EditorPrefsAccessor.PRINT_HEADER4_STYLE;
            }
            else
            {
                combo = EditorPrefsAccessor.PRINT_HEADER2_STYLE;
            }
        }
        else
        {
            int masked = index & EditorPrefsAccessor.HEADER_STYLE_MASK;
            if (masked == EditorPrefsAccessor.PRINT_HEADER1_STYLE)
            {
                combo = 0;
            }
            else if (masked == EditorPrefsAccessor.PRINT_HEADER3_STYLE)
            {
                combo = 2;
            }
            else if (masked == EditorPrefsAccessor.PRINT_HEADER4_STYLE)
            {
                combo = 3;
            }
            else
            {
                combo = 1;
            }
        }

        return combo;
    }

    /**
     * Positions map to the syntax values in button order: 1 gives SYNTAX_COLOR (2048), 2 gives
     * SYNTAX_STYLE (6144), and anything else gives SYNTAX_BW (4096). In reverse, 2048 gives 1,
     * 6144 gives 2, and 4096 or a zero syntax field both give 0. The reverse result therefore
     * always lies in the range 0 to 2.
     */
    private int mapSyntaxOptions(int index, boolean dir)
    {
        int combo = 0;

        if (dir)
        {
            if (index == 1)
            {
                combo = SYNTAX_COLOR;
            }
            else if (index == 2)
            {
                combo = SYNTAX_STYLE;
            }
            else
            {
                combo = SYNTAX_BW;
            }
        }
        else
        {
            int masked = index & SYNTAX_OPTIONS_MASK;
            if (masked == SYNTAX_COLOR)
            {
                combo = 1;
            }
            else if (masked == SYNTAX_STYLE)
            {
                combo = 2;
            }
        }
        return combo;
    }

    /**
     * Draws a one- or two-row sample of the page header in the chosen layout, border and
     * page-number style, using the current date and time. Text and widths are rebuilt by
     * setOptions, and font metrics by cacheDimensions, before paint uses them.
     */
    private static class HeaderPreviewCanvas extends MJPanel
    {
        private final int INSET = 1;
        private final int MARGIN = 4;
        private final int BOX_HMARGIN = 3;
        private final int FONT_SIZE = 12;

        /**
         * The last option set passed to setOptions; paint reads its border and layout bits, and
         * setOptions compares it with the new value to decide whether the page string needs
         * reloading.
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
        /**
         * fBaseline and fHeight are filled by cacheDimensions. setOptions uses fHeight greater
         * than 0 as a sign that font metrics exist.
         */
        private int fBaseline;
        private int fHeight;
        private int fMaxTitle = 0;
        /**
         * Pixel widths of fRight and fRight2, used to right-align those strings in paint.
         */
        private int fRm;
        private int fRm2;
        /**
         * The strings at the four header positions. Second-row entries are null for one-row
         * layouts, and paint skips any null entry.
         */
        private String fLeft;
        private String fRight;
        private String fLeft2;
        private String fRight2;
        private Color fBoxColor;

        final private TextPrintPanel owner;

        /**
         * Splits fileName at its last forward slash, or failing that its last backslash, so
         * "a/b/c.m" gives path "a/b/" and file "c.m". A name with no separator is still used as
         * the title, but the path and file fall back to localized placeholders.
         */
        public HeaderPreviewCanvas(TextPrintPanel txPrPanel, int options, String fileName)
        {
            owner = txPrPanel;

            if (fileName == null)
            {
                fPath = sRes.getString("sapp.path");
                fFile = sRes.getString("sapp.filename");
                fTitle = fPath + System.getProperty("file.separator") + fFile;    //NON-NLS (unlocalized value)
            }
            else
            {
                fTitle = fileName;
                int index = fileName.lastIndexOf("/");
                if (index == -1)
                {
                    index = fileName.lastIndexOf("\\");
                }

                if (index != -1)
                {
                    fPath = fileName.substring(0, index + 1);
                    fFile = fileName.substring(index + 1);
                }
                else
                {
                    fPath = sRes.getString("sapp.path");
                    fFile = sRes.getString("sapp.filename");
                }
            }

            // setOptions must run before setFont, because cacheDimensions measures the date, time,
            // title and page strings that setOptions fills in.
            setOptions(options);
            setFont(new Font("SansSerif", Font.BOLD, FONT_SIZE));
        }

        /**
         * Repaints only on a real change, because paint shows the shaded box fill only while
         * enabled.
         */
        public void setEnabled(boolean b)
        {
            if (b != isEnabled())
            {
                super.setEnabled(b);
                repaint();
            }
        }

        /**
         * Every font change recomputes the cached metrics, so the baseline, row height and
         * preferred width always track the current font.
         */
        public void setFont(Font font)
        {
            super.setFont(font);
            cacheDimensions();
        }

        /**
         * Minimum, preferred and maximum size all resolve to the same value, so layout managers
         * keep this canvas at a fixed size.
         */
        public Dimension getMinimumSize()
        {
            return getPreferredSize();
        }

        public Dimension getPreferredSize()
        {
            return getMaximumSize();
        }

        public Dimension getMaximumSize()
        {
            // The width is the widest sample title line plus four margins. The height is two text
            // rows plus 14 pixels: for a row height of 16 this gives 16*2+10+4 = 46.
            final int width = fMaxTitle + MARGIN * 4;
            final int height = fHeight * 2 + 10 + MARGIN;
            return new Dimension(width, height);
        }

        /**
         * Sizing data comes from the default Toolkit instead of a Graphics object, so it can be
         * computed before the component is shown.
         */
        private void cacheDimensions()
        {
            Toolkit tk = Toolkit.getDefaultToolkit();
            FontMetrics fm = tk.getFontMetrics(getFont());
            // The baseline is raised to at least FONT_SIZE and gets one extra pixel when the font
            // has no leading. For example, with ascent 10 and leading 0: 10 + 0 = 10, raised by 2
            // to 12, then 13. fHeight then adds the maximum descent.
            fBaseline = fm.getMaxAscent() + fm.getLeading();
            if (fm.getMaxAscent() < FONT_SIZE)
            {
                fBaseline += (FONT_SIZE - fm.getMaxAscent());
            }
            if (fm.getLeading() == 0)
            {
                fBaseline++;
            }
            fHeight = fBaseline + fm.getMaxDescent();

            // Measured from the short date and time and the long page string instead of the
            // layout's own strings, so the preview's width does not change when the layout option
            // changes.
            fMaxTitle = fm.stringWidth(fShortDate + " " + fShortTime + "  " + fTitle + "   " + fLongPage); // NON-NLS (unlocalized values)

            if (fRight != null)
            {
                fRm = fm.stringWidth(fRight);
            }
            if (fRight2 != null)
            {
                fRm2 = fm.stringWidth(fRight2);
            }
        }

        /**
         * Rebuilds every preview string from a new flag set. Dates and times are formatted with a
         * format that depends on the layout, and the page string is reloaded only when the
         * page-number bits change. Right-side widths are then remeasured and the canvas repainted,
         * but only when metrics already exist. During construction fHeight is still 0, so setFont
         * does the measuring afterwards.
         */
        public void setOptions(int options)
        {
            Date date = new Date();

            // localized date and time:
            if ((options & EditorPrefsAccessor.HEADER_STYLE_MASK) != EditorPrefsAccessor.PRINT_HEADER3_STYLE)
            {
                DateFormat df;
                if ((options & EditorPrefsAccessor.HEADER_STYLE_MASK) == EditorPrefsAccessor.PRINT_HEADER1_STYLE)
                {
                    df = DateFormat.getDateInstance(DateFormat.SHORT);
                }
                else
                {
                    df = DateFormat.getDateInstance(DateFormat.LONG);
                }

                df.setTimeZone(TimeZone.getDefault());
                fDate = df.format(date);
            }

            // short date in all cases:
            fShortDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);

            // Only header styles 1 and 2 show a time: style 1 uses the short format and style 2
            // the medium one.
            if (((options & EditorPrefsAccessor.HEADER_STYLE_MASK) == EditorPrefsAccessor.PRINT_HEADER1_STYLE)
                    || ((options & EditorPrefsAccessor.HEADER_STYLE_MASK) == EditorPrefsAccessor.PRINT_HEADER2_STYLE))
            {
                DateFormat tf;

                if ((options & EditorPrefsAccessor.HEADER_STYLE_MASK) == EditorPrefsAccessor.PRINT_HEADER1_STYLE)
                {
                    tf = DateFormat.getTimeInstance(DateFormat.SHORT);
                }
                else
                {
                    tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);

                }

                tf.setTimeZone(TimeZone.getDefault());
                fTime = tf.format(date);
            }

            // short time in all cases:
            fShortTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

            // The fill color is created the first time a shaded box is requested. paint uses it
            // only for that border, so it is never null when it is needed.
            if (((options & EditorPrefsAccessor.BORDER_MASK) == EditorPrefsAccessor.PRINT_SHADED_BOX) && (fBoxColor == null))
            {
                fBoxColor = new Color(226, 226, 226);
            }

            // fOptions is 0 on the first call, so the page string is loaded only if the initial
            // page bits are non-zero. The null check below covers the other case.
            if ((options & EditorPrefsAccessor.PAGE_NUMBER_MASK) != (fOptions & EditorPrefsAccessor.PAGE_NUMBER_MASK))
            {
                switch (options & EditorPrefsAccessor.PAGE_NUMBER_MASK)
                {
                    case EditorPrefsAccessor.PRINT_PAGENUM1_STYLE :
                        fPage = sRes.getString("sapp.page.pagenActual");
                        break;
                    case EditorPrefsAccessor.PRINT_PAGENUM2_STYLE :
                        fPage = sRes.getString("sapp.page.nofnActual");
                        break;
                    case EditorPrefsAccessor.PRINT_PAGENUM3_STYLE :
                        fPage = sRes.getString("sapp.page.novernActual");
                        break;
                }
            }

            // fLongPage never changes after this. It feeds only the width measurement in
            // cacheDimensions, and fPage falls back to the same default text.
            if (fLongPage == null)
            {
                fLongPage = sRes.getString("sapp.page.pagenActual");
            }
            if (fPage == null)
            {
                fPage = sRes.getString("sapp.page.pagenActual");
            }
            fRight = fPage;

            // Layout 1 puts date, time and title in one row. Layout 2 adds a second row of date
            // and time. Layout 3 shows the title alone. Layout 4 shows the file name over its
            // path, with the date on the second row's right. Bits matching none of these leave the
            // previous strings in place.
            switch (options & EditorPrefsAccessor.HEADER_STYLE_MASK)
            {
                case EditorPrefsAccessor.PRINT_HEADER1_STYLE :
                    fLeft = fDate + " " + fTime + "   " + fTitle;    // NON-NLS (unlocalized values)
                    fLeft2 = null;
                    fRight2 = null;
                    break;
                case EditorPrefsAccessor.PRINT_HEADER2_STYLE :
                    fLeft = fTitle;
                    fLeft2 = fDate;
                    fRight2 = fTime;
                    break;
                case EditorPrefsAccessor.PRINT_HEADER3_STYLE :
                    fLeft = fTitle;
                    fLeft2 = null;
                    fRight2 = null;
                    break;
                case EditorPrefsAccessor.PRINT_HEADER4_STYLE :
                    fLeft = fFile;
                    fLeft2 = fPath;
                    fRight2 = fDate;
                    break;
            }

            // Widths are remeasured here because setFont, which normally triggers measuring, is
            // not called again when only the options change.
            if (fHeight > 0)
            {
                Toolkit tk = Toolkit.getDefaultToolkit();
                FontMetrics fm = tk.getFontMetrics(getFont());
                if (fRight != null)
                {
                    fRm = fm.stringWidth(fRight);
                }
                if (fRight2 != null)
                {
                    fRm2 = fm.stringWidth(fRight2);
                }
                repaint();
            }

            fOptions = options;
        }

        /**
         * Draws the white sheet with a black outline, then the chosen border, then the header
         * strings. The box border moves the text down by MARGIN and in by BOX_HMARGIN, and the
         * right-side strings are right-aligned using the widths cached in fRm and fRm2.
         */
        public void paint(Graphics g)
        {
            Dimension size = getSize();

            int lm = MARGIN + INSET;
            int top = INSET;

            int borderIndex = (fOptions & EditorPrefsAccessor.HEADER_STYLE_MASK);
            // bottom is where the rule lines go: below one text row plus half a margin, or one row
            // lower for the two-row layouts 2 and 4. Example: with INSET 1, MARGIN 4 and fHeight
            // 16, it is 1 + 16 + 2 = 19, or 35 for two rows.
            int bottom = top + fHeight + MARGIN / 2;
            if ((borderIndex == EditorPrefsAccessor.PRINT_HEADER2_STYLE) || (borderIndex == EditorPrefsAccessor.PRINT_HEADER4_STYLE))
            {
                bottom += fHeight;
            }

            // fill background of whole dialog
            g.setColor(Color.white);
            g.fillRect(INSET, INSET, size.width - INSET * 2, size.height - INSET * 2);

            // draw data
            g.setColor(Color.black);
            g.drawRect(0, 0, size.width - 1, size.height - 1);

            if (isEnabled())
            {
                g.setColor(Color.black);
            }

            borderIndex = (fOptions & EditorPrefsAccessor.BORDER_MASK);
            if ((borderIndex == EditorPrefsAccessor.PRINT_BOX) || (borderIndex == EditorPrefsAccessor.PRINT_SHADED_BOX))
            {
                top += MARGIN;
                // The box's height argument is the value of bottom, so the box's lower edge is
                // offset by top from the rule position used by the line borders.
                g.drawRect(lm, top, size.width - lm * 2, bottom);
                if ((borderIndex == EditorPrefsAccessor.PRINT_SHADED_BOX) && isEnabled())
                {
                    g.setColor(fBoxColor);
                    // The shaded fill is drawn inside the outline at 1-pixel insets and only while
                    // the canvas is enabled, after which the pen is reset to black for the text.
                    g.fillRect(lm + 1, top + 1, size.width - lm * 2 - 1, bottom - 1);
                    g.setColor(Color.black);
                }
                lm += BOX_HMARGIN;
            }
            else if (borderIndex == EditorPrefsAccessor.PRINT_DOUBLE_LINE)
            {
                // The double line puts a 1-pixel gap between the two rules, while the single-line
                // style draws two touching rows, making one thicker rule. The 'none' border draws
                // nothing.
                g.drawLine(lm, bottom, size.width - lm, bottom);
                g.drawLine(lm, bottom + 2, size.width - lm, bottom + 2);
            }
            else if (borderIndex == EditorPrefsAccessor.PRINT_SINGLE_LINE)
            {
                g.drawLine(lm, bottom, size.width - lm, bottom);
                g.drawLine(lm, bottom + 1, size.width - lm, bottom + 1);
            }

            if (fLeft != null)
            {
                g.drawString(fLeft, lm, top + fBaseline);
            }
            if (fRight != null)
            {
                g.drawString(fRight, size.width - lm - fRm, top + fBaseline);
            }
            if (fLeft2 != null)
            {
                g.drawString(fLeft2, lm, top + fBaseline + fHeight);
            }
            if (fRight2 != null)
            {
                g.drawString(fRight2, size.width - lm - fRm2, top + fBaseline + fHeight);
            }
        }
    }

    /**
     * Draws a miniature page of sample code whose header, line numbers, wrapping, coloring and
     * font styles follow the owner's current controls. Every paint redraws the whole page into an
     * off-screen image and copies it to the screen in one step.
     */
    private static class PagePreviewCanvas extends MJPanel
    {
        /**
         * The paper is 135 by 176 pixels with a 6-pixel margin, and LINE_WIDTH is used as the
         * vertical spacing of the sample rows.
         */
        private final int PAPER_BORDER = 6;
        private final int LINE_WIDTH = 6;
        /**
         * The running line number is reset to 1 at the start of each imagePaint and advanced by
         * drawLineNumber.
         */
        private int fLineNumber;
        private final int PAPER_HEIGHT = 176;
        private final int PAPER_WIDTH = 135;
        private Graphics fOffScreenGraphics;
        private Image fOffScreenImage;

        final private TextPrintPanel owner;

        private PagePreviewCanvas(TextPrintPanel txPrPanel)
        {
            owner = txPrPanel;
        }

        /**
         * Skips the default background clearing, because paint fills the whole area itself.
         */
        public void update(Graphics g)
        {
            this.paint(g);
        }

        /**
         * The buffer is created on the first paint that succeeds, at that paint's size, and reused
         * afterwards. createImage returns null while the component is not displayable, and in that
         * case nothing is drawn.
         */
        public void paint(Graphics g)
        {
            Dimension size = getSize();

            // Paint in memory:
            if (fOffScreenGraphics == null)
            {
                fOffScreenImage = createImage(size.width, size.height);
                if (fOffScreenImage == null)
                {
                    return;
                }
                fOffScreenGraphics = fOffScreenImage.getGraphics();
            }
            fOffScreenGraphics.setColor(getBackground());
            fOffScreenGraphics.fillRect(0, 0, size.width, size.height);
            imagePaint(fOffScreenGraphics);

            // Paint in  CRT:
            g.drawImage(fOffScreenImage, 0, 0, this);
        }

        /**
         * Lays out the sample page top to bottom. The paper uses fixed offsets; an optional
         * two-row header and rule come next, then a function line and three comment lines, then a
         * repeating block of sample rows until the paper height is passed. Each block checks the
         * height after every row so it can stop part way.
         */
        private void imagePaint(Graphics g)
        {

            int offset;                 // line start

            fLineNumber = 1;

            // With LINE_WIDTH 6, indent and the gap after a line number are 3 pixels, and the font
            // size is 6*2/3 = 4 points.
            int indent = LINE_WIDTH / 2;
            int lineNumberWidth = indent;

            // The nested class reads the owner's private controls directly, so the preview always
            // matches the current selections without any state of its own. Button index 1 means
            // color and index 2 means style.
            boolean printHeader = owner.fPrintHeaderCheckbox.isSelected();
            boolean printLineNumbers = owner.fPrintLineNumbersCheckbox.isSelected();
            boolean wrapLines = owner.fWrapLinesCheckbox.isSelected();
            boolean colorize = owner.fSyntaxItems[1].isSelected();
            boolean styledText = owner.fSyntaxItems[2].isSelected();

            Color comment = new Color(0, 175, 0);    //NON-NLS (unlocalized color)
            Color keyword = Color.blue;
            Color error = Color.black;
            Color string = Color.red;
            Color dataColor = Color.gray;

            // paper outline, shadow and sheet
            g.setColor(Color.black);
            // A black rectangle offset by 4 pixels is drawn first and then covered by the white
            // sheet, leaving a drop shadow along the right and bottom edges.
            g.drawRect(PAPER_BORDER, PAPER_BORDER, PAPER_WIDTH, PAPER_HEIGHT);
            g.fillRect(PAPER_BORDER + 4, PAPER_BORDER + 4, PAPER_WIDTH - 1, PAPER_HEIGHT);
            g.setColor(Color.white);
            g.fillRect(PAPER_BORDER + 1, PAPER_BORDER + 1, PAPER_WIDTH - 1, PAPER_HEIGHT - 1);

            g.setColor(dataColor);
            // Text starts at x = 6 + 12 = 18, and the first baseline uses the same value.
            offset = PAPER_BORDER + LINE_WIDTH * 2;
            int currentLine = offset;

            int fontSize = LINE_WIDTH * 2 / 3;
            Font font = new Font("SansSerif", Font.PLAIN, fontSize);    // NON-NLS (unlocalized value)
            g.setFont(font);

            if (printHeader)
            {
                FontMetrics fm = g.getFontMetrics(g.getFont());
                String header = "C:/Folder1/Folder2/mfile.m";          // NON-NLS (unlocalized value)
                writeLine(g, header, offset, currentLine);

                char[] toWrite = stringToChar("Page 1 of 14");         // NON-NLS (unlocalized value)
                // Right-aligns the sample page text so it ends at 18 + 135 - 24 = 129 pixels, the
                // same right limit used by the header rule.
                writeLine(g, String.valueOf(toWrite), offset + PAPER_WIDTH - indent * 8 - fm.charsWidth(toWrite, 0, toWrite.length), currentLine);

                currentLine += LINE_WIDTH;

                header = "December 6, 2001";                            // NON-NLS (unlocalized value)
                writeLine(g, header, offset, currentLine);

                toWrite = stringToChar("12:43:36 PM");                  // NON-NLS (unlocalized value)
                writeLine(g, String.valueOf(toWrite), offset + PAPER_WIDTH - indent * 8 - fm.charsWidth(toWrite, 0, toWrite.length), currentLine);

                currentLine += lineNumberWidth;

                g.drawLine(offset, currentLine, offset + PAPER_WIDTH - indent * 8, currentLine);
                currentLine += LINE_WIDTH + 1;
            }

            // drawLineNumber returns the x where code text should start: just past the number when
            // numbers are shown, or the left margin otherwise.
            int horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);

            // Style mode shows the keyword in bold black and color mode in blue. Every other mode
            // uses the gray data color.
            if (styledText)
            {
                g.setColor(error);
                g.setFont(new Font("SansSerif", Font.BOLD, fontSize));               // NON-NLS
            }
            else if (colorize)
            {
                g.setColor(keyword);
            }
            String functionString = "function ";                              //NON-NLS (unlocalized value)
            // writeLine returns the x just after the drawn text, so the rest of the line continues
            // right after the keyword.
            int keywordLength = writeLine(g, functionString, horzOffset, currentLine);
            g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));           // NON-NLS
            g.setColor(dataColor);
            writeLine(g, "x, y = xfunction(varargin)", keywordLength + 2, currentLine);

            currentLine += LINE_WIDTH;

            String[] strings = new String[3];
            strings[0] = "This is the first line of comments.";
            strings[1] = "There are no real variables, but if";
            strings[2] = "they would be described here.";

            // Every comment row gets its own line number, italics in style mode and green in color
            // mode, and the gray plain font is restored afterwards so the next row starts from
            // defaults.
            for (int i = 0; i != strings.length; i++)
            {
                horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
                if (styledText)
                {
                    g.setFont(new Font("SansSerif", Font.ITALIC, fontSize));         // NON-NLS
                }
                if (colorize)
                {
                    g.setColor(comment);
                }
                writeLine(g, strings[i], horzOffset, currentLine);
                currentLine += LINE_WIDTH;
                g.setColor(dataColor);
                g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));           // NON-NLS
            }
            // Draws a numbered row that is otherwise empty, acting as a blank separator line.
            drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
            currentLine += LINE_WIDTH;

            // currentLine is an absolute y that already includes the top margin, so it is compared
            // with PAPER_HEIGHT directly. Each break below stops the block once the next row would
            // fall past that point.
            while (currentLine < PAPER_HEIGHT)
            {
                horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
                if (styledText)
                {
                    g.setFont(new Font("SansSerif", Font.ITALIC, fontSize));         // NON-NLS
                }
                if (colorize)
                {
                    g.setColor(comment);
                }
                writeLine(g, "Rex is the cutest dog in the world!", horzOffset, currentLine); //NON-NLS (unlocalized text)

                g.setColor(dataColor);
                currentLine += LINE_WIDTH;    
                g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));           // NON-NLS

                if (currentLine > PAPER_HEIGHT)
                    break;

                horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
                if (styledText)
                {
                    g.setColor(error);
                    g.setFont(new Font("SansSerif", Font.BOLD, fontSize));     // NON-NLS
                }
                else if (colorize)
                {
                    g.setColor(keyword);
                }
                keywordLength = writeLine(g, "keyw ", horzOffset, currentLine);    //NON-NLS (unlocalized value)
                g.setColor(dataColor);
                g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));     // NON-NLS
                writeLine(g, "x ~= 34", keywordLength, currentLine);                  //NON-NLS (unlocalized value)

                currentLine += LINE_WIDTH;
                if (currentLine > PAPER_HEIGHT)
                    break;

                // The error call is indented 8 pixels beyond the number column. Only the quoted
                // string changes color, turning red in color mode; its text stays plain in style
                // mode.
                keywordLength = writeLine(g, "error(", drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers) + 8, currentLine);    //NON-NLS (unlocalized value)
                if (colorize)
                {
                    g.setColor(string);
                }
                keywordLength = writeLine(g, "'Alex made this dialog'", keywordLength, currentLine);    //NON-NLS (unlocalized value)

                g.setColor(dataColor);
                writeLine(g, ");", keywordLength, currentLine);                    //NON-NLS (unlocalized value)

                currentLine += LINE_WIDTH;
                if (currentLine > PAPER_HEIGHT)
                    break;

                // horzOffset2 keeps the unindented start of this row, so a wrapped continuation
                // can start from the number column without drawing a new number.
                int horzOffset2 = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
                horzOffset = horzOffset2 + 8;
                String someText = "Bl x ";                               //NON-NLS (unlocalized value)
                char[] arrayToPrint =someText.toCharArray();
                Graphics lcl = g;                                                  // hack to get font metrics;
                FontMetrics fm = lcl.getFontMetrics(g.getFont());

                // With wrapping on, the text repeats until another piece would pass x = 129, a
                // short marker is drawn, and the text continues on an unnumbered row. Without line
                // numbers the continuation gets one piece fewer. With wrapping off, the limit is
                // only 12 pixels from the paper's right edge, so the row runs further right.
                if (wrapLines)
                {
                    while (horzOffset < offset + PAPER_WIDTH - indent * 8 - fm.charsWidth(arrayToPrint, 0, arrayToPrint.length))
                        horzOffset = writeLine(g, someText, horzOffset, currentLine);

                    // wrap marker
                    g.drawLine(horzOffset + 4, currentLine - 2, horzOffset + 2, currentLine);

                    currentLine += LINE_WIDTH;
                    if (currentLine > PAPER_HEIGHT)
                        break;

                    horzOffset = writeLine(g, someText, horzOffset2, currentLine);
                    for (int i = 0; i != 4; i++)
                    {
                        if ((i == 3) && (!printLineNumbers))
                            break;
                        horzOffset = writeLine(g, someText, horzOffset, currentLine);
                    }
                    currentLine += LINE_WIDTH;
                }
                else
                {
                    while (horzOffset < offset + PAPER_WIDTH - indent * 4 - fm.charsWidth(arrayToPrint, 0, arrayToPrint.length))
                    {
                        horzOffset = writeLine(g, someText, horzOffset, currentLine);
                    }
                    currentLine += LINE_WIDTH;
                }

                if (currentLine > PAPER_HEIGHT)
                    break;

                horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);
                if (styledText)
                {
                    g.setColor(error);
                    g.setFont(new Font("SansSerif", Font.BOLD, fontSize));               // NON-NLS
                }
                else if (colorize)
                {
                    g.setColor(keyword);
                }
                writeLine(g, "Keyword", horzOffset, currentLine);

                g.setColor(dataColor);
                g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));               // NON-NLS
                currentLine += LINE_WIDTH;

                if (currentLine > PAPER_HEIGHT)
                    break;

                horzOffset = drawLineNumber(g, lineNumberWidth, offset, currentLine, printLineNumbers);

                currentLine += LINE_WIDTH;
            }
        }

        /**
         * Draws the current number and advances the counter, but only when numbers are enabled.
         * Two spaces are added to numbers 1 to 9: after drawing 9 the counter becomes 10, which
         * passes the test, while after 10 it becomes 11, which does not. The return value is the x
         * for the row's text: the number's end plus lineNumberWidth, or offset unchanged.
         */
        private int drawLineNumber(Graphics g, int lineNumberWidth, int offset, int currentLine, boolean printLineNumbers)
        {
            int offSet = offset;

            if (printLineNumbers)
            {
                String strNum = String.valueOf(fLineNumber++);
                if (fLineNumber <= 10)
                {
                   strNum = ("  " + strNum);                //NON-NLS (unlocalized value)
                }
                offSet = writeLine(g, strNum, offset, currentLine);
                offSet += lineNumberWidth;
            }
            return offSet;
        }

        /**
         * Draws the text with its baseline at currentLine and returns the x just past it, measured
         * with the current font. Calls are chained through this return value to place runs of
         * differently styled text next to each other.
         */
        private int writeLine(Graphics g, String wrStr, int offset, int currentLine)
        {
            char[] charArray = stringToChar(wrStr);
            charArray = stringToChar(wrStr);
            g.drawChars(charArray, 0, charArray.length, offset, currentLine);
            Graphics lcl = g;                                            // hack to get font metrics
            FontMetrics fm = lcl.getFontMetrics(g.getFont());
            offset = offset + fm.charsWidth(charArray, 0, charArray.length);
            return offset;
        }

        private char[] stringToChar (String stringToConvert)
        {
            return stringToConvert.toCharArray();
        }

        /**
         * Preferred and minimum size are both the paper plus its margins on each side, 135 + 12 by
         * 176 + 12, which the drawing code's fixed coordinates expect.
         */
        public Dimension getPreferredSize()
        {
            return getMinimumSize();
        }

        public Dimension getMinimumSize()
        {
            return new Dimension(PAPER_WIDTH + PAPER_BORDER * 2, PAPER_HEIGHT + PAPER_BORDER * 2);
        }
    }
}
