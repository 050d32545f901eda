package com.mathworks.beans.editors;

/**
 * One named image choice for an image property: the name shown to the user and the resource
 * path of the image. A BeanInfo attaches an array of them to the property's descriptor.
 */
public class MWImageResourceNameTagPair {

    private String fName;
    private String fResourcePath;

    public MWImageResourceNameTagPair(String name, String resourcePath) {
        fName = name;
        fResourcePath = resourcePath;
    }
}
