/*
 * Configures a static help screen about outside-sound control: it inflates one layout, then
 * adjusts its images and texts in onActivityCreated from two flags that the host sets through the
 * setters. Both flags default to true, so without setter calls the screen shows the overhead
 * images and keeps the noise-canceller item. The setters must run before the view is set up,
 * because the flags are read only once, at that point.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.audioconnect.R;

public class AboutOutsideControlFragment extends Fragment {

    private boolean isNoiseCanceler = true;
    private boolean isOverHead = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_outside_control, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the two-mode block on purpose: when both flags apply, the later block
        // replaces the ambient image set here, so the two-mode image wins.
        if (isOverHead) {
            ((ImageView) this.getView().findViewById(R.id.image_noise_canceller)).setImageResource(R.drawable.ill_noise_canceling_a800);
            ((ImageView) this.getView().findViewById(R.id.image_ambient)).setImageResource(R.drawable.ill_ambient_a800);
        }

        // 2モード機種の場合、表示を変更する
        if (!isNoiseCanceler) {
            ((TextView) this.getView().findViewById(R.id.title)).setText(R.string.dialog_title_of_outside_control_2mode);
            this.getView().findViewById(R.id.item_noise).setVisibility(View.GONE);
            this.getView().findViewById(R.id.image_noise_canceller).setVisibility(View.GONE);
            this.getView().findViewById(R.id.item_noise_separator).setVisibility(View.GONE);

            ((ImageView) this.getView().findViewById(R.id.image_ambient)).setImageResource(R.drawable.ill_ambient_az40);
            ((TextView) this.getView().findViewById(R.id.summary_off)).setText(R.string.description_of_ambient_off);
        }
    }

    public void setNoiseCanceler(boolean isNoiseCanceler) {
        this.isNoiseCanceler = isNoiseCanceler;
    }

    public void setOverHead(boolean overHead) {
        this.isOverHead = overHead;
    }

}
