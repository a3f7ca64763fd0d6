/*
 * Gives the set-menu stepper one step per fragment, in list order. Each fragment must also
 * implement Step, because createStep casts it and would otherwise throw ClassCastException. The
 * list is kept as passed, and getCount needs it to be non-null.
 */
package com.velsavex.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import java.util.List;

/**
 * Steps of the set-menu stepper, one page per menu set group fragment.
 */
public class MenuSetStepAdapter extends AbstractFragmentStepAdapter {

    private final List<? extends Fragment> fragments;

    public MenuSetStepAdapter(FragmentManager fragmentManager, Context context, List<? extends Fragment> fragments) {
        super(fragmentManager, context);
        this.fragments = fragments;
    }

    @Override
    public Step createStep(int position) {
        return (Step) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
