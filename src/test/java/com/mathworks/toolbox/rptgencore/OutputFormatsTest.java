/*
 * Covers two parts. OutputFormat and ImageFormat entries keep their settings in Prefs keys.
 * StylesheetMaker reads a stylesheet entry from registry files, resolves $matlabroot against a
 * root folder it is given, and produces a driver stylesheet that imports the base stylesheet and
 * overrides its variables. The driver is checked by compiling it with the JDK's TransformerFactory
 * and running it. redRegistry writes the entry most tests share, and StylesheetRegistryUpdater
 * turns an old-style list into a registry that the maker can read.
 */
package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.rptgencore.output.ImageFormat;
import com.mathworks.toolbox.rptgencore.output.OutputFormat;
import com.mathworks.toolbox.rptgencore.tools.StylesheetMaker;
import com.mathworks.toolbox.rptgencore.tools.StylesheetRegistryUpdater;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The output-format and image-format registries, and a stylesheet built from a registry entry
 * as a layer over its base stylesheet.
 */
public class OutputFormatsTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void formatsKeepTheirSettingsAsPreferences() throws Exception
    {
        OutputFormat rtf = OutputFormat.getFormat("rtf97");
        // Preferences persist between runs, so the test starts from the defaults.
        rtf.resetToDefaults();
        assertEquals("rtf", OutputFormat.getExtension("rtf97"));
        assertEquals("eps2t", rtf.getImageFormatHG().getID());

        rtf.setExtension("doc");
        rtf.setViewCommand("viewer %s");
        // The extension is stored under the key rptgen.typeinfo.rtf97.extension.
        assertEquals("doc", Prefs.getStringPref("rptgen.typeinfo.rtf97.extension"));
        assertEquals("viewer %s", rtf.getViewCommand());
        // A reset is expected to restore the extension "rtf" and clear the view command to "".
        rtf.resetToDefaults();
        assertEquals("rtf", rtf.getExtension());
        assertEquals("", rtf.getViewCommand());

        // The png command carries the resolution as -r150, while the epst command is expected to
        // leave the resolution out.
        assertEquals("-dpng -r150", ImageFormat.getFormat("png").getPrintCmd(150));
        assertEquals("-deps -tiff", ImageFormat.getFormat("epst").getPrintCmd(150));
    }

    private File write(File folder, String name, String content) throws Exception
    {
        File file = new File(folder, name);
        FileWriter out = new FileWriter(file);
        out.write(content);
        out.close();
        return file;
    }

    // An entry "html-red" over $matlabroot/base.xsl that sets the variable color to 'red'.
    private File redRegistry() throws Exception
    {
        // The select value is a quoted XPath string literal, so the variable's value is the text
        // red.
        return write(fTemp.getRoot(), "registry.xml",
              "<stylesheet_registry version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
              + "<stylesheet id='html-red' transformtype='html'><name>Red</name>"
              + "<description>Red text</description><filename>$matlabroot/base.xsl</filename>"
              + "<xsl_code><xsl:variable name='color' select=\"'red'\"/></xsl_code>"
              + "</stylesheet></stylesheet_registry>");
    }

    @Test
    public void stylesheetLayerOverridesItsBase() throws Exception
    {
        // The $matlabroot keyword in the entry is expected to resolve to this folder, which is
        // passed to the maker as its third argument.
        File root = fTemp.newFolder("root");
        write(root, "base.xsl",
              "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
              + "<xsl:variable name='color' select=\"'black'\"/>"
              + "<xsl:template match='/'><out><xsl:value-of select='$color'/></out></xsl:template>"
              + "</xsl:stylesheet>");
        File registry = redRegistry();

        // The first registry path does not exist, and the maker is expected to pass over it and
        // find the entry in the second one.
        StylesheetMaker maker = new StylesheetMaker("html-red",
            new String[] { new File(fTemp.getRoot(), "missing.xml").getPath(), registry.getPath() },
            root.getPath());
        assertEquals("Red", maker.getName());
        // The parameter comes back as the select expression written in the entry, quotes included.
        assertEquals("'red'", maker.getStringParameter("color"));

        File driver = new File(fTemp.getRoot(), "driver.xsl");
        XMLUtils.serializeXML(maker.makeDriverFile(), driver);
        // The driver is compiled from its file, so the relative import of base.xsl resolves
        // against the driver's location.
        Transformer layer = TransformerFactory.newInstance().newTransformer(new StreamSource(driver));
        StringWriter out = new StringWriter();
        layer.transform(new StreamSource(new StringReader("<article/>")), new StreamResult(out));
        // Under XSLT import precedence, the driver's color variable wins over the imported
        // 'black'. endsWith is used because the XML declaration comes first in the output.
        assertTrue(out.toString(), out.toString().endsWith("<out>red</out>"));
    }

    @Test
    public void aMadeStylesheetTransformsDocBook() throws Exception
    {
        File root = fTemp.newFolder("root");
        write(root, "base.xsl",
              "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
              + "<xsl:variable name='color' select=\"'black'\"/><xsl:variable name='size' select='1'/>"
              + "<xsl:template match='article'>"
              + "<font color='{$color}' size='{$size}'><xsl:value-of select='title'/></font>"
              + "</xsl:template></xsl:stylesheet>");
        File registry = redRegistry();

        StylesheetMaker maker = new StylesheetMaker("html-red",
            new String[] { registry.getPath() }, root.getPath());
        // Overrides size, which is 1 in the base. The attribute value templates then yield color
        // red and size 3.
        maker.setParameter("size", "3");
        // makeXSLTSource hands the stylesheet straight to the transformer, with no file written.
        Transformer layer = TransformerFactory.newInstance().newTransformer(maker.makeXSLTSource());
        StringWriter out = new StringWriter();
        layer.transform(new StreamSource(new StringReader(
            "<article><title>Hello</title><para>Text</para></article>")), new StreamResult(out));
        assertTrue(out.toString(), out.toString().endsWith("<font color=\"red\" size=\"3\">Hello</font>"));
    }

    @Test
    public void aSavedEntryKeepsItsRootKeyword() throws Exception
    {
        StylesheetMaker maker = new StylesheetMaker("html-red",
            new String[] { redRegistry().getPath() }, fTemp.newFolder("root").getPath());
        File saved = new File(fTemp.getRoot(), "saved.xml");
        maker.saveToRegistry(saved);
        // The saved entry is expected to keep $matlabroot as written rather than the resolved
        // path.
        assertEquals("$matlabroot/base.xsl",
                     XMLUtils.parse(saved).getElementsByTagName("filename").item(0).getTextContent());
    }

    @Test
    public void aMakerFilledBySettersBuildsItsDriver() throws Exception
    {
        // A maker built from an id alone, with its filename and parameter set directly. The import
        // href is expected to be the filename exactly as given.
        StylesheetMaker maker = new StylesheetMaker("plain");
        maker.setFilename("base.xsl");
        maker.setParameter("color", "'red'");
        Element root = maker.makeDriverFile().getDocumentElement();
        assertEquals("base.xsl", ((Element) root.getElementsByTagName("xsl:import").item(0)).getAttribute("href"));
    }

    @Test
    public void anOldListTakesTheNewParameterNames() throws Exception
    {
        // An old-format entry whose parameter is %chapter-autolabel% with the value #t.
        File old = write(fTemp.getRoot(), "dbstyles.xml",
              "<stylesheets><stylesheet><ID>old</ID><format>html</format><varpair>"
              + "<varname>%chapter-autolabel%</varname><varvalue>#t</varvalue></varpair>"
              + "</stylesheet></stylesheets>");
        File registry = new File(fTemp.getRoot(), "registry.xml");
        XMLUtils.serializeXML(StylesheetRegistryUpdater.update(old.getPath()), registry);

        StylesheetMaker maker = new StylesheetMaker("old",
            new String[] { registry.getPath() }, fTemp.getRoot().getPath());
        // After the update, the parameter is expected under the name chapter.autolabel with the
        // value 1.
        assertEquals("1", maker.getStringParameter("chapter.autolabel"));
    }
}
