package com.selritra.daotachuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selritra.daotachuanqi.activity.FeatureIntroView;
import com.selritra.daotachuanqi.activity.HomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends HostSupport {

	@Test
	public void firstStartShowsIntroWhoseExitOpensHomeFilledFromServer() throws Exception {
		Activity intro = launch();
		assertTrue(intro instanceof FeatureIntroView);
		intro.findViewById(R.id.exitBtn).performClick();
		assertTrue(intro.isFinishing());
		final HomeActivity home = (HomeActivity) next();
		final GridView grid = (GridView) home.findViewById(R.id.gridview_home);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 6;
			}
		});
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("新手攻略", ((TextView) first.findViewById(R.id.strategy_name)).getText().toString());
		assertEquals("2", ((TextView) first.findViewById(R.id.update_count)).getText().toString());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.sl_dynamic_horizontal)).getChildCount());
	}

	@Test
	public void laterStartGoesStraightHome() throws Exception {
		launch();
		assertTrue(launch() instanceof HomeActivity);
	}
}
