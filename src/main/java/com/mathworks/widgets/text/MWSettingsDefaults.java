package com.mathworks.widgets.text;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.binding.KeyBinding;
import com.mathworks.mwswing.binding.KeyBindingCollection;
import com.mathworks.mwswing.binding.KeyBindingRegistry;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.MultiKeyBinding;

/**
 * Holder of default settings values and key bindings.
 */

public class MWSettingsDefaults
{
   /** EMACS style smart tabbing, taken from the editor preferences */
    public static final Boolean defaultEmacsSmartTab = new Boolean(EditorPrefsAccessor.isEmacsStyleTab());
        
    /** Flash the matching open brace under the closing brace of brace-pair while typing. */
    public static final Boolean defaultMWMatchBraceOnKeyOption = Boolean.TRUE;

    /** Flash the matching open brace under the closing brace of brace-pair when arrow past brace. */
    public static final Boolean defaultMWMatchBraceOnArrowOption = Boolean.TRUE;
        
    /** Type of the action to be done to the brace when auto-typing */
    public static final Integer defaultMWMatchBraceKeyAction = new Integer(2);

    /** Type of the action to be done to the brace when mismatched while typing */
    public static final Integer defaultMWMismatchBraceKeyAction = new Integer(4);
    
    /** Type of the action to be done to the character to the left of matched brace, 
     *  when keyPressed is triggered by an arrow key*/
    public static final Integer defaultMWMatchBraceArrowAction = new Integer(1);
    
    /** Type of the action to be done to the character to the left of a mismatched brace, 
     *  when keyPressed is triggered by an arrow key*/
    public static final Integer defaultMWMismatchBraceArrowAction = new Integer(5);
    
     /** Font used to display text. */
    public static final Font defaultFont = EditorPrefsAccessor.getFont();

   /** Coloring for comment */
    public static final Coloring defaultCommentColoring = EditorPrefsAccessor.getCommentColoring();
    
     /** Coloring for incomplete strings */
     public static final Coloring defaultIncompleteStringColoring = EditorPrefsAccessor.getIncompleteStringColoring();
 
     /** Coloring for system commands */
    public static final Coloring defaultSystemColoring = EditorPrefsAccessor.getSystemColoring();
    
    /** Coloring for errors. */
    public static final Coloring defaultErrorsColoring = EditorPrefsAccessor.getErrorsColoring();

    /** Coloring for keywords. */
    public static final Coloring defaultKeywordsColoring = EditorPrefsAccessor.getKeywordsColoring();
    
    /** Coloring for text */
    public static final Coloring defaultTextColoring = EditorPrefsAccessor.getTextColoring();
    
    /** Coloring for string */
    public static final Coloring defaultStringColoring = EditorPrefsAccessor.getStringColoring();
    
    /**
     * Must stay below defaultTextColoring, because static fields are set in textual order. Like
     * the other preference-derived defaults here, it is captured once when the class loads, so
     * later preference changes do not reach it.
     */
    public static final Coloring defaultTextPrintingColoring = 
      Coloring.changeFont(defaultTextColoring, EditorPrefsAccessor.getPrintingBodyFont());

    /** Replace tabs with spaces. */
    public static final Boolean defaultExpandTabs = Boolean.TRUE;

    /** Number of spaces per tab. */
    public static final Integer defaultTabSize = new Integer(8);
    
    /** Number of spaces for indentation. */
    public static final Integer defaultShiftWidth = new Integer(4);
    
    /** The formatting type for automatic formatting of m code */
    public static final String defaultFormattingType = EditorPrefsAccessor.getMFormattingType();
    
    /** Text Limit line position.*/
    public static final Integer defaultTextLimitWidth = new Integer(EditorPrefsAccessor.getTextLimit());
    
    /** Text Limit Line is Visible.*/
    public static final Boolean defaultTextLimitLineVisible = new Boolean(EditorPrefsAccessor.isTextLimitOn());
    
    /** Acceptor which support unicode chars */
    public static final Acceptor defaultIdentifierAcceptor = new Acceptor(){
        // Accepts any Unicode identifier part: letters, digits, connectors such as underscore, and
        // ignorable control characters.
        public final boolean accept(char ch) {
            return Character.isUnicodeIdentifierPart(ch);
        }
    };

    /** Highlight caret row? */
    public static final Boolean defaultHighlightCaretRow = Boolean.FALSE;
    
   /** Simple match brace highlighting at the caret */
    public static final Boolean defaultCaretSimpleMatchBrace = Boolean.TRUE;
    
    /** Coloring for In Focus selection */
    public static final Coloring defaultMWInFocusSelectionColor = new Coloring(null, SystemColor.textHighlightText, SystemColor.textHighlight);
    
    /** Coloring for Out of Focus selection */
    public static final Coloring defaultMWOutofFocusSelectionColor = new Coloring(null, Color.black, Color.lightGray);
 
    
    /** Line Number background color and fore color */
    private static final Color sPanelColor = UIManager.getColor("control");
    /**
     * UIManager colors are read once at class load. A later look-and-feel change does not update
     * the line-number colors, and a missing key leaves them null.
     */
    private static final Color sTextColor = UIManager.getColor("controlText");
            
    public final static Color defaultLineNumberBackColor = sPanelColor;
    public final static Color defaultLineNumberForeColor = sTextColor;
             
    /** Line Number coloring */
    
        public static final Coloring defaultLineNumberColoring = 
         new Coloring(null,
            defaultLineNumberForeColor,
            defaultLineNumberBackColor);

    
    /** Highlineing Search back color and fore color */
    public final static Color defaultHighlightSearchForeColor = Color.black;
    public final static Color defaultHighlightSearchBackColor = new Color(255, 255, 128);
    
    /** Highlighting search coloring */
    
    public static final Coloring defaultHighlightSearchColoring = 
         new Coloring(null,
            defaultHighlightSearchForeColor,
            defaultHighlightSearchBackColor);

    
    /** Incremental Search coloring */
    public static final Coloring defaultIncSearchColoring = MWSettingsDefaults.defaultMWInFocusSelectionColor;
   
    
    /** Insets used when the visible area is scrolled while searching forwards */
    public static final Insets defaultScrollFindInsets = new Insets(-10, 5, -90, 5);
    
    /** Insets used when the visible area is scrolled while searching backward */
    public static final Insets defaultScrollFindInsetsBackward = new Insets(-90, 5, -10, 5);
    
    /** Status bar visibility. */
    public static final Boolean defaultStatusBarVisible = Boolean.FALSE;

    /**
     * Each file is held twice: as the collection read from XML and as the MultiKeyBinding array
     * built from it. A null collection means the file has not been read yet.
     */
    private static MultiKeyBinding[] sMacKeyBindings;
    private static KeyBindingCollection sMacKeyCollection;
    private static MultiKeyBinding[] sWindowsKeyBindings;
    private static KeyBindingCollection sWindowsKeyCollection;
    private static MultiKeyBinding[] sEmacsKeyBindings;
    private static KeyBindingCollection sEmacsKeyCollection;
    private static MultiKeyBinding[] sWindowsMacKeyBindings;
    private static KeyBindingCollection sWindowsMacKeyCollection;
    private static MultiKeyBinding[] sEmacsMacKeyBindings;
    private static KeyBindingCollection sEmacsMacKeyCollection;

    
    /**
     * Every call pushes this collection into KeyBindingRegistry, even when it is cached, so
     * whichever getter ran last decides the registry's bindings.
     */
    public static MultiKeyBinding[] getWindowsMacBindings(){
       
        if ( sWindowsMacKeyCollection == null){
            sWindowsMacKeyCollection = readBindings(WINDOWS_MAC_KEYBINDINGS);
            sWindowsMacKeyBindings = createMultiKeyBindings(sWindowsMacKeyCollection);
            }
        
        if (sWindowsMacKeyCollection != null)
            KeyBindingRegistry.getInstance().setBindings(sWindowsMacKeyCollection.getAll());
        
        return sWindowsMacKeyBindings;

        }
    
    /**
     * Same caching and registry update as getWindowsMacBindings, for the Emacs Mac file.
     */
    public static MultiKeyBinding[] getEmacsMacBindings(){
       
        if ( sEmacsMacKeyCollection == null){
            sEmacsMacKeyCollection = readBindings(EMACS_MAC_KEYBINDINGS);
            sEmacsMacKeyBindings = createMultiKeyBindings(sEmacsMacKeyCollection);
            }
        
        if (sEmacsMacKeyCollection != null)
            KeyBindingRegistry.getInstance().setBindings(sEmacsMacKeyCollection.getAll());
        
        return sEmacsMacKeyBindings;
    }

    /**
     * Same caching and registry update as getWindowsMacBindings, for the Windows file.
     */
    public static MultiKeyBinding[] getWindowsBindings(){
       
           if ( sWindowsKeyCollection == null){
               sWindowsKeyCollection = readBindings(WINDOWS_KEYBINDINGS);
               sWindowsKeyBindings = createMultiKeyBindings(sWindowsKeyCollection);
               }
           
           if (sWindowsKeyCollection != null)
               KeyBindingRegistry.getInstance().setBindings(sWindowsKeyCollection.getAll());
           
           return sWindowsKeyBindings;

           }
    
    /**
     * Same caching and registry update as getWindowsMacBindings, for the Emacs file.
     */
    public static MultiKeyBinding[] getEmacsBindings(){
       
            if ( sEmacsKeyCollection == null){
                sEmacsKeyCollection = readBindings(EMACS_KEYBINDINGS);
                sEmacsKeyBindings = createMultiKeyBindings(sEmacsKeyCollection);
                }
            
            if (sEmacsKeyCollection != null)
                KeyBindingRegistry.getInstance().setBindings(sEmacsKeyCollection.getAll());
            
            return sEmacsKeyBindings;
        }
   
   /**
    * Same caching and registry update as getWindowsMacBindings, for the Mac file.
    */
   public static MultiKeyBinding[] getMacBindings(){

            if ( sMacKeyCollection == null){
                sMacKeyCollection = readBindings(MAC_KEYBINDINGS);
                sMacKeyBindings = createMultiKeyBindings(sMacKeyCollection);
                }
            
            if (sMacKeyCollection != null)
                KeyBindingRegistry.getInstance().setBindings(sMacKeyCollection.getAll());
            
            return sMacKeyBindings;

     }
       
       /**
        * Prints a message and returns null when the resource is missing or cannot be read. The
        * stream is always closed, and close failures are ignored.
        */
       public static KeyBindingCollection readBindings(String keyBindingFile){

           URL url = null;
           try {
               // Class.getResource resolves the relative name against this class's package.
               url = Class.forName("com.mathworks.widgets.text.MWSettingsDefaults").getResource(keyBindingFile);
           } catch (ClassNotFoundException e1) {
               System.out.println(sRes.getString("error.nofile") + ": " + e1.getMessage());
               return null;
           }
           
           if(url != null)
           {
               InputStream in = null;
               try {
                   in = url.openStream();
                   // The stream is closed in finally once this returns, so KeyBindingCollection
                   // must read everything it needs within its constructor.
                   return new KeyBindingCollection(in);
               }
               catch (IOException e) {
                   System.out.println(sRes.getString("error.noload") + ": " + e.getMessage());
                e.printStackTrace();
               }
               finally
               {
                   if(in != null)
                   {
                       try{ in.close(); } catch (IOException e) { }
                   }
               }
           } else {
               System.out.println( sRes.getString("error.nofile") + ": " + keyBindingFile);
           }
           
           return null;
           
       }
       
       /**
        * The result always starts with a null-stroke "default-typed" entry, so a null or empty
        * collection yields an array of length one. Each stroke-list entry is either one KeyStroke
        * or a List of KeyStrokes forming a sequence. Each entry becomes one MultiKeyBinding with
        * the binding's action key, so a binding with two entries adds two.
        */
       private static MultiKeyBinding[] createMultiKeyBindings(KeyBindingCollection keyBindings){

           int i;
           List bindingList = new ArrayList();
           bindingList.add(new MultiKeyBinding((KeyStroke)null, "default-typed"));
           if (keyBindings != null){
               List strokeList;
               KeyBinding[] bindings = keyBindings.getAll();
               if(bindings != null && bindings.length > 0) {
                   for (i = 0; i < bindings.length; i++){
                       strokeList = bindings[i].fStrokeList;
                       if(strokeList != null && strokeList.size() > 0) {
                           for (int j = 0; j != strokeList.size(); j++){
                               Object stroke = strokeList.get(j);
                               // an entry is either a single stroke or a list of strokes
                               if (stroke instanceof List){
                                   bindingList.add(
                                           new MultiKeyBinding(
                                                   (KeyStroke[])((List)strokeList.get(j)).toArray(new KeyStroke[0]),
                                                   (String) bindings[i].fActionKey));
                                   }
                               else{
                                   bindingList.add(new MultiKeyBinding((KeyStroke)stroke, (String) bindings[i].fActionKey));
                               }
                            }
                        }
                    }
                }
           }
           MultiKeyBinding mb[] = (MultiKeyBinding[])bindingList.toArray(new MultiKeyBinding[0]);
           return mb;

       }
       
       
 /** Resource bundle used in this class */
    private static ResourceBundle sRes = ResourceBundle.getBundle(
        "com.mathworks.widgets.text.resources.RES_text");
    
    /**
     * Relative to this class's package, so it resolves to
     * com/mathworks/widgets/text/resources/WindowsKeybindings.xml.
     */
    private static final String WINDOWS_KEYBINDINGS = "resources/WindowsKeybindings.xml";
    private static final String EMACS_KEYBINDINGS = "resources/EmacsKeybindings.xml";
    private static final String MAC_KEYBINDINGS = "resources/MacKeybindings.xml";
    private static final String WINDOWS_MAC_KEYBINDINGS ="resources/WindowsMacKeybindings.xml";
    private static final String EMACS_MAC_KEYBINDINGS ="resources/EmacsMacKeybindings.xml";
    

    /** Print in black and white mode. */
    public static final int PRINTSTYLE_BW = 1;

    /** Print in color mode. */
     public static final int PRINTSTYLE_COLOR = 2;

    /** Print in styled color mode. */
    public static final int PRINTSTYLE_STYLED = 3;
    
    // NETBEANS equivalents
    /** Are line numbers displayed? */
    public static final boolean defaultShowLineNumbers = EditorPrefsAccessor.getShowLineNumbers();

    /** Number of spaces per intent. */
    public static final int defaultSpacesPerIndent = EditorPrefsAccessor.getSpacesPerIndent();

     /** Number of spaces per tab. */
    public static final Integer defaultSpacesPerTab =  new Integer(EditorPrefsAccessor.getSpacesPerTab());
 
    /** Change tabs to spaces. */
    public static final boolean defaultTabToSpace = EditorPrefsAccessor.isTabChangedToSpaces();

    /** M Syntax Highlighting.*/
    public final static boolean defaultSyntaxHighlighting = EditorPrefsAccessor.isMSyntaxHighlightingEnabled();

    /** Coloring for highlight lines */    
    public static final Coloring defaultHighlightLines = 
         new Coloring(null,
            null,
           EditorPrefsAccessor.getHighlightingColor() );    
    
    
    /**
     * Read once from MJUtilities when the class loads, so a later change to the blink rate is not
     * seen here.
     */
    public static final Integer defaultCaretBlinkRate = new Integer(MJUtilities.getCaretBlinkRate());
    
    /** StyledCaret shape when in Insert Mode. default thin-line-caret */
    public static final String defaultCaretTypeInsertMode = "thin-line-caret";
    
}
