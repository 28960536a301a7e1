/*
 * Chooses which heartbeat to log for an SDK by asking the shared HeartBeatStorage whether the SDK
 * entry and the global entry are due, then merging both answers into one scope. HeartBeatFactory
 * builds it through the component from provideComponent, which requires a Context.
 */
package heartbeat;

import android.content.Context;

import components.Component;
import components.Dependency;

/** is the default implementation for a {@link HeartBeatController}. */
public class DefaultHeartBeatController implements HeartBeatController {

    private HeartBeatStorage storage;

    DefaultHeartBeatController(Context applicationContext) {
        storage = HeartBeatStorage.getInstance(applicationContext);
    }

    /** Get the controller's {@link Component}. */
    public static Component<HeartBeatController> provideComponent() {
        return Component.builder(HeartBeatController.class)
                .add(Dependency.required(Context.class))
                .factory(HeartBeatFactory.getFactory())
                .build();
    }

    @Override
    public HeartBeatController.HeartBeatScope getHeartBeatScope(String toSdk) {
        long now = System.currentTimeMillis();
        // Both checks run on every call, and each stores now when it returns true, so a call uses
        // up the heartbeats it reports; e.g. a second call right after COMBINED returns NONE.
        boolean sdkHeartBeat = storage.shouldSend(toSdk, now);
        boolean globalHeartBeat = storage.shouldSendGlobal(now);
        if (sdkHeartBeat && globalHeartBeat) {
            return HeartBeatController.HeartBeatScope.COMBINED;
        }
        if (globalHeartBeat) {
            return HeartBeatController.HeartBeatScope.GLOBAL;
        }
        if (sdkHeartBeat) {
            return HeartBeatController.HeartBeatScope.SDK;
        }
        return HeartBeatController.HeartBeatScope.NONE;
    }
}
