/*
 * Fetches and saves a motion sensor's arrive settings over HTTP and hands each fetched result to a
 * MotionSensorListener. getMotionSensorArriveConfig subscribes to a deferred Flowable. That
 * Flowable runs a blocking Volley GET on an io thread and delivers the parsed MotionSensorArrive
 * on the main thread. Each subscriber is kept in a CompositeDisposable, so cancel drops pending
 * results while dispose ends the task for good. setSensorArriveConfig posts a JSON body without
 * waiting and only logs the reply.
 */
package com.nornedor.plus.info.task.motionSensor

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.MotionSensorArrive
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

class MotionSensorArriveConfigTask(private val listener: MotionSensorListener){
    /**
     * Holds the subscribers of started fetches. clear() leaves it usable, but after dispose() any
     * newly added subscriber is disposed at once, so later fetches reach no listener.
     */
    private val mCompositeDisposable = CompositeDisposable()

    fun cancel() {
        mCompositeDisposable.clear()
    }

    fun dispose() {
        mCompositeDisposable.dispose()
    }

    fun getMotionSensorArriveConfig() {
        // onNext runs on the main thread because of observeOn below. A failed request or a reply
        // that cannot be parsed ends in onError, which only logs, so the listener is never told.
        var o: DisposableSubscriber<MotionSensorArrive> = object : DisposableSubscriber<MotionSensorArrive>() {
            override fun onError(t: Throwable?) {
                Log.i(TAG, "onError: " + t?.message);
            }
            override fun onNext(motionSensorArrive: MotionSensorArrive) {
                listener.getMotionSensorArriveConfig(motionSensorArrive)
                Log.i(TAG, "onNext: $motionSensorArrive")
            }
            override fun onComplete() {
            }
        }
        getMotionSensorArriveConfigReq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
        // The subscriber is added right after subscribing, so a later cancel or dispose stops the
        // result from reaching the listener.
        mCompositeDisposable.add(o);
    }

    private fun getMotionSensorArriveConfigReq():Flowable<MotionSensorArrive>{
        // defer keeps the blocking call from running when the Flowable is built. The call instead
        // runs once per subscription, on the io thread chosen by subscribeOn.
        return Flowable.defer<MotionSensorArrive> {
            val motionSensorArrive = getSensorArriveConfig()
            Flowable.just(motionSensorArrive)
        }
    }

    private fun getSensorArriveConfig(): MotionSensorArrive {
        // The future acts as both the success and the error listener. future.get() therefore
        // blocks with no timeout until Volley answers, and throws if the request fails, which is
        // why this runs on the io scheduler.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
                "/motion-sensor/arrive-config",
                future,
                future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // JSONObject throws if the body is not a JSON object, and defer turns that into onError.
        val motionSensorArriveConfig = MotionSensorArrive.parse(JSONObject(future.get()))

        return motionSensorArriveConfig
    }

    /**
     * For example, id 3, tmp 24, mode 1 and fan 2 go as JSON numbers, together with the command
     * string. The outcome is not reported to the listener.
     */
    fun setSensorArriveConfig(motionSensorCommand:String,tmp:Int, mode:Int ,fan:Int, id:Int){

        val jo = JSONObject()
        jo.put("id", id)
        jo.put("motionSensorCommand", motionSensorCommand)
        jo.put("tmp", tmp)
        jo.put("mode", mode)
        jo.put("fan", fan)

        // This request is not tracked by the CompositeDisposable, so cancel and dispose do not
        // touch it.
        val request = JsonPostRequest(
                "/motion-sensor/arrive-config",
                jo,
                Response.Listener<String> {
                    Log.i(TAG, "setSensorArriveConfig: $it")
                },
                Response.ErrorListener {
                    Log.i(TAG, "setSensorArriveConfig: ${it.message}")
                }
        )
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    companion object {
        private const val TAG = "MotionSensorArriveConfi"
    }
}
