// Stand-in for the diagnostic logging library's logger factory (com.actia.diaglogging, not served by
// any registry).
package com.actia.diaglogging;

public class LogManager {

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
