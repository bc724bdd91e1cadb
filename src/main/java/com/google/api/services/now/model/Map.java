package com.google.api.services.now.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Object specifying the details of a map.
 */
public final class Map extends GenericJson {

  /**
   * Location object representing the location to be shown.
   * The value may be {@code null}.
   */
  @Key
  private Location location;

  /**
   * True if the map shows a route, false otherwise.
   * The value may be {@code null}.
   */
  @Key
  private Boolean showRoute;

  /**
   * True if the map shows the user's current location, false otherwise.
   * The value may be {@code null}.
   */
  @Key
  private Boolean showUserLocation;

  /**
   * Location object representing the location to be shown.
   * @return value or {@code null} for none
   */
  public Location getLocation() {
    return location;
  }

  /**
   * Location object representing the location to be shown.
   * @param location location or {@code null} for none
   */
  public Map setLocation(Location location) {
    this.location = location;
    // Returning this lets setters be chained, e.g. new
    // Map().setShowRoute(true).setShowUserLocation(false).
    return this;
  }

  /**
   * True if the map shows a route, false otherwise.
   * @return value or {@code null} for none
   */
  public Boolean getShowRoute() {
    return showRoute;
  }

  /**
   * True if the map shows a route, false otherwise.
   * @param showRoute showRoute or {@code null} for none
   */
  public Map setShowRoute(Boolean showRoute) {
    this.showRoute = showRoute;
    return this;
  }

  /**
   * True if the map shows the user's current location, false otherwise.
   * @return value or {@code null} for none
   */
  public Boolean getShowUserLocation() {
    return showUserLocation;
  }

  /**
   * True if the map shows the user's current location, false otherwise.
   * @param showUserLocation showUserLocation or {@code null} for none
   */
  public Map setShowUserLocation(Boolean showUserLocation) {
    this.showUserLocation = showUserLocation;
    return this;
  }

  @Override
  public Map set(String fieldName, Object value) {
    // Narrows the return type so generic set() calls chain like the typed setters.
    return (Map) super.set(fieldName, value);
  }

  @Override
  public Map clone() {
    // Covariant override so callers get a Map back without casting.
    return (Map) super.clone();
  }

}
