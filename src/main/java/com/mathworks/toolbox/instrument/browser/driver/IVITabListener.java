package com.mathworks.toolbox.instrument.browser.driver;

/**
 * Told when an item of an IVI configuration store tab is renamed, so the tabs that refer to
 * the item by name can follow.
 */
public interface IVITabListener {

   /**
    * @param type kind of item renamed, e.g. "HardwareAsset" or "DriverSession"
    */
   public void nameChanged(String type, String originalName, String newName);
}
