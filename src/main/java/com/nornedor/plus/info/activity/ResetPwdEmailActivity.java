/*
 * Validates one e-mail when ok is tapped, posts it to /user/requestRecoverPassword and, on result
 * 0, hands over to CheckEmailActivity and closes itself. The ok button is off while the request
 * runs and back on in either callback.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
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
 * Asks for the account e-mail when "forgot password" was tapped with an empty e-mail field, sends
 * the same recover request as FirstLoginActivity and then opens CheckEmailActivity.
 */
public class ResetPwdEmailActivity extends BaseActivity {

    @BindView(R.id.edtEmail)
    EditText edtEmail;

    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_email);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.tv_ok)
    public void sendEmail() {
        String email = edtEmail.getText().toString().trim();
        // Empty is checked before format, so a blank field gets the fill-up message, not the
        // invalid one.
        if (TextUtils.isEmpty(email)) {
            showError(R.string.please_fill_up_email);
            edtEmail.requestFocus();
        } else if (!AirConUtil.validateEmail(email)) {
            showError(R.string.email_not_valid);
            edtEmail.requestFocus();
        } else {
            // Disabled so repeated taps do not send several recover requests.
            tvOk.setEnabled(false);
            requestRecoverPassword(email);
        }
    }

    /**
     * result 0 opens CheckEmailActivity as the "login page" case, 14 means the e-mail is unknown.
     */
    private void requestRecoverPassword(String email) {
        PostRequest request = new PostRequest("/user/requestRecoverPassword",
                new MapBuilder<String, String>().put("email", email).build(), s -> {
            // Re-enabled before parsing; a body that is not JSON is only logged.
            tvOk.setEnabled(true);
            try {
                int result = new JSONObject(s).getInt("result");
                if (result == 0) {
                    Intent intent = new Intent(ResetPwdEmailActivity.this, CheckEmailActivity.class);
                    intent.putExtra("page info", "login page");
                    intent.putExtra("user_email", email);
                    startActivity(intent);
                    // finish() removes this screen, so back from CheckEmailActivity skips it.
                    finish();
                } else if (result == 14) {
                    showError(R.string.email_no_exists);
                }
            } catch (JSONException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }, volleyError -> {
            tvOk.setEnabled(true);
            // Only an exact ServerError or an AuthFailureError shows a dialog; other failures just
            // re-enable ok.
            if (volleyError.getClass().getName().equals(ServerError.class.getName())) {
                showError(R.string.system_error);
            } else if (volleyError instanceof AuthFailureError) {
                showError(R.string.auth_failure);
            }
        });
        app().add2RequestQueue(request);
    }

    private void showError(int resId) {
        // Shows no dialog once the fragment manager is destroyed, since the reply can arrive after
        // the screen is gone.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(resId), "");
        }
    }
}
