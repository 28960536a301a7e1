/*
 * Component factory with a single private-constructed instance that builds a
 * DefaultHeartBeatController from the container's Context.
 */
package heartbeat;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

/** A Component factory to initialize {@link HeartBeatController} class. */
final class HeartBeatFactory implements ComponentFactory {

    private static final HeartBeatFactory INSTANCE = new HeartBeatFactory();

    private HeartBeatFactory() {
    }

    public static ComponentFactory getFactory(){
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new DefaultHeartBeatController(container.get(Context.class));
    }

}
