/*
 * Builds a panel for picking a plot type from a fixed catalog of categories, showing a help page
 * for the chosen type, and editing the names of the variables to plot. Choosing a category makes
 * PlotTypeListModel, which stores no items, fire a change, and the plot type list then reads the
 * selected category's PlotType array. Each plot type selection sets currentSelection and loads
 * that command's help page into docPlotDesc. Text typed in the variable field reaches
 * plottedVarsString only through finishTextEditing. The description column can be hidden or shown,
 * and the window shrinks or grows by its width.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
    Big panel with three binders on it where it enumerates available plot types.
**/
class PlotChooserPanel extends MJPanel
{
	///
	/// Data members
	///
	
	//Data model for categories list:
	protected CategoryListModel categoryModel = new CategoryListModel(this);
	/**
	 * Holds no items of its own: each getSize and getElementAt call reads the selection of
	 * categoryList, so categoryList must be assigned before anything queries this model.
	 */
	protected PlotTypeListModel plotTypeModel = new PlotTypeListModel(this, categoryModel);
	
	//Component for showing categories and plot types:
	protected MJList categoryList;
	/**
	 * The category listener uses this field, but that listener first fires at the setSelectedIndex
	 * call near the end of the constructor, after this list has been created.
	 */
	protected MJList plotTypeList;
	
	//Text field for entering or editing variable names:
	protected MJTextField plottedVarsTF;
	
	//Rich text area for showing plot descriptions:
	protected HelpPanel docPlotDesc;
	
	//Keeps track of current width of doc panel --- used for resizing window when doc
	//panel is shown or hidden.
	private int docWidth;
	
	//Current variables being plotted, along with a string version of these variables for
	//display in text field.
	protected String[] plottedVars;
	/**
	 * This is the value callers read. It follows the text field only after finishTextEditing runs,
	 * or after setPlottedVars overwrites both.
	 */
	protected String plottedVarsString;
	
	//the currently selected plot type
	protected PlotType currentSelection;
	
	///
	/// ctor
	///
	
	PlotChooserPanel()
	{
		// Categories are added in display order, and index 0, "Line Plots", is the one selected
		// when the constructor ends.
		super();
		
		//populate the category model
		categoryModel.addElement(new Category("Line Plots", new PlotType[]
		  {
			new PlotType("plot", "plottype-plot.gif"),
			new PlotType("plotyy", "plottype-plotyy.gif"),
			new PlotType("semilogx", "plottype-semilogx.gif"),
			new PlotType("semilogy", "plottype-semilogy.gif"),
			new PlotType("loglog", "plottype-loglog.gif"),
			new PlotType("area", "plottype-area.gif"),
			new PlotType("errorbar", "plottype-errorbar.gif"),
			new PlotType("comet", "plottype-comet.gif"),
			new PlotType("plot3", "plottype-plot3.gif")
		  }
		));
		categoryModel.addElement(new Category("Stem and Stair Plots", new PlotType[]
		  {
			new PlotType("stem", "plottype-stem.gif"),
			new PlotType("stairs", "plottype-stairs.gif"),
			new PlotType("stem3", "plottype-stem3.gif")
		  }
		));
		// The stacked entries separate the displayed name from the command. "bar (stacked)" gets
		// plotCmd "bar" and plotArgs {"'stacked'"}. Entries built with two arguments use their
		// name as plotCmd and have null plotArgs.
		categoryModel.addElement(new Category("Bar Plots", new PlotType[]
		  {
			new PlotType("bar", "plottype-bar.gif"),
			new PlotType("barh", "plottype-barh.gif"),
			new PlotType("bar (stacked)", "plottype-stackedbar.gif", "bar", new String[]{"'stacked'"}),
			new PlotType("barh (stacked)", "plottype-stackedbarh.gif", "barh", new String[]{"'stacked'"}),
			new PlotType("hist", "plottype-hist.gif"),
			new PlotType("pareto", "plottype-pareto.gif"),
			new PlotType("plotmatrix", "plottype-plotmatrix.gif")
		  }
		));
		// plotmatrix also appears under Bar Plots. Each occurrence is a separate PlotType object
		// that loads its own icon.
		categoryModel.addElement(new Category("Scatter Plots", new PlotType[]
		  {
			new PlotType("scatter", "plottype-scatter.gif"),
			new PlotType("scatter3", "plottype-scatter3.gif"),
			new PlotType("spy", "plottype-spy.gif"),
			new PlotType("plotmatrix", "plottype-plotmatrix.gif")
		  }
		));
		categoryModel.addElement(new Category("Pie Charts", new PlotType[]
		  {
			new PlotType("pie", "plottype-pie.gif"),
			new PlotType("pie3", "plottype-pie3.gif")
		  }
		));
		categoryModel.addElement(new Category("Histograms", new PlotType[]
		  {
			new PlotType("hist", "plottype-hist.gif"),
			new PlotType("rose", "plottype-rose.gif")
		  }
		));
		categoryModel.addElement(new Category("Polar Plots", new PlotType[]
		  {
			new PlotType("polar", "plottype-polar.gif"),
			new PlotType("rose", "plottype-rose.gif"),
			new PlotType("compass", "plottype-compass.gif")
		  }
		));
		categoryModel.addElement(new Category("Contour Plots", new PlotType[]
		  {
			new PlotType("contour", "plottype-contour.gif"),
			new PlotType("contourf", "plottype-contourf.gif"),
			new PlotType("contour3", "plottype-contour3.gif"),
			new PlotType("contourslice", "plottype-contourslice.gif")
		  }
		));
		categoryModel.addElement(new Category("Images", new PlotType[]
		  {
			new PlotType("image", "plottype-image.gif"),
			new PlotType("imagesc", "plottype-imagesc.gif"),
			new PlotType("pcolor", "plottype-pcolor.gif")
		  }
		));
		categoryModel.addElement(new Category("3D Surfaces", new PlotType[]
		  {
			new PlotType("surf", "plottype-surf.gif"),
			new PlotType("surfc", "plottype-surfc.gif"),
			new PlotType("surfl", "plottype-surfl.gif"),
			new PlotType("mesh", "plottype-mesh.gif"),
			new PlotType("meshc", "plottype-meshc.gif"),
			new PlotType("meshz", "plottype-meshz.gif"),
			new PlotType("waterfall", "plottype-waterfall.gif"),
			new PlotType("ribbon", "plottype-ribbon.gif"),
			new PlotType("contour3", "plottype-contour3.gif")
		  }
		));
		categoryModel.addElement(new Category("Volumetrics", new PlotType[]
		  {
			new PlotType("slice", "plottype-slice.gif"),
			new PlotType("contourslice", "plottype-contourslice.gif"),
			new PlotType("coneplot", "plottype-coneplot.gif"),
			new PlotType("streamribbon", "plottype-streamribbon.gif"),
			new PlotType("streamtube", "plottype-streamtube.gif"),
			new PlotType("streamline", "plottype-streamline.gif"),
			new PlotType("streamslice", "plottype-streamslice.gif")
		  }
		));
		categoryModel.addElement(new Category("Vector Fields", new PlotType[]
		  {
			new PlotType("feather", "plottype-feather.gif"),
			new PlotType("compass", "plottype-compass.gif"),
			new PlotType("quiver", "plottype-quiver.gif"),
			new PlotType("quiver3", "plottype-quiver3.gif"),
			new PlotType("coneplot", "plottype-coneplot.gif"),
			new PlotType("streamribbon", "plottype-streamribbon.gif"),
			new PlotType("streamtube", "plottype-streamtube.gif"),
			new PlotType("streamline", "plottype-streamline.gif"),
			new PlotType("streamslice", "plottype-streamslice.gif")
		  }
		));
		categoryModel.addElement(new Category("Analytic Plots", new PlotType[]
		  {
			new PlotType("ezplot", "plottype-ezplot.gif"),
			new PlotType("ezplot3", "plottype-ezplot3.gif"),
			new PlotType("ezpolar", "plottype-ezpolar.gif"),
			new PlotType("ezcontour", "plottype-ezcontour.gif"),
			new PlotType("ezcontourf", "plottype-ezcontourf.gif"),
			new PlotType("ezsurf", "plottype-ezsurf.gif"),
			new PlotType("ezsurfc", "plottype-ezsurfc.gif"),
			new PlotType("ezmesh", "plottype-ezmesh.gif"),
			new PlotType("ezmeshc", "plottype-ezmeshc.gif")
		  }
		));

		//create the list for categories:
		categoryList = new MJList(categoryModel);
		categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		categoryList.addListSelectionListener(
		  new ListSelectionListener()
		  {
		  	public void valueChanged(ListSelectionEvent e)
		  	{
		  		// Skips the intermediate events sent while a selection is still being adjusted, so
		  		// the model refresh and help page load happen once.
		  		if (!e.getValueIsAdjusting()){
		  			//categoryList value has changed --- refresh the plot types
		  			//and select the first one.
		  			int selectedCategoryIndex = categoryList.getSelectedIndex();
		  			// Must run before the plot type list is reselected, so the list re-reads its
		  			// size for the new category. For example, "Pie Charts" reports a change over
		  			// indexes 0 to 1.
		  			plotTypeModel.categorySelectionChanged(selectedCategoryIndex);
		  			// With no category selected the model already reports a size of 0. Nothing is
		  			// selected, and currentSelection keeps its previous value.
		  			if (selectedCategoryIndex < 0){
		  				return;
		  			}
		  			// If index 0 was already selected under the previous category, no selection
		  			// event fires. The explicit assignment and doc load that follow cover that
		  			// case.
		  			plotTypeList.setSelectedIndex(0);
		  			currentSelection = (PlotType) plotTypeModel.getElementAt(0);
		  			//change doc description:
		  			showDocForCommand(currentSelection.plotCmd);
			  	}
		  	}
		  }
		);
		
		//create list for plot types:
		plotTypeList = new MJList(plotTypeModel);
		// The renderer casts each value to PlotType to show its icon beside the name.
		plotTypeList.setCellRenderer(new PlotTypeCellRenderer());
		plotTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		plotTypeList.addListSelectionListener(
		  new ListSelectionListener()
		  {
		  	public void valueChanged(ListSelectionEvent e)
		  	{
		  		if (!e.getValueIsAdjusting()){
		  			//plotTypeList value has changed --- update current selection:
		  			int selectedPlotTypeIndex = plotTypeList.getSelectedIndex();
		  			// Index -1 occurs when the selection is cleared. currentSelection is then left
		  			// as it was.
		  			if (selectedPlotTypeIndex < 0){
		  				return;
		  			}
		  			currentSelection = (PlotType) plotTypeModel.getElementAt(selectedPlotTypeIndex);
		  			//change doc description:
		  			showDocForCommand(currentSelection.plotCmd);
			  	}
		  	}
		  }
		);
		
		//create the plot description panel:
		docPlotDesc = new HelpPanel();
		
		//create the text field at the top for variable names:
		plottedVarsTF = new MJTextField();
		// Enter and focus loss both commit the typed text. Enter can reach both this listener and
		// the key listener below, but running finishTextEditing twice only copies the same text
		// twice.
		plottedVarsTF.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				finishTextEditing();
			}
		});
		plottedVarsTF.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				finishTextEditing();
			}
		});
		plottedVarsTF.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ENTER){
					finishTextEditing();
				}
			}
		});
		
		//create the show/hide buttons:
		final MJButton showDescBtn = createShowHideButton(">>");
		// The description column is visible at start, so only the hide button is shown. The show
		// button appears only after the column has been hidden.
		showDescBtn.setVisible(false);
		final MJButton hideDescBtn = createShowHideButton("<<");
		showDescBtn.setVisible(false);
		
		//create the panel at the top with "Plotted Variables" label and variable name text field:
		MJPanel topPanel = new MJPanel(new BorderLayout(8, 8));
		// Leaves 20 pixels below the variable row and 10 on its right.
		topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 10));
		topPanel.add(createBoldLabel("Plotted Variables:"), BorderLayout.WEST);
		topPanel.add(plottedVarsTF, BorderLayout.CENTER);

		//create panels with headers for each list:
		MJScrollPane categoryScrollPane = new MJScrollPane(categoryList);
		MJScrollPane plotTypeScrollPane = new MJScrollPane(plotTypeList);
		
		MJPanel categoryPanel = new MJPanel(new BorderLayout(5, 5));
		categoryPanel.add(new MJLabel("Categories"), BorderLayout.NORTH);
		categoryPanel.add(categoryScrollPane, BorderLayout.CENTER);
		
		final MJPanel plotTypePanel = new MJPanel(new BorderLayout(5,5));
		MJPanel plotTypeLabelPanel = new MJPanel(new BorderLayout());
		plotTypeLabelPanel.add(new MJLabel("Plot Types"), BorderLayout.WEST);
		plotTypeLabelPanel.add(showDescBtn, BorderLayout.EAST);
		plotTypePanel.add(plotTypeLabelPanel, BorderLayout.NORTH);
		plotTypePanel.add(plotTypeScrollPane, BorderLayout.CENTER);
		
		final MJPanel descPanel = new MJPanel(new BorderLayout(5, 5));
		MJPanel descLabelPanel = new MJPanel(new BorderLayout());
		descLabelPanel.add(new MJLabel("Description"), BorderLayout.WEST);
		descLabelPanel.add(hideDescBtn, BorderLayout.EAST);
		descPanel.add(descLabelPanel, BorderLayout.NORTH);
		descPanel.add(docPlotDesc, BorderLayout.CENTER);
		
		//put the three panels into a split pane (sort of):
		final MJSplitPane innerScrollPane = new InvisibleSplitPane(this,
				JSplitPane.HORIZONTAL_SPLIT,
		  		true,
		  		categoryPanel,
		  		plotTypePanel
		);
		// Two nested split panes give three resizable columns: the inner one splits categories
		// from plot types, and this outer one splits that pair from the description column.
		final MJSplitPane splitPane = new InvisibleSplitPane(this,
		  		JSplitPane.HORIZONTAL_SPLIT,
		  		true,
		  		innerScrollPane,
				descPanel
		);
		innerScrollPane.setBorder(null);  
		splitPane.setBorder(null);
		
		//listener for hide button:
		hideDescBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// The width is recorded before the column is removed, so the show button can later
				// grow the window by the same amount.
				docWidth = descPanel.getSize().width;
				splitPane.setRightComponent(null);
				showDescBtn.setVisible(true);
				// For example, a description column 300 pixels wide makes the window 300 pixels
				// narrower, so the other two columns keep their widths.
				changeWindowWidth(0-docWidth);
			}
		});
		
		//listener for show button:
		showDescBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				splitPane.setRightComponent(descPanel);
				showDescBtn.setVisible(false);
				// Restores the width saved by the hide action. The show button is visible only
				// after a hide, so docWidth has been set by then.
				changeWindowWidth(docWidth);
			}
		});
		
		//finish putting together the user interface:
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		
		//select the first entries of lists:
		categoryList.setSelectedIndex(0);
		// By this point the category listener has already selected entry 0 of this list and loaded
		// its help page.
		plotTypeList.setSelectedIndex(0);
		
		//set preferred sizes of the panes:
		categoryScrollPane.setPreferredSize(new Dimension(categoryList.getPreferredSize().width+50, 400));
		plotTypeScrollPane.setPreferredSize(new Dimension(plotTypeList.getPreferredSize().width+80, 400));
		docPlotDesc.setPreferredSize(new Dimension(300, 400));
		
	}
	
	/**
	 * Makes a flat, borderless text button. Both buttons get the same tooltip.
	 */
	private MJButton createShowHideButton(java.lang.String label){
		
		final MJButton button = new MJButton(label);
		button.setMargin(new Insets(3, 3, 3, 3));
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setToolTipText("Show descriptions of plot types");
		
		//create mouse listener to handle changing cursor to a hand when over the button
		button.addMouseListener(new MouseAdapter(){
			private Cursor prevCursor;
			
			public void mouseEntered(java.awt.event.MouseEvent e){
				// The unqualified getCursor reads the enclosing panel's cursor, which the button
				// takes back when the mouse leaves.
				prevCursor = getCursor();
        		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			
			public void mouseExited(MouseEvent e){
				button.setCursor(prevCursor);
			}
		});
		
		return button;
		
	}
	
	/**
	 * Resizes the top-level window horizontally, keeping its height, then revalidates it so the
	 * split panes lay out again. The panel must be inside a window, because getTopLevelAncestor
	 * returns null otherwise.
	 */
	private void changeWindowWidth(int xChange)
	{
		Container top = getTopLevelAncestor();
		
		Dimension topSize = top.getSize();
		top.setSize(new Dimension(topSize.width + xChange, topSize.height));
		
		top.invalidate();
		top.validate();
	}
	
	///
	/// Extra functionality
	///
	
	//Sets the list of variables being plotted and shows them in the text field.
	public void setPlottedVars(String[] vars)
	{
		// Joins the names with ", ", so {"x", "y"} becomes "x, y" and an empty array becomes "". A
		// null array also clears the field. Either way, any uncommitted text in the field is
		// replaced.
		plottedVars = vars;
		if(plottedVars != null)
		{
			StringBuffer varBuf = new StringBuffer();
			for(int i = 0; i < vars.length; i++)
			{
				varBuf.append(vars[i]);
				// The separator goes only between names, never after the last one.
				if(i < vars.length - 1)
				{
					varBuf.append(", ");
				}
			}
			plottedVarsString = new String(varBuf);
			plottedVarsTF.setText(plottedVarsString);
		}
		else
		{
			plottedVarsString = "";
			plottedVarsTF.setText("");
		}
	}
	
	/**
	 * Before any plot type is selected, currentSelection is null. After construction it is the
	 * first "Line Plots" entry, so this returns "plot".
	 */
	public String getPlotCommand(){
		return currentSelection.plotCmd;
	}
	/**
	 * Returns null for every entry built without explicit arguments.
	 */
	public String[] getPlotArgs(){
		return currentSelection.plotArgs;
	}
	public String getPlottedVarsString(){
		return plottedVarsString;
	}
	
	//Copies text in text field to plottedVarsString so that changes can be propagated.
	protected void finishTextEditing(){
		// Only the string is updated. plottedVars keeps the array last passed to setPlottedVars.
		plottedVarsString = plottedVarsTF.getText();
	}
	
	//perform notification which causes doc panel to change.
	protected void showDocForCommand(String plotCommand){
		// The page name is built from plotCmd, not from the display name, so "bar (stacked)" loads
		// catlg_bar.html.
		docPlotDesc.showHelpPage("matlab", "graphics_csh/plot_catalog/catlg_" + plotCommand + ".html");
	}
	
	///
	/// Internal Classes
	///
	
	class Category
	{
		/**
		 * toString returns this name, and it is the text the category list displays.
		 */
		public String name;
		public PlotType[] plotTypes;
		Category(String str, PlotType[] types)
		{
			name = str;
			plotTypes = types;
		}
		public String toString(){
			return name;
		}
	}
	
	class PlotType
	{
		public String name; //name displayed in GUI
		public String imageName;
		public ImageIcon icon;
		//information required to create plot:
		public String plotCmd;
		public String[] plotArgs;
		
		/**
		 * Uses the display name as the command and passes no extra arguments.
		 */
		PlotType(String str, String imgName)
		{
			this(str, imgName, null, null);
		}
		
		PlotType(String nameStr, String imgName, String command, String[] cmdArgs)	
		{
			name = nameStr;
			imageName = imgName;
			plotCmd = (command != null ? command : nameStr);
			// The icon is loaded from the package resources folder once per PlotType object, when
			// the object is constructed.
			plotArgs = cmdArgs;
			
			//lookup image file in resources:
			icon = new ImageIcon(
					getClass().getResource("/com/mathworks/mlwidgets/graphics/resources/" + imgName)
			);
		}
		public String toString(){
			return name;
		}
	}
	
	///
	/// ListModel classes
	///
	static class CategoryListModel extends DefaultListModel
	{
		private final PlotChooserPanel panel;
		
		CategoryListModel(PlotChooserPanel panel)
		{
			super();
			this.panel = panel;
		}
	}
	
	static class PlotTypeListModel extends DefaultListModel
	{
		protected CategoryListModel categoryModel;
		private final PlotChooserPanel panel;
		
		PlotTypeListModel(PlotChooserPanel panel, CategoryListModel model)
		{
			super();
			this.panel = panel;
			categoryModel = model;
		}
		
		/**
		 * Delegates to the selected category's array. The list calls it only while getSize is
		 * nonzero, which means a category is selected.
		 */
		public Object getElementAt(int i)
		{
			int currentCategoryIndex = panel.categoryList.getSelectedIndex();
			Category currentCategory = (Category) categoryModel.get(currentCategoryIndex);
			return currentCategory.plotTypes[i];
		}
		
		/**
		 * Returns 0 when no category is selected, so the plot type list shows empty instead of
		 * indexing category -1.
		 */
		public int getSize()
		{
			int currentCategoryIndex = panel.categoryList.getSelectedIndex();
			if (currentCategoryIndex < 0){
				return 0;
			}
			Category currentCategory = (Category) categoryModel.get(currentCategoryIndex);
			return currentCategory.plotTypes.length;
		}
		
		/**
		 * Fires a contents change so the list re-reads getSize and getElementAt. Clearing the
		 * category fires a change over index 0 only.
		 */
		public void categorySelectionChanged(int categoryIndex)
		{
			if (categoryIndex < 0){
				fireContentsChanged(this, 0, 0);
				return;
			}
			Category cat = (Category) categoryModel.get(categoryIndex);
			fireContentsChanged(this, 0, cat.plotTypes.length-1);
		}
	}
	
	///
	/// Renderer classes
	///
	
	class PlotTypeCellRenderer extends DefaultListCellRenderer
	{
		PlotTypeCellRenderer()
		{
			super();
			// Leaves 8 pixels between each plot type's icon and its name.
			setIconTextGap(8);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			// The superclass sets the text from toString and applies the selection colors. The
			// icon and the 5-pixel padding are then set on the same component it returns.
			Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			PlotType type = (PlotType) value;
			setIcon(type.icon);
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			return renderer;
		}
	}

	/**
	 * Removes the divider's border only when the look and feel uses BasicSplitPaneUI. Under any
	 * other UI the divider is left unchanged.
	 */
	static class InvisibleSplitPane extends MJSplitPane
	{
		private final PlotChooserPanel panel;
		
		public InvisibleSplitPane(PlotChooserPanel panel, int orientation, boolean continuousLayout, Component left, Component right)
		{
			super(orientation, continuousLayout, left, right);
			this.panel = panel;
			if (getUI() instanceof BasicSplitPaneUI){
				((BasicSplitPaneUI) getUI()).getDivider().setBorder(null);
			}
		}
	}
	
	/**
	 * Keeps the label's font family and size and changes only the style to bold.
	 */
	private MJLabel createBoldLabel(String s)
	{
		MJLabel label = new MJLabel(s);
		Font f = label.getFont();
		label.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
		return label;
	}
	
}
