package app.media;

import org.junit.Test;

import static model.ModelRecordsTest.filled;
import static model.ModelRecordsTest.roundTrip;

public class MediaRecordsTest {

    @Test
    public void mediaEntry() throws Exception {
        roundTrip(filled(new MediaEntry()), new MediaEntry());
    }
}
