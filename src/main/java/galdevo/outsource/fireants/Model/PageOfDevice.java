/*
 * Holds one page of device results: page positions, the devices, and a "more" string. Both lists
 * start empty and more starts as "", so the getters return non-null values until a setter assigns
 * null.
 */
package galdevo.outsource.fireants.Model;

import java.util.ArrayList;

public class PageOfDevice{
	ArrayList<ListPagePosition> listPagePosition = new ArrayList<ListPagePosition>();
	ArrayList<Device> listDevice = new ArrayList<Device>();
	String more = "";
	
	public ArrayList<ListPagePosition> getListPagePosition() {
		return listPagePosition;
	}
	public void setListPagePosition(
			ArrayList<ListPagePosition> listPagePosition) {
		this.listPagePosition = listPagePosition;
	}

	public ArrayList<Device> getListDevice() {
		return listDevice;
	}
	public void setListDevice(ArrayList<Device> listDevice) {
		this.listDevice = listDevice;
	}
	public String getMore() {
		return more;
	}
	public void setMore(String more) {
		this.more = more;
	}

}
