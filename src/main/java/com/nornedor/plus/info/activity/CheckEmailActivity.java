/*
 * Shows a confirmation screen after an email is sent, then sends the user on according to the
 * "page info" intent extra. onCreate reads that extra and "user_email", then fills the two text
 * views with either the sign-up or the password-reset wording. The OK button and the back key both
 * use the stored pageInfo to pick the next screen. Any pageInfo other than "sign up page" or
 * "login page" leaves the layout's default texts, and OK then does nothing.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;

public class CheckEmailActivity extends BaseActivity {

    @BindView(R.id.tv_check_email_part_one)
    TextView tvCheckEmailPartOne;
    @BindView(R.id.tv_page_info)
    TextView tvPageInfo;

    /**
     * Starts as an empty string so the equals checks in the click and back handlers can run
     * without a null check when the intent had no "page info" extra.
     */
    private String pageInfo = "";

    /**
     * Forwarded only on the "login page" route, where the reset screen receives it as
     * "user_email".
     */
    private String userEmail;

    @OnClick(R.id.tv_ok)
    public void goToLoginPage() {
        if (pageInfo.equals("sign up page")) {
            startActivity(new Intent(CheckEmailActivity.this, FirstLoginActivity.class));
            finish();
        } else if (pageInfo.equals("login page")) {
            Intent intent = new Intent(CheckEmailActivity.this, ResetPasswordActivity.class);
            intent.putExtra("user_email", userEmail);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the same routing as the OK button follows it.
        super.onBackPressed();
        if (pageInfo.equals("sign up page")) {
            startActivity(new Intent(CheckEmailActivity.this, FirstLoginActivity.class));
            finish();
        } else if (pageInfo.equals("login page")) {
            Intent intent = new Intent(CheckEmailActivity.this, ResetPasswordActivity.class);
            intent.putExtra("user_email", userEmail);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().hasExtra("page info")) {
            pageInfo = getIntent().getStringExtra("page info");
            userEmail = getIntent().getStringExtra("user_email");

            if (pageInfo != null && pageInfo.equals("sign up page")) {
                String checkEmailText = getResources().getString(R.string.please_check_email);

                tvCheckEmailPartOne.setText(checkEmailText);

                tvPageInfo.setText(getResources().getString(R.string.sign_up));
            } else if (pageInfo != null && pageInfo.equals("login page")) {
                String checkEmailText = getResources().getString(R.string.please_check_email_and_code);

                tvCheckEmailPartOne.setText(checkEmailText);

                tvPageInfo.setText(getResources().getString(R.string.reset_password));

            }
        }
    }
}
