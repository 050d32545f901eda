package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.NativeJava;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * @class  ActiveXCanvas
 * @brief  This is the Java awt container for the ActiveX control window.
 *
 */
public class ActiveXCanvas extends AxisCanvas {

	/**
	 * Container handle set through setContainer.
	 */
	private double fContainerHandle = 0.0;

	private FigurePeer fFigurePeer;

	/**
	 * hwnd of the ActiveX control
	 */
	private int fControlHwnd;

	/**
	 * constructor
	 * 
	 * @param figurePeer
	 *            Figure peer to which this canvas is associated
	 */
	public ActiveXCanvas( FigurePeer figurePeer) {
		super();
		fFigurePeer = figurePeer;

		// Zero means not yet known. getNativeControlWindowHandle then asks native code.
		fControlHwnd = 0;
	}

	/**
	 * Set the window handle of the ActiveX control
	 * @param	handle
	 *		hwnd of the control
	 */
	void setNativeControlWindowHandle( int handle) {
		fControlHwnd = handle;
	}

	public int getNativeControlWindowHandle() {
		// A zero result is not cached, so the native query repeats on every call until it returns
		// nonzero.
		if (fControlHwnd == 0) {
			fControlHwnd = getNativeActiveXControlWindowHandle();
		}
		return fControlHwnd;
	}
	
	native int getNativeActiveXControlWindowHandle();
    native void preRemoveNotify(int controlWindowHandle, int parentWindowHandle);
    native void postAddNotify(int controlWindowHandle, int parentWindowHandle);

	/**
	 * Notifies the container that it's being used
	 */
	public void addNotify() {
		super.addNotify();
		
		int hwnd = getNativeWindowHandle();
		
		// Native events stay off only while postAddNotify attaches the control, then canvas events
		// are turned on.
		NativeJava.disableNativeEvents(hwnd);
        postAddNotify(getNativeControlWindowHandle(), hwnd);
		NativeJava.enableNativeCanvasEvents(this, hwnd);
	}

	/**
	 * Notifies the container that it has been removed from its hierarchy
	 */
	public void removeNotify() {
        // Runs before super.removeNotify tears down the component's peer, while both window
        // handles are still available.
        preRemoveNotify(getNativeControlWindowHandle(), getNativeWindowHandle());
		super.removeNotify();
	}

	public void setContainer( double handle) {
		fContainerHandle = handle;
	}

	/**
	 * True by default. It is cleared while an off-thread position update is pending.
	 */
	private boolean fPositionSet = true;
	
	public void setPosition( final double x, final double y, final double w, final double h) {
		// On the event dispatch thread the bounds are set directly. Waiting for the queue from
		// there would block it.
		if ( SwingUtilities.isEventDispatchThread() ) {
			setPositionAWT( x, y, w, h);
		}
		else {
			// paintChildren skips native painting while this is false.
			fPositionSet = false;
			Runnable positionSetter = new Runnable() {
				public void run() {
					setPositionAWT( x, y, w, h);
					fPositionSet = true;
				}
			};
			HGUtils.WaitStatusProvider statusProvider = new HGUtils.WaitStatusProvider() {
				public boolean keepWaiting() {
					return !fPositionSet;
				}
			};
			HGUtils.invokeAndWaitWithYield( positionSetter, statusProvider, false);
		}
	}
	
	void setPositionAWT( double x, double y, double w, double h) {
		// Converts the pixel rectangle to component bounds using the figure window's size.
		setBounds( UnitPos.pixelPositionToBounds( new HGRectangle( x, y, w, h), fFigurePeer.getWindowRect().getSize()));
	}

	/**
	 * Paint children method
	 */
	private native void paintNativeChildren();
	
	public void paintChildren() {
		if ( fPositionSet ) {
			paintNativeChildren();
		}
	}
	
	public void paintCallback( Graphics g) {
		// A null Graphics is ignored.
		if ( g == null ) {
			return;
		}
		g.setColor( getParent().getBackground());
		Rectangle clipRect = g.getClipBounds();
		// Without a clip, the fill falls back to the canvas's own area.
		if ( clipRect == null ) {
			clipRect = new Rectangle( 0, 0, getWidth(), getHeight());
		}
		g.fillRect( clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	}
}
