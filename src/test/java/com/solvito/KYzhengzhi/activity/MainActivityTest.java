/*
 * Checks the sliding menu of MainActivity. The subject list and the functions of the chosen
 * subject come from TestServer, or from MySharedPreferences entries written before the activity
 * starts. functions() and title() read the screen state that the tests poll with
 * TestServer.waitFor, because the lists fill in after replies arrive. setUp signs in before each
 * activity is built.
 */
package com.solvito.KYzhengzhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.TestServer;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.signIn(RuntimeEnvironment.getApplication());
	}

	/**
	 * Joins the function items with single spaces. The loop condition yields an empty string while
	 * the list is hidden, so a wait on a given text keeps polling until the list is both visible
	 * and filled.
	 */
	static String functions(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_menu_content);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			sb.append(list.getAdapter().getItem(i)).append(' ');
		}
		return sb.toString().trim();
	}

	static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_exam_title)).getText().toString();
	}

	@Test
	public void showsSubjectsAndFunctionsFromServerAndSwitchesSubject() throws Exception {
		// bIsPay starts as true so the later wait can observe the pay check setting it to false.
		ConfigExam.bIsPay = true;
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TestServer.waitFor("functions", () -> functions(activity).equals("阅后即焚 章节练习 历年真题"));
		assertEquals("考研政治（冲刺）", title(activity));
		ListView subjects = (ListView) activity.findViewById(R.id.lv_exam_list);
		assertEquals(2, subjects.getAdapter().getCount());
		// the first start opens the menu once, with its tip
		assertTrue(activity.sm.isMenuShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_first_dip).getVisibility());
		TestServer.waitFor("pay check", () -> !ConfigExam.bIsPay);
		// function 16 opens the sprint papers
		ListView functions = (ListView) activity.findViewById(R.id.lv_menu_content);
		// getChildAt(0) returns a laid-out row, which exists because setupActivity has already run
		// layout.
		functions.performItemClick(functions.getChildAt(0), 0, 0);
		assertEquals(ExamSprintActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Choosing the second subject closes the menu, changes the title and loads that subject's
		// functions.
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		assertFalse(activity.sm.isMenuShowing());
		assertEquals("考研政治（强化）", title(activity));
		TestServer.waitFor("other functions", () -> functions(activity).equals("模拟试题 阅后即焚"));
	}

	@Test
	public void showsCachedMenuBeforeServerAnswers() throws Exception {
		MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
		// The subject list is cached under SlidingMenuExamList and the functions of subject 9
		// under the key 9:9.
		preferences.setValue("SlidingMenuExamList",
				"{\"MsgCode\":1,\"SubjectEntities\":[{\"SubjectName\":\"缓存科目\",\"SubjectId\":9,\"IsOption\":0}]}");
		preferences.setValue("9:9", "{\"MsgCode\":1,\"Funcs\":[{\"ExamTypeName\":\"缓存功能\",\"ExamType\":5}]}");
		preferences.setbooleanValue("LoginFirst", false);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The cached subject's function and name are expected; LoginFirst false keeps the menu
		// closed.
		TestServer.waitFor("cached functions", () -> functions(activity).equals("缓存功能"));
		assertEquals("缓存科目", title(activity));
		assertFalse(activity.sm.isMenuShowing());
	}

	@Test
	public void backTwiceFinishes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// No clock time passes between the two presses, so the second press counts as the repeat
		// that finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
