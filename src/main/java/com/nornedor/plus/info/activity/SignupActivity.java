/*
 * Collects sign-up details, checks them in order, then waits for a device location before posting
 * the account to the server. A sign-up click runs init, which may first send the user to location
 * settings (request 109) or ask for fine-location permission (request 103), and both paths end in
 * signUpLogic and doSignUp. doSignUp stores the trimmed inputs in fields and asks the bound
 * LocationUpdatesService for updates. MyReceiver geocodes the first location it gets and calls
 * registerUser, which stops updates, unregisters the receiver and queues the POST. The service is
 * bound in onStart and unbound in onStop, and mService stays null until onServiceConnected runs.
 */
package com.nornedor.plus.info.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.service.LocationUpdatesService;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.ServerError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity {

    private final static String TAG = SignupActivity.class.getSimpleName();
    private static final String SAFETY_NET_API_SITE_KEY = "YOUR_SAFETY_NET_SITE_KEY";
    /**
     * True while the password is shown as plain text; showPassword flips it and chooses the icon
     * and input type from it.
     */
    private boolean isVisiblePassword = false;
    /**
     * Set only by the service connection callbacks and cleared in onStop, so unbindService runs
     * only for a live binding.
     */
    private boolean mBound = false;
    /**
     * Captured by doSignUp and sent as "token" by registerUser; signUpLogic supplies an empty
     * string, onRecaptchaSuccess a non-empty one.
     */
    private String userToken;
    /**
     * Holds the bound service between onServiceConnected and onServiceDisconnected; doSignUp and
     * registerUser call it without a null check, so they need the binding started in onStart to be
     * up.
     */
    private LocationUpdatesService mService = null;
    /**
     * One receiver instance, created in onCreate, so every register and unregister call in this
     * class acts on the same object.
     */
    private MyReceiver myReceiver;

    /**
     * These five fields are a snapshot of the trimmed form, taken by doSignUp after all checks
     * pass; registerUser reads them later, when the location broadcast arrives, rather than the
     * live EditText contents.
     */
    private String name;
    private String address;
    private String phone;
    private String password;
    private String email;
    /**
     * Created in onCreate and reused for both bindService in onStart and unbindService in onStop.
     */
    private ServiceConnection mServiceConnection;

    @BindView(R.id.edtEmail)
    EditText edtEmail;

    @BindView(R.id.edtPassword)
    EditText edtPassword;

    @BindView(R.id.edtName)
    EditText edtName;

    @BindView(R.id.edtPhone)
    EditText edtPhone;

    @BindView(R.id.edtAddress)
    EditText edtAddress;

    @BindView(R.id.img_password_visible)
    ImageView imgPasswordVisible;

    /**
     * Validates the form field by field and stops at the first failure, showing one error dialog
     * and focusing that field; for example, a blank address passes the five earlier checks, shows
     * the fill-up message and focuses edtAddress. Only when every check passes does it store the
     * values and start location updates; the request itself is sent later by registerUser.
     */
    private void doSignUp(final String token) {
        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            // The dialog is shown only while the fragment manager is alive, so a call after
            // destruction just moves focus.
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.please_fill_up_email), "");
            }
            edtEmail.requestFocus();
            return;
        }

        // The format check runs after the empty check, so a blank email gets the fill-up message,
        // not the invalid-format one.
        if (!AirConUtil.validateEmail(edtEmail.getText().toString().trim())) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.email_not_valid), "");
            }
            edtEmail.requestFocus();
            return;
        }

        if (AirConUtil.validatePassword(edtPassword.getText().toString().trim())) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.error_password_length), "");
            }
            edtPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.fill_up_all_info), "");
                edtName.requestFocus();
            }
            return;
        }

        if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.fill_up_all_info), "");
            }
            edtPhone.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(edtAddress.getText().toString().trim())) {
            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.fill_up_all_info), "");
            }
            edtAddress.requestFocus();
            return;
        }

        // Values are trimmed the same way as in the checks, so surrounding spaces never reach the
        // server.
        email = edtEmail.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        name = edtName.getText().toString().trim();
        phone = edtPhone.getText().toString().trim();
        address = edtAddress.getText().toString().trim();
        userToken = token;
        // Registration continues once a location update arrives in MyReceiver, registered again
        // here because registerUser removed it after an earlier try
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
        // Location updates drive the rest of sign-up: MyReceiver gets the broadcast and calls
        // registerUser.
        mService.requestLocationUpdates();
    }

    /**
     * Passes a non-empty reCAPTCHA token on to doSignUp; an empty token result ends the flow with
     * only a log line.
     */
    private void onRecaptchaSuccess(final SafetyNetApi.RecaptchaTokenResponse response){
        Log.d(TAG, "onSuccess");
        if(!response.getTokenResult().isEmpty()) {
            doSignUp(response.getTokenResult());
        }
    }

    /**
     * Only logs: an ApiException's status code is turned into its readable name, any other
     * exception logs its message, and nothing is shown to the user.
     */
    private static void onRecaptchaFailure(Exception e){
        Log.e("logindialog", "invoke recaptcha failed", e);
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            Log.d(TAG, "Error message: " + CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
        } else {
            Log.d(TAG, "Unknown type of error: " + e.getMessage());
        }
    }

    /**
     * With fine location already granted, sign-up continues at once; otherwise the dialog result
     * comes back to onRequestPermissionsResult under request code 103.
     */
    private void setPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    103);
        } else {
            signUpLogic();
        }
    }

    /**
     * Starts sign-up with an empty token, which registerUser later sends as the "token" parameter.
     */
    private void signUpLogic() {
        doSignUp("");
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a FirstLoginActivity already in the task and clears
     * activities above it; finish also closes this screen, so back does not return to the form.
     */
    @OnClick(R.id.tv_login)
    public void goToLoginPage(){
        Intent intent = new Intent(SignupActivity.this, FirstLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sign-up click handler. When GPS is off, statusCheck opens location settings and sign-up
     * resumes in onActivityResult; otherwise, on API 23 and later, the permission check runs.
     */
    @OnClick(R.id.tv_signUp)
    public void init(){
        if (!statusCheck() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPermissions();
        }
    }

    /**
     * Request 109 is the settings screen opened by statusCheck; sign-up continues whatever the
     * result code, without checking GPS again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109) {
            signUpLogic();
        }
    }

    /**
     * The receiver is created here, so it exists by the time onResume registers it; the connection
     * callbacks only record the service and the bound state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        setContentView(R.layout.activity_signup_form_new_version);
        ButterKnife.bind(this);
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
                mService = binder.getService();
                mBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mBound = false;
            }
        };
    }

    /**
     * Unregistering on pause means a location broadcast that arrives while the screen is paused
     * does not start registration.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103:

                // An empty grantResults array, as from an interrupted request, is treated like a
                // denial and shows the location-permission error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    signUpLogic();
                } else {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.location_permission_error), "");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver on each resume for the action string given here, paired with the
        // unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // BIND_AUTO_CREATE creates the service if needed; mService is filled in asynchronously by
        // onServiceConnected.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // mBound is cleared here as well as in onServiceDisconnected, so a stop without a live
        // connection skips unbinding.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * name, address, password, phone, email and userToken must already have been set by doSignUp.
     * country and city come from the geocoded address and may be null.
     */
    void registerUser(Map<String, String> params, String country, String city) {
        // The name field supplies both "username" and "fullname".
        params.put("username", name);
        params.put("fullname", name);
        params.put("address", address);
        params.put("password", password);
        params.put("phone", phone);
        params.put("email", email);
        params.put("adminPassword", "111");
        // "countryState" receives the admin area that MyReceiver passes as city, such as a state
        // or province; either this or country can be null when the geocoder lacks it.
        params.put("countryState", city);
        params.put("country", country);
        params.put("isDebug", "tRue");
        params.put("token", userToken);

        // Stopping updates and unregistering here keeps later location broadcasts from posting the
        // same sign-up again.
        mService.removeLocationUpdates();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);

        // The handler reads the "result" field: 0 opens CheckEmailActivity and closes this screen,
        // -13 reports a taken username and focuses the name field, -14 reports a taken email and
        // focuses the email field, and any other value shows a system error. A null response shows
        // nothing, and unparsable JSON is only logged.
        PostRequest postRequest = new PostRequest("/user/signup", params, response -> {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("result");
                    switch (returnCode) {
                        case 0:
                            Intent intent3 = new Intent(SignupActivity.this, CheckEmailActivity.class);
                            intent3.putExtra("page info", "sign up page");
                            startActivity(intent3);
                            finish();
                            break;

                        case -13:
                            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.username_exists), "");
                            }
                            edtName.requestFocus();
                            break;
                        case -14:
                            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.email_exists), "");
                            }
                            edtEmail.requestFocus();
                            break;
                        default:
                            if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                                ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                            }
                    }
                } catch (JSONException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        }, error -> {
            // Class names are compared instead of using instanceof, so only an error whose class
            // is exactly ServerError shows a dialog; any other network error produces no message.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }
            }
        });
        // The request goes on the application-wide queue, and the callbacks above run when it
        // completes.
        StarTouchApplication.instance().add2RequestQueue(postRequest);
    }

    /**
     * Toggles between plain text and masked password input and swaps the eye icon to match.
     */
    @OnClick(R.id.img_password_visible)
    public void showPassword() {
        if (!isVisiblePassword) {
            imgPasswordVisible.setImageResource(R.drawable.ic_visible);
            isVisiblePassword = true;
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            // Moves the cursor to the end after the input type changes, using the trimmed length:
            // with "abc  " (two trailing spaces) it lands at 3, before the spaces.
            edtPassword.setSelection(edtPassword.getText().toString().trim().length());
        } else {
            imgPasswordVisible.setImageResource(R.drawable.ic_not_visible);
            isVisiblePassword = false;
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edtPassword.setSelection(edtPassword.getText().toString().trim().length());
        }
    }

    /**
     * Returns true when the GPS provider is disabled, after showing a toast and opening location
     * settings with request code 109; returns false when GPS is on or no LocationManager is
     * available.
     */
    public boolean statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, getResources().getString(R.string.gps_disable), Toast.LENGTH_LONG).show();
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 109);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives location broadcasts while registered and turns the first geocodable location into a
     * registerUser call with a fresh parameter map.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location locations = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");
            if (locations != null) {
                // Locale.ENGLISH makes the country and admin-area names come back in English,
                // whatever the device language.
                Geocoder geocoder = new Geocoder(getBaseContext(), Locale.ENGLISH);
                try {
                    // At most one address is requested, and only that match supplies the country
                    // and admin area.
                    List<Address> addressList = geocoder.getFromLocation(locations.getLatitude(), locations.getLongitude(), 1);
                    // With no match, nothing is sent and the receiver stays registered, so the
                    // next location broadcast tries again.
                    if (addressList.size() > 0) {
                        Map<String, String> params = new HashMap<>();
                        System.out.println(addressList.get(0).getLocality());
                        registerUser(params, addressList.get(0).getCountryName(), addressList.get(0).getAdminArea());
                    }
                } catch (IOException e) {
                    // A geocoder I/O failure is only printed; the receiver stays registered, so
                    // the next update retries.
                    e.printStackTrace();
                }
            }
        }
    }
}
