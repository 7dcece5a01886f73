/*
 * Shows a confirmation dialog that cannot be cancelled and asks whether to reset working hours. A
 * yes tap is passed on to a callback. Callers use the static show(), which queues the removal of
 * any dialog under the same tag before adding a new one and stores the listener on that new
 * instance. Once the view exists, the window is made transparent and setSomeViewByClock picks a
 * dark or light border and alert icon. The choice comes from a saved preference or, in auto mode,
 * from the hour of day.
 */
package com.nornedor.plus.info.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nornedor.plus.info.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ResetWorkingHourDialog extends DialogFragment {
    // variable
    private onResetWorkingHourListener listener;

    // interfaces
    public interface onResetWorkingHourListener {
        /**
         * Called once per yes tap, after the dialog's removal has been queued; the no button never
         * calls it.
         */
        void onResetWorkingHour();
    }

    /**
     * Looks the dialog up by its tag and queues its removal with commit(), which runs later rather
     * than at once; nothing happens when no fragment has that tag.
     */
    public static void close(@NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("ResetWorkingHourDialog");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    public static ResetWorkingHourDialog instance() {
        return new ResetWorkingHourDialog();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setSomeViewByClock(View view) {
        ImageView ic_alert = view.findViewById(R.id.ic_alert);
        LinearLayout root_layout = view.findViewById(R.id.root_layout);

        // Reads the deviceBackIs entry of the private device_background preferences; a missing
        // entry counts as auto.
        SharedPreferences preferences = getActivity().getSharedPreferences("device_background", Context.MODE_PRIVATE);
        String backgroundType = preferences.getString("deviceBackIs", "auto");
        int theme;
        switch (backgroundType) {
            case "auto":
                theme = 0;
                break;
            case "dark":
                theme = 1;
                break;
            case "light":
                theme = 2;
                break;
            default:
                // unknown values leave the background unchanged
                theme = -1;
                break;
        }

        switch (theme) {
            case 1:
                root_layout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                ic_alert.setImageResource(R.drawable.ic_black_circle_error);
                break;
            case 2:
                root_layout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                ic_alert.setImageResource(R.drawable.ic_white_circle_error);
                break;
            case 0:
                int currentHour = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY);

                // Auto mode uses the local clock: hours 6 through 17 get the light border and
                // white icon, so 06:00 and 17:59 are light while 18:00 and 05:59 are dark.
                if (currentHour >= 6 && currentHour < 18) {
                    root_layout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                    ic_alert.setImageResource(R.drawable.ic_white_circle_error);
                } else {
                    root_layout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                    ic_alert.setImageResource(R.drawable.ic_black_circle_error);
                }
                break;
        }
    }

    public static void show(@NonNull FragmentManager fm, onResetWorkingHourListener listener) {
        // Running close() first queues the removal of an older dialog ahead of this add, so one
        // fragment holds the tag once both transactions have executed.
        close(fm);
        ResetWorkingHourDialog dialog = instance();

        // The listener belongs to this instance only. A dialog recreated by the system calls its
        // host activity instead.
        dialog.listener = listener;
        dialog.show(fm, "ResetWorkingHourDialog");
    }

    // overrides
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Turns off dismissal by back press and outside touch, so the dialog closes only through
        // its buttons or close().
        setCancelable(false);

        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        return inflater.inflate(R.layout.activity_reset_working_hour, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 設定Dialog背景顏色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 設定view背景顏色
        setSomeViewByClock(view);

        // message
        TextView tvDeleteMsg = view.findViewById(R.id.tv_delete_msg);
        tvDeleteMsg.setText(getString(R.string.reset_working_hour));

        // no button
        view.findViewById(R.id.tv_no).setOnClickListener(v -> {
            // Allowing state loss lets a tap after the host has saved its state dismiss without
            // throwing; close() then looks the fragment up by tag, guarded because
            // getFragmentManager() is null once the fragment is detached.
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
        });

        // yes button
        view.findViewById(R.id.tv_yes).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }

            // Runs after both dismiss calls have been queued.
            onResetWorkingHourListener target = listener != null ? listener
                    : getActivity() instanceof onResetWorkingHourListener ? (onResetWorkingHourListener) getActivity() : null;
            if (target != null) {
                target.onResetWorkingHour();
            }
        });
    }
}
