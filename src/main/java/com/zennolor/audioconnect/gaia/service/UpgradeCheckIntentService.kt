/*
 * Checks the firmware server for a newer release and, when one applies, hands a downloaded binary
 * to BaristaAPI to begin an over-the-air upgrade. Work is queued through JobIntentService under a
 * fixed job id and runs off the main thread. onHandleWork routes the single action to
 * handleActionCheckUpgrade. That method fetches the latest version and URL, publishes the version
 * to DeviceModel.staticInfo, and then asks shouldUpgrade for a file. shouldUpgrade downloads only
 * when the version is valid, the connection is valid and the version is newer than the device's
 * current application version.
 */
package com.zennolor.audioconnect.gaia.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import android.util.Log

import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.FirmwareServerAPI
import com.zennolor.audioconnect.gaia.data.FirmwareVersion

import java.io.File

import jp.melvalia.lib.baristacore.BaristaAPI

/**
 *  最新のファームウェアバージョンをサーバーから取得し、
 *  現在のファームウェアバージョンより新しい場合はファームウェアをダウンロードし，
 *  OTAU対象ファイルとしてバリスタに書き込みを行う．
 */

class UpgradeCheckIntentService : JobIntentService() {

    companion object {
        private val TAG = "UpgradeCheck"
        /**
         * JobIntentService requires the same job id on every enqueue for this service class.
         */
        private val JOB_ID = 1001
        private val ACTION_CHECK_UPGRADE = "com.zennolor.audioconnect.service.action.CHECK_UPGRADE"


        /**
         * バージョンチェック
         */
        @JvmStatic
        fun startActionCheckUpgrade(context: Context) {
            val intent = Intent(context, UpgradeCheckIntentService::class.java).apply {
                action = ACTION_CHECK_UPGRADE
            }
            // Runs the work through JobIntentService's queue rather than startService, so it is
            // processed in onHandleWork.
            enqueueWork(context, UpgradeCheckIntentService::class.java, JOB_ID, intent)
        }
    }


    override fun onHandleWork(intent: Intent) {
        when (intent.action) {
            ACTION_CHECK_UPGRADE -> {
                handleActionCheckUpgrade()
            }
        }
    }

    /**
     * Only logs; the base implementation returns true, which asks for the interrupted work to be
     * rescheduled.
     */
    override fun onStopCurrentWork(): Boolean {
        Log.d(TAG, "onStopCurrentWork")
        return super.onStopCurrentWork()
    }

    /**
     * 最新のファームウェアをサーバーから取得して，最新の場合アプリ内にダウンロードする
     */
    private fun handleActionCheckUpgrade() {
        // A pair of version and download URL, or null; on null the check ends with nothing
        // changed.
        val latestVersionAndUrl = FirmwareServerAPI.fetchLatestVersionFromServer()

        if (latestVersionAndUrl != null) {
            // 最新バージョン情報をstaticInfoに設定
            DeviceModel.staticInfo.latestVersion.update(latestVersionAndUrl.first)
            // 判定
            val binaryFile = shouldUpgrade(latestVersionAndUrl.first, latestVersionAndUrl.second)
            if (binaryFile != null) {
                // ファームウェアバイナリをOTAUファイルに設定（DFU開始）
                Log.d(TAG, "OTAU binary file path: $binaryFile")
                BaristaAPI.Upgrade().startUpgrade(binaryFile)
            }
        }
    }

    private fun shouldUpgrade(latestVersion: FirmwareVersion, firmwareUrl: String): File? {
        // Both conditions must hold; if only the connection is missing, the log still reads
        // "Version invalid".
        if (latestVersion.isValid() && DeviceModel.validConnection) {
            val currentVersion = DeviceModel.staticInfo.applicationVersion.value

            if (latestVersion.isGreaterThan(currentVersion)) {
                // The returned File, possibly null, is passed straight back; on null
                // handleActionCheckUpgrade starts nothing.
                return FirmwareServerAPI.downloadFirmwareIfNeeded(
                    this,
                    firmwareUrl,
                    latestVersion
                )
            } else {
                Log.d(TAG, "Unnecessary to upgrade")
            }
        } else {
            Log.d(TAG, "Version invalid")
        }
        return null
    }
}
