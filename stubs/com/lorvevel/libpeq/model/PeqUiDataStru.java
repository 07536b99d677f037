package com.lorvevel.libpeq.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the vendor SDK's PEQ UI data, written from its callers in this app: the bands of
 * one equaliser setting and its master gain in dB.
 */
public class PeqUiDataStru {
    private final List<PeqBandInfo> peqBandInfoList;
    private double masterGain = 0;

    public PeqUiDataStru(PeqBandInfo[] bandInfos) {
        peqBandInfoList = new ArrayList<>(Arrays.asList(bandInfos));
    }

    public List<PeqBandInfo> getPeqBandInfoList() {
        return peqBandInfoList;
    }

    public double getMasterGain() {
        return masterGain;
    }

    public void setMasterGain(double masterGain) {
        this.masterGain = masterGain;
    }
}
