/*
 * Reply code and message; the initializer tags each instance with Clz.SimpleReplyTO.
 */
package com.zennomex.xarcade.data.to;

public class SimpleReplyTO extends ResTO {
	public String code, msg;

	{
		clz = Clz.SimpleReplyTO;
	}
}
