package com.mathworks.ide.desktop;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

/**
 * Starts a desktop in a process of its own, the way a user starts the program, and reports what
 * came up: the frame title and whether the Command History is docked. Then it plays the engine's
 * exit, which closes the desktop and so saves its layout. Used by the tests that need a restart.
 */
public class DesktopProbe
{
    public static void main(String[] args) throws Exception
    {
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        final MLDesktop desktop = MLDesktop.getMLDesktop();
        for (int i = 0; i < 200 && desktop.getClient("Command History") == null; i++)
            Thread.sleep(50);
        Thread.sleep(500);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Component history = desktop.getClient("Command History");
                Component c = history;
                while (c != null && !(c instanceof Window))
                    c = c.getParent();
                System.out.println("title=" + desktop.getMainFrame().getTitle());
                System.out.println("historyDocked=" + (c == desktop.getMainFrame()));
                desktop.shutdownDesktop();
            }
        });
        String[] files = new File(System.getProperty("desktop.prefsdir")).list();
        Arrays.sort(files);
        System.out.println("files=" + Arrays.toString(files));
        System.exit(0);
    }

    /** Runs the probe in a new process and gives what it printed. */
    static String run(Class desktopClass, File prefsDir) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-exports", "java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED",
            "-Ddesktop.prefsdir=" + prefsDir.getPath(),
            "-cp", System.getProperty("java.class.path"),
            DesktopProbe.class.getName(), desktopClass.getName());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        StringBuilder out = new StringBuilder();
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
        for (String line = in.readLine(); line != null; line = in.readLine())
            if (!line.startsWith("engine: "))
                out.append(line).append('\n');
        p.waitFor();
        return out.toString();
    }
}
