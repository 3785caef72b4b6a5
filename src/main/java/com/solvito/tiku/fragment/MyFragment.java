package com.solvito.tiku.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments of this package (RightFragment).
 */
public class MyFragment extends Fragment {
}
