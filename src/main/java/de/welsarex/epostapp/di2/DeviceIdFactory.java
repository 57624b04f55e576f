/*
 * Supplies the device id, which AppModule builds as the user-agent string of an AppInfo for the
 * running application. The factory has no dependencies, so create() always hands back one shared
 * instance.
 */
package de.welsarex.epostapp.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceIdFactory implements Factory {
  private static final DeviceIdFactory INSTANCE = new DeviceIdFactory();

  @Override
  public Object get() {
    return provide();
  }

  public String provide() {
    return provideDeviceId();
  }

  public static DeviceIdFactory create() {
    return INSTANCE;
  }

  public static String provideDeviceId() {
    return Preconditions.checkNotNull(AppModule.provideDeviceId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
