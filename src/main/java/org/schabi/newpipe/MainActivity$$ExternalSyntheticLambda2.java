package org.schabi.newpipe;

import androidx.core.util.Consumer;

import org.schabi.newpipe.account.ui.AccountUiState;

/** The account state consumer MainActivity gives GoogleAccountController: renders each state. */
public final class MainActivity$$ExternalSyntheticLambda2 implements Consumer<AccountUiState> {
    public final MainActivity f$0;

    public MainActivity$$ExternalSyntheticLambda2(final MainActivity activity) {
        this.f$0 = activity;
    }

    @Override
    public final void accept(final AccountUiState state) {
        f$0.renderAccountState(state);
    }
}
