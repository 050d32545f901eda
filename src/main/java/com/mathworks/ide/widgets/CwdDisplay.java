package com.mathworks.ide.widgets;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwt.MWClipboardListener;
import com.mathworks.mwt.MWClipboardMonitor;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWRightJustifiedIcon;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.text.MWTextView;
import com.mathworks.mwt.text.MWTextViewAdapter;
import com.mathworks.mwt.text.MWTextViewEvent;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowResizer;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <B>CwdDisplay</B> is a combobox containing the current working directory.
 */

public class CwdDisplay
    extends MWPanel
    implements ActionListener, MWRightJustifiedIcon, MWCommandCenterOwner, MWCommandTarget, MWClipboardListener
{
  private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.widgets.resources.RES_Widgets");

  private static final int     INTEREST_REPLY    = 1;
  private static final int     CWD_REPLY         = 2;
  private static final String  HISTORY_FILE_NAME = "cwdhistory.m";
  private static final int     HISTORY_SIZE      = 1200;

  /**
   * Every instance adds itself here in its constructor so clearCwdDisplays can reach it.
   */
  private static Vector sCwdDisplays = new Vector();

  private PathAction fPathAction;
  private MWCommandCenter fCenter; // the MWCommandCenter
  private CwdCombobox fCombo;       // the directory combobox
  private MWLabel fLabel;
  private boolean fIsVertical; // indicates horizontal or vertical positions
  private boolean fShowLabel; // indicates whether label is shown or not
  private boolean fCanPaste;


  // override removeNotify from java.awt.Container
  public void removeNotify()
  {
    // Stops listening for path changes and writes the history when the component leaves its
    // hierarchy; addNotify registers a new listener.
    super.removeNotify();
    MatlabPath.removeActionListener(fPathAction);
    fPathAction = null;
    saveCwdHistory();
  }

  // override addNotify from java.awt.Container
  public void addNotify()
  {
    super.addNotify();
    // The constructor already registers a listener, so a second one is added only after
    // removeNotify has cleared it.
    if (fPathAction == null)
    {
      fPathAction = new PathAction();
      MatlabPath.addActionListener(fPathAction);
    }
    refresh();
  }


  // refresh the CWD
  public void refresh()
  {
      getCwdReply(MatlabPath.getCWD());
  }


  // called to process reply from MATLAB
  private void getCwdReply(String reply)
  {
    // make sure we have something to update
    if (reply == null || reply.length() == 0)
        return;

    // get the cwd out of the reply
    String path = reply.trim();
    // A reply of only whitespace trims to empty, which on Unix stands for the root directory.
    if (PlatformInfo.isUnix() == true && path.equals(""))
        path = "/";

    // show the cwd
            
    fCombo.setText(path);

    // remove path from combobox list if present (case-insensitively on platform 1)
    if(PlatformInfo.getPlatform() == 1)
    {
      // The current directory is removed first and then put at index 0, so the history holds no
      // duplicates and runs from most recent down. Platform 1 compares case-insensitively.
      if((fCombo.contains(path, true)))
          fCombo.removeItem(path, true);
    }
    else
    {
      if((fCombo.contains(path)))
          fCombo.removeItem(path);
    }

    // append the directory list from the reply
    String[] items = fCombo.getItems();
    String[] newItems = new String[items.length + 1];

    newItems[0] = path;
    for(int i = 0; i < items.length; i++)
    {
      newItems[i + 1] = items[i];
    }

    fCombo.setItems(newItems);

    invalidate();

    // Clears the text selection and puts the caret at the start.
    fCombo.setSel(0,0);

    Container parent = getParent();
    if (parent != null) {
        // When wrapped in a CwdDisplayPanel, the layout above that wrapper is validated instead.
        if (parent instanceof CwdDisplayPanel)
            parent = parent.getParent();
        parent.validate();
    }
  }


  // get a File object for cwdhistory.m
  private File getCwdFile()
  {
    return new File(Prefs.getPropertyDirectory(), HISTORY_FILE_NAME);
  }

  // get a File object for cwdhistory.m
  private File getOldCwdFile()
  {
    return new File(Prefs.getPreviousPropertyDirectory(), HISTORY_FILE_NAME);
  }

  /**
   * Falls back to the previous property directory when the current one has no history file. Each
   * line becomes one item; a read error keeps whatever was already added.
   */
  private void loadCwdHistory()
  {
    File f = getCwdFile();
    if (!f.exists())
      f  = getOldCwdFile();

    if (f.exists())
    {
      BufferedReader in = null;
      try
      {
        in = new BufferedReader(new FileReader(f));
        String line = null;
        while ((line = in.readLine()) != null)
            fCombo.addItem(line);
      }
      catch (Exception ifnf) { }
      finally
      {
        if (in != null) try { in.close(); } catch (Exception e) { }
      }
    }
  }

  public void saveCwdHistory()
  {
    File f = getCwdFile();
    BufferedWriter out = null;
    try {
      // The file is recreated on each save; write errors are ignored.
      f.delete();
      out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
      String[] items = fCombo.getItems();
      // Only the first HISTORY_SIZE / 120 = 10 entries, the most recent ones, are saved.
      int numitems = HISTORY_SIZE / 120;
      if (numitems > items.length)
          numitems = items.length;
      for(int i=0;i<numitems;i++)
      {
          out.write(items[i]);
          out.newLine();
      }
    }
    catch (Exception e) { }
    finally
    {
      if (out != null) try { out.close(); } catch (Exception e) { }
    }
  }
  
  public void clearCwdHistory()
  {
    fCombo.removeAllItems();
  }


  // implement an ActionListener

  public void actionPerformed(ActionEvent evt)
  {
    // Asks MATLAB to change directory. The display itself is updated later by PathAction on
    // CWD_CHANGE.
    MatlabPath.setCWD(fCombo.getText());
  }

  // implement getPreferredSize from java.awt.Component
  public Dimension getPreferredSize()
  {
    // Vertical layout stacks the label above the combobox; horizontal layout adds the label width
    // and a 5 pixel gap. Width is at least 200, or 300 with a label, e.g. a 150 px combobox and an
    // 80 px label give 235, raised to 300.
    Dimension p = fCombo.getPreferredSize();
    Dimension q = new Dimension(0, 0);
    if (fShowLabel)
      q = fLabel.getPreferredSize();
    if (fIsVertical)
        p.height += q.height;
    else
        p.width += q.width + 5;
    int  w = 200;
    if (fShowLabel)
        w = 300;
    if (p.width < w) p.width = w;
    return p;
  }


  public void addFocusListener(FocusListener f)
  {
    fCombo.addFocusListener(f);
  }


  public boolean hasFocus()
  {
      return fCombo.hasFocus();
  }

  public boolean canPaste()
  {
    return fCanPaste;
  }
  
  /**
   * This is the full-blown constructor which allows users to client Matlab,
   * MWCommandCenter and boolean for orientation.
   *
   * @param matlab A Matlab object.
   * @param center The MWCommandCenter associated with this menu.
   * @param vertical An indication of horizontal (for false) or vertical
   *                 (for true) orientation.
   * @param showLabel Whether the label is shown.
   * @see com.mathworks.mwt.command.MWCommandCenter
   */
  public CwdDisplay(Matlab matlab, MWCommandCenter center, boolean vertical,
                    boolean showLabel)
  {
    // make accessable to all cwd displays for the static clearCwdDisplays
    addDisplay(this);

    String label;
    fIsVertical = vertical;
    fShowLabel = showLabel;

    String h  = "West";
    if (fIsVertical)
          h = "North";

    setOpaque(false); 
    setLayout(new BorderLayout());

    // accept a null command center

    if(center == null)
      fCenter = new MWCommandCenter(this);
    else
      fCenter = center;

    // cut, copy and paste commands
    fCenter.addCommand(900, true, java.awt.event.KeyEvent.VK_X);
    fCenter.addCommand(910, true, java.awt.event.KeyEvent.VK_C);
    fCenter.addCommand(920, true, java.awt.event.KeyEvent.VK_V);

    // On Unix paste stays enabled and the clipboard is not monitored; elsewhere paste follows the
    // clipboard contents from the start.
    if (PlatformInfo.isUnix() == true)
      fCanPaste = true;
    else
    {
      MWClipboardMonitor.addListener(this);
      clipboardContentTypeChanged(MWClipboardMonitor.getFlavors());
    }

    if (fShowLabel) {
        label = sRes.getString("CurrentDirectoryLabel");
        label += " ";
        fLabel = new MWLabel(label);
        fLabel.setName("Current Directory Label");
        add(fLabel, h);
    }

    fCombo = new CwdCombobox(this);
    fCombo.setRestrictWidth(false);
    fCombo.setGutterWidth(3);
    fCombo.setSuppressTemporarySelections(true);
    fCombo.addActionListener(this);
    fCombo.setName("Current Directory History");
    fCombo.getTextView().addTextViewListener(new SelectionListener(this));
    add(fCombo, BorderLayout.CENTER);

    // History is loaded before the first directory is shown, so the current directory lands in
    // front of it.
    loadCwdHistory();
    
    // Set the CWD display to "user.dir" in case Matlab isn't running
    String currentDir = System.getProperty("user.dir");
    // Shows user.dir until MATLAB answers; refresh replaces it only with a non-empty reply.
    if (currentDir != null && !currentDir.equals(""))
        getCwdReply(currentDir);
    
    fPathAction = new PathAction();
    MatlabPath.addActionListener(fPathAction);
    refresh();
  }
  
  public CwdDisplay(Matlab matlab, MWCommandCenter center, boolean vertical)
  {
    this(matlab, center, vertical, true);
  }


  /**
   * This constructor allows users to specify orientation and use the
   * default Matlab and MWCommandCenter.
   *
   * @param vertical An indication of horizontal (for false) or vertical
   *                 (for true) orientation.
   *
   * @see com.mathworks.mwt.command.MWCommandCenter
   */
  public CwdDisplay(boolean vertical)
  {
    this(null, null, vertical);
  }

  /**
   * This constructor allows horizontal positioning and uses the default
   * Matlab and MWCommandCenter.
   */
  public CwdDisplay()
  {
    this(null, null, false);
  }


  // make clearHistory accessible globally
  static public void clearCwdDisplays()
  {
    for (int i=0;i<sCwdDisplays.size();i++)
    {
      CwdDisplay display = (CwdDisplay)((WeakReference)sCwdDisplays.elementAt(i)).get();
      if (display != null)
        display.clearCwdHistory();
    }
  }

  // keeps only weak references so displays that are no longer used can be collected
  private static void addDisplay(CwdDisplay display)
  {
    for (int i = sCwdDisplays.size() - 1; i >= 0; i--)
      if (((WeakReference)sCwdDisplays.elementAt(i)).get() == null)
        sCwdDisplays.removeElementAt(i);
    sCwdDisplays.addElement(new WeakReference(display));
  }


  // override setEnabled from java.awt.Component
  public void setEnabled(boolean enabled)
  {
      super.setEnabled(enabled);
      if (fShowLabel)
    {
          fLabel.setEnabled(enabled);
    }
      fCombo.setEnabled(enabled);
      repaint();
  }


  // override setFont from java.awt.Component
  public void setFont(Font f)
  {
    if (fShowLabel)
        fLabel.setFont(f);
    fCombo.setFont(f);
  }


  public MWCommandCenter getCommandCenter()
  {
    return fCenter;
  }


  public void doCommand(int commandId)
  {
    // Commands that are disabled in the command center are ignored.
    if (fCenter.getCommandEnabled(commandId)) {
        switch (commandId) {
            case 900: // cut
                fCombo.getTextView().cut();
                break;
            case 910: // copy
                fCombo.getTextView().copy();
                break;
            case 920: // paste
                fCombo.getTextView().paste();
                break;
            case 1060: // select buffer
                fCombo.getTextView().bufferSelect();
                break;
        }
    }
  }

  public void clipboardContentTypeChanged(DataFlavor[] flavors)
  {
      // Paste is enabled only if a plain string flavor is offered; null leaves it disabled.
      fCanPaste = false;
    if (flavors != null) {
      for (int i = 0; i < flavors.length && !fCanPaste; i++)
        fCanPaste = flavors[i].equals(DataFlavor.stringFlavor);
    }
    fCenter.setCommandEnabled(920, fCanPaste);
  }

  public static void main(String[] args)
  {
    MWFrame frame = new MWFrame("Current Working Directory");
    frame.setSize(200,100);

    CwdDisplay cwd = new CwdDisplay();

    frame.add(cwd, BorderLayout.CENTER);

    frame.addWindowListener(new MWWindowActivater(cwd));
    frame.addComponentListener(new MWWindowResizer(50, 50));
    frame.show();
  }

  private class PathAction
      implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        // Only CWD_CHANGE actions refresh; other path events are ignored.
        if( command != null && command.equals("CWD_CHANGE")) {
            refresh();
        }
    }
  }

  private static class CwdCombobox extends MWCombobox {
    private final CwdDisplay display;

    private CwdCombobox(CwdDisplay display) {
        this.display = display;
    }

    public void setSel(int min, int max)
    {
      getTextField().setSel(min, max);
    }

    public MWTextView getTextView()
    {
      return getTextField().getView();
    }

    public boolean hasFocus()
    {
        return getTextView().hasFocus();
    }
  }

  private static class SelectionListener extends MWTextViewAdapter {
        private final CwdDisplay display;

        private SelectionListener(CwdDisplay display) {
            this.display = display;
        }

        // cut and copy are only enabled while text is selected
        public void selectionChanged(MWTextViewEvent event)
        {
            boolean selected = !display.fCombo.getTextView().isSelEmpty();
            display.fCenter.setCommandEnabled(900, selected);
            display.fCenter.setCommandEnabled(910, selected);
        }
    }
}
