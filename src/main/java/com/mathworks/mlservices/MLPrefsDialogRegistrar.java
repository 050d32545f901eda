package com.mathworks.mlservices;

/**
 * Hands out the preferences dialog. {@link MLPrefsDialogServices} finds its implementation by
 * class name.
 */
public interface MLPrefsDialogRegistrar {
    MLPrefsDialog getMLPrefsDialog();
}
