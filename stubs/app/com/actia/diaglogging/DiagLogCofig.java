// Stand-in for the diagnostic logging library's settings (com.actia.diaglogging, not served by any
// registry).
package com.actia.diaglogging;

/** Where the diagnostic logs go, relative to external storage. */
public class DiagLogCofig {
    private static String logFilePath = "DIAG";

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static String getLogFilePath() {
        return logFilePath;
    }
}
