package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.regex.Pattern;

/**
 * Opens M-files in the editor. The editor belongs to the engine, so each request is sent to it as
 * an edit or opentoline command; finding (or adding) a function in a file is done here.
 */
public class MLEditorServices {

    private static final String NEWLINE = System.getProperty("line.separator");

    /**
     * Opens the file at the line; line 0 or less opens it where the editor left it.
     */
    public static void openDocumentToLine(String fileName, int lineNumber) {
        if (lineNumber > 0)
            eval("opentoline('" + StringUtils.quoteSingleQuotes(fileName) + "', " + lineNumber + ")");
        else
            eval("edit('" + StringUtils.quoteSingleQuotes(fileName) + "')");
    }

    /**
     * Opens the file, at the line only if goToLine is set.
     *
     * @param highlight whether the line is to stand out; the engine's editor marks the line it
     *        opens to
     */
    public static void openDocumentToLine(String fileName, int lineNumber, boolean highlight, boolean goToLine) {
        openDocumentToLine(fileName, goToLine ? lineNumber : 0);
    }

    /**
     * Opens the file at the line and column of an error message.
     *
     * @param highlight whether the line is to stand out; the engine's editor marks the line it
     *        opens to
     * @param tabSize the tab width the column was counted with
     */
    public static void openDocumentToLine(String fileName, int lineNumber, boolean highlight, int column,
                                          int tabSize) {
        eval("opentoline('" + StringUtils.quoteSingleQuotes(fileName) + "', " + lineNumber + ", " + column + ")");
    }

    /**
     * Opens the file at the function with this name; functionName may carry its argument list,
     * for example "plot_Callback(h)". A file without such a function gets it appended, after the
     * comment when there is one, and opens at it.
     */
    public static void openDocumentToFunction(String fileName, String functionName, String comment) {
        int paren = functionName.indexOf('(');
        String name = (paren < 0 ? functionName : functionName.substring(0, paren)).trim();
        Pattern declaration = Pattern.compile("\\s*function\\b.*\\b" + Pattern.quote(name) + "\\s*($|[(%;,])");
        int line = 0;
        int count = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            try {
                for (String text = reader.readLine(); text != null && line == 0; text = reader.readLine()) {
                    count++;
                    if (declaration.matcher(text).lookingAt())
                        line = count;
                }
            } finally {
                reader.close();
            }
            if (line == 0) {
                Writer writer = new FileWriter(fileName, true);
                try {
                    writer.write(NEWLINE);
                    line = count + 2;
                    if (comment != null) {
                        writer.write(comment + NEWLINE);
                        line++;
                    }
                    writer.write("function " + functionName + NEWLINE);
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            System.err.println("Cannot find " + name + " in " + fileName + ": " + e.getMessage());
        }
        openDocumentToLine(fileName, line);
    }

    /**
     * Opens a new file holding the text. The engine's editor opens files only, so the text goes
     * into a new untitled file in the temporary folder first.
     */
    public static void newDocument(String text) {
        try {
            File file = File.createTempFile("Untitled", ".m");
            Writer writer = new FileWriter(file);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
            openDocumentToLine(file.getPath(), 0);
        } catch (IOException e) {
            System.err.println("Cannot make a new M-file: " + e.getMessage());
        }
    }

    /**
     * Asks the editor to show the file's current contents. This program holds no open documents
     * of its own and the editor is the engine's, which takes only open requests; so the file is
     * opened when openIfClosed is set, and otherwise no request is sent.
     */
    public static void reloadDocument(String fileName, boolean openIfClosed) {
        if (openIfClosed)
            openDocumentToLine(fileName, 0);
    }

    private static void eval(String command) {
        new Matlab().evalConsoleOutput(command + ";");
    }
}
