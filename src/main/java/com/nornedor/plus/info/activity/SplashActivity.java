/*
 * Decides where the app starts from a splash screen. With a non-blank persistent cookie it asks
 * for the current user and, when that succeeds, for the user's device statuses; with no cookie it
 * opens the login screen after 1200 ms. setCurrentUser and setDevices are the callbacks that move
 * the flow on, and the stored "login_sucess" flag is cleared at start and set only once devices
 * load. Tasks are cancelled in onStop and disposed in onDestroy; either may still be null if its
 * step was never reached.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.nornedor.plus.info.task.CurrentUserTask;
import com.nornedor.plus.info.task.GetAllDevicesStatusByUserTask;
import com.nornedor.plus.info.task.GetDevicesStatusListener;
import com.nornedor.plus.info.util.AirConUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements GetDevicesStatusListener, ErrorListener {

  private CurrentUserTask currentUserTask;
  private GetAllDevicesStatusByUserTask getAllDevicesStatusByUserTask;
  /**
   * Allows one retry: the first null user response re-runs judgeLogin, and the call after that
   * sees this flag and goes to login.
   */
  private boolean haveRetriedlogin = false;

  private void judgeLogin() {

    if(haveRetriedlogin) {
      Log.i("MYFIREBASE","haveRetriedlogin: ");
      Intent intent = new Intent(SplashActivity.this, FirstLoginActivity.class);
      startActivity(intent);
      finish();
      return;
    }

    currentUserTask = new CurrentUserTask(this);
    currentUserTask.getCurrentUserInfo();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ButterKnife.bind(this);
    // Clearing the flag first means it is true only after setDevices succeeds during this launch.
    AirConUtil.edit().remove("login_sucess").apply();
    AirConUtil.setCurrentSSID(AirConUtil.bssid());
    final String pCookie = CookieStringRequest.getPersistentCookie();

    // A null, empty or whitespace-only cookie counts as logged out.
    if (null != pCookie && !pCookie.trim().equalsIgnoreCase("")) {
       judgeLogin();
    } else {
      Log.i("MYFIREBASE","pCookie: ");
      new Handler().postDelayed(() -> {
        Intent intent = new Intent(this, FirstLoginActivity.class);
        startActivity(intent);
        finish();
      }, 1200);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(getAllDevicesStatusByUserTask!=null){
      getAllDevicesStatusByUserTask.dispose();
    }
    if (currentUserTask != null) {
      currentUserTask.dispose();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if(getAllDevicesStatusByUserTask!=null){
      getAllDevicesStatusByUserTask.cancel();
    }

    if (currentUserTask != null) {
      currentUserTask.cancel();
    }
  }

  @Override
  public void serverError() {
    // Only shows a dialog and does not navigate, so the splash screen stays until the user leaves
    // it.
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager != null && !fragmentManager.isDestroyed()) {
      ErrorDialog.show(fragmentManager, getResources().getString(R.string.server_error), "");
    }
  }

  @Override
  public void setCurrentUser(String response) {
    if (null != response) {
      try {
        JSONObject resultJSONObject = new JSONObject(response);
        Log.d("judgeLogin", "response: " + response);
        Log.i("MYFIREBASE","judgeLogin: ");

        // returnCode 0 moves on to loading device statuses; any other code, a missing field or bad
        // JSON opens the login screen.
        if (resultJSONObject.getInt("returnCode") == 0) {
          getAllDevicesStatusByUserTask = new GetAllDevicesStatusByUserTask(this, this, this);
          getAllDevicesStatusByUserTask.getDevicesStatuses();
        } else {
          Log.i("MYFIREBASE","else: ");
          Intent intent = new Intent(this, FirstLoginActivity.class);
          startActivity(intent);
          finish();
        }
      } catch (Exception e) {
        Log.i("MYFIREBASE","Exception: ");
        Log.e("request currentUserId", e.getMessage());
        Intent intent = new Intent(this, FirstLoginActivity.class);
        startActivity(intent);
        finish();
      }
    } else {
      // judgeLogin runs before the flag is set, so the first null response starts a second
      // request; if that one also returns null, judgeLogin sees true and opens FirstLoginActivity.
      judgeLogin();
      haveRetriedlogin = true;
    }
  }

  @Override
  public void setDevices(List<DeviceStatusSetPointCurrentStatus> response) {
    // A null list leaves the splash screen showing.
    if (null != response) {
      app().openWebsocket();
      // commit writes the flag synchronously, before the next activity starts.
      AirConUtil.edit().putBoolean("login_sucess", true).commit();
      Log.i("MYFIREBASE","getIntent: "+ getIntent().hasExtra("alert"));

      Intent intent ;

      // A launch that carries an "alert" extra opens AlertDetailsActivity; the JSON is parsed into
      // AlertDto and serialized again before being passed on.
      if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("alert")) {
        Log.i("MYFIREBASE","getIntent: ");
        String alertString = getIntent().getStringExtra("alert");
        AlertDto alertDto = new Gson().fromJson(alertString,AlertDto.class);
         intent = new Intent(SplashActivity.this, AlertDetailsActivity.class);
         intent.putExtra("alert", new Gson().toJson(alertDto));

        startActivity(intent);
        finish();
      }else{
        intent = new Intent(SplashActivity.this, HomePageActivity.class);
        startActivity(intent);
        finish();
      }
    }
  }
}
