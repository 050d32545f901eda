/*
 * Registers the panels shown in the preferences dialog, each as a label path plus the name of the
 * class that implements it. A child's label is the parent label, a dot and its own label. Mode 0
 * registers every group plus the panels described by installed product info. Mode 1 registers only
 * fonts, colors and the editor group without the two codepad panels. Any other mode registers only
 * queued extras. Pairs queued through addInitPanel are registered after the fixed ones on the next
 * call with a non-null dialog, then discarded.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.mlservices.MLPrefsDialog;
import com.mathworks.mlservices.MLPrefsDialogRegistrar;
import com.mathworks.mlwidgets.util.productinfo.PrefPanelItem;
import com.mathworks.mlwidgets.util.productinfo.ProductInfoUtils;
import com.mathworks.util.PlatformInfo;

import java.util.ResourceBundle;
import java.util.Vector;

public class PrefsDialogRegistrar implements MLPrefsDialogRegistrar {

    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");

    /**
     * Delegates to the static accessor on PrefsDialog.
     */
    public MLPrefsDialog getMLPrefsDialog() {
        return PrefsDialog.getMLPrefsDialog();
    }

    /**
     * Flat queue of alternating entries: each even index holds a label and the next index its
     * class name. It is null when nothing is queued.
     */
    private static java.util.Vector sInitPanels = null;

    /**
     * A null dialog returns at once, so queued panels stay queued for a later call.
     */
    static void preRegisterPanels(MLPrefsDialog pd, int mode) {
        if (pd == null)
            return;

        if (mode == 0) {
            String panel = sRes.getString("area.general");
            pd.registerPanel(panel, "com.mathworks.mlwidgets.prefs.GeneralPrefsPanel");
            // Child keys take the form parent, dot, child; a parent label P and a child label C
            // register as "P.C".
            String subArea = panel + "." ;
            pd.registerPanel(subArea + sRes.getString("area.general.matfiles"), "com.mathworks.mlwidgets.prefs.GeneralMatFilePrefsPanel");
            pd.registerPanel(subArea + sRes.getString("area.general.sourcecontrol"), "com.mathworks.mlwidgets.mlservices.scc.SccPrefsPanel");

        }
        
        if (mode == 0 || mode == 1) {
            String panel = sRes.getString("area.fonts");
            pd.registerPanel(panel, "com.mathworks.mlwidgets.prefs.FontPrefsPanel");
            String subArea = panel + "." ;          
            pd.registerPanel(subArea + sRes.getString("area.fontscustom"), "com.mathworks.mlwidgets.prefs.FontCustomPrefsPanel");
            pd.registerPanel(sRes.getString("area.colors"), "com.mathworks.mlwidgets.prefs.ColorPrefsPanel");
        }

        if (mode == 0) {
            String panel = sRes.getString("area.commandwindow");
            pd.registerPanel(panel, "com.mathworks.ide.cmdline.CommandWindowPrefsPanel");
            String subArea = panel + "." ;    
            pd.registerPanel(subArea + sRes.getString("area.commandwindow.keyboard"), "com.mathworks.ide.cmdline.CmdWinPrefsKeyboardPanel");
            pd.registerPanel(sRes.getString("area.commandhistory"), "com.mathworks.ide.cmdline.CommandHistoryPrefsPanel");
        }
        if (mode == 0 || mode == 1) {
            
            String panel = sRes.getString("area.editordebugger");
            pd.registerPanel(panel, "com.mathworks.mde.editor.EditorPrefsGeneralPanel");           
            String subArea = panel + "." ;  
            pd.registerPanel(subArea + sRes.getString("area.editordebugger.display"), "com.mathworks.mde.editor.EditorPrefsDisplayPanel");
            pd.registerPanel(subArea + sRes.getString("area.editordebugger.keyboardandindenting"),"com.mathworks.mde.editor.EditorPrefsKeyboardPanel");
            pd.registerPanel(subArea + sRes.getString("area.editordebugger.language"), "com.mathworks.mde.editor.EditorPrefsLanguagePanel");
            // The two codepad panels are nested under the mode 1 block but registered only in mode
            // 0.
            if (mode == 0) {
                pd.registerPanel(subArea + sRes.getString("area.editordebugger.codepad"), "com.mathworks.mde.editor.EditorPrefsCodepadPanel");
                pd.registerPanel(subArea + sRes.getString("area.editordebugger.codepadImage"), "com.mathworks.mde.editor.EditorPrefsCodepadImagePanel");
            }
            pd.registerPanel(subArea + sRes.getString("area.editordebugger.save"), "com.mathworks.mde.editor.EditorPrefsBackupPanel");
            
        }
        if (mode == 0) {
            
            pd.registerPanel(sRes.getString("area.help"), "com.mathworks.mde.help.HelpPrefsPanel");
            pd.registerPanel(sRes.getString("area.web"), "com.mathworks.mde.webbrowser.WebPrefsPanel");
            pd.registerPanel(sRes.getString("area.currentdirectory"), "com.mathworks.mde.filebrowser.CurrentDirectoryPrefsPanel");
            pd.registerPanel(sRes.getString("area.workspace"), "com.mathworks.mde.workspace.WorkspacePrefsPanel");
            pd.registerPanel(sRes.getString("area.arrayeditor"), "com.mathworks.ide.arrayeditor.ArrayEditorPrefsPanel");
            pd.registerPanel(sRes.getString("area.guide"), "com.mathworks.ide.layout.LayoutPrefs");
            String panel = sRes.getString("area.figurecopytemplate");
            pd.registerPanel(panel, "com.mathworks.page.prefs.FigureStyleOptions");
            String subArea = panel + "." ;  
            // The copy-options child exists only on Windows, although its parent is registered on
            // every platform.
            if (PlatformInfo.isWindows()) {
                pd.registerPanel(subArea + sRes.getString("area.figurecopytemplate.copyoptions"), "com.mathworks.page.prefs.CopyOptions");
            }
        }

        if (mode == 0) {
            // Each product item registers its own panel, then each of its subpanels under
            // "label.sublabel", in the order ProductInfoUtils returns them.
            java.util.Vector panels = ProductInfoUtils.getAllPrefPanels();
            for (int i = 0; i != panels.size(); i++) {
                PrefPanelItem item = (PrefPanelItem) panels.get(i);
                String panelName = item.getLabel();
                pd.registerPanel(panelName, item.getSource());
                for (int j = 0; j != item.getNumSubpanels(); j++) {
                    PrefPanelItem subItem = item.getSubpanelItem(j);
                    pd.registerPanel(panelName + "." + subItem.getLabel(), subItem.getSource());
                }
            }

        }

        // Reads pairs two at a time. The queue is emptied and set to null so that a later call
        // does not register the same panels again.
        if (sInitPanels != null) {
            for (int i = 0; i < sInitPanels.size(); i += 2)
                pd.registerPanel((String) sInitPanels.elementAt(i), (String) sInitPanels.elementAt(i + 1));
            sInitPanels.removeAllElements();
            sInitPanels = null;
        }
    }

    /**
     * Appends the label and then the class name, keeping the pair order that preRegisterPanels
     * reads. The vector is created on first use.
     */
    private static void addInitPanel(String panelName, String panelClassName) {
        if (sInitPanels == null)
            sInitPanels = new java.util.Vector(0);
        sInitPanels.add(sInitPanels.size(), panelName);
        sInitPanels.add(sInitPanels.size(), panelClassName);
    }
}
