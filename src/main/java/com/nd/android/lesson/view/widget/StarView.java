/*
 * Shows a score as five small stars. It uses the same banding as the large star view but with
 * small themed light and half images. setScore chooses a band from the score and passes the stars
 * in that band to setStarImage, which picks the image for each.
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

public class StarView extends LinearLayout {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_star_view, this, true);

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
    public void setScore(float score) {
        // The band is the integer part of the score, and the next star gets the half image when
        // the fraction is strictly above .5. Example: 2.6 lights stars 1 and 2 and gives star 3
        // the half image, while 2.5 gives no half star. Scores below 1 match no band and leave
        // every star dim.
        setStarImage(star1, false, false);
        setStarImage(star2, false, false);
        setStarImage(star3, false, false);
        setStarImage(star4, false, false);
        setStarImage(star5, false, false);
        if (score >= 1f && score < 2f) {
            setStarImage(star1, true, false);
            if (score > 1.5) {
                setStarImage(star2, true, true);
            }
        }
        if (score >= 2f && score < 3f) {
            setStarImage(star1, true, false);
            setStarImage(star2, true, false);
            if (score > 2.5) {
                setStarImage(star3, true, true);
            }
        }
        if (score >= 3f && score < 4f) {
            setStarImage(star1, true, false);
            setStarImage(star2, true, false);
            setStarImage(star3, true, false);
            if (score > 3.5) {
                setStarImage(star4, true, true);
            }
        }

        if (score >= 4f && score < 5f) {
            setStarImage(star1, true, false);
            setStarImage(star2, true, false);
            setStarImage(star3, true, false);
            setStarImage(star4, true, false);
            if (score > 4.5) {
                setStarImage(star5, true, true);
            }
        }

        // Five or more lights every star fully, with no half star.
        if (score >= 5f) {
            setStarImage(star1, true, false);
            setStarImage(star2, true, false);
            setStarImage(star3, true, false);
            setStarImage(star4, true, false);
            setStarImage(star5, true, false);
        }

    }

    /**
     * 设置图片亮不亮，半亮不半量
     */
    private void setStarImage(ImageView imageView, boolean isLight, boolean isHalf) {

        // isHalf only matters when isLight is true. The dim case uses the ic_star_big drawable
        // rather than a themed small image.
        if (isLight) {
            if (isHalf) {
                imageView.setImageResource(
                    DialogStyleHelper.getAttrResId(R.attr.ic_star_small_light_half));
            } else {
                imageView
                    .setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_star_small_light));
            }
        } else {
            imageView.setImageResource(R.drawable.ic_star_big);
        }

    }


}
