package com.ironsource.adapters.unityads;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher;

    private drawable() {}
  }

  public static final class string {
    public static int app_name;

    private string() {}
  }
}
