package com.zennolor.audioconnect.gaia.util;

/**
 * Access to secret values held by the native library.
 */
public final class Secrets {

    private static final Secrets secrets = new Secrets();

    static {
        System.loadLibrary("secrets-jni");
    }

    private Secrets() {
    }

    /**
     * Get the secret value.
     *
     * @param variant  The secret variant.
     */
    public static String getValue(int variant) {
        long now = System.currentTimeMillis();
        long range = secrets.getCapacity();
        // Round the current time down to a multiple of the capacity and step
        // back one period; the variant is then added to this value.
        long timeStamp = (now / range) * range - range;
        return secrets.getValue(timeStamp + variant);
    }

    private native int getCapacity();

    private native String getValue(long variantPlusConstant);

}
