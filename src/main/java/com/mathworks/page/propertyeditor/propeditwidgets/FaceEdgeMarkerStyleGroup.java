/*
 * Lays out four property groups under a MinGridLayout: face controls, a labeled box of five
 * styling buttons, mesh controls and marker controls. Pressing a button applies a preset look. The
 * buttons report int codes through a command center to doCommand, which dispatches to setMesh,
 * setGrid or setSolid. Each collects property values for the current handles into one PropertyPair
 * and passes it to propertyChanged. The hidden variants reuse a face color that initialize
 * refreshes whenever a different handle array arrives.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.MinGridLayout;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.util.ResourceBundle;

public class FaceEdgeMarkerStyleGroup
    extends PropEditGroup
    implements MWCommandTarget
{

    // Resource Bundle:
    protected static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    // Command Center:
    private MWCommandCenter fCmdCtr;

    // Cached face color:
    private Object fBackgroundColor = null;
    /**
     * Last handle array passed through initialize; its identity decides when the background color
     * is fetched again, and its length feeds the face color updates.
     */
    private HGHandle[] fPreviousHandles = null;

    // Does object support MeshStyle?
    boolean fHasMeshStyle = false;

    // Command ints:
    private static final int SET_MESH_HIDDEN = 1;
    private static final int SET_MESH_ALL = 2;
    private static final int SET_GRID_HIDDEN = 3;
    private static final int SET_GRID_ALL = 4;
    /**
     * These values connect the makeButton registrations with the switch in doCommand and must not
     * collide.
     */
    private static final int SET_SOLID = 5;


    /**
     * FaceEdgeMarkerStyleGroup constructor
     */
    public FaceEdgeMarkerStyleGroup(PropertyEnumChoices enums)
    {

        // Create Command Center:
        fCmdCtr = new MWCommandCenter(this);

        // Define layout:
        this.setLayout(new MinGridLayout(2));

        // Add property groups:
        this.add(new FacePropsGroup(enums));
        // The action box is added second, between the face group and the mesh and marker groups.
        this.add(makeActionGroup());
        this.add(new MeshPropsGroup(enums));
        this.add(new MarkerPropsGroup(enums));

        // Does object support MeshStyle?
        fHasMeshStyle = enums.containsProperty("MeshStyle");
    }

    /**
     * Group box panel containing styling buttons.
     */
    private MWPanel makeActionGroup()
    {
        // A titled group box with its own MinGridLayout, separate from the outer layout of this
        // group.
        MWGroupbox panel = new MWGroupbox(fRes.getString("fem.group.label"), 0);
        panel.setFont(this.getFont());
        MinGridLayout layout = new MinGridLayout(2, 2, 2);
        panel.setLayout(layout);

        panel.add(makeButton(fRes.getString("fem.wireframeh.button"), fRes.getString("fem.wireframeh.tip"), SET_MESH_HIDDEN));      // Wireframe with hidden lines
        panel.add(makeButton(fRes.getString("fem.wireframe.button"), fRes.getString("fem.wireframe.tip"), SET_MESH_ALL));          // Wireframe
        panel.add(makeButton(fRes.getString("fem.pointcloudh.button"), fRes.getString("fem.pointcloudh.tip"), SET_GRID_HIDDEN));   // Point cloud with hidden lines
        panel.add(makeButton(fRes.getString("fem.pointcloud.button"), fRes.getString("fem.pointcloud.tip"), SET_GRID_ALL));        // Point cloud
        // The grid width changes to 2 only after the four paired buttons are in; the Solid button
        // is the only one added after that change.
        layout.setGridWidth(2);
        panel.add(makeButton(fRes.getString("fem.solid.button"), fRes.getString("fem.solid.tip"), SET_SOLID));                      // Solid
        return panel;
    }

    /**
     * Initialize group box panel. Make sure to cache previous handle values
     * to quickly determine whether the current background color needs refreshing.
     */
    public void initialize(PropertyPair props)
    {
        // Refresh the background color when the handles have changed
        HGHandle[] currentHandles = this.getHandle();
        // Reference check only: an equal but new array still refreshes, while the same instance
        // does not. If the first getHandle call returns null, it matches the null start value and
        // no fetch happens.
        if (currentHandles != fPreviousHandles)
        {
            fPreviousHandles = currentHandles;
            this.mtRefreshBackgroundColor();
        }

        super.initialize(props);
    }

    /**
     * Get the background face color for the current set of handles.
     */
    public void mtRefreshBackgroundColor()
    {
        // White stands as the result when MATLAB is unavailable or the evaluation throws; the
        // catch swallows the error and keeps it.
        fBackgroundColor = new double[] { 1.0, 1.0, 1.0 }; // default to white
        if (MLEval.isMatlabAvailable())
            try {
                // Asks jpropeditutils, through its jmeshcolor option, for one output computed from
                // the handles converted to doubles; the result is stored untyped.
                fBackgroundColor = MLEval.mtFeval("jpropeditutils", new Object[]{"jmeshcolor", HGHandle.getHandlesAsDouble(getHandle())}, 1);
            } catch (Exception e) {}
    }

    /**
     * Make button with tooltip
     */
    private MWButton makeButton(String partName, String partTip, int command)
    {
        MWButton part = new MWButton(partName);
        part.setFont(this.getFont());
        new MWToolTip(part, partTip);
        // Registers the button under the given code, so clicking it calls doCommand with that
        // code.
        fCmdCtr.addCommandSource(part, command);
        return part;
    }

    /**
     * Action group button callbacks
     */
    private void setMesh(boolean hidden)
    {
        PropertyPair props = new PropertyPair(getHandle());
        if (hidden)
        {
            // Hidden mode fills faces with the cached color, no lighting and alpha 1. The boolean
            // is true only when more than one handle is cached, so one object gives false and
            // three give true. It reads fPreviousHandles, which initialize sets.
            props.put("FaceColor", fBackgroundColor, fPreviousHandles.length > 1);
            props.put("FaceLighting", "none");
            props.put("FaceAlpha", new double[] { 1.0 });
        }
        else props.put("FaceColor", "none");
        // Edges are solid with flat color and flat lighting, alpha 1 and no markers; MeshStyle is
        // added only when supported.
        props.put("Marker", "none");
        props.put("LineStyle", "-");
        props.put("EdgeColor", "flat");
        props.put("EdgeLighting", "flat");
        if (fHasMeshStyle) props.put("MeshStyle", "both");
        props.put("EdgeAlpha", new double[] { 1.0 });
        propertyChanged(props);
    }
    private void setGrid(boolean hidden)
    {
        PropertyPair props = new PropertyPair(getHandle());
        if (hidden)
        {
            props.put("FaceColor", fBackgroundColor, fPreviousHandles.length > 1);
            props.put("FaceLighting", "none");
            props.put("FaceAlpha", new double[] { 1.0 });
        }
        else props.put("FaceColor", "none");
        // Point display puts a black dot marker of size 5 at each vertex, with connecting lines
        // turned off.
        props.put("Marker", ".");
        props.put("MarkerEdgeColor", new double[] { 0.0, 0.0, 0.0 });
        props.put("MarkerFaceColor", new double[] { 0.0, 0.0, 0.0 });
        props.put("MarkerSize", new double[] { 5.0 });
        props.put("LineStyle", "none");
        propertyChanged(props);
    }
    private void setSolid()
    {
        // Applies interpolated face color with flat lighting and black, unlit edges; no cached
        // handle state is read here.
        PropertyPair props = new PropertyPair(getHandle());
        props.put("FaceColor", "interp");
        props.put("FaceLighting", "flat");
        props.put("FaceAlpha", new double[] { 1.0 });
        props.put("Marker", "none");
        props.put("LineStyle", "-");
        props.put("EdgeColor", "black");
        props.put("EdgeLighting", "none");
        if (fHasMeshStyle) props.put("MeshStyle", "both");
        props.put("EdgeAlpha", new double[] { 1.0 });
        propertyChanged(props);
    }

    /**
     * MWCommandTarget implementation:
     */
    public void doCommand (int command)
    {
        // Unknown codes fall through the switch without effect.
        switch (command)
        {
            case SET_MESH_HIDDEN:   this.setMesh(true);
                break;
            case SET_MESH_ALL:      this.setMesh(false);
                break;
            case SET_GRID_HIDDEN:   this.setGrid(true);
                break;
            case SET_GRID_ALL:      this.setGrid(false);
                break;
            case SET_SOLID:         this.setSolid();
                break;
        }
    }

} // end FaceEdgeMarkerStyleGroup class
