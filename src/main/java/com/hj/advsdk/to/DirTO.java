/*
 * Directory record equal to another DirTO only when the ids match and both names are non-null and
 * equal.
 */
package com.hj.advsdk.to;

public class DirTO extends ResTO {

	public long id;
	public String name;

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof DirTO && ((DirTO) o).id == id && ((DirTO) o).name != null
				&& name != null && ((DirTO) o).name.equals(name);
	}

}
