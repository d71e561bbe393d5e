/*
 * Drives the recordings calendar of DrivingRecorderActivity with no camera present: camera replies
 * are posted on EventBus as EVENT_CMD_RESPONSE messages with code 10011, carrying a year and one
 * day bitmask per month. The test checks that the marked days and today land in schemeDates, and
 * that paging back to last December sets yearRequested until that year's reply arrives. It also
 * checks that only a marked day changes videoPlaybackFragment.selectedDate and closes the dialog.
 * touchDay and assertShowsWord are borrowed from the activity tests.
 */
package com.quavidex.cvideo.dialog;

import static com.quavidex.cvideo.activity.DrivingRecorderActivityTest.touchDay;
import static com.quavidex.cvideo.activity.VideoActivityTest.assertShowsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.camera.net.CameraStreamManager;
import app.camera.net.JsonResult;

import com.quavidex.cvideo.activity.DrivingRecorderActivity;
import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.videoprocess.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/** The recordings calendar: marked days, the earlier year, the chosen day (camera replies posted). */
@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {
    ActivityController<DrivingRecorderActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // The static manager is cleared so the next test does not start with this test's
        // connection state.
        CameraStreamManager.instance = null;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 200 ms of looper time, so posted and slightly
        // delayed UI work finishes before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void days(int year, int month, int mask) {
        try {
            // Months are zero-based in the key and bit d-1 marks day d; for example month 3 with
            // mask 1 << 4 becomes "month[2]":16, marking the 5th.
            EventBus.getDefault().post(new EventBusMessage("EVENT_CMD_RESPONSE", new JsonResult(10011, true,
                    new JSONObject("{\"year\":" + year + ",\"month[" + (month - 1) + "]\":" + mask + "}"))));
        } catch (Exception e) {
            // JSON errors are rethrown as AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
        idle();
    }

    CalendarDialog dialog() {
        // Gives null when no CalendarDialog is currently attached to the activity.
        return (CalendarDialog) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CalendarDialog).findFirst().orElse(null);
    }

    @Test
    public void marksDaysAsksForTheEarlierYearAndReportsOnlyMarkedDays() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Both days avoid today, which is expected among the marked dates anyway. If today is the
        // 1st, marked is 2 and unmarked is 4; if today is the 3rd, they are 1 and 4; if today is
        // the 10th, they are 1 and 3.
        int marked = today == 1 ? 2 : 1;
        int unmarked = today <= 3 ? 4 : 3;
        screen = Robolectric.buildActivity(DrivingRecorderActivity.class).setup();
        // Kept so the tap on an unmarked day can be shown to leave the selection unchanged.
        String selected = screen.get().videoPlaybackFragment.selectedDate;
        days(year, month, 1 << (marked - 1));

        screen.get().findViewById(R.id.lay_data).performClick();
        idle();
        CalendarDialog dialog = dialog();
        assertShowsWord(dialog.binding.ivLeft, screen.get().getString(R.string.files_previous));
        assertShowsWord(dialog.binding.ivRight, screen.get().getString(R.string.files_next));
        // Keys are yyyyMMdd; today appears beside the one marked day although the mask does not
        // set it.
        assertEquals(new HashSet<>(Arrays.asList(String.format("%d%02d%02d", year, month, today),
                String.format("%d%02d%02d", year, month, marked))), dialog.schemeDates.keySet());

        // A day without records cannot be chosen.
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.DAY_OF_MONTH, unmarked);
        touchDay(dialog, day);
        idle();
        assertTrue(dialog.isAdded());
        assertEquals(selected, screen.get().videoPlaybackFragment.selectedDate);

        // Paging back into December of last year asks the camera for that year once.
        for (int i = 0; i < month; i++) {
            dialog.binding.ivLeft.performClick();
            idle();
        }
        assertEquals((year - 1) + "-12", dialog.binding.tvTime.getText().toString());
        assertTrue(dialog.yearRequested);
        // Bit 23 marks the 24th, the day touched below.
        days(year - 1, 12, 1 << 23);
        assertFalse(dialog.yearRequested);
        assertTrue(dialog.schemeDates.containsKey((year - 1) + "1224"));

        // A marked day is reported to the recordings and closes the calendar.
        day.set(year - 1, Calendar.DECEMBER, 24);
        touchDay(dialog, day);
        idle();
        // The chosen day reaches the recordings as yyyy_MM_dd, with underscores, unlike the
        // schemeDates keys.
        assertEquals((year - 1) + "_12_24", screen.get().videoPlaybackFragment.selectedDate);
        assertFalse(dialog.isAdded());
    }
}
