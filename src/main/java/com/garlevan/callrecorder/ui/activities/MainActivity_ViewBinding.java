/*
 * Wires MainActivity's navigation shell to its fields: the toolbar, search view, drawer layout
 * with its navigation view, app bar, view pager, bottom navigation bar and banner frame. All eight
 * are looked up by id in the given source view during construction. unbind sets the same eight
 * fields back to null once and refuses a second call.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.MaterialSearchView;

import unnamed.ViewFinder;

public final class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Unlike the other screens here, the toolbar is requested as the AppCompat Toolbar class
    // rather than CenteredToolbar.
    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = ViewFinder.findViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
    target.mDrawerLayout = ViewFinder.findViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = ViewFinder.findViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mAppBarLayout = ViewFinder.findViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewPager = ViewFinder.findViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The bottom bar comes from the AHBottomNavigation library, so its field holds that library's
    // view type.
    target.mBottomNavigation = ViewFinder.findViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", AHBottomNavigation.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first turns any later unbind call into an IllegalStateException instead
    // of a second pass over the fields.
    this.target = null;

    target.mToolbar = null;
    target.mSearchView = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mAppBarLayout = null;
    target.mViewPager = null;
    target.mBottomNavigation = null;
    target.mBannerView = null;
  }
}
