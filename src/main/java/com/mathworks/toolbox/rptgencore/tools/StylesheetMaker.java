/*
 * Holds one stylesheet registry entry (its ID, transform type, name, description, base stylesheet
 * filename and a code element of XSL variables and imports) and converts it between registry XML
 * files and an XSLT driver document. The three-argument constructor scans registry files for a
 * stylesheet element whose id matches and copies its fields. The setters, setParameter variants,
 * addImport and addCode then edit that in-memory state. makeDriverFile builds an xsl:stylesheet
 * that imports the base file, copies in the code children and appends transformed titlepage
 * templates. saveToRegistry writes the entry back, replacing an element with the same ID or
 * appending a new one, and a path under fMatlabRoot is stored with the KEYWORD_MLROOT token and
 * expanded to a file URL on load.
 */
package com.mathworks.toolbox.rptgencore.tools;

import com.mathworks.toolbox.rptgencore.GenerationDisplayClient;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class StylesheetMaker
{
    public static final String ELEMENT_REGISTRY = "stylesheet_registry";
    public static final String ELEMENT_STYLESHEET = "stylesheet";
    public static final String ATT_TRANSFORMTYPE = "transformtype";
    public static final String ATT_ID = "id";
    public static final String ELEMENT_NAME = "name";
    public static final String ELEMENT_DESC = "description";
    public static final String ELEMENT_FILE = "filename";
    public static final String ELEMENT_CODE = "xsl_code";
    public static final String ELEMENT_PARAM = "xsl:variable";
    public static final String ELEMENT_IMPORT = "xsl:import";
    public static final String NAMESPACE_XSL = "http://www.w3.org/1999/XSL/Transform";

    public static final String ELEMENT_TITLEPAGE = "titlepage";
    public static final String NAMESPACE_TEMPLATE = "http://nwalsh.com/docbook/xsl/template/1.0";


    public static final String KEYWORD_MLROOT = "$matlabroot";


    private String fID;
    private String fTransformType;
    private String fName;
    private String fDescription;
    private String fFilename;
    /**
     * Parent of the entry's xsl:variable, xsl:import and other code nodes. It is null until loaded
     * or until getCodeOwner creates it, and it belongs either to the registry document it was read
     * from or to a holder document of its own.
     */
    private Element fCodeElement;
    /**
     * Titlepage elements of the loaded registry entry; null when the object was built with the
     * ID-only constructor.
     */
    private NodeList fTitlepages;
    private String fMatlabRoot;
    /**
     * Set to the file in which the ID was found, and used as the default target of
     * saveToRegistry().
     */
    private File fRegistryFile;


    /**
     * Creates an entry with only its ID; every other field stays null until set, as
     * StylesheetRegistryUpdater does field by field.
     */
    public StylesheetMaker(String ID)
    {
        fID = ID;
    }


    /**
     * Loads the entry from the first registry file, in array order, that parses and contains a
     * stylesheet element with this ID. It throws if no file does, including when registries is
     * empty.
     */
    public StylesheetMaker(String ID, String[] registries, String matlabRoot)
        throws Exception
    {
        setMatlabRoot(matlabRoot);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder;
        builder = factory.newDocumentBuilder();

        Document XMLdoc = null;
        Element stylesheetElement = null;
        for (int i = 0; i < registries.length; i++) {
            File registryFile = new File(registries[i]);
            try {
                XMLdoc = builder.parse(registryFile);
            }
            catch (Exception e) {
                // A file that cannot be parsed is reported and skipped, so one bad registry does
                // not stop the search in later ones.
                GenerationDisplayClient.staticAddMessage("Could not parse file '" + registries[i] + "'", 2);
                GenerationDisplayClient.staticAddMessage(e.getMessage(), 4);
                continue;
            }

            stylesheetElement = findStylesheetRegistryElement(XMLdoc, ID);
            if (stylesheetElement != null) {
                fRegistryFile = registryFile;
                break;
            }
        }

        if (stylesheetElement == null) {
            throw new Exception("Could not find stylesheet ID '" + ID + "'");
        }


        // Set properties
        fID = ID;
        fTransformType = stylesheetElement.getAttribute(ATT_TRANSFORMTYPE);

        // getElementContent throws when the element is missing or does not start with text, so
        // name, description and filename must all be present for the load to succeed.
        fName = StylesheetRegistryUpdater.getElementContent(
            StylesheetRegistryUpdater.getFirstElementByTagName(stylesheetElement, ELEMENT_NAME));
        fDescription = StylesheetRegistryUpdater.getElementContent(
            StylesheetRegistryUpdater.getFirstElementByTagName(stylesheetElement, ELEMENT_DESC));
        fFilename = StylesheetRegistryUpdater.getElementContent(
            StylesheetRegistryUpdater.getFirstElementByTagName(stylesheetElement, ELEMENT_FILE));

        if (fFilename.startsWith(KEYWORD_MLROOT)) {
            fFilename = file2urn(fMatlabRoot) +
                fFilename.substring(KEYWORD_MLROOT.length());
        }

        // Null when the entry has no xsl_code element; getCodeOwner creates one when code is first
        // added.
        fCodeElement = StylesheetRegistryUpdater.getFirstElementByTagName(stylesheetElement, ELEMENT_CODE);

        // Matched on the qualified tag name, so titlepage elements written with a prefix other
        // than t are not found.
        fTitlepages = stylesheetElement.getElementsByTagName("t:" + ELEMENT_TITLEPAGE);
    }

    /**
     * Set matlabroot.
     */
    public void setMatlabRoot(String matlabRoot)
    {
        fMatlabRoot = matlabRoot;
    }

    public String getMatlabRoot()
    {
        return fMatlabRoot;
    }


    private String file2urn(String filename)
    {
        if (filename.lastIndexOf("://") >= 0) {
            return filename;
        }

        if (filename.startsWith("\\\\")) {
            // UNC path, e.g. \\host\path
            return "file:///\\" + filename;

        } else if (filename.startsWith("/")) {
            // Unix path
            return "file://" + filename;

        } else {
            // windows
            return "file:///" + filename.replace('\\','/');
        }
    }


    public String getID()
    {
        return fID;
    }
    public void setID(String ID)
    {
        fID = ID;
    }

    public String getTransformType()
    {
        return fTransformType;
    }
    public void setTransformType(String type)
    {
        fTransformType = type;
    }

    public String getName()
    {
        return fName;
    }
    public void setName(String name)
    {
        fName = name;
    }

    public String getDescription()
    {
        return fDescription;
    }
    public void setDescription(String description)
    {
        fDescription = description;
    }

    public String getFilename()
    {
        return fFilename;
    }
    public void setFilename(String filename)
    {
        fFilename = filename;
    }

    public File getRegistry()
    {
        return fRegistryFile;
    }
    public void setRegistry(File r)
    {
        fRegistryFile = r;
    }
    public void setRegistry(String r)
    {
        fRegistryFile = new File(r);
    }

    /**
     * Because getCodeOwner creates the code element when it is absent, the result is never null.
     */
    public Element getCode()
        throws Exception
    {
        // make sure the code element exists
        getCodeOwner();
        return fCodeElement;
    }

    public void setCode(Element e)
    {
        fCodeElement = e;
    }


    public NodeList getTitlepages()
    {
        return fTitlepages;
    }


    /**
     * Returns each xsl:import href under the code element in document order, or null rather than
     * an empty array when there is no code element.
     */
    public String[] getImports()
    {
        if (fCodeElement == null) {
            return null;
        }

        NodeList nodes = fCodeElement.getElementsByTagName(ELEMENT_IMPORT);
        String[] imports = new String[nodes.getLength()];
        for (int i = 0; i < imports.length; i++) {
            imports[i] = ((Element)nodes.item(i)).getAttribute("href");
        }

        return imports;
    }


    /**
     * Appends a new xsl:import at the end of the code element, creating that element first if
     * needed; no check is made for an existing import with the same href.
     */
    public void addImport(String href)
        throws Exception
    {
        Document doc = getCodeOwner();

        Element importElement = doc.createElementNS(NAMESPACE_XSL, ELEMENT_IMPORT);
        importElement.setAttribute("href", href);
        fCodeElement.appendChild(importElement);
    }


    /**
     * Removes every import whose href matches while ignoring case; does nothing when there is no
     * code element.
     */
    public void removeImport(String href)
    {
        if (fCodeElement == null) {
            return;
        }

        NodeList nodes = fCodeElement.getElementsByTagName(ELEMENT_IMPORT);
        Element importElement;
        // iterate backwards since the node list is live
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            importElement = (Element)nodes.item(i);

            if (href.equalsIgnoreCase(importElement.getAttribute("href"))) {
                importElement.getParentNode().removeChild(importElement);
            }
        }
    }


    /**
     * Only the first variable with this name is removed, because getParameterElement stops at the
     * first match.
     */
    public void removeParameter(String parameter)
    {
        Element paramElement = getParameterElement(parameter);

        if (paramElement != null) {
            paramElement.getParentNode().removeChild(paramElement);
        }
    }


    /**
     * Always appends a new xsl:variable, even when one with this name already exists;
     * setParameterSafe reuses the existing one instead.
     */
    public void setParameter(String parameter, String value)
        throws Exception
    {
        setParameter(makeParameterElement(parameter), value);
    }
    private Element makeParameterElement(String parameter)
        throws Exception
    {
        Document doc = getCodeOwner();
        Element e = doc.createElementNS(NAMESPACE_XSL, ELEMENT_PARAM);
        // getCodeOwner has just ensured that fCodeElement is non-null, so the new variable can be
        // attached before its name is set.
        fCodeElement.appendChild(e);
        e.setAttribute(ELEMENT_NAME, parameter);
        return e;
    }

    /**
     * Clears the first variable with this name and writes the new value into it, or creates a
     * variable when none exists, so repeated calls keep the name unique.
     */
    public void setParameterSafe(String parameter, String value)
        throws Exception
    {
        Element param = getParameterElement(parameter);
        if (param == null) {
            setParameter(parameter, value);
        } else {
            StylesheetRegistryUpdater.removeAllChildren(param);
            setParameter(param, value);
        }
    }

    /**
     * A value containing a space is stored as text content and any select attribute is removed, so
     * it is read as literal text rather than as the XPath expression that select holds. A value
     * without a space goes into select: "1" gives select="1", while "a b" becomes the text a b.
     */
    private void setParameter(Element param, String value)
    {
        if (value.indexOf(" ") >= 0) {
            param.appendChild(param.getOwnerDocument().createTextNode(value));
            param.removeAttribute("select");
        } else {
            param.setAttribute("select", value);
        }
    }


    /**
     * true is encoded as "1" and false as "0", each stored through the select attribute.
     */
    public void setParameter(String parameter, boolean value)
        throws Exception
    {
        if (value) {
            setParameter(parameter, "1");
        } else {
            setParameter(parameter, "0");
        }
    }

    public void setParameterSafe(String parameter, boolean value)
        throws Exception
    {
        if (value) {
            setParameterSafe(parameter, "1");
        } else {
            setParameterSafe(parameter, "0");
        }
    }

    public void setParameter(String parameter, Node value)
        throws Exception
    {
        setParameter(makeParameterElement(parameter), value);
    }

    public void setParameterSafe(String parameter, Node value)
        throws Exception
    {
        Element param = getParameterElement(parameter);
        if (param == null) {
            setParameter(parameter, value);
        } else {
            StylesheetRegistryUpdater.removeAllChildren(param);
            setParameter(param, value);
        }
    }


    /**
     * Drops select so the node content alone gives the value. A node from the same document is
     * moved into param, while one from another document is deep-copied with importNode.
     */
    private void setParameter(Element param, Node value)
        throws Exception
    {
        Document ownerDoc = param.getOwnerDocument();

        // remove value attribute, if present
        param.removeAttribute("select");

        // add to parameter element
        if (value.getOwnerDocument() == ownerDoc) {
            param.appendChild(value);
        } else {
            param.appendChild(ownerDoc.importNode(value, true));
        }
    }




    public Object getParameter(String parameter)
    {
        return getParameter(getParameterElement(parameter));
    }


    /**
     * A linear scan that returns the first xsl:variable whose name attribute equals parameter
     * exactly. It returns null when there is no match or no code element.
     */
    public Element getParameterElement(String parameter)
    {
        NodeList nodes = getParameterElementList();
        if (nodes == null) {
            return null;
        }

        Element e;
        for (int i = 0; i < nodes.getLength(); i++) {
            e = (Element)nodes.item(i);
            if (e.getAttribute(ELEMENT_NAME).equals(parameter)) {
                return e;
            }
        }

        return null;
    }


    public NodeList getParameterElementList()
    {
        if (fCodeElement == null) {
            return null;
        }
        // Matched on the qualified name xsl:variable, so variables written with another prefix are
        // not seen.
        return fCodeElement.getElementsByTagName(ELEMENT_PARAM);
    }


    public String getParameterName(Node p)
    {
        if (p instanceof Element) {
            return ((Element)p).getAttribute(ELEMENT_NAME);
        } else {
            return null;
        }
    }


    /**
     * Returns the select attribute when it is non-empty. Otherwise, after normalize merges
     * adjacent text nodes, it returns null for no children, the string of a lone text child, or
     * the lone child node itself. When there are several children it returns a DocumentFragment of
     * deep clones.
     */
    public Object getParameter(Element paramElement)
    {
        if (paramElement == null) {
            return null;
        }


        Object param = paramElement.getAttribute("select");

        // DOM getAttribute returns an empty string for an absent attribute, so the length test is
        // what detects a missing select.
        if (param == null || ((String)param).length() == 0) {
            // No param attribute, check contents

            paramElement.normalize();
            NodeList childNodes = paramElement.getChildNodes();

            if (childNodes.getLength() == 1) {
                // Param is a single element
                param = childNodes.item(0);
                if (param instanceof Text) {
                    param = ((Text)param).getData();
                }
                return param;

            } else if (childNodes.getLength() == 0) {
                return null;

            } else {
                // Param contains multiple elements/text fragments
                Document ownerDoc = childNodes.item(0).getOwnerDocument();
                // Cloning leaves the parameter element unchanged; the fragment belongs to the same
                // document but is attached nowhere.
                param = ownerDoc.createDocumentFragment();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    ((DocumentFragment)param).appendChild(childNodes.item(i).cloneNode(true));
                }
                return ((DocumentFragment)param);

            }

        } else {
            return param;
        }
    }



    public String getStringParameter(String parameter)
        throws Exception
    {
        return getStringParameter(getParameterElement(parameter));
    }


    public String getStringParameter(Element paramElement)
        throws Exception
    {
        if (paramElement == null) {
            return null;
        }

        // A fresh indenting XML serializer and a temp document whose root declares the xsl prefix
        // are built on each call.
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        serializer.setOutputProperty(OutputKeys.METHOD,"xml");
        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
        Document temp = XMLUtils.createDocument("temp");
        temp.getDocumentElement().setAttribute("xmlns:xsl", NAMESPACE_XSL);
        return getStringParameter(paramElement, temp, serializer);
    }

    /**
     * Callers converting many parameters can pass in the same temp document and serializer,
     * because the temp root's children are cleared on each call.
     */
    public String getStringParameter(Element paramElement,
        Document temp, Transformer serializer)
        throws Exception
    {

        Object param = getParameter(paramElement);

        if (param == null) {
            return null;
        } else if (param instanceof String) {
            return (String)param;

        } else if (param instanceof Node) {
            StringWriter sw = new StringWriter();

            // remove all existing nodes
            StylesheetRegistryUpdater.removeAllChildren(temp.getDocumentElement());

            temp.getDocumentElement().appendChild(
                temp.importNode((Node)param, true));

            serializer.transform(new DOMSource(temp), new StreamResult(sw));

            String fullText = sw.toString();
            // Keeps the text between the end of the opening temp tag and the last </temp>, which
            // drops the XML declaration and the wrapper. For example, <temp ...><a/></temp> yields
            // <a/> after trimming.
            return fullText.substring(
                fullText.indexOf(">",fullText.indexOf("<temp"))+1,
                fullText.lastIndexOf("</temp>")
                ).trim();

        } else {
            return param.toString();
        }
    }


    /**
     * The node goes after existing code, in the code element's document; it is moved if already
     * owned there and deep-copied otherwise.
     */
    public void addCode(Node node)
        throws Exception
    {
        Document doc = getCodeOwner();

        if (node.getOwnerDocument() == doc) {
            fCodeElement.appendChild(node);
        } else {
            fCodeElement.appendChild(doc.importNode(node,true));
        }
    }


    public Source makeXSLTSource()
        throws Exception
    {
        return new DOMSource(makeDriverFile());
    }


    /**
     * Builds a new stylesheet in a fixed order: a comment naming the ID, then the base import,
     * then copies of the code children, then titlepage templates.
     */
    public Document makeDriverFile()
        throws Exception
    {
        Document xslt = XMLUtils.createDocument(NAMESPACE_XSL, "xsl:stylesheet");
        Element root = xslt.getDocumentElement();

        root.setAttribute("version", "1.0");
        root.setAttribute("xmlns", "http://www.w3.org/TR/xhtml1/transitional");
        root.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
        root.setAttribute("exclude-result-prefixes", "#default");
        root.setAttribute("exclude-result-prefixes", "#default xsl");


        root.appendChild(xslt.createTextNode("\n"));
        root.appendChild(xslt.createComment(
            "Driver file for stylesheet ID '" + fID + "'"));
        root.appendChild(xslt.createTextNode("\n"));


        // Import base stylesheet
        Element e = xslt.createElementNS(NAMESPACE_XSL, ELEMENT_IMPORT);
        // The base import is the first element child of root, ahead of all copied code, as XSLT
        // requires of xsl:import among top-level elements.
        root.appendChild(e);
        e.setAttribute("href", fFilename);


        // Add any inline params
        if (fCodeElement != null) {
            // Children are imported as copies, so the code element and its document are not
            // changed.
            NodeList codeElements = fCodeElement.getChildNodes();

            for (int i = 0; i < codeElements.getLength(); i++) {
                root.appendChild(xslt.importNode(codeElements.item(i),true));
            }
        }

        // Import any new titlepage templates
        int count = (fTitlepages == null) ? 0 : fTitlepages.getLength();
        // Without titlepages, titlepage.xsl is never loaded.
        if (count > 0) {
            // Load the titlepage.xsl stylesheet
            File titlepageXSL = new File(fMatlabRoot +
                "/sys/namespace/docbook/v4/xsl/template",
                "titlepage.xsl");
            StreamSource source = new StreamSource(titlepageXSL);
            Transformer transformer = null;
            try {
                transformer = TransformerFactory
                    .newInstance().newTransformer(source);
            }
            catch (Exception te) {
                // If the transformer cannot be built, count becomes 0, so the loop below never
                // uses the null transformer.
                GenerationDisplayClient.staticAddMessage("Could not create transformer '" + titlepageXSL.getAbsolutePath() + "'", 2);
                GenerationDisplayClient.staticAddMessage(te.getMessage(), 4);

                // disable this whole thing
                count = 0;
            }

            // Transform titlepage elements with new stylesheet to root
            // element of driver file.
            DOMResult transformResult = new DOMResult(root);
            // The single DOMResult on root makes each transform append its output as further
            // children of root. A titlepage that fails is reported and the remaining ones still
            // run.
            for (int i = 0; i < count; i++) {
                try {
                    transformer.transform(
                        new DOMSource(fTitlepages.item(i)),
                        transformResult);
                }
                catch (Exception se) {
                    GenerationDisplayClient.staticAddMessage("Could not transform titlepage index='" + Integer.toString(i) + "'", 2);
                    GenerationDisplayClient.staticAddMessage(se.getMessage(), 4);
                }
            }
        }


        return xslt;
    }


    /**
     * Writes to the file in which the entry was found, or to the file last given to setRegistry.
     */
    public void saveToRegistry()
        throws Exception
    {
        saveToRegistry(fRegistryFile);
    }

    public void saveToRegistry(File registryFile)
        throws Exception
    {
        // An ID is required because it is the key that selects which registry element gets
        // replaced.
        if (fID == null || fID.length() == 0) {
            throw new Exception("Stylesheet ID is empty.  " +
                "Can not save to a registry.");
        }

        Document registryDocument = null;
        boolean found = false;

        if (registryFile == null) {
            throw new Exception("Registry file location undefined.  " +
                "Can not save.");
        } else if (registryFile.exists()) {
            // An existing file is parsed and searched for this ID. When the file does not exist,
            // the overload below starts a new registry document, and the result overwrites or
            // creates registryFile.
            registryDocument = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder()
                .parse(registryFile);
            found = true;
        }

        XMLUtils.serializeXML(saveToRegistry(registryDocument, found),
            registryFile);
    }


    /**
     * Replaces the stylesheet element that has this ID in place, or appends a newline, a separator
     * comment and the new element at the end of the root. A null document is replaced by a new
     * stylesheet_registry root; with found false the search is skipped and the element is always
     * appended, which is how StylesheetRegistryUpdater.update calls it.
     */
    public Document saveToRegistry(Document registryDoc, boolean found)
        throws Exception
    {
        if (registryDoc == null) {
            registryDoc = XMLUtils.createDocument(ELEMENT_REGISTRY);
            registryDoc.getDocumentElement().
                setAttribute("xmlns:xsl", NAMESPACE_XSL);
            registryDoc.getDocumentElement().
                setAttribute("version", "2.0");
            found = false;
        }

        Element existingElement = null;
        if (found) {
            existingElement = findStylesheetRegistryElement(registryDoc, fID);
        }

        Element xslRegElement = makeStylesheetRegistryElement(registryDoc);

        if (existingElement == null) {
            registryDoc.getDocumentElement().appendChild(
                registryDoc.createTextNode("\n"));
            registryDoc.getDocumentElement().appendChild(
                registryDoc.createComment("===================================================="));
            registryDoc.getDocumentElement().appendChild(
                xslRegElement);
        } else {
            existingElement
                .getParentNode()
                .replaceChild(xslRegElement, existingElement);
        }

        return registryDoc;
    }


    public Element makeStylesheetRegistryElement(Document registryDoc)
    {
        Element xslRegElement = registryDoc.createElement(ELEMENT_STYLESHEET);

        xslRegElement.setAttribute(ATT_ID, fID);
        xslRegElement.setAttribute(ATT_TRANSFORMTYPE, fTransformType);

        xslRegElement.appendChild(
            StylesheetRegistryUpdater.createElement(
                registryDoc,
                ELEMENT_NAME,
                fName));

        xslRegElement.appendChild(
            StylesheetRegistryUpdater.createElement(
                registryDoc,
                ELEMENT_DESC,
                fDescription));


        // Convert filename if not relative
        String filename = fFilename;
        String mlRootUrn = (fMatlabRoot == null) ? null : file2urn(fMatlabRoot);
        if (filename != null && fMatlabRoot != null && filename.startsWith(fMatlabRoot)) {
            filename = KEYWORD_MLROOT +
                filename.substring(fMatlabRoot.length());
        } else if (filename != null && mlRootUrn != null && filename.startsWith(mlRootUrn)) {
            filename = KEYWORD_MLROOT +
                filename.substring(mlRootUrn.length());
        }

        xslRegElement.appendChild(
            StylesheetRegistryUpdater.createElement(
                registryDoc,
                ELEMENT_FILE,
                filename));

        if (fCodeElement != null) {
            // A code element already owned by registryDoc is moved under the new element;
            // otherwise a deep copy is imported and fCodeElement stays in its own document.
            if (fCodeElement.getOwnerDocument() == registryDoc) {
                xslRegElement.appendChild(fCodeElement);
            } else {
                xslRegElement.appendChild(
                    registryDoc.importNode(fCodeElement, true));
            }
        }

        return xslRegElement;
    }


    /**
     * Returns the first stylesheet element, in document order, whose id attribute equals id
     * exactly, or null.
     */
    private Element findStylesheetRegistryElement(Document registryDoc,
        String id)
    {
        NodeList existingElements =
            registryDoc.getElementsByTagName(ELEMENT_STYLESHEET);
        Element existingElement;
        for (int i = 0; i < existingElements.getLength(); i++) {
            existingElement = (Element)existingElements.item(i);
            if (existingElement.getAttribute(ATT_ID).equals(id)) {
                return existingElement;
            }
        }

        return null;
    }


    /**
     * Returns the document that owns the code element, creating both when absent. The new xsl_code
     * element belongs to a holder document but is not attached to it, and addCode, addImport and
     * the parameter setters create their nodes in that document.
     */
    private Document getCodeOwner()
        throws Exception
    {
        Document doc;
        if (fCodeElement == null) {
            doc = XMLUtils.createDocument("temp_xsl_container");
            doc.getDocumentElement().setAttribute("xmlns:xsl", NAMESPACE_XSL);
            fCodeElement = doc.createElement(ELEMENT_CODE);
        } else {
            doc = fCodeElement.getOwnerDocument();
        }
        return doc;
    }

}
