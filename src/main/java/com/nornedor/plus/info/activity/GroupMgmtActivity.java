/*
 * Shows the user's device groups in a reorderable list and lets the user edit, delete, add and
 * reorder them. Each onStart builds a new GroupTask, whose callback setGroupData picks between the
 * list and one of two empty messages. Editing opens GroupSetupActivity with the group as JSON
 * under "device item"; adding opens it with no extra. Deleting goes through DeleteGroupDialog and
 * then a POST to /group/remove, and the row is dropped only when the server answers result 0.
 * Reordering posts the new id order to /group/order, and every dialog is shown only while the
 * fragment manager is not destroyed.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.GroupSortableAdapter;
import com.nornedor.plus.info.dialog.DeleteGroupDialog;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.GroupDto;
import com.nornedor.plus.info.dto.GroupWithDeviceDto;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.GroupTask;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.view.DynamicListViewForGroup;
import com.android.volley.ServerError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMgmtActivity
        extends BaseActivity
        implements GroupSortableAdapter.OnGroupEditListener, DeleteGroupDialog.onDeleteGroupListener,
        DynamicListViewForGroup.OnReorderListener, GroupTask.GetGroupListener, ErrorListener {

    @BindView(R.id.rec_group_list)
    DynamicListViewForGroup groupLv;
    @BindView(R.id.tv_empty_group_info)
    TextView tvEmptyGroupInfo;
    /**
     * Starts empty; filled by setGroupData, shrunk by removeGroup, and read from top to bottom by
     * onReorder to build the id order.
     */
    private GroupSortableAdapter groupSortableAdapter;

    /**
     * Replaced on every onStart, cancelled in onStop and disposed in onDestroy, so each return to
     * this screen reloads the groups.
     */
    private GroupTask groupTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_mgmt);
        // Must run before any use of groupLv or tvEmptyGroupInfo, because it is what assigns them
        // through the generated binding.
        ButterKnife.bind(this);

        //clear all the listen
        app().clearListener();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The list shows this view by itself whenever its adapter has no rows.
        groupLv.setEmptyView(findViewById(android.R.id.empty));
        groupLv.setReorderListener(this);
        // This activity is both the list's reorder listener and the adapter's edit/delete
        // listener.
        groupSortableAdapter = new GroupSortableAdapter(this, new ArrayList<>(), this);
        groupLv.setAdapter(groupSortableAdapter);
    }

    @Override
    public void setGroupData(GroupDto groupDto) {
        // A null result leaves whatever is shown now unchanged.
        if (groupDto == null) return;

        // Three cases: the account has no devices at all (ask to add a device), it has devices but
        // no groups (empty-group text), or it has groups (show the list).
        if (!groupDto.isHasAnyDevice()) {
            tvEmptyGroupInfo.setText(getResources().getString(R.string.please_add_device_first));
            tvEmptyGroupInfo.setVisibility(View.VISIBLE);
            groupLv.setVisibility(View.GONE);
        } else {
            List<GroupWithDeviceDto> groups = groupDto.getGroupList();
            if (groups.isEmpty()) {
                tvEmptyGroupInfo.setText(getResources().getString(R.string.empty_group));
                tvEmptyGroupInfo.setVisibility(View.VISIBLE);
                groupLv.setVisibility(View.GONE);
            } else {
                groupSortableAdapter.setData(groups);
                tvEmptyGroupInfo.setVisibility(View.GONE);
                groupLv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSetup(GroupWithDeviceDto placeholder) {
        if (placeholder == null) return;

        // The key "device item" is the one GroupSetupActivity checks to decide it is editing
        // rather than creating.
        Intent intent = new Intent(GroupMgmtActivity.this, GroupSetupActivity.class);
        Gson gson = new Gson();
        intent.putExtra("device item", gson.toJson(placeholder));
        startActivity(intent);
    }

    @Override
    public void onOpenDeleteGroup(GroupWithDeviceDto deviceItem) {
        if (deviceItem != null) {
            // When the fragment manager is already destroyed the tap is dropped and no dialog
            // opens.
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
                DeleteGroupDialog.show(getSupportFragmentManager(), deviceItem, this);
        }
    }

    @Override
    public void onDeleteGroup(GroupWithDeviceDto deviceItem, int position) {
        if (deviceItem != null) {
            // The dialog's confirmation only starts the server request; the row stays until the
            // server confirms.
            removeGroup(deviceItem);

        }
    }

    private void removeGroup(GroupWithDeviceDto deviceItem) {
        if (deviceItem == null) return;

        Map<String, String> params = new HashMap<>();
        // The server is given the group's id as a decimal string, for example id 12 becomes "12".
        params.put("groupId", String.valueOf(deviceItem.getGroup().getId()));
        PostRequest request = new PostRequest("/group/remove",
                params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                int result = json.getInt("result");
                // Result 0 is success: the row is removed, the empty-group text comes back if that
                // was the last row, and the group's entry leaves the app-wide statusGroupMap.
                if (result == 0) {
                    groupSortableAdapter.remove(deviceItem);
                    if (groupSortableAdapter.isEmpty()) {
                        tvEmptyGroupInfo.setText(getResources().getString(R.string.empty_group));
                        tvEmptyGroupInfo.setVisibility(View.VISIBLE);
                        groupLv.setVisibility(View.GONE);
                    }

                    app().statusGroupMap.remove(deviceItem.getGroup().getId());
                } else {
                    // Any non-zero result keeps the row and only toasts and logs the raw response.
                    Notify.toast(getString(R.string.delete_failed), Toast.LENGTH_SHORT);
                    LogUtils.e(String.format("remove group failure! %s", json));
                }
            } catch (JSONException e) {
                // A body that is not JSON or lacks "result" is only logged; the list is left as it
                // was.
                LogUtils.e("remote group " + e.getMessage());
            }
        }, error -> {
            // Only an exact ServerError shows the system-error dialog, because subclasses do not
            // match a class-name comparison. Other Volley errors show the server-error dialog.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }
            } else {
                serverError();
            }
        });
        app().add2RequestQueue(request);
    }

    @Override
    public void onReorder() {

        // update id order
        StringBuilder ids = new StringBuilder();
        // Ids are joined in the adapter's current order with "|"; groups 7, 3, 9 give "7|3|9" once
        // the trailing bar is cut below.
        for (int i = 0; i < groupSortableAdapter.getCount(); i++) {
            ids.append(groupSortableAdapter.getItem(i).getGroup().getId());
            ids.append("|");
        }

        if (ids.length() > 0)
            ids.deleteCharAt(ids.length() - 1);

        // With no rows the string stays empty, so no request is sent.
        if (ids.length() == 0)
            return;

        PostRequest request = new PostRequest(
                "/group/order",
                new MapBuilder<String, String>().put("ids", ids.toString()).build(),
                response -> LogUtils.i("id order:: " + response),
                error -> {
                    // Same exact-class check as in removeGroup: a plain ServerError gives the
                    // system-error dialog, anything else the server-error dialog.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                        }
                    } else {
                        serverError();
                    }
                });

        app().add2RequestQueue(request);
    }

    @Override
    protected void onStart() {
        super.onStart();

        groupTask = new GroupTask(this, this);
        groupTask.setGroups();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (groupTask != null)
            groupTask.cancel();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the list keeps no callback into this activity once it
        // is gone.
        groupLv.setReorderListener(null);
        super.onDestroy();
        if (groupTask != null)
            groupTask.dispose();
    }

    @Override
    public void serverError() {
        // Also reached from the Volley error branches above for every error that is not exactly
        // ServerError.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.server_error), "");
        }
    }

    @OnClick(R.id.go_back)
    public void goBack() {
        // Bound to the go_back view by the generated binding; it behaves like the system back key.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void addGroup(View view) {
        // Disapear the group empty info
        new Handler().postDelayed(() -> tvEmptyGroupInfo.setVisibility(View.GONE), 1500);
        startActivity(new Intent(this, GroupSetupActivity.class));
    }
}
