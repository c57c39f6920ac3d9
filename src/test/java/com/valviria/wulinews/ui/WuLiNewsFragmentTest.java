package com.valviria.wulinews.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.news.api.MessageRepositoryTest;
import standin.NewsServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WuLiNewsFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheFirstPageThenPrependsNewerOnPullAddsNothingWhenNoneAndAppendsOlderAtTheEnd() throws Exception {
        File data = tmp.newFile("news.json");
        MessageRepositoryTest.writeNews(data, 25);
        NewsServer.register(data);
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WuLiNewsFragment fragment = WuLiNewsFragment.newInstance("c1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        waitForItems(fragment, 20);
        TextView title = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("News 25", title.getText().toString());

        MessageRepositoryTest.writeNews(data, 27);
        fragment.onRefresh();
        waitForItems(fragment, 22);
        assertEquals(27, fragment.newsItems.get(0).getPublishTime());

        // A pull with nothing newer adds no row and says so.
        fragment.onRefresh();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.no_more_news), ShadowToast.getTextOfLatestToast());
        assertEquals(22, fragment.newsItems.size());

        fragment.recyclerView.scrollToPosition(21);
        waitForItems(fragment, 27);
        assertEquals(1, fragment.newsItems.get(26).getPublishTime());
    }

    private static void waitForItems(WuLiNewsFragment fragment, int count) throws InterruptedException {
        for (int i = 0; i < 200 && fragment.newsItems.size() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, fragment.newsItems.size());
    }
}
