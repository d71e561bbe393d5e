/*
 * Backs a list of screenshot entries, each labelled with a clock time cut from characters 8 to 14
 * of its name. A long press outside select mode switches the owning fragment into edit mode and
 * selects the pressed entry. In select mode, taps toggle entries in selectedNames, and binding
 * reads that map to draw check marks and, at 12 selections, disable the rest. Outside select mode,
 * a tap opens the preview screen for that name. Both click handlers cast the listener to
 * ScreenshotAdapterListener, so any other listener type fails there.
 */
package com.quavidex.cvideo.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.ScreenshotAdapterListener;

import com.quavidex.baselibrary.widget.InterceptTouchFrameLayout;
import com.quavidex.cvideo.activity.ScreenshotPreviewActivity;
import com.quavidex.cvideo.databinding.ItemScreenshotBinding;
import com.quavidex.cvideo.fragment.ScreenshotFragment;
import com.quavidex.videoprocess.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    public boolean selectMode;
    public ItemClickListener itemClickListener;
    public List<String> screenshotNames = new ArrayList<>();
    /**
     * Keys are adapter positions and values are the names at those positions; a position counts as
     * selected only while it maps to a non-empty string.
     */
    public final SparseArray<String> selectedNames = new SparseArray<>();

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ScreenshotHolder extends RecyclerView.ViewHolder {
        public ItemScreenshotBinding binding;

        public ScreenshotHolder(@NonNull ItemScreenshotBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @NonNull
    public ScreenshotHolder createViewHolder(@NonNull ViewGroup parent) {
        // Before each lookup, missingId is set to the view about to be searched, so the exception
        // below names the first required view that is absent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot, parent, false);
        int missingId = R.id.iv_select;
        ImageView thumbnail = itemView.findViewById(R.id.iv_select);
        if (thumbnail != null) {
            missingId = R.id.lay_root;
            InterceptTouchFrameLayout touchFrame = itemView.findViewById(R.id.lay_root);
            if (touchFrame != null) {
                missingId = R.id.tv_time;
                TextView titleText = itemView.findViewById(R.id.tv_time);
                if (titleText != null) {
                    missingId = R.id.view_unavailable;
                    View divider = itemView.findViewById(R.id.view_unavailable);
                    if (divider != null) {
                        // The inflated root is cast to LinearLayout, so the item layout's root
                        // must be one or this throws ClassCastException.
                        ItemScreenshotBinding bind = new ItemScreenshotBinding((LinearLayout) itemView, thumbnail,
                                touchFrame, titleText, divider);
                        return new ScreenshotHolder(bind);
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScreenshotHolder screenshotHolder = (ScreenshotHolder) holder;
        // Both touch listeners are this adapter, so the tag is how onClick and onLongClick learn
        // the row; rebinding a reused holder overwrites it with the new position.
        screenshotHolder.binding.touchFrame.setTag(position);
        screenshotHolder.binding.touchFrame.setOnClickListener(this);
        screenshotHolder.binding.touchFrame.setOnLongClickListener(this);
        if (selectMode) {
            screenshotHolder.binding.thumbnail.setVisibility(View.VISIBLE);
            // The "" default makes an absent key read as unselected.
            boolean selected = !TextUtils.isEmpty(selectedNames.get(position, ""));
            // At most 12 items can be selected; once full, the unselected ones are disabled
            if (selectedNames.size() == 12) {
                // When 12 are selected, only the selected rows stay clickable; unselected rows are
                // disabled and covered by the divider view.
                if (selected) {
                    screenshotHolder.binding.touchFrame.setEnabled(true);
                    screenshotHolder.binding.divider.setVisibility(View.GONE);
                } else {
                    screenshotHolder.binding.touchFrame.setEnabled(false);
                    screenshotHolder.binding.divider.setVisibility(View.VISIBLE);
                }
            } else {
                screenshotHolder.binding.touchFrame.setEnabled(true);
                screenshotHolder.binding.divider.setVisibility(View.GONE);
            }
            screenshotHolder.binding.thumbnail.setSelected(selected);
        } else {
            screenshotHolder.binding.touchFrame.setEnabled(true);
            screenshotHolder.binding.divider.setVisibility(View.GONE);
            screenshotHolder.binding.thumbnail.setVisibility(View.GONE);
        }

        String uri = screenshotNames.get(position);
        // Names must hold at least 14 characters or substring throws; for example, characters 8 to
        // 13 reading "143025" show as "14:30:25".
        String time = uri.substring(8, 10) + ":" + uri.substring(10, 12) + ":" + uri.substring(12, 14);
        screenshotHolder.binding.titleText.setText(time);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        String screenshotName = screenshotNames.get(position);
        if (selectMode) {
            if (!TextUtils.isEmpty(selectedNames.get(position, ""))) {
                selectedNames.delete(position);
            } else {
                selectedNames.put(position, screenshotName);
            }
            // Reaching 12 or dropping back to 11 changes which other rows are enabled, so every
            // row is rebound; any other count only affects the tapped row.
            if (selectedNames.size() == 11 || selectedNames.size() == 12) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        }
        if (null != itemClickListener) {
            // The preview opens only if the fragment's adapter is not in select mode, so a tap
            // that was just handled as a toggle does not also open it.
            ScreenshotFragment fragment = ((ScreenshotAdapterListener) itemClickListener).fragment;
            if (!fragment.screenshotAdapter.selectMode) {
                ScreenshotPreviewActivity.start(fragment.context, screenshotName);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!selectMode) {
            int position = (int) v.getTag();
            String cover = screenshotNames.get(position);

            if (null != itemClickListener) {
                ((ScreenshotAdapterListener) itemClickListener).fragment.setEditMode(true);
            }
            // after the mode change, which clears the selection
            selectedNames.put(position, cover);

            notifyDataSetChanged();
        }

        // Returning true consumes the press in both modes.
        return true;
    }

    @Override
    public int getItemCount() {
        return screenshotNames.size();
    }

    public interface ItemClickListener {
    }
}
