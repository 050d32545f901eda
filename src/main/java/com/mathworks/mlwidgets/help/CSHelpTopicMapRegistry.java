/*
 * Keeps a static table mapping each GUI container to its help topic map location, given either as
 * a File or as a map name. getTopicMap resolves a name to a .map file under the help doc root. It
 * returns a new CSHelpTopicMap when that file exists, and null when the file is missing or the
 * container was never registered.
 */
package com.mathworks.mlwidgets.help;

import java.awt.Container;
import java.io.File;
import java.util.Hashtable;

public
class CSHelpTopicMapRegistry
{
  private static CSHelpTopicMapRegistry theRegistry = new CSHelpTopicMapRegistry();
  private static Hashtable topicMaps;

  protected
  CSHelpTopicMapRegistry()
  {
  }

  public static
  void
  registerTopicMap(Container guiContainer, Object mapLoc)
  {
    // Check and store the artuments...
    if(guiContainer == null)
    {
      throw new IllegalArgumentException("guiContainer argument is null.");
    }
    if(mapLoc == null)
    {
      throw new IllegalArgumentException("mapLoc argument is null");
    }
    if(!((mapLoc instanceof File) || (mapLoc instanceof String)))
    {
      throw new IllegalArgumentException("mapLoc must be a File or a String object.");
    }

    // The table is created on first registration, and registering the same container again
    // replaces its location.
    if(topicMaps == null)
    {
      topicMaps = new Hashtable();
    }
    topicMaps.put(guiContainer, mapLoc);
  }

  public static
  CSHelpTopicMap
  getTopicMap(Container guiContainer)
  {
    CSHelpTopicMap result = null;
    if(topicMaps != null)
    {
      File mapFile = null;
      Object mapLoc = topicMaps.get(guiContainer);
      if(mapLoc != null)
      {
        if(mapLoc instanceof File)
        {
          mapFile = (File)mapLoc;
        }
        else
        {
          // A name such as "demo" resolves to <docroot>/mapfiles/demo.map.
          mapFile = new File(HelpPrefs.getDocRoot() + "/mapfiles/" + (String)mapLoc + ".map");
        }

        // Try to create the map, if the file exists
        if(mapFile.exists())
        {
          // A new map object is built on every call; nothing is cached.
          result = new CSHelpTopicMap(mapFile);
        }
        else
        {
          // give a console warning that the map could not be found
          System.out.println("Error: could not find topic map associated with this component.");
          System.out.println("  Missing topic map: " + mapFile + ".");
        }
      }
    }

    return result;
  }
}
