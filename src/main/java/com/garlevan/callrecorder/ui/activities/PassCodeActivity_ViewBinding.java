/*
 * Binds a PassCodeActivity's passcode screen: the toolbar, ten digit buttons, a delete control,
 * four checkboxes, a label, the layout around the passcode and the banner frame. The constructor
 * writes each found view into the activity's field. unbind nulls all nineteen after clearing the
 * stored target, so a second unbind throws.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class PassCodeActivity_ViewBinding implements Unbinder {
  public PassCodeActivity target;

  public PassCodeActivity_ViewBinding(PassCodeActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    // Digit buttons map by id, btn0 to mZeroButton through btn9 to mNineButton, and btn4 goes to
    // the field spelled mForButton.
    target.mZeroButton = ViewFinder.findViewAsType(source, R.id.btn0, "field 'mZeroButton'", Button.class);
    target.mOneButton = ViewFinder.findViewAsType(source, R.id.btn1, "field 'mOneButton'", Button.class);
    target.mTwoButton = ViewFinder.findViewAsType(source, R.id.btn2, "field 'mTwoButton'", Button.class);
    target.mThreeButton = ViewFinder.findViewAsType(source, R.id.btn3, "field 'mThreeButton'", Button.class);
    target.mForButton = ViewFinder.findViewAsType(source, R.id.btn4, "field 'mForButton'", Button.class);
    target.mFiveButton = ViewFinder.findViewAsType(source, R.id.btn5, "field 'mFiveButton'", Button.class);
    target.mSixButton = ViewFinder.findViewAsType(source, R.id.btn6, "field 'mSixButton'", Button.class);
    target.mSevenButton = ViewFinder.findViewAsType(source, R.id.btn7, "field 'mSevenButton'", Button.class);
    target.mEightButton = ViewFinder.findViewAsType(source, R.id.btn8, "field 'mEightButton'", Button.class);
    target.mNineButton = ViewFinder.findViewAsType(source, R.id.btn9, "field 'mNineButton'", Button.class);
    // The delete control shares the btn_ prefix but is requested as a TextView, not a Button.
    target.mDeleteButton = ViewFinder.findViewAsType(source, R.id.btn_delete, "field 'mDeleteButton'", TextView.class);
    // The four CheckBox fields are filled in the order one, three, two, four. Each still takes the
    // view with its matching id, so the order of these lines does not change which view a field
    // gets.
    target.mCheckOne = ViewFinder.findViewAsType(source, R.id.checkOne, "field 'mCheckOne'", CheckBox.class);
    target.mCheckThree = ViewFinder.findViewAsType(source, R.id.checkThree, "field 'mCheckThree'", CheckBox.class);
    target.mCheckTwo = ViewFinder.findViewAsType(source, R.id.checkTwo, "field 'mCheckTwo'", CheckBox.class);
    target.mCheckFour = ViewFinder.findViewAsType(source, R.id.checkFour, "field 'mCheckFour'", CheckBox.class);
    target.mLblPassCode = ViewFinder.findViewAsType(source, R.id.lblPasscode, "field 'mLblPassCode'", TextView.class);
    // lblPasscode and llPassCode differ in the case of the c, and each id is used exactly as R
    // declares it.
    target.mLlPassCode = ViewFinder.findViewAsType(source, R.id.llPassCode, "field 'mLlPassCode'", LinearLayout.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PassCodeActivity target = this.target;
    // A null target here means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mZeroButton = null;
    target.mOneButton = null;
    target.mTwoButton = null;
    target.mThreeButton = null;
    target.mForButton = null;
    target.mFiveButton = null;
    target.mSixButton = null;
    target.mSevenButton = null;
    target.mEightButton = null;
    target.mNineButton = null;
    target.mDeleteButton = null;
    target.mCheckOne = null;
    target.mCheckThree = null;
    target.mCheckTwo = null;
    target.mCheckFour = null;
    target.mLblPassCode = null;
    target.mLlPassCode = null;
    target.mBannerView = null;
  }
}
