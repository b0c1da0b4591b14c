package org.schabi.newpipe.fragments.detail;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.schabi.newpipe.R;
import org.schabi.newpipe.util.NavigationHelper;

/** A plain host with the player holder: opens the video screen for the "url" extra. */
public class PlayerHostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        final FrameLayout holder = new FrameLayout(this);
        holder.setId(R.id.fragment_player_holder);
        setContentView(holder);
        NavigationHelper.openVideoDetailFragment(this, getSupportFragmentManager(), 0,
                getIntent().getStringExtra("url"), "title", null, false);
    }

    public VideoDetailFragment detail() {
        return (VideoDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_player_holder);
    }
}
