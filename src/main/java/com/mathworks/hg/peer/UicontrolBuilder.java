/*
 * Maps a uicontrol style, given as a constant or as a style name, to a new peer object of the
 * matching concrete class. The string form resolves the name to an index into the style-name
 * table, whose order matches the constants PUSHBUTTON through TOGGLEBUTTON. It then dispatches
 * through the int form.
 */
package com.mathworks.hg.peer;

public abstract class UicontrolBuilder
{
    public static final int INVALID     = -1;
    public static final int PUSHBUTTON  = 0;
    public static final int SLIDER      = 1;
    public static final int RADIOBUTTON = 2;
    public static final int CHECKBOX    = 3;
    public static final int EDIT        = 4;
    public static final int TEXT        = 5;
    public static final int FRAME       = 6;
    public static final int POPUPMENU   = 7;
    public static final int LISTBOX     = 8;
    public static final int TOGGLEBUTTON= 9;

    /**
     * Index i holds the name for the constant with value i, so styleToInt can return the index
     * directly.
     */
    private static String[] sStyle = {"pushbutton","slider","radiobutton","checkbox",
                                        "edit","text","frame","popupmenu","listbox","togglebutton"};
  
    /**
     * Creates a peer for a style name, which may be an unambiguous prefix.
     */
    public static AbstractUicontrolPeer createControl(String style){
      return createControl(styleToInt(style));
    }
    
    /**
     * Creates a peer for a style constant; unknown styles give a push button.
     */
    public static AbstractUicontrolPeer createControl(int style){
        
        AbstractUicontrolPeer peer;
        
        switch(style){
            case PUSHBUTTON:
                peer = new PushButtonPeer();
                break;
            case SLIDER:
                peer = new SliderPeer();
                break;
            case RADIOBUTTON:
                peer = new RadioButtonPeer();
                break;
            case CHECKBOX:
                peer = new CheckboxPeer();
                break;
            case EDIT:
                peer = new EditTextPeer();
                break;
            case TEXT:
                peer = new LabelPeer();
                break;
            case FRAME:
                peer = new FramePeer();
                break;
            case POPUPMENU:
				peer = new ComboboxPeer();
				break;
			case LISTBOX:
			    peer = new ListboxPeer();
			    break;
			case TOGGLEBUTTON:
			    peer = new ToggleButtonPeer();
			    break;
            // Covers INVALID and any out-of-range number, so a push button peer is returned for
            // them.
            default:
                peer = new PushButtonPeer();
                break;
        }
        return peer;
    }

   /**
    * Counts the names that begin with the lowercased input and accepts exactly one match. For
    * example, "ch" matches only checkbox and yields 3, while "p" matches pushbutton and popupmenu
    * and yields INVALID. A null style throws NullPointerException from toLowerCase.
    */
   private static int styleToInt(String style){

        int i;
        int rc = -1;
        int count = 0;

        for (i=0;i<sStyle.length;i++){
            if ( sStyle[i].startsWith(style.toLowerCase())){
              count++;
              rc = i;
            }
        }

        // there should be only one match
        if(count == 1){
          return rc;
        }
        else{
          return UicontrolBuilder.INVALID;
        }
    }
}
