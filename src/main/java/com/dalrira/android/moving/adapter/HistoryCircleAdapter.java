/*
 * Binds one date circle per entry of a list of maps to the custom_history_circle layout; each map
 * holds a yyyyMMdd "Date" string and an "IsClickPosition" flag. Step progress comes from the
 * SportDaily map keyed by the same date string, divided by the daily walk target from
 * MovingConfig. Dates after today get a different background and text colour, and only the clicked
 * entry shows its line. Every item view sends its clicks through the adapter to one
 * OnItemClickListener, which receives the view tagged with its position.
 */
package com.dalrira.android.moving.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.view.CustomHistoryDateCircle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HistoryCircleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemClickListener clickListener = null;

    /**
     * Today as a yyyyMMdd number, set once in the constructor; because the digits run year, month,
     * day, comparing the numbers matches calendar order.
     */
    private Long todayDate = 0L;
    private final Context context;
    private Map<String, SportDaily> sportDailyMap;
    private List<Map<String, Object>> historyList;

    public HistoryCircleAdapter(Context context, List<Map<String, Object>> historyList, Map<String, SportDaily> sportDailyMap) {
        this.context = context;
        this.sportDailyMap = sportDailyMap;
        this.historyList = historyList;
        long todayLong = System.currentTimeMillis();
        String todayStr = new SimpleDateFormat("yyyyMMdd").format(new Date(todayLong));
        todayDate = Long.parseLong(todayStr);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dateText;
        CustomHistoryDateCircle circle;
        ImageView line;
        RelativeLayout circleLayout;

        HistoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            dateText = (TextView) itemView.findViewById(R.id.history_date);
            circle = (CustomHistoryDateCircle) itemView.findViewById(R.id.history_circle);
            line = (ImageView) itemView.findViewById(R.id.history_line);
            circleLayout = (RelativeLayout) itemView.findViewById(R.id.history_circle_ly);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The adapter is the click listener of every item view, so onClick forwards whichever item
        // was tapped.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_history_circle, parent, false);
        v.setOnClickListener(this);
        return new HistoryViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Map<String, Object> data = historyList.get(i);
        String date = (String) data.get("Date");
        boolean isClickPosition = (boolean) data.get("IsClickPosition");
        Long circleDate = Long.parseLong(date);

        ((HistoryViewHolder) holder).dateText.setText(date.substring(date.length() - 2, date.length()));
        SportDaily sportDaily = sportDailyMap.get(date);
        ((HistoryViewHolder) holder).itemView.setTag(i);
        // A date with no record draws zero progress; otherwise progress is steps over target, so
        // 5000 steps against a 10000 target gives 0.5.
        if (null == sportDaily) {
            ((HistoryViewHolder) holder).circle.setProgress(0.000 / MovingConfig.getInstance(context).getDailyWalkTarget());
        } else {
            long steps = sportDaily.getSteps();
            ((HistoryViewHolder) holder).circle.setProgress((steps * 1.000) / MovingConfig.getInstance(context).getDailyWalkTarget());
        }

        // Only dates strictly after today use the "after" style; today is styled like past days.
        if (todayDate < circleDate) {
            ((HistoryViewHolder) holder).circleLayout.setBackgroundResource(R.drawable.history_circle_bg_after);
            ((HistoryViewHolder) holder).dateText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            ((HistoryViewHolder) holder).circleLayout.setBackgroundResource(R.drawable.history_circle_bg_before);
            ((HistoryViewHolder) holder).dateText.setTextColor(Color.parseColor("#f54f13"));
        }

        if (isClickPosition){
            ((HistoryViewHolder) holder).line.setVisibility(View.VISIBLE);
        }else {
            ((HistoryViewHolder) holder).line.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return null == historyList ? 0 : historyList.size();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view);
        }
    }
}
