/*
 * Asks the user to confirm deleting a group, using a fixed string resource as the message. On yes,
 * it passes the stored GroupWithDeviceDto and position back through onDeleteGroupListener. show
 * closes any dialog under the same tag, shows a new instance and then fills static fields. Because
 * the show transaction commits later, onViewCreated reads them after they are set. Styling follows
 * the same light/dark/auto preference as the other delete dialogs, with auto decided by the
 * current hour.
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
import com.nornedor.plus.info.dto.GroupWithDeviceDto;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DeleteGroupDialog extends DialogFragment {

    /**
     * Shared by all instances, so each show call overwrites the group and listener an earlier call
     * left.
     */
    private static onDeleteGroupListener listener;
    private static GroupWithDeviceDto groupWithDeviceDto;
    private static int position;

    public static void close(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("DeleteGroupDialog");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    public static DeleteGroupDialog instance() {

        return new DeleteGroupDialog();
    }

    /**
     * Auto styling makes hours 6 to 17 light and the others dark: 06:00 is light and 23:15 is
     * dark. A preference value other than auto, dark or light matches no case, so the inflated
     * look stays.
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

        // Non-cancelable, so only tv_no or tv_yes closes the dialog.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(FragmentManager fragmentManager,
                            GroupWithDeviceDto groupWithDeviceDto,
                            onDeleteGroupListener listener) {

        // Clears any earlier instance under the tag before adding a new one, so a second call
        // replaces the dialog rather than stacking another.
        close(fragmentManager);
        DeleteGroupDialog dialog = instance();
        dialog.show(fragmentManager, "DeleteGroupDialog");
        DeleteGroupDialog.groupWithDeviceDto = groupWithDeviceDto;
        DeleteGroupDialog.position = position;
        DeleteGroupDialog.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_delete, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window makes the layout's border drawable the visible frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSomeViewByClock(view);
        TextView tvError = view.findViewById(R.id.tv_delete_msg);
        // Unlike the alert dialog, the message is a fixed resource, not text from the caller.
        tvError.setText(getString(R.string.delete_group));

        view.findViewById(R.id.tv_no).setOnClickListener(v -> {
            // close then removes any fragment still found under the tag. It is called only while a
            // fragment manager is attached.
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
        });
        // Dismisses before calling back, so the listener runs with the dialog already gone. The
        // callback is skipped when no listener passed to show is still held.
        view.findViewById(R.id.tv_yes).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (getFragmentManager() != null) {
                close(getFragmentManager());
            }
            if (listener != null) {
                listener.onDeleteGroup(groupWithDeviceDto, position);
            }
        });
    }

    public interface onDeleteGroupListener {

        /**
         * Receives the group and position held at the moment yes is tapped.
         */
        void onDeleteGroup(GroupWithDeviceDto groupWithDeviceDto, int position);
    }
}
