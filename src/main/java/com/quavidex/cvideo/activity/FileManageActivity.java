/*
 * Local media manager over two grids of three columns: loadMedia fills VideoAdapter and PicAdapter
 * from MediaLibrary, and the tab buttons set which grid is visible. That visible grid, read
 * through showingVideos, decides where select all and delete act. Select state lives in the
 * adapters' selectMode and selectedPositions, which setEditMode sets for both at once. A picture
 * opens in an ImageFragment over lay_image. Back closes the viewer, then select mode, before
 * leaving.
 */
package com.quavidex.cvideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaLibrary;
import app.media.ToastUtil;
import app.ui.listener.PicAdapterListener;
import app.ui.listener.VideoAdapterListener;

import com.quavidex.cvideo.adapter.PicAdapter;
import com.quavidex.cvideo.adapter.VideoAdapter;
import com.quavidex.cvideo.bean.MediaData;
import com.quavidex.cvideo.dialog.DeleteDialogFragment;
import com.quavidex.cvideo.fragment.ImageFragment;
import com.quavidex.videoprocess.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos and pictures saved on the phone, as two tabs: select, select all, delete, play a
 * video in VideoActivity and view a picture in an ImageFragment.
 */
public class FileManageActivity extends BaseActivity implements View.OnClickListener {
    public Context context;
    public View imgEdit;
    public View layRight;
    public View imgChoice;
    public View tvTabVideo;
    public View tvTabPic;
    public View layImage;
    public RecyclerView rvVideo;
    public RecyclerView rvPic;

    // The videos shown by videoAdapter: the same list object as videoAdapter.mediaList.
    public List<MediaData> mediaList;
    public VideoAdapter videoAdapter;
    public PicAdapter picAdapter;
    /**
     * Non-null only while a picture is open; onBackPressed checks it to close the viewer first.
     */
    public ImageFragment imageFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        showCanLeftButton();
        imgEdit = findViewById(R.id.img_edit);
        layRight = findViewById(R.id.lay_right);
        imgChoice = findViewById(R.id.img_choice);
        tvTabVideo = findViewById(R.id.tv_tab_video);
        tvTabPic = findViewById(R.id.tv_tab_pic);
        layImage = findViewById(R.id.lay_image);
        rvVideo = findViewById(R.id.rv_video);
        rvPic = findViewById(R.id.rv_pic);

        videoAdapter = new VideoAdapter(this);
        videoAdapter.setOnItemClickListener(new VideoAdapterListener(this));
        rvVideo.setLayoutManager(new GridLayoutManager(this, 3));
        rvVideo.setAdapter(videoAdapter);
        picAdapter = new PicAdapter(this);
        picAdapter.setOnItemClickListener(new PicAdapterListener(this));
        rvPic.setLayoutManager(new GridLayoutManager(this, 3));
        rvPic.setAdapter(picAdapter);

        tvTabVideo.setSelected(true);
        loadMedia();
    }

    /**
     * Reads both folders again through MediaLibrary, newest first.
     */
    public void loadMedia() {
        MediaLibrary library = MediaLibrary.Instance.instance;
        // The lists are replaced, not merged, so positions stored before a reload no longer apply.
        mediaList = library.loadVideos();
        videoAdapter.mediaList = mediaList;
        picAdapter.mediaList = library.loadPictures();
        videoAdapter.notifyDataSetChanged();
        picAdapter.notifyDataSetChanged();
    }

    public boolean showingVideos() {
        // The current tab comes from grid visibility, which the tab clicks in onClick set.
        return rvVideo.getVisibility() == View.VISIBLE;
    }

    /**
     * Enters or leaves select mode; leaving clears every selection.
     */
    public void setEditMode(boolean edit) {
        videoAdapter.selectMode = edit;
        picAdapter.selectMode = edit;
        if (!edit) {
            // Resets editPosition to -1 and clears every selection. imgChoice is unselected, so
            // the next select-all press selects everything.
            videoAdapter.editPosition = -1;
            videoAdapter.setAllSelected(false);
            picAdapter.setAllSelected(false);
            imgChoice.setSelected(false);
        }
        // Both grids redraw, the hidden one too, so it shows the new mode when its tab comes back.
        videoAdapter.notifyDataSetChanged();
        picAdapter.notifyDataSetChanged();
        imgEdit.setVisibility(edit ? View.GONE : View.VISIBLE);
        // lay_right's visibility also serves onBackPressed as the select-mode flag.
        layRight.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    public void showImage(String uri) {
        imageFragment = new ImageFragment(uri);
        // commitAllowingStateLoss lets this run after the activity's state was saved, where commit
        // would throw; the transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_image, imageFragment).commitAllowingStateLoss();
        layImage.setVisibility(View.VISIBLE);
    }

    /**
     * Asks through DeleteDialogFragment, then deletes the selected files of the shown tab.
     */
    public void deleteSelected() {
        boolean videos = showingVideos();
        // mediaList is videoAdapter's own list, so each adapter's positions index the list they
        // came from.
        List<MediaData> list = videos ? mediaList : picAdapter.mediaList;
        List<Integer> positions = videos ? videoAdapter.selectedPositions : picAdapter.selectedPositions;
        if (positions.isEmpty()) {
            ToastUtil.showToast(this, R.string.please_select_video);
            return;
        }
        // Paths are collected before the dialog opens, so the files deleted are those selected at
        // the press; positions 0 and 2 give the first and third item's uri.
        List<String> uris = new ArrayList<>();
        for (int position : positions) {
            uris.add(list.get(position).getUri());
        }
        DeleteDialogFragment dialog = new DeleteDialogFragment();
        dialog.confirmListener = () -> {
            for (String uri : uris) {
                new File(uri).delete();
            }
            // Selection is cleared before loadMedia, so no old position points into the reloaded
            // lists.
            setEditMode(false);
            loadMedia();
        };
        dialog.show(getSupportFragmentManager(), "delete");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lay_left) {
            onBackPressed();
        } else if (id == R.id.img_edit) {
            setEditMode(true);
        } else if (id == R.id.tv_cancel) {
            setEditMode(false);
        } else if (id == R.id.img_choice) {
            // Toggles from imgChoice's own state: the first press selects all in the visible grid,
            // the next clears it.
            boolean all = !imgChoice.isSelected();
            imgChoice.setSelected(all);
            if (showingVideos()) {
                videoAdapter.setAllSelected(all);
            } else {
                picAdapter.setAllSelected(all);
            }
        } else if (id == R.id.img_delete) {
            deleteSelected();
        } else if (id == R.id.tv_tab_video || id == R.id.tv_tab_pic) {
            // Leaving select mode first keeps one tab's selection from acting on the other.
            setEditMode(false);
            boolean videos = id == R.id.tv_tab_video;
            tvTabVideo.setSelected(videos);
            tvTabPic.setSelected(!videos);
            rvVideo.setVisibility(videos ? View.VISIBLE : View.GONE);
            rvPic.setVisibility(videos ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: the picture viewer, then select mode, then the screen
        // itself.
        if (imageFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(imageFragment).commitAllowingStateLoss();
            imageFragment = null;
            layImage.setVisibility(View.GONE);
        } else if (layRight.getVisibility() == View.VISIBLE) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
