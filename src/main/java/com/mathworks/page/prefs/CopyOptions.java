/*
 * Builds a preferences panel for copying figures to the clipboard, with three groups of controls:
 * a clipboard format choice, a background choice and a match-screen-size option. The constructor
 * lays out the controls and then loads their selections from Prefs; createPrefsPanel keeps the
 * newest instance in a static field, and commitPrefsChanges, the getters and setMatchFigureScreen
 * all work on that stored instance. Format and background are saved as the integer codes declared
 * at the top, under CopyOptions.FigureFormat and CopyOptions.FigureBackground, and the size option
 * as a boolean under CopyOptions.MatchFigureScreen.
 */
package com.mathworks.page.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.page.utils.VertFlowLayout;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

//=========================================================================
// CopyOptionsPanel
// Controls preferences for copying figures to the clipboard.
//=========================================================================
public class CopyOptions extends JPanel 
{
  // Figure Format
  static final int      FIG_FORMAT_BITMAP = 0;
  /**
   * These codes are what Prefs stores and what getFigureFormat returns; initializePrefsPanel and
   * commitPrefsChanges translate between them and the checkboxes, so changing a value changes how
   * stored preferences are read back.
   */
  static final int      FIG_FORMAT_METAFILE = 1;
  static final int      FIG_FORMAT_PRESERVE = 2; //Default

  // Backgrounds of the Figure Format
  static final int      FIG_BG_TRANSPARENT = 0;   // Default
  static final int      FIG_BG_WHITE = 1;  
  static final int      FIG_BG_PRESERVE_COLOR = 2;

  // ClipBoard Format Items
  private JCheckBox     fClipFormatMeta;  
  private JCheckBox     fClipFormatPreserve;
  private JCheckBox     fClipFormatBitmap;

  private JCheckBox     fMatchFigScreenSize;

  private JCheckBox     fPreserveColor;
  private JCheckBox     fWhiteBg;
  private JCheckBox     fTransparent;

  /**
   * fRes is static, so it is loaded when the class is initialized, before this instance field is
   * set, even though it is declared further down.
   */
  private JButton       fCopyFigToClip = new JButton(fRes.getString("button.CopyToClipboard"));

  private ButtonGroup   fButtonGroup;        
  private ButtonGroup   fButtonGroup2;
  private JPanel        fSouthPanel;

  private static int    fLastActivePanel = 0;

  private boolean fResult;
  private double hDouble[];
  private double    dh;

  /**
   * Holds the panel from the most recent createPrefsPanel call; it stays null until the first
   * call, and then commitPrefsChanges writes nothing.
   */
  private static CopyOptions sThePanel = null;

  private static ResourceBundle fRes = 
      ResourceBundle.getBundle("com.mathworks.page.prefs.resources.RES_CopyOpts");

  public CopyOptions()
  {
    Insets standardInsets = new Insets(8, 8, 8, 8);

    // One layout object is shared by the format group, the background group and the outer panel;
    // the size group gets its own with zero gaps.
    VertFlowLayout vertLayout = new VertFlowLayout(VertFlowLayout.TOP,4,4);
    vertLayout.setMaximizeHorizontally(true);

    EmptyBorder eb = new EmptyBorder(0,0,10,0);
    // The etched border with 10 pixels of bottom padding frames all three titled group boxes.
    CompoundBorder cb = BorderFactory.createCompoundBorder(new EtchedBorder(),eb);

    // GroupBox for ClipBoard Format
    JPanel metaPanel = new JPanel();
    metaPanel.setBorder(BorderFactory.createTitledBorder(cb, fRes.getString("groupbox.ClipboardFormat")));
    ButtonGroup buttonGroup = new ButtonGroup();


    metaPanel.setLayout(vertLayout);
    // The ButtonGroup makes these choices mutually exclusive
    // **********************************************************   
    fClipFormatMeta = new JCheckBox(fRes.getString("checkbox.Metafile"), false);
    // In a ButtonGroup these checkboxes act like radio buttons, so selecting one clears the
    // others, which lets the if-else chains below map the selection to exactly one code.
    buttonGroup.add(fClipFormatMeta);
    fClipFormatPreserve = new JCheckBox(fRes.getString("checkbox.Preserve"), false);
    buttonGroup.add(fClipFormatPreserve);
    fClipFormatBitmap = new JCheckBox(fRes.getString("checkbox.Bitmap"), false);
    buttonGroup.add(fClipFormatBitmap);

    // Added to MetaPanel
    metaPanel.add(fClipFormatMeta);
    metaPanel.add(fClipFormatPreserve);
    metaPanel.add(fClipFormatBitmap);
    // **********************************************************

    // GroupBox for Background Transparency Options
    JPanel colorPanel = new JPanel();
    colorPanel.setBorder(BorderFactory.createTitledBorder(cb, fRes.getString("groupbox.FigureBKColor")));
    colorPanel.setLayout(vertLayout);
    fButtonGroup2 = new ButtonGroup();
    // **********************************************************
    fPreserveColor = new JCheckBox(fRes.getString("checkbox.PreserveColor"), false); 
    fButtonGroup2.add(fPreserveColor);
    fWhiteBg = new JCheckBox(fRes.getString("checkbox.White"), false); 
    fButtonGroup2.add(fWhiteBg);
    fTransparent = new JCheckBox(fRes.getString("checkbox.Transparent"), false); 
    fButtonGroup2.add(fTransparent);

    // Added to ColorPanel
    colorPanel.add(fPreserveColor);
    colorPanel.add(fWhiteBg);
    colorPanel.add(fTransparent);
    // **********************************************************

    JPanel colorContainer = new JPanel(new BorderLayout());
    colorContainer.add(colorPanel, BorderLayout.NORTH);

    JPanel sizePanel = new JPanel();
    sizePanel.setBorder(BorderFactory.createTitledBorder(cb, fRes.getString("groupbox.Size")));
    sizePanel.setLayout(new VertFlowLayout(VertFlowLayout.TOP, 0, 0));

    // MATCHING the figure size on the SCREEN
    // **********************************************************
    fMatchFigScreenSize = new JCheckBox(fRes.getString("checkbox.Match"));
    // The leading spaces indent the explanation lines under the checkbox.
    JLabel textLine1 = new JLabel("    " + fRes.getString("label.MatchInfo1"));
    JLabel textLine2 = new JLabel("    " + fRes.getString("label.MatchInfo2"));
    JLabel textLine3 = new JLabel("    " + fRes.getString("label.MatchInfo3"));

    // Added to the SizePanel
    sizePanel.add(fMatchFigScreenSize);

    JPanel textPanel = new JPanel();
    textPanel.setLayout(new VertFlowLayout(VertFlowLayout.TOP, 0, 0));
    textPanel.add(textLine1);
    textPanel.add(textLine2);
    textPanel.add(textLine3);
    sizePanel.add(textPanel);
    // **********************************************************

    setLayout(vertLayout);
    add(metaPanel);
    add(colorPanel);
    add(sizePanel);

    // Runs last, once every checkbox exists, to apply the stored selections.
    initializePrefsPanel();
    
  }

  public void initializePrefsPanel()
  {
    String fontValue = new String();
    fCopyFigToClip.setEnabled(false);

    int fFigureFormat = Prefs.getIntegerPref("CopyOptions.FigureFormat", 
           FIG_FORMAT_PRESERVE );
    // Any stored value other than 0 or 2 selects metafile, so 1 and an unknown code such as 7 both
    // land there; with nothing stored the default 2 selects preserve.
    if( fFigureFormat == FIG_FORMAT_BITMAP)
        fClipFormatBitmap.setSelected(true);
    // ******* 
    else if( fFigureFormat == FIG_FORMAT_PRESERVE)
        fClipFormatPreserve.setSelected(true);
    // ******* 
    else
        fClipFormatMeta.setSelected(true);

    int fFigureBackground = Prefs.getIntegerPref("CopyOptions.FigureBackground", 
          FIG_BG_TRANSPARENT );
    // Same pattern: 0, or nothing stored, gives transparent, 1 gives white, anything else preserve
    // color.
    if(fFigureBackground == FIG_BG_TRANSPARENT) 
        fTransparent.setSelected(true);
    // ******* 
    else if(fFigureBackground == FIG_BG_WHITE)
        fWhiteBg.setSelected(true);
    // *******
    else
        fPreserveColor.setSelected(true);

    boolean fMatchFigureScreen = Prefs.getBooleanPref("CopyOptions.MatchFigureScreen",
           true);
    // Checked when the preference was never set.
    fMatchFigScreenSize.setSelected(fMatchFigureScreen);
  }
    
  public static JPanel createPrefsPanel()
  {
    if(sThePanel != null)
      sThePanel = null;
    // Each call builds a fresh panel and replaces the stored one, so later static calls see only
    // the latest panel's controls.
    sThePanel = new CopyOptions();
    return sThePanel;
  }

  // commitPrefsChanges()
  //     must be static single instance!!
  public static void commitPrefsChanges(boolean changesQueued)
  {
    // Nothing is written when no changes are queued or no panel has been created yet.
    if (changesQueued == false || sThePanel == null)
      return;

    // Once initializePrefsPanel has selected one box per group, the final else branches stand for
    // metafile and preserve color; the codes written match those read at startup, so saving and
    // reloading gives the same selections.
    if(sThePanel.fClipFormatBitmap.isSelected())
      Prefs.setIntegerPref("CopyOptions.FigureFormat", FIG_FORMAT_BITMAP);
    else if (sThePanel.fClipFormatPreserve.isSelected())
      Prefs.setIntegerPref( "CopyOptions.FigureFormat", FIG_FORMAT_PRESERVE);
    else
      Prefs.setIntegerPref("CopyOptions.FigureFormat", FIG_FORMAT_METAFILE);

    if(sThePanel.fTransparent.isSelected())
      Prefs.setIntegerPref("CopyOptions.FigureBackground", FIG_BG_TRANSPARENT); 
    else if(sThePanel.fWhiteBg.isSelected())
      Prefs.setIntegerPref("CopyOptions.FigureBackground", FIG_BG_WHITE); 
    else
      Prefs.setIntegerPref("CopyOptions.FigureBackground", FIG_BG_PRESERVE_COLOR); 

    Prefs.setBooleanPref("CopyOptions.MatchFigureScreen",
                   sThePanel.fMatchFigScreenSize.isSelected());
  }

  // getCopyOptions()
  //     must be static single instance!!
  public static CopyOptions getCopyOptions()
  {
    return sThePanel;
  }

  public int getFigureFormat()
  {
    int i = 0;
    // Reads the stored panel's checkboxes rather than this instance's, so createPrefsPanel must
    // have run first; with bitmap and preserve both unchecked it returns FIG_FORMAT_METAFILE, 1.
    if (sThePanel.fClipFormatBitmap.isSelected())
      i = FIG_FORMAT_BITMAP;
    else if (sThePanel.fClipFormatPreserve.isSelected())
      i = FIG_FORMAT_PRESERVE;
    else 
      i = FIG_FORMAT_METAFILE;
    return i;
  }

  public int getFigureBackground()
  {
    int i = 0;
    // Same lookup for the background group: transparent gives 0, white 1, otherwise 2.
    if (sThePanel.fTransparent.isSelected())
      i = FIG_BG_TRANSPARENT;
    else if (sThePanel.fWhiteBg.isSelected())
      i = FIG_BG_WHITE;
    else
      i = FIG_BG_PRESERVE_COLOR;
    return i;
  }


  public boolean getMatchFigureScreen()
  {
    return (sThePanel.fMatchFigScreenSize.isSelected());
  }

  public void setFigureFormat(int fig_format)
  {
    // Unlike the getters, this acts on this instance's own checkboxes; an unknown code such as 5
    // leaves the selection as it was and prints a localized message with the value to standard
    // output.
    if (fig_format == FIG_FORMAT_BITMAP)
      fClipFormatBitmap.setSelected(true);
    else if (fig_format == FIG_FORMAT_PRESERVE)
      fClipFormatPreserve.setSelected(true);
    else if (fig_format == FIG_FORMAT_METAFILE)
      fClipFormatMeta.setSelected(true);
    else
    {  
      MessageFormat foColFmt = new MessageFormat(
                  fRes.getString("error.IllegalSetFigureFormatValue"));
      System.out.println(foColFmt.format(new Object[] 
                  { new Integer(fig_format) }));
    }
  }
  
  public void setFigureBackground(int fig_background)
  {
    // Same checks for the background; an out-of-range value is only printed, never applied.
    if (fig_background == FIG_BG_TRANSPARENT)
      fTransparent.setSelected(true);
    else if (fig_background == FIG_BG_WHITE)
      fWhiteBg.setSelected(true);
    else if (fig_background == FIG_BG_PRESERVE_COLOR)
      fPreserveColor.setSelected(true);
    else
    {  
      MessageFormat foColFmt = new MessageFormat(
                  fRes.getString("error.IllegalSetFigureBKValue"));
      System.out.println(foColFmt.format(new Object[] 
                 { new Integer(fig_background) }));
    }
  }

  /**
   * Sets the checkbox on the stored panel rather than on this instance.
   */
  public void setMatchFigureScreen(boolean set_match_figure_screen)
  {
    (sThePanel.fMatchFigScreenSize).setSelected(set_match_figure_screen);
  }

  public static String[] getHelpInfo()
  {
    // Element 0 is the map file name that MLHelpServices returns for matlab and creating_plots,
    // element 1 the fixed string copy_options_figure.
    String[] helpInfo = new String[2]; 

    helpInfo[0] = MLHelpServices.getMapfileName("matlab", "creating_plots"); 
    helpInfo[1] = "copy_options_figure";

    return helpInfo; 
  }
}
