package com.talvato.android.quinoa.lib.events;

import java.util.UUID;

public class EventIdGenerator {

    public String nextId() {
        return UUID.randomUUID().toString();
    }
}
