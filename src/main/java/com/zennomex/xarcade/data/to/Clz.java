/*
 * Tags for ResTO.clz, whose names the parsers return as data types.
 */
package com.zennomex.xarcade.data.to;

public enum Clz {
	SimpleReplyTO, UpgradeTO, AdvTO, GameTO
}
