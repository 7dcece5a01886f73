/*
 * Loads and saves the working-hour settings at /user/workingHour through the shared Volley queue,
 * and delivers the loaded value to GeneralConfigListener.getSizeOfLocation. The asynchronous GET
 * parses the body into a WorkingHour and skips the callback when the body is not valid JSON, while
 * network errors are only logged. Saving serialises a WorkingHour with Gson, converts it to a
 * JSONObject and POSTs it to the same path. A blocking GET built on RequestFuture returns the
 * parsed model directly and can be wrapped in a deferred Flowable.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.WorkingHour
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.JsonPostRequest
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException
import org.json.JSONObject

class GeneralSizeOfLocationTask (private val listener: GeneralConfigListener) {

    private val mCompositeDisposable = CompositeDisposable()

    fun dispose() {
    }

    fun cancel() {
    }

    fun getWorkingHourInfo() {
        val request = GetRequest(
            "/user/workingHour", Response.Listener {
                // A JSONException returns from the lambda, so the listener gets nothing for a
                // malformed body, just as it gets nothing on a network error.
                val workingHour = try {
                    WorkingHour.parse(JSONObject(it))
                } catch (e: JSONException) {
                    Log.e(TAG, "getWorkingHourInfo: unexpected response", e)
                    return@Listener
                }
                Log.i("MYREQUEST", "getWorkingHourInfo:")
                listener.getSizeOfLocation(workingHour)
            },
            Response.ErrorListener {
                Log.i(TAG, "getWorkingHourInfo: ${it.message}")
            })
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    private fun getWorkingHour(): WorkingHour {
        // The future is both success and error listener, so get() yields the body or throws an
        // ExecutionException that wraps the Volley error.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
           "/user/workingHour",
            future,
            future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // Blocks until the request completes
        val response = future.get()
        // get() blocks the calling thread with no timeout, and a body that is not a JSON object
        // throws a JSONException out of this method.
        return  WorkingHour.parse(JSONObject(response))
    }

    private fun workingHour(): Flowable<WorkingHour> {
        // defer delays the blocking fetch until subscription, so each subscriber triggers a fresh
        // GET.
        return Flowable.defer {
            Flowable.just(getWorkingHour())
        }
    }

    fun setNewWorkingHourData(workingHour: WorkingHour) {
        val gson = Gson()
        // The Gson JSON string is turned into a JSONObject because JsonPostRequest takes an
        // org.json body, and its keys are the Gson-serialised field names of WorkingHour.
        val json = gson.toJson(workingHour)
        val workingHourJson = JSONObject(json)

        val jsonPostRequest = JsonPostRequest(
            "/user/workingHour",
            workingHourJson,
            Response.Listener {
                Log.i(TAG, "setNewWorkingHourData: $it")
            }, Response.ErrorListener {
                Log.i(TAG, "setNewWorkingHourData: ${it.message}")

            })
        StarTouchApplication.instance().add2RequestQueue(jsonPostRequest)
    }

    companion object {
        private const val TAG = "GeneralSizeOfLocationTa"
    }
}
