/*
 * Fragment that inflates the open-source license layout and loads the bundled osl.html asset into
 * its WebView. It looks up views through getActivity().findViewById, which needs the fragment's
 * view to be attached already; onActivityCreated guarantees that. The title bar's back button
 * hides the privacy_policy_container view.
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

public class LicenseFragment extends Fragment{
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.license_open_source, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//服务条款-开源许可证
		final WebView webView = (WebView) getActivity().findViewById(R.id.webView_license);

		try {
			// Loads a local asset page, so no network access is needed.
			webView.loadUrl("file:///android_asset/osl.html");
		}catch (Exception e){
			e.printStackTrace();
		}
		
		//title_bar_for_lincense
		View title_panel = getActivity().findViewById(R.id.titile_bar_license);
		View left_btn = title_panel.findViewById(R.id.left_btn_title_bar);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().findViewById(R.id.privacy_policy_container).setVisibility(View.GONE);
				// Hides the container and calls onDestroyView directly; the fragment is not
				// removed through a FragmentManager transaction here.
				onDestroyView();
			}
		});
		TextView textView = (TextView) title_panel.findViewById(R.id.middle_btn_title_bar);
		textView.setText(getString(R.string.kaka_setting_open_source_license));
	}
}
