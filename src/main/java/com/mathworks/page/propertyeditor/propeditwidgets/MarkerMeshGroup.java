/*
 * Combines a MarkerPropsGroup and a MeshPropsGroup in one group and keeps a mesh background color
 * fetched from MATLAB. The color is fetched again in initialize only when getHandle returns a
 * different array object than last time.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.util.ResourceBundle;

public class MarkerMeshGroup extends PropEditGroup {

	protected static ResourceBundle fRes = ResourceBundle
			.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

	private Object fBackgroundColor = null;

	private HGHandle[] fPreviousHandles = null;
	
	public MarkerMeshGroup(PropertyEnumChoices pEnum) {
		PropEditGroup markerPropsGroup = new MarkerPropsGroup(pEnum);
		add(markerPropsGroup);
		PropEditGroup meshPropsGroup = new MeshPropsGroup(pEnum);
		add(meshPropsGroup);
	}

	public void initialize(PropertyPair pInit) {

		HGHandle[] Handles = getHandle();
		// Compares references, not contents, so a new array holding the same handles still
		// triggers a refresh.
		if (Handles != fPreviousHandles) {
			fPreviousHandles = Handles;

			mtRefreshBackgroundColor();
		}
		super.initialize(pInit);
	}

	public void mtRefreshBackgroundColor() {
		// The white RGB triple stays in place if MATLAB is unavailable or the call fails.
		fBackgroundColor = new double[] { 1, 1, 1 };

		if (MLEval.isMatlabAvailable()) {
			try {
				fBackgroundColor = MLEval.mtFeval("jpropeditutils",
						new Object[] { "jmeshcolor",
								HGHandle.getHandlesAsDouble(getHandle()) }, 1);
			} catch (Exception e) {
			}
		}
	}
}
