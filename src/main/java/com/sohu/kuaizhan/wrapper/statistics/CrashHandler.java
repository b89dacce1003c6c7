/*
 * Crash logging in two steps: getInstance returns one shared handler, and enableCrashHanlder
 * installs it as the default uncaught-exception handler, remembering the previous one. On a crash
 * it appends the trace, then passes the crash on so the usual handling still happens.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import android.content.Context;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception's stack trace to crash.log in the app's files, then hands it on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        // Application context so no activity is kept; replaced on each call.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void enableCrashHanlder(boolean enable) {
        // The check stops a second call from saving this handler as its own predecessor, which
        // would loop.
        if (enable && Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            LogUtils.d("crash log not written: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
