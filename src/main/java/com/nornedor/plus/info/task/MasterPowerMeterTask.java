/*
 * Queries the power-meter and energy endpoints and hands each parsed result to one
 * MasterPowerMeterListener callback. Each public method builds a Volley GET, appending timeRange
 * and powerMeterMode or a MAC straight into the query string without encoding. It parses the body
 * with Gson and calls the matching listener method from the response callback. Error handling
 * differs per method: getMasterPm and checkCurrentStatus report null on failure, and the others
 * stay silent. Private counterparts perform the same requests synchronously behind deferred
 * Flowables, returning an empty string or null when the wait is interrupted or fails.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.ElectricBillDto;
import com.nornedor.plus.info.dto.EnergyUsagePerDeviceDto;
import com.nornedor.plus.info.dto.PmWithOnlineDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.dto.ProportionEnergyAndEfficiencyRateDto;
import com.nornedor.plus.info.dto.TotalEnergyDto;
import com.nornedor.plus.info.model.PowerMeter;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MasterPowerMeterTask {

    private MasterPowerMeterListener listener;

    public MasterPowerMeterTask(MasterPowerMeterListener listener) {

        this.listener = listener;
    }

    /**
     * Blocks until the bill graph arrives; any interruption or request failure becomes an empty
     * string, with nothing logged.
     */
    private String getElectricBillFromServer(){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/electric-bill/baseBill-graph/app", futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            return futureGet.get();
        } catch (InterruptedException | ExecutionException e) {
            return "";
        }
    }

    private Flowable<String> getElectricBillRequest(){
        return Flowable.defer(() -> Flowable.just(getElectricBillFromServer()));
    }

    /**
     * Both parameters are concatenated as given: timeFrames x and pmMod y give
     * ...energy-usage-per-device?timeRange=x&powerMeterMode=y.
     */
    private String getEnergyUsagePerDeviceFromServer(String timeFrames, String pmMod){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/level3-info/energy-usage-per-device"
                    + "?timeRange=" + timeFrames + "&powerMeterMode=" + pmMod, futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            return futureGet.get();
        } catch (InterruptedException | ExecutionException e) {
            return "";
        }
    }

    private Flowable<String> getEnergyUsagePerDeviceRequest(String timeFrames, String pmMod){
        return Flowable.defer(() -> Flowable.just(getEnergyUsagePerDeviceFromServer(timeFrames, pmMod)));
    }

    /**
     * Returns the parsed parameters for the given meter's MAC, or null on interruption or failure;
     * pm must be non-null, since its MAC is read when the URL is built.
     */
    private PowerMeterElectricParametersApp getMasterPmInfoFromServer(PowerMeter pm){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/level3-info/power-meter-electric-parameters/app"
                    + "?pmMac=" +pm.getMac(), futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            String result = futureGet.get();
            return new Gson().fromJson(result, PowerMeterElectricParametersApp.class);
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    private Flowable<PowerMeterElectricParametersApp> getMasterPmInfoRequest(PowerMeter pm){
        return Flowable.defer(() -> Flowable.just(getMasterPmInfoFromServer(pm)));
    }


    private Flowable<PmWithOnlineDto> getPowerMeter(){
        return Flowable.defer(() -> Flowable.just(getPowerMeterFromServer()));
    }

    /**
     * Synchronous twin of getMasterPm at IMMEDIATE priority; it returns null instead of reporting
     * an error.
     */
    private PmWithOnlineDto getPowerMeterFromServer(){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/pm/app/master-offlineOnline", futureGet, futureGet){
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(request);
            String result = futureGet.get();
            return new Gson().fromJson(result, PmWithOnlineDto.class);
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    private Flowable<String> getProportionEnergyAndEfficiencyRateRequest(String timeFrames, String powerMeterMod){
        return Flowable.defer(() -> Flowable.just(getProportionEnergyAndEfficiencyRateServer(timeFrames, powerMeterMod)));
    }

    /**
     * Here the mode arrives as pm; the result is the raw JSON, left unparsed, or an empty string
     * on failure.
     */
    private String getProportionEnergyAndEfficiencyRateServer(String timeFrames, String pm){
        try{
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/level3-info/proportion-energy/and/efficiency-rate-data"
                    + "?timeRange=" + timeFrames + "&powerMeterMode=" + pm, futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            return futureGet.get();
        } catch (InterruptedException | ExecutionException e) {
            return "";
        }
    }

    /**
     * Parses the total-energy body with Gson; an interruption or failure yields null.
     */
    private TotalEnergyDto getTotalEnergyFromServer(String timeFrame, String pmMod){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/level3-info/total-energy/app" + "?timeRange="
                    + timeFrame + "&powerMeterMode=" + pmMod, futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            String result = futureGet.get();
            return new Gson().fromJson(result, TotalEnergyDto.class);
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    private Flowable<TotalEnergyDto> getTotalEnergyRequest(String timeFrame, String pmMod){
        return Flowable.defer(() -> Flowable.just(getTotalEnergyFromServer(timeFrame, pmMod)));
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the results it
     * asks for.
     */
    public interface MasterPowerMeterListener{
        default void setMasterPm(PmWithOnlineDto powerMeter){

        }

        default void setMasterPmInfo(PowerMeterElectricParametersApp masterPmInfo, PowerMeter pm){

        }

        default void setElectricBill(List<ElectricBillDto> electricBills){

        }

        default void setTotalEnergy(TotalEnergyDto totalEnergyDto) {

        }

        default void setPmStatus(String response){

        }

        default void setProportionEnergyAndEfficiencyRate(ProportionEnergyAndEfficiencyRateDto proportionEnergyAndEfficiencyRateDto){

        }

        default void setEnergyUsagePerDevice(List<EnergyUsagePerDeviceDto> energyUsagePerDeviceDtos){

        }
    }

    /**
     * A failure logs the message and calls setMasterPm with null, which lets the listener tell an
     * error apart from data.
     */
    public void getMasterPm() {

        GetRequest request = null;
        request = new GetRequest("/pm/app/master-offlineOnline",
                response -> {
                    if (response != null) {
                        PmWithOnlineDto powerMeter = new Gson().fromJson(response, PmWithOnlineDto.class);
                        // The listener is used without a null check, so the task must be built
                        // with one.
                        listener.setMasterPm(powerMeter);
                    }
                }, error -> {
            Log.i("MYREQUEST", "getMasterPm: " + error.getMessage());
            listener.setMasterPm(null);
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Errors produce no callback, and a body that parses to null is also dropped, so the caller
     * may never hear back.
     */
    public void getTotalEnergy(String timeRange, String pmMod){
        GetRequest request = null;
        request = new GetRequest("/level3-info/total-energy/app"+"?timeRange="+timeRange+"&powerMeterMode="+pmMod,
                response -> {
                    TotalEnergyDto totalEnergyDto = new Gson().fromJson(response, TotalEnergyDto.class);
                    Log.i("MYREQUEST", "getTotalEnergy: ");
                    if(totalEnergyDto != null){
                        listener.setTotalEnergy(totalEnergyDto);
                    }

                },
                error -> {
                }){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }


    /**
     * currentStatus is appended unencoded as a path segment after
     * /control/checkDevicesCurrentStatus/.
     */
    public void checkCurrentStatus(String currentStatus){
        GetRequest request = null;
        request = new GetRequest("/control/checkDevicesCurrentStatus"+"/"+ currentStatus,
                response -> {
                    if (response != null) {
                        if(listener != null){
                            // The raw response string is passed through unparsed; on error the
                            // listener receives null instead.
                            listener.setPmStatus(response);
                        }

                    }

                }, error -> {
            if(listener != null){
                listener.setPmStatus(null);
            }

        }){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

        };

        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * The meter passed in is echoed back with the result so the listener knows which meter the
     * result belongs to; its MAC is read immediately, so it must be non-null.
     */
    public void getMasterPmInfo(PowerMeter powerMeter){
        GetRequest request = null;
        request = new GetRequest("/level3-info/power-meter-electric-parameters/app" + "?pmMac="+powerMeter.getMac(),
                response -> {
                    PowerMeterElectricParametersApp masterPmInfo =
                            new Gson().fromJson(response, PowerMeterElectricParametersApp.class);
                    if(masterPmInfo != null){
                        listener.setMasterPmInfo(masterPmInfo, powerMeter);
                    }
                }, error -> {

        }){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * No priority override, so this runs at Volley's default NORMAL priority, behind this task's
     * IMMEDIATE requests.
     */
    public void getElectricBill() {
        GetRequest request = null;
        request = new GetRequest("/electric-bill/baseBill-graph/app", response -> {
            Log.i("MYREQUEST", "getElectricBill: ");
            if (response != null) {
                    // A TypeToken keeps the List element type that erasure would otherwise lose,
                    // so Gson builds ElectricBillDto objects.
                    Type typeToken = new TypeToken<List<ElectricBillDto>>() {}.getType();
                    List<ElectricBillDto> electricBills = new Gson().fromJson(response, typeToken);
                    if(electricBills != null){
                        listener.setElectricBill(electricBills);
                    }
            }

        }, error -> {

        });
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    public void getProportionEnergyAndEfficiency(String timeFrames, String powerMeterMod) {
        GetRequest request = null;
        request = new GetRequest("/level3-info/proportion-energy/and/efficiency-rate-data"+"?timeRange="+timeFrames+"&powerMeterMode="+powerMeterMod,
                response -> {
                    if (response != null) {
                        Log.i("MYREQUEST", "getProportionEnergyAndEfficiency: ");
                        ProportionEnergyAndEfficiencyRateDto proportionEnergyAndEfficiencyRateDto =
                                new Gson().fromJson(response, ProportionEnergyAndEfficiencyRateDto.class);
                        listener.setProportionEnergyAndEfficiencyRate(proportionEnergyAndEfficiencyRateDto);
                    }
                }, error -> {

        }){

            // NORMAL matches Volley's default; this request is queued behind any IMMEDIATE ones.
            @Override
            public com.android.volley.Request.Priority getPriority(){
                return com.android.volley.Request.Priority.NORMAL;
            }
        };

        StarTouchApplication.instance().add2RequestQueue(request);
    }

    public void getEnergyUsagePerDevice(String timeFrames, String powerMeterMod) {
        GetRequest request = null;
        request = new GetRequest("/level3-info/energy-usage-per-device"+"?timeRange="+timeFrames+"&powerMeterMode="+powerMeterMod,
                response -> {
                    Log.i("MYREQUEST", "getEnergyUsagePerDevice: ");
                    if(response != null){
                        Type typeToken = new TypeToken<List<EnergyUsagePerDeviceDto>>() {}.getType();
                        List<EnergyUsagePerDeviceDto> energyUsagePerDevices = new Gson().fromJson(response, typeToken);
                        // Unlike the electric bill method, this passes the parsed list on without
                        // a null check.
                        listener.setEnergyUsagePerDevice(energyUsagePerDevices);
                    }
                }, error -> {

        }){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Does nothing; queued requests still finish and call the listener.
     */
    public void cancel() {

    }

    public void dispose() {
    }
}
