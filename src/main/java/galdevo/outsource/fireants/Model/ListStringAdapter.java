/*
 * Lists a String array, one text row each. Tapping a row writes MapHelper.RADIUS[position] into
 * the TextView given through setTextView and sets MapHelper.currentRadius to
 * RADIUS_VALUE[position]. Row position therefore indexes the shown array and both MapHelper arrays
 * in parallel, so those arrays need at least as many entries as the shown array. setTextView must
 * be called before the first tap.
 */
package galdevo.outsource.fireants.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.MapHelper;

public class ListStringAdapter extends BaseAdapter {
	public String[] listVenue;
	TextView editText;
    private LayoutInflater mInflater;
    private Context mContext;
    public ListStringAdapter(Context context, String[] listLocationMarker){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        listVenue = listLocationMarker;
    }
    public int getCount() {
        return listVenue.length;
    }
 
    public Object getItem(int position) {
        return listVenue[position];
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    public void setTextView(TextView _name){
    	editText = _name;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.row_textview, null);
                    holder = new ViewHolder();
                    holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            
            String venue = listVenue[position];
            holder.tvName.setText(venue);
            // A new listener is set on every bind and captures the final position, so a recycled
            // row updates the index it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editText.setText(MapHelper.RADIUS[position]);
					MapHelper.currentRadius = MapHelper.RADIUS_VALUE[position];
				}
			});
            return convertView;
    }
     
    class ViewHolder {
            TextView tvName;
    }
}
