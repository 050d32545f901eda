package com.mathworks.mlwidgets.util.productinfo;

/**
 * Told when the installed products' information has been read again.
 */
public interface InfoListener
{
   /**
    * @param products the products now installed, sorted by name
    */
   public void infoChanged(Product[] products);
}
