/*
 * Supplies the test-mode flag, which AppModule hard-codes to false. The factory has no
 * dependencies, so create() returns one shared instance.
 */
package de.welsarex.epostapp.di2;

import dagger.internal.Factory;

public final class TestModeFactory implements Factory {
  private static final TestModeFactory INSTANCE = new TestModeFactory();

  @Override
  public Object get() {
    return provide();
  }

  public Boolean provide() {
    return isTestMode();
  }

  public static TestModeFactory create() {
    return INSTANCE;
  }

  public static boolean isTestMode() {
    return AppModule.isTestMode();
  }
}
