package com.dalrira.android.moving.fragment.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support-library fragments (history day page, calendar month).
 */
public abstract class BaseFragment extends Fragment {
}
