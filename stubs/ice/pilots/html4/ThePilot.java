// Stand-in for the ICEbrowser SDK (ice.pilots.html4.ThePilot), which is not served: the HTML
// pilot. It hands the page on to a javax.swing.JEditorPane with an HTMLEditorKit, mirrors the
// page as a DOM (DDocument) so DOM mouse listeners and the link list work, and reports link
// activation and link hover to its viewport.
package ice.pilots.html4;

import ice.storm.DocPane;
import ice.storm.Pilot;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

/**
 * Shows HTML (plain text and images are wrapped in HTML) for one viewport.
 */
public class ThePilot extends Pilot {
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([-\\w.:]+)", Pattern.CASE_INSENSITIVE);

    private final JEditorPane fPane = new JEditorPane();
    private final HTMLEditorKit fKit = new HTMLEditorKit();
    private final DocPane fDocPane;
    private DDocument fDocument;
    /** DOM listeners kept across pages: type, listener, capture flag. */
    private final List<Object[]> fDomListeners = new ArrayList<Object[]>();
    private KeyListener fKeyHandler;
    private boolean fCursorChangeable = true;
    private org.w3c.dom.Node fNodeUnderMouse;

    public ThePilot(Viewport viewport) {
        super(viewport);
        fPane.setEditable(false);
        fPane.setEditorKit(fKit);
        fPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        fDocPane = new DocPane(fPane);
        fPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                String href = e.getURL() != null ? e.getURL().toString() : e.getDescription();
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    followLink(href, target(e));
                } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    showStatus(href);
                } else {
                    showStatus("");
                }
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                activate();
            }

            public void mouseReleased(java.awt.event.MouseEvent e) {
                dispatch("mouseup", e, nodeAt(e));
            }

            public void mouseMoved(java.awt.event.MouseEvent e) {
                org.w3c.dom.Node node = nodeAt(e);
                if (node != fNodeUnderMouse) {
                    dispatch("mouseout", e, fNodeUnderMouse);
                    fNodeUnderMouse = node;
                    dispatch("mouseover", e, node);
                }
                dispatch("mousemove", e, node);
            }

            public void mouseExited(java.awt.event.MouseEvent e) {
                dispatch("mouseout", e, fNodeUnderMouse);
                fNodeUnderMouse = null;
            }
        };
        fPane.addMouseListener(mouse);
        fPane.addMouseMotionListener(mouse);
        fPane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                activate();
            }
        });
    }

    public DocPane getDocPane() {
        return fDocPane;
    }

    /** The page as a DOM document. */
    public DDocument getDocument() {
        return fDocument;
    }

    public String getSelectedText() {
        return fPane.getSelectedText();
    }

    public Search getSearch() {
        return new Search(fPane);
    }

    public StormPrinter createPrinter() {
        return new PagePrinter(fPane.getPrintable(null, null));
    }

    /** Adds a DOM event listener that stays on every page this pilot shows. */
    public void addPersistentDOMEventListener(String type, EventListener listener, boolean useCapture) {
        for (Object[] entry : fDomListeners) {
            if (entry[0].equals(type) && entry[1] == listener && entry[2].equals(Boolean.valueOf(useCapture))) {
                return;
            }
        }
        fDomListeners.add(new Object[] { type, listener, Boolean.valueOf(useCapture) });
        if (fDocument != null) {
            fDocument.addEventListener(type, listener, useCapture);
        }
    }

    /** Sets the one key listener of the page view. */
    public void setKeyHandler(KeyListener handler) {
        if (fKeyHandler != null) {
            fPane.removeKeyListener(fKeyHandler);
        }
        fKeyHandler = handler;
        if (handler != null) {
            fPane.addKeyListener(handler);
        }
    }

    /** Sets the page view's cursor (a java.awt.Cursor type). */
    public void setCursor(int type) {
        Cursor cursor = Cursor.getPredefinedCursor(type);
        fPane.setCursor(cursor);
        if (!fCursorChangeable) {
            fKit.setDefaultCursor(cursor);
            fKit.setLinkCursor(cursor);
        }
    }

    /** While false, moving over links leaves the cursor as it is. */
    public void setCursorChangeable(boolean changeable) {
        fCursorChangeable = changeable;
        Cursor cursor = fPane.getCursor();
        fKit.setDefaultCursor(changeable ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : cursor);
        fKit.setLinkCursor(changeable ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : cursor);
    }

    /** Puts a parsed page on screen; runs on the event thread. */
    public void show(Page page) {
        Integer size = Integer.getInteger("ice.pilots.html4.baseFontSize");
        String family = System.getProperty("ice.pilots.html4.baseFontFamily");
        if (size != null || family != null) {
            Font font = fPane.getFont();
            fPane.setFont(new Font(family != null ? family : font.getName(), Font.PLAIN,
                                   size != null ? size.intValue() : font.getSize()));
        }
        fNodeUnderMouse = null;
        fPane.setDocument(page.fDocument);
        fDocument = page.fDom;
        for (Object[] entry : fDomListeners) {
            fDocument.addEventListener((String) entry[0], (EventListener) entry[1], ((Boolean) entry[2]).booleanValue());
        }
        final String ref = page.fUrl == null ? null : page.fUrl.getRef();
        fDocPane.getViewport().setViewPosition(new Point(0, 0));
        if (ref != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fPane.scrollToReference(ref);
                }
            });
        }
    }

    /**
     * Reads content into a page; may run off the event thread. Content that is neither HTML nor
     * text is shown as an image.
     */
    public static Page parse(URL url, String contentType, byte[] data) throws IOException {
        String type = contentType == null ? "text/html" : contentType.toLowerCase();
        String text;
        if (type.startsWith("image/")) {
            text = "<html><body><img src=\"" + url + "\"></body></html>";
        } else {
            text = decode(data, type);
            if (type.startsWith("text/plain")) {
                text = "<html><body><pre>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>";
            }
        }
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
        if (url != null) {
            document.setBase(url);
        }
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        try {
            kit.read(new StringReader(text), document, 0);
        } catch (BadLocationException e) {
            throw new IOException(e.toString());
        }
        return new Page(document, url);
    }

    private static String decode(byte[] data, String type) {
        Matcher matcher = CHARSET.matcher(type);
        boolean found = matcher.find();
        if (!found) {
            matcher = CHARSET.matcher(new String(data, 0, Math.min(data.length, 2048), StandardCharsets.ISO_8859_1));
            found = matcher.find();
        }
        if (found) {
            try {
                return new String(data, Charset.forName(matcher.group(1)));
            } catch (RuntimeException e) {
                // unknown charset name: decode as below
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, StandardCharsets.ISO_8859_1);
        }
    }

    private static String target(HyperlinkEvent e) {
        javax.swing.text.Element element = e.getSourceElement();
        if (element != null) {
            Object anchor = element.getAttributes().getAttribute(HTML.Tag.A);
            if (anchor instanceof AttributeSet) {
                return (String) ((AttributeSet) anchor).getAttribute(HTML.Attribute.TARGET);
            }
        }
        return null;
    }

    private org.w3c.dom.Node nodeAt(java.awt.event.MouseEvent e) {
        int offset = fPane.viewToModel2D(e.getPoint());
        return fDocument == null || offset < 0 ? null : fDocument.nodeAt(offset);
    }

    /** Sends a DOM mouse event for the Swing mouse event to node. */
    private void dispatch(String type, java.awt.event.MouseEvent e, org.w3c.dom.Node node) {
        if (node == null || fDocument == null || node.getOwnerDocument() != fDocument) {
            return;
        }
        Component container = getViewport().getContainer() != null ? getViewport().getContainer() : fDocPane;
        Point client = SwingUtilities.convertPoint(fPane, e.getPoint(), container);
        short button = (short) (SwingUtilities.isMiddleMouseButton(e) ? 1 : SwingUtilities.isRightMouseButton(e) ? 2 : 0);
        MouseEvent event = (MouseEvent) fDocument.createEvent("MouseEvents");
        event.initMouseEvent(type, true, true, null, e.getClickCount(), e.getXOnScreen(), e.getYOnScreen(),
                             client.x, client.y, e.isControlDown(), e.isAltDown(), e.isShiftDown(),
                             e.isMetaDown(), button, null);
        ((EventTarget) node).dispatchEvent(event);
    }

    /** A page read and parsed, ready to show. */
    public static final class Page {
        final HTMLDocument fDocument;
        final DDocument fDom;
        final URL fUrl;

        Page(HTMLDocument document, URL url) {
            fDocument = document;
            fUrl = url;
            fDom = new DDocument(document);
        }

        /** The URL relative links resolve against. */
        public URL getBase() {
            return fDocument.getBase();
        }

        public String getTitle() {
            Object title = fDocument.getProperty(Document.TitleProperty);
            return title == null ? "" : title.toString().trim();
        }
    }

    /** Prints through the page view's own Printable, one page after the other. */
    private static class PagePrinter extends StormPrinter {
        private final Printable fPrintable;
        private final PageFormat fFormat = new PageFormat();
        private int fPage = -1;

        PagePrinter(Printable printable) {
            fPrintable = printable;
        }

        public void setPageSize(int width, int height) {
            Paper paper = new Paper();
            paper.setSize(width, height);
            paper.setImageableArea(0, 0, width, height);
            fFormat.setPaper(paper);
            fFormat.setOrientation(PageFormat.PORTRAIT);
        }

        public boolean layoutNextPage() {
            fPage++;
            BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = scratch.createGraphics();
            try {
                return fPrintable.print(graphics, fFormat, fPage) == Printable.PAGE_EXISTS;
            } catch (PrinterException e) {
                return false;
            } finally {
                graphics.dispose();
            }
        }

        public void printPage(Graphics graphics) {
            try {
                fPrintable.print(graphics, fFormat, fPage);
            } catch (PrinterException e) {
                throw new IllegalStateException(e.toString());
            }
        }
    }
}
