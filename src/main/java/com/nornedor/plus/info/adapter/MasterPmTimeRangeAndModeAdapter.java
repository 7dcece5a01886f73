/*
 * Shows a list of strings in a RecyclerView, one text row per string inflated from
 * item_set_point_info_th. The adapter keeps the caller's list by reference. getItemCount reads it,
 * and onBindViewHolder hands each string to the holder's initData. setData rewrites the list's
 * contents in place and then asks for a full redraw.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;

import java.util.List;

public class MasterPmTimeRangeAndModeAdapter extends RecyclerView.Adapter<MasterPmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder> {

    private Context context;
    private List<String> list;

    public MasterPmTimeRangeAndModeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(PmTimeRangeAndModeHolder viewHolder, int i) {
        viewHolder.initData(list.get(i));
    }

    @Override
    public PmTimeRangeAndModeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PmTimeRangeAndModeHolder(LayoutInflater.from(context).inflate(R.layout.item_set_point_info_th, viewGroup, false));
    }

    public void setData(List<String> list) {
        // Clearing and refilling the same list object keeps the caller's reference in step, but it
        // needs a non-null list, and passing that very list empties it before the copy.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class PmTimeRangeAndModeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_pm_time_range_mode)
        TextView tvPmTimeRangeMode;
        public PmTimeRangeAndModeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void initData(String date) {
            tvPmTimeRangeMode.setText(date);
        }

    }
}
