/*
 * Base screen that loads a shared options layout and binds its header, list, button and footer
 * views. Subclasses wire their behaviour in setupActions once the views exist. onCreate fixes the
 * order: intent extras first, then views, then actions.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * General base activity to display a list of options or choices in the given body RecyclerView.
 *
 */
public abstract class OptionsActivity extends VelsavexActivity {

    /**
     * Package-private so the generated binding in this package can assign it; null until initViews
     * binds.
     */
    LinearLayout headerLayout;

    IconicsImageView headerIcon;

    RecyclerView bodyRecyclerView;

    ActionButton actionBtn;

    LinearLayout footerLayout;

    LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        setupActions();
    }

    abstract protected void setupActions();

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The content view must be set before binding, because every lookup in the binding is
        // required and throws if its ID is absent.
        setContentView(R.layout.activity_select_options);
        ButterKnife.bind(this);
    }
}
