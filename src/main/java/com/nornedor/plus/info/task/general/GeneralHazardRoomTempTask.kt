/*
 * Reads and writes the hazard-room temperature alert setting over HTTP through the app-wide Volley
 * request queue. getHazardRoomTempInfo sends an asynchronous GET at immediate priority, parses the
 * body into a HazardRoomTemp and passes it to the GeneralConfigListener on success.
 * setNewHazardRoomTempData serialises a HazardRoomTemp with Gson and POSTs it as JSON to the same
 * path, and only logs the outcome. A blocking variant wraps the same GET in a RequestFuture and
 * can be deferred into a Flowable, so the network call runs only on subscription.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.HazardRoomTemp
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.JsonPostRequest
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException
import org.json.JSONObject

class GeneralHazardRoomTempTask(private val listener: GeneralConfigListener) {

    private val mCompositeDisposable = CompositeDisposable()

    fun dispose() {
    }

    fun cancel() {
    }

    fun getHazardRoomTempInfo() {
        val request =
            object : GetRequest("/alertConfig/hazard-room-temperature", Response.Listener {
                // A body that is not a JSON object is logged, and the listener is not called.
                val hazardRoom = try {
                    HazardRoomTemp.parse(JSONObject(it))
                } catch (e: JSONException) {
                    Log.e(TAG, "getHazardRoomTempInfo: unexpected response", e)
                    return@Listener
                }
                listener.getHazardRoom(hazardRoom)
                Log.i(TAG, "onNext: $hazardRoom")
            }, Response.ErrorListener {
                // A network error is only logged, so the listener's getHazardRoom is not called at
                // all on failure.
                Log.e(TAG, "getHazardRoomTempInfo: ${it.message}", it)
            }) {
                // Volley's queue dispatches higher-priority requests first, so this read goes
                // ahead of lower-priority requests still waiting.
                override fun getPriority(): Request.Priority {
                    return Request.Priority.IMMEDIATE
                }
            }
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    private fun getHazardRoomTemp(): HazardRoomTemp {
        // The future acts as both the success and the error listener, so get() returns the body or
        // throws an ExecutionException that wraps the Volley error.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
            "/alertConfig/hazard-room-temperature",
            future,
            future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // Blocks until the request completes
        val response = future.get()
        // get() waits with no timeout, and a malformed body throws a JSONException out of this
        // method.
        return HazardRoomTemp.parse(JSONObject(response))
    }

    private fun hazardRoomData(): Flowable<HazardRoomTemp> {
        // With defer, the blocking fetch runs only on subscription, and each subscriber triggers
        // its own request instead of one eager call.
        return Flowable.defer {
            Flowable.just(getHazardRoomTemp())
        }
    }

    fun setNewHazardRoomTempData(hazardRoomTemp: HazardRoomTemp) {
        val gson = Gson()
        // Gson output is parsed again into a JSONObject because JsonPostRequest takes an org.json
        // body, and the posted field names follow the model's Gson serialisation.
        val json = gson.toJson(hazardRoomTemp)
        val hazardRoomTempJson = JSONObject(json)

        val jsonPostRequest = JsonPostRequest(
            "/alertConfig/hazard-room-temperature",
            hazardRoomTempJson,
            Response.Listener {
                Log.i(TAG, "setNewHazardRoomTempData: $it")
            }, Response.ErrorListener {
                Log.i(TAG, "setNewHazardRoomTempData: ${it.message}")

            })
        StarTouchApplication.instance().add2RequestQueue(jsonPostRequest)
    }

    companion object {
        private const val TAG = "GeneralHazardRoomTemp"
    }
}
