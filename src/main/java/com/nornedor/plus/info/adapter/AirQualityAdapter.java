/*
 * Shows one row per air-quality device in a RecyclerView, keeping the devices in an in-memory
 * list. setData appends a device and rebinds every row. setDataSendingFromSocket updates the
 * device with the same MAC in place and rebinds only that row. Each bind hands the row's
 * AirQuality to AirQualityHolder.initData, which shows either the quality level or an offline
 * icon, depending on the connection flag. A device must be added through setData before a socket
 * update can reach it, because an update for an unknown MAC changes nothing.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.model.AirQuality;

import java.util.ArrayList;
import java.util.List;

public class AirQualityAdapter extends RecyclerView.Adapter<AirQualityAdapter.AirQualityHolder> {

    /**
     * Starts empty and only grows through setData. The order of this list is the order of the
     * rows.
     */
    private List<AirQuality> airQualityList = new ArrayList<>();


    @Override
    public int getItemCount() {
        return airQualityList != null ? airQualityList.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull AirQualityHolder holder, int position) {
        AirQuality airQuality = airQualityList.get(position);

        holder.initData(airQuality);
    }

    @NonNull
    @Override
    public AirQualityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so the row gets the right layout params, but not attached
        // (false), because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air_quality, parent, false);
        return new AirQualityHolder(view);
    }

    public static class AirQualityHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.qualityContainer)
        ConstraintLayout qualityContainer;
        @BindView(R.id.isOneContainer)
        RelativeLayout isOneContainer;
        @BindView(R.id.isTwoContainer)
        RelativeLayout isTwoContainer;
        @BindView(R.id.isThreeContainer)
        RelativeLayout isThreeContainer;
        @BindView(R.id.isFourContainer)
        RelativeLayout isFourContainer;
        @BindView(R.id.isFiveContainer)
        RelativeLayout isFiveContainer;
        @BindView(R.id.air_quality_name)
        TextView airQualityName;
        @BindView(R.id.offline_device_iv)
        ImageView offlineDeviceIv;

        public AirQualityHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching view binding. The fields stay null
            // until this runs.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are reused, so each branch must set every view it relies on. The disconnected
         * branch leaves the five level containers as they were, inside the now INVISIBLE parent
         * container.
         */
        public void initData(AirQuality airQuality) {

            airQualityName.setText(airQuality.getDeviceName());

            if (airQuality.getConnect()) {
                qualityContainer.setVisibility(View.VISIBLE);
                offlineDeviceIv.setVisibility(View.INVISIBLE);

                // The level picks which one of the five containers is visible. For example, 3
                // shows isThreeContainer and sets the other four to GONE. A number outside 1 to 5
                // changes none of the five.
                int number = airQuality.getNumber();

                switch (number) {
                    case 1:
                        isOneContainer.setVisibility(View.VISIBLE);
                        isTwoContainer.setVisibility(View.GONE);
                        isThreeContainer.setVisibility(View.GONE);
                        isFourContainer.setVisibility(View.GONE);
                        isFiveContainer.setVisibility(View.GONE);
                        break;
                    case 2:
                        isTwoContainer.setVisibility(View.VISIBLE);
                        isOneContainer.setVisibility(View.GONE);
                        isThreeContainer.setVisibility(View.GONE);
                        isFourContainer.setVisibility(View.GONE);
                        isFiveContainer.setVisibility(View.GONE);
                        break;
                    case 3:
                        isThreeContainer.setVisibility(View.VISIBLE);
                        isOneContainer.setVisibility(View.GONE);
                        isTwoContainer.setVisibility(View.GONE);
                        isFourContainer.setVisibility(View.GONE);
                        isFiveContainer.setVisibility(View.GONE);
                        break;
                    case 4:
                        isFourContainer.setVisibility(View.VISIBLE);
                        isOneContainer.setVisibility(View.GONE);
                        isTwoContainer.setVisibility(View.GONE);
                        isThreeContainer.setVisibility(View.GONE);
                        isFiveContainer.setVisibility(View.GONE);
                        break;
                    case 5:
                        isFiveContainer.setVisibility(View.VISIBLE);
                        isOneContainer.setVisibility(View.GONE);
                        isTwoContainer.setVisibility(View.GONE);
                        isThreeContainer.setVisibility(View.GONE);
                        isFourContainer.setVisibility(View.GONE);
                        break;
                }
            } else {
                // INVISIBLE rather than GONE keeps the container's space in the layout while the
                // offline icon is shown.
                qualityContainer.setVisibility(View.INVISIBLE);
                offlineDeviceIv.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Appends one device to the end of the list, then rebinds every row, not just the new one.
     */
    public void setData(AirQuality airQuality) {
        this.airQualityList.add(airQuality);
        notifyDataSetChanged();
    }

    /**
     * Finds the first stored device whose MAC equals the DTO's and copies the DTO's connection
     * flag, type and level into it. With no matching MAC the list and the rows stay as they were.
     */
    public void setDataSendingFromSocket(AirQualityDto airQualityDto) {

        for (int i = 0; i < airQualityList.size(); i++) {
            AirQuality airQuality2 = airQualityList.get(i);
            if (airQuality2.getMac().equals(airQualityDto.getMac())) {
                airQuality2.setConnect(airQualityDto.isConnect());
                airQuality2.setType(airQualityDto.getType());
                airQuality2.setNumber(airQualityDto.getNumber());

                // Puts the same object back at index i, which was already changed in place above.
                // notifyItemChanged(i) then rebinds only that row.
                airQualityList.set(i, airQuality2);
                notifyItemChanged(i);

                // Stops at the first match, so at most one row is updated per call.
                break;
            }
        }
    }
}
