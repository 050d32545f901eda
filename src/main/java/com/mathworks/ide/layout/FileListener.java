/*
 * Listener told of a file change through a FileEvent holding the previous and current file.
 */
package com.mathworks.ide.layout;

import java.util.EventListener;

public interface FileListener extends EventListener
{
  void fileChanged(FileEvent e);
}
