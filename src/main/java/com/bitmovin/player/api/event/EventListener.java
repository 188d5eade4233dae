/*
 * Lets Java code pass a single-method listener where Kotlin expects a (E) -> Unit function.
 */
package com.bitmovin.player.api.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A listener for events of type E. It is also the function the Kotlin event API takes, so adding and
 * removing the same listener object match.
 */
public interface EventListener<E> extends Function1<E, Unit> {
    void onEvent(E event);

    /**
     * Kotlin's invoke forwards to onEvent and returns Unit.INSTANCE, the value the Function1
     * contract requires.
     */
    @Override
    default Unit invoke(E event) {
        onEvent(event);
        return Unit.INSTANCE;
    }
}
