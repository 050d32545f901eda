/*
 * Converts an editor's layout, and clipboard sets of control wrappers, to and from a stream of
 * serialized objects. A layout is a LayoutMarker, layout-level key/value pairs, one
 * LayerMarker…LayerEnd block per base layer, then a LayoutEnd. Each layer holds
 * ControlMarker…ControlEnd blocks, and the payload of each block depends on the control type:
 * event glues, serialized beans, or key/value pairs for built-in widgets, with group boxes and tab
 * or card panels nesting further layer blocks after their pairs. Writers fill a values array that
 * lines up with a per-type key list and emit only the non-null slots, and readers refill an array
 * of the same shape by case-insensitive key match, then apply each slot by position. A table
 * shared by the whole instance pairs each ControlMarker with its bean, so a glue can name its
 * source and target by marker, which only works when those controls come earlier in the stream
 * than the glue.
 */
package com.mathworks.ide.layout;

import com.mathworks.beans.glue.EventGlue;
import com.mathworks.ide.layout.lowidgets.LOArrayView;
import com.mathworks.ide.layout.lowidgets.LOButton;
import com.mathworks.ide.layout.lowidgets.LOCardPanel;
import com.mathworks.ide.layout.lowidgets.LOCheckbox;
import com.mathworks.ide.layout.lowidgets.LOChoice;
import com.mathworks.ide.layout.lowidgets.LOEvents;
import com.mathworks.ide.layout.lowidgets.LOGroupbox;
import com.mathworks.ide.layout.lowidgets.LOListbox;
import com.mathworks.ide.layout.lowidgets.LOScrollbar;
import com.mathworks.ide.layout.lowidgets.LOTabPanel;
import com.mathworks.ide.layout.lowidgets.LOTable;
import com.mathworks.ide.layout.lowidgets.LOTextArea;
import com.mathworks.ide.layout.lowidgets.LOTextField;
import com.mathworks.ide.layout.lowidgets.LOTreeView;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWTable;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.latex.TexComponent;
import com.mathworks.util.jarloader.ObjectInputStreamLoader;
import com.mathworks.util.jarloader.SimpleClassLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

class LayoutFormat {
    static final String CONTENTS_NAME = "contents.ser";

    // Control type codes
    static final int PUSH_BUTTON = 9;
    /**
     * Type codes are stored in every ControlMarker and drive the dispatch in writeControl and
     * readControl: GLUE takes the glue path, BEAN and INVISIBLE take the serialized-bean path, and
     * every other code takes the built-in key/value path chosen by writeBuiltinProperties and
     * readBuiltinProperties.
     */
    static final int TOGGLE_BUTTON = 10;
    static final int CHECKBOX = 11;
    static final int RADIO_BUTTON = 12;
    static final int LISTBOX = 13;
    static final int SCROLLBAR = 14;
    static final int TEXT_AREA = 15;
    static final int LABEL = 16;
    static final int GROUPBOX = 17;
    static final int POPUP_MENU = 18;
    static final int TAB_PANEL = 19;
    static final int TREE_VIEW = 20;
    static final int COMBOBOX = 21;
    static final int TEXT_FIELD = 22;
    static final int LOWER_LIMIT = 23;
    static final int GLUE = 28;
    /**
     * A BEAN is stored as a byte-serialized object plus its bounds, not as key/value pairs, so any
     * serializable component can be saved without a dedicated key list.
     */
    static final int BEAN = 29;
    /**
     * INVISIBLE differs from BEAN only on read: its stored bounds go onto the wrapper's control
     * through insertInvisibleBean instead of onto the deserialized object.
     */
    static final int INVISIBLE = 30;
    static final int UPPER_LIMIT = 63;
    /**
     * The codes from CARD_PANEL to TEX_VIEW lie outside the range covered by the earlier constants
     * but are dispatched exactly like them. TABLE and ARRAY_VIEW share one writer and one reader.
     */
    static final int CARD_PANEL = 64;
    static final int SPLIT_PANEL = 65;
    static final int TABLE = 66;
    static final int ARRAY_VIEW = 67;
    static final int TEX_VIEW = 68;

    // Layout-file property names
    private static final String ALIGNMENT_STR = "alignment";
    /**
     * These strings go into the stream as keys in front of their values; every reader compares
     * them with equalsIgnoreCase, so a stream whose keys differ only in letter case still loads.
     */
    private static final String BACKGROUND_STR = "background";
    private static final String BOUNDS_STR = "bounds";
    private static final String CLASS_STR = "class";
    private static final String DISABLED_STR = "disabled";
    private static final String EVENTS_STR = "events";
    private static final String FONT_STR = "font";
    private static final String FOREGROUND_STR = "foreground";
    private static final String GLUE_STR = "glue";
    private static final String GRID_SIZE_STR = "gridSize";
    private static final String HIDE_RULERS_STR = "hideRulers";
    private static final String HIDE_GRID_STR = "hideGrid";
    private static final String LABEL_STR = "label";
    private static final String LABELS_STR = "labels";
    private static final String LAYOUT_BOUNDS_STR = "layoutBounds";
    private static final String LOCATION_STR = "location";
    private static final String NAME_STR = "name";
    private static final String OPAQUE_STR = "opaque";
    private static final String RUNTIME_BOUNDS_STR = "runtimeBounds";
    private static final String SIZE_STR = "size";
    private static final String SNAP_GRID_STR = "snapGrid";
    private static final String SOURCE_STR = "source";
    private static final String STATE_STR = "state";
    private static final String STYLE_STR = "style";
    private static final String TAG_STR = "tag";
    private static final String TARGET_STR = "target";
    private static final String TEXT_STR = "text";
    private static final String TEXT_ALIGN_STR = "textAlignment";
    private static final String TITLE_STR = "title";
    private static final String TYPE_STR = "type";

    // Format version written after the LayoutMarker and in each ControlMarker.
    private static final int CURRENT_VERSION = 11;

    // Version of the structure used for serialized beans.
    private static final int BEAN_STRUCTURE_VERSION = 0;


    /**
     * Passed down as useBaseCoords. Whole layouts and nested sublayers use LOCAL_COORDINATES,
     * which keeps each control's own bounds. The clipboard pair writeWrappers/readWrappers uses
     * BASE_COORDINATES, which writes base locations for controls that have a parent wrapper and,
     * on read, inserts enclosable controls in enclosing mode.
     */
    private static final boolean LOCAL_COORDINATES = false;
    private static final boolean BASE_COORDINATES = true;

    // Vector for storing LO Controls and corresponding ControlMarkers.
    private Vector fMarkerTable = new Vector(10);

    // Key lists, in the order in which they will be written.
    private static final String[] kLayoutKeys = {RUNTIME_BOUNDS_STR, LAYOUT_BOUNDS_STR, BACKGROUND_STR,
                                                 FONT_STR, HIDE_RULERS_STR, TITLE_STR, HIDE_GRID_STR,
                                                 SNAP_GRID_STR, GRID_SIZE_STR};

    /**
     * The order fixes the slots used by writeGlueProperties and readGlueProperties: 0 glue type, 1
     * source marker, 2 target marker, 3 method name, 4 parameter type, 5 parameter class. The
     * reader requires slots 0 to 4 and lets only the last one be absent.
     */
    private static final String[] kGlueKeys = {GLUE_STR, SOURCE_STR, TARGET_STR, NAME_STR, TYPE_STR, CLASS_STR};

    /**
     * Each key list fixes both the order in which pairs are written and the slot each key fills on
     * read. The matching write and read methods use hard-coded indexes and a running counter, so
     * adding, removing or reordering a key means changing both methods. Checkboxes and radio
     * buttons share this list.
     */
    private static final String[] kCheckboxKeys = {BACKGROUND_STR, BOUNDS_STR, FONT_STR, LABEL_STR, NAME_STR, OPAQUE_STR,
                                                   STATE_STR, EVENTS_STR};
    private static final String[] kButtonKeys = {BOUNDS_STR, FONT_STR, LABEL_STR, NAME_STR, STATE_STR, TEXT_ALIGN_STR,
                                                 EVENTS_STR};
    /**
     * Keys given here as quoted literals have no named constant; their spelling in this list is
     * the only place the stream format for them is defined.
     */
    private static final String[] kScrollbarKeys = {"blockIncrement", BOUNDS_STR, "maximum", "minimum", NAME_STR, "unitIncrement",
                                                    "value", "visibleAmount", EVENTS_STR};
    private static final String[] kPopupKeys = {BOUNDS_STR, FONT_STR, LABELS_STR, NAME_STR, "selectedIndex", EVENTS_STR};
    private static final String[] kComboboxKeys = {BOUNDS_STR, FONT_STR, LABELS_STR, NAME_STR, TEXT_STR, "textEditable"};
    /**
     * The last five keys come after EVENTS_STR and fill slots 6 to 10 on read, so they are applied
     * after the callbacks. Their position, not alphabetical order, is what the listbox reader
     * depends on.
     */
    private static final String[] kListboxKeys = {BOUNDS_STR, FONT_STR, LABELS_STR, NAME_STR, "multiSelection", EVENTS_STR,
                                                  "borderStyle", "columnCount", "editable", "headerVisible", "headers"};
    /**
     * The four icon keys hold resource-name strings, and an empty string stands for no icon, as
     * produced by resourceToString and undone by stringToResource.
     */
    private static final String[] kTreeViewKeys = {
        BOUNDS_STR, FONT_STR, NAME_STR, EVENTS_STR, "leafIcon", "openIcon", "closedIcon", "rootIcon"
    };

    /**
     * In this list bounds sits at slot 2, after alignment and background, which is why
     * readLabelProperties tests values[2] for the required bounds.
     */
    private static final String[] kLabelKeys = {ALIGNMENT_STR, BACKGROUND_STR, BOUNDS_STR, DISABLED_STR, FONT_STR,
                                                FOREGROUND_STR, NAME_STR, OPAQUE_STR, TEXT_STR};
    /**
     * Like the label list, but with defaultfontsize in slot 3 and no disabled or font keys, so a
     * TeX view's bounds are also in slot 2.
     */
    private static final String[] kTexViewKeys = {ALIGNMENT_STR, BACKGROUND_STR, BOUNDS_STR, "defaultfontsize", FOREGROUND_STR,
                                                  NAME_STR, OPAQUE_STR, TEXT_STR};
    /**
     * The static key stores the inverse of editable: it appears only for a non-editable area, and
     * the reader negates it when applying it.
     */
    private static final String[] kTextAreaKeys = {BOUNDS_STR, EVENTS_STR, FONT_STR, "hScrollStyle", NAME_STR,
                                                   "static", TEXT_STR, "vScrollStyle"};
    /**
     * Editable and enabled come right after bounds and are written only when false, so both
     * readers and writers treat an absent key as leaving the control's current setting.
     */
    private static final String[] kTextFieldKeys = {BOUNDS_STR, "editable", "enabled", EVENTS_STR, FONT_STR, NAME_STR, TEXT_STR};

    /**
     * Opaque comes before name in this list, so slot 4 is opaque and slot 5 is name; the group box
     * writer and reader both use that order.
     */
    private static final String[] kGroupboxKeys = {BACKGROUND_STR, BOUNDS_STR, FONT_STR, LABEL_STR, OPAQUE_STR, NAME_STR,
                                                   STYLE_STR};
    /**
     * Selected index is the last slot, so it is applied after the labels, once the panel has its
     * tabs named.
     */
    private static final String[] kTabPanelKeys = {BOUNDS_STR, FONT_STR, LABELS_STR, "orientation", NAME_STR, "selectedIndex"};
    /**
     * Subpanel count comes before subpanel index and labels, so on read the count is applied
     * first.
     */
    private static final String[] kCardPanelKeys = {BOUNDS_STR, NAME_STR, STYLE_STR, "subpanelCount", "subpanelIndex", LABELS_STR};

    /**
     * 39 keys in all. The dotted names address the table's nested option objects: slots 5–11
     * column options, 12–18 row options, 19–24 scrollbar options, 25–26 selection, 27–36 table
     * style, 37 callback names and 38 the array-view variable name.
     */
    private static final String[] kTableKeys = {BOUNDS_STR, NAME_STR, "borderStyle", "firstColumn", "firstRow",
                                                "columnOptions.autoLabel", "columnOptions.defaultWidth", "columnOptions.headerHeight",
                                                "columnOptions.headerSelectable", "columnOptions.headerVisible", "columnOptions.movable",
                                                "columnOptions.resizable",
                                                "rowOptions.autoLabel", "rowOptions.defaultHeight", "rowOptions.headerWidth",
                                                "rowOptions.headerSelectable", "rowOptions.headerVisible", "rowOptions.movable",
                                                "rowOptions.resizable",
                                                "hScrollbarOptions.mode", "hScrollbarOptions.overlappingHeader", "hScrollbarOptions.visibility",
                                                "vScrollbarOptions.mode", "vScrollbarOptions.overlappingHeader", "vScrollbarOptions.visibility",
                                                "selectionOptions.mode", "selectionOptions.selectBy",
                                                "tableStyle.background", "tableStyle.editable", "tableStyle.font", "tableStyle.foreground",
                                                "tableStyle.hAlignment", "tableStyle.hGridColor", "tableStyle.hGridVisible",
                                                "tableStyle.vAlignment", "tableStyle.vGridColor", "tableStyle.vGridVisible",
                                                EVENTS_STR, "variableName"
                                               };

    // Cached Class object for java.awt.Component
    static Class componentClass;

    // Constructor does nothing.
    LayoutFormat() {
    }

    /**
     * Writes a complete layout: the version marker, the layout-level pairs, one layer block per
     * base layer of the layout area, then LayoutEnd. Boolean flags are written only in their
     * non-default state, because readLayout acts on the mere presence of a flag key and ignores
     * its value. Writing each layer also fills the marker table, so glues later in the same pass
     * can find their controls.
     */
    void writeLayout(ObjectOutputStream os, LayoutEditor layoutEditor) throws IOException {

        RuntimeArea area = layoutEditor.getRuntimeArea();
        LayoutGrid grid = layoutEditor.getLayoutArea().getGrid();
        LayoutRuler horizRuler = layoutEditor.getLayoutArea().getHRuler();

        // This must be the first object; readLayout and readRuntime both throw
        // LayoutFormatException when the stream starts with anything else.
        os.writeObject(new LayoutMarker(CURRENT_VERSION));

        // Write the hide-rulers flag only when the rulers are hidden.
        Boolean hideRulers;
        // Only the horizontal ruler is checked, yet readLayout applies the hide flag to both
        // rulers.
        if (horizRuler.getRulerState())
            hideRulers = null;
        else
            hideRulers = new Boolean(true);

        // Write the hide-grid flag only when the grid isn't visible.
        Boolean hideGrid;
        if (grid.getShowGrid())
            hideGrid = null;
        else
            hideGrid = new Boolean(true);

        // Write the snap-to-grid flag only when snap to grid is turned on.
        Boolean snapGrid;
        if (grid.getSnapToGrid())
            snapGrid = new Boolean(true);
        else
            snapGrid = null;

        Color color = area.getBackground();
        // A background equal to Decorations.getColor(1) counts as the default and is left out;
        // readLayout then leaves the runtime area's background as it already is.
        if (color.equals(Decorations.getColor(1))) {
            color = null;
        }

        // The font is written whenever it is non-null, since writeProperties drops only null
        // values.
        Font font = area.getFont();

        String title = layoutEditor.getTitle();
        // An empty title becomes null so no title key is written; a null title also writes
        // nothing.
        if (title != null && title.equals("")) {
            title = null;
        }

        // Grid size in pixels; omitted when it is the default of 50.
        int gridWidth = grid.getGridWidth();
        Integer gridSize;
        // Example: a grid width of 50 writes no key, while a width of 20 writes gridSize 20, which
        // readLayout applies to both rulers.
        if (gridWidth != 50)
            gridSize = new Integer(gridWidth);
        else
            gridSize = null;


        // The slots must follow kLayoutKeys: runtime bounds, layout bounds, background, font, hide
        // rulers, title, hide grid, snap grid, grid size.
        Object[] values = new Object[kLayoutKeys.length];
        values[0] = layoutEditor.getRuntimeBounds();
        values[1] = layoutEditor.getLayoutBounds();
        values[2] = color;
        values[3] = font;
        values[4] = hideRulers;
        values[5] = title;
        values[6] = hideGrid;
        values[7] = snapGrid;
        values[8] = gridSize;

        // Only the non-null slots reach the stream, so a layout with default settings writes just
        // the bounds and the font.
        writeProperties(os, kLayoutKeys, values);

        // Write out all the base layers
        Enumeration enumeration = layoutEditor.getLayoutArea().baseLayers();
        // Each element is a Vector of wrappers for one base layer. They are written in local
        // coordinates so that positions stay as they were laid out.
        while (enumeration.hasMoreElements()) {
            writeLayer(os, (Vector) enumeration.nextElement(), LOCAL_COORDINATES);
        }

        // Write out layout-end marker object.
        os.writeObject(new LayoutEnd());

    }

    /**
     * Rebuilds the editor from a writeLayout stream. After the LayoutMarker it loops over
     * top-level objects: a String is a key whose value is the next object, a LayerMarker starts a
     * layer whose controls go into the layout area, and LayoutEnd stops the loop. Any other object
     * raises LayoutFormatException. Values of recognized keys are cast straight to the type the
     * key implies.
     */
    void readLayout(ObjectInputStream is, LayoutEditor layoutEditor)
            throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException {

        LayoutArea layoutArea = layoutEditor.getLayoutArea();
        RuntimeArea runtimeArea = layoutEditor.getRuntimeArea();
        LayoutGrid grid = layoutArea.getGrid();
        LayoutRuler horizRuler = layoutArea.getHRuler();
        LayoutRuler vertRuler = layoutArea.getVRuler();

        Object obj = is.readObject();

        // Layout should start with a LayoutMarker object.
        if (!(obj instanceof LayoutMarker)) {
            // The unexpected object is passed as the only MessageFormat argument of the localized
            // error pattern.
            Object[] values = {obj};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_layoutmarker");
            String errorStr = MessageFormat.format(errorPattern, values);
            throw new LayoutFormatException(errorStr);
        }

        // The layout version is read but not currently used.
        int version = ((LayoutMarker) obj).getVersion();

        while (true) {
            obj = is.readObject();
            if (obj instanceof String) {
                String str = (String) obj;
                // The value is read at once, before the key is examined, so even ignored or
                // unknown keys keep the stream aligned on key/value pairs.
                obj = is.readObject();

                // Bounds
                if (str.equalsIgnoreCase(BOUNDS_STR)) {
                    Rectangle boundsVal = (Rectangle) obj;
                    // writeLayout never emits bounds, location or size; these keys are only
                    // accepted on read. Bounds sets both the document location and size, while
                    // location and size each set one of them.
                    layoutEditor.setDocumentLocation(boundsVal.x, boundsVal.y);
                    layoutEditor.setDocumentSize(boundsVal.width, boundsVal.height);
                }
                // Location
                else if (str.equalsIgnoreCase(LOCATION_STR)) {
                    Point pLoc = (Point) obj;
                    layoutEditor.setDocumentLocation(pLoc.x, pLoc.y);
                }
                // Size
                else if (str.equalsIgnoreCase(SIZE_STR)) {
                    Dimension sSize = (Dimension) obj;
                    layoutEditor.setDocumentSize(sSize.width, sSize.height);
                }
                // Run-Time bounding rectangle
                else if (str.equalsIgnoreCase(RUNTIME_BOUNDS_STR)) {
                    Rectangle boundsVal = (Rectangle) obj;
                    // Runtime and layout bounds are handed to the editor as whole rectangles,
                    // unlike the document bounds above, which are split into location and size.
                    layoutEditor.setRuntimeBounds(boundsVal);
                }
                // Layout bounding rectangle
                else if (str.equalsIgnoreCase(LAYOUT_BOUNDS_STR)) {
                    Rectangle boundsVal = (Rectangle) obj;
                    layoutEditor.setLayoutBounds(boundsVal);
                }
                // Tag - ignore
                else if (str.equalsIgnoreCase(TAG_STR)) {
                }
                // Base background color property
                else if (str.equalsIgnoreCase(BACKGROUND_STR)) {
                    runtimeArea.setBackground((Color) obj);
                }
                // Ruler hide flag
                else if (str.equalsIgnoreCase(HIDE_RULERS_STR)) {
                    // The value is ignored; the presence of the key alone hides both rulers,
                    // matching writeLayout, which writes it only when the rulers are hidden.
                    horizRuler.setRulerState(false);
                    vertRuler.setRulerState(false);
                }
                // Grid hide flag
                else if (str.equalsIgnoreCase(HIDE_GRID_STR)) {
                    grid.setShowGrid(false);
                }
                // Snap to grid
                else if (str.equalsIgnoreCase(SNAP_GRID_STR)) {
                    // Presence turns snapping on. An absent key leaves the grid's current snap
                    // setting, so no key turns snapping off.
                    grid.setSnapToGrid(true);
                }
                // Grid size
                else if (str.equalsIgnoreCase("GridSize")) {
                    // The literal compared above matches GRID_SIZE_STR only because the comparison
                    // ignores case. The stored width is applied to the horizontal and vertical
                    // rulers alike.
                    int gridSize = ((Integer) obj).intValue();
                    horizRuler.setGridWidth(gridSize);
                    vertRuler.setGridWidth(gridSize);
                }
                // Name - ignore
                else if (str.equalsIgnoreCase(NAME_STR)) {
                }
                // Base default font property
                else if (str.equalsIgnoreCase(FONT_STR)) {
                    runtimeArea.setFont((Font) obj);
                }
                // Base title property
                else if (str.equalsIgnoreCase(TITLE_STR)) {
                    // The title arrives as a String; the writer never writes an empty one, so a
                    // missing key leaves the editor's title unchanged.
                    layoutEditor.setTitle((String) obj);
                }
                // Something we didn't recognize
                else {
                    // Unrecognized keys produce a printed warning, not an error, so extra layout
                    // properties do not stop the load.
                    Object[] values = {str};
                    String warningPattern = LayoutEditor.sLayoutBundle.getString("warning.unknown_property");
                    String warningStr = MessageFormat.format(warningPattern, values);
                    warning(warningStr);
                }
            } else if (obj instanceof LayerMarker) {
                // Contains controls, so read the layer.
                readLayer(is, layoutArea, null, LOCAL_COORDINATES);
            }
            else if (obj instanceof LayoutEnd) {
                // Only LayoutEnd ends the loop. If the stream runs out first, readObject throws
                // and the read fails.
                break;
            }
            else {
                Object[] values = {obj};
                String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_various");
                String errorStr = MessageFormat.format(errorPattern, values);
                throw new LayoutFormatException(errorStr);
            }
        }
    }

    // This routine implements a stripped down readLayout() for use by the runtime environment. All
    // layout properties are ignored except for the control contents. The caller is responsible for
    // setting things like pixel scale and size.
    void readRuntime(ObjectInputStream is, LOWrapperOwner target)
            throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException {

        // Unlike readLayout, this reader needs no LayoutArea, grid or rulers, so controls can be
        // loaded into any LOWrapperOwner.
        Object obj = is.readObject();

        // Layout should start with a LayoutMarker object.
        if (!(obj instanceof LayoutMarker)) {
            Object[] values = {obj};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_layoutmarker");
            String errorStr = MessageFormat.format(errorPattern, values);
            throw new LayoutFormatException(errorStr);
        }

        // Same framing rules as readLayout: key/value pairs, layer blocks and a closing LayoutEnd,
        // with any other object treated as a format error.
        while (true) {
            obj = is.readObject();
            if (obj instanceof String) {

                // Read the value and throw it away, so it doesn't show up as a warning message.
                obj = is.readObject();
            }
            else if (obj instanceof LayerMarker) {
                // Contains controls, so read the layer.
                readLayer(is, target, null, LOCAL_COORDINATES);
            }
            else if (obj instanceof LayoutEnd) {
                break;
            }
            else {
                Object[] values = {obj};
                String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_various");
                String errorStr = MessageFormat.format(errorPattern, values);
                throw new LayoutFormatException(errorStr);
            }
        }
    }

    // Writes a set of wrappers in the same format as wrappers inside a layout, so it can be
    // used to create the local menu clipboard for use in cut/copy/paste
    void writeWrappers(ObjectOutputStream os, Vector wrappers) throws IOException {

        // Same format as a "layer" in the layout, so just write it.
        writeLayer(os, wrappers, BASE_COORDINATES);
    }

    // Read a set of wrappers starting with a LayerMarker (so it can be used
    // by the local menu clipboard), in order to allow cut/copy/paste
    Vector readWrappers(ObjectInputStream is, LOWrapperOwner target, Point offset)
            throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException {

        // The clipboard stream has no LayoutMarker or LayoutEnd; it is exactly one layer block as
        // produced by writeWrappers.
        Object obj = is.readObject();

        // Should be a LayerMarker object.
        if (!(obj instanceof LayerMarker)) {
            Object[] values = {obj};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_layoutmarker");
            String errorStr = MessageFormat.format(errorPattern, values);
            throw new LayoutFormatException(errorStr);
        }

        // The offset reaches every top-level control so pasted controls can be shifted, and
        // base-coordinate mode inserts enclosable controls in enclosing mode. The returned Vector
        // holds only the top-level wrappers, glue wrappers included, not the ones nested inside
        // group boxes or panels.
        return readLayer(is, target, offset, BASE_COORDINATES);
    }

    /**
     * Frames the wrappers between LayerMarker and LayerEnd in list order. Order matters for glues:
     * writeGlueProperties can only find markers for controls already written, so a glue placed
     * ahead of its source or target is written without that reference.
     */
    private void writeLayer(ObjectOutputStream os, Vector list, boolean useBaseCoords) throws IOException {
        // Write out layer-start marker object.
        os.writeObject(new LayerMarker());

        // Write out controls
        Enumeration wrappers = list.elements();
        // Every element must be an LOControlWrapper; the cast fails for anything else in the list.
        while (wrappers.hasMoreElements()) {
            writeControl(os, (LOControlWrapper) wrappers.nextElement(), useBaseCoords);
        }

        // Write out layer-end marker object.
        os.writeObject(new LayerEnd());
    }

    /**
     * Reads ControlMarker blocks until LayerEnd and returns the wrappers created in this layer. A
     * block whose reader yields null, such as a bean stored with no bytes or a glue whose ends are
     * not found, is consumed but left out of the list. Any other object where a marker is expected
     * is a format error.
     */
    private Vector readLayer(ObjectInputStream is, LOWrapperOwner target, Point offset, boolean useBaseCoords)
            throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException {

        Vector list = new Vector(10);

        // Read controls until reaching end of layer
        Object obj;
        while (true) {
            obj = is.readObject();

            // Control start
            if (obj instanceof ControlMarker) {
                // readControl consumes the whole block, including its ControlEnd and any nested
                // layers, so the next readObject here sees either the next marker or LayerEnd.
                LOControlWrapper wrapper = readControl(is, (ControlMarker) obj, target, offset, useBaseCoords);
                if (wrapper != null) {
                    list.addElement(wrapper);
                }
            }
            // Layer end
            else if (obj instanceof LayerEnd) {
                break;
            }
            // Control marker was expected
            else {
                // This also catches a stream that has lost its alignment, for example a leftover
                // key where a new control should start.
                Object[] values = {obj};
                String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_controlmarker");
                String errorStr = MessageFormat.format(errorPattern, values);
                throw new LayoutFormatException(errorStr);
            }
        }
        return list;
    }

    /**
     * Writes one control block: its marker with the type and CURRENT_VERSION, the payload for that
     * type, then ControlEnd. Non-glue controls are put into the marker table before the payload,
     * so glues written later in the same pass can turn their source and target beans into markers.
     */
    private void writeControl(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {

        int controlType = wrapper.getControlType();

        ControlMarker controlMarker = new ControlMarker(controlType, CURRENT_VERSION);

        switch (controlType) {
        // Glues can't contribute to the table because glue-refs are stored
        // via the target/source references to the components, not the glue.
        case GLUE:
            break;

        // For all other controls, add a marker to allow the control to be
        // found from the glues that reference it
        default:
            addMarker(controlMarker, wrapper.getBean());
        }

        // Within one ObjectOutputStream, a later write of this same marker instance from a glue
        // becomes a back-reference, so the reader gets back the very ControlMarker object it
        // stored in its own table.
        os.writeObject(controlMarker);

        // Write out the properties of this control. Type-specific write
        // routines ensure that the properties are correctly written.
        switch (controlType) {
        case GLUE:
            writeGlueProperties(os, wrapper);
            break;
        case BEAN:
        case INVISIBLE:
            writeBeanProperties(os, wrapper, useBaseCoords);
            break;
        default:
            writeBuiltinProperties(os, wrapper, useBaseCoords);
            break;
        }

        // Write out control-end object.
        os.writeObject(new ControlEnd());
    }

    /**
     * Dispatches on the marker's type to the glue, bean or built-in reader; each one consumes the
     * stream through the control's ControlEnd. The version is read from the marker and passed only
     * to the built-in reader. Non-glue controls that produced a wrapper are registered as
     * marker/bean pairs so that later glues in the stream resolve to them; glues themselves are
     * never registered.
     */
    private LOControlWrapper readControl(ObjectInputStream is, ControlMarker marker,
                                         LOWrapperOwner owner, Point offset, boolean useBaseCoords)
            throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException {

        int type = marker.getControlType();

        // Read the version, so we can intrepret the data even if it is from
        // earlier versions of the reader.
        int version = marker.getVersion();
        LOControlWrapper wrapper = null;

        // Glue links are established during file read
        switch (type) {
        case GLUE:
            wrapper = readGlueProperties(is, owner);
            break;

        // Create beans via the low level bean serialization format
        case BEAN:
        case INVISIBLE:
            wrapper = readBeanProperties(is, type, owner, offset, useBaseCoords);
            break;

        // Create all public layout types via the Properties format.
        default:
            wrapper = readBuiltinProperties(is, type, version, owner, offset, useBaseCoords);
            break;
        }

        // Registration happens only after the wrapper exists, so a glue can refer only to a
        // control read earlier in the stream, and a control that produced no wrapper can never be
        // a glue's end.
        if (wrapper != null && type != GLUE) {
            addMarker(marker, wrapper.getBean());
        }

        return wrapper;
    }

    // Glues are written as a set of properties that refer to the source and
    // target controls through their control markers.
    private void writeGlueProperties(ObjectOutputStream os, LOControlWrapper wrapper) throws IOException {

        // The glue's source and target are the beans of the connected controls, the same objects
        // that addMarker stored next to their markers.
        EventGlue glue = (EventGlue) wrapper.getBean();

        // Find the control marker for the object referenced by the glue
        ControlMarker source = findMarker(glue.getSource());
        // A source or target not yet in the table gives a null marker; writeProperties then leaves
        // that key out, and readGlueProperties rejects the glue for a missing property.
        ControlMarker target = findMarker(glue.getTarget());

        Object[] values = new Object[kGlueKeys.length];
        // Primitive ints are boxed because every value in the stream travels as an object after
        // its key.
        values[0] = new Integer(glue.getGlueType());
        values[1] = source;
        values[2] = target;
        values[3] = glue.getMethodName();
        values[4] = new Integer(glue.getParameterType());
        // The parameter class may be null; it is the only glue key the reader treats as optional.
        values[5] = glue.getParameterClass();

        writeProperties(os, kGlueKeys, values);
    }

    /**
     * Rebuilds an EventGlue from its key/value block. It checks the required keys, turns the two
     * markers back into beans through the marker table, creates the glue with EventGlue.buildGlue,
     * connects it, and hands it to insertGlue. The result is null when insertGlue finds no wrapper
     * for one of the ends.
     */
    private LOControlWrapper readGlueProperties(ObjectInputStream is, LOWrapperOwner owner)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {

        Object[] values = new Object[kGlueKeys.length];
        readProperties(is, kGlueKeys, values);

        // Verify non-null arguments that are required. The last property
        // (the parameter class) may be missing.
        for (int n = 0; n < kGlueKeys.length - 1; n++) {
            // Example: a block without a target key leaves values[2] null, and the loop stops at n
            // == 2 with a missing-property error naming target. A missing class key at index 5 is
            // never checked, because the loop ends before the last index.
            if (values[n] == null) {
                Object[] args = {kGlueKeys[n]};
                String errorPattern = LayoutEditor.sLayoutBundle.getString("error.missing_property");
                String errorStr = MessageFormat.format(errorPattern, args);
                throw new LayoutFormatException(errorStr);
            }
        }

        // A marker with no entry in the table resolves to null for its end.
        int type = ((Integer) values[0]).intValue();
        Object source = findObject((ControlMarker) values[1]);
        Object target = findObject((ControlMarker) values[2]);

        // A null result is reported below as an unknown glue type, using the stored type number as
        // the message argument.
        EventGlue glue = EventGlue.buildGlue(type, (String) values[3], (Integer) values[4], (Class) values[5]);

        // Verify glue creation.
        if (glue == null) {
            Object[] args = {new Integer(type)};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.unknown_glue_type");
            String errorStr = MessageFormat.format(errorPattern, args);
            throw new LayoutFormatException(errorStr);
        }

        // Establish glue connections.
        glue.setSource(source);
        // Both ends are set before reconnect, so the connection is made between the beans just
        // resolved from the table.
        glue.setTarget(target);
        glue.reconnect();

        // The glue is inserted into the same owner as the layer being read, so its source and
        // target must be findable through that owner.
        return insertGlue(glue, owner);
    }

    // Beans are serialized and written as a length-prefixed block of bytes,
    // preceded by the structure version and the bean bounds.
    private void writeBeanProperties(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {

        // The try/finally makes sure the glues detached below are reconnected even when
        // serialization or a stream write throws.
        try {
            // Disconnect each glue-connection for the Bean before writing it
            Enumeration conns = wrapper.connections();
            // Only glues whose source is this bean are detached before serializing; glues that
            // have it as their target stay connected.
            if (conns != null) {
                while  (conns.hasMoreElements()) {
                    LOGlueWrapper glueWrapper = (LOGlueWrapper) conns.nextElement();
                    EventGlue glue = (EventGlue) glueWrapper.getBean();

                    if (glue.getSource() == wrapper.getBean())
                        glue.disconnect();
                }
            }

            // The bean is serialized through its own ObjectOutputStream into a byte array. A
            // failure prints a message and gives null rather than throwing, so the layout write
            // continues.
            byte[] bytes = objectToByteArray(wrapper.getBean());
            
            Rectangle bounds = wrapper.getControl().getBounds();

            // Base coordinates apply only to controls with a parent wrapper; a top-level control
            // keeps its own x and y. Width and height are never replaced.
            if (useBaseCoords && wrapper.getParent() != null) {
                // Replace the layout bounds with the base bounds
                Point base = wrapper.getBaseLocation();
                bounds.x = base.x;
                bounds.y = base.y;
            }
            
            // A fixed binary header of five ints — structure version, x, y, width, height —
            // followed by a byte count and the bytes. readBeanProperties reads them back in
            // exactly this order.
            os.writeInt(BEAN_STRUCTURE_VERSION);
            os.writeInt(bounds.x);
            os.writeInt(bounds.y);
            os.writeInt(bounds.width);
            os.writeInt(bounds.height);

            // A bean that failed to serialize is stored with a count of 0; the reader then builds
            // no wrapper but still consumes the block.
            if (bytes != null) {
                int nbytes = bytes.length;
                os.writeInt(nbytes);
                os.write(bytes);
            }
            else
                os.writeInt(0);
        }

        finally {
            // Reconnect each glue-connection for the Bean after writing it
            Enumeration conns = wrapper.connections();
            if (conns != null) {
                while  (conns.hasMoreElements()) {
                    LOGlueWrapper glueWrapper = (LOGlueWrapper) conns.nextElement();
                    EventGlue glue = (EventGlue) glueWrapper.getBean();

                    // Uses the same source test as the detach loop so the two loops handle the
                    // same glues.
                    if (glue.getSource() == wrapper.getBean())
                        glue.reconnect();
                }
            }
        }
    }

    /**
     * Reads the binary header written by writeBeanProperties, deserializes the bean bytes, wraps
     * the bean and inserts it into the owner, then requires a ControlEnd. It returns null when the
     * count is 0 or deserialization fails, yet the block is still consumed in full.
     */
    private LOControlWrapper readBeanProperties(ObjectInputStream is, int type, LOWrapperOwner owner,
                                                Point offset, boolean useBaseCoords)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        LOControlWrapper wrapper = null;

        Object obj = null;

        // Bean structure version (not currently used)
        int version = is.readInt();

        // These are the stored bounds: base or layout coordinates depending on how the block was
        // written.
        int x = is.readInt();
        int y = is.readInt();
        int w = is.readInt();
        int h = is.readInt();

        // A count of 0 marks a bean that could not be serialized when the stream was written.
        int nbytes = is.readInt();
        if (nbytes != 0) {
            byte byteArray[] = new byte[nbytes];
            // readFully blocks until all nbytes bytes have arrived, or throws EOFException if the
            // stream ends first, so the next readObject starts right after the bean data.
            is.readFully(byteArray, 0, nbytes);
            // Any deserialization failure is printed inside byteArrayToObject and turns into null,
            // which skips wrapper creation below.
            obj = byteArrayToObject(byteArray);
        }

        if (obj != null) {
            if (type == INVISIBLE) {
                // Invisible beans get their bounds via the wrapper
                Rectangle bounds = new Rectangle(x, y, w, h);
                // Example: stored bounds (10, 20, 80, 30) with offset (5, 5) become (15, 25, 80,
                // 30); the size never changes.
                if (offset != null) {
                    bounds.translate(offset.x, offset.y);
                }
                wrapper = insertInvisibleBean(type, obj, owner, bounds);
            }
            else {
                // When an offset is given, move the Bean Component before acquiring a wrapper
                Rectangle bounds = new Rectangle(x, y, w, h);

                if (offset != null) {
                    bounds.translate(offset.x, offset.y);
                    // Without an offset the stored header bounds are not applied here; the
                    // component keeps the bounds it was serialized with. Beans.getInstanceOf gives
                    // the bean's Component view, and the Component Class object is looked up once
                    // and kept in the static componentClass.
                    Component component = (Component) Beans.getInstanceOf(obj, componentClass != null ? componentClass
                                                                          : (componentClass = classForName("java.awt.Component")));
                    component.setBounds(bounds);
                }

                // useBaseCoords decides, inside insertControl, whether an enclosable bean is added
                // in enclosing mode.
                wrapper = insertControl(type, obj, owner, useBaseCoords);
            }
        }
        // The ControlEnd is checked even when no wrapper was built, so the layer reader stays
        // aligned with the stream.
        Object objEnd = is.readObject();
        if (!(objEnd instanceof ControlEnd)) {
            Object[] args = {objEnd};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_controlend");
            String errorStr = MessageFormat.format(errorPattern, args);
            throw new LayoutFormatException(errorStr);
        }

        return wrapper;
    }

    /**
     * Routes a built-in control to its type-specific writer; radio buttons share the checkbox
     * writer, and tables share theirs with array views. A type with no case here gets a bean-style
     * payload, while its marker still carries the original type code.
     */
    private void writeBuiltinProperties(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {

        switch (wrapper.getControlType()) {
        case CHECKBOX:
            writeCheckboxProperties(os, wrapper, useBaseCoords);
            break;
        case ARRAY_VIEW:
        case TABLE:
            writeTableProperties(os, wrapper, useBaseCoords);
            break;
        case TEX_VIEW:
            writeTexViewProperties(os, wrapper, useBaseCoords);
            break;
        case LABEL:
            writeLabelProperties(os, wrapper, useBaseCoords);
            break;
        case TEXT_FIELD:
            writeTextFieldProperties(os, wrapper, useBaseCoords);
            break;
        case GROUPBOX:
            writeGroupboxProperties(os, wrapper, useBaseCoords);
            break;
        case PUSH_BUTTON:
        case TOGGLE_BUTTON:
            writeButtonProperties(os, wrapper, useBaseCoords);
            break;
        case RADIO_BUTTON:
            writeCheckboxProperties(os, wrapper, useBaseCoords);
            break;
        case POPUP_MENU:
            writePopupProperties(os, wrapper, useBaseCoords);
            break;
        case LISTBOX:
            writeListboxProperties(os, wrapper, useBaseCoords);
            break;
        case COMBOBOX:
            writeComboboxProperties(os, wrapper, useBaseCoords);
            break;
        case TREE_VIEW:
            writeTreeViewProperties(os, wrapper, useBaseCoords);
            break;
        case SCROLLBAR:
            writeScrollbarProperties(os, wrapper, useBaseCoords);
            break;
        case TEXT_AREA:
            writeTextAreaProperties(os, wrapper, useBaseCoords);
            break;
        case TAB_PANEL:
            writeTabPanelProperties(os, wrapper, useBaseCoords);
            break;
        case CARD_PANEL:
            writeCardPanelProperties(os, wrapper, useBaseCoords);
            break;
        default:
            writeBeanProperties(os, wrapper, useBaseCoords);
            break;
        }
    }

    /**
     * Gets a fresh component for the type from ToolRegistry, fills it from the type's key/value
     * block, inserts its wrapper into the owner, then reads any layers that follow. Each property
     * reader returns the object that ended its block: ControlEnd for a plain control, or a
     * LayerMarker when sublayers follow.
     */
    private LOControlWrapper readBuiltinProperties(ObjectInputStream is, int type, int version, LOWrapperOwner owner,
                                                   Point offset, boolean useBaseCoords)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        Object end = null;

        // Get a fresh new component to initialize
        Object component = ToolRegistry.buildObject(type);

        // The case list mirrors writeBuiltinProperties, so each type is read back with the key
        // list it was written with.
        switch (type) {
        case CHECKBOX:
            end = readCheckboxProperties(is, component, offset);
            break;
        case ARRAY_VIEW:
        case TABLE:
            end = readTableProperties(is, component, offset);
            break;
        case TEX_VIEW:
            end = readTexViewProperties(is, component, offset);
            break;
        case LABEL:
            end = readLabelProperties(is, component, offset);
            break;
        case TEXT_FIELD:
            end = readTextFieldProperties(is, component, offset);
            break;
        case GROUPBOX:
            end = readGroupboxProperties(is, component, offset);
            break;
        case PUSH_BUTTON:
        case TOGGLE_BUTTON:
            end = readButtonProperties(is, component, offset);
            break;
        case RADIO_BUTTON:
            end = readCheckboxProperties(is, component, offset);
            break;
        case POPUP_MENU:
            end = readPopupProperties(is, component, offset);
            break;
        case LISTBOX:
            end = readListboxProperties(is, component, offset);
            break;
        case TREE_VIEW:
            end = readTreeViewProperties(is, component, offset);
            break;
        case COMBOBOX:
            end = readComboboxProperties(is, component, offset);
            break;
        case SCROLLBAR:
            end = readScrollbarProperties(is, component, offset);
            break;
        case TEXT_AREA:
            end = readTextAreaProperties(is, component, offset);
            break;
        case TAB_PANEL:
            end = readTabPanelProperties(is, component, offset);
            break;
        case CARD_PANEL:
            end = readCardPanelProperties(is, component, offset);
            break;
        default:
            // Returns null without reading any of this type's pairs.
            return null;
        }

        // The wrapper is inserted before the sublayers are read because it becomes the owner
        // passed to readLayer for the nested controls.
        LOControlWrapper wrapper = insertControl(type, component, owner, useBaseCoords);

        switch (type) {
        case GROUPBOX:
            // A group box has at most one sublayer. If its property block ended in ControlEnd,
            // nothing more is read; otherwise one layer is read, and a ControlEnd must follow it.
            int layer = 0;
            if (end instanceof LayerMarker) {
                // Nested controls use local coordinates and no offset, so a paste offset moves
                // only the group box, and its children keep their positions relative to it.
                readLayer(is, wrapper, null, LOCAL_COORDINATES);
                end = is.readObject();
                if (!(end instanceof ControlEnd)) {
                    Object[] args = {end};
                    String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_controlend");
                    String errorStr = MessageFormat.format(errorPattern, args);
                    throw new LayoutFormatException(errorStr);
                }
            }
            break;
        case TAB_PANEL:
        case CARD_PANEL:
            // Each LayerMarker starts the next panel's layer, and that index is made current
            // before reading so the controls land on the matching tab or card. Example: two
            // LayerMarkers fill layers 0 and 1, and the ControlEnd after them ends the loop.
            layer = 0;       // Current layer.
            while (end instanceof LayerMarker) {
                ((LOTabWrapper) wrapper).setCurLayer(layer++);
                readLayer(is, wrapper, null, LOCAL_COORDINATES);
                end = is.readObject();
            }
            ((LOTabWrapper) wrapper).setCurLayer(-1);     // The selected panel's layer becomes current
            // Whatever ends the run of layers must be ControlEnd; a stray object here means the
            // panel block is malformed.
            if (!(end instanceof ControlEnd)) {
                Object[] args = {end};
                String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_controlend");
                String errorStr = MessageFormat.format(errorPattern, args);
                throw new LayoutFormatException(errorStr);
            }
            break;
        default:
            break;
        }

        return wrapper;
    }

    /**
     * Writes checkbox and radio-button state as kCheckboxKeys pairs, leaving out values that match
     * defaults: the default background and font, opaque true, state false, and an empty callback
     * list. The reader resets state to false before applying the pairs, so an absent state key
     * means unchecked.
     */
    private void writeCheckboxProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                         boolean useBaseCoords) throws IOException {
        LOCheckbox checkbox = (LOCheckbox) wrapper.getControl();

        // Omit default color property
        Color color = checkbox.getBackground();
        // Color and font are compared with equals against the ControlFactory defaults; a match
        // writes no key, and on read the control keeps the value it was built with.
        if (color != null && color.equals(ControlFactory.getDefaultBackground())) {
            color = null;
        }

        Font font = checkbox.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = checkbox.getBounds();
        // Example: a control with layout bounds (40, 60, 100, 20) and base location (240, 160) is
        // written as (240, 160, 100, 20) in base mode. Without a parent wrapper, the layout bounds
        // are kept as they are.
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Boolean opaque;
        // Opaque is written only as false; an absent key leaves the built checkbox's own opaque
        // setting.
        if (checkbox.isOpaque())
            opaque = null;
        else
            opaque = new Boolean(false);

        Boolean state;
        // Only a checked state is written; readCheckboxProperties sets false first, so a missing
        // key still gives a definite state.
        if (checkbox.getState())
            state = new Boolean(true);
        else
            state = null;

        // Write out callback name(s)
        String[] cbNames = checkbox.getEvents().getCallbacks();

        // An empty callback array becomes null so no events key is written; the reader then keeps
        // the control's own events object.
        if (cbNames.length == 0) {
            cbNames = null;
        }

        // Slot order must match kCheckboxKeys: background, bounds, font, label, name, opaque,
        // state, events.
        Object[] values = new Object[kCheckboxKeys.length];
        values[0] = color;
        values[1] = bounds;
        values[2] = font;
        values[3] = checkbox.getLabel();
        values[4] = checkbox.getName();
        values[5] = opaque;
        values[6] = state;
        values[7] = cbNames;

        writeProperties(os, kCheckboxKeys, values);
    }

    /**
     * Fills a checkbox or radio button from its block and returns the object that ended the block.
     * Only bounds are required. Every other slot is applied only when present and of the expected
     * class, so a value of the wrong type is silently skipped.
     */
    private Object readCheckboxProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOCheckbox checkbox = (LOCheckbox) obj;

        // Create a false state in case the state isn't set below
        checkbox.setState(false);

        // Get a bunch of key/value pairs
        Object[] values = new Object[kCheckboxKeys.length];
        Object objEnd = readProperties(is, kCheckboxKeys, values);

        // Verify bounds present
        if (values[1] == null) {
            // Bounds sit in slot 1 here because background comes first in kCheckboxKeys.
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        // n steps through kCheckboxKeys in order; each n++ below must correspond to one entry, or
        // later slots would be applied to the wrong property.
        n = 0;
        // Set background color
        if (values[n] != null && values[n] instanceof Color) {
            checkbox.setBackground((Color) values[n]);
        }

        n++;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                // The offset shifts only the position; width and height stay as stored.
                bounds.translate(offset.x, offset.y);
            }
            checkbox.setBounds(bounds);
        }

        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            checkbox.setFont((Font) values[n]);
        }

        n++;
        // Set label
        if (values[n] != null && values[n] instanceof String) {
            checkbox.setLabel((String) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            checkbox.setName((String) values[n]);
        }

        n++;
        // Set opaque property; it is only written when false
        if (values[n] != null && values[n] instanceof Boolean) {
            checkbox.setOpaque(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set state
        if (values[n] != null && values[n] instanceof Boolean) {
            checkbox.setState(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            // The stored names are wrapped in a new LOEvents bound to this checkbox, replacing its
            // events object.
            checkbox.setEvents(new LOEvents(checkbox, (String[]) values[n]));
        }

        return objEnd;
    }

    /**
     * Writes push and toggle buttons. Unlike checkboxes there is no background or opaque key, and
     * the text alignment is always written.
     */
    private void writeButtonProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                       boolean useBaseCoords) throws IOException {
        LOButton button = (LOButton) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = button.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = button.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Boolean state;
        if (button.getState())
            state = new Boolean(true);
        else
            state = null;

        // Write out callback name(s)
        String[] cbNames = button.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        Object[] values = new Object[kButtonKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = button.getLabel();
        values[3] = button.getName();
        values[4] = state;
        // Text alignment is always boxed and written, so a button read back always has its
        // alignment set explicitly.
        values[5] = new Integer(button.getTextAlignment());
        values[6] = cbNames;

        writeProperties(os, kButtonKeys, values);
    }

    /**
     * Uses the same scheme as the checkbox reader, with bounds in slot 0. The state is reset to
     * false before the pairs are applied.
     */
    private Object readButtonProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOButton button = (LOButton) obj;

        // Create a false state in case the state isn't set below
        button.setState(false);

        // Get a bunch of key/value pairs
        Object[] values = new Object[kButtonKeys.length];
        Object objEnd = readProperties(is, kButtonKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            button.setBounds(bounds);
        }

        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            button.setFont((Font) values[n]);
        }

        n++;
        // Set label
        if (values[n] != null && values[n] instanceof String) {
            button.setLabel((String) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            button.setName((String) values[n]);
        }

        n++;
        // Set state
        if (values[n] != null && values[n] instanceof Boolean) {
            button.setState(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set text alignment
        if (values[n] != null && values[n] instanceof Integer) {
            // Alignment is applied after label and state, following kButtonKeys.
            button.setTextAlignment(((Integer) values[n]).intValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            button.setEvents(new LOEvents(button, (String[]) values[n]));
        }

        return objEnd;
    }

    /**
     * Writes every numeric scrollbar property unconditionally, so the full range state is always
     * saved; only the callbacks may be left out. Orientation is not stored.
     */
    private void writeScrollbarProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                          boolean useBaseCoords) throws IOException {
        LOScrollbar scrollbar = (LOScrollbar) wrapper.getControl();

        Rectangle bounds = scrollbar.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }
        // Write out callback name(s)
        String[] cbNames = scrollbar.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        Object[] values = new Object[kScrollbarKeys.length];

        // Save away block increment property
        values[0] = new Integer(scrollbar.getBlockIncrement());

        values[1] = bounds;

        // Save away maximum and minimum properties
        values[2] = new Integer(scrollbar.getMaximum());
        values[3] = new Integer(scrollbar.getMinimum());

        values[4] = scrollbar.getName();

        // Save away unit increment property
        values[5] = new Integer(scrollbar.getUnitIncrement());

        // Save away value and visible amount properties
        values[6] = new Integer(scrollbar.getValue());
        values[7] = new Integer(scrollbar.getVisibleAmount());
        values[8] = cbNames;

        // Write the properties
        writeProperties(os, kScrollbarKeys, values);
    }

    /**
     * Orientation is not read from the stream; it is derived from the bounds' shape when the
     * bounds are applied.
     */
    private Object readScrollbarProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOScrollbar scrollbar = (LOScrollbar) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kScrollbarKeys.length];
        Object objEnd = readProperties(is, kScrollbarKeys, values);

        // Verify bounds present
        if (values[1] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set block increment
        if (values[n] != null && values[n] instanceof Integer) {
            scrollbar.setBlockIncrement(((Integer) values[n]).intValue());
        }

        n++;
        // Set bounds and choose the orientation from the bounds' aspect ratio
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            scrollbar.setBounds(bounds);

            // Example: bounds 200 wide and 16 high give HORIZONTAL; a square 50 by 50 gives
            // VERTICAL, because only a strictly greater width selects horizontal.
            if (bounds.width > bounds.height) {
                scrollbar.setOrientation(LOScrollbar.HORIZONTAL);
            } else {
                scrollbar.setOrientation(LOScrollbar.VERTICAL);
            }
        }

        n++;
        // Set maximum
        if (values[n] != null && values[n] instanceof Integer) {
            // Range values are applied in key-list order: block increment, maximum, minimum, unit
            // increment, value, visible amount.
            scrollbar.setMaximum(((Integer) values[n]).intValue());
        }

        n++;
        // Set minimum
        if (values[n] != null && values[n] instanceof Integer) {
            scrollbar.setMinimum(((Integer) values[n]).intValue());
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            scrollbar.setName((String) values[n]);
        }

        n++;
        // Set unit increment
        if (values[n] != null && values[n] instanceof Integer) {
            scrollbar.setUnitIncrement(((Integer) values[n]).intValue());
        }

        n++;
        // Set value
        if (values[n] != null && values[n] instanceof Integer) {
            scrollbar.setValue(((Integer) values[n]).intValue());
        }

        n++;
        // Set visible amount
        if (values[n] != null && values[n] instanceof Integer) {
            scrollbar.setVisibleAmount(((Integer) values[n]).intValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            scrollbar.setEvents(new LOEvents(scrollbar, (String[]) values[n]));
        }

        return objEnd;
    }

    /**
     * Writes a popup's labels, name, callbacks and selected index. The index is always written,
     * whatever getSelectedIndex reports.
     */
    private void writePopupProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                      boolean useBaseCoords) throws IOException {
        LOChoice popup = (LOChoice) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = popup.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = popup.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        // Labels of the popup items
        String[] labels = popup.getLabels();

        // Write out callback name(s)
        String[] cbNames = popup.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        Object[] values = new Object[kPopupKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = labels;
        values[3] = popup.getName();
        // The index refers to the labels written in slot 2; on read, the labels are set before
        // select is called.
        values[4] = new Integer(popup.getSelectedIndex());
        values[5] = cbNames;

        writeProperties(os, kPopupKeys, values);
    }

    private Object readPopupProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOChoice popup = (LOChoice) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kPopupKeys.length];
        Object objEnd = readProperties(is, kPopupKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            popup.setBounds(bounds);
        }
        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            popup.setFont((Font) values[n]);
        }

        n++;
        // Set labels
        if (values[n] != null && values[n] instanceof String[]) {
            popup.setLabels((String[]) values[n]);
        }
        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            popup.setName((String) values[n]);
        }

        n++;
        // Set selected index
        if (values[n] != null && values[n] instanceof Integer) {
            // select is called after setLabels, because labels come earlier in kPopupKeys, so the
            // index refers to the restored items.
            popup.select(((Integer) values[n]).intValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            popup.setEvents(new LOEvents(popup, (String[]) values[n]));
        }

        return objEnd;
    }

    /**
     * The combobox writes no events key; items, name and text are written when non-null, and the
     * editable flag always.
     */
    private void writeComboboxProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                         boolean useBaseCoords) throws IOException {
        MWCombobox combobox = (MWCombobox) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = combobox.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = combobox.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Object[] values = new Object[kComboboxKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = combobox.getItems();
        values[3] = combobox.getName();
        values[4] = combobox.getText();
        // Always written, so the reader always applies setTextEditable.
        values[5] = new Boolean(combobox.getTextEditable());

        writeProperties(os, kComboboxKeys, values);
    }

    /**
     * Same pattern as the other readers, with bounds in slot 0. Text is applied after the items,
     * following kComboboxKeys.
     */
    private Object readComboboxProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        MWCombobox combobox = (MWCombobox) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kComboboxKeys.length];
        Object objEnd = readProperties(is, kComboboxKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            combobox.setBounds(bounds);
        }
        n++;

        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            combobox.setFont((Font) values[n]);
        }

        n++;
        // Set items
        if (values[n] != null && values[n] instanceof String[]) {
            combobox.setItems((String[]) values[n]);
        }
        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            combobox.setName((String) values[n]);
        }
        n++;

        // Set text
        if (values[n] != null && values[n] instanceof String) {
            combobox.setText((String) values[n]);
        }
        n++;

        // Set text editable
        if (values[n] != null && values[n] instanceof Boolean) {
            combobox.setTextEditable(((Boolean) values[n]).booleanValue());
        }
        n++;

        return objEnd;
    }

    /**
     * Writes a listbox's items, selection mode, callbacks and its column and header settings.
     * Flags are written only when true, while border style and column count are always written.
     */
    private void writeListboxProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                        boolean useBaseCoords) throws IOException {
        LOListbox listbox = (LOListbox) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = listbox.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = listbox.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        // Labels of the list items
        String[] labels = listbox.getLabels();

        // The multi-selection flag is only written when it is true; a missing
        // flag leaves the listbox in single-selection mode.
        Boolean multiSelection;
        // Multi-selection is written only when on; an absent key leaves the listbox's own setting,
        // as the reader applies the flag only when it is present.
        if (listbox.getMultiSelection())
            multiSelection = new Boolean(true);
        else
            multiSelection = null;

        // Write out callback name(s)
        String[] cbNames = listbox.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        // Border style and column count are always boxed and written; editable and header
        // visibility appear only when true.
        Integer borderStyle = new Integer(listbox.getBorderStyle());
        Integer columnCount = new Integer(listbox.getColumnCount());
        Boolean editable = listbox.isEditable() ? new Boolean(true) : null;
        Boolean headerVisible = listbox.isHeaderVisible() ? new Boolean(true) : null;
        // Null headers produce no headers key, and the reader then leaves the listbox's headers as
        // they are.
        String[] headers = listbox.getHeaders();

        Object[] values = new Object[kListboxKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = labels;
        values[3] = listbox.getName();
        values[4] = multiSelection;
        values[5] = cbNames;
        values[6] = borderStyle;
        values[7] = columnCount;
        values[8] = editable;
        values[9] = headerVisible;
        values[10] = headers;

        writeProperties(os, kListboxKeys, values);
    }

    /**
     * Applies slots 0–10 in kListboxKeys order, so the column count is set before the editable
     * flag, header visibility and headers.
     */
    private Object readListboxProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOListbox listbox = (LOListbox) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kListboxKeys.length];
        Object objEnd = readProperties(is, kListboxKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            listbox.setBounds(bounds);
        }
        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            listbox.setFont((Font) values[n]);
        }

        n++;
        // Set labels
        if (values[n] != null && values[n] instanceof String[]) {
            listbox.setLabels((String[]) values[n]);
        }
        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            listbox.setName((String) values[n]);
        }

        n++;
        // Set multi-selection; missing means not set
        if (values[n] != null && values[n] instanceof Boolean) {
            listbox.setMultiSelection(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            listbox.setEvents(new LOEvents(listbox, (String[]) values[n]));
        }

        n++;
        // Set border style
        if (values[n] != null && values[n] instanceof Integer) {
            listbox.setBorderStyle(((Integer) values[n]).intValue());
        }

        n++;
        // Set column count
        if (values[n] != null && values[n] instanceof Integer) {
            // The column count is applied before the headers in slot 10, which follow it in the
            // key list.
            listbox.setColumnCount(((Integer) values[n]).intValue());
        }

        n++;
        // Set editability
        if (values[n] != null && values[n] instanceof Boolean) {
            listbox.setEditable(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set header visible
        if (values[n] != null && values[n] instanceof Boolean) {
            listbox.setHeaderVisible(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set headers
        if (values[n] != null && values[n] instanceof String[]) {
            listbox.setHeaders((String[]) values[n]);
        }

        return objEnd;
    }

    /**
     * Writes a tree view's bounds, font, name, callbacks and four icons; each icon is stored by
     * resource name, so the image itself is not serialized.
     */
    private void writeTreeViewProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                         boolean useBaseCoords) throws IOException {
        LOTreeView treeView = (LOTreeView) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = treeView.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = treeView.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }
        
        // Write out callback name(s)
        String[] cbNames = treeView.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }


        Object[] values = new Object[kTreeViewKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = treeView.getName();
        values[3] = cbNames;
        // resourceToString turns a missing icon into an empty string, so all four icon keys are
        // always written.
        values[4] = resourceToString(treeView.getLeafIcon());
        values[5] = resourceToString(treeView.getOpenIcon());
        values[6] = resourceToString(treeView.getClosedIcon());
        values[7] = resourceToString(treeView.getRootIcon());

        writeProperties(os, kTreeViewKeys, values);
    }

    /**
     * Reduces an image resource to its resource name for storage; null becomes the empty string,
     * which stringToResource maps back to null.
     */
    private static String resourceToString(MWImageResource r) {
        return r != null ? r.getResourceName() : "";
    }

    /**
     * Same pattern as the other readers. The icon slots accept either a name string or a stored
     * MWImageResource.
     */
    private Object readTreeViewProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOTreeView treeView = (LOTreeView) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kTreeViewKeys.length];
        Object objEnd = readProperties(is, kTreeViewKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            treeView.setBounds(bounds);
        }
        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            treeView.setFont((Font) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            treeView.setName((String) values[n]);
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            treeView.setEvents(new LOEvents(treeView, (String[]) values[n]));
        }

        // Each icon slot accepts two forms: a name String, rebuilt with stringToResource, or an
        // MWImageResource object taken from the stream as it is. Any other type is ignored.
        n++;
        // Set the item icons
        if (values[n] != null)
            if (values[n] instanceof String)
                treeView.setLeafIcon(stringToResource((String) values[n]));
            else if (values[n] instanceof MWImageResource)
                treeView.setLeafIcon((MWImageResource) values[n]);

        n++;
        if (values[n] != null)
            if (values[n] instanceof String)
                treeView.setOpenIcon(stringToResource((String) values[n]));
            else if (values[n] instanceof MWImageResource)
                treeView.setOpenIcon((MWImageResource) values[n]);

        n++;
        if (values[n] != null)
            if (values[n] instanceof String)
                treeView.setClosedIcon(stringToResource((String) values[n]));
            else if (values[n] instanceof MWImageResource)
                treeView.setClosedIcon((MWImageResource) values[n]);

        n++;
        if (values[n] != null)
            if (values[n] instanceof String)
                treeView.setRootIcon(stringToResource((String) values[n]));
            else if (values[n] instanceof MWImageResource)
                treeView.setRootIcon((MWImageResource) values[n]);

        return objEnd;
    }

    /**
     * Inverse of resourceToString: the empty string means no icon, and any other name builds a new
     * MWImageResource. Callers here pass only non-null strings.
     */
    private static MWImageResource stringToResource(String s) {
        if (s.equals("")) {
            return null;
        } else {
            return new MWImageResource(s);
        }
    }

    /**
     * Writes a label, omitting default colors and font. Disabled and opaque are true-only flags,
     * and alignment is always written.
     */
    private void writeLabelProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                      boolean useBaseCoords) throws IOException {
        MWLabel label = (MWLabel) wrapper.getControl();

        // Omit null or default color property
        Color color = label.getBackground();
        if (color != null && color.equals(ControlFactory.getDefaultBackground())) {
            color = null;
        }

        Rectangle bounds = label.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Font font = label.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Boolean disabled;
        // The stored flag is the inverse of enabled: disabled true is written only for a disabled
        // label.
        if (!label.isEnabled())
            disabled = new Boolean(true);
        else
            disabled = null;

        Color foreground = label.getForeground();
        if (foreground != null && foreground.equals(ControlFactory.getDefaultForeground())) {
            foreground = null;
        }

        Boolean opaque;
        // Unlike a checkbox, a label writes its opaque key only when opaque is true.
        if (label.isOpaque())
            opaque = new Boolean(true);
        else
            opaque = null;

        Object[] values = new Object[kLabelKeys.length];
        // Alignment is always boxed and written, so the reader always applies setAlignment.
        values[0] = new Integer(label.getAlignment());
        values[1] = color;
        values[2] = bounds;
        values[3] = disabled;
        values[4] = font;
        values[5] = foreground;
        values[6] = label.getName();
        values[7] = opaque;
        values[8] = label.getText();

        writeProperties(os, kLabelKeys, values);
    }

    /**
     * Fills a label from its block; bounds are in slot 2, after alignment and background.
     */
    private Object readLabelProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        MWLabel label = (MWLabel) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kLabelKeys.length];
        Object objEnd = readProperties(is, kLabelKeys, values);

        // Verify bounds present
        if (values[2] == null) {
            // The bounds check uses slot 2 because alignment and background come first in
            // kLabelKeys.
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set alignment
        if (values[n] != null && values[n] instanceof Integer) {
            label.setAlignment(((Integer) values[n]).intValue());
        }
        n++;

        // Set background color
        if (values[n] != null && values[n] instanceof Color) {
            label.setBackground((Color) values[n]);
        }

        n++;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            label.setBounds(bounds);
        }
        n++;
        // Enable state; the stored flag means disabled.
        if (values[n] != null && values[n] instanceof Boolean) {
            label.setEnabled(!((Boolean) values[n]).booleanValue());
        }
        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            label.setFont((Font) values[n]);
        }
        n++;
        // Set foreground color
        if (values[n] != null && values[n] instanceof Color) {
            label.setForeground((Color) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            label.setName((String) values[n]);
        }

        n++;
        // Set opaqueness
        if (values[n] != null && values[n] instanceof Boolean) {
            label.setOpaque(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set text
        if (values[n] != null && values[n] instanceof String) {
            label.setText((String) values[n]);
        }
        return objEnd;
    }

    /**
     * Follows the label writer, with the default font size in place of the font and disabled keys;
     * the default font size and alignment are always written.
     */
    private void writeTexViewProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                      boolean useBaseCoords) throws IOException {
        TexComponent texComponent = (TexComponent) wrapper.getControl();

        // Omit null or default color property
        Color color = texComponent.getBackground();
        if (color != null && color.equals(ControlFactory.getDefaultBackground())) {
            color = null;
        }

        Rectangle bounds = texComponent.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Boolean disabled;
        if (!texComponent.isEnabled())
            disabled = new Boolean(true);
        else
            disabled = null;

        Color foreground = texComponent.getForeground();
        if (foreground != null && foreground.equals(ControlFactory.getDefaultForeground())) {
            foreground = null;
        }

        Boolean opaque;
        if (texComponent.isOpaque())
            opaque = new Boolean(true);
        else
            opaque = null;

        Object[] values = new Object[kTexViewKeys.length];
        values[0] = new Integer(texComponent.getAlignment());
        values[1] = color;
        values[2] = bounds;
        // Always written, so the reader always calls setDefaultFontSize.
        values[3] = new Integer(texComponent.getDefaultFontSize());
        values[4] = foreground;
        values[5] = texComponent.getName();
        values[6] = opaque;
        values[7] = texComponent.getText();

        writeProperties(os, kTexViewKeys, values);
    }

    /**
     * Fills a TeX view from its block; like the label, its required bounds are in slot 2.
     */
    private Object readTexViewProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        TexComponent texComponent = (TexComponent) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kTexViewKeys.length];
        Object objEnd = readProperties(is, kTexViewKeys, values);

        // Verify bounds present
        if (values[2] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set alignment
        if (values[n] != null && values[n] instanceof Integer) {
            texComponent.setAlignment(((Integer) values[n]).intValue());
        }
        n++;

        // Set background color
        if (values[n] != null && values[n] instanceof Color) {
            texComponent.setBackground((Color) values[n]);
        }

        n++;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            texComponent.setBounds(bounds);
        }

        n++;
        // Set default font size.  
        if (values[n] != null && values[n] instanceof Integer) {
            texComponent.setDefaultFontSize(((Integer) values[n]).intValue());
        }

        n++;
        // Set foreground color
        if (values[n] != null && values[n] instanceof Color) {
            texComponent.setForeground((Color) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            texComponent.setName((String) values[n]);
        }

        n++;
        // Set opaqueness
        if (values[n] != null && values[n] instanceof Boolean) {
            texComponent.setOpaque(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set text
        if (values[n] != null && values[n] instanceof String) {
            texComponent.setText((String) values[n]);
        }

        return objEnd;
    }

    /**
     * Writes a text area: scroll styles always, the static flag only when the area is not
     * editable, and callbacks and font only when they differ from empty and default.
     */
    private void writeTextAreaProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                         boolean useBaseCoords) throws IOException {
        LOTextArea textArea = (LOTextArea) wrapper.getControl();

        // Write out callback name(s)
        String[] cbNames = textArea.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        Font font = textArea.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = textArea.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Boolean staticVal;
        // Stored inverted: static true means not editable, and the reader negates it.
        if (!textArea.isEditable())
            staticVal = new Boolean(true);
        else
            staticVal = null;

        Object[] values = new Object[kTextAreaKeys.length];
        values[0] = bounds;
        values[1] = cbNames;
        values[2] = font;
        // Horizontal and vertical scroll styles are always written as boxed ints.
        values[3] = new Integer(textArea.getHScrollStyle());
        values[4] = textArea.getName();
        values[5] = staticVal;
        values[6] = textArea.getText();
        values[7] = new Integer(textArea.getVScrollStyle());

        writeProperties(os, kTextAreaKeys, values);
    }

    /**
     * Same pattern as the other readers, with bounds in slot 0; callbacks come second in this key
     * list.
     */
    private Object readTextAreaProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOTextArea textArea = (LOTextArea) obj;

        Object[] values = new Object[kTextAreaKeys.length];
        Object objEnd = readProperties(is, kTextAreaKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            textArea.setBounds(bounds);
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            textArea.setEvents(new LOEvents(textArea, (String[]) values[n]));
        }

        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            textArea.setFont((Font) values[n]);
        }
        n++;
        // Set horizontal scroll style
        if (values[n] != null && values[n] instanceof Integer) {
            textArea.setHScrollStyle(((Integer) values[n]).intValue());
        }
        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            textArea.setName((String) values[n]);
        }
        n++;

        // Set static status; the stored flag means not editable
        if (values[n] != null && values[n] instanceof Boolean) {
            textArea.setEditable(!((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set text
        if (values[n] != null && values[n] instanceof String) {
            textArea.setText((String) values[n]);
        }
        n++;

        // Set vertical scroll style
        if (values[n] != null && values[n] instanceof Integer) {
            textArea.setVScrollStyle(((Integer) values[n]).intValue());
        }

        return objEnd;
    }

    /**
     * Writes a text field; editable and enabled appear only when false, and the callbacks and
     * default font are left out when empty or equal to the default.
     */
    private void writeTextFieldProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                          boolean useBaseCoords) throws IOException {
        LOTextField text = (LOTextField) wrapper.getControl();

        Rectangle bounds = text.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        // The editable property is only written when it is false.
        Boolean editable = text.isEditable() ? null : new Boolean(false);

        // Enabled is stored like editable: only a disabled field produces a key.
        Boolean enabled = text.isEnabled() ? null : new Boolean(false);

        // Write out callback name(s)
        String[] cbNames = text.getEvents().getCallbacks();

        if (cbNames.length == 0) {
            cbNames = null;
        }

        Font font = text.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Object[] values = new Object[kTextFieldKeys.length];
        values[0] = bounds;
        values[1] = editable;
        values[2] = enabled;
        values[3] = cbNames;
        values[4] = font;
        values[5] = text.getName();
        values[6] = text.getText();

        writeProperties(os, kTextFieldKeys, values);
    }

    /**
     * Same pattern as the other readers, with bounds in slot 0 and editable and enabled in slots 1
     * and 2.
     */
    private Object readTextFieldProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOTextField text = (LOTextField) obj;

        Object[] values = new Object[kTextFieldKeys.length];
        Object objEnd = readProperties(is, kTextFieldKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            text.setBounds(bounds);
        }

        n++;
        // Set editable if the key appears in the file, else leave the
        // component's current setting.
        if (values[n] != null && values[n] instanceof Boolean) {
            // Editable is set before enabled because of the key order; each changes only when its
            // key was written.
            text.setEditable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set enabled
        if (values[n] != null && values[n] instanceof Boolean) {
            text.setEnabled(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            text.setEvents(new LOEvents(text, (String[]) values[n]));
        }

        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            text.setFont((Font) values[n]);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            text.setName((String) values[n]);
        }
        n++;

        // Set text
        if (values[n] != null && values[n] instanceof String) {
            text.setText((String) values[n]);
        }

        return objEnd;
    }

    /**
     * Writes a group box's pairs, then its sublayer, if any, as a nested layer block in local
     * coordinates. On read that block's LayerMarker is what ends the property pairs.
     */
    private void writeGroupboxProperties(ObjectOutputStream os, LOControlWrapper wrapper,
                                         boolean useBaseCoords) throws IOException {
        MWGroupbox groupbox = (MWGroupbox) wrapper.getControl();

        // Omit null or default color property
        Color color = groupbox.getBackground();
        if (color != null && color.equals(ControlFactory.getDefaultBackground())) {
            color = null;
        }

        Rectangle bounds = groupbox.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;

        }

        Font font = groupbox.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Boolean opaque;
        // Opaque is written only when true, as for labels.
        if (groupbox.isOpaque())
            opaque = new Boolean(true);
        else
            opaque = null;

        Object[] values = new Object[kGroupboxKeys.length];
        values[0] = color;
        values[1] = bounds;
        values[2] = font;
        values[3] = groupbox.getLabel();
        values[4] = opaque;
        values[5] = groupbox.getName();
        // Style is always written as a boxed int.
        values[6] = new Integer(groupbox.getStyle());

        writeProperties(os, kGroupboxKeys, values);

        // Write out the sublayer
        Vector sublayer = wrapper.getSublayer();
        // A null sublayer writes no layer block, so the reader meets ControlEnd right after the
        // pairs.
        if (sublayer != null) {
            writeLayer(os, sublayer, LOCAL_COORDINATES);
        }
    }

    /**
     * Fills only the properties; the nested layer that may follow is read by readBuiltinProperties
     * once the wrapper exists. Bounds are in slot 1.
     */
    private Object readGroupboxProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOGroupbox groupbox = (LOGroupbox) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kGroupboxKeys.length];
        Object objEnd = readProperties(is, kGroupboxKeys, values);

        // Verify bounds present
        if (values[1] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;

        // Set background color
        if (values[n] != null && values[n] instanceof Color) {
            groupbox.setBackground((Color) values[n]);
        }

        n++;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            groupbox.setBounds(bounds);
        }

        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            groupbox.setFont((Font) values[n]);
        }

        n++;
        // Set label
        if (values[n] != null && values[n] instanceof String) {
            groupbox.setLabel((String) values[n]);
        }

        n++;
        // Set opaqueness
        if (values[n] != null && values[n] instanceof Boolean) {
            groupbox.setOpaque(((Boolean) values[n]).booleanValue());
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            groupbox.setName((String) values[n]);
        }

        n++;
        // Set style
        if (values[n] != null && values[n] instanceof Integer) {
            groupbox.setStyle(((Integer) values[n]).intValue());
        }

        return objEnd;
    }

    /**
     * Writes the panel's pairs, then one layer block per tab in getTabLayers order;
     * readBuiltinProperties assigns them to layers 0, 1, 2 and so on in that same order.
     */
    private void writeTabPanelProperties(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {
        LOTabPanel panel = (LOTabPanel) wrapper.getControl();

        // Omit null or default font for compactness
        Font font = panel.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = panel.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Object[] values = new Object[kTabPanelKeys.length];
        values[0] = bounds;
        values[1] = font;
        values[2] = panel.getLabels();
        values[3] = new Integer(panel.getOrientation());
        values[4] = panel.getName();
        // The selected index is always written, so the reader always calls selectPanel.
        values[5] = new Integer(panel.getSelectedIndex());

        writeProperties(os, kTabPanelKeys, values);

        Vector tabLayers = ((LOTabWrapper) wrapper).getTabLayers();
        // Write out all the layers
        if (tabLayers != null) {
            Enumeration enumeration = tabLayers.elements();
            // Each element is a Vector of wrappers for one tab, written in local coordinates.
            while (enumeration.hasMoreElements())
                writeLayer(os, (Vector) enumeration.nextElement(), LOCAL_COORDINATES);
        }
    }

    /**
     * Fills only the panel's properties; the tab layers that follow are read by
     * readBuiltinProperties after the wrapper has been inserted.
     */
    private Object readTabPanelProperties(ObjectInputStream is, Object obj, Point offset) throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOTabPanel panel = (LOTabPanel) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kTabPanelKeys.length];
        Object objEnd = readProperties(is, kTabPanelKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            panel.setBounds(bounds);
        }
        n++;
        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            panel.setFont((Font) values[n]);
        }

        n++;
        // Set labels
        if (values[n] != null && values[n] instanceof String[]) {
            panel.setLabels((String[]) values[n]);
        }
        n++;

        // Set orientation
        if (values[n] != null && values[n] instanceof Integer) {
            panel.setOrientation(((Integer) values[n]).intValue());
        }
        n++;

        // Set name
        if (values[n] != null && values[n] instanceof String) {
            panel.setName((String) values[n]);
        }

        n++;
        // Set selected index
        if (values[n] != null && values[n] instanceof Integer) {
            // The panel is selected before any tab layer is read; the current layer is set
            // afterwards by readBuiltinProperties.
            panel.selectPanel(((Integer) values[n]).intValue());
        }

        return objEnd;
    }

    /**
     * Writes a card panel's bounds, name, style, subpanel count and index, and labels, with no
     * font or callbacks, then one layer block per card.
     */
    private void writeCardPanelProperties(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {
        LOCardPanel panel = (LOCardPanel) wrapper.getControl();

        Rectangle bounds = panel.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        Object[] values = new Object[kCardPanelKeys.length];
        values[0] = bounds;
        values[1] = panel.getName();
        values[2] = new Integer(panel.getStyle());
        // Count and index are always written, count first, so the reader applies the count before
        // the index.
        values[3] = new Integer(panel.getSubpanelCount());
        values[4] = new Integer(panel.getSubpanelIndex());
        values[5] = panel.getLabels();

        writeProperties(os, kCardPanelKeys, values);

        Vector tabLayers = ((LOTabWrapper) wrapper).getTabLayers();
        // Write out all the layers
        if (tabLayers != null) {
            Enumeration enumeration = tabLayers.elements();
            while (enumeration.hasMoreElements())
                writeLayer(os, (Vector) enumeration.nextElement(), LOCAL_COORDINATES);
        }
    }

    /**
     * Fills only the card panel's properties; its card layers are read afterwards by
     * readBuiltinProperties, as for tab panels.
     */
    private Object readCardPanelProperties(ObjectInputStream is, Object obj, Point offset) throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        LOCardPanel panel = (LOCardPanel) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kCardPanelKeys.length];
        Object objEnd = readProperties(is, kCardPanelKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            panel.setBounds(bounds);
        }

        n++;
        // Set name
        if (values[n] != null && values[n] instanceof String) {
            panel.setName((String) values[n]);
        }

        n++;
        // Set style
        if (values[n] != null && values[n] instanceof Integer) {
            panel.setStyle(((Integer) values[n]).intValue());
        }

        n++;
        // Add sub panels
        if (values[n] != null && values[n] instanceof Integer) {
            // The subpanel count is applied before the subpanel index and the labels, following
            // kCardPanelKeys.
            panel.setSubpanelCount(((Integer) values[n]).intValue());
        }

        n++;
        // Set current panel
        if (values[n] != null && values[n] instanceof Integer) {
            panel.setSubpanelIndex(((Integer) values[n]).intValue());
        }

        n++;
        // Set labels
        if (values[n] != null && values[n] instanceof String[]) {
            panel.setLabels((String[]) values[n]);
        }

        return objEnd;
    }

    /**
     * Writes every option of a table or array view. All numeric and boolean options are always
     * written; style colors and fonts, the name, callbacks and variable name are left out only
     * when null.
     */
    private void writeTableProperties(ObjectOutputStream os, LOControlWrapper wrapper, boolean useBaseCoords) throws IOException {
        MWTable table = (MWTable) wrapper.getControl();
        String[] cbNames = null;
        String varName = null;

        // Omit null or default font for compactness
        Font font = table.getFont();
        if (font != null && font.equals(ControlFactory.getDefaultFont())) {
            font = null;
        }

        Rectangle bounds = table.getBounds();
        if (useBaseCoords && wrapper.getParent() != null) {
            // Replace the layout bounds with the base bounds
            Point base = wrapper.getBaseLocation();
            bounds.x = base.x;
            bounds.y = base.y;
        }

        // Callbacks come from LOTable or LOArrayView; for any other MWTable both slots stay null
        // and their keys are left out. Only array views contribute a variable name.
        if (table instanceof LOTable) {
            // Get the callback names
            cbNames = ((LOTable) table).getEvents().getCallbacks();

            if (cbNames.length == 0)
                cbNames = null;
        } else if (table instanceof LOArrayView) {
            LOArrayView arrayView = (LOArrayView) table;
            cbNames = arrayView.getEvents().getCallbacks();

            if (cbNames.length == 0)
                cbNames = null;

            varName = arrayView.getVariableName();
        }

        // Slot indexes must match kTableKeys exactly; see the key list for the grouping of 0–38.
        Object[] values = new Object[kTableKeys.length];
        values[0] = bounds;
        values[1] = table.getName();
        values[2] = new Integer(table.getBorderStyle());
        values[3] = new Integer(table.getFirstColumn());
        values[4] = new Integer(table.getFirstRow());
        values[5] = new Integer(table.getColumnOptions().getAutoLabel());
        values[6] = new Integer(table.getColumnOptions().getDefaultWidth());
        values[7] = new Integer(table.getColumnOptions().getHeaderHeight());
        values[8] = new Boolean(table.getColumnOptions().isHeaderSelectable());
        values[9] = new Boolean(table.getColumnOptions().isHeaderVisible());
        values[10] = new Boolean(table.getColumnOptions().isMovable());
        values[11] = new Boolean(table.getColumnOptions().isResizable());
        values[12] = new Integer(table.getRowOptions().getAutoLabel());
        values[13] = new Integer(table.getRowOptions().getDefaultHeight());
        values[14] = new Integer(table.getRowOptions().getHeaderWidth());
        values[15] = new Boolean(table.getRowOptions().isHeaderSelectable());
        values[16] = new Boolean(table.getRowOptions().isHeaderVisible());
        values[17] = new Boolean(table.getRowOptions().isMovable());
        values[18] = new Boolean(table.getRowOptions().isResizable());
        values[19] = new Integer(table.getHScrollbarOptions().getMode());
        values[20] = new Boolean(table.getHScrollbarOptions().isOverlappingHeader());
        values[21] = new Integer(table.getHScrollbarOptions().getVisibility());
        values[22] = new Integer(table.getVScrollbarOptions().getMode());
        values[23] = new Boolean(table.getVScrollbarOptions().isOverlappingHeader());
        values[24] = new Integer(table.getVScrollbarOptions().getVisibility());
        values[25] = new Integer(table.getSelectionOptions().getMode());
        values[26] = new Integer(table.getSelectionOptions().getSelectBy());
        values[27] = table.getTableStyle().getBackground();
        values[28] = new Boolean(table.getTableStyle().isEditable());
        values[29] = table.getTableStyle().getFont();
        values[30] = table.getTableStyle().getForeground();
        values[31] = new Integer(table.getTableStyle().getHAlignment());
        values[32] = table.getTableStyle().getHGridColor();
        values[33] = new Boolean(table.getTableStyle().isHGridVisible());
        values[34] = new Integer(table.getTableStyle().getVAlignment());
        values[35] = table.getTableStyle().getVGridColor();
        values[36] = new Boolean(table.getTableStyle().isVGridVisible());
        values[37] = cbNames;
        values[38] = varName;

        writeProperties(os, kTableKeys, values);
    }

    /**
     * Applies each of the 39 slots to the table or its option objects; n must reach 37 for the
     * callbacks and 38 for the variable name. Bounds in slot 0 are the only required value.
     */
    private Object readTableProperties(ObjectInputStream is, Object obj, Point offset)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {
        int n = 0;
        MWTable table = (MWTable) obj;

        // Get a bunch of key/value pairs
        Object[] values = new Object[kTableKeys.length];
        Object objEnd = readProperties(is, kTableKeys, values);

        // Verify bounds present
        if (values[0] == null) {
            String errorStr = LayoutEditor.sLayoutBundle.getString("error.missing_property_bounds");
            throw new LayoutFormatException(errorStr);
        }

        // From here each n++ moves to the next entry of kTableKeys; the counter and the list must
        // stay in step.
        n = 0;
        // Set bounds
        if (values[n] != null && values[n] instanceof Rectangle) {
            Rectangle bounds = (Rectangle) values[n];
            if (offset != null) {
                bounds.translate(offset.x, offset.y);
            }
            table.setBounds(bounds);
        }
        n++;

        // Set name
        if (values[n] != null && values[n] instanceof String) {
            table.setName((String) values[n]);
        }
        n++;

        // Set border style
        if (values[n] != null && values[n] instanceof Integer) {
            table.setBorderStyle(((Integer) values[n]).intValue());
        }
        n++;

        // Set first column
        if (values[n] != null && values[n] instanceof Integer) {
            table.setFirstColumn(((Integer) values[n]).intValue());
        }
        n++;

        // Set first row
        if (values[n] != null && values[n] instanceof Integer) {
            table.setFirstRow(((Integer) values[n]).intValue());
        }
        n++;

        // Set column options autoLabel
        if (values[n] != null && values[n] instanceof Integer) {
            table.getColumnOptions().setAutoLabel(((Integer) values[n]).intValue());
        }
        n++;

        // Set column options default width
        if (values[n] != null && values[n] instanceof Integer) {
            table.getColumnOptions().setDefaultWidth(((Integer) values[n]).intValue());
        }
        n++;

        // Set column options header height
        if (values[n] != null && values[n] instanceof Integer) {
            table.getColumnOptions().setHeaderHeight(((Integer) values[n]).intValue());
        }
        n++;

        // Set column options header selectable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getColumnOptions().setHeaderSelectable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set column options header visible
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getColumnOptions().setHeaderVisible(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set column options movable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getColumnOptions().setMovable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set column options resizable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getColumnOptions().setResizable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set row options autoLabel
        if (values[n] != null && values[n] instanceof Integer) {
            table.getRowOptions().setAutoLabel(((Integer) values[n]).intValue());
        }
        n++;

        // Set row options default height
        if (values[n] != null && values[n] instanceof Integer) {
            table.getRowOptions().setDefaultHeight(((Integer) values[n]).intValue());
        }
        n++;

        // Set row options header width
        if (values[n] != null && values[n] instanceof Integer) {
            table.getRowOptions().setHeaderWidth(((Integer) values[n]).intValue());
        }
        n++;

        // Set row options header selectable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getRowOptions().setHeaderSelectable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set row options header visible
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getRowOptions().setHeaderVisible(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set row options movable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getRowOptions().setMovable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set row options resizable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getRowOptions().setResizable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set horiz scrollbar options mode
        if (values[n] != null && values[n] instanceof Integer) {
            table.getHScrollbarOptions().setMode(((Integer) values[n]).intValue());
        }
        n++;

        // Set horiz scrollbar options overlapping header
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getHScrollbarOptions().setOverlappingHeader(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set horiz scrollbar options visibility
        if (values[n] != null && values[n] instanceof Integer) {
            table.getHScrollbarOptions().setVisibility(((Integer) values[n]).intValue());
        }
        n++;

        // Set vert scrollbar options mode
        if (values[n] != null && values[n] instanceof Integer) {
            table.getVScrollbarOptions().setMode(((Integer) values[n]).intValue());
        }
        n++;

        // Set vert scrollbar options overlapping header
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getVScrollbarOptions().setOverlappingHeader(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set vert scrollbar options visibility
        if (values[n] != null && values[n] instanceof Integer) {
            table.getVScrollbarOptions().setVisibility(((Integer) values[n]).intValue());
        }
        n++;

        // Set selection options mode
        if (values[n] != null && values[n] instanceof Integer) {
            table.getSelectionOptions().setMode(((Integer) values[n]).intValue());
        }
        n++;

        // Set selection options select by
        if (values[n] != null && values[n] instanceof Integer) {
            table.getSelectionOptions().setSelectBy(((Integer) values[n]).intValue());
        }
        n++;

        // Set background
        if (values[n] != null && values[n] instanceof Color) {
            table.getTableStyle().setBackground((Color) values[n]);
        }
        n++;

        // Set editable
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getTableStyle().setEditable(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set font
        if (values[n] != null && values[n] instanceof Font) {
            table.getTableStyle().setFont((Font) values[n]);
        }
        n++;

        // Set foreground
        if (values[n] != null && values[n] instanceof Color) {
            table.getTableStyle().setForeground((Color) values[n]);
        }
        n++;

        // Set table style hAlignment
        if (values[n] != null && values[n] instanceof Integer) {
            table.getTableStyle().setHAlignment(((Integer) values[n]).intValue());
        }
        n++;

        // Set table style hGridColor
        if (values[n] != null && values[n] instanceof Color) {
            table.getTableStyle().setHGridColor((Color) values[n]);
        }
        n++;

        // Set table style hGridVisible
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getTableStyle().setHGridVisible(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set table style vAlignment
        if (values[n] != null && values[n] instanceof Integer) {
            table.getTableStyle().setVAlignment(((Integer) values[n]).intValue());
        }
        n++;

        // Set table style vGridColor
        if (values[n] != null && values[n] instanceof Color) {
            table.getTableStyle().setVGridColor((Color) values[n]);
        }
        n++;

        // Set table style vGridVisible
        if (values[n] != null && values[n] instanceof Boolean) {
            table.getTableStyle().setVGridVisible(((Boolean) values[n]).booleanValue());
        }
        n++;

        // Set the optional callback name(s)
        if (values[n] != null && values[n] instanceof String[]) {
            // The new LOEvents is bound to the table object in both cases; a plain MWTable ignores
            // stored callbacks.
            if (table instanceof LOTable) {
                ((LOTable) table).setEvents(new LOEvents(table, (String[]) values[n]));
            } else if (table instanceof LOArrayView) {
                ((LOArrayView) table).setEvents(new LOEvents(table, (String[]) values[n]));
            }
        }
        n++;

        // Set the optional variable (only for ArrayViews)
        if (values[n] != null && values[n] instanceof String) {
            // Only array views take a variable name; a name read for any other table is dropped.
            if (table instanceof LOArrayView) {
                ((LOArrayView) table).setVariableName((String) values[n]);
            }
        }

        return objEnd;
    }

    //  Property I/O -----------------------------------------------------

    // Write a set of paired keywords and values, skipping null values.
    private void writeProperties(ObjectOutputStream os, String[] keys, Object[] values)
            throws IOException {

        // Example: keys {a, b, c} with values {1, null, 3} write a, 1, c, 3, and the reader leaves
        // slot b null. Keys go out as String objects, which is how readers tell a key from the
        // marker that ends the block.
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value != null) {
                os.writeObject(keys[i]);
                os.writeObject(value);
            }
        }
    }


    // Read a set of keyword, value pairs, until a ControlEnd or LayerMarker.
    private Object readProperties(ObjectInputStream is, String[] keys, Object[] values)
            throws ClassNotFoundException, OptionalDataException, IOException, LayoutFormatException {

        Object obj;

        // Each String read is a key and the object after it is its value; the first non-String
        // ends the block. A String value is never mistaken for a key because it is read in the
        // same step as its key.
        while (true) {
            obj = is.readObject();

            if (obj instanceof String) {
                String str = (String) obj;
                // The value is read even when the key is unknown, so the stream stays aligned on
                // pairs.
                Object value = is.readObject();
                storeValue(str, value, keys, values);
            } else {
                break;
            }
        }

        // Expect ControlEnd or LayerMarker after the properties
        if (!(obj instanceof ControlEnd) && !(obj instanceof LayerMarker)) {
            Object[] args = {obj};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.expected_string");
            String errorStr = MessageFormat.format(errorPattern, args);
            throw new LayoutFormatException(errorStr);
        }

        // The ending object is returned so callers can tell a plain block (ControlEnd) from one
        // with nested layers (LayerMarker). A LayerMarker has already been consumed here, so the
        // caller goes straight into readLayer for that layer's contents.
        return obj;
    }

    // Stores the value under its matching key, or warns about an
    // unidentified keyword.
    private void storeValue(String str, Object value, String[] keys, Object[] values) {
        // Case-insensitive linear search through the key list. If the stream repeats a key, the
        // last value read wins. Unknown keys only print a warning, so they do not stop the read.
        for (int i = 0; i < keys.length; i++) {
            if (str.equalsIgnoreCase(keys[i])) {
                values[i] = value;
                return;
            }
        }
        // Property not recognized, so emit a warning.
        Object[] args = {str};
        String warningPattern = LayoutEditor.sLayoutBundle.getString("warning.unknown_property");
        String warningStr = MessageFormat.format(warningPattern, args);
        warning(warningStr);
    }

    // Link table routines ----------------------------------------------

    // The marker table holds each ControlMarker followed by its bean, so
    // glues can refer to controls through their markers.

    private synchronized void addMarker(ControlMarker marker, Object obj) {
        // Marker and bean are appended as neighbours, so each marker sits at an even index and its
        // bean at the next odd one; synchronized keeps one pair's two appends together against
        // other addMarker calls.
        fMarkerTable.addElement(marker);
        fMarkerTable.addElement(obj);
    }

    // Find the control marker associated with the object passed into the routine
    private ControlMarker findMarker(Object obj) {
        // indexOf compares with equals and returns the first match. Example: with [m1, b1, m2,
        // b2], looking up b2 finds index 3, and the marker at index 2, m2, is returned. An
        // unregistered object gives null.
        int n = fMarkerTable.indexOf(obj);
        return (n != -1) ? (ControlMarker)fMarkerTable.elementAt(n - 1) : null;
    }

    // Returns the object that was marked by the control-marker passed into the routine
    private Object findObject(ControlMarker marker) {
        // Example: with [m1, b1, m2, b2], m2 is found at index 2 and the bean at index 3 is
        // returned; an unknown marker gives null, which then becomes a glue end with no bean.
        int n = fMarkerTable.indexOf(marker);
        return (n != -1) ? fMarkerTable.elementAt(n + 1) : null;
    }

    // Serializing/Deserializing a Bean routines --------------------------------

    // Serialize a bean to a byte array for archiving
    private byte[] objectToByteArray(Object bean) {
        // Serializes the bean into a fresh byte array through a temporary ObjectOutputStream; the
        // result is null when serialization fails.
        byte[] rtnValue = null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            (new ObjectOutputStream(os)).writeObject(bean);
            rtnValue = os.toByteArray();
        }
        catch (Exception e) {
            // Any exception, including NotSerializableException for a bean that cannot be
            // serialized, is printed together with a localized message naming the bean, and gives
            // a null result.
            Object[] values = {bean};
            String errorPattern = LayoutEditor.sLayoutBundle.getString("error.couldnotserializebean");
            String errorStr = MessageFormat.format(errorPattern, values);
            System.out.println(errorStr);
            System.out.println("    " + e);
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect on data already collected, and any
                // IOException from it is ignored.
                os.close();
            } catch (IOException e1) {
        }}

        return rtnValue;
    }

    // Deserialize a bean from its archived byte-array representation
    private Object byteArrayToObject(byte[] bytes) {
        // Deserializes one bean from the byte array; any failure gives null, and
        // readBeanProperties then builds no wrapper.
        Object rtnValue = null;

        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        try {
            // ObjectInputStreamLoader is given SimpleClassLoader.ourLoader, so the bean's classes
            // are resolved through that loader during readObject.
            rtnValue = (new ObjectInputStreamLoader(is, SimpleClassLoader.ourLoader)).readObject();
        }
        catch (Exception e) {
            // Only a fixed localized message and the exception are printed; the bytes themselves
            // are not shown.
            System.out.println(LayoutEditor.sLayoutBundle.getString("error.couldnotdeserializebean"));
            System.out.println("    " + e);
        }
        finally {
            try {
                is.close();
            } catch (IOException e1) {
        }}
        return rtnValue;
    }


    // Control wrapper creation utilities ----------------------------------------

    // Constructs an LO wrapper for the object and inserts the wrapper into
    // the owner.
    private static LOControlWrapper insertControl(int type, Object bean, LOWrapperOwner owner, boolean useBaseCoords) {
        // buildWrapper creates the wrapper that matches the type code; the wrapper, not the raw
        // bean, is what the owner stores.
        LOControlWrapper wrapper = LOControlWrapper.buildWrapper(type, bean);

        // If the control is enclosable, and we are using base coordinates,
        // add the wrapper with the enclosing mode.
        if (useBaseCoords && wrapper.isEnclosable()) {
            // Reached with useBaseCoords true only from readWrappers, so only pasted controls use
            // -2; whole layouts and nested layers always use -1.
            owner.addWrapper(wrapper, -2, true);
        } else {
            owner.addWrapper(wrapper, -1, true);
        }

        // Force a layout of controls that need it.
        if (wrapper.getNeedsLayout())
            LayoutArea.forceLayout((Container)wrapper.getControl());

        // Callers that build sublayers, like readBuiltinProperties, rely on getting this inserted
        // wrapper back to use as the owner for nested controls.
        return wrapper;
    }

    // Puts an invisible bean into the unit structure.
    private static LOControlWrapper insertInvisibleBean(int type, Object bean, LOWrapperOwner owner, Rectangle bounds) {
        // The bounds go onto the wrapper's control rather than the bean, and invisible beans are
        // always added with -1, never in enclosing mode.
        LOControlWrapper wrapper = LOControlWrapper.buildWrapper(type, bean);
        wrapper.getControl().setBounds(bounds);
        owner.addWrapper(wrapper, -1, true);
        return wrapper;
    }

    // Connects a glue extracted from the layout reader with its source and target controls.
    static LOControlWrapper insertGlue(EventGlue glue, LOWrapperOwner owner) {
        // Returns null and adds nothing when either end has no wrapper in the owner; readLayer
        // leaves such null results out of its list.
        LOGlueWrapper wrapper = null;

        // Find the source and target object controls in the LO unit, and bind them
        // to the glue. This is a general routine for both built-in and Bean glues.
        LOControlWrapper source = owner.findWrapper(glue.getSource());
        LOControlWrapper target = owner.findWrapper(glue.getTarget());

        // Both source and target controls must be found for the glue wrapper to be
        // built and added to the owner.
        if (source != null && target != null) {
            wrapper = new LOGlueWrapper(glue, source, target);
            owner.addWrapper(wrapper, -1, true);
        }
        return wrapper;
    }

    // Miscellaneous --------------------------------------------------------------

    private static void warning(String message) {
        // Warnings go to standard output only, and reading continues afterwards.
        System.out.println(message);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers such as the
     * componentClass lookup in readBeanProperties need no catch block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
