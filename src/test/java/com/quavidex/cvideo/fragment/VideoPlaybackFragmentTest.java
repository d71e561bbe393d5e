/*
 * Drives the recordings list in DrivingRecorderActivity by posting camera replies on EventBus:
 * code 10012 gives a day's hour bitmask and 10013 gives one hour's file names. setUp builds the
 * activity and lets its startup work run; tearDown destroys it and clears the static
 * CameraStreamManager. The tests check hour tabs, the per-day hour flags kept in the device
 * settings, that only the selected hour's names are shown, and the edit-mode rules: at most twelve
 * selected, delete with none selected, and cancel clearing the selection.
 */
package com.quavidex.cvideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.net.CameraStreamManager;
import app.camera.net.JsonResult;

import com.quavidex.cvideo.activity.DrivingRecorderActivity;
import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.videoprocess.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The recordings list as the camera's replies drive it (no camera: the replies are posted). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackFragmentTest {
    ActivityController<DrivingRecorderActivity> screen;
    VideoPlaybackFragment records;
    RecyclerView list;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(DrivingRecorderActivity.class).setup();
        records = screen.get().videoPlaybackFragment;
        list = screen.get().findViewById(R.id.rv_video);
        // Startup requests and layout finish before any reply is posted, so replies meet a settled
        // screen.
        idle();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        CameraStreamManager.instance = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void reply(int code, String json) throws Exception {
        // Every posted reply is marked successful and is followed by an idle, so its effect is
        // visible at once.
        EventBus.getDefault().post(new EventBusMessage("EVENT_CMD_RESPONSE", new JsonResult(code, true, new JSONObject(json))));
        idle();
    }

    View item(int position) {
        // Scrolling first makes RecyclerView bind the row, since findViewHolderForAdapterPosition
        // gives null for rows that are not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_root);
    }

    /** Two hours of today that are not the current hour (which is always asked again). */
    static final int H = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? 2 : 14;

    @Test
    public void dayReplyChoosesFirstHourAndOnlyThatHoursReplyIsShown() throws Exception {
        String day = records.selectedDate;
        // Bits H and H+1: those hours have records, H is chosen.
        reply(10012, "{\"date\":\"" + day + "\",\"record_hour\":" + (3 << H) + "}");
        assertEquals(H, records.tabLayout.getSelectedTabPosition());
        // The flags hold one entry per hour of the day, 1 where the camera reported records, so
        // they add up to 2 here.
        List<Integer> flags = CameraStreamManager.getDeviceSettings().getIndexes(day);
        assertEquals(24, flags.size());
        assertEquals(2, flags.stream().mapToInt(Integer::intValue).sum());
        assertEquals(1, (int) flags.get(H + 1));
        // A reply for another hour is kept but not shown.
        reply(10013, "{\"date\":\"" + day + String.format("_%02d", H + 1) + "\",\"record_num\":1,\"recordList\":[\"x20240105093015.mp4\"]}");
        assertEquals(0, records.recordAdapter.getItemCount());
        // Exactly record_num names are read.
        reply(10013, "{\"date\":\"" + day + String.format("_%02d", H) + "\",\"record_num\":2,\"recordList\":"
                + "[\"20240105080000.mp4\",\"20240105081500.mp4\",\"20240105083000.mp4\"]}");
        assertEquals(2, records.recordAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Choosing hour H+1 shows its kept names without asking again.
        records.tabLayout.selectTab(records.tabLayout.getTabAt(H + 1));
        idle();
        assertEquals(Arrays.asList("x20240105093015.mp4"), records.recordAdapter.records);
    }

    @Test
    public void selectionStopsAtTwelveAndDeleteNeedsOne() throws Exception {
        String hour = records.selectedDate + String.format("_%02d", H);
        reply(10012, "{\"date\":\"" + records.selectedDate + "\",\"record_hour\":" + (1 << H) + "}");
        StringBuilder names = new StringBuilder();
        // Thirteen names, 20240105080000.mp4 to 20240105080012.mp4, one more than the selection
        // limit.
        for (int i = 0; i < 13; i++) names.append(i == 0 ? "" : ",").append(String.format("\"202401050800%02d.mp4\"", i));
        reply(10013, "{\"date\":\"" + hour + "\",\"record_num\":13,\"recordList\":[" + names + "]}");
        assertEquals(13, records.recordAdapter.getItemCount());

        // Delete with nothing selected only asks for a selection.
        EventBus.getDefault().post(new EventBusMessage("EVENT_EDIT", true));
        idle();
        screen.get().binding.deleteButton.performClick();
        idle();
        // The toast text is compared in English, the default locale under Robolectric.
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
        assertEquals(13, records.recordAdapter.getItemCount());

        for (int i = 0; i < 12; i++) item(i).performClick();
        assertEquals(12, records.recordAdapter.selected.size());
        View thirteenth = item(12);
        // Once twelve are selected, the remaining rows are disabled and show the view_unavailable
        // overlay.
        assertFalse(thirteenth.isEnabled());
        assertEquals(View.VISIBLE, thirteenth.findViewById(R.id.view_unavailable).getVisibility());

        // Leaving edit mode drops the selection.
        screen.get().binding.cancelButton.performClick();
        idle();
        assertEquals(0, records.recordAdapter.selected.size());
        assertEquals(View.GONE, screen.get().binding.editBar.getVisibility());
    }
}
