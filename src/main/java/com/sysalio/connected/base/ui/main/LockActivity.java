/*
 * Full-screen lock screen that shows how far the accessory connection has progressed. The
 * inherited state callback turns each reported state name into a progress value, and
 * setProgressBar turns that value into the bar position and a "connecting" or "connected" text.
 * The views are found in onCreate, and setProgressBar ignores any call that arrives before then.
 * In debug builds a marker button writes a numbered line to the log and shows the same number on
 * the button.
 */
package com.sysalio.connected.base.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.R;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.ui.BaseLockActivity;

public class LockActivity extends BaseLockActivity {
    /** The logger. */
    protected static final Logger sLogger = Logger.getLogger("connected.base.main");
    
    /**
     * Static, so the count is shared by every instance of this activity and keeps rising across
     * activity recreation within the process.
     */
    private static int sMarkerId = 0;

    private ProgressBar mProgressBar;
    private TextView mTextConnectionStatus;
    private TextView mTextConnectionNote;

    /**
     * Last state that was handled; a repeated notification with the same state, ignoring case,
     * leaves the bar untouched.
     */
    private String mCurrentState;
    
    private Button mDebugMarkerButton;
    
    @Override
    protected void onAccessoryStateChange(String state, String mode) {
        // A null state, or one equal to the current one (for example "attached" after "ATTACHED"),
        // skips the mapping.
        if(state != null && !state.equalsIgnoreCase(mCurrentState)) {
            mCurrentState = state;
            
            // Map each connection state to a progress value
            if("INITIAL".equalsIgnoreCase(state)) {
                setProgressBar(10);
            } else if("SESSION_INIT_BYTES_SEND".equalsIgnoreCase(state)) {
                setProgressBar(30);
            } else if("GOT_HANDSHAKE".equalsIgnoreCase(state)) {
                setProgressBar(50);
            } else if("SELECT_PROTOCOL".equalsIgnoreCase(state)) {
                setProgressBar(70);
            } else if("ATTACHED".equalsIgnoreCase(state)) {
                setProgressBar(90);
            } else if("WORKING".equalsIgnoreCase(state)) {
                setProgressBar(100);
            } else {
                // Any state not in the list resets the bar to 0 and the text to "connecting".
                setProgressBar(0);
            }
        }
        // Runs for every notification, including ignored or null states.
        super.onAccessoryStateChange(state, mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This removes windows title and status bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before setContentView because requestWindowFeature
        // fails once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.connected_base_lock);
        
        mProgressBar = (ProgressBar) findViewById(R.id.connected_base_lock_progress);
        mTextConnectionStatus = (TextView) findViewById(R.id.connected_base_lock_connection_status);
        mTextConnectionNote = (TextView) findViewById(R.id.connected_base_lock_connection_note);
        
        if(Connected.isDebug()) {
            mDebugMarkerButton = (Button) findViewById(R.id.debug_info_button);
                
            mDebugMarkerButton.setVisibility(View.VISIBLE);
            mDebugMarkerButton.setText("DEBUG MARKER: PRESS THIS BUTTON ON ERROR AND WRITE DOWN THE THE NUMBER WHICH IS THEN SHOWN");
            mDebugMarkerButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Pre-increment, so the first press logs marker #1 and the button then shows
                    // that same number, letting a tester match the log entry.
                    sLogger.e("========== MARKER #" + ++sMarkerId + "==========");
                    mDebugMarkerButton.setText("DEBUG MARKER #" + sMarkerId);                    
                }
            });
        }
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(Connected.isDebug()) {
        }
    }

    /**
     * Returns silently until onCreate has found all three views.
     */
    public void setProgressBar(int progress) {
        if(mProgressBar != null && mTextConnectionStatus != null && mTextConnectionNote != null) {
            mProgressBar.setProgress(progress);
            // Only the maximum value counts as connected. If the layout keeps the default max of
            // 100, only WORKING reaches it, and ATTACHED at 90 still reads "connecting" with the
            // note hidden.
            if (mProgressBar.getMax() == progress) {
                mTextConnectionStatus.setText(R.string.SID_CE_CA_CONT_STARTUP_CONNECTED);
                mTextConnectionNote.setVisibility(View.VISIBLE);
            } else {
                mTextConnectionStatus.setText(R.string.SID_CE_CA_CONT_STARTUP_CONNECTING);
                mTextConnectionNote.setVisibility(View.INVISIBLE);
            }
        }
    }
}
