package com.mathworks.mlwidgets.help;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Maps help topic ids to files listed in a map file. The file is read again on every lookup.
 */
public
class CSHelpTopicMap
{
  private File fMapFile;

  public
  CSHelpTopicMap(File mapFile)
  {
    try
    {
      // If the path cannot be made canonical, fMapFile stays null and only a console message is
      // printed.
      fMapFile = new File(mapFile.getCanonicalPath());
    }
    catch(IOException ioe)
    {
      System.out.println("Invalid map file path: " + mapFile.getPath());
    }
  }

  public
  String
  mapID(String id)
  {
    String result = null;
    FileReader fr = null;
    try
    {
      fr = new FileReader(fMapFile);
      StreamTokenizer st = new StreamTokenizer(fr);

      // Initialize syntax: Remove all default word characters.
      //  Default: parseNumbers, lowercase, eolIsSignificant, etc.
      st.resetSyntax();

      // "%"s mark the beginning of a comment...ommit the rest of the line
      st.commentChar('%');

      // Spaces and tabs function only as delimiters.
      st.whitespaceChars (' ', ' ');
      st.whitespaceChars ('\t', '\t');
      st.whitespaceChars ('\n', '\n');
      st.whitespaceChars ('\r', '\r');

      // Only these characters are valid word constituents.
      st.wordChars('.', '.');
      st.wordChars('/','/');
      st.wordChars('\\','\\');
      st.wordChars('_', '_');
      st.wordChars('#', '#');
      st.wordChars('a', 'z');
      st.wordChars('A', 'Z');
      st.wordChars('0', '9');

      st.eolIsSignificant(false);

      // Expected format is an id followed by its file name, separated by spaces, tabs or line
      // breaks. The first matching id wins.
      while(st.nextToken() != StreamTokenizer.TT_EOF)
      {
        // Does this token match the requested id...if so, get the filename
        if((st.ttype==StreamTokenizer.TT_WORD) && (st.sval.equals(id)))
        {
          // Grab the filename
          st.nextToken();
          // If the token after the id is not a word, the search still stops and null is returned.
          if(st.ttype==StreamTokenizer.TT_WORD)
          {
            result = st.sval;
          }
          break;
        }
      }

      // Make sure we found something first
      if(result != null)
      {
        // Fix up the file separator if necessary and resolve
        // the filename relative to the map file's directory
        result = result.replace('/', File.separatorChar);
        // The name is resolved against the map file's directory, for example "topics/a.html" next
        // to the map file.
        File newFileRef = new File(fMapFile.getParent(), result);
        result = newFileRef.getCanonicalPath();
      }
    }
    catch(FileNotFoundException fnfe)
    {
      System.out.println("Invalid map file path: " + fMapFile.getPath());
    }
    catch(IOException ioe)
    {
      System.out.println("Map parse error: " + ioe);
    }
    finally
    {
      if(fr != null)
      {
        try
        {
          fr.close();
        }
        catch(IOException ioe)
        {
        }
      }
    }

    // Returns null when the id is not found or reading fails.
    return result;
  }

  public
  File
  getFile()
  {
    return fMapFile;
  }
}
