/*
 * Confirms deletion of a Timer and on yes reports the timer, together with the position and size
 * given to show, through onDeleteTimerListener. show removes any dialog under the same tag, shows
 * a fresh instance, then copies its arguments into static fields. onViewCreated and the yes
 * handler read those fields later. The show transaction commits afterwards, so the fields are in
 * place first. Border and icon follow the stored light/dark/auto background preference.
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
import com.nornedor.plus.info.model.Timer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DeleteTimerDialog extends DialogFragment {

    /**
     * Static fields shared by every instance, so the most recent show call wins.
     */
    private static onDeleteTimerListener listener;
    private static Timer timer ;
    private static int position ;
    private static int size;

    public static void close(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("DeleteTimerDialog");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    public static DeleteTimerDialog instance() {

        return new DeleteTimerDialog();
    }

    /**
     * Picks styling from deviceBackIs in device_background, defaulting to auto. In auto, 6 <= hour
     * < 18 is light, so 12:00 is light and 18:30 (hour 18) is dark. Unknown values leave the
     * inflated drawables untouched.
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

        // Blocks back presses and outside touches, leaving the two buttons as the only way to
        // close.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(FragmentManager fragmentManager, Timer timer, int position,
                            int size,  onDeleteTimerListener listener) {

        // Dropping a dialog already under the tag means repeated calls replace the confirmation
        // rather than stacking it.
        close(fragmentManager);
        DeleteTimerDialog dialog = instance();
        dialog.show(fragmentManager, "DeleteTimerDialog");
        DeleteTimerDialog.timer = timer;
        DeleteTimerDialog.position = position;
        // size is stored only for the callback; the dialog itself never reads it.
        DeleteTimerDialog.size = size;
        DeleteTimerDialog.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_delete, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the window background lets only the layout's drawable frame the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSomeViewByClock(view);
        TextView tvError = view.findViewById(R.id.tv_delete_msg);
        // The message is a fixed string resource rather than caller text.
        tvError.setText(getString(R.string.delete_timer));

        view.findViewById(R.id.tv_no).setOnClickListener(v -> {
            // dismissAllowingStateLoss does not throw when the host has already saved its state.
            // close then removes any fragment still under the tag.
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
            // Position and size are handed back exactly as given to show, when a listener passed
            // to show is still held.
            if (listener != null) {
                listener.onDeleteTimer(timer, position, size);
            }
        });
    }

    public interface onDeleteTimerListener {

        /**
         * Called at most once per tap of yes, with the values from the latest show call.
         */
        void onDeleteTimer(Timer timer, int position, int size);
    }
}
