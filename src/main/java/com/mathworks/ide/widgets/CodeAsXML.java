/*
 * Converts M-code text into a DOM tree for syntax highlighting. xmlize runs MScanner over the
 * characters token by token and maps each token type to one of seven categories. It appends each
 * token's text to an element named from ELEMENT_NAMES, opening a new element only when the
 * category changes, while plain text goes directly under the code element. A file is first read
 * whole into a char array. With a null document a new one is created with code as its root;
 * otherwise a namespaced code element is created, left unattached, and returned for the caller to
 * place.
 */
package com.mathworks.ide.widgets;

import com.mathworks.xml.XMLUtils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CodeAsXML {

    /**
     * Each category code doubles as an index into ELEMENT_NAMES, so the constants and that array
     * must stay in the same order.
     */
    private static final int TEXT = 0;
    private static final int STRING = 1;
    private static final int COMMENT = 2;
    private static final int SYSTEM = 3;
    private static final int UNTERM_STRING = 4;
    private static final int ERROR = 5;
    private static final int KEYWORD = 6;
    /**
     * Index i names the element for category i; "text" is never used, because makeTypeElement
     * returns the parent for TEXT.
     */
    public static final String[] ELEMENT_NAMES = {"text", "strings", "comments",
                                                  "system_commands", "unterminated_strings",
                                                  "errors", "keywords"};
    public static final String PUBLICID = "-/MathWorks/Syntax Highlighted M-Code/v1.0/EN";
    public static final String NAMESPACE = "http://www.mathworks.com/namespace/mcode/v1/syntaxhighlight.dtd";
    public static final String NSPREFIX = "mwsh";

    public CodeAsXML() {
    }


    public static Node xmlize(Document doc, File theFile) throws Exception {
        return xmlize(doc, file2charArray(theFile));
    }


    public static Node xmlize(Document doc, char[] data) throws Exception {
        MScannerState currentState;
        MScannerState nextState;
        MScanner scanner = new MScanner();
        boolean firstRound = true;
        int currentElement = TEXT;
        Element theElement = null;
        Element thisElement = null;
        boolean namespace = true;
        // The scan window covers the whole array, starting at offset 0.
        currentState = new MScannerState(data, 0, data.length, false);
        nextState = new MScannerState();

        if (doc == null) {
            doc = XMLUtils.createDocument("code");
            theElement = doc.getDocumentElement();
            theElement.setAttribute("xmlns:" + NSPREFIX, NAMESPACE);
        } else {
            theElement = doc.createElementNS(NAMESPACE, NSPREFIX + ':' + "code");
        }
        // preserve keeps whitespace tokens meaningful when the XML is reformatted or transformed.
        theElement.setAttribute("xml:space", "preserve"); // do only at top

        while (true) {
            // Each step copies the previous state and scans the next token from it, so position
            // and scanner mode carry over between calls.
            nextState.copyFrom(currentState);
            scanner.getNextToken(nextState);
            int tokenType = categoryFromType(nextState.getTokenType());
            if (firstRound) {
                currentElement = tokenType;
                firstRound = false;
                thisElement = makeTypeElement(theElement, currentElement, namespace);
            } else {
                // Consecutive tokens of one category share an element. For "if x end", the keyword
                // "if" gets a keywords element and " x" goes to the root, so "end" then opens a
                // second keywords element.
                if (tokenType != currentElement) {
                    thisElement = makeTypeElement(theElement, tokenType, namespace);
                    currentElement = tokenType;
                }
            }
            try {
                // If start and length fall outside the array, the sizes are printed and the token
                // is skipped.
                thisElement.appendChild(doc.createTextNode(new String(data, nextState.getTokenStart(), nextState.getTokenLength())));
            } catch (Exception ex) {
                System.out.println("Char Buf Size: " + Integer.toString(data.length) + " Min:" + Integer.toString(nextState.getTokenStart()) + " Max:" + Integer.toString(nextState.getTokenLength()));
            }
            MScannerState tmpState;
            // The end check comes after appending, so the last token is still emitted.
            if (nextState.isAtEndOfFile()) {
                return theElement;
            }
            // Swapping reuses the two state objects instead of allocating one per token.
            tmpState = currentState;
            currentState = nextState;
            nextState = tmpState;
        }
    }

    /**
     * Each call appends a fresh sibling even if that category appeared earlier. The prefixed name
     * is built by hand with createElement, not createElementNS.
     */
    private static Element makeTypeElement(Element parent, int newType, boolean namespace) {
        if (newType == TEXT) {
            return parent; // do nothing basically
        }
        String newElemName = ELEMENT_NAMES[newType];
        if (namespace) {
            newElemName = NSPREFIX + ':' + newElemName;
        }
        Element returnValue = parent.getOwnerDocument().createElement(newElemName);
        returnValue.setAttribute("xml:space", "preserve");
        parent.appendChild(returnValue);
        return returnValue;
    }

    // Maps a scanner token type to one of the highlighting categories above.
    private static int categoryFromType(int typeVal) {
        // The CONTINUATION and CONTINUE types count as keywords here, and any type not listed
        // falls through to TEXT.
        switch (typeVal) {
        case MScanner.SYSTEM :
            {
                return SYSTEM;
            }
        case MScanner.TEXT :
            {
                return TEXT;
            }
        case MScanner.STRING :
            {
                return STRING;
            }
        case MScanner.BREAK :
        case MScanner.CASE :
        case MScanner.CATCH :
        case MScanner.ELSE :
        case MScanner.END :
        case MScanner.FOR :
        case MScanner.FUNCTION :
        case MScanner.GLOBAL :
        case MScanner.IF :
        case MScanner.OTHERWISE :
        case MScanner.RETURN :
        case MScanner.SWITCH :
        case MScanner.TRY :
        case MScanner.WHILE :
        case MScanner.ELSEIF :
        case MScanner.PERSISTENT :
        case MScanner.CONTINUATION :
        case MScanner.CONTINUE :
        case 65 :
            {
                return KEYWORD;
            }
        case MScanner.COMMENT :
        case MScanner.CONTINUATION_COMMENT :
            {
                return COMMENT;
            }
        case MScanner.BAD_CHAR :
        case MScanner.BAD_NUMBER :
        case 61 :
            {
                return ERROR;
            }
        case MScanner.UNTERM_STRING :
            {
                return UNTERM_STRING;
            }

        default :
            {
                return TEXT;
            }
        }
    }


    /**
     * FileReader decodes with the platform default charset. Read errors propagate to the caller,
     * and the reader is closed in finally either way.
     */
    private static char[] file2charArray(File theFile) throws Exception {
        CharArrayWriter theCAW = new CharArrayWriter(1024);
        BufferedReader theBR = new BufferedReader(new FileReader(theFile));
        try {
            int theInt = theBR.read();
            // read returns -1 at end of stream, which ends the copy.
            while (theInt >= 0) {
                theCAW.write(theInt);
                theInt = theBR.read();
            }
        } finally {
            theBR.close();
        }
        return theCAW.toCharArray();
    }
}
