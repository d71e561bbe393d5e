package com.quavidex.cvideo.fragment;

import butterknife.BindView;

import com.quavidex.videoprocess.R;
import io.getstream.photoview.PhotoView;

public class ImageFragment extends BaseFragment {

    /**
     * Filled by ButterKnife in BaseFragment.onCreateView; null before binding and after unbind.
     */
    @BindView(R.id.image_view)
    public PhotoView imageView;

    public String imageUrl;

    /**
     * The url is stored unchanged and loaded into imageView when the view is created.
     */
    public ImageFragment(String url) {
        super();
        this.imageUrl = url;
    }

}
