// Stand-in for the push service's SDK (a service that can't be had here).
package com.sohu.kzpush.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
