package util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solnetec.modernhijab.R;

/**
 * One list row for each string (Home's "more" popup, Edit's font list).
 */
public class ListViewAdapter extends ArrayAdapter<String> {

    public ListViewAdapter(Context context, String[] items) {
        super(context, R.layout.list_row, items);
    }
}
