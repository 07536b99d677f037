/*
 * Passes Bluetooth-enabled, A2DP, headset and GAIA connection events from public subjects to
 * callers. Each event is delivered on the Android main thread. Each subscription goes into the
 * caller's CompositeDisposable, so disposing it stops delivery.
 */
package com.zennolor.audioconnect.gaia.data

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class DeviceConnectionState {
    private val isGAIASessionOpened: Variable<Boolean> = Variable(false)
    /**
     * Publish subjects give a subscriber only events emitted after it attaches; earlier events are
     * not replayed.
     */
    val bluetoothEnabledSubject: PublishSubject<Boolean> = PublishSubject.create()
    val a2dpSubject: PublishSubject<DeviceConnectionEvent> = PublishSubject.create()
    val headsetSubject: PublishSubject<DeviceConnectionEvent> = PublishSubject.create()
    val gaiaSubject: PublishSubject<DeviceConnectionEvent> = PublishSubject.create()

    /**
     * Returns the Variable holder itself rather than its current value, so every caller shares the
     * same session flag.
     */
    fun isGAIASessionOpened() = isGAIASessionOpened

    fun observeBluetoothEnabled(
        disposables: CompositeDisposable,
        onNext: (Boolean) -> Unit
    ) {
        disposables.add(
            bluetoothEnabledSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }

    fun observeA2dpConnection(disposables: CompositeDisposable, onNext: (DeviceConnectionEvent) -> Unit) {
        a2dpSubject.observe(disposables) { onNext(it) }
    }

    fun observeHeadsetConnection(disposables: CompositeDisposable, onNext: (DeviceConnectionEvent) -> Unit) {
        headsetSubject.observe(disposables) { onNext(it) }
    }

    fun observeGaiaConnection(disposables: CompositeDisposable, onNext: (DeviceConnectionEvent) -> Unit) {
        gaiaSubject.observe(disposables) { onNext(it) }
    }

    /**
     * Shared by the three connection observers. The subscription is added to the given container,
     * so its lifetime follows the caller's.
     */
    fun Observable<DeviceConnectionEvent>.observe(disposables: CompositeDisposable, onNext: (DeviceConnectionEvent) -> Unit) {
        disposables.add(
            this
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }
}
