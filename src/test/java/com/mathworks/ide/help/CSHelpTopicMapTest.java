/*
 * Checks a component's help topic map end to end: a map file is written to a temporary folder,
 * registered for an AWT component and fetched back from the registry, and its mapID results are
 * compared with paths built from the canonical map folder.
 */
package com.mathworks.ide.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Panel;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A component's help topic map: registered by file or by name, mapping topic ids to pages given
 * relative to the map's folder.
 */
public class CSHelpTopicMapTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void registeredMapTurnsTopicIdsIntoPages() throws Exception
    {
        File mapfiles = fTemp.newFolder("doc", "mapfiles");
        File map = new File(mapfiles, "tools.map");
        FileWriter out = new FileWriter(map);
        // Each entry is an id, a run of tabs or spaces, then a page, with an optional trailing %
        // comment; a line starting with % is a comment as a whole.
        out.write("% topic map\n"
                  + "cmd_window\t../html/cmdwin.html   % the Command Window\n"
                  + "history    history.html#top\n"
                  + "absolute   /srv/doc/abs.html\n");
        out.close();
        Panel tool = new Panel();
        CSHelpTopicMapRegistry.registerTopicMap(tool, map);

        CSHelpTopicMap topics = CSHelpTopicMapRegistry.getTopicMap(tool);
        // Expected paths are built from the canonical parent, so ../html/cmdwin.html is checked in
        // its resolved form, doc/html/cmdwin.html.
        File doc = mapfiles.getParentFile().getCanonicalFile();
        assertEquals(new File(doc, "html/cmdwin.html").getPath(), topics.mapID("cmd_window"));
        assertEquals(new File(doc, "mapfiles/history.html#top").getPath(), topics.mapID("history"));
        assertEquals("/srv/doc/abs.html", topics.mapID("absolute"));
        // The word topic occurs only in the comment line, so comment text yields no ids.
        assertNull(topics.mapID("topic"));
        assertNull(topics.mapID("missing"));

        // a map named rather than given lives in the doc root; a missing one gives no map
        CSHelpTopicMapRegistry.registerTopicMap(tool, "no_such_map");
        assertNull(CSHelpTopicMapRegistry.getTopicMap(tool));
        // A component that was never registered has no map either.
        assertNull(CSHelpTopicMapRegistry.getTopicMap(new Panel()));
    }
    @Test
    public void aTopicsPageMayStandOnTheNextLine() throws Exception
    {
        File map = new File(fTemp.newFolder("maps"), "split.map");
        FileWriter out = new FileWriter(map);
        out.write("cmd_window\n    cmdwin.html\n");
        out.close();
        assertEquals(new File(map.getParentFile().getCanonicalFile(), "cmdwin.html").getPath(),
                     new CSHelpTopicMap(map).mapID("cmd_window"));
    }
}
