/*
 * Builds and drives the Swing window of a colormap editor. It has a menu bar with exit, edit,
 * eighteen standard-map and help entries. Below that sit a read-only panel for the current color's
 * index, data value, RGB and HSV, an interpolation-space selector, two color-limit fields, an
 * immediate-apply checkbox and OK/Cancel/Apply/Help buttons. Menu items reach the owning CMEditor
 * through CMEditFrameFileAction, which matches the clicked item's localized name; buttons go
 * through PanelListener by fixed action command, and the checkbox through CheckBoxListener. The
 * editor's side calls the public setters back to fill the feedback fields, color limits, combo
 * selection and enabled flags, and an optional listener keeps the frame from shrinking below a
 * recorded size.
 */
package com.mathworks.page.cmapeditor;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwt.MWImageResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/** 
 * Класс CMEditFrame визуальное окно диалогового окна реадктора цветовых палитр 
 */
public class CMEditFrame extends MJFrame {

  /**
   * Owning editor, set once in the constructor; every listener and action reaches the model and
   * the MATLAB queue through it, so it must be non-null before any event fires.
   */
  private CMEditor editor;

  /**
   * Created with the field so the constructor can install it before the menus are filled; the
   * menus are attached to it only at the end of the constructor.
   */
  private JMenuBar menuBar = new JMenuBar();
  /**
   * Bottom panel holding the feedback box, combo, limit fields, checkbox and buttons; its
   * preferred and minimum width follow the same CMED formula as the frame width, less 15.
   */
  private JPanel panel;

  private CMEditFrameFileAction reloadAction;
  private CMEditFrameFileAction newAction;
  private CMEditFrameFileAction openAction;
  private CMEditFrameFileAction closeAction;
  private CMEditFrameFileAction saveAction;
  private CMEditFrameFileAction saveAsAction;
  private CMEditFrameFileAction printAction;
  private CMEditFrameFileAction exitAction;
  private CMEditFrameFileAction deleteAction;
  /**
   * Kept as fields so setEditColorEnabled and setDeleteNodeEnabled can toggle the menu entries
   * later; disabling the Action also disables its menu item.
   */
  private CMEditFrameFileAction colorAction;
  private CMEditFrameFileAction copyAction;
  private CMEditFrameFileAction pasteAction;
  private CMEditFrameFileAction undoAction;
  private CMEditFrameFileAction redoAction;
  private CMEditFrameFileAction fullHelpAction;
  private CMEditFrameFileAction matlabHelpAction;
  private CMEditFrameFileAction cmapeditHelpAction;
  private CMEditFrameFileAction aboutAction;

  private CMEditFrameFileAction brightenAction;
  private CMEditFrameFileAction darkenAction;
    
  /**
   * Sized in the constructor to hold one action per standard map, in the order whose position is
   * the index later passed to setStandardCmap.
   */
  private CMEditFrameFileAction [] cmapAction;
  
  private JButton reloadButton;
  private JButton newButton;
  private JButton openButton;
  private JButton saveButton;
  private JButton printButton;
  private JButton deleteButton;
  private JButton colorButton;
  private JButton copyButton;
  private JButton pasteButton;
  private JButton undoButton;
  private JButton redoButton;
  private JButton helpButton;
  private JButton aboutButton;

  private JLabel cminLabel;
  private JLabel cmaxLabel;
  /**
   * Editable limit fields; pressing Enter or clicking OK/Apply parses them, and setColorLimitsText
   * writes the model's values back rounded to four decimals.
   */
  private JTextField cminText;
  private JTextField cmaxText;

  private JLabel rlab;
  private JLabel glab;
  private JLabel blab;
  private JLabel hlab;
  private JLabel slab;
  private JLabel vlab;
  private JLabel ilab;
  private JLabel clab;
  /**
   * All eight feedback fields are read-only and share the frame's background colour;
   * setFeedbackText fills them and setFeedbackTextBlank clears them.
   */
  private JTextField rtext;
  private JTextField gtext;
  private JTextField btext;
  private JTextField htext;
  private JTextField stext;
  private JTextField vtext;
  private JTextField itext;
  private JTextField ctext;

  private JButton okButton;
  private JButton cancelButton;
  private JButton applyButton;

  private JCheckBox autoCheck;
  private JComboBox interpCmapCombo;
  private JLabel interpCmapComboLab;
  /**
   * Guard for the combo's listener: true lets a user selection recompute the map, while
   * setInterpModeCombo drops it to false so a programmatic selection does not trigger
   * processNewCspace.
   */
  private boolean interpmodePerformAction = true;
  
  private PanelListener panelListener = new PanelListener();
  private CheckBoxListener checkListener = new CheckBoxListener();

  private static ImageIcon sMatlabIcon = null;

  /**
   * Frame background captured in the constructor and reused for the read-only fields so they look
   * like labels rather than input boxes.
   */
  private Color bgColor;

  /**
   * Minimum size and last accepted bounds used by resize; both stay null until setMinimumSize
   * registers the resize listener, so resize never runs with them unset.
   */
  private Dimension fMinSize = null;
  private Rectangle fOldBounds = null;
  private ResizeListener fResizeListener;

  /**
   * Localized strings for every label, tooltip and menu name; menu-item matching in
   * CMEditFrameFileAction also relies on these same strings.
   */
  private static ResourceBundle sRes =
    ResourceBundle.getBundle("com.mathworks.page.cmapeditor.resources.RES_CMEdit");


  /**
   * Builds the whole window in a fixed order: size and close handling, icon, menus and actions,
   * then the nested GridBag panels, and finally the menus are added to the bar. The feedback
   * fields must exist before setFeedbackTextBlank is called, which is why that call sits after the
   * colour-info box is assembled.
   */
  public CMEditFrame(final String pTitle, final CMEditor pEditor) {

    Dimension sdim = getToolkit().getScreenSize();
    // Places the frame a third of the way across and a quarter of the way down the screen; on a
    // 1920 by 1080 screen that puts the top-left corner at 640, 270.
    setBounds(sdim.width/3, sdim.height/4, 64 * CMED.CELL_W + 2 * CMED.X0 + 15, 375);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Routes the window close request into dispose so the editor queue is told the window is going
    // away.
    addWindowListener(new WindowHandler(this));

    this.editor = pEditor;

    this.setTitle(pTitle);

    this.bgColor = getBackground();

    // The icon is loaded from the classpath resource, unlike the action icons, which are looked up
    // as plain files.
    MWImageResource mplogo = new MWImageResource("/com/mathworks/page/cmapeditor/resources/matlabicon.gif");
    setIconImage(mplogo.getImage());

    setJMenuBar(menuBar);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    JMenu fileMenu = new JMenu(sRes.getString("cmedit.file"));
    fileMenu.setName("cmedit.file");
    fileMenu.setMnemonic('F');
    // Alt+X accelerator; the key stroke is stored on the action and copied to the menu item by
    // addMenuItem.
    exitAction = new CMEditFrameFileAction(this, sRes.getString("cmedit.exit"),
                                           KeyStroke.getKeyStroke('X', InputEvent.ALT_MASK),
                                           sRes.getString("cmedit.exittip"));
    addMenuItem(fileMenu, exitAction);

    JMenu editMenu = new JMenu(sRes.getString("cmedit.edit"));
    editMenu.setName("cmedit.edit");
    editMenu.setMnemonic('E');
    // Ctrl+X and Ctrl+B are bound to delete and marker-colour editing; both actions can later be
    // disabled by the model.
    deleteAction = new CMEditFrameFileAction(this, sRes.getString("cmedit.delete"),
                                           KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK),
                                           sRes.getString("cmedit.deletetip"));
    colorAction = new CMEditFrameFileAction(this, sRes.getString("cmedit.editmarkercolor"),
                                             KeyStroke.getKeyStroke('B', InputEvent.CTRL_MASK),
                                             sRes.getString("cmedit.editmarkercolortip"));
    addMenuItem(editMenu, deleteAction);
    addMenuItem(editMenu, colorAction);
        
    JMenu toolsMenu = new JMenu(sRes.getString("cmedit.tools"));
    toolsMenu.setName("cmedit.tools");
    toolsMenu.setMnemonic('T');
        
    JMenu toolsMenuColormap = new JMenu(sRes.getString("cmedit.standardcolormaps"));
    toolsMenuColormap.setName("cmedit.standardcolormaps");
    toolsMenuColormap.setMnemonic('C');
        
    toolsMenu.add(toolsMenuColormap);
    // k counts how many map actions were created and bounds the loop that adds them to the
    // submenu.
    int k = 0;
    cmapAction = new CMEditFrameFileAction[18];
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.autumn"),
                                                sRes.getString("cmeditmaptips.autumn"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.bone"),
                                                sRes.getString("cmeditmaptips.bone"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.colorcube"),
                                                sRes.getString("cmeditmaptips.colorcube"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.cool"),
                                                sRes.getString("cmeditmaptips.cool"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.copper"),
                                                sRes.getString("cmeditmaptips.copper"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.flag"),
                                                sRes.getString("cmeditmaptips.flag"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.gray"),
                                                sRes.getString("cmeditmaptips.gray"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.hot"),
                                                sRes.getString("cmeditmaptips.hot"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.hsv"),
                                                sRes.getString("cmeditmaptips.hsv"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.jet"),
                                                sRes.getString("cmeditmaptips.jet"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.lines"),
                                                sRes.getString("cmeditmaptips.lines"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.pink"),
                                                sRes.getString("cmeditmaptips.pink"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.prism"),
                                                sRes.getString("cmeditmaptips.prism"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.spring"),
                                                sRes.getString("cmeditmaptips.spring"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.summer"),
                                                sRes.getString("cmeditmaptips.summer"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.vga"),
                                                sRes.getString("cmeditmaptips.vga"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.white"),
                                                sRes.getString("cmeditmaptips.white"));
    cmapAction[k++] = new CMEditFrameFileAction(this,
                                                sRes.getString("cmeditmaps.winter"),
                                                sRes.getString("cmeditmaptips.winter"));
    // Adds the map actions in array order, so the submenu order matches the indices 0 to 17 used
    // in CMEditFrameFileAction.actionPerformed.
    for (int i = 0; i < k; i++)
        addMenuItem(toolsMenuColormap, cmapAction[i]);

    JMenu helpMenu = new JMenu(sRes.getString("cmedit.help"));
    helpMenu.setName("cmedit.help");
    helpMenu.setMnemonic('H');
    // Help actions carry only a tooltip, no accelerator; they use the
    // two-argument-plus-description constructor.
    fullHelpAction = new CMEditFrameFileAction(this, sRes.getString("cmedit.fullhelp"),
                                               sRes.getString("cmedit.fullhelptip"));
    matlabHelpAction = new CMEditFrameFileAction(this, sRes.getString("cmedit.matlabhelp"),
                                                 sRes.getString("cmedit.matlabhelptip"));
    cmapeditHelpAction = new CMEditFrameFileAction(this,sRes.getString("cmedit.cmedithelp"),
                                                   sRes.getString("cmedit.cmedithelptip"));
    addMenuItem(helpMenu, fullHelpAction);
    addMenuItem(helpMenu, matlabHelpAction);
    // Separator puts the editor-specific help below the two general help entries.
    helpMenu.addSeparator();
    addMenuItem(helpMenu, cmapeditHelpAction);

    panel = new JPanel();

    panel.setPreferredSize(new Dimension((64 * CMED.CELL_W + 2 * CMED.X0), 210));
    panel.setMinimumSize(new Dimension((64 * CMED.CELL_W + 2 * CMED.X0), 210));
    // Etched outline with 2 pixels of empty space above and below the panel contents.
    panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(2, 0, 2, 0)));

    // Three GridBag levels: gbl1/gbcon1 place the three column groups inside subPanel, gbl/gbcon
    // lay out each column and then the outer panel, and gbcon2 lays out the RGB and HSV columns.
    GridBagLayout gbl1 = new GridBagLayout();
    GridBagConstraints gbcon1 = new GridBagConstraints();

    panel.setLayout(gbl1);
    
    GridBagLayout gbl2 = new GridBagLayout();
    GridBagConstraints gbcon2 = new GridBagConstraints();
    JPanel subPanel = new JPanel();
    
    subPanel.setLayout(gbl2);
    // Lower bound for the colour-info box so the three label/field columns stay visible when the
    // panel is squeezed.
    subPanel.setMinimumSize(new Dimension(310, 90));

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbcon = new GridBagConstraints();
    JPanel linePanel = new JPanel();

    linePanel.setLayout(gbl);

    // First column: index and data-value rows, each a right-aligned label in grid column 0 and a
    // field in column 1.
    ilab = new JLabel(sRes.getString("cmeditpanel.index"));
    ilab.setName("cmeditpanel.index");
    ilab.setHorizontalAlignment(JLabel.RIGHT);
    ilab.setPreferredSize(new Dimension(40, 20));
    ilab.setMinimumSize(new Dimension(40, 20));
    gbcon.gridx = 0;
    gbcon.gridy = 0;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.EAST;
    // GridBagLayout copies the constraints on each add, so reusing and overwriting gbcon for the
    // next component does not move this one.
    linePanel.add(ilab, gbcon);
        
    itext = new JTextField();
    itext.setEditable(false);
    itext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    itext.setBackground(bgColor);
    itext.setPreferredSize(new Dimension(75, 20));
    itext.setMinimumSize(new Dimension(75, 20));
    gbcon.gridx = 1;
    gbcon.gridy = 0;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    linePanel.add(itext, gbcon);
        
    clab = new JLabel(sRes.getString("cmeditpanel.cdata"));
    clab.setName("cmeditpanel.cdata");
    clab.setHorizontalAlignment(JLabel.RIGHT);
    clab.setPreferredSize(new Dimension(40, 20));
    clab.setMinimumSize(new Dimension(40, 20));
    gbcon.gridx = 0;
    gbcon.gridy = 1;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.EAST;
    linePanel.add(clab, gbcon);
        
    ctext = new JTextField();
    ctext.setEditable(false);
    ctext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    ctext.setBackground(bgColor);
    ctext.setPreferredSize(new Dimension(75, 20));
    ctext.setMinimumSize(new Dimension(75, 20));
    gbcon.gridx = 1;
    gbcon.gridy = 1;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    linePanel.add(ctext, gbcon);
        
    // The index/value column spans two subPanel columns and two rows at the left edge.
    gbcon1.gridx = 0;
    gbcon1.gridy = 0;
    gbcon1.gridwidth = 2;
    gbcon1.gridheight = 2;
    gbcon1.weightx = 0;
    gbcon1.weighty = 0;
    gbcon1.fill = GridBagConstraints.NONE;
    gbcon1.anchor = GridBagConstraints.WEST;
    subPanel.add(linePanel, gbcon1);

    // A fresh column panel for R, G and B, laid out with the same GridBagLayout object as the
    // first column.
    linePanel = new JPanel();
    linePanel.setLayout(gbl);

    rlab = new JLabel(sRes.getString("cmeditpanel.r"));
    rlab.setName("cmeditpanel.r");
    rlab.setHorizontalAlignment(JLabel.RIGHT);
    rlab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 0;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(rlab, gbcon2);

    rtext = new JTextField();
    rtext.setEditable(false);
    rtext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    rtext.setBackground(bgColor);
    rtext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 0;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(rtext, gbcon2);

    glab = new JLabel(sRes.getString("cmeditpanel.g"));
    glab.setName("cmeditpanel.g");
    glab.setHorizontalAlignment(JLabel.RIGHT);
    glab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 1;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(glab, gbcon2);
        
    gtext = new JTextField();
    gtext.setEditable(false);
    gtext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    gtext.setBackground(bgColor);
    gtext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 1;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(gtext, gbcon2);
        
    blab = new JLabel(sRes.getString("cmeditpanel.b"));
    blab.setName("cmeditpanel.b");
    blab.setHorizontalAlignment(JLabel.RIGHT);
    blab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 2;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(blab, gbcon2);
        
    btext = new JTextField();
    btext.setEditable(false);
    btext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    btext.setBackground(bgColor);
    btext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 2;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(btext, gbcon2);
        
    // RGB column sits at subPanel column 2, spanning three rows for its three label/field pairs.
    gbcon1.gridx = 2;
    gbcon1.gridy = 0;
    gbcon1.gridwidth = 2;
    gbcon1.gridheight = 3;
    gbcon1.weightx = 0;
    gbcon1.weighty = 0;
    gbcon1.fill = GridBagConstraints.NONE;
    gbcon1.anchor = GridBagConstraints.WEST;
    subPanel.add(linePanel, gbcon1);

    // Third column for H, S and V, built the same way as the RGB column.
    linePanel = new JPanel();
    linePanel.setLayout(gbl);

    hlab = new JLabel(sRes.getString("cmeditpanel.h"));
    hlab.setName("cmeditpanel.h");
    hlab.setHorizontalAlignment(JLabel.RIGHT);
    hlab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 0;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(hlab, gbcon2);

    htext = new JTextField();
    htext.setEditable(false);
    htext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    htext.setBackground(bgColor);
    htext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 0;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(htext, gbcon2);

    slab = new JLabel(sRes.getString("cmeditpanel.s"));
    slab.setName("cmeditpanel.s");
    slab.setHorizontalAlignment(JLabel.RIGHT);
    slab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 1;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(slab, gbcon2);
        
    stext = new JTextField();
    stext.setEditable(false);
    stext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    stext.setBackground(bgColor);
    stext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 1;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(stext, gbcon2);
        
    vlab = new JLabel(sRes.getString("cmeditpanel.v"));
    vlab.setName("cmeditpanel.v");
    vlab.setHorizontalAlignment(JLabel.RIGHT);
    vlab.setPreferredSize(new Dimension(40, 20));
    gbcon2.gridx = 0;
    gbcon2.gridy = 2;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.EAST;
    linePanel.add(vlab, gbcon2);
        
    vtext = new JTextField();
    vtext.setEditable(false);
    vtext.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 0));
    vtext.setBackground(bgColor);
    vtext.setPreferredSize(new Dimension(50, 20));
    gbcon2.gridx = 1;
    gbcon2.gridy = 2;
    gbcon2.gridwidth = 1;
    gbcon2.gridheight = 1;
    gbcon2.weightx = 0;
    gbcon2.weighty = 0;
    gbcon2.fill = GridBagConstraints.NONE;
    gbcon2.anchor = GridBagConstraints.WEST;
    linePanel.add(vtext, gbcon2);
        
    // HSV column sits at subPanel column 4, to the right of the RGB column.
    gbcon1.gridx = 4;
    gbcon1.gridy = 0;
    gbcon1.gridwidth = 2;
    gbcon1.gridheight = 3;
    gbcon1.weightx = 0;
    gbcon1.weighty = 0;
    gbcon1.fill = GridBagConstraints.NONE;
    gbcon1.anchor = GridBagConstraints.WEST;
    subPanel.add(linePanel, gbcon1);

    // Titled border around all three columns, captioned from the resource bundle.
    subPanel.setBorder(BorderFactory.createTitledBorder(
                           BorderFactory.createEtchedBorder(),
                           sRes.getString("cmeditpanel.currentcolorinfo")));

    // The colour-info box takes the top three rows and six columns of the outer panel, centred.
    gbcon.gridx = 0;
    gbcon.gridy = 0;
    gbcon.gridwidth = 6;
    gbcon.gridheight = 3;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.CENTER;
    panel.add(subPanel, gbcon);

    // Runs only after all eight feedback fields have been created above, because it writes to each
    // of them.
    setFeedbackTextBlank();

    gbcon.weightx = 0;
    panel.add(Box.createVerticalStrut(5), gbcon);

    // Blank 100 by 5 label in row 3 that spaces the colour box from the combo row.
    JLabel blabel = new JLabel();
    blabel.setPreferredSize(new Dimension(100, 5));
    gbcon.gridx = 0;
    gbcon.gridy = 3;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.CENTER;
    panel.add(blabel, gbcon);

    // Interpolation row starts at row 4, spanning rows 4 and 5 beside the two limit rows.
    interpCmapComboLab = new JLabel(sRes.getString("cmeditpanel.interplab"));
    interpCmapComboLab.setName("cmeditpanel.interplab");
    interpCmapComboLab.setToolTipText(sRes.getString("cmeditpanel.interplabtip"));
    gbcon.gridx = 0;
    gbcon.gridy = 4;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 2;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.EAST;
    panel.add(interpCmapComboLab, gbcon);

    gbcon.weightx = 0;
    panel.add(Box.createVerticalStrut(5), gbcon);

    // The order of this array defines the combo index: 0 for the RGB entry, 1 for the HSV entry,
    // and that index goes straight to processNewCspace.
    String [] interpModes = {sRes.getString("cmeditpanel.interprgb"),
                             sRes.getString("cmeditpanel.interphsv")};
    interpCmapCombo = new JComboBox(interpModes);
    interpCmapCombo.setEditable(false);
    // Fires on each selection change; when the guard allows, it shows a wait cursor while the
    // model recomputes in the chosen colour space, then restores the default cursor.
    interpCmapCombo.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            if (interpmodePerformAction) {
              setCursor(new Cursor(Cursor.WAIT_CURSOR));
              // Index 0 or 1, matching the order of interpModes.
              int n = interpCmapCombo.getSelectedIndex();
              editor.getModel().processNewCspace(n);
              setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
      });
    gbcon.gridx = 1;
    gbcon.gridy = 4;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 2;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    panel.add(interpCmapCombo, gbcon);
        
    gbcon.weightx = 0;
    panel.add(Box.createVerticalStrut(10), gbcon);

    // Blank 75 by 25 spacer in column 2 between the combo and the limit labels.
    JLabel blankLabel = new JLabel();
    blankLabel.setPreferredSize(new Dimension(75, 25));
    gbcon.gridx = 2;
    gbcon.gridy = 4;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 2;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.CENTER;
    panel.add(blankLabel, gbcon);

    // Minimum limit label and field on row 4, maximum on row 5, in grid columns 3 and 4.
    cminLabel = new JLabel(sRes.getString("cmeditpanel.cminlab"));
    cminLabel.setName("cmeditpanel.cminlab");
    cminLabel.setToolTipText(sRes.getString("cmeditpanel.cmintip"));
    gbcon.gridx = 3;
    gbcon.gridy = 4;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.EAST;
    panel.add(cminLabel, gbcon);

    gbcon.weightx = 0;
    panel.add(Box.createVerticalStrut(5), gbcon);

    cminText = new JTextField();
    cminText.setToolTipText(sRes.getString("cmeditpanel.cmintip"));
    cminText.setPreferredSize(new Dimension(80, 25));
    cminText.setMinimumSize(new Dimension(80, 25));
    // Enter in the field parses it at once; the same parsing also runs on OK and Apply.
    cminText.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          processCminText();
        }});
    gbcon.gridx = 4;
    gbcon.gridy = 4;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    panel.add(cminText, gbcon);

    gbcon.weightx = 0;
    panel.add(Box.createVerticalStrut(5), gbcon);

    cmaxLabel = new JLabel(sRes.getString("cmeditpanel.cmaxlab"));
    cmaxLabel.setName("cmeditpanel.cmaxlab");
    cmaxLabel.setToolTipText(sRes.getString("cmeditpanel.cmaxtip"));
    gbcon.gridx = 3;
    gbcon.gridy = 5;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.EAST;
    panel.add(cmaxLabel, gbcon);

    gbcon.weighty = 0;
    panel.add(Box.createHorizontalStrut(10), gbcon);

    cmaxText = new JTextField();
    cmaxText.setToolTipText(sRes.getString("cmeditpanel.cmaxtip"));
    cmaxText.setPreferredSize(new Dimension(80, 25));
    cmaxText.setMinimumSize(new Dimension(80, 25));
    cmaxText.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          processCmaxText();
        }});
    gbcon.gridx = 4;
    gbcon.gridy = 5;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    panel.add(cmaxText, gbcon);

    JLabel blankLabel1 = new JLabel();
    blankLabel1.setPreferredSize(new Dimension(100, 5));
    gbcon.gridx = 0;
    gbcon.gridy = 6;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 1;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.CENTER;
    panel.add(blankLabel1, gbcon);

    // Created already ticked; the listener reacts only to later state changes, so the initial tick
    // is not sent to the editor.
    autoCheck = new JCheckBox(sRes.getString("cmeditpanel.immedapply"), true);
    autoCheck.setName("cmeditpanel.immedapply");
    // The command string is set but CheckBoxListener identifies the box by its source, not by this
    // command.
    autoCheck.setActionCommand("Immediate Apply");
    autoCheck.setPreferredSize(new Dimension(125, 25));
    autoCheck.setMinimumSize(new Dimension(125, 25));
    autoCheck.addItemListener(checkListener);
    gbcon.gridx = 0;
    gbcon.gridy = 7;
    gbcon.gridwidth = 1;
    gbcon.gridheight = 2;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.WEST;
    panel.add(autoCheck, gbcon);
        
    gbcon.weighty = 0;
    panel.add(Box.createHorizontalStrut(10), gbcon);

    // Four buttons in a FlowLayout panel; each fixed action command is what PanelListener compares
    // against, independent of the localized caption.
    JPanel buttonPanel = new JPanel();
    buttonPanel.setMinimumSize(new Dimension(340, 30));
    okButton = new JButton(sRes.getString("cmeditpanel.ok"));
    okButton.setName("cmeditpanel.ok");
    okButton.setActionCommand("OK");
    okButton.setPreferredSize(new Dimension(80, 25));
    okButton.setMinimumSize(new Dimension(80, 25));
    // OK is made default-capable and given initial focus so it is the natural target of keyboard
    // confirmation.
    okButton.setDefaultCapable(true);
    okButton.setSelected(true);
    okButton.addActionListener(panelListener);
    okButton.requestDefaultFocus();
    buttonPanel.add(okButton);
    cancelButton = new JButton(sRes.getString("cmeditpanel.cancel"));
    cancelButton.setName("cmeditpanel.cancel");
    cancelButton.setActionCommand("Cancel");
    cancelButton.setPreferredSize(new Dimension(80, 25));
    cancelButton.setMinimumSize(new Dimension(80, 25));
    cancelButton.addActionListener(panelListener);
    buttonPanel.add(cancelButton);
    applyButton = new JButton(sRes.getString("cmeditpanel.apply"));
    applyButton.setName("cmeditpanel.apply");
    applyButton.setActionCommand("Apply");
    applyButton.setPreferredSize(new Dimension(80, 25));
    applyButton.setMinimumSize(new Dimension(80, 25));
    applyButton.addActionListener(panelListener);
    buttonPanel.add(applyButton);
    helpButton = new JButton(sRes.getString("cmeditpanel.help"));
    helpButton.setName("cmeditpanel.help");
    helpButton.setActionCommand("Help");
    helpButton.setPreferredSize(new Dimension(80, 25));
    helpButton.setMinimumSize(new Dimension(80, 25));
    helpButton.addActionListener(panelListener);
    buttonPanel.add(helpButton);

    // The button row spans columns 1 to 4 on rows 7 and 8, next to the checkbox in column 0.
    gbcon.gridx = 1;
    gbcon.gridy = 7;
    gbcon.gridwidth = 4;
    gbcon.gridheight = 2;
    gbcon.weightx = 0;
    gbcon.weighty = 0;
    gbcon.fill = GridBagConstraints.NONE;
    gbcon.anchor = GridBagConstraints.CENTER;
    panel.add(buttonPanel, gbcon);

    Container content;
    content = getContentPane();
    content.setLayout(new BorderLayout());

    // Only the bottom panel is added here, in the SOUTH region; the centre of the content pane is
    // left free.
    content.add(panel, BorderLayout.SOUTH);
        
    // Menus are attached last, in File, Edit, Tools, Help order, after every item has been added.
    menuBar.add(fileMenu);
    menuBar.add(editMenu);
    menuBar.add(toolsMenu);
    menuBar.add(helpMenu);

    okButton.setSelected(true);
  }	 

  //Закрытие окна выполняется в потоке обработки событий Swing
  public void dispose()
  {
    // On the event thread the editor queue is notified and the window released immediately; from
    // any other thread both steps are queued to run later on the event thread, in the same order.
    if (SwingUtilities.isEventDispatchThread())
    {
      // MATLAB_OffCmapEditor is called before the frame is released, so the queue learns the
      // editor is closing while the frame still exists.
      editor.getMatlabQue().MATLAB_OffCmapEditor();
      super.dispose();
    }else{
      // The caller returns before the window is actually disposed when it is not on the event
      // thread.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            editor.getMatlabQue().MATLAB_OffCmapEditor();
            superDispose();
          }
        });
    }
  }

  /**
   * Inside the anonymous Runnable a plain super refers to the Runnable's superclass, so the queued
   * task reaches the frame's inherited dispose through this helper.
   */
  private void superDispose()
  {
    super.dispose();
  }

  /**
   * Turns the window-close request into a call to the frame's own dispose; windowClosed does
   * nothing.
   */
  static class WindowHandler extends WindowAdapter 
  {
    private final CMEditFrame editFrame;
        
    WindowHandler(final CMEditFrame pFrame) 
    {
      this.editFrame = pFrame;
    }
        
    public void windowClosing(final WindowEvent pEvent) 
    {
      this.editFrame.dispose();
    }
        
    public void windowClosed(final WindowEvent pEvent) 
    {
    }

  }
  //Оболочка класса для управления событиями и командами меню
  static class CMEditFrameFileAction extends AbstractAction 
  {
    private final CMEditFrame editFrame;

    /**
     * Base constructor used by every other one: the name becomes the menu text and, through the
     * default action command, the string matched in actionPerformed. An icon is attached only if a
     * file named after the localized label plus .gif exists in the working directory.
     */
    CMEditFrameFileAction(final CMEditFrame pFrame, final String pAction) 
    {
      super(pAction);
      this.editFrame = pFrame;

      /*
       * Проверим существует ли изображение для завиимости кнопки от команды и определения
       * этой кнопки иконки команды
       */
      final String imageName = pAction + ".gif";
      // The path is relative, so the lookup depends on the process's current directory, not on the
      // classpath.
      final File imageFile = new File(imageName);
      if (imageFile.exists()) 
      {
        putValue(Action.SMALL_ICON, new ImageIcon(imageName));
      }
    }

    /**
     * Adds a tooltip; a null description is skipped, leaving no SHORT_DESCRIPTION.
     */
    CMEditFrameFileAction(final CMEditFrame pFrame, final String pAction, final String pShortDescr) 
    {
      this(pFrame, pAction);
      if (pShortDescr != null) 
      {
        putValue(Action.SHORT_DESCRIPTION, pShortDescr);
      }
    }

    /**
     * Adds an accelerator; a null key stroke is skipped, and addMenuItem then leaves the menu item
     * without one.
     */
    CMEditFrameFileAction(final CMEditFrame pFrame, final String pAction, final KeyStroke pAccelerator) 
    {
      this(pFrame, pAction);
      if (pAccelerator != null) 
      {
        putValue(Action.ACCELERATOR_KEY, pAccelerator);
      }
    }

    /**
     * Chains through the accelerator constructor and then the base one, so name, icon, accelerator
     * and tooltip are all set in that order.
     */
    CMEditFrameFileAction(final CMEditFrame pFrame, final String pAction, final KeyStroke pAccelerator, final String pShortDesc) 
    {
      this(pFrame, pAction, pAccelerator);
      if (pShortDesc != null) 
      {
        putValue(Action.SHORT_DESCRIPTION, pShortDesc);
      }
    }
        
        
         /**
          * Метод public void actionPerformed(ActionEvent event)
          * Управляет событиями и командами зависимыми от нажатий на кнопки
          */
        public void actionPerformed(final ActionEvent event) 
        {
            // With no ACTION_COMMAND_KEY set, the menu item's command is its text, the action's
            // localized name, so each branch below matches one action built in the frame
            // constructor. A command that matches none of them does nothing.
            String acomm = event.getActionCommand();

            if (acomm == sRes.getString("cmedit.exit"))
            {
                // Exit first sends the old colormap back through the model, then disposes the
                // editor's frame.
                editFrame.editor.getModel().sendMatlabOldCmap();
                this.editFrame.editor.getFrame().dispose();

            }else if(acomm == sRes.getString("cmedit.delete")) {

                editFrame.editor.getModel().deleteSelectedMarkers(); 

            }else if(acomm == sRes.getString("cmedit.editmarkercolor")) {

                editFrame.editor.getModel().chooseSelectedMarkerColor();

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.autumn"))){

                // Standard maps are chosen by position: 0 for autumn through 17 for winter,
                // matching the cmapAction array order. Each call also passes the model's current
                // colour-cell list size.
                editFrame.editor.getMatlabQue().setStandardCmap(0,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.bone"))){

                editFrame.editor.getMatlabQue().setStandardCmap(1,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.colorcube"))){

                editFrame.editor.getMatlabQue().setStandardCmap(2,editFrame.editor.getModel().getColorCellListSize()); 

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.cool"))){

                editFrame.editor.getMatlabQue().setStandardCmap(3,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.copper"))){

                editFrame.editor.getMatlabQue().setStandardCmap(4,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.flag"))){

                editFrame.editor.getMatlabQue().setStandardCmap(5,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.gray"))){

                editFrame.editor.getMatlabQue().setStandardCmap(6,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.hot"))){

                editFrame.editor.getMatlabQue().setStandardCmap(7,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.hsv"))){

                editFrame.editor.getMatlabQue().setStandardCmap(8,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.jet"))){

                editFrame.editor.getMatlabQue().setStandardCmap(9,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.lines"))){

                editFrame.editor.getMatlabQue().setStandardCmap(10,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.pink"))){

                editFrame.editor.getMatlabQue().setStandardCmap(11,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.prism"))){

                editFrame.editor.getMatlabQue().setStandardCmap(12,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.spring"))){

                editFrame.editor.getMatlabQue().setStandardCmap(13,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.summer"))){

                editFrame.editor.getMatlabQue().setStandardCmap(14,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.vga"))){

                editFrame.editor.getMatlabQue().setStandardCmap(15,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.white"))){

                editFrame.editor.getMatlabQue().setStandardCmap(16,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmeditmaps.winter"))){

                editFrame.editor.getMatlabQue().setStandardCmap(17,editFrame.editor.getModel().getColorCellListSize());

            }else if(event.getActionCommand().equals(sRes.getString("cmedit.fullhelp"))){

                // Opens the general help browser without a specific topic.
                MLHelpServices.invoke();

            }else if(event.getActionCommand().equals(sRes.getString("cmedit.matlabhelp"))){

                // Opens the product page for the "matlab" product in the help system.
                MLHelpServices.showProductPage("matlab");

            }else if(event.getActionCommand().equals(sRes.getString("cmedit.cmedithelp"))){

                editFrame.displayCmapEditorHelp();

            } 
    }

  }

  //Управление событиями, зависимыми от нажатия кнопок и управляющими обновлением цветовой палитры в модели
  public class PanelListener implements ActionListener
  {
    /**
     * Buttons are told apart by the fixed commands set in the constructor. OK and Apply both push
     * the current map first and then parse both limit fields; only OK closes the window
     * afterwards.
     */
    public void actionPerformed(ActionEvent event)
    {
      if(event.getActionCommand().equals("OK"))
      {
        editor.getModel().sendMatlabUpdate();
        // Limits are parsed after the map update; a field that does not parse resets the limits
        // instead of raising an error.
        processCminText();
        processCmaxText();
        editor.getFrame().dispose();
      }else if(event.getActionCommand().equals("Cancel")){

        // When immediate apply is off, Cancel sends the old colormap before closing; when it is
        // on, the window closes with no revert sent.
        if (! editor.getAutoUpdate()) editor.getModel().sendMatlabOldCmap();
        editor.getFrame().dispose();

      }else if(event.getActionCommand().equals("Apply")){

        editor.getModel().sendMatlabUpdate();
        processCminText();
        processCmaxText();

      }else if(event.getActionCommand().equals("Help")){

        displayCmapEditorHelp();
      }
    }
  }
  //Включение и выключение немедленного применения изменений
  public class CheckBoxListener implements ItemListener
  {
    /**
     * Only the immediate-apply box is handled; the editor's auto-update flag follows its ticked
     * state, and events from any other source are ignored.
     */
    public void itemStateChanged(ItemEvent event)
    {
      Object source = event.getItemSelectable();
      if(source == autoCheck)
      {
        if(event.getStateChange() == ItemEvent.DESELECTED)
        {
          editor.setAutoUpdate(false);
        }else if(event.getStateChange() == ItemEvent.SELECTED){
          editor.setAutoUpdate(true);
        }
      }
    }
  }
  //Вывод границ цветовой палитры
  public void setColorLimitsText(final int pNode, final double pVal)
  {
    // Rounds to four decimal places before display: 0.123456 becomes 1234.56 after scaling, 1235
    // after Math.round, and 0.1235 after dividing back.
    double nd = Math.round(pVal * 10000.0) / 10000.0;
    String s = Double.toString(nd);
        
    // Node 0 writes the minimum field; any other node value writes the maximum field.
    if (pNode == 0)
      cminText.setText(s);
    else
      cmaxText.setText(s);
  }
    //addMenuItem добавляет пункт в меню окна диалога редактора цветовых палитр
  private JMenuItem addMenuItem(final JMenu pMenu, final Action pAction) 
  {
    // JMenu.add(Action) builds the item from the action, so its text, enabled state and tooltip
    // follow the action.
    final JMenuItem item = pMenu.add(pAction);
    final KeyStroke a = (KeyStroke) pAction.getValue(Action.ACCELERATOR_KEY);

    if (a != null)
      item.setAccelerator(a);

    // The icon is removed from the menu item, so any icon found for the action shows on the action
    // only, not in the menus.
    item.setIcon(null);

    return item;
  }
  //Помощь при работе с окном приложения редактора цветовой палитры
  private void displayCmapEditorHelp()
  {
    // Resolves the help map file for the "matlab" product's "ref" section and opens the
    // "cmapeditor_ref" topic from it.
    String map = MLHelpServices.getMapfileName("matlab","ref");

    MLHelpServices.displayTopic(map,"cmapeditor_ref");
  }
    //Вывод сведений о текущем цвете
  public void setFeedbackText(final int pIndex, final double pVal, final float pR,
                              final float pG, final float pB, final float pH,
                              final float pS, final float pV) 
  {
    NumberFormat formatter;
    DecimalFormat dFormatter;
    String s;
    int r, g, b, h, sa, v;

    // Fills the seven numeric fields from one call: index as an integer, data value formatted by
    // magnitude, RGB scaled to 0..255, and saturation and value scaled to 0..100.
    itext.setText(Integer.toString(pIndex).trim());

    // The formatter follows the default locale; the pattern applied next sets the final layout,
    // and the cast relies on getInstance returning a DecimalFormat.
    formatter = NumberFormat.getInstance();
    // Values below 0.001 or above 999 use scientific notation, so 0.0005 shows as 5E-4 and 12345
    // as 1.2345E4. Zero and all negative values also fall into this branch, since they are below
    // 0.001.
    if ((pVal < 0.001) || (pVal > 999)) 
    {
      formatter.setMaximumFractionDigits(4);
      formatter.setMaximumIntegerDigits(1);
      dFormatter = (DecimalFormat) formatter;
      dFormatter.applyPattern("0.####E0");
    }else{
      formatter.setMaximumFractionDigits(4);
      formatter.setMaximumIntegerDigits(3);
      dFormatter = (DecimalFormat) formatter;
      // Values from 0.001 to 999 show with exactly four decimals, so 12.5 becomes 12.5000.
      dFormatter.applyPattern("0.0000");
    }
    s = formatter.format(pVal);
    ctext.setText(s);

    // Components are expected in 0..1; 0.5 gives 127.5, which Math.round turns into 128.
    r = Math.round(255.0f * pR);
    g = Math.round(255.0f * pG);
    b = Math.round(255.0f * pB);
    // Hue 0..1 is scaled by 360, so 0.5 shows as 180 and 1.0 as 360.
    h = Math.round(360.0f * pH);
    // Saturation and value become percentages: 0.25 shows as 25.
    sa = Math.round(100.0f * pS);
    v = Math.round(100.0f * pV);
    rtext.setText(Integer.toString(r).trim());
    gtext.setText(Integer.toString(g).trim());
    btext.setText(Integer.toString(b).trim());
    htext.setText(Integer.toString(h).trim());
    stext.setText(Integer.toString(sa).trim());
    vtext.setText(Integer.toString(v).trim());
        
  }

  /**
   * Clears all eight read-only fields; called from the constructor and available for when no
   * colour is current.
   */
  public void setFeedbackTextBlank() 
  {
    itext.setText("");
    ctext.setText("");
    rtext.setText("");
    gtext.setText("");
    btext.setText("");
    htext.setText("");
    stext.setText("");
    vtext.setText("");
  }

  //process().. обрабатывают введённые в окно данные о границах цветовой палитры 
  //и передают их модели
  private void processCminText() 
  {
    // An empty or non-numeric entry throws NumberFormatException and resets the colour limits
    // rather than keeping the typed text.
    try {
      double v = Double.parseDouble(cminText.getText());
      // Node 0 is the minimum limit.
      editor.getModel().setColorLimits(0, v);
    }catch (NumberFormatException e){
      editor.getModel().resetColorLimits();
    }
  }

  private void processCmaxText() 
  {
    try {
      double v = Double.parseDouble(cmaxText.getText());
      // Node 1 is the maximum limit; a parse failure here resets the limits just as for the
      // minimum.
      editor.getModel().setColorLimits(1,v);
    }catch (NumberFormatException e){
      editor.getModel().resetColorLimits();
    }
  }

  /**
   * Node 0 disables both limit fields and labels and clears their text; any other value enables
   * them, leaving whatever text they hold.
   */
  public void setColorLimitsEnabled(final int pNode) 
  {
    if (pNode == 0) 
    {
      cminText.setEnabled(false);
      cmaxText.setEnabled(false);
      cminLabel.setEnabled(false);
      cmaxLabel.setEnabled(false);
      cminText.setText("");
      cmaxText.setText("");
    }else{
      cminText.setEnabled(true);
      cmaxText.setEnabled(true);
      cminLabel.setEnabled(true);
      cmaxLabel.setEnabled(true);
    }
  }
    //Разрешение на изменение цвета маркера
  public void setEditColorEnabled(final boolean pEnable) 
  {
    colorAction.setEnabled(pEnable);
  }
    //Разрешение на удаление вершины цветового градиента
  public void setDeleteNodeEnabled(final boolean pEnable) 
  {
    deleteAction.setEnabled(pEnable);
  }
    //Установка режима интерполяции без пересчёта палитры
  public void setInterpModeCombo(final int pVal) 
  {
    // The guard is lowered only around setSelectedIndex, so the combo's listener skips
    // recomputation for this call and user selections afterwards still recompute.
    interpmodePerformAction = false;
    interpCmapCombo.setSelectedIndex(pVal);
    interpmodePerformAction = true;
  }
    //Передача фокуса кнопке OK
  public void focusOnOk() 
  {
    // The frame takes focus first, so the following request can move focus to OK inside it.
    requestFocus();
    okButton.requestFocus();
    okButton.setSelected(true);
  }
    // Закрытие окна редактра цветовой палитры
  public void close() 
  {
    // Disposes whatever frame the editor reports, going through that frame's dispose handling.
    editor.getFrame().dispose();
  }

  /**
   * Records the current size as the floor and the current bounds as the starting reference, then
   * starts enforcing it.
   */
  public void setMinimumSize() 
  {
    setMinimumSize(getSize(), getBounds());
  }
    //Установка минимального размера окна приложения
  public void setMinimumSize(final Dimension pSize, final Rectangle pBounds) 
  {
    // Both values must be set before the listener is added, because resize reads them on the first
    // resize or move event.
    fMinSize = pSize;
    fOldBounds = pBounds;
    // Each call adds another listener; the field holds only the latest one, which resize removes
    // and re-adds.
    fResizeListener = new ResizeListener(this);
    addComponentListener(fResizeListener);
  }
    // Вспомогательные методы и классы кода для поддержки работы элементов форм
  private static class ResizeListener extends ComponentAdapter 
  {
    /**
     * Forwards both resize and move events to the frame's resize check, so moving the window also
     * refreshes the stored bounds.
     */
    private final CMEditFrame editFrame;
        
    private ResizeListener(final CMEditFrame pFrame) 
    {
      this.editFrame = pFrame;
    }
        
    public void componentResized(ComponentEvent e) 
    {
      this.editFrame.resize();
    }
        
    public void componentMoved(ComponentEvent e) 
    {
     this.editFrame.resize();
    }
  }
    
  //Не даёт окну стать меньше минимального размера
  private void resize() 
  {
    // The listener is detached while the bounds are checked and corrected, and reattached at the
    // end.
    removeComponentListener(fResizeListener);
    Rectangle newRect = getBounds();
    // Nothing is corrected when both width and height meet the minimum; only the stored bounds are
    // refreshed.
    if (newRect.width < fMinSize.width || newRect.height < fMinSize.height) 
    {
      Rectangle boundsToUse = new Rectangle();

      // If the left edge did not move, the right edge was dragged, so the left edge is kept;
      // otherwise the right edge is kept. With a 400 minimum width, old x 100, and a new x of 150
      // with width 350, the new x is 150 + 350 - 400 = 100.
      if (newRect.width < fMinSize.width) 
      {
        boundsToUse.width = fMinSize.width;
        if (newRect.x == fOldBounds.x) 
        {
          boundsToUse.x = fOldBounds.x;
        }else{
          boundsToUse.x = newRect.x + newRect.width - fMinSize.width;
        }
      }else{    	
        // A dimension that meets the minimum keeps the new size and position unchanged.
        boundsToUse.width = newRect.width;
        boundsToUse.x = newRect.x;
      }

      // Height follows the same rule: an unmoved top edge stays put, otherwise the bottom edge is
      // held and the top moves up to restore the minimum height.
      if (newRect.height < fMinSize.height) 
      {
        boundsToUse.height = fMinSize.height;
        if (newRect.y == fOldBounds.y) 
        {
          boundsToUse.y = fOldBounds.y;
        }else{
          boundsToUse.y = newRect.y + newRect.height - fMinSize.height;
        }
      }else{
        boundsToUse.height = newRect.height;
        boundsToUse.y= newRect.y;
      }

      // Applies the corrected rectangle and revalidates so the layout follows the new size.
      setBounds(boundsToUse);
      validate();
    }
    // Stored after any correction, so the next event compares edges against the bounds actually in
    // effect now.
    fOldBounds = getBounds();
    addComponentListener(fResizeListener);
  }
}
