/*
 * Drives an app-store search screen that shows one of three panels: search history with hot words,
 * typed-ahead suggestions, or paged search results. Typing schedules message 1 on searchHandler
 * 500 ms later, and when it fires the current text is sent for suggestions and the suggestion
 * panel is shown. A search, started from the keyboard action, the search button or a tapped
 * history entry, suggestion or hot word, stores the keyword in history, cancels any pending
 * suggestion message and requests page 1. Scrolling to the end asks for the next page. Replies are
 * checked against the current keyword and page, so late replies to earlier requests are ignored.
 */
package com.lornerex.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.adapter.AppAdapter;
import com.lornerex.adapter.AssociateAdapter;
import com.lornerex.adapter.SearchHistoryAdapter;
import com.lornerex.adapter.SearchKeyAdapter;
import com.lornerex.bean.AppInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.lornerex.view.FlowLayout;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.core.base.util.EventLogger;
import app.net.AppUtils;
import app.store.data.SearchHistoryStore;
import app.store.model.PcEntry;
import lib.appstore.request.DetailRequester;
import lib.appstore.request.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to DetailRequester both as the context and as the callback, so search results,
 * search failures and hot words all come back through the overridden methods below.
 */
public class AppListSearchActivity extends BaseActivityNoToolBar implements View.OnClickListener, TextWatcher, DetailRequester.HotWordsCallback,
        DeviceEntry {

    /**
     * Pages are numbered from 1, and pageIndex is reset to this value on every new search.
     */
    public static final int INITIAL_PAGE_NUMBER = 1;

    /**
     * Names the panel on show; setState keeps exactly one of historyLayout, associateRecycler and
     * resultRecycler visible for each value.
     */
    enum SearchState {HISTORY, ASSOCIATE, SEARCH_RESULT}

    private EditText searchEdit;
    private ImageView clearSearchKeyButton;
    private TextView searchButton;
    private LinearLayout historyLayout;
    private LinearLayout hotWordsContainer;
    private FlowLayout hotWordsLayout;
    private View clearHistoryLayout;
    private RecyclerView historyRecycler;
    private List<PcEntry> historyList = new ArrayList<PcEntry>();
    private SearchHistoryAdapter historyAdapter;//搜索历史Adapter
    private RecyclerView associateRecycler;
    private List<String> associateList = new ArrayList<String>();
    private AssociateAdapter associateAdapter;
    private RecyclerView resultRecycler;
    private List<AppInfo> resultList = new ArrayList<AppInfo>();
    private AppAdapter resultAdapter;
    /**
     * Next page to request; it only moves forward after a non-empty page arrives, so a failed or
     * empty page is asked for again on the next scroll.
     */
    private int pageIndex = INITIAL_PAGE_NUMBER;
    private final int pageSize = 10;
    /**
     * True while a search request is outstanding; fetchNextPage returns early while it is set, so
     * repeated scroll events send a single request.
     */
    private boolean loading = false;
    /**
     * Keyword of the running search; replies carrying any other keyword are dropped in
     * onSearchResult and onSearchFailed.
     */
    private String keyword = "";
    private SearchHandler searchHandler; //handler
    /**
     * Text last sent for suggestions; a suggestion reply is applied only if its keyword still
     * equals this.
     */
    private String associateKeyword = "";
    /**
     * Set while the activity writes the text field itself, so afterTextChanged does not schedule a
     * suggestion lookup for text the user did not type.
     */
    private boolean suppressWatcher = false;
    private SearchState state = SearchState.HISTORY;
    /**
     * Attached to the suggestion list: tapping a suggestion runs a full search and puts the
     * suggestion into the text field.
     */
    private SearchKeyAdapter.OnItemClickListener historyItemListener = new SearchKeyAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, String value) {
            // 去搜索
            search(value, true);
        }
    };

    /**
     * An empty keyword does nothing. With fromHistory true the value came from a tap, so it is
     * written into the field silently rather than typed.
     */
    private void search(String keyword, boolean fromHistory) {

        if (TextUtils.isEmpty(keyword))
            return;

        if (fromHistory) {

            setSearchTextSilently(keyword);
        }

        SearchHistoryStore.add(keyword);
        // Cancels a pending suggestion lookup; if it fired later it would call requestAssociate,
        // switch to ASSOCIATE and hide the results just requested.
        searchHandler.removeMessages(1);
        hideKeyboard();

        // 记录当前的keyword
        this.keyword = keyword;
        // 初始化page
        pageIndex = INITIAL_PAGE_NUMBER;
        // Results are appended in onSearchResult, so the old list must be emptied before page 1 of
        // the new keyword arrives.
        resultList.clear();
        resultAdapter.notifyDataSetChanged();
        // Set before the request so a scroll-to-end during the wait cannot send a second request
        // for page 1.
        loading = true;
        DetailRequester.searchApps(this, keyword, pageIndex, pageSize, this);
        setState(SearchState.SEARCH_RESULT);
    }

    /**
     * Handles the keyboard's action key; returns true only when a search was started, leaving
     * empty input to the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            String keyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {

                search(keyword, false);
                return true;
            }
            return false;
        }
    };

    /**
     * Order matters: searchHandler and clearSearchKeyButton must exist before text changes reach
     * afterTextChanged, and historyAdapter and resultRecycler must exist before setState(HISTORY),
     * which reloads history and sets the result list's visibility.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_search);
        searchHandler = new SearchHandler(this);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(editorActionListener);
        // Blocks typed spaces in the search field.
        disableSpaces(searchEdit);

        clearSearchKeyButton = (ImageView) findViewById(R.id.img_clear_searchkey);
        clearSearchKeyButton.setVisibility(View.GONE);
        clearSearchKeyButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.do_search);
        searchButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.layout_search_history);
        hotWordsContainer = (LinearLayout) findViewById(R.id.layout_hot_words);
        hotWordsLayout = (FlowLayout) findViewById(R.id.flow_layout_hot_words);
        clearHistoryLayout = findViewById(R.id.layout_clear_history);
        clearHistoryLayout.setOnClickListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.recycler_history);
        historyRecycler.setLayoutManager(new CatchedLinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        historyRecycler.setAdapter(historyAdapter);
        // Same behaviour as historyItemListener: tapping a history entry fills the field silently
        // and searches.
        historyAdapter.setListener(new SearchKeyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String value) {
                // 去搜索
                search(value, true);
            }
        });

        associateRecycler = (RecyclerView) findViewById(R.id.recycler_associate);
        associateRecycler.setLayoutManager(new CatchedLinearLayoutManager(this));
        associateAdapter = new AssociateAdapter(this, associateList);
        associateAdapter.setListener(historyItemListener);
        associateRecycler.setAdapter(associateAdapter);
        resultRecycler = (RecyclerView) findViewById(R.id.recycler_result);
        setState(SearchState.HISTORY);
        // Hot words arrive asynchronously in onHotWordsLoaded.
        DetailRequester.requestHotWords(this, this);
        resultRecycler.setLayoutManager(new CatchedLinearLayoutManager(this));
        resultAdapter = new AppAdapter(this, resultRecycler, resultList, AppAdapter.AppListMode.SEARCH);
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires many times per gesture; the loading flag in fetchNextPage turns
                // these into a single request.
                if (AppUtils.isScrolledToEnd(recyclerView)) {
                    fetchNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Requests pageIndex, which onSearchResult has already advanced, e.g. after page 1 arrives
     * pageIndex is 2 and page 2 is fetched. The footer shown here is hidden when the reply or
     * failure comes back.
     */
    private void fetchNextPage() {

        if (loading)
            return;

        loading = true;
        resultAdapter.showFooter();
        DetailRequester.searchApps(this, keyword, pageIndex, pageSize, this);
    }

    /**
     * Shows the suggestion panel at once; the previous suggestions stay listed until the reply for
     * this keyword arrives.
     */
    private void requestAssociate(String keyword) {

        setState(SearchState.ASSOCIATE);
        associateKeyword = keyword;
        DetailRequester.requestAssociate(this, keyword, new DetailRequester.AssociateCallback() {

            @Override
            public void onAssociate(String keyword, List<String> associates) {

                // Drops out-of-order replies: typing "ab" then "abc" sends two requests, and a
                // reply for "ab" arriving after the "abc" request is ignored.
                if (keyword.equals(associateKeyword)) {
                    associateList.clear();
                    associateList.addAll(associates);
                    associateAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The on-screen back button first returns from suggestions or results to the history panel and
     * only closes the activity from history.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:

                if (state != SearchState.HISTORY) {

                    setState(SearchState.HISTORY);
                } else {

                    finish();
                }

                break;
            case R.id.do_search:

                String keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword, false);
                    EventLogger.logEvent(this, "appstore_search_do_search", "search_key", keyword);
                }
                break;
            // Empties the stored history, then refreshes the list from the store so the screen
            // matches it.
            case R.id.layout_clear_history:
                SearchHistoryStore.clear();
                reloadHistory();
                break;
            // setText("") makes afterTextChanged hide this button and cancel any pending lookup;
            // setState(HISTORY) then restores the history panel.
            case R.id.img_clear_searchkey:
                searchEdit.setText("");
                setState(SearchState.HISTORY);
                break;
        }
    }

    /**
     * Handles only the first event of a held back key, and does the same as the on-screen back
     * button: a non-history panel returns to history and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (state != SearchState.HISTORY) {

                setState(SearchState.HISTORY);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Skips hiding when no view has focus or the focused view has no window token.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * afterTextChanged runs synchronously inside setText, so the flag must be set around the call
     * to suppress the suggestion lookup.
     */
    private void setSearchTextSilently(String keyword) {

        suppressWatcher = true;
        searchEdit.setText(keyword);
        suppressWatcher = false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Debounces suggestions: each edit cancels the pending message and schedules a new one 500 ms
     * later, so typing "a", "b", "c" 200 ms apart gives one lookup for "abc". Empty text hides the
     * clear button and cancels any pending lookup, even when changed silently.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {

            clearSearchKeyButton.setVisibility(View.VISIBLE);
            if (!suppressWatcher) {
                if (searchHandler.hasMessages(1)) {
                    searchHandler.removeMessages(1);
                }
                searchHandler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            clearSearchKeyButton.setVisibility(View.GONE);
            searchHandler.removeMessages(1);
        }
    }

    /**
     * The filter drops an insertion only when it is exactly one space; returning null keeps the
     * input unchanged, so longer inserted text is kept as is. setFilters replaces any filters the
     * field had.
     */
    public static void disableSpaces(EditText editText) {

        InputFilter spaceFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (source.equals(" ")) {

                    return "";
                }

                return null;
            }
        };
        editText.setFilters(new InputFilter[]{spaceFilter});
    }

    /**
     * Rebuilds the list from SearchHistoryStore; called on entering the history panel and after
     * clearing history.
     */
    private void reloadHistory() {

        historyList.clear();
        historyList.addAll(SearchHistoryStore.getAll());
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Only HISTORY clears the text field and reloads history. ASSOCIATE leaves the keyboard open
     * so typing can continue, while HISTORY and SEARCH_RESULT hide it.
     */
    private void setState(SearchState searchState) {

        state = searchState;
        switch (state) {

            case HISTORY:
                // 清空之后再设置
                suppressWatcher = true;
                searchEdit.setText("");
                suppressWatcher = false;
                historyLayout.setVisibility(View.VISIBLE);
                associateRecycler.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.GONE);
                reloadHistory();
                hideKeyboard();
                break;
            case ASSOCIATE:
                historyLayout.setVisibility(View.GONE);
                associateRecycler.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.GONE);
                break;
            case SEARCH_RESULT:
                historyLayout.setVisibility(View.GONE);
                associateRecycler.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
        }
    }

    /**
     * Handles the first and later pages alike. A non-empty page is appended and advances
     * pageIndex. An empty page shows a notice and leaves pageIndex unchanged, so the next scroll
     * asks for the same page again. A page asked for by an earlier search is dropped.
     */
    @Override
    public void onSearchResult(String keyword, int page, List<AppInfo> list) {
        // The page check also drops a reply for a page that is no longer current, e.g. page 2 of a
        // search that has since restarted at page 1.
        if (!keyword.equals(this.keyword) || page != pageIndex)
            return;
        if (list.size() > 0) { // 有数据
            // Only the newly arrived page goes through reorderByResId before it is appended; pages
            // already shown keep their order.
            DownloadManagerAidl.getInstance().reorderByResId(list);
            resultList.addAll(list);
            resultAdapter.notifyDataSetChanged();
            pageIndex++;
        } else {
            // 没有数据
            Toast.makeText(this, R.string.appstore_status_over, Toast.LENGTH_SHORT).show();
        }
        // Cleared on both the data and the empty branch, so the next scroll to the end can send a
        // request again.
        loading = false;
        resultAdapter.hideFooter();
    }

    @Override
    public void onSearchFailed(String keyword, int page) {
        // Uses the same stale-reply check as onSearchResult. pageIndex is left unchanged, so the
        // next scroll to the end retries the failed page.
        if (!keyword.equals(this.keyword) || page != pageIndex)
            return;

        Toast.makeText(this, R.string.appstore_search_failed, Toast.LENGTH_LONG).show();
        loading = false;
        resultAdapter.hideFooter();
    }

    /* 获取热词 */
    @Override
    public void onHotWordsLoaded(List<String> hotwords) {

        // An empty list hides the whole hot-word section. Click listeners are attached after
        // setWords because that call creates the child views; each child is cast to TextView and
        // its own text is what gets searched.
        if (hotwords.size() > 0) {
            hotWordsContainer.setVisibility(View.VISIBLE);
            hotWordsLayout.setWords(this, hotwords, R.drawable.hot_word_bg, 14, 0xFF666666);
            int count = hotWordsLayout.getChildCount();
            for (int i = 0; i < count; ++i) {
                TextView textView = (TextView) hotWordsLayout.getChildAt(i);
                final String word = textView.getText().toString();
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        search(word, true);
                        EventLogger.logEvent(AppListSearchActivity.this, "appstore_search_hot_word", "hot_word", word);
                    }
                });
            }
        } else {
            hotWordsContainer.setVisibility(View.GONE);
        }
    }

    /* 获取联想后的结果并设置 */
    private static class SearchHandler extends app.core.base.handler.WeakHandler<AppListSearchActivity> {

        public SearchHandler(AppListSearchActivity activity) {

            super(activity);
        }

        /**
         * Reads the field's text when the message fires, not when it was scheduled, so the lookup
         * uses the latest input.
         */
        @Override
        public void handleMessage(AppListSearchActivity activity, Message msg) {

            // Message 1 is the suggestion lookup scheduled in afterTextChanged and cancelled in
            // search and on empty text.
            if (msg.what == 1) {

                String text = activity.searchEdit.getText().toString();
                activity.requestAssociate(text);
            }
        }
    }
}
