/*
 * Creates a new group or edits an existing one by choosing a name and the devices that belong to
 * it. When started with the "device item" extra, the JSON is decoded into groupWithDeviceDto, the
 * name field is prefilled, and the decoded group is also handed to the device adapter; without the
 * extra groupWithDeviceDto stays null and a new group is made. A DeviceTask loads devices into the
 * adapter through onSetAcAndSwList. saveGroup checks for a non-blank name and at least one
 * selected device, then posts the name, the id when editing, and the selected MACs to
 * /group/device. Result 0 closes the screen, and -25 reports a duplicate name.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.AirConDeviceCheckAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.GroupWithDeviceDto;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.DeviceTask;
import com.nornedor.plus.info.task.onSetDeviceListListener;
import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.ServerError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetupActivity
        extends BaseActivity
        implements onSetDeviceListListener, ErrorListener {
    @BindView(R.id.device_list_view)
    RecyclerView deviceLv;
    @BindView(R.id.group_name)
    EditText edtGroupName;
    @BindView(R.id.tv_save_group)
    TextView tvSaveGroup;

    private AirConDeviceCheckAdapter adapter;

    private DeviceTask deviceTask;
    /**
     * Cached once in onCreate and used by every dialog in this screen, each guarded by the
     * isDestroyed check.
     */
    private FragmentManager supportFragmentManager;
    /**
     * Null when creating a group; when editing it supplies the prefilled name and the id sent on
     * save.
     */
    private GroupWithDeviceDto groupWithDeviceDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_setup);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviceLv.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) deviceLv.getItemAnimator()).setSupportsChangeAnimations(false);
        deviceLv.setHasFixedSize(true);

        supportFragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        // Only the edit path in GroupMgmtActivity puts this extra; its add path starts this screen
        // without it.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("device item")) {
            String value = getIntent().getStringExtra("device item");
            Gson gson = new Gson();

            groupWithDeviceDto = gson.fromJson(value, GroupWithDeviceDto.class);
            edtGroupName.setText(groupWithDeviceDto.getGroup().getName());

        }

        // groupWithDeviceDto is null here when a new group is being created.
        adapter = new AirConDeviceCheckAdapter(getApplicationContext(), new ArrayList<>(), groupWithDeviceDto);
        deviceLv.setAdapter(adapter);

        deviceTask = new DeviceTask(this, this, this);
        // The devices come back asynchronously through onSetAcAndSwList.
        deviceTask.setDevices(null, "part");

    }

    @Override
    public void onSetAcAndSwList(List<AirConDevice> deviceList) {
        // A null or empty list leaves the adapter untouched.
        if (deviceList != null && !deviceList.isEmpty()) {
            adapter.addAll(deviceList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (deviceTask != null)
            deviceTask.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceTask != null)
            deviceTask.dispose();
    }

    @Override
    public void serverError() {
        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.server_error), "");
        }
    }

    @OnClick(R.id.tv_save_group)
    public void saveGroup(View view) {
        // A name that is empty or only spaces puts focus on the field and sends nothing.
        if (TextUtils.isEmpty(edtGroupName.getText().toString().trim())) {
            edtGroupName.requestFocus();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("groupName", edtGroupName.getText().toString().trim());
        // The id is added only when editing an existing group.
        if (groupWithDeviceDto != null)
            params.put("id", String.valueOf(groupWithDeviceDto.getGroup().getId()));

        List<String> macs = new ArrayList<>();

        // Only devices flagged as belonging to the group contribute their MAC.
        adapter.getDevices().forEach(dvc -> {
            if (dvc.isBelongsToGroup()) {
                macs.add(dvc.getMac());
            }
        });

        // At least one device must be chosen, or a dialog asks for a selection and nothing is
        // sent.
        if (macs.isEmpty()) {
            if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager,
                        getResources().getString(R.string.please_select_devices), "");
            }
            return;
        }

        // MACs are joined with "|", so two picked devices "A" and "B" are sent as "A|B".
        params.put("macs", TextUtils.join("|", macs));

        // Save stays disabled for 2 seconds whether or not the reply has arrived, so quick repeat
        // taps cannot send the same request twice.
        tvSaveGroup.setEnabled(false);
        new Handler().postDelayed(() -> tvSaveGroup.setEnabled(true), 2000);
        Log.i("saveGroup", "saveGroup: ");

        PostRequest request = new PostRequest(
                "/group/device",
                params,
                response -> {
                    try {
                        int result = new JSONObject(response).getInt("result");
                        switch (result) {
                            case 0:
                                // Returning to GroupMgmtActivity lets its onStart reload the
                                // groups, including this one.
                                onBackPressed();
                                break;
                            // Any result other than 0 or -25 is ignored without a message.
                            case -25:
                                // name exists
                                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed())
                                    ErrorDialog.show(supportFragmentManager,
                                            getResources().getString(R.string.group_name_exists), "");

                                edtGroupName.requestFocus();
                                break;
                        }
                    } catch (JSONException e) {
                        LogUtils.e(String.format("save group error! %s", e.getMessage()));
                    }
                },
                error -> {
                    // Only an exact ServerError shows the system-error dialog; every other Volley
                    // error goes to serverError.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                            ErrorDialog.show(supportFragmentManager,
                                    getResources().getString(R.string.system_error), "");
                        }
                    } else {
                        serverError();
                    }
                });

        app().add2RequestQueue(request);
    }
}
