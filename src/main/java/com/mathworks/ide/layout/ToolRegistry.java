package com.mathworks.ide.layout;

import com.mathworks.mwt.MWImageResource;
import com.mathworks.util.IntHashtable;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.jarloader.JarInfo;
import com.mathworks.util.jarloader.JarLoader;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ToolRegistry is a naming space for a lot of tool-related
 * utility methods. The design is a bit funny, since the methods are
 * also supposed to be callable without instantiating an instance of
 * the ToolRegistry. For example:
 *       int [] fStandardPage = ToolRegistry.getStandardToolRegistry().getDefaultPage();
 *
 * Really, though, the ToolRegistry should be built using an abstract
 * pattern so that it doesn't have to know all about the guts of every
 * kind of tool page. The static stuff should all live in the tool
 * pages or a tool factory.
 * 
 * @see ControlFactory
 * @see GObjectFactory
 * @see ClassBeanFactory
 * @see JarBeanFactory
 */
public class ToolRegistry {
    static final String STANDARD_NAME = "Standard";
    
    private static final String STANDARD_ICON_PATH = "/com/mathworks/ide/layout/lowidgets/resources/";
    private static final String ICON_SUFFIX = "icon.gif";
    
    /**
     * STANDARD_ID_VALUES, STANDARD_NAMES and STANDARD_ICON_NAMES are parallel arrays of 16
     * entries. Index i in each describes the same control.
     */
    private static final int [] STANDARD_ID_VALUES = {
        9, 10, 11,
        12, 15, 22,
        16, 13, 14,
        18, 17, 19, 
        64,
        21,
        20,
        66};

    private static final String [] STANDARD_NAMES = {
        "Push Button",
        "Toggle Button",
        "Checkbox",
        "Radio Button",
        "Text Area",
        "Text Field",
        "Label",
        "Listbox",
        "Scrollbar",
        "Popup Menu",
        "Groupbox",
        "Tab Panel",
        "Card Panel",
        "Combobox",
        "Tree View",
        "Table"};
    
    private static final String [] STANDARD_ICON_NAMES = {
        STANDARD_ICON_PATH + "buttonicon.gif",
        STANDARD_ICON_PATH + "togglebuttonicon.gif",
        STANDARD_ICON_PATH + "checkboxicon.gif",
        STANDARD_ICON_PATH + "radiobuttonicon.gif",
        STANDARD_ICON_PATH + "edittexticon.gif",
        STANDARD_ICON_PATH + "textfieldicon.gif",
        STANDARD_ICON_PATH + "texticon.gif",
        STANDARD_ICON_PATH + "listboxicon.gif",
        STANDARD_ICON_PATH + "scrollbaricon.gif",
        STANDARD_ICON_PATH + "popupmenuicon.gif",
        STANDARD_ICON_PATH + "panelicon.gif",
        STANDARD_ICON_PATH + "tabpanelicon.gif",
        STANDARD_ICON_PATH + "cardpanelicon.gif",
        STANDARD_ICON_PATH + "comboboxicon.gif",
        STANDARD_ICON_PATH + "treeviewicon.gif",
        STANDARD_ICON_PATH + "tableicon.gif"};

    private static final String EXTRAS_NAME = "Special";
    private static final String EXTRAS_ICON_PATH = "lowidgets/resources/";
    
    /**
     * This is parallel to EXTRAS_NAMES and EXTRAS_ICON_NAMES.
     */
    private static final int [] EXTRAS_ID_VALUES = {67, 68};
    private static final String [] EXTRAS_NAMES = {"Array View", "TeX View"};
    private static final String [] EXTRAS_ICON_NAMES = {
        STANDARD_ICON_PATH + "arrayviewicon.gif",
        STANDARD_ICON_PATH + "texviewicon.gif"};
    
    private static final String SPECIAL_ICON_PATH = "/com/mathworks/ide/resources/";
    private static final int [] SPECIAL_ID_VALUES = {0, 1};
    /**
     * In non-edit mode only the first special id is offered.
     */
    private static final int [] SELECT_ONLY_VALUES = {0};
    /**
     * Read from LayoutEditor's bundle during class initialisation, so that bundle must be loadable
     * before ToolRegistry is first touched.
     */
    private static final String [] SPECIAL_NAMES = {LayoutEditor.sLayoutBundle.getString("label.select"),
						    LayoutEditor.sLayoutBundle.getString("label.connect")};
    
    private static final String [] SPECIAL_ICON_NAMES = {
        SPECIAL_ICON_PATH + "selecticon.gif",
        SPECIAL_ICON_PATH + "handicon.gif"};
        
    private static final String CUSTOME_NAME = "Custom Control";

    private static final String UICONTROL_NAME = "UIControl";
    
    /** flag to generate debug output */
    private static boolean sDebug = false;
    /** table of all factories in the entire layout editor */
    private static IntHashtable sFactoryTable = new IntHashtable(32); // can be exapnded
    /** table of tool pages recognized by the layout editor */
    private static Hashtable sJarTable;
    /** table of the single uicontrol page */
    private static Hashtable sUIControlTable;
    /** unique ID generator */
    private static int sNextID = 4096;
    static {
       // Runs once when the class loads. The lookup methods rely on the tables it builds.
       initToolRegistry();
    }

    // Registers the standard, extra and special factories, then builds
    // the table of tool pages found on disk and the uicontrol page.
    private static synchronized void initToolRegistry() {
        buildStandardFactories(STANDARD_ID_VALUES,
                               STANDARD_NAMES,
                               STANDARD_ICON_NAMES);
        buildStandardFactories(EXTRAS_ID_VALUES,
                               EXTRAS_NAMES,
                               EXTRAS_ICON_NAMES);
	buildStandardFactories(SPECIAL_ID_VALUES,
			       SPECIAL_NAMES,
			       SPECIAL_ICON_NAMES);
        // build table of global tool pages
        sJarTable = null; // allow GC on leftover stuff
        // buildJarTable returns null when no page files were found. An empty table is substituted
        // so the puts below succeed.
        sJarTable = buildJarTable();
        if (sJarTable == null) {
            sJarTable = new Hashtable(1);
        }
        // patch it up with standard and extras pages
        sJarTable.put(STANDARD_NAME.toLowerCase(), STANDARD_ID_VALUES);
        sJarTable.put(EXTRAS_NAME.toLowerCase(), EXTRAS_ID_VALUES);

        // The uicontrol page takes its ids from sNextID immediately, not on first request.
        int [] customPage = buildUIControlPage(GObjectProxy.CONTROL_STRINGARRAY, GObjectProxy.CONTROL_ICON_NAMES, GObjectProxy.CONTROL_STYLES);
        // build table of uicontrol tool pages
        sUIControlTable = new Hashtable(1);
        sUIControlTable.put(UICONTROL_NAME.toLowerCase(),customPage);
    }

    /**
     * The match is case-sensitive: ".jar" does not accept "X.JAR".
     */
    private static class FileExtension implements FilenameFilter {

        private String extension;

        FileExtension(String pExtension) {
            extension = pExtension;
        }

        public boolean accept(File dir, String name) {
            return name.endsWith(extension);
        }
    }

    /**
     * Looks for .jar and .list files in the java/beans directory next
     * to ide.jar, falling back to the user directory's java/beans or
     * Tools directory.
     */
    private static Hashtable buildJarTable() {
        // try to find the java/beans directory, from which we will
        // attempt to load jars and include custom components in the table
        debug("Starting to search for tool pages...");
        File beans = null;
        String classPath = System.getProperty("java.class.path");
        int index = classPath.indexOf("ide.jar");
        if (index != -1) {
            debug("Found ide.jar in class path.");
            // Finds the class path separator just before "ide.jar", or -1 when it is the first
            // entry. The substring then drops the character before "ide.jar". For
            // "/x/y.jar:/m/java/jar/ide.jar" this yields "/m/java/jar", whose parent gives the
            // bean dir "/m/java/beans".
            int startIndex = classPath.lastIndexOf(System.getProperty("path.separator"), index);
            // A bare "ide.jar" with no directory part leaves an empty range and is skipped.
            if (startIndex + 1 < index - 1) {
                debug("Extracting full path of ide.jar.");
                String fullPath = classPath.substring(startIndex + 1, index - 1);
                if (PlatformInfo.getPlatform() == 1) {
                    fullPath = fullPath.replace('/', '\\');
                }
                File jarFile = new File(fullPath);
                debug("   jar dir: " + jarFile);
                String parent = jarFile.getParent();
                if (parent != null) {
                    File java = new File(parent);
                    debug("  java dir: " + java);
                    beans = new File(java, "beans");
                    debug("  bean dir: " + beans);

                } else {
                    debug("jar directory has no parent.");
                }
            } else {
                debug("This isn't the ide.jar I'm looking for...");
            }
        } else {
            debug("Did not find ide.jar in class path.");
        }
        // First fallback: user.dir/java/beans, chosen only when user.dir/java exists.
        if ((beans == null) || !beans.isDirectory()) {
            debug("Looking in the user directory.");
            String userDir = System.getProperty("user.dir");
            File udir = new File(userDir);
            debug("  user dir: " + udir);
            File java = new File(udir, "java");
            debug("  java dir: " + java);
            if (java.isDirectory()) {
                beans = new File(java, "beans");
                debug("  bean dir: " + beans);
            }
        }
        // Last fallback: user.dir/Tools, used whether or not it exists. The isDirectory test below
        // decides.
        if ((beans == null) || !beans.isDirectory()) {
            debug("Looking for the Tools directory.");
            String userDir = System.getProperty("user.dir");
            File udir = new File(userDir);
            beans = new File(udir, "Tools");
            debug("  bean dir: " + beans);
        }
        // IF, after all of this, the directory hasn't been found, then
        // we're all washed up
        if ((beans != null) && beans.isDirectory()) {
            // look for *.jar in beans
            debug("Looking for jar files in " + beans);
            String[] jars = beans.list(new FileExtension(".jar"));
            if (jars.length == 0) {
                debug("No lower-case .jar extensions found.");
                // Upper-case ".JAR" files are considered only when no lower-case ".jar" file
                // exists. Mixed-case extensions never match.
                jars = beans.list(new FileExtension(".JAR"));
                if (jars.length == 0) {
                    debug("No upper-case .JAR extensions found.");
                } else {
                    debug("Found " + jars.length + " jar file(s).");
                }
            } else {
                debug("Found " + jars.length + " jar file(s).");
            }

            // then look for *.list in beans
            debug("Looking for list files in " + beans + ".");
            // would throw an exception if beans isn't a directory... but we check that
            String[] lists = beans.list(new FileExtension(".list"));
            if (lists.length == 0) {
                debug("No .list extensions found.");
            } else {
                debug("Found " + lists.length + " list file(s).");
            }
            // if no files found, skip this
            if (jars.length + lists.length == 0) {
                debug("Giving up.");
                return null; // no jars found
            }
            // table sized for all pages plus one
            Hashtable table = new Hashtable(jars.length + lists.length + 1);
            if (jars.length > 0) {
                for (int i = 0; i < jars.length; i++) {
                    String path = beans.getPath() + File.separatorChar + jars[i];
                    debug(path);
                    JarInfo info = buildJarInfo(path);
                    if (info != null) {
                        // The key drops the 4-character extension and is lowercased: "MyBeans.jar"
                        // becomes "mybeans". Jars that fail to load are left out. A jar with zero
                        // beans is still added.
                        table.put(jars[i].substring(0, jars[i].length() - 4).toLowerCase(), info);
                    }
                }
            }
            if (lists.length > 0) {
                for (int i = 0; i < lists.length; i++) {
                    String path = beans.getPath() + File.separatorChar + lists[i];
                    debug(path);
                    // List files are stored as a path and read only on the first getPage. Because
                    // lists are put after jars, a .list sharing a base name with a .jar replaces
                    // it.
                    table.put(lists[i].substring(0, lists[i].length() - 5).toLowerCase(), path);
                }
            }
            debug("Tool pages completed.");
            return table;
        } else {
            debug(beans + " is not a directory.");
            debug("Giving up.");
            return null;
        }
    }

    /**
     * Returns null when loading fails or throws. A jar holding no beans is reported but still
     * returned.
     */
    private static JarInfo buildJarInfo(String path)
    {
        debug("  loading " + path);
        JarInfo info = null;
        try {
            info = (new JarLoader(path)).loadJar();
            if (info == null) {
                Object args[] = {path};
                String errMsg =
                MessageFormat.format(
                    LayoutEditor.sLayoutBundle.getString("error.file_did_not_load"),
                    args);
                System.out.println(errMsg);
            } else if (info.getCount() == 0) {
                Object args[] = {path};
                String errMsg =
                MessageFormat.format(LayoutEditor.sLayoutBundle.getString("error.file_contains_no_beans"), args);
                System.out.println(errMsg);
            }
        } catch (Exception e) {
            Object args[] = {path};
            String errMsg =
            MessageFormat.format(LayoutEditor.sLayoutBundle.getString("error.file_caused_exceptions"), args);
            System.out.println(errMsg);
            System.out.println("    " + e);
        }
        return info;
    }

    /**
      *  Returns an array of Class objects.
      */
    private static Class[] buildClassList(String path)
    {
        debug("  reading " + path);
        Class[] list = null, beanList = null;
        Class beanClass;
        String classname;
        int count = 0;
        FileReader reader = null;
        try {
            reader = new FileReader(path);
            char buf[] = new char[1024];
            String fileStr = new String("");
            int nchars = 0;
            // read entire file contents into one long String
            while (nchars != -1) {
                nchars = reader.read(buf);
                if (nchars != -1) {
                    // ugh, expensive -- need better way to do this to avoid copying buff twice
                    fileStr = fileStr + (new String( buf, 0, nchars));
                }
            }
            // parse the String (hopefully this works) and look for line-termination characters
            if (fileStr.length() > 0) {
                Vector vec = new Vector(10);
                String strSep = System.getProperty("line.separator");
                // if no line-separated chars, assume Unix newlines
                if (fileStr.indexOf(strSep) == -1) {
                    debug("No line separators found, assume UNIX newlines.");
                    strSep = "\n";
                }
                // look for line-separater in string
                int begin = 0;
                int end = 0;
                int linenum = 1;
                while ((end = fileStr.indexOf(strSep, begin)) != -1) {
                    classname = fileStr.substring(begin, end).trim();
                    debug("Line " + linenum + ": " + classname);
                    if (!classname.startsWith("#") && // commented-out classes
                        (classname.length() > 0)) {  // empty line
                        vec.addElement(classname);
                    }
                    // store each classname in a Vector for later retrieval
                    begin = end + 1; // goto next index position
                    linenum++;
                }
                // if no more \n charactes found, then get last segment
                if (begin < fileStr.length()) {
                    classname = fileStr.substring(begin).trim();
                    debug("Line " + linenum + " (w/o CR): " + classname);
                    if (!classname.startsWith("#") && // commented-out classes
                        (classname.length() > 0)) {  // empty line
                        vec.addElement(classname);
                    }
                }
                if (vec.size() > 0) {
                    list = new Class[vec.size()];
                    for (Enumeration e = vec.elements(); e.hasMoreElements(); ) {
                        classname = (String)e.nextElement();
                        debug("looking for: " + classname);
                        try {
                            // Resolved through ToolRegistry's own class loader.
                            beanClass = Class.forName( classname);
                            list[count] = beanClass;
                            count++;

                        } catch (Exception e2) {
                            Object args[] = {path};
                            String errMsg =
                                MessageFormat.format(LayoutEditor.sLayoutBundle.getString("error.file_caused_exceptions"), args);
                            System.out.println(errMsg);
                            System.out.println("    " + e2);
                        }
                    }

                    // Shrinks the array to the classes that loaded. For example, 5 names with 3
                    // loaded gives an array of 3, possibly of length 0.
                    if (count < list.length) {
                        beanList = list; // save pointer (for gc)
                        list = new Class[count];
                        System.arraycopy(beanList, 0, list, 0, count);
                        beanList = null;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception discards the whole list, including classes already loaded.
            list = null;
            Object args[] = {path};
            String errMsg = MessageFormat.format(LayoutEditor.sLayoutBundle.getString("error.file_caused_exceptions"), args);
            System.out.println(errMsg);
            System.out.println("    " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                }
            }
        }
        return list;
    }


    /**
     * The length comes from ids, so names and icons must be at least as long. A factory replaces
     * any earlier one with the same id.
     */
    static void buildStandardFactories(int[] ids, String[] names, String[] icons) {
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            ControlFactory factory = new ControlFactory(ids[i], names[i], icons[i]);
            sFactoryTable.put(ids[i], factory);
        }
    }

    /**
     * The page holds one GObjectFactory per entry of names, then one AControlFactory per
     * AControlProxy style. styles and icons must be at least as long as names. For example, 3
     * names and 4 styles give a page of 7 new ids, and sNextID advances by 7.
     */
    static int [] buildUIControlPage(String[] names, String[] icons, int[] styles) {
        // the page holds the GObject factories followed by one
        // AControl factory per control style
        int numOfObjects = names.length;
        int styleCount = AControlProxy.CONTROL_STYLE_NAMES.length;
        int[] page = new int[numOfObjects + styleCount];
        int index = 0;
        for (; index < numOfObjects; index++) {
            page[index] = sNextID++;
            GObjectFactory factory = new GObjectFactory(styles[index], names[index], icons[index]);
            sFactoryTable.put(page[index], factory);
        }
         for (; index < (numOfObjects + styleCount); index++) {
            page[index] = sNextID++;
            AControlFactory controlFactory = new AControlFactory(AControlProxy.CONTROL_STYLES[index - numOfObjects],
                                                                 AControlProxy.CONTROL_STRINGARRAY[index - numOfObjects],
                                                                 AControlProxy.CONTROL_ICON_NAMES[index - numOfObjects]
                                                                 );
            sFactoryTable.put(page[index], controlFactory);
        }

        return page;
    }

    /**
     * This adds a "new" set of tool factories to the factory table
     * and returns an integer array of the index values of the newly
     * added factories. These will be placed into a Hashtable with a
     * "name" value and the values added to the array can be used on
     * the toolbar.
     */
    static int [] buildPage(JarInfo info) {
        int numOfObjects = info.getCount();
        int [] page = new int[numOfObjects];
        for (int index = 0; index < numOfObjects; index++) {
            page[index] = sNextID++;
            JarBeanFactory factory = new JarBeanFactory(info, index);
            sFactoryTable.put(page[index], factory);
        }
        return page;
    }

    /**
     * Same as the JarInfo like above,
     * this builds a ClassBeanFactory for each class in the array.
     */
    static int [] buildPage(Class[] classList) {
        int numOfObjects = classList.length;
        int [] page = new int[numOfObjects];
        for (int index = 0; index < numOfObjects; index++) {
            page[index] = sNextID++;
            ClassBeanFactory factory = new ClassBeanFactory(classList[index]);
            sFactoryTable.put(page[index], factory);
        }
        return page;
    }

    /**
     * Returns the isPaletteEntry() value from the factory.
     */
    static boolean isPaletteEntry(int index) {
        // An id with no factory yields false.
        ObjectFactory factory = (ObjectFactory)sFactoryTable.get(index);
        return (factory != null ? factory.isPaletteEntry() : false);
    }

    /**
     * Returns the buildObject() value from the factory.
     */
    static Object buildObject(int index) {
        ObjectFactory factory = (ObjectFactory)sFactoryTable.get(index);
        return (factory != null ? factory.buildObject() : null);
    }

    /**
     * Returns the name from the factory or an empty
     * string if there is a problem.
     */
    static String getName(int index) {
        ObjectFactory factory = (ObjectFactory)sFactoryTable.get(index);
        return (factory != null ? factory.getName() : "");
    }

    /**
     * Returns the value from the factory... better not fail.
     */
    static MWImageResource getImageResource(int index) {
        ObjectFactory factory = (ObjectFactory)sFactoryTable.get(index);
        return (factory != null ? factory.getImageResource() : null);
    }

    /**
     * Returns the type of a factory, or 0 if there is no factory
     * for the index.
     */
    static int getType(int index) {
        ObjectFactory factory = (ObjectFactory)sFactoryTable.get(index);
        return (factory != null ? factory.getType() : 0);
    }



    /**
     * Both arrays are shared statics, so callers must not modify them.
     */
    static int [] getSpecialPage(boolean editMode) {
	if (editMode == true) 
	    return SPECIAL_ID_VALUES;
	else 
	    return SELECT_ONLY_VALUES;
    }

    // Instance data

    private Hashtable fToolTable;
    private String fName;

    /**
     * The table is held by reference. Pages built lazily by getPage replace entries that every
     * registry over the same table sees.
     */
    private ToolRegistry(Hashtable table, String name)
    {
        fToolTable = table;
        fName = name;

    }

    /**
     * This is the lowercased registry name, "standard" or "uicontrol", matching how the keys were
     * stored.
     */
    int [] getDefaultPage()
    {
        // the default page is the one named by this registry
        return getPage(fName);
    }

    /**
     * A value is an int[] once ids are allocated, a JarInfo for a loaded jar, or a path String for
     * a file not yet read. The first request converts it and stores the int[], so ids are
     * allocated once per page. On failure the key is removed and later calls return null without
     * retrying. Keys are lowercase.
     */
    synchronized int [] getPage(String pageName)
    {
        Object obj = fToolTable.get(pageName);
        if (obj == null) {
            return null;
        } else if (obj instanceof int[]) {
            return (int[])obj;
        } else if (obj instanceof JarInfo) {
            int[] page = buildPage((JarInfo)obj);
            if (page == null) { // if something screwed up, then remove key
                fToolTable.remove(pageName);
                return null;
            } else {
                fToolTable.put(pageName, page);
                return page;
            }
        } else if (obj instanceof String) {// not loaded yet
            String path = (String)obj;
            // A path ending in neither ".jar" nor ".list" stays in the table, and the method
            // returns null.
            if (path.endsWith(".jar")) {
                JarInfo info = buildJarInfo(path);
                if (info == null) { // if something screwed up, then remove key
                    fToolTable.remove(pageName);
                    return null;
                } else {
                    int[] page = buildPage(info);
                    if (page == null) { // if something weird found, remove key
                        fToolTable.remove(pageName);
                        return null;
                    } else { // else found a normal page, replace it
                        fToolTable.put(pageName, page);
                        return page;
                    }
                }
            } else if (path.endsWith(".list")) {
                Class[] classes = buildClassList(path);
                if (classes == null) { // if something screwed up, then remove key
                    fToolTable.remove(pageName);
                    return null;
                } else {
                    int[] page = buildPage(classes);
                    if (page == null) { // if something weird found, remove key
                        fToolTable.remove(pageName);
                        return null;
                    } else { // else found a normal page, replace it
                        fToolTable.put(pageName, page);
                        return page;
                    }
                }
            }
        }
        return null;
    }

    int getPageCount()
    {
        // The count includes pages not yet loaded, which may later fail and be removed.
        return fToolTable.size();
    }


    /**
     * Returns an enumeration of the keys found in teh fToolTable.
     */
    Enumeration pages()
    {
        return fToolTable.keys();
    }


    /**
     * Builds a new instance of the "standard" tool registry that can
     * be used to acquire tool pages from here.
     */
    static ToolRegistry getStandardToolRegistry()
    {
        // Each call returns a new instance over the same shared table.
        return new ToolRegistry(sJarTable, STANDARD_NAME.toLowerCase());
    }

    static ToolRegistry getUIControlToolRegistry()
    {
        return new ToolRegistry(sUIControlTable, UICONTROL_NAME.toLowerCase());
    }

    /**
     * Prints "text" if "sDebug" is true.
     */
    private static void debug(Object text) {
        if (sDebug) {
            System.out.println(text);
        }
    }

    public static void main(String[] args) {
        sDebug = true;
        // Re-running the initialisation re-registers the fixed factories and takes new ids for the
        // uicontrol page.
        initToolRegistry();
        sDebug = false;
    }


}
