/*
 * Defines the editor's draw layers, each of which recolors text through a DrawContext as it is
 * painted. A caret layer switches the selection coloring with focus, an input-method layer paints
 * in the preferences text color, a line-highlight layer reads its coloring from editor settings,
 * and a bold-line layer applies a fixed bold style. Three of these layers pass the name constants
 * declared here to their base constructors.
 */
package com.mathworks.widgets.text;

import java.awt.Font;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.DrawContext;
import org.netbeans.editor.DrawLayerFactory;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.Utilities;

/**
 * Customized draw layers for the m-edit editor and text field.
 */
public class MWDrawLayerFactory
{
    /** The layer for the caret. */
    public static final String CARET_LAYER_NAME = "caret-layer"; //NOI18N
    static final String HIGHLIGHT_LINES_LAYER_NAME = "highlight-lines-layer"; //NOI18N
    static final String BOLD_LINES_LAYER_NAME = "bold-lines-layer"; //NOI18N
    public static final String JAPANESE_INPUT_LAYER_NAME = "japanese-input-layer"; //NOI18N
    public static final int CARET_LAYER_VISIBILITY = 10000;
    
     public static class MCaretLayer extends DrawLayerFactory.CaretLayer
    {
         /**
          * Recomputed on every updateContext call. If the lookup returns null, nothing is applied.
          */
         Coloring coloring;
        
         public void updateContext(DrawContext context)
        {

             JTextComponent comp = context.getEditorUI().getComponent();
             boolean popupIsShowing = false;
             // A showing MWKit context menu counts as focused, so opening that menu keeps the
             // in-focus selection coloring instead of switching to the out-of-focus one.
             if( comp != null && Utilities.getKit(comp) instanceof MWKit && ((MWKit)Utilities.getKit(comp)).getContextMenu() != null)
                 popupIsShowing = ((MWKit)Utilities.getKit(comp)).getContextMenu().isShowing();
             //update coloring depending on focus
             if( !((MWCaret)comp.getCaret()).isInFocus() && !popupIsShowing)
                 coloring = context.getEditorUI().getColoring("mw-selection-outof-focus");
             else
                 coloring = context.getEditorUI().getColoring("mw-selection-in-focus");
             
             if (coloring != null)
                 coloring.apply(context);

         }
    }
    
    public static class JapaneseInputLayer extends DrawLayerFactory.IncSearchLayer
    {
        public JapaneseInputLayer()
        {
            super(JAPANESE_INPUT_LAYER_NAME);
        }
        
        public void updateContext(DrawContext context)
        {
            // A new Coloring is built on every paint, so a changed preferences text color is
            // picked up without recreating the layer.
            coloring = new Coloring(null, 0, null, null, null, null,  EditorPrefsAccessor.getTextColor());
            if (coloring != null)
                coloring.apply(context);
        }

    }
    
    static class HighlightLinesLayer extends DrawLayerFactory.ColorLineLayer
    {

        public HighlightLinesLayer()
        {
            super(HIGHLIGHT_LINES_LAYER_NAME);
        }

        protected Coloring getColoring(DrawContext ctx)
        {
           // Looked up on each call, so a change to the highlight-lines setting takes effect on
           // the next paint.
           return ctx.getEditorUI().getColoring("highlight-lines");
        }

    }

    static class BoldLinesLayer extends DrawLayerFactory.ColorLineLayer
    {

        /**
         * Applies only the bold style to the font being drawn. It is built once per layer and
         * returned for every line.
         */
        private Coloring fColoring = new Coloring(SettingsDefaults.defaultFont.deriveFont(Font.BOLD), Coloring.FONT_MODE_APPLY_STYLE, null, null);

        public BoldLinesLayer()
        {
            super(BOLD_LINES_LAYER_NAME);
        }

        protected Coloring getColoring(DrawContext ctx)
        {
            return fColoring;
        }

    }
}
