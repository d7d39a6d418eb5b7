/*
 * Empty package-private class with no members or behavior.
 */
package dfs.eww.ere.libs.adsbase.popup;

class Filler{

}
