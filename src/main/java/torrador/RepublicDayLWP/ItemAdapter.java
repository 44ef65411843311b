/*
 * Adapts two parallel arrays, labels and drawable resource ids, to a list view. getCount follows
 * labels, so icons needs at least as many entries as labels.
 */
package torrador.RepublicDayLWP;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemAdapter extends BaseAdapter {
	private Context context;
	private final String[] labels;
	private final int[] icons;
	LayoutInflater inflater;
	public ItemAdapter(Context context, String[] labels, int[] icons) {
		super();
		this.context=context;
		this.icons = icons;
		this.labels = labels;
		// The inflater is created once from the context and reused for every row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new list_item row, puts labels[position] into my_text and puts the
		// drawable for icons[position] into myimg.
		convertView = inflater.inflate(R.layout.list_item, null);
	    TextView txt = convertView.findViewById(R.id.my_text);
	    ImageView img = convertView.findViewById(R.id.myimg);
	    txt.setText(labels[position]);
		Drawable image = context.getResources().getDrawable(icons[position]);
		img.setImageDrawable(image);
	    return convertView;
	}
}
