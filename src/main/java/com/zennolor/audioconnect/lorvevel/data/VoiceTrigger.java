package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the voice trigger data.
 *
 */
public class VoiceTrigger {

    /**
     * Type and version for left side device
     */
    private VoiceTriggerData left = null;

    /**
     * Type and version for right side device
     */
    private VoiceTriggerData right = null;

    /**
     * Type and version of voice trigger<br>
     */
    public class VoiceTriggerData {

        /**
         * voice trigger language
         */
        private DeviceMmiConstants language = DeviceMmiConstants.VOICE_TRIGGER_JAPANESE;

        /**
         * version
         */
        private String version = null;

        /**
         * The constructor.<br>
         */
        VoiceTriggerData() {
        }

        /**
         * Gets the voice trigger language.<br>
         *
         * @return voice trigger language
         */
        public DeviceMmiConstants getLanguage() {
            // Defaults to VOICE_TRIGGER_JAPANESE until set, whereas version starts as null.
            return language;
        }

        /**
         * Sets the voice trigger language.<br>
         *
         * @param language voice trigger language
         */
        public void setLanguage(DeviceMmiConstants language) {
            this.language = language;
        }

        /**
         * Gets the voice trigger version.<br>
         *
         * nullable
         *
         * @return voice trigger version
         */
        public String getVersion() {
            // Null until setVersion is called.
            return version;
        }

        /**
         * Sets the voice trigger version.<br>
         *
         * @param version voice trigger version
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * The constructor.<br>
     */
    public VoiceTrigger() {
    }

    /**
     * Gets the type and version for left side device.<br>
     *
     * @return type and version
     */
    public VoiceTriggerData getLeft() {
        // Null until setLeft is called. Either side may stay null while the other is set.
        return left;
    }

    /**
     * Sets the type and version for left side device.<br>
     *
     * @param left type and version
     */
    public void setLeft(VoiceTriggerData left) {
        this.left = left;
    }

    /**
     * Gets the type and version for right side device.<br>
     *
     * @return type and version
     */
    public VoiceTriggerData getRight() {
        return right;
    }

    /**
     * Sets the type and version for right side device.<br>
     *
     * @param right type and version
     */
    public void setRight(VoiceTriggerData right) {
        this.right = right;
    }

    /**
     * Creates a voice trigger data.<br>
     */
    public VoiceTriggerData createVoiceTriggerData() {
        // VoiceTriggerData has a package-private constructor, so code outside this package creates
        // it only through this method. Each instance is bound to this VoiceTrigger.
        return new VoiceTriggerData();
    }
}
