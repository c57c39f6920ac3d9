package app.adconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Test
    public void uploadedLogIsStored() throws Exception {
        StandInServer.start();
        File dir = Files.createTempDirectory("logs").toFile();
        StatsServer.register(dir);
        File log = File.createTempFile("app", ".log");
        Files.write(log.toPath(), "line one\nline two\n".getBytes());
        LogUploader.uploadLog(log.getPath());
        for (int i = 0; i < 50 && dir.list().length == 0; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        String stored = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertTrue(stored.contains("line two"));
    }
}
