package com.nornedor.plus.info.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.util.AirConUtil;

/**
 * Shown by HomePageActivity when the admin lock is on. The account password stored at login
 * unlocks the menu: "password_correct" makes HomePageActivity open it once in onStart, and
 * "remember_me" skips this screen from then on.
 */
public class AdminLockActivity extends BaseActivity {

    private boolean isVisiblePassword = false;

    @BindView(R.id.password_login_et)
    EditText edtPassword;

    @BindView(R.id.login_psw_visible_iv)
    ImageView imgPasswordVisible;

    @BindView(R.id.remember_me_cb)
    CheckBox cbRememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_lock);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.login_psw_visible_iv)
    public void showPassword() {
        if (!isVisiblePassword) {
            imgPasswordVisible.setImageResource(R.drawable.ic_visible);
            isVisiblePassword = true;
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            imgPasswordVisible.setImageResource(R.drawable.ic_not_visible);
            isVisiblePassword = false;
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        edtPassword.setSelection(edtPassword.getText().toString().trim().length());
    }

    /**
     * Compares with the password FirstLoginActivity saved under "password" at the last login. It
     * was saved untrimmed, so the typed text is compared untrimmed too.
     */
    @OnClick(R.id.tv_ok)
    public void doUnlock() {
        String password = edtPassword.getText().toString();
        String savedPassword = AirConUtil.pref().getString("password", "");
        if (!password.isEmpty() && password.equals(savedPassword)) {
            SharedPreferences adminLockPreference = getSharedPreferences("admin_lock_preference", MODE_PRIVATE);
            adminLockPreference.edit()
                    .putBoolean("password_correct", true)
                    .putBoolean("remember_me", cbRememberMe.isChecked())
                    .apply();
            finish();
        } else if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.password_incorrect), "");
        }
    }
}
