package com.mathworks.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: existence, absolute names, reading a whole file, copying streams, M-file names
 * and shortening long paths for menus.
 */
public final class FileUtils
{
    private FileUtils() { }

    public static boolean fileExists(String filename)
    {
        return filename != null && new File(filename).exists();
    }

    public static boolean fileExists(File file)
    {
        return file != null && file.exists();
    }

    public static String absolutePathname(String filename)
    {
        return new File(filename).getAbsolutePath();
    }

    /** A path with Java's '/' separators turned into the platform's. */
    public static String fromJavaPath(String path)
    {
        return StringUtils.fromJavaPath(path);
    }

    /** A path with the platform's separators turned into '/'. */
    public static String toJavaPath(String path)
    {
        return StringUtils.toJavaPath(path);
    }

    /**
     * The name of the file's translation for the default locale, when there is one (see
     * {@link StringUtils#getLocalizedFilename}); otherwise filename itself.
     */
    public static String getLocalizedFilename(String filename)
    {
        return StringUtils.getLocalizedFilename(filename);
    }

    /** True for the name of an M-file (ending in ".m"). */
    public static boolean isMFile(String filename)
    {
        return filename != null && filename.endsWith(".m");
    }

    /** The file's text in the platform's encoding, or null when it cannot be read. */
    public static String getFileContents(String filename)
    {
        try {
            InputStream in = new FileInputStream(filename);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copyStream(in, bytes);
                return bytes.toString();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies everything left in in to out; closes neither. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            out.write(buffer, 0, count);
    }

    /** The same as {@link #truncatePathname(String, int, int)} keeping the first folder. */
    public static String truncatePathname(String path, int maxLength)
    {
        return truncatePathname(path, maxLength, 1);
    }

    /**
     * A path of at most maxLength characters where possible: the first keepFolders folders, then
     * "...", then as many of the last names as fit. The file name itself is always kept.
     * For example "/home/me/work/project/data/run.fig" shortened to 25 keeping 1 folder gives
     * "/home/.../data/run.fig".
     */
    public static String truncatePathname(String path, int maxLength, int keepFolders)
    {
        if (path == null || path.length() <= maxLength)
            return path;
        String separators = "/" + File.separatorChar;
        // the end of the kept head: after the root and keepFolders names
        int headEnd = 0;
        while (headEnd < path.length() && separators.indexOf(path.charAt(headEnd)) != -1)
            headEnd++;
        for (int i = 0; i < keepFolders; i++) {
            int next = nextSeparator(path, headEnd, separators);
            if (next == -1)
                return path;
            headEnd = next + 1;
        }
        String head = path.substring(0, headEnd);
        // the start of the kept tail: the file name, then whole folders while they fit
        int tailStart = lastSeparator(path, path.length() - 1, separators);
        if (tailStart < headEnd)
            return path;
        while (true) {
            int previous = lastSeparator(path, tailStart - 1, separators);
            if (previous < headEnd
                || head.length() + 3 + (path.length() - previous) > maxLength)
                break;
            tailStart = previous;
        }
        return head + "..." + path.substring(tailStart);
    }

    private static int nextSeparator(String path, int from, String separators)
    {
        for (int i = from; i < path.length(); i++) {
            if (separators.indexOf(path.charAt(i)) != -1)
                return i;
        }
        return -1;
    }

    private static int lastSeparator(String path, int from, String separators)
    {
        for (int i = from; i >= 0; i--) {
            if (separators.indexOf(path.charAt(i)) != -1)
                return i;
        }
        return -1;
    }
}
