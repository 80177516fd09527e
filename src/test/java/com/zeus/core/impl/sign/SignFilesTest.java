/*
 * Builds a small APK-like zip in the cache dir, points the app's sourceDir at it, and checks
 * ApkDexDigest against a SHA-1 of the classes.dex and classes2.dex contents, in that order.
 * lib/x.dex and assets.dex are left out of the expected digest. It then checks FileUtils writing,
 * appending, reading and recursive deletion.
 */
package com.zeus.core.impl.sign;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SignFilesTest {

    @Test
    public void dexDigestCoversRootDexEntriesOnlyAndFilesReadBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "t.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"classes.dex", "lib/x.dex", "assets.dex", "classes2.dex", "a.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so the expected digest input is the two
                // names joined together.
                zip.write(name.getBytes());
            }
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("classes.dexclasses2.dex".getBytes());
        // %040X zero-pads to 40 uppercase hex digits, because BigInteger drops leading zeros.
        assertEquals(String.format("%040X", new BigInteger(1, sha1)), ApkDexDigest.computeApkDexSha1(app));
        String dir = FileUtils.getFilesDirPath(app) + "/a/b";
        // Writing creates the missing a/b directories, and the second call appends.
        assertTrue(FileUtils.writeFile(dir + "/f.txt", "x\ny"));
        assertTrue(FileUtils.writeFile(dir + "/f.txt", "z", true));
        // The newline is gone, so readFile joins lines without separators. A directory reads as
        // null.
        assertEquals("xyz", FileUtils.readFile(dir + "/f.txt"));
        assertNull(FileUtils.readFile(dir));
        // Deleting the parent removes a and everything in it.
        assertTrue(FileUtils.deleteRecursively(FileUtils.getParentPath(dir)));
        assertFalse(new File(dir).exists());
    }
}
