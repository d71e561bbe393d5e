/*
 * Lists videos from mediaList, each with a Glide thumbnail and a "mm : ss" duration read from the
 * file's metadata on every bind. Selection is kept in three places that must agree:
 * selectedPositions, selectedCount and allSelected. onItemClick, onItemLongClick and
 * setAllSelected update them together. A long press outside select mode turns select mode on
 * through the activity's adapter and marks the pressed row as editPosition. A tap outside select
 * mode opens the video screen for that item. The listener is cast to VideoAdapterListener, so it
 * must be that type.
 */
package com.quavidex.cvideo.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import app.ui.listener.VideoAdapterListener;

import com.quavidex.cvideo.activity.FileManageActivity;
import com.quavidex.cvideo.activity.VideoActivity;
import com.quavidex.cvideo.bean.MediaData;
import com.quavidex.videoprocess.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    public Context context;
    public VideoItemClickListener itemClickListener;
    public boolean selectMode;
    public boolean allSelected;
    /**
     * -1 means no row; a row equal to editPosition is drawn checked regardless of
     * selectedPositions.
     */
    public int editPosition = -1;
    /**
     * Kept separately from selectedPositions.size() and compared with mediaList.size() to decide
     * allSelected.
     */
    public int selectedCount;

    public List<MediaData> mediaList;
    public List<Integer> selectedPositions = new ArrayList<>();

    public VideoAdapter(Context ctx) {
        // Only the application context is kept, so Glide loads in onBindViewHolder are tied to it
        // rather than to an activity.
        context = ctx.getApplicationContext();
        mediaList = new ArrayList<>();
    }

    /**
     * This never changes selectMode. true selects every position; false clears the position list.
     */
    public void setAllSelected(boolean all) {
        allSelected = all;
        if (all) {
            selectedCount = mediaList.size();
            selectedPositions.clear();
            for (int i = 0; i < mediaList.size(); i++) {
                selectedPositions.add(i);
            }
        } else {
            selectedCount = 0;
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(VideoItemClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGalleryHolder(parent);
    }

    @NonNull
    public GalleryHolder createGalleryHolder(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new GalleryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GalleryHolder galleryHolder = (GalleryHolder) holder;
        MediaData data = mediaList.get(position);
        Glide.with(context).load(data.getUri()).into(galleryHolder.ivThumbnail);
        galleryHolder.ivThumbnail.setTag(position);

        // 是否选择模式
        if (selectMode) {
            galleryHolder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            galleryHolder.imgSelect.setVisibility(View.GONE);
        }
        // Holders are reused, so the check is cleared first; otherwise a recycled row would keep
        // the previous item's state.
        galleryHolder.imgSelect.setSelected(false);
        for (int selectPosition : selectedPositions) {
            if (selectPosition == position) {
                galleryHolder.imgSelect.setSelected(true);
            }
        }

        // 时长
        float duration = 0;
        String path = data.getUri();
        // If the source cannot be opened or yields no duration, the exception is caught and
        // duration stays 0, showing "00 : 00".
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            duration = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 格式化时长
        int minutes = (int) ((duration / 1000) / 60);
        BigDecimal seconds = new BigDecimal(((duration / 1000) % 60));
        int roundedSeconds = seconds.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        if (roundedSeconds == 60) {
            minutes++;
            roundedSeconds = 0;
        }
        String secondText = roundedSeconds < 10 ? "0" + roundedSeconds : String.valueOf(roundedSeconds);
        String minuteText = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String time = minuteText + " : " + secondText;
        galleryHolder.tvTime.setText(time);

        if (editPosition == position) {
            galleryHolder.imgSelect.setSelected(true);
        }

        // Each bind replaces the listeners, so the captured position always matches the row's
        // current binding.
        galleryHolder.ivThumbnail.setOnClickListener(view -> onItemClick(galleryHolder, position, view));
        galleryHolder.ivThumbnail.setOnLongClickListener(view -> onItemLongClick(position, view));
    }

    public void onItemClick(GalleryHolder holder, int pos, View v) {
        if (selectMode) {
            // The icon is toggled first, and its new state decides whether the position is removed
            // from or added to the selection.
            holder.imgSelect.setSelected(!holder.imgSelect.isSelected());
            boolean selected = holder.imgSelect.isSelected();
            if (!selected) {
                allSelected = false;
                selectedCount--;
                for (int i = 0; i < selectedPositions.size(); ++i) {
                    if (pos == selectedPositions.get(i)) {
                        selectedPositions.remove(i);
                    }
                }
            } else {
                selectedPositions.add(pos);
                selectedCount++;
                // allSelected only turns true when the count reaches the list size; any deselect
                // clears it above.
                if (selectedCount == mediaList.size()) {
                    allSelected = true;
                }
            }
        }
        if (null != itemClickListener) {
            // Reads the tag set in onBindViewHolder and looks the URI up in the activity's own
            // mediaList.
            int adapterPosition = (int) v.getTag();
            FileManageActivity activity = ((VideoAdapterListener) itemClickListener).activity;
            // The activity's select-all icon follows allSelected after every tap.
            activity.imgChoice.setSelected(activity.videoAdapter.allSelected);
            if (!activity.videoAdapter.selectMode) {
                String uri = activity.mediaList.get(adapterPosition).getUri();
                VideoActivity.start(activity.context, Uri.parse(uri));
            }
        }
    }

    public boolean onItemLongClick(int pos, View v) {
        if (!selectMode) {
            notifyDataSetChanged();
            // The long-pressed row becomes the first selection before select mode is switched on.
            selectedCount++;
            selectedPositions.add(pos);

            if (null != itemClickListener) {
                int adapterPosition = (int) v.getTag();
                FileManageActivity activity = ((VideoAdapterListener) itemClickListener).activity;
                VideoAdapter videoAdapter = activity.videoAdapter;
                videoAdapter.selectMode = true;
                videoAdapter.notifyDataSetChanged();
                // Setting editPosition makes the pressed row draw as checked on the rebind.
                activity.videoAdapter.editPosition = adapterPosition;
                activity.imgEdit.setVisibility(View.GONE);
                activity.layRight.setVisibility(View.VISIBLE);
            }
        }
        // The press is consumed, so its release does not also click the item and unselect it.
        return true;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public interface VideoItemClickListener {
    }

    public static class GalleryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumbnail)
        public
        ImageView ivThumbnail;
        @BindView(R.id.img_select)
        public
        ImageView imgSelect;
        @BindView(R.id.tv_time)
        public
        TextView tvTime;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three annotated fields through VideoAdapter$GalleryHolder_ViewBinding; the
            // returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }
}
