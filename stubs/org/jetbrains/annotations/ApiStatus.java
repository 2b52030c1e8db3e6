// Stand-in for the annotations library's API status markers.
package org.jetbrains.annotations;

public final class ApiStatus {
  private ApiStatus() {}

  public @interface Internal {}

  public @interface Experimental {}
}
