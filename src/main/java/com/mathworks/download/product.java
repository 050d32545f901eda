package com.mathworks.download;

import org.xml.sax.Attributes;

/**
 * A product of the map: a <code>product</code> element with a <code>name</code> attribute,
 * holding the components that make it up and, optionally, the server they are fetched from.
 * Each product gets the next bit number; its components record it.
 */
final class product {

    private final String name;
    private final int bitNumber;
    private final Server defaultServer = new Server();

    product(Attributes attributes, Downloader downloader, productArray products) {
        name = component.getAttribute(attributes, "name");
        bitNumber = products.size();
    }

    String getName() {
        return name;
    }

    int getBitNumber() {
        return bitNumber;
    }

    Server getDefaultServer() {
        return defaultServer;
    }
}
