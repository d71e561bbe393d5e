package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.net.CameraStreamManager;

import camera.CameraStandInProcess;

import com.haibin.calendarview.MonthViewPager;
import com.quavidex.cvideo.dialog.CalendarDialog;
import com.quavidex.cvideo.fragment.ScreenshotFragment;
import com.quavidex.cvideo.fragment.VideoPlaybackFragment;
import com.quavidex.videoprocess.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The camera's recordings and screenshots against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrivingRecorderActivityTest {
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);

    ActivityController<DrivingRecorderActivity> screen;

    @After
    public void tearDown() {
        // Its fragments leave the EventBus, which outlives a test.
        screen.pause().stop().destroy();
        // The connection is closed and the singleton cleared, so each test starts a fresh search.
        CameraStreamManager.getInstance().close();
        CameraStreamManager.instance = null;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20 s in all. Each step moves the looper's clock 50 ms but sleeps only 20 ms of real
        // time, so delayed posts come due faster than real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Connects to the stand-in and opens the screen as the main screen does. */
    DrivingRecorderActivity open() throws InterruptedException {
        CameraStreamManager manager = CameraStreamManager.getInstance();
        manager.startSearch();
        waitFor(() -> manager.client != null);
        screen = Robolectric.buildActivity(DrivingRecorderActivity.class).setup();
        return screen.get();
    }

    static View item(RecyclerView list, int position) {
        // Scrolling first binds the row, since findViewHolderForAdapterPosition returns null for a
        // position that is not laid out; the idle lets that layout run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_root);
    }

    static String label(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tv_time)).getText().toString();
    }

    /** Taps a day on the month page on show, as a finger would. */
    public static void touchDay(CalendarDialog dialog, Calendar day) throws InterruptedException {
        MonthViewPager pager = dialog.binding.calendarview.mMonthPager;
        waitFor(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The month page on show is the child whose left edge equals the pager's scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Weeks start on Sunday: DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so offset
        // counts the empty cells before the 1st.
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: when the 1st falls on a Wednesday, offset is 3, so the 15th is cell 17, which
        // is row 2, column 3.
        int cell = offset + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Week rows the month fills, rounded up: offset 3 with 31 days gives (3 + 31 + 6) / 7 = 5.
        int rows = (offset + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        float x = (cell % 7 + 0.5f) * page.getWidth() / 7;
        // The touch point is the centre of the cell, with the page split into 7 columns and rows
        // rows.
        float y = (cell / 7 + 0.5f) * page.getHeight() / rows;
        // A down and an up at the same point, with no move between, make a tap for the calendar.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void recordingsByDayAndHourPlayAndDelete() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar before = (Calendar) now.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        String today = DAY.format(now.getTime());
        String yesterday = DAY.format(before.getTime());
        try (CameraStandInProcess cam = CameraStandInProcess.start()) {
            for (String name : new String[]{today + "010203.mp4", today + "015959.mp4", today + "030000.mp4",
                    yesterday + "221000.mp4", yesterday + "222000.mp4"}) {
                // One-byte files: only the names matter, since they carry the day, hour, minute
                // and second.
                Files.write(new File(cam.records, name).toPath(), new byte[]{1});
            }
            DrivingRecorderActivity activity = open();
            VideoPlaybackFragment records = activity.videoPlaybackFragment;
            RecyclerView list = activity.findViewById(R.id.rv_video);

            // Today opens on its first hour with records.
            waitFor(() -> records.recordAdapter.getItemCount() == 2);
            // The tab index equals the hour: the two records at hour 01 are in tab 1, while 030000
            // belongs to hour 3.
            assertEquals(1, records.tabLayout.getSelectedTabPosition());
            assertEquals("01:02:03", label(list, 0));
            assertEquals("01:59:59", label(list, 1));

            // A tap plays the record from the camera.
            tap(item(list, 0));
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
            String camera = CameraStreamManager.getInstance().client.deviceAddress.getHostAddress();
            assertEquals("http://" + camera + ":8080/record/" + today + "010203.mp4", play.getDataString());

            // The calendar marks both days; choosing yesterday shows its hour 22.
            tap(activity.findViewById(R.id.lay_data));
            CalendarDialog dialog = (CalendarDialog) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CalendarDialog).findFirst().get();
            // When yesterday falls in the previous month, the dialog goes back one page first, so
            // touchDay finds yesterday's month on show.
            if (before.get(Calendar.MONTH) != now.get(Calendar.MONTH)) tap(dialog.binding.ivLeft);
            waitFor(() -> dialog.schemeDates.containsKey(yesterday));
            // The keys of schemeDates are the days that have records, in yyyyMMdd form.
            assertEquals(new HashSet<>(Arrays.asList(today, yesterday)), dialog.schemeDates.keySet());
            touchDay(dialog, before);
            // selectedHourKey ends with the two-digit hour; yesterday has two records, both at
            // hour 22.
            waitFor(() -> records.selectedHourKey.endsWith("_22") && records.recordAdapter.getItemCount() == 2);
            assertEquals(22, records.tabLayout.getSelectedTabPosition());
            assertEquals("22:10:00", label(list, 0));

            // A long press starts edit mode with that record; a tap adds the other; delete removes both.
            item(list, 0).performLongClick();
            waitFor(() -> activity.binding.editBar.getVisibility() == View.VISIBLE);
            // In edit mode a tap selects the row instead of playing it.
            tap(item(list, 1));
            assertEquals(2, records.recordAdapter.selected.size());
            tap(activity.binding.deleteButton);
            // Of the five files, the three from today remain on the camera and both of yesterday's
            // are gone.
            waitFor(() -> cam.records.list().length == 3);
            // Hour 22 of yesterday is now empty, and edit mode ends after the delete.
            assertEquals(0, records.recordAdapter.getItemCount());
            assertEquals(View.GONE, activity.binding.editBar.getVisibility());
            assertTrue(new File(cam.records, today + "010203.mp4").exists());
        }
    }

    @Test
    public void screenshotsPageByThirtyPreviewAndDelete() throws Exception {
        String today = DAY.format(Calendar.getInstance().getTime());
        try (CameraStandInProcess cam = CameraStandInProcess.start()) {
            File jpeg = new File(cam.screenshots, today + "020000.jpg");
            // A real 64x48 JPEG, so the preview can decode it and keep its 4:3 shape.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            for (int i = 1; i < 35; i++) {
                // Thirty-four copies named 02:01:01 to 02:01:34, plus the 02:00:00 original, make
                // 35 in hour 02; one more at 05:00:00 sits in a later hour.
                Files.copy(jpeg.toPath(), new File(cam.screenshots, String.format("%s0201%02d.jpg", today, i)).toPath());
            }
            Files.copy(jpeg.toPath(), new File(cam.screenshots, today + "050000.jpg").toPath());
            DrivingRecorderActivity activity = open();
            tap(activity.binding.screenshotTab);
            ScreenshotFragment shots = activity.screenshotFragment;
            RecyclerView list = activity.findViewById(R.id.rv_screenshot);

            // The first hour with screenshots, 30 of its 35, then the rest on pulling up.
            waitFor(() -> shots.screenshotAdapter.getItemCount() == 30);
            // Tab 2 is hour 02, the earliest hour with screenshots.
            assertEquals(2, shots.tabLayout.getSelectedTabPosition());
            // Position 0 is 02:00:00 and position 34 becomes 02:01:34, so the list runs oldest
            // first.
            assertEquals("02:00:00", label(list, 0));
            SmartRefreshLayout refresh = activity.findViewById(R.id.lay_screenshot);
            assertTrue(refresh.getRefreshFooter() instanceof ClassicsFooter);
            // autoLoadMore starts the footer's load, which fetches the remaining five.
            refresh.autoLoadMore();
            waitFor(() -> shots.screenshotAdapter.getItemCount() == 35);
            assertEquals("02:01:34", label(list, 34));

            // A tap opens the preview, which shows the picture from the camera.
            tap(item(list, 0));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The preview is built from the intent that the tap started.
            ScreenshotPreviewActivity preview = Robolectric.buildActivity(ScreenshotPreviewActivity.class, intent).setup().get();
            // Only the 4:3 ratio is checked below, since the drawable may be scaled to fit the
            // screen.
            waitFor(() -> preview.binding.imageView.getDrawable() != null);
            // the camera's 64x48 picture, fitted to the screen
            assertEquals(preview.binding.imageView.getDrawable().getIntrinsicWidth() * 3,
                    preview.binding.imageView.getDrawable().getIntrinsicHeight() * 4);

            // Select two and delete them: gone from the camera and from the list.
            item(list, 0).performLongClick();
            waitFor(() -> activity.binding.editBar.getVisibility() == View.VISIBLE);
            tap(item(list, 1));
            tap(activity.binding.deleteButton);
            // The first two items, 02:00:00 and 02:01:01, are deleted on the camera: its 36 files
            // become 34, and the list loses two of its 35.
            waitFor(() -> cam.screenshots.list().length == 34);
            assertEquals(33, shots.screenshotAdapter.getItemCount());
            assertTrue(!jpeg.exists());
        }
    }
}
