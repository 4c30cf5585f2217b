/*
 * Installs an app-wide handler for uncaught exceptions. The handler logs the exception's type,
 * message and stack trace under the "Unity" tag, records the exception with Firebase Crashlytics
 * and waits briefly. It then passes the exception to whatever default handler was installed before
 * it. Init must run for the handler to take effect. Test1 and Test2 throw on the calling thread,
 * and Test3 throws on a new thread, to exercise this path.
 */
package com.syvitia.android.scriptsromancechapters;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AndroidCrashActivity {

    public void Init()
    {
        //捕获所有未捕获的异常（整个App）
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    String type = ex.getClass().getCanonicalName();
                    String message = ex.getMessage();
                    StackTraceElement[] stackTrace = ex.getStackTrace();
                    StringBuilder stackTraceText = new StringBuilder();
                    stackTraceText.append(ex.toString() + "\n");
                    for (StackTraceElement traceElement : stackTrace) {
                        stackTraceText.append(traceElement.toString() + "\n");
                    }
                    Log.i("Unity", "****************未捕捉的异常开始******************\n" + "EXCEPTION TYPE:" + type + "\n" + "MESSAGE:" + message + "\n" + "STACKTRACE:" + "\n" + stackTraceText + "\n\n" + "******************未捕捉的异常结束*****************\n");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    // Pauses 100 ms after the log and record calls.
                    Thread.sleep(100);
                } catch (Exception e) {
                    Log.i("Unity", "未捕捉异常发生崩溃:" + e.getMessage());
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
    public void Uninit()
    {
    }

    //测试开始
    //测试异常闪退崩溃(未捕获)
    public void Test1()
    {
        //闪退崩溃
        throw new NullPointerException("测试崩溃");
    }
    public void Test2()
    {
        //闪退崩溃
        throw new RuntimeException("View post Handler 崩溃");
    }
    //在子线程中抛出异常
    public void Test3()
    {
        Thread t1 = new Thread(() -> {
            // The exception is thrown on the new thread, so it reaches the default handler and not
            // the caller of Test3.
            throw new IllegalArgumentException("测试崩溃 Thread");
        });
        t1.start();
    }
    //测试结束
}
