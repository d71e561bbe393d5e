/*
 * Keeps the pictures and the selection, stored as a list of adapter positions, and rebinds
 * thumbnails with Glide, showing the check mark only while selectMode is set. Taps and long
 * presses go to the FileManageActivity held by the listener, which must be a PicAdapterListener.
 * That activity opens pictures, enters edit mode and carries the select-all control, which the
 * adapter keeps in step with allSelected. Positions, not items, are stored, so a held selection
 * refers to whatever sits at those positions in mediaList.
 */
package com.quavidex.cvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ui.listener.PicAdapterListener;

import com.quavidex.cvideo.activity.FileManageActivity;
import com.quavidex.cvideo.bean.MediaData;
import com.quavidex.cvideo.databinding.ItemPicBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid adapter, the pictures' counterpart of VideoAdapter: a tap opens the picture, or in
 * select mode toggles its position; a long press enters select mode.
 */
public class PicAdapter extends RecyclerView.Adapter {
    public Context context;
    public PicItemListener itemClickListener;
    public boolean selectMode;
    public boolean allSelected;

    public List<MediaData> mediaList = new ArrayList<>();
    public List<Integer> selectedPositions = new ArrayList<>();

    public PicAdapter(Context ctx) {
        // The application context outlives the activity, so the Glide loads started in
        // onBindViewHolder are not tied to the activity's lifecycle.
        context = ctx.getApplicationContext();
    }

    /**
     * true selects every position; false clears the selection.
     */
    public void setAllSelected(boolean all) {
        allSelected = all;
        // Clearing first avoids duplicates; with five pictures, true leaves positions 0 to 4, and
        // notifyDataSetChanged redraws every check mark.
        selectedPositions.clear();
        if (all) {
            for (int i = 0; i < mediaList.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PicItemListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicHolder(ItemPicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PicHolder picHolder = (PicHolder) holder;
        Glide.with(context).load(mediaList.get(position).getUri()).into(picHolder.binding.ivThumbnail);
        picHolder.binding.imgSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        picHolder.binding.imgSelect.setSelected(selectedPositions.contains(position));
        // The listeners capture the position at bind time and are set again on every rebind.
        picHolder.binding.ivThumbnail.setOnClickListener(view -> onItemClick(picHolder, position));
        picHolder.binding.ivThumbnail.setOnLongClickListener(view -> onItemLongClick(position));
    }

    public void onItemClick(PicHolder holder, int pos) {
        FileManageActivity activity = ((PicAdapterListener) itemClickListener).activity;
        if (!selectMode) {
            activity.showImage(mediaList.get(pos).getUri());
            return;
        }
        if (selectedPositions.contains(pos)) {
            // Integer.valueOf makes this remove the stored value; remove with a plain int would
            // remove by index instead.
            selectedPositions.remove(Integer.valueOf(pos));
        } else {
            selectedPositions.add(pos);
        }
        // Only this holder's mark is updated, so no full rebind is needed.
        holder.binding.imgSelect.setSelected(selectedPositions.contains(pos));
        // With three pictures and two selected, picking the third makes both sizes 3, so
        // allSelected turns true and the activity's select-all control shows as selected.
        allSelected = selectedPositions.size() == mediaList.size();
        activity.imgChoice.setSelected(allSelected);
    }

    public boolean onItemLongClick(int pos) {
        if (!selectMode) {
            selectedPositions.add(pos);
            ((PicAdapterListener) itemClickListener).activity.setEditMode(true);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public interface PicItemListener {
    }

    public static class PicHolder extends RecyclerView.ViewHolder {
        public ItemPicBinding binding;

        public PicHolder(@NonNull ItemPicBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }
}
