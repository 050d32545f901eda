/*
 * Builds a modal dialog in which the user either picks a template to create a new layout, with an
 * optional destination file to save it to, or picks a recently used file to open. Construction
 * positions the dialog and parses the template XML. It fills a New tab with the template list, the
 * group chooser, the preview and the save-on-create controls. Only for the startup origin does it
 * add an Open tab listing recent files that still exist. Inner listener classes react to list
 * actions, buttons, tab switches and group changes, and store the choice as a SelectionResult
 * before disposing the dialog, so callers read getResult after the modal dialog returns and get
 * null if no choice was recorded. The browse buttons only notify registered
 * LayoutNewDialogListeners, which can hand a chosen path back through setSaveDestination or
 * setSelectionResult.
 */
package com.mathworks.ide.layout;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwt.MWBorderLayout;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.util.FileUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The super call passes true, so the dialog is modal and showing it blocks the caller until one of
 * the listeners disposes it.
 */
public class LayoutNewDialog extends MWDialog {
    
    /**
     * Rows map one to one onto fTemplates: the row at offset i from getFirstItem shows
     * fTemplates[i]. It stays null when the template file could not be parsed.
     */
    private GUIDETreeList TemplatesList;
    private MWCombobox TemplateGroups;
    private MWImageCanvas ImagePreviewPane;
    private MWCheckbox SaveOption;
    private MWTextField FilenameText;
    private MWButton SaveBrowseButton;
    /**
     * Created only for the startup origin when the recent-file history has entries; while null,
     * the tab listener disables the OK button on the Open tab.
     */
    private GUIDETreeList RecentList;
    private MWButton OpenBrowseButton;
    /**
     * Shared by both tabs: its label switches between the OK and Open texts, and OKButtonListener
     * decides what to do from that label.
     */
    private MWButton OKButton;
    private MWButton CancelButton;
    private MWButton HelpButton;
    
    private static String sDialogName = 
            LayoutEditor.sLayoutBundle.getString("dialog.title");
    private static String sDialogTitle = 
            LayoutEditor.sLayoutBundle.getString("dialog.title");
    private static String sOKButtonLabel = 
            LayoutEditor.sLayoutBundle.getString("dialog.okbutton");
    private static String sOpenButtonLabel = 
            LayoutEditor.sLayoutBundle.getString("dialog.openbutton");
    private static String sBrowseButtonLabel = 
            LayoutEditor.sLayoutBundle.getString("dialog.browsebutton");
    private static String sTabPanelNew =  
            LayoutEditor.sLayoutBundle.getString("dialog.tabnewlabel");
    private static String sTabPanelOpen =  
            LayoutEditor.sLayoutBundle.getString("dialog.tabopenlabel");
    private static String sSaveTitle =  
            LayoutEditor.sLayoutBundle.getString("dialog.savetitle");
    /**
     * One icon path is reused for every template row and every recent-file row.
     */
    private static String sGUIDETmplIconPath = "/com/mathworks/mwt/resources/matlabicon.gif";
    private static String NO_DEST_WARN =
            "No destination specified in the " + sSaveTitle + " field.";
    private static String NO_DIR_WARN = " doesn't exist.";
    private static String NO_FILE_WARN = " No file name specified";
    /**
     * Added to the top edge when the dialog is placed for a parent frame, and used again when
     * placing alert frames.
     */
    private static int sDialogVIndent = 25;
    private static int sDialogDefHeight = 384;
    private static int sDialogDefWidth = 554;
    /**
     * Hidden owner frame shared by every dialog built without an explicit parent; the static
     * initializer creates it once.
     */
    private static MWFrame sFrame = null;
    private static String sPathSep = File.separator;
    /**
     * Origin value that adds the Open tab; it is compared ignoring case.
     */
    private static String sStartup = "STARTUP";
    /**
     * Event codes for fireLayoutNewDialogEvent; the two browse buttons send sBrowseForSave and
     * sBrowseForOpen.
     */
    public static final int sBrowseForSave = 0;
    public static final int sBrowseForOpen = 1;
    public static final int sOKButtonPress = 2;
    public static final int sHelpButtonPress = 3;
    
    // Template Info
    public static final String sTemplateInfoPath = 
            FileUtils.fromJavaPath(Matlab.matlabRoot() + "/toolbox/matlab/uitools/");
    public static final String sTemplateID = "templateid";
    public static final String sSourceLabel = "source";
    public static final String sSaveFlag = "saveflag";
    public static final String sFileName = "filename";

    // Format constants
    public static final int sXML_FORMAT = 0;
    public static final int sTEXT_FORMAT = 1;
    
    /**
     * Static, so the save-on-create checkbox starts in the state it had when a template was last
     * chosen in an earlier dialog in the same process.
     */
    private static boolean sSaveState = false;

    /**
     * Kept after construction so the group combobox can ask it for another group's templates.
     */
    private TemplateParser fTemplateParser;
    private String fTemplateGroupNames[];
    private TemplateInfo[] fTemplates = null;
    /**
     * Null until a template or file is chosen; getResult returns it after the dialog closes.
     */
    private SelectionResult fResult = null;
    /**
     * Set when a list action has already handled the chosen template, so that the next OK press
     * only clears the flag instead of handling the template a second time.
     */
    private boolean actionFlag = false;
    /**
     * Created on first use by addLayoutNewDialogListener and reset to null when its last listener
     * is removed.
     */
    private Vector fLayoutNewDialogListener;
    
    static {
        sFrame = new MWFrame();
    }
    
    /**
     * Uses the startup origin, so the Open tab is included.
     */
    public LayoutNewDialog() {
        this(sStartup);
    }

    /**
     * Parents the dialog to the shared hidden frame, so doInit takes the branch for a non-null
     * parent.
     */
    public LayoutNewDialog(String origin) {
        this(sFrame, origin);
    }
    
    /**
     * The third argument true makes the dialog modal; init then builds all content before the
     * constructor returns.
     */
    public LayoutNewDialog(Frame parent, String origin) {
        super(parent, sDialogTitle, true);

        init(parent, origin);
    }
    
    /**
     * The content is built before the constructor returns, so the dialog is sized and filled
     * before it is shown.
     */
    private void init(final Frame parent, final String origin) {
        doInit(parent, origin);
    }

    private void doInit(Frame parent, String origin) {
        // set the unique name for the dialog
        setName(sDialogName);

        setResizable(false);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Without a parent the dialog is centred horizontally and set a third of the way down. For
        // example, on a 1280x1024 screen x = (1280 - 554) / 2 = 363 and y = (1024 - 384) / 3 =
        // 213.
        if (null == parent) {
            Rectangle bounds = new Rectangle();
            bounds.x = (screenSize.width - sDialogDefWidth) / 2;
            bounds.y = (screenSize.height - sDialogDefHeight) / 3;
            bounds.width = sDialogDefWidth;
            bounds.height = sDialogDefHeight;
            setBounds(bounds);
        } else {
            // Only the presence of the parent matters here: its bounds object is reused, but x and
            // y are overwritten and its size is ignored.
            Rectangle bounds = parent.getBounds();

            bounds.x = (screenSize.width - sDialogDefWidth) / 2;
            bounds.y = (screenSize.height - sDialogDefHeight) / 3;

            // Clamping keeps the dialog on screen; on a screen narrower than 554 pixels, x becomes
            // 0.
            if (bounds.x < 0)
                bounds.x = 0;
            else if (bounds.x > (screenSize.width - sDialogDefWidth))
                bounds.x = (screenSize.width - sDialogDefWidth);

            // The lower clamp subtracts the indent so that adding it back in setBounds leaves the
            // bottom edge exactly at the screen edge.
            if (bounds.y < 0)
                bounds.y = 0;
            else if (bounds.y > (screenSize.height - sDialogDefHeight))
                bounds.y = (screenSize.height - sDialogDefHeight - sDialogVIndent);

            // The indent moves the dialog 25 pixels down, so the 1280x1024 example ends at y =
            // 238.
            setBounds(bounds.x, bounds.y + sDialogVIndent, sDialogDefWidth,
                    sDialogDefHeight);
        }

        // Content must exist before initSelection runs, because that method uses TemplatesList,
        // ImagePreviewPane and fTemplates.
        populateDialog(origin);
        
        initSelection();
    }

    /**
     * Selects the first row and shows the preview of the template at offset 0 of fTemplates, which
     * must hold the group currently listed. It does nothing when no templates were parsed.
     */
    public void initSelection() {
        if (this.TemplatesList != null) {
            this.TemplatesList.selectItem(this.TemplatesList.getFirstItem());

            int nCurrentIndex = (this.TemplatesList.getFirstSelectedItem() - this.TemplatesList.getFirstItem());
            this.ImagePreviewPane.setImage(fTemplates[nCurrentIndex].getPreview());
            this.ImagePreviewPane.repaint();
        }
    }
   
    /**
     * Puts the buttons along the bottom and a tab panel in the centre. Reading the template data
     * here also sets fTemplateParser, fTemplateGroupNames and fTemplates as a side effect.
     */
    private void populateDialog(String origin) {
        MWPanel mainPanel = new MWPanel(new MWBorderLayout());
        mainPanel.setInsets(new Insets(5, 5, 5, 5));

        // Button Panel
        MWPanel buttonPanel = new MWPanel(new MWGridLayout(2, 2, 0, 0,
                131072));

        MWPanel flowLayPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        MWPanel gridLayPanel = new MWPanel(new MWGridLayout(1, 3, 5, 0));
        gridLayPanel.setInsets(new Insets(10, 0, 0, 0));

        this.OKButton = new MWButton(sOKButtonLabel);
        gridLayPanel.add(this.OKButton);
        this.OKButton.addActionListener(new OKButtonListener());
        this.setDefaultButton(this.OKButton);

        this.CancelButton = new MWButton(LayoutEditor.sLayoutBundle
                .getString("dialog.cancelbutton"));
        gridLayPanel.add(this.CancelButton);
        this.CancelButton.addActionListener(new CancelButtonListener());
        
        this.HelpButton = new MWButton(LayoutEditor.sLayoutBundle
                .getString("dialog.helpbutton"));
        gridLayPanel.add(this.HelpButton);
        this.HelpButton.addActionListener(new HelpButtonListener());
                
        flowLayPanel.add(gridLayPanel);
        buttonPanel.add(flowLayPanel);
        mainPanel.add(buttonPanel, "South");

        // Tab Panel
        MWTabPanel tabPanel = new MWTabPanel(1, 0);
        tabPanel.addItemListener(new TabPanelListener());

        // New Tab Panel
        MWPanel borderLevelPanel = new MWPanel(new MWBorderLayout(10, 10));
        borderLevelPanel.setInsets(new Insets(10, 5, 5, 5));
        borderLevelPanel.setOpaque(false);

        // A parse failure yields a null parser, which leaves both group names and templates null
        // so the New tab shows only a no-template label.
        fTemplateParser = parseTemplate();
        fTemplateGroupNames = (null == fTemplateParser) ? null : fTemplateParser.getTemplateGroupNames();
        fTemplates = (null == fTemplateParser) ? null : fTemplateParser.getTemplates(fTemplateParser
                .getDefaultGroupIndex());

        if (null != fTemplateGroupNames && null != fTemplates) {
            MWPanel templateLevelPanel = new MWPanel(new MWBorderLayout(10, 10));

            this.TemplatesList = new GUIDETreeList(this, true);

            // A group chooser appears only with two or more groups; with a single group, that
            // group's name becomes the list header instead.
            if (fTemplateGroupNames.length > 1) {
                TemplateGroups = new MWCombobox(fTemplateGroupNames[0],
                        fTemplateGroupNames);
                TemplateGroups.setTextEditable(false);
                // The combobox is built with the first group's name and then moved to the parser's
                // default group, matching the templates loaded above.
                TemplateGroups.setSelectedIndex(fTemplateParser.getDefaultGroupIndex());
                TemplateGroups.addActionListener(new TemplateGroupsListener());
                templateLevelPanel.add(TemplateGroups, "North");
            } else {
                this.TemplatesList
                        .setHeader(fTemplateGroupNames[fTemplateParser
                                .getDefaultGroupIndex()]);
            }

            // One listener object handles both the action events and the item events of the list.
            GUIDETreeListListener listener = new GUIDETreeListListener();
            this.TemplatesList.addActionListener(listener);
            this.TemplatesList.addItemListener(listener);

            for (int i = 0; i < fTemplates.length; i++) {
                this.TemplatesList.add(fTemplates[i].getName());
                // A fresh image resource is created for each row, all from the same icon path.
                MWImageResource icon = new MWImageResource(sGUIDETmplIconPath);
                TemplatesList.setItemIcon(TemplatesList.getLastItem(), icon
                        .getImage());
            }

            templateLevelPanel.add(this.TemplatesList, "Center");
            borderLevelPanel.add(templateLevelPanel, "West");

            // Preview Panel
            MWGroupbox previewGroup = new MWGroupbox(LayoutEditor.sLayoutBundle
                    .getString("dialog.previewlabel"));
            previewGroup.setLayout(new MWBorderLayout(10, 10));
            previewGroup.setStyle(0);
            this.ImagePreviewPane = new MWImageCanvas();
            previewGroup.add(this.ImagePreviewPane, "Center");
            borderLevelPanel.add(previewGroup, "Center");

        } else {
            // Shown in place of the list and the preview, so TemplatesList and ImagePreviewPane
            // stay null.
            borderLevelPanel.add(new MWLabel(LayoutEditor.sLayoutBundle
                    .getString("dialog.notemplatelabel"), 1));
        }

        // Bottom Panel
        MWPanel borderPanel = new MWPanel(new MWBorderLayout(5, 5));
        MWPanel flowPanel = new MWPanel(new MWBorderLayout(5, 5));
        flowPanel.setInsets(new Insets(15, 0, 0, 0));

        // Save On Create Option
        SaveOption = new MWCheckbox(LayoutEditor.sLayoutBundle
                .getString("dialog.savelabel"));
        SaveOption.addItemListener(new SaveOnCreateListener());
        // The default destination is the first untitled name not yet taken in the current MATLAB
        // folder; see getSuggestedFileName.
        FilenameText = new MWTextField(getSuggestedFileName(MatlabPath.getCWD()));
        SaveBrowseButton = new MWButton(sBrowseButtonLabel);
        SaveBrowseButton.addActionListener(new BrowseSaveButtonListener());

        // Restores the checkbox from sSaveState. The field and the browse button are enabled only
        // while the box is checked, the same rule SaveOnCreateListener applies later.
        if (sSaveState) {
            SaveOption.setState(sSaveState);
            FilenameText.setEnabled(true);
            SaveBrowseButton.setEnabled(true);
        } else {
            SaveOption.setState(sSaveState);
            FilenameText.setEnabled(false);
            SaveBrowseButton.setEnabled(false);
        }
        
        flowPanel.add(SaveOption, "West");
        flowPanel.add(FilenameText, "Center");
        flowPanel.add(SaveBrowseButton, "East");
        
        borderPanel.add(flowPanel, "Center");
        
        // Add to Border Level Panel
        borderLevelPanel.add(borderPanel, "South");

        // Add border level panel to tabbed panel
        tabPanel.addPanel(sTabPanelNew, borderLevelPanel);

        // Open Tab Panel        
        if (origin.equalsIgnoreCase(sStartup)) {

            MWPanel openPanel = new MWPanel(new MWBorderLayout(10, 10));
            openPanel.setInsets(new Insets(10, 5, 5, 5));
            openPanel.setOpaque(false);

            // Stays true when the history is empty or no listed file exists any more; a no-history
            // label is then shown instead of the list.
            boolean isNoFilesPresent = true;
            // History entries are read by position from 1 to n inclusive.
            int n = LayoutMRUFiles.getMRUListSize();

            MWPanel innerPanel = new MWPanel(new MWBorderLayout());
            
            if (n > 0) {
                // Recent Option
                RecentList = new GUIDETreeList(this, true);
                RecentList.setHeader(LayoutEditor.sLayoutBundle
                        .getString("dialog.recentlabel"));
                GUIDETreeListListener listener = new GUIDETreeListListener();
                this.RecentList.addActionListener(listener);
                this.RecentList.addItemListener(listener);

                for (int i = 1; i <= n; i++) {
                    String filename = LayoutMRUFiles.getItem(i);

                    // Add files only if exist                    
                    if (FileUtils.fileExists(filename)) {
                        this.RecentList.add(filename);

                        MWImageResource icon = new MWImageResource(sGUIDETmplIconPath);
                        this.RecentList.setItemIcon(this.RecentList
                                .getLastItem(), icon.getImage());

                        if (isNoFilesPresent)
                            isNoFilesPresent = false;
                    }
                }

                // Preselects the first listed file so that the Open action has a target.
                this.RecentList.selectItem(this.RecentList.getFirstItem());
            }

            if (isNoFilesPresent) {
                innerPanel.add(new MWLabel(LayoutEditor.sLayoutBundle
                        .getString("dialog.nohistorylabel"), 1));
            } else {
                innerPanel.add(RecentList, "Center");
            }

            openPanel.add(innerPanel, "Center");

            MWPanel browsePanel = new MWPanel(new FlowLayout(
                    FlowLayout.RIGHT, 0, 0));
            browsePanel.setInsets(new Insets(15, 0, 0, 0));
            
            this.OpenBrowseButton = new MWButton(sBrowseButtonLabel);
            this.OpenBrowseButton.addActionListener(new BrowseOpenButtonListener());
            browsePanel.add(this.OpenBrowseButton);
            
            openPanel.add(browsePanel, "South");
            
            tabPanel.addPanel(sTabPanelOpen, openPanel);
        }

        mainPanel.add(tabPanel, "Center");
        // The dialog always opens on the New tab.
        tabPanel.showPanel(0);
        add(mainPanel, "Center");

    }

    /**
     * Reads the localized variant of templateinfo.xml from sTemplateInfoPath. Any exception during
     * construction or parsing yields null, which populateDialog treats as having no templates.
     */
    private TemplateParser parseTemplate() {
        TemplateParser xmlParser = null;

        try {
            xmlParser = new TemplateParser();
            xmlParser.parseTemplateInfo(FileUtils
                    .getLocalizedFilename(sTemplateInfoPath
                            + "templateinfo.xml"),
                    0);
        } catch (Exception e) {
            return null;
        }

        return xmlParser;
    }

    /**
     * Tries untitled, untitled1, untitled2 and so on in path, and returns the first name for which
     * neither a .fig nor an .m file exists, with .fig appended. For example, if /work holds
     * untitled.fig and untitled1.m, the result is /work/untitled2.fig. The loop ends only through
     * its return.
     */
    public String getSuggestedFileName(String path) {
        boolean doesFileExist = true;
        int nFileCount = 0;

        // Adds a separator so that the folder and the base name do not run together.
        if (!path.endsWith(sPathSep))
            path = path + sPathSep;

        while (doesFileExist) {
            String filename = path + "untitled";
            if (nFileCount > 0) {
                filename += nFileCount;
            }
            File figFile = new File(filename + ".fig");
            File mFile = new File(filename + ".m");

            if (!figFile.exists() && !mFile.exists()) {
                doesFileExist = false;
                filename += ".fig";
                return filename;
            }

            nFileCount += 1;
        }

        return null;
    }
    
    /**
     * Checks the destination step by step. At the first problem it shows an alert and returns
     * focus to the file name field. Only when every check passes, or the user agrees to replace,
     * does it store a SelectionResult and dispose the dialog.
     */
    public void validateDestinationFile(String btnLabel, String sourceFileName, String destFileName, boolean saveFlag) {
        boolean proceed = false;
        
        // Null or empty input skips straight to the missing-destination alert at the end.
        if (destFileName != null && !(destFileName.equalsIgnoreCase(""))) {
            File fileObject = new File(destFileName);
            
            // A folder alone gives no file name to save to.
            if (fileObject.isDirectory()) {
                layoutAlertDialog(null, sSaveTitle, NO_FILE_WARN, 1,
                                  "/com/mathworks/mwt/dialog/resources/erroricon.gif");
                this.FilenameText.requestFocus();
                return;
            } else {
                
                String dirPath = fileObject.getParent();
                String fileNameOnly = fileObject.getName();

                // A bare file name with no folder is resolved against the current MATLAB folder.
                if (dirPath == null)
                    dirPath = MatlabPath.getCWD();
                
                if (!dirPath.endsWith(sPathSep))
                    dirPath += sPathSep;

                File dirObject = new File(dirPath);

                if (!(dirObject.exists())) {
                    layoutAlertDialog(null, sSaveTitle, dirObject
                            .getAbsolutePath()
                            + NO_DIR_WARN, 1);
                    this.FilenameText.requestFocus();
                    return;
                }
                
                // Writability is probed by creating and then deleting a tempdir subfolder; if
                // mkdir fails, the folder is reported as possibly read only.
                File tmpDir = new File(dirPath+"tempdir");
                if (tmpDir.mkdir()) tmpDir.delete();
                else {
                    layoutAlertDialog(null, sSaveTitle, "Error writing files. Check if " + dirObject.getAbsolutePath() 
                            + " is read only.", 1);
                    this.FilenameText.requestFocus();
                    return;
                }

                String fullFilename = dirPath + fileNameOnly;
                
                // strip off file extension if exist, and append automatically .fig & .m
                int dotIndex = fullFilename.lastIndexOf('.');
                if (dotIndex != -1 && dotIndex > fullFilename.lastIndexOf(sPathSep))
                    fullFilename = fullFilename.substring(0, dotIndex);

                File figFile = new File(fullFilename + ".fig");
                File mFile = new File(fullFilename + ".m");

                // If either of the two files exists, the user is asked whether to replace it.
                if (!figFile.exists() && !mFile.exists()) {
                    proceed = true;
                } else {

                    // Passing 3 asks a question whose reply is compared with MWAlert.YES and
                    // MWAlert.NO; any other reply leaves the dialog open without moving focus.
                    int retVal = layoutAlertDialog(null, sSaveTitle, figFile
                            .getAbsolutePath()
                            + " or "
                            + mFile.getAbsolutePath()
                            + " already exists.\nDo you want to replace it?",
                            3);

                    if (retVal == MWAlert.YES) {
                        // Replacing a GUI that LayoutEditor reports as open is refused before any
                        // writability check.
                        if (LayoutEditor.isGUIOpen(figFile.getAbsolutePath())) {
                            layoutAlertDialog(null, sSaveTitle, "File: \n"
                                    + figFile.getAbsolutePath()
                                    + "\nis already open in GUIDE. Cannot save to an open GUI.",
                                    1,
                                    "/com/mathworks/mwt/dialog/resources/erroricon.gif");
                            this.FilenameText.requestFocus(); //select focus
                            return;
                        } 
                        // When either file is not writable, the user is asked a second time, and a
                        // YES still lets the save go ahead.
                        if (figFile.canWrite() && mFile.canWrite()) {
                            proceed = true;
                        } else {
                            retVal = layoutAlertDialog(null, sSaveTitle, figFile
                                    .getAbsolutePath()
                                    + " or "
                                    + mFile.getAbsolutePath() 
                                    + " is not writable on disk.\nDo you want to overwrite it?",
                                    3);
                            if (retVal == MWAlert.YES)
                                proceed = true;
                            else if (retVal == MWAlert.NO)
                                this.FilenameText.requestFocus();
                        }
                    } else if (retVal == MWAlert.NO)
                        this.FilenameText.requestFocus();
                }
                
                if (proceed) {
                    /** Save Layout dialog returns force selected file name */
                    this.fResult = new SelectionResult(btnLabel, sourceFileName, figFile.getAbsolutePath(),saveFlag);
                    this.dispose();
                } 
            }
        } else {
            layoutAlertDialog(null, sSaveTitle, NO_DEST_WARN, 1,
                    "/com/mathworks/mwt/dialog/resources/erroricon.gif");
            this.FilenameText.requestFocus();
        }
    }

    /**
     * Uses the default alert icon.
     */
    protected int layoutAlertDialog(MWFrame parent, String title,
            String message, int orientation) {
        return layoutAlertDialog(parent, title, message, orientation,
                "/com/mathworks/mwt/dialog/resources/alerticon.gif");
    }

    /**
     * Uses the given frame, or a new one, set over this dialog 5 pixels lower (indent 25 minus 20)
     * as the alert's parent. After setVisible returns, the frame is disposed and the alert's reply
     * is returned.
     */
    protected int layoutAlertDialog(MWFrame parent, String title,
            String message, int orientation, String iconPath) {
        MWFrame pFrame = null;
        if (parent == null) {
            pFrame = new MWFrame();
        } else {
            pFrame = parent;
        }
        Rectangle bounds = this.getBounds();
        pFrame.setBounds(bounds.x, bounds.y + sDialogVIndent - 20, bounds.width,
                bounds.height);
        MWAlert alert = new MWAlert(pFrame, title, message, orientation, null,
                iconPath);
        alert.setVisible(true);
        pFrame.dispose();
        return alert.getReply();
    }
    
    /**
     * Closing the window stores nothing, so getResult keeps whatever was recorded before, which is
     * null if nothing was.
     */
    public void windowClosing(WindowEvent e) {
        this.dispose();
    }

    public void dispose() {

        super.dispose();
    }

    
    /**
     * Record of one choice: the button label that produced it, the template file to start from
     * (null for opened files), the destination or the file to open (empty when a template is used
     * without saving), and whether save-on-create was on.
     */
    private class SelectionResult {
        String fBtnLabel;
        String fTemplateFileName;
        String fDestFileName;
        boolean fSaveFlag;
        
        public SelectionResult(String btnLabel, String tmplFileName,
                               String destFileName, boolean saveFlag) {
            fBtnLabel = btnLabel;
            fTemplateFileName = tmplFileName;
            fDestFileName = destFileName;
            fSaveFlag = saveFlag;
        }
        
        public String getButtonLabel() {
            return fBtnLabel;
        }
        
        public String getTemplateFileName() {
            return fTemplateFileName;
        }
        
        public String getDestFileName() {
            return fDestFileName;
        }
        
        public boolean isSaveOn() {
            return fSaveFlag;
        }
    }
    
    public SelectionResult getResult() {
        return fResult;
    }
    
    /**
     * Records a file chosen outside the dialog, labelled with the browse text and with no
     * template; a null filename records nothing. It does not close the dialog.
     */
    public void setSelectionResult(String filename) {
        
        if (null != RecentList) {            
            RecentList.repaint();
        }
        
        if (null != filename) {
            fResult = new SelectionResult(sBrowseButtonLabel, null, filename, false);
        }
    }
    
    /**
     * Only fills the destination field; validation happens later, when a template is chosen with
     * save-on-create checked.
     */
    public void setSaveDestination(String filename) {
        if (null != TemplatesList) {            
            TemplatesList.repaint();
        }
        
        
        if (null != filename) {
            FilenameText.setText(filename);
        }
    }
    
    // Tree list that remembers the last selected index so that an item stays selected.
    private static class GUIDETreeList extends MWTList implements FocusListener {
        /**
         * Offset from getFirstItem of the last selected row; it starts at 0, the first row.
         */
        int fLastSelectedIndex;
        private final LayoutNewDialog owner;
        
        public GUIDETreeList(LayoutNewDialog owner, boolean header) {
            super(header);
            this.owner = owner;
            fLastSelectedIndex = 0;
            // Single selection matches the listeners, which read only the first selected item.
            setMultiSelection(false);
            setWholeItemSelect(true);
            addFocusListener(this);
            setHiliteItemHilite(true);
            setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        
        /**
         * Returning true lets keyboard focus traversal reach the list.
         */
        public boolean isFocusTraversable() {
            return true;
        }
        
        public void focusGained(FocusEvent e) { }
        
        public void focusLost(FocusEvent e) { }
        
        public void setLastSelectedIndex(int index) {
            this.fLastSelectedIndex = index;
        }
        
        public int getLastSelectionIndex() {
            return fLastSelectedIndex;
        }
        
    }
    
    /**
     * Serves both the template list and the recent list, telling them apart by comparing the event
     * source with the TemplatesList and RecentList fields.
     */
    private class GUIDETreeListListener implements ActionListener, ItemListener {
        
        public void actionPerformed(ActionEvent e) {
            GUIDETreeList list = (GUIDETreeList) e.getSource();
            // Offset of the selected row from the first row; for the template list it indexes
            // fTemplates.
            int nIndex = list.getFirstSelectedItem() - list.getFirstItem();
            
            if (list.equals(TemplatesList)) {
                
                if (nIndex >= 0 && nIndex < list.getRows()) {                    

                    String sourceFile = fTemplates[nIndex].getFilename();
                    String destFile = FilenameText.getText();
                    // Marks the template as handled so that a following OK press does not handle
                    // it again.
                    actionFlag = true;
                    // The checkbox state is copied to the static field so the next dialog starts
                    // with it.
                    sSaveState = SaveOption.getState();
                    
                    if (sSaveState) {
                        validateDestinationFile(sOKButtonLabel, sourceFile, destFile, sSaveState);
                    } else {
                        // Without saving, the destination is an empty string and the dialog closes
                        // at once.
                        fResult = new SelectionResult(sOKButtonLabel, sourceFile, "", sSaveState);
                        dispose();
                    }
                }
                
            } else if (list.equals(RecentList)) {
                
                if (nIndex >= 0 && nIndex < list.getRows()) {
                    
                    String fileName = list.getItemString(list.getFirstSelectedItem());
                    fResult = new SelectionResult(sOpenButtonLabel, null, fileName, false);
                }
                // The dialog closes even when no valid row is selected, leaving fResult unchanged.
                dispose();
            }
        }
        
        public void itemStateChanged(ItemEvent e) {
            GUIDETreeList list = (GUIDETreeList) e.getSource();
            int nIndex = list.getFirstSelectedItem() - list.getFirstItem();
            
            // A negative offset is treated as no selection: the remembered row is selected again
            // and nothing else changes, so the list keeps one row selected.
            if (nIndex < 0) {
                
                nIndex = list.getLastSelectionIndex();
                list.selectItem(list.getFirstItem() + nIndex);
                return;
            }
            
            // Remembers the row so that it can be restored when the selection is lost.
            list.setLastSelectedIndex(nIndex);
            
            if (list.equals(TemplatesList)) {
                // Exceptions while setting or drawing the preview are swallowed so they do not
                // interrupt the selection.
                try {
                    ImagePreviewPane.setImage(fTemplates[nIndex].getPreview());
                    ImagePreviewPane.repaint();
                    
                } catch (Exception ex) {
                } 
            }                             
        }
    }
    
    /**
     * Retargets the shared OK button when the tab changes, identifying the tab by comparing the
     * panel name with the static tab labels. On the Open tab the button is disabled when
     * RecentList was never created.
     */
    private class TabPanelListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            MWTabPanel tabPanel = (MWTabPanel) e.getSource();            
            if (tabPanel.getPanelName(tabPanel.getSelectedIndex()) == sTabPanelNew) {
                OKButton.setLabel(sOKButtonLabel);
                // Invalidating before the repaint lets the layout adjust to the new label.
                OKButton.invalidate();
                OKButton.repaint();
                OKButton.setEnabled(true);
                if (TemplatesList != null)
                    TemplatesList.requestFocus();
            } else if (tabPanel.getPanelName(tabPanel.getSelectedIndex()) == sTabPanelOpen) {
                OKButton.setLabel(sOpenButtonLabel);
                OKButton.invalidate();
                OKButton.repaint();
                if (RecentList != null) {
                    OKButton.setEnabled(true);
                    RecentList.requestFocus();
                } else {
                    OKButton.setEnabled(false);
                }
            }
        }        
    }
    
    /**
     * Branches on the button's current label, which TabPanelListener sets to one of the two static
     * labels.
     */
    private class OKButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            
            String actionCommand = ((MWButton)e.getSource()).getLabel();
            
            if (actionCommand == sOKButtonLabel) {
                
                // A template already handled by a list action is not handled again; the flag is
                // only cleared.
                if (actionFlag) {
                    actionFlag = false;
                } else {
                
                    try {
                        int nIndex = TemplatesList.getFirstSelectedItem() - TemplatesList.getFirstItem();

                        if (nIndex >= 0 && nIndex < TemplatesList.getRows()) {
                            String sourceFile = fTemplates[nIndex].getFilename();
                            String destFile = FilenameText.getText();
                            sSaveState = SaveOption.getState();

                            if (sSaveState) {
                                validateDestinationFile(actionCommand, sourceFile, destFile, sSaveState);
                            } else {
                                fResult = new SelectionResult(actionCommand, sourceFile, "", sSaveState);
                                dispose();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception in this branch, including one from an absent template list
                        // after a parse failure, falls back to LayoutEditor.newLayoutEditor and
                        // closes the dialog.
                        LayoutEditor.newLayoutEditor();
                        dispose();
                    }
                }
            } else if (actionCommand == sOpenButtonLabel) {
                // The button is enabled on the Open tab only when RecentList exists.
                int nIndex = RecentList.getFirstSelectedItem() - RecentList.getFirstItem();
                if (nIndex >= 0 && nIndex < RecentList.getRows()) {
                    String fileName = RecentList.getItemString(RecentList.getFirstSelectedItem());
                    fResult = new SelectionResult(actionCommand, null, fileName, false);
                }
                // As with the recent list's action, the dialog closes whether or not a row was
                // selected.
                dispose();
            }
        }
    }
    
    private class CancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Closes without storing a result.
            dispose();
        }
    }
    
    private class HelpButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Opens the topic guide_templates through the GUI-creation map file under the
            // documentation root.
            String uri = MLHelpServices.getDocRoot() + "/techdoc/creating_guis/creating_guis.map";
            String target = "guide_templates";
            MLHelpServices.cshDisplayTopic(LayoutNewDialog.this, uri, target);
        }
    }
    
    private class BrowseSaveButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
           // Only notifies listeners; they can report a chosen path back through
           // setSaveDestination.
           fireLayoutNewDialogEvent(sBrowseForSave); 
        }
    }
    
    private class BrowseOpenButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
           // Only notifies listeners; they can report a chosen file back through
           // setSelectionResult.
           fireLayoutNewDialogEvent(sBrowseForOpen);
        }
    }
    
    private class SaveOnCreateListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // sSaveState itself is updated only when a template is chosen, not here.
            if (SaveOption.getState()) {
                FilenameText.setEnabled(true);
                SaveBrowseButton.setEnabled(true);
            } else {
                FilenameText.setEnabled(false);
                SaveBrowseButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Swaps fTemplates for the chosen group's templates and rebuilds the rows in the same order,
     * so row offsets keep matching the array; initSelection then selects the first row and shows
     * its preview.
     */
    private class TemplateGroupsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int nTemplateGroupIndex = TemplateGroups.getSelectedIndex();
            fTemplates = fTemplateParser.getTemplates(nTemplateGroupIndex);

            TemplatesList.removeAll();
            for (int i = 0; i < fTemplates.length; i++) {
                TemplatesList.add(fTemplates[i].getName());
                MWImageResource icon = new MWImageResource(sGUIDETmplIconPath);
                TemplatesList.setItemIcon(TemplatesList.getLastItem(), icon.getImage());
            }

            initSelection();
        }
    }   
    
    /**
     * Null listeners and duplicates are ignored; the Vector is created on first use.
     */
    public void addLayoutNewDialogListener(LayoutNewDialogListener listener) {
        if (listener != null) {
            if ( fLayoutNewDialogListener == null)
                fLayoutNewDialogListener = new Vector();
            if (!fLayoutNewDialogListener.contains(listener))
                fLayoutNewDialogListener.addElement(listener);
        }
    }
    
    /**
     * Drops the Vector once it is empty, so fireLayoutNewDialogEvent sees null again.
     */
    public void removeLayoutNewDialogListener(LayoutNewDialogListener listener) {
        if (listener != null && fLayoutNewDialogListener != null) {
            if (fLayoutNewDialogListener.contains(listener))
                fLayoutNewDialogListener.removeElement(listener);
            if (fLayoutNewDialogListener.size() == 0)
                fLayoutNewDialogListener = null;
        }
    }
    
    /**
     * Iterates over a clone, so listeners may add or remove listeners during delivery; every
     * listener receives the same LayoutNewDialogEvent carrying value.
     */
    public void fireLayoutNewDialogEvent(int value) {
        if (fLayoutNewDialogListener != null &&
                fLayoutNewDialogListener.size() > 0) {

            Vector v = (Vector) fLayoutNewDialogListener.clone();
            LayoutNewDialogEvent evt = new LayoutNewDialogEvent(value);
            for (int i = 0; i < v.size(); i++) {
                LayoutNewDialogListener l = (LayoutNewDialogListener) v.elementAt(i);
                if (l != null) 
                    l.layoutNewDialogEvent(evt);
            }

        }
    }
    


    /**
     * Builds a startup dialog, Open tab included, and shows it.
     */
    public static void main(String[] args) {
       LayoutNewDialog l = new LayoutNewDialog(LayoutNewDialog.sStartup);
       l.setVisible(true);
    }
    /**
     * Because the dialog is modal, it is returned only after it has been closed, so the caller can
     * read getResult at once.
     */
    public static LayoutNewDialog getTestDialog()
    {
        LayoutNewDialog dialog = new LayoutNewDialog(sStartup);
        dialog.setVisible(true);
        return dialog;
    }
    
}
