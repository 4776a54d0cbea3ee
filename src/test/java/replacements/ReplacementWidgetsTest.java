package replacements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class ReplacementWidgetsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void pullingTheListDownRefreshesUntilComplete() {
		PullToRefreshListView ptr = new PullToRefreshListView(ctx, PullToRefreshBase.Mode.PULL_FROM_START);
		ptr.getRefreshableView().setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		layout(ptr, 480, 800);
		final List<PullToRefreshBase<ListView>> refreshed = new ArrayList<PullToRefreshBase<ListView>>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshed.add(refreshView);
			}
		});

		drag(ptr, 50, 60);
		assertTrue("a short pull does not refresh", refreshed.isEmpty());
		drag(ptr, 50, 600);
		assertEquals(1, refreshed.size());
		assertSame(ptr, refreshed.get(0));
		assertTrue(ptr.isRefreshing());
		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void theWheelTurnsAndTellsItsListeners() {
		WheelView wheel = new WheelView(ctx);
		wheel.setViewAdapter(new AbstractWheelAdapter() {
			public int getItemsCount() {
				return 7;
			}

			public View getItem(int index, View convertView, ViewGroup parent) {
				TextView tv = convertView != null ? (TextView) convertView : new TextView(ctx);
				tv.setText("item " + index);
				tv.setHeight(40);
				return tv;
			}
		});
		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		wheel.setCurrentItem(3);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("item 3", ((TextView) wheel.getChildAt(2)).getText().toString());
		layout(wheel, 200, 200);

		drag(wheel, 150, 150 - 85);
		assertEquals(5, wheel.getCurrentItem());
		wheel.setCurrentItem(9);
		assertEquals("not cyclic: stays at 5", 5, wheel.getCurrentItem());
		assertEquals(3, changes.size());
		assertEquals(4, changes.get(1)[1]);
		assertEquals(5, changes.get(2)[1]);
	}

	private static void layout(View v, int w, int h) {
		v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
