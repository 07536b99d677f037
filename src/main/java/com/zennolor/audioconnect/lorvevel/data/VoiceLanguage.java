package com.zennolor.audioconnect.lorvevel.data;

import java.util.Map;

/**
 * This class includes the voice language data.<br>
 *
 */
public class VoiceLanguage {

    /**
     * Type and version for left side device
     */
    private VoiceLanguageData left = null;

    /**
     * Type and version for right side device
     */
    private VoiceLanguageData right = null;

    /**
     * Voice language server information
     */
    private Map<DeviceMmiConstants, VoiceLanguageServerInfo> serverInfoMap = null;

    /**
     * The constructor.<br>
     */
    public VoiceLanguage() {
    }

    /**
     * Gets the type and version for left side device.<br>
     *
     * @return type and version
     */
    public VoiceLanguageData getLeft() {
        // Null until setLeft is called. Either side may stay null while the other is set.
        return left;
    }

    /**
     * Sets the type and version for left side device.<br>
     *
     * @param left type and version
     */
    public void setLeft(VoiceLanguageData left) {
        this.left = left;
    }

    /**
     * Gets the type and version for right side device.<br>
     *
     * @return type and version
     */
    public VoiceLanguageData getRight() {
        return right;
    }

    /**
     * Sets the type and version for right side device.<br>
     *
     * @param right type and version
     */
    public void setRight(VoiceLanguageData right) {
        this.right = right;
    }

    /**
     * Gets the voice language server information.<br>
     *
     * @return voice language server information
     */
    public Map<DeviceMmiConstants, VoiceLanguageServerInfo> getServerInfoMap() {
        // The map is stored and returned by reference, not copied, so later changes to it are seen
        // by every holder.
        return serverInfoMap;
    }

    /**
     * Sets the voice language server information.<br>
     *
     * @param serverInfo voice language server information
     */
    public void setServerInfoMap(Map<DeviceMmiConstants, VoiceLanguageServerInfo> serverInfo) {
        // Null is accepted, and getServerInfoMap then returns null.
        this.serverInfoMap = serverInfo;
    }

    /**
     * Creates a voice language data.<br>
     */
    public VoiceLanguageData createVoiceLanguageData() {
        // VoiceLanguageData is an inner class with a package-private constructor, so code outside
        // this package creates it only through this method.
        return new VoiceLanguageData();
    }

    /**
     * Creates a voice language server information.<br>
     */
    public VoiceLanguageServerInfo createVoiceLanguageServerInfo() {
        // VoiceLanguageServerInfo is created only through this method for the same reason. Its
        // fields start as null.
        return new VoiceLanguageServerInfo();
    }

    /**
     * This class includes a voice language data.<br>
     */
    public class VoiceLanguageData {

        /**
         * Voice language
         */
        private DeviceMmiConstants language = DeviceMmiConstants.LANGUAGE_ENGLISH;

        /**
         * Version
         */
        private String version = null;

        /**
         * The constructor.<br>
         */
        VoiceLanguageData() {
        }

        /**
         * Gets the voice language.<br>
         *
         * @return voice language
         */
        public DeviceMmiConstants getLanguage() {
            // Defaults to LANGUAGE_ENGLISH until set, whereas version starts as null.
            return language;
        }

        /**
         * Sets the voice language.<br>
         *
         * @param language voice language
         */
        public void setLanguage(DeviceMmiConstants language) {
            this.language = language;
        }

        /**
         * Gets the voice language version.<br>
         *
         * nullable
         *
         * @return voice language version
         */
        public String getVersion() {
            // Null until setVersion is called.
            return version;
        }

        /**
         * Sets the voice language version.<br>
         *
         * @param version voice language version
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * This class includes a server information of voice language data.<br>
     */
    public class VoiceLanguageServerInfo {

        /**
         * Download location
         */
        private String downloadUrl;

        /**
         * Latest server version
         */
        private String serverVersion;

        /**
         * The constructor.<br>
         */
        VoiceLanguageServerInfo() {
        }

        /**
         * Gets the Download location.<br>
         *
         * @return the Download location
         */
        public String getDownloadUrl() {
            // Null until setDownloadUrl is called, because the field has no initializer.
            return downloadUrl;
        }

        /**
         * Sets the Download location.<br>
         *
         * @param downloadUrl a Download location
         */
        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /**
         * Gets the latest server version. <br>
         * nullable <br>
         *
         * @return the latest server version
         */
        public String getServerVersion() {
            // Null until setServerVersion is called.
            return serverVersion;
        }

        /**
         * Sets the latest server version. <br>
         *
         * @param serverVersion a latest server version
         */
        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }
    }
}
