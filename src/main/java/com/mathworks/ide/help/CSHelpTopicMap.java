package com.mathworks.ide.help;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Maps a target key to a file path by scanning a map file of key and value pairs separated by
 * spaces, tabs or line breaks, where '%' starts a comment running to the end of the line.
 */
public class CSHelpTopicMap {

    private File fMapFile;

    public CSHelpTopicMap(File mapFile) {
        try {
            fMapFile = new File(mapFile.getCanonicalPath());
        } catch (IOException ioe) {
            System.out.println("Invalid map file path: " + mapFile.getPath());
        }
    }

    /**
     * Returns the value after the first word equal to target, or null if no key matches, the next
     * token is not a word, or the file cannot be read. The file is read again on every call.
     */
    public String mapID(String target) {
        String file = null;
        FileReader reader = null;
        try {
            reader = new FileReader(fMapFile);
            StreamTokenizer tok = new StreamTokenizer(reader);
            // After resetSyntax every character is ordinary, so only the characters declared below
            // form words. Others, such as '-' or ':', split a key into separate tokens.
            tok.resetSyntax();
            tok.commentChar('%');
            tok.whitespaceChars(' ', ' ');  // make <space> char a separator
            tok.whitespaceChars('\t', '\t');  // make <tab> char a separator
            tok.whitespaceChars('\n', '\n');  // make line breaks separators too
            tok.whitespaceChars('\r', '\r');
            // Make dot, forward slash, backslash, and underscore chars a part of token.
            tok.wordChars('.', '.');
            tok.wordChars('/', '/');
            tok.wordChars('\\', '\\');
            tok.wordChars('_', '_');
            // Make hash char a word char.
            tok.wordChars('#', '#');
            tok.wordChars((int)'a', (int)'z');
            tok.wordChars((int)'A', (int)'Z');
            tok.wordChars((int)'0', (int)'9');
            tok.eolIsSignificant(false);

            while (tok.nextToken() != StreamTokenizer.TT_EOF) {
                // Skip anything that isn't a word token.
                if (tok.ttype == StreamTokenizer.TT_WORD) { 
                    String key = tok.sval;  // key to target
                    if (key.equals(target)) {
                        tok.nextToken();
                        if (tok.ttype == StreamTokenizer.TT_WORD)
                            file = tok.sval;  // value
                        break;
                    }
                }
            }
            
            // If target-path is relative, then relative to the directory containing the
            // map file.
            if (file != null && !new File(file).isAbsolute()) {
                // For example, "../html/a.html" in /doc/mapfiles/x.map becomes /doc/html/a.html.
                file = file.replace('/', File.separatorChar);
                file = new File(fMapFile.getParent(), file).getCanonicalPath();
            }
        } catch (FileNotFoundException foe) {
            System.out.println("Invalid map file path: " + fMapFile.getPath());
        } catch (IOException ioe) {
            System.out.println("Map parse error: " + ioe);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        
        return file;
    }

    public File getFile() {
        return fMapFile;
    }
}
