/*
 * Returns a new random UUID in its standard 36-character text form.
 */
package cn.teltevex.aflibraries.utils;

import java.util.UUID;

public class UuidUtils {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
