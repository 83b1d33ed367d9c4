/*
 * Shows a YHTFMYBuyDialog over a plain activity and checks its texts and its listener calls. The
 * listener appends to calls, so the order of submit and back calls is checked with one string at
 * the end.
 */
package com.solvito.newer.tiku.tools;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YHTFMYBuyDialogTest {

	private final StringBuilder calls = new StringBuilder();
	private YHTFMYBuyDialog dialog;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Per the asserts, 2017 appears in num_person, 12 in num1 and 3 in num4; the other numbers
		// are not checked.
		dialog = new YHTFMYBuyDialog(activity, 1, 2017, 12, 8, 5, 3, new YHTFMYBuyDialog.Listener() {
			@Override
			public void submit() {
				calls.append("submit ");
			}

			@Override
			public void back() {
				calls.append("back ");
			}
		});
		dialog.show();
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTitleAndCountsAndCallsItsListener() {
		assertEquals("真的要放弃购买阅后即焚吗？", text(R.id.title));
		assertEquals("2017", text(R.id.num_person));
		assertEquals("（12个）", text(R.id.num1));
		assertEquals("（3个）", text(R.id.num4));
		assertEquals("加血包很给力", text(R.id.text4));

		// Confirm calls submit, while close and back press call back, and each one dismisses the
		// dialog. The dialog is shown again before each step so every dismissal can be observed.
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(dialog.isShowing());
		dialog.show();
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
		dialog.show();
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertEquals("submit back back ", calls.toString());
	}
}
