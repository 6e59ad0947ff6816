/*
 * An ArrayAdapter over AppItems for a grid. Each cell is inflated from the given layout, or reused
 * when the grid offers a recycled view, and is then filled with the item's icon and package name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevan.batterysaver.R;

import java.util.ArrayList;

/**
 * Shows each app's icon and package name in the given cell layout. When closing is true, every
 * cell fades out, so a person sees which apps are about to be closed.
 */
public class AppGridAdapter extends ArrayAdapter<AppItem> {

	private final int layoutResourceId;
	private final boolean closing;

	public AppGridAdapter(Context context, int layoutResourceId, ArrayList<AppItem> items,
			boolean closing) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.closing = closing;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// With attachToRoot false the grid adds the cell itself. A recycled cell is refilled
			// in full, because both views are set for every position.
			cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		AppItem item = getItem(position);
		((ImageView) cell.findViewById(R.id.imggridicon)).setImageDrawable(item.getIcon());
		((TextView) cell.findViewById(R.id.txtgridname)).setText(item.getPackageName());
		if (closing) {
			// The fade starts again each time a cell is bound, scrolling included.
			cell.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
		}
		return cell;
	}
}
