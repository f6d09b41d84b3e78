/*
 * Adds only the inflation constructor to ScrollLayout; looping and drag bounds are set through the
 * inherited setters.
 */
package com.selritra.daotachuanqi.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不循环的横向翻页控件（介绍页、图集）
 */
public class DynamicHorizontalScrollLayout extends ScrollLayout {

	public DynamicHorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
