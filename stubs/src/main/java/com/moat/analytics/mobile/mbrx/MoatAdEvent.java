// Stand-in for the Moat viewability SDK's video event.
package com.moat.analytics.mobile.mbrx;

public final class MoatAdEvent {
    final MoatAdEventType eventType;

    public MoatAdEvent(MoatAdEventType eventType) {
        this.eventType = eventType;
    }
}
