package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

//=====================================================================================
public class EnumComboboxWidget extends PropEditWidget
    implements ActionListener, FocusListener
{
  // -GUI objects--------------------------------------------------------------
  protected SelectableCombobox  fSelectableComboControl  = null;
  protected MWLabel             fPrompt              = null;
  /**
   * Holds the parallel value and name arrays. Every change to the list goes through it and is then
   * pushed into the combobox with setItems, which keeps the two in step.
   */
  protected EnumReference       fEnumInfo            = new EnumReference();

  //--------------------------------------------------------------------------
  public EnumComboboxWidget( String propName)
  {
    // With no values the list starts empty, so initialize appends its selection as the only entry.
    this (propName, new Object[0]);
  }

  //--------------------------------------------------------------------------
  public EnumComboboxWidget( String propName, PropertyEnumChoices doses)
  {
    this( propName, doses.getOptionValues( propName));
  }

  //--------------------------------------------------------------------------
  public EnumComboboxWidget( String propName, Object[] values)
  {
    super( propName);

    // Make all the widgets
    makeControls( values);
    fillPanel();
    // The tooltip is attached only after makeControls has created the combobox, which is null
    // before then.
    makeToolTip( fSelectableComboControl);
  }

  //--------------------------------------------------------------------------
  protected void makeControls( Object[] values)
  {
    fSelectableComboControl = new SelectableCombobox( this );
    // Don't allow the user to change the combobox control itself.
    // Allow supporting methods to change this if needed...
    fSelectableComboControl.setTextEditable( false);
    fSelectableComboControl.addActionListener( this);
    fSelectableComboControl.setFont( PropEditWidget.CONTROL_FONT);
    fSelectableComboControl.addFocusListener( this);
    fPrompt = MakeLabel();
    // This must follow creation of the combobox, because setEnumValues pushes the names into it.
    setEnumValues( values);
  }

  //--------------------------------------------------------------------------
  public Component getWidget()
  {
    return fSelectableComboControl;
  }

  //--------------------------------------------------------------------------
  public Component getPrompt()
  {
    return fPrompt;
  }

  //--------------------------------------------------------------------------
  public void setPromptString( String sNewLabel)
  {
    fPrompt.setText( sNewLabel);
  }

  //--------------------------------------------------------------------------
  public void setTextEditable( boolean bTextEditable)
  {
    fSelectableComboControl.setTextEditable( bTextEditable);
  }

  //--------------------------------------------------------------------------
  // This is the primary function to associate this widget with specific enum
  // names and values.
  public void setEnumValues(Object[] Values)
  {
    fEnumInfo.setEnumValues( Values);
    // Items are rebuilt from the names after every change to the enum list. Both setEnumNames
    // overloads do the same.
    fSelectableComboControl.setItems( fEnumInfo.getEnumNames() );
  }
  
  //--------------------------------------------------------------------------
  // The default enum names will be capitalized versions of their values.
  // This function allow the client to substitute its own enum names.
  public void setEnumNames(Hashtable extendedNames)
  {
    fEnumInfo.setEnumNames( extendedNames);
    fSelectableComboControl.setItems( fEnumInfo.getEnumNames() );
  }

  //--------------------------------------------------------------------------
  // Substitute enum names given in the same order as the values.
  public void setEnumNames(String[] names)
  {
    fEnumInfo.setEnumNames( names);
    fSelectableComboControl.setItems( fEnumInfo.getEnumNames() );
  }

  //--------------------------------------------------------------------------
  public void initialize(Object selection)
  {
    try
    {
      // See if we recognize the enum value to select.
      fSelectableComboControl.setText( fEnumInfo.getName( selection), true);
    }
    catch (Exception e)
    {
      // An unrecognized selection is not rejected; it is appended as a new last entry and shown.
      initializeNotRecognized( selection);
    }
  }

  //--------------------------------------------------------------------------
  protected void initializeNotRecognized( Object selection)
  {
    fEnumInfo.appendEnumValues( new Object[]{selection}, false);
    fSelectableComboControl.setItems( fEnumInfo.getEnumNames() );
    // The appended entry is always last, so with three known values it lands at index 3.
    fSelectableComboControl.selectItem( fEnumInfo.size() - 1);
    fSelectableComboControl.setText( fEnumInfo.getEnumNames()[fEnumInfo.size() - 1], true);
  }

  //--------------------------------------------------------------------------
  public void initializeMultiple( Object[] selection)
  {
    // Next time focus is gained, we can select everything in the combo.
    fSelectableComboControl.setText( "-- mixed values --", true);
  }

  //--------------------------------------------------------------------------
  // Returns true if the "-- mixed values --" is the previously displayed value.
  protected boolean isMultipleSelect()
  {
    // True only while the saved text is the placeholder written by initializeMultiple. The literal
    // must match that one exactly.
    return fSelectableComboControl.fPreviousString
        .equals( "-- mixed values --");
  }

  //--------------------------------------------------------------------------
  public void updateFromControlString()
  {
    // If the text has not changed, then get out...
    String newString = fSelectableComboControl.getText();   
    // Both actionPerformed and focusLost land here. Comparing with the last saved text keeps a
    // second call with unchanged text from reporting the property again.
    if ( newString.equals( fSelectableComboControl.fPreviousString))
      return;
    else
    {
      try 
      {
        // Find the value index for the displayed text.
        int index = fEnumInfo.getValueIndex( newString);
        // getValueIndex tries display names first, then value strings, both ignoring case, so
        // typed text can match either.
        Object value = fEnumInfo.getValue( index);    
        // See if the value is the separator string...
        if (value.equals( fEnumInfo.SEPARATOR_SELECTED))
          // Prevent separator selections from affecting the property...
          // Just revert to the last non-separator string.
          fSelectableComboControl.resetText();
        else
        {
          // Writing the stored name back with saving on normalizes the display. For example, typed
          // "red" becomes "Red" when that is the name, and that text becomes the new previous
          // text.
          propertyChanged( value);
          // Copy back the resulting value to be sure it gets cleaned up.
          fSelectableComboControl.setText( fEnumInfo.getName( index), true);
        }
      }
      catch (Exception e)
      {
        // Any exception in the try block, including one from propertyChanged, lands here and
        // restores the last saved text.
        updateNotRecognized( newString);
      } 
    }
  }

  //--------------------------------------------------------------------------
  // Give a reasonably nice message about not recognizing the selection.
  // This function may be overidden, to give a different response.
  protected void updateNotRecognized( String userSelection)
  {
    // resetText does not save, so the previous text stays as it was.
    fSelectableComboControl.resetText();
    setStatusText( PropEditWidget.getResString( "enumcombobox.error.invalid_item"));    
  }
  
  //--------------------------------------------------------------------------
  // Listener implementation
  //--------------------------------------------------------------------------
  public void actionPerformed( ActionEvent Event)
  {
    updateFromControlString();
  }

  //--------------------------------------------------------------------------
  public void focusGained( FocusEvent Event)
  {
    // For multiple selection widgets, select everything on the first "enter".
    if ( fSelectableComboControl.getTextEditable() && isMultipleSelect())
      fSelectableComboControl.selectAll();    
  }

  //--------------------------------------------------------------------------
  public void focusLost( FocusEvent Event)
  {
    // Take the value and display it in a standard way...
    updateFromControlString();    
  }

  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  // Combobox that remembers the last accepted text so it can be restored.
  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  public static class SelectableCombobox extends MWCombobox
  {
    // This is so the combo can report the previous string after user
    // intervention by reselecting items.
    public String fPreviousString;
    // The widget that owns this combobox.
    private final EnumComboboxWidget fOwner;

    //------------------------------------------------------------------------
    public SelectableCombobox( EnumComboboxWidget widget)
    {
      // The saved text starts empty, so the first non-empty text always counts as a change.
      super();
      fOwner = widget;      
      fPreviousString = "";
    }

    //------------------------------------------------------------------------
    public void selectAll()
    {
      getTextField().selectAll();
    }
    
    //------------------------------------------------------------------------
    public void addFocusListener( FocusListener l)
    {
      // Focus listeners go on the inner text field, so focus events follow the editable text
      // rather than the combobox component itself.
      getTextField().addFocusListener( l);
    }

    //------------------------------------------------------------------------
    public void setText(String String, boolean bSaveString)
    {
      super.setText( String);
      // Scrolls long entries back so they show from their first character.
      getTextField().getView().setHScrollAmount(0);  // scroll back to the beginning
      if (bSaveString)
        fPreviousString = String;      
    }
    
    //------------------------------------------------------------------------
    public void resetText()
    {
      // Restores without saving, leaving fPreviousString unchanged.
      setText( fPreviousString, false); 
    }
  }

  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  // Encapsulate the enumeration details so that they aren't spread everywhere.
  //--------------------------------------------------------------------------
  protected class EnumReference
  {
    // Having both names and values this way forces the names and values to be
    // in corresponding index locations.
    private Object    fValues[];
    /**
     * fValues and fNames always have the same length, and index i in one matches index i in the
     * other.
     */
    private String    fNames[];
    // This is the separator string to be inserted between multiple
    // sets of values...
    public final String  SEPARATOR_STRING = "------------------";
    /**
     * This value is stored for the separator row. updateFromControlString checks for it and
     * reverts the text instead of passing it to propertyChanged.
     */
    public final String  SEPARATOR_SELECTED = "!sEpArAtOr!sElEcTeD!";

    
    //------------------------------------------------------------------------
    public void setEnumValues( Object[] newValues)
    {
      fValues = newValues;
      // Replaces both arrays, discarding any names set earlier. The default names are the values
      // with the first letter capitalized.
      fNames = new String[fValues.length];
      // Default the names to a capitalized version of the values.
      for (int i = 0; i < newValues.length; i++)
        fNames[i] = PropEditWidget.capitalizeFirst( fValues[i]);
    }

    //------------------------------------------------------------------------
    // Append these enum values to the end of the current enum values,
    // optionally separated from them by a separator entry.
    public void appendEnumValues(Object[] additionalValues, boolean sepOfTwo)
    {
      // Save a reference to the old things...
      Object  oldValues[] = fValues;
      String  oldNames[] = fNames;
      
      // Append a separator, as well, if there the new set of values...
      int sepLen = (sepOfTwo
                    && additionalValues != null
                    && additionalValues.length > 0 ) ? 1 : 0;
  
      // Allocate new stuff.                      
      fValues = new Object[oldValues.length + additionalValues.length + sepLen];
      // Three old values plus two new ones with sepOfTwo give six slots: the separator at index 3
      // and the new values at 4 and 5. With no new values no separator is added.
      fNames = new String[oldNames.length + additionalValues.length + sepLen];

      // Copy the old values into the new space...
      int i = 0;
      while (i < oldValues.length)
      {
        fValues[i] = oldValues[i];
        fNames[i] = oldNames[i];
        i++;
      }
      // Copy the new values to the end of the old ones.
      if ((additionalValues != null) & (additionalValues.length > 0))
      {
        if (sepOfTwo)
        {
          // Insert the separator before the second set...
          fValues[i] = SEPARATOR_SELECTED;
          // The list shows the separator's name, while its value marks the row as the separator.
          fNames[i] = SEPARATOR_STRING;
          i++;        
        }
        for (int ii = 0; ii < additionalValues.length; ii++)
        {
          fValues[ii + i] = additionalValues[ii];
          // Appended entries get default capitalized names, not names from any earlier
          // setEnumNames call.
          fNames[ii + i] = PropEditWidget.capitalizeFirst( additionalValues[ii]);
        }
      }
    }
    
    //------------------------------------------------------------------------
    // Set enum names copied from a programmer-supplied array of Strings.
    // Note: the ordering of the names must correspond to the value ordering. 
    public void setEnumNames( String[] selectableNames)
    {
      // An equal-length array is used directly, so later writes to it change the shown names.
      // Otherwise only the overlapping leading names are copied; two names for four values replace
      // only the first two.
      if (selectableNames.length == fNames.length)
        fNames = selectableNames;
      else
        for(int i = 0; i < fNames.length && i < selectableNames.length; ++i)
          fNames[i] = selectableNames[i];        
    }
    //------------------------------------------------------------------------
    // Set enum names looked up from a table keyed by value.
    // Note: the string is found from a key, so no need to order things.
    public void setEnumNames( Hashtable extendedNames)
    {
      Object item;

      for ( int i = 0; i < fValues.length; ++i)
      {
        item = extendedNames.get(fValues[i]);
        // Values missing from the table keep their current names.
        if ( item != null )
          fNames[i] = item.toString();
      }
    }

    //------------------------------------------------------------------------
    // The enum names are returned by reference, for convenience.
    public String[] getEnumNames() { return fNames; }
    
    //------------------------------------------------------------------------
    public Object getValue( int valueIndex) throws Exception
    {
      if ((valueIndex >= 0) & (valueIndex < fValues.length))
        return fValues[valueIndex];
        
      throw new Exception( PropEditWidget.getResString( 
          "enumcombobox.error.index_not_found"));
    }

    //------------------------------------------------------------------------
    public Object getValue( String valueName) throws Exception
    {
      // Name matches win over value-string matches, and the first hit in index order wins. A name
      // that equals another entry's value string therefore resolves to the named entry.
      return getValue( getValueIndex( valueName));
    }

    //------------------------------------------------------------------------
    public int getValueIndex( String valueNameText) 
      throws Exception
    {
      // Check through the names for the comparands...
      for( int i = 0; i < fNames.length; i++)
        if (fNames[i].equalsIgnoreCase( valueNameText)) 
          return i;

      // On failure to find the name, search the strings of values...
      for( int i = 0; i < fValues.length; i++)
        if (fValues[i].toString().equalsIgnoreCase( valueNameText))
          return i;

      // Otherwise, alert the caller that nothing was found.
      throw new Exception( PropEditWidget.getResString( 
          "enumcombobox.error.string_not_found"));
    }

    //------------------------------------------------------------------------
    public String getName( int valueIndex) throws Exception
    {
      if ((valueIndex >= 0) & (valueIndex < fNames.length))
        return fNames[valueIndex];
        
      throw new Exception( PropEditWidget.getResString( 
          "enumcombobox.error.index_not_found"));
    }

    //------------------------------------------------------------------------
    public String getName( Object valueSought) throws Exception
    {
      return getName( getNameIndex( valueSought));
    }

    //------------------------------------------------------------------------
    public int getNameIndex( Object valueSought) 
      throws Exception
    {
      // Convert characters and character arrays to strings...
      if (valueSought instanceof Character )
        valueSought = ((Character) valueSought).toString();
      else if (valueSought instanceof char[] )
        valueSought = new String((char[]) valueSought);
      // Wrap a single double as a one-element double array...
      else if (valueSought instanceof Double )
        valueSought = new double[] { ((Double)valueSought).doubleValue() };
        
      // Before comparing, characters and char arrays become strings and a Double becomes a
      // one-element double array, so a scalar can match a one-element vector entry.
      Object  nextValue;
                             
      for( int i = 0; i < fValues.length; i++)
      {
        // Checks run in order: strings ignoring case, then double arrays by MatlabData.equals,
        // then equals. The first matching index is returned.
        nextValue = fValues[i];
        // Check for a simple enum string, of which there are a bunch...
         if (nextValue instanceof String && valueSought instanceof String
           && ((String) valueSought).equalsIgnoreCase( (String) nextValue))
          return i;
          
        // Check for a double-array value (vector of doubles),
        // like directionals.
        if (nextValue instanceof double[] && valueSought instanceof double[]
          && MatlabData.equals( (double[]) nextValue, (double[]) valueSought))
          return i;

        // Otherwise, check for object value equality...
        if (nextValue.equals( valueSought))
          return i;
      }
      
      throw new Exception( PropEditWidget.getResString( 
          "enumcombobox.error.value_not_found"));
    }

    //------------------------------------------------------------------------
    public int size() { return fValues.length; }
  }

}
