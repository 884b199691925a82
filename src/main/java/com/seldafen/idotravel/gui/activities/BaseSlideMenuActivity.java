package com.seldafen.idotravel.gui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;

import java.util.Stack;

/**
 * Stack activity with the bottom tab bar and a slide menu (DrawerFragment) between the screen
 * content and the tab bar. Subclasses choose the side and the behaviour through the hooks.
 */
public abstract class BaseSlideMenuActivity extends BasePickupImageActivity {

    public enum SlideMenuMode {
        LEFT, RIGHT
    }

    private DrawerLayout mDrawerLayout;
    private View mDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = findViewById(R.id.fl_drawer);
        final boolean isRight = getSlideMenuMode() == SlideMenuMode.RIGHT;

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerView.getLayoutParams();
        params.gravity = isRight ? Gravity.RIGHT : Gravity.LEFT;
        TypedValue actionBarSize = new TypedValue();
        // Below the action bar the screen header stays visible while the menu is open.
        if (!isDrawerOnTopActionBar() && getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)) {
            params.topMargin = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
        }
        mDrawerView.setLayoutParams(params);

        final View contentFrame = findViewById(getFragmentContainerResId());
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (isContentFrameMovingEnabled()) {
                    float distance = drawerView.getWidth() * slideOffset;
                    contentFrame.setTranslationX(isRight ? -distance : distance);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                onNavigationDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                onNavigationDrawerClosed(drawerView);
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_drawer, new DrawerFragment(), DrawerFragment.TAG).commit();
        }
    }

    protected abstract SlideMenuMode getSlideMenuMode();

    /**
     * True when the menu covers the full height, action bar included.
     */
    protected abstract boolean isDrawerOnTopActionBar();

    /**
     * True when the screen content slides along with the menu.
     */
    protected abstract boolean isContentFrameMovingEnabled();

    protected abstract void onNavigationDrawerOpened(View drawerView);

    protected abstract void onNavigationDrawerClosed(View drawerView);

    public MenuTabType getCurrentMenuOrTab() {
        return mCurrentTab;
    }

    public void setCurrentMenuOrTab(MenuTabType tabType) {
        mCurrentTab = tabType;
    }

    /**
     * Puts the fragment on the current stack without showing it, so a later push sits above it.
     */
    public void pushFragmentsNoneReplace(Fragment fragment) {
        getCurrentStack().push(fragment);
    }

    public Fragment getLastFragmentInCurrentStack() {
        Stack<Fragment> stack = getCurrentStack();
        return stack.isEmpty() ? null : stack.peek();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerView);
    }

    public void openAndCloseDrawer() {
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawer(mDrawerView);
        } else {
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    public void enableSwipeToOpen() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The menu can still be opened from code (the utilities tab).
     */
    public void disableSwipeToOpen() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
