/*
 * ButterKnife-style binding: the constructor looks up each view by id in source and stores it in
 * MainActivity's fields, and unbind nulls them again. The constructor must run after the
 * activity's layout is set, and unbind may run only once.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.yijianzhuanfagongju.R;

/**
 * Binds MainActivity's tab bar, red points and root view; unbind undoes it.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message, so every id here must exist in the layout.
    target.llbottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom_main, "field 'llbottom'", LinearLayout.class);
    target.ll_tool = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'll_tool'", LinearLayout.class);
    target.ll_ws_bao = Utils.findRequiredViewAsType(source, R.id.ll_ws_bao, "field 'll_ws_bao'", LinearLayout.class);
    target.ll_find = Utils.findRequiredViewAsType(source, R.id.ll_find, "field 'll_find'", LinearLayout.class);
    target.ll_interesting = Utils.findRequiredViewAsType(source, R.id.ll_interesting, "field 'll_interesting'", LinearLayout.class);
    target.point0 = Utils.findRequiredViewAsType(source, R.id.iv_red_point0, "field 'point0'", ImageView.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.iv_red_point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.iv_red_point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.iv_red_point3, "field 'point3'", ImageView.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to these views.
    target.llbottom = null;
    target.ll_tool = null;
    target.ll_ws_bao = null;
    target.ll_find = null;
    target.ll_interesting = null;
    target.point0 = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.rl_main = null;

    this.target = null;
  }
}
