/*
 * Checks the discover tab's guide list. The raiders_lv entry opens RaidersActivity, whose list
 * shows each guide's bracketed title and author, and clicking a title opens RaidersDetailActivity
 * with that guide's title and text.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J05CategoryTest.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.RaidersActivity;
import com.u2u.activity.RaidersDetailActivity;
import com.u2u.fragment.FragmentContainer;
import org.junit.Test;

/** J8: the discover tab lists the try-out guides and opens one. */
public class J08RaidersTest extends AppTest {
	@Test
	public void guidesListAndOpen() {
		FragmentContainer main = start(FragmentContainer.class);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		click(main, R.id.raiders_lv);
		RaidersActivity list = next(main, RaidersActivity.class);
		// The exact string fixes the order of the two guides and shows that each row lists the
		// title, then the author.
		assertEquals("[夏日冰饮自己做]\n小优\n[挑苹果的三个窍门]\n果园直供\n", texts(list.findViewById(R.id.raiders_listview)));
		clickItem(list.findViewById(R.id.raiders_listview), "[挑苹果的三个窍门]");
		RaidersDetailActivity guide = next(list, RaidersDetailActivity.class);
		assertTrue(texts(guide).contains("挑苹果的三个窍门\n看果脐、掂分量、闻香气。"));
	}
}
