/*
 * Shows a property's enumerated choices as radio-style checkboxes inside a group box, with the
 * prompt shown either as a separate label or as the group box title. The constructor builds one
 * checkbox per option and fills two hashtables, value to checkbox and checkbox to value.
 * initialize and initializeMultiple use the first to set the display from outside, while
 * itemStateChanged uses the second to report a click through propertyChanged. fPreviousItem tracks
 * the box taken as selected, and clearState runs before each display change so that no earlier
 * check or mixed mark remains.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

//=====================================================================================
public class EnumRadioGroupWidget extends PropEditWidget
    implements ItemListener
{
  //---------------------------------------------------------------------
  public static final int ROW = 1;
  /**
   * ROW and COLUMN are arguments for setOrientation; GROUPBOX and PROMPT are arguments for
   * setStyle, where any value other than PROMPT puts the prompt text in the group box title.
   */
  public static final int COLUMN = 2;
  public static final int GROUPBOX = 3;
  public static final int PROMPT = 4;

  //---------------------------------------------------------------------
  private int fStyle = 0;
  private Object[] fValues = null;
  private Object fCurrentValue = null;
  private MWLabel fPrompt = null;
  private MWGroupbox fControl = new MWGroupbox("", 5);
  /**
   * Keyed by option value and by checkbox, so lookups rely on equals and hashCode of the values; a
   * selection equal to no option finds nothing.
   */
  private Hashtable fWidgetsFromChoices = new Hashtable();
  private Hashtable fChoicesFromWidgets = new Hashtable();
  private MWCheckbox[] fCheckboxes = null;
  /**
   * The box last checked by initialize or a click; null when nothing is selected, including after
   * initializeMultiple.
   */
  private MWCheckbox fPreviousItem = null;

  //--------------------------------------------------------------------------
  public EnumRadioGroupWidget(String PropName, PropertyEnumChoices doses)
  {
    this( PropName, doses.getOptionValues( PropName));
  }

  //--------------------------------------------------------------------------
  public EnumRadioGroupWidget(String PropName, Object[] Options)
  {
    super( PropName);
    if ( Options == null )
      return;
    fControl.setFont( PropEditWidget.CONTROL_FONT);
    fPrompt = MakeLabel();

    // Must come after MakeLabel, since setStyle calls setPromptString, which reads and sets
    // fPrompt.
    setOrientation( COLUMN);
    setStyle(PROMPT);
    
    fValues = Options;
    fCheckboxes = new MWCheckbox[Options.length];

    // Set up the radio button group
    for( int i = 0; i < Options.length; ++i)
    {
      // The visible label is the capitalizeFirst form of the option, while the component name is
      // the option's own toString.
      fCheckboxes[i] = new MWCheckbox(capitalizeFirst(Options[i]), false);
      fCheckboxes[i].setBehavior( 1);
      fCheckboxes[i].setAppearance( 1);
      fCheckboxes[i].setFont( PropEditWidget.CONTROL_FONT);
      fCheckboxes[i].setName(Options[i].toString());
      // Filled in the same step, so each checkbox and its option can be found from the other; with
      // duplicate option values the value map keeps the last such checkbox.
      fWidgetsFromChoices.put( fValues[i], fCheckboxes[i]);
      fChoicesFromWidgets.put( fCheckboxes[i], fValues[i]);
      fControl.add( fCheckboxes[i]);
      fCheckboxes[i].addItemListener( this);
    }
    fillPanel();
  }

  //---------------------------------------------------------------------
  public void setOrientation( int orientation )
  {
    // An orientation other than ROW or COLUMN leaves the current layout unchanged.
    switch( orientation )
    {
      case ROW:
        fControl.setLayout(new FlowLayout( FlowLayout.LEFT ));
        break;

      case COLUMN:
        fControl.setLayout(new VertFlowLayout( VertFlowLayout.TOP, true ));
        break;
    }
  }

  //--------------------------------------------------------------------------
  public void setStyle(int style)
  {
    fStyle = style;
    // Re-applying the current prompt text makes the new style take effect on the label and group
    // box at once.
    setPromptString(fPrompt.getText());
  }

  //---------------------------------------------------------------------
  public boolean isHasPrompt()
  {
    return (fStyle == PROMPT);
  }

  //---------------------------------------------------------------------
  public void setEnumNames(String[] names)
  {
    // Names are applied by position up to the shorter array, so extra names are ignored and later
    // boxes keep their labels.
    for (int i = 0; i < names.length && i < fCheckboxes.length; ++i)
      fCheckboxes[i].setLabel(names[i]);
  }

  //--------------------------------------------------------------------------
  public void setEnumNames(Hashtable names)
  {
    // Not supported; calling this has no effect.
  }

  //--------------------------------------------------------------------------
  public void initialize(Object selection)
  {
    // Make sure the mixed state thing doesn't confuse the display...
    clearState();
    try
    {
      // For an unknown value the lookup is null and the call on it throws. The catch then leaves
      // every box cleared, with fPreviousItem cleared too.
      MWCheckbox newCheck = (MWCheckbox) fWidgetsFromChoices.get(selection);
      newCheck.setState(true);
      fPreviousItem = newCheck;
    }
    catch (Exception E)
    {
      // Unknown value: leave nothing selected.
      fPreviousItem = null;
    }
  }
  
  //---------------------------------------------------------------------
  private void clearState()
  {
    // Clear the mixed state before unselecting each checkbox.
    for( int i = 0 ; i < fCheckboxes.length; ++i )
    {
      fCheckboxes[i].setMixedState( false );
      fCheckboxes[i].setState( false );
    }  
  }

  //---------------------------------------------------------------------
  public void initializeMultiple(Object[] selections)
  {
    // Clearing fPreviousItem means the next click on any box, even one shown mixed, passes the
    // check in itemStateChanged and is reported.
    clearState();
    fPreviousItem = null;
    for (int i = 0; i < selections.length; i++)
      try
      {
        // A selection that matches no option gives null and its exception is swallowed, so the
        // remaining selections are still marked.
        MWCheckbox newCheck = (MWCheckbox) fWidgetsFromChoices.get(selections[i]);
        newCheck.setMixedState(true);
      }
      catch (Exception E) {}
  }

  //---------------------------------------------------------------------
  public void setPromptString(String newLabel)
  {
    fPrompt.setText( newLabel );
    if( fStyle == PROMPT )
    {
      fPrompt.setVisible( true );
      fControl.setStyle(5);
      fControl.setLabel("");
      fControl.setMargins(new Insets(0,0,0,0));
    }
    else
    {
      fControl.setStyle(0);
      fControl.setLabel( newLabel);
      fPrompt.setVisible(false);

      // Default insets apply only when there is a title; an empty or null prompt gives zero
      // margins.
      if (newLabel != null && newLabel.length() > 0)
        fControl.setMargins(PropEditPanel.DEFAULT_INSETS);
      else
        fControl.setMargins(new Insets(0,0,0,0));
    }
  }

  //---------------------------------------------------------------------
  public Component getWidget()
  {
    return fControl;
  }

  //---------------------------------------------------------------------
  public Component getPrompt()
  {
    return fPrompt;
  }

  //--------------------------------------------------------------------------
  // ItemListener implementation.
  public void itemStateChanged(ItemEvent e)
  {
    MWCheckbox click = (MWCheckbox) e.getItem();
    // A click on the box already selected is not reported. Any other click leaves only that box
    // checked and reports its value.
    if (click != fPreviousItem)
    {
      fPreviousItem = click;
      // clearState unchecks every box, the clicked one included, so it is checked again before its
      // mapped value is reported.
      clearState();
      click.setState(true);
      propertyChanged(fChoicesFromWidgets.get(click));
    }
  }
}
