/*
 * Holds a value of type T and publishes changes through a serialized BehaviorSubject seeded with
 * the initial value, so observers get the latest emitted value on subscribe and then each later
 * distinct update on the Android main thread.
 */
package com.zennolor.audioconnect.gaia.data

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class Variable<T : Any>(private val initialValue: T) {
    private val subject: Subject<T> = BehaviorSubject.createDefault(initialValue).toSerialized()

    @get:Synchronized
    var value: T = initialValue

    /**
     * Emits only when the new value differs by equals, so setting the same value twice emits once.
     */
    fun update(value: T) {
        if (this.value != value) {
            this.value = value
            subject.onNext(value)
        }
    }

    /**
     * Restores the stored value without emitting, so the subject still replays the last value
     * given to update.
     */
    fun reset() {
        this.value = initialValue
    }

    fun asObservable(): Observable<T> = subject

    fun observe(disposables: CompositeDisposable? = null, onNext: (T) -> Unit) {
        val d = asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { null }
                .subscribe { onNext(it) }
        disposables?.add(d)
    }

    fun firstCheckObserve(disposables: CompositeDisposable? = null, block: (T) -> Unit) {
        observe(disposables, block)
    }
}
