/*
 * Shows a paged list of device alert logs in a RecyclerView, where the last entry can be a
 * placeholder drawn as a loading spinner. Pages come in through addLoadingFooter,
 * removeLoadingFooter and addAll, and addAll formats each log's start time before inserting it.
 * isLoadingAdded tells getItemViewType whether the last position is that footer. Tapping a row
 * turns its log into an AlertDto for the listener. Tapping the delete icon posts a delete request
 * by alert id, and the row is removed only when the server answers. The adapter keeps the list
 * object passed to its constructor, so changes made here are visible to the caller.
 */
package com.nornedor.plus.info.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.model.DeviceErrorLog;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * True while a placeholder sits at the end of errorMessages. getItemViewType reads it to draw
     * that last row as LOADING.
     */
    private boolean isLoadingAdded = false;
    private List<DeviceErrorLog> errorMessages;
    private OnMessageItemClickListener listener;

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * One formatter shared by all calls to addAll. addAll turns its output into the form
     * dd/MM/yyyy, HH:mm by replacing the space with a comma and a space.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public AlertAdapter(Context context, List<DeviceErrorLog> messageList, OnMessageItemClickListener listener) {
        this.context = context;
        this.errorMessages = messageList;
        this.listener = listener;
    }

    public interface OnMessageItemClickListener {
        void setOnMessageItemClickListener(AlertDto alertDto);
    }

    /**
     * Replaces the click listener given to the constructor and leaves the list untouched.
     */
    public void setData(OnMessageItemClickListener listener) {
        this.listener = listener;
    }

    public List<DeviceErrorLog> getErrorMessages() {
        return errorMessages;
    }

    public DeviceErrorLog getItem(int position) {
        // Returns null only when the list is empty. Any other out-of-range position throws from
        // List.get.
        return errorMessages.size() == 0 ? null : errorMessages.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void add(DeviceErrorLog errorLog) {
        errorMessages.add(errorLog);
        // Notifies only the new last index, so existing rows are not rebound.
        notifyItemInserted(errorMessages.size() - 1);
    }

    public void addAll(List<DeviceErrorLog> errorLogs) {

        for (DeviceErrorLog object : errorLogs) {
            // The date text is computed once, here, not in the holder. Logs inserted through add()
            // directly, such as the footer, keep whatever createdDate they already had.
            object.setCreatedDate(SDF.format(new Date(object.getStartTime())).replace(" ", ", "));
            add(object);
        }
    }

    public void remove(DeviceErrorLog error) {
        // Finds the log by equals, so the first equal entry is the one removed. A log that is not
        // in the list is ignored.
        int position = errorMessages.indexOf(error);
        if (position > -1) {
            errorMessages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Only clears the flag. The placeholder stays in the list until removeLoadingFooter removes
     * it.
     */
    public void stopLoading() {
        isLoadingAdded = false;
    }

    public void clear() {

        isLoadingAdded = false;
        // Removes from the front one row at a time, so each removal sends its own
        // notifyItemRemoved. An empty list exits at once.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index can be LOADING, and only while the flag is set. For example, with 11
        // entries and a footer, position 10 is LOADING and 0 to 9 are ITEM. Once the flag is
        // cleared, a placeholder still at the end is drawn as an ordinary row.
        return (position == errorMessages.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Returns null for any view type other than ITEM or LOADING. getItemViewType produces only
        // those two.
        switch (viewType) {
            case ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
                viewHolder = new MessagesHolder(v1);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.loading_bar, parent, false);
                viewHolder = new LoadingVH(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Read for both view types. For a LOADING row it is the placeholder log, and it is not
        // used.
        final DeviceErrorLog currentMessages = errorMessages.get(position);
        switch (getItemViewType(position)) {
            case ITEM:

                final MessagesHolder messagesHolder = (MessagesHolder) holder;

                messagesHolder.initData(currentMessages, context);

                // The AlertDto is built at tap time from the log captured in this bind. The header
                // message is used instead of the name when it is present, and a missing ppm
                // becomes an empty string.
                messagesHolder.messageContainer.setOnClickListener(
                        v -> {
                            AlertDto alertDto = AlertDto.builder()
                                    .createdDate(new Date(currentMessages.getStartTime()).toGMTString())
                                    .nameOrHeader(currentMessages.getHeaderUserMessage() == null ? currentMessages.getName() : currentMessages.getHeaderUserMessage())
                                    .contentOrBody(currentMessages.getErrorCode())
                                    .color(currentMessages.getColor())
                                    .errorNumber(currentMessages.getErrorNumber())
                                    .mac(currentMessages.getMac())
                                    .alertType(currentMessages.getAlertType())
                                    .ppm(currentMessages.getPpm() == null ? "" : currentMessages.getPpm())
                                    .build();

                            listener.setOnMessageItemClickListener(alertDto);
                        }
                );

                // Re-enabled on every bind, because a recycled holder may still have the icon
                // disabled from an earlier tap.
                messagesHolder.messageDeleteIV.setEnabled(true);
                messagesHolder.messageDeleteIV.setOnClickListener(
                        v -> {
                            Log.i("myPosition", "onBindViewHolder: " + position);
                            // Disabling the icon for 2000 ms keeps repeated taps from posting
                            // several delete requests. The Handler is created on the thread
                            // handling the click, so the re-enable runs on that same thread.
                            messagesHolder.messageDeleteIV.setEnabled(false);
                            final Handler handler = new Handler();
                            handler.postDelayed(
                                    () -> messagesHolder.messageDeleteIV.setEnabled(true), 2000);

                            // The row is looked up again when the server confirms the delete.
                            deleteAllMessages(currentMessages, position);
                            // Clears the footer flag, so a placeholder still at the end of the
                            // list would then be drawn as an ordinary row.
                            stopLoading();
                        }
                );

                break;
            case LOADING:
                final LoadingVH loadingVH = (LoadingVH) holder;
                // Starts the spinner animation each time the footer row is bound.
                if (!errorMessages.isEmpty()) {
                    loadingVH.errorMessageLoading.setVisibility(View.VISIBLE);
                    Animation spinner = AnimationUtils.loadAnimation(context, R.anim.spinner);
                    loadingVH.errorMessageLoading.startAnimation(spinner);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return errorMessages == null ? 0 : errorMessages.size();
    }

    private void deleteAllMessages(DeviceErrorLog deviceErrorLog, int position) {

        // Sends the log's id as alertId. The row stays until the response arrives, and a failed
        // request only writes a log line, leaving the row in place.
        PostRequest pr = new PostRequest("/alert/deleteById",
                new MapBuilder<String, String>()
                        .put("alertId", String.valueOf(deviceErrorLog.getId()))
                        .build(), response -> {

            // Looks the log up again, because rows may have moved between the tap and the reply.
            // The position argument is not used for the removal.
            int current = errorMessages.indexOf(deviceErrorLog);
            if (current > -1) {
                errorMessages.remove(current);

                notifyItemRemoved(current);
                // Rebinds the rows from current onward, so their click listeners capture their new
                // positions.
                notifyItemRangeChanged(current, errorMessages.size());
            }
        }, error -> LogUtils.i("Set default ssid " + error));
        StarTouchApplication.instance().add2RequestQueue(pr);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty DeviceErrorLog, inserted through add() rather than addAll(), so
        // it gets no formatted createdDate.
        add(new DeviceErrorLog());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Treats the last entry as the footer and removes it whatever it holds. On an empty list,
        // index 0 is tried, getItem returns null and nothing is removed.
        int position = errorMessages == null || errorMessages.isEmpty() ? 0 : errorMessages.size() - 1;
        DeviceErrorLog result = getItem(position);

        if (result != null) {
            errorMessages.remove(position);
            notifyItemRemoved(position);
        }
    }

    static class MessagesHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.message_date_tv)
        TextView messageDateTV;
        @BindView(R.id.message_name_tv)
        TextView messageNameTV;
        @BindView(R.id.message_desc_tv)
        TextView messageDescTV;
        @BindView(R.id.message_container)
        LinearLayout messageContainer;
        @BindView(R.id.message_info_iv)
        ImageView messageInfoIV;
        @BindView(R.id.message_delete_iv)
        ImageView messageDeleteIV;


        MessagesHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The icon is chosen once, when the holder is created, not on each bind. A recycled
            // holder keeps the icon picked when it was made.
            setSomeViewByClock();
        }

        public void initData(DeviceErrorLog errorMessages, Context context) {


            messageDateTV.setText(errorMessages.getCreatedDate());

            // A non-empty MAC gives a red name and shows the info icon. Otherwise the name is green
            // and the info icon is hidden.
            if (errorMessages.getMac() != null && !errorMessages.getMac().isEmpty()) {
                messageNameTV.setTextColor(context.getResources().getColor(R.color.custom_red));
                messageInfoIV.setVisibility(View.VISIBLE);
            } else {

                messageNameTV.setTextColor(context.getResources().getColor(R.color.green));
                messageInfoIV.setVisibility(View.GONE);
            }

            messageNameTV.setText(errorMessages.getHeaderUserMessage() == null ? errorMessages.getName() : errorMessages.getHeaderUserMessage());
            messageDescTV.setText(errorMessages.getErrorCode());

        }

        void setSomeViewByClock() {

            // General.isLight() being true selects the white icon; otherwise the black icon is
            // used.
            if (General.isLight()) {
                messageInfoIV.setImageResource(R.drawable.ic_white_circle_error);
            } else {
                messageInfoIV.setImageResource(R.drawable.ic_black_circle_error);
            }
        }
    }

    static class LoadingVH extends RecyclerView.ViewHolder {
        ImageView errorMessageLoading;

        LoadingVH(View itemView) {
            super(itemView);
            // Looked up directly with findViewById, not through ButterKnife.bind.
            errorMessageLoading = itemView.findViewById(R.id.img_loading);
        }
    }

}
