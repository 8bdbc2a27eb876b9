/*
 * Touch-aware RelativeLayout used as a button in the header and footer bars. When registered as
 * its own OnTouchListener, it tints the title and background while pressed. On finger-up it fires
 * the parent listener and then its own click listener. Any other touch listener replaces that
 * behavior entirely. Most fields are plain settable properties; orderNo is the key
 * ElasticViewGroup sorts on.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

public class ElasticView extends RelativeLayout implements View.OnTouchListener {

	// 标题
	private TextView titleView;
	private int imageSelector;
	private int imgPadding;

	private Context context;

	private int viewWidth;
	private int viewHeight;

	private int titleColor;
	private int titlePressColor;

	private int titleBackgroundPressColor;
	private int titleBackgroundColor;
	private int titleSize;

	private String title;

	/**
	 * Sort key for ElasticViewGroup: views with higher values are laid out first, and
	 * auto-ordering raises it on each click.
	 */
	private int orderNo;

	private int imageWidth;
	private int imageHeight;

	private boolean textViewSingleLine;

	public void setTextViewSingleLine(boolean textViewSingleLine) {
		this.textViewSingleLine = textViewSingleLine;
	}

	private boolean imagePositionRight;
	private boolean imagePositionLeft;

	public boolean getIamgePositionRight() {
		return imagePositionRight;
	}

	public void setIamgePositionRight(boolean iamgePositionRight) {
		this.imagePositionRight = iamgePositionRight;
	}

	public boolean getIamgePositionLeft() {
		return imagePositionLeft;
	}

	public void setIamgePositionLeft(boolean iamgePositionLeft) {
		this.imagePositionLeft = iamgePositionLeft;
	}

	public int getIemgeWidth() {
		return imageWidth;
	}

	public void setIemgeWidth(int iemgeWidth) {
		this.imageWidth = iemgeWidth;
	}

	public int getIemgeHeigth() {
		return imageHeight;
	}

	public void setIemgeHeigth(int iemgeHeigth) {
		this.imageHeight = iemgeHeigth;
	}

	public enum ImagePosition {
		LEFT, RIGHT, TOP, BOTTOM;

		ImagePosition() {
			// never runs; only keeps a reference to Hack
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * 指定该view是否为最大的
	 */
	private boolean maxView = true;
	// 图片默认放置的位置
	private ImagePosition imagePosition = ImagePosition.LEFT;

	// 事件绑定
	private OnClickListener clickListener;
	/**
	 * Set by ElasticViewGroup when auto-ordering is on, and called before clickListener on every
	 * finger-up.
	 */
	private OnClickListener parentClickListener;
	/**
	 * Holds any listener other than this view itself; when set, it takes over onTouch completely.
	 */
	private OnTouchListener touchListener;

	public ElasticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void setMaxView(boolean isMaxView) {
		maxView = isMaxView;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public void setEvWidth(int evWidth) {
		this.viewWidth = evWidth;
	}

	public void setEvHeigth(int evHeigth) {
		this.viewHeight = evHeigth;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageSelector(int imageSelector) {
		this.imageSelector = imageSelector;
	}

	public void setImgPadding(int imgPadding) {
		this.imgPadding = imgPadding;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitlePressColor(int titlePressColor) {
		this.titlePressColor = titlePressColor;
	}

	public void setTitleBackgroundPressColor(int titleBackgroundPressColor) {
		this.titleBackgroundPressColor = titleBackgroundPressColor;
	}

	public void setTitleBackgroundColor(int titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
	}

	/**
	 * 如果将此View用于ElasticViewGroup，那么不能直接调用此方法，ElasticViewGroup会自动将
	 * 其点击事件绑定到parent的点击事件，应该调用setParentOnClickListener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is kept locally and never handed to the framework, so it fires only from
		// onTouch on ACTION_UP. A null argument is ignored, so a listener cannot be cleared this
		// way.
		if (l != null) {
			clickListener = l;
		}
	}

	public void setParentOnClickListener(OnClickListener l) {
		if (l != null) {
			parentClickListener = l;
		}
	}

	/**
	 * 设置onTouchListener，和onClickListener会发生争执，一般考虑onTouchListener 已经拿到了press时的view对象，
	 * 就不必将view本身传回来了。如果ElasticView在Group中，不应该使用此方法。
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Only passing this view registers a listener with the framework, and that registration is
		// what makes onTouch run at all.
		if (l == this) {
			super.setOnTouchListener(l);
		} else {
			touchListener = l;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchListener != null) {
			// Delegates and returns the delegate's result, which skips the press colors and both
			// click listeners.
			return touchListener.onTouch(v, event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press color of 0 means no press effect, and the matching restore on ACTION_UP is
			// skipped as well.
			if (titlePressColor != 0) {
				titleView.setTextColor(titlePressColor);
			}
			if (titleBackgroundPressColor != 0) {
				setBackgroundColor(titleBackgroundPressColor);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (titlePressColor != 0) {
				titleView.setTextColor(titleColor);
			}
			if (titleBackgroundPressColor != 0) {
				setBackgroundColor(titleBackgroundColor);
			}
		}
		// Dispatches on ACTION_UP inside the view: parentClickListener runs first, so
		// ElasticViewGroup can reorder, and then the caller's listener runs.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
				&& event.getX() < getWidth() && event.getY() < getHeight()) {
			if (parentClickListener != null) {
				parentClickListener.onClick(ElasticView.this);
			}
			if (clickListener != null) {
				clickListener.onClick(ElasticView.this);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs
		// after this listener.
		return false; // 必须这样
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		this.setGravity(Gravity.CENTER);
	}

	/**
	 * Builds the title with its image from the properties set so far, the first time the view is
	 * attached, and registers the view as its own touch listener so presses and clicks work.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (titleView != null) {
			return;
		}
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setSingleLine(textViewSingleLine);
		if (titleColor != 0) {
			titleView.setTextColor(titleColor);
		}
		if (titleSize != 0) {
			titleView.setTextSize(titleSize);
		}
		if (imageSelector != 0) {
			Drawable image = getResources().getDrawable(imageSelector);
			image.setBounds(0, 0, imageWidth > 0 ? imageWidth : image.getIntrinsicWidth(),
					imageHeight > 0 ? imageHeight : image.getIntrinsicHeight());
			titleView.setCompoundDrawables(imagePositionRight ? null : image, null, imagePositionRight ? image : null, null);
			titleView.setCompoundDrawablePadding(imgPadding);
		}
		if (titleBackgroundColor != 0) {
			setBackgroundColor(titleBackgroundColor);
		}
		LayoutParams params = new LayoutParams(viewWidth > 0 ? viewWidth : LayoutParams.WRAP_CONTENT,
				viewHeight > 0 ? viewHeight : LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(titleView, params);
		setClickable(true);
		setOnTouchListener(this);
	}
}
