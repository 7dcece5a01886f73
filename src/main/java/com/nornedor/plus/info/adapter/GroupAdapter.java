/*
 * Fills a RecyclerView with one row per Group and lets the user switch each group on or off and
 * change its target temperature, fan level and mode through three wheel pickers. setData supplies
 * the list, and onBindViewHolder hands each Group to GroupHolder.initData, which wires the wheels
 * and buttons. When a wheel settles after a press, the new value is written into the Group and
 * stored in the application's statusGroupMap. The Group is then passed to a GroupTempTask,
 * GroupFanTask or GroupModeTask, with the holder as the listener, whose setChangedGroup callback
 * shows a done or error icon for three seconds. On/off goes straight out as a PostRequest, and
 * OnGroupListener hears row clicks and wheel touch start and end.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.model.Group;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.group.GroupControlListener;
import com.nornedor.plus.info.task.group.GroupFanTask;
import com.nornedor.plus.info.task.group.GroupModeTask;
import com.nornedor.plus.info.task.group.GroupTempTask;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.view.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {
    /**
     * Backing list, stored by reference in setData and emptied in place by clear. It is null until
     * setData runs, and getItemCount treats that as zero rows.
     */
    private List<Group> groups;
    /**
     * Receives row clicks and the wheel touch start and end signals from every holder.
     */
    private OnGroupListener listener;
    /**
     * Taken from the parent in onCreateViewHolder and shared by all holders for colors, strings
     * and layout managers. RecyclerView creates a holder before binding it, so this is set before
     * any initData runs.
     */
    private Context context;

    public GroupAdapter(OnGroupListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_group_info, parent, false);
        return new GroupHolder(item);
    }

    /**
     * Replaces the whole list and redraws every row. The list is kept, not copied, so later
     * changes to it by the caller show up on the next bind.
     */
    public void setData(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * One row. It is also the GroupControlListener that the temperature, fan and mode tasks report
     * back to, so their results decorate this row's on button.
     */
    class GroupHolder extends RecyclerView.ViewHolder implements GroupControlListener {
        @BindView(R.id.rel_device)
        RelativeLayout relDevice;
        @BindView(R.id.lay_power_on)
        ConstraintLayout layPowerOn;
        @BindView(R.id.lay_group_discrete_fan)
        LinearLayout groupDiscreteFanContainer;
        @BindView(R.id.group_discrete_set_point)
        WheelView discreteSetPoint;
        @BindView(R.id.group_discrete_fan)
        WheelView discreteFan;
        @BindView(R.id.group_discrete_device_mode_icon)
        WheelView discreteDeviceModeIcon;
        @BindView(R.id.group_item_name)
        TextView groupName;
        @BindView(R.id.tv_on)
        TextView tvOn;
        @BindView(R.id.tv_off)
        TextView tvOff;
        @BindView(R.id.group_discrete_fan_tv)
        TextView discreteFanGroupTv;
        @BindView(R.id.discrete_group_point_tv)
        TextView discretePointGroupTv;
        @BindView(R.id.group_discrete_fan_iv)
        ImageView discreteFanGroupIv;
        @BindView(R.id.group_discrete_mode_iv)
        ImageView discreteModeGroupIv;
        @BindView(R.id.ic_right_direction)
        ImageView icRightDirection;
        @BindView(R.id.ic_group_error_on)
        ImageView icGroupErrorOn;
        @BindView(R.id.ic_group_error_off)
        ImageView icGroupErrorOff;


        /**
         * Recreated on each initData and read back by the scroll listeners to find which wheel
         * entry has settled at the top.
         */
        private LinearLayoutManager pointLinearLayoutManager;
        private LinearLayoutManager fanLinearLayoutManager;
        private LinearLayoutManager modeLinearLayoutManager;
        private WheelViewRecyclerAdapter setPointAdapter;
        private WheelViewRecyclerAdapter fanAdapter;
        private WheelViewRecyclerAdapter modeAdapter;
        /**
         * Always this holder; kept as a field so the lambdas can hand it to the tasks.
         */
        GroupControlListener groupListener;
        /**
         * Set when the user presses a wheel's summary view and cleared once a change is sent, so a
         * wheel that settles without a press first sends no request.
         */
        private boolean isPointChanged = false;
        private boolean isFanChanged = false;
        private boolean isModeChanged = false;
        /**
         * Remembered so that a rebind can remove the previous item touch listener before adding a
         * new one. Without this, each rebind of a recycled holder would stack another listener on
         * the same wheel.
         */
        private RecyclerView.OnItemTouchListener pointTouchListener;
        private RecyclerView.OnItemTouchListener fanTouchListener;
        private RecyclerView.OnItemTouchListener modeTouchListener;


        GroupHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through GroupAdapter$GroupHolder_ViewBinding; the views
            // are usable only after this.
            ButterKnife.bind(this, itemView);
            groupListener = this;
        }

        /**
         * Called on every bind, and it mutates the Group in place. A group whose onoff is 0 gets
         * onoff 0x55, temperature 25, fan 1 and mode 17 before anything is shown, so it displays
         * and edits like the other groups. Each wheel then gets a fresh layout manager and
         * adapter, and the on, off and row click handlers are replaced.
         */
        void initData(Group groupDevice) {

            // Right-to-left languages get a left-pointing arrow.
            if (General.isArabOrHebrewLang()) {
                icRightDirection.setImageResource(R.drawable.ic_left_direction);
            }
            layPowerOn.setVisibility(View.VISIBLE);
            if (groupDevice.getOnoff() == 0) {
                groupDevice.setOnoff(0x55);
                groupDevice.setTgtTemp(25);
                groupDevice.setFan(1);
                groupDevice.setMode(17);
            }
            groupName.setText(groupDevice.getName());
            pointLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            discreteSetPoint.setLayoutManager(pointLinearLayoutManager);
            // The string passed in is the only thing that distinguishes the three
            // WheelViewRecyclerAdapter instances.
            setPointAdapter = new WheelViewRecyclerAdapter("setPoint");
            discreteSetPoint.setAdapter(setPointAdapter);
            setRecSetPoint(groupDevice);
            fanLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            discreteFan.setLayoutManager(fanLinearLayoutManager);
            fanAdapter = new WheelViewRecyclerAdapter("fan");
            discreteFan.setAdapter(fanAdapter);
            setRecFan(groupDevice);

            modeLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            discreteDeviceModeIcon.setLayoutManager(modeLinearLayoutManager);
            modeAdapter = new WheelViewRecyclerAdapter("modeIcon");
            discreteDeviceModeIcon.setAdapter(modeAdapter);
            setRecDeviceModeIcon(groupDevice);

            // setOnClickListener replaces the previous handler, so after a rebind only the newest
            // Group is switched.
            tvOn.setOnClickListener(view -> {
                powerOnOffDevices(groupDevice, "ON");
            });
            tvOff.setOnClickListener(view -> {
                powerOnOffDevices(groupDevice, "OFF");
            });
            relDevice.setOnClickListener(view -> {
                // The click reports the Group kept in statusGroupMap under this id, which the
                // change handlers below keep updated, rather than the bound object.
                Group groupFromMap = StarTouchApplication.instance().statusGroupMap.get(groupDevice.getId());
                listener.groupControlListener(groupFromMap);
            });
        }

        /**
         * Nothing is wired when the target temperature is null. The temperature is shown as text
         * with a degree sign, so 25 becomes 25°, and that same string finds the wheel position in
         * the set point list.
         */
        private void setRecSetPoint(Group groupDevice) {
            if (groupDevice.getTgtTemp() != null) {
                final List<DeviceStatusDto> list = General.getSetPointList();
                String temp = groupDevice.getTgtTemp() + "\u00B0";
                discretePointGroupTv.setText(temp);
                setTextViewColorByMode(groupDevice, discretePointGroupTv);

                int setPointPosition = General.getSetPointPosition(temp, list);
                setPointAdapter.setData(list);
                discreteSetPoint.moveToPosition(setPointPosition);

                RecyclerView.OnItemTouchListener recyclerTouchListener = General.touchEvent();
                if (pointTouchListener != null) {
                    discreteSetPoint.removeOnItemTouchListener(pointTouchListener);
                }
                pointTouchListener = recyclerTouchListener;
                discreteSetPoint.addOnItemTouchListener(recyclerTouchListener);

                // Pressing the text marks a user change, tells the listener false, and swaps the
                // text for the wheel. Returning false leaves the touch unconsumed, so it still
                // reaches other handlers.
                discretePointGroupTv.setOnTouchListener((view, motionEvent) -> {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        isPointChanged = true;
                        listener.scrollingStateListener(false);
                        discretePointGroupTv.setVisibility(View.INVISIBLE);
                        discreteSetPoint.setVisibility(View.VISIBLE);
                    }
                    return false;
                });
                // Lifting the finger on the wheel reverses the swap and tells the listener true.
                discreteSetPoint.setOnTouchListener((view, motionEvent) -> {

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        discretePointGroupTv.setVisibility(View.VISIBLE);
                        discreteSetPoint.setVisibility(View.INVISIBLE);
                    }
                    return false;
                });

                // When the wheel stops, its first visible entry is the chosen value. A position of
                // -1 means no entry is laid out, and it is skipped.
                discreteSetPoint.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItemPosition = pointLinearLayoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition > -1) {
                            DeviceStatusDto deviceStatusDto = list.get(firstVisibleItemPosition);
                            discretePointGroupTv.setText(deviceStatusDto.getText());
                            // For example, an entry text of 26° becomes 26 after the degree sign
                            // is removed and the text is trimmed.
                            String replace = deviceStatusDto.getText().replace("°", "");
                            int tgtTemp = Integer.parseInt(replace.trim());

                            // A request goes out only after a user press, only when the group's
                            // onoff is none of -86, 0xaa (170 as an int) or 0, and only when the
                            // temperature really changed. Scrolling back to the current value
                            // therefore sends nothing.
                            if (isPointChanged && ((groupDevice.getOnoff() != -86 &&
                                    groupDevice.getOnoff() != 0xaa &&
                                    groupDevice.getOnoff() != 0x00) && groupDevice.getTgtTemp() != tgtTemp)) {
                                // The flag is reset first, so another idle event from the same
                                // gesture does not resend.
                                isPointChanged = false;
                                groupDevice.setOnoff(0x55);
                                groupDevice.setTgtTemp(tgtTemp);
                                // The shared map gets the updated group before the task is
                                // started, so a row click right after sees the new value.
                                StarTouchApplication.instance().statusGroupMap.put(groupDevice.getId(), groupDevice);
                                GroupTempTask groupTempTask = new GroupTempTask(groupListener);
                                groupTempTask.setChangedGroupTemp(groupDevice);

                            }
                        }
                    }
                });


            }
        }


        /**
         * The fan level is shown as its number, with 0 shown as A. The level itself is used as the
         * wheel index, so fan 2 moves the wheel to position 2 of the fan list.
         */
        private void setRecFan(Group groupDevice) {
            if (groupDevice.getFan() != null) {
                int fanPosition = groupDevice.getFan();
                String fan = groupDevice.getFan() == 0 ? "A" : (groupDevice.getFan().toString());
                discreteFanGroupTv.setText(fan);
                setTextViewColorByMode(groupDevice, discreteFanGroupTv);
                final List<DeviceStatusDto> list = General.getFanList();
                fanAdapter.setData(list);
                discreteFan.moveToPosition(fanPosition);
                RecyclerView.OnItemTouchListener recyclerTouchListener = General.touchEvent();
                if (fanTouchListener != null) {
                    discreteFan.removeOnItemTouchListener(fanTouchListener);
                }
                fanTouchListener = recyclerTouchListener;
                discreteFan.addOnItemTouchListener(recyclerTouchListener);
                // Here the pressed view is the container around the fan text and icon, and the
                // whole container is hidden while the wheel shows.
                groupDiscreteFanContainer.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        isFanChanged = true;
                        listener.scrollingStateListener(false);
                        groupDiscreteFanContainer.setVisibility(View.INVISIBLE);
                        discreteFan.setVisibility(View.VISIBLE);
                    }
                    return false;
                });
                discreteFan.setOnTouchListener((view, motionEvent) -> {

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        groupDiscreteFanContainer.setVisibility(View.VISIBLE);
                        discreteFan.setVisibility(View.INVISIBLE);

                    }
                    return false;
                });
                discreteFan.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItemPosition = fanLinearLayoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition > -1) {
                            // This reads a fresh General.getFanList() rather than the list given
                            // to the adapter, so both must list their entries in the same order.
                            DeviceStatusDto deviceStatusDto = General.getFanList().get(firstVisibleItemPosition);
                            discreteFanGroupTv.setText(deviceStatusDto.getText());
                            // Entry text maps to a level: 1, 2 or 3 as written, and anything else,
                            // such as A, to 0.
                            int fanValue = deviceStatusDto.getText().trim().equals("1") ? 1 :
                                    deviceStatusDto.getText().trim().equals("2") ? 2 :
                                            deviceStatusDto.getText().trim().equals("3") ? 3 : 0;
                            // Unlike the set point, no onoff check is made here; only the press
                            // flag and an actual change gate the request.
                            if (isFanChanged && groupDevice != null && groupDevice.getFan() != fanValue) {
                                isFanChanged = false;
                                groupDevice.setOnoff(0x55);
                                groupDevice.setFan(fanValue);
                                StarTouchApplication.instance().statusGroupMap.put(groupDevice.getId(), groupDevice);
                                GroupFanTask groupFanTask = new GroupFanTask(groupListener);
                                groupFanTask.setChangedGroupFan(groupDevice);
                            }
                        }
                    }
                });

            }
        }


        /**
         * Shows a grey icon for the current mode: 34 hot, 51 auto, 68 fan and 85 dry. Any other
         * code, including the default 17 from initData, gets the cold icon. Nothing is wired when
         * the mode is null.
         */
        private void setRecDeviceModeIcon(Group groupDevice) {
            if (groupDevice.getMode() != null) {
                int modePosition = General.getModePosition(groupDevice.getMode());
                switch (groupDevice.getMode()) {
                    case 34:
                        discreteModeGroupIv.setImageResource(R.drawable.ic_hot_grey);
                        break;
                    case 51:
                        discreteModeGroupIv.setImageResource(R.drawable.ic_auto_grey);
                        break;
                    case 68:
                        discreteModeGroupIv.setImageResource(R.drawable.ic_fan_grey);
                        break;
                    case 85:
                        discreteModeGroupIv.setImageResource(R.drawable.ic_dry_grey);
                        break;
                    default:
                        discreteModeGroupIv.setImageResource(R.drawable.ic_cold_grey);
                        break;
                }

                setIconColorByMode(groupDevice,discreteModeGroupIv);

                // Same press-to-edit swap as the set point, with the mode icon as the summary
                // view.
                discreteModeGroupIv.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        isModeChanged = true;
                        listener.scrollingStateListener(false);
                        discreteModeGroupIv.setVisibility(View.INVISIBLE);
                        discreteDeviceModeIcon.setVisibility(View.VISIBLE);
                    }
                    return false;
                });

                discreteDeviceModeIcon.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        discreteModeGroupIv.setVisibility(View.VISIBLE);
                        discreteDeviceModeIcon.setVisibility(View.INVISIBLE);
                    }
                    return false;
                });

                final List<DeviceStatusDto> list = General.getModeIcon();
                modeAdapter.setData(list);
                // The wheel starts at the index that General.getModePosition gives for the current
                // mode code.
                discreteDeviceModeIcon.moveToPosition(modePosition);
                RecyclerView.OnItemTouchListener recyclerTouchListener = General.touchEvent();
                if (modeTouchListener != null) {
                    discreteDeviceModeIcon.removeOnItemTouchListener(modeTouchListener);
                }
                modeTouchListener = recyclerTouchListener;
                discreteDeviceModeIcon.addOnItemTouchListener(recyclerTouchListener);
                discreteDeviceModeIcon.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItemPosition = modeLinearLayoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition > -1) {
                            DeviceStatusDto deviceStatusDto = General.getModeIcon().get(firstVisibleItemPosition);
                            // The new mode code comes from General.getMode for the settled index,
                            // while the icon comes from the list entry at that same index.
                            int groupMode = General.getMode(firstVisibleItemPosition);
                            discreteModeGroupIv.setImageResource(deviceStatusDto.getIcon());

                            // On a real change, the new mode recolors the set point text, the fan
                            // text and both icons before the request, so the row reflects the mode
                            // at once.
                            if (groupDevice != null && (groupDevice.getMode() != groupMode) && isModeChanged) {
                                isModeChanged = false;
                                groupDevice.setOnoff(0x55);
                                groupDevice.setMode(groupMode);
                                setTextViewColorByMode(groupDevice, discretePointGroupTv);
                                setTextViewColorByMode(groupDevice, discreteFanGroupTv);
                                setIconColorByMode(groupDevice,discreteFanGroupIv);
                                setIconColorByMode(groupDevice,discreteModeGroupIv);
                                StarTouchApplication.instance().statusGroupMap.put(groupDevice.getId(), groupDevice);
                                GroupModeTask groupModeTask = new GroupModeTask(groupListener);
                                groupModeTask.setChangedGroupMode(groupDevice);
                            }
                        }
                    }
                });

            }
        }

        /**
         * ON sets onoff to 0x37 and returns true; OFF sets -86 and returns false. Any other string
         * leaves onoff alone and returns false, which is then sent as off.
         */
        private boolean powerOnOf(Group groupDevice, String onOff) {
            switch (onOff) {
                case "ON":
                    groupDevice.setOnoff(0x37);
                    return true;
                case "OFF":
                    groupDevice.setOnoff(-86);
                    return false;
            }
            return false;
        }

        /**
         * The onoff change is applied and stored in statusGroupMap before the request goes out.
         * The request sends groupId, and on as the text true or false.
         */
        private void powerOnOffDevices(Group groupDevice, String onOff) {
            // Kept so that the error handler can put the old value back.
            Integer previousOnoff = groupDevice.getOnoff();
            boolean b = powerOnOf(groupDevice, onOff);
            StarTouchApplication.instance().statusGroupMap.put(groupDevice.getId(), groupDevice);
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("groupId", String.valueOf(groupDevice.getId()));
            urlParams.put("on", String.valueOf(b));
            PostRequest postRequest = new PostRequest("/group/switchGroup", urlParams, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    // Result 0 replaces the pressed button's label with a done icon and -72
                    // replaces it with an error icon; any other result only shows a failure toast.
                    // None of these results roll back the new onoff. A response without an integer
                    // result is logged and leaves the row unchanged.
                    switch (result) {
                        case 0:
                            if (b) {
                                tvOn.setVisibility(View.INVISIBLE);
                                icGroupErrorOn.setVisibility(View.VISIBLE);
                                icGroupErrorOn.setImageResource(R.drawable.ic_done);
                            } else {
                                tvOff.setVisibility(View.INVISIBLE);
                                icGroupErrorOff.setVisibility(View.VISIBLE);
                                icGroupErrorOff.setImageResource(R.drawable.ic_done);
                            }
                            // After 3000 ms the done icon is set to GONE and the label returns.
                            new Handler().postDelayed(() -> {
                                if (b) {
                                    icGroupErrorOn.setVisibility(View.GONE);
                                    tvOn.setVisibility(View.VISIBLE);
                                } else {
                                    icGroupErrorOff.setVisibility(View.GONE);
                                    tvOff.setVisibility(View.VISIBLE);
                                }
                            }, 3000);

                            break;
                        case -72:
                            if (b) {
                                tvOn.setVisibility(View.INVISIBLE);
                                icGroupErrorOn.setVisibility(View.VISIBLE);
                            } else {
                                tvOff.setVisibility(View.INVISIBLE);
                                icGroupErrorOff.setVisibility(View.VISIBLE);
                            }

                            // The true or false value of b selects the on or off icon to decorate.
                            setIcGroupErrorByClock(b);

                            // The error icon becomes INVISIBLE here, where the success path uses
                            // GONE, so it keeps its layout space.
                            new Handler().postDelayed(() -> {
                                if (b) {
                                    icGroupErrorOn.setVisibility(View.INVISIBLE);
                                    tvOn.setVisibility(View.VISIBLE);
                                } else {
                                    icGroupErrorOff.setVisibility(View.INVISIBLE);
                                    tvOff.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                            break;
                        default:
                            Notify.toast(context.getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                            break;
                    }
                } catch (JSONException e) {
                    LogUtils.e("control group device onoff: " + response, e);
                }
            }, error -> {
                // A failed request restores the previous onoff in the Group and in the shared map,
                // then shows a failure toast.
                groupDevice.setOnoff(previousOnoff);
                StarTouchApplication.instance().statusGroupMap.put(groupDevice.getId(), groupDevice);
                Notify.toast(context.getString(R.string.operation_failure), Toast.LENGTH_SHORT);

            });
            // Nothing is sent until the request is queued here.
            StarTouchApplication.instance().add2RequestQueue(postRequest);
        }


        /**
         * The fan, mode and temperature callbacks all decorate the on button side, whatever the
         * group's switch state is. Result 0 shows done and -72 shows an error icon, each for three
         * seconds; other results show a failure toast, and unparsable responses are logged.
         */
        @Override
        public void setChangedGroupFan(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("result");
                switch (result) {
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);

                        break;
                    default:
                        Notify.toast(context.getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }

        @Override
        public void setChangedGroupMode(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("result");
                switch (result) {
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);

                        break;
                    default:
                        Notify.toast(context.getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }

        @Override
        public void setChangedGroupTemp(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int result = jsonObject.getInt("result");
                switch (result) {
                    // -73 is ignored with no icon and no toast; in the fan and mode callbacks it
                    // would fall through to the failure toast.
                    case-73:
                        break;
                    case 0:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        tvOn.setVisibility(View.INVISIBLE);
                        icGroupErrorOn.setImageResource(R.drawable.ic_done);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                    case -72:
                        icGroupErrorOn.setVisibility(View.VISIBLE);
                        setIcGroupErrorByClock(true);
                        tvOn.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(() -> {
                            icGroupErrorOn.setVisibility(View.INVISIBLE);
                            tvOn.setVisibility(View.VISIBLE);
                        }, 3000);

                        break;
                    default:
                        Notify.toast(context.getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e("set group fan: " + response, e);
            }
        }

        /**
         * Colors the text by mode code and, whichever tv is passed, also tints the fan icon. Each
         * color matches two codes, so both 11 and 17 (0x11) give the cold color, and 85 (0x55)
         * gives the dry color. A null mode, or a code not listed such as 0, leaves the colors
         * unchanged.
         */
        private void setTextViewColorByMode(Group group, TextView tv) {
            if (group.getMode() != null) {
                switch (group.getMode()) {
                    case 34:
                    case 0x16:
                        tv.setTextColor(context.getResources().getColor(R.color.hot_color));
                        discreteFanGroupIv.setColorFilter(context.getResources().getColor(R.color.hot_color));
                        break;
                    case 11:
                    case 0x11:
                        tv.setTextColor(context.getResources().getColor(R.color.cold_color));
                       discreteFanGroupIv.setColorFilter(context.getResources().getColor(R.color.cold_color));

                        break;
                    case 55:
                    case 0x55:
                        tv.setTextColor(context.getResources().getColor(R.color.dry_color));
                       discreteFanGroupIv.setColorFilter(context.getResources().getColor(R.color.dry_color));

                        break;
                    case 51:
                    case 0x21:
                        tv.setTextColor(context.getResources().getColor(R.color.auto_color));
                        discreteFanGroupIv.setColorFilter(context.getResources().getColor(R.color.auto_color));

                        break;
                    case 68:
                    case 0x2c:
                        tv.setTextColor(context.getResources().getColor(R.color.fan_color));
                        discreteFanGroupIv.setColorFilter(context.getResources().getColor(R.color.fan_color));
                        break;
                }
            }
        }

        /**
         * Uses the same mode-to-color table as setTextViewColorByMode, but tints only the given
         * icon.
         */
        private void setIconColorByMode(Group group, ImageView iv) {
            if (group.getMode() != null){

                switch (group.getMode()){
                    case 34:
                    case 0x16:
                        iv.setColorFilter(context.getResources().getColor(R.color.hot_color));
                        break;
                    case 11:
                    case 0x11:
                        iv.setColorFilter(context.getResources().getColor(R.color.cold_color));

                        break;
                    case 55:
                    case 0x55:
                        iv.setColorFilter(context.getResources().getColor(R.color.dry_color));

                        break;
                    case 51:
                    case 0x21:
                        iv.setColorFilter(context.getResources().getColor(R.color.auto_color));
                        break;
                    case 68:
                    case 0x2c:
                        iv.setColorFilter(context.getResources().getColor(R.color.fan_color));
                        break;
                }
            }


        }

        /**
         * When b is true the on icon is changed, otherwise the off icon. General.isLight() chooses
         * the white triangle drawable; otherwise the regular error drawable is used.
         */
        private void setIcGroupErrorByClock(boolean b) {
            if (General.isLight()) {
                if (b)
                    icGroupErrorOn.setImageResource(R.drawable.ic_white_triangle_error);
                 else
                    icGroupErrorOff.setImageResource(R.drawable.ic_white_triangle_error);
            } else {
                if (b)
                    icGroupErrorOn.setImageResource(R.drawable.ic_error);
                 else
                    icGroupErrorOff.setImageResource(R.drawable.ic_error);
            }
        }


    }

    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the old count. An
     * empty or null list sends no notification. The list is emptied in place, so a caller holding
     * the same list sees it empty too.
     */
    public void clear() {
        if (groups != null && groups.size() > 0) {
            int size = groups.size();
            groups.clear();
            notifyItemRangeRemoved(0, size);
        }
    }


    @Override
    public int getItemCount() {
        // Before setData, or after setData(null), the list shows no rows.
        return groups == null ? 0 : groups.size();
    }

    /**
     * Every bind calls initData, which rewires all listeners and rebuilds the wheel adapters for
     * the new Group.
     */
    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        Group items = groups.get(position);
        holder.initData(items);
    }


    /**
     * Callbacks from the rows to whatever owns the list; only groupControlListener must be
     * implemented.
     */
    public interface OnGroupListener {
        void groupControlListener(Group group);

        /**
         * Called with false when a wheel's summary view is pressed and with true when the finger
         * lifts from the wheel; the default implementation ignores both.
         */
        default void scrollingStateListener(Boolean flag) {
        }
    }
}
