package com.fenlevo;

import static org.junit.Assert.assertSame;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The api classes post through EventDispatcher; the screens listen on EventBus: one bus. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private Object received;

    @Subscribe
    public void onEvent(String event) {
        received = event;
    }

    @Test
    public void dispatcherPostReachesSubscriber() {
        EventBus.register(this);
        try {
            String event = "synced";
            EventDispatcher.post(event);
            assertSame(event, received);
        } finally {
            EventBus.unregister(this);
        }
    }
}
