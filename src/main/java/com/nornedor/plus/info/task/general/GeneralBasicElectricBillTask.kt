/*
 * Loads the base electricity bill list and posts day or price changes for a single bill through
 * the app's Volley queue. getBasicElectricBillInfo sends an immediate-priority GET, parses the
 * JSON array into BaseBillModel entries, sorts them by month and passes them to the
 * GeneralConfigListener, while failures of the request itself are dropped silently. The two
 * setters each build a form map holding the bill id and one field, then fire a POST whose outcome
 * is only logged. getBasicElectricBill performs the same parsing synchronously by blocking on a
 * RequestFuture.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.BaseBill
import com.nornedor.plus.info.model.BaseBillModel
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.PostRequest
import com.nornedor.plus.info.util.MapBuilder
import com.android.volley.Response
import com.android.volley.toolbox.RequestFuture
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.ExecutionException

class GeneralBasicElectricBillTask(private val listener: GeneralConfigListener) {

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Deferring keeps the blocking request from starting until something subscribes.
     */
    private fun basicElectricBill(): Flowable<List<BaseBillModel>> =
            Flowable.defer { Flowable.just<List<BaseBillModel>>(getBasicElectricBill()) }

    @kotlin.jvm.Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    private fun getBasicElectricBill(): List<BaseBillModel> {
        val modelList = arrayListOf<BaseBillModel>()
        val future = RequestFuture.newFuture<String>()
        val request = GetRequest("/electric-bill/baseBill/app", future, future)
        StarTouchApplication.instance().add2RequestQueue(request)
        val response = future.get()
        val jsonArray = JSONArray(response)
        val size = jsonArray.length()
        for (i in 0 until size) {
            val tempJSONObject = jsonArray.getJSONObject(i)
            val baseBillModel = BaseBillModel.parse(tempJSONObject)
            modelList.add(baseBillModel)
        }
        return modelList
    }

    fun cancel() {
    }

    fun dispose() {
    }

    fun getBasicElectricBillInfo() {
        // The list is created on each call and captured by the response callback, so separate
        // calls never share entries.
        val modelList = arrayListOf<BaseBillModel>()
        val request = object :GetRequest("/electric-bill/baseBill/app",
                Response.Listener{ response: String->
                    try {
                        val jsonArray = JSONArray(response)
                        val size = jsonArray.length()
                        for (i in 0 until size) {
                            val tempJSONObject = jsonArray.getJSONObject(i)
                            val baseBillModel = BaseBillModel.parse(tempJSONObject)
                            modelList.add(baseBillModel)
                        }
                    } catch (e: JSONException) {
                        // On malformed JSON the listener is not called at all, so the caller
                        // receives no update rather than an empty or partial list.
                        Log.e(TAG, "getBasicElectricBillInfo: unexpected response", e)
                        return@Listener
                    }
                    Log.i("MYREQUEST", "getBasicElectricBillInfo:")
                    // Example: bills with months 3, 1, 2 arrive as 1, 2, 3; sortedBy is stable, so
                    // bills with equal months keep their server order.
                    val resultModel = modelList.sortedBy { it.baseBill.getMonth() }
                    listener.getElectricBill(resultModel)
                },
                BasicBillIgnoreErrorListener){
            // IMMEDIATE lets this request be dispatched ahead of normal-priority requests already
            // waiting in the queue.
            override fun getPriority(): Priority {
                return Priority.IMMEDIATE
            }
        }
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    fun setBasicElectricBillDayData(baseBill: BaseBill) {
        // The server receives both values as the decimal strings of their toInt() results, under
        // the keys baseBillId and day.
        val map = MapBuilder<String, String>()
                .put("baseBillId", baseBill.id.toInt().toString())
                .put("day", baseBill.day.toInt().toString())
                .build()
        val request = PostRequest("/electric-bill/base-bill/update-day"
                , map
                , BasicBillDayResponseListener
                , BasicBillDayErrorListener)
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    fun setBasicElectricBillPriceData(baseBill: BaseBill) {
        // Same shape as the day update; only the price key and the endpoint differ, and the price
        // is likewise sent as the string of its toInt() result.
        val map = MapBuilder<String, String>()
                .put("baseBillId", baseBill.id.toInt().toString())
                .put("price", baseBill.price.toInt().toString())
                .build()
        val request = PostRequest("/electric-bill/base-bill/update-price"
                , map
                , BasicBillPriceResponseListener
                , BasicBillPriceErrorListener)
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    companion object {
        private const val TAG = "BasicElectricBillTask"
    }
}
