/*
 * Each row shows a record name from records and is tagged with its position, so the adapter's own
 * onClick and onLongClick know which row was touched. In edit mode a tap toggles that position in
 * selected. Outside edit mode a tap opens VideoActivity on a URL built from the connected camera
 * client's host address, so a client must exist. A long press moves the fragment held by the
 * listener into edit mode.
 */
package com.quavidex.cvideo.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.net.CameraStreamManager;
import app.ui.fragment.RecordAdapterListener;

import com.quavidex.cvideo.activity.VideoActivity;
import com.quavidex.cvideo.databinding.ItemRecordBinding;
import com.quavidex.videoprocess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the record names of one hour with an edit mode, in the manner of ScreenshotAdapter:
 * selection is keyed by adapter position, at most 12 records are selected, and a tap outside edit
 * mode plays the record from the camera.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public boolean editMode;
    public RecordItemListener itemListener;
    public final List<String> records = new ArrayList<>();
    /** Position to name of the selected records. */
    public final SparseArray<String> selected = new SparseArray<>();

    public void setOnItemClickListener(RecordItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public static class RecordHolder extends RecyclerView.ViewHolder {
        public final ItemRecordBinding binding;

        public RecordHolder(@NonNull ItemRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(ItemRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        ItemRecordBinding binding = holder.binding;
        binding.layRoot.setTag(position);
        binding.layRoot.setOnClickListener(this);
        binding.layRoot.setOnLongClickListener(this);
        // The empty default from get marks a position that is not selected.
        boolean isSelected = !TextUtils.isEmpty(selected.get(position, ""));
        // With 12 selected, the other records are shaded and cannot be chosen.
        boolean full = editMode && selected.size() == 12 && !isSelected;
        binding.layRoot.setEnabled(!full);
        binding.viewUnavailable.setVisibility(full ? View.VISIBLE : View.GONE);
        binding.ivSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
        binding.ivSelect.setSelected(isSelected);
        // Names are yyyyMMddHHmmss.*, shown as HH:mm:ss.
        String name = records.get(position);
        // substring needs names of at least 14 characters; characters 8 to 13, such as 083015, are
        // shown as 08:30:15.
        binding.tvTime.setText(name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14));
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        String name = records.get(position);
        if (editMode) {
            if (!TextUtils.isEmpty(selected.get(position, ""))) {
                selected.delete(position);
            } else {
                selected.put(position, name);
            }
            // The whole list is rebound because reaching 12 selections, or dropping below, changes
            // the enabled state and shading of every other row.
            notifyDataSetChanged();
            return;
        }
        String host = CameraStreamManager.getInstance().client.deviceAddress.getHostAddress();
        // The URL comes from the files_camera_url string, with the host, the folder record and the
        // file name as its arguments.
        VideoActivity.start(v.getContext(), Uri.parse(v.getContext().getString(R.string.files_camera_url, host, "record", name)));
    }

    @Override
    public boolean onLongClick(View v) {
        // Enters edit mode with the pressed record selected.
        if (!editMode && itemListener != null) {
            // itemListener must be a RecordAdapterListener; its fragment switches to edit mode
            // before the pressed row is marked and the list rebound.
            int position = (int) v.getTag();
            ((RecordAdapterListener) itemListener).fragment.setEditMode(true);
            selected.put(position, records.get(position));
            notifyDataSetChanged();
        }
        // true consumes the press even when nothing changes, so a long press never also counts as
        // a tap.
        return true;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public interface RecordItemListener {
    }
}
