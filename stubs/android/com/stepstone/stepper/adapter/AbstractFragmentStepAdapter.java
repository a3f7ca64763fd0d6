// Stand-in for Android Material Stepper's AbstractFragmentStepAdapter (not served): the steps, each a Fragment, paged by a StepperLayout.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();
    private final PagerAdapter pagerAdapter;

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        this.context = context;
        this.pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) findStep(position);
            }

            @Override
            public int getCount() {
                return AbstractFragmentStepAdapter.this.getCount();
            }
        };
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    /**
     * Each step is created once and kept here, while the library looks the page's fragment up in
     * the FragmentManager and gives null before that fragment exists.
     */
    public Step findStep(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
}
