/*
 * Runs a power meter dashboard screen: a speedometer gauge with price and kWh text, a power factor
 * readout, two swipe pickers for time range and unit, three bar charts, one pie chart and two rows
 * of error counters. onCreate binds the views, creates the two tasks and loads the picker arrays.
 * Each onStart resets the selection to the day and hour strings, asks the master task for the
 * master meter and sends a first request through the other task. Results come back through the
 * overridden callbacks, which fill the views, start a 20 second status poll and chain the chart
 * requests. The timeRange and pmMode strings hold the picker selection as displayed text, and
 * every request maps them through the resource arrays into tokens.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.MasterPmTimeRangeAndModeAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.EfficiencyEnergyRateAppDto;
import com.nornedor.plus.info.dto.EfficiencyRateDataForApp;
import com.nornedor.plus.info.dto.ElectricBillDto;
import com.nornedor.plus.info.dto.EnergyUsagePerDeviceDto;
import com.nornedor.plus.info.dto.PmWithOnlineDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.dto.ProportionEnergyAndEfficiencyRateDto;
import com.nornedor.plus.info.dto.ProportionEnergyGraphDataDto;
import com.nornedor.plus.info.dto.TotalEnergyDto;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.PowerMeter;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.MasterPowerMeterTask;
import com.nornedor.plus.info.task.PowerMeterTask;
import com.nornedor.plus.info.util.General;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.anastr.speedviewlib.components.indicators.ImageIndicator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The overridden methods near the end are the entry points for task results. All of them ignore a
 * null response except setMasterPm and setPmStatus, which treat null as no meter or meter offline
 * and switch the matching views.
 */
public class PowerMeterActivity extends BaseActivity implements MasterPowerMeterTask.MasterPowerMeterListener, DeviceStatusListener, DeviceControlListener, ErrorListener {

    /**
     * Hidden together with the other sections in setMasterPm when no master meter comes back, and
     * shown again when one does.
     */
    @BindView(R.id.gauge_view)
    ConstraintLayout gaugeView;

    @BindView(R.id.discrete_time_range)
    DiscreteScrollView discretePmTimeRange;

    @BindView(R.id.discrete_pm_mode)
    DiscreteScrollView discretePmMode;

    @BindView(R.id.tv_pm_time_range)
    TextView tvPmTimeRange;

    @BindView(R.id.tv_pm_mode)
    TextView tvPmMode;

    @BindView(R.id.imageSpeedometer)
    ImageSpeedometer speedView;

    @BindView(R.id.fan_price_hours)
    TextView fanPriceHours;

    @BindView(R.id.fan_kW_hours)
    TextView fanKwHours;

    @BindView(R.id.fan_PF)
    TextView tvFanPF;

    @BindView(R.id.electric_bill_tv)
    TextView electricBillTv;

    @BindView(R.id.energy_rate_tv)
    TextView energyRateTv;

    @BindView(R.id.const_energy_rate_container)
    ConstraintLayout constEnergyRateContainer;

    @BindView(R.id.electric_ball_container)
    LinearLayout electricBallContainer;

    /**
     * With the six rel…AC views that follow, at most one of these seven is visible at a time.
     * setAcNumber picks it from the AC error count.
     */
    @BindView(R.id.rel_one_ac)
    RelativeLayout relOneAC;

    @BindView(R.id.rel_two_ac)
    RelativeLayout relTwoAC;

    @BindView(R.id.rel_three_ac)
    RelativeLayout relThreeAC;

    @BindView(R.id.rel_four_ac)
    RelativeLayout relFourAc;

    @BindView(R.id.rel_five_ac)
    RelativeLayout relFiveAc;

    @BindView(R.id.rel_six_ac)
    RelativeLayout relSixAc;

    @BindView(R.id.rel_seven_ac)
    RelativeLayout relSevenAc;

    /**
     * Same scheme as the AC row: setAllNumber shows at most one of these seven, chosen from the
     * total error count.
     */
    @BindView(R.id.rel_one_all)
    RelativeLayout relOneAll;

    @BindView(R.id.rel_two_all)
    RelativeLayout relTwoAll;

    @BindView(R.id.rel_three_all)
    RelativeLayout relThreeAll;

    @BindView(R.id.rel_four_all)
    RelativeLayout relFourAll;

    @BindView(R.id.rel_five_all)
    RelativeLayout relFiveAll;

    @BindView(R.id.rel_six_all)
    RelativeLayout relSixAll;

    @BindView(R.id.rel_seven_all)
    RelativeLayout relSevenAll;

    @BindView(R.id.bch_total_energy)
    BarChart bchTotalEnergy;

    @BindView(R.id.bch_energy_usage_per_device)
    BarChart bchEnergyUsagePerDevice;

    @BindView(R.id.pch_proportion_energy)
    PieChart pchProportionEnergy;

    @BindView(R.id.bch_electric_bill)
    BarChart bchElectricBill;

    @BindView(R.id.tv_divide_hour)
    TextView tvDivideHour;

    @BindView(R.id.tv_divide_hour_and_sqm)
    TextView tvDivideHourAndSqm;

    @BindView(R.id.ic_pm_master_online)
    ImageView icPmMasterOnline;

    @BindView(R.id.toolbar_view)
    ConstraintLayout toolbarView;

    /**
     * Created in onCreate, cancelled in onStop and disposed in onDestroy. It serves the master
     * meter, status, bill and chart requests.
     */
    private MasterPowerMeterTask masterPowerMeterTask;
    /**
     * Only used by sendMasterPmInfoRequest to send the selected range and unit. It follows the
     * same cancel and dispose lifecycle as the master task.
     */
    private PowerMeterTask powerMeterTask;
    /**
     * Loaded from resources in initDiscretePmMode and used to map the displayed mode text back to
     * a resource entry before it is turned into a request token.
     */
    private String [] pmModeArray;
    private String [] timeRangeArray;
    /**
     * The current selections as displayed text. onStart resets both, and the two picker listeners
     * overwrite them when a scroll ends.
     */
    private String pmMode;
    private String timeRange;
    /**
     * Status poll started in setMasterPm. A later setMasterPm cancels it before making a new one,
     * and onDestroy cancels it for good.
     */
    private Timer timer;
    /**
     * Holds the listener attached by the last setPmTimeRange call. Because onStart runs on every
     * return to the screen, the old listener must be removed first, or each scroll end would fire
     * one request per attached listener.
     */
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> timeRangeListener;
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmUnitListener;

    /**
     * Builds one bar per bill entry at x equal to its list index, casting the double value to
     * float. An empty list gives a data set with no bars.
     */
    private BarData getBarDataForElectricBill(Context context, List<ElectricBillDto> list) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ElectricBillDto electricBillDto = list.get(i);

            entries.add(new BarEntry(i, (float) electricBillDto.getValue()));
        }

        // The two colours of getColorsForElectricBill are handed to this General data set type.
        // Value labels use the hint colour at size 12.
        BarDataSet set1 = new General.ElectricBillBarDataSet(entries, "");
        set1.setBarBorderWidth(0.9f);

        set1.setColors(getColorsForElectricBill());

        BarData data = new BarData(set1);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.hint_color));
        data.setValueTextSize(12f);
        return data;
    }

    /**
     * Returns a fresh two-element array on each call, so callers can keep or change it without
     * affecting later calls.
     */
    private int[] getColorsForElectricBill() {

        int[] colors = new int[2];
        System.arraycopy(new int[]{
                ColorTemplate.rgb("#c00000"),
                ColorTemplate.rgb("#92d050")
        }, 0, colors, 0, 2);

        return colors;
    }

    /**
     * The index order matches the stack built in setTotalEnergyBarData: grey for AC, orange for
     * switch, blue for others.
     */
    private int[] getColors() {

        // have as many colors as stack-values per entry
        int[] colors = new int[3];
        System.arraycopy(new int[]{
                ColorTemplate.rgb("#a6a6a6"),
                ColorTemplate.rgb("#ed7d31"),
                ColorTemplate.rgb("#2f5597")
        }, 0, colors, 0, 3);

        return colors;
    }

    /**
     * Builds the pie centre label as "Total " followed by the value and the unit suffix General
     * gives for the current pmMode, for example 12.5 becomes "Total 12.5" plus that suffix. Java
     * prints doubles of 10 million or more in E notation. The span colours the whole string white.
     */
    private SpannableString generateCenterSpannableText(double totalEnergy) {

        Log.i("pmModeTotal", "generateCenterSpannableText: " + totalEnergy);

        SpannableString s = new SpannableString("Total " + totalEnergy + General.getPmModeForSetTextView(pmMode));

        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.white)), 0, s.length(), 0);

        return s;
    }

    private void initEnergyUsagePerDeviceBarChart(List<EnergyUsagePerDeviceDto> list) {
        String[] devicesName = {};
        devicesName = new String [list.size()];
        // The anonymous formatter below can only capture an effectively final local, and
        // devicesName is assigned twice, so this final alias is what the formatter reads. It is
        // the same array that the data setter fills.
        final String[] finalDevicesName = devicesName;
        setEnergyUsagePerDeviceBarChartData(list, finalDevicesName);
        // Each call multiplies the current zoom of the per-device chart by 0.5 on x.
        bchEnergyUsagePerDevice.zoom(0.5f, 0f, 940F, 0F);
        bchEnergyUsagePerDevice.setDrawBarShadow(false);
        bchEnergyUsagePerDevice.setDoubleTapToZoomEnabled(false);
        bchEnergyUsagePerDevice.setFitBars(false);
        bchEnergyUsagePerDevice.setDragDecelerationEnabled(false);
        bchEnergyUsagePerDevice.setDoubleTapToZoomEnabled(false);
        bchEnergyUsagePerDevice.setPinchZoom(false);
        bchEnergyUsagePerDevice.setDragEnabled(false);
        bchEnergyUsagePerDevice.getAxisLeft().setAxisMinimum(0f);
        bchEnergyUsagePerDevice.setHighlightPerTapEnabled(false);
        bchEnergyUsagePerDevice.setDrawBorders(false);
        bchEnergyUsagePerDevice.getAxisLeft().setEnabled(true);
        bchEnergyUsagePerDevice.getAxisLeft().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.hint_color));
        bchEnergyUsagePerDevice.getAxisRight().setEnabled(false);
        bchEnergyUsagePerDevice.getDescription().setEnabled(false);
        bchEnergyUsagePerDevice.setPinchZoom(false);
        bchEnergyUsagePerDevice.setDrawGridBackground(false);
        XAxis xAxis = bchEnergyUsagePerDevice.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.hint_color));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is the bar index. The modulo wraps it into the name array, so
                // with 5 devices a value of 7.0 shows the name at index 2.
                return finalDevicesName[(int) value % finalDevicesName.length];
            }
        });

        Legend l = bchEnergyUsagePerDevice.getLegend();
        l.setEnabled(false);

    }

    /**
     * Loads the mode list into the picker. Max and min scale are both 0.99, so every item is drawn
     * at the same size and nothing grows or shrinks while scrolling. The picker then jumps to item
     * 2 after a delay.
     */
    private void initDiscretePmMode() {
        pmModeArray = getResources().getStringArray(R.array.pm_mode_all);
        MasterPmTimeRangeAndModeAdapter pmUnitAdapter = new MasterPmTimeRangeAndModeAdapter(this, new ArrayList<String>(Arrays.asList(pmModeArray)));
        discretePmMode.setAdapter(pmUnitAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder()
                .setMaxScale(0.99f)
                .setMinScale(0.99f)
                .setPivotX(Pivot.X.CENTER) // CENTER is a default one
                .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                .build();

        discretePmMode.setItemTransformer(scaleTransformer);
        moveToPmModePosition();
    }

    /**
     * Same setup as the mode picker but for time ranges, with a delayed jump to item 0.
     */
    private void initDiscreteTimeRange() {
        timeRangeArray = getResources().getStringArray(R.array.pm_time_range);
        MasterPmTimeRangeAndModeAdapter pmTimeRangeAdapter = new MasterPmTimeRangeAndModeAdapter(this, new ArrayList<String>(Arrays.asList(timeRangeArray)));
        discretePmTimeRange.setAdapter(pmTimeRangeAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder()
                .setMaxScale(0.99f)
                .setMinScale(0.99f)
                .setPivotX(Pivot.X.CENTER) // CENTER is a default one
                .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                .build();

        discretePmTimeRange.setItemTransformer(scaleTransformer);
        moveToPmTimeRangePosition();
    }

    /**
     * Fills the pie first, then styles it and writes the two per-hour price texts. If the data
     * step throws NumberFormatException, the exception is thrown before setData, so the chart
     * keeps its previous data, the rest of the styling and both texts are skipped, and only a log
     * line remains.
     */
    private void initProportionEnergy(ProportionEnergyAndEfficiencyRateDto dto) {
        try {

            setProportionEnergyPieChartData(dto);

            // In percent mode the chart shows each slice as its share of the sum of all entries,
            // recomputed from the truncated percents fed in by the data step.
            pchProportionEnergy.setUsePercentValues(true);
            pchProportionEnergy.getDescription().setEnabled(false);
            pchProportionEnergy.setExtraOffsets(0, 0, 0, 0);
            pchProportionEnergy.setDragDecelerationFrictionCoef(0.95f);

            pchProportionEnergy.setCenterText(generateCenterSpannableText(dto.getProportionEnergyDto().getPmModeTotal()));
            pchProportionEnergy.setCenterTextSize(21f);
            pchProportionEnergy.setCenterTextTypeface(Typeface.DEFAULT_BOLD);

            pchProportionEnergy.setDrawHoleEnabled(true);
            pchProportionEnergy.setHoleColor(Color.TRANSPARENT);

            pchProportionEnergy.setTransparentCircleColor(Color.WHITE);
            pchProportionEnergy.setTransparentCircleAlpha(110);

            // Hole and translucent circle get the same 55 radius, so no translucent ring shows
            // around the hole.
            pchProportionEnergy.setHoleRadius(55f);
            pchProportionEnergy.setTransparentCircleRadius(55f);

            pchProportionEnergy.setDrawCenterText(true);

            pchProportionEnergy.setRotationAngle(0);
            // enable rotation of the chart by touch
            pchProportionEnergy.setRotationEnabled(true);
            pchProportionEnergy.setHighlightPerTapEnabled(true);

            Legend legend = pchProportionEnergy.getLegend();
            legend.setEnabled(false);

            // The 1.4 second vertical animation replays each time proportion data arrives, because
            // this method runs on every response.
            pchProportionEnergy.animateY(1400, Easing.getEasingFunctionFromOption(Easing.EasingOption.EaseInOutQuad));
            // entry label styling
            pchProportionEnergy.setEntryLabelColor(Color.WHITE);
            pchProportionEnergy.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);
            pchProportionEnergy.setEntryLabelTextSize(14f);

            // Each text is the dollar_symbol resource, then the value as Java prints a double,
            // then the suffix resource. For example, 0.4 gives the symbol, then "0.4", then the
            // divide_hr text.
            String tvDivideHrText = getResources().getString(R.string.dollar_symbol) + dto.getProportionEnergyDto().getPmModeDivideHour() + getResources().getString(R.string.divide_hr);
            String tvDivideHrAndSqmText = getResources().getString(R.string.dollar_symbol) + dto.getProportionEnergyDto().getPmModeDivideHourAndSqm() + getResources().getString(R.string.divide_hr_and_sqm);

            tvDivideHour.setText(tvDivideHrText);
            tvDivideHourAndSqm.setText(tvDivideHrAndSqmText);

        } catch (NumberFormatException nfe) {
            Log.i("air", "initProportionEnergy: " + nfe.getMessage());
        }
    }

    /**
     * The x labels and zoom depend on the time range token. Any token other than the four cases
     * leaves the label list empty, so the x axis shows no labels, and no extra zoom is applied.
     */
    private void initTotalEnergyBarChart(TotalEnergyDto validResponse) {
        List<String> xaxisValuesList = new ArrayList<>();
        bchTotalEnergy.zoomToCenter(0,0);

        // The time range is held as displayed text, so it is turned into the DAY, WEEK, MONTH or
        // YEAR token before the switch.
        String transformedTimeRange = General.getTransformedPmTimeRange(timeRange);

        // x axis labels and zoom depend on the selected time range
        switch (transformedTimeRange){

            case "DAY":
                xaxisValuesList = General.getHours();
                bchTotalEnergy.zoom(1.9f, 0f, 940F, 0F);
                break;

            case "WEEK":
                xaxisValuesList = General.getDaysOfWeek();
                bchTotalEnergy.zoomToCenter(0.2f, 0f);
                break;

            case "MONTH":
                xaxisValuesList = General.getDaysOfMonth();
                bchTotalEnergy.zoom(2.3f, 0f, 940F, 0F);

                break;

            case "YEAR":
                xaxisValuesList = General.getMonthsOfYear();
                bchTotalEnergy.zoom(1.5f, 0f, 940F, 0F);
                break;
        }



        // Data must be set before the getData call further down. On the first response the chart
        // has no data yet, and that call would otherwise get null.
        setTotalEnergyBarData(validResponse);

        bchTotalEnergy.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are looked up by bar index, so bar i gets entry i of the chosen list, for example
        // hour i for DAY.
        bchTotalEnergy.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xaxisValuesList));

        bchTotalEnergy.getDescription().setEnabled(false);
        bchTotalEnergy.getXAxis().setDrawGridLines(false);
        bchTotalEnergy.setFitBars(true);
        bchTotalEnergy.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        bchTotalEnergy.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        bchTotalEnergy.getAxisLeft().setSpaceTop(15f);
        bchTotalEnergy.getAxisLeft().setAxisMinimum(0);
        bchTotalEnergy.setDoubleTapToZoomEnabled(false);
        bchTotalEnergy.getAxisRight().setEnabled(false);
        //Legend
        Legend l = bchTotalEnergy.getLegend();
        l.setEnabled(false);
        bchTotalEnergy.getData().setDrawValues(false);
        bchTotalEnergy.invalidate();

    }

    /**
     * Posts to a Handler on the calling thread's looper, which is the main thread here from
     * onCreate. The picker moves to item 2 one second later. If it throws
     * IllegalArgumentException, the exception is only logged and the picker stays where it was.
     */
    private void moveToPmModePosition() {
        new Handler().postDelayed(() -> {
            try {
                discretePmMode.scrollToPosition(2);
            } catch (IllegalArgumentException iae) {
                Log.i("myLog", "initSetPoint: " + iae.getMessage());
            }
        }, 1000);
    }

    /**
     * Same delayed jump as the mode picker, but to the first time range item.
     */
    private void moveToPmTimeRangePosition() {
        new Handler().postDelayed(() -> {
            try {
                discretePmTimeRange.scrollToPosition(0);
            } catch (IllegalArgumentException iae) {
                Log.i("myLog", "initSetPoint: " + iae.getMessage());
            }
        }, 1000);
    }

    /**
     * Turns the two display strings into resource entries using the arrays loaded in onCreate,
     * then into tokens, and sends them with a null first argument. onStart depends on onCreate
     * having filled both arrays before this runs.
     */
    private void sendMasterPmInfoRequest(String plainTimeRangeText, String plainModeText) {

        String timeRangeRes = General.getTimeRangeForControlPages(plainTimeRangeText, timeRangeArray);
        String pmModeRes = General.getPmMode(plainModeText, pmModeArray);

        powerMeterTask.setDevicePmInfo(null, General.getTransformedPmTimeRange(timeRangeRes), General.getTransformedPmMode(pmModeRes));
    }

    /**
     * All seven AC markers are hidden first, so only the marker for the new count is left showing.
     * A count of 0, or any value outside 1 to 7 such as 9, leaves all seven hidden.
     */
    private void setAcNumber(int value) {
        relOneAC.setVisibility(View.INVISIBLE);
        relTwoAC.setVisibility(View.INVISIBLE);
        relThreeAC.setVisibility(View.INVISIBLE);
        relFourAc.setVisibility(View.INVISIBLE);
        relFiveAc.setVisibility(View.INVISIBLE);
        relSixAc.setVisibility(View.INVISIBLE);
        relSevenAc.setVisibility(View.INVISIBLE);
        switch (value) {
            case 0:

                break;

            case 1:
                relOneAC.setVisibility(View.VISIBLE);
                break;

            case 2:
                relTwoAC.setVisibility(View.VISIBLE);
                break;

            case 3:
                relThreeAC.setVisibility(View.VISIBLE);
                break;

            case 4:
                relFourAc.setVisibility(View.VISIBLE);
                break;

            case 5:
                relFiveAc.setVisibility(View.VISIBLE);
                break;

            case 6:
                relSixAc.setVisibility(View.VISIBLE);
                break;

            case 7:
                relSevenAc.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Same reset-then-show rule for the total error row: 4 shows only relFourAll, and 0 or values
     * above 7 show none.
     */
    private void setAllNumber(int totalValue) {
        relOneAll.setVisibility(View.INVISIBLE);
        relTwoAll.setVisibility(View.INVISIBLE);
        relThreeAll.setVisibility(View.INVISIBLE);
        relFourAll.setVisibility(View.INVISIBLE);
        relFiveAll.setVisibility(View.INVISIBLE);
        relSixAll.setVisibility(View.INVISIBLE);
        relSevenAll.setVisibility(View.INVISIBLE);
        switch (totalValue) {
            case 0:

                break;
            case 1:
                relOneAll.setVisibility(View.VISIBLE);

                break;
            case 2:
                relTwoAll.setVisibility(View.VISIBLE);

                break;

            case 3:
                relThreeAll.setVisibility(View.VISIBLE);

                break;

            case 4:
                relFourAll.setVisibility(View.VISIBLE);

                break;

            case 5:
                relFiveAll.setVisibility(View.VISIBLE);

                break;

            case 6:
                relSixAll.setVisibility(View.VISIBLE);

                break;

            case 7:
                relSevenAll.setVisibility(View.VISIBLE);

                break;


        }
    }

    private void setElectricBillData(List<ElectricBillDto> list) {

        // The zoom is reset first, so the x zoom gives the same scale each time bill data arrives.
        bchElectricBill.fitScreen();
        bchElectricBill.zoom(1.5f, 0f, 940F, 0F);


        // The chart is made visible on every bill response, even after setMasterPm has hidden it
        // for a null master meter.
        bchElectricBill.setVisibility(View.VISIBLE);
        // Initialise bar chat with given data.
        bchElectricBill.setData(getBarDataForElectricBill(this, list));
        bchElectricBill.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Bars are labelled by index with month names, so entry 0 gets the first month. Entries
        // past the end of the list get no label.
        bchElectricBill.getXAxis().setValueFormatter(new IndexAxisValueFormatter(General.getMonthsOfYear()));
        bchElectricBill.getDescription().setEnabled(false);
        bchElectricBill.getXAxis().setDrawGridLines(false);
        bchElectricBill.setFitBars(true);
        // Unlike the other two bar charts, whose left axis minimum is pinned to 0, this axis is
        // not forced to start at zero and can fit the data range.
        bchElectricBill.getAxisLeft().setStartAtZero(false);
        bchElectricBill.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        bchElectricBill.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        bchElectricBill.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        bchElectricBill.getAxisLeft().setSpaceTop(15f);
        bchElectricBill.setDoubleTapToZoomEnabled(false);
        bchElectricBill.getAxisRight().setEnabled(false);
        //Legend
        Legend l = bchElectricBill.getLegend();
        l.setEnabled(false);

        bchElectricBill.invalidate();
    }

    /**
     * Writes the bar values and fills devicesName at the same indices, so the array must be at
     * least as long as the list, and each entry must have a non-null device. When a data set
     * already exists, only its values are swapped, so the colour and hidden value labels from the
     * first build are kept.
     */
    private void setEnergyUsagePerDeviceBarChartData(List<EnergyUsagePerDeviceDto> list, String[] devicesName) {
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            float val = (float) list.get(i).getValue();
            AirConDevice device = list.get(i).getDevice();

            values.add(new BarEntry(i, val));

            devicesName[i] = device.getName();
        }

        // Reuse path: after replacing the entries, both the data and the chart must be told they
        // changed, or the axis ranges stay at the old values.
        if (bchEnergyUsagePerDevice.getData() != null &&
                bchEnergyUsagePerDevice.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) bchEnergyUsagePerDevice.getData().getDataSetByIndex(0);
            set1.setValues(values);
            bchEnergyUsagePerDevice.getData().notifyDataChanged();
            bchEnergyUsagePerDevice.notifyDataSetChanged();
            bchEnergyUsagePerDevice.invalidate();
        } else {
            // create a dataset and give it a type
            BarDataSet set1 = new BarDataSet(values, "");
            set1.setDrawValues(false)
            ;

            set1.setDrawIcons(false);


            set1.setColor(ContextCompat.getColor(getApplicationContext(), R.color.st_tropaz));
            // create a data object with the data sets
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A bar width of 0.9 of one x unit leaves a 0.1 gap between neighbouring device bars.
            data.setBarWidth(0.9f);

            // set data
            bchEnergyUsagePerDevice.setData(data);
            bchEnergyUsagePerDevice.invalidate();
        }

    }

    /**
     * Replaces the default needle with the image_indicator drawable. It turns off tremble so the
     * needle rests exactly on the value given to speedTo, and keeps the unit text out from under
     * the speed text.
     */
    private void setMeter() {
        ImageIndicator imageIndicator = new ImageIndicator(getApplicationContext(), getResources().getDrawable(R.drawable.image_indicator));
        speedView.setIndicator(imageIndicator);
        speedView.setUnitUnderSpeedText(false);
        speedView.setWithTremble(false);

    }

    /**
     * Shows the current range on the label and attaches a fresh scroll listener. When a scroll
     * ends, the centred item's trimmed text becomes timeRange, the picker folds back into the
     * label, and a request with the current pmMode is sent.
     */
    private void setPmTimeRange() {
        tvPmTimeRange.setText(timeRange);

        DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmTimeRangeUpdateListener = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrentHolder) {
                if (currentHolder != null) {
                    TextView tvCurrent = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (tvCurrent != null) {

                        tvCurrent.setTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            }

            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                TextView tvCurrent = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (tvCurrent != null) {

                    tvCurrent.setTextColor(getResources().getColor(R.color.hint_color));

                    Log.i("MYITEM", "discretePmTimeRange: ");
                    tvPmTimeRange.setText(tvCurrent.getText().toString().trim());
                    discretePmTimeRange.setVisibility(View.INVISIBLE);
                    tvPmTimeRange.setVisibility(View.VISIBLE);
                    // timeRange is read back from the label after trimming, so it equals the exact
                    // text the user sees, which General maps against timeRangeArray.
                    timeRange = tvPmTimeRange.getText().toString().trim();

                    sendMasterPmInfoRequest(timeRange, pmMode);
                }

            }
        };

        if (timeRangeListener != null) {
            discretePmTimeRange.removeScrollStateChangeListener(timeRangeListener);
        }
        timeRangeListener = pmTimeRangeUpdateListener;
        discretePmTimeRange.addScrollStateChangeListener(pmTimeRangeUpdateListener);

        // Tapping the label swaps it for the picker. The picker is folded back when a scroll ends,
        // or when setPmDataOfUser runs.
        tvPmTimeRange.setOnClickListener(v -> {
            tvPmTimeRange.setVisibility(View.INVISIBLE);
            discretePmTimeRange.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Mode counterpart of setPmTimeRange. When a scroll ends it only updates pmMode and sends the
     * request. The picker stays open until setPmDataOfUser hides it and writes the formatted value
     * into tvPmMode.
     */
    private void setPmUnitSelection() {
        DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmUnitUpdateListener = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrentHolder) {
                if (currentHolder != null) {
                    TextView tvCurrent = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (tvCurrent != null) {
                        tvCurrent.setTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            }

            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

                // set pm mode on drop down list

                TextView tvCurrent = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (tvCurrent != null) {

                    tvCurrent.setTextColor(getResources().getColor(R.color.hint_color));

                    Log.i("MYITEM", "discretePmMode: ");
                    pmMode = tvCurrent.getText().toString().trim();


                    sendMasterPmInfoRequest(timeRange, pmMode);
                }

            }
        };

        if (pmUnitListener != null) {
            discretePmMode.removeScrollStateChangeListener(pmUnitListener);
        }
        pmUnitListener = pmUnitUpdateListener;
        discretePmMode.addScrollStateChangeListener(pmUnitUpdateListener);


        tvPmMode.setOnClickListener(v -> {
            tvPmMode.setVisibility(View.INVISIBLE);
            discretePmMode.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Makes one slice per list item, in list order, labelled with the device name. The six colours
     * are reused in a cycle by slice index, so a seventh slice gets the first colour again.
     */
    private void setProportionEnergyPieChartData(ProportionEnergyAndEfficiencyRateDto dto) throws NumberFormatException {

        List<ProportionEnergyGraphDataDto> dtoList = dto.getProportionEnergyDto().getProportionEnergyGraphDataDtoList();
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < dtoList.size(); i++) {
            ProportionEnergyGraphDataDto temp = dtoList.get(i);
            // truncate the percent to one decimal digit
            // The percent is cut, not rounded, to one decimal digit, so 12.3456 becomes 12.3 and
            // 7.99 becomes 7.9. A
            // NumberFormatException thrown here is declared to the caller, which then skips the
            // rest of the pie setup.
            float testVal = new BigDecimal(String.valueOf(temp.getPercent())).setScale(1, RoundingMode.DOWN).floatValue();
            entries.add(new PieEntry(testVal, temp.getDeviceName()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);


        dataSet.setValueFormatter(new General.PercentValueFormatter());

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.pine_glade));
        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.indigo));
        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.jaffa));
        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.silver_chalice));
        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.switch_color));
        colors.add(ContextCompat.getColor(getApplicationContext(), R.color.danube));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(14f);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        data.setValueTextColor(Color.WHITE);
        pchProportionEnergy.setData(data);

        // undo all highlights
        pchProportionEnergy.highlightValues(null);

        pchProportionEnergy.invalidate();
    }

    /**
     * Builds texts from Java's double printing, for example a price of 0.0 shows as the
     * dollar_symbol resource, "0.0", "/" and the h resource. The needle moves to graphValue.
     */
    private void setSpeedOMeterData(PowerMeterElectricParametersApp dto) {
        String symbol = getString(R.string.dollar_symbol);
        String fanPriceHoursStr = symbol + dto.getPriceHr() + "/" + getString(R.string.h);
        String fanKWHoursStr = dto.getKwHour() + getString(R.string.kw_h);

        fanPriceHours.setText(fanPriceHoursStr);
        fanKwHours.setText(fanKWHoursStr);
        speedView.speedTo((float) dto.getGraphValue());

    }

    /**
     * Colours the power factor by band: 0 to 0.4, 0.5 to 0.7, and 0.8 to 1.0. Values in the gaps
     * or out of range, such as 0.45, 0.75 or 1.2, keep whatever colour the text had before. The
     * number is set in every case.
     */
    private void setTextAndTextColor(double pf) {
        if (pf >= 0.0 && pf <= 0.4) {
            tvFanPF.setTextColor(getResources().getColor(R.color.viewfinder_laser));
        } else if (pf >= 0.5 && pf <= 0.7) {
            tvFanPF.setTextColor(getResources().getColor(R.color.menu_divider));
        } else if (pf >= 0.8 && pf <= 1.0) {
            tvFanPF.setTextColor(getResources().getColor(R.color.app_lock_text_green));
        }
        tvFanPF.setText(String.valueOf(pf));
    }

    /**
     * Builds one stacked bar per index with AC, switch and other segments, in the order of
     * getColors. It only sets the data, and the caller does the styling and the redraw.
     */
    private void setTotalEnergyBarData(TotalEnergyDto validResponse) {
        List<BarEntry> entries = new ArrayList<>();

        // The AC list sets the bar count. The switch and other lists must hold at least as many
        // items, and every item must be a non-null Double or reading it throws.
        for (int i = 0; i < validResponse.getAcValueList().size(); i++) {

            float ac = validResponse.getAcValueList().get(i).floatValue();
            float sw = validResponse.getSwValueList().get(i).floatValue();
            float others = validResponse.getOthersValueList().get(i).floatValue();

            // stacked
            entries.add(new BarEntry(i, new float[]{ac, sw, others}));
        }

        BarDataSet set1 = new BarDataSet(entries, "");
        set1.setBarBorderWidth(0.9f);

        set1.setColors(getColors());

        BarData data = new BarData(set1);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.hint_color));
        data.setValueTextSize(12f);
        bchTotalEnergy.setData(data);

    }


    /**
     * setContentView must come before ButterKnife.bind, and binding must come before setMeter and
     * the picker setup, since they all touch bound views. Loading the picker arrays here lets
     * onStart's first request map its text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_meter);
        //fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        masterPowerMeterTask = new MasterPowerMeterTask(this);
        powerMeterTask = new PowerMeterTask(this, this);

        app().clearListener();

        setMeter();
        initDiscreteTimeRange();


        initDiscretePmMode();


    }

    /**
     * The timer thread would otherwise keep calling the disposed master task. Both tasks are
     * disposed after they were cancelled in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app().removeListener(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (masterPowerMeterTask != null) {
            masterPowerMeterTask.dispose();
        }
        if (powerMeterTask != null) {
            powerMeterTask.dispose();
        }
    }

    /**
     * Runs on every start. It opens the socket, registers this screen as a listener, resets the
     * selection to the day and hour strings, reinstalls both picker listeners and sends the first
     * info request with those defaults.
     */
    @Override
    protected void onStart() {
        super.onStart();


        app().openWebsocket();
        app().registerListener(this);
        timeRange = getResources().getString(R.string.day);
        pmMode = getResources().getString(R.string.hour);
        masterPowerMeterTask.getMasterPm();
        setPmTimeRange();
        setPmUnitSelection();
        sendMasterPmInfoRequest(timeRange, pmMode);
    }

    /**
     * Only the two tasks are cancelled here. The status timer keeps running until onDestroy or the
     * next setMasterPm cancels it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (masterPowerMeterTask != null) {
            masterPowerMeterTask.cancel();
        }
        if (powerMeterTask != null) {
            powerMeterTask.cancel();
        }
    }

    /**
     * The dialog is shown only while the fragment manager is alive, so an error arriving after
     * teardown shows nothing.
     */
    @Override
    public void serverError() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            ErrorDialog.show(fragmentManager, getResources().getString(R.string.server_error), "");
        }
    }

    @Override
    public void setElectricBill(List<ElectricBillDto> response) {
        if (response != null) {
            setElectricBillData(response);
        }
    }

    @Override
    public void setEnergyUsagePerDevice(List<EnergyUsagePerDeviceDto> response) {
        if (response != null) {
            Log.i("MYLIST", "response: " + response.toString());
            initEnergyUsagePerDeviceBarChart(response);
        }
    }

    /**
     * A null response hides the gauge, energy rate and bill sections. Otherwise it shows them,
     * restarts the status poll and requests the meter's readings and the electric bill.
     */
    @Override
    public void setMasterPm(PmWithOnlineDto response) {
        if (response == null) {
            gaugeView.setVisibility(View.GONE);
            constEnergyRateContainer.setVisibility(View.GONE);
            bchElectricBill.setVisibility(View.GONE);
            electricBallContainer.setVisibility(View.GONE);
            energyRateTv.setVisibility(View.GONE);
            electricBillTv.setVisibility(View.GONE);
        } else {

            gaugeView.setVisibility(View.VISIBLE);
            constEnergyRateContainer.setVisibility(View.VISIBLE);
            bchElectricBill.setVisibility(View.VISIBLE);
            electricBallContainer.setVisibility(View.VISIBLE);
            energyRateTv.setVisibility(View.VISIBLE);
            electricBillTv.setVisibility(View.VISIBLE);

            PowerMeter powerMeter = response.getPowerMeter();
            // The online flag from the response is copied onto the PowerMeter before it is passed
            // to getMasterPmInfo and captured by the timer task.
            powerMeter.setOnline(response.isOnline());
            // stop the status polling of an earlier call before starting a new one
            if (timer != null) {
                timer.cancel();
            }
            // poll the power meter status every 20 seconds
            timer = new Timer();
            // A fixed rate with zero initial delay runs the first status check at once, then every
            // 20000 ms, on the timer's own background thread, not the main thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    masterPowerMeterTask.checkCurrentStatus(powerMeter.getMac());
                }
            }, 0, 20000);
            masterPowerMeterTask.getMasterPmInfo(powerMeter);
            masterPowerMeterTask.getElectricBill();

        }
    }

    /**
     * Needs both values. When the meter is online, the power factor and gauge show the real
     * readings. When it is offline, the price, kWh and graph value are zeroed on the same dto, the
     * gauge shows zeros and the offline icon replaces the power factor.
     */
    @Override
    public void setMasterPmInfo(PowerMeterElectricParametersApp dto, PowerMeter pm) {
        if (dto != null && pm != null) {
            if (pm.isOnline()) {
                icPmMasterOnline.setVisibility(View.GONE);
                tvFanPF.setVisibility(View.VISIBLE);
                setTextAndTextColor(dto.getPf());
                setSpeedOMeterData(dto);

            } else {
                tvFanPF.setVisibility(View.GONE);
                icPmMasterOnline.setVisibility(View.VISIBLE);
                dto.setPriceHr(0.0);
                dto.setKwHour(0.0);
                dto.setGraphValue(0.0);
                setSpeedOMeterData(dto);
            }
        }
    }

    /**
     * Updates only the gauge and its two texts. The power factor readout and the online icon are
     * left as they are.
     */
    @Override
    public void setOnLinePmInfo(PowerMeterElectricParametersApp dto) {
        if (dto != null) {
            setSpeedOMeterData(dto);
        }
    }


    /**
     * Folds both pickers back into their labels, writes the headline value into the mode label and
     * then requests total energy, per-device usage and proportion data with the same range and
     * unit tokens.
     */
    @Override
    public void setPmDataOfUser(EfficiencyRateDataForApp response) {
        if (response != null) {
            discretePmTimeRange.setVisibility(View.INVISIBLE);
            discretePmMode.setVisibility(View.INVISIBLE);
            tvPmTimeRange.setVisibility(View.VISIBLE);
            tvPmMode.setVisibility(View.VISIBLE);
            // keep one decimal digit, drop it when it is zero
            String pmModeText = new BigDecimal(String.valueOf(response.getPmMode())).setScale(1, RoundingMode.DOWN).toPlainString();
            String subStrPmMode = "";

            // After setScale(1) the plain string always has exactly one digit after the point. A
            // trailing 0 therefore means that digit is zero, and the point is sure to exist for
            // the substring: "7.0" becomes "7", while "10.5" stays.
            if (pmModeText.endsWith("0")) {
                subStrPmMode = pmModeText.substring(0, pmModeText.indexOf("."));
            } else {
                subStrPmMode = pmModeText;
            }


            if (pmMode != null) {
                // The kwh mode is matched without regard to case and the dollar mode exactly. Any
                // other mode, including hour, gets the h suffix.
                if (pmMode.toLowerCase().equals(getResources().getString(R.string.kwh).toLowerCase()))
                    tvPmMode.setText(subStrPmMode + getResources().getString(R.string.kw_h));
                else if (pmMode.equals(getResources().getString(R.string.dollar_symbol))) {
                    tvPmMode.setText(getResources().getString(R.string.dollar_symbol) + subStrPmMode);
                } else {
                    tvPmMode.setText(subStrPmMode + getResources().getString(R.string.h));
                }
            }


            // Uses the same text-to-token mapping as sendMasterPmInfoRequest, so all three
            // requests ask for the same range and unit.
            String timeRangeRes = General.getTimeRangeForControlPages(timeRange, timeRangeArray);
            String pmModeRes = General.getPmMode(pmMode, pmModeArray);
            masterPowerMeterTask.getTotalEnergy(General.getTransformedPmTimeRange(timeRangeRes), General.getTransformedPmMode(pmModeRes));
            masterPowerMeterTask.getEnergyUsagePerDevice(General.getTransformedPmTimeRange(timeRangeRes), General.getTransformedPmMode(pmModeRes));
            masterPowerMeterTask.getProportionEnergyAndEfficiency(General.getTransformedPmTimeRange(timeRangeRes), General.getTransformedPmMode(pmModeRes));
        }
    }

    /**
     * A non-null status shows the power factor and hides the offline icon. A null status hides the
     * power factor, shows the icon and resets the gauge and its texts to zero through a built dto.
     */
    @Override
    public void setPmStatus(String response) {
        if (response != null) {
            icPmMasterOnline.setVisibility(View.GONE);
            tvFanPF.setVisibility(View.VISIBLE);
        } else {
            tvFanPF.setVisibility(View.GONE);
            icPmMasterOnline.setVisibility(View.VISIBLE);
            PowerMeterElectricParametersApp dto = PowerMeterElectricParametersApp.builder()
                    .priceHr(0.0)
                    .kwHour(0.0)
                    .graphValue(0.0)
                    .build();
            setSpeedOMeterData(dto);
        }
    }

    /**
     * The pie, centre text and price texts come first. initProportionEnergy catches its own
     * NumberFormatException, so the error counters still update. The efficiency part of the
     * response must be non-null.
     */
    @Override
    public void setProportionEnergyAndEfficiencyRate(ProportionEnergyAndEfficiencyRateDto response) {
        if (response != null) {
            initProportionEnergy(response);
            EfficiencyEnergyRateAppDto efficiencyEnergyRateAppDto = response.getEfficiencyEnergyRateAppDto();
            Log.i("MYENERGYRATE", "setProportionEnergyAndEfficiencyRate: " + efficiencyEnergyRateAppDto);
            setAllNumber(efficiencyEnergyRateAppDto.getAllErrorNumber());
            setAcNumber(efficiencyEnergyRateAppDto.getAcErrorNumber());
        }
    }

    /**
     * Forwards a non-null total energy result to the stacked bar chart. The zoom and x labels
     * follow the current timeRange.
     */
    @Override
    public void setTotalEnergy(TotalEnergyDto response) {
        if (response != null) {
            initTotalEnergyBarChart(response);
        }
    }

}
