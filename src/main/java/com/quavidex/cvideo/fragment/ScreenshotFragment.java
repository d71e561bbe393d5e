/*
 * Shows a camera device's stored screenshots for one chosen date and hour, as a grid with an hour
 * tab strip, a date picker and load-more paging. Data comes in three stages of CameraStreamManager
 * commands: which hours of a date have screenshots (10019), how many screenshots an hour holds
 * (10020), and pages of up to 30 screenshot names (10021). Replies reach onEvent and are cached in
 * the shared IndexMap from getMediaSettings. The needs*Fetch checks read that cache to pick the
 * stage to run, and refreshContent redraws the grid from the cached names of selectedHourKey. Each
 * stage allows one request in flight plus one queued key, and a 10-second timer frees the slot if
 * no reply comes.
 */
package com.quavidex.cvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import app.ui.fragment.ScreenshotAdapterListener;
import app.ui.fragment.ScreenshotRefreshListener;
import app.ui.fragment.ScreenshotTabListener;
import app.camera.net.CameraCommand;
import app.camera.net.CameraStreamManager;
import app.camera.net.IndexMap;
import app.camera.net.JsonResult;
import app.media.DensityUtil;
import app.media.ToastUtil;

import app.device.command.codec.CommandCodec;

import com.quavidex.cvideo.activity.DrivingRecorderActivity;
import com.quavidex.cvideo.adapter.ScreenshotAdapter;
import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.FragmentScreenshotBinding;
import com.quavidex.cvideo.databinding.LayoutTabHourBinding;
import com.quavidex.cvideo.dialog.CalendarDialog;
import com.quavidex.cvideo.widget.GridItemDecoration;
import com.quavidex.videoprocess.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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

/**
 * Date keys have the form year_MM_dd and hour keys year_MM_dd_HH, with zero-padded fields; every
 * split on "_" in this class relies on index 3 being the hour.
 */
@SuppressLint("DefaultLocale")
public class ScreenshotFragment extends BaseViewbindingFragment {
    /**
     * The hour strip; the code treats a tab's position as the hour number, so tab 13 stands for
     * hour 13.
     */
    public TabLayout tabLayout;
    /**
     * A single custom view that initView's delayed step places on the selected tab; initTabView
     * builds it on first use.
     */
    public View tabView;
    public TextView tabTimeText;
    public ScreenshotAdapter screenshotAdapter;
    /**
     * Each disposable holds the 10-second timeout of its stage's in-flight request and is null
     * when that stage is idle.
     */
    public Disposable dateDisposable;
    public Disposable hourDisposable;
    public Disposable listDisposable;
    /**
     * True while no hour for selectedDate has been chosen from cached flags, so the next 10019
     * reply for that date picks its first hour with screenshots.
     */
    public boolean needHourSelect = true;

    /**
     * Date key of the shown day; selectedHourKey is the hour key whose cached names fill the grid.
     */
    public String selectedDate = "";
    public String selectedHourKey = "";
    /**
     * Hour key whose 10021 reply triggers a redraw; it is set when a list fetch starts for the
     * selection.
     */
    public String currentListKey = "";
    /**
     * The shown day in dashed form for the header, as opposed to the underscored cache keys.
     */
    public String dateText = "";
    /**
     * Key in flight for each stage, empty when idle; while one is set, new requests for that stage
     * go into the matching next* field instead of being sent.
     */
    public String pendingDateFetch = "";
    public String pendingHourFetch = "";
    public String pendingListFetch = "";
    /**
     * One queued key per stage, sent when the in-flight reply or timeout arrives; a later queue
     * overwrites an earlier one, so only the newest request survives.
     */
    public String nextDate = "";
    public String nextHourKey = "";
    public String nextListKey = "";

    /**
     * Looks up each required child in turn and sets missingId before every lookup, so the thrown
     * NullPointerException names the first absent view. For example, with iv_date and iv_loading
     * present but lay_date absent, the message ends in the resource name of lay_date. The
     * lay_tab_hour view serves as both the root and the tab layout of the nested hour-tab binding.
     */
    @Override
    public ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_screenshot, container, false);
        int missingId = R.id.iv_date;
        ImageView ivDate = view.findViewById(R.id.iv_date);
        if (ivDate != null) {
            missingId = R.id.iv_loading;
            ImageView ivLoading = view.findViewById(R.id.iv_loading);
            if (ivLoading != null) {
                missingId = R.id.lay_date;
                LinearLayout layDate = view.findViewById(R.id.lay_date);
                if (layDate != null) {
                    missingId = R.id.lay_screenshot;
                    SmartRefreshLayout layScreenshot = view.findViewById(R.id.lay_screenshot);
                    if (layScreenshot != null) {
                        missingId = R.id.lay_screenshot_empty;
                        LinearLayout layScreenshotEmpty = view.findViewById(R.id.lay_screenshot_empty);
                        if (layScreenshotEmpty != null) {
                            missingId = R.id.lay_screenshot_loading;
                            LinearLayout layScreenshotLoading = view.findViewById(R.id.lay_screenshot_loading);
                            if (layScreenshotLoading != null) {
                                missingId = R.id.lay_tab_hour;
                                View layTabHour = view.findViewById(R.id.lay_tab_hour);
                                if (layTabHour != null) {
                                    // The cast throws ClassCastException if lay_tab_hour is not a
                                    // TabLayout.
                                    TabLayout hourTabs = (TabLayout) layTabHour;
                                    LayoutTabHourBinding tabHourBinding = new LayoutTabHourBinding(hourTabs, hourTabs);
                                    missingId = R.id.rv_screenshot;
                                    RecyclerView rvScreenshot = view.findViewById(R.id.rv_screenshot);
                                    if (rvScreenshot != null) {
                                        missingId = R.id.tv_date;
                                        TextView tvDate = view.findViewById(R.id.tv_date);
                                        if (tvDate != null) {
                                            return new FragmentScreenshotBinding((LinearLayout) view, ivDate, ivLoading,
                                                    layDate, layScreenshot, layScreenshotEmpty, layScreenshotLoading,
                                                    tabHourBinding, rvScreenshot, tvDate);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sets up the grid, shows today's cached data at once, then starts whichever fetch stages the
     * cache says are still needed, and finally wires the tab strip, the date picker and the
     * load-more listener.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // If the window service is unavailable, widthPixels stays 0, which makes the width below
        // negative and keeps four columns.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        int spanCount = 4;
        // The space left after a 32 dp margin and five 130 dp cells is divided over four gaps, and
        // five columns need at least 16 px per gap. If dpToPx gives 2 px per dp, a 2400 px wide
        // screen leaves (2400 - 64 - 1300) / 4 = 259 and gets five columns. A 1080 px screen gives
        // -71 and stays at four.
        int width = (metrics.widthPixels - DensityUtil.dpToPx(32.0f) - DensityUtil.dpToPx(130.0f) * 5) / 4;
        if (width >= 16) {
            spanCount = 5;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        ((FragmentScreenshotBinding) binding).recyclerView.setLayoutManager(layoutManager);
        ((FragmentScreenshotBinding) binding).recyclerView.addItemDecoration(new GridItemDecoration(context, spanCount));
        screenshotAdapter = new ScreenshotAdapter();
        ((FragmentScreenshotBinding) binding).recyclerView.setAdapter(screenshotAdapter);
        screenshotAdapter.setOnItemClickListener(new ScreenshotAdapterListener(this));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The header uses dashes, while the cache keys built below use underscores.
        dateText = String.format("%d-%02d-%02d", year, month, day);
        ((FragmentScreenshotBinding) binding).dateText.setText(getString(R.string.record_today, dateText));

        selectedDate = getCurrentDateKey();
        // Picks the first hour flagged 1 in today's cached hour flags. If no flags are cached, the
        // hour stays 0 and needHourSelect stays true, so the 10019 reply can choose the hour
        // later.
        int hourIndex = 0;
        String hourSuffix = String.format("_%02d", hourIndex);
        List<Integer> hourFlags = CameraStreamManager.getMediaSettings().getIndexes(selectedDate);
        for (int i = 0; i < hourFlags.size(); i++) {
            if (hourFlags.get(i) == 1) {
                hourIndex = i;
                hourSuffix = String.format("_%02d", hourIndex);
                needHourSelect = false;
                break;
            }
        }
        selectedHourKey = selectedDate + hourSuffix;
        currentListKey = selectedHourKey;
        // Draws whatever is already cached before any reply arrives, so the grid or the empty view
        // appears without waiting.
        refreshContent();

        // Day masks are requested for the current year only when no year at all is cached; the
        // 10018 reply fills childIndexes.
        if (CameraStreamManager.getMediaSettings().childIndexes.isEmpty()) {
            CameraStreamManager.getInstance().requestScreenshotDays(Calendar.getInstance().get(Calendar.YEAR));
        }
        // Unlike later selections, these stages take their in-flight slots without checking
        // pending*. The hour and list stages each show the spinner, which stays until
        // refreshContent hides it.
        if (needsDateFetch(selectedDate)) {
            pendingDateFetch = selectedDate;
            requestHourData(pendingDateFetch);
        }
        if (needsHourFetch(selectedDate, selectedHourKey)) {
            pendingHourFetch = selectedHourKey;
            showLoadingAnimation();
            requestHourCount(pendingHourFetch);
        }
        if (needsListFetch(selectedDate, currentListKey)) {
            pendingListFetch = currentListKey;
            showLoadingAnimation();
            requestScreenshotList(pendingListFetch);
        }

        tabLayout = ((FragmentScreenshotBinding) binding).tabHour.hourTabLayout;
        // The listener is attached only after the initial selectTab, so that first selection does
        // not reach ScreenshotTabListener; both happen here, before any reply can select a tab.
        if (!TextUtils.isEmpty(selectedHourKey)) {
            // The hour is the fourth "_" field of the key, so a key ending in "_07" selects tab 7.
            int index = Integer.parseInt(selectedHourKey.split("_")[3]);
            tabLayout.selectTab(tabLayout.getTabAt(index));
        }
        tabLayout.addOnTabSelectedListener(new ScreenshotTabListener(this));
        // This runs after a short delay.
        tabLayout.postDelayed(() -> {
            // Reads whichever tab is selected when the 100 ms delay ends, then moves the single
            // tabView onto that tab and shows the tab's own text in it.
            TabLayout.Tab tabAt = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if (tabAt != null) {
                if (tabView == null) {
                    initTabView();
                }
                tabTimeText.setText(tabAt.getText());
                tabAt.setCustomView(tabView);
            }
        }, 100);

        ((FragmentScreenshotBinding) binding).dateLayout.setOnClickListener(view -> showCalendarDialog());
        SmartRefreshLayout refreshLayout = ((FragmentScreenshotBinding) binding).refreshLayout;
        // setting the listener enables load more unless it was switched manually
        refreshLayout.setOnLoadMoreListener(new ScreenshotRefreshListener(this));
    }

    /**
     * The view is inflated without a parent, so its layout params are set here, as MATCH_PARENT in
     * both directions.
     */
    public final void initTabView() {
        tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_selected, null, false);
        tabTimeText = tabView.findViewById(R.id.tv_hour);
        tabView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Asks the device which hours of the given date key have screenshots; the reply comes back as
     * a 10019 event, since the same code goes into both the JSON and the CameraCommand. The
     * timeout starts before the send. If no reply comes, it frees the slot and sends a queued
     * nextDate, but unlike the other two stages it does not redraw.
     */
    public final void requestHourData(String date) {
        dateDisposable = Flowable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    pendingDateFetch = "";
                    dateDisposable = null;
                    if (!TextUtils.isEmpty(nextDate)) {
                        pendingDateFetch = nextDate;
                        nextDate = "";
                        requestHourData(pendingDateFetch);
                    }
                });
        CameraStreamManager manager = CameraStreamManager.getInstance();
        CameraCommand command = null;
        try {
            JSONObject json = CommandCodec.createCommand("get_screenshot_hour", 10019);
            json.put("ymd", date);
            byte[] payload = CommandCodec.encode(json.toString().getBytes());
            command = new CameraCommand(10019, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendCommand(command);
    }

    /**
     * Requests the next page of up to 30 names for an hour key, with domain set to the stored page
     * position plus one. When getPosition reports -1, which needsListFetch treats as no page
     * fetched yet, the first request asks for domain 0 and its reply stores 0, so the next call
     * asks for domain 1. On timeout it sends a queued key, or otherwise redraws so the spinner is
     * cleared.
     */
    public final void requestScreenshotList(String key) {
        listDisposable = Flowable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    pendingListFetch = "";
                    listDisposable = null;
                    if (!TextUtils.isEmpty(nextListKey)) {
                        pendingListFetch = nextListKey;
                        nextListKey = "";
                        requestScreenshotList(pendingListFetch);
                        return;
                    }
                    refreshContent();
                });
        int position = CameraStreamManager.getMediaSettings().getPosition(key) + 1;
        CameraStreamManager manager = CameraStreamManager.getInstance();
        CameraCommand command = null;
        try {
            JSONObject json = CommandCodec.createCommand("get_screenshot_hour", 10021);
            json.put("ymdh", key);
            json.put("domain", position);
            json.put("size", 30);
            byte[] payload = CommandCodec.encode(json.toString().getBytes());
            command = new CameraCommand(10021, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendCommand(command);
    }

    /**
     * Requests the screenshot count of one hour key, answered by a 10020 event. Its timeout
     * behaves like the list stage: it sends a queued key if there is one, otherwise it redraws.
     */
    public final void requestHourCount(String key) {
        hourDisposable = Flowable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    pendingHourFetch = "";
                    hourDisposable = null;
                    if (!TextUtils.isEmpty(nextHourKey)) {
                        pendingHourFetch = nextHourKey;
                        nextHourKey = "";
                        requestHourCount(pendingHourFetch);
                        return;
                    }
                    refreshContent();
                });
        CameraStreamManager manager = CameraStreamManager.getInstance();
        CameraCommand command = null;
        try {
            JSONObject json = CommandCodec.createCommand("get_screenshot_hour", 10020);
            json.put("ymdh", key);
            byte[] payload = CommandCodec.encode(json.toString().getBytes());
            command = new CameraCommand(10020, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendCommand(command);
    }

    /**
     * The key of the current hour; needsHourFetch and needsListFetch always answer true for it.
     */
    public final String getCurrentHourKey() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return String.format("%d_%02d_%02d_%02d", year, month, day, hour);
    }

    /**
     * Today's date key; needsDateFetch always answers true for it.
     */
    public final String getCurrentDateKey() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return String.format("%d_%02d_%02d", year, month, day);
    }

    /**
     * Cancels any running timeout so that none can send a queued request or redraw after the
     * fragment is destroyed. Each field is set to null even if it was already disposed.
     */
    @Override
    public void onDestroy() {
        if (dateDisposable != null && !dateDisposable.isDisposed()) {
            dateDisposable.dispose();
        }
        dateDisposable = null;
        if (hourDisposable != null && !hourDisposable.isDisposed()) {
            hourDisposable.dispose();
        }
        hourDisposable = null;
        if (listDisposable != null && !listDisposable.isDisposed()) {
            listDisposable.dispose();
        }
        listDisposable = null;
        super.onDestroy();
    }

    /**
     * Handles the four command replies plus the edit and delete events. For each fetch stage, the
     * reply first disposes its timeout, clears the in-flight slot and sends any queued key, and
     * only then looks at success. This order keeps the queue moving even when a reply fails.
     */
    @Override
    public void onEvent(EventBusMessage message) {
        switch (message.message) {
            case "EVENT_CMD_RESPONSE": {
                JsonResult result = (JsonResult) message.value;
                if (result == null) {
                    return;
                }
                switch (result.code) {
                    // Stores the twelve values read from "month[0]" to "month[11]" for the year,
                    // with missing ones read as 0 by optInt, and then posts EVENT_NEW_YEAR. A
                    // failed reply is ignored.
                    case 10018: {
                        if (!result.success) {
                            break;
                        }
                        JSONObject json = result.json;
                        int year = json.optInt("year");
                        List<Integer> months = new ArrayList<>();
                        for (int i = 0; i < 12; i++) {
                            months.add(json.optInt("month[" + i + "]"));
                        }
                        CameraStreamManager.getMediaSettings().childIndexes.put(year, months);
                        EventBus.getDefault().post(new EventBusMessage("EVENT_NEW_YEAR"));
                        break;
                    }
                    case 10019: {
                        if (dateDisposable != null && !dateDisposable.isDisposed()) {
                            dateDisposable.dispose();
                        }
                        dateDisposable = null;
                        pendingDateFetch = "";
                        if (!TextUtils.isEmpty(nextDate)) {
                            pendingDateFetch = nextDate;
                            nextDate = "";
                            requestHourData(pendingDateFetch);
                        }
                        if (!result.success) {
                            break;
                        }
                        JSONObject json = result.json;
                        // Flags are cached under the date named in the reply itself. A mask of 10
                        // (binary 1010) gives flags 0,1,0,1 followed by zeros, with firstHour 1. A
                        // mask of 0 gives 24 zeros and leaves firstHour at 0.
                        int hourMask = json.optInt("screenshot_hour", 0);
                        String dateKey = json.optString("date", "");
                        List<Integer> hourFlags = new ArrayList<>();
                        int firstHour = 0;
                        boolean firstFound = true;
                        // each set bit of the mask marks an hour that has screenshots
                        for (int i = 0; i < 24; i++) {
                            int flag = (int) Math.pow(2, i);
                            if ((hourMask & flag) == flag) {
                                hourFlags.add(1);
                                if (firstFound) {
                                    firstFound = false;
                                    firstHour = i;
                                }
                            } else {
                                hourFlags.add(0);
                            }
                        }
                        CameraStreamManager.getMediaSettings().indexesByName.put(dateKey, hourFlags);
                        // Acts only when no hour was chosen from the cache and the reply matches
                        // the shown date. If the first flagged hour's tab is already selected,
                        // selecting it again would be no new selection, so the count is requested
                        // here or queued behind the one in flight. Otherwise selecting the tab
                        // leaves the follow-up to the tab-selected listener.
                        if (needHourSelect && selectedDate.equals(dateKey)) {
                            // Padding to two digits keeps the key in the same form as every other
                            // hour key; firstHour 7 gives "_07".
                            selectedHourKey = dateKey + String.format("_%02d", firstHour);
                            if (tabLayout.getSelectedTabPosition() == firstHour) {
                                if (TextUtils.isEmpty(pendingHourFetch)) {
                                    pendingHourFetch = selectedHourKey;
                                    showLoadingAnimation();
                                    requestHourCount(pendingHourFetch);
                                } else {
                                    nextHourKey = selectedHourKey;
                                }
                            } else {
                                tabLayout.selectTab(tabLayout.getTabAt(firstHour));
                            }
                        }
                        break;
                    }
                    case 10020: {
                        pendingHourFetch = "";
                        if (hourDisposable != null && !hourDisposable.isDisposed()) {
                            hourDisposable.dispose();
                        }
                        hourDisposable = null;
                        if (!TextUtils.isEmpty(nextHourKey)) {
                            pendingHourFetch = nextHourKey;
                            nextHourKey = "";
                            requestHourCount(pendingHourFetch);
                        }
                        // A failed reply, like a zero count below, redraws only when no queued
                        // request has taken the slot, leaving the redraw to that request's own
                        // reply or timeout.
                        if (!result.success) {
                            if (TextUtils.isEmpty(pendingHourFetch)) {
                                refreshContent();
                            }
                            break;
                        }
                        JSONObject json = result.json;
                        int count = json.optInt("screenshot_num", 0);
                        String hourKey = json.optString("date", "");
                        // The count is cached even when it is zero, so needsHourFetch, which asks
                        // only for -1, does not request that hour again.
                        CameraStreamManager.getMediaSettings().idsByName.put(hourKey, count);
                        if (count == 0) {
                            if (TextUtils.isEmpty(pendingHourFetch)) {
                                refreshContent();
                            }
                            break;
                        }
                        // The first ten characters are the date key: the four-digit year, the
                        // month and the day, with their underscores.
                        String dateKey = hourKey.substring(0, 10);
                        // Names are fetched only for the hour that is still selected; a count for
                        // an hour the user has since left is only cached.
                        if (selectedHourKey.equals(hourKey) && needsListFetch(dateKey, hourKey)) {
                            currentListKey = selectedHourKey;
                            if (TextUtils.isEmpty(pendingListFetch)) {
                                pendingListFetch = currentListKey;
                                requestScreenshotList(pendingListFetch);
                            } else {
                                nextListKey = currentListKey;
                            }
                        }
                        break;
                    }
                    case 10021: {
                        pendingListFetch = "";
                        if (listDisposable != null && !listDisposable.isDisposed()) {
                            listDisposable.dispose();
                        }
                        listDisposable = null;
                        if (!TextUtils.isEmpty(nextListKey)) {
                            pendingListFetch = nextListKey;
                            nextListKey = "";
                            requestScreenshotList(pendingListFetch);
                        }
                        if (!result.success) {
                            if (TextUtils.isEmpty(pendingListFetch)) {
                                refreshContent();
                            }
                            break;
                        }
                        JSONObject json = result.json;
                        String hourKey = json.optString("date", "");
                        // Records that one more page of this hour has arrived, whether or not it
                        // holds names. A stored 0 becomes 1, matching the domain 1 that was just
                        // requested.
                        int position = CameraStreamManager.getMediaSettings().getPosition(hourKey) + 1;
                        CameraStreamManager.getMediaSettings().positionsByName.put(hourKey, position);
                        // The number of entries read comes from screenshot_num, not from the
                        // array's length.
                        int listSize = json.optInt("screenshot_num", 0);
                        if (listSize == 0) {
                            if (TextUtils.isEmpty(pendingListFetch)) {
                                refreshContent();
                            }
                            break;
                        }
                        JSONArray screenshotList = json.optJSONArray("screenshotList");
                        if (screenshotList == null) {
                            // A reply that has a count but no array leaves the cache as it is and
                            // does not redraw.
                            break;
                        }
                        List<String> screenshotNames = new ArrayList<>();
                        for (int i = 0; i < listSize; i++) {
                            String name = screenshotList.optString(i);
                            screenshotNames.add(name);
                        }
                        IndexMap mediaSettings = CameraStreamManager.getMediaSettings();
                        List<String> cached = mediaSettings.namesByGroup.get(hourKey);
                        if (cached == null) {
                            cached = new ArrayList<>();
                        }
                        // Each page is appended to the names already cached for the hour, so
                        // paging builds up the whole list. The grid is redrawn only when the page
                        // belongs to currentListKey.
                        cached.addAll(screenshotNames);
                        mediaSettings.namesByGroup.put(hourKey, cached);
                        if (currentListKey.equals(hourKey)) {
                            refreshContent();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case "EVENT_EDIT":
                // The event value must be a Boolean; unboxing null would throw
                // NullPointerException.
                setEditMode((Boolean) message.value);
                break;
            case "EVENT_DELETE": {
                // Deletion runs only while this fragment is visible to the user, and it needs at
                // least one selected item.
                if (!userVisible) {
                    return;
                }
                if (screenshotAdapter.selectedNames.size() == 0) {
                    ToastUtil.showToast(context, R.string.please_select_video);
                    return;
                }
                // Each entry of selectedNames is read by position through keyAt, and its value is
                // taken as a file name.
                List<String> selected = new ArrayList<>();
                for (int i = 0; i < screenshotAdapter.selectedNames.size(); i++) {
                    selected.add((String) screenshotAdapter.selectedNames.get(screenshotAdapter.selectedNames.keyAt(i)));
                }
                CameraStreamManager manager = CameraStreamManager.getInstance();
                int size = selected.size();
                CameraCommand command = null;
                try {
                    JSONObject json = CommandCodec.createCommand("del_screenshot_file", 10023);
                    JSONArray recordList = new JSONArray();
                    for (String name : selected) {
                        recordList.put(name);
                    }
                    json.put("recordList", recordList);
                    json.put("record_num", size);
                    byte[] payload = CommandCodec.encode(json.toString().getBytes());
                    command = new CameraCommand(10023, payload, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The local cache is pruned right after sending, without waiting for any reply to
                // code 10023.
                manager.sendCommand(command);
                String dateKey = selectedDate;
                String groupKey = selectedHourKey;
                List<String> names = CameraStreamManager.getMediaSettings().namesByGroup.get(groupKey);
                for (String name : selected) {
                    names.remove(name);
                }
                // When the hour has been emptied, its names entry and its hour flag are dropped,
                // so the fetch checks stop treating it as having screenshots. The current hour is
                // left alone because needsHourFetch and needsListFetch fetch it again anyway.
                if (names.isEmpty()) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    String currentKey = String.format("%d_%02d_%02d_%02d", year, month, day, hour);
                    if (!groupKey.equals(currentKey)) {
                        CameraStreamManager.getMediaSettings().namesByGroup.remove(groupKey);
                        String[] parts = groupKey.split("_");
                        CameraStreamManager.getMediaSettings().indexesByName.get(dateKey).set(Integer.parseInt(parts[3]), 0);
                    }
                }
                refreshContent();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Decides whether the hour flags of a date key must be fetched. Today always needs them, and
     * so does any year whose month masks are missing or fewer than 12. Otherwise a fetch is needed
     * only when no flags are cached and the day's bit is set in its month's mask. For day 5 the
     * test uses bit 2^4 = 16, so a mask of 16 or 17 needs a fetch and 15 does not. Malformed keys
     * make parseInt throw NumberFormatException.
     */
    public final boolean needsDateFetch(String date) {
        if (date.equals(getCurrentDateKey())) {
            return true;
        }
        String[] parts = date.split("_");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        List<Integer> months = CameraStreamManager.getMediaSettings().childIndexes.get(year);
        if (months == null || months.size() < 12) {
            return true;
        }
        // each month holds a bit mask of the days that have screenshots
        int mask = months.get(month - 1);
        int bit = (int) Math.pow(2.0, day - 1);
        return CameraStreamManager.getMediaSettings().getIndexes(date).isEmpty() && (mask & bit) == bit;
    }

    /**
     * Decides whether the first page of names for an hour must be requested, and the current hour
     * always needs it. For any other hour, a fetch needs all of these: a positive cached count, no
     * page received yet (position -1), cached flags for the date, no cached names, and the hour's
     * flag set to 1. Once a reply stores position 0, this check answers false, so later pages are
     * never started from here.
     */
    public final boolean needsListFetch(String date, String hourKey) {
        if (hourKey.equals(getCurrentHourKey())) {
            return true;
        }
        if (CameraStreamManager.getMediaSettings().getId(hourKey) <= 0) {
            return false;
        }
        if (CameraStreamManager.getMediaSettings().getPosition(hourKey) != -1) {
            return false;
        }
        List<Integer> hourFlags = CameraStreamManager.getMediaSettings().getIndexes(date);
        if (hourFlags.isEmpty()) {
            return false;
        }
        // The hour taken from the key indexes the 24 flags, so "_13" reads flag 13.
        int hour = Integer.parseInt(hourKey.split("_")[3]);
        List<String> names = CameraStreamManager.getMediaSettings().namesByGroup.get(hourKey);
        if (names == null) {
            names = new ArrayList<>();
        }
        return names.isEmpty() && hourFlags.get(hour) == 1;
    }

    /**
     * The count of the current hour is always requested. For other hours, a request needs the
     * date's flags in the cache, the count still at -1 and the hour's flag set to 1. If no flags
     * are cached it answers false until the date stage has filled them.
     */
    public final boolean needsHourFetch(String date, String hourKey) {
        if (hourKey.equals(getCurrentHourKey())) {
            return true;
        }
        List<Integer> hourFlags = CameraStreamManager.getMediaSettings().getIndexes(date);
        if (hourFlags.isEmpty()) {
            return false;
        }
        int hour = Integer.parseInt(hourKey.split("_")[3]);
        return CameraStreamManager.getMediaSettings().getId(hourKey) == -1 && hourFlags.get(hour) == 1;
    }

    /**
     * Marks load-more as exhausted when the selected hour has no known count (-1) or when its
     * stored position has reached that count. Count 3 with position 0 leaves more to load; count 0
     * with position 0 does not.
     */
    public final void updateRefreshState() {
        int id = CameraStreamManager.getMediaSettings().getId(selectedHourKey);
        int position = CameraStreamManager.getMediaSettings().getPosition(selectedHourKey);
        if (id != -1) {
            ((FragmentScreenshotBinding) binding).refreshLayout.setNoMoreData(position >= id);
        } else {
            ((FragmentScreenshotBinding) binding).refreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Opens the date picker on the currently selected date, parsed from its key. All selection
     * logic runs in the listener once the user picks a day.
     */
    public final void showCalendarDialog() {
        String[] parts = selectedDate.split("_");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        CalendarDialog dialog = new CalendarDialog(2, year, month, day);
        dialog.cancelableOnTouchOutside = true;
        // The hour defaults to the selected tab and moves to the first hour flagged in the cache.
        // With no flags cached, needHourSelect is set so that the 10019 reply chooses the hour.
        // The date fetch is then started or queued.
        dialog.selectListener = (selectedYear, selectedMonth, selectedDay) -> {
            selectedDate = String.format("%d_%02d_%02d", selectedYear, selectedMonth, selectedDay);
            int hourIndex = tabLayout.getSelectedTabPosition();
            needHourSelect = true;
            List<Integer> hourFlags = CameraStreamManager.getMediaSettings().getIndexes(selectedDate);
            for (int i = 0; i < hourFlags.size(); i++) {
                if (hourFlags.get(i) == 1) {
                    hourIndex = i;
                    needHourSelect = false;
                    break;
                }
            }
            selectedHourKey = selectedDate + String.format("_%02d", hourIndex);
            if (needsDateFetch(selectedDate)) {
                if (TextUtils.isEmpty(pendingDateFetch)) {
                    pendingDateFetch = selectedDate;
                    requestHourData(pendingDateFetch);
                } else {
                    nextDate = selectedDate;
                }
            }
            // If the tab already sits on the chosen hour, no tab change fires, so the work runs
            // here: the count stage first, otherwise the list stage, otherwise a plain redraw from
            // cache. Selecting a different tab passes the work to the tab listener instead.
            if (tabLayout.getSelectedTabPosition() == hourIndex) {
                if (needsHourFetch(selectedDate, selectedHourKey)) {
                    if (TextUtils.isEmpty(pendingHourFetch)) {
                        pendingHourFetch = selectedHourKey;
                        showLoadingAnimation();
                        requestHourCount(pendingHourFetch);
                    } else {
                        nextHourKey = selectedHourKey;
                    }
                } else if (needsListFetch(selectedDate, selectedHourKey)) {
                    currentListKey = selectedHourKey;
                    if (TextUtils.isEmpty(pendingListFetch)) {
                        pendingListFetch = currentListKey;
                        requestScreenshotList(pendingListFetch);
                    } else {
                        nextListKey = currentListKey;
                    }
                } else {
                    refreshContent();
                }
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(hourIndex));
            }
            dateText = String.format("%d-%02d-%02d", selectedYear, selectedMonth, selectedDay);
            ((FragmentScreenshotBinding) binding).dateText.setText(getString(R.string.record_today, dateText));
        };
        // getActivity() is dereferenced, so the fragment must still be attached when the picker
        // opens.
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Does nothing unless the host is DrivingRecorderActivity. A real change of mode clears the
     * selection and redraws the grid, while the activity is told on every call even when the mode
     * is unchanged. Load-more is off during editing; leaving edit mode turns it back on and
     * recomputes whether more pages remain.
     */
    public final void setEditMode(boolean flag) {
        if (getActivity() != null && getActivity() instanceof DrivingRecorderActivity) {
            DrivingRecorderActivity activity = (DrivingRecorderActivity) getActivity();
            if (screenshotAdapter.selectMode != flag) {
                screenshotAdapter.selectMode = flag;
                screenshotAdapter.selectedNames.clear();
                screenshotAdapter.notifyDataSetChanged();
            }
            activity.onEditModeChanged(flag);
            SmartRefreshLayout refreshLayout = ((FragmentScreenshotBinding) binding).refreshLayout;
            if (flag) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
                updateRefreshState();
            }
        }
    }

    /**
     * Replaces both the list and the empty view with a spinner; the linear interpolator keeps the
     * rotation at a steady speed. The spinner stays until refreshContent hides it.
     */
    public final void showLoadingAnimation() {
        ((FragmentScreenshotBinding) binding).refreshLayout.setVisibility(View.GONE);
        ((FragmentScreenshotBinding) binding).emptyLayout.setVisibility(View.GONE);
        ((FragmentScreenshotBinding) binding).loadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_circle_rotate);
        animation.setInterpolator(new LinearInterpolator());
        ((FragmentScreenshotBinding) binding).loadingImage.startAnimation(animation);
    }

    /**
     * Rebuilds the grid from the cached names of selectedHourKey, leaving edit mode first. Missing
     * or empty names show the empty view. A running load-more is finished here, with no more data
     * when the stored position equals the count; when no load-more is running, the load-more state
     * is recomputed instead. The spinner is hidden on every call.
     */
    public final void refreshContent() {
        setEditMode(false);
        List<String> names = CameraStreamManager.getMediaSettings().namesByGroup.get(selectedHourKey);
        if (names == null) {
            names = new ArrayList<>();
        }
        if (names.isEmpty()) {
            ((FragmentScreenshotBinding) binding).refreshLayout.setVisibility(View.GONE);
            ((FragmentScreenshotBinding) binding).emptyLayout.setVisibility(View.VISIBLE);
        } else {
            ((FragmentScreenshotBinding) binding).refreshLayout.setVisibility(View.VISIBLE);
            ((FragmentScreenshotBinding) binding).emptyLayout.setVisibility(View.GONE);
        }
        if (((FragmentScreenshotBinding) binding).refreshLayout.getState() == RefreshState.Loading) {
            int id = CameraStreamManager.getMediaSettings().getId(selectedHourKey);
            int position = CameraStreamManager.getMediaSettings().getPosition(selectedHourKey);
            if (position == id) {
                ((FragmentScreenshotBinding) binding).refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                SmartRefreshLayout refreshLayout = ((FragmentScreenshotBinding) binding).refreshLayout;
                // Finishes after what is left of 300 ms since loading opened, e.g. 120 elapsed gives 180.
                refreshLayout.finishLoadMore();
            }
        } else {
            updateRefreshState();
        }
        ((FragmentScreenshotBinding) binding).loadingLayout.setVisibility(View.GONE);
        ((FragmentScreenshotBinding) binding).loadingImage.clearAnimation();
        // Selection is cleared again here because setEditMode clears it only on an actual mode
        // change, and not at all for another host activity.
        screenshotAdapter.selectMode = false;
        screenshotAdapter.selectedNames.clear();
        screenshotAdapter.screenshotNames.clear();
        screenshotAdapter.screenshotNames.addAll(names);
        screenshotAdapter.notifyDataSetChanged();
    }
}
