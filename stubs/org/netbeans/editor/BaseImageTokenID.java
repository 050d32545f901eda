// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseImageTokenID): a token ID
// whose text is always the same, such as a keyword or a bracket.
package org.netbeans.editor;

/**
 * Token ID with a fixed image. Without an explicit image the name is the image.
 */
public class BaseImageTokenID extends BaseTokenID {

    private final String fImage;

    public BaseImageTokenID(String name, int numericID, TokenCategory category) {
        this(name, numericID, category, name);
    }

    public BaseImageTokenID(String name, int numericID, TokenCategory category, String image) {
        super(name, numericID, category);
        fImage = image;
    }

    public String getImage() {
        return fImage;
    }
}
