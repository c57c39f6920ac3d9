/*
 * Inflates the launcher layout and switches its image between a held and a fired picture.
 */
package com.valviria.mrfile.floatwnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valviria.mrfile.R;

public class RocketLauncher extends LinearLayout {
	/**
	 * 火箭发射器布局的宽度
	 */
	public static int launcherWidth;

	/**
	 * 火箭发射器布局的高度
	 */
	public static int launcherHeight;

	/**
	 * 火箭发射器的图片
	 */
	public ImageView launcherImage;

	public RocketLauncher(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.launcher, this);
		launcherImage = (ImageView) findViewById(R.id.launcher_img);
		// Static fields, overwritten by each new instance with the sizes declared on the image's
		// layout params, so the most recent instance sets them for every reader.
		launcherWidth = launcherImage.getLayoutParams().width;
		launcherHeight = launcherImage.getLayoutParams().height;
	}


	/**
	 * 设置火箭的发射状态。
	 * 
	 * @param isFire
	 *            为true表示火箭已准备好，处于待发射状态，显示为点火的火箭图片；为false表示火箭不会立即发射，显示为原始的火箭图片。
	 */
	public void setFireState(boolean isFire) {
		if (isFire) {
			launcherImage.setImageResource(R.drawable.launcher_bg_fire);
		} else {
			launcherImage.setImageResource(R.drawable.launcher_bg_hold);
		}
	}
}
