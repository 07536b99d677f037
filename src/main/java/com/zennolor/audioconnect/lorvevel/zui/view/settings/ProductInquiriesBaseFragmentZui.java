/*
 * Hosts ProductInquiriesFragmentZui as a child fragment beside a button that asks that child to
 * copy to the clipboard, then shows a short, non-cancelable message dialog in place of a toast.
 * onActivityCreated adds the child only if the child manager does not already hold one under its
 * tag, and sets the description text. onResume wires the button to the child that was stored
 * earlier. A shared main-looper Handler closes each message after TOAST_SHOW_TIME milliseconds,
 * and onDestroy cancels pending closes and dismisses any dialog still open.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class ProductInquiriesBaseFragmentZui extends Fragment {

    // TOAST表示時間
    private int TOAST_SHOW_TIME = 4000;
    // ProductInquiriesFragmentZui
    private ProductInquiriesFragmentZui productInquiriesFragment;
    /**
     * A single shared handler lets onDestroy cancel every pending close with
     * removeCallbacksAndMessages(null).
     */
    private final Handler toastHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recently shown dialog, so onDestroy can close it if it is still open.
     */
    private AlertDialog shownToastDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_product_inquiries_base_zui, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // ProductInquiriesFragmentZuiの設定
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the fragment is recreated, the child manager restores the child under this tag, so
        // it is reused rather than added a second time.
        productInquiriesFragment = (ProductInquiriesFragmentZui) fragmentManager.findFragmentByTag("productInquiries");
        if (productInquiriesFragment == null) {
            productInquiriesFragment = new ProductInquiriesFragmentZui();
            transaction.add(R.id.product_inquiries_base_container_zui, productInquiriesFragment, "productInquiries");
            // commit is asynchronous; the child is attached after this method returns.
            transaction.commit();
        }
        // お問い合わせ説明
        if(getActivity() != null) {
            TextView textViewProductInquiriesDescription2 = getActivity().findViewById(R.id.text_product_inquiries_description2);
            // Joins two string resources into the description text; it is skipped with a warning
            // when no activity is attached.
            textViewProductInquiriesDescription2.setText(getString(R.string.id_00988) + getString(R.string.id_02228));
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " onActivityCreated: activity was null");
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        // タイトルの設定
        if(getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui)getActivity()).setActionbar(R.string.id_02226);
        }else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart: activity was not SettingBaseActivity");
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // ボタンの設定
        if(getActivity() != null && getActivity().findViewById(R.id.btn_product_inquiries) != null ) {
            ((Button) getActivity().findViewById(R.id.btn_product_inquiries)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // productInquiriesFragment is assigned in onActivityCreated, which runs before
                    // onResume, so it is set when the button is clicked.
                    productInquiriesFragment.copyToClipboard();
                    showToast();
                }
            });
        }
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
        // Pending close tasks are removed first, and then an open dialog is dismissed directly, so
        // no close task can run after the fragment is destroyed.
        toastHandler.removeCallbacksAndMessages(null);
        if (shownToastDialog != null && shownToastDialog.isShowing()) {
            shownToastDialog.dismiss();
        }
        shownToastDialog = null;
        super.onDestroy();

    }

    /**
     * TOAST表示
     */
    private void showToast(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showToast:");
        // With no context attached, no message is shown, even though the copy has already
        // happened.
        if(getContext() != null){
            // A non-cancelable dialog is used as a toast. Only the delayed dismiss below, or
            // onDestroy, closes it.
            final AlertDialog toastDialog = new AlertDialog.Builder(getContext(),R.style.AlertDialogStyle)
                    .setMessage(R.string.id_02237)
                    .setCancelable(false)
                    .create();
            toastDialog.show();
            // Stored so that onDestroy can dismiss this dialog if the delayed close has not run
            // yet.
            shownToastDialog = toastDialog;
            Handler handler = toastHandler;
            // Closes this dialog TOAST_SHOW_TIME milliseconds after it is shown, which is 4000 ms,
            // unless onDestroy removes the task first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastDialog.dismiss();
                }
            },TOAST_SHOW_TIME);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showToast: context was null");
        }
    }
}
