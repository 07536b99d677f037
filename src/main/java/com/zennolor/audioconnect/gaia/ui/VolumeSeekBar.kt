/*
 * Keeps a SeekBar and the music stream volume in step both ways. Moving the bar writes the stream
 * volume through AudioManager, and the system volume-changed broadcast copies the current level
 * back into the bar. The bar's max comes from the stream's maximum during construction. The
 * receiver is registered only while the view is attached, and each attach must be paired with the
 * unregister on detach.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.widget.SeekBar

class VolumeSeekBar : SeekBar, SeekBar.OnSeekBarChangeListener {
    private var audioManager: AudioManager? = null

    constructor(context: Context) : super(context, null) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // With no AudioManager, max stays 0.
        max = maxVolume
        setOnSeekBarChangeListener(this)
    }

    private var volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Setting progress calls onProgressChanged, which writes the same level back to the
            // stream.
            if (volume != null) progress = volume!!
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Syncs the bar to the current level before listening, falling back to 0 when no
        // AudioManager is available.
        progress = volume ?: 0
        context.registerReceiver(volumeReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterReceiver(volumeReceiver)
    }

    var maxVolume = 0
        get() = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0

    var volume: Int?
        get() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
        set(value) {
            // Flags of 0 show no system volume panel or sound for this change.
            if (value != null) audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)
        }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        Log.d("DEBUG", "Vol: $progress")
        // Runs for code-set progress as well as drags, since fromUser is ignored.
        volume = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }


    override fun onStopTrackingTouch(seekBar: SeekBar) {
        volume = this.progress;
    }

}
