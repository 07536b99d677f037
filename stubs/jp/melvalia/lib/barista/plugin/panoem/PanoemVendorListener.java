// Stand-in for the device library's vendor listener, written from the app's DeviceModel, which
// extends it. Answers and subscribed notifications of PanoemVendorCommand arrive here.
package jp.melvalia.lib.barista.plugin.panoem;

import jp.melvalia.lib.baristacore.BaristaAPI;

public abstract class PanoemVendorListener extends BaristaAPI.Listener {

    public abstract void onGetModelId(int modelId);

    public abstract void onGetModelColor(int modelColor);

    public abstract void onSetModelColor();

    public abstract void onGetBatteryRemaining(int batteryRemaining);

    public abstract void onGetA2DPStreamCodecInfo(GAIAExPanoem.A2DPStreamCodecInfo codecInfo);

    public abstract void onGetA2DPOptionCodecs(int codecs);

    public abstract void onSetA2DPOptionCodecs();

    public abstract void onGetNoiseCancellingMode(int mode);

    public abstract void onSetNoiseCancellingMode();

    public abstract void onGetAmbientEnhancerSetting(boolean enabled);

    public abstract void onSetAmbientEnhancerSetting();

    public abstract void onGetAutoPowerOffSetting(int mode, int time);

    public abstract void onSetAutoPowerOffSetting();

    public abstract void onGetPresetEQ(int number);

    public abstract void onSetPresetEQ();
}
