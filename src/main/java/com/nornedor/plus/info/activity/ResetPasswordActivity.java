/*
 * Prefills the e-mail from the intent, checks the four inputs in a fixed order when ok is tapped,
 * and posts email, code and password to /user/resetPassword. The ok button is disabled while the
 * request is pending and is enabled again by either callback. On success it shows a toast and
 * returns to FirstLoginActivity with the e-mail attached. Other outcomes leave the user on this
 * screen, with a dialog or, for some errors, with nothing shown.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of "forgot password": takes the code from the recover mail and a new password for
 * the "user_email" extra, sends them to the server and goes back to login.
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Tracks which icon and input type the password field shows; it starts hidden.
     */
    private boolean isVisiblePassword = false;

    @BindView(R.id.edtEmail)
    EditText edtEmail;

    @BindView(R.id.edt_reset_code)
    EditText edtCode;

    @BindView(R.id.edtPassword)
    EditText edtPassword;

    @BindView(R.id.img_password_visible)
    ImageView imgPasswordVisible;

    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        // Without the extra the field stays empty and the user types the address.
        String email = getIntent().getStringExtra("user_email");
        if (email != null) {
            edtEmail.setText(email);
        }
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.img_password_visible)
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
        // Setting the input type can move the cursor, so it is put back at the end; because the
        // trimmed length is used, with "abc  " the cursor lands after c, at 3.
        edtPassword.setSelection(edtPassword.getText().toString().trim().length());
    }

    @OnClick(R.id.tv_ok)
    public void doReset() {
        // All three values are trimmed, so surrounding spaces in the new password are never sent.
        String email = edtEmail.getText().toString().trim();
        String code = edtCode.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        // Checks stop at the first failure, which shows its message and focuses that field.
        if (TextUtils.isEmpty(email)) {
            showError(R.string.please_fill_up_email);
            edtEmail.requestFocus();
        } else if (!AirConUtil.validateEmail(email)) {
            showError(R.string.email_not_valid);
            edtEmail.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            showError(R.string.reset_pwd_fill_up_code);
            edtCode.requestFocus();
        } else if (AirConUtil.validatePassword(password)) {
            showError(R.string.error_password_length);
            edtPassword.requestFocus();
        } else {
            // Disabled so a second tap cannot post a second reset while this one is pending.
            tvOk.setEnabled(false);
            resetPassword(email, code, password);
        }
    }

    /**
     * result 0 means the password was changed; any other result means the code was wrong.
     */
    private void resetPassword(String email, String code, String password) {
        PostRequest request = new PostRequest("/user/resetPassword",
                new MapBuilder<String, String>().put("email", email).put("code", code).put("password", password).build(), s -> {
            // Re-enabled before parsing, so a reply that is not JSON is only logged and the user
            // can try again.
            tvOk.setEnabled(true);
            try {
                int result = new JSONObject(s).getInt("result");
                if (result == 0) {
                    toast(R.string.reset_pwd_success);
                    Intent intent = new Intent(ResetPasswordActivity.this, FirstLoginActivity.class);
                    // CLEAR_TOP closes the screens above an existing FirstLoginActivity, so back
                    // from login does not return into the reset flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("user_email", email);
                    startActivity(intent);
                    finish();
                } else {
                    showError(R.string.reset_pwd_code_incorrect);
                }
            } catch (JSONException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }, volleyError -> {
            tvOk.setEnabled(true);
            if (volleyError.getClass().getName().equals(ServerError.class.getName())) {
                showError(R.string.system_error);
            } else if (volleyError instanceof AuthFailureError) {
                showError(R.string.auth_failure);
            }
        });
        app().add2RequestQueue(request);
    }

    private void showError(int resId) {
        // Skips the dialog when the fragment manager is destroyed, since the callbacks can arrive
        // after the screen is closed.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(resId), "");
        }
    }
}
