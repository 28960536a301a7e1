/*
 * Dagger-style factory, shared as one static instance, whose get and static provideService both
 * return ServiceModule.getInstance(), throwing a NullPointerException if that is null.
 */
package di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimaryFactory implements Factory<Service> {
  private static final PrimaryFactory INSTANCE = new PrimaryFactory();

  public static PrimaryFactory getInstance() {
    return INSTANCE;
  }

  public static Service provideService() {
    return Preconditions.checkNotNull(ServiceModule.getInstance(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @java.lang.Override
  public Service get() {
    return provideService();
  }
}
