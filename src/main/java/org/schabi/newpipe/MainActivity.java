/*
 * Builds the main screen's tabs and account entry, then keeps the entry in step with
 * GoogleAccountController. The controller pushes states through AccountStateRenderer into
 * renderAccountState, which redraws the entry and stores the state in accountState. onClick and
 * onLongClick read that field to choose between sign-in, the profile page and an account switch.
 * Selecting a tab swaps its fragment into fragment_holder. The controller's session is refreshed
 * on every resume and the controller is closed on destroy.
 */
package org.schabi.newpipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.schabi.newpipe.account.google.GoogleAccountController;
import org.schabi.newpipe.account.google.YouTubeWebLoginActivity;
import org.schabi.newpipe.account.ui.AccountProfileActivity;
import org.schabi.newpipe.account.ui.AccountUiState;
import org.schabi.newpipe.settings.tabs.CyanTubeMainTabs;
import org.schabi.newpipe.settings.tabs.Tab;
import org.schabi.newpipe.util.ThemeHelper;
import org.schabi.newpipe.util.image.CoilHelper;

/**
 * The main screen: the account entry above the five account-feed tabs of CyanTubeMainTabs. Tab
 * pages and pushed screens share the container fragment_holder; the player goes to
 * fragment_player_holder.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnLongClickListener,
        TabLayout.OnTabSelectedListener {
    public GoogleAccountController accountController;
    /** The last state rendered, so the entry knows whether to sign in or open the profile. */
    public AccountUiState accountState = AccountUiState.SIGNED_OUT;
    private ImageView accountAvatar;
    private TextView accountName;
    private TextView accountEmail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Theme and night mode are applied before super.onCreate, so the views inflated below
        // already use them.
        ThemeHelper.setDayNightMode(this, ThemeHelper.getSelectedThemeKey(this));
        ThemeHelper.setTheme(this, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        accountAvatar = findViewById(R.id.mainAccountAvatar);
        accountName = findViewById(R.id.mainAccountName);
        accountEmail = findViewById(R.id.mainAccountEmail);
        findViewById(R.id.mainAccountEntry).setOnClickListener(this);
        // The same entry takes both tap and long press, and both handlers decide from
        // accountState.
        findViewById(R.id.mainAccountEntry).setOnLongClickListener(this);

        final TabLayout tabs = findViewById(R.id.mainTabs);
        for (final Tab tab : CyanTubeMainTabs.TABS) {
            // Tabs are added unselected and before the listener is registered, so no fragment
            // transaction runs while the list is built; the Tab stored as tag is what
            // onTabSelected reads back.
            tabs.addTab(tabs.newTab()
                    .setText(tab.getTabName(this))
                    .setIcon(tab.getTabIconRes(this))
                    .setTag(tab), false);
        }
        tabs.addOnTabSelectedListener(this);
        // After recreation the fragment manager restores the page that was shown.
        if (savedInstanceState == null) {
            // Selecting the first tab fires onTabSelected, so on a cold start tab 0's fragment
            // fills fragment_holder.
            tabs.selectTab(tabs.getTabAt(0));
        }

        // Built before the activity starts, as it registers the sign-in result launcher; it
        // renders the current state right away.
        accountController = new GoogleAccountController(this,
                new AccountStateRenderer(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookies may have changed outside the controller, e.g. on the account pages.
        accountController.refreshSessionState(false);
    }

    @Override
    protected void onDestroy() {
        accountController.close();
        super.onDestroy();
    }

    public void renderAccountState(final AccountUiState state) {
        accountState = state;
        if (state.signedIn) {
            accountName.setText(state.displayName);
            accountEmail.setText(state.email);
            // The email row collapses when the state has no email, so an account with only a name
            // shows just the name.
            accountEmail.setVisibility(state.email == null ? View.GONE : View.VISIBLE);
            CoilHelper.loadAvatar(accountAvatar, state.avatarUrl);
        } else {
            accountName.setText(R.string.account_sign_in);
            accountEmail.setVisibility(View.GONE);
            // When signed out, the avatar is reset to the placeholder so no earlier account's
            // picture stays on screen.
            accountAvatar.setImageResource(R.drawable.placeholder_person);
        }
    }

    /** The account entry: signed out it starts the sign-in, signed in it opens the profile. */
    @Override
    public void onClick(final View v) {
        if (accountState.signedIn) {
            // The profile screen receives the name, email and avatar URL of the last rendered
            // state as extras.
            startActivity(new Intent(this, AccountProfileActivity.class)
                    .putExtra(AccountProfileActivity.EXTRA_NAME, accountState.displayName)
                    .putExtra(AccountProfileActivity.EXTRA_EMAIL, accountState.email)
                    .putExtra(AccountProfileActivity.EXTRA_AVATAR_URL, accountState.avatarUrl));
        } else {
            // The sign-in page is started through the controller's launcher, so its result is
            // delivered to the controller and not to this activity.
            accountController.webLoginLauncher.launch(
                    new Intent(this, YouTubeWebLoginActivity.class));
        }
    }

    /** A long press on the signed-in entry switches the account on the YouTube channel chooser. */
    @Override
    public boolean onLongClick(final View v) {
        if (!accountState.signedIn) {
            // Returning false leaves the press unhandled, so Android performs a normal click on
            // release and a signed-out long press starts sign-in just like a tap.
            return false;
        }
        accountController.webLoginLauncher.launch(new Intent(this, YouTubeWebLoginActivity.class)
                .putExtra("youtube_entry_url", GoogleAccountController.switchAccountEntryUrl()));
        // Returning true consumes the press, so no click follows it.
        return true;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // replace removes every fragment held in fragment_holder, pushed screens included, before
        // adding the tab's fragment; the cast relies on each tab carrying its Tab as tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, ((Tab) tab.getTag()).getFragment())
                .commit();
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }
}
