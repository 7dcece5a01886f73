/*
 * Connects TimerActivity's list and empty-state fields, and its back and add-timer click handlers,
 * to views in its layout. The constructors store the looked-up views on the activity and attach
 * debouncing listeners that call doBack and goToAddTimerPage. unbind clears the fields, detaches
 * both listeners and refuses to run twice.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class TimerActivity_ViewBinding implements Unbinder {
  private TimerActivity target;

  /**
   * Held so that unbind can detach the listener from the back view.
   */
  private View view2131362180;

  /**
   * Held so that unbind can detach the listener from the add-timer view.
   */
  private View view2131362182;

  public TimerActivity_ViewBinding(TimerActivity target) {
    // Uses the window's decor view as the root, so every view set by setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  public TimerActivity_ViewBinding(final TimerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a RecyclerView, naming the field in the
    // message.
    target.timerListView = Utils.findRequiredViewAsType(source, R.id.timer_list_view, "field 'timerListView'", RecyclerView.class);
    target.tvAddTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_add_timer_info, "field 'tvAddTimeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    view2131362180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doBack();
      }
    });
    // Bound to a method only, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.go_to_add_timer, "method 'goToAddTimerPage'");
    view2131362182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToAddTimerPage();
      }
    });
  }

  @Override
  public void unbind() {
    TimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.timerListView = null;
    target.tvAddTimeInfo = null;

    view2131362180.setOnClickListener(null);
    view2131362180 = null;
    view2131362182.setOnClickListener(null);
    view2131362182 = null;
  }
}
