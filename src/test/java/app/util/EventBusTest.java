package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import rx.Subscription;

public class EventBusTest {

    @Test
    public void postedEventReachesObserversOfItsTypeOnly() {
        List<String> texts = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        Subscription a = EventBus.getInstance().observe(String.class).subscribe(texts::add);
        Subscription b = EventBus.getInstance().observe(Integer.class).subscribe(numbers::add);

        EventBus.getInstance().post("scan done");
        EventBus.getInstance().post(7);
        a.unsubscribe();
        b.unsubscribe();

        assertEquals(Arrays.asList("scan done"), texts);
        assertEquals(Arrays.asList(7), numbers);
    }
}
