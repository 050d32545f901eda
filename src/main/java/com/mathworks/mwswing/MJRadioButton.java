package com.mathworks.mwswing;

import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * This class extends the basic JRadioButton component, keeping its selection
 * in sync with an MJAbstractAction and taking mnemonics from ampersands in
 * the text. It also installs an ItemListener object on its 
 * model using the ItemSafetyListener and PropertySafetyListener classes to 
 * detect when the component is used on the wrong thread.
 */
public class MJRadioButton extends JRadioButton 
{
    private ItemListener            fSelectionSafetyListener;
    private PropertyChangeListener  fActionPropertyHandler;
    /**
     * When false, setText shows ampersands as typed and sets no mnemonic.
     */
    protected boolean               fAutoMnemonicEnabled = true;
    /**
     * Keeps the raw text, ampersand included, so setAutoMnemonicEnabled can apply it again.
     */
    private String                  fOriginalString;

    protected final static String BASE_NAME = "RadioButton";

    public MJRadioButton()                      
    { 
        super(); 
        addSafetyListeners();
    }
    
    public MJRadioButton(Action action)
    {
            // The implicit no-argument super constructor runs first, then the action supplies text
            // and state.
            setAction(action);
            addSafetyListeners();
    }
    
    public MJRadioButton(Icon icon)             
    { 
        super(icon); 
        addSafetyListeners();
    }
    
    public MJRadioButton(Icon icon, boolean selected)           
    { 
        super(icon, selected); 
        addSafetyListeners();
    }
    
    public MJRadioButton(String text)           
    { 
        super();
        setText(text);
        addSafetyListeners();
    }
    
    public MJRadioButton(String text, boolean selected) 
    { 
        // The superclass already set the raw text. This call replaces it with the ampersand-free
        // text and sets the mnemonic.
        super(text, selected); 
        setText(text);
        addSafetyListeners();
    }

    public MJRadioButton(String text, Icon icon)  
    { 
        super(icon);
        setText(text);
        addSafetyListeners();
    }
    
    public MJRadioButton(String text, Icon icon, boolean selected)  
    { 
        super(icon, selected);
        setText(text);
        addSafetyListeners();
    }
    
    private void addSafetyListeners()
    {
        if (MJUtilities.threadingChecksEnabled()) {
            fSelectionSafetyListener = new ItemSafetyListener(this);
            getModel().addItemListener(fSelectionSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }
    
    /**
     * Null text clears both the text and the mnemonic.
     */
    public void setText(String text)
    {
        fOriginalString = text;
        if (!fAutoMnemonicEnabled) {
            super.setText(text);
            return;
        }
        if (text == null) {
            super.setText(null);
            setMnemonic('\0');
        }
        else
        {
            super.setText(MJUtilities.exciseAmpersand(text));
            MJUtilities.setMnemonicFromText(this, text);
        }
    }

	public void setAutoMnemonicEnabled(boolean enabled){
		fAutoMnemonicEnabled = enabled;
		// Re-applies the stored raw text so the new setting takes effect at once.
		setText(fOriginalString);
	}
	
	public boolean isAutoMnemonicEnabled(){
		return fAutoMnemonicEnabled;
	}    

    public void setModel(ButtonModel newModel)
    {
        if (fSelectionSafetyListener != null)
        {
            getModel().removeItemListener(fSelectionSafetyListener);
            newModel.addItemListener(fSelectionSafetyListener);
        }

        super.setModel(newModel);
    }

    /**
     * An old MJAbstractAction was also added as an item listener, so it is removed here as well as
     * the property handler.
     */
    public void setAction(Action action)
    {
        // Disconnect old action
        Action a = getAction();
        if (a != null)
        {
            a.removePropertyChangeListener(fActionPropertyHandler);
        }
        if (a instanceof MJAbstractAction)
        {
            removeItemListener((ItemListener)a);
        }

        super.setAction(action);
        if (action == null)
        {
            // The name is reset only when the old action was an MJAbstractAction.
            if (a instanceof MJAbstractAction)
            {
                setName(BASE_NAME);
            }
            return;
        }

        // Handle any change in the action's dynamic properties
        if (fActionPropertyHandler == null)
        {
            // Created once and reused for every later action.
            fActionPropertyHandler = new ActionPropertyHandler();
        }
        action.addPropertyChangeListener(fActionPropertyHandler);

        // If specified by the action, set the displayed mnemonic index
        Integer mnemonicIndex = (Integer)action.getValue("MnemonicIndex");
        if (mnemonicIndex != null)
        {
            setDisplayedMnemonicIndex(mnemonicIndex.intValue());
        }

        // Set component name based on the action
        String componentName = (String)action.getValue("ComponentName");
        if (componentName != null)
        {
            setName(componentName + BASE_NAME);
        }

        if (action instanceof MJAbstractAction)
        {
            // Initialize check state based on the action
            setSelected(((MJAbstractAction)action).isSelected());
            // Add listener for item selection changes
            addItemListener((ItemListener)action);
        }
    }

    /**
     * Listener for property change events from an Action object
     */
    class ActionPropertyHandler implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // A "checked" event must carry a non-null Boolean.
            if (evt.getPropertyName().equals("checked"))
            {
                Boolean newValue = (Boolean)evt.getNewValue();
                setSelected(newValue.booleanValue());
            }
        }
    }
}
