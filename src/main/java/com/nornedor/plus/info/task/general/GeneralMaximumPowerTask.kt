/*
 * Reads and changes the peak-power limit through the shared Volley request queue, and can ask for
 * a refresh of it, passing results to a GeneralConfigListener. getMaximumPowerInfo GETs the value
 * and hands the raw response string to the listener without parsing. refreshMaximumPower POSTs an
 * empty parameter map and reports either the response or the error message through one callback.
 * setNewMaximumPowerData posts the new value as the peakKW form field and only logs the result.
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

class GeneralMaximumPowerTask (private val listener: GeneralConfigListener) {

    private val mCompositeDisposable = CompositeDisposable()

    fun dispose() {
    }

    fun cancel() {
    }

    fun getMaximumPowerInfo() {
        val request = GetRequest(
            "/user/peak-power/app", Response.Listener {
                Log.i("MYREQUEST", "getMaximumPowerInfo: ")
                listener.getMaximumPower(it) },
            Response.ErrorListener {
                Log.i(TAG, "getMaximumPowerInfo: ${it.message}")
            })
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    private fun getMaximumPower(): String {
        // The future serves as both listeners, so get() returns the raw body string or throws an
        // ExecutionException, with no timeout.
        val future = RequestFuture.newFuture<String>()

        val request = GetRequest(
            "/user/peak-power/app",
            future,
            future
        )
        StarTouchApplication.instance().add2RequestQueue(request)

        // Blocks until the request completes
        return future.get()
    }

    private fun maximumPower(): Flowable<String> {
        // defer keeps the blocking call from running until subscription, and each subscriber makes
        // a new request.
        return Flowable.defer {
            Flowable.just(getMaximumPower())
        }
    }

    fun refreshMaximumPower() {
        val params = MapBuilder<String, String>()
            .build()

        // Success and failure both reach getRefreshedMaximumPower, so the receiver cannot tell a
        // response from an error text by the call alone. On error the argument is the Volley
        // message, which may be null.
        val request = PostRequest("/pm/udp/send-master-status-request", params, Response.Listener {
            listener.getRefreshedMaximumPower(it)
        }, Response.ErrorListener {
            listener.getRefreshedMaximumPower(it.message)
        })
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    fun setNewMaximumPowerData(maximumPower: String) {
        // The string is posted as given, with no numeric check, so passing "50" sends peakKW=50.
        val params = MapBuilder<String, String>()
            .put("peakKW", maximumPower)
            .build()

        val postRequest = PostRequest("/pm/change-peak-power/app", params, Response.Listener {
            Log.i(TAG, "setNewMaximumPowerData: $it")
        }, Response.ErrorListener {
            Log.i(TAG, "setNewMaximumPowerData: ${it.message}")

        })
        StarTouchApplication.instance().add2RequestQueue(postRequest)
    }

    companion object {
        private const val TAG = "GeneralMaximumPowerTask"
    }
}
