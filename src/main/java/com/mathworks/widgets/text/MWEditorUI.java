package com.mathworks.widgets.text;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.GlyphGutter;
import org.netbeans.editor.PopupManager;
import org.netbeans.editor.StatusBar;
import org.netbeans.editor.ext.ExtEditorUI;
import org.netbeans.editor.ext.ToolTipSupport;

/**
 * This is the central graphics class that holds all UI components
 * for a text edit document base.
 */
public class MWEditorUI extends ExtEditorUI
{
    private JPanel fLeftPanel = new MJPanel(new BorderLayout());

    /** Status bar, created on first request. */
    protected MWStatusBar statusBar;

    /** Creates the component
     * which is embedded into the parent component given by getParentComponent().
     * The creation of the component can be different
     * in the various editors depending on the actual component
     * which will be used as an embedded one. This component
     * is added to the parent component by the JTextComponent.updateUI() method.
     */
    protected JComponent createExtComponent()
    {
        // Give some finer graphics - scrollpane with border
        JComponent c = super.createExtComponent();

        // Find the component for displaying line numbers.  If found
        // change some of the properties of the components.
        Component[] components = c.getComponents();
        // Each scroll pane among the direct children is rebuilt below, and other children are left
        // as they are.
        for(int i = 0; i != components.length; i++)
        {
            if(components[i] instanceof JScrollPane)
            {         
                JScrollPane pane = (JScrollPane) components[i];
                // Every scroll pane found here is expected to have a row header viewport.
                Component[] rowComps = pane.getRowHeader().getComponents();
                for(int j = 0; j != rowComps.length; j++)
                {
                    if(rowComps[j] instanceof GlyphGutter)
                    {
                        GlyphGutter gutter = (GlyphGutter) rowComps[j];
                        gutter.getAccessibleContext().setAccessibleName
                            (ResourceBundle.getBundle
                             ("com.mathworks.widgets.text.resources.RES_text").
                             getString("acc.lineNumberDisplay"));
                        gutter.setName("LineNumberPanel");
                        
                        // Move the gutter into the left panel and use that as the row header
                        pane.getRowHeader().remove(gutter);
                        // The gutter sits WEST in fLeftPanel, and that panel becomes the row
                        // header, so a panel added by setLeftPanel shows EAST of the line numbers.
                        fLeftPanel.add(gutter, BorderLayout.WEST);
                        pane.setRowHeaderView(fLeftPanel);
                        
                        // Only the first gutter in the row header is moved.
                        break;
                    }
                }
                
                // The pane is swapped for a new MJScrollPane around the same view. The minimum
                // viewport size, row header view and lower-left corner are copied, and the
                // viewport border is cleared.
                c.remove(pane);
                MJScrollPane emptyScrollPane = new MJScrollPane(pane.getViewport().getView());
                
                emptyScrollPane.getViewport().setMinimumSize(pane.getViewport().getMinimumSize());
                emptyScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                emptyScrollPane.setRowHeaderView(pane.getRowHeader().getView()); //Use setRowHeaderView instead of setRowHeader
                emptyScrollPane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, pane.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER));
                c.add(BorderLayout.CENTER, emptyScrollPane);
            }
        }

        return c;
    }
    
    public void setLeftPanel(JPanel leftP){
        // BorderLayout keeps one component per region, so each call replaces the panel added
        // before it.
        fLeftPanel.add(leftP, BorderLayout.EAST);
    }

    /**
     * Empty override, so change events reaching this UI do nothing and the superclass handling is
     * not run.
     */
    public void stateChanged(ChangeEvent evt)
    {
    }

    public StatusBar getStatusBar()
    {
        if(statusBar == null)
            statusBar = new MWStatusBar(this);

        return statusBar;
    }

    public ToolTipSupport getToolTipSupport()
    {
        if(toolTipSupport == null) {
            toolTipSupport = new MWToolTipSupport(this);
        }
        return toolTipSupport;
    }

    public PopupManager getPopupManager()
    {   
        if(popupManager == null)
        {
            // Returns null while no component is installed, and tries again on the next call.
            synchronized(getComponentLock())
            {
                if(getComponent() != null)
                {
                    popupManager = new MWPopupManager(getComponent());
                }
            }
        }
        return popupManager;
    }

    protected void uninstallUI(JTextComponent component)
    {

        super.uninstallUI(component);
        if(popupManager != null && popupManager instanceof MWPopupManager)
        {
            ((MWPopupManager) popupManager).cleanup();
            // Cleared so that the next getPopupManager builds a new manager for whatever component
            // is installed at that time.
            popupManager = null;
        }
     
    }
    
   /**
    * Revalidates the parent viewport when the extent is moved to the right
    * of the current view position.
    */
    protected void setExtentPosition(int v1, int v2) {
        JViewport parentViewport = getParentViewport();
        // Evaluated against the old position, before super moves the view. With the view at x 100,
        // v1 of 150 revalidates and v1 of 80 does not; a negative v1 counts as 0.
        boolean mustValidate = (parentViewport != null && Math.max(v1,0) > parentViewport.getViewPosition().getX());
        super.setExtentPosition(v1, v2);
        if (parentViewport != null && mustValidate){
            parentViewport.revalidate();
        }
    }
    
}
