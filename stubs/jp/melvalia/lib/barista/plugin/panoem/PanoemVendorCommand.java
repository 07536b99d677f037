// Stand-in for the device library's vendor commands, written from the app's DeviceModel: each
// request is answered from the headset stand-in of the open GAIA link through PanoemVendorListener.
package jp.melvalia.lib.barista.plugin.panoem;

import java.util.function.Consumer;

import jp.melvalia.lib.baristacore.BaristaAPI;
import jp.melvalia.lib.baristacore.service.BluetoothLink;
import standin.gaia.GaiaHeadset;

public class PanoemVendorCommand {

    private static void answer(Consumer<PanoemVendorListener> call) {
        BaristaAPI.dispatch(PanoemVendorListener.class, call);
    }

    public void getModelId() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int modelId = headset.modelId;
            answer(l -> l.onGetModelId(modelId));
        }
    }

    public void getModelColor() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int modelColor = headset.modelColor;
            answer(l -> l.onGetModelColor(modelColor));
        }
    }

    public void setModelColor(int modelColor) {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            headset.modelColor = modelColor;
            answer(PanoemVendorListener::onSetModelColor);
        }
    }

    public void getBatteryRemaining() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int battery = headset.getBatteryRemaining();
            answer(l -> l.onGetBatteryRemaining(battery));
        }
    }

    public void getA2DPStreamCodecInfo() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            GAIAExPanoem.A2DPStreamCodecInfo info = new GAIAExPanoem.A2DPStreamCodecInfo(headset.getStreamCodec());
            answer(l -> l.onGetA2DPStreamCodecInfo(info));
        }
    }

    public void getA2DPOptionCodecs() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int codecs = headset.optionCodecs;
            answer(l -> l.onGetA2DPOptionCodecs(codecs));
        }
    }

    public void setA2DPOptionCodecs(int codecs) {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            headset.setOptionCodecs(codecs);
            answer(PanoemVendorListener::onSetA2DPOptionCodecs);
        }
    }

    public void getNoiseCancellingMode() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int mode = headset.getNoiseCancellingMode();
            answer(l -> l.onGetNoiseCancellingMode(mode));
        }
    }

    public void setNoiseCancellingMode(int mode) {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            headset.setNoiseCancellingMode(mode);
            answer(PanoemVendorListener::onSetNoiseCancellingMode);
        }
    }

    public void getAmbientEnhancerSetting() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            boolean enabled = headset.getAmbientEnhancer();
            answer(l -> l.onGetAmbientEnhancerSetting(enabled));
        }
    }

    public void setAmbientEnhancerSetting(boolean enabled) {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            headset.setAmbientEnhancer(enabled);
            answer(PanoemVendorListener::onSetAmbientEnhancerSetting);
        }
    }

    public void getAutoPowerOffSetting() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int mode = headset.autoPowerOffMode;
            int time = headset.autoPowerOffTime;
            answer(l -> l.onGetAutoPowerOffSetting(mode, time));
        }
    }

    public void setAutoPowerOffSetting(int mode, int time) {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            headset.autoPowerOffMode = mode;
            headset.autoPowerOffTime = time;
            answer(PanoemVendorListener::onSetAutoPowerOffSetting);
        }
    }

    public void getPresetEQ() {
        GaiaHeadset headset = BaristaAPI.gaiaHeadset();
        if (headset != null) {
            int number = headset.presetEQ;
            answer(l -> l.onGetPresetEQ(number));
        }
    }

    // Device-initiated notifications, delivered as the matching get answers

    public void subscribeBatteryRemainingChanged() {
        BluetoothLink.getInstance().subscribe(GaiaHeadset.EVENT_BATTERY, this::getBatteryRemaining);
    }

    public void subscribeA2DPAudioStreamInfoChanged() {
        BluetoothLink.getInstance().subscribe(GaiaHeadset.EVENT_STREAM_CODEC, this::getA2DPStreamCodecInfo);
    }

    public void subscribeNoiseCancellingModeChanged() {
        BluetoothLink.getInstance().subscribe(GaiaHeadset.EVENT_NOISE_CANCELLING, this::getNoiseCancellingMode);
    }

    public void subscribeAmbientEnhancerSettingChanged() {
        BluetoothLink.getInstance().subscribe(GaiaHeadset.EVENT_AMBIENT, this::getAmbientEnhancerSetting);
    }

    public void subscribeVoicePromptLanguageChanged() {
        BluetoothLink.getInstance().subscribe(GaiaHeadset.EVENT_LANGUAGE, () -> new BaristaAPI.Basics().getAudioPromptLanguage());
    }
}
