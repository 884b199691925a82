package com.seldafen.idotravel.gui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.seldafen.idotravel.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Stack;

/**
 * Activity that keeps one fragment stack per menu tab and shows the top of the current stack in
 * the container returned by getFragmentContainerResId.
 */
public abstract class BaseStackViewActivity extends BaseActivity {

    /**
     * The tabs and drawer items that own a fragment stack. Ordinals are passed as key_tab_type.
     */
    public enum MenuTabType {
        HOT_DEAL, TOUR_PROGRAM_TAB, LOCATION_TAB, EVENT_TAB, VOUCHER, CURRENCY_CONVERTER, EDIT_PROFILE,
        REGISTERED_TOUR_TAB, SETTING, SUPPORT, TIP_TAB
    }

    private final Map<MenuTabType, Stack<Fragment>> mStacks = new EnumMap<>(MenuTabType.class);

    /**
     * Never null: activities without tabs use the hot deal stack.
     */
    protected MenuTabType mCurrentTab = MenuTabType.HOT_DEAL;

    /**
     * The fragment in the container, which is not on the stack when it was pushed without adding.
     */
    private Fragment mShownFragment;

    protected abstract int getFragmentContainerResId();

    protected Stack<Fragment> getCurrentStack() {
        Stack<Fragment> stack = mStacks.get(mCurrentTab);
        if (stack == null) {
            stack = new Stack<>();
            mStacks.put(mCurrentTab, stack);
        }
        return stack;
    }

    /**
     * Shows the fragment with a slide, and keeps it on the current stack when shouldAdd is true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAdd) {
        if (shouldAdd) {
            getCurrentStack().push(fragment);
        }
        showFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void pushFragmentWithoutAnimation(Fragment fragment, boolean shouldAdd) {
        if (shouldAdd) {
            getCurrentStack().push(fragment);
        }
        showFragment(fragment, 0, 0);
    }

    /**
     * Goes back one screen in the current stack. A fragment shown without being added is simply
     * left; with nothing left to show onCurrentStackEmptied decides.
     */
    public void popFragments() {
        Stack<Fragment> stack = getCurrentStack();
        if (!stack.isEmpty() && stack.peek() == mShownFragment) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            onCurrentStackEmptied();
            return;
        }
        showFragment(stack.peek(), R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The current stack has nothing left to show: the activity finishes.
     */
    protected void onCurrentStackEmptied() {
        finish();
    }

    /**
     * Empties the current stack; the shown fragment stays until the next push replaces it.
     */
    public void clearAllFragmentsInCurrentStack() {
        getCurrentStack().clear();
    }

    private void showFragment(Fragment fragment, int enterAnim, int exitAnim) {
        mShownFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(getFragmentContainerResId(), fragment);
        // Pushes also follow server replies, which may arrive after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        popFragments();
    }
}
