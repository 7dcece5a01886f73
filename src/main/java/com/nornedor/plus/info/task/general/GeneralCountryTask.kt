/*
 * Fetches the country list and sends the chosen country id through the app's Volley queue.
 * getCountryListInfo parses the JSON array into DeviceCountry entries and hands them to the
 * listener only when at least one was parsed, while updateCountry posts the id as a form field and
 * only logs the outcome. The listener property is public and mutable, and the response callback
 * reads it when the answer arrives, so replacing it before then redirects that result.
 */
package com.nornedor.plus.info.task.general

import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.DeviceCountry
import com.nornedor.plus.info.request.GetRequest
import com.nornedor.plus.info.request.PostRequest
import com.nornedor.plus.info.util.MapBuilder
import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONException

class GeneralCountryTask(var listener: GeneralConfigListener) {

    fun getCountryListInfo() {
        val listInfo = arrayListOf<DeviceCountry>()
        val request = object : GetRequest("/country",
                Response.Listener{ response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val size = jsonArray.length()
                        for (i in 0 until size) {
                            val tempJSONObject = jsonArray.getJSONObject(i)
                            val countryModel = DeviceCountry.parse(tempJSONObject)
                            listInfo.add(countryModel)
                        }
                        // An empty array, or JSON that fails partway and jumps to the catch,
                        // leaves the listener uncalled.
                        if (listInfo.isNotEmpty()) listener.getCountry(listInfo)
                    } catch (e: JSONException) {
                        // Parse errors are only printed, and the caller gets no callback.
                        e.printStackTrace()
                    }
                },
                CountryListErrorListener){
            // IMMEDIATE lets this request be dispatched ahead of normal-priority requests already
            // waiting in the queue.
            override fun getPriority(): Priority {
                return Priority.IMMEDIATE
            }
        }
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    fun updateCountry(countryId: Int) {
        // The id is sent as its decimal string under countryId, for example 44 becomes "44".
        val map = MapBuilder<String, String>()
                .put("countryId", countryId.toString())
                .build()
        val request = PostRequest("/system/update-country"
                , map
                , CountryUpdateResponseListener
                , CountryUpdateErrorListener)
        StarTouchApplication.instance().add2RequestQueue(request)
    }

    companion object {
        private const val TAG = "CountryTask"
    }
}
