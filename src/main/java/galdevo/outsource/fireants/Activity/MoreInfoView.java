/*
 * Inflates the more_info layout and exposes its detail text views as public fields, which
 * MoreInfomationController fills from a DeviceState.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import galdevo.outsource.fireants.R;

public class MoreInfoView extends AbstractView{

	public TextView tvDeviceName,tvPositon, tvSpeed, tvOdometer, tvDevideDate, tvReceiveAt, tvAltitude, tvCourse, tvLastUseIP;
	
	public MoreInfoView(Context context) {
		super(context);
		
		pContext = context;
		
		mInflater = LayoutInflater.from(pContext);

		// Inflated with no parent view; whoever holds this view attaches layout itself.
		layout = mInflater.inflate(R.layout.more_info, null);
		tvPositon = (TextView)layout.findViewById(R.id.tvPosition);
		tvSpeed = (TextView)layout.findViewById(R.id.tvSpeed);
		tvOdometer = (TextView)layout.findViewById(R.id.tvOdometer);
		
		tvDevideDate = (TextView)layout.findViewById(R.id.tvDeviceDate);
		tvReceiveAt = (TextView)layout.findViewById(R.id.tvReceivedAt);
		
		tvAltitude = (TextView)layout.findViewById(R.id.tvAltitude);
		
		tvCourse = (TextView)layout.findViewById(R.id.tvCourse);
		tvLastUseIP = (TextView)layout.findViewById(R.id.tvLastUseAddress);
	}
}
