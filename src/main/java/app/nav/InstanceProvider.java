package app.nav;

/**
 * Generic supplier; the type parameter named Fragment accepts any type.
 */
public interface InstanceProvider<Fragment> {
    Fragment getInstance();
}
