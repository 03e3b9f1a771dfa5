/*
 * Declares an empty support-library fragment with no views or behaviour.
 */
package com.zalvabex.ios11.fragments;

import android.support.v4.app.Fragment;

public class InputPassFragment extends Fragment {
}
