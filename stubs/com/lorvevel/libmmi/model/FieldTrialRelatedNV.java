package com.lorvevel.libmmi.model;

/**
 * Stand-in for the vendor SDK's field-trial NV value, written from its callers in this app: one
 * NV key and the value the earbud holds for it (the MmiStageGetNV_* stages build it).
 */
public class FieldTrialRelatedNV {
    public final int nvKey;
    public final byte[] value;

    public FieldTrialRelatedNV(int nvKey, byte[] value) {
        this.nvKey = nvKey;
        this.value = value;
    }
}
