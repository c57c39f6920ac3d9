package com.lornerex.ui;

import static com.lornerex.ui.AppStoreActivityTest.findView;
import static com.lornerex.ui.AppStoreActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import standin.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoAndListCardsSpanTheFeedAndTheListShowsItsApps() throws Exception {
        File catalogue = tmp.newFile("catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[{\"resId\":\"7\",\"packageName\":\"com.example.notes\",\"name\":\"Notes\",\"summary\":\"Take notes\","
                + "\"category\":\"Tools\",\"video\":\"http://store.example/v.mp4\"},"
                + "{\"resId\":\"8\",\"packageName\":\"com.example.clock\",\"name\":\"Clock\",\"category\":\"Tools\"}]}")
                .getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();

        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        final RecyclerView feed = store.findViewById(R.id.recycler_view);
        idleUntil(() -> findView(feed, R.id.app_list) != null && ((RecyclerView) findView(feed, R.id.app_list)).getChildCount() > 0);
        RecyclerView apps = (RecyclerView) findView(feed, R.id.app_list);
        assertEquals(feed.getWidth(), ((View) apps.getParent()).getWidth());
        assertEquals(feed.getWidth(), ((View) findView(feed, R.id.jz_video).getParent()).getWidth());
        assertEquals("Clock", ((TextView) apps.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
