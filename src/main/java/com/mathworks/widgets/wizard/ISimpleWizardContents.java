/*
 * Marker interface that adds nothing to IWizardContents.
 */
package com.mathworks.widgets.wizard;

interface ISimpleWizardContents extends IWizardContents {
}
