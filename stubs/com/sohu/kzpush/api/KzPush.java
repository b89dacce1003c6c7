// Stand-in for the push service's SDK (a service that can't be had here): keeps the ids it was
// initialised with and the registered user.
package com.sohu.kzpush.api;

import android.content.Context;

import com.sohu.kzpush.exception.KzPushException;
import com.sohu.kzpush.utils.StringUtil;

public class KzPush {
    public static boolean debug;
    public static long pushId;
    public static String pushKey;
    public static String user;

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void initialize(Context context, long id, String key) throws KzPushException {
        if (StringUtil.isEmpty(key)) {
            throw new KzPushException("no push key");
        }
        pushId = id;
        pushKey = key;
    }

    public static void registerUser(String userId) throws KzPushException {
        if (pushKey == null) {
            throw new KzPushException("not initialized");
        }
        user = userId;
    }

    public static void unregisterUser(String userId) {
        if (userId.equals(user)) {
            user = null;
        }
    }
}
