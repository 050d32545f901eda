package com.mathworks.ide.layout;

/**
 * This class handles the creation of <code>GObjectProxy</code>
 * objects.
 */
class GObjectFactory extends ObjectFactory
{
  GObjectFactory(int type, String msgId, String paletteName)
  {
    initialize(type, msgId, paletteName);
  }

  Object buildObject()
  {
    // Each call returns a new proxy of this factory's type.
    return new GObjectProxy(getType());
  }

  boolean isPaletteEntry()
  {
    // Palette membership depends only on the proxy type, not on this factory.
    return GObjectProxy.isPaletteEntry(getType());
  }
}
