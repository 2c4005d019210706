/*
 * Shows the bundled privacy policy page in a WebView and wires the title bar's left button to
 * close it. Its views are found through the host activity once that activity is created.
 */
package com.obtetro.camera.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtetro.camera.R;

public class PrivacyPolicyFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_policy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookup goes through the activity, so it finds the view only once the layout from
        // onCreateView is attached.
        WebView webView = getActivity().findViewById(R.id.webView_privacy_policy);
        try {
            webView.loadUrl("file:///android_asset/privacypolicy.html");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View viewTitle = getActivity().findViewById(R.id.titile_bar_privacy_policy);
        viewTitle.findViewById(R.id.left_btn_title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing hides the container in the activity and calls onDestroyView directly; no
                // fragment transaction removes the fragment.
                getActivity().findViewById(R.id.privacy_policy_container).setVisibility(View.GONE);
                onDestroyView();

            }
        });
        TextView tvTitle = viewTitle.findViewById(R.id.middle_btn_title_bar);
        tvTitle.setText(getString(R.string.kaka_setting_privacy_policy));
    }
}
