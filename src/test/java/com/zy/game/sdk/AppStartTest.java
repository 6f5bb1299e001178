/*
 * Checks what happens at application start under Robolectric: the application class installs
 * CrashHandler as the default uncaught-exception handler. A channel supplied before init then
 * decides the platform name. The crash test swaps CrashHandler's static instance and the default
 * handler, and restores both in finally so later tests see the application's own handler.
 */
package com.zy.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zy.game.sdk.crash.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppStartTest extends SdkTestBase {

    @After
    public void dropChannel() throws Exception {
        // Reuses ChannelTest's reset, which clears AutoSdkPlugin's static instance and the shared
        // calls list that this test also reads.
        new ChannelTest().dropChannel();
    }

    @Test
    public void hostStartsTheApplicationAndInitUsesTheChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZyApplication);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ChannelTest.supplyChannel(game);
        initSdk();
        assertEquals("testchannel", SdkManager.defaultSDK().getPlatformName());
        assertEquals("testchannel", SdkManager.getChannel());
        // The channel recorded its init-complete marker followed by the activity that was passed
        // to init.
        assertEquals(Arrays.asList("initComplete", game), ChannelTest.calls);
    }

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        Field f = CrashHandler.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object app = f.get(null);
        Thread.UncaughtExceptionHandler appDefault = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        // With instance null and the recorder set as default, getInstance builds a new handler
        // that hands crashes on to the recorder.
        f.set(null, null);
        try {
            CrashHandler.getInstance().init(game);
            // Even after init is called twice, the crash is handed on exactly once. Exactly one
            // log file is written under files/crash, holding the exception's type and message.
            CrashHandler.getInstance().init(game);
            RuntimeException boom = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(Arrays.asList(boom), handed);
            File[] logs = new File(game.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("RuntimeException: boom"));
        } finally {
            f.set(null, app);
            Thread.setDefaultUncaughtExceptionHandler(appDefault);
        }
    }
}
