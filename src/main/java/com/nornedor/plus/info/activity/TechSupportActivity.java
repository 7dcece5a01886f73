/*
 * Lets a user type a support message, post it to the server, see a confirmation dialog and then
 * return to the home page. A click on the send view hides the keyboard, disables the button and
 * subscribes to a deferred Flowable. That Flowable blocks on a Volley future on an io thread and
 * delivers its result on the main thread. A reply opens TechSupportDialog, whose send callback
 * schedules the return home after five seconds, while a failure re-enables the button. The
 * composite disposable and the delay handler are the shared state that onStop and onDestroy
 * release.
 */
package com.nornedor.plus.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dialog.TechSupportDialog;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.MapBuilder;
import com.android.volley.toolbox.RequestFuture;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.ExecutionException;

public class TechSupportActivity extends BaseActivity  implements TechSupportDialog.OnClickTechSupportListener{

    @BindView(R.id.tech_support_send_tv)
    TextView techSupportSendTV;

    @BindView(R.id.tech_support_et)
    EditText techSupportET;

    /**
     * Holds the send subscriptions, so onStop can cancel an outstanding request and onDestroy can
     * dispose of everything.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * A single shared handler lets onDestroy drop the pending five-second navigation that
     * onClickSend posts.
     */
    private final Handler mDelayHandler = new Handler();

    /**
     * Static, so any activity can close the soft keyboard. When nothing has focus, a throwaway
     * View is used so that getWindowToken can still be called.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        // getSystemService may return null, so the call is skipped instead of throwing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Blocks the calling thread until Volley answers, so it runs only inside the Flowable that is
     * subscribed on Schedulers.io().
     */
    private String sendTechSupportRequestToServer(String content) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // Posts {"content": content} to the /callme path. The future serves as both the
            // success and the error listener, so a failure comes out of get() as an
            // ExecutionException.
            PostRequest request = new PostRequest("/callme",
                    new MapBuilder<String, String>().put("content", content).build(),
                    future,
                    future
            );
            app().add2RequestQueue(request);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        // Returns null on failure: Flowable.just rejects null, which sends the stream to onError
        // instead of onNext.
        return null;
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
    }

    @Override
    public void onClickSend() {
        //强制延迟显示主界面
        Handler handler = mDelayHandler;
        // Posted on the shared handler rather than a new one, so onDestroy can remove it if the
        // activity goes away within the 5000 ms.
        handler.postDelayed(() -> {
            Intent intent = new Intent(TechSupportActivity.this, HomePageActivity.class);
            // CLEAR_TOP brings an existing home page forward and drops the activities above it,
            // and finish removes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }, 5000);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_support);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app().clearListener();

        ButterKnife.bind(this);
        //发送可用
        techSupportSendTV.setEnabled(true);

        //技术支持文本编辑监听
        techSupportET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the characters of the whole text: 99 shows nothing, while 100 or more
                // sets the error. Typing and sending are not blocked.
                if (s.toString().length() >= 100) {
                    techSupportET.setError("Maximum 100 words");
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mDelayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear disposes of the current subscriber but leaves the composite usable for the next
        // send, unlike dispose in onDestroy. The button is re-enabled here because a cancelled
        // request never reaches onError.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            techSupportSendTV.setEnabled(true);
        }
    }

    @OnClick(R.id.tech_support_send_tv)
    public void sendData(View view) {
        //隐藏键盘
        TechSupportActivity.hideKeyboard(this);
        //停用发送键
        techSupportSendTV.setEnabled(false);
        //发送技术支持请求
        String content = techSupportET.getText().toString().trim();
        DisposableSubscriber disposableSubscriber = new DisposableSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // Showing a dialog through a destroyed fragment manager would fail, so the dialog
                // is skipped when the activity is already being torn down.
                if (s != null && getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    TechSupportDialog.show(getSupportFragmentManager(), TechSupportActivity.this);
                }
            }

            @Override
            public void onError(Throwable t) {
                techSupportSendTV.setEnabled(true);
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        // Subscribing starts the deferred call on an io thread. observeOn moves onNext and onError
        // back to the main thread, where views and dialogs may be touched.
        sendTechSupportRequest(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSubscriber);
        // Added after subscribe so that onStop and onDestroy can cancel it.
        mCompositeDisposable.add(disposableSubscriber);
    }

    /**
     * 发送文本支持请求
     */
    public Flowable<String> sendTechSupportRequest(final String content) {
        // Because of defer, the blocking call runs only at subscription, on the subscribeOn
        // thread, instead of right here on the main thread.
        return Flowable.defer(() -> Flowable.just(sendTechSupportRequestToServer(content)));//通常会使用defer方法来给source创建一层包装这样来让数据流延迟发射，直到有观察者来订阅它。
    }
}
