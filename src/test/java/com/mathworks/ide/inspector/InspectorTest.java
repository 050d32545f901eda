/*
 * Drives the Property Inspector and a bare PropertyView on small beans whose BeanInfo classes
 * choose the rows and editors, then checks the beans themselves for the results of typed text,
 * clicks and editor calls. Window work goes through EventQueue.invokeAndWait, while the test
 * thread polls with waitFor and retried until rows, field values or log entries appear.
 * Matlab.setAnswer supplies the reply the inspector gets for disp, and Matlab.getLog is searched
 * for the commands sent. tearDown closes the inspector and any frame, clears the layout registry's
 * selection and the disp answer, and removes the temp folder, so nothing carries into the next
 * test.
 */
package com.mathworks.ide.inspector;

import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.beans.editors.CallbackEditor;
import com.mathworks.beans.editors.CompoundPropertyEditor;
import com.mathworks.ide.layout.RuntimeArea;
import com.mathworks.ide.layout.LayoutEditor;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWFrame;
import com.mathworks.services.ObjectRegistry;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The Property Inspector on plain JavaBeans: the window the layout editor and the toolboxes open,
 * in-place edits written back to the objects, callback cells, and the values it shows for
 * several objects at once.
 */
public class InspectorTest
{
    static {
        // MouseEvent's class set-up takes the toolkit lock: done here, before any window shows,
        // it cannot wait on the toolkit thread delivering the first mouse crossing
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * A bean with a text, a number, an array and a callback.
     */
    public static class Dial extends Canvas
    {
        private String fLabel = "";
        private double fLevel;
        /**
         * Starts as a 1-by-1 array holding 5, which the several-objects test expects to be shown
         * as 5.0.
         */
        private MLArrayRef fData = new MLArrayRef(6, new int[] { 1, 1 }, new double[] { 5 });
        private String fCallback = "";

        public String getLabel() { return fLabel; }
        public void setLabel(String label) { fLabel = label; }
        public double getLevel() { return fLevel; }
        public void setLevel(double level) { fLevel = level; }
        public MLArrayRef getData() { return fData; }
        public void setData(MLArrayRef data) { fData = data; }
        public String getCallback() { return fCallback; }
        public void setCallback(String callback) { fCallback = callback; }
    }

    /**
     * The Introspector finds this class by the Dial plus BeanInfo naming rule; its four
     * descriptors are why the tests wait for four rows, and the callback descriptor's
     * CallbackEditor gives that cell its button.
     */
    public static class DialBeanInfo extends SimpleBeanInfo
    {
        public PropertyDescriptor[] getPropertyDescriptors()
        {
            try {
                PropertyDescriptor callback = new PropertyDescriptor("callback", Dial.class);
                callback.setPropertyEditorClass(CallbackEditor.class);
                return new PropertyDescriptor[] {
                    new PropertyDescriptor("label", Dial.class),
                    new PropertyDescriptor("level", Dial.class),
                    new PropertyDescriptor("data", Dial.class),
                    callback
                };
            } catch (IntrospectionException e) {
                // Thrown when a named property lacks its getter or setter; wrapping it in Error
                // lets it fail the test, since getPropertyDescriptors cannot declare the checked
                // exception.
                throw new Error(e);
            }
        }
    }

    /**
     * A bean whose part is shown as an expandable row with the part's own properties.
     */
    public static class Holder
    {
        /**
         * Starts as a Knob, so opening the part row first shows a turns row.
         */
        private Object fPart = new Knob();

        public Object getPart() { return fPart; }
        public void setPart(Object part) { fPart = part; }
    }

    public static class Knob
    {
        private double fTurns;

        public double getTurns() { return fTurns; }
        public void setTurns(double turns) { fTurns = turns; }
    }

    public static class Slider
    {
        private double fPosition;

        public double getPosition() { return fPosition; }
        public void setPosition(double position) { fPosition = position; }
    }

    /**
     * Marks the part row as not editable in place and hands the held object out for introspection,
     * so the inspector opens the row into that object's own properties, found through its
     * BeanInfo.
     */
    public static class PartEditor extends PropertyEditorSupport implements CompoundPropertyEditor
    {
        public boolean isTopLevelEditable() { return false; }
        public Object getIntrospectableValue() { return getValue(); }
        public void setIntrospectableValue(Object value) { setValue(value); }
    }

    public static class HolderBeanInfo extends SimpleBeanInfo
    {
        public PropertyDescriptor[] getPropertyDescriptors()
        {
            try {
                PropertyDescriptor part = new PropertyDescriptor("part", Holder.class);
                part.setPropertyEditorClass(PartEditor.class);
                return new PropertyDescriptor[] { part };
            } catch (IntrospectionException e) {
                throw new Error(e);
            }
        }
    }

    /**
     * Knob and Slider each describe exactly one property, so an open part row adds one child row
     * whichever part it holds.
     */
    public static class KnobBeanInfo extends SimpleBeanInfo
    {
        public PropertyDescriptor[] getPropertyDescriptors()
        {
            try {
                return new PropertyDescriptor[] { new PropertyDescriptor("turns", Knob.class) };
            } catch (IntrospectionException e) {
                throw new Error(e);
            }
        }
    }

    public static class SliderBeanInfo extends SimpleBeanInfo
    {
        public PropertyDescriptor[] getPropertyDescriptors()
        {
            try {
                return new PropertyDescriptor[] { new PropertyDescriptor("position", Slider.class) };
            } catch (IntrospectionException e) {
                throw new Error(e);
            }
        }
    }

    /**
     * Set by the tests that build their own PropertyView; tearDown disposes it.
     */
    private MWFrame fFrame;
    /**
     * Temp folder the callback test writes fig1.m into; tearDown empties and removes it.
     */
    private File fFolder;

    @After
    public void tearDown() throws Exception
    {
        // Window closing runs on the event thread and is waited for, so nothing from this test is
        // still open when the next one starts.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (Inspector.isInspectorOpen())
                    Inspector.getInspector().closeWindow();
                if (fFrame != null)
                    fFrame.dispose();
            }
        });
        // The layout registry is shared across tests, so its selection is cleared here.
        ObjectRegistry.getLayoutRegistry().setSelected(null, false);
        Matlab.setAnswer("disp", null);
        if (fFolder != null) {
            // Files are deleted one by one first because File.delete removes only an empty
            // directory.
            File[] files = fFolder.listFiles();
            for (int i = 0; i < files.length; i++)
                files[i].delete();
            fFolder.delete();
        }
    }

    /**
     * Depth-first search over the component tree, returning the first match in child order, or
     * null.
     */
    static Component find(Container c, Class type)
    {
        return find(c, type, false);
    }

    static Component find(Container c, Class type, boolean visible)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // With visible set, a hidden match is passed over but its children are still searched.
            if (type.isInstance(children[i]) && (children[i].isVisible() || !visible))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, visible);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Makes an edit (a Runnable run on the event thread, or an Edit run here) until it shows: the
     * view's refresh after each change briefly detaches its editors, and an edit made in that
     * moment is not heard.
     */
    private static void retried(String what, Object edit, Callable<Boolean> done)
        throws Exception
    {
        // Up to five attempts, each polled every 50 ms for two seconds, so a lost edit fails after
        // roughly ten seconds plus the time the edits themselves take.
        for (int attempt = 0; attempt < 5; attempt++) {
            // A Runnable is put on the event thread; a Callable runs on this thread and does its
            // own event-thread work, as typeInto does.
            if (edit instanceof Runnable)
                EventQueue.invokeAndWait((Runnable) edit);
            else
                ((Callable) edit).call();
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                if (done.call().booleanValue())
                    return;
                Thread.sleep(50);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Resets the target's property enumeration and walks it from the start, skipping null entries;
     * returns null when no editor has the name.
     */
    private static NamedEditor editorNamed(PropertyViewList list, String name)
    {
        PropertyTarget target = list.getTarget();
        target.resetEnumeration();
        while (target.hasMoreProperties()) {
            NamedEditor editor = target.nextProperty();
            if (editor != null && editor.getName().equals(name))
                return editor;
        }
        return null;
    }

    private static Callable<Boolean> rows(final PropertyViewList list, final int count)
    {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(list.getRows() == count);
            }
        };
    }

    /**
     * Types the text into the in-place field of the property and presses Enter.
     */
    private static void typeInto(final PropertyViewList list, String property, final String text)
        throws Exception
    {
        // Selecting the row opens its in-place field; the wait ends once a visible PropertyText
        // exists in the list.
        list.selectProperty(property);
        waitFor("the edit field", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(find(list, PropertyText.class, true) != null);
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                PropertyText field = (PropertyText) find(list, PropertyText.class, true);
                field.setText(text);
                // Enter is sent to the field's view component rather than to the field itself;
                // callers judge the edit by the bean's value changing.
                Component view = field.getView();
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    @Test
    public void inspectorEditsTheInspectedBean() throws Exception
    {
        final Dial dial = new Dial();
        dial.setName("dial1");
        // RuntimeArea's constructor taking a LayoutEditor is reached by reflection and called with
        // null; this area, named fig1, is the figure whose name the callback expression and the
        // M-file take.
        Constructor area = RuntimeArea.class.getDeclaredConstructor(LayoutEditor.class);
        area.setAccessible(true);
        Container figure = (Container) area.newInstance(new Object[] { null });
        figure.setName("fig1");
        figure.add(dial);
        fFolder = Files.createTempDirectory("inspector").toFile();
        final String folder = fFolder.getPath();
        // Every disp call answers with the temp folder and a newline, so the disp(pwd) request,
        // which the log check below confirms was sent, reports the folder where fig1.m is then
        // looked for.
        Matlab.setAnswer("disp", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return folder + "\n";
            }
        });

        // main opens the inspector window; inspectObject then shows the dial in it.
        Inspector.main(new String[0]);
        Inspector.inspectObject(dial);

        final Inspector inspector = Inspector.getInspector();
        assertTrue(inspector.isShowing());
        assertNotNull(findButton(inspector, "Dump Properties..."));
        final PropertyViewList list = (PropertyViewList) find(inspector, PropertyViewList.class);
        // Four rows, one for each descriptor in DialBeanInfo.
        waitFor("the bean's properties", rows(list, 4));

        retried("the new label", new Callable<Object>() {
            public Object call() throws Exception {
                typeInto(list, "label", "Oven");
                return null;
            }
        }, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf("Oven".equals(dial.getLabel()));
            }
        });
        retried("the new level", new Callable<Object>() {
            public Object call() throws Exception {
                typeInto(list, "level", "2.5");
                return null;
            }
        }, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(dial.getLevel() == 2.5);
            }
        });

        // the callback cell's button points the callback at a subfunction of the figure's file
        retried("the callback", new Callable<Object>() {
            public Object call() throws Exception {
                list.selectProperty("callback");
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        // Column 1 of the selected row is its value cell; the click lands half a
                        // row height in from its left edge and at its vertical middle, for example
                        // at (129, 49) for a cell at x 120, y 40 with height 18.
                        Rectangle r = list.getItemRect(list.getFirstSelectedItem(), 1);
                        int x = r.x + r.height / 2;
                        int y = r.y + r.height / 2;
                        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED,
                            System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
                        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED,
                            System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
                    }
                });
                return null;
            }
        }, new Callable<Boolean>() {
            public Boolean call() {
                // Expected text: the figure's name fig1 calling dial1_callback, where dial1 is the
                // component's name.
                return Boolean.valueOf("fig1('dial1_callback');".equals(dial.getCallback()));
            }
        });
        final File mFile = new File(fFolder, "fig1.m");
        waitFor("the editor opening the file", new Callable<Boolean>() {
            public Boolean call() {
                // The file counts as opened once some logged command contains opentoline with its
                // path.
                java.util.List<String> log = Matlab.getLog();
                for (int i = 0; i < log.size(); i++)
                    if (log.get(i).contains("opentoline('" + mFile.getPath() + "'"))
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
        });
        String text = new String(Files.readAllBytes(mFile.toPath()));
        // The written file starts with the figure's main function header and holds the new
        // subfunction's name.
        assertTrue(text.startsWith("function varargout = fig1(varargin)"));
        assertTrue(text.contains("dial1_callback"));
        assertTrue(Matlab.getLog().contains("engine: eval disp(pwd)"));

        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        ((PropertyView) find(inspector, PropertyView.class)).dumpProperties(new PrintStream(dump, true));
        // The dump heads each object with its class name and a line of dashes, joined by the
        // platform line separator.
        assertTrue(dump.toString().contains(Dial.class.getName() + System.getProperty("line.separator")
                                             + "-------------------------------------------------"));
        assertTrue(dump.toString().contains("level"));
    }

    /**
     * Same depth-first walk as find, matching an MWButton by its exact label.
     */
    private static Component findButton(Container c, String label)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof MWButton && label.equals(((MWButton) children[i]).getLabel()))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = findButton((Container) children[i], label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Several objects show one value where they agree and a mixed one where they differ; an edit
     * goes to every object. A 1-by-1 array shows as its number.
     */
    @Test
    public void valuesOfSeveralObjects() throws Exception
    {
        // The two beans share a label and the very same data object but differ in level, so label
        // must show as one value and level as mixed.
        final Dial a = new Dial();
        final Dial b = new Dial();
        a.setLabel("same");
        b.setLabel("same");
        b.setData(a.getData());
        a.setLevel(1);
        b.setLevel(2);
        // A fresh registry, so selecting here leaves the shared layout registry alone.
        final ObjectRegistry registry = new ObjectRegistry();
        final PropertyView[] view = new PropertyView[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new PropertyView(registry);
                fFrame = new MWFrame("Properties");
                fFrame.add(view[0], BorderLayout.CENTER);
                fFrame.setBounds(50, 50, 400, 300);
                fFrame.setVisible(true);
            }
        });
        registry.setSelected(new Object[] { a, b }, true);
        final PropertyViewList list = (PropertyViewList) find(view[0], PropertyViewList.class);
        waitFor("the common properties", rows(list, 4));

        // An assertion that fails inside the Runnable comes back from invokeAndWait as an
        // InvocationTargetException, which still fails the test.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                assertFalse(editorNamed(list, "label").isMixed());
                assertEquals("same", editorNamed(list, "label").getEditor().getAsText());
                assertTrue(editorNamed(list, "level").isMixed());
                assertEquals("5.0", editorNamed(list, "data").getEditor().getAsText());
            }
        });

        // an array cleared in its editor is written as an empty array, not as null
        retried("the empty arrays", new Runnable() {
            public void run() {
                editorNamed(list, "data").getEditor().setValue(null);
            }
        }, new Callable<Boolean>() {
            public Boolean call() {
                // getM of zero on both beans shows that the single edit reached each object.
                return Boolean.valueOf(a.getData() != null && a.getData().getM() == 0
                                       && b.getData() != null && b.getData().getM() == 0);
            }
        });

        retried("both levels", new Callable<Object>() {
            public Object call() throws Exception {
                // Typed once into the mixed level row; both beans must then hold 3.
                typeInto(list, "level", "3");
                return null;
            }
        }, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(a.getLevel() == 3 && b.getLevel() == 3);
            }
        });
    }

    /**
     * An open row whose value changes to another kind of object shows the new object's
     * properties, and those rows stand for the new object.
     */
    @Test
    public void openRowShowsTheNewPartsProperties() throws Exception
    {
        // The holder's part row opens through PartEditor into the part's own properties.
        final Holder holder = new Holder();
        final ObjectRegistry registry = new ObjectRegistry();
        final PropertyView[] view = new PropertyView[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new PropertyView(registry);
                fFrame = new MWFrame("Properties");
                fFrame.add(view[0], BorderLayout.CENTER);
                fFrame.setBounds(50, 50, 400, 300);
                fFrame.setVisible(true);
            }
        });
        registry.setSelected(new Object[] { holder }, true);
        final PropertyViewList list = (PropertyViewList) find(view[0], PropertyViewList.class);
        // Before any dump, only the part row shows.
        waitFor("the part row", rows(list, 1));
        // a selection asked for during the view's pass is made when the pass ends
        list.selectProperty("part");
        waitFor("the end of the pass", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(list.getFirstSelectedItem() == 0);
            }
        });
        // The four-space indent marks turns as a child row under part; the dump opens rows, which
        // is what makes it appear.
        waitFor("the knob's row", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(dump(view[0]).contains("    turns"));
            }
        });
        // The part row plus its one child.
        assertEquals(2, list.getRows());

        holder.setPart(new Slider());
        // change tells the view that the holder's properties changed, so the open row is rebuilt
        // around the Slider.
        registry.change(new Object[] { holder });
        waitFor("the slider's row", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(dump(view[0]).contains("    position"));
            }
        });
        // Still two rows: the knob's turns row was replaced by position, not kept beside it.
        assertEquals(2, list.getRows());
    }

    /**
     * The dump opens every row and lists the rows' names; run on the event thread.
     */
    private static String dump(PropertyView view)
    {
        // Autoflush on the PrintStream sends each printed line through to the byte buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        view.dumpProperties(new PrintStream(out, true));
        return out.toString();
    }
}
