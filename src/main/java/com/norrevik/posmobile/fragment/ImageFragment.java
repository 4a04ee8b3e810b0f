/*
 * Shows a single drawable resource full size, with a welcome background as the default.
 * newInstance puts the resource id into the arguments, onCreateView finds the ImageView in the
 * inflated layout, and onActivityCreated reads the id back and sets it on that view.
 */
package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrevik.posmobile.R;

public class ImageFragment extends BaseFragment {
    private static final String ARG_RESOURCE = "resource";
    /**
     * Used when the arguments carry no resource.
     */
    private int mResource = R.drawable.bg_welcome1;
    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates the layout from getItemLayout, which must contain an ImageView
        // with this id.
        mImageView = (ImageView)view.findViewById(R.id.image);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The argument overrides the field, so after the system recreates the fragment the image
        // comes from the arguments.
        if (args != null && args.containsKey(ARG_RESOURCE)) {
            mResource = args.getInt(ARG_RESOURCE);
        }
        mImageView.setImageResource(mResource);
    }

    public static ImageFragment newInstance(int resource) {
        ImageFragment fragment = new ImageFragment();
        // This is kept in a field and also in the fragment arguments. A fragment that the system
        // recreates therefore shows the same image.
        fragment.mResource = resource;
        Bundle args = new Bundle();
        args.putInt(ARG_RESOURCE, resource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_image;
    }
}
