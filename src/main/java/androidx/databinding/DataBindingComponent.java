package androidx.databinding;

/**
 * What the data binding compiler generates for the app: the component that hands binding
 * adapters their instances. The app's layouts use no instance adapter, so it has no member.
 */
public interface DataBindingComponent {
}
