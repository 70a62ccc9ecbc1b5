/*
 * Shows used and total storage as text and as a percentage bar. Callers build a
 * StorageDisplayDetails, fill it from a StorageStatus through setMemory, and hand it to
 * setDetails. setDetails stores the details and redraws on the main looper. With no details, or
 * details without memory figures, both text slots show a dash and the bar is empty.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.util.FormatUtil;

public class StorageDisplayView extends LinearLayout{
    /**
     * The bar always runs from 0 to 100, so its progress is a percentage.
     */
    public static final int STORAGE_MIN = 0;
    public static final int STORAGE_MAX = 100;

    Handler mainThread;

    @InjectView(R.id.tvStorage) TextView tvStorage;
    @InjectView(R.id.storage_progressbar) ProgressBar pbStorage;

    StorageDisplayDetails details;

    public StorageDisplayView(Context context){
        super(context);

        mainThread = new Handler(context.getMainLooper());

        LayoutInflater.from(context).inflate(R.layout.view_mission_control_storage, this);
        ButterKnife.inject(this);

        updateViews();
    }

    /**
     * Posting keeps both the assignment and the redraw on the main thread, whichever thread calls
     * this. Only the reference is stored, so later changes to the same object show up on the next
     * redraw.
     */
    public void setDetails(final StorageDisplayDetails details){
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                StorageDisplayView.this.details = details;
                updateViews();
            }
        });
    }

    private void updateViews(){
        if(details == null){
            tvStorage.setText(getContext().getString(R.string.mission_control_storage_format, "-", "-"));
            pbStorage.setMax(STORAGE_MAX);
            pbStorage.setProgress(STORAGE_MIN);
        }else if(details.hasMemory){
            tvStorage.setText(getContext().getString(R.string.mission_control_storage_format, details.getMemoryUsed(), details.getMemoryTotal()));

            // byte counts can exceed int range, so show the used share as a percentage
            pbStorage.setMax(STORAGE_MAX);
            // The 0..1 fraction is scaled and truncated; for example, 3 GB used of 8 GB gives
            // 0.375 × 100 = 37.
            pbStorage.setProgress((int)(details.getStoragePercent() * STORAGE_MAX));
        }else{
            tvStorage.setText(getContext().getString(R.string.mission_control_storage_format, "-", "-"));
            pbStorage.setMax(STORAGE_MAX);
            pbStorage.setProgress(STORAGE_MIN);
        }
    }

    public static class StorageDisplayDetails{
        public boolean hasStorageDetails = false;
        private long memoryUsed;
        private long memoryTotal;
        private boolean hasMemory = false;

        /**
         * Clearing drops the flags but keeps the old byte counts, which the view ignores while
         * hasMemory is false.
         */
        public void clear(){
            hasStorageDetails = false;
            hasMemory = false;
        }

        public void clearCamera(){
            hasStorageDetails = false;
        }

        public boolean getHasStorage(){
            return hasMemory;
        }

        public float getStoragePercent(){
            // Divides as double so the long counts keep their precision before narrowing to float.
            return (float) (memoryUsed/(double)memoryTotal);
        }

        /**
         * A missing total marks memory as unavailable. A missing remaining count is taken as 0, so
         * the whole total counts as used. For example, a total of 8000 with 2000 remaining gives
         * 6000 used.
         */
        public void setMemory(StorageStatus storageStatus){
            hasMemory = true;
            Long totalStorage = storageStatus.total_storage;
            Long remainingStorage = storageStatus.remaining_storage;

            if(totalStorage == null) {
                hasMemory = false;
            }else{
                if(remainingStorage == null){
                    remainingStorage = 0L;
                }

                memoryUsed = totalStorage - remainingStorage;
                memoryTotal = totalStorage;
            }
        }

        public String getMemoryTotal(){
            return FormatUtil.getByteString(memoryTotal);
        }

        public String getMemoryUsed(){
            return FormatUtil.getByteString(memoryUsed);
        }
    }
}
