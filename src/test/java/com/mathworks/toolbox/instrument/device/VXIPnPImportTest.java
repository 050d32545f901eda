/*
 * Writes a VXIplug&play function panel file and its .sub attribute file into a temporary folder.
 * It imports them with VXIPnPLoader.toDriverModel, given only the .fp path, and checks the driver
 * model that results. It then saves the model as an .mdd and reads that back with Parser, and
 * finally parses the .sub on its own with SubFileParser. A second test checks that SubFileParser
 * registers a class line that carries no help text. Each test writes into its own temporary
 * folder.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.FunctionIdentifier;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.SubFileParser;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A VXIplug&amp;play function panel with its attribute file is imported into a driver model
 * and saved as a driver file.
 */
public class VXIPnPImportTest {

    /**
     * A fresh folder for each test holds the .fp, .sub and saved .mdd files.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void aFunctionPanelBecomesADriver() throws Exception {
        File dir = fTemp.getRoot();
        // The toolbox preferences (e.g. a minimum group size) are those of a new user.
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        // The driver name "ab1234" becomes the model's driver name and the prefix of the function
        // names called from the generated code.
        FunctionPanelFile fp = new FunctionPanelFile("ab1234", "AB 1234 Power Supply");
        // User type 1000 is named ViSession, and the session control passed to every panel refers
        // to 1000.
        fp.addUserType(1000, "ViSession");
        FunctionPanelFile.Control session = new FunctionPanelFile.Control("Instrument Handle", 0, 1000, 1);
        FunctionPanelFile.Control status = new FunctionPanelFile.Control("Status", 2, 0, 6);
        // Panels with a null class go to the "parent" group, and those naming "Source" go to a
        // Source group; init is one of the functions the model leaves out.
        fp.addPanel(new FunctionPanelFile.Panel("init", null, "Opens a session.",
            new FunctionPanelFile.Control[] { session, status }));
        fp.addPanel(new FunctionPanelFile.Panel("Reset", null, "Resets the supply.",
            new FunctionPanelFile.Control[] { session, status }));
        // GetVoltage and SetVoltage together become one Voltage property in Source, whose set code
        // calls ab1234_SetVoltage.
        fp.addPanel(new FunctionPanelFile.Panel("GetVoltage", "Source", "Returns the output voltage.",
            new FunctionPanelFile.Control[] { session, new FunctionPanelFile.Control("Voltage", 1, 16, 2), status }));
        fp.addPanel(new FunctionPanelFile.Panel("SetVoltage", "Source", "Sets the output voltage.",
            new FunctionPanelFile.Control[] { session, new FunctionPanelFile.Control("Voltage", 1, 16, 3, 3, 0, 20), status }));
        File fpFile = new File(dir, "ab1234.fp");
        fp.write(fpFile);
        // The .sub file starts with its header, then name and value lines, then a line naming
        // VoltageRange, which the attribute line at the end refers to.
        PrintWriter sub = new PrintWriter(new File(dir, "ab1234.sub"));
        sub.println("FPAttributeValueFile");
        sub.println("n SubType = \"IVI\"");
        sub.println("n SubVersion = \"1.0\"");
        sub.println("v VoltageRange DataType \"d\" LOW 0.0 \"Low range\" HIGH 20.0 \"High range\"");
        sub.println("0 1 Reset \"Resets the supply\"");
        sub.println("1 x Source \"Source attributes\"");
        sub.println("2 x VoltageLevel AB_ATTR_VOLTAGE d GS VoltageRange \"The output voltage\"");
        sub.close();

        DriverModel model = VXIPnPLoader.toDriverModel(fpFile.getPath());
        assertEquals("ab1234", model.getDriverName());
        assertEquals(1, model.getDriverType());
        assertEquals(Arrays.asList("parent", "Source"), model.getGroupNames());
        // Function names are lower-cased in the model: the panel "Reset" becomes "reset".
        assertEquals("the session functions are left out", Arrays.asList("reset"),
                     model.getGroup("parent").getFunctionNames());
        // The test requires more than 0, not 0 or more, so the quoted name cannot stand at the
        // very start of the code.
        assertTrue(model.getFunction("reset", model.getGroup("parent")).getMCodeToEvaluate()
                   .indexOf("'ab1234_Reset'") > 0);
        // The .sub help for Reset has no full stop, so this description with one is the panel's
        // help text.
        assertEquals("the help text is kept whole", "Resets the supply.",
                     model.getFunction("reset", model.getGroup("parent")).getDescription());
        DriverProperty voltage = model.getProperty("Voltage", "Source");
        assertTrue(voltage.getSetCodeToEvaluate().indexOf("'ab1234_SetVoltage'") > 0);
        DriverDataType range = voltage.getDataType(0);
        assertEquals(DriverProperty.BOUNDED, range.getConstraintType());
        assertEquals(20.0, range.getRangeMax(), 0);

        File mdd = new File(dir, "ab1234.mdd");
        ((DefaultDriverModel) model).save(mdd.getPath());
        Parser parser = new Parser(mdd.getPath());
        parser.parse();
        assertEquals(Parser.VXIPNP, parser.getDriverType());
        // The parser is asked for group "source" in lower case, while the model used "Source".
        assertEquals(Arrays.asList("Voltage"), parser.getProperties("source"));
        assertEquals(Parser.MCODE, parser.getPropertyType("Voltage", "source"));

        // the attribute file beside it is read too
        SubFileParser subParser = new SubFileParser(new File(dir, "ab1234.sub").getPath());
        subParser.parse();
        assertEquals("IVI", subParser.getSubType());
        // Function identifiers come back in a map keyed by name; each value is cast to
        // FunctionIdentifier to read its name.
        assertEquals("Reset", ((FunctionIdentifier) subParser.getFunctionIdentifiers().get("Reset")).getName());
        assertTrue(subParser.getAttributeIdentifiers().containsKey("VoltageLevel"));
    }

    @Test
    public void aClassWithoutHelpIsRead() throws Exception {
        File file = fTemp.newFile("ab1234.sub");
        PrintWriter sub = new PrintWriter(file);
        sub.println("FPAttributeValueFile");
        sub.println("n SubType = \"IVI\"");
        sub.println("n SubVersion = \"1.0\"");
        // A class line with its number, marker and name but no quoted help text.
        sub.println("1 x Source");
        sub.close();
        SubFileParser subParser = new SubFileParser(file.getPath());
        subParser.parse();
        assertTrue(subParser.getClassIdentifiers().containsKey("Source"));
    }
}
