/*
 * Shows a list of plain strings in a RecyclerView, one item_general_info row per string, inflated
 * with the activity as context. The list reference is kept as given, so the adapter draws whatever
 * that list holds when RecyclerView asks for rows.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;

import java.util.List;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.GeneralHolder> {

    private BaseActivity activity;
    private List<String> list;

    public GeneralAdapter(BaseActivity activity, List<String> generalList) {
        this.activity = activity;
        list = generalList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, which keeps onBindViewHolder from indexing into it.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralHolder holder, int position) {
        holder.initData(list.get(position));
    }

    @NonNull
    @Override
    public GeneralHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_general_info, parent, false);
        return new GeneralHolder(view);
    }

    class GeneralHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_general_info)
        TextView tvGeneralInfo;

        GeneralHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void initData(String s) {
            tvGeneralInfo.setText(s);
        }
    }
}
