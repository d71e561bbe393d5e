/*
 * Shows the camera's recorded video files for one chosen day and hour: a row of hour tabs, where
 * the tab index equals the hour, sits above a grid of file names. It reads three caches in the
 * shared device settings and fills them from command replies that arrive through onEvent. The
 * first cache holds per-year month bitmasks of days that have recordings, the second per-day lists
 * of 24 hour flags, and the third per-hour lists of file names. Day requests (10012) and hour
 * requests (10013) each have one pending slot, one queued slot and a 10-second timer. A reply or a
 * timeout frees the slot and sends the queued key. initView, the calendar dialog and day replies
 * choose the hour, and refreshRecordList redraws the grid from the cache entry for
 * selectedHourKey.
 */
package com.quavidex.cvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.device.command.codec.CommandCodec;
import app.ui.fragment.RecordAdapterListener;
import app.ui.fragment.VideoPlaybackTabListener;
import app.camera.net.CameraCommand;
import app.camera.net.IndexCache;
import app.camera.net.JsonResult;
import app.camera.net.CameraStreamManager;
import app.media.DensityUtil;
import app.media.ToastUtil;

import com.quavidex.cvideo.activity.DrivingRecorderActivity;
import com.quavidex.cvideo.adapter.RecordAdapter;
import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.FragmentVideoPlaybackBinding;
import com.quavidex.cvideo.databinding.LayoutTabHourBinding;
import com.quavidex.cvideo.dialog.CalendarDialog;
import com.quavidex.cvideo.widget.GridItemDecoration;
import com.quavidex.videoprocess.R;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// hour表示tab的index，与小时对应，如hour=0为零点，hour=23为晚上23点
@SuppressLint("DefaultLocale")
public class VideoPlaybackFragment extends BaseViewbindingFragment {

    /**
     * The hour tabs. Tab position equals the hour, so position h is read and written as hour h
     * throughout.
     */
    public TabLayout tabLayout;
    /**
     * Holds the file names shown in the grid and the SparseArray of items picked for deletion in
     * edit mode.
     */
    public RecordAdapter recordAdapter;

    /** 当前选中的日月年 */
    public String selectedDate = "";
    /**
     * Key of the hour being shown, formatted as selectedDate plus "_hh". Splitting it on "_" gives
     * the hour at index 3. It is the key into namesByGroup.
     */
    public String selectedHourKey = "";
    /**
     * Same day as selectedDate but joined with "-". It is used only for the date label.
     */
    public String displayDate = "";

    /**
     * Custom view placed on the selected tab. It is created lazily by createSelectedTabView and
     * then reused.
     */
    public View selectedTabView;
    public TextView selectedTabText;

    /** 是否是第一次加载数据 */
    public boolean isFirstLoad = true;

    public Disposable dayRequestTimer; // 等待day请求回复的计时器
    /**
     * Timeout for the pending hour request. It is disposed when a 10013 reply arrives or in
     * onDestroy.
     */
    public Disposable hourRequestTimer;

    /** 正在等待回复的请求 */
    public String pendingDay = "";
    /**
     * An empty string means no hour request is waiting. A non-empty value is the "y_mm_dd_hh" key
     * that was sent.
     */
    public String pendingHour = "";
    /** 有请求等待回复期间产生的最新请求，收到回复或超时后再发送 */
    public String queuedDay = "";
    /**
     * There is only one queued slot, so a newer request made while one is pending overwrites the
     * older queued key instead of adding to it.
     */
    public String queuedHour = "";

    /**
     * Looks up each required view in turn. missingId always holds the ID being checked, so the
     * exception names the first view that is absent. The hour tab view is cast to TabLayout and
     * passed as both arguments of LayoutTabHourBinding.
     */
    @Override
    public ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_video_playback, container, false);
        int missingId = R.id.iv_date;
        ImageView ivDate = root.findViewById(R.id.iv_date);
        if (ivDate != null) {
            missingId = R.id.iv_loading;
            ImageView ivLoading = root.findViewById(R.id.iv_loading);
            if (ivLoading != null) {
                missingId = R.id.lay_data;
                LinearLayout layData = root.findViewById(R.id.lay_data);
                if (layData != null) {
                    missingId = R.id.lay_record_empty;
                    LinearLayout layRecordEmpty = root.findViewById(R.id.lay_record_empty);
                    if (layRecordEmpty != null) {
                        missingId = R.id.lay_record_loading;
                        LinearLayout layRecordLoading = root.findViewById(R.id.lay_record_loading);
                        if (layRecordLoading != null) {
                            missingId = R.id.lay_tab_hour;
                            View tabHourView = root.findViewById(R.id.lay_tab_hour);
                            if (tabHourView != null) {
                                TabLayout hourTabs = (TabLayout) tabHourView;
                                LayoutTabHourBinding tabHour = new LayoutTabHourBinding(hourTabs, hourTabs);
                                missingId = R.id.rv_video;
                                RecyclerView rvVideo = root.findViewById(R.id.rv_video);
                                if (rvVideo != null) {
                                    missingId = R.id.tv_data;
                                    TextView tvData = root.findViewById(R.id.tv_data);
                                    if (tvData != null) {
                                        return new FragmentVideoPlaybackBinding((LinearLayout) root, ivDate, ivLoading,
                                                layData, layRecordEmpty, layRecordLoading, tabHour, rvVideo, tvData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sets up the grid, shows today's cached records, sends any day and hour requests needed, and
     * selects the starting hour tab.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // If the window manager is null, metrics keep a width of 0, contentWidth goes negative and
        // the grid falls back to 4 columns.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // Space left after 32dp of padding and five 130dp cells. For example, if 32dp converts to
        // 64px and 130dp to 260px, a 1440px screen gives 1440 - 64 - 1300 = 76. Then 76 / 4 = 19
        // is at least 16, so the grid gets 5 columns. A 1080px screen goes negative and keeps 4.
        int contentWidth = metrics.widthPixels - DensityUtil.dpToPx(32.0F) - DensityUtil.dpToPx(130.0F) * 5;
        int spanCount = 4;
        if (contentWidth / 4 >= 16) {
            spanCount = 5;
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        ((FragmentVideoPlaybackBinding) binding).recyclerView.setLayoutManager(layoutManager);
        ((FragmentVideoPlaybackBinding) binding).recyclerView.addItemDecoration(new GridItemDecoration(context, spanCount));

        recordAdapter = new RecordAdapter();
        ((FragmentVideoPlaybackBinding) binding).recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new RecordAdapterListener(this));

        /* 设置默认加载数据的日期 */
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DATE);
        // The label uses "-" separators, while selectedDate below uses "_" as a cache key.
        displayDate = String.format("%d-%02d-%02d", year, month, day);
        ((FragmentVideoPlaybackBinding) binding).dateText.setText(getString(R.string.record_today, displayDate));

        // selectedDate defaults to today because the label above also shows today.
        selectedDate = getTodayDateKey();

        // 默认显示零点的数据，如果已知当天有录像，就默认显示第一个有录像的TAB
        String defaultHourKey = String.format("_%02d", 0);
        // When cached hour flags for today have a 1, the first such hour is selected and
        // isFirstLoad turns false. Then a later day reply does not move the tab. With no flags,
        // hour 0 is kept and the day reply may pick the hour.
        List<Integer> indexes = CameraStreamManager.getDeviceSettings().getIndexes(selectedDate);
        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.get(i) == 1) {
                defaultHourKey = String.format("_%02d", i);
                isFirstLoad = false;
                break;
            }
        }
        selectedHourKey = selectedDate + defaultHourKey;

        // Shows whatever is cached before any request goes out. startLoadingAnimation below
        // replaces that view if an hour request is sent.
        refreshRecordList();

        // The year cache is empty, so the current year's month bitmasks are requested.
        // needsDayRecords relies on them for past days.
        if (CameraStreamManager.getDeviceSettings().indexesById.isEmpty()) {
            CameraStreamManager.getInstance().requestRecordDays(Calendar.getInstance().get(Calendar.YEAR));
        }
        // Today always needs a day request, so this branch runs on every initView. pendingDay is
        // set before sending because requestRecordDay only clears or refills it.
        if (needsDayRecords(selectedDate)) {
            pendingDay = selectedDate;
            requestRecordDay(pendingDay);
        }
        // The hour request is sent only for the current hour, or for an hour flagged as recorded
        // but with no cached names.
        if (needsHourRecords(selectedDate, selectedHourKey)) {
            pendingHour = selectedHourKey;
            startLoadingAnimation();
            requestRecordHour(selectedHourKey);
        }

        tabLayout = ((FragmentVideoPlaybackBinding) binding).tabHour.hourTabLayout;
        if (!TextUtils.isEmpty(selectedHourKey)) {
            String[] stamp = selectedHourKey.split("_");
            // Index 3 of "y_mm_dd_hh" is the hour, and it is also the tab position.
            int hour = Integer.parseInt(stamp[3]);
            tabLayout.selectTab(tabLayout.getTabAt(hour));
        }
        // The listener is added after the initial selectTab, so that selection does not reach
        // VideoPlaybackTabListener; both happen here, before any reply can select a tab.
        tabLayout.addOnTabSelectedListener(new VideoPlaybackTabListener(this));
        ((FragmentVideoPlaybackBinding) binding).tabHour.hourTabLayout.postDelayed(() -> {
            // The selection is read 100ms later so the tab row exists. The selected tab then gets
            // the shared custom view carrying its own label.
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if (tab != null) {
                if (selectedTabView == null) {
                    createSelectedTabView();
                }
                selectedTabText.setText(tab.getText());
                tab.setCustomView(selectedTabView);
            }
        }, 100L);

        ((FragmentVideoPlaybackBinding) binding).dateLayout.setOnClickListener(v -> showCalendarDialog());

    }

    /**
     * Inflates the custom view once and keeps its hour label for reuse on whichever tab is
     * selected.
     */
    public final void createSelectedTabView() {
        selectedTabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_selected, null, false);
        selectedTabText = selectedTabView.findViewById(R.id.tv_hour);
        selectedTabView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // 请求指定日期(y_m_d)各小时的录像情况，10s内没有回复就放弃等待，并发送排队中的请求
    public final void requestRecordDay(String day) {
        // The timer starts before the command goes out. On timeout it frees the slot and sends the
        // queued day, if one exists. Unlike the hour timeout, it does not redraw the list. Callers
        // set pendingDay beforehand.
        dayRequestTimer = Flowable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    pendingDay = ""; // 清空表示当前没有等待回复的请求
                    dayRequestTimer = null;

                    if (TextUtils.isEmpty(queuedDay)) {
                        return;
                    }
                    pendingDay = queuedDay;
                    queuedDay = "";

                    requestRecordDay(pendingDay);
                });
        CameraStreamManager manager = CameraStreamManager.getInstance();
        CameraCommand command = null;
        try {
            // The "ymd" value is a "y_mm_dd" key. The reply is handled in the 10012 case of
            // onEvent.
            JSONObject json = CommandCodec.createCommand("get_record_hour", 10012);
            json.put("ymd", day);
            byte[] data = CommandCodec.encode(json.toString().getBytes());
            command = new CameraCommand(10012, data, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendCommand(command);
    }

    /** 请求指定小时(y_m_d_h)的录像文件，10s内没有回复就发送排队中的请求，没有排队的请求则刷新列表 */
    public final void requestRecordHour(String ymdh) {
        // On timeout with nothing queued, the list is redrawn from cache. This also hides the
        // loading animation started by the caller.
        hourRequestTimer = Flowable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    pendingHour = "";
                    hourRequestTimer = null;

                    if (TextUtils.isEmpty(queuedHour)) {
                        refreshRecordList();
                        return;
                    }
                    pendingHour = queuedHour;
                    queuedHour = "";

                    requestRecordHour(pendingHour);
                });

        CameraStreamManager manager = CameraStreamManager.getInstance();
        CameraCommand command = null;
        try {
            // The "ymdh" value is a "y_mm_dd_hh" key. The reply is handled in the 10013 case of
            // onEvent.
            JSONObject json = CommandCodec.createCommand("get_record_hour", 10013);
            json.put("ymdh", ymdh);
            byte[] data = CommandCodec.encode(json.toString().getBytes());
            command = new CameraCommand(10013, data, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendCommand(command);
    }

    /**
     * Builds today's key in the same "y_mm_dd" form as selectedDate, so the two can be compared
     * with equals.
     */
    public final String getTodayDateKey() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DATE);
        return String.format("%d_%02d_%02d", year, month, day);
    }

    /**
     * 根据当前选择的{@code date}判断是否需要发送请求获取这一天各小时的录像情况
     * 规则：
     *     1）如果是当天就直接返回true
     *     2）如果还没有这一年的数据，返回true
     *     3）如果这天的hour数据已经获取了，或者这天没有录像，那么不用再发送请求
     */
    public final boolean needsDayRecords(String date) {
        // Today is always requested, since its hours can still change.
        if (date.equals(getTodayDateKey())) {
            return true;
        }
        // 解析出当前选择的年月日
        String[] stamp = date.split("_");
        int y = Integer.parseInt(stamp[0]);
        int m = Integer.parseInt(stamp[1]);
        int d = Integer.parseInt(stamp[2]);


        // 检测indexesById里面这一天是否有录像
        List<Integer> months = CameraStreamManager.getDeviceSettings().indexesById.get(y);
        // Without all 12 month bitmasks for the year, nothing can rule the day out, so a request
        // is needed.
        if (months == null || months.size() < 12) {
            return true;
        }
        // Months are 1-based in the key, so month m reads list index m - 1.
        int monthVal = months.get(m - 1);

        // Bit d-1 of the month value marks day d. For example, day 5 gives 2^4 = 16, so a month
        // value of 0b10000 (16) means day 5 has recordings. Day 31 gives 2^30, which still fits in
        // an int.
        int dayVal = (int) Math.pow(2, d - 1);
        // The result is true only when no hour flags are cached for the date and the day's bit is
        // set.
        return CameraStreamManager.getDeviceSettings().getIndexes(date).isEmpty() && (monthVal & dayVal) == dayVal;
    }

    /**
     * 判断是否需要请求{@code hourKey}这一小时的录像文件
     * 规则：
     *      1）如果是当前小时，那么任何情况下都需要发送请求数据
     *      2）如果这一小时的录像文件已经有了，或者这一小时没有录像，那么不需要发送请求
     */
    public final boolean needsHourRecords(String date, String hourKey) {
        // The current hour is rebuilt in the same "y_mm_dd_hh" form so it can be compared directly
        // with hourKey.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DATE);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String todayHourKey = String.format("%d_%02d_%02d_%02d", year, month, day, hour);
        if (hourKey.equals(todayHourKey)) {
            return true;
        }
        List<Integer> indexes = CameraStreamManager.getDeviceSettings().getIndexes(date);
        // With no hour flags cached for the day, there is no proof the hour has recordings, so no
        // request is made.
        if (indexes.isEmpty()) {
            return false;
        }
        String[] stamp = hourKey.split("_");
        int h = Integer.parseInt(stamp[3]);

        // A missing names entry counts as empty. A request is made only if the hour is also
        // flagged 1.
        List<String> records = CameraStreamManager.getDeviceSettings().namesByGroup.get(hourKey);
        if (records == null) {
            records = new ArrayList<>();
        }
        return records.isEmpty() && indexes.get(h) == 1;
    }

    @Override
    public void onDestroy() {
        // Both timers are disposed so that no timeout callback runs after destruction and touches
        // the views or sends requests.
        if (dayRequestTimer != null && !dayRequestTimer.isDisposed()) {
            dayRequestTimer.dispose();
        }
        dayRequestTimer = null;

        if (hourRequestTimer != null && !hourRequestTimer.isDisposed()) {
            hourRequestTimer.dispose();
        }
        hourRequestTimer = null;
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBusMessage message) {
        switch (message.message) {
            // Passes the edit-mode flag from the event to setEditMode.
            case "EVENT_EDIT":
                setEditMode(((boolean) message.value));
                break;
            case "EVENT_DELETE":
                // Several instances may receive the same event, and only the visible one deletes
                // its selection.
                if (!userVisible) { // 只处理当前可见页面的删除
                    return;
                }
                if (recordAdapter.selected.size() == 0) {
                    ToastUtil.showToast(context, R.string.please_select_video);
                } else {
                    final ArrayList<String> selectedRecords = new ArrayList<>();
                    // Walks the SparseArray by position. keyAt(i) followed by get() yields each
                    // selected file name.
                    for (int i = 0; i < recordAdapter.selected.size(); i++) {
                        SparseArray<String> selected = recordAdapter.selected;
                        selectedRecords.add(selected.get(selected.keyAt(i)));
                    }

                    /* 在下发删除命令给DVR后，直接把本地缓存中的数据删除 */
                    CameraStreamManager manager = CameraStreamManager.getInstance();
                    // record_num is sent with the list and equals its length.
                    int size = selectedRecords.size();
                    CameraCommand command = null;
                    try {
                        JSONObject json = CommandCodec.createCommand("del_record_file", 10014);
                        JSONArray array = new JSONArray();
                        for (String record : selectedRecords) {
                            array.put(record);
                        }
                        json.put("recordList", array);
                        json.put("record_num", size);
                        byte[] data = CommandCodec.encode(json.toString().getBytes());
                        command = new CameraCommand(10014, data, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    manager.sendCommand(command);
                    // The local cache is changed right after sending, without waiting for a reply.
                    // The entry is taken from selectedHourKey, the hour whose records were on
                    // screen.
                    IndexCache cache = CameraStreamManager.getDeviceSettings();
                    String recordsHourKey = selectedHourKey;

                    List<String> hours = cache.namesByGroup.get(recordsHourKey);
                    for (String record : selectedRecords) {
                        hours.remove(record);
                    }

                    // 这一小时的录像都删掉后，除当前小时外，把这一小时的缓存和有录像的标记一起清除
                    if (hours.isEmpty()) {
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        int day = Calendar.getInstance().get(Calendar.DATE);
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        String todayHourKey = String.format("%d_%02d_%02d_%02d", year, month, day, hour);
                        // The current hour keeps its names entry and its hour flag even when
                        // emptied. Any other hour loses both, so it reads as having no recordings.
                        if (!recordsHourKey.equals(todayHourKey)) {
                            cache.namesByGroup.remove(recordsHourKey);

                            String[] stamp = recordsHourKey.split("_");
                            int h = Integer.parseInt(stamp[3]);
                            String dayKey = selectedDate;
                            // Sets the flag for hour h of the selected day to 0 in indexesByName.
                            cache.indexesByName.get(dayKey).set(h, 0);
                        }
                    }

                    // Redraws from the updated cache. This also leaves edit mode and clears the
                    // selection.
                    refreshRecordList();
                }
                break;
            case "EVENT_CMD_RESPONSE":
                JsonResult result = ((JsonResult) message.value);
                if (result == null) {
                    return;
                }
                switch (result.code) {
                    // This is the year reply. month[0] to month[11] are read as day bitmasks, and
                    // optInt stores 0 for any month missing from the reply.
                    case 10011: {
                        if (!result.success) {
                            return;
                        }
                        final JSONObject jsonObject = result.json;
                        final int year = jsonObject.optInt("year");
                        final ArrayList<Integer> months = new ArrayList<>();
                        for (int i = 0; i < 12; i++) {
                            months.add(jsonObject.optInt("month[" + i + "]"));
                        }

                        CameraStreamManager.getDeviceSettings().indexesById.put(year, months);

                        // Broadcasts that a year's month data has been cached.
                        EventBus.getDefault().post(new EventBusMessage("EVENT_NEW_YEAR"));

                        break;
                    }
                    case 10012: {
                        // The timer is stopped and the queued day is sent before success is
                        // checked. A failed reply still frees the slot.
                        if (dayRequestTimer != null && !dayRequestTimer.isDisposed()) {
                            dayRequestTimer.dispose();
                        }
                        dayRequestTimer = null;
                        pendingDay = "";
                        // 发送排队中的day请求
                        if (!TextUtils.isEmpty(queuedDay)) {
                            pendingDay = queuedDay;
                            queuedDay = "";

                            requestRecordDay(pendingDay);
                        }

                        if (!result.success) {
                            return;
                        }
                        // 这里是day的数据，需要转换一下
                        JSONObject jsonObject = result.json;
                        // Bit h of record_hour marks hour h. For example, 768 (bits 8 and 9) gives
                        // flags of 1 at indexes 8 and 9, and firstHasRecordHour becomes 8. If no
                        // bit is set, all 24 flags are 0 and firstHasRecordHour stays 0.
                        int hourVal = jsonObject.optInt("record_hour", 0);
                        String dayKey = jsonObject.optString("date", "");

                        ArrayList<Integer> indexes = new ArrayList<>();
                        boolean setSelectedTab = true;
                        int firstHasRecordHour = 0;
                        for (int hour = 0; hour < 24; hour++) {
                            int temp = (int) Math.pow(2, hour);

                            if ((hourVal & temp) == temp) {
                                indexes.add(1); //有数据指示
                                if (setSelectedTab) {
                                    setSelectedTab = false;
                                    firstHasRecordHour = hour;
                                }
                            } else {
                                indexes.add(0);
                            }
                        }

                        // Stored under the date echoed by the reply, which may differ from
                        // selectedDate if the user has moved on.
                        CameraStreamManager.getDeviceSettings().indexesByName.put(dayKey, indexes);

                        // 这里会根据情况对selectedHourKey进行赋值并对isFirstLoad置假
                        if (isFirstLoad && selectedDate.equals(dayKey)) {
                            isFirstLoad = false;
                            selectedHourKey = dayKey + String.format("_%02d", firstHasRecordHour);

                            // Selecting the tab that is already selected does not fire a selection
                            // event, so the hour is requested here or queued behind the pending
                            // one.
                            if (tabLayout.getSelectedTabPosition() == firstHasRecordHour) {
                                if (TextUtils.isEmpty(pendingHour)) {
                                    pendingHour = selectedHourKey;
                                    startLoadingAnimation();
                                    requestRecordHour(selectedHourKey);
                                } else {
                                    queuedHour = selectedHourKey;
                                }
                            } else {
                                // A different tab is selected, which dispatches to the
                                // VideoPlaybackTabListener added in initView instead of requesting
                                // here.
                                tabLayout.selectTab(tabLayout.getTabAt(firstHasRecordHour));
                            }
                        }
                        break;
                    }
                    case 10013: {
                        // The slot is freed and the queued hour is sent before the result is read,
                        // so pendingHour is non-empty afterwards only when a queued request went
                        // out.
                        pendingHour = ""; // 清空表示当前没有等待回复的请求
                        if (hourRequestTimer != null && !hourRequestTimer.isDisposed()) {
                            hourRequestTimer.dispose();
                        }
                        hourRequestTimer = null;

                        // 发送排队中的hour请求
                        if (!TextUtils.isEmpty(queuedHour)) {
                            pendingHour = queuedHour;
                            queuedHour = "";

                            requestRecordHour(pendingHour);
                        }

                        if (!result.success) {
                            // The list is redrawn only when no queued request was sent. Otherwise
                            // the loading animation stays up for that request.
                            if (TextUtils.isEmpty(pendingHour)) {
                                refreshRecordList();
                            }
                            return;
                        }

                        final JSONObject jsonObject = result.json;
                        int recordCount = jsonObject.optInt("record_num", 0);
                        if (recordCount == 0) {
                            if (TextUtils.isEmpty(pendingHour)) {
                                refreshRecordList();
                            }
                            return;
                        }
                        String ymdh = jsonObject.optString("date", "");
                        JSONArray jsonArray = jsonObject.optJSONArray("recordList");
                        if (jsonArray == null) {
                            return;
                        }
                        ArrayList<String> recordFiles = new ArrayList<>();
                        // Takes the first record_num entries of recordList as the file names for
                        // the hour.
                        for (int i = 0; i < recordCount; i++) {
                            recordFiles.add(jsonArray.optString(i));
                        }
                        // 取得当前日期下指定小时内的视频文件
                        CameraStreamManager.getDeviceSettings().namesByGroup.put(ymdh, recordFiles);
                        // The list is redrawn only if the reply is for the hour currently shown.
                        if (selectedHourKey.equals(ymdh)) {
                            refreshRecordList();
                        }

                        break;
                    }
                }
                break;
        }
    }

    /**
     * Opens the calendar on the selected day. Picking a date rebuilds the selection and sends or
     * queues day and hour requests.
     */
    public final void showCalendarDialog() {
        String[] stamp = selectedDate.split("_");
        int y = Integer.parseInt(stamp[0]);
        int m = Integer.parseInt(stamp[1]);
        int d = Integer.parseInt(stamp[2]);
        CalendarDialog dialog = new CalendarDialog(1, y, m, d);
        dialog.cancelableOnTouchOutside = true;
        dialog.selectListener = (year, month, day) -> {
            /* 构建选中的日期 */
            selectedDate = String.format("%d_%02d_%02d", year, month, day);
            int hour = tabLayout.getSelectedTabPosition();

            // Turned back on so that a day reply can pick the first recorded hour. It stays false
            // if cached flags already decide the hour.
            isFirstLoad = true;

            /* 判断当前选择的日期是否有录像，有则选择第一个有录像的小时，没有则保持当前选中的小时 */
            List<Integer> indexes = CameraStreamManager.getDeviceSettings().getIndexes(selectedDate);
            for (int i = 0; i < indexes.size(); i++) {
                if (indexes.get(i) == 1) {
                    isFirstLoad = false;
                    hour = i;
                    break;
                }
            }
            selectedHourKey = selectedDate + String.format("_%02d", hour);

            // 有请求等待回复时，先记录最新的请求
            if (needsDayRecords(selectedDate)) {
                if (TextUtils.isEmpty(pendingDay)) {
                    pendingDay = selectedDate;
                    requestRecordDay(pendingDay);
                } else {
                    queuedDay = selectedDate;
                }
            }

            // Same reasoning as in the day reply: re-selecting the current tab fires no selection
            // event, so the request or a cache redraw happens here.
            if (tabLayout.getSelectedTabPosition() == hour) {
                if (needsHourRecords(selectedDate, selectedHourKey)) {
                    if (TextUtils.isEmpty(pendingHour)) {
                        pendingHour = selectedHourKey;
                        startLoadingAnimation();
                        requestRecordHour(selectedHourKey);
                    } else {
                        queuedHour = selectedHourKey;
                    }
                } else {
                    refreshRecordList();
                }
            } else {
                // Selecting another tab leaves loading to the VideoPlaybackTabListener.
                tabLayout.selectTab(tabLayout.getTabAt(hour));
            }

            displayDate = String.format("%d-%02d-%02d", year, month, day);
            ((FragmentVideoPlaybackBinding) binding).dateText.setText(getString(R.string.record_today, displayDate));
        };
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Does nothing unless hosted by DrivingRecorderActivity. The adapter is reset only when the
     * mode actually changes, but the activity is told about the mode on every call.
     */
    public final void setEditMode(boolean editMode) {
        if (getActivity() == null || !(getActivity() instanceof DrivingRecorderActivity)) {
            return;
        }

        DrivingRecorderActivity activity = ((DrivingRecorderActivity) getActivity());
        if (recordAdapter.editMode != editMode) {
            recordAdapter.editMode = editMode;
            recordAdapter.selected.clear();
            recordAdapter.notifyDataSetChanged();
        }
        activity.onEditModeChanged(editMode);
    }

    /**
     * Hides both the grid and the empty view while a request is out. refreshRecordList hides the
     * loading view again and stops the rotation.
     */
    public final void startLoadingAnimation() {
        ((FragmentVideoPlaybackBinding) binding).recyclerView.setVisibility(View.GONE);
        ((FragmentVideoPlaybackBinding) binding).emptyLayout.setVisibility(View.GONE);
        ((FragmentVideoPlaybackBinding) binding).loadingLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_circle_rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each cycle.
        animation.setInterpolator(new LinearInterpolator());
        ((FragmentVideoPlaybackBinding) binding).loadingImage.startAnimation(animation);
    }

    /**
     * Redraws the grid from the cache entry for selectedHourKey. It also ends any loading state
     * and forces edit mode off.
     */
    public final void refreshRecordList() {
        // Edit mode is turned off before the records change, so a selection made on the old list
        // cannot carry over.
        setEditMode(false);
        IndexCache cache = CameraStreamManager.getDeviceSettings();

        List<String> records = cache.namesByGroup.get(selectedHourKey);
        // A missing hour key is shown the same as an hour with no records: the empty layout
        // instead of the list.
        if (records == null) {
            records = new ArrayList<>();
        }
        if (records.isEmpty()) {
            ((FragmentVideoPlaybackBinding) binding).recyclerView.setVisibility(View.GONE);
            ((FragmentVideoPlaybackBinding) binding).emptyLayout.setVisibility(View.VISIBLE);
        } else {
            ((FragmentVideoPlaybackBinding) binding).recyclerView.setVisibility(View.VISIBLE);
            ((FragmentVideoPlaybackBinding) binding).emptyLayout.setVisibility(View.GONE);
        }
        ((FragmentVideoPlaybackBinding) binding).loadingLayout.setVisibility(View.GONE);

        ((FragmentVideoPlaybackBinding) binding).loadingImage.clearAnimation();

        // Set directly as well, because setEditMode returns early when the host is not
        // DrivingRecorderActivity.
        recordAdapter.editMode = false;
        recordAdapter.selected.clear();
        // The adapter's list is cleared and refilled from the cache entry instead of being
        // replaced, so the adapter keeps the same list object.
        recordAdapter.records.clear();
        recordAdapter.records.addAll(records);
        recordAdapter.notifyDataSetChanged();
    }
}
