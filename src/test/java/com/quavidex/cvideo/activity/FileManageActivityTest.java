/*
 * Exercises the file-manage screen under Robolectric against real files written into the app's
 * external Movies and Pictures folders. Each test writes small files with chosen modification
 * times, opens the activity and drains the main looper. It then drives taps, long presses and the
 * delete dialog, and checks both the views and what is left in the folders. The helpers need a
 * fixed order: open() and confirmDelete() idle the looper after acting, and cell() lays out the
 * RecyclerView before it looks up a holder. The tests read package-visible fields of the activity
 * and its adapters directly.
 */
package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cvideo.adapter.PicAdapter;
import com.quavidex.cvideo.adapter.VideoAdapter;
import com.quavidex.cvideo.dialog.DeleteDialogFragment;
import com.quavidex.cvideo.fragment.ImageFragment;
import com.quavidex.videoprocess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {
    /**
     * Resolved before each test from the Robolectric application; the tests write into these
     * folders and assert on listFiles() after deleting.
     */
    private File movies;
    private File pictures;

    @Before
    public void setUp() {
        movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Writes three bytes so the file has content, then sets its modification time, which decides
     * list order: a file stamped 2_000_000 ms is expected ahead of one stamped 1_000_000 ms.
     */
    private static File file(File dir, String name, long time) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        f.setLastModified(time);
        return f;
    }

    /**
     * setup() runs create, start and resume; idle() then runs whatever the activity posted to the
     * main looper meanwhile, so the returned activity already holds its lists.
     */
    private static FileManageActivity open() {
        FileManageActivity activity = Robolectric.buildActivity(FileManageActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures at exactly 1080x1920 and lays out, so the RecyclerView binds holders for the
     * visible positions. Without layout findViewHolderForAdapterPosition returns null and the
     * itemView access throws. Calling it again after a click re-lays out and picks up the rebound
     * views.
     */
    private static View cell(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // One down time serves both events so they form a single gesture, and both sit at (5, 5)
        // so the lift does not count as a move.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the looper clock 100 ms past the long-press timeout, so the pending long-press
        // callback fires before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * The "delete" dialog only exists when something is selected; with nothing selected the lookup
     * gives null and the cast and tvDone access throw, so callers must select first.
     */
    private static void confirmDelete(FileManageActivity activity) {
        activity.findViewById(R.id.img_delete).performClick();
        idle();
        DeleteDialogFragment dialog = (DeleteDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete");
        dialog.binding.tvDone.performClick();
        idle();
    }

    @Test
    public void listsNewestFirstSelectsAllAndDeletesEverything() throws IOException {
        File older = file(movies, "CVideo_1.mp4", 1_000_000L);
        File newer = file(movies, "CVideo_2.mp4", 2_000_000L);
        // record.mp4 carries the newest time, yet the assertions expect it gone from the folder
        // and absent from the list, so only the CVideo_ files are ordered.
        File unfinished = file(movies, "record.mp4", 3_000_000L);
        // Only newer gets a duration: 65000 ms is 65 s, or 1 min 5 s, which must show as "01 :
        // 05". older has none registered and shows "00 : 00".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(newer.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        file(pictures, "20240101000000.jpeg", 1_000_000L);
        file(pictures, "20240102000000.jpeg", 2_000_000L);

        FileManageActivity activity = open();

        // Only finished recordings are listed; an unfinished one is removed from the folder.
        assertFalse(unfinished.exists());
        // Newest first: the 2_000_000 file at position 0, the 1_000_000 file at position 1.
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()),
                Arrays.asList(activity.mediaList.get(0).getUri(), activity.mediaList.get(1).getUri()));
        assertEquals("01 : 05", ((android.widget.TextView) cell(activity.rvVideo, 0, R.id.tv_time)).getText().toString());
        assertEquals("00 : 00", ((android.widget.TextView) cell(activity.rvVideo, 1, R.id.tv_time)).getText().toString());
        // The picture list sorts the same way, so the file stamped 2_000_000 leads.
        assertEquals("20240102000000.jpeg", new File(activity.picAdapter.mediaList.get(0).getUri()).getName());

        // Edit, select all, delete, confirm: the movies folder is empty and the list too.
        activity.findViewById(R.id.img_edit).performClick();
        // Entering edit mode shows the right-hand layout with the select-all and delete controls.
        assertEquals(View.VISIBLE, activity.layRight.getVisibility());
        // imgChoice is the select-all toggle; its selected state reports whether every item is
        // chosen.
        activity.imgChoice.performClick();
        assertTrue(activity.imgChoice.isSelected());
        confirmDelete(activity);
        // An empty folder also confirms that record.mp4 had already been removed when the screen
        // opened.
        assertEquals(0, movies.listFiles().length);
        assertEquals(0, activity.videoAdapter.getItemCount());
        // Once the delete finishes the screen leaves edit mode: the right-hand layout hides and
        // the edit button returns.
        assertEquals(View.GONE, activity.layRight.getVisibility());
        assertEquals(View.VISIBLE, activity.imgEdit.getVisibility());

        // The pictures tab has its own list: select all there deletes the pictures.
        activity.findViewById(R.id.tv_tab_pic).performClick();
        // The tab switch shows rvPic; the following select-all and delete act on the picture list
        // only.
        assertEquals(View.VISIBLE, activity.rvPic.getVisibility());
        activity.findViewById(R.id.img_edit).performClick();
        activity.imgChoice.performClick();
        confirmDelete(activity);
        assertEquals(0, pictures.listFiles().length);
        assertEquals(0, activity.picAdapter.getItemCount());
    }

    @Test
    public void longPressDeletesOnlyTheSelectedVideoAndCancelKeepsIt() throws IOException {
        File keep = file(movies, "CVideo_1.mp4", 1_000_000L);
        File gone = file(movies, "CVideo_2.mp4", 2_000_000L);
        FileManageActivity activity = open();

        // Delete with nothing selected only asks for a selection.
        activity.findViewById(R.id.img_edit).performClick();
        // Delete is pressed with nothing selected, so no dialog should appear and a toast should
        // ask for a selection.
        activity.findViewById(R.id.img_delete).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("delete"));
        assertEquals(activity.getString(R.string.please_select_video), ShadowToast.getTextOfLatestToast());
        // Cancel leaves edit mode, so the long press below starts selection from a clean state.
        activity.findViewById(R.id.tv_cancel).performClick();

        // Position 0 holds gone, since its 2_000_000 stamp is newer than keep's 1_000_000.
        longPress(cell(activity.rvVideo, 0, R.id.iv_thumbnail));
        assertTrue(activity.videoAdapter.selectMode);
        // Lifting the finger does not also tap the item off again.
        assertEquals(Arrays.asList(0), activity.videoAdapter.selectedPositions);
        assertEquals(View.GONE, activity.imgEdit.getVisibility());

        // Cancel in the dialog deletes nothing.
        activity.findViewById(R.id.img_delete).performClick();
        idle();
        ((DeleteDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).binding.tvCancel.performClick();
        idle();
        assertTrue(gone.exists());

        // The same selection of position 0 is still in place after the cancel, so confirming
        // deletes gone and leaves keep as the only item.
        confirmDelete(activity);
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(1, activity.videoAdapter.getItemCount());
        assertEquals(keep.getAbsolutePath(), activity.mediaList.get(0).getUri());
    }

    @Test
    public void tapsSelectOneByOneAndSelectAllFollowsTheCount() throws IOException {
        file(movies, "CVideo_1.mp4", 1_000_000L);
        file(movies, "CVideo_2.mp4", 2_000_000L);
        FileManageActivity activity = open();
        VideoAdapter adapter = activity.videoAdapter;

        // Select all, then clear all: the count starts again from nothing.
        activity.findViewById(R.id.img_edit).performClick();
        // Two taps on select-all: the first selects both items and the second clears them, leaving
        // selectedPositions empty.
        activity.imgChoice.performClick();
        activity.imgChoice.performClick();
        assertFalse(activity.imgChoice.isSelected());
        assertTrue(adapter.selectedPositions.isEmpty());

        // One of two selected, so select-all stays off; the second tap makes two of two and turns
        // it on.
        cell(activity.rvVideo, 0, R.id.iv_thumbnail).performClick();
        assertFalse(activity.imgChoice.isSelected());
        cell(activity.rvVideo, 1, R.id.iv_thumbnail).performClick();
        assertTrue(activity.imgChoice.isSelected());
        // A tap on a selected item toggles it off again, dropping the count to one and select-all
        // back to off.
        cell(activity.rvVideo, 1, R.id.iv_thumbnail).performClick();
        assertFalse(activity.imgChoice.isSelected());
        assertEquals(Arrays.asList(0), adapter.selectedPositions);
        // Select mode opens no video.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheVideoInThePlayerAndThePictureFullSize() throws IOException {
        File video = file(movies, "CVideo_1.mp4", 1_000_000L);
        File picture = file(pictures, "20240101000000.jpeg", 1_000_000L);
        FileManageActivity activity = open();

        // Outside select mode a tap starts VideoActivity with the file's path as the intent data.
        cell(activity.rvVideo, 0, R.id.iv_thumbnail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started.getData().getPath());

        activity.findViewById(R.id.tv_tab_pic).performClick();
        // A picture tap opens no activity; it shows an ImageFragment inside lay_image after the
        // looper idles.
        cell(activity.rvPic, 0, R.id.iv_thumbnail).performClick();
        idle();
        ImageFragment fragment = (ImageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lay_image);
        assertEquals(picture.getAbsolutePath(), fragment.imageUrl);
        assertEquals(View.VISIBLE, activity.layImage.getVisibility());
        assertTrue(fragment.imageView.isShown());

        // Back closes the picture first, then the screen.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.lay_image));
        assertEquals(View.GONE, activity.layImage.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.lay_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShownPictureComesBackWhenTheScreenIsRecreated() throws IOException {
        File picture = file(pictures, "20240101000000.jpeg", 1_000_000L);
        ActivityController<FileManageActivity> controller = Robolectric.buildActivity(FileManageActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.tv_tab_pic).performClick();
        cell(controller.get().rvPic, 0, R.id.iv_thumbnail).performClick();
        idle();
        // recreate() replaces the activity; controller.get() then returns the new instance, whose
        // restored ImageFragment must still hold the same imageUrl.
        controller.recreate();
        idle();
        ImageFragment fragment = (ImageFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.lay_image);
        assertEquals(picture.getAbsolutePath(), fragment.imageUrl);
    }

    @Test
    public void longPressOnAPictureSelectsItAndTapsToggle() throws IOException {
        // b.jpeg has the newer stamp, so it sits at position 0 and a.jpeg at position 1.
        file(pictures, "a.jpeg", 1_000_000L);
        file(pictures, "b.jpeg", 2_000_000L);
        FileManageActivity activity = open();
        activity.findViewById(R.id.tv_tab_pic).performClick();
        PicAdapter adapter = activity.picAdapter;

        // performLongClick skips the touch sequence and enters select mode with position 1 chosen.
        cell(activity.rvPic, 1, R.id.iv_thumbnail).performLongClick();
        assertEquals(View.VISIBLE, activity.layRight.getVisibility());
        assertEquals(Arrays.asList(1), adapter.selectedPositions);
        // Adding position 0 makes two of two, so select-all turns on and cell 0's img_select shows
        // selected.
        cell(activity.rvPic, 0, R.id.iv_thumbnail).performClick();
        assertTrue(activity.imgChoice.isSelected());
        assertTrue(cell(activity.rvPic, 0, R.id.img_select).isSelected());
        // Toggling position 1 off leaves only 0 selected. No ImageFragment is added, because taps
        // in select mode only toggle.
        cell(activity.rvPic, 1, R.id.iv_thumbnail).performClick();
        assertFalse(activity.imgChoice.isSelected());
        assertEquals(Arrays.asList(0), adapter.selectedPositions);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.lay_image));
    }
}
