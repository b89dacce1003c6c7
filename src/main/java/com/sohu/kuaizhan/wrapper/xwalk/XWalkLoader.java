/*
 * Keeps the Crosswalk runtime package in app storage: isXwalkActived checks whether the file
 * exists, and loadFromRemote fetches it on a new thread so the network call stays off the caller's
 * thread.
 */
package com.sohu.kuaizhan.wrapper.xwalk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the Crosswalk runtime, from the manifest's xwalkUrl, into the app's files. */
public class XWalkLoader {
    private static final String RUNTIME = "xwalk_runtime.apk";

    public static boolean isXwalkActived(Context context) {
        // Presence alone counts; contents are not checked.
        return new File(context.getFilesDir(), RUNTIME).exists();
    }

    public static void loadFromRemote(final Context context) {
        new Thread() {
            @Override
            public void run() {
                File runtime = new File(context.getFilesDir(), RUNTIME);
                // Written under another name first, so a broken download never counts as active.
                File part = new File(runtime.getPath() + ".part");
                try {
                    String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("xwalkUrl");
                    // Both streams close here, before the rename, so the file is complete when
                    // renamed.
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    part.renameTo(runtime);
                } catch (Exception e) {
                    // Missing meta-data, network and file errors are all only logged; the thread
                    // then ends.
                    LogUtils.d("xwalk download failed: " + e);
                }
            }
        }.start();
    }
}
