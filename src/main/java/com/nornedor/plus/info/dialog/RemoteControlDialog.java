/*
 * Shows a non-cancelable dialog with one OK button; tapping it dismisses the dialog and then calls
 * RemoteControlOkListener.doOk. show closes any dialog under the same tag and sets the listener on
 * the new instance before showing it. The click handler reads that listener later. The light or
 * dark border comes from General.isLight rather than from stored preferences or the clock.
 */
package com.nornedor.plus.info.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.util.General;

/**
 * Non-cancelable single-button dialog. Each shown instance holds the listener passed to show.
 */
public class RemoteControlDialog extends DialogFragment {

    /**
     * Kept on the instance only. A copy the system recreates through the no-argument constructor
     * starts with null, so OK then just dismisses.
     */
    private RemoteControlOkListener listener;

    public static void close(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("RemoteControlDialog");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    public static RemoteControlDialog instance() {

        return new RemoteControlDialog();
    }

    private static void setSomeViewByClock(View view){

        RelativeLayout rootLayout = view.findViewById(R.id.root_layout);

        // Only the root layout's border is styled here; there is no icon to set.
        if(General.isLight())
            rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
        else
            rootLayout.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(FragmentManager fragmentManager, RemoteControlOkListener listener) {

        close(fragmentManager);
        RemoteControlDialog dialog = instance();
        // Set before show, so the listener is in place before any view or click exists.
        dialog.listener = listener;
        dialog.show(fragmentManager, "RemoteControlDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_remote_control, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSomeViewByClock(view);

        TextView tvOk = view.findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(v -> {
            dismissAllowingStateLoss();

            // doOk runs only inside this check, so it is skipped when the fragment is no longer
            // attached to a manager.
            if (getFragmentManager() != null) {
                close(getFragmentManager());
                if (listener != null) {
                    listener.doOk();
                }
            }
        });
    }

    public interface RemoteControlOkListener{

        /**
         * Invoked after the dismiss has been requested, not before.
         */
        void doOk();
    }
}
