/*
 * Callback contract receiving a tapped row's view and its adapter position.
 */
package dravelor.com.dravelor;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onClick(View view, int position);
}
