/*
 * Lists timers in a RecyclerView and relays row taps to an OnTimerListener. The adapter keeps the
 * caller's timer list, and onBindViewHolder passes each Timer to TimerHolder.initData. initData
 * shows the enabled state, start time and highlighted weekdays, plus the temperature, fan and mode
 * depending on device type and on/off code. The toggle flips enabled on the Timer itself before
 * telling the listener. Edit and delete taps only report the timer, and delete also reports its
 * position and the last index.
 */
package com.nornedor.plus.info.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.StatusDefinition;
import com.nornedor.plus.info.model.Timer;
import com.nornedor.plus.info.model.TimerDeviceAndSwitch;

import java.util.List;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerHolder> {

    public interface OnTimerListener {
        void onEnabled(Timer timer);
        void onSetup(Timer timer);
        void onOpenDeleteTimerDialog(Timer timer, int deletePosition, int lastPosition);
    }

    private List<Timer> timers;
    private BaseActivity activity;
    private OnTimerListener listener;

    public TimerAdapter(BaseActivity activity, List<Timer> timers, OnTimerListener listener) {
        this.activity = activity;
        this.timers = timers;
        this.listener = listener;
    }

    public void clear() {
        // Empties the shared list without notifying, so callers must refresh the view themselves.
        if (timers != null) timers.clear();
    }

    @Override
    public int getItemCount() {
        return timers == null ? 0 : timers.size();
    }

    public List<Timer> getTimers() {
        return timers;
    }

    @Override
    public void onBindViewHolder(TimerHolder viewHolder, int i) {
        viewHolder.initData(timers.get(i));
    }

    @Override
    public TimerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(activity).inflate(R.layout.item_timer, viewGroup, false);
        return new TimerHolder(root);
    }

    public void setData(List<Timer> list) {
        // Rewrites the constructor's list in place, so it must be non-null, and passing that same
        // list empties it.
        timers.clear();
        timers.addAll(list);
        notifyDataSetChanged();
    }

    class TimerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_timer_checkbox) ImageView timerCheckBox;
        @BindView(R.id.item_timer_edit_container) ConstraintLayout timerEditContainer;
        @BindView(R.id.item_timer_clock) TextView timerClock;
        @BindView(R.id.item_timer_celsius) TextView timerCelsius;
        @BindView(R.id.item_timer_monday) TextView timerMonday;
        @BindView(R.id.item_timer_tuesday) TextView timerTuesday;
        @BindView(R.id.item_timer_wednesday) TextView timerWednesday;
        @BindView(R.id.item_timer_thursday) TextView timerThursday;
        @BindView(R.id.item_timer_friday) TextView timerFriday;
        @BindView(R.id.item_timer_saturday) TextView timerSaturday;
        @BindView(R.id.item_timer_sunday) TextView timerSunday;
        @BindView(R.id.item_timer_fun) TextView timerFun;
        @BindView(R.id.item_timer_mode) ImageView timerMode;
        @BindView(R.id.item_timer_delete) ImageView timerDelete;

        /**
         * Index i shows the day whose code is Timer.DAY_ARR[i], running Monday at 0 to Sunday at
         * 6.
         */
        private TextView[] days = new TextView[7];
        /**
         * Each label's original colors, captured once so a reused row can be reset before
         * highlighting.
         */
        private ColorStateList[] defaultDayColors = new ColorStateList[7];

        TimerHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            days[0] = timerMonday;
            days[1] = timerTuesday;
            days[2] = timerWednesday;
            days[3] = timerThursday;
            days[4] = timerFriday;
            days[5] = timerSaturday;
            days[6] = timerSunday;
            // Must follow ButterKnife.bind, or days would hold nulls and getTextColors would
            // throw.
            for (int i = 0; i < days.length; i++) defaultDayColors[i] = days[i].getTextColors();
        }

        private void initData(Timer timer) {

            if (timer != null) {
                timerCheckBox.setActivated(timer.isEnabled());
                timerClock.setText(timer.getStartTime());
                // Holders are reused, so without this reset a day highlighted for an earlier timer
                // would stay highlighted.
                for (int i = 0; i < days.length; i++) days[i].setTextColor(defaultDayColors[i]);
                // For example, if DAY_ARR[2] appears in getDaysList, days[2] (Wednesday) takes
                // button_color, while unlisted days keep their default colors.
                if (timer.getDaysList() != null)
                    for (int i = 0; i < Timer.DAY_ARR.length; i++)
                        for (Integer integer : timer.getDaysList())
                            if (integer == Timer.DAY_ARR[i]) days[i].setTextColor(activity.getResources().getColor(R.color.button_color));
                setDataIntoView(timer);
            }

            // Listeners are reassigned on every bind so a reused row acts on its current timer.
            timerCheckBox.setOnClickListener(v -> {
                boolean isEnabled = timer.isEnabled();
                timerCheckBox.setActivated(!isEnabled);
                // The Timer changes before the callback, so onEnabled already sees the new state.
                timer.setEnabled(!isEnabled);
                listener.onEnabled(timer);
            });

            timerEditContainer.setOnClickListener(view -> listener.onSetup(timer));

            timerDelete.setOnClickListener(view -> {
                // For five timers lastPosition is 4. getAdapterPosition returns NO_POSITION (-1)
                // if the row has no current adapter position.
                int lastPosition = timers.size() - 1;
                listener.onOpenDeleteTimerDialog(timer, getAdapterPosition(), lastPosition);
            });

        }

        private void setAcInfoIntoView(Timer timer) {
            // Produces text such as 24° and F3, with fan level 0 shown as FA.
            String temperatureText = timer.getTemperature()+"°";
            String fun = "F" + (timer.getFan() == 0 ? "A" : timer.getFan());
            timerCelsius.setText(temperatureText);
            timerFun.setText(fun);
            timerCelsius.setVisibility(View.VISIBLE);
            timerFun.setVisibility(View.VISIBLE);
            timerMode.setVisibility(View.VISIBLE);
            setTimerMode(timer.getMode());
        }

        private void setDataIntoView(Timer timer) {
            // AC timers show details only when the on/off code equals 0x55, SW timers always hide
            // them, and any other type walks its group entries.
            if (timer.getDeviceType().equals("AC")) {
                if (timer.getOnOff() == 0x55)  setAcInfoIntoView(timer);
                else {
                    timerCelsius.setVisibility(View.INVISIBLE);
                    timerFun.setVisibility(View.INVISIBLE);
                    timerMode.setVisibility(View.INVISIBLE);
            }
        }
            else if (timer.getDeviceType().equals("SW")) setSwInfoIntoView();
            else {
                // Entries are applied in turn, so the last entry with ids decides. An entry with
                // switches hides the details even after an earlier device entry showed them.
                for (TimerDeviceAndSwitch obj : timer.getGroupDevicesMap().values()) {
                    if (!obj.getDeviceIdList().isEmpty()) {
                        if (timer.getOnOff() == 0x55)  setAcInfoIntoView(timer);
                        else {
                            timerCelsius.setVisibility(View.INVISIBLE);
                            timerFun.setVisibility(View.INVISIBLE);
                            timerMode.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (!obj.getSwitchIdList().isEmpty()) setSwInfoIntoView();
                }
            }
        }

        private void setSwInfoIntoView() {
            timerCelsius.setVisibility(View.INVISIBLE);
            timerFun.setVisibility(View.INVISIBLE);
            timerMode.setVisibility(View.INVISIBLE);
        }

        // Mode codes are accepted both in decimal (11..55) and hex (0x11..0x55) form
        private void setTimerMode(int mode) {
            switch (mode) {
                case 11    :
                case StatusDefinition.MODE_COOL: timerMode.setImageResource(R.drawable.ic_cold); break;
                case 22    :
                case StatusDefinition.MODE_HEAT: timerMode.setImageResource(R.drawable.ic_hot); break;
                case 33    :
                case StatusDefinition.MODE_AUTO: timerMode.setImageResource(R.drawable.ic_auto); break;
                case 44    :
                case StatusDefinition.MODE_FAN: timerMode.setImageResource(R.drawable.ic_green_fan); break;
                case 55    :
                case StatusDefinition.MODE_DRY: timerMode.setImageResource(R.drawable.ic_dry); break;
                // Any other code leaves the image the row showed before.
                default:
            }
        }
    }
}
