package com.solvito.KYzhengzhi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.solvito.KYzhengzhi.db.ExamORM;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.info.AccountInfo;
import com.solvito.KYzhengzhi.json.LoginParser;
import com.solvito.KYzhengzhi.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * Starts stubs/server/ExamServer on the port the app's urls name, signs in as the app's login
 * screen would, and waits for background work to reach the main looper.
 */
public final class TestServer {

	public static final String USER = "student";
	public static final String PASSWORD = "kaoyan2017";
	private static Process process;

	public static synchronized void start() throws Exception {
		if (answers()) {
			return;
		}
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ExamServer.java", "8680")
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));
		for (int i = 0; i < 150 && !answers(); i++) {
			Thread.sleep(200);
		}
		assertTrue("ExamServer did not start", answers());
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}

	private static boolean answers() {
		try {
			new Socket("localhost", 8680).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** signs in through LoginParser and keeps the account in ExamORM, as the login screen does */
	public static AccountInfo signIn(Context context) throws Exception {
		start();
		String url = Utils.getURL(String.format(context.getString(R.string.url_login), USER, PASSWORD));
		AccountInfo account = LoginParser.parse(new HttpDownload(url).getContent(), PASSWORD);
		ExamORM.getInstance(context).insertOrUpdateAccount(account, System.currentTimeMillis(), 1);
		ExamApplication.setAccountInfo(ExamORM.getInstance(context).queryLastUser());
		return ExamApplication.getAccountInfo();
	}

	/** idles the main looper until the condition holds, for ten seconds at most */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
