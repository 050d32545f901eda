/*
 * Bridges the layout editor's Swing wrappers to the single Matlab helper function guidefunc. Each
 * static request packs handles, beans, positions or property pairs into an argument array whose
 * first entry is a sub-command name, then passes it through one shared Matlab instance. When
 * Matlab is unavailable, many requests call their observer at once with status -1, while others do
 * nothing. Results reach private CompletionObserver classes. These read the flat result array in
 * fixed-size groups per wrapper, copy handles, beans and property pairs back onto the wrappers,
 * update the layout ObjectRegistry and close any busy undo step. Work that must wait for Matlab
 * runs as a Runnable through Matlab.whenMatlabReady, and figure appearance changes are moved onto
 * the Swing event thread.
 */
package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.message.MWLooper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class LayoutLooper {

    /**
     * Set only in the static initializer and never changed afterwards; every method checks it
     * before touching sLooper or sMatlab, which stay null when Matlab is unavailable.
     */
    private static boolean sAvailable = false;
    private static MWLooper sLooper = null;
    private static Matlab sMatlab;

    /**
     * Every request in this class calls this one function; the first argument in the array chooses
     * what it does.
     */
    private final static String HELPER_FUNCTION = "guidefunc";
    /**
     * Sub-command names sent as the first argument to HELPER_FUNCTION.
     */
    private final static String NEW_FIGURE = "newFigure";
    private final static String NEW_GOBJECT = "newGObject";
    private final static String NEW_UICONTROL= "newUicontrol";
    private final static String NEW_AXES = "newAxes";
    private final static String READ_FIGURE = "readFigure";
    private final static String DUPLICATE = "duplicate";
    private final static String COPY = "copy";
    private final static String PASTE = "paste";
    private final static String ACTIVATE_FIGURE = "activateFigure";
    private final static String SNAPSHOT_FIGURE = "snapshotFigure";
    private final static String DELETE_FIGURE = "deleteFigure";
    private final static String DELETE_GOBJECT = "deleteGObject";
    private final static String MOVE = "move";
    private final static String MOVE_TO_FRONT = "moveToFront";
    private final static String MOVE_TO_BACK = "moveToBack";
    private final static String MOVE_FORWARD = "moveForward";
    private final static String MOVE_BACKWARD = "moveBackward";
    private final static String MOVE_NFORWARD = "moveNForward";
    private final static String MOVE_NBACKWARD = "moveNBackward";
    private final static String RESIZE_FIGURE = "resizeFigure";
    public final static String NEW_LAYOUT = "newLayout";
    public final static String OPEN_FIGURE = "openFigure";
    public final static String OPEN_CALLBACK_EDITOR = "openCallbackEditor";
    public final static String HELP_USING_LAYOUT = "helpUsingLayout";
    public final static String HELP_CREATING_GUIS = "helpCreatingGUIs";
    public final static String SAVE = "save";
    public final static String SAVE_AS = "saveAs";
    public final static String EXPORT = "export";
    private final static String APPLICATION_OPTIONS = "applicationOptions";
    private final static String EDIT_CALLBACK = "editCallback";

    private final static String GET_PROPERTIES = "getProperties";
    private final static String GET_PROPERTYCALLBACK = "getPropertyCallback";
    private final static String SET_PROPERTIES = "setProperties";
    private final static String SHOW_PROPERTYPAGE = "showPropertyPage";
    private final static String UPDATE_TAG = "updateTag";

    private final static String ACTIVEX_CONTROLS = "activexControl";
    private final static String PREPARE_PROXY = "prepareProxy";
    private final static String CHANGE_PARENT = "changeparent";
    private final static String CHILDREN_POSITION = "updateChildrenPosition";

    static {

        // Runs once at class load, so availability is fixed for the life of the class; all
        // requests share the Matlab instance built on this one looper.
        if (Matlab.isMatlabAvailable()) {
            sAvailable = true;
            sLooper = new MWLooper("Layout Looper");
            sMatlab = new Matlab(sLooper);
        } 

    }

    static boolean isAvailable() {
        return sAvailable;
    }

    /**
     * Delegates directly to Matlab.getExecutionStatus and uses no state of this class.
     */
    static int checkStatus(int status) {
        return Matlab.getExecutionStatus(status);
    }


	/**
	 * Evaluates the string with no output and no observer; when Matlab is unavailable the call is
	 * silently dropped.
	 */
	static void requestEval(String funcCall){

		if (sAvailable)
            sMatlab.evalNoOutput(funcCall);

    }

	/**
	 * The observer doubles as the second argument and must be a LayoutEditor. Otherwise the cast
	 * throws ClassCastException before any request is sent. It is passed with a result count of 8.
	 * When Matlab is unavailable it receives completed(-1, null) synchronously on the caller's
	 * thread.
	 */
	static void requestFigure(CompletionObserver observer) {

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = NEW_FIGURE;
            args[nIndex++] = (LayoutEditor)observer;
                                                                    
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 8, observer);
        } else {
            observer.completed(-1, null);
        }
    }


	/**
	 * A null figure is ignored, and no observer is given, so the caller is never told when the
	 * deletion ends.
	 */
	static void deleteFigure(Object figure) {

        if (sAvailable && figure != null) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = DELETE_FIGURE;
            args[nIndex++] = figure;
                                                                  
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }
	

	/**
	 * Builds one request that deletes the given objects and any children of enclosures. Each
	 * wrapper is prepended with insertElementAt(..., 0), so both vectors end up reversed. For
	 * example, A (an enclosure holding c1) followed by B gives wrappers [B, c1, A] and handles
	 * [cmd, hB, hc1, hA]. Handle i+1 therefore always belongs to wrapper i. An empty array sends
	 * nothing and leaves the undo step open.
	 */
	static void deleteGObjects(GObjectWrapper[] objects, LayoutArea layout) {

        if (sAvailable && objects.length > 0) {
            Vector wrappers = new Vector(objects.length);
            Vector handles = new Vector(objects.length + 1);

            GObjectWrapper wrapper = null;
            for (int i = 0; i < objects.length; i ++) {
                wrappers.insertElementAt(objects[i], 0);
                // The handle must be read before setHandle(null) below clears it, or the helper
                // would receive null.
                handles.insertElementAt(objects[i].getHandle(), 0);

                // Clearing bean, peer bean and handle detaches each wrapper from its Matlab object
                // immediately, before the helper has run.
                objects[i].setBean(null);
                objects[i].setPeerBean(null);
                objects[i].setHandle(null);

                // Children of an enclosure are collected and cleared the same way, so they are
                // deleted with their container.
                if (objects[i].isEnclosure()) {
                    Enumeration list = objects[i].wrappers();
                    while (list.hasMoreElements()) {
                        wrapper = (GObjectWrapper)list.nextElement();
                        
                        wrappers.insertElementAt(wrapper, 0);
                        handles.insertElementAt(wrapper.getHandle(), 0);

                        wrapper.setBean(null);
                        wrapper.setPeerBean(null);
                        wrapper.setHandle(null);
                    }
                }
            }
            // Prepended last, so the sub-command ends up first, ahead of all handles.
            handles.insertElementAt(DELETE_GOBJECT, 0);

            // The count is two per collected wrapper, children included, matching the pairs
            // DeleteGObjectObserver reads.
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, handles.toArray(), 
                                        2 * wrappers.size(), 
                                        new DeleteGObjectObserver(wrappers, layout));
        }
        
    }

    /**
     * Stores a property pair back on each deleted wrapper, reading pair i from entries 2i and
     * 2i+1. Because wrappers and handles were built in the same reversed order, pair i belongs to
     * wrapper i.
     */
    private static class DeleteGObjectObserver implements CompletionObserver {

        LayoutArea fLayout;
        Vector fWrappers = null;

        DeleteGObjectObserver(Vector v, LayoutArea layout) {
            fLayout = layout;
            fWrappers = v;
        }

        public void completed(int status, Object result) {

            if (status != -1 && result != null) {
                Object[] pArray = (Object[])result;
                for (int i = 0; i < fWrappers.size(); i ++) {
                    Object[] properties = new Object[2];
                    properties[0] = pArray[i*2];
                    properties[1] = pArray[i*2+1];
                    ((GObjectWrapper)fWrappers.elementAt(i)).setProperties(properties);
                }
            }
            // The busy undo step is closed even when the request failed or returned null.
            if (fLayout != null && fLayout.getUndoManager().isBusy()) {
                fLayout.getUndoManager().finish();
                fLayout.updateUndoRedoCommand();
            }
        }
    }

    /**
     * Sends each wrapper's bean with its parent's bean in two parallel arrays; a wrapper with no
     * parent uses the layout's figure. When the caller passes no observer, a ChangeParentObserver
     * is used to mirror the change in the layout registry. Nothing happens, and no observer is
     * called, when Matlab is unavailable.
     */
    static void changeParent(Vector wrappers, LayoutArea figure, int[] indice,
                                CompletionObserver observer) {

        if (sAvailable) {
            if (observer == null) {
                observer = new ChangeParentObserver(wrappers, figure, indice);
            }
            GObjectWrapper wrapper;
            LOControlWrapper parent;
            Object bean = null;
            Object[] parent_beans = new Object[wrappers.size()];
            Object[] beans = new Object[wrappers.size()];

            for (int i = 0; i < wrappers.size(); i++) {
                wrapper = (GObjectWrapper) wrappers.elementAt(i);
                parent = wrapper.getParent();
                if (parent == null)
                    bean = figure.getFigure();
                else
                    bean = ((GObjectWrapper) parent).getBean();
                parent_beans[i] = bean;
                beans[i] = wrapper.getBean();
            }

            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = CHANGE_PARENT;
            args[nIndex++] = beans;
            args[nIndex++] = parent_beans;

            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, observer);
        }

    }

    /**
     * Repeats the reparenting in the layout ObjectRegistry once the helper reports success.
     */
    private static class ChangeParentObserver implements CompletionObserver {
        LayoutArea fLayout;
        int[] fIndice;
        Vector fWrappers = null;

        ChangeParentObserver(Vector v, LayoutArea layout, int[] indice) {
            fLayout = layout;
            fWrappers = v;
            fIndice = indice;
        }

        public void completed(int status, Object result) {
            // Only the status matters here; the result is discarded.
            result = null;

            if (status == -1)
                return;

            GObjectWrapper wrapper;
            int index = -1;
            Object parent, bean = null;
            ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
            for (int i = 0; i < fWrappers.size(); i++) {
                wrapper = (GObjectWrapper) fWrappers.elementAt(i);
                // With no index array, index stays -1 for every wrapper; otherwise fIndice must
                // have an entry per wrapper.
                if (fIndice != null)
                    index = fIndice[i];

                // Top-level wrappers are registered under the layout's root object rather than the
                // figure sent to the helper.
                parent = fLayout.getRootObject();
                if (wrapper.getParent() != null)
                    parent = wrapper.getParent().getBean();
                bean = wrapper.getBean();

                // Moved one bean at a time so each can take its own index.
                registry.move(new Object[] { bean }, parent, index);
            }
        }
    }

	/**
	 * The observer is only used when Matlab is available; it is not called otherwise.
	 */
	static void activateFigure(Object bean, CompletionObserver observer){

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = ACTIVATE_FIGURE;
            args[nIndex++] = bean;
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, observer);
        }
	}



	/**
	 * Fire-and-forget: no result is read and nothing is reported back.
	 */
	static void applicationOptions(Object preferences){

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = APPLICATION_OPTIONS;
            args[nIndex++] = preferences;
            
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
	}


	/**
	 * Sends one flat request: the sub-command, then eight entries per wrapper. These are parent
	 * reference, type string, proxy control, bottom-based position, style string, proxy data and
	 * two property entries. parents must have an entry for every element of objects. An empty
	 * array sends nothing.
	 */
	static void requestGObjects(LOWrapperOwner[] parents, GObjectWrapper[] objects,
                                    LayoutArea layout) {

        if (sAvailable && objects.length > 0) {
            Vector wrappers = new Vector(objects.length);
            Vector v = new Vector(objects.length*8 + 1);

            v.addElement(NEW_GOBJECT);

            for (int i = 0; i < objects.length; i ++) {
                wrappers.addElement(objects[i]);
                Object[] properties = objects[i].getProperties();
                MObjectProxy control = (MObjectProxy)objects[i].getControl();
                // A LayoutArea parent is referenced by its figure, and any other parent by its
                // bean; both are sent as Matlab objects.
                Object object = (parents[i] instanceof LayoutArea) ?
                                ((LayoutArea)parents[i]).getFigure() : 
                                ((LOControlWrapper)parents[i]).getBean();
                
                v.addElement(object);
                v.addElement(control.getTypeString());
                v.addElement(control);
                v.addElement(calcPosition(control));
                v.addElement(control.getStyleString());
                v.addElement(control.getProxyData());
                // A wrapper without properties sends two nulls, keeping every group at eight
                // entries.
                v.addElement(properties == null ? null : properties[0]);
                v.addElement(properties == null ? null : properties[1]);

                GObjectWrapper wrapper = null;

                // Enclosure children follow their container immediately, so a child always comes
                // after the entry its index points to.
                if (objects[i].isEnclosure()) {
                    Enumeration list = objects[i].wrappers();
                    while (list.hasMoreElements()) {
                        wrapper = (GObjectWrapper)list.nextElement();
                        // The child is added before its indexOf lookup, keeping wrappers in
                        // request order. For example, with wrappers [A, c1] and c1's parent A, the
                        // parent entry is "1". A parent missing from the vector gives indexOf -1
                        // and so "0".
                        wrappers.addElement(wrapper);
                        properties = wrapper.getProperties();
                        control = (MObjectProxy)wrapper.getControl();
                        // children reference their parent by 1-based position in the request
                        v.addElement(Integer.toString(wrappers.indexOf(wrapper.getParent()) + 1));
                        v.addElement(control.getTypeString());
                        v.addElement(control);
                        v.addElement(calcPosition(control));
                        v.addElement(control.getStyleString());
                        v.addElement(control.getProxyData());
                        v.addElement(properties == null ? null : properties[0]);
                        v.addElement(properties == null ? null : properties[1]);
                    }
                }
            }

            // Six results per wrapper, children included, matching the groups AddGObjectObserver
            // reads.
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, v.toArray(), 
                                        6 * wrappers.size(),
                                        new AddGObjectObserver(parents, wrappers, layout));
        }
    }

    /**
     * Reads six entries per wrapper in request order: handle, bean, peer bean, two property
     * entries and callback names. For example, the wrapper at index 2 uses rArray[12] through
     * rArray[17]. It then registers and selects the new beans.
     */
    private static class AddGObjectObserver implements CompletionObserver {

        LayoutArea fLayout;
        Vector fWrappers =  null;
        LOWrapperOwner fParents[] = null;

        AddGObjectObserver(LOWrapperOwner[] parents, Vector v, LayoutArea layout) {
            fLayout = layout;
            fWrappers = v;
            fParents = parents;
        }

        public void completed(int status, Object result) {

            Object[] beans = null;

            if (status != -1 && result != null) {
                Object[] rArray = (Object[])result;

                beans = new Object[fWrappers.size()];

                for (int i = 0; i < beans.length; i ++) {
                    GObjectWrapper wrapper = (GObjectWrapper)fWrappers.elementAt(i);
                    wrapper.setHandle(rArray[i*6]);
                    wrapper.setBean(rArray[i*6+1]);
                    wrapper.setPeerBean(rArray[i*6+2]);
                    Object[] properties = new Object[2];
                    properties[0] = rArray[i*6+3];
                    properties[1] = rArray[i*6+4];
                    wrapper.setProperties(properties);
                    Object names = rArray[i*6+5];
                    // Callback names are applied only when the entry is a String[]; otherwise the
                    // wrapper keeps what it had.
                    if (names != null && names instanceof String[])
                        wrapper.setCallbackNames((String[])names);
                    // The flag is cleared before updatePosition, so a wrapper is moved at most
                    // once per completion.
                    if (wrapper.needToMove()) {
                        wrapper.setNeedToMove(false);
                        wrapper.updatePosition();
                    }

                    Object parent = wrapper.getParentObject();
                    ObjectOwner owner = wrapper.getObjectOwner();
                    // Objects without a parent object or owner get a handle and bean but are not
                    // registered; -1 is passed as the index.
                    if (parent != null && owner != null) {
                        Object[] newobj = new Object[] { wrapper.getBean() };
                        ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
                        registry.register(newobj, parent, -1, owner, wrapper.isEnclosure());
                    }

                    beans[i] = rArray[i*6+1];
                }

                ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
                // All new beans, children included, are selected in one call after every wrapper
                // is registered.
                registry.setSelected(beans, true);
            }
            // Runs whether or not the request succeeded: the undo step closes, and validate and
            // repaint are queued on the Swing event thread.
            if (fLayout != null) {
                if (fLayout.getUndoManager().isBusy()) {
                    fLayout.getUndoManager().finish();
                    fLayout.updateUndoRedoCommand();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fLayout.validate();
                        fLayout.repaint(5L);
                    }
                });
            }
        }

    }

	/**
	 * The observer is built first so the unavailable path can report -1 through it; MoveCompleted
	 * then returns without changing anything.
	 */
	static void requestMove(Vector objects, LayoutArea layout) {

        MoveCompleted fm = new MoveCompleted(objects, layout);

        if (sAvailable) {
            int size = objects.size();
            Object[] handles = new Object[size];
            Object[] types = new Object[size];
            Object[] styles = new Object[size];
            // Four values per object in calcPosition order; object i occupies positions[4i]
            // through positions[4i+3].
            double[] positions = new double[size*4];
            int i;

            for (i = 0; i < size; i ++) {
                GObjectWrapper wrapper = (GObjectWrapper)objects.elementAt(i);
                handles[i] = wrapper.getHandle();
                types[i] = ((MObjectProxy)wrapper.getControl()).getTypeString();
                styles[i] = ((MObjectProxy)wrapper.getControl()).getStyleString();
                double[] pos = calcPosition(wrapper.getControl());
                
                for (int j = 0; j < 4; j ++) {
                    positions[i*4+j] = pos[j];
                }
            }

            Object[] args = new Object[5];
            int nIndex = 0;
            args[nIndex++] = MOVE;
            args[nIndex++] = handles;
            args[nIndex++] = types;
            args[nIndex++] = styles;
            args[nIndex++] = positions;
            // Two results per object, matching the property pairs MoveCompleted reads.
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 2 * size, fm);
        } else {
            fm.completed(-1, null);
        }
    }

    /**
     * Applies returned property pairs to the moved wrappers in selection order and notifies the
     * registry once for all beans. On status -1 or a null result it returns before closing the
     * undo step.
     */
    private static class MoveCompleted implements CompletionObserver {

        Vector fSelection;
        LayoutArea fLayout;
        
        MoveCompleted(Vector objects, LayoutArea layout) {
            fSelection = objects;
            fLayout = layout;
        }

        public void completed(final int status, Object result) {
            if (status == -1 || result == null)
                return;

            int size = fSelection.size();
            Object[] rArray = (Object[])result;
            GObjectWrapper wrapper;
            ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
            Object[] objects = new Object[size];

            for (int i = 0; i < size; i ++) {
                Object[] properties = new Object[2];
                properties[0] = rArray[i*2];
                properties[1] = rArray[i*2+1];
                wrapper = (GObjectWrapper)fSelection.elementAt(i);
                wrapper.setProperties(properties);
                objects[i] = wrapper.getBean();
            }

            registry.change(objects);

            if (fLayout != null && fLayout.getUndoManager().isBusy()) {
                fLayout.getUndoManager().finish();
                fLayout.updateUndoRedoCommand();
            }
        }
    }


    /**
     * The single-object reorder requests send only the handle and give no observer, so no undo
     * step is closed here.
     */
    static void moveToFront(GObjectWrapper object) {

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = MOVE_TO_FRONT;
            args[nIndex++] = object.getHandle();
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }


    static void moveToBack(GObjectWrapper object) {

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = MOVE_TO_BACK;
            args[nIndex++] = object.getHandle();
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }


    static void moveForward(GObjectWrapper object) {

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = MOVE_FORWARD;
            args[nIndex++] = object.getHandle();
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }


    /**
     * Interleaves handle and level after the sub-command. For example, two objects give
     * [MOVE_NFORWARD, h0, l0, h1, l1], length 1 + 2*2 = 5. levels needs an entry for each object.
     */
    static void moveNForward(GObjectWrapper[] objects, Integer[] levels, LayoutArea layout) {

        // Created even when nothing is sent; in that case, including an empty array, the observer
        // is never called.
        ReorderCompleted fr = new ReorderCompleted(layout);
        if (sAvailable && objects.length > 0) {
            Object[] args = new Object[1 + 2 * objects.length];
            int nIndex = 0;
            args[nIndex++] = MOVE_NFORWARD;
            for (int i = 0; i < objects.length; i ++) {
                args[nIndex++] = objects[i].getHandle();
                args[nIndex++] = levels[i];
            }
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, fr);
        }
    }


    static void moveBackward(GObjectWrapper object) {

        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = MOVE_BACKWARD;
            args[nIndex++] = object.getHandle();
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }


    /**
     * Same layout as moveNForward, with the backward sub-command.
     */
    static void moveNBackward(GObjectWrapper[] objects, Integer[] levels, LayoutArea layout) {

        ReorderCompleted fr = new ReorderCompleted(layout);
        
        if (sAvailable && objects.length > 0) {
            Object[] args = new Object[1 + 2 * objects.length];
            int nIndex = 0;
            args[nIndex++] = MOVE_NBACKWARD;
            for (int i = 0; i < objects.length; i ++) {
                args[nIndex++] = objects[i].getHandle();
                args[nIndex++] = levels[i];
            }
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, fr);
        }
    }
    
    /**
     * Only closes a busy undo step, and only when the status is not -1.
     */
    private static class ReorderCompleted implements CompletionObserver {

        LayoutArea fLayout;
        
        ReorderCompleted(LayoutArea layout) {
            fLayout = layout;
        }

        public void completed(int status, Object result) {
            if (status != -1 && fLayout != null && fLayout.getUndoManager().isBusy()) {
                fLayout.getUndoManager().finish();
                fLayout.updateUndoRedoCommand();
            }
        }
    }
    
	// Converts AWT bounds to a position measured from the bottom of the parent.
	private static double[] calcPosition(Component textObj) {
		Rectangle bounds = textObj.getBounds();
		// The component must already have a parent; the parent's height is the reference for
		// flipping y.
		Dimension size = textObj.getParent().getSize();
		double[] position = new double[4];

		position[0] = bounds.x;
		// AWT y grows downward, so the bottom offset is parent height minus top minus height:
		// parent 300 high, y 50, height 20 gives 230.
		position[1] = size.height - bounds.y - bounds.height;
		position[2] = bounds.width;
		position[3] = bounds.height;

		return position;
	}
	
	/**
	 * Same observer rules as requestFigure: it must be a LayoutEditor, and it gets -1
	 * synchronously when Matlab is unavailable. The file name goes third, and the result count is
	 * 15.
	 */
	static void readFigure(String filename, CompletionObserver observer) {

        if (sAvailable) {
            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = READ_FIGURE;
            args[nIndex++] = (LayoutEditor)observer;
            args[nIndex++] = filename;
                                                                    
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 15, observer);
        } else {
            observer.completed(-1, null);
        }
    }


	static void snapshotFigure(double handle, CompletionObserver observer) {

        if (sAvailable) {
            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = SNAPSHOT_FIGURE;
            args[nIndex++] = (LayoutEditor)observer;
            // The numeric handle is boxed as a Double so it fits the Object argument array.
            args[nIndex++] = new Double(handle);
                                                                    
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 15, observer);
        } else {
            observer.completed(-1, null);
        }
    }


	/**
	 * DUPLICATE is sent twice: first as the sub-command, then in the fifth slot where paste sends
	 * PASTE. The drop point is converted to a double[2] of its x and y.
	 */
	static void duplicate(Object figure, Vector wrappers, 
								Point point, CompletionObserver observer) {

        if (sAvailable) {
            int size = wrappers.size();
            Object[] handles = new Object[size];
            double[] pos = new double[2];

            for (int i = 0; i < size; i ++)
                handles[i] = ((GObjectWrapper)wrappers.elementAt(i)).getHandle();

            pos[0] = point.x;
            pos[1] = point.y;
            
            Object[] args = new Object[5];
            int nIndex = 0;
            args[nIndex++] = DUPLICATE;
            args[nIndex++] = handles;
            args[nIndex++] = figure;
            args[nIndex++] = pos;
            args[nIndex++] = DUPLICATE;

            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 6, observer);
        } else {
            observer.completed(-1, null);
        }
    }


	/**
	 * Sends the handles with the clipboard's buffer figure as the third argument; every element
	 * must be a GObjectWrapper.
	 */
	static void copy(Object[] wrappers, CompletionObserver observer) {

        if (sAvailable) {
            int size = wrappers.length;
            Object[] handles = new Object[size];

            for (int i = 0; i < size; i ++) {
                handles[i] = ((GObjectWrapper)wrappers[i]).getHandle();
            }
            
            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = COPY;
            args[nIndex++] = handles;
            args[nIndex++] = LayoutClipboard.getClipboard().getBufferFigure();

            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);
        } else {
            observer.completed(-1, null);
        }
    }


	/**
	 * Reuses the DUPLICATE sub-command with PASTE in the fifth slot. The controls are passed as
	 * given rather than as handles, and only the first two entries of originalPos are used.
	 */
	static void paste(Object[] control, Object figure, int[] originalPos,
                                                        CompletionObserver observer) {

        if (sAvailable) {
            double[] pos = new double[2];

            pos[0] = originalPos[0];
            pos[1] = originalPos[1];
            
            Object[] args = new Object[5];
            int nIndex = 0;
            args[nIndex++] = DUPLICATE;
            args[nIndex++] = control;
            args[nIndex++] = figure;
            args[nIndex++] = pos;
            args[nIndex++] = PASTE;

            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 6, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Passes the bean, its callback list and the key through unchanged; nothing is reported back.
     */
    static void editCallback(Object bean, Object[] callbacks, String key) {
        
        if (sAvailable) {
            Object[] args = new Object[4];
            int nIndex = 0;
            args[nIndex++] = EDIT_CALLBACK;
            args[nIndex++] = bean;
            args[nIndex++] = callbacks;
            args[nIndex++] = key;
            
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

    static void showPropertyPage(Object bean) {
        
        if (sAvailable) {
            Object[] args = new Object[2];
            int nIndex = 0;
            args[nIndex++] = SHOW_PROPERTYPAGE;
            args[nIndex++] = bean;
            
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

	/**
	 * Defers the proxy refresh until Matlab is ready; nothing is scheduled when it is unavailable.
	 */
	static void updateObject(LOWrapperOwner object, LayoutArea layout){

        if (sAvailable) {
            Matlab.whenMatlabReady(new UpdateObject(object, layout));
        }
    
	}

	private static class UpdateObject implements Runnable{

		private LayoutArea fLayout;
        private LOWrapperOwner fWrapper;

		UpdateObject(LOWrapperOwner objectwrapper, LayoutArea layout) {
            fWrapper = objectwrapper;
			fLayout = layout;
		}

		/**
		 * The owner must be a GObjectWrapper whose control is a GObjectProxy. The proxy is
		 * refreshed from the peer bean, and a repaint follows within 5 ms.
		 */
		public void run(){

            GObjectWrapper wrapper = (GObjectWrapper)fWrapper;
            wrapper.getControl().getSize();
            ((GObjectProxy)wrapper.getControl()).updateProxy(wrapper.getPeerBean());
 
			fLayout.repaint(5L);
		}
	}


    /**
     * Sends each owner's peer bean with its raw AWT bounds (top-left y, not flipped as in
     * calcPosition). The layout itself is matched by identity and represented by its root object
     * and its own bounds.
     */
    public static void updateChildrenPosition(LOWrapperOwner[] wrappers, LayoutArea layout) {
        
        if (sAvailable) {
            
            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = CHILDREN_POSITION;
            Object[] wrapperArray = new Object[wrappers.length];
            Object[] positions = new Object[wrappers.length];

            Object object = null;
            double[] position = null;
            for (int i = 0; i < wrapperArray.length; i++) {
                Rectangle bounds = null;
                if (wrappers[i] != layout) {
                    object = ((GObjectWrapper)wrappers[i]).getPeerBean();
                    bounds = ((GObjectWrapper)wrappers[i]).getControl().getBounds();
                } else {
                    object = layout.getRootObject();
                    bounds = layout.getBounds();
                }
                wrapperArray[i] = object;
                position = new double[] { bounds.x, bounds.y, bounds.width, bounds.height };
                positions[i] = position;
            }
            args[nIndex++] = wrapperArray;
            args[nIndex++] = positions;

            // A single result is read back; see ChildrenPositionUpdated.
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 1, 
                                        new ChildrenPositionUpdated(wrappers, layout));
        }
    }

    private static class ChildrenPositionUpdated implements CompletionObserver {

        LayoutArea fLayout;
        LOWrapperOwner[] fOwners = null;

        ChildrenPositionUpdated(LOWrapperOwner[] parents, LayoutArea layout) {
            fLayout = layout;
            fOwners = parents;
        }

        public void completed(int status, Object result) {

            if (status < 0 || result == null)
                return;
              
            // A first element greater than zero triggers a deferred refresh of every child
            // position; zero or less leaves the display as is.
            if (((double[])result)[0] > 0) {
                refreshChildrenPosition(fOwners, fLayout);
            }
        }
    }


    /**
     * Defers the refresh until Matlab is ready, so it can run after the current request.
     */
    static void refreshChildrenPosition(LOWrapperOwner[] wrappers, LayoutArea layout) {

        if (sAvailable) {
            Matlab.whenMatlabReady(new RefreshChildrenPosition(wrappers, layout));
        }
    }

    private static class RefreshChildrenPosition implements Runnable {

        private LayoutArea fLayout;
        private LOWrapperOwner[] fWrappers;

        RefreshChildrenPosition(LOWrapperOwner[] wrapper, LayoutArea layout) {
            fWrappers = wrapper;
            fLayout = layout;
        }

        public void run() {

            for (int i = 0; i < fWrappers.length; i++) {
                Enumeration list = null;
                // Only the layout area and enclosures have children enumerated; other wrappers are
                // skipped.
                if (fWrappers[i] instanceof LayoutArea)
                    list = ((LayoutArea)fWrappers[i]).wrappers();
                else if (((GObjectWrapper)fWrappers[i]).isEnclosure())
                    list = ((GObjectWrapper)fWrappers[i]).wrappers();
                if (list != null) {
                    GObjectWrapper wrapper = null;
                    while (list.hasMoreElements()) {
                        wrapper = (GObjectWrapper)list.nextElement();
                        ((MObjectProxy)wrapper.getControl()).updatePosition((UDDObject)wrapper.getPeerBean());
                    }
                }
            }
            if (fLayout != null)
                fLayout.repaint(5L);
        }

    }

	/**
	 * Defers reading the figure's size and colour until Matlab is ready; nothing happens when it
	 * is unavailable.
	 */
	static void updateFigure(LayoutArea layout){

        if (sAvailable) {
            Matlab.whenMatlabReady(new UpdateFigure(layout));
        }
    
	}

	private static class UpdateFigure implements Runnable{

		private LayoutArea fLayout;
        private UDDObject fAdapter;

		UpdateFigure(LayoutArea layout) {
			fLayout = layout;
            // The root object is captured when the task is created, not when it runs.
            fAdapter = (UDDObject)fLayout.getRootObject();
		}

		public void run(){

            Color bgcolor = null;
            Dimension size = null;
            // Used when Units is not an Integer; the units are then left untouched.
            int units = 4;

            // read the position in units 4, then restore the original units
            Object obj = fAdapter.getPropertyValue("Units");
            if (obj != null && obj instanceof Integer)
                units = ((Integer)obj).intValue();
            // Units are switched only when they differ, so an already matching figure gets no
            // extra set calls.
            if (units != 4)
                fAdapter.setPropertyValue("Units", new Integer(4));
            obj = fAdapter.getPropertyValue("Position");
            if (obj != null && obj instanceof HGRectangle) {
                obj = (HGRectangle)obj;
                // Width and height are truncated to whole pixels for the Dimension.
                size = new Dimension((int)((HGRectangle)obj).getWidth(), 
                                        (int)((HGRectangle)obj).getHeight());
            }
            // Restored before anything else reads the figure, so its Units setting ends unchanged.
            if (units != 4)
                fAdapter.setPropertyValue("Units", new Integer(units));

            obj = fAdapter.getPropertyValue("Color");
            if (obj != null && obj instanceof HGColor)
                bgcolor = HGColor.getColor((HGColor)obj);

            // A null colour or size means that part of the appearance is left alone.
            updateFigureAppearance(fLayout, bgcolor, size);
		}
	}

    private static void updateFigureAppearance(final LayoutArea layout, final Color bgcolor,
                                                final Dimension size) {
        // Runs inline on the event thread; otherwise it is queued with invokeLater, which is why
        // the parameters are final.
        if (SwingUtilities.isEventDispatchThread()) {
            updateFigureAppearanceAWT(layout, bgcolor, size);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateFigureAppearanceAWT(layout, bgcolor, size);
                }
            });
        }
    }

    private static void updateFigureAppearanceAWT(LayoutArea layout, Color bgcolor, 
                                                Dimension size) {
        boolean needRepaint = false;

        // The background is set and a repaint flagged only when the colour actually differs.
        if (bgcolor != null && !layout.getBackground().equals(bgcolor)) {
            layout.setBackground(bgcolor);
            needRepaint = true;
        }

        RuntimeArea runtime = layout.getRuntimeArea();
        Rectangle bounds = runtime.getDocumentBounds();

        if (size != null) {
            // For example, document bounds of 400 by 300 against a figure of 500 by 300 resize the
            // runtime area to 500 by 300 at the same x and y. The vertical ruler labels then start
            // from the new height.
            if (bounds.width != size.width || bounds.height != size.height) {
                runtime.setRuntimeBounds(new Rectangle(bounds.x, bounds.y,
                                                                         size.width, size.height));
                LayoutArea.forceLayout(runtime);
                layout.getVRuler().setLabelStart(size.height);
                layout.getVRuler().repaint(5L);

                // Child positions are refreshed for the whole figure; this is deferred through
                // whenMatlabReady.
                refreshChildrenPosition(new LOWrapperOwner[]{ layout }, layout);
                needRepaint = true;
            }
        }
        // Cleared on every call, even when neither colour nor size changed.
        runtime.setInRuntimeResize(false);
        if (needRepaint)
            layout.repaint(5L);
    }

    /**
     * The new point is sent as a double[2] with a result count of 2; the observer gets -1
     * synchronously when Matlab is unavailable.
     */
    static void resizeFigure(Object figure, Point pos, CompletionObserver observer) {
        
        if (sAvailable) {
            double[] posArray = new double[2];
            posArray[0] = pos.x;
            posArray[1] = pos.y;
            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = RESIZE_FIGURE;
            args[nIndex++] = figure;
            args[nIndex++] = posArray;
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * The command string itself is the first argument, taking the place of a sub-command, so any
     * constant above can be sent this way.
     */
    static void executeInM(String command){
        
        if (sAvailable) {
            Object[] args = new Object[]{command};
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

    static void executeInM(String command, Object parameter){
        
        if (sAvailable) {
            Object[] args = new Object[2];
            args[0] = command;
            args[1] = parameter;
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }

    /**
     * Without an observer, GetPropertyCompleted stores the results, and it too receives -1 when
     * Matlab is unavailable. A lone LayoutArea is sent as its figure; otherwise every element must
     * be a GObjectWrapper. The object count is also sent as an Integer.
     */
    static void getProperty(Vector objects, CompletionObserver observer) {

        if (observer == null) {
            observer = new GetPropertyCompleted(objects);
        }
        if (sAvailable) {
            int size = objects.size();
            Object[] handles = new Object[size];

            if (size == 1 && objects.elementAt(0) instanceof LayoutArea) {
                handles[0] = ((LayoutArea)objects.elementAt(0)).getFigure();
            } else {
                for (int i = 0; i < size; i ++) {
                    handles[i] = ((GObjectWrapper)objects.elementAt(i)).getHandle();
                }
            }

            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = GET_PROPERTIES;
            args[nIndex++] = handles;
            args[nIndex++] = new Integer(size);
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 2 * size, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Stores returned property pairs on the selection, matching the two layouts getProperty sends.
     */
    private static class GetPropertyCompleted implements CompletionObserver {

        Vector fSelection;
        
        GetPropertyCompleted(Vector objects) {
            fSelection = objects;
        }

        public void completed(int status, Object result) {
            if (status == -1 || result == null)
                return;
            Object[] rArray = (Object[])result;

            for (int i = 0, size = fSelection.size(); i < size; i ++) {
                // For a lone LayoutArea, the first two entries are cast to Object[]. They are
                // applied only when the area has a figure, and the loop ends there.
                if (size == 1 && fSelection.elementAt(0) instanceof LayoutArea) {
                    Object[] properties = null;
                    if (((LayoutArea)fSelection.elementAt(0)).getFigure() != null) {
                        properties = new Object[2];
                        properties[0] = ((Object[])rArray[0]);
                        properties[1] = ((Object[])rArray[1]);
                        ((LayoutArea)fSelection.elementAt(0)).setProperties(properties);
                    }
                    break;
                } else {
                    LOControlWrapper wrapper = 
                                (LOControlWrapper)fSelection.elementAt(i);
                    // Non-graphics wrappers are skipped, but i still advances, so the wrapper at
                    // index 2 always reads rArray[4] and rArray[5].
                    if (!wrapper.isGObject()) {
                        continue;
                    }
                    Object[] properties = new Object[2];
                    properties[0] = rArray[2*i];
                    properties[1] = rArray[2*i+1];
                    ((GObjectWrapper)wrapper).setProperties(properties);
                } 
            }
        }
    }


    /**
     * Every element must be an MObjectWrapper. Three results per object are read: two property
     * entries and callback names.
     */
    static void getPropertyCallback(Vector handles, CompletionObserver observer) {

        if (observer == null) {
            observer = new GetPropertyCallbackCompleted(handles);
        }
        if (sAvailable) {
            int size = handles.size();
            Object[] objects;

            objects = new Object[size];
            for (int i = 0; i < size; i ++) {
                objects[i] = ((MObjectWrapper)handles.elementAt(i)).getHandle();
            }

            Object[] args = new Object[3];
            int nIndex = 0;
            args[nIndex++] = GET_PROPERTYCALLBACK;
            args[nIndex++] = objects;
            args[nIndex++] = new Integer(size);
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 3 * size, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Reads triples: entries 3i and 3i+1 are properties, and 3i+2 holds callback names.
     */
    private static class GetPropertyCallbackCompleted implements CompletionObserver {

        Vector fSelection;
        
        GetPropertyCallbackCompleted(Vector objects) {
            fSelection = objects;
        }

        public void completed(int status, Object result) {
            if (status == -1 || result == null)
                return;
            Object[] rArray = (Object[])result;

            for (int i = 0, size = fSelection.size(); i < size; i ++) {
                LOControlWrapper wrapper = 
                            (LOControlWrapper)fSelection.elementAt(i);
                if (!wrapper.isGObject()) {
                    continue;
                }
                Object[] properties = new Object[2];
                properties[0] = rArray[3*i];
                properties[1] = rArray[3*i+1];
                ((MObjectWrapper)wrapper).setProperties(properties);
                String[] names = null;
                // Names that are not a String[] become null, so the wrapper's previous names are
                // cleared.
                if (rArray[3*i+2] != null && rArray[3*i+2] instanceof String[])
                    names = (String[])rArray[3*i+2];
                ((MObjectWrapper)wrapper).setCallbackNames(names);
            }
        }
    }

    /**
     * Sends handles with matching type and style strings. A lone LayoutArea is sent as its figure,
     * with "figure" as both type and style. Nothing is reported back.
     */
    static void updateTagProperty(Vector wrappers){

        if (sAvailable) {
            int size = wrappers.size();
            Object[] handles = new Object[size];
            Object[] types = new Object[size];
            Object[] styles = new Object[size];

            if (size == 1 && wrappers.elementAt(0) instanceof LayoutArea) {
                    handles[0] = ((LayoutArea)wrappers.elementAt(0)).getFigure();
                    types[0] = "figure";
                    styles[0] =  "figure";

            } else {
                for (int i = 0; i < wrappers.size(); i ++) {
                    GObjectWrapper wrapper = (GObjectWrapper)wrappers.elementAt(i);
                    handles[i] = wrapper.getHandle();
                    types[i] = ((MObjectProxy)wrapper.getControl()).getTypeString();
                    styles[i] = ((MObjectProxy)wrapper.getControl()).getStyleString();
                }

            }
            Object[] args = new Object[4];
            int nIndex = 0;
            args[nIndex++] = UPDATE_TAG;
            args[nIndex++] = handles;
            args[nIndex++] = types;
            args[nIndex++] = styles;
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 0, (CompletionObserver)null);
        }
    }


    /**
     * Sends the sub-command, the handle array, then each wrapper's property pair flattened. For
     * example, two wrappers give args of length 2 + 2*2 = 6. Each properties[i] must be an
     * Object[] of at least two entries, one per wrapper.
     */
    static void setProperty(Vector wrappers, Object[] properties, LayoutArea layout){

        SetPropertyCompleted fc = new SetPropertyCompleted(wrappers, layout);

        if (sAvailable) {
            int size = wrappers.size();
            Object[] handles = new Object[size];

            if (size == 1 && wrappers.elementAt(0) instanceof LayoutArea) {
                    handles[0] = ((LayoutArea)wrappers.elementAt(0)).getFigure();
            } else {
                for (int i = 0; i < wrappers.size(); i ++) {
                    handles[i] = ((GObjectWrapper)wrappers.elementAt(i)).getHandle();
                }

            }
            Object[] args = new Object[2 + size * 2];
            int nIndex = 0;
            args[nIndex++] = SET_PROPERTIES;
            args[nIndex++] = handles;
            for (int i = 0; i < wrappers.size(); i ++) {
                Object[] object = (Object[])properties[i];
                args[nIndex++] = object[0];
                args[nIndex++] = object[1];
            }

            // One result is asked for; SetPropertyCompleted does not read it.
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 1, fc);
        } else {
            fc.completed(-1, null);
        }
    }

    private static class SetPropertyCompleted implements CompletionObserver {

        Vector fSelection;
        LayoutArea fLayout;
        
        SetPropertyCompleted(Vector objects, LayoutArea layout) {
            fSelection = objects;
            fLayout = layout;
        }

        /**
         * Runs without checking the status, so it also runs on the unavailable path. For a lone
         * LayoutArea it schedules updateFigure and notifies the registry about the figure.
         * Otherwise it reselects every wrapper and notifies the registry about their beans. It
         * then closes a busy undo step.
         */
        public void completed(final int status, Object result) {
            int size = fSelection.size();

            Object[] objects = new Object[size];
            if (size == 1 && fSelection.elementAt(0) instanceof LayoutArea) {
                objects[0] = ((LayoutArea)fSelection.elementAt(0)).getFigure();
                updateFigure(fLayout);
                ObjectRegistry.getLayoutRegistry().change(objects);
            } else {
                for (int i = 0; i < size; i ++) {
                    objects[i] = ((GObjectWrapper)fSelection.elementAt(i)).getBean();
                    // fLayout is dereferenced here before the null check below, so a layout is
                    // needed when the selection is not a lone LayoutArea.
                    fLayout.selectObject(((GObjectWrapper)fSelection.elementAt(i)), true);
                }
                ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
                registry.change(objects);
            }

            if (fLayout != null && fLayout.getUndoManager().isBusy()) {
                fLayout.getUndoManager().finish();
                fLayout.updateUndoRedoCommand();
            }
            // Each property change is followed by a tag update for the same selection; that
            // request does nothing when Matlab is unavailable.
            updateTagProperty(fSelection);
        }
    }
        
    /**
     * Sends only the sub-command with a result count of 2; the observer gets -1 synchronously when
     * Matlab is unavailable.
     */
    static void getActiveXControlList(CompletionObserver observer) {
        
        if (sAvailable) {
            Object args[] = new Object[1];
            int nIndex = 0;
            args[nIndex++] = ACTIVEX_CONTROLS;
            
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 2, observer);
        } else {
            observer.completed(-1, null);
        }
    }

    /**
     * Asks the helper for the data needed by a proxy of the given type. The completion observer
     * holds the bounds and parent so the object can be added once the data arrives.
     */
    static void prepareProxy(LayoutArea source, MObjectProxy proxy, Rectangle bounds,
                            LOWrapperOwner parent) {
        
        PrepareProxyCompleted pr = new PrepareProxyCompleted(source, proxy, bounds, parent);
        
        if (sAvailable) {
            Object args[] = new Object[2];
            int nIndex = 0;
            args[nIndex++] = PREPARE_PROXY;
            args[nIndex++] = proxy.getTypeString();
            
            sMatlab.fevalConsoleOutput(HELPER_FUNCTION, args, 1, pr);
        } else {
            pr.completed(-1, null);
        }
    }

    /**
     * On success, stores the returned array as the proxy's data and adds the object to the layout
     * area.
     */
    private static class PrepareProxyCompleted implements CompletionObserver {

        LayoutArea fLayoutArea = null;
        MObjectProxy fProxy = null;
        LOWrapperOwner fParent = null;
        Rectangle fBounds = null;

        PrepareProxyCompleted(LayoutArea area, MObjectProxy proxy, Rectangle bounds,
                                LOWrapperOwner parent) {
            fLayoutArea = area;
            fProxy = proxy;
            fBounds = bounds;
            fParent = parent;
        }
        
        public void completed(int status, Object result) {
            
            if (status != -1 && result != null) {
                Object[] properties = (Object[])result;
                fProxy.setProxyData(properties);
                // The object is added only if the proxy reports it was created after receiving its
                // data; otherwise nothing is placed.
                if (fProxy.isProxyCreated())
                    fLayoutArea.addObject(fProxy.getType(), fProxy, fBounds, fParent);
            }
        }
    }

}
