// Stand-in for the device library's vendor GAIA extension types, written from their callers in
// this app.
package jp.melvalia.lib.barista.plugin.panoem;

public final class GAIAExPanoem {

    private GAIAExPanoem() {
    }

    /**
     * The codec the headset is streaming, as a platform BluetoothCodecConfig codec type.
     */
    public static class A2DPStreamCodecInfo {
        public final int codec;

        public A2DPStreamCodecInfo(int codec) {
            this.codec = codec;
        }
    }
}
