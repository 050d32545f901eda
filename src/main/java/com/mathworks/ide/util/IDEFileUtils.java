package com.mathworks.ide.util;

import com.mathworks.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class IDEFileUtils {
    /**
     * Returns the code of an M-file that follows its first comment block; for a folder, that of its
     * Contents.m. Returns null for a null or nonexistent path, for a folder without Contents.m, and
     * for a file that FileUtils.isMFile rejects.
     */
    public static String getCodeBlock(String fileOrFolder) {
        String fileName = null;
        if (fileOrFolder == null) {
            return null;
        }

        File f = null;
        f = new File(fileOrFolder);
        if (f.exists() != true) {
            return null;
        }

        if (f.isDirectory()) {
            StringBuffer filename = new StringBuffer(fileOrFolder);
            filename.append(System.getProperty("file.separator"));
            filename.append("Contents.m");
            f = new File(filename.toString());
            if (f.exists() != true) {
                return null;
            }
            fileName = filename.toString();
        } else if (FileUtils.isMFile(fileOrFolder)) {
            fileName = fileOrFolder;
        }
        if (fileName == null) {
            return null;
        }
        BufferedReader br = null;
        String s = null;
        try {
            br = new BufferedReader(new FileReader(fileName));

        } catch (FileNotFoundException ex) {
            // A missing file only prints a message, then falls through and returns null below.
            System.out.println("Error: File not found.");
        }

        if (br != null) {
            // discard everything up to first comment
            try {
                // Skips lines until the first one that starts with '%'. Blank lines are skipped
                // too.
                s = br.readLine();
                while (s != null && (s.length() == 0 || s.charAt(0) != '%')
                    && (s != null || s.length() != 0 || s.charAt(0) != '%')) {
                    s = br.readLine();
                }

                // The next loop skips the rest of the '%' and blank lines, so s then holds the
                // first code line or null.
                StringBuffer sb = new StringBuffer();
                // discard the comment block and blank lines
                while ((s = br.readLine()) != null
                    && (s.length() == 0 || s.charAt(0) == '%')) {
                    // do nothing
                }
                // read the rest of the file
                while (s != null) {
                    // readLine strips line terminators, so each line gets a newline again. A file
                    // with no code after the comment gives an empty string.
                    sb.append(s);
                    sb.append("\n");
                    if (!((s = br.readLine()) != null)) {
                        break;
                    }
                }
                br.close();
                return sb.toString();

            } catch (IOException ex) {
                return null;
            }
        }

        // Reached only when the file could not be opened; a successful read always returns
        // above and a failed read returns null.
        if (s == null) {
            return null;
        }
        if (s.length() == 0) {
            return s;
        }
        // Return 'leading comment' less the comment char
        return s.substring(1, s.length()).trim();
    }

}
