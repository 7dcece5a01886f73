/*
 * Shows one alert, received as JSON in the "alert" extra. onCreate picks the error icon with
 * General.isLight, parses the extra and fills the views. An alert with a MAC shows as a device
 * error in red with its error number, and one without a MAC shows as a green system message with
 * the icon hidden. OK returns to the alert list for system messages, opens DeviceControlActivity
 * when the MAC is in the app's status map, and otherwise does a plain back. The back button always
 * returns to AlertActivity.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.util.General;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertDetailsActivity extends BaseActivity {

    @BindView(R.id.rel_alert_details_container)
    RelativeLayout relAlertDetailsContainer;
    @BindView(R.id.lay_alert_details_loading)
    LinearLayout layAlertDetailsLoading;
    @BindView(R.id.ic_error)
    ImageView icError;
    @BindView(R.id.img_alert_details_loading)
    ImageView imgAlertDetailsLoading;
    @BindView(R.id.tv_error_header)
    TextView tvErrorHeader;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_heading_of_the_message)
    TextView tvHeadingOfTheMessage;
    @BindView(R.id.tv_message_content)
    TextView tvMessageContent;
    @BindView(R.id.tv_ppm)
    TextView tvPpm;
    @BindView(R.id.tv_device_error_number)
    TextView tvDeviceErrorNumber;
    /**
     * Stays null when the activity starts without an "alert" extra; doOk then falls to the plain
     * back.
     */
    private AlertDto alert;
    /**
     * Formats with the pattern "dd/MM/yyyy HH:mm", and setData replaces the space between date and
     * time with ", ".
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm");


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_ok)
    public void doOk() {
        // A null or empty MAC means a system message, which has no device to control, so OK
        // returns to the alert list.
        if (alert != null && (alert.getMac() == null || alert.getMac().isEmpty())) {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (alert != null && app().statusMap.get(alert.getMac()) != null) {
            Intent intent = new Intent(this, DeviceControlActivity.class);
            intent.putExtra("alert", new Gson().toJson(alert));
            intent.putExtra("from_alert", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_error);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        setErrorImageByClock();
        // Without the extra, the views keep their layout defaults and only the icon set above is
        // changed.
        if (getIntent().hasExtra("alert")) {
            String alertJson = getIntent().getStringExtra("alert");
            alert = new Gson().fromJson(alertJson, AlertDto.class);
            setData();
        }
    }

    private void setErrorImageByClock() {
        // icError may be null here, so the icon is set only when the view was bound.
        if (icError != null)
            if (General.isLight()) {
                icError.setImageResource(R.drawable.ic_white_circle_error);
            } else {
                icError.setImageResource(R.drawable.ic_black_circle_error);
            }
    }

    private void setData() {
        if (alert != null) {
            try {
                // Passes createdDate to Date and formats it. An IllegalArgumentException anywhere
                // in this block is only logged, and views set before the throw keep their new
                // text.
                String date = SDF.format(new Date(alert.getCreatedDate())).replace(" ", ", ");
                tvDate.setText(date);
                // A missing ppm shows as empty text instead of the text "null".
                tvPpm.setText((alert.getPpm() == null) ? "" : alert.getPpm());
                tvHeadingOfTheMessage.setText(alert.getNameOrHeader());

                // A non-empty MAC marks a device alert, and only that case shows the error number
                // line.
                if (alert.getMac() != null && !alert.getMac().isEmpty()) {
                    tvHeadingOfTheMessage.setTextColor(getResources().getColor(R.color.custom_red));
                    String error_number = getString(R.string.err_num) + " " + alert.getErrorNumber();
                    tvDeviceErrorNumber.setText(error_number);
                } else {

                    tvErrorHeader.setText(R.string.system_message);
                    tvErrorHeader.setTextColor(getResources().getColor(R.color.green));
                    tvHeadingOfTheMessage.setTextColor(getResources().getColor(R.color.green));
                    // INVISIBLE keeps the icon's space, while GONE removes the error number row
                    // from the layout.
                    icError.setVisibility(View.INVISIBLE);
                    tvDeviceErrorNumber.setVisibility(View.GONE);
                }
                tvMessageContent.setText(alert.getContentOrBody());

            } catch (IllegalArgumentException ex) {
                Log.i("air", "setData: " + ex.getMessage());

            }
        }
    }

    @OnClick(R.id.tv_tech_support)
    public void goTechSupport() {
        // Tech support opens on top of this screen, without finishing it.
        startActivity(new Intent(this, TechSupportActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
