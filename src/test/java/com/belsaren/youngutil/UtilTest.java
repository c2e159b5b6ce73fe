/*
 * These tests cover the youngutil helpers: installed-package checks with asynchronous callbacks,
 * database import and export through file copies, date formatting, screen-level classification and
 * scaling, the device ID hash, and dp constants. setUp resets preferences and clears ScreenUtil's
 * cached screen level, so each test computes the level again.
 */
package com.belsaren.youngutil;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;

import com.belsaren.interstellarscreenlock.Prefs;
import com.belsaren.youngutil.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Prefs.reset();
        // A value of 0 makes getScreenLevel compute the level again. As shown below, a cached
        // non-zero level survives a change of screen qualifiers.
        ScreenUtil.screenLevel = 0;
    }

    /**
     * This turns a callback call into a return value and waits up to 10 seconds for it. The
     * "unset" marker is replaced by whatever the callback delivers, including null, and a timeout
     * fails the assertion.
     */
    private <T> T await(java.util.function.Consumer<MethodInvoke.Action1<T>> call) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        Object[] got = {"unset"};
        call.accept(r -> { got[0] = r; latch.countDown(); });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return (T) got[0];
    }

    @Test
    public void checkAppInstallDropsInstalledPackages() throws Exception {
        String me = app.getPackageName();
        List<String> left = await(cb -> CheckAppInstallUtil.HasInstallApp(app,
                new ArrayList<>(Arrays.asList("x.a", me, me, "x.b", me)), cb));
        assertEquals(Arrays.asList("x.a", "x.b"), left);
        // The single-name overload returns the name when that package is installed and null when
        // it is not.
        assertEquals(me, this.<String>await(cb -> CheckAppInstallUtil.HasInstallApp(app, me, cb)));
        assertNull(this.<String>await(cb -> CheckAppInstallUtil.HasInstallApp(app, "x.a", cb)));
    }

    @Test
    public void dbExportAndImportCopyThroughIOUtil() throws Exception {
        // top records the highest missing ancestor directory, so the cleanup removes only the
        // directories this test created.
        File dir = new File("/data/data/" + app.getPackageName() + "/databases");
        File top = null;
        for (File f = dir; !f.exists(); f = f.getParentFile()) top = f;
        File db = new File(dir, "t.db");
        File out = File.createTempFile("dbx", ".out");
        byte[] data = new byte[5000];
        new Random(1).nextBytes(data);
        try {
            // The temp file is deleted so the test can see whether exporting a missing database
            // creates any output.
            out.delete();
            DBUtil.exportDb(app, out.getPath(), "t.db");
            assertFalse(out.exists());
            // With no database file present, the import creates the directory but writes no file.
            // It overwrites only an existing database.
            DBUtil.importDb(app, "t.db", new ByteArrayInputStream(data));
            assertTrue(dir.isDirectory());
            assertFalse(db.exists());
            Files.write(db.toPath(), new byte[1]);
            DBUtil.importDb(app, "t.db", new ByteArrayInputStream(data));
            assertArrayEquals(data, Files.readAllBytes(db.toPath()));
            // The stream yields 3000 bytes and then throws. importDb must return -1 and leave the
            // earlier contents unchanged.
            InputStream failing = new SequenceInputStream(new ByteArrayInputStream(new byte[3000]), new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new IOException("read failed");
                }
            });
            assertEquals(-1, DBUtil.importDb(app, "t.db", failing));
            assertArrayEquals(data, Files.readAllBytes(db.toPath()));
            DBUtil.exportDb(app, out.getPath(), "t.db");
            assertArrayEquals(data, Files.readAllBytes(out.toPath()));
            // copyFile returns -1 when the source file does not exist.
            assertEquals(-1, IOUtil.copyFile(app, new File(dir, "none").getPath(), out.getPath()));
        } finally {
            db.delete();
            out.delete();
            // The loop deletes directories upward and stops once top is removed or a delete fails,
            // which happens on a non-empty directory.
            for (File f = dir; top != null && f.delete() && !f.equals(top); f = f.getParentFile()) ;
        }
    }

    @Test
    public void dateFormatsInDefaultZone() {
        TimeZone old = TimeZone.getDefault();
        // 1234567890000 ms is 2009-02-13 23:31:30 UTC. In a fixed GMT+2 zone that becomes 01:31:30
        // on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            assertEquals("2009-02-14 01:31:30", DateUtil.longToStr(1234567890000L, "yyyy-MM-dd HH:mm:ss"));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void screenLevelsAndScaledSizes() {
        int[] px = {153600, 153601, 307200, 307201, 480000, 480001, 1296000, 1296001};
        for (int i = 0; i < px.length; i++) {
            // Each threshold comes paired with the value one above it. A threshold value keeps the
            // lower level, so the expected level is i/2+1+i%2. For example, 153600 gives 1, 153601
            // gives 2 and 307200 gives 2.
            assertEquals(i / 2 + 1 + i % 2, ScreenUtil.getPixelsScreenLevel(px[i]));
        }
        assertEquals(ScreenUtil.SCREEN_LEVEL_HVGA, ScreenUtil.getScreenLevel(app));
        // At the default test screen, a size of 100 scales to 98.
        assertEquals(98, ScreenUtil.getDifferentScrentSize(app, 100));
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        // The level cached under the old screen is still returned. Only after clearing it does the
        // xhdpi screen give WXGA, and then 10 scales to 23.
        assertEquals(ScreenUtil.SCREEN_LEVEL_HVGA, ScreenUtil.getScreenLevel(app));
        ScreenUtil.screenLevel = 0;
        assertEquals(ScreenUtil.SCREEN_LEVEL_WXGA, ScreenUtil.getScreenLevel(app));
        assertEquals(23, ScreenUtil.getDifferentScrentSize(app, 10));
    }

    @Test
    public void deviceIdIsMd5OfItsParts() throws Exception {
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "abc123");
        // The parts are joined in this exact order. The ID must be the MD5 of their UTF-8 bytes
        // written as 32 lowercase hex digits, with leading zeros kept.
        String parts = DeviceUniqueIdFactory.getImeiId(app) + DeviceUniqueIdFactory.getBuildId()
                + DeviceUniqueIdFactory.getAndroidId(app) + DeviceUniqueIdFactory.getMacId(app)
                + DeviceUniqueIdFactory.getBluetoothId(app);
        assertTrue(parts.contains("abc123"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(parts.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)),
                new DeviceUniqueIdFactory().generateDeviceUniqueId(app));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void constantsDpFollowDensity() {
        // Under xhdpi the density is 2, so each DPn constant must equal 2n pixels.
        int[] dp = {Constants.DP1, Constants.DP2, Constants.DP3, Constants.DP4, Constants.DP5, Constants.DP10,
                Constants.DP16, Constants.DP20, Constants.DP25, Constants.DP30, Constants.DP40, Constants.DP50,
                Constants.DP60, Constants.DP70, Constants.DP200};
        int[] n = {1, 2, 3, 4, 5, 10, 16, 20, 25, 30, 40, 50, 60, 70, 200};
        for (int i = 0; i < n.length; i++) {
            assertEquals(2 * n[i], dp[i]);
        }
    }
}
