package com.qihoo360.feichuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unpacking a zip archive into a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** true while this process holds a descriptor open on the file (Linux /proc) */
    private static boolean isOpen(File file) throws Exception {
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) {
                    return true;
                }
            } catch (Exception gone) {
            }
        }
        return false;
    }

    @Test
    public void unzippingLeavesTheArchiveClosed() throws Exception {
        File zip = tmp.newFile("backup.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("a.txt"));
        zos.write("hello".getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
        zos.close();
        File out = tmp.newFolder("out");

        FileUtils.upZipFile(zip, out.getPath());

        assertEquals("hello", new String(Files.readAllBytes(new File(out, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(isOpen(zip));
    }
}
