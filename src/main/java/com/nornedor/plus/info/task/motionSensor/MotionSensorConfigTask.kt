/*
 * Loads and saves a motion sensor's general setup over HTTP, handing each loaded
 * MotionSensorConfig to a MotionSensorListener. getMotionSensorConfig subscribes to a deferred
 * Flowable whose blocking Volley GET runs on an io thread and whose result is delivered on the
 * main thread. The subscriber lives in a CompositeDisposable, so cancel discards pending results
 * and dispose stops all later deliveries. setSensorConfig posts a JSON body without waiting and
 * only logs the server's reply.
 */
package com.nornedor.plus.info.task.motionSensor

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.MotionSensorConfig
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.JsonPostRequest
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONObject

class MotionSensorConfigTask(private val listener: MotionSensorListener){
    /**
     * Once disposed, it disposes each subscriber added later right away, so fetches after
     * dispose() deliver nothing. After clear(), new fetches still work.
     */
    private val mCompositeDisposable = CompositeDisposable()

    fun cancel() {
        mCompositeDisposable.clear()
    }

    fun dispose() {
        mCompositeDisposable.dispose()
    }

    fun getMotionSensorConfig() {
        // Only onNext calls the listener, on the main thread. A failed request or bad JSON goes to
        // onError and is only logged.
        val o: DisposableSubscriber<MotionSensorConfig> = object : DisposableSubscriber<MotionSensorConfig>() {

            override fun onError(t: Throwable?) {
                Log.i(TAG, "onError: ${t?.message}");
            }
            override fun onNext(motionSensorConfig: MotionSensorConfig) {
                listener.getMotionSensorConfig(motionSensorConfig)
                Log.i(TAG, "onNext: $motionSensorConfig")
            }
            override fun onComplete() {
            }
        }
        getMotionSensorConfigReq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
        // The subscriber is registered after subscribing, so cancel or dispose can still keep a
        // pending result from the listener.
        mCompositeDisposable.add(o);
    }

    private fun getMotionSensorConfigReq():Flowable<MotionSensorConfig>{
        // defer delays the blocking request until subscription, so it runs on the io thread and
        // repeats for each subscriber.
        return Flowable.defer<MotionSensorConfig> {
            val motionSensorConfig = getSensorConfig()
            Flowable.just(motionSensorConfig)
        }
    }

    private fun getSensorConfig():MotionSensorConfig{
        // As both the response and error listener, the future makes get() wait without a timeout
        // and rethrow a failed request, so this runs only on the io scheduler.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
                "/motion-sensor/setup-config",
                future,
                future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // JSONObject throws on a body that is not a JSON object, and that error ends in onError.
        val motionSensorConfig = MotionSensorConfig.parse(JSONObject(future.get()))

        return motionSensorConfig
    }

    /**
     * 传感器开关
     */
    fun setSensorConfig(isEnabled: Boolean, delayAwayCountDown: Int, disabledSleepTime: Boolean, sleepTimeFrom: String, sleepTimeTo: String, id: Int) {

        // The booleans are sent as the strings "true" or "false", not as JSON booleans.
        // delayAwayCountDown goes as a number under the key "delayAwayCountdown". For example,
        // isEnabled true and a delay of 30 give "enabled":"true","delayAwayCountdown":30.
        val jo = JSONObject()
        jo.put("id", id)
        jo.put("enabled", isEnabled.toString())
        jo.put("delayAwayCountdown", delayAwayCountDown)
        jo.put("disabledSleepTime", disabledSleepTime.toString())
        jo.put("sleepTimeFrom", sleepTimeFrom)
        jo.put("sleepTimeTo", sleepTimeTo)

        // Unlike the fetch, this post is not tracked by the CompositeDisposable, so cancel and
        // dispose do not affect it, and the listener hears nothing.
        val request = JsonPostRequest(
                "/motion-sensor/setup-config",
                jo,
                Response.Listener<String> {
                    Log.i(TAG, "setSensorConfig: $it")
                },
                Response.ErrorListener {
                    Log.i(TAG, "setSensorConfig:error ${it.message}")
                })
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    companion object {
        private const val TAG = "MotionSensorConfigTask"
    }
}
