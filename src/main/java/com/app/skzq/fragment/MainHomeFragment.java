/*
 * Shows a paged, pull-to-refresh list of posts, filtered either by a navigation id or, for special
 * clubs, by a club's second label. When no label is supplied, the label is first fetched from the
 * club record. Settings come from the arguments bundle. Requests go through getData as task 1
 * (club lookup) or task 2 (a page of posts), and updateUI parses the ReturnData envelope to
 * replace or append posts. pageNO, lastPageNo, refreshLoad and lastSize are shared state:
 * pull-to-refresh saves the current page and restarts at 1, reaching the last item requests the
 * next page, and a failed or rejected page request rolls pageNO back.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.activity.HomePostActivity;
import com.app.skzq.activity.HomeSubjectActivity;
import com.app.skzq.activity.PicPostActivity;
import com.app.skzq.activity.VideoPostActivity;
import com.app.skzq.activity.WebViewActivity;
import com.app.skzq.adapter.MainHomeAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.PostType;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainHomeFragment extends CommonFragment {

	private View rootView;
	private ArrayList<TPost> allPostList;
	private PullToRefreshListView ptrLv;

	private MainHomeAdapter adapter;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int pageNO = 1;
	/**
	 * Number of posts in the last successful page. It stays -1 until the first page loads, and 0
	 * stops further paging.
	 */
	private int lastSize = -1;
	/**
	 * The page to restore if a refresh request fails.
	 */
	private int lastPageNo = 0;
	/**
	 * True when the pending request came from a refresh. It decides whether results replace the
	 * list and whether the refresh animation is ended.
	 */
	private boolean refreshLoad = false;
	private RelativeLayout rl_nodata;

	/**
	 * Filter sent as SOURCE; getUserSource sets it, and empty means no filter.
	 */
	private String source = "";
	private String lastSource = "";
	private Intent intentPost;
	private LinearLayout quanjianTitle_ll;
	private Toast mToast;
	private TNavigation navigation;
	/**
	 * One-shot flag from the arguments; when true, onResume loads page 1 once and clears it.
	 */
	private boolean refresh;
	private boolean isSpecial;
	private String secondLabel;
	private String clubId;

	public MainHomeFragment() {
		super();

	}
	
	/**
	 * Storing the bundle as arguments lets onCreate read it the same way after the system
	 * recreates the fragment with the no-argument constructor.
	 */
	public MainHomeFragment(Bundle mBundle) {
		super();
		setArguments(mBundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 参数放在arguments里，系统重建时用无参构造也能取回
		Bundle mBundle = getArguments();
		if (mBundle == null)
			return;
		this.refresh = mBundle.getBoolean("refresh", false);
		this.navigation = (TNavigation) mBundle.getSerializable("navigation");
		this.isSpecial = mBundle.getBoolean("isSpecial");
		this.secondLabel = mBundle.getString("secondLabel");
		this.clubId = mBundle.getString("clubId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. When it is reused, it is detached from
		// its old parent, because Android throws if a view that already has a parent is added
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, null);
			initView();
		} else {
			ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
			if (mViewGroup != null) {
				mViewGroup.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView() {
		rl_nodata = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_home);
		ptrLv = (PullToRefreshListView) rootView
				.findViewById(R.id.fragmentHome_ptrLv);

		final View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_homefragment, null);

		// The header is added before setAdapter, which older ListView versions require.
		ptrLv.getRefreshableView().addHeaderView(headerView);

		allPostList = new ArrayList<TPost>();

		adapter = new MainHomeAdapter(getActivity(), allPostList);
		ptrLv.setAdapter(adapter);
		
		quanjianTitle_ll=(LinearLayout) headerView.findViewById(R.id.homeFragment_quanjianTitle_ll);
		headerView.findViewById(R.id.homeFragment_quanjianTitleRank_ll).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("type", "权健积分榜");
				intent.putExtra("url", UrlUtils.host("http://www.football-app.example/app/jsp/integralindex.html"));
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.homeFragment_quanjianTitlePlayer_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("type", "球员时刻");
				intent.putExtra("url", UrlUtils.host("http://www.football-app.example/app/jsp/messageindex.html"));
				startActivity(intent);
			}
		});

		ptrLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first two positions are the list header views
				if(position > 1)
				{   int i = position - 2;
					 // The post type chooses the target screen. Video posts also receive isNew and
					 // use the shortened image address as videoUrl, and any unrecognised type
					 // opens the plain post screen.
					 if (allPostList.get(i).getPostType()==PostType.VIDEO) {
					   intentPost = new Intent(getActivity(),
								VideoPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					   intentPost.putExtra("isNew", true);
					   intentPost.putExtra("videoUrl", allPostList.get(i).getShortenImgAddress());
					 }else if(allPostList.get(i).getPostType()==PostType.PIC){
						 intentPost = new Intent(getActivity(),
									PicPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					   
					 } else if(allPostList.get(i).getPostType()==PostType.SPECIAL){
						 intentPost = new Intent(getActivity(),
									HomeSubjectActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					   
					 } else {
							intentPost = new Intent(getActivity(),
									HomePostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}
				
					intentPost.putExtra("postId", allPostList.get(i).getPostId());
					intentPost.putExtra("title", allPostList.get(i).getTitle());
					intentPost.putExtra("summary", allPostList.get(i).getSummary());
					intentPost.putExtra("touserid", allPostList.get(i).getUserId());
					intentPost.putExtra("postbarId", allPostList.get(i)
							.getPostBarId());
					// imgAddress may hold several paths separated by '|', and only the first is
					// used: "a.jpg|b.jpg" yields the getImage URL followed by "a.jpg".
					if (allPostList.get(i).getImgAddress() != null
							&& !allPostList.get(i).getImgAddress().isEmpty()) {
						intentPost.putExtra("imgUrl",
								UrlUtils.url("getImage")
										+ allPostList.get(i).getImgAddress()
												.split("\\|")[0]);
					} else {
						intentPost.putExtra("imgUrl", "");
					}
					startActivity(intentPost);
				}

			}
		});
		
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads the source filter, then saves the current page so a failure can
				// restore it.
				getUserSource();
				refreshLoad = true;
				lastPageNo = pageNO;
				pageNO = 1;
				getPostsData();

			}
		});
		ptrLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				refreshLoad = false;
				// An empty last page means there is nothing more, so a toast is shown instead of a
				// request.
				if (lastSize == 0) {

					mToast = ToastUtil
							.ToastActivity(mToast, "没有更多内容了",
							MainHomeFragment.this.getActivity());
				} else {
					pageNO = pageNO + 1;
					getPostsData();
				}
			}
		});
	}

	/**
	 * In special mode without a label, this requests the club (task 1), and its handler calls back
	 * here once a non-empty label arrives. Otherwise it requests the current page (task 2).
	 */
	private void getPostsData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("SOURCE", source);
		map.put("PAGENO", String.valueOf(pageNO));
		if(isSpecial){
			if(secondLabel == null || "".equals(secondLabel)){
				getClubSecondLabel();
			}else {
				map.put("SECONDLABELNAME", secondLabel);
				getData(getContext(), UrlUtils.url("post_getPostBySecondLabelName"), map, 2, false);
			}
		}else{			
			// Without a navigation, the request is sent with no NAVIGATIONID.
			if(navigation != null){				
				map.put("NAVIGATIONID", navigation.getNavigationId());
			}
			getData(getContext(), UrlUtils.url("post_getPostByNavigationId"), map, 2, false);
		}
	}

	private void getClubSecondLabel() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CLUBID", clubId);
		getData(getContext(), UrlUtils.url("club_getClubById"), map, 1, false);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		switch (whichtask) {
		case 1:
			ReturnData clubData = JSON.parseObject(result, ReturnData.class);
			// "0001" is the success code checked for both tasks. The finally block saves the club
			// DATA through UserUtils whether or not parsing succeeded, and an empty label ends the
			// chain without a post request.
			if(clubData.getRETURN_CODE().equals("0001")){
				TClub tclub = null;
				try {
					tclub = JSONObject.parseObject(clubData.getDATA(),
							TClub.class);
					if(tclub != null){
						secondLabel = tclub.getSecondLabel();
						if(secondLabel != null && !"".equals(secondLabel)){
							getPostsData();
						}
					}
				} catch (Exception e) {
				}finally{
					UserUtils.setUnLoginSpecialClub(getContext(), clubData.getDATA());
				}
				
			}
			break;
		case 2:
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			// A refresh that returns posts replaces the list, while a refresh that returns none
			// keeps the old posts unless it is page 1. An empty page 1 clears the list and shows
			// the no-data view, except under the navigation named "权健". Any other result is
			// appended; for example, a load of page 3 adds its posts after pages 1 and 2.
			if (returnData.getRETURN_CODE().equals("0001")) {
				List<TPost> posts = JSON.parseArray(returnData.getDATA(),
						TPost.class);
				/** 为了知道是否有返回结果 **/
				if (refreshLoad && !posts.isEmpty()) {
					/** 如果是头部刷新 清除原本数据 **/
					rl_nodata.setVisibility(View.GONE);
					allPostList.clear();
				} else if (1 == pageNO && posts.isEmpty() && (navigation == null || !"权健".equals(navigation.getName()))) {
					allPostList.clear();
					rl_nodata.setVisibility(View.VISIBLE);
				} else {
					rl_nodata.setVisibility(View.GONE);
				}
				allPostList.addAll(posts);
				adapter.notifyDataSetChanged();
				// Recorded only on success, so a failed page leaves paging enabled.
				lastSize = posts.size();
			} else {
				// A rejected refresh restores the saved page. A rejected load steps back one, so
				// with pageNO 3 it becomes 2 and the next scroll asks for 3 again.
				if (refreshLoad) {
					pageNO = lastPageNo;
				} else {
					if (pageNO > 1) {
						pageNO--;
					}
				}

			}
			// Only refresh-driven requests end the pull-to-refresh animation.
			if (refreshLoad) {
				ptrLv.onRefreshComplete();
			}	
			// The header strip is shown only for the navigation named "权健".
			if(navigation != null && "权健".equals(navigation.getName())){
				quanjianTitle_ll.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);

		switch (whichtask) {
		case 2:
			// A failed request undoes the page change, as a code other than "0001" does.
			if (refreshLoad) {
				ptrLv.onRefreshComplete();
				pageNO = lastPageNo;
			} else if (pageNO > 1) {
				pageNO--;
			}
			break;

		// Tasks 3 and 4 only show a retry toast here.
		case 3:
			mToast = ToastUtil.ToastActivity(mToast, "获取失败,请重试",
					getActivity());
			break;
		case 4:
			mToast = ToastUtil.ToastActivity(mToast, "获取失败,请重试",
					getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is cleared and page 1 is loaded as a normal load, not a refresh, so the results
		// append to the empty list.
		if (refresh) {
			getUserSource();
			pageNO = 1;
			refreshLoad = false;
			allPostList.clear();
			getPostsData();
			refresh = false;
		}
	}

	private void getUserSource() {
		String user = SharedPreferencesUtil.search(getContext(), "user");
		// A stored user supplies the source; otherwise the value stored under "un_source" is used.
		if (!"".equals(user)) {
			TUser tUser = JSON.parseObject(user, TUser.class);
			if (tUser != null) {
				source = tUser.getSource();
			}
		} else {
			source = SharedPreferencesUtil.search(getContext(), "un_source");
		}
		String all_source = SharedPreferencesUtil.search(getContext(),
				"get_allsource");
		// A source that is null or equal to the stored all-sources value becomes empty, so no
		// filter is applied.
		if (source == null || source.equals(all_source)) {
			source = "";
		}
		lastSource = source;
	}

	/**
	 * Public entry point with the same paging steps as pull-to-refresh, except that it keeps the
	 * current source filter instead of reloading it.
	 */
	public void refreshData() {
		refreshLoad = true;
		lastPageNo = pageNO;
		pageNO = 1;
		getPostsData();
	}

}
