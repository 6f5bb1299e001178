/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report to the log
 * and to a file, then passes the exception on to whatever handler was installed before. init must
 * be called once to install it, and it stores the earlier handler for chaining. Each report holds
 * the time, device fields, thread name and stack trace, and the same text goes to logcat and to a
 * new file under filesDir/crash.
 */
package com.zy.game.sdk.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：把崩溃信息（时间、设备、堆栈）写到 filesDir/crash/ 并打日志，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static CrashHandler instance;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the handler does not hold on to an activity, and it
        // is set before the handler is installed, so saveCrashInfo has it.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 再次 init 时不能把自己当成原来的处理器，否则会无限递归
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is saved before delegating. If no earlier handler existed, nothing further
        // happens after saving.
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        Date now = new Date();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The same Date is used for the report's time line and the file name, so the two match.
        printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        printWriter.println("manufacturer=" + Build.MANUFACTURER);
        printWriter.println("model=" + Build.MODEL);
        printWriter.println("osVersion=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        printWriter.println("thread=" + thread.getName());
        ex.printStackTrace(printWriter);
        // Closing the PrintWriter flushes it, so writer.toString() holds the full stack trace.
        printWriter.close();
        String info = writer.toString();
        Log.e(TAG, info);

        FileOutputStream fos = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            // The mkdirs result is ignored, and a failure to create the directory surfaces as an
            // exception from FileOutputStream that the catch below handles.
            dir.mkdirs();
            // Milliseconds in the name keep two crashes within the same second from writing to the
            // same file.
            String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
            fos = new FileOutputStream(new File(dir, fileName));
            fos.write(info.getBytes("UTF-8"));
        } catch (Exception e) {
            // Write errors are only logged, so uncaughtException still goes on to the earlier
            // handler.
            Log.e(TAG, "save crash info failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
