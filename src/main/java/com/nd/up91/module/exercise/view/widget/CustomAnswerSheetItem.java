/*
 * Square answer-sheet cell that is drawn by hand. The constructor reads the text size from the
 * itemTextSize attribute and forces a square AbsListView layout of item width. onDraw paints an
 * optional bottom-right suffix bitmap, then the centered text, then an optional top-right flag
 * bitmap. The Paint, the default color and the margins are static, so every cell shares them; they
 * are loaded lazily on the first draw.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.utils.DensityScaler;

public class CustomAnswerSheetItem extends ImageView {

    private final float textSize;
    private String text;
    private Context context;
	/**
	 * Static; initResources sets it to 0.5dp converted to pixels, and onDraw also uses it as the
	 * flag bitmap's top offset.
	 */
	private static float suffixMargin;
	private static float flagMargin;
	private static int textColorDefault;
	/**
	 * 0 means unset: onDraw then loads resources and switches to the default color, so a requested
	 * color of 0 is never used for drawing.
	 */
	private int textColor; // 自定义颜色
    private Bitmap suffixBitmap;
    private Bitmap flagBitmap;
    /**
     * A single Paint shared by all cells; onDraw sets its color and text size before every draw,
     * because another cell may have changed them.
     */
    private static final Paint paint  = new Paint();
    static{
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        
    }
    public CustomAnswerSheetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.context = context;
        // 初始化textsize.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomAnswerSheetItem);
		textSize = typedArray.getDimension(R.styleable.CustomAnswerSheetItem_itemTextSize, getResources().getDimension(R.dimen.exercise_card_index_txtsize));
		typedArray.recycle();
		
		int size = getResources().getDimensionPixelSize(R.dimen.exercise_card_item_width);
		// AbsListView params, which is the type a ListView or GridView parent expects from its
		// children.
		setLayoutParams(new AbsListView.LayoutParams(size,size));
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
    }
    
    public static void initResources(Resources resources){
    	CustomAnswerSheetItem.textColorDefault = resources.getColor(R.color.exercise_card_item_txtcolor);
    	CustomAnswerSheetItem.suffixMargin = DensityScaler.forDensityDpi(resources.getDisplayMetrics().densityDpi).dpToPx(0.5f);
    }
    
    
    public void setFlagBitmap(int resId){
    	if(resId > 0){
    		flagBitmap = ((BitmapDrawable)getResources().getDrawable(resId)).getBitmap();
    		// flagMargin is static, so the 4dp value computed here applies to every cell.
    		flagMargin = DensityScaler.forDensityDpi(context.getResources().getDisplayMetrics().densityDpi).dpToPx(4.0f);
    	}else{
    		flagBitmap = null;
    	}
    	invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if(textColor == 0){
    		initResources(getResources());
    		textColor = textColorDefault;
    	}
        paint.setColor(textColor);
        
        paint.setTextSize(textSize);
        if(suffixBitmap != null){
			canvas.drawBitmap(suffixBitmap, getWidth() - suffixBitmap.getWidth() - suffixMargin, getHeight() - suffixBitmap.getHeight() - suffixMargin, paint);
		}
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the glyphs sit at the vertical center. For example, with ascent
        // -20 and descent 5, fontHeight is 7.5, and the baseline is drawn 7.5px below the middle.
        float fontHeight = -(fm.ascent + fm.descent) / 2;
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + fontHeight, paint);//render text
        if(flagBitmap != null){
			// Drawn last, so the flag sits above the text; its top offset reuses suffixMargin.
			canvas.drawBitmap(flagBitmap, getWidth() - flagBitmap.getWidth() - flagMargin, suffixMargin, null);
		}
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public void setTextColor(int textColor){
    	this.textColor = textColor;
    }

    public void setSuffixResource(int resId){
    	if(suffixBitmap != null){
    		// The previous bitmap is recycled before it is replaced, so it must not be in use
    		// elsewhere; a resource id of 0 clears the suffix.
    		suffixBitmap.recycle();
    	}
    	if(resId == 0){
    		suffixBitmap = null;
    	}else{
    		suffixBitmap = BitmapFactory.decodeResource(getResources(), resId);
    	}
    }
}
