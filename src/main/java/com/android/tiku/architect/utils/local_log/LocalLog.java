/*
 * Appends timestamped, level-tagged lines to a file and can also echo them to logcat. init must
 * run first: before it, both the file and the logcat flag are unset, so nothing is written
 * anywhere. Each write creates any missing folders, opens the file in append mode, writes one line
 * plus any stack trace, and closes the file. It does this under the class lock, so lines from
 * different threads do not interleave.
 */
package com.android.tiku.architect.utils.local_log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log kept in a file on the device (by default QuestionBank/log/local_log.txt on external storage), so that
 * what happened on a user's device can be read later.
 */
public class LocalLog {

    private static final String DEFAULT_DIR = "QuestionBank" + File.separator + "log";
    private static final String DEFAULT_FILE = "local_log.txt";

    /**
     * Both fields are set only by init and read by write. The two methods are static and
     * synchronized, so they share the same class lock.
     */
    private static File sFile;
    private static boolean sPrintToLogcat;

    private LocalLog() {
    }

    /**
     * @param dir directory, null for the default one on external storage
     * @param fileName file name, null for "local_log.txt"
     * @param printToLogcat also print each line to logcat
     */
    public static synchronized void init(String dir, String fileName, boolean printToLogcat) {
        // The directory is not created here; write creates it the first time a line is logged.
        File folder = dir != null ? new File(dir) : new File(Environment.getExternalStorageDirectory(), DEFAULT_DIR);
        sFile = new File(folder, fileName != null ? fileName : DEFAULT_FILE);
        sPrintToLogcat = printToLogcat;
    }

    public static void d(Object tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(Object tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(Object tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(Object tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(Object tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    private static synchronized void write(int level, Object tag, String msg, Throwable tr) {
        // Same tag rule as LogUtils.tagOf, except that null maps to "LocalLog".
        String tagName = tag == null ? "LocalLog" : tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        if (sPrintToLogcat) {
            Log.println(level, tagName, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
        }
        if (sFile == null) {
            return;
        }
        PrintWriter out = null;
        try {
            File folder = sFile.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            // With append set to true, each call adds to the lines already in the file instead of
            // replacing them.
            out = new PrintWriter(new FileWriter(sFile, true));
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + "VDIWE".charAt(level - Log.VERBOSE) + "/" + tagName + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            // A failed write is reported to logcat and then ignored, so logging never throws to
            // its caller.
            Log.w("LocalLog", "cannot write " + sFile, e);
        } finally {
            // Closing the writer flushes the line to the file. out stays null only when the
            // FileWriter constructor threw.
            if (out != null) {
                out.close();
            }
        }
    }
}
