package di;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Fragment factory that builds the fragments with constructor dependencies from their providers;
 * any other fragment is built by the default no-argument instantiation.
 */
public class DaggerPriroVexFactory extends FragmentFactory {

    private final Map<Class<? extends Fragment>, Provider<Fragment>> creators;

    @Inject
    public DaggerPriroVexFactory(Map<Class<? extends Fragment>, Provider<Fragment>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        // The name is resolved to its class first because the providers are keyed by class, not by
        // name.
        Provider<Fragment> creator = creators.get(loadFragmentClass(classLoader, className));
        if (creator == null) {
            // Fragments without a bound provider need a public no-argument constructor for this
            // fallback.
            return super.instantiate(classLoader, className);
        }
        return creator.get();
    }
}
