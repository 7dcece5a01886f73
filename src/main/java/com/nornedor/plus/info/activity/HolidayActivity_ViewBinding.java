/*
 * Connects HolidayActivity's calendar and save-button fields to views in its layout, and routes
 * clicks on the save and back views to saveOrRemoveHoliday and doBack. The constructor must run
 * after the layout is set, and unbind undoes its work exactly once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.tejpratapsingh.recyclercalendar.views.InfiniteRecyclerCalendarView;

public class HolidayActivity_ViewBinding implements Unbinder {
  private HolidayActivity target;

  private View tvSaveHolidayView;

  private View goBackView;

  @UiThread
  public HolidayActivity_ViewBinding(HolidayActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HolidayActivity_ViewBinding(final HolidayActivity target, View source) {
    this.target = target;

    View view;
    target.calendarPickerView = Utils.findRequiredViewAsType(source, R.id.calendar_recycler_view, "field 'calendarPickerView'", InfiniteRecyclerCalendarView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_holiday, "field 'tvSaveHoliday' and method 'saveOrRemoveHoliday'");
    target.tvSaveHoliday = Utils.castView(view, R.id.tv_save_holiday, "field 'tvSaveHoliday'", TextView.class);
    // The view is kept here as well as in the activity field so that unbind can detach its
    // listener after the field is cleared.
    tvSaveHolidayView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, which guards against double saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveOrRemoveHoliday();
      }
    });
    // The back view has no activity field; only its listener is attached, and goBackView keeps the
    // reference for unbind.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayActivity target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarPickerView = null;
    target.tvSaveHoliday = null;

    tvSaveHolidayView.setOnClickListener(null);
    tvSaveHolidayView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
