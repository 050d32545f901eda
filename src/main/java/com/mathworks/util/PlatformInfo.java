package com.mathworks.util;

/**
 * Answers questions about the platform and the Java VM the desktop runs on,
 * from the {@code os.name}, {@code java.version} and {@code java.vendor}
 * system properties.
 * <p>
 * Platform codes: 0 Macintosh, 1 Windows, 2 Unix. Appearance codes: 0 Windows,
 * 1 Motif (X Windows), 2 Macintosh. Vendor codes: 0 other, 1 Microsoft, 2 Apple.
 */
public final class PlatformInfo
{
    private static final String sOS = System.getProperty("os.name", "").toLowerCase();
    private static final String sVendor = System.getProperty("java.vendor", "").toLowerCase();
    private static final int sVersion = parseVersion(System.getProperty("java.version", "0"));

    private PlatformInfo() { }

    /** The Java version as one number: 1.3 gives 3, 1.4 gives 4, 5 and later their feature number. */
    private static int parseVersion(String version)
    {
        String[] parts = version.split("[._-]");
        try {
            int first = Integer.parseInt(parts[0]);
            if (first == 1 && parts.length > 1)
                return Integer.parseInt(parts[1]);
            return first;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getPlatform()
    {
        if (isMacintosh())
            return 0;
        return isWindows() ? 1 : 2;
    }

    public static boolean isMacintosh() { return sOS.startsWith("mac"); }

    public static boolean isMacOSX_1() { String v = System.getProperty("os.version", ""); return sOS.startsWith("mac os x") && (v.equals("10.1") || v.startsWith("10.1.")); }

    public static boolean isWindows() { return sOS.startsWith("windows"); }

    public static boolean isWindowsXP() { return sOS.equals("windows xp"); }

    public static boolean isUnix() { return !isWindows() && !isMacintosh(); }

    public static boolean isLinux() { return sOS.startsWith("linux"); }

    public static boolean isXWindows() { return isUnix(); }

    public static int getAppearance()
    {
        switch (getPlatform()) {
            case 0: return 2;
            case 1: return 0;
            default: return 1;
        }
    }

    /** The Windows XP visual style is used on Windows XP with Java 1.4.2 or later. */
    public static boolean useWindowsXPAppearance() { return isWindowsXP() && sVersion >= 4; }

    /** The Windows XP colour scheme: 0 blue, 1 olive green, 2 silver. */
    public static int getWindowsXPScheme()
    {
        Object scheme = java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName");
        if ("HomeStead".equals(scheme))
            return 1;
        if ("Metallic".equals(scheme))
            return 2;
        return 0;
    }

    public static int getVendor()
    {
        if (sVendor.startsWith("microsoft"))
            return 1;
        if (sVendor.startsWith("apple"))
            return 2;
        return 0;
    }

    public static int getVersion() { return sVersion; }

    public static boolean isVersion118() { return sVersion >= 1; }

    public static boolean isVersion2() { return sVersion >= 2; }

    public static boolean isVersion13() { return sVersion >= 3; }

    public static boolean isVersion14() { return sVersion >= 4; }

    public static boolean isMicrosoftVM() { return getVendor() == 1; }

    public static boolean isSgiVM() { return sVendor.startsWith("silicon graphics"); }

    public static boolean isHpVM() { return sVendor.startsWith("hewlett-packard"); }

    public static boolean isBlackdownVM() { return sVendor.startsWith("blackdown"); }
}
