package com.quavidex.cvideo.fragment;

import android.os.Bundle;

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
     * Used when Android re-creates the fragment: the url comes back from its arguments.
     */
    public ImageFragment() {
        super();
    }

    /**
     * The url is stored unchanged, kept in the arguments, and loaded into imageView when the view
     * is created.
     */
    public ImageFragment(String url) {
        super();
        this.imageUrl = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments().getString("url");
    }

}
