/*
 * Advertisement fields filled by AdvTOParser; the constructor tags each instance with Clz.AdvTO.
 */
package com.zennomex.xarcade.data.to;

public class AdvTO extends ResTO {
	public long id;
	public String icon;
	public String link;
	public String desc;
	public String endDate;
	public int type;
	public String title;

	public AdvTO() {
		clz = Clz.AdvTO;
	}
}
