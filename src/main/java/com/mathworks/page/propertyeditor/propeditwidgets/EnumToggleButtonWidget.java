/*
 * Shows a property's enumerated choices as a row or column of toggle buttons in a grid panel, each
 * with a tool tip naming the property and the value it sets. makeControls builds the buttons, tips
 * and fEnumValues in matching index order, and every later method pairs button i with value i.
 * initialize and initializeMultiple press buttons to mirror the current value without reporting
 * it, by detaching this listener around each state change. A user toggling a button reaches
 * itemStateChanged, which reports that button's value through propertyChanged.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//=====================================================================================
public class EnumToggleButtonWidget extends PropEditWidget
    implements ItemListener
{
  //---------------------------------------------------------------------
  public static final int ROW = 1;
  /**
   * Arguments for setOrientation; any value other than ROW gives a single column.
   */
  public static final int COLUMN = 2;

  // GUI objects...
  private MWPanel fControl = null;
  private MWLabel fPrompt = null;
  private MWButton[] fButtonList = null;
  private MWToolTip[] fTipList = null;
  /**
   * Same order as fButtonList and fTipList, so index i links a button, its tip and the value it
   * sets.
   */
  private Object[] fEnumValues = null;

  //---------------------------------------------------------------------
  public EnumToggleButtonWidget(String propName, PropertyEnumChoices doses)
  {
    this(propName, doses.getOptionValues(propName));
  }

  //--------------------------------------------------------------------------
  public EnumToggleButtonWidget(String propName, Object[] enumValues)
  {
    super(propName);
  
    // Make all the components & listeners (to process events)
    makeControls( enumValues);
    fillPanel();
  }
  
  //--------------------------------------------------------------------------
  protected void makeControls( Object[] enumValues)
  {
    // Starts as one row with a column per value; setOrientation later rewrites the rows and
    // columns of this same GridLayout.
    fControl = new MWPanel(new GridLayout(1,enumValues.length,
                                          PropEditPanel.DEFAULT_HGAP,
                                          PropEditPanel.DEFAULT_VGAP));
    // Create toggle-behavior buttons and corresponding tool tips...
    fButtonList = new MWButton[enumValues.length];
    fTipList = new MWToolTip[enumValues.length];
    // Save the values used for specific buttons.
    fEnumValues = enumValues;
    // Fill in the buttons...
    for (int i = 0; i < enumValues.length; i++)
    {
      // Buttons show the value's toString until setEnumNames or setEnumImages replace the label or
      // add an image.
      fButtonList[i] = new MWButton( enumValues[i].toString());
      fButtonList[i].setBehavior( 2);
      fButtonList[i].addItemListener( this);
      // The tip text is built once here from the property name and MatlabData.convertToText of the
      // value; setToolTipString can replace it later.
      fTipList[i] = new MWToolTip(
          fButtonList[i], "Sets '" + getProperty() + "' to "
            + MatlabData.convertToText( enumValues[i]));
      fControl.add( fButtonList[i]);
    }
    fPrompt = MakeLabel();
  }
  
  //--------------------------------------------------------------------------
  public Component getWidget()
  {
    return fControl;
  }

  //--------------------------------------------------------------------------
  public Component getPrompt()
  {
    return fPrompt;
  }

  //--------------------------------------------------------------------------
  public void setPromptString(String newLabel)
  {
    fPrompt.setText( newLabel);
  }
  
  //---------------------------------------------------------------------
  public void setOrientation( int orientation)
  {
    // Relies on the layout still being the GridLayout made in makeControls; with three buttons,
    // ROW gives 1 by 3 and anything else gives 3 by 1.
    GridLayout style = (GridLayout) fControl.getLayout();
    if (orientation == ROW)
    {
      style.setColumns( fButtonList.length);
      style.setRows( 1);
    }
    else
    {
      style.setColumns( 1);
      style.setRows( fButtonList.length);
    }
  }
  
  //--------------------------------------------------------------------------
  public void clearEnumNames()
  {
    for( int i = 0; i < fButtonList.length; i++ )
      fButtonList[i].setLabel("");      
  }

  //--------------------------------------------------------------------------
  public void setEnumNames(String[] names)
  {
    // A null array clears every label; otherwise labels are set by position up to the shorter
    // length, and later buttons keep theirs.
    if (names == null)
      clearEnumNames();
    else
      for (int i = 0; i < names.length && i < fButtonList.length; ++i)
        fButtonList[i].setLabel(names[i]);
  }
  
  //--------------------------------------------------------------------------
  public void clearEnumImages()
  {
    for( int i = 0; i < fButtonList.length; i++ )
      fButtonList[i].setImage( null);      
  }

  //--------------------------------------------------------------------------
  public void setEnumImages(Image[] newImages)
  {
    // Same rule for images: null removes every image, and a shorter array changes only the leading
    // buttons.
    if (newImages == null)
      clearEnumImages();
    else
      for (int i = 0; i < fButtonList.length && i < newImages.length; ++i)
        fButtonList[i].setImage( newImages[i]);
  }

  //--------------------------------------------------------------------------
  public void setEnabled( boolean bEnable)
  {
    for (int i = 0; i < fButtonList.length; ++i)
      fButtonList[i].setEnabled( bEnable);
  }
  
  //--------------------------------------------------------------------------
  public void setEnabled( boolean[] bList)
  {
    // Applied by position, so buttons beyond the end of bList keep their enabled state.
    for (int i = 0; i < fButtonList.length && i < bList.length; ++i)
      fButtonList[i].setEnabled(bList[i]);
  }
  //--------------------------------------------------------------------------
  public void setToolTipString( String[] tipList)
  {
    // Tips beyond the end of the given array keep their text.
    for (int i = 0; i < fTipList.length && i < tipList.length; ++i)
      fTipList[i].setText(tipList[i]);
  }

  //--------------------------------------------------------------------------
  public void initialize(Object selection)
  {
    // Releasing every button first leaves only the matching one pressed; a selection matching no
    // value leaves all buttons up.
    unpressAll();
    depressButton( selection);
  }
  
  //--------------------------------------------------------------------------
  public void initializeMultiple(Object[] selections)
  {
    unpressAll();
    // Each selection presses at most one button, so two differing values leave two buttons pressed
    // together.
    for( int i = 0; i < selections.length; ++i)
      depressButton( selections[i]);
  }

  //--------------------------------------------------------------------------
  private void unpressAll()
  {
    // Detach the item listeners to allow this to run unharnessed...
    for( int i = 0; i < fButtonList.length; i++ )
    {
      // Removing this listener around setState keeps the programmatic change from reaching
      // itemStateChanged and being reported as a property edit.
      fButtonList[i].removeItemListener(this);
      fButtonList[i].setState(false);
      fButtonList[i].addItemListener(this);
    }
  }

  //--------------------------------------------------------------------------
  private void depressButton(Object selection)
  {
    // Stops at the first match, so when two values compare equal only the earlier button is
    // pressed.
    for (int i = 0; i < fEnumValues.length; i++)
    {
      if( equalValues( selection, fEnumValues[i]) )
      {
        // Detach the item listeners to allow this to run unharnessed...
        fButtonList[i].removeItemListener( this);
        fButtonList[i].setState( true);
        fButtonList[i].addItemListener( this);
        break;
      }
    }
  }
  
  //--------------------------------------------------------------------------
  private boolean equalValues( Object thisOne, Object thatOne)
  {
    // Strings compare without regard to case, so "On" matches "on"; double arrays go through
    // MatlabData.equals; any other pair falls back to equals on the first argument.
    if (thisOne instanceof String && thatOne instanceof String
        && ((String) thisOne).equalsIgnoreCase( (String) thatOne))
      return true;
    if (thisOne instanceof double[] && thatOne instanceof double[]
        && MatlabData.equals( (double[]) thisOne, (double[]) thatOne))
      return true;
    // Otherwise, check for object value equality...
    if (thisOne.equals( thatOne))
      return true;
      
    return false;
  }
  
  //--------------------------------------------------------------------------
  // convert the button selection event to a property setter activity...
  public void itemStateChanged( ItemEvent event)
  {
    // Finds the changed button by identity and reports its value whether the event pressed or
    // released it; the loop stops after the match.
    for (int i = 0; i < fButtonList.length; i++)
      if (event.getSource() == fButtonList[i])
      {
        propertyChanged( fEnumValues[i]);
        break;
      }
  }
}
