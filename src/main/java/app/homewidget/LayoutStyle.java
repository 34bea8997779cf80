/*
 * Three layout variants: a single row, stacked, or detailed.
 */
package app.homewidget;

public enum LayoutStyle {
    ROW,
    STACKED,
    DETAILED
}
