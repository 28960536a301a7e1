/*
 * Dagger-style factory, shared as one static instance, whose get and static provideOtherService
 * both return ServiceModule.getOtherService(), throwing a NullPointerException if that is null.
 */
package di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryFactory implements Factory<Service> {
  private static final SecondaryFactory INSTANCE = new SecondaryFactory();

  public static SecondaryFactory getInstance() {
    return INSTANCE;
  }

  public static Service provideOtherService() {
    return Preconditions.checkNotNull(ServiceModule.getOtherService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @java.lang.Override
  public Service get() {
    return provideOtherService();
  }
}
