/*
 * Shows a non-cancelable yes/no delete confirmation with a caller-supplied message and calls
 * onDeleteAlertListener.onDelete when the user taps yes. show closes any dialog already under the
 * same tag, shows a new one, then stores the listener and message in static fields that
 * onViewCreated reads. The show transaction is committed later, so these fields are set before the
 * view exists. Border and icon follow a stored light/dark/auto preference, with auto choosing by
 * the current hour.
 */
package com.nornedor.plus.info.dialog;

import android.app.Dialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;

import com.nornedor.plus.info.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DeleteAlertDialog extends DialogFragment {

    /**
     * Static, so every instance shares them and each show call replaces what the previous one
     * stored.
     */
    private static onDeleteAlertListener listener;
    private static String error;

    public static void close(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("DeleteAlertDialog");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    public static DeleteAlertDialog instance() {

        return new DeleteAlertDialog();
    }

    /**
     * Reads deviceBackIs from the device_background preferences, defaulting to auto. Auto gives
     * light styling for hours 6 through 17 and dark otherwise: 17:59 gives hour 17 and light,
     * 18:00 gives dark, and 05:30 gives hour 5 and dark. Any other stored value matches no case
     * and leaves the layout as inflated.
     */
    private void setSomeViewByClock(View view){

        ImageView icon = view.findViewById(R.id.ic_alert);
        LinearLayout rootLayout = view.findViewById(R.id.root_layout);
        String backgroundType = getActivity().getSharedPreferences("device_background",
                Context.MODE_PRIVATE).getString("deviceBackIs", "auto");

        switch (backgroundType){

            case "auto":

                Calendar instance = GregorianCalendar.getInstance();
                int hour = instance.get(Calendar.HOUR_OF_DAY);

                if(hour >=6 && hour < 18){

                    rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                    icon.setImageResource(R.drawable.ic_white_circle_error);

                } else {

                    rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                    icon.setImageResource(R.drawable.ic_black_circle_error);
                }

                break;

            case "dark":

                rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                icon.setImageResource(R.drawable.ic_black_circle_error);
                break;

            case "light":

                rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                icon.setImageResource(R.drawable.ic_white_circle_error);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back presses and touches outside cannot dismiss it, so the yes and no buttons are the
        // only ways out.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(FragmentManager fragmentManager, onDeleteAlertListener listener, String error) {

        // Removing an earlier dialog under the same tag means a repeated call replaces the visible
        // confirmation rather than stacking a second one.
        close(fragmentManager);
        DeleteAlertDialog deleteAlertDialog = instance();
        deleteAlertDialog.show(fragmentManager, "DeleteAlertDialog");
        DeleteAlertDialog.listener = listener;
        DeleteAlertDialog.error = error;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_delete, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the layout's own background drawable
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSomeViewByClock(view);
        TextView tvError = view.findViewById(R.id.tv_delete_msg);
        tvError.setText(error);

        view.findViewById(R.id.tv_no).setOnClickListener(v -> {
            // After dismissing, close removes whatever fragment is still registered under the tag.
            // It runs only while a fragment manager is attached.
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
        });
        view.findViewById(R.id.tv_yes).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
            // Runs after dismissal when a listener passed to show is still held.
            if (listener != null) {
                listener.onDelete();
            }
        });

    }

    public interface onDeleteAlertListener {

        void onDelete();
    }
}
