/*
 * Connects TrainFragment's annotated fields to views in its layout and routes taps on its two
 * labels to TrainFragment.onClick. The constructor looks up each view, casts it where needed, and
 * keeps the two clickable views so unbind can remove their listeners. unbind clears every field
 * and listener and may be called only once.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.yijianzhuanfagongju.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class TrainFragment_ViewBinding<T extends TrainFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the recommendTv listener.
   */
  private View view2131625450;

  private View view2131625452;

  @UiThread
  public TrainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the message names the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.recommendTv, "field 'mRecommendTv' and method 'onClick'");
    target.mRecommendTv = Utils.castView(view, R.id.recommendTv, "field 'mRecommendTv'", TextView.class);
    view2131625450 = view;
    // The debouncing listener drops extra taps that come in quick succession before calling
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectedLine = Utils.findRequiredView(source, R.id.selected_line, "field 'mSelectedLine'");
    view = Utils.findRequiredView(source, R.id.teacherTeamTv, "field 'mTeacherTeamTv' and method 'onClick'");
    target.mTeacherTeamTv = Utils.castView(view, R.id.teacherTeamTv, "field 'mTeacherTeamTv'", TextView.class);
    view2131625452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectedLine1 = Utils.findRequiredView(source, R.id.selected_line1, "field 'mSelectedLine1'");
    target.mTopRvp = Utils.findRequiredViewAsType(source, R.id.top_rvp, "field 'mTopRvp'", RecyclerViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecommendTv = null;
    target.mSelectedLine = null;
    target.mTeacherTeamTv = null;
    target.mSelectedLine1 = null;
    target.mTopRvp = null;

    view2131625450.setOnClickListener(null);
    view2131625450 = null;
    view2131625452.setOnClickListener(null);
    view2131625452 = null;

    this.target = null;
  }
}
