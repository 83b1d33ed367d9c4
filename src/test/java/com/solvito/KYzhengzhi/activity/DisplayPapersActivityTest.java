/*
 * Robolectric tests of taking a paper against the test server. One answers questions of paper 101,
 * checks the answer card and submits, then opens the report activity that the submit starts. The
 * other opens paper 901 from a copy stored in ExamORM and sees the server refuse its submit. The
 * helpers reach pages through the pager adapter's private mViews, find views by a depth-first walk
 * and read answers from the shared paper map in StaticMemberUtils.
 */
package com.solvito.KYzhengzhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.TestServer;
import com.solvito.KYzhengzhi.db.ExamORM;
import com.solvito.KYzhengzhi.util.StaticMemberUtils;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.view.ChoiceAnalysisAnswerView;
import com.solvito.KYzhengzhi.view.ChoicePapersAnswerView;
import com.solvito.KYzhengzhi.view.DisplayAnalysisView;
import com.solvito.KYzhengzhi.view.DisplayPapersView;
import com.solvito.KYzhengzhi.view.Exam8ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayPapersActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test signs in again and sets the account's subject to 1, the same SubjectID the
		// intent carries.
		TestServer.signIn(RuntimeEnvironment.getApplication()).subjectId = 1;
	}

	/** the bundle ExamSprintActivity builds */
	static Intent paperIntent(int paperId) {
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", 1);
		bundle.putInt("PaperId", paperId);
		bundle.putString("DisplayTitle", "阅后即焚");
		bundle.putInt("ExamType", 16);
		bundle.putString("ParseMark", "PaperResult");
		return new Intent(RuntimeEnvironment.getApplication(), DisplayPapersActivity.class).putExtras(bundle);
	}

	static View page(Exam8ViewPager pager, int position) throws Exception {
		// Reads the adapter's private mViews by reflection, so a page is found by its index even
		// when it is not on screen; this depends on that field's name and type.
		return ((List<View>) field(pager.getAdapter(), "mViews")).get(position);
	}

	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// Parent before children, in child order; choose and the card checks rely on this order
		// for their indices.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	static void choose(View page, int option) {
		// option is the index among the page's ChoicePapersAnswerViews, so 0 gives A and 1 gives B
		// in the checks below.
		find(page, ChoicePapersAnswerView.class, new ArrayList<ChoicePapersAnswerView>()).get(option).performClick();
	}

	static String answer(int questionId) {
		// Answers are kept in the shared paper map under the question id as a string, e.g. 10101
		// under "10101".
		return (String) StaticMemberUtils.getPaperMap().get(questionId + "");
	}

	static Exam8ViewPager openPaper(DisplayPapersActivity activity, int pages) throws InterruptedException {
		Exam8ViewPager pager = (Exam8ViewPager) activity.findViewById(R.id.view_pager);
		// The adapter is only set once the paper has loaded, so the page count is checked after
		// the wait.
		TestServer.waitFor("the paper", () -> pager.getAdapter() != null);
		assertEquals(pages, pager.getAdapter().getCount());
		return pager;
	}

	@Test
	public void answersSubmitsAndShowsTheReport() throws Exception {
		DisplayPapersActivity activity = Robolectric.buildActivity(DisplayPapersActivity.class, paperIntent(101)).setup().get();
		// six questions and the answer card
		Exam8ViewPager pager = openPaper(activity, 7);

		choose(page(pager, 0), 1);
		assertEquals("B", answer(10101));
		// Runs what the main looper has due within 300 ms; the next assert shows that a
		// single-choice answer moves the pager on to page 1.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		choose(page(pager, 0), 0);
		// Choosing again on a single choice replaces the answer instead of adding to it.
		assertEquals("A", answer(10101));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

		// a fling down and straight back up closes the material panel, and both animations end
		DisplayPapersView material = (DisplayPapersView) page(pager, 3);
		material.ScroollAnimationDown();
		material.ScroollAnimationUp();
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		Thread.sleep(50);
		// An idle main looper shows no animation work is still scheduled, and a layout height of 0
		// shows the panel ended closed.
		assertTrue(shadowOf(activity.getMainLooper()).isIdle());
		assertEquals(0, material.findViewById(R.id.scrollView_material).getLayoutParams().height);

		activity.onPagePosition(2);
		choose(page(pager, 2), 0);
		choose(page(pager, 2), 1);
		// Page 2 is a multiple choice: A then B gives "AB", and clicking A again removes it,
		// leaving "B".
		assertEquals("AB", answer(10103));
		choose(page(pager, 2), 0);
		assertEquals("B", answer(10103));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(2, pager.getCurrentItem());

		// the card groups the numbers by type, marks the answered ones, and a number jumps there
		pager.setCurrentItem(6);
		ShadowLooper.idleMainLooper();
		ExpandableListView card = (ExpandableListView) page(pager, 6).findViewById(R.id.adpater_answer_cart_list);
		assertEquals(3, card.getExpandableListAdapter().getGroupCount());
		List<TextView> numbers = find(card, TextView.class, new ArrayList<TextView>());
		// The walk meets the first group's header before its numbers, so index 0 is the type name
		// and index 1 the first question number.
		assertEquals("单项选择题", numbers.get(0).getText().toString());
		assertEquals("1", numbers.get(1).getText().toString());
		assertEquals("4", numbers.get(3).getText().toString());
		// The number 4 belongs to the question on page 3, so clicking it moves the pager there.
		numbers.get(3).performClick();
		assertEquals(3, pager.getCurrentItem());

		// an unfinished paper asks first
		pager.setCurrentItem(6);
		page(pager, 6).findViewById(R.id.btn_submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming submits; the wait polls until the activity has started another one, and the
		// activity closes itself behind it.
		dialog.findViewById(R.id.btn_positive).performClick();
		TestServer.waitFor("the report", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(PapersReportActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The report intent is launched here, since Robolectric only records started activities
		// without creating them.
		PapersReportActivity reportActivity = Robolectric.buildActivity(PapersReportActivity.class, report).setup().get();
		Exam8ViewPager analysis = (Exam8ViewPager) reportActivity.findViewById(R.id.view_pager);
		TestServer.waitFor("the analysis", () -> analysis.getAdapter() != null);
		assertEquals(6, analysis.getAdapter().getCount());
		View first = page(analysis, 0);
		assertEquals("A", text(first, R.id.tv_right_answer_result));
		assertEquals(",回答正确", text(first, R.id.tv_user_answer_result_tip));
		View multiple = page(analysis, 2);
		assertEquals("AB", text(multiple, R.id.tv_right_answer_result));
		// On page 2 the right answer AB and the user's B differ, so the tip introduces the user's
		// answer; page 1 was never answered.
		assertEquals(",你的答案是", text(multiple, R.id.tv_user_answer_result_tip));
		assertEquals("B", text(multiple, R.id.tv_user_answer_result));
		assertEquals(",你没有作答", text(page(analysis, 1), R.id.tv_user_answer_result_tip));

		// a page built again, or reused for a choice question after a subjective one, keeps its options
		int options = find(first, ChoiceAnalysisAnswerView.class, new ArrayList<ChoiceAnalysisAnswerView>()).size();
		assertTrue(options > 0);
		DisplayAnalysisView reused = (DisplayAnalysisView) page(analysis, 5);
		// Page 5 is given page 0's map and question, read from private fields; its option count
		// must match page 0's after initview and again after setUI, so neither step drops or
		// repeats options.
		reused.initview((HashMap<String, Object>) field(first, "mHashMap"), (PaperXiaoTiInfo) field(first, "mPaperXiaoTiInfo"), 0);
		assertEquals(options, find(reused, ChoiceAnalysisAnswerView.class, new ArrayList<ChoiceAnalysisAnswerView>()).size());
		reused.setUI();
		assertEquals(options, find(reused, ChoiceAnalysisAnswerView.class, new ArrayList<ChoiceAnalysisAnswerView>()).size());
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass is not found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadedPaperOpensWithoutServer() throws Exception {
		// Stores a one-question copy of paper 901 as if it had been downloaded, so the paper can
		// open from the local table.
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertExamDownload(901,
				"{\"MsgCode\":1,\"PaperId\":901,\"PaperName\":\"离线卷\",\"Questions\":[{\"QuestionId\":1,\"QuestionTypeId\":10,"
						+ "\"OrderNumber\":1,\"Content\":\"题干 http://localhost/a.html 见\",\"Options\":[{\"Key\":\"A\",\"Value\":\"甲\"}]}]}");
		DisplayPapersActivity activity = Robolectric.buildActivity(DisplayPapersActivity.class, paperIntent(901)).setup().get();
		Exam8ViewPager pager = (Exam8ViewPager) activity.findViewById(R.id.view_pager);
		// Checked straight after setup, with no wait: the stored copy yields one question plus the
		// answer card.
		assertEquals(2, pager.getAdapter().getCount());
		// a link without an image size is only text
		assertEquals("题干 http://localhost/a.html 见", text(page(pager, 0), R.id.tv_questino_stem_content));

		// the server does not know this paper and refuses the submit: the paper stays open
		pager.setCurrentItem(1);
		page(pager, 1).findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// The refusal is seen through its toast text, since no activity is started.
		TestServer.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals("交卷失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
