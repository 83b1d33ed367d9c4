/*
 * Exercises ExamORM on the Robolectric database. setUp installs account 7 with subject 5 as the
 * current ExamApplication account. The tests then store an account and downloaded paper JSON and
 * read them back. Stored papers are tied to the current account, so changing userId hides them.
 */
package com.solvito.KYzhengzhi.db;

import static org.junit.Assert.*;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.info.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamORMTest {

	private ExamORM orm;

	@Before
	public void setUp() {
		orm = ExamORM.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo account = new AccountInfo();
		account.userId = 7;
		account.userName = "student";
		account.password = "pw";
		account.subjectId = 5;
		ExamApplication.setAccountInfo(account);
	}

	@Test
	public void accountIsStoredAndReadBack() {
		orm.insertOrUpdateAccount(ExamApplication.getAccountInfo(), 100, 1);
		AccountInfo last = orm.queryLastUser();
		assertEquals(7, last.userId);
		assertEquals("student", last.userName);
		assertEquals("pw", last.password);
	}

	@Test
	public void paperIsStoredReplacedAndCleared() {
		assertFalse(orm.papersDownloaded(3));
		assertNull(orm.queryPapersJson(3));
		orm.insertExamDownload(3, "{\"v\":1}");
		// Inserting the same paper id twice leaves one row, holding the second JSON.
		orm.insertExamDownload(3, "{\"v\":2}");
		assertEquals("{\"v\":2}", orm.queryPapersJson(3));
		assertEquals(1, orm.queryAllPapers().size());
		// The subject id 5 comes from the current account, not from the stored JSON.
		assertEquals(5, orm.queryAllPapers().get(0).getSubjectId());

		// Switching to user 8 hides paper 3. The id is restored before clearCache so the last
		// check is made as user 7.
		ExamApplication.getAccountInfo().userId = 8;
		assertFalse(orm.papersDownloaded(3));
		ExamApplication.getAccountInfo().userId = 7;

		orm.clearCache();
		assertFalse(orm.papersDownloaded(3));
	}
}
