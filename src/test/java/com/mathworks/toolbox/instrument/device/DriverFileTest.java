/*
 * Tests reading a sample instrument driver, writing it out and reading it back. Each test works on
 * its own copy of the scpidmm.mdd resource made by copyOfSample, so edits never touch the
 * resource. Parser reads a file the way device objects do. DefaultDriverModel loads a file into an
 * editable model and save writes it out again, while DriverFileWriter builds the flat document
 * (createDocumentv10) or the v11 one. DriverFileReader fills a model either from a file or from a
 * Parser that has already parsed. The assertSameDriver helper compares two models field by field,
 * and assertValid checks a written document against the schema stored next to Parser.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileWriter;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * A driver file is parsed as the device objects read it, and the driver editor's model
 * is written and read back in both file layouts.
 */
public class DriverFileTest {

    /**
     * Each test gets a fresh folder, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * The resource name is relative, so it resolves in this class's package to the same sample
     * file the browser test loads by absolute path. newFile fails if the name already exists, so a
     * test may call this only once.
     */
    private File copyOfSample() throws Exception {
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        // The empty file made by newFile is already there, so without REPLACE_EXISTING the copy
        // would throw.
        Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return file;
    }

    @Test
    public void parserReadsAndValidatesADriverFile() throws Exception {
        File file = copyOfSample();
        Parser parser = new Parser(file.getPath());
        // Standard error is captured during parse because the assertion below treats any text
        // printed there as a schema complaint. The finally block restores it even when parse
        // throws, so later tests print as usual.
        PrintStream err = System.err;
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        System.setErr(new PrintStream(messages));
        try {
            parser.parse();
        } finally {
            System.setErr(err);
        }
        assertEquals("the file is valid against the schema", "", messages.toString());

        assertEquals("scpidmm", parser.getDriverName());
        assertEquals(Parser.MIO_ID, parser.getDriverTypeId());
        assertEquals("SYST:ERR?", parser.getErrorCommand());
        assertEquals(Arrays.asList("*CLS", "SYST:REM"), parser.getConnectInitVector());
        assertEquals(Parser.MCODE, parser.getCleanupCodeType());
        assertEquals(Arrays.asList("Channel"), parser.getPropertyGroups());
        // The List comparison also checks order, so the properties must come back in file order.
        assertEquals(Arrays.asList("Voltage", "Mode", "Range", "Label"), parser.getProperties("parent"));
        assertEquals(2, parser.getGroupSize("channel"));
        // Group indices here start at 1: the group command "CH<ID>:" with the mapping for index 2,
        // "B", gives "CHB:", and index 1 maps to "A".
        assertEquals("CHB:", parser.getGroupConfigureCommand("channel", 2));

        PropertyDefinition volt = (PropertyDefinition) parser.getPropertyInformation("Voltage", "parent");
        // Voltage is limited both by a range and by named values, which is why it reports
        // BOUNDEDENUM with two raw constraints. The enum maps the key "max" to the value "MAX".
        assertEquals("a range and an enum", PropertyDefinition.BOUNDEDENUM, volt.getConstraint());
        assertEquals(2, volt.getRawPropertyConstraint().length);
        assertEquals("5", volt.getDefaultValue());
        assertEquals("MAX", volt.getValidValue("max"));
        assertEquals(Parser.MCODE, parser.getPropertyType("Label", "parent"));

        MethodDefinition measure = parser.getMethodDefinition("measure", "parent");
        assertEquals(2, measure.getNumberOfCommands());
        // Command indices start at 0 here: the first command is filled with the argument "EXT",
        // and only the second command, the query, returns output.
        assertEquals("TRIG:SOUR EXT", measure.getCommand(0, new Object[] { "EXT" }));
        assertTrue(measure.hasOutput(1));
        assertEquals("MCode", parser.getMethodDefinition("zero", "channel").getType());
    }

    @Test
    public void writingAndReadingBackKeepsTheDriver() throws Exception {
        File first = copyOfSample();
        DefaultDriverModel model = new DefaultDriverModel(first.getPath());
        // A model that has just been loaded counts as unchanged.
        assertFalse(model.isDirty());
        assertEquals(Arrays.asList("parent", "channel"), model.getGroupNames());

        File second = new File(fTemp.getRoot(), "second.mdd");
        model.save(second.getPath());
        DefaultDriverModel again = new DefaultDriverModel(second.getPath());
        assertSameDriver(model, again);

        // Saving the reloaded model again must give exactly the text of the first save. The two
        // written files are compared because the sample's own formatting need not match what the
        // writer produces.
        File third = new File(fTemp.getRoot(), "third.mdd");
        again.save(third.getPath());
        assertEquals("a saved driver reads back to the same file",
                     new String(Files.readAllBytes(second.toPath())),
                     new String(Files.readAllBytes(third.toPath())));

        // the values themselves, as the editor shows them
        DriverProperty volt = again.getProperty("Voltage", "parent");
        assertEquals("VOLT %s", volt.getConfigureCommand());
        // Voltage's first data type is the 0 to 10 range and its second holds the named values.
        // Key index 1 is "max", the same pair the parser returned as a valid value.
        DriverDataType range = volt.getDataType(0);
        assertEquals(DriverProperty.BOUNDED, range.getConstraintType());
        assertEquals(10.0, range.getRangeMax(), 0);
        DriverDataType names = volt.getDataType(1);
        assertEquals("max", names.getStringEnumKey(1));
        assertEquals("MAX", names.getStringEnumVal(1));
        assertEquals(DriverProperty.BOOLEAN, again.getProperty("Output", "channel").getDataType(0).getDataType());
        assertEquals("B", again.getGroup("channel").getMapping(2));
        // Range's second data type applies only while Mode is "ac".
        DriverDataType ac = again.getProperty("Range", "parent").getDataType(1);
        assertEquals("Mode", ac.getDependentPropertyName());
        assertEquals("ac", ac.getDependentPropertyValue());
        assertEquals("CH<ID>:", again.getGroup("channel").getCommand());
        // measure's query is command 1 and returns ASCII, while command 0 sends the trigger and
        // has no output. Its single input, "source", fills that trigger command.
        DriverFunction measure = again.getFunction("measure", again.getGroup("parent"));
        assertEquals("MEAS:VOLT?", measure.getCommand(1));
        assertEquals("ASCII", measure.getOutputType(1));
        assertFalse(measure.hasOutput(0));
        assertEquals(Arrays.asList("source"), measure.getInputs());
        // The MATLAB code of a function and of the disconnect step come back exactly, line breaks
        // included.
        assertEquals("function zero(obj)\n% zero the channel\n",
                     again.getFunction("zero", again.getGroup("channel")).getMCodeToEvaluate());
        assertEquals(1, again.getDisconnectType());
        assertEquals("function cleanup(obj)\n% bye\n", again.getDisconnectMCode());
        assertEquals(Arrays.asList("*CLS", "SYST:REM"), again.getConnectInitCode());
    }

    @Test
    public void theFlatLayoutReadsLikeTheNestedOne() throws Exception {
        DefaultDriverModel model = new DefaultDriverModel(copyOfSample().getPath());
        // Both layouts the writer can produce must pass the schema, not only the one that save
        // uses.
        Document flat = new DriverFileWriter(model).createDocumentv10();
        assertNotNull(flat.getDocumentElement());
        assertValid(flat);
        assertValid(new DriverFileWriter(model).createDocumentv11());

        File file = new File(fTemp.getRoot(), "flat.mdd");
        FileOutputStream out = new FileOutputStream(file);
        // An identity transformer writes the flat DOM out to the file unchanged.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(flat), new StreamResult(out));
        out.close();
        // An empty model is filled by the reader, so every value compared afterwards comes from
        // the flat file.
        DefaultDriverModel again = new DefaultDriverModel();
        new DriverFileReader(again).readXML(file.getPath());
        assertSameDriver(model, again);
    }

    @Test
    public void aParsedDriverBecomesAModel() throws Exception {
        Parser parser = new Parser(copyOfSample().getPath());
        parser.parse();
        // The model is built from the parser's results rather than from the file, so it must give
        // the same groups, mappings and data types as a direct load.
        DriverModel model = new DriverFileReader(parser).parserToModel();
        assertEquals("scpidmm", model.getDriverName());
        assertEquals(Arrays.asList("parent", "channel"), model.getGroupNames());
        assertEquals("VOLT?", model.getProperty("Voltage", "parent").getQueryCommand());
        // The two property types match the range and the enum that make up Voltage's BOUNDEDENUM
        // constraint.
        assertEquals(2, model.getProperty("Voltage", "parent").getPropertyTypes().size());
        assertEquals("A", model.getGroup("channel").getMapping(1));
        assertNotNull(model.getFunction("zero", model.getGroup("channel")));
        assertEquals(Arrays.asList("*CLS", "SYST:REM"), model.getConnectInitCode());
    }

    /**
     * Text that is not XML at all must end in a TMException rather than an empty model.
     */
    @Test(expected = com.mathworks.toolbox.testmeas.util.TMException.class)
    public void aFileThatIsNoXmlIsReported() throws Exception {
        File file = fTemp.newFile("broken.mdd");
        Files.write(file.toPath(), "not a driver".getBytes());
        new DriverFileReader(new DefaultDriverModel()).readXML(file.getPath());
    }

    @Test
    public void aBrokenDriverFileGivesNoDevice() throws Exception {
        File file = copyOfSample();
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Cutting the text at the first "<GroupInfo>" leaves unclosed elements. If the sample
        // lacked that tag, indexOf would return -1 and substring would throw, failing the test
        // before the device is ever built.
        Files.write(file.toPath(), text.substring(0, text.indexOf("<GroupInfo>")).getBytes("UTF-8"));
        try {
            ICDeviceObject.getInstance(file.getPath(), null, null);
            // fail throws an AssertionError, which the catch below does not catch, so a device
            // built from the broken file fails the test.
            org.junit.Assert.fail("a device was made from a broken driver file");
        } catch (com.mathworks.toolbox.testmeas.util.TMException e) {
            // The exact message is checked, including the full path of the file.
            assertEquals("The instrument class file: " + file.getPath() + " could not be parsed",
                         e.getMessage());
        }
    }

    @Test
    public void aDriverThatCannotBeWrittenLeavesTheFileAsItWas() throws Exception {
        File file = copyOfSample();
        byte[] before = Files.readAllBytes(file.toPath());
        DefaultDriverModel model = new DefaultDriverModel(file.getPath());
        // A driver type of 9 is one the writer refuses: writeXML returns false, and the bytes on
        // disk must stay exactly as they were before.
        model.setDriverType(9);
        assertFalse(new DriverFileWriter(model).writeXML(file.getPath()));
        assertEquals(new String(before), new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aCopiedPropertyTakesChanges() throws Exception {
        DefaultDriverModel model = new DefaultDriverModel(copyOfSample().getPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization gives back a separate DriverProperty. The round trip would throw if
        // DriverProperty were not serializable, and the copy must still accept edits.
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
        out.writeObject(model.getProperty("Voltage", "parent"));
        out.close();
        DriverProperty copy = (DriverProperty) new java.io.ObjectInputStream(
            new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.setDescription("Copied.");
        assertEquals("Copied.", copy.getDescription());
    }

    @Test
    public void aWordIsNoDefaultForABoundedDouble() throws Exception {
        DriverProperty range = new DriverProperty("Range", "parent");
        // A double bounded to 0..10 accepts "5" as its default but rejects "on", which is not a
        // number.
        DriverDataType bounded = new DriverDataType(DriverProperty.DOUBLE, DriverProperty.BOUNDED);
        bounded.setRange(0, 10);
        range.addPropertyType(bounded);
        assertTrue(range.isValidDefaultValue("5"));
        assertFalse(range.isValidDefaultValue("on"));
    }

    @Test
    public void renamingAFunctionRenamesItsHeaderOnly() throws Exception {
        DriverFunction f = new DriverFunction("un", "parent");
        f.setName("zero");
        // A function made as "un" has a header in its MATLAB code, and renaming it must rewrite
        // that header to the new name. The code itself is the failure message, so a mismatch shows
        // what was produced.
        assertTrue(f.getMCodeToEvaluate(), f.getMCodeToEvaluate().startsWith("function zero(obj)\n"));
    }

    @Test
    public void anEditOfLetterCaseOnlyIsKept() throws Exception {
        File file = copyOfSample();
        DefaultDriverModel model = new DefaultDriverModel(file.getPath());
        // The first save puts an uppercase X in the file, so the next save changes only the letter
        // case. The same holds for the comment in zero, where "zero" becomes "Zero".
        model.setCreateInitMCode("function init(obj)\nX = 1;\n");
        model.save(file.getPath());
        model = new DefaultDriverModel(file.getPath());
        model.setCreateInitMCode("function init(obj)\nx = 1;\n");
        DriverFunction zero = model.getFunction("zero", model.getGroup("channel"));
        zero.setMCodeToEvaluate("function zero(obj)\n% Zero the channel\n");
        model.save(file.getPath());
        DefaultDriverModel again = new DefaultDriverModel(file.getPath());
        assertEquals("function init(obj)\nx = 1;\n", again.getCreateInitMCode());
        assertEquals("function zero(obj)\n% Zero the channel\n",
                     again.getFunction("zero", again.getGroup("channel")).getMCodeToEvaluate());
    }

    // The schema the parser validates against accepts the written file.
    private static void assertValid(Document doc) throws Exception {
        // The DOM is turned into text first, so it is validated in the same form it would be
        // written to disk.
        java.io.StringWriter text = new java.io.StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(text));
        // The schema is loaded from Parser's package. validate throws on the first element that
        // breaks the schema, and that exception fails the calling test.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Parser.class.getResource("MathWorksInstrumentDriver.xsd"))
            .newValidator().validate(new javax.xml.transform.stream.StreamSource(new java.io.StringReader(text.toString())));
    }

    /**
     * Groups, properties and functions are matched by name, and data types by position. Only the
     * groups of the expected model are walked, but the getGroupNames check already fails on any
     * extra or missing group. The range bounds use a delta of 0, so they must match exactly.
     */
    private static void assertSameDriver(DriverModel expected, DriverModel actual) {
        assertEquals(expected.getDriverName(), actual.getDriverName());
        assertEquals(expected.getDriverType(), actual.getDriverType());
        assertEquals(expected.getInstrumentModel(), actual.getInstrumentModel());
        assertEquals(expected.getIdentifyCommand(), actual.getIdentifyCommand());
        assertEquals(expected.getCreateInitMCode(), actual.getCreateInitMCode());
        assertEquals(expected.getConnectInitCode(), actual.getConnectInitCode());
        assertEquals(expected.getDisconnectMCode(), actual.getDisconnectMCode());
        assertEquals(expected.getGroupNames(), actual.getGroupNames());
        DriverGroup[] groups = expected.getGroups();
        for (int i = 0; i < groups.length; i++) {
            DriverGroup g = actual.getGroup(groups[i].getName());
            assertEquals(groups[i].getIdMappings(), g.getIdMappings());
            assertEquals(groups[i].getCommand(), g.getCommand());
            assertEquals(groups[i].getHelpText(), g.getHelpText());
            assertEquals(groups[i].getPropertyNames(), g.getPropertyNames());
            assertEquals(groups[i].getFunctionNames(), g.getFunctionNames());
            Vector props = groups[i].getProperties();
            for (int j = 0; j < props.size(); j++) {
                DriverProperty p = (DriverProperty) props.get(j);
                DriverProperty q = actual.getProperty(p.getName(), g.getName());
                assertEquals(p.getCodeType(), q.getCodeType());
                assertEquals(p.getConfigureCommand(), q.getConfigureCommand());
                assertEquals(p.getGetCodeToEvaluate(), q.getGetCodeToEvaluate());
                assertEquals(p.getDefaultValue(), q.getDefaultValue());
                assertEquals(p.getReadOnly(), q.getReadOnly());
                assertEquals(p.getPropertyTypes().size(), q.getPropertyTypes().size());
                for (int k = 0; k < p.getPropertyTypes().size(); k++) {
                    DriverDataType a = p.getDataType(k), b = q.getDataType(k);
                    assertEquals(a.getDataTypeString(), b.getDataTypeString());
                    assertEquals(a.getConstraintString(), b.getConstraintString());
                    assertEquals(a.getRangeMin(), b.getRangeMin(), 0);
                    assertEquals(a.getRangeMax(), b.getRangeMax(), 0);
                    assertEquals(a.getStringEnumKeyCount(), b.getStringEnumKeyCount());
                }
                assertEquals(p.getEnumValues(), q.getEnumValues());
            }
            Vector funcs = groups[i].getFunctions();
            for (int j = 0; j < funcs.size(); j++) {
                DriverFunction f = (DriverFunction) funcs.get(j);
                DriverFunction h = actual.getFunction(f.getName(), g);
                assertEquals(f.getCodeType(), h.getCodeType());
                assertEquals(f.getCommandCount(), h.getCommandCount());
                assertEquals(f.getMCodeToEvaluate(), h.getMCodeToEvaluate());
                assertEquals(f.getDescription(), h.getDescription());
            }
        }
    }
}
