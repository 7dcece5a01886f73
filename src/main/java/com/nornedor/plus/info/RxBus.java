package com.nornedor.plus.info;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus of the app. The websocket posts each received text frame here, and
 * StarTouchApplication dispatches them. Subscribers get only what is sent after they subscribe.
 */
public class RxBus {

    /**
     * Serialized, because the websocket thread sends while other threads may send too.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
