/*
 * Two constants, Dir and Item, with no fields or methods.
 */
package com.zennomex.xarcade.data.to;

public enum DataType {
	Dir, Item
}
