package app.net;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkHttpUrlLoaderTest {
    @Test
    public void glideLoadsAnImageThroughOkHttp() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            AtomicInteger viaOkHttp = new AtomicInteger();
            Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.OkHttpUrlLoaderFactory(HttpClientFactory.create().newBuilder()
                            .addInterceptor(chain -> {
                                viaOkHttp.incrementAndGet();
                                return chain.proceed(chain.request());
                            }).build()));
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            Glide.with(RuntimeEnvironment.getApplication())
                    .load("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png").into(view);
            for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(view.getDrawable());
            assertEquals(1, hits.get());
            assertEquals(1, viaOkHttp.get());
        } finally {
            server.stop(0);
        }
    }
}
