/*
 * Checks the property types a driver definition can hold. A PropertyDefinition builds its
 * constraints through createConstraint, and its validity and value-mapping queries then answer
 * from those constraints together. One test builds constraints by hand. One maps instrument
 * replies back to user names. One parses the sample driver scpidmm.mdd to see Range's constraints
 * follow Mode's current value and carry over into the editor's DriverProperty form. The last
 * checks that the editor's DriverDataType drops a constraint its data type cannot take. Each test
 * builds its own objects, so the tests share no state and may run in any order.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.BooleanProperty;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.DoubleBoundedProperty;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.DoubleEnumProperty;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.StringEnumProperty;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.StringProperty;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The permissible types of a driver property: which values they accept, how user values map to
 * instrument values, dependent constraints, and their form in the driver editor's model.
 */
public class PropertyConstraintTest {

    /**
     * A fresh folder for each test; the parsing test copies the driver resource into it because
     * Parser is given a file path, not a stream.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void typesAcceptTheirValues() {
        PropertyDefinition pd = new PropertyDefinition("Voltage", "Base");
        // Both "Double" here and "double" below are accepted as the type name, and the test
        // requires the exact constraint class each one yields.
        PropertyConstraint range = pd.createConstraint("Double", "bounded");
        // The bounds are given as strings and include their top end: 10 is accepted and 10.5 is
        // not.
        range.setRange("0", "10");
        PropertyConstraint names = pd.createConstraint("string", "enum");
        names.addEnumPair("max", "MAX");
        assertTrue(range instanceof DoubleBoundedProperty);
        assertTrue(names instanceof StringEnumProperty);
        assertFalse("without a dependency a type always applies", range.isDependent());

        // The definition accepts a value when one of its constraints does; 10.5 is outside the
        // bounded range and is not text, so neither constraint takes it.
        assertTrue(pd.isDefaultValueValid(new Double(10)));
        assertFalse(pd.isDefaultValueValid(new Double(10.5)));
        // "MA" is neither "max" nor "MAX" in full, yet the definition accepts it, so validity is
        // not an exact match against the enum names.
        assertTrue(pd.isDefaultValueValid("MA"));
        assertEquals("user names become instrument values", "MAX", pd.getValidValue("max"));
        // A number within range comes back unchanged, while an enum name is swapped for its
        // instrument value.
        assertEquals(new Double(2.5), pd.getValidValue(new Double(2.5)));
        // One bounded and one enum constraint make the definition report the combined kind
        // BOUNDEDENUM and the combined type DOUBLESTRING.
        assertEquals(PropertyDefinition.BOUNDEDENUM, pd.getConstraint());
        assertEquals(PropertyDefinition.DOUBLESTRING, pd.getType());

        // The cast requires a DoubleEnumProperty for a double enum; its values are added as
        // strings.
        DoubleEnumProperty steps = (DoubleEnumProperty) pd.createConstraint("double", "enum", 0);
        steps.addValue("1");
        steps.addValue("2.5");
        // The string "2.5" matches a listed value, while the Double 3 is not in the list.
        assertTrue(steps.isValidValue("2.5"));
        assertFalse(steps.isValidValue(new Double(3)));
        // Values are printed as doubles in a brace list, so "1" shows as "1.0", followed by 2.5.
        assertEquals("{1.0, 2.5}", steps.getCellArrayOfValues());
        assertEquals("a type without a value list names none", "{}", range.getCellArrayOfValues());

        // The boolean type accepts the word "ON" in upper case but not the digit "1", and its
        // default is "off".
        BooleanProperty onOff = (BooleanProperty) new PropertyDefinition("Output", "Base")
            .createConstraint("boolean", "none");
        assertTrue(onOff.isValidValue("ON"));
        assertFalse(onOff.isValidValue("1"));
        assertEquals("off", onOff.getDefaultValue());
    }

    @Test
    public void instrumentRepliesMapBackToNames() {
        StringEnumProperty mode = new StringEnumProperty();
        mode.addEnumPair("dc", "DC");
        mode.addEnumPair("ac", "AC");
        // A reply with a trailing newline still maps back, "DC\n" giving "dc"; a lower-case reply
        // "ac" also resolves, and an unknown reply gives null.
        assertEquals("dc", mode.getEnum("DC\n"));
        assertEquals("ac", mode.getEnum("ac"));
        assertNull(mode.getEnum("RES"));
        assertEquals("DC", mode.getValidValue("dc"));
        // A plain text type has no name list, so getEnum hands its input straight back.
        assertEquals("a text type passes text unchanged", "x", new StringProperty().getEnum("x"));
    }

    @Test
    public void dependentTypesFollowTheOtherProperty() throws Exception {
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        Parser parser = new Parser(file.getPath());
        parser.parse();
        // The second argument names the group the property is looked up in.
        PropertyDefinition range = (PropertyDefinition) parser.getPropertyInformation("Range", "parent");
        PropertyDefinition mode = (PropertyDefinition) parser.getPropertyInformation("Mode", "parent");

        // The parser is passed in so the dependent property, found in group "parent", can be read
        // for its current value; with Mode at dc one constraint remains, the range 0 to 1.
        PropertyConstraint[] valid = range.getValidConstraints(parser);
        assertEquals("Mode starts as dc", 1, valid.length);
        assertArrayEquals(new Object[] { new Double(0), new Double(1) }, valid[0].getConstraintValues());
        assertEquals("parent", valid[0].getDependentPropertyLocation());

        // Changing Mode's current value is enough to change which constraint applies; nothing is
        // parsed again.
        mode.setCurrentValue("ac");
        valid = range.getValidConstraints(parser);
        assertEquals(1, valid.length);
        assertArrayEquals(new Object[] { new Double(0), new Double(100) }, valid[0].getConstraintValues());

        // the editor's form of each type keeps its range, names and dependency
        DriverProperty edited = DriverProperty.createFromPropertyDefinition(range);
        // Index 1 of the editor form is the ac constraint, keeping its maximum of 100 and its
        // dependency on Mode being "ac".
        DriverDataType ac = edited.getDataType(1);
        assertEquals(DriverProperty.DOUBLE, ac.getDataType());
        assertEquals(DriverProperty.BOUNDED, ac.getConstraintType());
        assertEquals(100.0, ac.getRangeMax(), 0);
        assertEquals("Mode", ac.getDependentPropertyName());
        assertEquals("ac", ac.getDependentPropertyValue());
        // The editor form of Mode keeps each pair as key and value: user name "dc", instrument
        // value "DC".
        DriverDataType names = DriverProperty.createFromPropertyDefinition(mode).getDataType(0);
        assertEquals("dc", names.getStringEnumKey(0));
        assertEquals("DC", names.getStringEnumVal(0));
        // Output is looked up in group "channel", not "parent".
        DriverDataType onOff = DriverProperty.createFromPropertyDefinition(
            (PropertyDefinition) parser.getPropertyInformation("Output", "channel")).getDataType(0);
        assertEquals("Boolean", onOff.getDataTypeString());
        assertEquals("a boolean takes no constraint", "None", onOff.getConstraintString());
    }

    @Test
    public void editorTypeChangesDropConstraintsTheTypeCannotHave() {
        DriverDataType type = new DriverDataType(DriverProperty.DOUBLE, DriverProperty.BOUNDED);
        // Switching to string leaves no room for a bounded constraint, so it falls back to None.
        type.setDataType("string");
        assertEquals("None", type.getConstraintString());
        // An enumeration set on a string type is dropped again when the type becomes Boolean.
        type.setConstraintType("Enumeration");
        type.setDataType("Boolean");
        assertEquals("None", type.getConstraintString());
        // The setters take type and constraint names in either case; a bounded constraint on
        // Double survives and reads back as "Bounded".
        type.setDataType("Double");
        type.setConstraintType("bounded");
        assertEquals("Bounded", type.getConstraintString());
    }
}
