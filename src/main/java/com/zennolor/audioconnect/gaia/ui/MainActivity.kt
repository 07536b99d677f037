/*
 * Shows the status screen for the connected headset: model picture, stream codec icon, battery
 * level, noise cancelling mode, connection mode button and volume buttons. Each onResume calls
 * refresh, which binds click handlers and passes DeviceModel values to firstCheckObserve with
 * handlers that redraw the views. These subscriptions go into the shared disposables, which
 * onPause clears, so each resume subscribes again. Taps send new settings through DeviceModel
 * setters rather than changing the views directly. onCreate registers Bluetooth and GPS power-off
 * listeners that restart the app at CheckPermissionActivity, and the first resume of an instance
 * plays a timed entrance animation.
 */
package com.zennolor.audioconnect.gaia.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import com.zennolor.audioconnect.MyApplication
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.data.Constants
import com.zennolor.audioconnect.data.DataStore
import com.zennolor.audioconnect.gaia.data.A2DPOptionCodecs
import com.zennolor.audioconnect.gaia.data.CodecInfo
import com.zennolor.audioconnect.gaia.data.ConnectionMode
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.ModelColor
import com.zennolor.audioconnect.gaia.data.ModelId
import com.zennolor.audioconnect.gaia.data.NoiseCancelling
import com.zennolor.audioconnect.gaia.data.SourceDeviceInfo
import com.zennolor.audioconnect.gaia.service.DisconnectBlockIntentService
import com.zennolor.audioconnect.gaia.util.TransitionHelper
import com.zennolor.audioconnect.manager.DeviceManager
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver
import com.zennolor.audioconnect.receiver.LocationStateReceiver
import com.zennolor.audioconnect.ui.manager.ViewState
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity
import com.zennolor.audioconnect.util.AppUpdateCheck
import com.zennolor.audioconnect.util.MyLogger
import io.reactivex.disposables.CompositeDisposable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class MainActivity : AppCompatActivity() {

    /**
     * Holds the subscriptions made in refresh and those passed to
     * TransitionHelper.exitWhenDisconnected; onPause calls clear, not dispose, so the same
     * container accepts new subscriptions on the next resume.
     */
    private var disposables = CompositeDisposable()

    /**
     * Set once in onCreate and checked on every resume, so it stays the device address seen when
     * this instance was created, even if DeviceModel later reports another.
     */
    private var connectingAddress = ""

    /**
     * Guards enterAnimation so it runs only on the first onResume of this instance; it is not
     * saved in the instance state, so a recreated activity animates again.
     */
    private var animated: Boolean = false

    /**
     * Evaluated when the activity object is constructed, before onCreate, so it relies only on the
     * application context and not on this activity.
     */
    private val myApp = MyApplication.getAppContext() as MyApplication

    /**
     * Kept as a field and handed to BluetoothStateReceiver's static setter in onCreate.
     */
    private lateinit var btPowerListener: BluetoothStateReceiver.BluetoothPowerListener

    private lateinit var gpsPowerListener: LocationStateReceiver.GPSPowerListener

    // Views of activity_gaia_main
    private val batteryPieChart get() = findViewById<BatteryPieChart>(R.id.batteryPieChart)
    /**
     * Like the getter above, each of these runs findViewById on every access instead of caching,
     * so they find views only after setContentView in onCreate has inflated activity_gaia_main.
     */
    private val buttonDecrease get() = findViewById<View>(R.id.buttonDecrease)
    private val buttonIncrease get() = findViewById<View>(R.id.buttonIncrease)
    private val buttonSettings get() = findViewById<View>(R.id.buttonSettings)
    private val imageViewBackLight get() = findViewById<View>(R.id.imageViewBackLight)
    private val imageViewBackWave get() = findViewById<View>(R.id.imageViewBackWave)
    private val imageViewCodec get() = findViewById<ImageView>(R.id.imageViewCodec)
    private val imageViewConnectionMode get() = findViewById<ImageView>(R.id.imageViewConnectionMode)
    private val imageViewModelGraphics get() = findViewById<ImageView>(R.id.imageViewModelGraphics)
    private val imageViewNoiseCancelling get() = findViewById<ImageView>(R.id.imageViewNoiseCancelling)
    private val textViewBattery get() = findViewById<View>(R.id.textViewBattery)
    private val textViewBatteryValue get() = findViewById<TextView>(R.id.textViewBatteryValue)
    private val textViewConnectionMode get() = findViewById<View>(R.id.textViewConnectionMode)
    private val textViewNickName get() = findViewById<TextView>(R.id.textViewNickName)
    private val textViewNoiseCancelling get() = findViewById<View>(R.id.textViewNoiseCancelling)
    private val viewGroupBattery get() = findViewById<View>(R.id.viewGroupBattery)
    private val viewGroupVolumeBar get() = findViewById<View>(R.id.viewGroupVolumeBar)

    /**
     * Order matters only in that the layout is set first; the version check, power listeners,
     * address capture and view-state write follow it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gaia_main)

        appVersionCheck()

        setGPSOffListener()

        setBluetoothPowerListener()

        // Captured before any resume so that exitWhenConnectionInvalid can compare the current
        // connection against this address.
        connectingAddress = DeviceModel.staticInfo.deviceAddress.value

        // Records in DataStore that the app is at the connected-device screen.
        DataStore(applicationContext).setViewState(ViewState.ViewStateEnum.STATE_CONNECT_DEVICE)
    }

    /**
     * refresh runs before the exit checks so the views and subscriptions are in place whichever
     * path the checks take.
     */
    override fun onResume() {
        super.onResume()
        refresh()
        TransitionHelper.exitWhenDisconnected(this, disposables)
        TransitionHelper.exitWhenConnectionInvalid(this, connectingAddress)

        if (! animated) {
            enterAnimation()
            animated = true
        }
    }

    override fun onPause() {
        super.onPause()
        // clear disposes every subscription added since the last resume, so no handler touches the
        // views while paused.
        disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        myApp.getMyLifecycleHandler().moveToCalledActivityOnBackground()
    }

    /**
     * The model image is set once here from current values, while codec, battery, noise cancelling
     * and connection mode are kept current through subscriptions. streamCodecInfo is subscribed
     * twice, once for the codec icon and once for the connection mode button, because that button
     * depends on both the stream codec and the option codecs.
     */
    private fun refresh() {
        val modelId: ModelId = DeviceModel.staticInfo.modelId.value
        val modelColor: ModelColor = DeviceModel.configuration.modelColor.value

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity.kt onResume: DeviceModel.staticInfo.modelId.value was $modelId")
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity.kt onResume: DeviceModel.configuration.modelColor was $modelColor")
        // The colour shown comes from getModelColor, the colour stored for this device address;
        // the modelColor read above is only logged.
        updateModelImage(modelId, getModelColor())

        buttonSettings.setOnClickListener { TransitionHelper.showSettingsActivity(this) }
        // If no identity is known the safe call yields null and the nickname text is set to null.
        textViewNickName?.text = DeviceIdentity.identity?.nickName

        DeviceModel.dynamicInfo.streamCodecInfo
            .firstCheckObserve(disposables) {
                updateStreamCodec(it)
            }

        DeviceModel.dynamicInfo.batteryRemaining
            .firstCheckObserve(disposables) {
                // The battery value is converted with toInt before display, so any fractional part
                // is dropped.
                updateBattery(it.toInt())
            }

        DeviceModel.configuration.noiseCancellingMode
            .firstCheckObserve(disposables) {
                updateNoiseCancellingImage(it)
            }

        // The tap only sends a new mode; the image changes through the noiseCancellingMode
        // subscription above.
        imageViewNoiseCancelling.setOnClickListener { changeNoiseCancellingMode() }

        DeviceModel.configuration.optionCodec
            .firstCheckObserve(disposables) {
                updateConnectionMode(it)
            }

        DeviceModel.dynamicInfo.streamCodecInfo
            .firstCheckObserve(disposables) {
                updateConnectionMode(it)
            }

        imageViewConnectionMode.setOnClickListener { changeConnectionMode() }

        buttonDecrease.setOnClickListener { changeVolume(-1) }
        buttonIncrease.setOnClickListener { changeVolume(1) }
    }

    /**
     * Maps the colour stored for the current address to a ModelColor. For example, a stored BLACK
     * gives K_BLACK and BROWN gives T_BROWN; an empty address, UNSET or any other stored value
     * gives UNSET.
     */
    private fun getModelColor(): ModelColor {

        val deviceAddress = DeviceModel.staticInfo.deviceAddress.value
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity.kt getModelColor: deviceAddress was $deviceAddress")

        val dataStore = DataStore(this)

        var modelColor = ModelColor.UNSET

        if (deviceAddress.isNotEmpty()) {
            modelColor = when (dataStore.getColor(deviceAddress)) {
                Constants.DeviceColor.UNSET -> ModelColor.UNSET
                Constants.DeviceColor.BLACK -> ModelColor.K_BLACK
                Constants.DeviceColor.BROWN -> ModelColor.T_BROWN
                else -> ModelColor.UNSET
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity.kt getModelColor: DeviceModel.staticInfo.deviceAddress.value was empty, so could not get modelColor from preference.")
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity.kt getModelColor: return was $modelColor")
        return modelColor
    }

    /**
     * Only the HD610N F and J models with K_BLACK or T_BROWN have a picture. For example,
     * RP_HD610N_J with T_BROWN selects back_hd610n_t, while UNSET or another model yields null and
     * leaves whatever image the view already has.
     */
    private fun updateModelImage(modelId: ModelId, modelColor: ModelColor) {
        val resId: Int? =
            when (modelId) {
                ModelId.RP_HD610N_F, ModelId.RP_HD610N_J -> when (modelColor) {
                    ModelColor.K_BLACK -> R.drawable.back_hd610n_k
                    ModelColor.T_BROWN -> R.drawable.back_hd610n_t
                    else -> null
                }
                else -> null
            }
        if (resId != null) {
            this.imageViewModelGraphics?.setImageResource(resId)
        }
    }

    /**
     * MODE_A shows the high icon, MODE_B mid and MODE_C low; any value not listed falls back to
     * the off icon.
     */
    private fun updateNoiseCancellingImage(mode: NoiseCancelling) {
        val resId = when (mode) {
            NoiseCancelling.OFF -> R.drawable.button_noisecancelling_off
            NoiseCancelling.MODE_A -> R.drawable.button_noisecancelling_high
            NoiseCancelling.MODE_B -> R.drawable.button_noisecancelling_mid
            NoiseCancelling.MODE_C -> R.drawable.button_noisecancelling_low
            else -> R.drawable.button_noisecancelling_off
        }
        this.imageViewNoiseCancelling?.setImageResource(resId)
    }

    /**
     * Cycles OFF to MODE_A to MODE_B to MODE_C and back to OFF; a mode outside these four restarts
     * the cycle at MODE_A.
     */
    private fun changeNoiseCancellingMode() {
        val currentMode = DeviceModel.configuration.noiseCancellingMode.value
        val newMode = when (currentMode) {
            NoiseCancelling.OFF -> NoiseCancelling.MODE_A
            NoiseCancelling.MODE_A -> NoiseCancelling.MODE_B
            NoiseCancelling.MODE_B -> NoiseCancelling.MODE_C
            NoiseCancelling.MODE_C -> NoiseCancelling.OFF
            else -> NoiseCancelling.MODE_A
        }
        DeviceModel.setNoiseCancellingMode(newMode)
    }

    /**
     * The button is disabled only when both conditions hold. For example, AAC in SOUND_QUALITY
     * gives button_connectmode_sound enabled, SBC in SOUND_QUALITY gives
     * button_connectmode_sound_dis disabled, and SBC in CONNECTIVITY gives
     * button_connectmode_stability enabled. Any mode other than SOUND_QUALITY uses the stability
     * images.
     */
    private fun updateConnectionMode(codecInfo: CodecInfo, optionCodecs: List<A2DPOptionCodecs>) {
        val currentMode = ConnectionMode.getCodecMode(optionCodecs)
        // The button is disabled while streaming SBC in sound quality mode.
        val isEnable = (codecInfo.type != CodecInfo.CodecType.CODEC_TYPE_SBC ||
                        currentMode != ConnectionMode.SOUND_QUALITY)
        // Recomputes the same mode as currentMode from the same list.
        val resId = when (ConnectionMode.getCodecMode(optionCodecs)) {
            ConnectionMode.SOUND_QUALITY -> if (isEnable) R.drawable.button_connectmode_sound else R.drawable.button_connectmode_sound_dis
            else -> if (isEnable) R.drawable.button_connectmode_stability else R.drawable.button_connectmode_stability_dis
        }

        imageViewConnectionMode?.apply {
            setImageResource(resId)
            // A disabled view does not respond to taps, so changeConnectionMode cannot be
            // triggered while SBC streams in sound quality mode.
            this.isEnabled = isEnable
        }
    }

    /**
     * Called when the stream codec changes; takes the option codecs from their current DeviceModel
     * value.
     */
    private fun updateConnectionMode(codecInfo: CodecInfo) {
        val optionCodecs = DeviceModel.configuration.optionCodec.value
        updateConnectionMode(codecInfo, optionCodecs)
    }

    /**
     * Called when the option codecs change; takes the stream codec from its current DeviceModel
     * value.
     */
    private fun updateConnectionMode(optionCodecs: List<A2DPOptionCodecs>) {
        val codecInfo = DeviceModel.dynamicInfo.streamCodecInfo.value
        updateConnectionMode(codecInfo, optionCodecs)
    }

    /**
     * Toggles between the two modes: SOUND_QUALITY sends priorityConnectivity and CONNECTIVITY
     * sends prioritySoundQuality. The snackbar and the disconnection block both come before the
     * codec write is sent.
     */
    private fun changeConnectionMode() {
        // Set before the mode is checked, so it is set even when the early return below sends
        // nothing.
        DeviceModel.setConnectionMode = true

        val optionCodecs = DeviceModel.configuration.optionCodec.value
        val currentMode = ConnectionMode.getCodecMode(optionCodecs)

        // Check the current mode and set the opposite value.
        val newOptionCodecs = when (currentMode) {
            ConnectionMode.SOUND_QUALITY -> A2DPOptionCodecs.priorityConnectivity
            ConnectionMode.CONNECTIVITY -> A2DPOptionCodecs.prioritySoundQuality
            // Don't do anything for anything else.
            else -> return
        }

        // Bring up a snackbar message
        val message = Snackbar.make(findViewById(android.R.id.content), R.string.message_setting_connection_mode, Snackbar.LENGTH_LONG)
        message.view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        message.show()

        // Block disconnection while the new codec setting is applied.
        DisconnectBlockIntentService.startActionSetBlockDisconnection(applicationContext)

        DeviceModel.setA2DPOptionCodecs(newOptionCodecs)
    }

    /**
     * If the headset reports an invalid codec, the icon follows the codec reported by the source
     * device. For example, INVALID from the headset with AAC on the source shows icon_codec_aac;
     * if neither gives a listed type the icon is cleared.
     */
    private fun updateStreamCodec(codecInfo: CodecInfo) {
        val type = if (codecInfo.type == CodecInfo.CodecType.CODEC_TYPE_INVALID) {
            // Fall back to the codec reported by the source device
            val codecInfoOnSrc = SourceDeviceInfo.codecInfo.value
            codecInfoOnSrc.type
        } else {
            codecInfo.type
        }
        val resId = when (type) {
            CodecInfo.CodecType.CODEC_TYPE_SBC   -> R.drawable.icon_codec_sbc
            CodecInfo.CodecType.CODEC_TYPE_AAC   -> R.drawable.icon_codec_aac
            CodecInfo.CodecType.CODEC_TYPE_APTX  -> R.drawable.icon_codec_aptx
            CodecInfo.CodecType.CODEC_TYPE_APTX_HD -> R.drawable.icon_codec_aptxhd
            CodecInfo.CodecType.CODEC_TYPE_LDAC  -> R.drawable.icon_codec_ldac
            else -> null
        }
        if (resId != null) {
            this.imageViewCodec?.setImageResource(resId)
        } else {
            this.imageViewCodec?.setImageDrawable(null)
        }
    }

    /**
     * The value goes unchanged to the pie chart as a float and to the text as digits; no range
     * check is made here.
     */
    private fun updateBattery(value: Int) {
        this.batteryPieChart.refresh(value.toFloat())
        this.textViewBatteryValue.text = value.toString()
    }

    /**
     * Steps the music stream by one unit and clamps to the range 0 to the stream maximum. For
     * example, at 15 of 15 an increase computes 16 and is clamped back to 15. Passing 0 as the
     * flags asks AudioManager for no volume panel and no sound.
     */
    private fun changeVolume(diffValue: Int) {
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        var currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume += diffValue
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume
        } else if (currentVolume < 0) {
            currentVolume = 0
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
    }

    /**
     * Runs four AnimatorSets started together and sequenced by start delays: slide-out holds the
     * start pose for 500 ms, slide-in starts at 500 ms and lasts up to 2200 ms, hide holds the
     * nickname, codec icon and settings button invisible for 1500 ms, and show fades them in from
     * 1500 ms over 1000 ms. The last slide-in ends at 2700 ms.
     */
    private fun enterAnimation() {
        // Reads the drawable currently on the model image, so the picture set by updateModelImage
        // or the layout decides how far the model slides.
        val modelWidth = this.imageViewModelGraphics.drawable.intrinsicWidth/2
        // Half the drawable width plus 100, made negative. For example, a 600 px wide drawable
        // gives -(300) - 100 = -400.
        val slideTo: Float = -(modelWidth).toFloat() - 100
        var animator: ObjectAnimator

        // Each slide-out animator has equal from and to values, so it only pins its view at the
        // start pose (right-hand rows 800 px off to the side, volume bar 100 px down) for 500 ms.
        val animatorListSlideOut = ArrayList<Animator>()
        animator = ObjectAnimator.ofFloat(viewGroupBattery, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(textViewBattery, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewNoiseCancelling, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(textViewNoiseCancelling, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewConnectionMode, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(textViewConnectionMode, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewBackWave, "translationX", 800f, 800f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        // The back light and model start at their layout place, with the model also raised 100 px
        // and scaled to 0.7.
        animator = ObjectAnimator.ofFloat(imageViewBackLight, "translationX", 0f, 0f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewBackLight, "translationY", 0f, 0f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "translationX", 0f, 0f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "translationY", -100f, -100f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "scaleX", 0.7f, 0.7f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "scaleY", 0.7f, 0.7f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        animator = ObjectAnimator.ofFloat(viewGroupVolumeBar, "translationY", 100f, 100f)
        animator.duration = 500
        animatorListSlideOut.add(animator)

        val animatorListSlideIn = ArrayList<Animator>()

        // The right-hand rows arrive staggered: battery over 2000 ms, noise cancelling over 2100
        // ms and connection mode over 2200 ms.
        animator = ObjectAnimator.ofFloat(viewGroupBattery, "translationX", 800f, 0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(textViewBattery, "translationX", 800f, 0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewNoiseCancelling, "translationX", 800f, 0f)
        animator.duration = 2000 + 100
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(textViewNoiseCancelling, "translationX", 800f, 0f)
        animator.duration = 2000 + 100
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewConnectionMode, "translationX", 800f, 0f)
        animator.duration = 2000 + 200
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(textViewConnectionMode, "translationX", 800f, 0f)
        animator.duration = 2000 + 200
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewBackWave, "translationX", 800f, 0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        // The back light and model slide left together to slideTo; the back light also moves 100
        // px down.
        animator = ObjectAnimator.ofFloat(imageViewBackLight, "translationX", 0f, slideTo)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewBackLight, "translationY", 0f, 100f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "translationX", 0f, slideTo)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        // The model settles from 100 px up to its place while growing from 0.7 to full size.
        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "translationY", -100f, 0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "scaleX", 0.7f, 1.0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewModelGraphics, "scaleY", 0.7f, 1.0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        animator = ObjectAnimator.ofFloat(viewGroupVolumeBar, "translationY", 100f, 0f)
        animator.duration = 2000
        animatorListSlideIn.add(animator)

        // Each hide animator lasts 2000 / 2 + 500 = 1500 ms, matching the show set's start delay
        // so these views stay hidden until they fade in.
        val animatorListHide = ArrayList<Animator>()

        animator = ObjectAnimator.ofFloat(textViewNickName, "alpha", 0f, 0f)
        animator.duration = 2000 / 2 + 500
        animatorListHide.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewCodec, "alpha", 0f, 0f)
        animator.duration = 2000 / 2 + 500
        animatorListHide.add(animator)

        animator = ObjectAnimator.ofFloat(buttonSettings, "scaleX", 0f, 0f)
        animator.duration = 2000 / 2 + 500
        animatorListHide.add(animator)

        animator = ObjectAnimator.ofFloat(buttonSettings, "scaleY", 0f, 0f)
        animator.duration = 2000 / 2 + 500
        animatorListHide.add(animator)

        val animatorListShow = ArrayList<Animator>()

        animator = ObjectAnimator.ofFloat(textViewNickName, "alpha", 0f, 1f)
        animator.duration = 2000 / 2
        animatorListShow.add(animator)

        animator = ObjectAnimator.ofFloat(imageViewCodec, "alpha", 0f, 1f)
        animator.duration = 2000 / 2
        animatorListShow.add(animator)

        animator = ObjectAnimator.ofFloat(buttonSettings, "scaleX", 0f, 1f)
        animator.duration = 2000 / 2
        animatorListShow.add(animator)

        animator = ObjectAnimator.ofFloat(buttonSettings, "scaleY", 0f, 1f)
        animator.duration = 2000 / 2
        animatorListShow.add(animator)

        // All four sets start here at once; only their start delays order them.
        val animSetSlideOut = AnimatorSet()
        animSetSlideOut.playTogether(animatorListSlideOut)
        animSetSlideOut.start()

        val animSetSlideIn = AnimatorSet()
        animSetSlideIn.playTogether(animatorListSlideIn)
        // Equals the slide-out duration, so slide-in begins as the pinned pose ends.
        animSetSlideIn.startDelay = 500
        animSetSlideIn.start()

        val animSetHide = AnimatorSet()
        animSetHide.playTogether(animatorListHide)
        animSetHide.start()

        val animSetShow = AnimatorSet()
        animSetShow.playTogether(animatorListShow)
        // 1500 ms, so the show set starts as the hide set ends.
        animSetShow.startDelay = 2000 / 2 + 500
        animSetShow.start()
    }

    /**
     * If DeviceManager reports the app was already accessed today and a latest version is stored,
     * that stored version goes to versionCheck and nothing is fetched; otherwise AppUpdateCheck
     * runs against the app XML address from Constants.
     */
    private fun appVersionCheck() {
        val check = AppUpdateCheck(this)
        if (DeviceManager.getInstance().todayAlreadyAccessed(null, false)) {
            val before_version = DataStore(MyApplication.getAppContext()).appLatestVersion
            if (before_version.isNotEmpty()) {
                check.versionCheck(before_version, true)
                return
            }
        }
        check.execute(Constants.getAppXmlUrl())
    }

    private fun setGPSOffListener() {
        // Power-off restarts at CheckPermissionActivity; CLEAR_TASK with NEW_TASK clears the
        // existing task, so this activity does not stay behind it. Power-on does nothing.
        gpsPowerListener = object : LocationStateReceiver.GPSPowerListener {
            override fun GPSPowerOff() {
                val i = Intent(this@MainActivity, CheckPermissionActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                // The launch goes through the lifecycle handler's startActivityOnAsync, not
                // startActivity.
                myApp.myLifecycleHandler.startActivityOnAsync(i, this@MainActivity)
            }

            override fun GPSPowerOn() {}
        }
        LocationStateReceiver.setGPSPowerListener(gpsPowerListener)
    }

    private fun setBluetoothPowerListener(){

        // Same handling as the GPS listener: Bluetooth power-off restarts at
        // CheckPermissionActivity with the task cleared, and power-on does nothing.
        btPowerListener = object : BluetoothStateReceiver.BluetoothPowerListener{
            override fun btPowerOff() {
                val i = Intent(this@MainActivity, CheckPermissionActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                myApp.myLifecycleHandler.startActivityOnAsync(i, this@MainActivity)
            }

            override fun btPowerOn() {}
        }
        BluetoothStateReceiver.setBtPowerListener(btPowerListener)
    }

    companion object {
        private val TAG = "MainActivity"

        /**
         * Builds a plain explicit intent with no extras or flags; JvmStatic lets Java callers use
         * MainActivity.createIntent directly.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }
}
