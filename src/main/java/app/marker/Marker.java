/*
 * Empty final class with no fields, constructors or methods declared.
 */
package app.marker;

public final class Marker {
}
