/*
 * Shows the privacy policy by loading the URL from the privacy_policy_url string into a WebView
 * and showing it as tappable text. onViewCreated finds the views in the host activity, configures
 * the WebView and hides three privacy-related layouts. onResume sets showUrl and reloads the page
 * on every resume. Tapping the text blocks touches on the activity window while it tries to open
 * an external browser, and shows a no-browser dialog when none is installed.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

    TextView textViewUrl;
    WebView webViewPrivacyPolicy;

    /**
     * Plain factory with no arguments; the fragment reads everything it needs from resources.
     */
    public static Fragment getInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity parent = (AppCompatActivity) getActivity();

        // Views are looked up on the activity, not on the inflated view, so these IDs must resolve
        // in the activity's hierarchy once this view is attached.
        textViewUrl = getActivity().findViewById(R.id.textViewUrl);
        textViewUrl.setOnClickListener(this);
        webViewPrivacyPolicy = getActivity().findViewById(R.id.webViewPrivacyPolicy);

        // A wide viewport with overview mode fits the page to the screen width, pinch zoom works
        // without on-screen controls, and LOAD_NO_CACHE fetches a fresh copy on each load.
        WebSettings webSettings = webViewPrivacyPolicy.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With a default WebViewClient, links followed inside the page stay in this WebView
        // instead of going to a browser.
        webViewPrivacyPolicy.setWebViewClient(new WebViewClient());

        parent.findViewById(R.id.layout_privacy_ok_fragment).setVisibility(View.GONE);
        parent.findViewById(R.id.layout_privacy_agree_fragment).setVisibility(View.GONE);
        parent.findViewById(R.id.layout_privacy_radiobutton_fragment).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // showUrl is only assigned here, so gotoWebPage sees a value only after the first resume.
        showUrl = getString(R.string.privacy_policy_url);
        textViewUrl.setText(showUrl);
        webViewPrivacyPolicy.loadUrl(showUrl);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * Shared between onResume, which sets it, and gotoWebPage, which opens it.
     */
    String showUrl;

    @Override
    public void onClick(@NonNull View view) {
        Activity parent = getActivity();

        // Touches on the whole activity window are blocked while the browser launch is attempted,
        // so repeated taps are ignored.
        if (parent != null) {
            // Screen onTouch Lock
            parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        int viewId = view.getId();
        if (viewId == R.id.textViewUrl) {

            // The dialog is built on every tap but only shown when no activity can handle
            // ACTION_VIEW for the URL.
            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_browser)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
            gotoWebPage(dialog);
        }

        // startActivity returns without waiting for the browser, so the lock is lifted straight
        // away on every path, including when the dialog is shown.
        if (parent != null) {
            // Screen onTouch Lock Release
            parent.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void gotoWebPage(@NonNull AlertDialog dialog) {
        // A null or empty URL, for example before onResume has run, is logged and nothing is
        // launched.
        if ((showUrl == null) || (showUrl.isEmpty())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "gotoWebPage showUrl is empty.");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(showUrl));
        try {
            startActivity(intent);  // call browser
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "ActivityNotFoundException");
            dialog.show();
        }
    }

    /**
     * Reloads whatever page the WebView currently holds; the WebView is only available after
     * onViewCreated.
     */
    public void webViewReload() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "webViewReload:");
        webViewPrivacyPolicy.reload();
    }
}
