/*
 * Reads and changes a sensor voltage value on the server. getVoltageInfo sends an asynchronous GET
 * and passes the response string to the listener. setNewVoltage POSTs the new value and only logs
 * what comes back. The private voltage/getVoltage pair wraps a blocking fetch of the same endpoint
 * in a Flowable. Every request goes through the application's shared request queue.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.PostRequest
import com.nornedor.plus.info.util.MapBuilder
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

class GeneralVoltageTask(private val listener: GeneralConfigListener) {

  private val mCompositeDisposable = CompositeDisposable()

  companion object {
    private const val TAG = "GeneralVoltageTask"
  }

  fun cancel() {

  }

  fun dispose() {

  }

  fun getVoltageInfo() {

    // The listener hears only about success; the error callback does nothing, so a failed GET
    // produces no call to getVoltage.
    val request = GetRequest("/user/sensor-pm-consumption",
        Response.Listener {
          listener.getVoltage(it)
        },
        Response.ErrorListener {

        })
    StarTouchApplication.instance().add2RequestQueue(request)
  }

  fun setNewVoltage(newVoltage: String) {

    // The value is sent as the form field "volt". Both success and error are only logged, and the
    // listener is not told the result.
    val request = PostRequest("/user/change-sensor-pm-consumption/app", MapBuilder<String, String>()
        .put("volt", newVoltage)
        .build(),
        Response.Listener<String> {
          Log.i(TAG, "setNewVoltage: $it")
        },
        Response.ErrorListener {
          Log.i(TAG, "setNewVoltage: ${it.message}")
        })
    StarTouchApplication.instance().add2RequestQueue(request)
  }

  private fun voltage(): Flowable<String> {

    // defer postpones getVoltage until subscription, so the blocking request runs on whichever
    // thread subscribes rather than when voltage() is called.
    return Flowable.defer {
      Flowable.just(getVoltage())
    }
  }

  // Blocks until the voltage request completes
  private fun getVoltage(): String {
    // The future is both the success and the error listener. get() returns the response body, or
    // throws an ExecutionException that wraps the Volley error.
    val future: RequestFuture<String> = RequestFuture.newFuture()
    val request = GetRequest("/user/sensor-pm-consumption",
        future,
        future)
    StarTouchApplication.instance().add2RequestQueue(request)
    return future.get()
  }
}
