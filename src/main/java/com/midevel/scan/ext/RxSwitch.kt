/*
 * Gives each RxJava 2 source type a scheduler-switching transformer and an ioToMain shortcut built
 * on it. switch applies subscribeOn and observeOn through compose, so it chains inline. ioToMain
 * runs upstream work on the IO pool and delivers results on the Android main thread, for
 * background work whose results update the UI.
 */
package com.midevel.scan.ext

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.ioToMain() = switch(Schedulers.io(), AndroidSchedulers.mainThread())

fun <T> Maybe<T>.ioToMain() = switch(Schedulers.io(), AndroidSchedulers.mainThread())

fun <T> Single<T>.ioToMain() = switch(Schedulers.io(), AndroidSchedulers.mainThread())

fun <T> Observable<T>.ioToMain() = switch(Schedulers.io(), AndroidSchedulers.mainThread())

fun <T> Flowable<T>.ioToMain() = switch(Schedulers.io(), AndroidSchedulers.mainThread())

/**
 * subscribeOn sets where the source starts wherever it sits in the chain, while observeOn moves
 * only the operators after it.
 */
fun Completable.switch(subscribeOn: Scheduler, observeOn: Scheduler) = compose {
    it.subscribeOn(subscribeOn)
        .observeOn(observeOn)
}

fun <T> Maybe<T>.switch(subscribeOn: Scheduler, observeOn: Scheduler) = compose {
    it.subscribeOn(subscribeOn)
        .observeOn(observeOn)
}

fun <T> Single<T>.switch(subscribeOn: Scheduler, observeOn: Scheduler) = compose {
    it.subscribeOn(subscribeOn)
        .observeOn(observeOn)
}

fun <T> Flowable<T>.switch(subscribeOn: Scheduler, observeOn: Scheduler) = compose {
    it.subscribeOn(subscribeOn)
        .observeOn(observeOn)
}

fun <T> Observable<T>.switch(subscribeOn: Scheduler, observeOn: Scheduler) = compose {
    it.subscribeOn(subscribeOn)
        .observeOn(observeOn)
}
