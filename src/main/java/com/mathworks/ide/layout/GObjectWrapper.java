package com.mathworks.ide.layout;

import com.mathworks.services.ObjectOwner;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Platform wrapper for graphics objects. When the caller is the platform client, adding a child
 * asks LayoutLooper for its backing object and removing one asks for deletion.
 */
class GObjectWrapper extends MObjectWrapper {

    private Object fRootObject;

	private ObjectOwner fObjectOwner;

	private LayoutArea fLayoutArea;

    private boolean fNeedToMove;
        
        
        //============================================================================================
        
    GObjectWrapper(MObjectProxy control) {
		super(control);
		}
		
	GObjectWrapper(MObjectProxy control, Object target, Object owner, Object handle) {
		super(control, target, owner, handle);
		}

    /** 
     * Put the passed-in LOControlWrapper in the wrapper tree for this platform.  
     * Before executing, existing parent/child must already be setup in the non-
     * platform-specific wrapper tree.
     */
    public void addWrapper(LOControlWrapper newKid, int index, boolean isPlatformClient) {
        fWrapperOwner.addWrapper(newKid, index, isPlatformClient);
        // An index of -2 only forwards to the owner; parenting, layer placement and the object
        // request are all skipped.
        if (index != -2) {
            newKid.setParent(this);

            //
            // add wrapped component to correct layer as per GObject index in the stackingPanel
            //
    		LayoutStackingArea lsa = null;
    		// The cast requires the parent's control to be a GObjectProxy. Only a
    		// LayoutStackingArea parent gets layer placement.
    		GObjectProxy parentControl = (GObjectProxy) newKid.getParent().getControl();
			if (parentControl instanceof LayoutStackingArea) {
				lsa = (LayoutStackingArea) parentControl;
    			}
    		if (lsa != null) {
				int layerIndex = StackingPanel.getStackingLayerIndex(newKid);
				// A layer index of 0 or below leaves the control in its current layer.
				if (layerIndex > 0) {
	    			lsa.addToLayer(newKid.getControl(), layerIndex, 0);
					}
    			}
                        
            if (newKid.isGObject() && isPlatformClient) {
                GObjectWrapper newKidWrapper = (GObjectWrapper) newKid;
                GObjectWrapper parentWrapper = null;
                if (newKidWrapper.getParent() != null) {
                    parentWrapper = (GObjectWrapper) newKidWrapper.getParent();
                }
                // Only children without a handle are requested, so re-adding a child that already
                // has one issues no second request.
                if ((parentWrapper != null) && (newKidWrapper.getHandle() == null)) {
                    LOWrapperOwner[] parents = new LOWrapperOwner[] {parentWrapper};
                    GObjectWrapper[] children = new GObjectWrapper[] {newKidWrapper};
                    LayoutLooper.requestGObjects(parents, children, fLayoutArea);
                }
            }
        }
    }

    /** Remove the passed-in LOControlWrapper from this platform wrappers children. 
     */
    public void removeWrapper(LOControlWrapper oldKid, boolean isPlatformClient) {
        // Deletion is requested before the child leaves the tree. removeWrapperNoDelete detaches
        // the child without requesting deletion.
        if (oldKid.isGObject() && isPlatformClient) {
            GObjectWrapper[] children = new GObjectWrapper[] {(GObjectWrapper) oldKid};
            LayoutLooper.deleteGObjects(children, null);
        }
        super.removeWrapper(oldKid, isPlatformClient);
    }
    void removeWrapperNoDelete(LOControlWrapper oldKid, boolean isPlatformClient) {
        super.removeWrapper(oldKid, isPlatformClient);
    }

	protected boolean isLightweight() {
		return(false);
		}
		

	Object getParentObject() {
		// for direct children of containers and for none parented objects
		// we need to use the rootObject
		return(getParent() == null) ? fRootObject: getParent().getBean();
		}
		
	void setRootObject(Object rootObject) {
		fRootObject = rootObject;
		}
		
	Object getRootObject() {
		return(fRootObject);
		}
		
	void setObjectOwner(ObjectOwner objectOwner) {
		fObjectOwner = objectOwner;
		}
		
	ObjectOwner getObjectOwner() {
		return(fObjectOwner);
        }

	void setLayoutArea(LayoutArea layoutArea) {
		fLayoutArea = layoutArea;
	}

    boolean needToMove() {
        return(fNeedToMove);
        }
        
    void setNeedToMove(boolean move) {
        fNeedToMove = move;
        }
        
    /**
     * Every element must be a GObjectWrapper, or the cast throws ClassCastException.
     */
    static void updateVector(Vector wrappers) {
        Enumeration enum_ = wrappers.elements();
        while (enum_.hasMoreElements()) {
            GObjectWrapper wrapper = (GObjectWrapper) enum_.nextElement();
            wrapper.updatePosition();
            }
    }

    /** Request the object backing the wrapper be moved to match the location
     *  of the wrapper.
     */
    void updatePosition() {           
        // Without a handle the move is deferred by setting fNeedToMove. This method never clears
        // the flag.
        Object handle = getHandle();
        if (handle != null) {
            Vector v = new Vector(1);
            v.addElement(this);
            LayoutLooper.requestMove(v, null);
            }
        else {
            fNeedToMove = true;
            }
    }
        
	Object getPeerBean() {
		// styles 1, 2 and 3 use the bean itself as the peer bean
		int i = ((MObjectProxy)getControl()).getStyle();
		return(
			(i == 1 || i == 3 || i == 2) ? 
				getBean() : super.getPeerBean());
		}
}
