/*
 * Draws the letters A to Z in 26 equal-height cells down the view and maps a touch's y position to
 * one of them. onTouchEvent keeps touchedIndex, which onDraw reads to paint that letter blue and
 * the rest gray. The callback fires only when a down or move lands on a different cell from the
 * last one; lifting or cancelling resets the index to -1, so touching the same letter again
 * reports it again.
 */
package com.pelletro.power.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding over a letter reports its index and the letter.
 */
public class SideBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ISideBarSelectCallBack callBack;
	private int touchedIndex = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = (float) getHeight() / LETTERS.length;
		// Text size is 80% of the smaller of cell height and view width, so letters fit a short
		// bar and a narrow one; e.g. 520 px high and 30 px wide gives 20 px cells and 16 px text.
		paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.BLUE : Color.GRAY);
			// drawText takes a baseline, and ascent is negative, so subtracting half of descent
			// plus ascent centres the glyphs in the cell.
			float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. height 520, y = 130 gives 130 / 520 * 26 = 6.5, truncated to 6 ("G"); a slide past
		// either end is clamped to 0 or 25.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != touchedIndex) {
					touchedIndex = index;
					if (callBack != null) {
						callBack.onSelectStr(index, LETTERS[index]);
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchedIndex = -1;
				invalidate();
				break;
		}
		return true;
	}

	public interface ISideBarSelectCallBack {
		void onSelectStr(int index, String selectStr);
	}
}
