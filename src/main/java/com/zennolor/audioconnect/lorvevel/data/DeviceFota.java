/*
 * Declares the firmware-over-the-air update operations a device type provides: reading the
 * firmware version through a callback client, sending, committing, cancelling or failing a
 * transfer, and handling a role switch. Progress, error, low-battery and readiness states are
 * exposed as MutableLiveData so callers can observe them.
 */
package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.zennolor.audioconnect.data.Constants;

public interface DeviceFota {
    void doGetFwVersion(LorvevelRaceOtaMgr.GetFWClient mGetFWClient);

    void sendFotaFirm(DeviceMmiConstants transferId, Constants.TransferType transferType, boolean isTwsMode, boolean isSingleFotaInternalBinary);

    void fotaInfo();

    void commitFotaFirm();

    void failureFota(String errorMessage);

    void destroy();

    String getPromoteStr();

    void setPromoteStr(String promoteStr);

    void cancelFota();

    boolean getIsTransfer();

    boolean getIsUpdating();

    boolean isDoRoleSwitch();

    MutableLiveData<Integer> getTransferProgress();

    MutableLiveData<Boolean> getTransferError();

    MutableLiveData<Boolean> getUpdateError();

    MutableLiveData<Boolean> getDoTransferPossible();

    MutableLiveData<Boolean> getDoUpdatePossible();

    MutableLiveData<Boolean> isLowBattery();

    void afterRoleswith();

    void setLatestVersionFromPromoteXml(Integer integer);

    Integer getLatestVersionFromPromoteXml();
}
