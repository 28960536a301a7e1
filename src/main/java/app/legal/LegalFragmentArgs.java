/*
 * Reads the destination's single navigation argument, "show_acceptance", out of a Bundle into a
 * private map and exposes it through a typed getter. The constructor is private, so instances come
 * only from fromBundle. The equals, hashCode and toString methods all read the value back through
 * getShowAcceptance.
 */
package app.legal;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LegalFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private LegalFragmentArgs() {
    }

    public static LegalFragmentArgs fromBundle(Bundle bundle) {
        LegalFragmentArgs legalFragmentArgs = new LegalFragmentArgs();
        // The class loader is set before any value is read, so anything unparceled from the bundle
        // resolves against this class's loader.
        bundle.setClassLoader(LegalFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("show_acceptance")) {
            legalFragmentArgs.arguments.put("show_acceptance", Boolean.valueOf(bundle.getBoolean("show_acceptance")));
        } else {
            // A missing key falls back to true, so the acceptance option is on unless a caller
            // passes false explicitly. After this branch the key is always present, so the
            // getter's unboxing cannot meet a null.
            legalFragmentArgs.arguments.put("show_acceptance", Boolean.TRUE);
        }
        return legalFragmentArgs;
    }

    public boolean getShowAcceptance() {
        return ((Boolean) this.arguments.get("show_acceptance")).booleanValue();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LegalFragmentArgs legalFragmentArgs = (LegalFragmentArgs) obj;
        return this.arguments.containsKey("show_acceptance") == legalFragmentArgs.arguments.containsKey("show_acceptance") && getShowAcceptance() == legalFragmentArgs.getShowAcceptance();
    }

    public int hashCode() {
        // Only two hashes are possible: 31 when acceptance is false and 32 when it is true.
        return 31 + (getShowAcceptance() ? 1 : 0);
    }

    public String toString() {
        return "LegalFragmentArgs{showAcceptance=" + getShowAcceptance() + "}";
    }
}
