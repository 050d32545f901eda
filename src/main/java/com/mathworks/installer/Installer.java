package com.mathworks.installer;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The installer's window, strings and list of installed products. The window shows one page
 * (InstallerPanel) at a time through InstallerCardPanel; the installer's start shows it.
 */
final class Installer {

    /** The installer's window. */
    static final MJFrame fDialog = new MJFrame();

    private static final ResourceBundle sRes =
        ResourceBundle.getBundle("com.mathworks.installer.resources.RES_Installer");

    private static final InstalledList sInstalledList = new InstalledList();

    static {
        fDialog.pack();
        Insets insets = fDialog.getInsets();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = Math.min(screen.width, InstallerFont.getSize(635) + insets.left + insets.right);
        int height = Math.min(screen.height, InstallerFont.getSize(353) + insets.top + insets.bottom);
        fDialog.setSize(width, height);
        fDialog.setLocation((screen.width - width) / 2, (screen.height - height) / 3);

        MJScrollPane scrollPane = new MJScrollPane(InstallerCardPanel.getInstance());
        scrollPane.setBorder(null);
        fDialog.getContentPane().add(scrollPane);
        fDialog.setResizable(false);
        fDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    private Installer() {
    }

    /**
     * Starts the installer: Installer destination source product=archive ... The products are on
     * CD 1, the source, whose archives folder holds their archives; while one is missing the user
     * is asked for the CD's folder, and Skip leaves the products out. The window then shows the
     * completion page.
     */
    public static void main(String[] args) {
        util.setDestinationPath(args[0]);
        util.setSourcePath(args[1].endsWith(File.separator) ? args[1] : args[1] + File.separator);
        util.setArchivePath(util.getSourcePath() + "archives" + File.separator);
        displayItem[] items = new displayItem[args.length - 2];
        for (int i = 0; i < items.length; i++) {
            int split = args[i + 2].indexOf('=');
            items[i] = new displayItem(args[i + 2].substring(0, split), args[i + 2].substring(split + 1));
        }
        int reply = 0;
        for (boolean notFound = false; reply == 0 && !CDPathDialog.pathIsValid(items); notFound = true)
            reply = new CDPathDialog(items, 1, notFound).getReply();
        String names = "";
        for (int i = 0; reply == 0 && i < items.length; i++) {
            displayArray.getInstance().addItem(items[i]);
            names = names + " " + items[i].getName();
        }
        util.setNewProds(names.trim());

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fDialog.setVisible(true);
                CompletePanel.getInstance().activatePanel();
            }
        });
    }

    static ResourceBundle getResources() {
        return sRes;
    }

    /**
     * The list of products installed in the destination folder.
     */
    static InstalledList getInstalledList() {
        return sInstalledList;
    }

    /**
     * Ends the installer: its window closes, and the program ends once no other window is open.
     */
    static void doneNow() {
        util.debugLevelZero(sRes.getString("installer.exit"));
        fDialog.setVisible(false);
        fDialog.dispose();
    }

    /**
     * The products installed in the destination folder, one name a line in the file
     * installed.txt there.
     */
    static final class InstalledList {

        /**
         * Adds the products of this installation to the file, each name once. A failure is
         * reported.
         */
        void updateFile() {
            File file = new File(util.getDestinationPath(), "installed.txt");
            ArrayList names = new ArrayList();
            try {
                if (file.isFile()) {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    for (String line = in.readLine(); line != null; line = in.readLine())
                        if (line.length() > 0 && !names.contains(line))
                            names.add(line);
                    in.close();
                }
                displayItem[] items = displayArray.getInstance().getItems();
                for (int i = 0; i < items.length; i++)
                    if (!names.contains(items[i].getName()))
                        names.add(items[i].getName());

                PrintWriter out = new PrintWriter(new FileWriter(file));
                for (int i = 0; i < names.size(); i++)
                    out.println(names.get(i));
                out.close();
                if (out.checkError())
                    throw new IOException(file.getPath());
            } catch (IOException fail) {
                MessageBox.exception(fail);
            }
        }
    }
}
