package com.mathworks.installer;

/**
 * The kind of licence the installation is made under, as the installer's start found it: a demo,
 * a student licence, or any other.
 */
final class licenseUtil {

    static final String DEMO = "demo";
    static final String STUDENT = "student";

    private static String sKind = "";

    private licenseUtil() {
    }

    static void setKind(String kind) {
        sKind = kind == null ? "" : kind;
    }

    static boolean isDemo() {
        return sKind.equals(DEMO);
    }

    static boolean isStudent() {
        return sKind.equals(STUDENT);
    }
}
