/*
 * Shows a score as five large stars. A whole star is lit for each full point, and a half star is
 * added when the fraction is above .5. setScore finds the band the score falls in and sets each
 * affected star through setStarImage. setStarImage chooses between the themed light and half
 * images and a fixed dim drawable.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;

public class BigStarView extends LinearLayout {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public BigStarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_big_star_view, this, true);

        initViews();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 控件绑定
     */
    private void initViews() {
        star1 = (ImageView) findViewById(R.id.iv_star1);
        star2 = (ImageView) findViewById(R.id.iv_star2);
        star3 = (ImageView) findViewById(R.id.iv_star3);
        star4 = (ImageView) findViewById(R.id.iv_star4);
        star5 = (ImageView) findViewById(R.id.iv_star5);
    }

    /**
     * 设置分数，亮多少个星星
     */
    public void setScore(float score){
        // Each band lights the stars up to the integer part of the score. Example: 3.7 falls in
        // the 3-to-4 band, so stars 1 to 3 get the full image, and since 3.7 > 3.5, star 4 gets
        // the half image. At exactly 3.5 there is no half star because the test is strict. Scores
        // below 1, including 0 and negatives, match no band and leave all stars dim.
        setStarImage(star1, false , false);
        setStarImage(star2, false , false);
        setStarImage(star3, false , false);
        setStarImage(star4, false , false);
        setStarImage(star5, false , false);
        if(score >= 1f && score < 2f){
            setStarImage(star1, true , false);
            if(score > 1.5){
                setStarImage(star2, true , true);
            }
        }
        if(score >= 2f && score < 3f){
            setStarImage(star1, true , false);
            setStarImage(star2, true , false);
            if(score > 2.5){
                setStarImage(star3, true , true);
            }
        }
        if(score >= 3f && score < 4f){
            setStarImage(star1, true , false);
            setStarImage(star2, true , false);
            setStarImage(star3, true , false);
            if(score > 3.5){
                setStarImage(star4, true , true);
            }
        }

        if(score >= 4f && score < 5f){
            setStarImage(star1, true , false);
            setStarImage(star2, true , false);
            setStarImage(star3, true , false);
            setStarImage(star4, true , false);
            if(score > 4.5){
                setStarImage(star5, true , true);
            }
        }

        // Any score of 5 or more lights all five stars fully. No half star exists at this end, so
        // 5.4 and 5 look the same.
        if(score >= 5f){
            setStarImage(star1, true , false);
            setStarImage(star2, true , false);
            setStarImage(star3, true , false);
            setStarImage(star4, true , false);
            setStarImage(star5, true , false);
        }

    }

    /**
     * 设置图片亮不亮，半亮不半量
     */
    private void setStarImage(ImageView imageView,boolean isLight , boolean isHalf){

        // isHalf only matters when isLight is true. Light images come from theme attributes
        // resolved by DialogStyleHelper, so they follow the current theme; the dim image is a
        // fixed drawable.
        if(isLight){
            if(isHalf){
                imageView.setImageResource( DialogStyleHelper.getAttrResId(R.attr.ic_star_big_half));
            }else {
                imageView.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_star_big_light));
            }
        }else {
            imageView.setImageResource(R.drawable.ic_star_big);
        }

    }



}
