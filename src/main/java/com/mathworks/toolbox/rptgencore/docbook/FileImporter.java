package com.mathworks.toolbox.rptgencore.docbook;

import com.mathworks.toolbox.rptgencore.GenerationDisplayClient;
import com.mathworks.toolbox.rptgencore.output.OutputFormat;
import com.mathworks.widgets.CodeAsXML;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileImporter
{
    public static final String TEXT = "text";
    public static final String PARA_LB = "para-lb";
    public static final String PARA_EMPTYROW = "para-emptyrow";
    public static final String HONORSPACES   = "honorspaces";
    public static final String FIXEDWIDTH    = "fixedwidth";
    public static final String DOCBOOK       = "docbook";
    public static final String EXTERNAL      = "external";
    public static final String CODE          = "code_highlighted";

    // markers delimiting the name of an external file to import
    // after the XSLT transform
    private static final String IMPORT_PRE = "-rG-ImPoRt-BeGiN-";
    private static final String IMPORT_END = "-Rg-iMpOrT-eNd-";

    private static final int POST_TYPE_HTML = 1;
    private static final int POST_TYPE_RTF  = 2;

    public static Node importFile(String importType, String fullPathName,
            Document parentDoc)
    throws Exception
    {
        if (importType.equals(TEXT))        
            return importText(fullPathName, parentDoc);
        else if (importType.equals(PARA_LB))
            return importLineDelimitedText(fullPathName, parentDoc);
        else if (importType.equals(PARA_EMPTYROW))
            return importBlankLineDelimitedText(fullPathName, parentDoc);
        else if (importType.equals(HONORSPACES))
            return importWrappedText(fullPathName, parentDoc, "literallayout");
        else if (importType.equals(FIXEDWIDTH))
            return importWrappedText(fullPathName, parentDoc, "programlisting");
        else if (importType.equals(DOCBOOK))
            return importDocBook(fullPathName, parentDoc);
        else if (importType.equals(EXTERNAL))
            return importExternalFile(fullPathName, parentDoc);
        else if (importType.equals(CODE))
            return CodeAsXML.xmlize(parentDoc, new File(fullPathName));
        else return null;
    }
    
    public static DocumentFragment importText(String fname, Document parentDoc)
    throws Exception
    {
        DocumentFragment docfrag = parentDoc.createDocumentFragment();
        
        BufferedReader file = new BufferedReader( new FileReader(fname));
        String line = file.readLine();
        while(line != null)
        {
            docfrag.appendChild( parentDoc.createTextNode(line+"\n") );
            line = file.readLine();
        }
        file.close();
        return docfrag;        
    }
    
    public static DocumentFragment importLineDelimitedText(String fname, Document parentDoc)
    throws Exception
    {
        DocumentFragment docfrag = parentDoc.createDocumentFragment();
        
        BufferedReader file = new BufferedReader( new FileReader(fname));
        String line = file.readLine();
        Element elem;
        while(line != null)
        {
            if (line.length()>0)
            {
                elem = parentDoc.createElement("para");
                elem.appendChild( parentDoc.createTextNode(line) );
                docfrag.appendChild(elem);
            }
            line = file.readLine();
        }
        file.close();
        return docfrag;        
    }
    
    public static DocumentFragment importBlankLineDelimitedText(String fname, Document parentDoc)
    throws Exception
    {
        DocumentFragment docfrag = parentDoc.createDocumentFragment();
        
        BufferedReader file = new BufferedReader( new FileReader(fname));
        String line = file.readLine();
        Element elem = parentDoc.createElement("para");
        boolean isLastEmpty = true;
        while(line != null)
        {
            if (line.length()==0)
            {
                // start a new para at the first blank line
                // following text
                if (!isLastEmpty)
                {
                    docfrag.appendChild(elem);
                    elem = parentDoc.createElement("para");
                    isLastEmpty = true;
                }
            }
            else
            {
                isLastEmpty = false;
                elem.appendChild( parentDoc.createTextNode(line+"\n") );
            }
            line = file.readLine();
        }
        file.close();
        if (!isLastEmpty)
        {
            docfrag.appendChild(elem);
        }
        
        return docfrag;        
    }
    
    public static Element importWrappedText(String fname, Document parentDoc, String tag)
    throws Exception
    {
        Element elem = parentDoc.createElement(tag);
        elem.appendChild( importText(fname, parentDoc) );
        elem.setAttribute("xml:space", "preserve");
        return elem;
    }
    
    public static Node importDocBook(String fname, Document parentDoc)
    throws Exception
    {
        return importDocBook(new File(fname), parentDoc);
    }
    
    public static Node importDocBook(File fileObj, Document parentDoc)
    throws Exception
    {
        DocumentBuilderFactory docfact = DocumentBuilderFactory.newInstance();
        docfact.setValidating(false);
        DocumentBuilder docbuild = docfact.newDocumentBuilder();
        Document subDoc = docbuild.parse(fileObj);
        Element docs = subDoc.getDocumentElement();
        return parentDoc.importNode(docs, true);
    }

    /**
     * Writes a tag in the generated file that will be replaced with
     * the contents of the named external file during import process.
     *
     * @param fname Name of the file to import.
     * @return Tag that indicates where the file will go.
     */
    public static String importExternalFile(String fname)
    {
        // Build the import string.
        StringBuffer sb = new StringBuffer();
        sb.append(" ").append(IMPORT_PRE).append(" ");
        sb.append(fname).append(" ");
        sb.append(IMPORT_END).append(" ");
        return sb.toString();
    }
    
    /**
     * Writes a tag in the generated file that will be replaced with
     * the contents of the named external file during import process.
     *
     * @param fname Name of the file to import.
     * @return Node indicating where the file will go.
     */
    public static Node importExternalFile(String fname, Document parentDoc)
    {
        return parentDoc.createTextNode(importExternalFile(fname));
    }
    
    /**
     * Scans the given file for markers indicating external files to
     * insert and replaces those markers with the contents of the
     * external file.  This is intended to be used on the output of
     * operations that don't supply a way for inserting external files
     * (e.g. RTF and HTML output methods).  The marker must have been
     * created by <CODE>importExternalFile()</CODE>.  The marker is
     * replaced, and any text before or after the marker is left
     * intact.  The new file is written to "[originalname].tmp", the
     * original is written to "[originalname].bak", and finally the
     * ".tmp" file is renamed to the original file name.
     * <P>
     * If, for some reason, the method fails to backup the original
     * file or rename the tempoary file to the original file name, an
     * error message is generated and the merged file is saved as
     * "[originalname].tmp". If this occurs, manual intervention is
     * required to complete the renaming process.
     *
     * @param filename The name of the output file to scan.
     */
    public static boolean scanDocumentForImports(String filename)
    {
        return scanDocumentForImports(new File(filename));
    }

      
    /**
     * @see #scanDocumentForImports(String filename)
     */
    public static boolean scanDocumentForImports(File oldFile)
    {
        // Find absolute name (for resolving links).
        String oldName;
        try
        {
            oldName = oldFile.getCanonicalPath();
        }
        catch (IOException e)
        {
            // Fall back to the absolute name.
            oldName = oldFile.getAbsolutePath();
        }

        // Temporary file.
        File newFile = new File(oldName + ".tmp");
    
        boolean madeImport=false;

        // Open streams.
        FileReader reader = null;
        FileWriter writer = null;
        try
        {
            reader = new FileReader(oldFile);
            writer = new FileWriter(newFile);
            madeImport = scanDocumentForImports(reader, writer, findImportType(oldFile));
        } 
        catch (Exception e)
        {
            GenerationDisplayClient.staticAddMessage("Could not import into file '" + oldFile.getName() + "' (post-conversion)", 2);
            GenerationDisplayClient.staticAddMessage(e.getMessage(), 5);
        }

        // Close readers/writers.
        try
        {
            reader.close();
        } 
        catch (Exception e)
        {
            GenerationDisplayClient.staticAddMessage(e.getMessage(), 5);
        }

        try
        {
            writer.close();
        } 
        catch (Exception e)
        {
            GenerationDisplayClient.staticAddMessage(e.getMessage(), 5);
        }

        if (madeImport)
        {
            // Rename original file to backup.
            File oldBackFile = new File(oldName + ".bak");
            boolean canRename = true;
            if (oldBackFile.exists())
            {
                canRename = oldBackFile.delete();
                if (!canRename)
                {
                    GenerationDisplayClient.staticAddMessage("Unable to delete '" + oldBackFile.getAbsolutePath() + "'", 5);
                }
            }

            if (canRename)
            {
                canRename = oldFile.renameTo(oldBackFile);
            }
            else
            {
                GenerationDisplayClient.staticAddMessage("Unable to rename '" + oldFile.getAbsolutePath() + "' to '" + oldBackFile.getAbsolutePath() + "'.  Deleting instead.", 5);
                canRename = oldFile.delete();
                if (!canRename)
                {
                    GenerationDisplayClient.staticAddMessage("Unable to delete '" + oldFile.getAbsolutePath() + "'", 5);
                }
            }


            // Rename tempoary file to original file.
            if (canRename)
            {
                try
                {
                    canRename = newFile.renameTo(new File(oldName));
                } 
                catch (Exception e)
                {
                    canRename = false;
                    GenerationDisplayClient.staticAddMessage(e.getMessage(), 5);
                }
            }

            // Report a failure to rename.
            if (!canRename)
            {
                GenerationDisplayClient.staticAddMessage("Could not rename merged file '" + newFile.getAbsolutePath() + "' to '" + oldName + "'", 2);
            }
        }

        return madeImport;
    }

    private static int findImportType(File oldFile)
    {
        int postType=0;
        String fname = oldFile.getAbsolutePath().toLowerCase();
        if (fname.endsWith(".html"))
            postType = POST_TYPE_HTML;
        else if (fname.endsWith(".rtf"))
            postType = POST_TYPE_RTF;
        else if (fname.endsWith(OutputFormat.getExtension("html").toLowerCase()))
            postType = POST_TYPE_HTML;
        else if (fname.endsWith(OutputFormat.getExtension("rtf97").toLowerCase()))
            postType = POST_TYPE_RTF;
        else if (fname.endsWith(OutputFormat.getExtension("html-dsssl").toLowerCase()))
            postType = POST_TYPE_HTML;
        return postType;
    }
    
    /**
     * @see #scanDocumentForImports(String filename)
     */
    public static boolean scanDocumentForImports(Reader reader, Writer writer, int postType)
    throws Exception
    {
        boolean madeImport = false;

        // marker scanning variables
        int i1;
        int i2;
        BufferedReader bufReader = new BufferedReader(reader);
        BufferedWriter bufWriter = new BufferedWriter(writer);
        int preLen = IMPORT_PRE.length();
        int endLen = IMPORT_END.length();

        // Loop on all lines.
        String line = bufReader.readLine();
        String nextLine;
        int bytesChanged = 0;
        int filePos = 0;
        while (line != null)
        {
            i1 = line.indexOf(IMPORT_PRE);
            // if line has no import markers, write it out
            // and proceed to next line
            if (i1 < 0)
            {
                bufWriter.write(line);
                bufWriter.newLine();
                line = bufReader.readLine();
            }
            // start marker found - look for the end marker
            // on the same line
            else
            {
                i2 = line.indexOf(IMPORT_END, i1);
                if (i2 > i1)
                {
                    // write start of line before marker
                    bufWriter.write(line.substring(0, i1));
                    
                    // get file name to import
                    String fname = line.substring(i1 + preLen, i2).trim();
                    
                    try
                    {
                        // scan based on file extension
                        if (postType == POST_TYPE_HTML)
                            importHTML(fname, bufWriter);
                        else if (postType == POST_TYPE_RTF)
                            importRTF(fname, bufWriter);
                        
                        madeImport = true;
                    }
                    catch (Exception e)
                    {
                        GenerationDisplayClient.staticAddMessage("Could not import file '" + fname + "' (post-conversion)", 2);
                        GenerationDisplayClient.staticAddMessage(e.getMessage(), 5);
                    }
                    
                    // get rest of line and proceed to parsing
                    // next from there
                    line = line.substring(i2 + endLen);
                }
                
                // if we couldn't get the END marker (it was on
                // next line), cat next line to line and proceed
                else
                {
                    nextLine = bufReader.readLine();
                    if (nextLine == null)
                    {
                        // we reached end of stream without finding
                        // end marker - just write what we have
                        // and escape the loop
                        bufWriter.write(line);
                        line = nextLine;
                    }
                    else
                    {
                        line = line + nextLine;
                    }
                }
            }
        }
        bufReader.close();
        bufWriter.close();
        return madeImport;
    }
    
    private static void importHTML(String fname, BufferedWriter bufferedWriter)
    throws Exception
    {
        BufferedReader bufferedReader;

        // Open input stream.
        bufferedReader = new BufferedReader(new FileReader(fname));
        String line = bufferedReader.readLine();
        while (line != null)
        {
            // Write original line and check next line.
            bufferedWriter.write(line);
            bufferedWriter.newLine();
            line = bufferedReader.readLine();
        }
        bufferedReader.close();

    }
    
    private static void importRTF(String fname, BufferedWriter bufferedWriter)
    throws Exception
    {
        // INCLUDETEXT field referencing the external file
        bufferedWriter.write("{\\field{\\*\\fldinst { INCLUDETEXT \"");

        char myChar;
        for(int i=0; i<fname.length(); i++)
        {
            myChar = fname.charAt(i);
            bufferedWriter.write(myChar);
            // the RTF escape character needs to be escaped in the
            // INCLUDETEXT path name
            if (myChar == '\\')
                bufferedWriter.write(myChar);
        }
        bufferedWriter.write("\" \\\\c MSRTF }}}");
    }
    
}
