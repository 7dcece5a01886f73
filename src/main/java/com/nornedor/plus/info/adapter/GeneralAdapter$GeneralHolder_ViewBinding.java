/*
 * Binds the single text view of a GeneralHolder row and clears it on unbind. The lookup is
 * required, so the row layout must contain tv_general_info, and a repeated unbind throws
 * IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class GeneralAdapter$GeneralHolder_ViewBinding implements Unbinder {
  private GeneralAdapter.GeneralHolder target;

  @UiThread
  public GeneralAdapter$GeneralHolder_ViewBinding(GeneralAdapter.GeneralHolder target,
      View source) {
    this.target = target;

    target.tvGeneralInfo = Utils.findRequiredViewAsType(source, R.id.tv_general_info, "field 'tvGeneralInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralAdapter.GeneralHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGeneralInfo = null;
  }
}
