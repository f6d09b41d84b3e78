/*
 * Shows a full-screen image gallery. Each URL in the imageUrls extra becomes one page of a
 * horizontal pager, and the shared image loader loads its picture asynchronously. A counter text
 * follows the current page. The pager is given its starting page before layout, and its listener
 * reports later page changes to the same counter.
 */
package com.selritra.daotachuanqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.DynamicHorizontalScrollLayout;
import com.selritra.daotachuanqi.utils.BitmapUtil;

/**
 * 全屏看图：extra imageUrls 的图片左右滑动，从第 page 张开始
 */
public class ImageDetailsActivity extends AbstractView {

	private String[] imageUrls;
	private TextView pageText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		int page = getIntent().getIntExtra("page", 0);
		// length defaults to the array size. When it is given, it limits how many pages are built,
		// while the counter's total in showPage stays imageUrls.length.
		int length = getIntent().getIntExtra("length", imageUrls.length);
		pageText = (TextView) findViewById(R.id.page_text);
		DynamicHorizontalScrollLayout pager = (DynamicHorizontalScrollLayout) findViewById(R.id.view_pager);
		pager.setOutBoundary(false);
		for (int i = 0; i < length; i++) {
			View view = getLayoutInflater().inflate(R.layout.zoom_image_layout, pager, false);
			ImageView image = (ImageView) view.findViewById(R.id.zoom_image_view);
			ImageLoader.getInstance().displayImage(imageUrls[i], image, BitmapUtil.getDisplayImageOptions());
			pager.addView(view);
		}
		// Set directly rather than through snapToScreen, so no listener call happens here. The
		// pager scrolls to this page on its next layout, and the showPage call below sets the
		// first counter value.
		pager.mCurrentScreen = page;
		showPage(page);
		pager.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				showPage(page);
			}
		});
	}

	private void showPage(int page) {
		// One-based page number: page 2 of five URLs shows 3/5.
		pageText.setText((page + 1) + "/" + imageUrls.length);
	}
}
