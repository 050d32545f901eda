package com.mathworks.ide.browsers;

import com.mathworks.ide.widgets.CwdDisplayPanel;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTList;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The desktop's Current Directory client: the current-directory box over a list of the folders
 * and files in the engine's current folder. The list follows every change of folder; opening a
 * folder in the list changes to it.
 */
public class FileBrowser extends MWPanel implements ActionListener {

    private static final String MWT_RES = "/com/mathworks/mwt/resources/";

    private static FileBrowser sFileBrowser = null;

    private CwdDisplayPanel fCwdDisplayPanel;
    private MWTList fList;
    private File[] fEntries = new File[0];
    private Image fFolderIcon;
    private Image fFileIcon;

    public FileBrowser() {
        setLayout(new BorderLayout(0, 2));
        fCwdDisplayPanel = new CwdDisplayPanel(false);
        add(fCwdDisplayPanel, BorderLayout.NORTH);

        fList = new MWTList();
        fList.setName("FileList");
        fList.addActionListener(this);
        add(fList, BorderLayout.CENTER);

        fFolderIcon = new MWImageResource(MWT_RES + "folder.gif").getImage();
        fFileIcon = new MWImageResource(MWT_RES + "document.gif").getImage();

        MatlabPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ("CWD_CHANGE".equals(e.getActionCommand()))
                    fillList();
            }
        });
        sFileBrowser = this;
        fillList();
    }

    /**
     * The browser the desktop made, or null before it made one.
     */
    public static FileBrowser getFileBrowser() {
        return sFileBrowser;
    }

    /**
     * Lists the current folder again.
     */
    public static void refresh() {
        if (null != sFileBrowser)
            sFileBrowser.fillList();
    }

    /**
     * Folders first, then files, each in name order.
     */
    private void fillList() {
        File[] entries = new File(MatlabPath.getCWD()).listFiles();
        if (null == entries)
            entries = new File[0];
        Arrays.sort(entries, new Comparator() {
            public int compare(Object o1, Object o2) {
                File a = (File) o1;
                File b = (File) o2;
                if (a.isDirectory() != b.isDirectory())
                    return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        fEntries = entries;
        fList.removeAll();
        for (int i = 0; i < entries.length; i++) {
            fList.add(MWTList.NO_ITEM, i, entries[i].getName(),
                      entries[i].isDirectory() ? fFolderIcon : fFileIcon, false);
        }
    }

    /**
     * A double-click or Enter on a folder changes to it.
     */
    public void actionPerformed(ActionEvent e) {
        int id = fList.getFirstSelectedItem();
        if (id >= 0 && id < fEntries.length && fEntries[id].isDirectory())
            MatlabPath.setCWD(fEntries[id].getPath());
    }
}
