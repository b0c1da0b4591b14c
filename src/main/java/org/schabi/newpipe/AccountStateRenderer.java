/*
 * Forwards every account UI state the controller emits to MainActivity.renderAccountState, which
 * redraws the account entry and stores the state for its click handlers.
 */
package org.schabi.newpipe;

import androidx.core.util.Consumer;

import org.schabi.newpipe.account.ui.AccountUiState;

/** The account state consumer MainActivity gives GoogleAccountController: renders each state. */
public final class AccountStateRenderer implements Consumer<AccountUiState> {
    public final MainActivity activity;

    public AccountStateRenderer(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(final AccountUiState state) {
        activity.renderAccountState(state);
    }
}
