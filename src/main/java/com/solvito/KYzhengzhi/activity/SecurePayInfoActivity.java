package com.solvito.KYzhengzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.info.ExamSprintInfo;

import java.text.DecimalFormat;

/**
 * The paper to buy, with its price. Buying goes on to the pay choice, whose paid result goes back
 * to the list.
 */
public class SecurePayInfoActivity extends BaseActivity {

	private static final int PAY = 273;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_info);
		initTitleBar("购买试卷");
		final ExamSprintInfo examSprintInfo = (ExamSprintInfo) getIntent().getSerializableExtra("ExamSprintInfo");
		// 1: something of the list is bought already (whole purchase); 0: this paper alone
		final int state = getIntent().getIntExtra("state", 0);
		((TextView) findViewById(R.id.tv_paper_name)).setText(examSprintInfo.getPaperName());
		((TextView) findViewById(R.id.tv_money)).setText("\uffe5 " + new DecimalFormat("0.00").format(examSprintInfo.getPrice()));
		findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecurePayInfoActivity.this, SecurePayChoice2Activity.class);
				intent.putExtra("Price", (double) examSprintInfo.getPrice());
				intent.putExtra("PaperId", examSprintInfo.getPaperId());
				intent.putExtra("currentExamName", examSprintInfo.getPaperName());
				intent.putExtra("duration", examSprintInfo.getExamDuration());
				// the list marks only this paper bought when "all" is true, every paper when false
				intent.putExtra("all", state == 0);
				startActivityForResult(intent, PAY);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAY && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
