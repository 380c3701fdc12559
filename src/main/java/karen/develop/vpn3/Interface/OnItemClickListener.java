package karen.develop.vpn3.Interface;

import android.view.View;

/**
 * Click callback that receives the clicked view and its position in a list.
 */
public interface OnItemClickListener {
    void onClick(View v,int position);
}
