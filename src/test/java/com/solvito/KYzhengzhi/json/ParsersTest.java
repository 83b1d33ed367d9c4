/*
 * Unit tests for the JSON reply parsers: login, sliding-menu lists, three-level site trees,
 * purchases, and small result parsers. On a success code (MsgCode or S equal to 1, as number or
 * string) the parsers return a map, object or true. On refusal they return null, an empty map or
 * false, and keep Msg for getError. site() and tree() build nested site JSON so the tree parsers
 * can be checked level by level.
 */
package com.solvito.KYzhengzhi.json;

import static org.junit.Assert.*;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.info.AccountInfo;
import com.solvito.KYzhengzhi.info.NoteTreeElementInfo;
import com.solvito.KYzhengzhi.info.PaperDownloadIdInfo;
import com.solvito.KYzhengzhi.info.PaperInfo;
import com.solvito.KYzhengzhi.info.SlidingMenuContentInfo;
import com.solvito.KYzhengzhi.info.SlidingMenuEaxmListInfo;
import com.solvito.KYzhengzhi.info.TreeElementInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * MsgCode 0 with Msg "no"; the tests expect "no" back from getError.
	 */
	private static final String REFUSED = "{\"MsgCode\":0,\"Msg\":\"no\"}";
	/** a node without its required fields */
	private static final String BAD_NODE = "[{\"ExamSiteId\":1}]";

	/**
	 * Builds one site node with fixed counts. children goes into the array named by key, and extra
	 * is spliced in just before that array, so parsers that read different child keys or extra
	 * fields share one builder.
	 */
	private static String site(int id, String children, String key, String extra) {
		return "{\"ExamFrequency\":1,\"ExamParentId\":0,\"ExamSiteId\":" + id + ",\"ExamSiteName\":\"s" + id
				+ "\",\"SiteLevel\":1,\"SubjectId\":7,\"TotalQuestions\":9,\"UserTotalQuestions\":3,\"BuyState\":1,"
				+ "\"IsFree\":0" + extra + ",\"" + key + "\":[" + children + "]}";
	}

	/** a level-0 node with one child that has one leaf */
	private static String tree(String key, String extra) {
		// The nested calls give ids 1, 2 and 3 at depths 0, 1 and 2. Only the top node gets
		// IsFavor 1 and ErrorCount 5 in place of extra.
		return "[" + site(1, site(2, site(3, "", key, extra), key, extra), key, ",\"IsFavor\":1,\"ErrorCount\":5") + "]";
	}

	@Test
	public void loginStoresTokenAndRefusesBadCode() {
		// MsgCode as the string "1" is accepted, and the password comes from the argument, not the
		// reply.
		AccountInfo user = LoginParser.parse("{\"MsgCode\":\"1\",\"UserID\":12,\"UserName\":\"li\",\"GroupID\":2,\"Token\":\"tk\"}", "pw");
		assertEquals(12, user.userId);
		assertEquals("pw", user.password);
		assertEquals("tk", ExamApplication.getToken());
		assertNull(LoginParser.parse(REFUSED, "pw"));
		// A non-JSON body also yields null instead of throwing.
		assertNull(LoginParser.parse("<html>502</html>", "pw"));
		// The one-argument overload only handles the token: a refusal leaves "tk" in place, a
		// success stores "new".
		LoginParser.parse(REFUSED);
		assertEquals("tk", ExamApplication.getToken());
		LoginParser.parse("{\"MsgCode\":1,\"Token\":\"new\"}");
		assertEquals("new", ExamApplication.getToken());
	}

	@Test
	public void slidingMenuParsers() {
		HashMap<String, Object> map = new SlidingMenuExamListInfoPare().parser(
				"{\"MsgCode\":1,\"SubjectEntities\":[{\"SubjectName\":\"政治\",\"SubjectId\":5,\"IsOption\":0}]}");
		SlidingMenuEaxmListInfo exam = ((List<SlidingMenuEaxmListInfo>) map.get("slidingMenuEaxmList")).get(0);
		assertEquals("政治", exam.getExamName());
		assertEquals(5, exam.getSubjectID());
		SlidingMenuExamListInfoPare refusedList = new SlidingMenuExamListInfoPare();
		// A refused subject list gives an empty map, while the function parser gives null for the
		// same reply; both keep Msg.
		assertTrue(refusedList.parser(REFUSED).isEmpty());
		assertEquals("no", refusedList.getError());

		SlidingMenuContentInfoPare contentPare = new SlidingMenuContentInfoPare();
		// Each function entry is stamped with the subject id passed as the second argument, here
		// 5.
		List<SlidingMenuContentInfo> funcs = (List<SlidingMenuContentInfo>) contentPare.parser(
				"{\"MsgCode\":1,\"Funcs\":[{\"ExamTypeName\":\"阅后即焚\",\"ExamType\":16}]}", 5).get("slidingMenuEaxmList");
		assertEquals(16, funcs.get(0).getType());
		assertEquals(5, funcs.get(0).getSubjectID());
		assertNull(contentPare.parser(REFUSED, 5));
		assertEquals("no", contentPare.getError());
	}

	@Test
	public void treeParsersBuildThreeLevels() {
		ErrorTextBookParser errorParser = new ErrorTextBookParser("Sites");
		// Children are read under the key given to the constructor. The top list is stored under
		// ErrorTextBook.
		HashMap<String, Object> map = errorParser.parse("{\"MsgCode\":1,\"Sites\":" + tree("Sites", ",\"IsRemark\":1") + "}");
		NoteTreeElementInfo first = ((List<NoteTreeElementInfo>) map.get("ErrorTextBook")).get(0);
		assertEquals(1, first.IsFavor);
		assertEquals(0, first.ErrorCount);
		// Each node's children are stored under that node's toString(), so every level is reached
		// through its parent object.
		NoteTreeElementInfo second = ((List<NoteTreeElementInfo>) map.get(first.toString())).get(0);
		NoteTreeElementInfo third = ((List<NoteTreeElementInfo>) map.get(second.toString())).get(0);
		assertEquals(1, second.getLevel());
		assertEquals(2, third.getLevel());
		assertSame(second, third.getParent());
		assertTrue(second.isHasChild());
		assertTrue(third.isLastSibling());
		assertNull(errorParser.parse(REFUSED));
		// One node missing required fields fails the whole parse with null.
		assertNull(errorParser.parse("{\"MsgCode\":1,\"Sites\":" + BAD_NODE + "}"));

		NoteTopicParser noteParser = new NoteTopicParser("GetNotesResult", "Sites");
		// parser reads an unwrapped reply. parserCollect reads the reply nested under
		// GetNotesResult; its top list is under SpecialFirstList and the children again sit under
		// the parent's toString().
		map = noteParser.parser("{\"S\":\"1\",\"Sites\":" + tree("Sites", "") + "}");
		assertEquals(1, ((List) map.get("SpecialFirstList")).size());
		assertNull(noteParser.parser("{\"S\":0,\"Msg\":\"bad\"}"));
		assertEquals("bad", noteParser.getError());
		map = noteParser.parserCollect("{\"GetNotesResult\":{\"S\":1,\"Sites\":" + tree("Sites", "") + "}}");
		first = ((List<NoteTreeElementInfo>) map.get("SpecialFirstList")).get(0);
		assertEquals(1, ((List) map.get(first.toString())).size());
		assertNull(noteParser.parserCollect("{\"GetNotesResult\":{\"S\":0}}"));
		// a node that does not parse fails the whole reply, with its error
		noteParser = new NoteTopicParser("GetNotesResult", "Sites");
		assertNull(noteParser.parser("{\"S\":1,\"Sites\":" + BAD_NODE + "}"));
		assertNotNull(noteParser.getError());
		assertNull(noteParser.parserCollect("{\"GetNotesResult\":{\"S\":1,\"Sites\":" + BAD_NODE + "}}"));
		// parserCollect given an unwrapped reply returns null.
		assertNull(noteParser.parserCollect("{\"S\":0,\"Msg\":\"bad\"}"));
	}

	@Test
	public void myPurchaseParser() {
		// parsePaper returns a flat PaperInfo list. parse builds a TreeElementInfo tree from the
		// SiteQuestionUserList children.
		MyPurchaseExamParser parser = new MyPurchaseExamParser("List");
		HashMap<String, Object> map = parser.parsePaper("{\"MsgCode\":1,\"List\":[{\"PaperId\":3,\"PaperName\":\"p\"}]}");
		assertEquals("p", ((List<PaperInfo>) map.get("MyPurchaseList")).get(0).getPaperName());

		String extra = ",\"RealCount\":1,\"UserRightCount\":2,\"StarCount\":4,\"ExpireDate\":\"2027-01-01\"";
		String child = site(2, "", "SiteQuestionUserList", extra);
		// The position argument 20 goes to the top-level nodes, while their children get 0.
		map = parser.parse("{\"MsgCode\":1,\"List\":[" + site(1, child, "SiteQuestionUserList", extra) + "]}", 20);
		TreeElementInfo first = ((List<TreeElementInfo>) map.get("MyPurchaseList")).get(0);
		assertEquals(20, first.getPosition());
		assertEquals(0, ((List<TreeElementInfo>) map.get(first.toString())).get(0).getPosition());
		assertNull(parser.parse(REFUSED, 0));
		assertEquals("no", parser.getError());
		assertNull(parser.parse("{\"MsgCode\":1,\"List\":" + BAD_NODE + "}", 0));
		assertNull(parser.parsePaper("{\"MsgCode\":1,\"List\":" + BAD_NODE + "}"));
	}

	@Test
	public void resultParsers() {
		// Each paper id is stamped with the SubjectId of the enclosing result object; S 0 gives an
		// empty map.
		HashMap<String, Object> map = new PaperIdDownloadParser().parser(
				"{\"GetPapersByPageSizeResult\":{\"S\":\"1\",\"SubjectId\":5,\"EntityList\":[{\"PaperId\":8}]}}");
		PaperDownloadIdInfo id = ((List<PaperDownloadIdInfo>) map.get("listPaperId")).get(0);
		assertEquals(8, id.getPaperId());
		assertEquals(5, id.getSubjectId());
		assertTrue(new PaperIdDownloadParser().parser("{\"GetPapersByPageSizeResult\":{\"S\":0}}").isEmpty());

		// NoteEditParser is used statically, so its getError reads a shared message.
		// SingleQuestionCollectParser keeps its message per instance.
		assertTrue(NoteEditParser.parse("{\"EditNoteResult\":{\"S\":\"1\"}}"));
		assertFalse(NoteEditParser.parse("{\"EditNoteResult\":{\"S\":0,\"Msg\":\"x\"}}"));
		assertEquals("x", NoteEditParser.getError());

		SingleQuestionCollectParser collect = new SingleQuestionCollectParser();
		assertTrue(collect.parser("{\"SaveFavorResult\":{\"S\":1}}"));
		assertFalse(collect.parser("{\"SaveFavorResult\":{\"S\":0,\"Msg\":\"y\"}}"));
		assertEquals("y", collect.getError());
	}
}
