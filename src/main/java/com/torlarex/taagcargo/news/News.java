/*
 * Lists news items fetched from a web service, with pull-to-refresh, and opens a detail screen for
 * a tapped item. onCreate builds the empty list and one service object whose listener serves every
 * request. onStart starts a fetch only while the list is empty. Both success and error end in
 * displayNews, which picks the results or no-results layout and stops the loading indicators.
 */
package com.torlarex.taagcargo.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.WS_GetNews;

import java.util.ArrayList;
import java.util.HashMap;

public class News  extends MyFragment {

    private AdapterNews adapterNews;
    private WS_GetNews ws_getNews;
    /**
     * Replaced whole by the service's list on success; since it is created in onCreate, a view
     * rebuilt after a successful load skips refetching.
     */
    private ArrayList<Noticia> news;
    private RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        news = new ArrayList<>();

        ws_getNews = new WS_GetNews(getActivity(), new ListenerWebserviceResponse() {

            @Override
            public void onSuccess() {

                news = ws_getNews.getNews();
                displayNews();
            }

            @Override
            public void onError(int errorCode,HashMap response) {

                // Shows what is loaded, or no results, and stops the loading and the spinner.
                displayNews();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.news, container, false);
        myOnCreateView(rootView);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull calls the service directly, without the loading layout that getNews
                // shows; displayNews later stops the spinner.
                ws_getNews.execute();
            }
        });

        // The anonymous subclass supplies onClickNews, which opens the detail screen for the given
        // item.
        adapterNews = new AdapterNews(getActivity()) {

            @Override
            public void onClickNews(Noticia noticia) {

                // The item travels as a Parcelable under the key news inside a bundle stored as
                // EXTRA_INTENT, so the detail screen has to unpack both layers.
                Intent intent = new Intent(News.this.getString(R.string.app_package) + News.this.getString(R.string.ecra_news_details));
                Bundle b = new Bundle();
                b.putParcelable("news", noticia);
                intent.putExtra(Intent.EXTRA_INTENT, b);
                News.this.startActivity(intent);
            }
        };

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterNews);

        return rootView;
    }

    private void getNews() {

        // Hides any earlier no-results message and shows the loading layout before the request
        // starts.
        layoutNoResults.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        ws_getNews.execute();
    }

    @Override public void onStart() {
        super.onStart();

        if (news.size() == 0)
            getNews();
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Asks the service to cancel its request when the fragment is destroyed.
        if (ws_getNews != null)
            ws_getNews.cancelRequest(getActivity());
    }

    private void displayNews() {

        // An empty result shows the no-results layout, hides the results and leaves the adapter
        // untouched.
        if (news.size() > 0) {

            adapterNews.setNews(news);
            adapterNews.notifyDataSetChanged();
            layoutResults.setVisibility(View.VISIBLE);
            layoutNoResults.setVisibility(View.GONE);
        }
        else {
            layoutNoResults.setVisibility(View.VISIBLE);
            layoutResults.setVisibility(View.GONE);
        }

        // Only a pull-started load leaves the spinner running; the first load uses the loading
        // layout instead.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        // The loading layout is hidden in both branches.
        layoutLoading.setVisibility(View.GONE);
    }
}
