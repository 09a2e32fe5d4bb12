/*
 * Turns XML into annotated model objects with XStream and back. Both parse methods build a parser
 * whose type permissions allow the target class hierarchy and its package tree. They then read
 * either an assets file or a stream supplied by the caller.
 */
package com.pelletro.power.utils;

import android.content.Context;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析XML字符串工具类
 */

public class XmlUtils {

    @SuppressWarnings("unchecked")
    public static <T> T parseFromXml(Context context, Class<T> dClass, String pathName) throws IOException {
        XStream xStream = createParser(dClass);
        xStream.processAnnotations(dClass);
        // Only this overload skips unknown elements; in the stream overload an unknown node makes
        // parsing throw.
        xStream.ignoreUnknownElements();//忽略未知元素，未知的xml节点不解析
        // pathName is relative to the app's assets; try-with-resources closes the stream, while
        // the stream overload leaves closing to the caller.
        try (InputStream inputStream = context.getAssets().open(pathName)) {
            return (T) xStream.fromXML(inputStream);//解析XML字符串获取返回类
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseFromXml(Class<T> tClass, InputStream inputStream) {
        XStream xStream = createParser(tClass);
        xStream.processAnnotations(tClass);
        return (T) xStream.fromXML(inputStream);
    }

    private static XStream createParser(Class<?> type) {
        XStream xStream = new XStream();
        // Default security is set up first, and the allow rules that follow widen it for the
        // target types.
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypeHierarchy(type);
        String name = type.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            // Example: for com.pelletro.power.xmlbean.ConfigedDid this allows
            // "com.pelletro.power.xmlbean.**", which includes subpackages. A class in the default
            // package gets no wildcard.
            xStream.allowTypesByWildcard(new String[]{name.substring(0, dot) + ".**"});
        }
        return xStream;
    }

    public static String toXml(Object model) {
        XStream xStream = new XStream();
        xStream.processAnnotations(model.getClass());
        return xStream.toXML(model);
    }

}
