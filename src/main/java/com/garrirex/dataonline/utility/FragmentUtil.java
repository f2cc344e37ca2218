/*
 * Static helpers that each run one FragmentManager transaction to add, replace, remove, show or
 * hide a fragment, plus one that pops the back stack empty. Every helper returns silently when the
 * manager is null. Every commit uses commitAllowingStateLoss, so a call made after the host has
 * saved its state does not throw, but that change can be lost if the state is restored.
 */
package com.garrirex.dataonline.utility;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtil {
    /**
     * 動態加入 Fragment
     */
    public static void addFragment(FragmentManager fm, Fragment fragment,
                                   int containerViewId, Bundle args, String tag) {
        if (null == fm) {
            return;
        }

        // A fragment already holding this tag is removed in its own transaction, queued before the
        // add, so once both run only the new fragment carries the tag.
        Fragment baseFragment = fm.findFragmentByTag(tag);
        if (null != baseFragment) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(baseFragment);        //移除舊的 fragment
            transaction.commitAllowingStateLoss();   //允許丟失狀態
        }

        // A null args leaves whatever arguments the fragment already has untouched.
        if (null != args) {
            fragment.setArguments(args);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerViewId, fragment, tag);
        transaction.addToBackStack(null);           //加入返回堆疊，讓 BACK 鍵可以使用
        transaction.commitAllowingStateLoss();
    }

    /**
     * 動態取代 Fragment
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment,
                                       int containerViewId, Bundle args, String tag) {
        if (null == fm) {
            return;
        }

        if (null != args) {
            fragment.setArguments(args);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        // Unlike addFragment, this transaction is not put on the back stack, so BACK does not undo
        // the replacement.
        transaction.replace(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();      //允許丟失狀態
    }

    /**
     * 移除 Fragment
     */
    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        if (null == fm) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 顯示 Fragment
     */
    public static void showFragment(FragmentManager fm, Fragment fragment) {
        if (null == fm) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隱藏 Fragment
     */
    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        if (null == fm)
            return;

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清空 Fragment
     */
    public static void clearFragments(FragmentManager fm) {
        if (null == fm) {
            return;
        }

        // The entry count is read once at the start, and one pop is queued per entry; with 3
        // entries, three pops are queued. popBackStack is asynchronous, so the stack is empty only
        // after the manager executes them.
        for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
            fm.popBackStack();
        }
    }
}
