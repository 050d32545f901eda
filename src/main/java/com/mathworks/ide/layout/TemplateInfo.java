package com.mathworks.ide.layout;

import java.awt.Image;

/**
 * A set of accessor methods which provide access to information
 * about an individual Template.
 */

public interface TemplateInfo {

    /**
     * @return the name of the template
     */
    public String getName();

    /**
     * @return the filename associated with the template
     */
    public String getFilename();

    /**
     * @return a preview image, for the template.
     */
    public Image getPreview();
}
