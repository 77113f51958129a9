package com.u2u.jobs;

import static com.u2u.jobs.J19ProfileTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.NewsActivity;
import com.u2u.activity.NewsDetailActivity;
import com.u2u.fragment.FragmentContainer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J22: the bell counts unread messages; one is read in the details, one deleted there and one from the list. */
public class J22MessagesTest extends AppTest {
	private final List<Map<String, Object>> messages = new ArrayList<>();

	{
		for (Map<String, Object> m : server("messages"))
			messages.add(new HashMap<>(m));
	}

	@After
	public void restoreMessages() {
		server("messages").clear();
		server("messages").addAll(messages);
	}

	static Map<String, Object> message(String id) {
		for (Map<String, Object> m : server("messages"))
			if (id.equals(m.get("id"))) return m;
		return null;
	}

	@Test
	public void readsAndDeletesMessages() {
		FragmentContainer main = meTab();
		assertEquals("2", ((TextView) main.findViewById(R.id.newscount)).getText().toString());
		click(main, R.id.lv_xiaoxi);
		NewsActivity news = next(main, NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listnews);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(list).startsWith("订单已送达"));

		// the newest (unread) in the details: marked read on the server
		list.performItemClick(list.getChildAt(0), 0, 0);
		NewsDetailActivity detail = next(news, NewsDetailActivity.class);
		Intent opened = detail.getIntent();
		assertTrue(texts(detail).contains("您的订单已送达，请评价"));
		assertEquals("1", message("M01").get("messageReadStatus"));
		// deleted there
		click(detail, R.id.actionbar_right_text);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
		assertEquals("删除成功", toast());
		assertTrue(detail.isFinishing());
		assertEquals(null, message("M01"));
		// the list heard "news" and reloaded
		assertEquals(2, list.getAdapter().getCount());

		// deleting the same message again (a details screen opened before): the server says it is gone
		NewsDetailActivity stale = start(NewsDetailActivity.class, opened);
		click(stale, R.id.actionbar_right_text);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
		assertEquals("该消息不存在或已删除", toast());
		assertFalse(stale.isFinishing());

		// the list row's delete button
		settle();
		click(list.getChildAt(0).findViewById(R.id.delete_new));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals(null, message("M02"));
		assertEquals(1, list.getAdapter().getCount());
	}
}
