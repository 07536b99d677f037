/*
 * Tests the help page's notice list, which the main screen fetches from the server and stores per
 * model. fetch serves an answer at the notice endpoint and turns the network on only until the
 * shown screen has made a new request, then off again. That way each answer is tied to exactly one
 * fetch. row and unreadMark locate a notice's list row and its unread mark. The tests check which
 * notices are listed, that opening one launches its page and marks it read, and that a non-JSON
 * answer leaves the stored list in place.
 */
package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.view.InformationListActivity;
import com.zennolor.audioconnect.ui.view.InformationListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * The notice list of the help page: the server's notices of the model (fetched by the main
 * screen), shown and marked read when opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest extends HelpPageTestBase
{
    private static final String NOTICES = "/api/gateway/notice/list";

    /**
     * Notice 7 runs until 2099 and notice 8 ended in 2021, so only notice 7 is expected in the
     * list.
     */
    private String notices()
    {
        return "[{\"noticeId\":7,\"noticeTitle\":\"Service news\",\"infoUrl\":\"" + StandInServer.url()
                + "/news/7\",\"releaseStartAt\":\"2020-01-01 00:00:00\",\"releaseEndAt\":\"2099-01-01 00:00:00\"},"
                + "{\"noticeId\":8,\"noticeTitle\":\"Old news\",\"infoUrl\":\"" + StandInServer.url()
                + "/news/8\",\"releaseStartAt\":\"2020-01-01 00:00:00\",\"releaseEndAt\":\"2021-01-01 00:00:00\"}]";
    }

    /** The main screen asks for the model's notice list as it comes to the front (by show); the server answers with this. */
    private void fetch(Runnable show, String answer)
    {
        StandInServer.putFile(NOTICES, answer.getBytes(StandardCharsets.UTF_8));
        // Counting earlier requests lets the wait below detect a new one even when an earlier
        // fetch already hit the same path.
        int asked = StandInServer.received(NOTICES).size();
        online(true);
        show.run();
        await(() -> StandInServer.received(NOTICES).size() > asked);
        // Offline again at once, so screens opened later make no fetch of their own and cannot
        // overwrite what this answer stored.
        online(false);
        host.run(300);
    }

    private int row(ListView list, String title)
    {
        // Matches on the item's notice title and gives -1 when no row has it; the filtered-out
        // notice relies on this.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (title.equals(((InformationListItem) list.getAdapter().getItem(i)).getNoticeTitle()))
            {
                return i;
            }
        }
        return -1;
    }

    /** The unread mark of the row as the list shows it. */
    private View unreadMark(ListView list, int row)
    {
        // getChildAt counts only rows laid out on screen, so the adapter position is shifted by
        // the first visible one.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.notice_unread_mark);
    }

    @Test
    public void theServersNoticesAreListedAndOneOpenedIsMarkedRead()
    {
        fetch(this::startMain, notices());
        PreferenceFragmentCompat help = openHelp();
        help.findPreference(help.getString(R.string.pref_key_help_web_notification)).performClick();
        Activity front = host.runUntil(InformationListActivity.class, 3000);
        assertTrue(String.valueOf(front), front instanceof InformationListActivity);
        ListView list = front.findViewById(R.id.notice_list_view);
        int news = row(list, "Service news");
        assertTrue(news >= 0);
        assertEquals(-1, row(list, "Old news"));
        View mark = unreadMark(list, news);
        // The message shows the mark's size, because a mark of zero width or height would pass
        // isShown yet not be seen.
        assertTrue(mark.getWidth() + "x" + mark.getHeight(), mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);

        // Position and id are both the row index; no view is passed.
        list.performItemClick(null, news, news);
        Intent browser = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(StandInServer.url() + "/news/7", browser.getDataString());
        host.run(100);
        // The list is looked up again after the click so the check reads the rows as redrawn.
        list = front.findViewById(R.id.notice_list_view);
        assertEquals(View.GONE, unreadMark(list, row(list, "Service news")).getVisibility());
    }

    @Test
    public void aBadAnswerKeepsTheNoticesAlreadyHeld()
    {
        fetch(this::startMain, notices());
        Activity help = openHelp().requireActivity();
        // Going back from the help page brings the main screen to the front, which fetches again
        // and this time receives HTML.
        fetch(help::onBackPressed, "<html>Service unavailable</html>");
        // The stored list still holds the first fetch's result: notice 7 without the expired
        // notice 8.
        String held = new DataStore(host.app()).getNoticeList(model);
        assertTrue(held, held.contains("Service news"));
        assertFalse(held.contains("Old news"));
    }
}
