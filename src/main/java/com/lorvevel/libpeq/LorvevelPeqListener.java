/*
 * Callback contract for PEQ work, reporting loaded UI data with a checksum, extended UI data,
 * backup sub-content, action success or failure, and response timeouts.
 */
package com.lorvevel.libpeq;

import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;

public interface LorvevelPeqListener {

    abstract void OnLoadPeqUiData(PeqUiDataStru peqUiData, int checkSum);
    /**
     * Results carry the LorvevelPeqMgr.Action, so one listener can serve several actions.
     */
    abstract void OnActionCompleted(LorvevelPeqMgr.Action action);
    abstract void OnActionError(LorvevelPeqMgr.Action action);
    abstract void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtData);
    abstract void OnLoadBackupPeqSubContent();
    /**
     * Unlike the action callbacks, a timeout carries only a text description and no Action.
     */
    abstract void OnResponseTimeout(String info);
}
