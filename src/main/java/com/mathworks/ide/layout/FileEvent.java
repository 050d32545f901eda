package com.mathworks.ide.layout;

import java.io.File;
import java.util.EventObject;

/**
 * Event describing a change of file, holding the previous
 * and the current file.
 */
public class FileEvent extends EventObject
{
  private File fPrevious = null;
  private File fCurrent = null;

  /**
   * Both files are stored without checks, so listeners must handle any null given here.
   */
  public FileEvent(Object source, File previous, File current)
  {
    super(source);
    fPrevious = previous;
    fCurrent = current;
  }

  public final File getPreviousFile()
  { return fPrevious; }

  public final File getCurrentFile()
  { return fCurrent; }
}
