package com.mathworks.mlwidgets.graphics;

import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.widgets.PickerButton;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PlotPicker extends PickerButton
{
	///
	/// Components
	///
	
	//hashtable of symbols for each type of plot:
	protected Hashtable fIconsForPlotTypes = new Hashtable();
	
	//registered actions for plot commands:
	protected static String CATALOG_ITEM = 
		PlotWidgetsResources.getBundle().getString("PlotPicker.catalogitem");
	/**
	 * One instance serves both the catalog menu item and the default button.
	 */
	protected CatalogAction fMorePlotsAction = new CatalogAction(this);
	protected PlotCatalog fMorePlotsDlg = null;
	
	//record of last command selected --- used when generating new default action.
	protected PlotCommandDescriptor fLastCommand = null;

	///
	/// ctor
	///
	public PlotPicker()
	{
		//call super version:
		super(
			new String[0], 
			new AbstractAction[0], 
			new Icon[]{new BlankIcon(20, 16)}, 
			PlotWidgetsResources.getBundle().getString("PlotPicker.tooltip")
		);
		
		//set up default action over the button (does nothing):
		setupBigButton(
			PlotWidgetsResources.getBundle().getString("PlotPicker.tooltip"), 
			findIconForPlotType(PlotCommandDescriptor.PLOT),
			new AbstractAction(){
				// The placeholder does nothing. The button stays disabled until setPlottedVars
				// receives usable variables.
				public void actionPerformed(ActionEvent e){
				}
			}
		);
		
		//disable button by default:
		setEnabledLocally(false);
	}

	
	/**
	 * @return Returns the fShowingSelectedLabel.
	 */
	private boolean fShowingSelectedLabel = false;
	public boolean isShowingSelectedLabel() {
		return fShowingSelectedLabel;
	}
	/**
	 * @param showingSelectedLabel The fShowingSelectedLabel to set.
	 */
	public void setShowingSelectedLabel(boolean showingSelectedLabel) {
		fShowingSelectedLabel = showingSelectedLabel;
	}
	
	///
	/// Setup
	///
	
	private String[] fPlottedVars = null;
	public String[] getPlottedVars()
	{
		return fPlottedVars;
	}
	/**
	 * Names are stored before any check, so the catalog receives them even when the button ends up
	 * disabled.
	 */
	public void setPlottedVars(String[] varNames, String[] varClasses, String[] varSizes)
	{
		//record last selected variables:
		fPlottedVars = varNames;
		
		//use the new lists to update actions:
		if(varNames == null || varNames.length == 0)
		{
			// With no variables, or with ones that produce no descriptors, the button is disabled
			// and the method returns before the menu is rebuilt.
			setEnabledLocally(false);
			return;
		}
		
		//create VariableDescriptor objects for each input array:
		PlotArgDescriptor[] varDescriptors = PlotArgDescriptor.createFromVarInfo(varNames,
																         varClasses,
																         varSizes);  	
		
		//if args are not valid, then disable GUI:
		if(varDescriptors == null)
		{
			setEnabledLocally(false);
			return;
		}
		setEnabledLocally(true);
		
		//get array of commands:
		PlotCommandDescriptor[] possibleCommands = PlotMetadata.possibleCommandsForData(varDescriptors);
		
		//clear out all items from menu:
		removeAllMenuItems();
		
		//populate list of menu items:
		for(int i = 0; i < possibleCommands.length; i++){
			//add plot command item:
			addMenuItem(
				possibleCommands[i].getLabel(), 
				findIconForPlotType(possibleCommands[i].getType()), 
				new PlotCommandAction(this, possibleCommands[i])
			);
		}
		//add more plots item:
		addMenuItem(CATALOG_ITEM, findIconForPlotType("unknown"), fMorePlotsAction);
		
		//if no commands fit the data, then use Catalog as default;
		//otherwise try to set up another default action:
		if(possibleCommands.length == 0)
		{
			// With no matching commands, the catalog item, which is always appended last, becomes
			// the default action.
			setupBigButton(CATALOG_ITEM, findIconForPlotType("unknown"), fMorePlotsAction);
		}
		else
		{
			//try to match old action
			PlotCommandDescriptor newDefaultCmd = possibleCommands[0];
			// Keeps the last used plot type as the default when the new data still allows it. With
			// last used bar and new commands {plot, bar}, bar is picked; otherwise the first
			// command is used.
			if(fLastCommand != null)
			{
				//see if button on menu exists:
				String oldPlotType = fLastCommand.getType();
				for(int i = 0; i < possibleCommands.length; i++)
				{
					String newPlotType = possibleCommands[i].getType();
					if(newPlotType.equals(oldPlotType))
					{
						newDefaultCmd = possibleCommands[i];
						break;
					}
				}
			}
			//we've got new default command, now tell button:
			setupBigButton(
				newDefaultCmd.getLabel(), 
				findIconForPlotType(newDefaultCmd.getType()), 
				new PlotCommandAction(this, newDefaultCmd)
			);
		}
	}


	///
	/// Internal Classes
	///
	
	static class PlotCommandAction extends AbstractAction
	{
		private PlotCommandDescriptor fCmdDesc;
		private final PlotPicker picker;
		
		public PlotCommandAction(PlotPicker picker, PlotCommandDescriptor desc){
			super(desc.getMatlabCmd());
			this.picker = picker;
			fCmdDesc = desc;
		}
		/**
		 * The command is recorded before it runs, so the next setPlottedVars keeps its type as the
		 * default.
		 */
		public void actionPerformed(ActionEvent e){
			//record fact that we've used this command last:
			picker.fLastCommand = fCmdDesc;
			MLExecuteServices.executeCommand(fCmdDesc.getMatlabCmd());
		}
	}

	static class CatalogAction extends AbstractAction
	{
		private final PlotPicker picker;
		
		CatalogAction(PlotPicker picker)
		{
			super();
			this.picker = picker;
		}
		public void actionPerformed(ActionEvent e)
		{
			//lazy creation of plot catalog:
			if(picker.fMorePlotsDlg == null){
				// The catalog is fetched once per picker and then reused. The current names are
				// passed in every time it opens.
				picker.fMorePlotsDlg = PlotCatalog.getInstance();
			}
			picker.fMorePlotsDlg.setPlottedVars(picker.fPlottedVars);
			picker.fMorePlotsDlg.setVisible(true);
		}
	}

	///
	/// Managing Icons
	///
	
	//returns appropriate icon for supplied plot type, caching it for later use.
	protected Icon findIconForPlotType(String plotType){
		// Icons are cached per plot type in this picker, so each is loaded once. plotType must not
		// be null, since Hashtable rejects null keys. "unknown" is reserved for the catalog icon
		// and never goes to PlotMetadata.
		Icon matchingIcon = null;
		
		//check to see if the icon already exists
		if(fIconsForPlotTypes.containsKey(plotType)){
			//see if this has been previously retrieved:
			matchingIcon = (Icon) fIconsForPlotTypes.get(plotType);
		} else { 
			//need to get it --- see if it's registered:
			if(plotType.equals("unknown"))
			{
				matchingIcon = new ImageIcon(makeImageURL("plotpicker-unknown.gif"));
			}
			else
			{
				PlotSignature sig = PlotMetadata.getPlotSignature(plotType);
				matchingIcon = new ImageIcon(sig.getSmallIconURL());		
			}
			//cache it in hashtable:
			fIconsForPlotTypes.put(plotType, matchingIcon);
		}
		
		return matchingIcon;
	}
	
	//finds image file from resources given path below resources dir
	protected static String sImagePath = "/com/mathworks/mlwidgets/graphics/resources/";
	protected URL makeImageURL(String imageName)
	{
		// Returns null when no file of that name exists under the resources folder.
		return getClass().getResource(sImagePath + imageName);
	}
}
