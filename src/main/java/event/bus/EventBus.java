/*
 * Subscription contract: each subscriber is registered for an event class along with an executor.
 */
package event.bus;

import java.util.concurrent.Executor;

public interface EventBus {

    <T> void subscribe(Class<T> clazz,
                       Executor executor,
                       EventSubscriber<? super T> subscriber);
}
