/*
 * Shows either the device-error or the network-error screen, chosen by whether the "device error"
 * extra equals "deviceError", and offers retry, support and return paths. OK and Retry both start
 * AddDeviceActivity again and close this screen. The support link opens TechSupportActivity on top
 * of this screen. Back, from either the key or the back view, returns to HomePageActivity.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.util.General;

public class DeviceErrorActivity extends BaseActivity {

    @BindView(R.id.ic_error)
    ImageView icError;

    private void goToMainPage() {
        Intent intent = new Intent(DeviceErrorActivity.this, HomePageActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomePageActivity in the
        // task instead of stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Optional
    @OnClick(2131362180)
    public void doBack() {
        goToMainPage();
    }

    @Optional
    @OnClick(R.id.tv_ok)
    public void doOk() {
        Intent intent = new Intent(DeviceErrorActivity.this, AddDeviceActivity.class);
        startActivity(intent);
        finish();
    }

    @Optional
    @OnClick(R.id.tv_retry)
    public void doRetry() {
        Intent intent = new Intent(DeviceErrorActivity.this, AddDeviceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Not optional, so this view must be present in both layouts or binding throws; this screen
     * stays open beneath the support page.
     */
    @OnClick(2131362776)
    public void goToTechSupportPage() {
        Intent intent = new Intent(DeviceErrorActivity.this, TechSupportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goToMainPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String deviceError = getIntent().getStringExtra("device error");
        if (deviceError != null && deviceError.equals("deviceError")) {
            setContentView(R.layout.activity_device_error);
        } else {
            setContentView(R.layout.activity_network_error);
        }
        ButterKnife.bind(this);
        setSomeViewByClock();
    }

    /**
     * Only the light case changes the icon; otherwise the icon from the inflated layout stays.
     */
    protected void setSomeViewByClock() {
        if (General.isLight()) {
            icError.setImageResource(R.drawable.ic_white_circle_error);
        }
    }
}
