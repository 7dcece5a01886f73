/*
 * Shows a sign-out confirmation that cannot be cancelled. Its yes button queues a logout request
 * and then notifies a listener without waiting for the reply. Static fields keep the listener and
 * the dialog that owns it. show() sets them after the dialog is added, and onDestroy clears them
 * only when the destroyed instance is still the owner. The background follows a saved preference
 * or, in auto mode, the hour of day, and the no button only dismisses.
 */
package com.nornedor.plus.info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nornedor.plus.info.EmptyVolleyListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SignOutConfirmDialog extends DialogFragment {
    /**
     * Static, so it is shared across instances; it holds the last show() argument until the owning
     * instance is destroyed.
     */
    private static OnSignOutListener listener;
    /**
     * Records which instance the static listener belongs to, so destroying a replaced dialog does
     * not wipe a newer listener.
     */
    private static SignOutConfirmDialog owner;

    public interface OnSignOutListener {
        void onSignOut();
    }

    public static void close(@NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("SignOutConfirmDialog");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    public static SignOutConfirmDialog instance() {
        return new SignOutConfirmDialog();
    }

    private void setSomeViewByClock(View view) {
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
                view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                break;
            case 2:
                view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                break;
            case 0:
                int currentHour = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY);

                // Auto mode: hours 6 to 17 of the local clock give the light border, so 12:00 is
                // light and 20:00 is dark.
                if (currentHour >= 6 && currentHour < 18) {
                    view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_light));
                } else {
                    view.setBackground(view.getResources().getDrawable(R.drawable.error_dialog_border_dark));
                }
                break;
        }
    }

    public static void show(@NonNull FragmentManager fm, OnSignOutListener listener) {
        close(fm);
        SignOutConfirmDialog dialog = instance();
        dialog.show(fm, "SignOutConfirmDialog");

        // Assigned after dialog.show(), whose transaction is committed rather than run at once, so
        // the fields are set before the user can tap a button.
        SignOutConfirmDialog.listener = listener;
        owner = dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Example: show() is called twice, and close() removes the first dialog. That dialog's
        // onDestroy runs after owner already points at the second, so the check fails and the
        // second dialog keeps its listener.
        if (owner == this) {
            owner = null;
            listener = null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back press and outside touch do nothing, so only the buttons or close() end the dialog.
        setCancelable(false); // 無法取消

        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sign_out_confirm, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 設定Dialog背景顏色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 設定view背景顏色
        setSomeViewByClock(view);

        // 取消按鈕
        view.findViewById(R.id.tv_no).setOnClickListener(v -> dismissAllowingStateLoss());

        // 確定按鈕
        view.findViewById(R.id.tv_yes).setOnClickListener(v -> {
            // A successful response clears the stored cookies through
            // CookieStringRequest.removeCookies(); errors are handed to
            // EmptyVolleyListener.INSTANCE.
            GetRequest request = new GetRequest("/logout",
                    str -> CookieStringRequest.removeCookies(), EmptyVolleyListener.INSTANCE) {
                @NonNull
                @Override
                public RetryPolicy getRetryPolicy() {
                    // 設置請求超時為 2 秒，不做重試
                    return new DefaultRetryPolicy(2000, -1, 1f);
                }
            };

            // The request is only queued here; the code after it runs straight away, before any
            // response arrives.
            StarTouchApplication.instance().add2RequestQueue(request);

            // Fires as soon as the request is queued, without waiting for the logout response. The
            // yes button does not dismiss this dialog itself.
            // A dialog rebuilt after rotation or restore has no listener from show(); it calls its host.
            OnSignOutListener target = listener != null ? listener
                    : getActivity() instanceof OnSignOutListener ? (OnSignOutListener) getActivity() : null;
            if (target != null) {
                target.onSignOut();
            }
        });
    }
}
