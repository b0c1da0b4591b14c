/*
 * Shows one channel or playlist. The arguments choose which extractor call to make, the load runs
 * off the main thread, and its related items fill an adapter of plain rows. Taps reach
 * NavigationHelper through the builder's click gesture. The loading disposable lives from
 * onViewCreated to onDestroyView, so a result that arrives after the view is gone is dropped.
 */
package org.schabi.newpipe.fragments.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.schabi.newpipe.R;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.info_list.InfoItemBuilder;
import org.schabi.newpipe.info_list.InfoListAdapter;
import org.schabi.newpipe.util.ExtractorHelper;
import org.schabi.newpipe.util.NavigationHelper;

/** A channel's or a playlist's page: its name and its videos; a tap opens the video screen. */
public class InfoListPageFragment extends Fragment {
    private static final String KEY_PLAYLIST = "playlist";
    private static final String KEY_SERVICE_ID = "service_id";
    private static final String KEY_URL = "url";
    private static final String KEY_NAME = "name";

    /**
     * This stays null until onViewCreated starts the load.
     */
    @Nullable
    private Disposable loading;

    /**
     * playlist true loads playlist info and false loads channel info. name is shown as the page
     * title, and the loaded info never replaces it.
     */
    public static InfoListPageFragment getInstance(final boolean playlist, final int serviceId,
                                                   final String url, final String name) {
        final InfoListPageFragment fragment = new InfoListPageFragment();
        final Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_PLAYLIST, playlist);
        arguments.putInt(KEY_SERVICE_ID, serviceId);
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_NAME, name);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_list_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = requireArguments();
        final int serviceId = arguments.getInt(KEY_SERVICE_ID);
        final String url = arguments.getString(KEY_URL);
        ((TextView) view.findViewById(R.id.infoListPageTitle))
                .setText(arguments.getString(KEY_NAME));
        final InfoItemBuilder builder = new InfoItemBuilder(requireContext());
        // A tap opens the tapped item in the video screen through the parent fragment manager,
        // using the item's own service id and URL.
        builder.setOnClickGesture(item -> NavigationHelper.openVideoDetailFragment(
                requireContext(), getParentFragmentManager(), item.getServiceId(),
                item.getUrl(), item.getName(), null, false));
        // false selects plain rows rather than full-screen shorts holders.
        final InfoListAdapter adapter = new InfoListAdapter(builder, false);
        final RecyclerView list = view.findViewById(R.id.infoListPageItems);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        final View progress = view.findViewById(R.id.infoListPageLoading);
        // Both calls yield a ListInfo, so a single subscription handles either kind of page.
        final Single<? extends ListInfo<?>> info = arguments.getBoolean(KEY_PLAYLIST)
                ? ExtractorHelper.getPlaylistInfo(serviceId, url, false)
                : ExtractorHelper.getChannelInfo(serviceId, url, false);
        // The info is fetched on the io scheduler and delivered on the main thread, because both
        // handlers touch views.
        loading = info.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progress.setVisibility(View.GONE);
                    // The related items are the listed videos, and setItems replaces whatever the
                    // adapter held before.
                    adapter.setItems(result.getRelatedItems());
                }, error -> {
                    // On error the spinner is hidden and the error view is shown, while the list
                    // stays empty.
                    progress.setVisibility(View.GONE);
                    view.findViewById(R.id.infoListPageError).setVisibility(View.VISIBLE);
                });
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            // Disposing the load means neither handler runs against the destroyed view.
            loading.dispose();
        }
        super.onDestroyView();
    }
}
