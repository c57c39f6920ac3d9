package app.news.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.adconfig.AdConfig;
import app.news.model.Message2;
import standin.ConfigServer;
import standin.NewsServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Messages published at times 1..newest, in channel "c1". */
    public static void writeNews(File file, int newest) throws Exception {
        StringBuilder json = new StringBuilder("{\"channels\":[{\"id\":\"c1\",\"name\":\"Tech\"}],\"messages\":[");
        for (int t = 1; t <= newest; t++) {
            json.append(t > 1 ? "," : "").append("{\"channelId\":\"c1\",\"messageId\":\"m").append(t)
                    .append("\",\"title\":\"News ").append(t).append("\",\"publishTime\":").append(t)
                    .append(",\"imageDTOList\":[],\"tags\":[]}");
        }
        Files.write(file.toPath(), json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void servesTheFirstPageThenNewerThenOlderMessages() throws Exception {
        File data = tmp.newFile("news.json");
        writeNews(data, 25);
        NewsServer.register(data);
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();

        Result first = new Result();
        MessageRepository.refreshMessages("c1", context, first);
        assertEquals("refreshed 25..6", first.await());

        writeNews(data, 27);
        Result newer = new Result();
        MessageRepository.loadInitialMessages("c1", context, newer);
        assertEquals("loaded 27..26", newer.await());

        Result older = new Result();
        MessageRepository.loadMoreMessages("c1", 6, context, older);
        assertEquals("more 5..1", older.await());

        Result none = new Result();
        MessageRepository.loadMoreMessages("c1", 1, context, none);
        assertEquals("more empty", none.await());
    }

    @Test
    public void theServedConfigsRulePlacesAdRowsInAPage() throws Exception {
        File config = tmp.newFile("config.json");
        Files.write(config.toPath(), ("{\"news_flow\":{\"\":true,\"qq_ad_page_size\":5,"
                + "\"qq_ad_repeat\":[{\"repeat_pos\":3,\"ad_type\":1}]}}").getBytes(StandardCharsets.UTF_8));
        File data = tmp.newFile("news.json");
        writeNews(data, 25);
        ConfigServer.register(config);
        NewsServer.register(data);
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AdConfig.fetchAllConfigs(context);
        for (int i = 0; i < 100 && MessageRepository.loadAdRepeatRules(context) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Result page = new Result();
        MessageRepository.refreshMessages("c1", context, page);
        page.await();
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < page.messages.size(); i++) {
            if (page.messages.get(i).getIndex() == 1) {
                adRows.add(i);
            }
        }
        assertEquals("[2, 7, 12, 17, 22]", adRows.toString());
    }

    @Test
    public void aTextOnlyMessageWithoutAnImageListStillLoadsThePage() throws Exception {
        Result page = refreshTwo("{\"channelId\":\"c1\",\"messageId\":\"m1\",\"title\":\"Text only\",\"publishTime\":1,\"tags\":[\"a\"]},"
                + "{\"channelId\":\"c1\",\"messageId\":\"m2\",\"title\":\"With image\",\"publishTime\":2,"
                + "\"imageDTOList\":[{\"url\":\"u\",\"width\":1,\"height\":1}],\"tags\":[]}");
        assertEquals(0, page.messages.get(1).getImages().size());
        assertEquals("[a]", page.messages.get(1).getTags().toString());
    }

    @Test
    public void aMessageWithoutTagsStillLoadsThePage() throws Exception {
        Result page = refreshTwo("{\"channelId\":\"c1\",\"messageId\":\"m1\",\"title\":\"No tags\",\"publishTime\":1,\"imageDTOList\":[]},"
                + "{\"channelId\":\"c1\",\"messageId\":\"m2\",\"title\":\"Tagged\",\"publishTime\":2,"
                + "\"imageDTOList\":[],\"tags\":[\"b\"]}");
        assertEquals(0, page.messages.get(1).getTags().size());
        assertEquals("[b]", page.messages.get(0).getTags().toString());
    }

    /** Serves the two messages of channel c1 and refreshes it; the whole page must load. */
    private Result refreshTwo(String messages) throws Exception {
        File data = tmp.newFile("news.json");
        Files.write(data.toPath(), ("{\"channels\":[],\"messages\":[" + messages + "]}").getBytes(StandardCharsets.UTF_8));
        NewsServer.register(data);
        StandInServer.start();

        Result page = new Result();
        MessageRepository.refreshMessages("c1", RuntimeEnvironment.getApplication(), page);
        assertEquals("refreshed 2..1", page.await());
        return page;
    }

    static class Result implements MessageCallback {
        String what;
        List<Message2> messages;

        String await() throws InterruptedException {
            for (int i = 0; i < 200 && what == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return what;
        }

        void got(String kind, List<Message2> messages) {
            this.messages = messages;
            what = messages == null ? kind : kind + " " + messages.get(0).getPublishTime() + ".."
                    + messages.get(messages.size() - 1).getPublishTime();
        }

        public void onRefreshed(List<Message2> m) { got("refreshed", m); }
        public void onRefreshEmpty() { got("refreshed empty", null); }
        public void onRefreshFailed() { got("refresh failed", null); }
        public void onLoaded(List<Message2> m) { got("loaded", m); }
        public void onLoadEmpty() { got("load empty", null); }
        public void onLoadFailed() { got("load failed", null); }
        public void onMoreLoaded(List<Message2> m) { got("more", m); }
        public void onMoreEmpty() { got("more empty", null); }
        public void onMoreFailed() { got("more failed", null); }
    }
}
