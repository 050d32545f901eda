/*
 * Holds one shared clipboard for the layout editor, storing either a raw byte array (when the area
 * has no figure) or copied control wrappers. copy() clears old content, records the source and its
 * parent, and calls LayoutLooper.copy; CopyCompleted later fills the content and buffer figure
 * that canPaste requires for figure areas. paste() climbs from the control under the paste point
 * to an enclosure that can hold every copied wrapper, converts the point to that parent's
 * coordinates, adds an offset, and calls LayoutLooper.paste. Each repeated paste at the same point
 * adds 10 more pixels of offset, and a new point restarts the count.
 */
package com.mathworks.ide.layout;

import com.mathworks.jmi.CompletionObserver;

import java.awt.Point;

public class LayoutClipboard {
	/**
	 * Created on the first getClipboard call and returned on every later call.
	 */
	private static LayoutClipboard sClipboard = null;

	private byte[] fClipByteArray;

	/**
	 * Wrappers given to copy; paste checks each one's isEnclosable when choosing the paste parent.
	 */
	private Object[] fContentSource;

	/**
	 * Set only by CopyCompleted on success, so canPaste stays false for figure areas until the
	 * copy finishes.
	 */
	private Object[] fClipboardContent;

	private Object fBufferFigure;

	/**
	 * Last paste point, compared with each new request to decide whether the offset count
	 * restarts.
	 */
	private Point fPasteLocation = new Point(0, 0);
	/**
	 * Paste count is used to increase subsequent paste operations location offsets to differentiate them from one another.
	 */
	private int fPasteCount = 0;
	/**
	 * Taken from the first copied wrapper on copy, then replaced by the enclosure that paste
	 * picks.
	 */
	private LOControlWrapper fPasteParent;

	private LayoutClipboard() {}

	public static LayoutClipboard getClipboard() {
		if (sClipboard == null) {
			sClipboard = new LayoutClipboard();
		}
		return sClipboard;
	}

	public boolean canPaste(LayoutArea area) {
		boolean canPaste = false;
		if (area.getFigure() != null)  {
			canPaste = fBufferFigure != null && fClipboardContent != null;
		} else {
			canPaste = fClipByteArray != null;
		}
		return canPaste;
	}

	/**
	 * fBufferFigure and the paste count are left unchanged here.
	 */
	public void clearClipboard() {
		fContentSource = null;
		fClipboardContent = null;
		fClipByteArray = null;
	}

	Object getBufferFigure() {
		return fBufferFigure;
	}

	private void resetPasteCount() {
		fPasteCount = 0;
	}
	
	/**
	 * To determine the distance to move each pasted copy from the previous one.
	 *
	 * @return amount in pixels to translate in *each* direction
	 */
	public int getPasteStepSize() {
		return 10;
	}

	/**
	 * Example: third paste in a row at one point has count 2, so 2 * 10 = 20 pixels.
	 */
	private int getPasteOffset() {
		return fPasteCount * getPasteStepSize();
	}

	public void copy(LayoutArea area, Object contentSource) {
		clearClipboard();
		if (area.getFigure() == null) {
			// contentSource must be a byte array or null here, or the cast throws
			// ClassCastException.
			fClipByteArray = (byte[]) contentSource;
		} else {
			fContentSource = (Object[]) contentSource;
			// A null or empty array skips LayoutLooper.copy, so the clipboard stays empty.
			if (fContentSource != null && fContentSource.length > 0) {
				LOControlWrapper copyWrapper = (LOControlWrapper) fContentSource[0];
				fPasteParent = copyWrapper.getParent();
				LayoutLooper.copy(fContentSource, new CopyCompleted(area));
			}
		}
		// Makes the first paste after a copy land with zero offset.
		resetPasteCount();
	}

	public void paste(LayoutArea area, Point pte) {
		if (canPaste(area)) {
			// A null point counts as the origin. Pasting twice at (30,40) gives offsets 0 then 10;
			// a later paste at (50,50) restarts at 0.
			if (!fPasteLocation.equals(pte != null ? pte : new Point(0, 0))) {
				resetPasteCount();
				if (pte != null) {
					fPasteLocation = pte;
				} else {
					fPasteLocation.setLocation(0, 0);
				}
			}
			if (area.getFigure() == null) {
				area.pasteByteArrayClipboard(fClipByteArray, getPasteOffset());
			} else {
				LOControlWrapper control = area.findControl(fPasteLocation);
				
				// pasting has to account for the various enclosed controls
				boolean enclosed = false;
				// Stops at the nearest enclosure that accepts every copied wrapper; one
				// non-enclosable wrapper moves the search past that enclosure, and running out of
				// parents leaves control null.
				while (control != null && !enclosed) {
					if (control.isEnclosure()) {
						enclosed = true;
						for (int i = 0; i < fContentSource.length; i++) {
							LOControlWrapper pasteWrapper = (LOControlWrapper) fContentSource[i];
							if (!pasteWrapper.isEnclosable()) {
								control = control.getParent();
								enclosed = false;
								break;
							}
						}
					} else {
						control = control.getParent();
					}
				}

				fPasteParent = control;
				// With no enclosing parent, the paste goes to the area's root object in base
				// coordinates.
				Object target = area.getRootObject();
				Point offsetPasteLocation = new Point(fPasteLocation);
				if (fPasteParent != null) {
					target = fPasteParent.getBean();
					fPasteParent.translateFromBaseCoordinates(offsetPasteLocation);
				}
				
				int[] offset = new int[2];
				// Example: a point at (100,60) in parent coordinates with count 1 gives offset
				// (110,70).
				offset[0] = offsetPasteLocation.x + getPasteOffset();
				offset[1] = offsetPasteLocation.y + getPasteOffset();
				LayoutLooper.paste(fClipboardContent, target, offset, new PasteCompleted(area));
			}
			// Counted for byte-array and control pastes alike.
			++fPasteCount;
		}
	}

	/**
	 * A negative status or null result drops the source; otherwise element 0 of the result array
	 * is the content and element 1 the buffer figure, after which the area refreshes its paste
	 * command.
	 */
	private class CopyCompleted implements CompletionObserver {
		private LayoutArea fLayoutArea;

		CopyCompleted(LayoutArea area) {
			fLayoutArea = area;
		}

		public void completed(int exitStatus, Object resultObject) {
			if (exitStatus < 0 || resultObject == null) {
				fContentSource = null;
			} else {
				Object[] results = (Object[]) resultObject;
				fClipboardContent = (Object[]) results[0];
				fBufferFigure = results[1];
				if (fLayoutArea != null) {
					fLayoutArea.updatePasteCmd();
				}
			}
		}
	}

	private class PasteCompleted implements CompletionObserver {
		private LayoutArea fLayout;

		PasteCompleted(LayoutArea area) {
			fLayout = area;
		}

		/**
		 * Forwards the result without checking the exit status.
		 */
		public void completed(int exitStatus, Object resultObject) {
			fLayout.duplicateComplete(resultObject);
		}
	}
}
