/*
 * Fills a MoreInfoView with a device's last report: position with coordinates, speed, odometer, a
 * status taken from the altitude field, course, sender IP and two timestamps. The constructor
 * takes its context from the view and fills it at once, and setInfo can be called again with a
 * newer state. Timestamps arrive as UTC strings and are shown in the phone's default time zone. A
 * null state leaves the view unchanged.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import galdevo.outsource.fireants.Model.DeviceState;

public class MoreInfomationController implements View.OnClickListener{
	public MoreInfoView view;
	public Context mContext;
	DeviceState deviceState;
	public MoreInfomationController(MoreInfoView view, DeviceState deviceState) {
		this.view = view;
		this.mContext = view.getContext();
		this.deviceState = deviceState;
		setInfo(deviceState);
	}
	
	public void setInfo(DeviceState deviceState)
	{
		if(deviceState != null)
		{
			// Address on the first line and "(latitude;longitude)" on the second.
			view.tvPositon.setText(deviceState.getAddress()+"\n("+deviceState.getDeviceReceipt().getLatitude()+";"+deviceState.getDeviceReceipt().getLongitude()+")");
			view.tvSpeed.setText(deviceState.getDeviceReceipt().getSpeed()+" km/hr");
			view.tvOdometer.setText(deviceState.getDeviceReceipt().getOdometer()+" km");
			// The text is set first and then replaced with N/A when the value is null, since the
			// concatenation above would otherwise show "null km".
			if (deviceState.getDeviceReceipt().getOdometer() == null || deviceState.getDeviceReceipt().getOdometer().equals(null))
			{
				view.tvOdometer.setText("N/A");
			}
			
			view.tvAltitude.setText(deviceState.getDeviceReceipt().getAltitude());
			// The altitude field holds a code: null or "0" shows Unknown, "1" Off and "2" On; any
			// other value keeps the raw text set just above.
			if (deviceState.getDeviceReceipt().getAltitude() == null || deviceState.getDeviceReceipt().getAltitude().equals(null) || deviceState.getDeviceReceipt().getAltitude().equals("0"))
			{
				view.tvAltitude.setText("Unknown");
			}
			else if(deviceState.getDeviceReceipt().getAltitude().equals("1"))
			{
				view.tvAltitude.setText("Off");
			}
			else if (deviceState.getDeviceReceipt().getAltitude().equals("2"))
			{
				view.tvAltitude.setText("On");
			}
			
			view.tvCourse.setText(deviceState.getDeviceReceipt().getCourse());
			
			view.tvLastUseIP.setText(deviceState.getDeviceReceipt().getSenderIP());
			
			// Input is parsed as UTC and printed in the local zone with its offset; 10:00:00 UTC
			// prints as 17:00:00 +0700 in a UTC+7 zone.
			String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat formater = new SimpleDateFormat(format);
            formater.setTimeZone(TimeZone.getTimeZone("UTC"));
            
            String formatPrint = "yyyy-MM-dd HH:mm:ss Z";
            SimpleDateFormat formaterPrint = new SimpleDateFormat(formatPrint);
            formaterPrint.setTimeZone(TimeZone.getDefault());
            
            Log.v("Detail", "1 " + deviceState.getUpdatedAt());
            Log.v("Detail", "2 " + deviceState.getDeviceReceipt().getReceivedAt());
            
            // Both dates are parsed in one try block, so if either fails, both labels fall back to
            // raw strings, and the device date then uses getUpdatedAt rather than getSenderAt.
            try {
            	Date send = formater.parse(deviceState.getDeviceReceipt().getSenderAt());
            	Date update = formater.parse(deviceState.getDeviceReceipt().getReceivedAt());
            	String devideDate = formaterPrint.format(send);
            	String dateUpdate = formaterPrint.format(update);
            	
            	Log.v("Detail", "3 " + devideDate);
                Log.v("Detail", "4 " + dateUpdate);
				 
            	view.tvDevideDate.setText(devideDate);
            	view.tvReceiveAt.setText(dateUpdate);
			} catch (ParseException e) {
				e.printStackTrace();
				view.tvDevideDate.setText(deviceState.getUpdatedAt());
            	view.tvReceiveAt.setText(deviceState.getDeviceReceipt().getReceivedAt());
			}
            
            Log.d("devtrace", "go to detail update="+deviceState.getDeviceReceipt().getLatitude() + ";" + deviceState.getDeviceReceipt().getLongitude());
		}
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
