package com.mathworks.toolbox.instrument.instrcreate;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Hosts the instrument object browser above New and Delete buttons. It keeps a running object
 * count that decides whether Delete acts, and it runs the delete through instrgate on the MATLAB
 * thread.
 */
public class ObjectBrowserPanel extends JPanel implements FocusListener, ActionListener, InstrumentObjectListener
{
	private static ResourceBundle RES = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.instrcreate.resources.RES_Instrcreate");
	
	/** New object button is pressed. */
	private static final int NEW = 0;
	
	/** Delete object button is pressed. */
	private static final int DELETE = 1;
	
	/**
	 * Client property key on both buttons. actionPerformed reads it back as an Integer, NEW or
	 * DELETE, to choose the branch.
	 */
	private static final String ACTION = "ACTION";
	
	/** Parent frame. */
	private MJFrame frame;
	
	/** Instrument Object Browser panel. */
	private InstrumentObjectBrowserPanel instrumentObjectBrowserPanel;
	
	/** Delete Button. */
	private JButton deleteButton;
	
	/** Specify the available serial devices. */
	private Object[] availableSerialPorts;
	
	/** Specify the pre-installed GPIB vendors. */
	private Object[] availableGpibVendors;
	
	/** Specify the pre-installed VISA vendors. */
	private Object[] availableVisaVendors;
	
	/** Specify the VISA resource names. */
	private Object[] availableVisaRsrcNames;
	
	/** Number of instrument objects. */
	private int numOfObjects = 0;
	
	/** Current selected instrument object. */
	private Instrument currentObject = null;
	
	/** Arguments passed to instrgate to delete the current object. */
	private Object[] matlabArgs = new Object[3];
	
	/* Create ObjectBrowserPanel.
	 * 
	 * @param numOfObjects number of instrument objects.
	 * @param currentObject current selected instrument object.
	 */
	public ObjectBrowserPanel(int numOfObjects, Instrument currentObject)
	{
		// Initialize the parameters.
		this.numOfObjects = numOfObjects;
		this.currentObject = currentObject;
		
		// Layout the panel.
		this.setLayout(new BorderLayout(0, 0));
		// Must run before deleteButton is used below, because layoutPanel creates it; calling
		// setEnabled earlier would throw NullPointerException.
		layoutPanel();
		
		// Add listener interface.
		Instrument.addInstrumentObjectListener(this);
		
		// Disable delete button if no objects exist.
		if (this.numOfObjects == 0)
			deleteButton.setEnabled(false);

		// Set MATLAB utility information.
		matlabArgs[0] = "privateInstrcreateHelper";
		// Slot 2 is filled with the current object only when Delete is pressed, giving
		// instrgate("privateInstrcreateHelper", "delete", object).
		matlabArgs[1] = "delete";
	}

	/**
	 * Register instrument object listener and update instrument object cache.
	 *
	 */
	public void setup()
	{
		// Register as an instrument object listener.
		Instrument.addInstrumentObjectListener(this);
		
		// Setup the instrument object browser panel.
		instrumentObjectBrowserPanel.setup();
		
		// Get the number of non-locked instrument objects.
		numOfObjects = Instrument.getNonLockedObjects().size();
	}
	
	/**
	 * Disable instrument object listener.
	 *
	 */
	public void cleanup()
	{
		// Remove listener interface.
		Instrument.removeInstrumentObjectListener(this);
		
		// Cleanup the instrument object browser panel.
		instrumentObjectBrowserPanel.cleanup();
		
	}
	
	/**
	 * Store the available hardware resources for the new object dialog.
	 * 
	 * @param availableSerialPorts available serial ports.
	 * @param availableGpibVendors available GPIB vendors.
	 * @param availableVisaVendors available VISA vendors.
	 * @param availableVisaRsrcNames available VISA resource names.
	 */
	protected void setAvailableHardware(Object[] availableSerialPorts, Object[] availableGpibVendors,
										Object[] availableVisaVendors, Object[] availableVisaRsrcNames)
	{
		// Store the available hardware.
		this.availableSerialPorts = availableSerialPorts;
		this.availableGpibVendors = availableGpibVendors;
		this.availableVisaVendors = availableVisaVendors;
		this.availableVisaRsrcNames = availableVisaRsrcNames;
	}
	
	/**
	 * Layout the panel.
	 */
	private void layoutPanel()
	{
		instrumentObjectBrowserPanel = new InstrumentObjectBrowserPanel();
		
		// Set the title border and add.
		this.setBorder(BorderFactory.createTitledBorder(
			  BorderFactory.createEtchedBorder(), RES.getString("browser.title")));
		// The scroll pane lets a long object tree scroll inside the center area instead of growing
		// the panel.
		this.add(new JScrollPane(instrumentObjectBrowserPanel), BorderLayout.CENTER);
		
		// Create the control button panel and add.
		this.add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Create button panel.
	 * 
	 * @return JPanel
	 */
	private JPanel createButtonPanel()
	{	
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			// Grid cells give both buttons the same width, with a 5-pixel horizontal gap between
			// them.
			JPanel gridPanel = new JPanel(new GridLayout(1, 3, 5, 0));
			
				// New Button
				JPanel borderPanelNew = new JPanel(new BorderLayout());
				JButton newButton = new JButton(RES.getString("button.new"));
				newButton.setMnemonic(KeyEvent.VK_N);
				newButton.addActionListener(this);
				newButton.putClientProperty(ACTION, new Integer(NEW));
				newButton.setName("New Button");
				newButton.addFocusListener(this);
				
				// Delete Button
				JPanel borderPanelDelete = new JPanel(new BorderLayout());
				deleteButton = new JButton(RES.getString("button.delete"));
				deleteButton.setMnemonic(KeyEvent.VK_D);
				deleteButton.addActionListener(this);
				deleteButton.putClientProperty(ACTION, new Integer(DELETE));
				deleteButton.setName("Delete Button");
				deleteButton.addFocusListener(this);
	
				// Add new button to panel.
				borderPanelNew.add(newButton, BorderLayout.NORTH);
				gridPanel.add(borderPanelNew);
				
				// Add delete Button to panel.
				borderPanelDelete.add(deleteButton, BorderLayout.NORTH);
				gridPanel.add(borderPanelDelete);
				
			buttonPanel.add(gridPanel);
		
		return buttonPanel;
	}
	
	/**
	 * Sets parent frame.
	 * @param frame
	 */
	protected void setFrame(MJFrame frame)
	{
		this.frame = frame;
	}
	
	/** 
	* Handle the new and delete buttons, then reset the root pane default button.
	* @param event Event.
	*/
	public void actionPerformed(ActionEvent event)
	{
		// The event source must be a JButton carrying an Integer under ACTION. Any other source
		// fails these casts with ClassCastException.
		switch (((Integer) ((JButton) event.getSource()).getClientProperty(ACTION)).intValue())
		{
		case NEW:
			// Open the new object dialog.
			new NewObjectDialog(availableSerialPorts, availableGpibVendors,
								availableVisaVendors, availableVisaRsrcNames).showAsDialog(frame);
			break;

		case DELETE:
			// Only delete when objects exist.
			if (numOfObjects > 0)
			{
				// Directly execute the delete on the current object.
				matlabArgs[2] = currentObject;
				// The delete is queued for the engine thread with a copy of the arguments taken
				// when the button was pressed.
				final Object[] args = matlabArgs.clone();
				Matlab.whenMatlabReady(new Runnable() {
					public void run()
					{
						try
						{
							Matlab.mtFeval("instrgate", args, 0);
						}
						catch (Exception e)
						{
							System.out.println("ObjectBrowser Exception: " + e.getMessage());
						}
					}
				});
			}
			break;
		}
		// Runs after either branch. setFrame must have been called first, or frame is null and
		// this throws.
		frame.getRootPane().setDefaultButton(null);
	}
	
	/** 
	* Reset the root pane default button.
	* @param event Event.
	*/
	public void focusGained(FocusEvent event)	{}
	public void focusLost(FocusEvent event)
	{
		// Same precondition as actionPerformed: frame must already be set.
		frame.getRootPane().setDefaultButton(null);
	}
	
	/** 
	* Enable the delete button for the selected instrument object and store it.
	* @param instrumentObject Selected instrument object.
	* @param instrumentObjectBrowser Specify the instrument object browser.
	*/
	public void selectedObjectUpdated(Instrument instrumentObject,
				InstrumentObjectBrowserClient instrumentObjectBrowser)
	{
		// Delete follows the browser selection. A null object means the selection was cleared, so
		// there is nothing to delete.
		if (instrumentObject == null)
		{
			deleteButton.setEnabled(false);
		}
		else
		{
			deleteButton.setEnabled(true);
		}

		currentObject = instrumentObject;
	}
	
	/**
	 * Update the visibility of instrument object.
     *
     * @param instrumentObject instrument object that has been changed.
     * @param instrumentObjectBrowser component that displays instrument object browser.
	 */
	public void objectVisibilityUpdated(Instrument instrumentObject,
			InstrumentObjectBrowserClient instrumentObjectBrowser)
	{
		// An object becoming visible in the browser counts toward the total that gates Delete.
		numOfObjects++;
	}
    
	/**
	* Retreive the object browser client.
	*/
    public InstrumentObjectBrowserClient getBrowserClient()
    {
    	return instrumentObjectBrowserPanel.getInstrumentObjectBrowserClient();
    }
    
	/**
	 * Increment the object count when an instrument object is added.
	 * 
	 * @param instrumentObject new instrument object.
	 * @param objectType type of new instrument object.
	 * @param objectName name of new instrument object.
	 */
	public void instrumentObjectAdded(Instrument instrumentObject, String objectType, String objectName)
	{
		numOfObjects++;
	}
	
	/**
	 * Decrement the object count when an instrument object is deleted.
	 * 
	 * @param instrumentObject instrument object that will be deleted.
	 * @param objectType type of deleted instrument object.
	 * @param objectName name of deleted instrument object.
	 */
	public void instrumentObjectDeleted(Instrument instrumentObject, String objectType, String objectName)
	{
		// Delete acts only while this count stays above zero.
		numOfObjects--;
	}
}
