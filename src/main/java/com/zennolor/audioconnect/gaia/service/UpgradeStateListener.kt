/*
 * Bridges BaristaAPI upgrade callbacks into DeviceModel.upgradeState, publishing step changes,
 * progress, errors and completion as state updates and subject emissions. Every confirmation
 * request is published. All types except 1 are then answered automatically, while type 1 emits
 * DeviceModel.upgradable and waits for an answer from elsewhere, such as
 * UpgradeStartIntentService. An error sets ERROR, updates the notification and aborts the upgrade.
 * A finish resets the state to NONE and the progress to zero.
 */
package com.zennolor.audioconnect.gaia.service

import android.content.Context
import android.util.Log

import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.UpgradeState
import com.zennolor.audioconnect.gaia.util.NotificationHelper

import java.text.DecimalFormat

import jp.melvalia.lib.baristacore.BaristaAPI

import kotlin.Pair
import kotlin.Unit

/**
 * The context is used only to build upgrade notifications.
 */
class UpgradeStateListener(val context: Context): BaristaAPI.Listener(), BaristaAPI.UpgradeListener {
    // region:BaristaAPI.UpgradeListener

    override fun onUpgradeStepHasChanged(point: Int) {
        Log.d("OTAU", "onUpgradeStepHasChanged $point")
        // 更新ステップが変更された通知を受け取った時に呼ばれる．
        DeviceModel.upgradeState.state.update(when(point.toByte()) {
            0.toByte() -> UpgradeState.DATA_TRANSFER
            3.toByte() -> UpgradeState.IN_PROGRESS
            1.toByte() -> UpgradeState.VALIDATION
            4.toByte() -> UpgradeState.COMMIT
            2.toByte() -> UpgradeState.TRANSFER_COMPLETE
            else -> UpgradeState.NONE
        })
    }

    override fun onUpgradeRequestConfirmation(confirmationType: Int) {
        Log.d("OTAU", "onUpgradeRequestConfirmation $confirmationType")
        // 更新確認依頼
        DeviceModel.upgradeState.requestConfirmationSubject.onNext(confirmationType)

        // OTAUON以外は全て自動通過
        if(confirmationType != 1) {
            BaristaAPI.Upgrade().sendConfirmation(confirmationType, true)
        }

        if (confirmationType == 1) {
            // No confirmation is sent for type 1 here; the upgrade waits for a separate
            // sendConfirmation(1, true).
            DeviceModel.upgradeState.upgradableSubject.onNext(DeviceModel.upgradable)
        }
    }

    override fun onUpgradeProgress(percentage: Double, remainingTime: Long) {
        // アップグレード途中経過の通知を受け取った時に呼ばれる．
        // percentage:進捗率
        // remainingTime:進捗が100％になるまでの残り時間
        DeviceModel.upgradeState.progress.update(Pair(percentage, remainingTime))
        val format = DecimalFormat()
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2
        val s = "${format.format(percentage)} %"
    }

    override fun onUpgradeError(error: Int, returnCode: Int) {
        // The error pair is published before the state switches to ERROR.
        DeviceModel.upgradeState.errorSubject.onNext(Pair(error, returnCode))
        DeviceModel.upgradeState.state.update(UpgradeState.ERROR)

        // エラー発生時にOTAUを中止
        NotificationHelper.UpgradeNotification(context).setError()
        BaristaAPI.Upgrade().abortUpgrade()
    }

    override fun onUpgradeFinish() {
        // 終了通知
        DeviceModel.upgradeState.finishSubject.onNext(Unit)
        // The finish event goes out first; the state and progress are then reset so the next
        // upgrade starts from NONE and (0.0, 0).
        DeviceModel.upgradeState.state.update(UpgradeState.NONE)
        DeviceModel.upgradeState.progress.update(Pair(0.0, 0L))

        NotificationHelper.UpgradeNotification(context).setUpgradeFinish()
    }

    // endregion
}
