/*
 * Binds a list of InputState entries to rows from the date_item layout, one text view per row.
 * getView reuses recycled rows through a holder stored in the view tag, so each bind has to reset
 * both text and background, since a reused row may still carry what an earlier entry set.
 */
package com.dortetro.investment.core.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.utils.AppUtils;

import java.util.ArrayList;

public class DateItemAdapter extends BaseAdapter {
    
    private ArrayList<InputState> items = new ArrayList<InputState>();
    
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show once the
     * adapter is told to redraw.
     */
    public DateItemAdapter(ArrayList<InputState> items) {
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        DateItemHolder holder = null;
        if (convertView == null) {
            convertView = AppConfig.inflater.inflate(R.layout.date_item, null);
            holder = new DateItemHolder();
            
            holder.charText = (TextView) convertView
                    .findViewById(R.id.date_item_char);     
            
            // Storing the holder lets a recycled row skip findViewById in the else branch below.
            convertView.setTag(holder);
        } else {
            holder = (DateItemHolder) convertView.getTag();
        }
        InputState input = items.get(position);
        // awardType 0 shows the text, blue when checked. 1 shows the gift icon. Any other value
        // shows the money icon.
        if (input.awardType == 0) {
            if (input.checked) {
                holder.charText.setTextColor(AppUtils.getColor(R.color.BLUE_THEME));
            } else {
                holder.charText.setTextColor(AppUtils.getColor(R.color.SIGN_GRAY_CHAR));
            }
            holder.charText.setText(items.get(position).text);
            // A recycled row may still have a gift or money icon as its background; setting it to
            // transparent keeps that icon from showing behind the text.
            holder.charText.setBackgroundColor(AppUtils.getColor(android.R.color.transparent));
        } else {
            
            // Blanks any text left over from a recycled text row, so only the icon shows.
            holder.charText.setText("");
            
            holder.charText.setBackgroundResource(input.awardType == 1 ? R.mipmap.icon_gift : R.mipmap.icon_money);
        }
        
        return convertView;
    }
    
    class DateItemHolder {
        public TextView charText;
    }
    
}
