/*
 * Drives the login screen: a login tap first asks GetLockedUserTask whether the typed email is
 * locked, setLockedUser clears locks older than three hours, validateCaptcha checks the fields,
 * and loginAndReturnUser posts the credentials. isClickLoginPage is the shared guard that blocks a
 * second submission until a failure, a validation error, a lock or onResume clears it. On success
 * the response's device list is loaded into the application's statusMap and HomePageActivity
 * replaces this screen; after repeated credential failures a lock record is saved. A
 * forgot-password path posts the email and routes on the numeric result. onCreate must set cal and
 * preferences before the async callbacks that read them run.
 */
package com.nornedor.plus.info.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.LockedUser;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.GetDevicesStatusListener;
import com.nornedor.plus.info.task.locked_user.DeleteLockedUserTask;
import com.nornedor.plus.info.task.locked_user.GetLockedUserTask;
import com.nornedor.plus.info.task.locked_user.LockedUserListener;
import com.nornedor.plus.info.task.locked_user.SaveLockedUserTask;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.Notify;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setLockedUser, setDevices and serverError are the callbacks of the implemented listener
 * interfaces, so the background tasks report back into this activity.
 */
public class FirstLoginActivity extends BaseActivity implements LockedUserListener, DeviceControlListener, GetDevicesStatusListener, ErrorListener {

    // flag
    private boolean isVisiblePassword = false;
    /**
     * Set when a login attempt starts and cleared on every path that ends it without leaving the
     * screen, so repeated taps or IME Done presses don't start parallel lock checks and login
     * requests.
     */
    private boolean isClickLoginPage = false;

    /**
     * Starts at 1 and rises on each credential failure; when it reaches 5 (the fourth failure) the
     * account is locked and the count returns to 1. Being an instance field, it restarts whenever
     * the activity is recreated.
     */
    private int clickCount = 1;

    /**
     * The same pattern writes the lock time in the failure handler and parses it back in
     * setLockedUser; a time it can't parse raises ParseException, which leaves the stored lock in
     * force without the three-hour expiry.
     */
    private SimpleDateFormat formatHours = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Created in onCreate before the first GetLockedUserTask runs; setLockedUser reuses it for the
     * lock-expiry arithmetic.
     */
    private Calendar cal;

    @BindView(R.id.email_login_et) EditText edtEmail;
    @BindView(R.id.password_login_et) EditText edtPassword;
    @BindView(R.id.login_psw_visible_iv) ImageView imgPasswordVisible;

    /**
     * The "hide_device" preferences hold a boolean keyed by MAC; true means the device is left out
     * of statusMap.
     */
    private SharedPreferences preferences;


    /**
     * Go to signup page
     */
    @OnClick(R.id.tv_signUp)
    public void GoToSignUpPage() {

        Intent signupIntent = new Intent(FirstLoginActivity.this, SignupActivity.class);
        startActivity(signupIntent);
    }

    /**
     * Go to forget password page
     */
    @OnClick(R.id.tv_forgot_password)
    public void GoToCheckEmailPage() {

            // Trimmed so a whitespace-only field counts as empty and opens the reset-email screen
            // instead of posting.
            onForgotPassword(edtEmail.getText().toString().trim());
    }

    @OnClick(R.id.tv_login)
    public void doLogin() {
        loginFun();

    }

    /**
     * Only the lock check is started here; the login itself continues from setLockedUser once the
     * task reports back.
     */
    private void loginFun(){

        if (!isClickLoginPage) {

            isClickLoginPage = true;

            new GetLockedUserTask(this).execute(edtEmail.getText().toString().trim());

        }
    }

    @Override
    public void setLockedUser(LockedUser user) {

        // A null user means no lock record exists for this email, so the flow goes straight to
        // field validation.
        if (user != null) {

            try {
                Date currentDate = new Date();
                // A missing lock time becomes an unparseable string, so the ParseException path
                // runs and the stored locked flag is used as is.
                Date lockedDate = formatHours.parse(user.getLockedHour() == null ? "no data" : user.getLockedHour());
                cal.setTime(lockedDate);
                // Lock expiry is three hours after the stored time: a lock stamped 12:00:00 is
                // only deleted once currentDate is after 15:00:00.
                cal.add(Calendar.HOUR, 3);


                if (currentDate.after(cal.getTime())) {
                    // unlocked
                    new DeleteLockedUserTask().execute(user.getEmail());
                    // Clearing the flag in memory lets this same call continue to validation
                    // without waiting for the delete task.
                    user.setLocked(false);
                }

            } catch (ParseException e) {
                Log.i("myLog", e.getMessage() == null ? "" : e.getMessage());
            }


                if (!user.isLocked()) {
                    // The flag check stops the lookup fired from onCreate from starting a login on
                    // its own.
                    if (isClickLoginPage) validateCaptcha();

                } else {
                    // A locked user gets the dialog even on the startup check, and the guard is
                    // released so the button works again.
                    isClickLoginPage = false;
                    // Each dialog is shown only while the fragment manager exists and isn't
                    // destroyed, since these callbacks can arrive after the activity has gone
                    // away.
                    if (this.getSupportFragmentManager()!=null && !this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.lock_app), "");
                    }
                }

        } else {
            if(isClickLoginPage) {
                validateCaptcha();
            }
        }
    }

    /**
     * masked password or not
     */
    @OnClick(R.id.login_psw_visible_iv)
    public void showPassword() {

        if (!isVisiblePassword) {
            // show password
            imgPasswordVisible.setImageResource(R.drawable.ic_visible);
            isVisiblePassword = true;
            // 1 is TYPE_CLASS_TEXT, so characters are visible; 129 below adds
            // TYPE_TEXT_VARIATION_PASSWORD (128) to mask them.
            edtPassword.setInputType(1);
        } else {
            //hide password
            imgPasswordVisible.setImageResource(R.drawable.ic_not_visible);
            isVisiblePassword = false;
            edtPassword.setInputType(129);
        }

        // The trimmed length is never more than the text length, so the selection index stays in
        // range; with leading or trailing spaces the cursor lands short of the end.
        edtPassword.setSelection(edtPassword.getText().toString().trim().length());
    }

    private static final String SAFETY_NET_API_SITE_KEY = "YOUR_RECAPTCHA_SITE_KEY";

    private void handleRecaptchaToken(SafetyNetApi.RecaptchaTokenResponse response) {
        Log.d("air", "onSuccess");
        Notify.toast(getResources().getString(R.string.got_recaptcha_token), Toast.LENGTH_SHORT);

        String userResponseToken = response.getTokenResult();
        // An empty token stops here with no login request and no message beyond the earlier toast.
        if (!userResponseToken.isEmpty()) {
            // Send the user response token along with the login request.
            verifyTokenOnServer(userResponseToken);
        }

    }

    private void handleRecaptchaFailure(Exception e) {
        Log.e("logindialog", "invoke recaptcha failed", e);
        if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.got_recaptcha_token_failed), "");
        }
        // ApiException status codes are turned into readable names only for the log.
        if (e instanceof ApiException) {
            // An error occurred when communicating with the
            // reCAPTCHA service. Refer to the status code to
            // handle the error appropriately.
            ApiException apiException = (ApiException) e;
            int statusCode = apiException.getStatusCode();
            Log.d("air", "Error message: " +
                    CommonStatusCodes.getStatusCodeString(statusCode));
        } else {
            // A different, unknown type of error occurred.
            Log.d("air", "Unknown type of error: " + e.getMessage());
        }
    }

    public void verifyTokenOnServer(String captcha) {
        Log.d("air", "Captcha Token" + captcha);
        loginAndReturnUser(edtEmail.getText().toString(), edtPassword.getText().toString(), captcha);

    }

    /**
     * Checks run in order: email present, email format, password; each failure shows one dialog,
     * focuses the offending field and releases the guard.
     */
    public void validateCaptcha() {
        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            if(this.getSupportFragmentManager()!=null && !this.getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.please_fill_up_email), "");
            }
            edtEmail.requestFocus();
            isClickLoginPage = false;
        } else if (!AirConUtil.validateEmail(edtEmail.getText().toString().trim())) {
            if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.email_not_valid), "");
            }
            edtEmail.requestFocus();
            isClickLoginPage = false;
        } else if (AirConUtil.validatePassword(edtPassword.getText().toString().trim())) {
            if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.error_password_length), "");
            }
            edtPassword.requestFocus();
            isClickLoginPage = false;
        } else {
            // An empty captcha is passed, so loginAndReturnUser sends the isDebug parameter
            // instead of a reCAPTCHA response.
            verifyTokenOnServer("");
        }


    }

    public void loginAndReturnUser(String email, String password, String captcha) {

        WifiManager wifiMan = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();

        // deviceId falls back to an empty string when no WifiManager or connection info is
        // available.
        String deviceId = wifiInfo == null ? "" : wifiInfo.getMacAddress();

        SharedPreferences sp = this.getSharedPreferences("FIREBASE_TOKEN", MODE_PRIVATE);
        // Empty when no token has been saved under "FIREBASE_TOKEN"; it is still sent.
        String firebase_token = sp.getString("firebase_token", "");
        boolean isRemember = true;
        String url = "/j_spring_security_check";
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        params.put("remember-me", "" + isRemember);
        params.put("isServer", "false");
        params.put("device-id", deviceId);
        params.put("firebase-token", firebase_token);
        params.put("os_type", "ANDROID");
        // A null or whitespace-only captcha counts as absent.
        if (captcha != null && !captcha.trim().equalsIgnoreCase("")) {
            params.put("g-recaptcha-response", captcha);
        } else {
            params.put("isDebug", "tRue");
        }
        // Saved before the request, so onCreate prefills this email next time even if the login
        // fails.
        AirConUtil.edit().putString("username", email).apply();
        PostRequest request = new PostRequest(url, params, s -> {
            BaseActivity activity = this;
            AirConUtil.edit().putString("username", email).apply();
            AirConUtil.edit().putString("password", password).apply();
            AirConUtil.edit().putBoolean("login_sucess", true).apply();

            // Cleared before loading the new list so devices from an earlier session don't stay in
            // the map.
            StarTouchApplication.instance().statusMap.clear();

            Gson gson = new Gson();
            // The success body is read as a JSON array of DeviceStatusSetPointCurrentStatus; the
            // type token supplies the generic list type Gson needs.
            List<DeviceStatusSetPointCurrentStatus> deviceStatusSetPointCurrentStatus = gson.fromJson(s, new DeviceStatusListTypeToken(this).getType());

            setDevicesStatusData(deviceStatusSetPointCurrentStatus);

            Intent homeIntent = new Intent(activity, HomePageActivity.class);
            // CLEAR_TOP together with finish() below leaves HomePageActivity in place of the login
            // screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            activity.startActivity(homeIntent);
            finish();

        }, volleyError -> {
            // Compares exact class names, so only ServerError itself lands here, not a subclass of
            // it.
            if(volleyError.getClass().getName().equals(ServerError.class.getName())){
                if(this.getSupportFragmentManager()!=null) {
                    if(!this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                    }
                }
                isClickLoginPage = false;
            }else if (volleyError instanceof TimeoutError || volleyError instanceof NetworkError) {
                isClickLoginPage = false;
                handleVolleyError(volleyError);
                if(this.getSupportFragmentManager()!=null && !this.getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }
            }else {
                // Any other error, such as an auth failure, is treated as wrong credentials and
                // counts toward the lock.
                isClickLoginPage = false;

                clickCount++;

                AirConUtil.pref().edit().putBoolean("login_sucess", false).apply();

                // Trace: the count goes 1 to 2, 3, 4, 5 across four failures; the fourth saves a
                // lock stamped with the current time, which setLockedUser honours for three hours.
                if (clickCount == 5) {
                    clickCount = 1;
                    // lock user for 3 hours
                    String newHoursStr = formatHours.format(new Date());
                    new SaveLockedUserTask().execute(LockedUser.builder().isLocked(true).email(email).lockedHour(newHoursStr).build());
                }

                LogUtils.e(volleyError.getMessage(), volleyError);

                if(volleyError.getClass().getName().equals(ServerError.class.getName())){
                    Log.i("myLog", "true");
                }else{
                  handleVolleyError(volleyError);
                }

                if(this.getSupportFragmentManager()!=null && !this.getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.password_incorrect), "");
                }
            }
        }){
            @Override
            public Request.Priority getPriority() {
                // IMMEDIATE lets Volley's queue dispatch the login ahead of lower-priority queued
                // requests.
                return Request.Priority.IMMEDIATE;
            }
        };

        app().add2RequestQueue(request);
    }

    /**
     * Read the data of Device Status List
     */
    private void setDevicesStatusData(List<DeviceStatusSetPointCurrentStatus> deviceStatusSetPointCurrentStatus) {

        // Items are skipped if null, missing a device model or status, missing a MAC, or hidden;
        // the rest are stored by MAC, so a repeated MAC keeps the last one.
        for (DeviceStatusSetPointCurrentStatus item : deviceStatusSetPointCurrentStatus) {

            if (item == null || item.getDeviceModel() == null || item.getDeviceModel().getDeviceStatus() == null) {
                continue;
            }
            String mac = item.getDeviceModel().getDeviceStatus().getMac();
            // skip devices without a MAC or hidden by the user
            if (mac == null || preferences.getBoolean(mac, false)) {
                continue;
            }

            // The nested DeviceStatus is modified and stored directly, with the name and model
            // copied in from the enclosing device model.
            DeviceStatus status = item.getDeviceModel().getDeviceStatus();
            status.setName(item.getDeviceModel().getDeviceName());
            status.setDeviceModel(item.getDeviceModel().getDeviceModel());

              // Offline devices are stored as switched off (onoff 0) whatever the server reported.
              if(!item.isOnline()){
                status.setOnoff(0);
            }

            status.setMinTemp(item.getAirConSetPoint().getMinPoint());
            status.setMaxTemp(item.getAirConSetPoint().getMaxPoint());

              StarTouchApplication.instance().statusMap.put(status.getMac(), status);

            Log.i("MYJSONDATA", "setDevicesStatusData: " + status);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location permission is requested only from API 23 (M), where runtime permissions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPermissions();
        }

        setContentView(R.layout.activity_first_login);

        ButterKnife.bind(this);

        // Must be set before any login success reaches setDevicesStatusData, which reads it.
        this.preferences = this.getSharedPreferences("hide_device", MODE_PRIVATE);

        String username = AirConUtil.pref().getString("username", "");

        // An email passed in the "user_email" extra wins over the saved username.
        String email = getIntent().getStringExtra("user_email");
        if (null != email) {
            edtEmail.setText(email);
        } else {
            edtEmail.setText(username);
        }

        cal = Calendar.getInstance();
        // Startup lock check for the saved username; with the guard false it can show the lock
        // dialog but never starts a login.
        new GetLockedUserTask(this).execute(AirConUtil.pref().getString("username", ""));

        // IME Done on the password field behaves like the login button and consumes the event;
        // other actions fall through.
        edtPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginFun();
                return true;
            }
            return false;
        });
    }

    /**
     * Forgot password
     */
    public void onForgotPassword(String email) {

        // Without an email the user is sent to ResetPwdEmailActivity to enter one, and nothing is
        // posted.
        if (TextUtils.isEmpty(email)) {

            Intent intent = new Intent(FirstLoginActivity.this, ResetPwdEmailActivity.class);
            startActivity(intent);
        } else {
            String url = "/user/requestRecoverPassword";
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            PostRequest request = new PostRequest(url, params, s -> {
                try {
                    JSONObject pwdJson = new JSONObject(s);
                    int result = pwdJson.getInt("result");

                    // result 0 opens CheckEmailActivity with the email and origin in extras; 14
                    // means the email is unknown; any other value shows a system error.
                    if (result == 0) {
                        Intent intent = new Intent(FirstLoginActivity.this, CheckEmailActivity.class);
                        intent.putExtra("page info", "login page");
                        intent.putExtra("user_email", email);
                        startActivity(intent);

                    } else if (result == 14) {
                        if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.email_no_exists), "");
                        }
                    } else if (this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                    }


                } catch (JSONException e) {
                    LogUtils.e(e.getMessage(), e);
                    if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                    }
                }
            }, volleyError -> {
                // Only ServerError and AuthFailureError show a dialog; timeouts and other network
                // errors produce no message.
                if(volleyError.getClass().getName().equals(ServerError.class.getName())){
                    if(this.getSupportFragmentManager()!=null) {
                        if(!this.getSupportFragmentManager().isDestroyed()) {
                            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                        }
                    }
                }else if (volleyError instanceof AuthFailureError) {
                    if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.auth_failure), "");
                    }
                }
            });
            app().add2RequestQueue(request);
        }

    }

    private void setPermissions()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the one matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as when the request is interrupted, is handled like a
                // denial and shows the error dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("permission", "onRequestPermissionsResult: ");
                } else {
                    if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
                        ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.location_permission_error), "");
                    }
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resets the guard whenever the screen returns to the foreground, so an attempt cut short
        // while away doesn't keep the login button blocked.
        isClickLoginPage = false;
    }

    @Override
    public void setDevices(List<DeviceStatusSetPointCurrentStatus> deviceList) {

        // A null list leaves the screen as is; otherwise the websocket is opened before moving to
        // HomePageActivity.
        if (deviceList != null) {
            app().openWebsocket();

            Intent homeIntent = new Intent(FirstLoginActivity.this, HomePageActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FirstLoginActivity.this.startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public void serverError() {

        if(this.getSupportFragmentManager()!=null&&!this.getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.server_error), "");
        }
    }
}
