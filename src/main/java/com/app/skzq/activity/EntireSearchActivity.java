/*
 * Runs the home-screen global search with three parts: a grid of suggested terms loaded from the
 * server, a history list filtered as the user types, and a pull-to-refresh list of matching posts.
 * Picking a suggestion, picking a history entry or tapping the search text all set title, reset
 * pageNO to 1 and call getPostsData. getPostsData requests a page of posts and appends title to
 * the comma-separated history stored under searchHistory. Server replies arrive in updateUI, keyed
 * by the task number given to getData: 1 refills the suggestion grid, and 2 replaces or appends
 * posts depending on head_foot. Tapping a post opens a detail screen chosen by its post type.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.MainHomeAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.bean.TPost;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.PostType;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页全局搜索
 */
public class EntireSearchActivity extends CommonActivity implements
        View.OnClickListener {
    /**
     * Post results list; an extra inflated header row is added to its inner ListView, which shifts
     * item positions in the click handler.
     */
    private PullToRefreshListView lv_entireSearch;
    private NaviAdapter adapter;
    private MainHomeAdapter post_adapter;
    private HistoryAdapter history_adapter;
    /**
     * Suggestion terms shown in the grid; adapter holds this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<TNavigation> list;
    /**
     * Filtered history entries for the dropdown; shared with history_adapter and rebuilt by
     * getSearchHistory on each text change.
     */
    private List<TNavigation> history_list;
    /**
     * Posts accumulated across loaded pages; shared with post_adapter, and the item click handler
     * indexes into it.
     */
    private List<TPost> post_list;
    private EditText et_search;
    private TextView tv_search;
    private Intent intent, intentPost;
    private InputMethodManager inputManager;
    private RelativeLayout rl_recommend, rl_post, rl_nodata, rl_history;
    /**
     * Current search keyword, sent as TITLE by getPostsData and passed to post_adapter; it stays
     * null until a search is started.
     */
    private String title;
    /**
     * Page number sent as PAGENO; reset to 1 for each new search or refresh, and incremented only
     * when the end of the list is reached with a full previous page.
     */
    private int pageNO = 1;
    /**
     * Size of the last posts reply that was added to the list; a value under 10 is taken as the
     * final page, so a reply of 7 posts stops further loading.
     */
    private int lastSize;
    /**
     * True when the next posts reply should replace post_list (new search or pull-down refresh),
     * false when it should be appended (loading more at the end).
     */
    private boolean head_foot = true;
    private ImageView iv_clear;
    private ImageView headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with this
        // content view already in place.
        setContentView(R.layout.activity_entiresearch);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        initView();

    }

    private void initView() {
        findViewById(R.id.entiresearch_back_iv).setOnClickListener(this);
        iv_clear = (ImageView) findViewById(R.id.login_clearPassword_image);
        iv_clear.setOnClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_search);
        et_search = (EditText) findViewById(R.id.et_entire_search);
        tv_search = (TextView) findViewById(R.id.tv_entire_search);
        tv_search.setOnClickListener(this);
        // The box starts unfocusable so the keyboard does not open during setup;
        // onWindowFocusChanged makes it focusable and shows the keyboard once the window has
        // focus.
        et_search.setFocusable(false);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_search_recommend);
        rl_post = (RelativeLayout) findViewById(R.id.rl_post);
        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        findViewById(R.id.tv_search_history).setOnClickListener(this);

        GridView lv_navigation = (GridView) findViewById(R.id.lv_history_navigation);
        ListView lv_search = (ListView) findViewById(R.id.lv_search_history);
        lv_entireSearch = (PullToRefreshListView) findViewById(R.id.lv_entireSearch);
        list = new ArrayList<TNavigation>();
        history_list = new ArrayList<TNavigation>();
        post_list = new ArrayList<TPost>();
        adapter = new NaviAdapter(getApplicationContext(), list);
        history_adapter = new HistoryAdapter(getApplicationContext(), history_list);
        post_adapter = new MainHomeAdapter(getApplicationContext(), post_list);
        lv_navigation.setAdapter(adapter);
        lv_search.setAdapter(history_adapter);
        lv_entireSearch.setAdapter(post_adapter);
        // The header is added to the inner ListView, not the wrapper, and updateUI hides its image
        // once a search reply replaces the list.
        ListView lv = lv_entireSearch.getRefreshableView();
        View v = getLayoutInflater().inflate(R.layout.circle_header, null);
        headImg = (ImageView) v.findViewById(R.id.circle_header_imageview);
        lv.addHeaderView(v);

        // Task number 1 matches the branch in updateUI that fills the suggestion grid; no
        // parameters are sent.
        getData(getApplicationContext(), UrlUtils.url("navigation_getNavigationsWithSearch"), null,
                1, false);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the clear button and refilters the history; an empty
                // box hides both the clear button and the history panel.
                String keyword = et_search.getText().toString();
                if (keyword != null && !"".equals(keyword)) {
                    iv_clear.setVisibility(View.VISIBLE);
                    getSearchHistory(keyword);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    rl_history.setVisibility(View.GONE);
                }
            }
        });

        lv_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (inputManager == null) {
                    inputManager = (InputMethodManager) et_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // 隐藏键盘
                inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Choosing a suggestion starts a new search: setText also fires the text watcher,
                // which refilters the history, then old results are emptied before page 1 is
                // requested.
                title = list.get(position).getName();
                et_search.setText(title);
                pageNO = 1;
                post_list.clear();
                post_adapter.notifyDataSetChanged();
                getPostsData(1);
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (inputManager == null) {
                    inputManager = (InputMethodManager) et_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // 隐藏键盘
                inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Same flow as the suggestion grid, but the term comes from the filtered history,
                // so position indexes history_list.
                title = history_list.get(position).getName();
                et_search.setText(title);
                pageNO = 1;
                post_list.clear();
                post_adapter.notifyDataSetChanged();
                getPostsData(1);
            }
        });
        // 点击条目跳转相应的文章
        lv_entireSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The handler treats the first two rows as headers ahead of the posts, so position
                // 2 maps to post_list index 0 and taps on positions 0 and 1 do nothing.
                if (position > 1) {
                    int i = position - 2;
                    int postType = post_list.get(i).getPostType();
                    // Video, picture and special post types each open their own screen, and any
                    // other type opens the general post screen; only the video screen receives
                    // isNew.
                    if (PostType.VIDEO == postType) {
                        intentPost = new Intent(EntireSearchActivity.this,
                                VideoPostActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intentPost.putExtra("isNew", true);
                    } else if (PostType.PIC == postType) {
                        intentPost = new Intent(EntireSearchActivity.this,
                                PicPostActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else if (PostType.SPECIAL == postType) {
                        intentPost = new Intent(EntireSearchActivity.this,
                                HomeSubjectActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intentPost = new Intent(EntireSearchActivity.this,
                                HomePostActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    intentPost.putExtra("postId", post_list.get(i).getPostId());
                    intentPost.putExtra("title", post_list.get(i).getTitle());
                    intentPost.putExtra("summary", post_list.get(i).getSummary());
                    intentPost.putExtra("touserid", post_list.get(i).getUserId());
                    intentPost.putExtra("postbarId", post_list.get(i).getPostBarId());
                    // imgAddress may hold several addresses joined by |; only the first is sent,
                    // prefixed with the getImage URL, so a|b sends the getImage URL followed by a.
                    // A null or empty value sends an empty string.
                    if (post_list.get(i).getImgAddress() != null && !post_list.get(i).getImgAddress().isEmpty()) {
                        intentPost.putExtra("imgUrl", UrlUtils.url("getImage") + post_list.get(i).getImgAddress().split("\\|")[0]);
                    } else {
                        intentPost.putExtra("imgUrl", "");
                    }
                    startActivity(intentPost);

                }
            }
        });

        // 下拉刷新与上拉加载更多
        lv_entireSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refresh restarts at page 1 and sets head_foot, so the reply replaces
                // the list instead of being appended to it.
                head_foot = true;
                pageNO = 1;
                getPostsData(1);
            }
        });
        lv_entireSearch
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Reaching the end switches to append mode; another page is requested only
                        // if the previous page had at least 10 posts.
                        head_foot = false;
                        if (lastSize < 10) {
                            Toast.makeText(getApplicationContext(),
                                    "没有更多数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            pageNO++;
                            getPostsData(1);
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus and keyboard are requested only after the window gains focus; the work is posted
        // to the main thread's queue, so it runs after this callback returns rather than inside
        // it.
        if (hasFocus) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    et_search.setFocusable(true);
                    et_search.setFocusableInTouchMode(true);
                    et_search.requestFocus();
                    // 打开软键盘
                    if (inputManager == null) {
                        inputManager = (InputMethodManager) et_search.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputManager.showSoftInput(et_search, 0);

                }
            };
            handler.post(runnable);
        }
    }

    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        // Both task branches read the same reply envelope; only RETURN_CODE 0001 counts as
        // success, and DATA is then parsed as a JSON array of that task's type.
        ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
        if (whichtask == 1) {
            if ("0001".equals(returnData.getRETURN_CODE())) {
                List<TNavigation> list_navigation = JSONArray.parseArray(returnData
                        .getDATA(), TNavigation.class);
                // Cleared and refilled in place because adapter renders this same list instance.
                list.clear();
                list.addAll(list_navigation);
                adapter.notifyDataSetChanged();
            }
        } else if (whichtask == 2) {
            if ("0001".equals(returnData.getRETURN_CODE())) {
                // Any successful posts reply hides the recommendation area and shows the results
                // area, even if the reply turns out to be empty.
                rl_recommend.setVisibility(View.GONE);
                rl_post.setVisibility(View.VISIBLE);
                // In replace mode the old results are dropped before the new page is added, and
                // the header image is hidden.
                if (head_foot) {
                    post_list.clear();
                    headImg.setVisibility(View.GONE);
                }
                // Stops the pull-to-refresh spinner; the failure branch below does the same, so
                // the spinner ends either way.
                lv_entireSearch.onRefreshComplete();
                List<TPost> posts = JSONArray.parseArray(
                        returnData.getDATA(), TPost.class);
                if (posts == null || posts.size() == 0) {
                    // An empty first page means nothing matched, so the no-data view replaces the
                    // list. An empty later page keeps the list and sets lastSize to 0, so the next
                    // scroll to the end only shows the no-more toast.
                    if (pageNO == 1) {
                        lv_entireSearch.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        lv_entireSearch.setVisibility(View.VISIBLE);
                        lastSize = posts == null ? 0 : posts.size();
                        if (posts != null)
                            post_list.addAll(posts);
                        post_adapter.setTitle(title);
                        post_adapter.notifyDataSetChanged();
                    }
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    lv_entireSearch.setVisibility(View.VISIBLE);
                    lastSize = posts.size();
                    post_list.addAll(posts);
                    post_adapter.setTitle(title);
                    post_adapter.notifyDataSetChanged();
                }
            } else {
                // On a non-success code the list contents are left unchanged and only the refresh
                // spinner is stopped.
                lv_entireSearch.onRefreshComplete();
            }
        }
    }

    /**
     * Rebuilds history_list from the stored comma-separated history, checking only the five newest
     * entries and keeping, newest first, those that contain keyword. For example, stored
     * a,b,c,d,e,f, splits into six names; i runs from 5 down to 1, so f, e, d, c and b are checked
     * and a is skipped. The history panel is shown only when at least one entry matches.
     */
    private void getSearchHistory(String keyword) {
        String search = SharedPreferencesUtil.search(
                getApplicationContext(), "searchHistory");
        history_list.clear();
        if (!"".equals(search)) {
            // split drops the trailing empty piece left by the final comma, so a,b, yields two
            // names.
            String[] split = search.split(",");
            // With five or fewer entries, all of them are scanned.
            int length = 5;
            if (split.length <= 5) {
                length = split.length;
            }
            for (int i = split.length - 1; i >= (split.length - length); i--) {
                String name = split[i];
                if (name.contains(keyword)) {
                    TNavigation tNavigation = new TNavigation();
                    tNavigation.setName(name);
                    history_list.add(tNavigation);
                }
            }
            history_adapter.notifyDataSetChanged();
            if (history_list.size() > 0) {
                rl_history.setVisibility(View.VISIBLE);
            } else {
                rl_history.setVisibility(View.GONE);
            }
        } else {
            rl_history.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entiresearch_back_iv:
                finish();
                break;
            case R.id.tv_entire_search:
                if (inputManager == null) {
                    inputManager = (InputMethodManager) et_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // 隐藏键盘
                inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // An empty box only shows a prompt; no request is made and title keeps its
                // previous value.
                if (TextUtils.isEmpty(et_search.getText())) {
                    Toast.makeText(getApplicationContext(), "请输入搜索内容",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                title = et_search.getText().toString();
                pageNO = 1;
                post_list.clear();
                post_adapter.notifyDataSetChanged();
                getPostsData(1);
                break;
            case R.id.tv_search_history:
                // 清空搜索记录
                SharedPreferencesUtil.save(getApplicationContext(), "searchHistory", "");
                // Only the stored history and the panel are cleared; history_list keeps its
                // entries until the next text change rebuilds it.
                rl_history.setVisibility(View.GONE);
                break;
            case R.id.login_clearPassword_image:
                // Setting empty text fires the text watcher, which hides this button and the
                // history panel.
                et_search.setText("");
                break;
        }
    }

    /**
     * Sends one page request for title as task 2, using the current pageNO, then records title in
     * the stored history. The type argument is sent as TYPE, and every caller here passes 1;
     * POSTBARID and SOURCE are sent empty.
     */
    private void getPostsData(int type) {
        // 获取当前文章类型的帖子
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("PAGENO", pageNO + "");
        map.put("POSTBARID", "");
        map.put("SOURCE", "");
        map.put("TYPE", type + "");
        // TITLE is left out of the request when no search term has been set.
        if (title != null)
            map.put("TITLE", title);
        getData(getApplicationContext(), UrlUtils.url("post_getNews"), map, 2, false);
        String search_history = SharedPreferencesUtil.search(getApplicationContext(), "searchHistory");
        // 保存搜索记录
        if (!search_history.contains(title)) {
            // Each new title is appended followed by a comma, which keeps the newest-last order
            // that getSearchHistory reads.
            SharedPreferencesUtil.save(getApplicationContext(), "searchHistory",
                    search_history + title + ",");
        }
    }

    // 按 | 拆分图片地址
    private ArrayList<String> getImgAddress(String imageAddress) {
        StringBuilder sb = new StringBuilder();
        char[] c = imageAddress.toCharArray();
        ArrayList<String> imgAddress = new ArrayList<String>();
        // Characters are collected until a |, which closes the current piece; the last piece is
        // added when the final character is reached. For example, x|y gives x and y, x||y gives x,
        // an empty piece and y, and an empty string gives an empty list.
        for (int i = 0; i < c.length; i++) {
            if (!String.valueOf(c[i]).equals("|")) {
                sb.append(c[i]);
                if (i == c.length - 1) {
                    imgAddress.add(sb.toString());
                }
            } else {
                imgAddress.add(sb.toString());
                sb.delete(0, sb.length());
            }
        }
        return imgAddress;

    }

    /**
     * Grid adapter for the suggestion terms; it renders the activity's list directly, so the
     * activity's notifyDataSetChanged calls after refilling that list are what update the grid.
     */
    class NaviAdapter extends BaseAdapter {

        private List<TNavigation> mList;
        private Context context;

        public NaviAdapter(Context context, List<TNavigation> list) {
            this.context = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public TNavigation getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag; item_subnavigation is
            // inflated only when no row is offered for reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_subnavigation, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TNavigation tNavigation = mList.get(position);
            holder.initView(tNavigation);
            return convertView;
        }

    }

    /**
     * Shares history_list with the activity, which fills it in getSearchHistory.
     */
    class HistoryAdapter extends BaseAdapter {

        private List<TNavigation> mList;
        private Context context;

        public HistoryAdapter(Context context, List<TNavigation> list) {
            this.context = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public TNavigation getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same recycling scheme as NaviAdapter, using the item_history layout and
            // ViewHolder_history.
            ViewHolder_history holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_history, null);
                holder = new ViewHolder_history(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_history) convertView.getTag();
            }
            TNavigation tNavigation = mList.get(position);
            holder.initView(tNavigation);
            return convertView;
        }

    }

    /**
     * Caches the name TextView of a suggestion row, so rebinding a recycled row skips the
     * findViewById lookup.
     */
    private class ViewHolder {
        private TextView tv_name;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_sub_navigation);
        }

        public void initView(TNavigation tNavigation) {
            String name = tNavigation.getName();
            tv_name.setText(name);
        }
    }

    private class ViewHolder_history {
        private TextView tv_name;

        public ViewHolder_history(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_sub_history);
        }

        public void initView(TNavigation tNavigation) {
            String name = tNavigation.getName();
            tv_name.setText(name);
        }
    }
}
