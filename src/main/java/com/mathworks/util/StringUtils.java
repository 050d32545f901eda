package com.mathworks.util;

import java.io.File;
import java.util.Locale;

/**
 * String helpers: quoting for the engine's language, replacing and finding with or without
 * case, converting paths between Java's '/' form and the platform's, and marking up text.
 */
public final class StringUtils
{
    private StringUtils() { }

    /** Doubles each single quote, so the text can stand between quotes in an engine command. */
    public static String quoteSingleQuotes(String text)
    {
        return replaceAllStrings(text, "'", "''");
    }

    /** Replaces every occurrence of from (not empty) with to, left to right. */
    public static String replaceAllStrings(String text, String from, String to)
    {
        StringBuffer result = new StringBuffer(text.length());
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) != -1) {
            result.append(text, start, found).append(to);
            start = found + from.length();
        }
        return result.append(text.substring(start)).toString();
    }

    /** The index of the first find in text at or after start, or -1. */
    public static int indexOf(String text, String find, int start, boolean caseSensitive)
    {
        if (caseSensitive)
            return text.indexOf(find, start);
        for (int i = Math.max(start, 0); i + find.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, find, 0, find.length()))
                return i;
        }
        return -1;
    }

    /** True if text holds prefix at offset. */
    public static boolean startsWith(String text, String prefix, int offset, boolean caseSensitive)
    {
        return text.regionMatches(!caseSensitive, offset, prefix, 0, prefix.length());
    }

    /** A path with Java's '/' separators turned into the platform's. */
    public static String fromJavaPath(String path)
    {
        return path.replace('/', File.separatorChar);
    }

    /** A path with the platform's separators turned into '/'. */
    public static String toJavaPath(String path)
    {
        return path.replace(File.separatorChar, '/');
    }

    /** A file name in the form shown to the user: with the platform's separators. */
    public static String xlate(String name)
    {
        return fromJavaPath(name);
    }

    /**
     * The name of the file's translation for the default locale, when there is one: the name
     * with "_" and the locale (then the language alone) before its extension, as in
     * "info_ja.xml". Otherwise filename itself.
     */
    public static String getLocalizedFilename(String filename)
    {
        Locale locale = Locale.getDefault();
        String[] suffixes = { locale.toString(), locale.getLanguage() };
        int dot = filename.lastIndexOf('.');
        if (dot < filename.lastIndexOf(File.separatorChar) || dot < filename.lastIndexOf('/'))
            dot = -1;
        String base = dot == -1 ? filename : filename.substring(0, dot);
        String extension = dot == -1 ? "" : filename.substring(dot);
        for (int i = 0; i < suffixes.length; i++) {
            if (suffixes[i].length() == 0)
                continue;
            String localized = base + "_" + suffixes[i] + extension;
            if (new File(localized.trim()).isFile())
                return localized;
        }
        return filename;
    }

    /**
     * Puts before and after around each occurrence of target in text.
     *
     * @param ignoreCase   match target in any case
     * @param wholeWords   match only where target is not part of a longer word
     * @param outsideTags  leave markup ("&lt;...&gt;") alone
     * @param bodyOnly     when text has a "&lt;body" tag, leave everything before it alone
     */
    public static String surroundText(String text, String target, String before, String after,
                                      boolean ignoreCase, boolean wholeWords,
                                      boolean outsideTags, boolean bodyOnly)
    {
        if (target == null || target.length() == 0)
            return text;
        int pos = 0;
        if (bodyOnly) {
            int body = indexOf(text, "<body", 0, false);
            if (body != -1)
                pos = body;
        }
        StringBuffer result = new StringBuffer(text.length());
        result.append(text, 0, pos);
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (outsideTags && c == '<') {
                int close = text.indexOf('>', pos);
                int end = close == -1 ? text.length() : close + 1;
                result.append(text, pos, end);
                pos = end;
            } else if (text.regionMatches(ignoreCase, pos, target, 0, target.length())
                       && (!wholeWords || isWordBoundary(text, pos, pos + target.length()))) {
                result.append(before).append(text, pos, pos + target.length()).append(after);
                pos += target.length();
            } else {
                result.append(c);
                pos++;
            }
        }
        return result.toString();
    }

    /**
     * The text with &, <, >, " and ' replaced by entities, for use inside HTML; "" for null. For
     * example, "1.0<b>" becomes "1.0&lt;b&gt;".
     */
    public static String escapeHtml(String text)
    {
        if (text == null)
            return "";
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append("&quot;"); break;
                case '\'': result.append("&#39;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isWordBoundary(String text, int start, int end)
    {
        return (start == 0 || !Character.isLetterOrDigit(text.charAt(start - 1)))
            && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)));
    }
}
