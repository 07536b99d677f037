/*
 * Stages of an upgrade, from NONE through COMMIT, or ERROR.
 */
package com.zennolor.audioconnect.gaia.data

enum class UpgradeState {
    NONE,
    DATA_TRANSFER,
    VALIDATION,
    TRANSFER_COMPLETE,
    IN_PROGRESS,
    COMMIT,
    ERROR
}
