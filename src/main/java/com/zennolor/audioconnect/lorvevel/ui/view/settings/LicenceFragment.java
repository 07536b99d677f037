/*
 * Shows a licence-information web page inside a settings fragment. The layout is inflated in
 * onCreateView, and the WebView is set up and loaded in onResume, after the view is attached. The
 * remaining lifecycle callbacks only write a debug log line and then defer to the superclass.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class LicenceFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment carries no state of its own.
     */
    public static Fragment getInstance() {
        return new LicenceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_licence, container, false);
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
        ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The lookup goes through the activity, not the fragment's own view, so it depends on this
        // fragment's layout already being in the activity hierarchy, which holds by onResume.
        final WebView view = getActivity().findViewById(R.id.webViewLicence);
        // Wide viewport together with overview mode scales the page so its full width fits the
        // screen at first load.
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setDisplayZoomControls(false);
        // Runs on every resume, so returning to this screen reloads the page.
        view.loadUrl(getString(R.string.url_license_info));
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
}
