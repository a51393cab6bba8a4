/*
 * Feeds a ListView with one row per Device, showing its description. Once a state list is set,
 * each row also shows the matching state's address and status icon. Address lookups through
 * MapProvider run only while DevicesListActivity reports no scrolling, and only for rows within
 * its static firstItem..lastItem range. Clicking a row that has a state serializes the state with
 * Gson and opens CampusOSM with the name, state, total count and status.
 */
package galdevo.outsource.fireants.Model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import galdevo.outsource.fireants.Activity.CampusOSM;
import galdevo.outsource.fireants.Activity.DevicesListActivity;
import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.MapProvider;
import galdevo.outsource.fireants.Utilities.UtilitiyMethods;

public class DevicesListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * May be null, in which case getCount returns 0 and getItem returns null.
	 */
	public ArrayList<Device> arrDevices;
	public ArrayList<DeviceState> arrDevicesState;
	private ArrayList<DeviceState> arrDevicesStateOld;

	public DevicesListAdapter(Context context, ArrayList<Device> devices) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		arrDevices = devices;
	}

	@Override
	public int getCount() {
		return arrDevices != null ? arrDevices.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return arrDevices != null ? arrDevices.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View viewInList, ViewGroup parent) {
		RowHolder rowHolder;
		DeviceState deviceState = null;
		final Device device = (Device) getItem(position);

		// Recycled rows keep their RowHolder in the view tag, so the child lookups run only when a
		// row is inflated.
		if (viewInList == null) {
			rowHolder = new RowHolder();

			viewInList = mInflater.inflate(R.layout.device_row_view, null);

			rowHolder.nameView = (TextView) viewInList
					.findViewById(R.id.device_name);
			rowHolder.addressView = (TextView) viewInList
					.findViewById(R.id.device_address);
            rowHolder.statusView = (ImageView) viewInList.findViewById(R.id.device_status_image);
			viewInList.setTag(rowHolder);

		} else {
			rowHolder = (RowHolder) viewInList.getTag();
		}
		rowHolder.nameView.setText(device.getDescription());
		
		// With no state list set, the address text is not written here, and the status icon is
		// cleared further down.
		if (arrDevicesState != null) {
			deviceState = DevicesListActivity.getDeviceStateFromID(
					arrDevicesState, device.getDeviceId());
			// A state without a receipt has no position yet, so it is treated as no state.
			if (deviceState != null && deviceState.getDeviceReceipt() == null) {
				deviceState = null;
			}

			if(deviceState != null){
				if(TextUtils.isEmpty(deviceState.getAddress())){
					Log.e("SearchView", "Empty Address");
					rowHolder.addressView.setText(mContext.getResources()
							.getString(R.string.finding_address));
				}else{
					Log.e("SearchView", "Have Address");
					rowHolder.addressView.setText(deviceState.getAddress());
				}
			if(!DevicesListActivity.isScrolled){
				Log.e("SearchView", "Stop Scroll");
				Log.e("SearchView","firstItem : "+DevicesListActivity.firstItem
						 +" --- position : "+position+" --- lastItem + "+DevicesListActivity.lastItem);
					  // A lastItem of 0 is taken as unset and replaced with visibleItems in the
					  // shared static field. For example, firstItem 0 and visibleItems 8 let rows
					  // 0 to 8 request an address.
					  if (DevicesListActivity.lastItem == 0)
					  { 
					   DevicesListActivity.lastItem = DevicesListActivity.visibleItems; 
					  }
					  // only rows currently on screen request their address
					  if(DevicesListActivity.firstItem <= position && position <= DevicesListActivity.lastItem){
						  Log.e("SearchView", "Stop Scroll, request getting address");
						  MapProvider mP = new MapProvider();
						  // The receipt is non-null here, because states without a receipt were
						  // set to null above.
						  mP.showMyAddress(deviceState.getDeviceReceipt().getLatitude(), deviceState.getDeviceReceipt().getLongitude(), mContext, rowHolder.addressView,deviceState);
					  }else{
						  Log.e("SearchView", "Stop Scroll, but empty address");
						  rowHolder.addressView.setText(mContext.getResources()
									.getString(R.string.finding_address));
					  }
			  }
			  else{
				  Log.e("SearchView", "Scrolling");
			  }

			} else if(deviceState == null){
				Log.e("SearchView", "Empty deviceState");
				// A device with no matching state, or one without a receipt, shows a blank address
				// and no status, and its click does nothing.
				rowHolder.addressView.setText("");
			}
		}
		 // Rows without a usable state get their icon cleared, so a recycled row does not keep the
		 // previous device's status.
		 if(deviceState != null){
	           UtilitiyMethods.setDeviceStatus(rowHolder.statusView, deviceState.status);
	       } else {
	           rowHolder.statusView.setImageDrawable(null);
	       }
		// Final copy for the click listener. A new listener is set on every bind, so a recycled
		// row always opens the device it currently shows.
		final DeviceState devState = deviceState;
        viewInList.setEnabled(true);
			viewInList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (devState != null) {
						Log.v("nmtan", "touchInView");
						Intent i = new Intent();
						Bundle bundle = new Bundle();
						Gson gson = new Gson();
						String deviceStateString = gson.toJson(devState);
						
						bundle.putString("deviceName", device.getDescription());
						bundle.putString("deviceState", deviceStateString);
						// total is the size of the whole device list, not the number of visible
						// rows.
						bundle.putInt("total", arrDevices.size());
						bundle.putString("status", devState.status);
						i.setClass(mContext, CampusOSM.class);
						i.putExtra("info", bundle);
						mContext.startActivity(i);
					}
				}
		});
        
		return viewInList;
	}

	public void setList(ArrayList<Device> devices) {
		arrDevices = devices;
	}

	public void setDeviceListState(ArrayList<DeviceState> devicesState) {
		arrDevicesState = devicesState;
	}

	public void setDeviceListStateOld(ArrayList<DeviceState> devicesState) {
		arrDevicesStateOld = devicesState;
	}

	public void OnDataChange() {

	}

	/**
	 * Cached child views of one row, kept in the row view's tag.
	 */
	class RowHolder {
		TextView nameView;
		DeviceState devState;
		TextView addressView;
        ImageView statusView;
	}

	private View.OnClickListener touchOnView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("nmtan", "touchInView");
			Intent i = new Intent();
			i.setClass(mContext, CampusOSM.class);
			mContext.startActivity(i);
		}
	};

}
