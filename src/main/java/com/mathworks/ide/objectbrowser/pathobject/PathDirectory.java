/*
 * Wraps one directory name so that the browser shows it unchanged as the item's label.
 */
package com.mathworks.ide.objectbrowser.pathobject;

import com.mathworks.widgets.BrowserInfo;

public class PathDirectory implements BrowserInfo {
   private String fName;

   public PathDirectory(String name) {
      this.fName = name;
   }

   public String getBrowserLabel() {
      return this.fName;
   }
}
