/*
 * Fetches a motion-sensor record for one device MAC and hands the parsed result to a
 * DeviceControlListener on the main thread. getMotionSensorByMacInfo wraps a blocking Volley
 * request in a deferred Flowable, runs it on the io scheduler and delivers either a parsed
 * DeviceWorkingTime or null to the listener. Every subscriber is collected in one
 * CompositeDisposable, so cancel stops pending deliveries while still allowing new calls, and
 * after dispose any subscriber added later is disposed at once.
 */
package com.nornedor.plus.info.task

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.DeviceWorkingTime
import com.nornedor.plus.info.request.GetRequest
import com.android.volley.toolbox.RequestFuture
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONObject

class GeneralMotionSensorByMac(private val listener: DeviceControlListener) {

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Blocks the calling thread until Volley answers; the same future serves as both success and
     * error listener, so a request error surfaces as an ExecutionException from get(). It is only
     * reached through the Flowable, which subscribes on Schedulers.io.
     */
    private fun getMotionSensorByMac(deviceMac:String): String {
        val future = RequestFuture.newFuture<String>()
        // For example, a MAC of AA:BB gives the path /motion-sensor/byDeviceMac?mac=AA:BB.
        val url = String.format("/motion-sensor/byDeviceMac?mac=%s",deviceMac)
        val request = GetRequest(url, future, future)
        StarTouchApplication.instance().add2RequestQueue(request)
        return future.get()
    }

    /**
     * defer postpones the blocking request until subscription, so it runs on the io thread chosen
     * by subscribeOn rather than on the caller's thread.
     */
    private fun motionSensorByMac(deviceMac:String): Flowable<String> =
            Flowable.defer { Flowable.just(getMotionSensorByMac(deviceMac)) }

    fun cancel() {
        // clear disposes the current subscribers but leaves the composite usable for later
        // requests.
        mCompositeDisposable.clear()
    }

    fun dispose() {
        mCompositeDisposable.dispose()
    }

    fun getMotionSensorByMacInfo(deviceMac:String) {
        val disposableSubscriber = object : DisposableSubscriber<String>() {
            override fun onComplete() {

            }

            override fun onError(t: Throwable?) {
                // A request failure reports null to the listener, the same outcome as a parse
                // failure in onNext.
                listener.getDeviceWorkingTime(null)
                Log.i(TAG, "onError: " + t?.message)
            }

            override fun onNext(s: String) {
                s.let {
                    // A body that is not a JSON object, or that parse rejects, yields null instead
                    // of an error.
                    val resultModel = try {
                        DeviceWorkingTime.parse(JSONObject(it))
                    } catch (e: Exception) {
                        Log.i(TAG, "onNext: " + e.message)
                        null
                    }
                    listener.getDeviceWorkingTime(resultModel)
                    Log.i(TAG, "onNext: $it")
                }
            }
        }
        motionSensorByMac(deviceMac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber)
        // Registered with the composite so that cancel or dispose can stop delivery to the
        // listener.
        mCompositeDisposable.add(disposableSubscriber)
    }

    companion object {
        private const val TAG = "GeneralMotionSensorByMa"
    }
}
