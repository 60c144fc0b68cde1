package com.raltenex.bulldog;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
