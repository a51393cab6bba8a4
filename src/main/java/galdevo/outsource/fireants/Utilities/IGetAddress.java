/*
 * Callback that receives a resolved address string when an asynchronous lookup finishes.
 */
package galdevo.outsource.fireants.Utilities;

public interface IGetAddress {
	void onComplete(String address);
}
