// Replacement for AndroidAutoSize's Subunits (not served): the extra unit adapted besides dp/sp.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    PT
}
