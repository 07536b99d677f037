/*
 * Carries the progress of a firmware upgrade. The current stage and progress live in Variables,
 * while finish, confirmation requests, errors and upgradability are published as one-off events on
 * subjects. Each observe method forwards one subject to the caller on the Android main thread and
 * adds the subscription to the caller's CompositeDisposable.
 */
package com.zennolor.audioconnect.gaia.data

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class DeviceUpgradeState {
    val state = Variable(UpgradeState.NONE)
    val progress = Variable(Pair(0.0, 0L))
    val finishSubject: PublishSubject<Unit> = PublishSubject.create()
    val requestConfirmationSubject: PublishSubject<Int> = PublishSubject.create()
    val errorSubject: PublishSubject<Pair<Int, Int>> = PublishSubject.create()
    val upgradableSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Only stage and progress return to their defaults; subjects hold no value, and existing
     * subscribers stay attached.
     */
    fun reset() {
        state.reset()
        progress.reset()
    }

    fun observeRequestConfirmation(disposables: CompositeDisposable, onNext: (Int) -> Unit) {
        // A subscriber attached after an event is not sent that event, so observers must register
        // before the event can fire.
        disposables.add(
            requestConfirmationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }

    fun observeFinish(disposables: CompositeDisposable, onNext: (Unit) -> Unit) {
        disposables.add(
            finishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }

    fun observeError(disposables: CompositeDisposable, onNext: (Pair<Int, Int>) -> Unit) {
        disposables.add(
            errorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }

    fun observeUpgradable(disposables: CompositeDisposable, onNext: (Boolean) -> Unit) {
        disposables.add(
            upgradableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onNext(it) }
        )
    }
}
