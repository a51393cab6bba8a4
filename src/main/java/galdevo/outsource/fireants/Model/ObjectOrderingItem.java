/*
 * One ordering rule: the name of the property to sort by, and its direction as text.
 */
package galdevo.outsource.fireants.Model;

public class ObjectOrderingItem {

	String name = "";
	String direction = "";

	public void setName(String name) {
		this.name = name;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
