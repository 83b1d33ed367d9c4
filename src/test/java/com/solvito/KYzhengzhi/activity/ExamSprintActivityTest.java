/*
 * Drives the sprint-paper list against TestServer. setUp signs in with subject 1, records one
 * finished submission of paper 102 through HttpUtil, then starts ExamSprintActivity and waits
 * until its adapter holds three rows. The tests read rows through row(). payChoice follows the
 * purchase path from the buy icon of row 1, through SecurePayInfoActivity, to
 * SecurePayChoice2Activity. The two payment tests continue from that screen: one with the real
 * AliPay call, and one with ShadowPaidAliPay installed through @Config.
 */
package com.solvito.KYzhengzhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.TestServer;
import com.solvito.KYzhengzhi.util.HttpUtil;
import com.solvito.KYzhengzhi.util.Utils;
import com.solvito.alipay.Keys;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamSprintActivityTest {

	/** Alipay set to paid: the one place where a payment succeeds, for the tests alone */
	@Implements(AliPay.class)
	public static class ShadowPaidAliPay {
		/**
		 * Keeps the order string from the last pay call. It is static so the test can read it
		 * after the activity has called the shadow, and nothing in this class resets it.
		 */
		static String orderInfo;

		@Implementation
		public String pay(String info) {
			orderInfo = info;
			// The paid test expects this reply to make the choice screen finish and start
			// SecurePayResultActivity.
			return "resultStatus={9000};memo={};result={}";
		}
	}

	private ExamSprintActivity sprint;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The subject id is set on the signed-in account before the activity starts, so the list
		// loads the papers of subject 1.
		TestServer.signIn(RuntimeEnvironment.getApplication()).subjectId = 1;
		// one finished submission of paper 102
		HttpUtil.postGetString(String.format(RuntimeEnvironment.getApplication().getString(R.string.url_submit_papers),
				"1", 1001, 102, "0", 1) + Utils.buildSecureCode("GetArticleList"),
				"{\"Answers\":[{\"QuestionId\":10201,\"UserAnswer\":\"B\"}]}", "UTF-8");
		sprint = Robolectric.setupActivity(ExamSprintActivity.class);
		list = (ListView) sprint.findViewById(R.id.subject_list_view);
		// the refresh header and the two papers of subject 1
		TestServer.waitFor("the sprint papers", () -> list.getAdapter().getCount() == 3);
	}

	/**
	 * A null convertView makes the adapter build a new row on each call, so a row read after a
	 * data change, such as the payment result, shows the current state.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listShowsPapersAndOpensOne() {
		// Position 0 is the refresh header, so position 2 is the second paper. That is paper 102,
		// submitted in setUp, so its done mark is checked while its buy icon still shows.
		View second = row(2);
		assertEquals("2017考研政治冲刺卷（二）", ((TextView) second.findViewById(R.id.text_title)).getText().toString());
		assertEquals("难度：0.55", ((TextView) second.findViewById(R.id.text_difficulty)).getText().toString());
		CheckedTextView done = (CheckedTextView) second.findViewById(R.id.checked_text_done);
		assertTrue(done.isChecked());
		assertTrue(done.getText().toString().startsWith("已做"));
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_buy).getVisibility());

		list.performItemClick(row(2), 2, 2);
		// Robolectric only records the started intent, so its extras are read from the shadow
		// rather than from a running screen.
		Intent paper = shadowOf(sprint).getNextStartedActivity();
		assertEquals(DisplayPapersActivity.class.getName(), paper.getComponent().getClassName());
		assertEquals(102, paper.getIntExtra("PaperId", 0));
		assertEquals(1, paper.getIntExtra("SubjectID", 0));
		assertEquals(16, paper.getIntExtra("ExamType", 0));
		assertEquals("PaperResult", paper.getStringExtra("ParseMark"));
	}

	/** the buy button of the first paper, through the info screen, to the pay choice */
	private SecurePayChoice2Activity payChoice() {
		row(1).findViewById(R.id.iv_buy).performClick();
		Intent info = shadowOf(sprint).getNextStartedActivity();
		assertEquals(SecurePayInfoActivity.class.getName(), info.getComponent().getClassName());
		// Building the info screen from the captured intent creates it as if the system had
		// started it; the same is done for the choice screen below.
		SecurePayInfoActivity infoActivity = Robolectric.buildActivity(SecurePayInfoActivity.class, info).setup().get();
		assertEquals("2017考研政治冲刺卷（一）", ((TextView) infoActivity.findViewById(R.id.tv_paper_name)).getText().toString());
		infoActivity.findViewById(R.id.btn_buy).performClick();
		Intent choice = shadowOf(infoActivity).getNextStartedActivity();
		// The delta of 0 demands exactly 6.0. PaperId 101 is the first paper, whose buy icon was
		// clicked.
		assertEquals(6.0, choice.getDoubleExtra("Price", 0), 0);
		assertEquals(101, choice.getIntExtra("PaperId", 0));
		return Robolectric.buildActivity(SecurePayChoice2Activity.class, choice).setup().get();
	}

	@Test
	public void unpaidAlipayLeavesPaperUnboughtAndWeChatIsMissing() throws Exception {
		SecurePayChoice2Activity choice = payChoice();
		// The WeChat option only raises a toast here and starts no activity.
		choice.findViewById(R.id.ll_weixin).performClick();
		assertEquals("您的手机不支持微信支付", ShadowToast.getTextOfLatestToast());

		choice.findViewById(R.id.pay_submit).performClick();
		// Without the shadow the real AliPay call runs. The test polls for the failure toast
		// because the answer does not arrive during the click.
		TestServer.waitFor("Alipay's answer", () -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Keys.PRIVATE being set shows the order was signed before the call. After the failure the
		// choice screen stays open and starts nothing.
		assertNotNull(Keys.PRIVATE);
		assertFalse(choice.isFinishing());
		assertNull(shadowOf(choice).getNextStartedActivity());
	}

	@Test
	@Config(shadows = ShadowPaidAliPay.class)
	public void paidAlipayOpensResultAndMarksRowBought() throws Exception {
		SecurePayChoice2Activity choice = payChoice();
		choice.findViewById(R.id.pay_submit).performClick();
		TestServer.waitFor("the result screen", () -> choice.isFinishing());
		assertEquals(SecurePayResultActivity.class.getName(),
				shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

		// the order is signed with the key of the order reply
		String order = ShadowPaidAliPay.orderInfo;
		// The signed content is everything before &sign=". The signature value starts seven
		// characters later, after those seven characters, and ends at the next quote; for
		// …&sign="xyz" the substring from at + 7 to that quote is xyz.
		int at = order.indexOf("&sign=\"");
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(Keys.PUBLIC, Base64.DEFAULT))));
		signature.update(order.substring(0, at).getBytes("UTF-8"));
		String sign = order.substring(at + 7, order.indexOf('"', at + 7));
		// The value is URL-decoded before Base64 decoding because it sits URL-encoded in the order
		// string; SHA1WithRSA with the X.509 key in Keys.PUBLIC must accept it.
		assertTrue(signature.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));

		// the paid result comes back through the info screen to the list
		Intent paid = shadowOf(choice).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
		// The choice screen's RESULT_OK intent is handed to the list as the reply of
		// SecurePayInfoActivity, which is how the list learns that paper 101 was bought.
		shadowOf(sprint).receiveResult(new Intent(sprint, SecurePayInfoActivity.class), Activity.RESULT_OK, paid);
		// Only row 1 changes: its buy icon hides and its go icon shows, while row 2 (paper 102)
		// keeps its buy icon.
		assertEquals(View.GONE, row(1).findViewById(R.id.iv_buy).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_go).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_buy).getVisibility());
	}
}
