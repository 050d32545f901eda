package com.mathworks.toolbox.instrument.device.drivers.xml;

import java.util.Hashtable;

/**
 * Describes one property group of a driver file: its name, size, description, the command that
 * selects a group member, and the mapping of member indices to the text that replaces
 * <code>&lt;ID&gt;</code> in that command.
 */
public class PropertyGroupDefinition
{
   private String fName;

   private int fSize = 1;

   private String fDescription = "";

   private String fCommand = "";

   /**
    * Keys are Integer indices, values the String that replaces &lt;ID&gt;.
    */
   private Hashtable fMappings = new Hashtable();

public PropertyGroupDefinition(String name)
{
   fName = name;
}

public String getName()
{
   return fName;
}

public int getSize()
{
   return fSize;
}

public void setSize(int size)
{
   fSize = size;
}

public String getDescription()
{
   return fDescription;
}

public void setDescription(String description)
{
   fDescription = description;
}

public String getCommand()
{
   return fCommand;
}

public void setCommand(String command)
{
   fCommand = command;
}

/**
 * Maps a member index to its name. An index that is not an integer is not mapped.
 *
 * @param index member index, as text
 * @param command text that replaces &lt;ID&gt; for that member
 */
public void addMapping(String index, String command)
{
   try {
      fMappings.put(Integer.valueOf(index.trim()), command);
   }
   catch (NumberFormatException e) {
   }
}

public Hashtable getMappings()
{
   return fMappings;
}
}
