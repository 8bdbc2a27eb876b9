/*
 * Lets the user pick a score from 1 to 5 by tapping one of five stars. A tap maps the clicked
 * star's id to a score, stores it in the score field and redraws through setScore. getScore
 * returns the stored value, which is 5 until the first tap. Lit stars use a themed image and dim
 * stars use a fixed drawable.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;

public class StarScoreView extends LinearLayout implements View.OnClickListener {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Changed only by onClick. setScore takes its own parameter and only redraws, so calling it
     * from outside does not change what getScore returns.
     */
    private int score = 5;//默认分数 为5

    public StarScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_star_score_view, this, true);

        findStarViews();
        bindClickListeners();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // One listener, this view, serves all five stars; onClick tells them apart by view id.
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }


    /**
     * 控件绑定
     */
    private void findStarViews() {
        star1 = (ImageView) findViewById(R.id.iv_star1);
        star2 = (ImageView) findViewById(R.id.iv_star2);
        star3 = (ImageView) findViewById(R.id.iv_star3);
        star4 = (ImageView) findViewById(R.id.iv_star4);
        star5 = (ImageView) findViewById(R.id.iv_star5);
    }

    /**
     * 设置分数，亮多少个星星
     */
    public void setScore(int score) {
        // Stars 2 to 5 are lit when the score reaches their position and dimmed otherwise, and
        // star 1 is not set here. Example: a score of 3 lights stars 2 and 3 and dims stars 4 and
        // 5. Values of 5 or more light all four.
        if (score >= 2) {
            setStarImage(star2, true);
        } else {
            setStarImage(star2, false);
        }
        if (score >= 3) {
            setStarImage(star3, true);
        } else {
            setStarImage(star3, false);
        }
        if (score >= 4) {
            setStarImage(star4, true);
        } else {
            setStarImage(star4, false);
        }
        if (score >= 5) {
            setStarImage(star5, true);
        } else {
            setStarImage(star5, false);
        }

    }

    /**
     * 设置图片亮不亮
     */
    private void setStarImage(ImageView imageView, boolean isLight) {
        if (isLight) {
            // The lit image is resolved from a theme attribute through DialogStyleHelper. The dim
            // image is the fixed ic_star_big drawable, the same one the other star views use.
            imageView.setImageResource(
                DialogStyleHelper.getAttrResId(R.attr.icon_course_comment_big_start));
        } else {
            imageView.setImageResource(R.drawable.ic_star_big);
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // A click from any other view id leaves the score as it was but still redraws it.
        if (R.id.iv_star1 == clickId) {
            score = 1;
        } else if (R.id.iv_star2 == clickId) {
            score = 2;
        } else if (R.id.iv_star3 == clickId) {
            score = 3;
        } else if (R.id.iv_star4 == clickId) {
            score = 4;
        } else if (R.id.iv_star5 == clickId) {
            score = 5;
        }
        setScore(score);
    }
}
