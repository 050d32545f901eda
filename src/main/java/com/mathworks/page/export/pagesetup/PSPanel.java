/*
 * Abstract panel base for page-setup panels; each subclass implements updateGUI and updateOptions,
 * both given the PageSetupDialog.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWPanel;

abstract class PSPanel extends MWPanel {

    abstract void updateGUI(PageSetupDialog psd);

    abstract void updateOptions(PageSetupDialog psd);
}
