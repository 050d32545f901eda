/*
 * Reports SAX parser problems on standard error, each prefixed with its severity. Warnings and
 * recoverable errors are only printed, so parsing continues; fatal errors are printed and then
 * rethrown.
 */
package com.mathworks.toolbox.instrument.device.drivers.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for the SAX parser.
 *
 */
public class ParserErrorHandler implements ErrorHandler {
    public void warning(SAXParseException exception) 
                         throws SAXException{
        System.err.println("[warning] " + exception.getMessage());                  
    }
    /** Error. */
    public void error(SAXParseException exception)
        throws SAXException {
        System.err.println("[error] " + exception.getMessage());
    } // error(SAXParseException)

    /** Fatal error. */
    public void fatalError(SAXParseException exception)
        throws SAXException {
        System.err.println("[fatal error] "+ exception.getMessage());
        // Rethrowing hands the exception back to the parser, which stops the parse.
        throw exception;
    } // fatalError(SAXParseException)

}
