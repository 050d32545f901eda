/*
 * Builds a Swing preferences panel for desktop text and background colors and for M-file syntax
 * highlighting colors, with a live sample pane. The constructor reads stored color preferences
 * into two lists of label-and-picker rows: one for text and background, and one with a row per
 * syntax category. Each picker's listener copies its new value into the shared preview pane and
 * nothing else, so edits stay in the pickers until saved. createPrefsPanel keeps the newest panel
 * in a static field. commitPrefsChanges(true) then writes that panel's picker values back to
 * preferences and notifies color listeners, so it has an effect only after createPrefsPanel.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontPrefs;
import com.mathworks.services.Prefs;
import com.mathworks.services.PrefsAWT;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.mcode.MKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ColorPrefsPanel extends MJPanel {
    
    /**
     * Most recently built panel; commitPrefsChanges reads from it and does nothing while it is
     * null.
     */
    private static ColorPrefsPanel sPrefsPanel = null;
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs"); // NOI18N
    
    /**
     * Opens a panel in its own frame for standalone use.
     */
    public static void main(final String args[]){
	placeComponentInFrame(new ColorPrefsPanel());
    }
    
    public static final Color purple = new Color(160, 32, 240);
    public static final Color green = new Color(34, 139, 34);
    
    /**
     * Holds one entry per ColorPrefs.M_CATEGORIES element, in the same order, so entry i matches
     * M_CATEGORIES[i] and M_DEFAULT_COLORS[i] in saveOptions and the reset button.
     */
    private SyntaxHighlightingColorPanel fSynColorsPanel;
    
    /**
     * Entry order matters: index 0 is text and index 1 is background, and the listeners and
     * saveOptions address them by those numbers.
     */
    private SyntaxHighlightingColorPanel fColorsPanel = new SyntaxHighlightingColorPanel(null);  //Used for all color choices except syntax highlighting
    
    private MJCheckBox fSystemCheckbox;
    private PreviewPane fPreviewPane;
    
    /**
     * Read by category index in the constructor, so it needs at least as many labels as
     * ColorPrefs.M_CATEGORIES has keys, in the same order.
     */
    private static final String [] sCategories = {
	sRes.getString("gpcp.keywords"), 
	sRes.getString("gpcp.comments"), 
	sRes.getString("gpcp.strings"), 
	sRes.getString("gpcp.unterminated"), 
	sRes.getString("gpcp.system"), 
	sRes.getString("gpcp.errors")
    };
    
    /**
     * When the box is checked, the text and background pickers are disabled and the preview shows
     * system colors; when it is cleared, they are re-enabled and the preview shows pickers 0 and
     * 1. Preferences are not touched here.
     */
    private class SystemCheckboxListener implements ItemListener{
	public void itemStateChanged(final ItemEvent ev) {
	    final boolean useSystemColors = fSystemCheckbox.isSelected();
	    fColorsPanel.setEnabled(!useSystemColors);
	    
	    if(useSystemColors){
		fPreviewPane.setTextColor(ColorPrefs.getSystemTextColor(), false);
		fPreviewPane.setBackgroundColor(ColorPrefs.getSystemBackgroundColor(), false);
	    }else{
		fPreviewPane.setTextColor(fColorsPanel.getColor(0), false);
		fPreviewPane.setBackgroundColor(fColorsPanel.getColor(1), false);
	    }
	}
    }

    /**
     * Private, so panels come only from createPrefsPanel or main.
     */
    private ColorPrefsPanel(){
        super();
        
        fColorsPanel.addItem(sRes.getString("gpcp.text"), "ColorsText", PrefsAWT.getColorPref("ColorsText", ColorPrefs.DEFAULT_TEXT_COLOR));
        fColorsPanel.addItem(sRes.getString("gpcp.background"), "ColorsBackground", PrefsAWT.getColorPref("ColorsBackground", ColorPrefs.DEFAULT_BACKGROUND_COLOR));
        // Initial state comes from the "ColorsUseSystem" preference, with checked as the fallback.
        fSystemCheckbox = new MJCheckBox(sRes.getString("gpcp.use_system_colors"), Prefs.getBooleanPref("ColorsUseSystem", true));
        fSystemCheckbox.addItemListener(new SystemCheckboxListener());
        
        // The listener was added after the checkbox state was set and fires only on a change, so
        // the initial enabling is done here by hand.
        fColorsPanel.setEnabled(!fSystemCheckbox.isSelected());
        
        final MJPanel genPrefsPanel = new MJPanel(new BorderLayout());
        final TitledBorder prefTitle = BorderFactory.createTitledBorder(new EtchedBorder(), sRes.getString("gpcp.desktop_tool_colors"));
        final Font prefTitleFont = prefTitle.getTitleFont();
        // Keeps the border font's name and size but makes it bold; the same step is used for the
        // other titled borders.
        prefTitle.setTitleFont(new Font(prefTitleFont.getName(), Font.BOLD, prefTitleFont.getSize()));
        genPrefsPanel.setBorder(prefTitle);
        
        genPrefsPanel.add(fSystemCheckbox, BorderLayout.NORTH);
        genPrefsPanel.add(fColorsPanel, BorderLayout.CENTER);
        
        //-------Syntax colors panel-------
        
        //create a panel with color settings for syntax highlighting
        fSynColorsPanel = new SyntaxHighlightingColorPanel(sRes.getString("gpcp.m_file_syntax_highlighting_title"));
        // Each category picker starts from its stored color, falling back to the matching default
        // at the same index.
        for(int i = 0; i < ColorPrefs.M_CATEGORIES.length; ++i){
            final Color color = PrefsAWT.getColorPref(ColorPrefs.M_CATEGORIES[i], ColorPrefs.M_DEFAULT_COLORS[i]);
            fSynColorsPanel.addItem(sCategories[i], ColorPrefs.M_CATEGORIES[i], color);
        }
        
        //-------Sample panel-------
        fPreviewPane = new PreviewPane();
        fPreviewPane.getAccessibleContext().setAccessibleName(sRes.getString("gpcp.acc.MSample"));
        // The kit is registered for the content type before that type is set, so the pane picks up
        // MKit for M-code highlighting.
        fPreviewPane.registerEditorKit("text/m-MATLAB", new PreviewKitClass());
        fPreviewPane.setContentType("text/m-MATLAB");
        fPreviewPane.setEditable(false);
        fPreviewPane.setContextMenuEnabled(false, false);
        final Font previewFont = FontPrefs.convertPointToJavaFont(new Font("Monospaced", Font.PLAIN, 10)); //$NON-NLS-1$ // NOI18N
        fPreviewPane.setFont(previewFont, false);
        fPreviewPane.setText(sRes.getString("gpcp.sample_code"));
        fPreviewPane.setMSyntaxHighlightingEnabled(true, false);
        // Initial preview colors come from ColorPrefs, not from the pickers; later picker or
        // checkbox changes overwrite them.
        fPreviewPane.setTextColor(ColorPrefs.getTextColor(), false);
        fPreviewPane.setBackgroundColor(ColorPrefs.getBackgroundColor(), false);
        for(int i = 0; i < ColorPrefs.M_CATEGORIES.length; ++i){
            fPreviewPane.setMSyntaxColor(ColorPrefs.M_CATEGORIES[i], ColorPrefs.getColorPref(ColorPrefs.M_CATEGORIES[i]), false);
        }

        final MJPanel samplePanel = new MJPanel(new BorderLayout());
        final TitledBorder title2 = BorderFactory.createTitledBorder(new EtchedBorder(), sRes.getString("gpcp.sample")); // NOI18N
        final Font titleFont2 = title2.getTitleFont();
        title2.setTitleFont(new Font(titleFont2.getName(), Font.BOLD, titleFont2.getSize()));
        samplePanel.setBorder(title2);
        samplePanel.add(fPreviewPane, BorderLayout.CENTER);
        
        //Sets the view to not focusable to make sure if the focus gets set to the preview pane, it will never stay stuck on it
        //due to the fact this is a component that can be focused with the Tab key.
        fPreviewPane.setFocusable(false);
        
        //-------Button panel-------
        final MJButton button = new MJButton (sRes.getString("gpcp.restoredefaultcolors"));
        button.addActionListener(new ButtonActionListener());
        final MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(button);
        
        //-------Put it all together-------
        setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.ROW_VARIABLE));
        
        // Rows are added top to bottom: desktop colors, syntax colors, sample, reset button.
        add(genPrefsPanel);
        add(fSynColorsPanel);
        add(samplePanel);
        add(buttonPanel);
        
    }

    /**
     * Resets only the on-screen controls: it checks the system-colors box and sets every picker to
     * its default. Nothing is stored until commitPrefsChanges(true) runs.
     */
    private class ButtonActionListener implements ActionListener{
	public void actionPerformed(final ActionEvent ev){
            fSystemCheckbox.setSelected(true);
            fColorsPanel.setColor(0, ColorPrefs.DEFAULT_TEXT_COLOR);
            fColorsPanel.setColor(1, ColorPrefs.DEFAULT_BACKGROUND_COLOR);
            for(int i = 0; i < ColorPrefs.M_CATEGORIES.length; ++i){
                fSynColorsPanel.setColor(i, ColorPrefs.M_DEFAULT_COLORS[i]);
            }
	}
    }
    
    /**
     * Reports the same content type that the preview pane registers and selects.
     */
    public static class PreviewKitClass extends MKit{ 
        public String getContentType(){ return "text/m-MATLAB"; } 
    }
    
    private static class PreviewPane extends SyntaxTextPane{
        /**
         * Fixed preferred size of 100 by 115 pixels, whatever text the pane holds.
         */
        public Dimension getPreferredSize(){ return new Dimension(100, 115); }
    }
    
    /**
     * Builds a new panel on each call and replaces the previous one, so only the latest panel's
     * choices can be saved.
     */
    public static MJPanel createPrefsPanel(){
        if (sPrefsPanel != null){
            sPrefsPanel = null;
        }
       
        sPrefsPanel = new ColorPrefsPanel();
        
        return(sPrefsPanel);
    }

    /**
     * A false argument discards edits by doing nothing; the pickers keep their values, but they
     * are never read.
     */
    public static void commitPrefsChanges(boolean ok){
        if ((ok) && (sPrefsPanel != null)){ 
            // OK button selected, save all changes made to preferences
            sPrefsPanel.saveOptions();
        }
    }
    
    /**
     * Each syntax color is written under its entry's own key, and then one "Colors_M_"
     * notification covers them all. The text, background and use-system values are written before
     * their two notifications.
     */
    private void saveOptions(){
        //Save syntax highlighting colors
        for(int i = 0; i < fSynColorsPanel.getNumEntries(); ++i){
            ColorPrefs.setColorPref(fSynColorsPanel.getPrefsKey(i), fSynColorsPanel.getColor(i));
        }
        ColorPrefs.notifyColorListeners("Colors_M_");

        //Save other colors
        PrefsAWT.setColorPref("ColorsText", fColorsPanel.getColor(0));
        PrefsAWT.setColorPref("ColorsBackground", fColorsPanel.getColor(1));
        Prefs.setBooleanPref("ColorsUseSystem", fSystemCheckbox.isSelected());
        ColorPrefs.notifyColorListeners("ColorsText");
        ColorPrefs.notifyColorListeners("ColorsBackground");
    }
    
    /**
     * Creates MJStartup first when Matlab is not available, then shows the component in a 400 by
     * 600 frame placed at (200, 200).
     */
    private static void placeComponentInFrame(final Component component){
        if (!Matlab.isMatlabAvailable()) new MJStartup();
        final MJFrame frame = new MJFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(component, BorderLayout.CENTER);
        frame.setSize(400, 600);
        frame.setLocation(200, 200);
        frame.setVisible(true);
        frame.setTitle(component.getName());	
        frame.addWindowListener(new WindowActivator(frame));
    }
    
    /**
     * There is one listener per picker, bound to that row's preference key. "ColorsText" updates
     * the preview text color and "ColorsBackground" its background; any other key is treated as a
     * syntax category, so picking a color on the row keyed M_CATEGORIES[2] calls setMSyntaxColor
     * with that key.
     */
    private class ColorPickerActionListener implements ActionListener{
	private String fPrefKey;
	
	public ColorPickerActionListener(final String key){
	    fPrefKey = key;
	}
	
	public void actionPerformed(final ActionEvent ev){
	    // Ignores any action event whose ID is not ACTION_PERFORMED.
	    if(ev.getID() != java.awt.event.ActionEvent.ACTION_PERFORMED){
		return;
	    }
	    
	    // The cast holds because addItem registers this listener only on ColorPicker instances.
	    final ColorPicker colorPicker = (ColorPicker)ev.getSource();
	    final Color c = (Color)colorPicker.getValue();
	    
	    if(fPrefKey.equals("ColorsText")){
		fPreviewPane.setTextColor(c, false);
	    }else if(fPrefKey.equals("ColorsBackground")){
		fPreviewPane.setBackgroundColor(c, false);
	    }else{
		fPreviewPane.setMSyntaxColor(fPrefKey, c, false);
	    }
	}
    }
    
    
    /**
     * Two-column grid of label and picker rows, used for both color groups; a titled border is
     * added only when a title is given. An entry's index is the order of its addItem call.
     */
    private class SyntaxHighlightingColorPanel extends MJPanel{
	/**
	 * Always equals fColorVector.size(), since both change only in addItem.
	 */
	private int fNumEntries;
	private Vector fColorVector;

	protected SyntaxHighlightingColorPanel(final String titleString) {
	    setLayout(new MGridLayout(0, 2, 20, 3, MGridLayout.ROW_VARIABLE));	    

	    fNumEntries = 0;
	    fColorVector = new Vector();

	    if(titleString != null){
		final TitledBorder title = BorderFactory.createTitledBorder(new EtchedBorder(), titleString); 
		final Font titleFont = title.getTitleFont();
		title.setTitleFont(new Font(titleFont.getName(), Font.BOLD, titleFont.getSize()));
		setBorder(title);
	    }
	}

	/*
	 * Returns the ColorPicker component.
	 */
	public ColorPicker addItem(final String name, final String prefsKey, final Color color){
	    final MJLabel label = new MJLabel(name);
	    final ColorPicker colorPicker = new ColorPicker(ColorPicker.NO_OPTIONS, ColorPicker.NO_ICON, "Color"); // NOI18N

	    // The item is stored before the row is laid out, keeping vector indexes in step with the
	    // rows on screen.
	    fColorVector.add(new ColorItem(label, colorPicker, prefsKey));
	    // The value is set before the listener is attached, so the starting color does not go
	    // through ColorPickerActionListener.
	    colorPicker.setValue(color);
	    colorPicker.addActionListener(new ColorPickerActionListener(prefsKey));
	    colorPicker.getAccessibleContext().setAccessibleName(new StringBuffer().append(name).append(" ").append(sRes.getString("gpcp.acc.ColorPicker")).toString());
	    MJPanel itemPanel = new MJPanel(new BorderLayout());
	    itemPanel.add(label, BorderLayout.WEST);
	    itemPanel.add(colorPicker, BorderLayout.EAST);
	    add(itemPanel);

	    fNumEntries++;

	    return colorPicker;
	}

	public int getNumEntries() { return fNumEntries; }
	/**
	 * Casts the picker's value to Color; an index outside 0 to getNumEntries()-1 makes
	 * Vector.elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public Color getColor(final int index){
	    return (Color)((ColorItem)fColorVector.elementAt(index)).getColorPicker().getValue();
	}
	public void setColor(final int index, final Color c){
	    ((ColorItem)fColorVector.elementAt(index)).getColorPicker().setValue(c);
	}
	public String getPrefsKey(final int index) { return ((ColorItem)fColorVector.elementAt(index)).getPrefsKey(); }
	
	/**
	 * Overrides JComponent.setEnabled without calling super: it toggles each row's label and
	 * picker, but not the panel's own enabled flag.
	 */
	public void setEnabled(final boolean enabled){
	    for(int i = 0; i < fColorVector.size(); ++i) ((ColorItem)fColorVector.elementAt(i)).setEnabled(enabled);
	}

	/**
	 * Pairs a row's label and picker with the preference key used when saving and when routing
	 * preview updates.
	 */
	private class ColorItem{
	    private MJLabel fLabel;
	    private ColorPicker fColorPicker;
	    private String fPrefsKey;

	    public ColorItem(final MJLabel label, final ColorPicker colorPicker, final String key){
		fLabel = label;
		fColorPicker = colorPicker;
		fPrefsKey = key;
	    }

	    public MJLabel getLabel() {return fLabel;}
	    public ColorPicker getColorPicker() {return fColorPicker;}
	    public String getPrefsKey() { return fPrefsKey; }
	    
	    public void setEnabled(final boolean enabled){
		fLabel.setEnabled(enabled);
		fColorPicker.setEnabled(enabled);
	    }
	}
    }
    
    //----------------- Help --------------------------------------------
    public static String[] getHelpInfo()  {
        // Help map file for "matlab"/"matlab_env", followed by the topic ID for this page.
        String[] helpPath = new String[] {MLHelpServices.getMapfileName("matlab", "matlab_env"),
                "matlab_env_colors_prefs"}; //$NON-NLS-1$
        return helpPath;
    }
}
