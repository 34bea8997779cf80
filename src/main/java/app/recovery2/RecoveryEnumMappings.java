/*
 * Empty abstract class with no members; it cannot itself be instantiated.
 */
package app.recovery2;

public abstract class RecoveryEnumMappings {
}
