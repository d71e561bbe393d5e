/*
 * Checks enforceStorageLimit on the app's movies folder using sparse files of chosen sizes, with
 * modification times set a minute apart so their age order is fixed. Together the cases show three
 * things. Over the limit, the oldest files go until the total is under it. Smaller totals, or only
 * two files, lose nothing. An oldest entry that cannot be deleted stops the clean-up.
 */
package com.quavidex.cvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CVideoApplicationTest {
    final CVideoApplication app = (CVideoApplication) RuntimeEnvironment.getApplication();

    File video(int minute, int megabytes) throws IOException {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "CVideo_" + minute + ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file that many MiB without writing data. The cast to long comes
            // before the shift, so sizes of 2048 MiB and up do not overflow int.
            out.setLength((long) megabytes << 20);
        }
        // Each minute adds 60,000 ms, so a lower minute is an older file.
        file.setLastModified(1_700_000_000_000L + minute * 60_000L);
        return file;
    }

    @Test
    public void pastOneGigabyteTheOldestVideosGoUntilUnder() throws IOException {
        File[] videos = {video(1, 400), video(2, 400), video(3, 400), video(4, 400)};
        // 1600 MiB in all; the asserts expect the two oldest to go, leaving 800.
        app.enforceStorageLimit();
        assertFalse(videos[0].exists());
        assertFalse(videos[1].exists());
        assertTrue(videos[2].exists());
        assertTrue(videos[3].exists());
    }

    @Test
    public void underTheLimitOrWithTwoVideosNothingGoes() throws IOException {
        File[] videos = {video(1, 300), video(2, 300), video(3, 300)};
        app.enforceStorageLimit();
        for (File video : videos) assertTrue(video.exists());
        // Deleting the third file leaves only the two large files below. video(1, ...) and
        // video(2, ...) reuse the first two names and resize those files.
        videos[2].delete();
        File[] large = {video(1, 600), video(2, 600)};
        app.enforceStorageLimit();
        assertEquals(2, app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).list().length);
        for (File video : large) assertTrue(video.exists());
    }

    @Test
    public void anOldestEntryThatCannotBeDeletedEndsTheCleanUp() throws IOException {
        File[] videos = {video(2, 400), video(3, 400), video(4, 400)};
        File stuck = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "CVideo_1");
        // A folder with a file inside, so deleting it fails; the timestamp set next makes it the
        // oldest entry, ahead of 1200 MiB of videos.
        assertTrue(new File(stuck, "inside").mkdirs());
        stuck.setLastModified(1_700_000_000_000L);
        app.enforceStorageLimit();
        assertTrue(stuck.exists());
        for (File video : videos) assertTrue(video.exists());
    }
}
