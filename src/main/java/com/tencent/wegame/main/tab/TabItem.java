/*
 * Plain holder with three public mutable fields, null until assigned, and no logic. A null
 * fragmentClass is the case where the page is not available.
 */
package com.tencent.wegame.main.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gpframework.tabbar.TabBarView;

import kotlin.reflect.KClass;

/**
 * One bottom tab of the main screen: the fragment class it shows (null when that page is not
 * available), the fragment's arguments and the tab bar item (title, icon).
 */
public class TabItem {
    public KClass<? extends Fragment> fragmentClass;

    public Bundle bundle;

    public TabBarView.Tab tabView;
}
