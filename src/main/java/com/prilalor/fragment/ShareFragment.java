/*
 * Inflates the share page and fills its banner image and text from Common.appSetting.
 */
package com.prilalor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.prilalor.Common;
import com.prilalor.R;

/**
 * The refer page: the settings' banner and text, and a button whose android:onClick calls
 * MainActivity.share.
 */
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        // Common.appSetting must already be loaded when this view is created, since its fields are
        // read directly. The banner uses AQuery caching with no_image as the fallback.
        new AQuery(getActivity()).id((ImageView) rootView.findViewById(R.id.banner_iv))
                .image(Common.appSetting.refer_share_banner, true, true, 0, R.drawable.no_image);
        ((TextView) rootView.findViewById(R.id.static_text_tv)).setText(Common.appSetting.refer_share_static_text);
        return rootView;
    }
}
