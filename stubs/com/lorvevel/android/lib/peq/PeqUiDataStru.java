package com.lorvevel.android.lib.peq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the vendor SDK's PEQ UI data (older layout), written from its callers in this app:
 * the bands of one equaliser setting.
 */
public class PeqUiDataStru {
    private final List<PeqBandInfo> peqBandInfoList;

    public PeqUiDataStru(PeqBandInfo[] bandInfos) {
        peqBandInfoList = new ArrayList<>(Arrays.asList(bandInfos));
    }

    public List<PeqBandInfo> getPeqBandInfoList() {
        return peqBandInfoList;
    }
}
