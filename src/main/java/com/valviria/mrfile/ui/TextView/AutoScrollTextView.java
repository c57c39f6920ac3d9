/*
 * A TextSwitcher that cycles through a list of strings, showing the next one every interval with a
 * slide-up animation, and reports which list position was tapped. A Handler drives the cycle: each
 * scroll message shows the next item and queues another, so a single startScroll keeps it running
 * until stopScroll clears the queued messages. Size, padding, timing and color come from layout
 * attributes and must be read before init, because the animations and the views built by makeView
 * use those fields.
 */
package com.valviria.mrfile.ui.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valviria.mrfile.R;

import java.util.ArrayList;

/**
 垂直滚动的TextView
 可以点击文字得到回调
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory
{
	private ArrayList<String>_textList;				//要滚动的文字队列
	private Context _context;						//上下文
	private Handler _messageHandler;				//控制滚动的Handler
	/**
	 * The counter only grows and is taken modulo the list size when used; -1 means no item has
	 * been shown yet.
	 */
	private int _index=-1;							//当前序号
	private OnItemClickListener _onItemClickListener;									//点击回调接口
	private static final int MSG_SCROLL = 1001,MSG_STOP = 1002;	//刷新用Message的常量
	private int _interval = 3000;					//刷新间隔
	private int _animDuration = 300;				//翻页动画播放时长
	private float _textSize = 24;					//文本尺寸
	private int _padding = 20;						//padding大小
	private int _textColor = Color.BLACK;			//文本颜色

	public AutoScrollTextView(Context context)
	{
		// A null AttributeSet makes every attribute read fall back to its default value.
		this(context,null);
		_context = context;
	}

	public AutoScrollTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		_context = context;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoScrollHeight);
		// Attributes are read by index: 0 duration, 1 padding, 2 interval, 3 color, 4 text size.
		// The 24sp default is converted to pixels here, which is why makeView sets the size in
		// pixel units.
		_textSize = a.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics()));
		_padding = (int)a.getDimension(1, 20);
		_interval = a.getInteger(2, 3000);
		_animDuration = a.getInteger(0, 300);
		_textColor = a.getColor(3, Color.BLACK);
		a.recycle();

		init();
	}

	//点击事件（获得点击的Item序号）
	public interface OnItemClickListener {
		void onItemClick(int postion);
	}

	//复写makeView方法。
	@Override
	public View makeView()
	{
		TextView t = new TextView(_context);
		t.setGravity(Gravity.CENTER);
		t.setMaxLines(5);
		t.setPadding(_padding,_padding,_padding,_padding);
		t.setTextColor(_textColor);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
		t.setClickable(true);
		t.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v) {
				if(null!=_onItemClickListener && _textList.size()>0 && _index!=-1 ){
					// Maps the running counter to a list position, e.g. a counter of 7 over 3
					// items reports position 1.
					_onItemClickListener.onItemClick(_index % _textList.size());
				}
			}
		});

		return t;
	}

	//设置点击回调
	public void setOnItemClickListener(OnItemClickListener l)
	{
		_onItemClickListener = l;
	}

	public void setTextList(ArrayList<String> list)
	{
		// Copies into the view's own list, so later changes to the caller's list have no effect.
		_textList.clear();
		_textList.addAll(list);
		// Resetting the counter makes the next tick show item 0; ticks already queued keep
		// running.
		_index = -1;
	}

	private void init(){
		_textList = new ArrayList<String>();
		_messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what)
				{
					case MSG_SCROLL:
						// An empty list changes no text but still reschedules, so items set later
						// start showing without another startScroll.
						if (_textList.size() > 0) {
							_index++;
							setText(_textList.get(_index % _textList.size()));
						}
						_messageHandler.sendEmptyMessageDelayed(MSG_SCROLL, _interval);
						break;
					case MSG_STOP:
						// Removes the pending delayed tick, which ends the self-rescheduling loop.
						_messageHandler.removeMessages(MSG_SCROLL);
						break;
				}

			}
		};

		setFactory(this);
		// Offsets are fixed pixels: new text enters from 100px below and old text leaves 100px
		// upward, whatever the view height.
		Animation in = new TranslateAnimation(0, 0, 100, 0);
		in.setDuration(_animDuration);
		in.setInterpolator(new AccelerateInterpolator());
		Animation out = new TranslateAnimation(0,0,0,-100);
		out.setDuration(_animDuration);
		out.setInterpolator(new AccelerateInterpolator());

		setInAnimation(in);
		setOutAnimation(out);
	}

	public void startScroll()
	{
		// Sent without delay, so the first item appears at once rather than after one interval.
		_messageHandler.sendEmptyMessage(MSG_SCROLL);
	}

	public void stopScroll()
	{
		_messageHandler.sendEmptyMessage(MSG_STOP);
	}
}
