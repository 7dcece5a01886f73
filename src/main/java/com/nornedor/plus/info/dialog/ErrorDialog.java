/*
 * Shows a non-cancelable error message with a single OK button. show removes any earlier dialog
 * under the ErrorDialog tag, stores the message in a static field and adds a new instance with a
 * commit that tolerates state loss. onViewCreated later reads the field into tv_error. Styling
 * follows the same stored light/dark/auto preference as the delete dialogs, applied here to a
 * RelativeLayout root.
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
import android.widget.RelativeLayout;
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

public class ErrorDialog extends DialogFragment {

    /**
     * Static and shared by all instances, so the latest show call decides the text any ErrorDialog
     * displays when its view is created.
     */
    private static String error;

    public static void close(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("ErrorDialog");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where plain commit would throw.
            fragmentTransaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    public static ErrorDialog instance() {

        return new ErrorDialog();
    }

    /**
     * With the auto default, hours 6 through 17 select light and the rest select dark: 07:45 is
     * light and 02:00 is dark. Values other than auto, dark and light keep the inflated look.
     */
    private void setSomeViewByClock(View view){

        ImageView icon = view.findViewById(R.id.ic_alert);
        RelativeLayout rootLayout = view.findViewById(R.id.root_layout);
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

        // Only tv_ok can close it; back presses and outside taps are ignored.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(FragmentManager fragmentManager, String msg, String error) {

        try {
            close(fragmentManager);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adds the fragment by transaction instead of DialogFragment.show, so the commit can
            // allow state loss.
            fragmentTransaction.add(instance(), "ErrorDialog");
            // The displayed text comes from msg. It is stored before the commit so the view sees
            // it.
            ErrorDialog.error = msg;
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.error_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window leaves only the layout's background drawable visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSomeViewByClock(view);

        TextView tvError = view.findViewById(R.id.tv_error);
        TextView tvOk = view.findViewById(R.id.tv_ok);

        tvError.setText(error);
        tvOk.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
        });
    }
}
