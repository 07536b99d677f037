/*
 * A fragment that shows the license information page in a WebView and sets the host activity's
 * action bar title. The layout is inflated in onCreateView, and the page is configured and loaded
 * from a string-resource URL in onResume, so it reloads each time the fragment resumes. The other
 * lifecycle callbacks only log.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class LicenceFragmentZui extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        View view = inflater.inflate(R.layout.fragment_licence, container, false);
        return view;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // The WebView is found through the activity's view tree, not the fragment's root, so by
        // resume it must be attached there under this id.
        WebView webView = getActivity().findViewById(R.id.webViewLicence);
        // A wide viewport with overview mode lays the page out at its declared width and then
        // zooms out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom is enabled, but the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The page loads again on every resume. The cast that follows requires the host activity
        // to be a SettingBaseActivityZui.
        webView.loadUrl(getString(R.string.url_license_info));
        ((SettingBaseActivityZui)getActivity()).setActionbar(R.string.pref_title_app_info_license_info);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * Returns a new instance on each call.
     */
    public static Fragment getInstance() {
        return new com.zennolor.audioconnect.lorvevel.zui.view.settings.LicenceFragmentZui();
    }
}
