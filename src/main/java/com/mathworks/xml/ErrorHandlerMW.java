package com.mathworks.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** ErrorHandlerMW is a callback that catches all validation errors.
    It controls whether validation is strict or not. */
public class ErrorHandlerMW implements ErrorHandler {
    private static boolean sStrictErrorHandler = false;
    
    /** Print the warning, or throw it in strict mode. */
    public void warning(SAXParseException e) throws SAXException {
	if (sStrictErrorHandler)
	    throw e;
	else
	    System.err.println("Warning: " + e);
    }
 
    /** Throw a SAX Exception on any error. */
    public void error(SAXParseException e) throws SAXException {
	throw e;
    }

    /** Throw a SAX Exception on any error. */
    public void fatalError(SAXParseException e) throws SAXException {
	throw e;
    }
    

    /** Set/get strict mode, in which warnings are thrown as well. */
    public static void setStrictErrorHandler(boolean value) {
	sStrictErrorHandler = value;
    }
    public static boolean getStrictErrorHandler() {
	return sStrictErrorHandler;
    }

    public static void main(String[] args) {}
}
