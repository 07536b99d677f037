/*
 * Shows wearing instructions from the fragment_right_fit_ovh_zui layout. onActivityCreated only
 * logs when Bluetooth permission is missing. onResume builds the description text each time the
 * page resumes, whether or not that permission check passed.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * OVH向け 装着方法説明の画面
 */
public class RightFitOvhFragmentZui extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_right_fit_ovh_zui, parent, false);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bluetooth Permission がない
		if (! PermissionManager.getInstance().isBluetoothPermission()) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
					getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
			return;
		}
	}

    @Override
	public void onResume() {
		// Each resume is logged before super.onResume runs.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

		// The text is rebuilt on every resume as three sections separated by "\n" blank lines. For
		// example, strings A to G give AB, a blank line, CD, a newline, E, a blank line, then FG.
		super.onResume();
		// イヤフィット（装着方法）の説明文を表示する
		((TextView)this.getView().findViewById(R.id.textFittingDescription)).setText(this.getString(R.string.id_02153) + this.getString(R.string.id_03159)
				+ "\n\n" + this.getString(R.string.id_02154) + this.getString(R.string.id_03160)
				+ "\n" + this.getString(R.string.id_03161)
				+ "\n\n" + this.getString(R.string.id_02155) + this.getString(R.string.id_03162));

	}

	@Override
	public void onStop() {
		// Only logs before super; no view state is released here.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
		super.onStop();
	}

}
