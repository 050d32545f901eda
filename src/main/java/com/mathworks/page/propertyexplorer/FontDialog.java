/*
 * A Swing dialog that builds a java.awt.Font from a family text field, a size text field and
 * bold/italic checkboxes, and shows a sample label in that font. The constructor stores the given
 * font in mFont and installs the content panel through jbInit before pack. Three listener fields
 * keep the parts in step. fontListener copies a list selection into its text field. textListener
 * selects the list entries that match the text fields. styleListener redraws the sample when a
 * checkbox changes.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontDialog extends JDialog {

  /**
   * Choices for the size list, as strings. fontListener and textListener convert between them and
   * ints with Integer, so every entry must be a plain decimal integer.
   */
  private static String[] mnSizes =
    {"6", "8", "10", "11", "12", "13", "14", "16", "18", "20", "24", "32"};

  private JPanel pnlFont = new JPanel();
  private Font mFont = null;

  private JLabel jlblStyle = new JLabel("Style:");
  private JCheckBox jchbBold = new JCheckBox();
  private JCheckBox jchbItalic = new JCheckBox();

  private JLabel jlblFamily = new JLabel("Family:");
  private JTextField jtxtFamily = new JTextField();
  private JList jlstFamily = null;

  private JLabel jlblSize = new JLabel("Size:");
  private JTextField jtxtSize = new JTextField();
  private JList jlstSize = new JList(mnSizes);

  private JLabel jlblSample = new JLabel();

  private JButton jbtnOK = new JButton("OK");
  private JButton jbtnCancel = new JButton("Cancel");

  public FontDialog(Font font) {
    this(font, null, "Font Chooser", false);
  }

  public FontDialog(Font font, Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // An exception from jbInit is printed and swallowed, so the dialog is still built, but pack is
    // then skipped.
    try {
      jbInit(font);
      pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getFontStyle() {
    // Font.BOLD and Font.ITALIC are separate bits, so adding them equals OR-ing them. With both
    // boxes checked this gives 1 + 2 = 3, the same as Font.BOLD | Font.ITALIC.
    return (jchbBold.isSelected() ? Font.BOLD : 0) +
           (jchbItalic.isSelected() ? Font.ITALIC : 0);
  }

  public String getFontFamily() {
    return jtxtFamily.getText();
  }

  public int getFontSize() {
    // Throws NumberFormatException when the size field is empty or not an integer (for example
    // "12.5"). makeFont and both listeners pass that exception on.
    return Integer.parseInt(jtxtSize.getText());
  }

  private Font makeFont() {
    String family = getFontFamily();
    int    style  = getFontStyle();
    int    size   = getFontSize();
    return new Font(family, style, size);
  }

  void jbInit(Font font) throws Exception {
    GridBagConstraints c = new GridBagConstraints();
    mFont = font;
    pnlFont.setLayout(new GridBagLayout());
    getContentPane().add(pnlFont);
  }


  ListSelectionListener fontListener = new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      // Skips the events sent while a selection is still being dragged, so only the final
      // selection redraws the sample.
      if (e.getValueIsAdjusting())
        return;

      JList list = (JList)e.getSource();
      Object value = list.getSelectedValue();

      // calculate new value;
      String family = getFontFamily();
      int    style  = getFontStyle();
      // When the size list fired with a selection, the size is read from the list value below, so
      // the size text field is not parsed here. In every other case the current text is parsed.
      int    size   = (jlstSize.equals(list) && value != null) ? 0 : getFontSize();

      // Only the list that fired is copied into its text field. A null value, meaning a cleared
      // selection, leaves both fields unchanged.
      if (jlstFamily.equals(list) && value != null) {
        family = (String)value;
        jtxtFamily.setText(family);
      }
      else
      if (jlstSize.equals(list) && value != null) {
        size = Integer.parseInt((String)value);
        jtxtSize.setText((String)value);
      }

      Font font = new Font(family, style, size);
      jlblSample.setFont(font);
      // font.getFamily() is the family Java actually resolved, which can differ from the typed
      // name when that family is not installed.
      jlblSample.setText(font.getFamily());
    }
  };

  ActionListener textListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      Font font = makeFont();
      jlstFamily.setSelectedValue(getFontFamily(), true);
      // The size is reformatted through Integer.toString, so typed text such as "012" becomes "12"
      // and can match the list entry.
      jlstSize.setSelectedValue(Integer.toString(getFontSize()), true);
      jlblSample.setFont(font);
      jlblSample.setText(font.getFamily());
    }
  };

  ActionListener styleListener = new ActionListener() {
    // Style has no list, so only the sample label is refreshed.
    public void actionPerformed(ActionEvent e) {
      Font font = makeFont();
      jlblSample.setFont(font);
      jlblSample.setText(font.getFamily());
    }
  };

}
