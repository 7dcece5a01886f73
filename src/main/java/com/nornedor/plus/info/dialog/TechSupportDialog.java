/*
 * Shows a dialog that cannot be cancelled and reports that a send succeeded. As soon as its view
 * is created, it calls the listener passed to show(). That listener sits in a static field,
 * assigned after the show transaction is queued; onViewCreated reads and clears it, so one show()
 * reaches its listener at most once. The background follows a saved preference or, in auto mode,
 * the hour of day.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nornedor.plus.info.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TechSupportDialog extends DialogFragment {
    /**
     * Static, so it is shared by every instance and stays set until an onViewCreated consumes it.
     */
    private static OnClickTechSupportListener listener;
    public interface OnClickTechSupportListener {
         void onClickSend();
    }

    /**
     * Queues removal of the fragment found under the tag; nothing happens when none is found.
     */
    public static void close(@NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("TechSupportDialog");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    public static TechSupportDialog instance() {
        return new TechSupportDialog();
    }

    private void setSomeViewByClock(View view) {
        String backgroundType = getActivity().getSharedPreferences("device_background", Context.MODE_PRIVATE)
                .getString("deviceBackIs", "auto");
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
                view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                break;
            case 2:
                view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                break;
            case 0:
                int currentHour = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY);

                // Auto mode: local hours 6 to 17 choose the light border, so 09:00 is light and
                // 23:00 is dark.
                if (currentHour >= 6 && currentHour < 18) {
                    view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                } else {
                    view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                }
                break;
        }
    }

    public static void show(@NonNull FragmentManager fm, OnClickTechSupportListener listener) {
        close(fm);
        instance().show(fm, "TechSupportDialog");

        // Set after show() has queued the add, which still comes before onViewCreated because the
        // transaction runs later on the main thread.
        TechSupportDialog.listener = listener;
    }

    // override
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back press and outside touch cannot dismiss it.
        setCancelable(false); // 無法取消

        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's context and attachToRoot false; the dialog hosts the
        // returned view.
        return LayoutInflater.from(getContext()).inflate(R.layout.tech_support_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 設定Dialog背景顏色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 設定view背景顏色
        setSomeViewByClock(view);

        // 顯示訊息
        TextView tvTechSupportOne = view.findViewById(R.id.tech_support_tv_one);
        tvTechSupportOne.setText(getString(R.string.send_successfully));

        // Fires when the view is created, with no user action. The static listener from the last
        // show() is called once and cleared; a view rebuilt after rotation or restore calls its host.
        OnClickTechSupportListener current = listener != null ? listener
                : getActivity() instanceof OnClickTechSupportListener ? (OnClickTechSupportListener) getActivity() : null;
        // Clearing before the call means a show() made from inside the callback installs a fresh
        // listener rather than having it wiped afterwards.
        listener = null;
        if (current != null) {
            current.onClickSend();
        }
    }
}
