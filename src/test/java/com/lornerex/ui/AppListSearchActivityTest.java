package com.lornerex.ui;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListSearchActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchListsMatchingCatalogueAppsPageByPage() throws Exception {
        StringBuilder apps = new StringBuilder("{\"resId\":\"99\",\"packageName\":\"com.example.music\",\"name\":\"Music\"}");
        for (int i = 1; i <= 12; i++) {
            apps.append(",{\"resId\":\"").append(i).append("\",\"packageName\":\"com.example.note").append(i)
                    .append("\",\"name\":\"Note ").append(i).append("\",\"summary\":\"A note app\"}");
        }
        File catalogue = tmp.newFile("catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[" + apps + "]}").getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();

        AppListSearchActivity activity = Robolectric.buildActivity(AppListSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_search)).setText("note");
        activity.findViewById(R.id.do_search).performClick();
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.recycler_result);
        waitForItems(result, 10);
        assertEquals("Note 1", ((TextView) result.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        result.scrollBy(0, 10000);
        waitForItems(result, 12);
    }

    @Test
    public void aNewSearchDropsThePageStillComingForTheEarlierKeyword() throws Exception {
        StringBuilder apps = new StringBuilder("{\"resId\":\"99\",\"packageName\":\"com.example.music\",\"name\":\"Music\"}");
        for (int i = 1; i <= 3; i++) {
            apps.append(",{\"resId\":\"").append(i).append("\",\"packageName\":\"com.example.note").append(i)
                    .append("\",\"name\":\"Note ").append(i).append("\"}");
        }
        File catalogue = tmp.newFile("catalogue.json");
        Files.write(catalogue.toPath(), ("{\"apps\":[" + apps + "]}").getBytes("UTF-8"));
        StoreServer.register(catalogue);
        StandInServer.start();

        AppListSearchActivity activity = Robolectric.buildActivity(AppListSearchActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edit_search);
        edit.setText("note");
        activity.findViewById(R.id.do_search).performClick();
        edit.setText("music");
        activity.findViewById(R.id.do_search).performClick();
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.recycler_result);
        waitForItems(result, 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result.getAdapter().getItemCount());
        assertEquals("Music", ((TextView) result.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }

    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }
}
