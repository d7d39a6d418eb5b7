/*
 * Declares an empty package-private class with no members or behavior.
 */
package dfs.eww.ere.ad.ui;

class Placeholder {
}
