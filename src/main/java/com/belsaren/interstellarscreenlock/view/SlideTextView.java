/*
 * Draws the unlock tips from SharedPrefManager over the view's normal text, centred near the
 * bottom. The whole sentence is drawn in the default colour, and then the current character and
 * its two neighbours are drawn over it in white. The handler calls postInvalidate every 50 ms, and
 * onDraw moves currWordIndex forward only when more than 50 ms have passed since its last move.
 * The redraw loop starts in the constructor, starts again on attach if no message is pending, and
 * stops on detach.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.R;
import com.belsaren.interstellarscreenlock.SharedPrefManager;
import com.belsaren.youngutil.util.UnitConverter;

/**
 * 支持floatshow文字动画
 */
public class SlideTextView extends TextView{

	/**
	 * currWordIndex is the highlighted character; onDraw sets it back to 0 when it reaches the
	 * tips length.
	 */
	private int currWordIndex = 0;
	private long lastUpdateTime = 0;
	/**
	 * Redraws every 50 ms while the tips are non-empty and the view is attached to a window.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			postInvalidate();
			if (UNLOCK_TEXT_LENGTH > 0) {
				handler.sendEmptyMessageDelayed(0, 50);
			}
		};
	};
	private final String STR_UNLOCK_TIPS;
	private final int UNLOCK_TEXT_LENGTH;
	private final int TEXT_DEFAULT_COLOR;

	public SlideTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		STR_UNLOCK_TIPS = SharedPrefManager.getInstance().getUnlockTips();
		UNLOCK_TEXT_LENGTH = STR_UNLOCK_TIPS.length();
		TEXT_DEFAULT_COLOR = getResources().getColor(R.color.text_default_color);
		if (UNLOCK_TEXT_LENGTH > 0) {
			// The first redraw is queued at construction; the hasMessages check in
			// onAttachedToWindow keeps this from turning into a second loop.
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (UNLOCK_TEXT_LENGTH > 0 && !handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 50);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending message ends the self-posting loop, so no redraws are requested
		// while the view is detached.
		handler.removeMessages(0);
	}

	private Paint mPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); // 如果注释掉这一行，则原文本不会绘制出来
		if (UNLOCK_TEXT_LENGTH > 0) {
			if (currWordIndex == STR_UNLOCK_TIPS.length()) {
				currWordIndex = 0;
			}
			// 计算文字位置
			float canvasWidth = canvas.getWidth();// 获取画布的宽度
			float canvasHeight = canvas.getHeight();// 获取画布的高度
			String currWord = STR_UNLOCK_TIPS.substring(currWordIndex, currWordIndex + 1);// 当前要显示的字
			float sentenceWidth = mPaint.measureText(STR_UNLOCK_TIPS);// 获取整个句子的长度
			// 获取文字在屏幕上的显示的起始位置
			float startPositionX = (canvasWidth - sentenceWidth) / 2;
			// The baseline is placed 30 dp * 3 = 90 dp above the bottom; at density 2 on an 800 px
			// canvas that is 800 - 180 = 620. The translate below then moves all following drawing
			// down 80 px, to 700.
			float startPositionY = canvasHeight - (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30) * 3;// 将文本向上平移

			// 根据当前要显示的字的下标来计算 当前字的起点位置
			float currWordStartPositionX = startPositionX
					+ mPaint.measureText(STR_UNLOCK_TIPS.substring(0, currWordIndex));

			// 绘制文字
			mPaint.setTextAlign(Paint.Align.LEFT);// 文字左对齐
			mPaint.setAntiAlias(true);

			canvas.translate(0, 80);
			int textSize = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_SP, 30);

			mPaint.setTextSize(textSize);
			mPaint.setAlpha(255);

			// 1 绘制默认文字
			// 绘制整个默认颜色句子
			mPaint.setColor(TEXT_DEFAULT_COLOR);// 设置画笔的颜色为默认的颜色
			canvas.drawText(STR_UNLOCK_TIPS, startPositionX, startPositionY, mPaint);

			// 2 绘制闪亮的字体
			// 修改画笔颜色 绘制当前变色字
			mPaint.setColor(Color.WHITE);// 设置画笔的颜色为白色
			canvas.drawText(currWord, currWordStartPositionX, startPositionY, mPaint);// 绘制当前变色的文字

			// 绘制当前变色字的左右2个字
			try {
				// Both neighbours are drawn with the same white paint as the current character,
				// and the index checks skip a neighbour at either end of the sentence.
				if (currWordIndex > 0) {
					float beforeWordStartPositionX = startPositionX
							+ mPaint.measureText(STR_UNLOCK_TIPS
									.substring(0, currWordIndex - 1));// 前一个字的起点位置
					String beforeWord = STR_UNLOCK_TIPS.substring(currWordIndex - 1,
							currWordIndex);// 当前字的前一个字
					canvas.drawText(beforeWord, beforeWordStartPositionX,
							startPositionY, mPaint);// 绘制前一个字
				}
				if (currWordIndex < UNLOCK_TEXT_LENGTH - 1) {
					float afterWordStartPositionX = startPositionX
							+ mPaint.measureText(STR_UNLOCK_TIPS
									.substring(0, currWordIndex + 1));
					String afterWord = STR_UNLOCK_TIPS.substring(
							currWordIndex + 1, currWordIndex + 2);// 当前字的后一个字
					canvas.drawText(afterWord, afterWordStartPositionX,
							startPositionY, mPaint);// 绘制后一个字
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Frames that come less than 50 ms after the last move redraw the same character
			// instead of moving it.
			if (System.currentTimeMillis() - lastUpdateTime > 50) {
				lastUpdateTime = System.currentTimeMillis();
				currWordIndex++;
			}
		}
	}

}
