/*
 * Tests the crash handler that AndroidCrashActivity installs, and the test crashes it raises. An
 * uncaught exception must be written to the log under tag "Unity" and recorded in a Firebase crash
 * report. It must also still reach the default handler that was in place before Init. Because the
 * report is written asynchronously, the first test polls for up to about ten seconds. The second
 * test checks that the other crashes are thrown straight to the caller.
 */
package com.syvitia.android.scriptsromancechapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AndroidCrashActivityTest {
    /**
     * JUnit builds a new instance for each test, so this captures whatever default handler was set
     * before that test ran.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // Puts the earlier default handler back, so a handler that Init installed does not leak
        // into later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void uncaughtExceptionIsLoggedAndRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda below store the exception, since the lambda cannot
        // assign a local variable.
        Throwable[] passedOn = new Throwable[1];
        // Init is expected to chain to this previous handler, so passedOn[0] shows that the
        // exception was passed on and not swallowed.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        // Android's part: Firebase starts from its init provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");

        new AndroidCrashActivity().Init();
        new AndroidCrashActivity().Test3();

        String log = null;
        // Checks before each sleep and stops only when all three results exist: the log line, a
        // report containing a crash entry, and the passed-on exception. At most 100 rounds of 100
        // ms give about 10 seconds.
        for (int i = 0; i < 100 && (log == null || !crashReport(context).contains("\"type\":\"crash\"") || passedOn[0] == null); i++) {
            Thread.sleep(100);
            log = ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg)
                    .filter(msg -> msg.contains("EXCEPTION TYPE:")).findFirst().orElse(null);
        }
        assertTrue(log, log.contains("EXCEPTION TYPE:java.lang.IllegalArgumentException\nMESSAGE:测试崩溃 Thread\n"));
        // The crash closes the session: its report holds the recorded error and then the crash.
        assertTrue(crashReport(context).matches("(?s).*\"type\":\"error\".*\"type\":\"crash\".*"));
        assertEquals("测试崩溃 Thread", passedOn[0].getMessage());
    }

    /**
     * Walks the files directory recursively and reads the first file whose parent directory is
     * named "priority-reports" (Path.endsWith compares whole name elements). If there is no such
     * file it returns "", so the polling loop keeps waiting.
     */
    private static String crashReport(Context context) throws IOException {
        try (Stream<Path> files = Files.walk(context.getFilesDir().toPath())) {
            Path report = files.filter(file -> file.getParent().endsWith("priority-reports")).findFirst().orElse(null);
            return report == null ? "" : new String(Files.readAllBytes(report), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void testCrashesReachTheCaller() {
        // assertThrows also accepts subclasses, so Test2 passes with any RuntimeException that
        // carries this message.
        assertEquals("测试崩溃", assertThrows(NullPointerException.class, () -> new AndroidCrashActivity().Test1()).getMessage());
        assertEquals("View post Handler 崩溃", assertThrows(RuntimeException.class, () -> new AndroidCrashActivity().Test2()).getMessage());
    }
}
