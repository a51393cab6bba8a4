/*
 * Shows geocoder Address results as one text row each, using MapProvider's address line as the
 * text. Rows follow list order, so a position also indexes the list the caller holds. The list
 * must be non-null, because getCount calls size() on it directly.
 */
package galdevo.outsource.fireants.Model;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.MapProvider;

public class ListAddressAdapter extends BaseAdapter {
    List<Address> listVenue;
	TextView editText;
    private LayoutInflater mInflater;
    private Context mContext;
    public ListAddressAdapter(Context context, List<Address> listAdd){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        listVenue = listAdd;
    }
    public int getCount() {
        return listVenue.size();
    }
 
    public Object getItem(int position) {
        return listVenue.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    public void setTextView(TextView _name){
    	editText = _name;
    }
 
    /**
     * The text size of 12 is set only when a row is inflated. A recycled row already carries it,
     * and only its text is replaced.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.row_textview, null);
                    holder = new ViewHolder();
                    holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
                    holder.tvName.setTextSize(12);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            
            Address venue = listVenue.get(position);
            String address = MapProvider.getAddresLineFromAddress(venue);
            holder.tvName.setText(address);
            return convertView;
    }
     
    class ViewHolder {
            TextView tvName;
    }
}
