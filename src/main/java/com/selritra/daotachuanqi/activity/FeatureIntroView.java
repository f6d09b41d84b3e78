/*
 * Shows a three-page, horizontally scrolled feature introduction with a row of page-indicator dots
 * and an exit button that opens HomeActivity. onCreate connects the scroll layout's page listener
 * to setCurrentPage, which redraws the dots on every reported page change. The CalledFromAbout
 * intent extra switches between two modes. When it is true, the two option checkboxes are hidden
 * and the back key works. When it is false, the checkboxes toggle mPostWeibo and mFollowQunliaoba,
 * and the back key is ignored.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.component.DynamicHorizontalScrollLayout;
import com.selritra.daotachuanqi.log.MyLog;

public class FeatureIntroView extends AbstractView {

    protected static final String TAG = "FeatureIntroView";

    private FeatureIntroView mContext = null;

    private boolean mPostWeibo = true;
    private boolean mFollowQunliaoba = true;

    private ImageView mLittlePointImageView;
    private Button mExitButton;
    private DynamicHorizontalScrollLayout scrollLayout;
    private LinearLayout mLittlePointRelativeLayout;
    /**
     * Number of indicator dots. The last page index, mPageCount - 1, is the page on which the dots
     * are hidden.
     */
    private int mPageCount = 3;
    private boolean calledFromAbout = false;

    /**
     * Rebuilds the dots from scratch. With three pages, page 1 gives three dots with the second
     * marked bg_img_item_true. Page 2 is the last, so on the first pass the row is cleared and
     * made invisible, and the method returns without adding any dots.
     */
    protected void setCurrentPage(int page) {
        // With a single page no dots are drawn and the row is left untouched.
        if (mPageCount != 1) {
            mLittlePointRelativeLayout.removeAllViews();
            for (int i = 0; i < this.mPageCount; i++) {
                mLittlePointImageView = new ImageView(mContext);
                mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
                // The id equals the loop index so it can be compared with page below.
                mLittlePointImageView.setId(i);
                if ((mPageCount - 1) == page) {
                    mLittlePointRelativeLayout.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    mLittlePointRelativeLayout.setVisibility(View.VISIBLE);
                }
                if (mLittlePointImageView.getId() == page) {
                    mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
                }
                mLittlePointRelativeLayout.addView(mLittlePointImageView);
            }
        }
    }

    /**
     * 微博选项框
     * 
     * @param img 微博选项框
     * @param switchOn 微博选项框是否选中
     */
    private void changeCheckBoxBackgroundPostWeibo(ImageView img, boolean switchOn) {
        img.setImageResource(switchOn ? R.drawable.checkbox_2_on : R.drawable.checkbox_2_off);
    }

    /**
     * 群聊吧选项框
     * 
     * @param img 群聊吧选项框
     * @param switchOn 群聊吧选项框是否选中
     */
    private void changeCheckBoxBackgroundFollowQunliaoba(ImageView img, boolean switchOn) {
        img.setImageResource(switchOn ? R.drawable.checkbox_1_on : R.drawable.checkbox_1_off);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If inflating the layout runs out of memory, the activity finishes and returns, because
        // every later findViewById depends on that layout.
        try {
            setContentView(R.layout.main_feature);
        } catch (OutOfMemoryError e) {
            MyLog.e(TAG, "OOM error!", e);
            this.finish();
            return;
        }
        
        calledFromAbout = getIntent().getBooleanExtra("CalledFromAbout", false);
        scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
        scrollLayout.setOutBoundary(false);

        mLittlePointRelativeLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);

        mContext = this;
        
        ImageView mFollowQunliaobaIv = (ImageView)findViewById(R.id.iv_follow_qunliaoba);
        ImageView mPostWeiboIv = (ImageView)findViewById(R.id.iv_postweibo);
        // When opened from the about screen, the checkboxes are hidden and get no listeners.
        if (calledFromAbout) {
            mFollowQunliaobaIv.setVisibility(View.GONE);
            mPostWeiboIv.setVisibility(View.GONE);
        } else {
            mPostWeiboIv.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, and the image then shows its new state.
                    mPostWeibo = !mPostWeibo;
                    changeCheckBoxBackgroundPostWeibo((ImageView)v, mPostWeibo);
                }
            });
            
            mFollowQunliaobaIv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mFollowQunliaoba = !mFollowQunliaoba;
                    changeCheckBoxBackgroundFollowQunliaoba((ImageView)v, mFollowQunliaoba);
                }
            });
        }
        
        this.mExitButton = (Button) scrollLayout.findViewById(R.id.exitBtn);
        this.mExitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Removing the listener first means taps after the first one do nothing, so
                // HomeActivity is started only once.
                mExitButton.setOnClickListener(null);
                MyLog.d(TAG, "Finish Feature View!");
                if (!calledFromAbout) {
                }
                Intent it = new Intent(FeatureIntroView.this, HomeActivity.class);
                startActivity(it);
                FeatureIntroView.this.finish();
            }
        });

        MyLog.d(TAG, "FeatureIntroView onCreate()!");
        // Draws the dots for page 0 before the scroll layout reports any page.
        this.setCurrentPage(0);
        scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {

            @Override
            public void page(int page) {
                FeatureIntroView.this.setCurrentPage(page);
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // Back is ignored unless the screen was opened from the about screen, so the intro can
        // otherwise be left only through the exit button.
        if (calledFromAbout) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is locked to portrait each time the activity resumes.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
