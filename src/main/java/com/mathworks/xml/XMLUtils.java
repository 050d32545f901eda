package com.mathworks.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** XMLUtils is a wrapper for the org.w3c.dom to ease low-level XML interface
    operations, like creation of an empty org.w3c.dom.Document. */
public class XMLUtils {
    private static DocumentBuilder sDocBuilder = null;

    /** Write the Source object to the Result object using a JAXP transformation. */
    public static void serializeXML(Object source, Object result) 
	throws Exception {
	serializeXML(source, result, null);
    }
    
    /** Write the Source object to the Result object using a JAXP transformation. */
    public static void serializeXML(Object source,
				    Object result,
				    String encoding) 
	throws Exception {
	Transformer transformer = 
	    TransformerFactory.newInstance().newTransformer();
	transformer.setOutputProperty(OutputKeys.METHOD, "xml");
	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	if(encoding != null)
	    transformer.setOutputProperty(OutputKeys.ENCODING, encoding);

	transformer.transform(transformSourceFactory(source),
			      transformResultFactory(result));
    }

    /** Convert the Object to the correct javax.xml.transform.Source type. */
    public static Source transformSourceFactory(Object source) 
	throws Exception {
	if (source instanceof Source) 
	    return (Source)source;
	if (source instanceof String) 
	    return new StreamSource((String)source);
	if (source instanceof Node) 
	    return new DOMSource((Node)source);
	if (source instanceof InputSource) 
	    return new SAXSource((InputSource)source);
	if (source instanceof InputStream) 
	    return new StreamSource((InputStream)source);
	if (source instanceof Reader) 
	    return new StreamSource((Reader)source);
	if (source instanceof File) 
	    return new StreamSource((File)source);
	throw new Exception("Unrecognized XSLT Source type");
    }

    /** Convert the Object to the correct javax.xml.transform.Result type. */
    public static Result transformResultFactory(Object result) 
	throws Exception {
	if (result instanceof Result) 
	    return (Result)result;
	if (result instanceof String) 
	    return new StreamResult((String)result);
	if (result instanceof Node) 
	    return new DOMResult((Node)result);
	if (result instanceof ContentHandler) 
	    return new SAXResult((ContentHandler)result);
	if (result instanceof File) 
	    return new StreamResult((File)result);
	if (result instanceof OutputStream) 
	    return new StreamResult((OutputStream)result);
	if (result instanceof Writer) 
	    return new StreamResult((Writer)result);
	throw new Exception("Unrecognized XSLT Result type");
    }

    /** Create a Document without a DocumentType. */
    public static Document createDocument(String root) 
	throws Exception {
	return createDocument("", root);
    }
    
    /** Create a Document without a DocumentType. */
    public static Document createDocument(String publicID,
					  String systemID) 
	throws Exception {
	return
	    getDOMImpl().createDocument(publicID, systemID, null);
    }

    /** Create a Document with a DocumentType. */
    public static Document createDocument(String publicID,
					  String systemID,
					  String internalID,
					  String externalID) 
	throws Exception {
	return
	    getDOMImpl().createDocument(publicID, systemID, 
			     getDOMImpl().createDocumentType(systemID,
							     internalID,
							     externalID));				
    }

    /** Create a DocType for the namespace systemID. */
    public static DocumentType createDocumentType(String systemID,
						  String internalID,
						  String externalID) 
	throws Exception {
	return
	    getDOMImpl().createDocumentType(systemID, internalID, externalID);
    }

    /** Get the shared DocumentBuilder, creating it on first use. */
    private static DocumentBuilder getDocBuilder() 
	throws ParserConfigurationException {
	if (sDocBuilder == null) 
	    sDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	return sDocBuilder;
    }

    /** Get the DOMImplementation of the shared DocumentBuilder. */
    private static DOMImplementation getDOMImpl() 
	throws ParserConfigurationException {
	return getDocBuilder().getDOMImplementation();
    }

    /** Parse input with the default DocumentBuilder. */
    public static Document parse(Object input) 
	throws SAXException, IOException, ParserConfigurationException {
	return parse(input, getDocBuilder());
    }

    /** Parse input with the specified DocumentBuilder. */
    public static Document parse(Object input, DocumentBuilder docBuilder)
	throws SAXException, IOException, ParserConfigurationException {
	if (input instanceof File) 
	    return docBuilder.parse((File)input);
	if (input instanceof String) 
	    return docBuilder.parse((String)input);
	if (input instanceof InputSource) 
	    return docBuilder.parse((InputSource)input);
	if (input instanceof InputStream) 
	    return docBuilder.parse((InputStream)input);
	throw new SAXException("Invalid parser input type");
    }

   public static String filePathAsUrl(String fileName) {
	// Check for either a \\ string or // or for a
	// a local path name starting with drive letter followed by colon
	String drivePrefix = fileName.substring(0,2);
	String uriPrefix;
	if (drivePrefix.equals("\\\\") || drivePrefix.equals("//")) {
	  //if string starts with '\\', it's a network resource so 
	  //the prefix gets an extra "\", not if it has a local drive.
	  uriPrefix = "file:///\\";
	}
	else {
	  if (fileName.substring(1,2).equals(":"))  //can have a local drive like C:\..
	    uriPrefix = "file:///";
	  else
	    uriPrefix = "file://";
	}
	
	fileName = uriPrefix + fileName;		
	return (fileName);
    }
}
