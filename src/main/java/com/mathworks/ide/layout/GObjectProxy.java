package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.ide.layout.lowidgets.LOAxis;
import com.mathworks.ide.layout.proxy.ButtonProxy;
import com.mathworks.ide.layout.proxy.EditProxy;
import com.mathworks.ide.layout.proxy.PanelProxy;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.MWScrollbar;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *<p>
 *<b> Layout package Internal </b>
 */

public class GObjectProxy extends MObjectProxy implements LayoutStackingArea {

    /**
     * Style codes double as indexes into CONTROL_STYLE_NAMES and the three arrays derived from it,
     * so their order must match the names array entry for entry.
     */
    private static final int STYLE_PUSHBUTTON = 0;
    private static final int STYLE_SLIDER = 1;
    private static final int STYLE_RADIOBUTTON = 2;
    private static final int STYLE_CHECKBOX = 3;
    private static final int STYLE_EDIT = 4;
    private static final int STYLE_TEXT = 5;
    private static final int STYLE_FRAME = 6;
    private static final int STYLE_POPUPMENU = 7;
    private static final int STYLE_LISTBOX = 8;
    private static final int STYLE_TOGGLEBUTTON = 9;
    private static final int STYLE_AXES = 10;
    private static final int STYLE_CONTAINER = 11;
    private static final int STYLE_PANEL = 12;
    private static final int STYLE_BUTTONGROUP = 13;
    /**
     * One past the last real style (button group is 13), so it is both the style count and the
     * length of the per-style arrays.
     */
    private static final int STYLE_NUMBER = 14;

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    static final String[] CONTROL_STYLE_NAMES =  {
        "pushbutton",
        "slider",
        "radiobutton",
        "checkbox",
        "edit",
        "text",
        "frame",
        "popupmenu",
        "listbox",
        "togglebutton",
        "axes",
        "container",
        "panel",
        "buttongroup"
    };

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    static final int[]    CONTROL_STYLES = new int[STYLE_NUMBER];

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    static final String[] CONTROL_STRINGARRAY = new String[STYLE_NUMBER];

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    static final String[] CONTROL_ICON_NAMES = new String[STYLE_NUMBER];

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    static {
        // Fills indexes 0 through 13. For style 1 the display string comes from bundle key
        // "uicontrol.slider" and the icon path ends in "slidericon.gif". CONTROL_STYLES just maps
        // each index to itself.
        for(int i=STYLE_PUSHBUTTON; i <= STYLE_BUTTONGROUP ; i++) {
            CONTROL_STYLES[i] = i;
            CONTROL_STRINGARRAY[i] = LayoutEditor.sLayoutBundle.getString("uicontrol." + CONTROL_STYLE_NAMES[i]);
            CONTROL_ICON_NAMES[i] =
                "/com/mathworks/ide/layout/lowidgets/resources/" + CONTROL_STYLE_NAMES[i] + "icon.gif";
        }
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static final int ALIGN_LEFT = -1;

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static final int ALIGN_CENTER = 0;

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static final int ALIGN_RIGHT = 1;
    
    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private int fAlign;

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private String[] fStringArray;
    
    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private boolean fAutoAdjustSizeFirstTime = false;

    //Overlayed enclosed area
    private StackingPanel fStackingPanel;

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    public GObjectProxy(int style,
                        String[] strings,
                        Object proxyData,
                        double[] pos) {
        // Only pos[0] is read here, truncated to an int and kept as the parent height.
        super();
        fStringArray = strings;
        fParentHeight = (int)pos[0];
        // Style 10 gives type 2, style 11 or above gives type 3, and every other style gives type
        // 1, which is what updateProxy later switches on.
        init( (style == STYLE_AXES ?
               2 : 
               (style >= STYLE_CONTAINER) ? 
               3 :
               1), 
              style);
        // Reads the bean at once, so the proxy shows its strings, colors, position and font as
        // soon as it is built.
        updateProxy(proxyData);
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    GObjectProxy(int style) {
        // Palette form with no bean: the label is the localized style name and the alignment is
        // centered.
        super();
        fAlign = ALIGN_CENTER;
        fStringArray = new String[1];
        fStringArray[0] = CONTROL_STRINGARRAY[style];
        init( (style == STYLE_AXES ?
               2 : 
               (style >= STYLE_CONTAINER) ? 
               3 :
               1), 
              style);
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    String[] getStringArray() {
        // Returns the live field rather than a copy, so callers see later replacements made by the
        // update methods.
        return fStringArray;
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    protected Object[] getProxyData() {
        return getStringArray();
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    protected String getStyleString() {
        // Any style outside 0 to 13 makes this index throw ArrayIndexOutOfBoundsException.
        return CONTROL_STYLE_NAMES[getStyle()];
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    protected Component buildComponent() {
        // Creates a new component from the current fStyle, fStringArray and fAlign. It is called
        // again whenever updateComponentAppearanceAWT has to recreate the component after a style
        // change.
        switch (fStyle) {
        case STYLE_PUSHBUTTON:
        case STYLE_TOGGLEBUTTON:
            {
                // Push and toggle buttons share one ButtonProxy type. Only the later state update
                // tells them apart, since toggles get setState and push buttons do not.
                ButtonProxy b = null;   
                b = new ButtonProxy(extractString(fStringArray));
                // Maps the tristate alignment onto the button constants. Any value other than -1
                // or 1 falls to center.
                switch (fAlign) {
                case ALIGN_LEFT:
                    b.setAlignment(ButtonProxy.LEFT);
                    break;
                case ALIGN_RIGHT:
                    b.setAlignment(ButtonProxy.RIGHT);
                    break;
                case ALIGN_CENTER:
                default:
                    b.setAlignment(ButtonProxy.CENTER);
                    break;
                }
                return b;
            }
        case STYLE_SLIDER:
            return new ProxyScrollbar();
        case STYLE_CHECKBOX:
            return new MWCheckbox(extractString(fStringArray));
        case STYLE_RADIOBUTTON:
            // A radio button is an MWCheckbox with appearance 1, which is why later updates can
            // cast both styles to MWCheckbox.
            MWCheckbox r = new MWCheckbox(extractString(fStringArray));
            r.setAppearance(1);
            return r;
        case STYLE_EDIT:
            return new EditProxy(extractMultilineString(fStringArray));
        case STYLE_FRAME:
            MWGroupbox g = new MWGroupbox();
            g.setOpaque(true);
            // The groupbox style is chosen by platform, with one value on Unix and another
            // elsewhere.
            if (PlatformInfo.isUnix())
                g.setStyle(0);
            else
                g.setStyle(4);
            return g;
        case STYLE_TEXT:
            extractMultilineString(fStringArray);
            // Multi-line strings are joined with newlines, so a two-element array shows as two
            // lines of text.
            MWLabel l = new MWLabel(extractMultilineString(fStringArray));
            switch (fAlign) {
            case ALIGN_LEFT:
                l.setAlignment(MWLabel.LEFT);
                break;
            case ALIGN_RIGHT:
                l.setAlignment(MWLabel.RIGHT);
                break;
            case ALIGN_CENTER:
            default:
                l.setAlignment(MWLabel.CENTER);
                break;
            }
            l.setVerticalAlignment(SwingConstants.CENTER);
            return l;
        case STYLE_POPUPMENU:
            MWChoice c = new MWChoice();
            // A null string array gives an empty popup rather than an exception.
            if (fStringArray != null) {
                for (int i = 0; i< fStringArray.length; i++) {
                    c.add(fStringArray[i]);					
                }
            }
            return c;
        case STYLE_LISTBOX:
            MWListbox lb = new MWListbox();
            if (fStringArray != null) {
                // The first item is selected only when there is at least one item.
                lb.setItems(fStringArray);
                if (fStringArray.length > 0)
                    lb.setSelectedIndex(0);
            }
            lb.getVScrollbarOptions().setVisibility(2);
            return lb;
        case STYLE_AXES:
            return new LOAxis(0.0,1.0,0.0,1.0);
        case STYLE_CONTAINER:
        	// Container, panel and button group all build a PanelProxy, which
        	// updatePanelAppearanceAWT relies on when it casts fComponent.
        	return new com.mathworks.ide.layout.proxy.PanelProxy();
        case STYLE_PANEL:
        	return new com.mathworks.ide.layout.proxy.PanelProxy();
        case STYLE_BUTTONGROUP:
        	return new com.mathworks.ide.layout.proxy.PanelProxy();
        default:
            // Any style code not listed, such as one read from the bean, shows as a yellow canvas.
            MWCanvas mc = new MWCanvas();
            mc.setBackground(Color.yellow);
            return mc;
        }
    }

    /**
     *<p>
     * 
     *<b> Layout package Internal </b>
     */
    public void updateProxy(Object bean) {
        // Beans that are not UDDObjects, null included, are ignored and nothing is updated.
        if (bean instanceof UDDObject) {
            UDDObject uddObject = (UDDObject)bean;
            switch (fType) {
            case 1:
                updateUIControl(uddObject);
                break;
            case 2:
                updateAxes(uddObject);
                break;
            case 3:
                if (fStyle == STYLE_CONTAINER) {
                    updateUIContainer(uddObject);
                }
                else {
                    updateUIPanel(uddObject);
                }
                //Update the enclosed object
                MObjectWrapper wrapper = getWrapper();
                // After an enclosure updates itself, it refreshes each child's proxy in turn, so
                // one call updates the whole nested tree. Entries with a null wrapper or bean are
                // skipped.
                if (wrapper != null && wrapper.isEnclosure()) {
                    for (Enumeration na = wrapper.basewrappers();
                         na.hasMoreElements();
                         ) {
                        MObjectWrapper nextWrapper = (MObjectWrapper)na.nextElement();
                        if (nextWrapper == null || nextWrapper.getBean() == null) {
                            continue;
                        }
                        // Assumes every child control is an MObjectProxy; any other control would
                        // throw ClassCastException.
                        MObjectProxy comp = (MObjectProxy)nextWrapper.getControl();
                        comp.updateProxy(nextWrapper.getBean());
                    }
                }
                break;
            default:
                super.updateProxy(bean);
                break;
            }
        }
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    protected void updateComponentPositionAWT(HGRectangle pos)  {
        // Positions the component first, so the bounds read next reflect the new position.
        super.updateComponentPositionAWT(pos);
        Rectangle rect = getBounds();
        if (fStyle == STYLE_LISTBOX && fComponent instanceof MWListbox) {
            MWListbox mwlistbox = (MWListbox)fComponent;
            // A listbox 22 pixels tall or shorter gets horizontal-scrollbar visibility 1, and a
            // taller one gets 0. The layout is then forced so the change shows.
            if (rect.height <= 22)
                mwlistbox.getHScrollbarOptions().setVisibility(1);
            else
                mwlistbox.getHScrollbarOptions().setVisibility(0);
            LayoutArea.forceLayout(this);          
        }        
    }


    /**
     *<p>
     *
     *<b> Layout package Internal </b>
     */
    private void updateFont(UDDObject object) {

        // These defaults apply whenever a property is missing or has an unexpected type, giving
        // SansSerif at size 10, plain.
        HGColor fg = null;
        HGColor bg = null;
        String fontName = "SansSerif";
        int fontAngle = 0;
        int fontWeight = 0;
        int fontUnits = 4;
        int fontSize = 10;

        //Get the font properties
        Object propertyValue;

        propertyValue = object.getPropertyValue("FontName");
        if (propertyValue != null && propertyValue instanceof String) {
            fontName = (String)propertyValue;
        }

        propertyValue = object.getPropertyValue("FontAngle");
        if (propertyValue != null && propertyValue instanceof Integer) {
            fontAngle = ((Integer)propertyValue).intValue();
        }

        propertyValue = object.getPropertyValue("FontWeight");
        if (propertyValue != null && propertyValue instanceof Integer) {
            fontWeight = ((Integer)propertyValue).intValue();
        }

        propertyValue = object.getPropertyValue("FontUnits");
        if (propertyValue != null && propertyValue instanceof Integer) {
            fontUnits = ((Integer)propertyValue).intValue();
        }
        // Read the size in pixels, then restore the original units
        if (fontUnits != 4) {
            // Changes the bean itself, so the original units must be put back afterwards.
            object.setPropertyValue("FontUnits", new Integer(4));
        }

        propertyValue = object.getPropertyValue("FontSize");
        if (propertyValue != null && propertyValue instanceof Double) {
            // Rounds to the nearest integer, so a size of 10.6 becomes 11.
            fontSize = Math.round(((Double)propertyValue).floatValue());
        }
        // The restore must come after FontSize is read. Without it the bean would be left in the
        // temporary units.
        if (fontUnits != 4) {
            object.setPropertyValue("FontUnits", new Integer(fontUnits));
        }

        // Any positive angle adds italic and a weight above 1 adds bold. Angle 1 with weight 2
        // gives PLAIN 0 + ITALIC 2 + BOLD 1 = 3, and the sum works because the flags are distinct
        // bits.
        final int style =
            Font.PLAIN + 
            (fontAngle > 0 ? Font.ITALIC : 0) + 
            (fontWeight > 1 ? Font.BOLD : 0);
        final Font myFont = new Font(fontName, style, fontSize);
        updateComponentFont(myFont);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateComponentFont(final Font font) {
        // Runs at once on the event dispatch thread and otherwise queues the work there. The final
        // parameter lets the Runnable capture the font.
        if (SwingUtilities.isEventDispatchThread()) {
            updateComponentFontAWT(font);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateComponentFontAWT(font);
                }
            });
        }
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateComponentFontAWT(Font font) {
        java.awt.Dimension fontSize;
        // A pending first-time auto size is dropped when the component's size already differs from
        // its preferred size. The check uses the old font, before setFont.
        if (fAutoAdjustSizeFirstTime) {
            //if the component size is different than its preferred size, then
            // it's already totally positioned
            if (!fComponent.getSize().equals(fComponent.getPreferredSize())) {
                //No auto size required
                fAutoAdjustSizeFirstTime = false;
            }
        }
        // The font is set before measuring, so the preferred size reflects the new font.
        fComponent.setFont(font);
        fontSize = fComponent.getPreferredSize();

        if (fStyle == STYLE_LISTBOX || fStyle == STYLE_SLIDER) {

        }
        else {
            // Listbox and slider keep any earlier minimum size. Other styles widen the width by 5%
            // with truncation, so 101 becomes 106, and store it as the minimum size that
            // getMinimumSize returns.
            fontSize.width *= 1.05; // widen the preferred width by 5%
            fHGMinimumSize = fontSize;
        }
        // The auto size runs once per arming: the flag is cleared, the proxy takes the measured
        // size, the layout is revalidated and the wrapper, cast to GObjectWrapper, updates its
        // position.
        if (fAutoAdjustSizeFirstTime) {
            fAutoAdjustSizeFirstTime = false;
            setSize(fontSize);
            fComponent.invalidate();
            validate();
            ((GObjectWrapper)fWrapper).updatePosition();
        }
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateAxes(UDDObject object) {

        // Axes refresh in this order: image and tag, then position, then font.
        updateAxesImage(object);
        updatePosition(object);
        updateFont(object);
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateAxesImage(UDDObject object) {
        HGColor bg = null;
        // A Tag that is a String becomes a one-element array. A String array is used as it is, and
        // any other value keeps the previous strings.
        String[] strings = fStringArray;
        
        //Get the label strings
        Object propertyValue = object.getPropertyValue("Tag");
        if (propertyValue instanceof String) {
            strings  = new String[1];
            strings[0] = (String)propertyValue;
        }
        else if (propertyValue instanceof String[]) {
            strings = (String[])propertyValue;
        }
        fStringArray = strings;

        propertyValue = object.getPropertyValue("Color");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            bg = (HGColor)propertyValue;
        }
        
        // A missing Color passes null, which the AWT step takes to mean leave the background
        // alone.
        updateAxesComponentImage(bg == null ? null : HGColor.getColor(bg));
    }

    
    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateAxesComponentImage(final Color bg) {
        if (SwingUtilities.isEventDispatchThread()) {
            updateAxesComponentImageAWT(bg);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateAxesComponentImageAWT(bg);
                }
            });
        }
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateAxesComponentImageAWT(Color bg) {
        ((LOAxis)fComponent).setTag(fStringArray[0]);        
        // Only a non-null color replaces the background. The tag shown is the first element of
        // fStringArray.
        if (bg != null) {
            fComponent.setBackground(bg);
        }
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateUIPanel(UDDObject object) {
        // Panels refresh in this order: title, border and colors, then position, then font.
        updateUIPanelAppearance(object);
        updatePosition(object);
        updateFont(object);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateUIPanelAppearance(UDDObject object) {
        String[] strings = fStringArray;
        Color bgc = null;
        Color fgc = null;
        Color hlc = null;
        Color shc = null;
        int borderType = 0;
        int borderWidth = 0;

        //Get the title, border and color properties
        Object propertyValue = object.getPropertyValue("Title");
        // Title handling mirrors Tag on axes: a String is wrapped, a String array is used directly
        // and anything else keeps the old strings.
        if (propertyValue instanceof String) {
            strings  = new String[1];
            strings[0] = (String)propertyValue;
        }
        else if (propertyValue instanceof String[]) {
            strings = (String[])propertyValue;
        }
        fStringArray = strings;

        propertyValue = object.getPropertyValue("TitlePosition");
        if (propertyValue != null && propertyValue instanceof Integer) {
            // The title position is stored raw in fAlign, with no offset applied as for
            // HorizontalAlignment, and passed straight to setTitlePosition.
            fAlign = ((Integer)propertyValue).intValue();
        }

        propertyValue = object.getPropertyValue("BorderType");
        if (propertyValue != null && propertyValue instanceof Integer) {
            borderType = ((Integer)propertyValue).intValue();
        }
 
        propertyValue = object.getPropertyValue("BorderWidth");
        if (propertyValue != null && propertyValue instanceof Integer) {
            borderWidth = ((Integer)propertyValue).intValue();
        }
           
        propertyValue = object.getPropertyValue("BackgroundColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            bgc = HGColor.getColor((HGColor)propertyValue);
        }
        propertyValue = object.getPropertyValue("ForegroundColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            fgc = HGColor.getColor((HGColor)propertyValue);
        }
        propertyValue = object.getPropertyValue("HighlightColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            hlc = HGColor.getColor((HGColor)propertyValue);
        }
        propertyValue = object.getPropertyValue("ShadowColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            shc = HGColor.getColor((HGColor)propertyValue);
        }
        
        // Border type and width default to 0 and colors to null when the bean lacks them. All of
        // them go to the event dispatch thread together.
        updatePanelAppearance(borderType, borderWidth, bgc, fgc, hlc, shc);
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updatePanelAppearance(final int bordertype, 
                                       final int borderwidth, 
                                       final Color bgcolor,
                                       final Color fgcolor,
                                       final Color highlight,
                                       final Color shadow) {
        if (SwingUtilities.isEventDispatchThread()) {
            updatePanelAppearanceAWT(bordertype, borderwidth, bgcolor, fgcolor, highlight, shadow);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updatePanelAppearanceAWT(bordertype,
                        borderwidth, 
                        bgcolor,
                        fgcolor,
                        highlight,
                        shadow);
                }
            });
        }
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updatePanelAppearanceAWT(int borderType, 
                                          int borderWidth,
                                          Color bg, 
                                          Color fg, 
                                          Color highlight,
                                          Color shadow) {
        com.mathworks.ide.layout.proxy.PanelProxy panel = (com.mathworks.ide.layout.proxy.PanelProxy)fComponent;
        // Array titles are joined with newlines before they are set on the panel.
        panel.setTitle(extractMultilineString(fStringArray));
        panel.setTitlePosition(fAlign);
        panel.setBorder(borderType, borderWidth, highlight, shadow);
        panel.setBackground(bg);
        panel.setForeground(fg);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateUIContainer(UDDObject object) {
        // Containers update only background and position and get no font update.
        updateUIContainerAppearance(object);
        updatePosition(object);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateUIContainerAppearance(UDDObject object) {
        Color bgc = null;
           
        // A missing or mistyped background leaves bgc null, and that null is still passed on to
        // setBackground.
        Object propertyValue = object.getPropertyValue("BackgroundColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            bgc = HGColor.getColor((HGColor)propertyValue);
        }
        updateContainerAppearance(bgc);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateContainerAppearance(final Color bgc) {
        if (SwingUtilities.isEventDispatchThread()) {
            updateContainerAppearanceAWT(bgc);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateContainerAppearanceAWT(bgc);
                }
            });
        }
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateContainerAppearanceAWT(Color bgc) {
        fComponent.setBackground(bgc);
    }



    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateUIControl(UDDObject object) {
        // Controls refresh in this order: appearance, then position, then font.
        updateAppearance(object);
        updatePosition(object);
        updateFont(object);
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateAppearance(UDDObject object) {
        // Starts from the current style and strings, but alignment resets to center on each call
        // unless the bean supplies HorizontalAlignment.
        int st = fStyle;
        String[] strings = fStringArray;
        int align = ALIGN_CENTER;
        boolean checked = false;
        Color bgc = null;
        Color fgc = null;

        //Get the Style
        Object propertyValue = object.getPropertyValue("Style");
        if (propertyValue != null && propertyValue instanceof Integer) {
            st = ((Integer)propertyValue).intValue();
        }
          
        //Get the label strings
        propertyValue = object.getPropertyValue("String");
        if (propertyValue instanceof String) {
            strings  = new String[1];
            strings[0] = (String)propertyValue;
        }
        else if (propertyValue instanceof String[]) {
            strings = (String[])propertyValue;
        }
        
        propertyValue = object.getPropertyValue("HorizontalAlignment");
        if (propertyValue != null && propertyValue instanceof Integer) {
            // The decrement shifts the bean value onto the tristate, so 0 becomes ALIGN_LEFT -1, 1
            // becomes center 0 and 2 becomes ALIGN_RIGHT 1.
            align = ((Integer)propertyValue).intValue();
            //Map three enum values to tristate
            align--;
        }
        
        //Get the min/value from the backend
        double obj_min = ((Double)(object.getPropertyValue("Min"))).doubleValue();
        // Checked means the first Value element differs from Min. With Min 0 and Value [1] it is
        // true, and a null or empty Value leaves it false.
        double[] dv = (double[])(object.getPropertyValue("Value"));
        if (null != dv && 0 != dv.length) {
            checked = dv[0] != obj_min;
        }
        
        propertyValue = object.getPropertyValue("BackgroundColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            bgc = HGColor.getColor((HGColor)propertyValue);
        }
        propertyValue = object.getPropertyValue("ForegroundColor");
        if (propertyValue != null && propertyValue instanceof HGColor) {
            fgc = HGColor.getColor((HGColor)propertyValue);
        }
        
        // The component is rebuilt only when the bean's style differs from the current one. The
        // new style is stored here, before the AWT step rebuilds from it.
        boolean recreate = false;
        //Save the new values
        fAlign = align;
        fStringArray = strings;
        if (fStyle != st) {
            fStyle = st;
            recreate = true;               
        }    
        updateComponentAppearance(recreate, checked, bgc, fgc);
    }
    

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateComponentAppearance(final boolean recreate, 
                                           final boolean checked,
                                           final Color bgc,
                                           final Color fgc) {
        if (SwingUtilities.isEventDispatchThread()) {
            updateComponentAppearanceAWT(recreate, checked, bgc, fgc);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateComponentAppearanceAWT(recreate, checked, bgc, fgc);
                }
            });
        }
    }
    

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private void updateComponentAppearanceAWT(final boolean recreate, 
                                                         final boolean checked, 
                                                         final Color bgc,
                                                         final Color fgc) {
        // On recreate the old component is swapped for a fresh one built from the updated fields,
        // so the per-style label and item updates below are not needed.
        if (recreate) {
            remove(fComponent);
            fComponent = buildComponent();       
            add(fComponent, "Center");
            LayoutArea.forceLayout(this);
        }
        else {
            switch (fStyle) {
            case GObjectProxy.STYLE_PUSHBUTTON:
            case GObjectProxy.STYLE_TOGGLEBUTTON:
                ButtonProxy b = (ButtonProxy)fComponent;
                // Maps the tristate alignment to 0, 1 or 2 for left, center or right, defaulting
                // to 1. The edit and text cases repeat this mapping.
                int alignment = 1;
                switch (fAlign) {
                case ALIGN_LEFT:
                    alignment = 0;
                    break;
                case ALIGN_RIGHT:
                    alignment = 2;
                    break;
                case ALIGN_CENTER:
                default:
                    alignment = 1;
                    break;
                }
                b.setLabel(extractString(fStringArray));
                b.setAlignment(alignment);
                break;
            case GObjectProxy.STYLE_SLIDER:
                break;
            case GObjectProxy.STYLE_CHECKBOX:
            case GObjectProxy.STYLE_RADIOBUTTON:
                ((MWCheckbox)fComponent).setLabel(extractString(fStringArray));
                break;
            case GObjectProxy.STYLE_EDIT:
                EditProxy e = (EditProxy)fComponent;
                alignment = 1;
                switch (fAlign) {
                case ALIGN_LEFT:
                    alignment = 0;
                    break;
                case ALIGN_RIGHT:
                    alignment = 2;
                    break;
                case ALIGN_CENTER:
                default:
                    alignment = 1;
                    break;
                }
                e.setText(extractMultilineString(fStringArray));
                e.setAlignment(alignment);
                break;
            case GObjectProxy.STYLE_FRAME:
                break;
            case GObjectProxy.STYLE_TEXT:
                MWLabel t = (MWLabel)fComponent;
                alignment = 1;
                switch (fAlign) {
                case ALIGN_LEFT:
                    alignment = 0;
                    break;
                case ALIGN_RIGHT:
                    alignment = 2;
                    break;
                case ALIGN_CENTER:
                default:
                    alignment = 1;
                    break;
                }
                t.setText(extractMultilineString(fStringArray));
                t.setAlignment(alignment);
                break;
            case GObjectProxy.STYLE_POPUPMENU:
                MWChoice c = (MWChoice)fComponent;
                // The popup is emptied before refilling, so the items always match the current
                // strings with no leftovers.
                c.removeAll();
                for (int i = 0; i < fStringArray.length; i++) {
                    c.add(fStringArray[i]);                    
                }
                break;
            case GObjectProxy.STYLE_LISTBOX:
                ((MWListbox)fComponent).setItems(fStringArray);
                // Selects the first item only when the array has items, as buildComponent does.
                if (fStringArray != null && fStringArray.length > 0)
                    ((MWListbox)fComponent).setSelectedIndex(0);
                break;
            default:
                break;
            }
        }
           
        // Checked state is applied after either branch, so a freshly recreated checkbox, radio or
        // toggle button also picks it up. Push buttons, sliders, frames and listboxes ignore it.
        switch (fStyle) {
        case GObjectProxy.STYLE_RADIOBUTTON:
        case GObjectProxy.STYLE_CHECKBOX:
            ((MWCheckbox)fComponent).setState(checked);
            break;
        case GObjectProxy.STYLE_PUSHBUTTON:
            break;
        case GObjectProxy.STYLE_TOGGLEBUTTON:
            ((ButtonProxy)fComponent).setState(checked);
            break;
        case GObjectProxy.STYLE_SLIDER:
            break;
        case GObjectProxy.STYLE_FRAME:
            break;
        case GObjectProxy.STYLE_LISTBOX:
            break;            
        }

        // Colors are applied only when the bean supplied them. A listbox also needs its table
        // background set to match.
        if (bgc != null) {
            fComponent.setBackground(bgc);
            if (fStyle == GObjectProxy.STYLE_LISTBOX) {
                ((MWListbox)fComponent).setTableBackground(bgc);
            }
        }
        if (fgc != null) {
            fComponent.setForeground(fgc);
        }
    }


    /**
     *<p>
     *
     *<b> Layout package Internal </b>
     */
    void setWrapper(MObjectWrapper w) {
        // Each non-null wrapper re-arms the auto size, and the next updateComponentFontAWT call
        // consumes it.
        fWrapper = w;        
        //Only the first set is autoadjust
        if (fWrapper != null) {
            fAutoAdjustSizeFirstTime = true;
        }
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static String extractString(String[] strings) {
        // Returns the first string, or "" when the array is null, empty or starts with null.
        if (strings == null || strings.length == 0 || strings[0] == null) {
            return "";
        }
        return strings[0];
    }


    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static String extractMultilineString(String[] strings) {
        // Joins the non-null entries with newlines, so {"a", null, "b"} gives "a\nb". A null first
        // entry still leaves a leading break: {null, "b"} gives "\nb".
        if (strings == null || strings.length == 0) {
            return "";
        }
        String result;
        if (strings[0] != null) {
            result = strings[0];       
        } else {
            result = "";
        }

        for (int i = 1; i < strings.length; i++) {
            if (strings[i] != null) {
                result += "\n" + strings[i];
            }
        }
        
        return result;
    }

    
    /**
     *<p>
     *
     *<b> Layout package Internal </b>
     */
    public static boolean isTabable (int style) {
        // Text, frame, axes and the three enclosure styles are left out of the tab order. Every
        // other code, unknown ones included, counts as tabable.
        return (style != STYLE_TEXT  &&  style != STYLE_FRAME &&  style != STYLE_AXES && 
                style != STYLE_PANEL &&  style != STYLE_CONTAINER && style !=  STYLE_BUTTONGROUP);
    }
    
    
    /**
     *<p>
     *
     *<b> Layout package Internal </b>
     */
    public static boolean hasCallback (int style) {
        // Only text, frame and axes are reported as having no callback, so enclosures do have one.
        return (style != STYLE_TEXT  &&  style != STYLE_FRAME &&  style != STYLE_AXES);
    }

    static boolean isPaletteEntry(int style) {
        // Frame and container are the only styles kept out of the palette.
        return (style != STYLE_FRAME && style != STYLE_CONTAINER);
    }

    
    /**
     *<p>
     *<b> Layout package Internal </b>
     */
    private static class ProxyScrollbar extends MWScrollbar {
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            // The orientation follows the shape on every setBounds, and the value is reset each
            // time. A bar wider than tall is HORIZONTAL at its minimum. A square or taller bar is
            // VERTICAL at its maximum.
            if (width > height) {
                setOrientation(HORIZONTAL);
                setValue(getMinimum());
            } else {
                setOrientation(VERTICAL);
                setValue(getMaximum());
            }
        }
    }

    /**
     *<p>
     *<b> Layout package Internal </b>
     */
      public void addToLayer(Component c, int layer, int pos) {
        // The first call switches to OverlayLayout and re-adds the component under a new
        // constraint alongside a transparent stacking panel with the same background. Later calls
        // only add to a layer.
        if (fStackingPanel == null) {
            fStackingPanel = new StackingPanel(3);
            fStackingPanel.setBackground(fComponent.getBackground());
            fStackingPanel.setOpaque(false);
            setLayout(new OverlayLayout(this));
            add(fStackingPanel, "Stacking Area");
            add(fComponent, "Component Area");
        }
        fStackingPanel.addToLayer(c, layer, pos);
        // Validates and repaints after each addition so the new child shows at once.
        validate();
        repaint();
    }

    
    
    /**
     *<p>
     *<b> Get the minimum size; Returns the HG size rather than the proxy size 
     * once it has been computed. </b>
     *
     */
    public Dimension getMinimumSize() {
        // Once a font update has measured the component, that widened size wins over the
        // superclass minimum.
        if (fHGMinimumSize != null)
            return fHGMinimumSize;
        else
            return super.getMinimumSize();
    }

    /**
     * Stays null until the first font update for any style other than listbox and slider.
     */
    private Dimension fHGMinimumSize = null;

    private static final Dimension sMinimumSize = new Dimension(150, 150);

    public Dimension getPreferredSize() {
        // An enclosure with no parent reports a fixed 150 by 150, and every such proxy returns the
        // same shared Dimension instance.
        if (fType == 3 && getParent() == null) {
            //an enclosure without a parent gets a fixed size
            return sMinimumSize;
        } else {
            return super.getPreferredSize();
        }}
}
