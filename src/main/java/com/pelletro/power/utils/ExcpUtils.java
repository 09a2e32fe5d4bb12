/*
 * Helpers that throw a checked Exception carrying the caller's message; a null or empty message is
 * itself treated as an error and produces a different exception.
 */
package com.pelletro.power.utils;

public class ExcpUtils {

    public static void throwExpIfFalse(boolean expression, String excpMsg) throws Exception {
        // Throws when the message is empty even if the expression is true; a true expression with
        // a message returns normally.
        if (hasLength(excpMsg) && expression == false) {
            throw new Exception(excpMsg);
        } else if (!hasLength(excpMsg)) {
            throw new Exception(String.format("调用throwExpIfFalse方法的msg不能为空:%s", excpMsg));
        }
    }

    public static void throwExp(String excpMsg) throws Exception {
        if (hasLength(excpMsg)) {
            throw new Exception(excpMsg);
        } else {
            // The method name is taken from the current thread's stack trace and appended directly
            // to the class's simple name.
            throw new Exception(String.format("方法%s的参数不能为空:%s", ExcpUtils.class.getSimpleName() +
                    Thread.currentThread().getStackTrace()[1].getMethodName(), excpMsg));
        }
    }

    private static boolean hasLength(CharSequence str) {
        return (str != null && str.length() > 0);
    }
}
