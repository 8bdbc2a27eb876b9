/*
 * Shows the evaluation result of a finished paper as two tabs, ability analysis and rank, backed
 * by a ViewPager. The title comes from the Paper under "paper_has_finish" in the saved state or
 * the intent extras. Unlike the race result screen, it has no network check or countdown: the
 * pager and the tab listeners are wired in bindViews, so the result pages appear as soon as the
 * activity is created.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.adapter.PaperEvaluationPagerAdapter;

public class PaperEvaluationResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener,  RadioGroup.OnCheckedChangeListener {

    public RadioGroup headerTabs;
    public ViewPager contentPager;
    public LinearLayout raceFinishLayout;
    public PaperEvaluationPagerAdapter pagerAdapter;
    public ProgressBarCircularIndeterminate loadingBar;
    public View headerBottomLine;

    public PaperEvaluationResultActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_evaluation_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        initHeader();
        // A fresh start has no saved state, so the intent extras supply the paper.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }
        // There are three outcomes. If the key holds a Paper, the title is its title plus a
        // trailing space. If the key is present but the Paper is null, the header is left
        // unchanged. If the key is absent, the default evaluation_result string is used.
        if(savedInstanceState != null && savedInstanceState.containsKey("paper_has_finish")){
            Paper paper = (Paper) savedInstanceState.getSerializable("paper_has_finish");
            if(paper != null){
                setHeaderTitle(paper.getTitle() + " ");
            }
        }else{
            setHeaderTitle(getResources().getString(R.string.evaluation_result));
        }
    }

    private void bindViews() {
        headerTabs = (RadioGroup) findViewById(R.id.rg_header_tab);
        contentPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        headerBottomLine = findViewById(R.id.header_bottom_line);

        headerBottomLine.setVisibility(View.GONE);

        // Tabs and pager are linked at bind time, so switching tabs works before any data arrives.
        headerTabs.setOnCheckedChangeListener(this);
        pagerAdapter = new PaperEvaluationPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps tabs to pages: ability analysis is page 0 and rank is page 1. Any other id leaves
        // the page as it is.
        if (R.id.rb_ability_analysys == checkedId) {
            contentPager.setCurrentItem(0);
        } else if (R.id.rb_rank == checkedId) {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps a swiped page back to its tab. Checking a tab that is already checked raises no new
        // change, so this does not bounce back into onCheckedChanged.
        switch (i) {
            case 0:
                headerTabs.check(R.id.rb_ability_analysys);
                break;
            case 1:
                headerTabs.check(R.id.rb_rank);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
