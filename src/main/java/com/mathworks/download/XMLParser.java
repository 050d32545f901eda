/*
 * Builds the product and component lists for a Downloader by streaming a map document through a
 * validating SAX parser. startElement creates a product or component object, or opens an empty
 * text buffer for protocol, host or path. characters appends text to the open buffer, and
 * endElement files the finished object or hands the buffered value to the innermost enclosing
 * server. The two read methods differ only in where the stream comes from, and getComponentArray
 * and getProductArray return the results afterwards. A parse failure, or a document without any
 * component, sets the downloader's status to 1.
 */
package com.mathworks.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

final class XMLParser extends DefaultHandler {
    
    /**
     * Objects for the product or component element currently open; both are cleared when a product
     * ends.
     */
    private product currentProduct;
    private component currentComponent;
    /**
     * Text buffers where null means the element is not open and an empty string means it is open
     * and collecting text.
     */
    private String currentProtocol;
    private String currentHost;
    private String currentPath;
    
    private boolean readingProduct;
    private boolean readingComponent;

    private Downloader myDownloader;
    private componentArray myComponentArray;
    private productArray myProductArray;
    
    /**
     * Cleared when the first component element ends; if it is still set after parsing, the map
     * counts as a failure.
     */
    private boolean empty = true;
    
    /**
     * Creates fresh product and component arrays bound to the downloader before parsing, so each
     * call starts from empty results. Any exception is recorded through the downloader and sets
     * status 1. The stream is closed in every case, and a failure to close it is ignored.
     */
    void read(InputStream inputStream, Downloader downloader) {

        myDownloader = downloader;
        myProductArray = new productArray(myDownloader);
        myComponentArray = new componentArray(myDownloader);
        
        // Sets a JVM-wide system property so that newInstance below loads this factory class; the
        // setting stays in place for every later factory lookup in the process.
        System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.crimson.jaxp.SAXParserFactoryImpl");

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(true);

            SAXParser saxParser = factory.newSAXParser();

            // Wraps the parser's SAX1 interface so the SAX2 callbacks in this class receive its
            // events.
            ParserAdapter pa = new ParserAdapter(saxParser.getParser());

            pa.setContentHandler(this);
            pa.setErrorHandler(this);
            pa.setEntityResolver(this);

            pa.parse(new InputSource(inputStream));

            // A well-formed document with no component element still ends with status 1.
            if(empty)
                myDownloader.setStatus(1);
        }
        catch(Throwable e) {            
            myDownloader.exception(e);            
            myDownloader.setStatus(1);
        }
        finally {
            try {
                inputStream.close();
            }
            catch(IOException e) {
            }
        }
    }


    /**
     * Follows the same steps as the stream version but opens the connection itself. The inner
     * finally closes the stream even when parsing throws, and any error from it reaches the outer
     * catch.
     */
    void read(URL url, Downloader downloader) {

        myDownloader = downloader;
        myProductArray = new productArray(myDownloader);
        myComponentArray = new componentArray(myDownloader);
        
        System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.crimson.jaxp.SAXParserFactoryImpl");

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(true);

            SAXParser saxParser = factory.newSAXParser();

            ParserAdapter pa = new ParserAdapter(saxParser.getParser());

            pa.setContentHandler(this);
            pa.setErrorHandler(this);
            pa.setEntityResolver(this);

            URLConnection uc = url.openConnection();
            
            InputStream in = uc.getInputStream();
            try {
                pa.parse(new InputSource(in));
            }
            finally {
                in.close();
            }
            
            if(empty == true)
                myDownloader.setStatus(1);
        }
        catch(Throwable e) {               
            myDownloader.exception(e);            
            myDownloader.setStatus(1);                        
        }
    }

    /**
     * Answers every external entity request, including a referenced DTD, with empty text, so
     * nothing is loaded from systemId.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes) {

        // Element names are matched case-insensitively on the local name. Products and components
        // are built from their attributes, and a product also receives the product array.
        if (localName.equalsIgnoreCase("product")) {            
            readingProduct = true;            
            currentProduct = new product(attributes, myDownloader, myProductArray);
        }

        else if (localName.equalsIgnoreCase("component")) {
            readingComponent = true;
            currentComponent = new component(attributes, myDownloader);
        }

        else if (localName.equalsIgnoreCase("protocol"))
            currentProtocol = "";

        else if (localName.equalsIgnoreCase("host"))
            currentHost = "";

        else if (localName.equalsIgnoreCase("path"))
            currentPath = "";        
    }

    /**
     * A parser may deliver one text run in several calls, so the text is concatenated. Only the
     * first non-null buffer, in protocol, host, path order, receives it, and text outside those
     * elements is dropped.
     */
    public void characters(char[] ch,
                           int start,
                           int length) {

        if (currentProtocol != null)
            currentProtocol = currentProtocol.concat(new String(ch, start, length));
        
        else if (currentHost != null) 
            currentHost = currentHost.concat(new String(ch, start, length));

        else if (currentPath != null)
            currentPath = currentPath.concat(new String(ch, start, length));
    }

    public void endElement(String uri,
                           String localName,
                           String qName) {

        // Ending a product also drops any component reference and both flags, so later server
        // elements go to the downloader's default server.
        if (localName.equalsIgnoreCase("product")) {
            myProductArray.addProduct(currentProduct);
            currentComponent = null;
            currentProduct = null;
            readingComponent = false;
            readingProduct = false;
        }

        else if (localName.equalsIgnoreCase("component")) {
            
            /*
             * A Component can be listed more than once; in that case the
             * entry already in the component array is reused.
             */
            
            component comp = myComponentArray.getComponent(currentComponent.getFileName());
            // For example, a file listed under two products keeps the object created the first
            // time, and the second product's bit number is added to that object.
            if(comp != null)
                currentComponent = comp;
            
            // Only a component nested inside a product records that product's bit number.
            if(readingProduct == true && currentProduct != null)
                currentComponent.addProduct(currentProduct.getBitNumber());

            myComponentArray.addComponent(currentComponent);

            empty = false;
            currentComponent = null;
            readingComponent = false;
        }

        else if (localName.equalsIgnoreCase("protocol")) {                                                
            // Routes the value to the innermost open container. Inside a component it goes to that
            // component's server, inside only a product to the product's default server, and
            // otherwise to the downloader's default server.
            if(readingComponent == true && currentComponent != null) 
                currentComponent.getServer().setProtocol(currentProtocol);                                    
            else if(readingProduct == true && currentProduct != null) 
                currentProduct.getDefaultServer().setProtocol(currentProtocol);                
            else myDownloader.getDefaultServer().setProtocol(currentProtocol);                
            // Resetting to null closes the buffer, so following text is not appended to it.
            currentProtocol = null;
        }
        
        else if (localName.equalsIgnoreCase("host")) {                                    
            // Each host element adds one entry, while protocol and path keep only the last value
            // seen.
            if(readingComponent == true && currentComponent != null)
                currentComponent.getServer().addHost(currentHost);
            else if(readingProduct == true && currentProduct != null)
                currentProduct.getDefaultServer().addHost(currentHost);
            else myDownloader.getDefaultServer().addHost(currentHost);
            currentHost = null;
        }
        
        else if (localName.equalsIgnoreCase("path")) {
                        
            if(readingComponent == true && currentComponent != null)
                currentComponent.getServer().setPath(currentPath);                          
            
            else if(readingProduct == true && currentProduct != null)
                currentProduct.getDefaultServer().setPath(currentPath);                            
            
            else myDownloader.getDefaultServer().setPath(currentPath);                            

            currentPath = null;
        }        
    }


    /**
     * Both arrays are null until a read call has run.
     */
    componentArray getComponentArray() { return myComponentArray; }
    
    productArray getProductArray() { return myProductArray; }
}
