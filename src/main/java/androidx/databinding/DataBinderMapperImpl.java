package androidx.databinding;

/**
 * What the data binding compiler generates for DataBindingUtil: the app's mapper of layouts to
 * their bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Adds the app package's generated mapper, which maps the app's own layouts.
    addMapper(new com.mimero.iqbudsapp.DataBinderMapperImpl());
  }
}
