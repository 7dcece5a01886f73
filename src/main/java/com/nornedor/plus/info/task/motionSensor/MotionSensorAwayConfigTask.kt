/*
 * Reads and writes a motion sensor's away settings over HTTP, passing each fetched
 * MotionSensorAway to a MotionSensorListener. getMotionSensorAwayConfig subscribes to a deferred
 * Flowable that makes a blocking Volley GET on an io thread and emits the parsed result on the
 * main thread. Subscribers are kept in a shared CompositeDisposable: cancel drops pending
 * deliveries and keeps the task usable, while dispose ends it. setSensorAwayConfig posts a JSON
 * body without waiting and only logs the reply.
 */
package com.nornedor.plus.info.task.motionSensor

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.MotionSensorAway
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

class MotionSensorAwayConfigTask(private val listener: MotionSensorListener){
    /**
     * After dispose(), any subscriber added by a later fetch is disposed immediately, so results
     * stop reaching the listener. After clear(), fetching still works.
     */
    private val mCompositeDisposable = CompositeDisposable()

    fun cancel() {
        mCompositeDisposable.clear()
    }

    fun dispose() {
        mCompositeDisposable.dispose()
    }

    fun getMotionSensorAwayConfig() {
        // Callbacks arrive on the main thread. A failed GET or a reply that cannot be parsed
        // reaches onError, which only logs and leaves the listener without a result.
        var o: DisposableSubscriber<MotionSensorAway> = object : DisposableSubscriber<MotionSensorAway>() {

            override fun onError(t: Throwable?) {
                Log.i(TAG, "onError: " + t?.message);
            }
            override fun onNext(motionSensorAway: MotionSensorAway) {
                listener.getMotionSensorAwayConfig(motionSensorAway)
                Log.i(TAG, "onNext: $motionSensorAway")
            }
            override fun onComplete() {
            }
        }
        getMotionSensorAwayConfigReq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
        // Adding the subscriber here lets cancel or dispose keep a result that is still pending
        // from reaching the listener.
        mCompositeDisposable.add(o);
    }

    private fun getMotionSensorAwayConfigReq():Flowable<MotionSensorAway>{
        // Deferring means the blocking request starts only when subscribed, on the io thread set
        // by subscribeOn, and once for each subscription.
        return Flowable.defer<MotionSensorAway> {
            val motionSensorAway = getSensorAwayConfig()
            Flowable.just(motionSensorAway)
        }
    }

    private fun getSensorAwayConfig(): MotionSensorAway{
        // The future serves as both response and error listener. get() waits with no timeout and
        // throws on a failed request, so this must run off the main thread, as it does here.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
                "/motion-sensor/away-config",
                future,
                future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // A body that is not a JSON object makes JSONObject throw, and the exception ends in
        // onError.
        val motionSensorAwayConfig = MotionSensorAway.parse(JSONObject(future.get()))

        return motionSensorAwayConfig
    }

    /**
     * The temperature range and hour values are sent as JSON strings, unchanged, e.g. "20" stays
     * "20" and is not converted to a number. Only id is sent as a number.
     */
    fun setSensorAwayConfig(motionSensorCommand:String, roomTmpFrom:String, roomTmpTo:String ,lastingHour:String, id:Int){

        val jo = JSONObject()
        jo.put("id", id)
        jo.put("motionSensorCommand", motionSensorCommand)
        jo.put("roomTmpFrom", roomTmpFrom)
        jo.put("roomTmpTo", roomTmpTo)
        jo.put("lastingHour", lastingHour)

        // This post is not held in the CompositeDisposable, so cancel and dispose do not affect
        // it. Success and error are only logged.
        val request = JsonPostRequest(
                "/motion-sensor/away-config",
                jo,
                Response.Listener<String> {
                    Log.i(TAG, "setSensorAwayConfig: $it")
                },
                Response.ErrorListener {
                    Log.i(TAG, "setSensorAwayConfig: ${it.message}")
                }
        )
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    companion object {
        private const val TAG = "MotionSensorAwayConfig"
    }
}
