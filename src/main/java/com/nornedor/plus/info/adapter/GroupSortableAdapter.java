/*
 * Backs a list widget with GroupWithDeviceDto rows, showing each group's name and sending taps on
 * the name or the delete icon to an OnGroupEditListener. The list given to the constructor is
 * shared with the ArrayAdapter superclass and kept in groupWithDeviceDtos. As a result, clear,
 * setData and getGroups all work on the very items the widget draws.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.GroupWithDeviceDto;
import com.nornedor.plus.info.util.LogUtils;

import java.util.List;

public class GroupSortableAdapter extends ArrayAdapter<GroupWithDeviceDto> {

    public interface OnGroupEditListener {
        void onSetup(GroupWithDeviceDto groupWithDevices);

        void onOpenDeleteGroup(GroupWithDeviceDto groupWithDevices);
    }

    private List<GroupWithDeviceDto> groupWithDeviceDtos;
    private OnGroupEditListener listener;

    public GroupSortableAdapter(Context context, List<GroupWithDeviceDto> groupWithDevices, OnGroupEditListener listener) {
        super(context, R.layout.layout_list_item_group, groupWithDevices);
        this.groupWithDeviceDtos = groupWithDevices;
        this.listener = listener;
    }

    @Override
    public void clear() {
        if (groupWithDeviceDtos != null && groupWithDeviceDtos.size() > 0) {
            groupWithDeviceDtos.clear();
        }
        notifyDataSetChanged();
    }

    public List<GroupWithDeviceDto> getGroups() {
        return groupWithDeviceDtos;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside 0..count-1 give -1; within range, the id comes from the group, which
        // must not be null here.
        if (position < 0 || position > getCount() - 1) {
            return -1;
        }
        GroupWithDeviceDto item = getItem(position);
        return item.getGroup().getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item_group, parent, false);
        }

        GroupWithDeviceDto item = getItem(position);

        TextView groupNameTv = convertView.findViewById(R.id.group_name_tv);
        ImageView deleteGroupIv = convertView.findViewById(R.id.delete_group_iv);


        // A row whose group is null is drawn blank with its click listeners removed, so a recycled
        // view does not keep callbacks for the group it showed before.
        if (item.getGroup() != null) {
            if (deleteGroupIv != null) {
                deleteGroupIv.setOnClickListener(view ->
                        listener.onOpenDeleteGroup(item));
            }
            if (groupNameTv != null) {
                // A null group name shows as an empty string.
                groupNameTv.setText(item.getGroup().getName() == null ? "" : item.getGroup().getName());
                groupNameTv.setOnClickListener(view -> {
                    listener.onSetup(item);
                });
            }
        } else {
            if (deleteGroupIv != null) {
                deleteGroupIv.setOnClickListener(null);
            }
            if (groupNameTv != null) {
                groupNameTv.setText("");
                groupNameTv.setOnClickListener(null);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        LogUtils.i("calling hasStableIds");
        return false;
    }

    /**
     * Clear and add act on the same list, so passing the list returned by getGroups empties it
     * before anything is copied; list must not be null.
     */
    public void setData(List<GroupWithDeviceDto> list) {
        groupWithDeviceDtos.clear();
        groupWithDeviceDtos.addAll(list);
        notifyDataSetChanged();
    }

}
