/*
 * A seek bar that shows and sets the music stream volume through AudioManager. init reads the
 * stream's maximum and current volume into the bar and makes the bar its own change listener.
 * While the view is attached, a receiver for volume-change broadcasts re-reads the volume unless
 * isTouchSeek is set. Progress changes reach the stream only while isTouchSeek is true, and only
 * setTouchSeek changes that flag, since the tracking callbacks are empty.
 */
package com.zennolor.audioconnect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zennolor.audioconnect.util.MyLogger;

public class VolumeSeekBar extends AppCompatSeekBar
        implements SeekBar.OnSeekBarChangeListener {
    private AudioManager audioManager;
    private int volume;
    private boolean isTouchSeek;
    private int maxVolume = 0;

    /**
     * Skipping the refresh while isTouchSeek is true keeps outside volume updates from overwriting
     * the progress the user is dragging.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isTouchSeek) getVolume();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"VolumeSeekBar BroadcastReceiver onReceive(): isTouchSeek = " + isTouchSeek);
        }
    };

    public VolumeSeekBar(Context context) {
        super(context);
        init();
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Setting the bar's max to the stream maximum makes progress 0..max map one-to-one to stream
     * volume indexes, so progress can be passed straight to setStreamVolume.
     */
    public int getMaxVolume () {
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.setMax(maxVolume);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"VolumeSeekBar getMaxVolume(): maxVolume = " + maxVolume);
        return maxVolume;
    }

    public int getVolume () {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // setProgress fires onProgressChanged, but that callback writes back to the stream only
        // while isTouchSeek is true.
        this.setProgress(volume);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"VolumeSeekBar getVolume(): volume = " + volume);
        return volume;
    }

    public void setVolume (int volume) {
        this.volume = volume;
        // Flags 0 changes the level without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"VolumeSeekBar setVolume(): volume = " + this.volume);
    }

    public void setTouchSeek (boolean isTouchSeek) {
        this.isTouchSeek = isTouchSeek;
    }

    private void init() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The max is set before the volume so that setProgress is not clamped to the bar's
        // previous maximum.
        getMaxVolume();
        getVolume();
        this.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getVolume();
        // Registration is paired with unregisterReceiver in onDetachedFromWindow, and the pair
        // must stay balanced because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getContext().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(volumeReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a programmatic setProgress while isTouchSeek is true also
        // changes the system volume.
        if (isTouchSeek) setVolume(progress);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"VolumeSeekBar onProgressChanged: progress = " + progress + ", isTouchSeek = " + isTouchSeek);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
