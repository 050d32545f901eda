/*
 * Holds an ordered list of KeyBinding objects and converts it to and from XML. write builds a DOM
 * with one Binding element per entry, holding an Action, an optional Context, and Stroke or
 * Sequence children, then serializes it with indentation. read parses that form with
 * SimpleDOMParser and appends what it finds. Key codes are stored as KeyEvent VK_ field names
 * through two maps filled by reflection in the static block. Modifiers are stored as attributes
 * with the value on, and the platform menu shortcut is written as sysctrl.
 */
package com.mathworks.mwswing.binding;

import com.mathworks.mwswing.SimpleDOMParser;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>KeyBindingCollection</code> class keeps a collection of
 * <code>KeyBinding</code> elements describing a set of key bindings.
 */
public class KeyBindingCollection {

    protected List fBindings;

    private static final String BINDINGS_TAG     = "Bindings"; //NON-NLS
    private static final String BINDING_TAG      = "Binding"; //NON-NLS
    private static final String ACTION_TAG       = "Action"; //NON-NLS
    private static final String CONTEXT_TAG      = "Context"; //NON-NLS
    private static final String SEQUENCE_TAG     = "Sequence"; //NON-NLS
    private static final String STROKE_TAG       = "Stroke"; //NON-NLS

    private static final String CODE_ATTRIBUTE   = "code"; //NON-NLS
    private static final String ALT_ATTRIBUTE    = "alt"; //NON-NLS
    private static final String ALT_GRAPH_ATTRIBUTE = "altgraph"; //NON-NLS
    private static final String CTRL_ATTRIBUTE   = "ctrl"; //NON-NLS
    private static final String SYSCTRL_ATTRIBUTE = "sysctrl"; //NON-NLS
    private static final String META_ATTRIBUTE   = "meta"; //NON-NLS
    private static final String SHIFT_ATTRIBUTE  = "shift"; //NON-NLS
    private static final String ON_VALUE         = "on"; //NON-NLS

    /**
     * Both maps are filled once by the static block. Value-to-name is used when writing stroke
     * codes, and name-to-value when reading them.
     */
    private static Map sVK_ValueToNameMap = new HashMap();
    private static Map sVK_NameToValueMap = new HashMap();

    /**
     * Read once from the default Toolkit when the class loads, so it holds this platform's
     * shortcut bit, which is Control on some systems and Meta on others.
     */
    private static final int MENU_SHORTCUT_KEY_MASK = 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    
    static {
        // Keeps every public KeyEvent field whose name starts with VK_ and whose static value is
        // an Integer, pairing VK_A with its key code, for example. If two names share a value, the
        // last one put wins in the value-to-name map, while both names still read back to the same
        // code. If reflection fails, the fields stored so far stay.
        try {
            Field[] fields = Class.forName("java.awt.event.KeyEvent").getFields(); //NON-NLS
            for (int i=0; i<fields.length; i++) {
                String name = fields[i].getName();
                if (name.startsWith("VK_")) {
                    Object obj = fields[i].get(null);
                    if (obj instanceof Integer) {
                        sVK_ValueToNameMap.put(obj, name);
                        sVK_NameToValueMap.put(name, obj);
                    }
                }
            }
        } catch (ClassNotFoundException f) {
        } catch (IllegalAccessException g) {
        }
    }

    /**
     * Create an empty <code>KeyBindingCollection</code>.
     */
    public KeyBindingCollection() {
        fBindings = new ArrayList();
    }

    /**
     * Create an empty <code>KeyBindingCollection</code> with the specified initial capacity.
     * @param initialCapacity Initial capacity of the collection.
     */
    public KeyBindingCollection(int initialCapacity) {
        fBindings = new ArrayList(initialCapacity);
    }

	/**
	 * Create a <code>KeyBindingCollection</code> from an array of <code>KeyBinding</code> elements.
	 */
    public KeyBindingCollection(KeyBinding keyBindings[]) {
        // Copies the array's references into a new growable list, so later add calls leave the
        // caller's array alone; the KeyBinding objects themselves are shared.
        fBindings = new ArrayList(Arrays.asList(keyBindings));
    }

    /**
     * Create a <code>KeyBindingCollection</code> from input stream in XML format.
     */
    public KeyBindingCollection(InputStream in) {
        // Starts empty because read appends rather than replaces. A parse error is printed by read
        // and leaves only the bindings completed before it.
        fBindings = new ArrayList();
        read(in);
    }

    /**
     * Append an element to the collection.
     */
    public void add(KeyBinding keyBinding) {
        fBindings.add(keyBinding);
    }

    /**
     * Return the element at the specified position in this collection.
     * @param  position Index of element to return.
     * @return Element at index specified.
     */
    public KeyBinding get(int position) {
        return (KeyBinding)fBindings.get(position);
    }

    /**
     * Return the number of elements in the collection.
     * @return Number of elements in the collection.
     */
    public int size() {
        return fBindings.size();
    }

    /**
     * Get an array of all the <code>KeyBinding</code> elements,
     * from first to last, in the collection.
     */
    public KeyBinding[] getAll() {
        // toArray fills this exactly-sized array in list order and returns it. The array is new,
        // but the KeyBinding objects in it are the ones the collection holds.
        KeyBinding keyBindings[] = new KeyBinding[fBindings.size()];
        fBindings.toArray(keyBindings);
        return keyBindings;
    }

    /**
     * Write to an output stream the collection's contents in XML format.
     */
    public void write(OutputStream out) {
        try {
            // A binding with action copy-to-clipboard and Ctrl+C, for example, becomes a Binding
            // holding Action text copy-to-clipboard and a Stroke with code VK_C and sysctrl on.
            // Each binding needs a non-null action key and stroke list, since both are
            // dereferenced below.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.newDocument();
            Element root = doc.createElement(BINDINGS_TAG);
            doc.appendChild(root);

            for (int i = 0, iCount = fBindings.size(); i < iCount; i++) {
                KeyBinding keyBinding = (KeyBinding)fBindings.get(i);
                Element actionElement = doc.createElement(BINDING_TAG);
                Element innerElement = doc.createElement(ACTION_TAG);
                // The key is written as its toString text, so read brings it back as a String
                // whatever its original type.
                Node node = doc.createTextNode(keyBinding.fActionKey.toString());
                innerElement.appendChild(node);
                actionElement.appendChild(innerElement);
                // A null context produces no Context element, and read then leaves fContext null.
                if (keyBinding.fContext != null) {
                    innerElement = doc.createElement(CONTEXT_TAG);
                    node = doc.createTextNode(keyBinding.fContext);
                    innerElement.appendChild(node);
                    actionElement.appendChild(innerElement);
                }
                // Entries are either single KeyStrokes or Lists of KeyStrokes, the two forms
                // KeyBinding.add stores. A single stroke becomes a Stroke directly under Binding.
                // A list becomes a Sequence whose Stroke children keep the list order. Entries of
                // any other type are skipped.
                for (int j = 0, jCount = keyBinding.fStrokeList.size(); j < jCount; j++) {
                    Object obj = keyBinding.fStrokeList.get(j);
                    if (obj instanceof KeyStroke) {
                        actionElement.appendChild(createStrokeElement(doc, (KeyStroke)obj));
                    } else if (obj instanceof List) {
                        innerElement = doc.createElement(SEQUENCE_TAG);
                        List multiStrokes = (List)obj;
                        for (int k = 0, kCount = multiStrokes.size(); k < kCount; k++) {
                            KeyStroke stroke = (KeyStroke)multiStrokes.get(k);
                            innerElement.appendChild(createStrokeElement(doc, stroke));
                        }
                        actionElement.appendChild(innerElement);
                    }
                } // strokes (multi and single)
                root.appendChild(actionElement);
            } // Bindings

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            // Any failure while building or transforming is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Read into collection from an input stream in XML format.
     */
    public void read(InputStream in) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8")); //NON-NLS
            SimpleDOMParser parser = new SimpleDOMParser();
            SimpleNodeList bindingNodes = parser.parse(br).getElementsByTagName(BINDING_TAG);
            for (int i=0, iCount = bindingNodes.getLength(); i<iCount; i++) {
                KeyBinding keyBinding = new KeyBinding();
                SimpleElement nextElement = (SimpleElement)bindingNodes.item(i);
                SimpleNodeList nodes = nextElement.getChildNodes();
                // Each binding gets a fresh list, so a Binding without strokes ends up with an
                // empty list rather than null.
                keyBinding.fStrokeList = new ArrayList();
                for (int j=0, jCount=nodes.getLength(); j<jCount; j++) {
                    SimpleElement e = (SimpleElement)nodes.item(j);
                    String tag = e.getNodeName();
                    // Children are matched by tag name, and other tags are ignored. Action and
                    // Context take the value of their first child node, so a repeated one
                    // overwrites the earlier value.
                    if (tag.equals(ACTION_TAG)) {
                        if (e.hasChildNodes()) {
                            keyBinding.fActionKey = e.getFirstChild().getNodeValue();
                        }
                    } else if (tag.equals(CONTEXT_TAG)) {
                        if (e.hasChildNodes()) {
                            keyBinding.fContext = e.getFirstChild().getNodeValue();
                        }
                    } else if (tag.equals(STROKE_TAG)) {
                        KeyStroke ks = getStrokeFromElement(e);
                        keyBinding.fStrokeList.add(ks);
                    } else if (tag.equals(SEQUENCE_TAG)){
                        // The Sequence's Stroke elements are converted in order into an array and
                        // then wrapped with Arrays.asList. This is the same list form
                        // KeyBinding.add(KeyStroke[]) stores, so contains and list equality match
                        // sequences read from XML.
                        SimpleNodeList seq = e.getElementsByTagName(STROKE_TAG);
                        KeyStroke multiStrokes[] = new KeyStroke[seq.getLength()];
                        for (int k=0, kCount=seq.getLength(); k<kCount; k++) {
                            SimpleElement node = (SimpleElement)seq.item(k);
                            multiStrokes[k] = getStrokeFromElement(node);
                        }
                        keyBinding.fStrokeList.add(Arrays.asList(multiStrokes));
                    }
                }
                // Each binding is appended as soon as it is complete, so if a later one fails, the
                // earlier ones stay in the collection.
                add(keyBinding);
            } // Keybindings
        } catch (Exception lookForAnotherWay) {
            lookForAnotherWay.printStackTrace();
        }
    }

    /**
     * code gets the VK_ name of the key code. Each modifier bit that is set adds an attribute with
     * the value on, and bits that are clear add nothing.
     */
    private Element createStrokeElement(Document doc, KeyStroke keyStroke) {
        Element strokeElement = doc.createElement(STROKE_TAG);
        Integer keyCode = new Integer(keyStroke.getKeyCode());
        strokeElement.setAttribute(CODE_ATTRIBUTE,
                                     (String)sVK_ValueToNameMap.get(keyCode));
        int modifiers = keyStroke.getModifiers();
        if ((modifiers & InputEvent.ALT_MASK) != 0) {
            strokeElement.setAttribute(ALT_ATTRIBUTE, ON_VALUE);
        }
        if ((modifiers & InputEvent.ALT_GRAPH_MASK) != 0) {
            strokeElement.setAttribute(ALT_GRAPH_ATTRIBUTE, ON_VALUE);
        }
        // Control is written as ctrl only when it is not also the shortcut bit. Where the shortcut
        // mask is CTRL_MASK, Ctrl+C gives CTRL_MASK & ~CTRL_MASK = 0, so only sysctrl is written.
        // Where the shortcut is Meta, the same stroke keeps ctrl.
        if ((modifiers & InputEvent.CTRL_MASK & ~MENU_SHORTCUT_KEY_MASK) != 0) {
            strokeElement.setAttribute(CTRL_ATTRIBUTE, ON_VALUE);
        }
        // The menu shortcut modifier is written only as sysctrl, so it rebinds to the local
        // shortcut key when read.
        if ((modifiers & MENU_SHORTCUT_KEY_MASK) != 0) {
            strokeElement.setAttribute(SYSCTRL_ATTRIBUTE, ON_VALUE);
        }
        // Meta is treated the same way. Meta+C written where Meta is the shortcut carries only
        // sysctrl, and reading that file where the shortcut is Control yields Ctrl+C.
        if ((modifiers & InputEvent.META_MASK & ~MENU_SHORTCUT_KEY_MASK) != 0) {
            strokeElement.setAttribute(META_ATTRIBUTE, ON_VALUE);
        }
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            strokeElement.setAttribute(SHIFT_ATTRIBUTE, ON_VALUE);
        }
        return strokeElement;
    }

    /**
     * code must name a VK_ field, such as VK_C. A modifier counts only when its attribute equals
     * on, ignoring case; a missing attribute or any other value leaves the bit clear.
     */
    private KeyStroke getStrokeFromElement(SimpleElement element) {
        String code = element.getAttribute(CODE_ATTRIBUTE);
        Integer keyCode = (Integer)sVK_NameToValueMap.get(code);
        int modifiers = 0;
        String attr;
        attr = element.getAttribute(ALT_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= InputEvent.ALT_MASK;
        }
        attr = element.getAttribute(ALT_GRAPH_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= InputEvent.ALT_GRAPH_MASK;
        }
        // sysctrl maps to this machine's shortcut mask. If ctrl is also on and the shortcut is
        // Control, both OR into the same bit.
        attr = element.getAttribute(SYSCTRL_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= MENU_SHORTCUT_KEY_MASK;
        }
        attr = element.getAttribute(CTRL_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= InputEvent.CTRL_MASK;
        }
        attr = element.getAttribute(META_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= InputEvent.META_MASK;
        }
        attr = element.getAttribute(SHIFT_ATTRIBUTE);
        if (attr != null && attr.equalsIgnoreCase(ON_VALUE)) {
            modifiers |= InputEvent.SHIFT_MASK;
        }
        // For example, code VK_C with sysctrl on, read where the shortcut is Control, gives
        // getKeyStroke(VK_C, CTRL_MASK).
        return KeyStroke.getKeyStroke(keyCode.intValue(), modifiers);
    }
}
